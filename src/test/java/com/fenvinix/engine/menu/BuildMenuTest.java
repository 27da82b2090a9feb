/*
 * Unit tests for BuildMenu's research purchase, completion and slot compaction, run directly on
 * the static LevelData tables. Before each test, every table is reset in place from LevelTemplate.
 * Helpers then select a tab-3 slot and move to level 2 before calling tryBuild, finishBuild or
 * compactSlots, and the tests check the resulting score, timers, flags and table rows.
 */
package com.fenvinix.engine.menu;

import com.fenvinix.engine.GameScreen;
import com.fenvinix.engine.LevelData;
import com.fenvinix.engine.LevelTemplate;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The purchase and research rules on the level tables, as a new game sets them up. */
public class BuildMenuTest {
    /**
     * Copies row by row into the existing arrays, so LevelData keeps its own array objects; each
     * destination row must be at least as long as its source row.
     */
    static void copy(int[][] from, int[][] to) {
        for (int i = 0; i < from.length; i++) {
            System.arraycopy(from[i], 0, to[i], 0, from[i].length);
        }
    }

    /**
     * Level 1 with 10000 to spend and screenState 3, with the selection, timer, bar and pending
     * flags cleared, so that each test starts as a fresh game.
     */
    @Before
    public void newGame() {
        copy(LevelTemplate.inventoryIds, LevelData.inventoryIds);
        copy(LevelTemplate.inventoryCosts, LevelData.inventoryCosts);
        copy(LevelTemplate.costIds, LevelData.costIds);
        copy(LevelTemplate.costValues, LevelData.costValues);
        copy(LevelTemplate.extraIds, LevelData.extraIds);
        copy(LevelTemplate.extraValues, LevelData.extraValues);
        copy(LevelTemplate.slotStates, LevelData.slotStates);
        copy(LevelTemplate.slotItems, LevelData.slotItems);
        copy(LevelTemplate.slotCosts, LevelData.slotCosts);
        copy(LevelTemplate.slotValues, LevelData.slotValues);
        GameScreen.levelIndex = 1;
        GameScreen.score = 10000;
        GameScreen.screenState = 3;
        // One selected index per menu tab; tab 3 is the research list.
        BuildMenu.selectedIndices = new short[4];
        BuildMenu.buildTimer = 0;
        BuildMenu.barLength = 0;
        BuildMenu.refreshPending = false;
        MenuScreen.pending = false;
    }

    /** As updatePrice does for tab 3. */
    static void select(int slot) {
        BuildMenu.selectedIndices[3] = (short) slot;
        // The price comes from slotCosts of the current level, so select must be called after the
        // level is set.
        BuildMenu.price = LevelData.slotCosts[GameScreen.levelIndex][slot];
    }

    /** Level 2 with nothing researched at level 1: items 6 and 16. */
    static void toLevelTwo() {
        GameScreen.levelIndex = 2;
        // Compacting level 2 packs its live slots to the front; with level 1 unresearched, 16 and
        // 6 come first, as the later asserts at index 1 and 0 rely on.
        BuildMenu.compactSlots();
    }

