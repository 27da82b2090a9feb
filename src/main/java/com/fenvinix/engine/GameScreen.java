/*
 * Runs one game session as a frame loop. runLoop reads keys, updates the world and paints it, and
 * the static screenState picks the branch: title splash, a passing start state, play with its shop
 * and lot panels, and exit. The shared static tables in LevelData are copied from LevelTemplate by
 * resetGameState and may then be overwritten by loadRecords. After that they are changed by
 * per-frame timers (earnings, damage, construction, repair) and by menu confirmations, and
 * saveRecords writes them back. Each zone row is read as column, row, width in tiles and height in
 * tiles. Money and score are kept between 0 and 999999 and shown through six-digit arrays of
 * sprite frame numbers. startGame must run before any play-mode input or drawing, because it
 * creates the cursor, menus, transition and images that those paths use.
 */
package com.fenvinix.engine;

import app.sprite.Sprite2;

import com.fenvinix.game.person.PersonManager;
import com.fenvinix.engine.menu.BuildMenu;
import com.fenvinix.engine.menu.MenuScreen;
import com.fenvinix.engine.menu.SaveMenu;
import com.fenvinix.sprite.SpritePainter;
import com.fenvinix.sprite.util.SpriteLoader;
import com.fenvinix.title.LoaderThread;
import com.fenvinix.title.MainCanvas;
import com.fenvinix.title.VolumeScreen;
import com.fenvinix.title.audio.AudioPlayer;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.rms.RecordStore;

public class GameScreen
{
  /** 游戏画布 */
  MainCanvas canvas;
  /** 画笔 */
  Graphics graphics;
  /** 人的管理者 */
  public PersonManager personManager;
  /** 地图影片 */
  public static TiledLayer mapLayer;
  /** 用户输入 */
  public MenuScreen menuScreen;
  /** 建造菜单 */
  BuildMenu buildMenu;
  /** 构建光标，状态 */
  public BuildCursor buildCursor;
  /** 蒙蔽效果 */
  BlindTransition transition;
  /**
   * Loaded by showSplash and drawn only in MODE_TITLE. runLoop sets it to null on entering
   * MODE_START, and that null is what lets startGame run just once.
   */
  private Sprite2 splashAnimation;
  /**
   * Counts title frames. drawSplashFrame advances the splash on every fourth tick, so at the 33 ms
   * delay a splash frame lasts at least about 130 ms.
   */
  private short animTick;
  /**
   * Counts title key presses other than -7. Presses 1 to 8 pick splash sequences 1 to 8. Past 8, a
   * press that lands while the splash shows frame 4 starts the game.
   */
  private short skipPressCount;
  /**
   * Drawn wherever a tile holds code 37. drawGame steps it once per frame whether or not any such
   * tile is on screen.
   */
  private Sprite2 coinAnimation;
  /**
   * Set by advanceLevel when the level rises. While it is not null, play keys are ignored. Once
   * its frame index passes 20, handleExitKeys may dismiss it, and drawGame drops it on its own at
   * frame 71.
   */
  private Sprite2 stopAnimation;
  /** 开始状态 */
  private short startMode;
  /** 当前状态 */
  public static int screenState = 0;

  public static short unusedShort = 0;
  /**
   * Ends runLoop when true. releaseResources sets it.
   */
  private boolean exitRequested;
  /**
   * Milliseconds slept after each loop pass. The time spent on drawing is added on top, so a frame
   * takes at least 33 ms.
   */
  private long frameDelay;
  private int loadStage;
  /** 动画效果 */
  private Sprite[] thingSprites;
  /**
   * Number of object images thing0 to thing34. Tile codes 2 to thingCount + 1 draw
   * thingSprites[code - 2], so code 2 draws thing0 and code 36 draws thing34.
   */
  private short thingCount = 35;
  /**
   * Painters for the empty plot codes: zone0 draws code 50, zone1 draws code 60 and zone2 draws
   * code 70, each at the cell's top-left corner.
   */
  SpritePainter zone0;
  SpritePainter zone1;
  SpritePainter zone2;
  /**
   * Incremented at the end of every drawGame and kept between 0 and 32767. Entering play from a
   * panel sets it back to 0, which holds off updateGameLogic and updateRoundState until the next
   * drawGame.
   */
  public static short frameCounter = 0;
  /**
   * Index into levelCost and into the row of each per-level table. advanceLevel raises it only
   * while it is at most 3, so it stays within 0 to 4.
   */
  public static int levelIndex = 0;
  /**
   * Status bar at the bottom of the game area. Every digit, sign and popup position is taken
   * relative to its x and y.
   */
  private Sprite barLayer;
  /**
   * Epoch second of the last earnings event. updateEarnings measures its random gap from here.
   */
  private long lastSecond;
  /**
   * Epoch second of the last damage event, used for the damage interval in updateDamageAndUpkeep.
   */
  private long lastTickSecond;
  /**
   * Epoch second taken at the end of updateEarnings. It is read by the next frame's earnings check
   * and by this frame's damage check.
   */
  private long currentSecond;

  /**
   * Gained in advanceLevel and reduced by upkeep, clamped to 0 to 999999. Reaching
   * levelCost[levelIndex] raises the level, and nothing is spent when that happens.
   */
  private int money = 0;

  /**
   * buyCount of the previous earnings event. advanceLevel multiplies the money gain by it, so the
   * money for one event's spawns is paid at the next event.
   */
  private int lastBuyCount = 0;
  /**
   * Zone counts by built code (71 large, 61 medium, 51 small). countTiles and countAllTiles both
   * fill them, but they differ on damaged zones.
   */
  private int largeCount = 0;
  private int mediumCount = 0;
  private int smallCount = 0;
  /**
   * Both count methods reset it to 0. Each band match in updateEarnings increments it, and only
   * the match that lifts it to 1 draws a new buyCount and bandIndex. That way one earnings event
   * draws its number at most once.
   */
  private int pendingCount = 0;
  /**
   * Walkers spawned in the current earnings event. It also multiplies that event's score gain.
   */
  private int buyCount = 0;
  /**
   * Running total of every spawn. It is saved as record 16 and restored by loadRecords.
   */
  private int totalBought = 0;
  private int bonusCount = 0;
  /**
   * The pass panel image. updateRoundState loads it on demand, and the panel shows it with
   * passwordSprite for levels 0 to 3.
   */
  private Sprite passSprite;
  private Sprite passwordSprite;
  private Sprite allPassSprite;
  /**
   * True while the pass panel is up. drawGame increments passTicks each frame it paints the panel.
   * Key handlers hide the panel only when passTicks > 0, so the panel is drawn at least once
   * before a press can close it.
   */
  private boolean passShown = false;
  private int passTicks = 0;
  /**
   * Money-gain popup state. drawGame paints it and hides it once moneyEffectTicks passes 15, which
   * is 16 frames after advanceLevel zeroes the ticks.
   */
  private boolean moneyEffectShown = false;
  /**
   * Shown gain, capped at 915. The real gain added to money is not capped this way.
   */
  private int moneyEffectValue = 0;
  private int moneyEffectTicks = 0;
  /**
   * Upkeep popup, turned on by each charge in updateDamageAndUpkeep.
   */
  private boolean costEffectShown = false;
  private int costEffectTicks = 0;
  /**
   * Score-change popup. It draws totalDigits, and the sign of lastDelta picks plus or minus.
   */
  private boolean totalEffectShown = false;
  /**
   * Signed size of the last score change. Earnings store it positive, and placing a build stores
   * minus the price. drawCostEffect draws a plus for positive, a minus for negative and nothing
   * for 0.
   */
  public static int lastDelta = 0;
  private int totalEffectTicks = 0;
  /**
   * Digit grids of 11 frames, with frames 0 to 9 as digits and frame 10 as the sign drawn ahead of
   * the number.
   */
  private Sprite plusSprite;
  private Sprite minusSprite;

  /**
   * Number of walkers spawned this session. While it is below 100, earnings events can fire. It
   * also scales the damage interval, the upkeep charge and dispatchRepairs.
   */
  public static int walkerCount = 0;
  /**
   * Six decimal digits of score, most significant first, filled by setScoreDigits.
   */
  private int[] scoreDigits;
  /** 总量数字 */
  private int[] totalDigits;
  /** 钱数 */
  private Sprite moneyDigitSprite;
  private int[] moneyDigits;
  private int[] plusDigits;
  private int[] minusDigits;
  /**
   * Digit grid of 11 frames. drawMoney uses it for money digits, and both drawMoney and drawScore
   * use its frame 10 as the thousands mark.
   */
  private Sprite countDigitSprite;

  /**
   * Starts at 10000 on each reset. Build prices and panel purchases are checked against it and
   * taken from it, and earnings add to it.
   */
  public static int score = 10000;
  /**
   * Compared with workerCapacity. While it is below workerCapacity, damage and upkeep run in play
   * mode. It also divides into the upkeep charge and scales how many repairs are sent.
   */
  public static int workerCount = 0;
  /**
   * Worker limit derived from the zone counts (3 per medium, 5 per large, 1 per small), clamped to
   * at most 99. It is recomputed whenever a build is confirmed or finished.
   */
  public static int workerCapacity = 0;
  private int resetCounter = 0;
  /**
   * Row of LevelData.thresholds for the band matched at the last earnings event. Upkeep reads
   * thresholds[bandIndex][3] as its multiplier.
   */
  private int bandIndex = 0;
  /**
   * Damage marker with two frames. It is loaded the first time any zone shows a damage code (52,
   * 62 or 72) and steps on every second frame.
   */
  private Sprite fixSprite;
  /**
   * One repair sprite per zone. dispatchRepairs loads it, and it is set to null when that zone's
   * repair finishes.
   */
  private Sprite[] repairSprites;
  /**
   * Frames each zone has spent under repair. Reaching 40 completes the repair in updateRepairs.
   */
  private short[] repairTicks;
  /**
   * Turns the tile grid, flag array and int tables into record bytes and back.
   */
  ArrayCodec serializer;
  /**
   * Read once from MainCanvas.recordStoreExists. Loading at start and saving at the ending both
   * check it.
   */
  private boolean recordsEnabled = false;
  /**
   * Set to 1 by saveRecords and restored from record 19. A MODE_PLAY start skips the splash and
   * resumes directly only when it reads 1.
   */
  private int savedFlag;
  /**
   * Set when the save menu's choice 1 runs the ending. It stops level advances and up/down
   * movement and turns the -7 key off. It also allows the save once SaveMenu.animFrame reaches 15.
   */
  public static boolean endingStarted = false;
  /**
   * Values stored in screenState. The constructor acts on its startMode argument only for
   * MODE_TITLE and MODE_PLAY.
   */
  public static final short MODE_TITLE = 0;
  public static final short MODE_PLAY = 1;
  public static final short MODE_MENU = 2;
  public static final short MODE_SHOP = 3;
  public static final short MODE_LOT = 4;
  public static final short MODE_EXIT = 5;
  public static final short MODE_START = 6;
  /**
   * While true, drawGame paints only the return prompt, and no world timer advances. In
   * handlePlayKeys, -6 confirms the prompt and -7 dismisses it.
   */
  boolean exitPromptShown;

