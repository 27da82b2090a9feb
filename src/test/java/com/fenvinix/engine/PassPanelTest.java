package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;

public class PassPanelTest {
    @Test
    public void panelOpenAsLevelThreeEndsShowsTheAllPassImageUntilKeyThree() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        e.set(GAME, "levelIndex", Integer.valueOf(3));
        Object frame = e.get("com.fenvinix.engine.menu.MenuScreen", "menuFrame");
        int x = ((Integer) call(frame, "getX")).intValue() + 100;
        int y = ((Integer) call(frame, "getY")).intValue();
        // F2 opens the strip and F1 closes it; F2 before the close has ended shows the panel:
        // pass.png from y + 40 to y + 80 on the dark menu frame.
        e.await("the pass panel", () -> {
            e.press(e.num(GAME, "screenState") == 2 ? SOFT_LEFT : SOFT_RIGHT);
            return e.pixel(x, y + 60) == BLUE && e.pixel(x, y + 100) == DARK;
        });

        ((int[]) e.get(DATA, "levelCost"))[3] = 1;
        e.await("level 4", 30000, () -> e.num(GAME, "levelIndex") == 4);
        // allpass.png reaches down to y + 110.
        e.await("the all-pass image", () -> e.pixel(x, y + 100) == BLUE);
        e.frames(3);
        e.await("key 3 hides the panel", () -> {
            e.press(51);
            return e.pixel(x, y + 100) != BLUE;
        });
    }
}