    @Test
    public void researchIsPaidOnlyWithEnoughScoreAndOneAtATime() {
        toLevelTwo();
        select(1);
        // One below the 2500 price of slot 1: tryBuild only sets MenuScreen.pending, charging
        // nothing and starting no timer.
        GameScreen.score = 2499;
        BuildMenu.tryBuild((short) 3);
        assertTrue(MenuScreen.pending);
        assertEquals(2499, GameScreen.score);
        assertEquals(0, BuildMenu.buildTimer);

        MenuScreen.pending = false;
        GameScreen.score = 10000;
        BuildMenu.tryBuild((short) 3);
        assertFalse(BuildMenu.purchased);
        // 10000 - 2500 = 7500, and lastDelta records the 2500 paid.
        assertEquals(7500, GameScreen.score);
        assertEquals(2500, GameScreen.lastDelta);
        // Item 16 is a large building: the longer timer.
        assertEquals(10, BuildMenu.buildTimer);

        // The running timer blocks a second purchase.
        select(0);
        // buildTimer is still 10 here, so this purchase is refused and the score stays 7500.
        BuildMenu.tryBuild((short) 3);
        assertEquals(7500, GameScreen.score);

        // A slot already researched only closes the menu.
        LevelData.slotStates[2][0] = 0;
        // State 0 marks the slot as researched, so tryBuild sets purchased and screenState 1
        // without charging.
        BuildMenu.tryBuild((short) 3);
        assertTrue(BuildMenu.purchased);
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void finishedResearchJoinsTheListsOfItsSize() {
        toLevelTwo();
        select(1);
        // finishBuild does nothing until the bar reaches 52: at 51 the slot is still -1.
        BuildMenu.barLength = 51;
        BuildMenu.finishBuild((short) 3);
        assertEquals(-1, LevelData.slotStates[2][1]);

        BuildMenu.barLength = 52;
        BuildMenu.finishBuild((short) 3);
        assertEquals(0, LevelData.slotStates[2][1]);
        assertEquals(16, LevelData.inventoryIds[2][4]);
        assertEquals(4000, LevelData.inventoryCosts[2][4]);
        assertEquals(16, LevelData.costIds[2][1]);
        assertEquals(4000, LevelData.costValues[2][1]);
        assertEquals(-1, LevelData.extraIds[2][3]);
        assertEquals(0, BuildMenu.barLength);
        assertFalse(BuildMenu.refreshPending);

        // With the menu closed (screenState 1), finishing research sets refreshPending, which
        // stayed false above while the menu was open at state 3.
        GameScreen.screenState = 1;
        select(0);
        BuildMenu.barLength = 52;
        BuildMenu.finishBuild((short) 3);
        // Item 6 lands at inventory index 5 because item 16 already took index 4.
        assertEquals(6, LevelData.inventoryIds[2][5]);
        assertEquals(6, LevelData.extraIds[2][3]);
        assertEquals(1500, LevelData.extraValues[2][3]);
        assertTrue(BuildMenu.refreshPending);
    }

    @Test
    public void compactSlotsKeepsTheRowsConsistentThroughEveryLevel() {
        // Level 1: item 6 researched, item 16 not.
        LevelData.slotStates[1][0] = 0;
        // For each level, every live item must sit at the index equal to the count of live items
        // before it, and must still be unresearched; dead slots must hold -1 cost and value.
        for (int level = 2; level <= 4; level++) {
            GameScreen.levelIndex = level;
            BuildMenu.compactSlots();
            int items = 0;
            for (int k = 0; k < 8; k++) {
                if (LevelData.slotItems[level][k] >= 0) {
                    // Live items are packed and each is still to research.
                    assertEquals(k, items++);
                    assertEquals(-1, LevelData.slotStates[level][k]);
                } else {
                    assertEquals(-1, LevelData.slotCosts[level][k]);
                    assertEquals(-1, LevelData.slotValues[level][k]);
                }
            }
        }
        // Level 4 after level 1 researched only item 6: seven live items, with the last slot
        // empty.
        assertArrayEquals(new int[] {16, 7, 8, 9, 22, 11, 12, -1}, LevelData.slotItems[4]);
        assertArrayEquals(new int[] {2500, 2000, 2000, 2500, 4000, 3000, 3000, -1}, LevelData.slotCosts[4]);
        assertArrayEquals(new int[] {4000, 1800, 2000, 2200, 5000, 2500, 2800, -1}, LevelData.slotValues[4]);

        // The selection kept from the longest list of the level before, all of it researched,
        // still points at an item of the next level.
        for (int level = 2; level <= 4; level++) {
            // Each pass resets the tables and replays the compactions of the earlier levels, then
            // marks every live item of the previous level as researched, leaving the selection on
            // the last of them.
            newGame();
            for (int l = 2; l < level; l++) {
                GameScreen.levelIndex = l;
                BuildMenu.compactSlots();
            }
            for (int k = 0; k < 8; k++) {
                if (LevelData.slotItems[level - 1][k] >= 0) {
                    LevelData.slotStates[level - 1][k] = 0;
                    BuildMenu.selectedIndices[3] = (short) k;
                }
            }
            GameScreen.levelIndex = level;
            BuildMenu.compactSlots();
            // The kept index must still hit a live item on the new level; the item ids seen here
            // are all 6 or more.
            assertTrue(LevelData.slotItems[level][BuildMenu.selectedIndices[3]] >= 6);
        }

        // Level 1 is never compacted.
        GameScreen.levelIndex = 1;
        // compactSlots leaves level 1 equal to the template row.
        BuildMenu.compactSlots();
        assertArrayEquals(LevelTemplate.slotItems[1], LevelData.slotItems[1]);
    }
}