  /**
   * Sets up the screen for startMode. It either shows the splash or, for a MODE_PLAY start with a
   * saved flag of 1, loads the images and enters play at once.
   */
  public GameScreen(MainCanvas canvas, Graphics graphics, short startMode)
  {
    this.canvas = canvas;
    this.graphics = graphics;
    this.startMode = startMode;
    // Full-screen mode is set before the clip is taken, so getWidth and getHeight report the
    // full-screen size.
    canvas.setFullScreenMode(true);
    graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    // About 30 passes per second at most, since each pass sleeps this long after its own work.
    this.frameDelay = 33L;
    this.loadStage = 0;
    this.serializer = new ArrayCodec();
    // Fixed-size arrays are allocated before resetGameState, which writes all six entries of each
    // digit array.
    this.thingSprites = new Sprite[this.thingCount];
    this.moneyDigits = new int[6];
    this.scoreDigits = new int[6];
    this.plusDigits = new int[6];
    this.minusDigits = new int[6];
    this.totalDigits = new int[6];
    // Repair arrays have one slot per zone, so their index matches the zone index used throughout.
    this.repairSprites = new Sprite[LevelData.zones.length];
    this.repairTicks = new short[LevelData.zones.length];
    System.gc();
    // Whether a save exists decides whether loadRecords is attempted and whether saveRecords
    // writes anything later.
    this.recordsEnabled = MainCanvas.recordStoreExists();
    this.savedFlag = 0;
    // Reset comes before loading, so loaded values overwrite the template copies. Any field
    // missing from the save keeps its reset value.
    resetGameState();
    if (startMode == MODE_PLAY) {
      if (this.recordsEnabled) {
        loadRecords();
      }
      System.gc();
    }
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException localInterruptedException)
    {
    }
    // A title start always shows the splash. A play start resumes only from a save marked with
    // savedFlag 1 and otherwise falls back to the splash.
    if (startMode == MODE_TITLE)
    {
      showSplash();
      screenState = MODE_TITLE;
    }
    else if (startMode == MODE_PLAY) {
      if (this.savedFlag != 1)
      {
        showSplash();
        screenState = MODE_TITLE;
      }
      else
      {
        startGame();
      }
    }
    // Title music starts in every case, including a direct resume, until a level change or exit
    // swaps the player.
    playMusic("title.mid");
  }

  /**
   * 初始化游戏状态
   */
  private void resetGameState()
  {
    // Every counter, popup state and time baseline is zeroed, and score restarts at 10000.
    walkerCount = 0;
    animTick = 0;
    skipPressCount = 0;
    frameCounter = 0;
    levelIndex = 0;
    score = 10000;
    money = 0;
    lastBuyCount = 0;
    largeCount = 0;
    mediumCount = 0;
    smallCount = 0;
    pendingCount = 0;
    buyCount = 0;
    totalBought = 0;
    bonusCount = 0;
    this.passShown = false;
    this.passTicks = 0;
    this.moneyEffectShown = false;
    this.moneyEffectValue = 0;
    this.moneyEffectTicks = 0;
    this.costEffectShown = false;
    this.costEffectTicks = 0;
    this.totalEffectShown = false;
    lastDelta = 0;
    this.totalEffectTicks = 0;
    workerCount = 0;
    workerCapacity = 0;
    this.resetCounter = 0;
    this.bandIndex = 0;
    endingStarted = false;
    this.lastSecond = 0L;
    this.lastTickSecond = 0L;
    this.currentSecond = 0L;
    for (int i = 0; i < 6; i++)
    {
      this.moneyDigits[i] = 0;
      this.scoreDigits[i] = 0;
      this.plusDigits[i] = 0;
      this.minusDigits[i] = 0;
      this.totalDigits[i] = 0;
    }

    // Copies the template map element by element into the existing LevelData.tiles. The bounds
    // come from the template, so LevelData.tiles must be at least as large.
    for (int i = 0; i < LevelTemplate.tiles.length; i++) {
      for (int j = 0; j < LevelTemplate.tiles[0].length; j++) {
        LevelData.tiles[i][j] = LevelTemplate.tiles[i][j];
      }
    }

    // No zone starts damaged or under repair. Both flag arrays are walked with the needsRepair
    // length.
    for (int i = 0; i < LevelData.needsRepair.length; i++) {
      LevelData.needsRepair[i] = false;
      LevelData.repairing[i] = false;
    }

    // Paired tables share loop bounds: inventoryCosts must match inventoryIds' size, costValues
    // must match costIds', extraValues must match extraIds', and slotItems to slotValues must
    // match slotStates'.
    for (int i = 0; i < LevelTemplate.inventoryIds.length; i++) {
      for (int j = 0; j < LevelTemplate.inventoryIds[0].length; j++) {
        LevelData.inventoryIds[i][j] = LevelTemplate.inventoryIds[i][j];
        LevelData.inventoryCosts[i][j] = LevelTemplate.inventoryCosts[i][j];
      }
    }

    for (int i = 0; i < LevelTemplate.costIds.length; i++) {
      for (int j = 0; j < LevelTemplate.costIds[0].length; j++) {
        LevelData.costIds[i][j] = LevelTemplate.costIds[i][j];
        LevelData.costValues[i][j] = LevelTemplate.costValues[i][j];
      }
    }

    for (int i = 0; i < LevelTemplate.extraIds.length; i++) {
      for (int j = 0; j < LevelTemplate.extraIds[0].length; j++) {
        LevelData.extraIds[i][j] = LevelTemplate.extraIds[i][j];
        LevelData.extraValues[i][j] = LevelTemplate.extraValues[i][j];
      }
    }
    // Copies the four slot tables row by row. All four share the slotStates bounds, as the paired
    // rule above requires.
    for (int i = 0; i < LevelTemplate.slotStates.length; i++)
      for (int j = 0; j < LevelTemplate.slotStates[0].length; j++) {
        LevelData.slotStates[i][j] = LevelTemplate.slotStates[i][j];
        LevelData.slotItems[i][j] = LevelTemplate.slotItems[i][j];
        LevelData.slotCosts[i][j] = LevelTemplate.slotCosts[i][j];
        LevelData.slotValues[i][j] = LevelTemplate.slotValues[i][j];
      }
  }

  /**
   * 显示启动页
   */
  private void showSplash()
  {
    // Loads the splash animation and centres it on the canvas. With a 176 px canvas and a 120 px
    // sprite, the offset is (176 - 120) / 2 = 28.
    this.splashAnimation = Sprite2.loadFromPath("4004", "/file/newsprite/");
    this.splashAnimation.setOffset((
        this.canvas.getWidth() - this.splashAnimation.getWidthForTransform()) / 2, (this.canvas.getHeight() - this.splashAnimation.getHeightForTransform()) / 2);

    // Sequence 0 plays until the first title key press picks another one.
    this.splashAnimation.selectSequence(0);
    System.gc();
  }

  /**
   * 加载图片
   */
  private void loadImages()
  {
    try
    {
      // The map has 48 columns and 32 rows of 10 px cells, 480 by 320 px in all. Every world
      // position in drawGame is the map origin plus col * 10 and row * 10.
      mapLayer = new TiledLayer(48, 32, Image.createImage("/images/layer1/map1001.png"), 10, 10);

      this.coinAnimation = Sprite2.loadFromPath("0001", "/file/newsprite/");
      this.countDigitSprite = SpriteLoader.loadSpriteGrid("/images/peoplenum.png", 11, 1);
      this.moneyDigitSprite = SpriteLoader.loadSpriteGrid("/images/totalmoney.png", 11, 1);
      this.plusSprite = SpriteLoader.loadSpriteGrid("/images/add.png", 11, 1);
      this.minusSprite = SpriteLoader.loadSpriteGrid("/images/subtract.png", 11, 1);
      // Object images are named by index, so thingSprites[i] comes from thing<i>.png. The count
      // must match thingCount.
      for (int i = 0; i < this.thingCount; i++) {
        this.thingSprites[i] = new Sprite(Image.createImage("/images/layer2/thing" + i + ".png"));
      }
      this.zone0 = new SpritePainter(new Sprite(Image.createImage("/images/layer3/zone0.png")));

      this.zone1 = new SpritePainter(new Sprite(Image.createImage("/images/layer3/zone1.png")));

      this.zone2 = new SpritePainter(new Sprite(Image.createImage("/images/layer3/zone2.png")));
      // The bar image is loaded last inside the try, after the zone painters.
      this.barLayer = SpriteLoader.loadSprite("/images/barbk.png");
      System.gc();
    } catch (IOException localIOException) {
      System.err.println("Failed loading images!aa");
    }

    // mapCells is row-major with 48 cells per row. Index 100 gives column 100 % 48 = 4 and row
    // (100 - 4) / 48 = 2.
    for (int i = 0; i < LevelData.mapCells.length; i++)
    {
      int x = i % 48;
      int y = (i - x) / 48;
      // TiledLayer treats tile index 0 as empty and numbers image tiles from 1, so each stored
      // value is shifted up by one.
      mapLayer.setCell(x, y, LevelData.mapCells[i] + 1);
    }

    // Restarts the frame count so the first drawGame after loading gives 1.
    frameCounter = 0;
    // Centres the bar horizontally and sets its bottom edge on the bottom of the game area,
    // originY + gameHeight.
    this.barLayer.setPosition((this.canvas.getWidth() - this.barLayer.getWidth()) / 2, this.canvas.originY + this.canvas.gameHeight - this.barLayer.getHeight());

    // If any tile already holds a damage code (52, 62 or 72), as tiles restored by loadRecords
    // can, the damage marker is loaded once here. Damage drawing needs it from the first frame.
    for (int i = 0; i < LevelData.tiles.length; i++)
      for (int j = 0; j < LevelData.tiles[0].length; j++)
      {
        if ((LevelData.tiles[i][j] == 52) && (this.fixSprite == null)) {
          this.fixSprite = SpriteLoader.loadSpriteGrid("/images/fix.png", 2, 1);
        }

        if ((LevelData.tiles[i][j] == 62) && (this.fixSprite == null)) {
          this.fixSprite = SpriteLoader.loadSpriteGrid("/images/fix.png", 2, 1);
        }

        if ((LevelData.tiles[i][j] == 72) && (this.fixSprite == null)) {
          this.fixSprite = SpriteLoader.loadSpriteGrid("/images/fix.png", 2, 1);
        }

      }

    lastDelta = 0;
    endingStarted = false;
  }

  /**
   * 播放音乐
   * @param fileName
   */
  private void playMusic(String fileName)
  {
    // Each call creates a new looping MIDI player at the canvas volume and stores it in
    // AudioPlayer.instance. The level-change and exit-key paths close the old player before
    // calling this.
    AudioPlayer.instance = new AudioPlayer("/sounds/" + fileName, "audio/midi");

    AudioPlayer.instance.setVolume(this.canvas.getVolume());
    AudioPlayer.instance.setLooping(true);
    AudioPlayer.instance.play(1);
  }

  /**
   * 开始游戏
   */
  private void startGame()
  {
    // Images come first, because drawGame and the bar placement use mapLayer, barLayer and the
    // digit grids.
    loadImages();
    try {
      Thread.sleep(100L);
    }
    catch (InterruptedException localInterruptedException) {
    }
    // The transition covers the whole canvas. It is reset here, and drawGame calls animateClose on
    // it as the last paint of every frame.
    this.transition = new BlindTransition(this.canvas.getWidth(), this.canvas.getHeight(), 20);

    this.transition.reset(true);
    this.personManager = new PersonManager();

    // The cursor owns the land, build and work images that drawGame paints for zones, so those
    // images load before play begins.
    this.buildCursor = new BuildCursor(this.canvas);
    this.buildCursor.loadTileImages();
    this.menuScreen = new MenuScreen(this.canvas);
    this.buildMenu = new BuildMenu(this.canvas);

    // Both time baselines start now, so the first earnings gap and the first damage interval are
    // counted from the start of play.
    this.lastSecond = (System.currentTimeMillis() / 1000L);
    this.lastTickSecond = (System.currentTimeMillis() / 1000L);
    // Clamps values that may have come from a save. The digit arrays hold only six decimal places,
    // so 1234567 would otherwise show as 234567.
    if (money >= 1000000)
      money = 999999;
    setMoneyDigits(money);
    if (score >= 1000000)
      score = 999999;
    setScoreDigits(score);

    // From the next loop pass, runLoop sends keys to handlePlayKeys and draws with drawGame.
    screenState = MODE_PLAY;
  }

  /**
   * 处理启动页键
   */
  private void handleTitleKeys() {
    // Key values are compared directly. 35 and 42 are the '#' and '*' key codes, and 48 to 57 are
    // '0' to '9'.
    int key = this.canvas.getKeyStates();
    switch (key) {
    // -7 skips the splash at once. MODE_START is a passing state: runLoop frees the splash and calls
    // startGame, which switches to MODE_PLAY.
    case -7:
      screenState = MODE_START;
      break;
    case -6:
    case -5:
    case -4:
    case -3:
    case -2:
    case -1:
    case 35:
    case 42:
    case 48:
    case 49:
    case 50:
    case 51:
    case 52:
    case 53:
    case 54:
    case 55:
    case 56:
    case 57:
      // Every listed key counts, whatever it is.
      this.skipPressCount = (short)(this.skipPressCount + 1);

      // The first eight presses select splash sequences 1 to 8 in turn.
      if (this.skipPressCount <= 8) {
        this.splashAnimation.selectSequence(this.skipPressCount);
        System.gc();
      }

      // Past the eighth press, a press counts only when it lands on frame 4, which drawSplashFrame
      // holds once the count reaches 8. The ninth or later press then moves to MODE_START.
      if ((this.skipPressCount <= 8) || 
        (this.splashAnimation.getFrameIndex() != 4)) break;
      screenState = MODE_START;
    }
  }

  /**
   * 处理游戏键
   */
  private void handlePlayKeys() {
    // One key value per pass. Cursor and menu movement share the same keys, so both move together.
    int key = this.canvas.getKeyStates();
    switch (key) {
    // The -7 key first dismisses an exit prompt. During the ending it does nothing else.
    // Otherwise, without a pending panel it advances the menu flow and applies updateRoundState,
    // and with a pending panel it only closes that panel, except on menu index 4.
    case -7:
      if (this.exitPromptShown) {
        this.exitPromptShown = false;
        return;
      }
      if (!endingStarted) {
        if (!this.buildMenu.refreshPending) {
          this.menuScreen.updateFlow();
          updateRoundState();
          break;
        }
        if (this.menuScreen.index != 4)
          this.buildMenu.refreshPending = false;
      }
      break;
    case -6:
      // -6 confirms the exit prompt. Otherwise it steps back (closes the menu strip or the open
      // panel), but only when no panel is pending and the pass panel is hidden.
      if (this.exitPromptShown) {
        screenState = MODE_EXIT;
        return;
      }
      if ((!this.buildMenu.refreshPending) && (!this.passShown))
        this.menuScreen.handleBack();
      break;
    // Confirm (-5 or 53). On menu index 4 in the shop, it acts even while a panel is pending.
    // Without a pending panel, it acts only while menuScreen.pending, the shortage flag set by
    // updateGameLogic, is false.
    case -5:
    case 53:
      if ((this.buildMenu.refreshPending) && (this.menuScreen.index == 4) && (screenState == MODE_SHOP)) {
        this.menuScreen.select();
        updateGameLogic();
      }
      if (!this.buildMenu.refreshPending) {
        if (!this.menuScreen.pending) {
          this.menuScreen.select();
          updateGameLogic();
        }
        break;
      }
      // Outside menu index 4, confirm on a pending panel just closes the panel.
      if (this.menuScreen.index != 4)
        this.buildMenu.refreshPending = false;
      break;
    // Right, blocked while a panel is pending.
    case -4:
    case 54:
      if (!this.buildMenu.refreshPending) {
        this.buildCursor.scrollRight();
        this.menuScreen.moveRight();
      }
      break;
    // Left, blocked while a panel is pending.
    case -3:
    case 52:
      if (!this.buildMenu.refreshPending) {
        this.buildCursor.scrollLeft();
        this.menuScreen.moveLeft();
      }
      break;
    // Down. The ending blocks it, but a pending panel does not.
    case -2:
    case 56:
      if (!endingStarted) {
        this.buildCursor.scrollDown();
        this.menuScreen.nextItem();
      }
      break;
    // Up, blocked by the ending like down.
    case -1:
    case 50:
      if (!endingStarted) {
        this.buildCursor.scrollUp();
        this.menuScreen.prevItem();
      }
      break;
    // Key 51, the digit 3, closes the open panel and hides a pass panel already drawn. While
    // a panel is pending it only dismisses that panel.
    case 51:
      if (!this.buildMenu.refreshPending) {
        this.menuScreen.handleKey();
        if ((this.passShown) && (this.passTicks > 0)) {
          this.passShown = false;
          this.passTicks = 0;
        }
        break;
      }
      this.buildMenu.refreshPending = false;
      break;
    }
  }

  /**
   * 处理结束键
   */
  private void handleExitKeys() {
    // Any listed key dismisses the level-change animation. runLoop calls this only after the
    // animation's frame index passes 20.
    int key = this.canvas.getKeyStates();
    switch (key) {
    case -7:
    case -6:
    case -5:
    case -4:
    case -3:
    case -2:
    case -1:
    case 35:
    case 42:
    case 48:
    case 49:
    case 50:
    case 51:
    case 52:
    case 53:
    case 54:
    case 55:
    case 56:
    case 57:
      // Clearing the animation sends the next loop pass back to handlePlayKeys.
      this.stopAnimation = null;

      // The level music is closed before the title music is started again.
      if (AudioPlayer.instance != null) {
        AudioPlayer.instance.close();
        AudioPlayer.instance = null;
      }
      System.gc();
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
      playMusic("title.mid");

      // Restarts the earnings gap from now, so time spent watching the animation does not count
      // toward the next event.
      this.lastSecond = (System.currentTimeMillis() / 1000L);
    }
  }

  /**
   * 改变游戏逻辑
   */
  private void updateGameLogic()
  {
    // Applies a confirm press according to screenState. frameCounter is 0 right after the panel
    // branches below reset it and stays 0 until the next drawGame. A press that has just switched
    // into MODE_PLAY cannot then act on the map in the same pass.
    if ((screenState == MODE_PLAY) && (frameCounter > 0))
    {
      // Map actions need the cursor over a zone and the pass panel hidden.
      if ((!this.passShown) && (this.buildCursor.hovering))
      {
        // With nothing selected, hovering over an empty plot selects its size: 70 picks menu
        // selection 0, 60 picks 1 and 50 picks 2.
        if (this.buildCursor.selectedType == -1)
        {
          if (this.buildCursor.cursorTile == 70)
          {
            this.buildCursor.selectedType = this.buildCursor.cursorTile;
            this.menuScreen.selection = 0;
            this.menuScreen.showResult(this.menuScreen.selection);
          }
          else if (this.buildCursor.cursorTile == 60)
          {
            this.buildCursor.selectedType = this.buildCursor.cursorTile;
            this.menuScreen.selection = 1;
            this.menuScreen.showResult(this.menuScreen.selection);
          }
          else if (this.buildCursor.cursorTile == 50)
          {
            this.buildCursor.selectedType = this.buildCursor.cursorTile;
            this.menuScreen.selection = 2;
            this.menuScreen.showResult(this.menuScreen.selection);
          }
        }
        else if ((!this.menuScreen.menuActive) && (this.buildCursor.frameIndex == 1) && 
          (this.buildMenu.selectionFrames == 0))
        {
          // A second confirm on the selected plot with frameIndex 1 opens the build menu, provided
          // no panel frames are counting yet.
          this.menuScreen.menuActive = true;
        }
        else if ((this.buildCursor.frameIndex == 1) && 
          (this.buildMenu.selectionFrames > 0)) {
          // With a choice on the panel, the price is checked against score. Example: score 10000
          // and price 3000 leave 7000, and lastDelta becomes -3000.
          if (score >= this.buildMenu.price)
          {
            this.buildCursor.placeBuild();
            this.menuScreen.menuActive = false;
            this.buildMenu.selectionFrames = 0;

            // The price is taken from score only here, when the build is placed. The shop branches
            // below only check that score covers it.
            score -= this.buildMenu.price;
            if (score < 0)
              score = 0;
            if (score >= 999999)
              score = 999999;
            // The digits hold the price as a positive number, and the negative lastDelta makes
            // drawCostEffect show it with a minus.
            setTotalDigits(this.buildMenu.price);

            lastDelta = (this.buildMenu.price * -1);
            setScoreDigits(score);
            this.totalEffectTicks = 0;
            this.totalEffectShown = true;

            // Clears the selection so the next confirm starts over from hovering.
            this.buildCursor.frameIndex = 0;
            this.buildCursor.selectedType = -1;
            this.menuScreen.selection = -1;
          }
          else {
            // Marks the shortage. Confirm key handling does not call select again while this flag
            // is set.
            this.menuScreen.pending = true;
          }
        }

        // With frameIndex 0 and no panel frames, hovering over a tile outside the listed occupied
        // codes derives the selection from the tile's range.
        if ((this.buildCursor.frameIndex == 0) && (this.buildMenu.selectionFrames == 0)) {
          // 已有建筑或施工中的格子不弹出选项
          if ((this.buildCursor.cursorTile != 50) && (this.buildCursor.cursorTile != 60) && 
            (this.buildCursor.cursorTile != 70) && (this.buildCursor.cursorTile != 52) && 
            (this.buildCursor.cursorTile != 62) && (this.buildCursor.cursorTile != 72) && 
            (this.buildCursor.cursorTile != 53) && (this.buildCursor.cursorTile != 63) && 
            (this.buildCursor.cursorTile != 73))
          {
            // Ranges go by tens: 70 and above gives 0, 60 to 69 gives 1, and 50 to 59 gives 2.
            // Example: tile 55 gives selection 2. A tile below 50 leaves the selection as it was.
            if (this.buildCursor.cursorTile >= 70) {
              this.menuScreen.selection = 0;
            } else if ((this.buildCursor.cursorTile >= 60) && (this.buildCursor.cursorTile < 70)) {
              this.menuScreen.selection = 1;
            } else if ((this.buildCursor.cursorTile >= 50) && (this.buildCursor.cursorTile < 60)) {
              this.menuScreen.selection = 2;
            }

            this.menuScreen.showNoMoney(this.menuScreen.selection);
            this.buildCursor.checkBuildState();
          }
        }
        else if ((this.buildCursor.frameIndex == 0) && (this.buildMenu.selectionFrames > 0))
        {
          // Confirms a build already placed. The shown score change is lastDelta as it stands
          // after commitBuild.
          this.buildCursor.commitBuild();
          this.menuScreen.menuActive = false;
          this.menuScreen.pendingExit = false;
          this.buildMenu.selectionFrames = 0;
          this.menuScreen.selection = -1;
          // Zone codes changed on confirm, so the counts and workerCapacity are recomputed below.
          if (score < 0)
            score = 0;
          if (score >= 999999)
            score = 999999;
          setTotalDigits(lastDelta);
          setScoreDigits(score);
          this.totalEffectTicks = 0;
          this.totalEffectShown = true;
          countAllTiles();
          // workerCapacity weights the zones by code, 3 per 61, 5 per 71 and 1 per 51, counting
          // damaged zones too, and is capped at 99. Example: two 61, one 71 and four 51 give 6 +
          // 5 + 4 = 15.
          workerCapacity = this.mediumCount * 3 + this.largeCount * 5 + 
            this.smallCount * 1;
          if (workerCapacity >= 99)
            workerCapacity = 99;
          // Hands the recomputed capacity to the build menu's digit pair 0.
          this.buildMenu.setDigitPair(0, workerCapacity);
          System.gc();
        }
      }

      // A confirm with the menu closed and nothing selected also hides a pass panel that has been
      // drawn at least once.
      if ((!this.menuScreen.menuActive) && (this.buildCursor.selectedType == -1) && 
        (this.passShown) && (this.passTicks > 0)) {
        this.passShown = false;
        this.passTicks = 0;
      }
    }
    else if (screenState == MODE_SHOP)
    {
      // Shop, menu index 0. If score covers the price, it returns to play with a build type chosen
      // and charges nothing yet. The price is taken when the build is placed.
      if ((this.menuScreen.index == 0) && (this.buildMenu.paintCount > 0))
      {
        if (score >= this.buildMenu.price)
        {
          screenState = MODE_PLAY;
          // These panel frames pick the large type 70, and any other frame picks the medium type
          // 60.
          if ((this.buildMenu.frame == 10) || 
            (this.buildMenu.frame == 16) || 
            (this.buildMenu.frame == 22) || 
            (this.buildMenu.frame == 23) || 
            (this.buildMenu.frame == 28) || 
            (this.buildMenu.frame == 29))
            this.buildCursor.selectedType = 70;
          else
            this.buildCursor.selectedType = 60;

          // paintCount and frameCounter are both zeroed, so this choice does not repeat and the
          // next map press waits one frame.
          this.buildMenu.paintCount = 0;
          frameCounter = 0;
          return;
        }
        this.menuScreen.pending = true;
        return;
      }
      // Shop, menu index 1: the small type 50, with the same affordability check.
      if ((this.menuScreen.index == 1) && (this.buildMenu.paintCount > 0))
      {
        if (score >= this.buildMenu.price) {
          screenState = MODE_PLAY;
          this.buildMenu.paintCount = 0;
          this.buildCursor.selectedType = 50;
          frameCounter = 0;
          return;
        }
        this.menuScreen.pending = true;
        return;
      }
      // Shop, menu index 2. dispatchRepairs runs only if commitBuild left lastDelta positive. The
      // digits take that positive value, and lastDelta is then negated so the popup draws it with
      // a minus. Example: 500 shows as -000500 trimmed to -500.
      if ((this.menuScreen.index == 2) && (this.buildMenu.paintCount > 0))
      {
        this.buildMenu.commitBuild();
        dispatchRepairs();
        if (score < 0)
          score = 0;
        if (score >= 999999)
          score = 999999;
        if (lastDelta >= 999999)
          lastDelta = 999999;
        setTotalDigits(lastDelta);
        setScoreDigits(score);
        this.totalEffectTicks = 0;
        this.totalEffectShown = true;
        lastDelta *= -1;
        return;
      }
      // Shop, menu index 3. The popup appears only when tryBuild raised no shortage and left
      // purchased false, and it uses the same negate-after-digits step as index 2.
      if ((this.menuScreen.index == 3) && (this.buildMenu.paintCount > 0))
      {
        this.buildMenu.tryBuild(this.menuScreen.index);
        if ((!this.menuScreen.pending) && (!this.buildMenu.purchased))
        {
          if (score < 0)
            score = 0;
          if (score >= 999999)
            score = 999999;
          if (lastDelta >= 999999)
            lastDelta = 999999;
          setTotalDigits(lastDelta);
          setScoreDigits(score);
          this.totalEffectTicks = 0;
          this.totalEffectShown = true;
          lastDelta *= -1;
        }
        return;
      }

      // Save menu, entered through menu index 4, acts on SaveMenu.menuIndex once its animation has
      // started: 0 resumes play, 1 runs the ending, 2 opens the volume screen and 3 raises the
      // exit prompt.
      if ((this.menuScreen.index == 4) && (SaveMenu.animFrame > 0))
      {
        if (SaveMenu.menuIndex == 0)
        {
          System.gc();
          try {
            Thread.sleep(100L);
          } catch (InterruptedException localInterruptedException) {
          }
          // Resuming only switches back to MODE_PLAY and stops the save menu animation.
          screenState = MODE_PLAY;
          SaveMenu.animFrame = 0;
        } else if (SaveMenu.menuIndex == 1)
        {
          // The ending runs once. It finishes repairs and constructions at once, drops the three
          // land images, settles the build bar and sets endingStarted. drawGame saves once
          // SaveMenu.animFrame reaches 15.
          if (!endingStarted) {
            clearRepairedTiles();
            completeFinishedTiles();
            // The land images are used only for zones under construction. completeFinishedTiles
            // has just ended every construction, so they can be released.
            if (this.buildCursor.land1Image != null)
              this.buildCursor.land1Image = null;
            if (this.buildCursor.land0Image != null)
              this.buildCursor.land0Image = null;
            if (this.buildCursor.land2Image != null)
              this.buildCursor.land2Image = null;
            System.gc();
            // A running build bar is forced full and finished now. refreshPending is raised only
            // if finishBuild set barLength back to 0. Otherwise the bar is cleared.
            if (this.buildMenu.barLength != 0) {
              this.buildMenu.barLength = 52;

              this.buildMenu.finishBuild((short)3);
              if (this.buildMenu.barLength == 0)
                this.buildMenu.refreshPending = true;
              else {
                this.buildMenu.barLength = 0;
              }
            }
            endingStarted = true;
            SaveMenu.animFrame = 0;
          }
        } else if (SaveMenu.menuIndex == 2) {
          // The volume screen runs its own loop on this thread, so this loop pauses until it
          // returns, and exitRequested is true only during that call.
          this.exitRequested = true;
          new VolumeScreen(this.canvas, this.graphics, AudioPlayer.instance).runLoop();
          this.exitRequested = false;
        } else if (SaveMenu.menuIndex == 3)
        {
          // This only raises the prompt. handlePlayKeys answers it: -6 leads to MODE_EXIT and
          // releaseResources, and -7 dismisses it.
          this.exitPromptShown = true;
        }
      }
    }
    else if (screenState == MODE_LOT)
    {
      // Lot panel. Choice 0 needs a costValues entry for the level, and every choice needs score
      // to cover the price. Entering play opens the build menu and resets frameCounter.
      if (this.menuScreen.selection == 0)
      {
        // Choice 0 is taken only when costValues has an entry for the current level; otherwise the
        // press does nothing.
        if (LevelData.costValues[levelIndex][0] != -1)
          if (score >= this.buildMenu.price)
          {
            screenState = MODE_PLAY;
            this.buildMenu.paintCount = 0;
            frameCounter = 0;
            this.menuScreen.menuActive = true;
          }
          else
          {
            this.menuScreen.pending = true;
          }
      }
      else if (score >= this.buildMenu.price)
      {
        screenState = MODE_PLAY;
        this.buildMenu.paintCount = 0;
        frameCounter = 0;
        this.menuScreen.menuActive = true;
      }
      else {
        this.menuScreen.pending = true;
      }
    }
  }

  /**
   * 游戏回合状态
   */
  private void updateRoundState()
  {
    // Handles the -7 key. In play with the menu closed and nothing selected, it toggles the pass
    // panel. With the menu open and panel frames running, it cancels the choice. In the lot panel
    // it cancels the same way.
    if ((screenState == MODE_PLAY) && (frameCounter > 0)) {
      if (!this.menuScreen.menuActive)
      {
        if (this.buildCursor.selectedType == -1) {
          // The first press loads the panel images and shows the panel. passTicks is still 0 then,
          // so the check below does not hide it in the same call.
          if ((!this.passShown) && (this.passTicks == 0)) {
            // Shared panel images are loaded before the pass images, and drawGame paints over them
            // with BuildMenu.paintBackground.
            BuildMenu.loadPanels();
            if (this.passSprite == null)
              this.passSprite = SpriteLoader.loadSprite("/images/pass.png");
            if (this.passwordSprite == null)
              this.passwordSprite = SpriteLoader.loadSpriteGrid("/images/password.png", 1, 4);

            // At the final level only the all-pass image is kept, and the two per-level images are
            // released.
            if (levelIndex == 4) {
              if (this.allPassSprite == null) {
                this.allPassSprite = SpriteLoader.loadSprite("/images/allpass.png");
              }
              if (this.passSprite != null)
                this.passSprite = null;
              if (this.passwordSprite != null)
                this.passwordSprite = null;
              System.gc();
            }
            this.passShown = true;
          }

          // A later press, after the panel has been drawn at least once, hides it and resets its
          // frame count.
          if ((this.passShown) && (this.passTicks > 0)) {
            this.passShown = false;
            this.passTicks = 0;
          }
        }
      }
      else if (this.buildMenu.selectionFrames > 0)
      {
        // Cancels a menu choice: closes the menu and clears the shortage flag, the panel frames
        // and the cursor selection.
        this.menuScreen.menuActive = false;
        this.menuScreen.pendingExit = false;
        this.buildMenu.selectionFrames = 0;
        if (this.menuScreen.pending)
          this.menuScreen.pending = false;
        this.buildCursor.frameIndex = 0;
        this.buildCursor.selectedType = -1;
      }
    }
    else if (screenState == MODE_LOT)
    {
      // The lot panel cancels in the same way, without the frameCounter gate.
      if (this.buildMenu.selectionFrames > 0)
      {
        this.menuScreen.menuActive = false;
        this.menuScreen.pendingExit = false;
        this.buildMenu.selectionFrames = 0;
        if (this.menuScreen.pending)
          this.menuScreen.pending = false;
        this.buildCursor.frameIndex = 0;
        this.buildCursor.selectedType = -1;
      }
    }
  }

  /**
   * 清空修建好的格子
   */
  private void clearRepairedTiles()
  {
    // Ends every repair in progress at once. The damage mark sits on the row just below the zone,
    // tiles[row + height][col]. Example: zone {3, 5, 2, 2} keeps its mark at tiles[7][3].
    for (int i = 0; i < LevelData.zones.length; i++)
      if (LevelData.repairing[i])
      {
        // The mark codes 52, 62 and 72 map back to the built codes 51, 61 and 71, so the zone
        // counts as intact again in countTiles.
        LevelData.needsRepair[i] = false;

        if (LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] == 52)
          LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 51;
        else if (LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] == 62)
          LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 61;
        else if (LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] == 72) {
          LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 71;
        }
        // The repairing flag and timer are cleared only for zones that have a loaded repair
        // sprite.
        if (this.repairSprites[i] == null) continue;
        this.repairSprites[i] = null;
        System.gc();
        LevelData.repairing[i] = false;
        this.repairTicks[i] = 0;
      }
  }

  /**
   * 完成了的格子
   */
  private void completeFinishedTiles()
  {
    // Finishes every construction still in progress: a progress of 0 or more means it is running.
    // The top-left tile's code (53, 63 or 73) picks the size, and updateTileTimers does the same
    // once the time is up.
    for (int i = 0; i < LevelData.zones.length; i++)
      if (this.buildCursor.workProgress[i] >= 0)
      {
        // Small site. Progress is stopped and its work image dropped, then every 53 inside the
        // zone rectangle of width [2] and height [3] becomes 51.
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 53) {
          this.buildCursor.workProgress[i] = -1;
          this.buildCursor.workImages[i] = null;
          System.gc();
          // Only cells that still hold the in-progress code change, so other codes inside the
          // rectangle are left alone.
          for (int col = 0; col < LevelData.zones[i][2]; col++) {
            for (int row = 0; row < LevelData.zones[i][3]; row++) {
              if (LevelData.tiles[(LevelData.zones[i][1] + row)]
                [(LevelData.zones[i][0] + col)] != 53) continue;
              LevelData.tiles[(LevelData.zones[i][1] + row)]
                [(LevelData.zones[i][0] + col)] = 51;
            }
          }

          // The finished zone now counts as built, so counts and capacity are recomputed and
          // pushed to the build menu.
          countAllTiles();

          workerCapacity = (this.mediumCount * 3 + this.largeCount * 5 + 
            this.smallCount * 1);
          if (workerCapacity >= 99)
            workerCapacity = 99;
          this.buildMenu.setDigitPair(0, workerCapacity);
        }

        // Medium site: the same steps with 63 becoming 61.
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 63) {
          this.buildCursor.workProgress[i] = -1;
          this.buildCursor.workImages[i] = null;
          System.gc();
          for (int col = 0; col < LevelData.zones[i][2]; col++) {
            for (int row = 0; row < LevelData.zones[i][3]; row++) {
              if (LevelData.tiles[(LevelData.zones[i][1] + row)]
                [(LevelData.zones[i][0] + col)] != 63) continue;
              LevelData.tiles[(LevelData.zones[i][1] + row)]
                [(LevelData.zones[i][0] + col)] = 61;
            }
          }

          countAllTiles();
          workerCapacity = (this.mediumCount * 3 + this.largeCount * 5 + 
            this.smallCount * 1);
          if (workerCapacity >= 99)
            workerCapacity = 99;
          this.buildMenu.setDigitPair(0, workerCapacity);
        }

        // Large site: the same steps with 73 becoming 71.
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 73) {
          this.buildCursor.workProgress[i] = -1;
          this.buildCursor.workImages[i] = null;
          System.gc();
          for (int col = 0; col < LevelData.zones[i][2]; col++) {
            for (int row = 0; row < LevelData.zones[i][3]; row++) {
              if (LevelData.tiles[(LevelData.zones[i][1] + row)]
                [(LevelData.zones[i][0] + col)] != 73) continue;
              LevelData.tiles[(LevelData.zones[i][1] + row)]
                [(LevelData.zones[i][0] + col)] = 71;
            }

          }

          countAllTiles();
          workerCapacity = (this.mediumCount * 3 + this.largeCount * 5 + 
            this.smallCount * 1);
          if (workerCapacity >= 99)
            workerCapacity = 99;
          this.buildMenu.setDigitPair(0, workerCapacity);
        }
      }
  }

  /**
   * 游戏主循环
   */
  public void runLoop()
  {
    // Each pass runs one frame for the current state, then sleeps frameDelay. The loop ends only
    // when exitRequested turns true, normally through releaseResources after MODE_EXIT.
    while (!this.exitRequested) {
      // Called on every pass, before any state handling.
      MainCanvas.instance.showPressAnyKey();
      // Title: read keys, then draw the splash.
      if (screenState == MODE_TITLE) {
        handleTitleKeys();
        drawSplashFrame(this.graphics);
      } else if (screenState == MODE_START) {
        // MODE_START does its work once. It releases the splash, waits briefly, then startGame
        // loads everything and sets MODE_PLAY.
        if (this.splashAnimation != null) {
          this.splashAnimation = null;
          System.gc();
          try {
            Thread.sleep(100L);
          } catch (InterruptedException localInterruptedException) {
          }
          startGame();
        }
      } else {
        // Every other state draws the game. Keys go to play handling unless the level-change
        // animation is running, and then they are read only after its frame 20 to dismiss it.
        if (this.stopAnimation == null)
          handlePlayKeys();
        else if ((this.stopAnimation != null) && 
          (this.stopAnimation.getFrameIndex() > 20)) {
          handleExitKeys();
        }
        drawGame(this.graphics);
        // MODE_EXIT, set by confirming the exit prompt, ends the loop: releaseResources sets
        // exitRequested.
        if (screenState == MODE_EXIT) {
          releaseResources();
        }
      }
      try
      {
        // The sleep does not shorten when a frame takes longer, so game speed depends on drawing
        // time as well.
        Thread.sleep(this.frameDelay);
      } catch (InterruptedException localInterruptedException1) {
      }
    }
  }

  /**
   * 绘制屏幕框格
   * @param graphics
   */
  private void drawSplashFrame(Graphics graphics) {
    // Clears the screen, paints the splash, steps its frame every fourth tick, covers the
    // letterbox bands and draws the skip label bottom right.
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    this.splashAnimation.paintAt(graphics);
    // From the eighth press on, the splash stops at frame 4, and setting frame 4 again each tick
    // keeps it there.
    if (this.skipPressCount >= 8)
    {
      if (this.splashAnimation.getFrameIndex() == 4) {
        this.splashAnimation.setFrameIndex(4);
      }
      else if (this.animTick % 4 == 0) {
        this.splashAnimation.nextFrame();
      }
    }
    else if (this.animTick % 4 == 0) {
      this.splashAnimation.nextFrame();
    }
    this.animTick = (short)(this.animTick + 1);
    // Black bands cover the area above and below the game height. The +1 on the lower band covers
    // an odd remainder. Example: height 207 and game height 200 give 3 px bands, and the lower
    // band starts at 203 and is 4 px tall, reaching 207.
    graphics.fillRect(0, 0, this.canvas.getWidth(), (this.canvas.getHeight() - this.canvas.gameHeight) / 2);

    graphics.fillRect(0, (this.canvas.getHeight() - this.canvas.gameHeight) / 2 + this.canvas.gameHeight, this.canvas.getWidth(), (this.canvas.getHeight() - this.canvas.gameHeight) / 2 + 1);

    // 16777215 is 0xFFFFFF, white, for the label.
    graphics.setColor(16777215);
    // The label is anchored by its bottom-right corner 2 px in from the canvas corner.
    graphics.drawString("跳过", this.canvas.getWidth() - 2, 
      this.canvas.getHeight() - 2, 
      Graphics.BOTTOM | Graphics.RIGHT);
    this.canvas.flushGraphics();
  }

  /**
   * Paints one play frame and drives the world simulation: timers, earnings, damage, construction
   * and repairs all advance from here. Any state that reaches drawGame keeps time moving, and only
   * the exit prompt stops it.
   */
  private void drawGame(Graphics graphics)
  {
    // The prompt screen returns before any update, so frameCounter, popups and timers freeze while
    // it is up.
    if (this.exitPromptShown) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
      graphics.setColor(16777215);
      graphics.drawString("是否返回主菜单？", this.canvas.getWidth() / 2, 
        this.canvas.getHeight() / 2, 
        Graphics.BOTTOM | Graphics.HCENTER);
      graphics.drawString("是", 2, this.canvas.getHeight() - 2, 
        Graphics.BOTTOM | Graphics.LEFT);
      graphics.drawString("否", this.canvas.getWidth() - 2, 
        this.canvas.getHeight() - 2, 
        Graphics.BOTTOM | Graphics.RIGHT);
      this.canvas.flushGraphics();
      return;
    }

    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    // The map follows the cursor's scroll offset. Every object below is placed from the map's x
    // and y, so objects scroll with the map.
    mapLayer.setPosition(this.buildCursor.offsetX, this.buildCursor.offsetY);
    mapLayer.paint(graphics);

    // All walkers are updated for every row first. Painting then goes row by row, with walkers and
    // tile objects interleaved, so lower rows are drawn over upper ones.
    for (int row = 0; row < LevelData.tiles.length; row++) {
      this.personManager.updateRow(this.buildCursor.offsetX, this.buildCursor.offsetY, row);
    }
    for (int row = 0; row < LevelData.tiles.length; row++) {
      this.personManager.paintRow(graphics, this.buildCursor.offsetX, this.buildCursor.offsetY, row);

      // Tile codes 2 to thingCount + 1 draw an object image bottom-aligned to the cell. Example:
      // code 2 at row 3 with a 25 px image sits at mapY + 40 - 25 = mapY + 15.
      for (int col = 0; col < LevelData.tiles[0].length; col++) {
        if ((LevelData.tiles[row][col] >= 2) && 
          (LevelData.tiles[row][col] <= this.thingCount + 1))
        {
          this.thingSprites[(LevelData.tiles[row][col] - 2)].setPosition(mapLayer
            .getX() + 
            col * 10, mapLayer.getY() + 
            (row + 1) * 10 - 
            this.thingSprites[(LevelData.tiles[row][col] - 2)].getHeight());

          this.thingSprites[(LevelData.tiles[row][col] - 2)].paint(graphics);
        }

        // Code 37 draws the shared coin animation, bottom-aligned to its cell.
        if (LevelData.tiles[row][col] == 37)
        {
          this.coinAnimation.setOffset(mapLayer.getX() + col * 10, mapLayer.getY() + (row + 1) * 10 - this.coinAnimation.getHeightForTransform());

          this.coinAnimation.paintAt(graphics);
        }

        // An empty small plot, drawn at the cell's top-left corner.
        if (LevelData.tiles[row][col] == 50) {
          this.zone0.placeAndPaint(graphics, mapLayer.getX() + col * 10, mapLayer.getY() + row * 10);
        }

        // Codes 500 to 529 sit under a small zone. The tile above decides what is drawn: 53 means
        // under construction, and 51 means built with image code - 500. Images are centred in a 20
        // px span and bottom-aligned to this row.
        if ((LevelData.tiles[row][col] >= 500) && 
          (LevelData.tiles[row][col] < 530))
        {
          // Under construction, the land image is drawn and then each zone's work image. The zone
          // must have this row as its bottom row, [1] + [3] - 1, and this column as its left
          // column.
          if (LevelData.tiles[(row - 1)][col] == 53)
          {
            this.buildCursor.land0Image.setPosition(mapLayer.getX() + col * 10 + (20 - this.buildCursor.land0Image.getWidth()) / 2, mapLayer.getY() + (row + 1) * 10 - this.buildCursor.land0Image.getHeight());

            this.buildCursor.land0Image.paint(graphics);

            for (int zone = 0; zone < LevelData.zones.length; zone++) {
              if ((LevelData.zones[zone][1] + LevelData.zones[zone][3] - 1 != row) || 
                (LevelData.zones[zone][0] != col) || 
                (this.buildCursor.workImages[zone] == null))
                continue;
              this.buildCursor.workImages[zone].setPosition(mapLayer.getX() + col * 10 + (20 - this.buildCursor.workImages[zone].getWidth()) / 2, mapLayer.getY() + (row + 1) * 10 - this.buildCursor.workImages[zone].getHeight());

              this.buildCursor.workImages[zone].paint(graphics);
            }
          }
          else if (LevelData.tiles[(row - 1)][col] == 51) {
            // Built, the image is picked by code - 500. Example: code 503 draws buildImages[3].
            this.buildCursor.buildImages[(LevelData.tiles[row][col] - 500)].setPosition(mapLayer
              .getX() + col * 
              10 + (20 - 
              this.buildCursor.buildImages[(LevelData.tiles[row][col] - 500)].getWidth()) / 2, mapLayer.getY() + (row + 1) * 10 - 
              this.buildCursor.buildImages[(LevelData.tiles[row][col] - 500)].getHeight());

            this.buildCursor.buildImages[(LevelData.tiles[row][col] - 500)].paint(graphics);
          }

        }

        // Code 52 is a small zone's damage mark. Repair sprites are drawn for zones that are
        // repairing and whose mark row, [1] + [3], and column match. The damage marker is drawn
        // with its bottom edge on the top of the mark cell.
        if (LevelData.tiles[row][col] == 52) {
          for (int zone = 0; zone < LevelData.zones.length; zone++)
            if ((LevelData.zones[zone][1] + LevelData.zones[zone][3] == row) && 
              (LevelData.zones[zone][0] == col) && 
              (LevelData.repairing[zone]))
            {
              this.repairSprites[zone].setPosition(mapLayer.getX() + col * 10 + (20 - this.repairSprites[zone].getWidth()) / 2, mapLayer.getY() + row * 10 - this.repairSprites[zone].getHeight());

              this.repairSprites[zone].paint(graphics);
            }
          this.fixSprite.setPosition(mapLayer.getX() + col * 10 + (20 - this.fixSprite.getWidth()) / 2, mapLayer.getY() + row * 10 - this.fixSprite.getHeight());

          this.fixSprite.paint(graphics);
        }

        // An empty medium plot.
        if (LevelData.tiles[row][col] == 60) {
          this.zone1.placeAndPaint(graphics, mapLayer.getX() + col * 10, mapLayer.getY() + row * 10);
        }

        // Codes 600 to 699 sit under a medium zone. The same construction-or-built choice applies,
        // centred in a 30 px span.
        if ((LevelData.tiles[row][col] >= 600) && 
          (LevelData.tiles[row][col] < 700))
        {
          if (LevelData.tiles[(row - 1)][col] == 63)
          {
            this.buildCursor.land1Image.setPosition(mapLayer.getX() + col * 10 + (30 - this.buildCursor.land1Image.getWidth()) / 2, mapLayer.getY() + (row + 1) * 10 - this.buildCursor.land1Image.getHeight());

            this.buildCursor.land1Image.paint(graphics);

            for (int zone = 0; zone < LevelData.zones.length; zone++) {
              if ((LevelData.zones[zone][1] + LevelData.zones[zone][3] - 1 != row) || 
                (LevelData.zones[zone][0] != col) || 
                (this.buildCursor.workImages[zone] == null))
                continue;
              this.buildCursor.workImages[zone].setPosition(mapLayer.getX() + col * 10 + (30 - this.buildCursor.workImages[zone].getWidth()) / 2, mapLayer.getY() + (row + 1) * 10 - this.buildCursor.workImages[zone].getHeight());

              this.buildCursor.workImages[zone].paint(graphics);
            }
          }
          else if (LevelData.tiles[(row - 1)][col] == 61) {
            // Built medium sprites are looked up for the first 18 zones only, in buildSprites at z
            // + 1, so that array must hold at least 19 entries.
            for (int z = 0; z < 18; z++)
              if ((LevelData.zones[z][1] + LevelData.zones[z][3] - 1 == row) && 
                (LevelData.zones[z][0] == col) && (
                this.buildCursor.buildSprites[(z + 1)] != null))
              {
                this.buildCursor.buildSprites[(z + 1)].setOffset(mapLayer
                  .getX() + col * 10 + (30 - 
                  this.buildCursor.buildSprites[(z + 1)].getWidthForTransform()) / 2, 
                  mapLayer.getY() + 
                  (row + 1) * 10 - 
                  this.buildCursor.buildSprites[(z + 1)].getHeightForTransform());

                this.buildCursor.buildSprites[(z + 1)].paintAt(graphics);
              }
          }
        }
        // Code 62 is a medium zone's damage mark. Repair and damage sprites are left-aligned to
        // the cell instead of centred.
        if (LevelData.tiles[row][col] == 62) {
          for (int zone = 0; zone < LevelData.zones.length; zone++) {
            if ((LevelData.zones[zone][1] + LevelData.zones[zone][3] != row) || 
              (LevelData.zones[zone][0] != col) || 
              (!LevelData.repairing[zone])) continue;
            this.repairSprites[zone].setPosition(mapLayer.getX() + col * 10, mapLayer.getY() + row * 10 - this.repairSprites[zone].getHeight());

            this.repairSprites[zone].paint(graphics);
          }

          this.fixSprite.setPosition(mapLayer.getX() + col * 10, mapLayer.getY() + row * 10 - this.fixSprite.getHeight());

          this.fixSprite.paint(graphics);
        }

        // An empty large plot.
        if (LevelData.tiles[row][col] == 70) {
          this.zone2.placeAndPaint(graphics, mapLayer.getX() + col * 10, mapLayer.getY() + row * 10);
        }

        // Codes 700 and above sit under a large zone, centred in a 120 px span.
        if (LevelData.tiles[row][col] >= 700) {
          if (LevelData.tiles[(row - 1)][col] == 73)
          {
            this.buildCursor.land2Image.setPosition(mapLayer.getX() + col * 10 + (120 - this.buildCursor.land2Image.getWidth()) / 2, mapLayer.getY() + (row + 1) * 10 - this.buildCursor.land2Image.getHeight());

            this.buildCursor.land2Image.paint(graphics);

            for (int zone = 0; zone < LevelData.zones.length; zone++) {
              if ((LevelData.zones[zone][1] + LevelData.zones[zone][3] - 1 != row) || 
                (LevelData.zones[zone][0] != col) || 
                (this.buildCursor.workImages[zone] == null))
                continue;
              // A large site draws its work image five times. Three sit on the bottom row from x +
              // 5, spaced the image width + 10 apart. Two sit one image height higher from x + 20,
              // spaced width + 20 apart. Example: a 10 px image gives x offsets 5, 25, 45 and then
              // 20, 50.
              for (int i = 0; i < 3; i++) {
                this.buildCursor.workImages[zone].setPosition(mapLayer
                  .getX() + 5 + col * 10 + (this.buildCursor.workImages[zone]
                  .getWidth() + 10) * i, mapLayer
                  .getY() + (row + 1) * 10 - this.buildCursor.workImages[zone]
                  .getHeight());

                this.buildCursor.workImages[zone].paint(graphics);
              }

              for (int i = 0; i < 2; i++) {
                this.buildCursor.workImages[zone].setPosition(mapLayer
                  .getX() + 20 + col * 10 + (this.buildCursor.workImages[zone]
                  .getWidth() + 20) * i, mapLayer
                  .getY() + (row + 1) * 10 - this.buildCursor.workImages[zone]
                  .getHeight() * 2);

                this.buildCursor.workImages[zone].paint(graphics);
              }
            }
          }
          else if (LevelData.tiles[(row - 1)][col] == 71) {
            // Built large sprites use the same z + 1 lookup over the first 18 zones.
            for (int z = 0; z < 18; z++)
              if ((LevelData.zones[z][1] + LevelData.zones[z][3] - 1 == row) && 
                (LevelData.zones[z][0] == col) && (
                this.buildCursor.buildSprites[(z + 1)] != null))
              {
                this.buildCursor.buildSprites[(z + 1)].setOffset(mapLayer
                  .getX() + col * 10 + (120 - 
                  this.buildCursor.buildSprites[(z + 1)].getWidthForTransform()) / 2, 
                  mapLayer.getY() + 
                  (row + 1) * 10 - 
                  this.buildCursor.buildSprites[(z + 1)].getHeightForTransform());

                this.buildCursor.buildSprites[(z + 1)].paintAt(graphics);
              }
          }
        }
        // Code 72 is a large zone's damage mark. Repair sprites and the damage marker repeat four
        // times, 30 px apart across the 120 px width.
        if (LevelData.tiles[row][col] == 72) {
          for (int zone = 0; zone < LevelData.zones.length; zone++) {
            if ((LevelData.zones[zone][1] + LevelData.zones[zone][3] != row) || 
              (LevelData.zones[zone][0] != col) || 
              (!LevelData.repairing[zone])) continue;
            for (int i = 0; i < 4; i++) {
              this.repairSprites[zone].setPosition(mapLayer.getX() + col * 10 + i * 30, mapLayer.getY() + row * 10 - this.repairSprites[zone].getHeight());

              this.repairSprites[zone].paint(graphics);
            }

          }

          for (int i = 0; i < 4; i++) {
            this.fixSprite.setPosition(mapLayer.getX() + col * 10 + i * 30, mapLayer.getY() + row * 10 - this.fixSprite.getHeight());

            this.fixSprite.paint(graphics);
          }
        }
      }
    }
    // Overlays follow the world in a fixed order: cursor, menu, bar, then money and score.
    this.buildCursor.render(graphics);
    this.menuScreen.paint(graphics);

    this.barLayer.paint(graphics);
    drawMoney(graphics);
    drawScore(graphics);

    // The letterbox bands are repainted over the world. Popups and panels drawn after this point
    // may still cover them.
    graphics.fillRect(0, 0, this.canvas.getWidth(), (this.canvas.getHeight() - this.canvas.gameHeight) / 2);

    graphics.fillRect(0, (this.canvas.getHeight() - this.canvas.gameHeight) / 2 + this.canvas.gameHeight, this.canvas.getWidth(), (this.canvas.getHeight() - this.canvas.gameHeight) / 2 + 1);

    // Wraps from 32767 to 0, not to a negative value, so the frameCounter > 0 input gates reopen
    // on the next frame.
    frameCounter = (short)((frameCounter + 1) & 0x7FFF);
    // Shared animations step once per frame. Since repainting happens first, a new frame shows
    // from the next pass.
    this.coinAnimation.nextFrame();
    // The damage marker alternates frames on even counts only, so it runs at half speed.
    if ((this.fixSprite != null) && (frameCounter % 2 == 0))
      this.fixSprite.nextFrame();
    // Built sprites of the first 18 zones animate unless the zone is damaged or under repair.
    // Zones 0 and 1 step every frame. Zone z > 1 skips frames where frameCounter is a multiple of
    // z + 1, so zone 2 skips every third frame.
    for (int z = 0; z < 18; z++) {
      if ((LevelData.repairing[z]) || (LevelData.needsRepair[z]) || 
        (this.buildCursor.buildSprites[(z + 1)] == null)) continue;
      if (z > 1) {
        if (frameCounter % (z + 1) <= 0) continue;
        this.buildCursor.buildSprites[(z + 1)].nextFrame();
      }
      else {
        this.buildCursor.buildSprites[(z + 1)].nextFrame();
      }
    }
    // Work and repair sprites step every frame for each zone that has one loaded.
    for (int i = 0; i < LevelData.zones.length; i++) {
      if (this.buildCursor.workImages[i] != null)
        this.buildCursor.workImages[i].nextFrame();
      if (this.repairSprites[i] != null)
        this.repairSprites[i].nextFrame();
    }
    // Earnings run first and may raise the level and money. Damage and upkeep then use the
    // currentSecond just stored, followed by the construction timers and repair timers.
    updateEarnings();

    updateDamageAndUpkeep();

    updateTileTimers();

    updateRepairs();

    // Each popup lasts 16 frames after its ticks are zeroed. The money and score popups have their
    // ticks zeroed where they are triggered.
    if (this.moneyEffectShown) {
      drawPlusEffect(graphics);
      this.moneyEffectTicks += 1;
      if (this.moneyEffectTicks > 15) {
        this.moneyEffectShown = false;
      }
    }
    if (this.totalEffectShown) {
      drawCostEffect(graphics);
      this.totalEffectTicks += 1;
      if (this.totalEffectTicks > 15) {
        this.totalEffectShown = false;
      }
    }
    // Unlike the other two, this counter is reset when the effect ends, because updateDamageAndUpkeep
    // turns costEffectShown on without resetting it.
    if (this.costEffectShown) {
      drawMinusEffect(graphics);
      this.costEffectTicks += 1;
      if (this.costEffectTicks > 15) {
        this.costEffectShown = false;
        this.costEffectTicks = 0;
      }
    }

    // The pass panel is drawn over the panel background. Levels 0 to 3 show the pass image with
    // password frame levelIndex 65 px to its right. Level 4 shows the all-pass image.
    if (this.passShown)
    {
      BuildMenu.paintBackground(graphics);
      if (levelIndex <= 3)
      {
        this.passSprite.setPosition(
          this.menuScreen.menuFrame.getX() + (this.menuScreen.menuFrame
          .getWidth() - this.passSprite.getWidth()) / 2, 
          this.menuScreen.menuFrame.getY() + 40);

        this.passSprite.paint(graphics);

        // The password grid has four frames, one per level 0 to 3.
        this.passwordSprite.setFrame(levelIndex);
        this.passwordSprite.setPosition(
          this.passSprite.getX() + 65, 
          this.passSprite.getY());

        this.passwordSprite.paint(graphics);
      }
      else {
        // Loaded here if the final level is reached while the panel is already up, since the
        // all-pass image is otherwise loaded only by updateRoundState.
        if (this.allPassSprite == null)
          this.allPassSprite = SpriteLoader.loadSprite("/images/allpass.png");
        this.allPassSprite.setPosition(
          this.menuScreen.menuFrame.getX() + (this.menuScreen.menuFrame
          .getWidth() - this.allPassSprite.getWidth()) / 2, 
          this.menuScreen.menuFrame.getY() + 50);

        this.allPassSprite.paint(graphics);
      }
      // Counts painted panel frames. Key handlers need at least one before the panel can be
      // closed.
      this.passTicks += 1;
    }

    // Saving happens during the ending, on the frames where the save menu animation sits at 15.
    // saveRecords also pauses about a second.
    if ((endingStarted) && (SaveMenu.animFrame == 15) && 
      (this.recordsEnabled))
    {
      System.gc();
      try {
        Thread.sleep(100L);
      } catch (InterruptedException localInterruptedException2) {
      }
      saveRecords();
    }

    // The build bar grows by one every buildTimer frames until it reaches 52. Example: buildTimer
    // 4 fills an empty bar in 52 * 4 = 208 frames, at least about 6.9 s.
    if ((this.buildMenu.barLength < 52) && 
      (this.buildMenu.buildTimer > 0) && 
      (frameCounter % this.buildMenu.buildTimer == 0)) {
      this.buildMenu.barLength += 1;
    }
    // A full bar is handed to finishBuild on every frame it stays at 52.
    if (this.buildMenu.barLength == 52) {
      this.buildMenu.finishBuild((short)3);
    }
    // The selected panel is drawn in play or lot mode only while the menu is closed.
    if (((screenState == MODE_PLAY) || (screenState == MODE_LOT)) && 
      (this.buildMenu.refreshPending) && (!this.menuScreen.menuActive)) {
      this.buildMenu.paintSelected(graphics, (short)3);
    }
    // The level-change animation plays over everything. At frame 71 it is dropped and the title
    // music replaces the level music started by advanceLevel.
    if (this.stopAnimation != null) {
      this.stopAnimation.paintAt(graphics);
      this.stopAnimation.nextFrame();
      if (this.stopAnimation.getFrameIndex() == 71) {
        this.stopAnimation = null;

        if (AudioPlayer.instance != null) {
          AudioPlayer.instance.close();
          AudioPlayer.instance = null;
        }
        System.gc();
        playMusic("title.mid");
      }
    }

    // The transition is the last thing painted before the buffer is flushed.
    this.transition.animateClose(graphics);
    this.canvas.flushGraphics();
  }

  /**
   * 更新平铺刻度时间，格子完成时间
   */
  private void updateTileTimers()
  {
    // Counts construction time in drawGame frames: 160 for small (53), 400 for medium (63) and 720
    // for large (73). At 33 ms or more per frame, 160 frames is at least about 5.3 s. The
    // completion steps match completeFinishedTiles.
    for (int i = 0; i < LevelData.zones.length; i++)
      if (this.buildCursor.workProgress[i] >= 0)
      {
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 53) {
          // Progress counts up to the limit, and one more frame then completes the site.
          if (this.buildCursor.workProgress[i] < 160) {
            this.buildCursor.workProgress[i] += 1;
          }
          else {
            this.buildCursor.workProgress[i] = -1;
            this.buildCursor.workImages[i] = null;
            System.gc();
            for (int col = 0; col < LevelData.zones[i][2]; col++) {
              for (int row = 0; row < LevelData.zones[i][3]; row++) {
                if (LevelData.tiles[(LevelData.zones[i][1] + row)]
                  [(LevelData.zones[i][0] + col)] != 53) continue;
                LevelData.tiles[(LevelData.zones[i][1] + row)]
                  [(LevelData.zones[i][0] + col)] = 51;
              }
            }
            countAllTiles();
            workerCapacity = (this.mediumCount * 3 + this.largeCount * 5 + 
              this.smallCount * 1);
            // Capacity is clamped to 0 to 99 before it is shown.
            if (workerCapacity < 0)
              workerCapacity = 0;
            if (workerCapacity >= 99)
              workerCapacity = 99;
            this.buildMenu.setDigitPair(0, workerCapacity);
          }
        }
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 63) {
          if (this.buildCursor.workProgress[i] < 400) {
            this.buildCursor.workProgress[i] += 1;
          }
          else {
            this.buildCursor.workProgress[i] = -1;
            this.buildCursor.workImages[i] = null;
            System.gc();
            for (int col = 0; col < LevelData.zones[i][2]; col++) {
              for (int row = 0; row < LevelData.zones[i][3]; row++) {
                if (LevelData.tiles[(LevelData.zones[i][1] + row)]
                  [(LevelData.zones[i][0] + col)] != 63) continue;
                LevelData.tiles[(LevelData.zones[i][1] + row)]
                  [(LevelData.zones[i][0] + col)] = 61;
              }
            }
            countAllTiles();
            workerCapacity = (this.mediumCount * 3 + this.largeCount * 5 + 
              this.smallCount * 1);
            if (workerCapacity < 0)
              workerCapacity = 0;
            if (workerCapacity >= 99)
              workerCapacity = 99;
            this.buildMenu.setDigitPair(0, workerCapacity);
          }
        }
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 73)
          if (this.buildCursor.workProgress[i] < 720) {
            this.buildCursor.workProgress[i] += 1;
          }
          else {
            this.buildCursor.workProgress[i] = -1;
            this.buildCursor.workImages[i] = null;
            System.gc();
            for (int col = 0; col < LevelData.zones[i][2]; col++) {
              for (int row = 0; row < LevelData.zones[i][3]; row++) {
                if (LevelData.tiles[(LevelData.zones[i][1] + row)]
                  [(LevelData.zones[i][0] + col)] != 73) continue;
                LevelData.tiles[(LevelData.zones[i][1] + row)]
                  [(LevelData.zones[i][0] + col)] = 71;
              }
            }
            // The shared large land image is released only when neither of the two large sites
            // checked here, tiles[9][3] and tiles[9][34], is still under construction.
            if ((LevelData.tiles[9][3] != 73) && 
              (LevelData.tiles[9][34] != 73)) {
              this.buildCursor.land2Image = null;
              System.gc();
            }
            countAllTiles();
            workerCapacity = (this.mediumCount * 3 + this.largeCount * 5 + 
              this.smallCount * 1);
            if (workerCapacity < 0)
              workerCapacity = 0;
            if (workerCapacity >= 99)
              workerCapacity = 99;
            this.buildMenu.setDigitPair(0, workerCapacity);
          }
      }
  }

  /**
   * 随机标记损坏的建筑，并定时扣除维修费用
   */
  private void updateDamageAndUpkeep()
  {
    // Damage and upkeep run only in play with the menu closed and fewer workers than capacity.
    if (screenState == MODE_PLAY) {
      if ((!this.menuScreen.menuActive) && (workerCount < workerCapacity))
      {
        // A zone is damaged at most once every 80 + 30 * workerCount / workerCapacity seconds, in
        // integer maths. Example: workerCount 2 and workerCapacity 15 give 80 + 60 / 15 = 84. The outer
        // test workerCount < workerCapacity keeps the extra below 30, and with workerCount starting at 0
        // it keeps workerCapacity above 0.
        if (this.currentSecond - this.lastTickSecond >= 80 + 30 * workerCount / workerCapacity) {
          // Each built, undamaged zone draws one random index out of the zone count. It is damaged
          // only when the draw equals its own index, so each zone has about a 1 in n chance per
          // pass, and several zones can be hit in the same pass.
          for (int i = 0; i < LevelData.zones.length; i++)
            if ((!LevelData.needsRepair[i]) && 
              ((LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 51) || 
              (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 61) || 
              (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 71)))
            {
              if (this.personManager.randomInt(LevelData.zones.length) == i) {
                LevelData.needsRepair[i] = true;
                if (this.fixSprite == null) {
                  this.fixSprite = SpriteLoader.loadSpriteGrid("/images/fix.png", 2, 1);
                }
                // The zone's top-left tile stays at the built code. Only the mark tile on the row
                // below the zone changes, to 52, 62 or 72.
                if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 51)
                  LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 52;
                else if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 61)
                  LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 62;
                else if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 71) {
                  LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 72;
                }
                // A hit restarts the damage clock from now.
                this.lastTickSecond = (System.currentTimeMillis() / 1000L);
              } else {
                // A miss draws and discards one more number, so each missed zone takes two draws
                // from the shared generator.
                this.personManager.randomInt(LevelData.zones.length);
              }
            }
        }
        // Every 50 frames an upkeep of workerCapacity / (workerCount + 1) * thresholds[bandIndex][3] is
        // charged, with the division done first. Example: workerCapacity 15, workerCount 2 and a
        // threshold of 4 give 15 / 3 * 4 = 20. When money cannot cover it nothing is charged, but
        // the money digits are still refreshed.
        if (frameCounter % 50 == 0) {
          if (money >= workerCapacity / (workerCount + 1) * LevelData.thresholds[this.bandIndex][3])
          {
            money -= workerCapacity / (workerCount + 1) * LevelData.thresholds[this.bandIndex][3];

            if (money < 0)
              money = 0;
            if (money >= 999999)
              money = 999999;
            setMinusDigits(workerCapacity / (workerCount + 1) * LevelData.thresholds[this.bandIndex][3]);

            this.costEffectShown = true;
          }

          // The money digits are refreshed every 50 frames whether or not the charge went through.
          setMoneyDigits(money);
        }
      }
    }

    // After 110 s without a damage event, the clock restarts from now. Time spent outside play,
    // with the menu open or with workers at capacity, therefore does not cause damage right after
    // returning.
    if (this.currentSecond - this.lastTickSecond > 110L)
      this.lastTickSecond = (System.currentTimeMillis() / 1000L);
  }

  /**
   * 更新收益
   */
  private void updateEarnings()
  {
    // Fires when the seconds since the last event equal a gap drawn afresh each frame as 2, 4 or
    // 6, and only while walkerCount, which counts every spawn, is below 100. currentSecond here is
    // still the value taken at the end of the previous frame.
    if ((this.currentSecond - this.lastSecond == (
      this.personManager.randomInt(3) + 1) * 2) && 
      (walkerCount < 100))
    {
      // advanceLevel runs first. It recounts undamaged zones, which also zeroes pendingCount, pays
      // the previous event's money and may raise levelIndex before the money bands are read.
      advanceLevel();
      for (int i = 0; i < LevelData.thresholds.length - 1; i++) {
        // Band i covers money from levelCost * thresholds[i][0] / 100 up to the next row's
        // percentage, with the multiplication done before the division. Example: levelCost 5000
        // with 20 and 40 gives 1000 to 1999.
        if ((money >= LevelData.levelCost[levelIndex] * LevelData.thresholds[i][0] / 100) && (money < LevelData.levelCost[levelIndex] * LevelData.thresholds[(i + 1)][0] / 100))
        {
          this.pendingCount += 1;
          if (this.pendingCount == 1) {
            // buyCount is a random 1 to 5, cut so walkerCount does not pass thresholds[i][2]. If
            // walkerCount is already past that cap the result is negative, and the check below turns
            // it into 0.
            this.buyCount = (this.personManager.randomInt(5) + 1);
            if (walkerCount + this.buyCount > LevelData.thresholds[i][2])
              this.buyCount = (LevelData.thresholds[i][2] - walkerCount);
            this.bandIndex = i;
          }
          if (this.buyCount < 0)
            this.buyCount = 0;
          // Spawns buyCount walkers, counting each in walkerCount and totalBought.
          for (int j = 0; j < this.buyCount; j++) {
            this.personManager.spawn();

            this.totalBought += 1;
            walkerCount += 1;
          }
        }
      }

      // Money below the first band uses a fixed cap of 10 on walkerCount and sets bandIndex to 0 for
      // the upkeep lookup.
      if ((money >= 0) && 
        (money < LevelData.levelCost[levelIndex] * LevelData.thresholds[0][0] / 100))
      {
        this.pendingCount += 1;
        if (this.pendingCount == 1) {
          this.buyCount = (this.personManager.randomInt(5) + 1);
          if (walkerCount + this.buyCount > 10)
            this.buyCount = (10 - walkerCount);
          this.bandIndex = 0;
        }

        if (this.buyCount < 0)
          this.buyCount = 0;
        for (int i = 0; i < this.buyCount; i++) {
          this.personManager.spawn();

          this.totalBought += 1;
          walkerCount += 1;
        }

      }

      // Money at or above the top row's percentage uses the top row's cap and band.
      if (money >= LevelData.levelCost[levelIndex] * LevelData.thresholds[(LevelData.thresholds.length - 1)][0] / 100)
      {
        this.pendingCount += 1;
        if (this.pendingCount == 1) {
          this.buyCount = (this.personManager.randomInt(5) + 1);
          if (walkerCount + this.buyCount > LevelData.thresholds[(LevelData.thresholds.length - 1)][2])
            this.buyCount = LevelData.thresholds[(LevelData.thresholds.length - 1)][2] - walkerCount;

          this.bandIndex = (LevelData.thresholds.length - 1);
        }

        if (this.buyCount < 0)
          this.buyCount = 0;
        for (int i = 0; i < this.buyCount; i++) {
          this.personManager.spawn();

          this.totalBought += 1;
          walkerCount += 1;
        }
      }
      // The next gap is measured from this event.
      this.lastSecond = (System.currentTimeMillis() / 1000L);
      // The score gain is (30 + 80 per largeCount + 10 per mediumCount + 5 per smallCount) times
      // buyCount. Example: counts 1, 2 and 4 with buyCount 3 give (30 + 80 + 20 + 20) * 3 = 450.
      // The counts come from countTiles, so damaged zones add nothing.
      score += (30 + this.largeCount * 80 + this.mediumCount * 10 + 
        this.smallCount * 5) * this.buyCount;
      if (score < 0)
        score = 0;
      if (score >= 999999)
        score = 999999;
      // Only the shown gain is limited to six digits. The gain was already added to score, which
      // is clamped separately.
      if ((30 + this.largeCount * 80 + this.mediumCount * 10 + 
        this.smallCount * 5) * this.buyCount >= 999999)
        setTotalDigits(999999);
      else {
        setTotalDigits((30 + this.largeCount * 80 + this.mediumCount * 10 + 
          this.smallCount * 5) * this.buyCount);
      }
      setScoreDigits(score);
      this.totalEffectShown = true;
      // A positive lastDelta makes drawCostEffect show this gain with a plus.
      lastDelta = ((30 + this.largeCount * 80 + this.mediumCount * 10 + 
        this.smallCount * 5) * this.buyCount);
      // Kept for the money payout at the next event.
      this.lastBuyCount = this.buyCount;
    }
    // Stored for the damage check later this frame and for the next frame's earnings check.
    this.currentSecond = (System.currentTimeMillis() / 1000L);
    // More than 5 s without an event restarts the count from now, so a missed exact match does not
    // leave the gap growing forever.
    if (this.currentSecond - this.lastSecond > 5L)
      this.lastSecond = (System.currentTimeMillis() / 1000L);
  }

  /**
   * 计算格子
   */
  private void countTiles()
  {
    this.largeCount = 0;
    this.mediumCount = 0;
    this.smallCount = 0;
    // Zeroing pendingCount lets the next earnings event draw a fresh buyCount.
    this.pendingCount = 0;
    // Damaged zones are skipped, so such a zone earns nothing until its repair ends.
    for (int i = 0; i < LevelData.zones.length; i++)
      if (!LevelData.needsRepair[i]) {
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 71)
          this.largeCount += 1;
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 61)
          this.mediumCount += 1;
        if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 51)
          this.smallCount += 1;
      }
  }

  /**
   * 统计格子
   */
  private void countAllTiles()
  {
    this.largeCount = 0;
    this.mediumCount = 0;
    this.smallCount = 0;
    // Also zeroes pendingCount, so a build confirmed or finished between earnings events has the
    // same effect on the next buyCount draw.
    this.pendingCount = 0;
    // Unlike countTiles, damaged zones are counted here. This count feeds workerCapacity, while
    // countTiles feeds earnings. Both look only at the zone's top-left tile.
    for (int i = 0; i < LevelData.zones.length; i++) {
      if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 71)
        this.largeCount += 1;
      if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 61)
        this.mediumCount += 1;
      if (LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == 51)
        this.smallCount += 1;
    }
  }

  /**
   * 派遣维修工到损坏的建筑
   */
  private void dispatchRepairs()
  {
    // Sends repair crews only when lastDelta is positive at the time of the call. The shop's index
    // 2 path calls this right after commitBuild.
    if (lastDelta > 0) {
      int built = 0;
      int count = 0;
      // The first pass counts the damaged zones, and this count feeds the quota below.
      for (int i = 0; i < LevelData.zones.length; i++)
        if (LevelData.needsRepair[i]) {
          built++;
        }
      for (int i = 0; i < LevelData.zones.length; i++)
        if (LevelData.needsRepair[i]) {
          // Zones are flagged in index order, each getting a repair sprite if it has none, until
          // the quota is reached.
          LevelData.repairing[i] = true;
          if (this.repairSprites[i] == null) {
            this.repairSprites[i] = SpriteLoader.loadSpriteGrid("/images/fixman.png", 2, 1);
          }
          count++;
          // The number of zones sent is workerCount * built / workerCapacity, taken in zone order.
          // Example: workerCount 2, six damaged zones and workerCapacity 12 give 1. The test follows
          // the increment, so at least one zone is sent whenever any is damaged.
          if (count >= workerCount * built / workerCapacity) return;
        }
    }
  }

  /**
   * 更新维修进度
   */
  private void updateRepairs()
  {
    // A repair takes 40 drawGame frames, at least about 1.3 s, then restores the mark tile just as
    // clearRepairedTiles does.
    for (int i = 0; i < LevelData.zones.length; i++)
      if (LevelData.repairing[i]) {
        this.repairTicks[i] = ((short) (this.repairTicks[i] + 1));
        // At 40 frames the damage flag clears, so the zone earns again in countTiles.
        if (this.repairTicks[i] >= 40) {
          LevelData.needsRepair[i] = false;
          if (LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] == 52)
            LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 51;
          else if (LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] == 62)
            LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 61;
          else if (LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] == 72) {
            LevelData.tiles[(LevelData.zones[i][1] + LevelData.zones[i][3])][LevelData.zones[i][0]] = 71;
          }
          // The flag and timer are reset only when the zone has a repair sprite to release.
          if (this.repairSprites[i] == null) continue;
          this.repairSprites[i] = null;
          System.gc();
          LevelData.repairing[i] = false;
          this.repairTicks[i] = 0;
        }
      }
  }

  /**
   * 升级进度
   */
  private void advanceLevel()
  {
    // Uses countTiles, so damaged zones add nothing to the money gain.
    countTiles();

    // Both popups restart hidden. The money popup is shown again below if anything is paid, and
    // updateEarnings turns the score popup back on after this returns.
    this.moneyEffectTicks = 0;
    this.moneyEffectShown = false;

    this.totalEffectTicks = 0;
    this.totalEffectShown = false;

    // Pays only when the previous event spawned someone.
    if (this.lastBuyCount > 0) {
      // The money gain is (3 + 20 per largeCount + 5 per mediumCount + 2 per smallCount) times
      // the previous event's buyCount. Example: counts 1, 2 and 4 with lastBuyCount 3 give (3 + 20
      // + 10 + 8) * 3 = 123. Only the shown value is capped at 915; money itself is capped below
      // at 999999.
      this.moneyEffectValue = ((3 + this.largeCount * 20 + this.mediumCount * 5 + 
        this.smallCount * 2) * this.lastBuyCount);
      if (this.moneyEffectValue >= 915)
        this.moneyEffectValue = 915;
      setPlusDigits(this.moneyEffectValue);
      this.moneyEffectShown = true;

      money += (3 + this.largeCount * 20 + this.mediumCount * 5 + 
        this.smallCount * 2) * this.lastBuyCount;

      if (money < 0)
        money = 0;
      if (money >= 999999)
        money = 999999;
      setMoneyDigits(money);
    }
    // Rises one level when money reaches the current level's cost, at most up to index 4.
    // levelCost and the per-level tables therefore need at least five rows.
    if ((!endingStarted) && 
      (money >= LevelData.levelCost[levelIndex]) && 
      (levelIndex <= 3)) {
      levelIndex += 1;
      // The current music is closed before the level-change animation and the level music start.
      if (AudioPlayer.instance != null) {
        AudioPlayer.instance.close();
        AudioPlayer.instance = null;
        System.gc();
      }
      try {
        Thread.sleep(100L);
      } catch (InterruptedException localInterruptedException) {
      }
      // The level-change animation starts at frame 0, centred. It blocks play keys until
      // handleExitKeys or frame 71 clears it.
      if (this.stopAnimation == null) {
        this.stopAnimation = Sprite2.loadFromPath("4003", "/file/newsprite/");

        this.stopAnimation.setFrameIndex(0);
        this.stopAnimation.setOffset((this.canvas.getWidth() - this.stopAnimation.getWidthForTransform()) / 2, (this.canvas.getHeight() - this.stopAnimation.getHeightForTransform()) / 2);
      }

      System.gc();

      // The new level's table rows start from the previous level's rows. Only entries >= 0 are
      // copied; where the previous row holds a negative entry, the new row keeps its own value.
      for (int i = 0; i < LevelData.inventoryIds[(levelIndex - 1)].length; i++) {
        if (LevelData.inventoryIds[(levelIndex - 1)][i] >= 0)
          LevelData.inventoryIds[levelIndex][i] = LevelData.inventoryIds[(levelIndex - 1)][i];
        if (LevelData.inventoryCosts[(levelIndex - 1)][i] >= 0) {
          LevelData.inventoryCosts[levelIndex][i] = LevelData.inventoryCosts[(levelIndex - 1)][i];
        }
      }

      for (int i = 0; i < LevelData.extraIds[(levelIndex - 1)].length; i++) {
        if (LevelData.extraIds[(levelIndex - 1)][i] >= 0)
          LevelData.extraIds[levelIndex][i] = LevelData.extraIds[(levelIndex - 1)][i];
        if (LevelData.extraValues[(levelIndex - 1)][i] >= 0) {
          LevelData.extraValues[levelIndex][i] = LevelData.extraValues[(levelIndex - 1)][i];
        }
      }

      for (int i = 0; i < LevelData.costIds[(levelIndex - 1)].length; i++) {
        if (LevelData.costIds[(levelIndex - 1)][i] >= 0)
          LevelData.costIds[levelIndex][i] = LevelData.costIds[(levelIndex - 1)][i];
        if (LevelData.costValues[(levelIndex - 1)][i] >= 0) {
          LevelData.costValues[levelIndex][i] = LevelData.costValues[(levelIndex - 1)][i];
        }
      }

      // Level music replaces the title music, and the animation's end later switches back to title
      // music.
      playMusic("game2.mid");
      BuildMenu.compactSlots();
    }
  }

  /**
   * Frees the session's images and music and sets exitRequested, so runLoop stops after this pass.
   * It is called when MODE_EXIT is reached.
   */
  public void releaseResources() {
    // The digit arrays and repairTicks are released only inside this branch, that is, when a music
    // player exists.
    if (AudioPlayer.instance != null) {
      AudioPlayer.instance.close();
      AudioPlayer.instance = null;
      this.moneyDigits = null;
      this.scoreDigits = null;
      this.plusDigits = null;
      this.minusDigits = null;
      this.totalDigits = null;
      this.repairTicks = null;
    }

    // The object images, map and coin animation are released whether or not a player existed.
    for (int i = 0; i < this.thingSprites.length; i++) {
      this.thingSprites[i] = null;
    }
    mapLayer = null;
    this.coinAnimation = null;
    System.gc();
    this.exitRequested = true;
    // LoaderThread.screenId is set to 2 and LoaderThread.transitionCount to 1 as the session ends.
    LoaderThread.screenId = 2;
    LoaderThread.transitionCount = 1;
    // Clearing the prompt keeps it from showing if this object is drawn again.
    this.exitPromptShown = false;
  }

  /**
   * Splits the low six decimal digits, most significant first. Example: 45678 gives 0, 4, 5, 6, 7,
   * 8. The chained remainders give the same result as taking val % 100000 and so on. Callers clamp
   * the value to 0 to 999999 first.
   */
  private void setMoneyDigits(int val)
  {
    this.moneyDigits[0] = (val % 1000000 / 100000);
    this.moneyDigits[1] = (val % 1000000 % 100000 / 10000);
    this.moneyDigits[2] = (val % 1000000 % 100000 % 10000 / 1000);
    this.moneyDigits[3] = (val % 1000000 % 100000 % 10000 % 1000 / 100);
    this.moneyDigits[4] = (val % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    this.moneyDigits[5] = (val % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Same six-digit split, for the money-gain popup.
   */
  private void setPlusDigits(int val) {
    this.plusDigits[0] = (val % 1000000 / 100000);
    this.plusDigits[1] = (val % 1000000 % 100000 / 10000);
    this.plusDigits[2] = (val % 1000000 % 100000 % 10000 / 1000);
    this.plusDigits[3] = (val % 1000000 % 100000 % 10000 % 1000 / 100);
    this.plusDigits[4] = (val % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    this.plusDigits[5] = (val % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Same six-digit split, for the upkeep popup.
   */
  private void setMinusDigits(int val) {
    this.minusDigits[0] = (val % 1000000 / 100000);
    this.minusDigits[1] = (val % 1000000 % 100000 / 10000);
    this.minusDigits[2] = (val % 1000000 % 100000 % 10000 / 1000);
    this.minusDigits[3] = (val % 1000000 % 100000 % 10000 % 1000 / 100);
    this.minusDigits[4] = (val % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    this.minusDigits[5] = (val % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Same six-digit split, for the score shown on the bar.
   */
  private void setScoreDigits(int val) {
    this.scoreDigits[0] = (val % 1000000 / 100000);
    this.scoreDigits[1] = (val % 1000000 % 100000 / 10000);
    this.scoreDigits[2] = (val % 1000000 % 100000 % 10000 / 1000);
    this.scoreDigits[3] = (val % 1000000 % 100000 % 10000 % 1000 / 100);
    this.scoreDigits[4] = (val % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    this.scoreDigits[5] = (val % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Same six-digit split, for the score-change popup. drawCostEffect adds the sign from lastDelta.
   */
  private void setTotalDigits(int val) {
    this.totalDigits[0] = (val % 1000000 / 100000);
    this.totalDigits[1] = (val % 1000000 % 100000 / 10000);
    this.totalDigits[2] = (val % 1000000 % 100000 % 10000 / 1000);
    this.totalDigits[3] = (val % 1000000 % 100000 % 10000 % 1000 / 100);
    this.totalDigits[4] = (val % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    this.totalDigits[5] = (val % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Draws money right-aligned on the left half of the bar. Leading zeros are skipped, but each
   * digit keeps its fixed slot at x + 12 + i * 5.
   */
  private void drawMoney(Graphics g)
  {
    int xStart = 12;
    int yStart = 6;
    int delta = 5;
    // The first nonzero digit picks where drawing starts. Example: 4567 draws slots 2 to 5, and 0
    // draws a single 0 in slot 5.
    if (this.moneyDigits[0] > 0) {
      for (int i = 0; i < 6; i++) {
        this.countDigitSprite.setFrame(this.moneyDigits[i]);
        this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.countDigitSprite.paint(g);
      }
    }
    else if (this.moneyDigits[1] > 0) {
      for (int i = 1; i < 6; i++) {
        this.countDigitSprite.setFrame(this.moneyDigits[i]);
        this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.countDigitSprite.paint(g);
      }
    }
    else if (this.moneyDigits[2] > 0) {
      for (int i = 2; i < 6; i++) {
        this.countDigitSprite.setFrame(this.moneyDigits[i]);
        this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.countDigitSprite.paint(g);
      }
    }
    else if (this.moneyDigits[3] > 0) {
      for (int i = 3; i < 6; i++) {
        this.countDigitSprite.setFrame(this.moneyDigits[i]);
        this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.countDigitSprite.paint(g);
      }
    }
    else if (this.moneyDigits[4] > 0) {
      for (int i = 4; i < 6; i++) {
        this.countDigitSprite.setFrame(this.moneyDigits[i]);
        this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.countDigitSprite.paint(g);
      }
    }
    else if (this.moneyDigits[5] >= 0) {
      this.countDigitSprite.setFrame(this.moneyDigits[5]);
      this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + 5 * delta, this.barLayer.getY() + yStart);
      this.countDigitSprite.paint(g);
    }

    // Frame 10 is the thousands mark. It sits at x + 24, between the thousands digit (slot 2 at x
    // + 22) and the hundreds digit (slot 3 at x + 27), 2 px lower.
    if (money >= 1000) {
      this.countDigitSprite.setFrame(10);
      this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + 12, this.barLayer.getY() + yStart + 2);
      this.countDigitSprite.paint(g);
    }
  }

  /**
   * Draws the money-gain popup 18 px above the bar's left edge, left-aligned: digits shift by the
   * first shown index, so the first digit always starts at barX - 12.
   */
  private void drawPlusEffect(Graphics g) {
    int xStart = this.barLayer.getX() - 12;
    int yStart = -18;
    int delta = 8;
    // The plus sign is frame 10, placed at barX - 20 and 2 px higher than the digits.
    this.plusSprite.setFrame(10);
    this.plusSprite.setPosition(this.barLayer.getX() - 20, this.barLayer.getY() + yStart - 2);
    this.plusSprite.paint(g);
    if (this.plusDigits[0] > 0) {
      for (int i = 0; i < 6; i++) {
        this.plusSprite.setFrame(this.plusDigits[i]);
        this.plusSprite.setPosition(xStart + i * delta, this.barLayer.getY() + yStart);
        this.plusSprite.paint(g);
      }
    }
    else if (this.plusDigits[1] > 0) {
      for (int i = 1; i < 6; i++) {
        this.plusSprite.setFrame(this.plusDigits[i]);
        this.plusSprite.setPosition(xStart + (i - 1) * delta, this.barLayer.getY() + yStart);
        this.plusSprite.paint(g);
      }
    }
    else if (this.plusDigits[2] > 0) {
      for (int i = 2; i < 6; i++) {
        this.plusSprite.setFrame(this.plusDigits[i]);
        this.plusSprite.setPosition(xStart + (i - 2) * delta, this.barLayer.getY() + yStart);
        this.plusSprite.paint(g);
      }
    }
    else if (this.plusDigits[3] > 0) {
      for (int i = 3; i < 6; i++) {
        this.plusSprite.setFrame(this.plusDigits[i]);
        this.plusSprite.setPosition(xStart + (i - 3) * delta, this.barLayer.getY() + yStart);
        this.plusSprite.paint(g);
      }
    }
    else if (this.plusDigits[4] > 0) {
      for (int i = 4; i < 6; i++) {
        this.plusSprite.setFrame(this.plusDigits[i]);
        this.plusSprite.setPosition(xStart + (i - 4) * delta, this.barLayer.getY() + yStart);
        this.plusSprite.paint(g);
      }
    }
    else if (this.plusDigits[5] >= 0) {
      this.plusSprite.setFrame(this.plusDigits[5]);
      this.plusSprite.setPosition(xStart, this.barLayer.getY() + yStart);
      this.plusSprite.paint(g);
    }
  }

  /**
   * Draws the upkeep popup level with the bar, to its left. The minus sign sits at barX - 40 and
   * the digits are left-aligned from barX - 32.
   */
  private void drawMinusEffect(Graphics g) {
    int xStart = this.barLayer.getX() - 32;
    int yStart = 0;
    int delta = 8;
    this.minusSprite.setFrame(10);
    this.minusSprite.setPosition(this.barLayer.getX() - 40, this.barLayer.getY() + yStart - 2);
    this.minusSprite.paint(g);
    if (this.minusDigits[0] > 0) {
      for (int i = 0; i < 6; i++) {
        this.minusSprite.setFrame(this.minusDigits[i]);
        this.minusSprite.setPosition(xStart + i * delta, this.barLayer.getY() + yStart);
        this.minusSprite.paint(g);
      }
    }
    else if (this.minusDigits[1] > 0) {
      for (int i = 1; i < 6; i++) {
        this.minusSprite.setFrame(this.minusDigits[i]);
        this.minusSprite.setPosition(xStart + (i - 1) * delta, this.barLayer.getY() + yStart);
        this.minusSprite.paint(g);
      }
    }
    else if (this.minusDigits[2] > 0) {
      for (int i = 2; i < 6; i++) {
        this.minusSprite.setFrame(this.minusDigits[i]);
        this.minusSprite.setPosition(xStart + (i - 2) * delta, this.barLayer.getY() + yStart);
        this.minusSprite.paint(g);
      }
    }
    else if (this.minusDigits[3] > 0) {
      for (int i = 3; i < 6; i++) {
        this.minusSprite.setFrame(this.minusDigits[i]);
        this.minusSprite.setPosition(xStart + (i - 3) * delta, this.barLayer.getY() + yStart);
        this.minusSprite.paint(g);
      }
    }
    else if (this.minusDigits[4] > 0) {
      for (int i = 4; i < 6; i++) {
        this.minusSprite.setFrame(this.minusDigits[i]);
        this.minusSprite.setPosition(xStart + (i - 4) * delta, this.barLayer.getY() + yStart);
        this.minusSprite.paint(g);
      }
    }
    else if (this.minusDigits[5] >= 0) {
      this.minusSprite.setFrame(this.minusDigits[5]);
      this.minusSprite.setPosition(xStart, this.barLayer.getY() + yStart);
      this.minusSprite.paint(g);
    }
  }

  private void drawScore(Graphics g)
  {
    // This shows score through scoreDigits, starting just right of the bar's middle;
    // drawMoney shows money.
    int xStart = this.barLayer.getWidth() / 2 + 10;
    // Digits use the same right-aligned slots and leading-zero trimming as drawMoney, but through
    // moneyDigitSprite.
    int yStart = 6;
    int delta = 5;
    if (this.scoreDigits[0] > 0) {
      for (int i = 0; i < 6; i++) {
        this.moneyDigitSprite.setFrame(this.scoreDigits[i]);
        this.moneyDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.moneyDigitSprite.paint(g);
      }
    }
    else if (this.scoreDigits[1] > 0) {
      for (int i = 1; i < 6; i++) {
        this.moneyDigitSprite.setFrame(this.scoreDigits[i]);
        this.moneyDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.moneyDigitSprite.paint(g);
      }
    }
    else if (this.scoreDigits[2] > 0) {
      for (int i = 2; i < 6; i++) {
        this.moneyDigitSprite.setFrame(this.scoreDigits[i]);
        this.moneyDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.moneyDigitSprite.paint(g);
      }
    }
    else if (this.scoreDigits[3] > 0) {
      for (int i = 3; i < 6; i++) {
        this.moneyDigitSprite.setFrame(this.scoreDigits[i]);
        this.moneyDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.moneyDigitSprite.paint(g);
      }
    }
    else if (this.scoreDigits[4] > 0) {
      for (int i = 4; i < 6; i++) {
        this.moneyDigitSprite.setFrame(this.scoreDigits[i]);
        this.moneyDigitSprite.setPosition(this.barLayer.getX() + xStart + i * delta, this.barLayer.getY() + yStart);
        this.moneyDigitSprite.paint(g);
      }
    }
    else if (this.scoreDigits[5] >= 0) {
      this.moneyDigitSprite.setFrame(this.scoreDigits[5]);
      this.moneyDigitSprite.setPosition(this.barLayer.getX() + xStart + 5 * delta, this.barLayer.getY() + yStart);
      this.moneyDigitSprite.paint(g);
    }

    // The thousands mark for score still comes from countDigitSprite, not from the grid used for
    // the score digits.
    if (score >= 1000) {
      this.countDigitSprite.setFrame(10);
      this.countDigitSprite.setPosition(this.barLayer.getX() + xStart + 12, this.barLayer.getY() + yStart + 2);
      this.countDigitSprite.paint(g);
    }
  }

  /**
   * Draws the score-change popup on the bar's right side. A positive lastDelta draws a plus above
   * the bar and a negative one draws a minus level with it. The digits are the unsigned value in
   * totalDigits.
   */
  private void drawCostEffect(Graphics g) {
    if (lastDelta > 0) {
      // The plus branch is left-aligned from barX + width - 12, 18 px above the bar.
      int xStart = this.barLayer.getX() + this.barLayer.getWidth() - 12;
      int yStart = -18;
      int delta = 8;
      this.plusSprite.setFrame(10);
      this.plusSprite.setPosition(this.barLayer.getX() + this.barLayer.getWidth() - 20, this.barLayer.getY() + yStart - 2);
      this.plusSprite.paint(g);
      if (this.totalDigits[0] > 0) {
        for (int i = 0; i < 6; i++) {
          this.plusSprite.setFrame(this.totalDigits[i]);
          this.plusSprite.setPosition(xStart + i * delta, this.barLayer.getY() + yStart);
          this.plusSprite.paint(g);
        }
      }
      else if (this.totalDigits[1] > 0) {
        for (int i = 1; i < 6; i++) {
          this.plusSprite.setFrame(this.totalDigits[i]);
          this.plusSprite.setPosition(xStart + (i - 1) * delta, this.barLayer.getY() + yStart);
          this.plusSprite.paint(g);
        }
      }
      else if (this.totalDigits[2] > 0) {
        for (int i = 2; i < 6; i++) {
          this.plusSprite.setFrame(this.totalDigits[i]);
          this.plusSprite.setPosition(xStart + (i - 2) * delta, this.barLayer.getY() + yStart);
          this.plusSprite.paint(g);
        }
      }
      else if (this.totalDigits[3] > 0) {
        for (int i = 3; i < 6; i++) {
          this.plusSprite.setFrame(this.totalDigits[i]);
          this.plusSprite.setPosition(xStart + (i - 3) * delta, this.barLayer.getY() + yStart);
          this.plusSprite.paint(g);
        }
      }
      else if (this.totalDigits[4] > 0) {
        for (int i = 4; i < 6; i++) {
          this.plusSprite.setFrame(this.totalDigits[i]);
          this.plusSprite.setPosition(xStart + (i - 4) * delta, this.barLayer.getY() + yStart);
          this.plusSprite.paint(g);
        }
      }
      else if (this.totalDigits[5] >= 0) {
        this.plusSprite.setFrame(this.totalDigits[5]);
        this.plusSprite.setPosition(xStart, this.barLayer.getY() + yStart);
        this.plusSprite.paint(g);
      }
    } else if (lastDelta < 0) {
      // The minus branch is left-aligned from 8 px past the bar's right edge, with the sign at the
      // bar's edge.
      int xStart = this.barLayer.getX() + this.barLayer.getWidth() + 8;
      int yStart = 0;
      int delta = 8;
      this.minusSprite.setFrame(10);
      this.minusSprite.setPosition(
        this.barLayer.getX() + this.barLayer.getWidth(), 
        this.barLayer.getY() + yStart - 2);
      this.minusSprite.paint(g);

      if (this.totalDigits[0] > 0) {
        for (int i = 0; i < 6; i++) {
          this.minusSprite.setFrame(this.totalDigits[i]);
          this.minusSprite.setPosition(xStart + i * delta, this.barLayer.getY() + yStart);
          this.minusSprite.paint(g);
        }
      }
      else if (this.totalDigits[1] > 0) {
        for (int i = 1; i < 6; i++) {
          this.minusSprite.setFrame(this.totalDigits[i]);
          this.minusSprite.setPosition(xStart + (i - 1) * delta, this.barLayer.getY() + yStart);
          this.minusSprite.paint(g);
        }
      }
      else if (this.totalDigits[2] > 0) {
        for (int i = 2; i < 6; i++) {
          this.minusSprite.setFrame(this.totalDigits[i]);
          this.minusSprite.setPosition(xStart + (i - 2) * delta, this.barLayer.getY() + yStart);
          this.minusSprite.paint(g);
        }
      }
      else if (this.totalDigits[3] > 0) {
        for (int i = 3; i < 6; i++) {
          this.minusSprite.setFrame(this.totalDigits[i]);
          this.minusSprite.setPosition(xStart + (i - 3) * delta, this.barLayer.getY() + yStart);
          this.minusSprite.paint(g);
        }
      }
      else if (this.totalDigits[4] > 0) {
        for (int i = 4; i < 6; i++) {
          this.minusSprite.setFrame(this.totalDigits[i]);
          this.minusSprite.setPosition(xStart + (i - 4) * delta, this.barLayer.getY() + yStart);
          this.minusSprite.paint(g);
        }
      }
      else if (this.totalDigits[5] >= 0) {
        this.minusSprite.setFrame(this.totalDigits[5]);
        this.minusSprite.setPosition(xStart, this.barLayer.getY() + yStart);
        this.minusSprite.paint(g);
      }
    }
  }

  /**
   * Writes the whole session as 19 records, then waits about a second. Numbers are stored as
   * decimal text, and loadRecords reads them back with parseInt.
   */
  private void saveRecords()
  {
    if (this.recordsEnabled) {
      // The flag is set to 1 before it is written, so record 19 always reads 1 and a later
      // MODE_PLAY start can resume from this save.
      this.savedFlag = 1;
      try
      {
        // The old store is deleted first, so the new records start again at id 1. loadRecords
        // depends on that numbering. The exception from a missing store is ignored.
        RecordStore.deleteRecordStore("RMS");
      } catch (Exception localException1) {
      }
      RecordStore recordStore = null;
      System.gc();
      try {
        // Recreated empty by passing true. A failure only prints a message.
        recordStore = RecordStore.openRecordStore("RMS", true);
      }
      catch (Exception localException2)
      {
        System.err.println("Failed creating writeRMS record store!");
      }

      // Record 4 holds workerCount and record 5 holds workerCapacity.
      byte[] savedLevel = Integer.toString(levelIndex).getBytes();
      byte[] savedScore = Integer.toString(score).getBytes();
      byte[] savedMoney = Integer.toString(money).getBytes();
      byte[] savedBest = Integer.toString(workerCount).getBytes();
      byte[] savedTarget = Integer.toString(workerCapacity).getBytes();
      // The tile grid and all tables go through the serializer. readShortGrid and readIntGrid need
      // the same dimensions back when loading.
      byte[] savedTiles = this.serializer.writeShortGrid(LevelData.tiles);
      byte[] savedNeedsRepair = this.serializer.writeBooleans(LevelData.needsRepair);
      byte[] savedInventoryIds = this.serializer.writeIntGrid(LevelData.inventoryIds);
      byte[] savedInventoryCosts = this.serializer.writeIntGrid(LevelData.inventoryCosts);
      byte[] savedCostIds = this.serializer.writeIntGrid(LevelData.costIds);
      byte[] savedCostValues = this.serializer.writeIntGrid(LevelData.costValues);
      byte[] savedExtraValues = this.serializer.writeIntGrid(LevelData.extraValues);
      byte[] savedExtraIds = this.serializer.writeIntGrid(LevelData.extraIds);
      byte[] savedSlotStates = this.serializer.writeIntGrid(LevelData.slotStates);
      byte[] savedSlotValues = this.serializer.writeIntGrid(LevelData.slotValues);
      byte[] savedTotalBought = Integer.toString(totalBought).getBytes();
      byte[] savedSlotItems = this.serializer.writeIntGrid(LevelData.slotItems);
      byte[] savedSlotCosts = this.serializer.writeIntGrid(LevelData.slotCosts);
      byte[] savedFlag2 = Integer.toString(this.savedFlag).getBytes();
      System.gc();
      try
      {
        // Record ids are handed out 1, 2, 3 and so on in this addRecord order, and loadRecords
        // fetches each field by that id, so both lists must change together. Note the order:
        // extraValues is record 12 before extraIds at 13, then slotStates, slotValues, totalBought
        // at 16, slotItems, slotCosts, and the flag last at 19.
        recordStore.addRecord(savedLevel, 0, savedLevel.length);
        recordStore.addRecord(savedScore, 0, savedScore.length);
        recordStore.addRecord(savedMoney, 0, savedMoney.length);
        recordStore.addRecord(savedBest, 0, savedBest.length);
        recordStore.addRecord(savedTarget, 0, savedTarget.length);
        recordStore.addRecord(savedTiles, 0, savedTiles.length);
        recordStore.addRecord(savedNeedsRepair, 0, savedNeedsRepair.length);
        recordStore.addRecord(savedInventoryIds, 0, savedInventoryIds.length);
        recordStore.addRecord(savedInventoryCosts, 0, savedInventoryCosts.length);
        recordStore.addRecord(savedCostIds, 0, savedCostIds.length);
        recordStore.addRecord(savedCostValues, 0, savedCostValues.length);
        recordStore.addRecord(savedExtraValues, 0, savedExtraValues.length);
        recordStore.addRecord(savedExtraIds, 0, savedExtraIds.length);
        recordStore.addRecord(savedSlotStates, 0, savedSlotStates.length);
        recordStore.addRecord(savedSlotValues, 0, savedSlotValues.length);
        recordStore.addRecord(savedTotalBought, 0, savedTotalBought.length);
        recordStore.addRecord(savedSlotItems, 0, savedSlotItems.length);
        recordStore.addRecord(savedSlotCosts, 0, savedSlotCosts.length);
        recordStore.addRecord(savedFlag2, 0, savedFlag2.length);
        // Closing commits the store. On any exception the store is closed in a nested try so a
        // second failure is ignored.
        recordStore.closeRecordStore();
      } catch (Exception localException3) {
        System.err.println("Failed closing record store!");
        try {
          recordStore.closeRecordStore();
        } catch (Exception localException4) {
        }
      }
      System.gc();
      try {
        // This one-second pause blocks the frame loop, since saving runs inside drawGame.
        Thread.sleep(1000L);
      } catch (InterruptedException localInterruptedException1) {
      }
    } }

  /**
   * Restores the session saved by saveRecords. It reads records 1 to 19 by fixed id, in the same
   * order and meaning as they were written.
   */
  private void loadRecords() {
    RecordStore recordStore = null;
    System.gc();
    try {
      // Opens without creating, so a missing store leaves the values set by resetGameState.
      recordStore = RecordStore.openRecordStore("RMS", false);
    } catch (Exception localException1) {
    }
    // A failed read stops at the first failing record. Fields read before it keep the loaded
    // values, and the rest keep their reset values.
    if (recordStore != null)
      try {
        byte[] savedLevel = recordStore.getRecord(1);
        levelIndex = Integer.parseInt(new String(savedLevel));

        byte[] savedScore = recordStore.getRecord(2);
        score = Integer.parseInt(new String(savedScore));

        byte[] savedMoney = recordStore.getRecord(3);
        money = Integer.parseInt(new String(savedMoney));

        byte[] savedBest = recordStore.getRecord(4);
        workerCount = Integer.parseInt(new String(savedBest));

        byte[] savedTarget = recordStore.getRecord(5);
        workerCapacity = Integer.parseInt(new String(savedTarget));

        byte[] savedTiles = recordStore.getRecord(6);
        // Each table is replaced by a new array of its current dimensions, so a later
        // resetGameState copies into these new arrays.
        LevelData.tiles = this.serializer.readShortGrid(savedTiles, LevelData.tiles.length, LevelData.tiles[0].length);

        byte[] savedNeedsRepair = recordStore.getRecord(7);
        LevelData.needsRepair = this.serializer.readBooleans(savedNeedsRepair, LevelData.needsRepair.length);

        byte[] savedInventoryIds = recordStore.getRecord(8);
        LevelData.inventoryIds = this.serializer.readIntGrid(savedInventoryIds, LevelData.inventoryIds.length, LevelData.inventoryIds[0].length);

        byte[] savedInventoryCosts = recordStore.getRecord(9);
        LevelData.inventoryCosts = this.serializer.readIntGrid(savedInventoryCosts, LevelData.inventoryCosts.length, LevelData.inventoryCosts[0].length);

        byte[] savedCostIds = recordStore.getRecord(10);
        LevelData.costIds = this.serializer.readIntGrid(savedCostIds, LevelData.costIds.length, LevelData.costIds[0].length);

        byte[] savedCostValues = recordStore.getRecord(11);
        LevelData.costValues = this.serializer.readIntGrid(savedCostValues, LevelData.costValues.length, LevelData.costValues[0].length);

        byte[] savedExtraValues = recordStore.getRecord(12);
        LevelData.extraValues = this.serializer.readIntGrid(savedExtraValues, LevelData.extraValues.length, LevelData.extraValues[0].length);

        byte[] savedExtraIds = recordStore.getRecord(13);
        LevelData.extraIds = this.serializer.readIntGrid(savedExtraIds, LevelData.extraIds.length, LevelData.extraIds[0].length);

        byte[] savedSlotStates = recordStore.getRecord(14);
        LevelData.slotStates = this.serializer.readIntGrid(savedSlotStates, LevelData.slotStates.length, LevelData.slotStates[0].length);

        byte[] savedSlotValues = recordStore.getRecord(15);
        LevelData.slotValues = this.serializer.readIntGrid(savedSlotValues, LevelData.slotValues.length, LevelData.slotValues[0].length);

        byte[] savedTotalBought = recordStore.getRecord(16);
        totalBought = Integer.parseInt(new String(savedTotalBought));

        byte[] savedSlotItems = recordStore.getRecord(17);
        LevelData.slotItems = this.serializer.readIntGrid(savedSlotItems, LevelData.slotItems.length, LevelData.slotItems[0].length);

        byte[] savedSlotCosts = recordStore.getRecord(18);
        LevelData.slotCosts = this.serializer.readIntGrid(savedSlotCosts, LevelData.slotCosts.length, LevelData.slotCosts[0].length);

        byte[] savedFlag = recordStore.getRecord(19);
        // A value of 1 here makes the constructor skip the splash and call startGame.
        this.savedFlag = Integer.parseInt(new String(savedFlag));

        recordStore.closeRecordStore();
        System.gc();
      } catch (Exception localException2) {
        System.err.println("Failed reading record!");
        try {
          recordStore.closeRecordStore();
        } catch (Exception localException3) {
        }
      }
  }
}
