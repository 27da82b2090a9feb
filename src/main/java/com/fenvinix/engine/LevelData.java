package com.fenvinix.engine;

/**
 * The one level map and its tables. tiles, needsRepair, repairing and inventoryIds to slotValues
 * hold the live state: GameScreen.resetGameState copies LevelTemplate into them and loadRecords
 * replaces them, so they are sized as LevelTemplate is. The rest is read only.
 */
public class LevelData {

	/** Tile codes, [row][column]; 48 by 32 tiles of 10 px. */
	public static short[][] tiles = new short[32][48];

	/**
	 * Lots as {x, y, w, h} in tiles: small lots are 2 wide, medium 3 and large 12. The tile just
	 * below each lot (row y + h, column x) takes the damage marker.
	 */
	public static final short[][] zones = {
		{3, 9, 12, 4}, {34, 9, 12, 4},
		{3, 15, 3, 3}, {8, 15, 3, 3}, {13, 15, 3, 3}, {26, 15, 3, 3},
		{31, 15, 3, 3}, {36, 15, 3, 3}, {18, 4, 3, 3}, {26, 4, 3, 3},
		{3, 21, 2, 2}, {7, 21, 2, 2}, {11, 21, 2, 2}, {15, 21, 2, 2},
		{26, 21, 2, 2}, {30, 21, 2, 2}, {34, 21, 2, 2}, {38, 21, 2, 2}
	};

	/** A lot is damaged and its marker placed. */
	public static boolean[] needsRepair = new boolean[18];

	/** A repair is under way on the lot. */
	public static boolean[] repairing = new boolean[18];

	/** Background cells, row by row; each value + 1 is a tile of map1001.png. */
	public static final byte[] mapCells = new byte[48 * 32];

	/**
	 * Rows of {percent of levelCost where the band starts, unused, walker cap, upkeep factor}.
	 */
	public static final int[][] thresholds = {
		{10, 0, 15, 1}, {40, 0, 25, 1}, {70, 0, 35, 2}
	};

	/** Money that moves each level on. */
	public static final int[] levelCost = {1000, 2500, 5000, 8000, 12000};

	/** Price of one hired worker per level. */
	public static final int[] unitCosts = {100, 120, 150, 180, 200};

	/** Prices of the small shops, by shop number. */
	public static final int[] itemCosts = {200, 300, 400, 500, 600, 800};

	/** Small shops offered on tab 1 per level. */
	public static final int[] slotCounts = {3, 4, 5, 6, 6};

	/** Per level: building ids on tab 0 and their prices. */
	public static int[][] inventoryIds = new int[5][12];
	public static int[][] inventoryCosts = new int[5][12];
	/** Per level: large building ids and their prices. */
	public static int[][] costIds = new int[5][4];
	public static int[][] costValues = new int[5][4];
	/** Per level: medium building ids and their prices. */
	public static int[][] extraIds = new int[5][10];
	public static int[][] extraValues = new int[5][10];
	/**
	 * Per level research slots: state (-1 to research, 0 done, -2 no slot), item id, research
	 * price and the price of the building it unlocks.
	 */
	public static int[][] slotStates = new int[5][8];
	public static int[][] slotItems = new int[5][8];
	public static int[][] slotCosts = new int[5][8];
	public static int[][] slotValues = new int[5][8];
}
