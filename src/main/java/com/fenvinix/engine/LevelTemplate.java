package com.fenvinix.engine;

/**
 * The starting state that GameScreen.resetGameState copies into LevelData at every new game: an
 * empty map with every lot unbuilt, and the per-level tables. Live entries of a row are packed at
 * the front, -1 after them, with room for the research results that finishBuild appends.
 */
public class LevelTemplate {

	public static final short[][] tiles = new short[32][48];

	static {
		// Each lot is filled with its empty code: 50 small, 60 medium, 70 large.
		for (int i = 0; i < LevelData.zones.length; i++) {
			short code = 70;
			if (LevelData.zones[i][2] == 2) {
				code = 50;
			} else if (LevelData.zones[i][2] == 3) {
				code = 60;
			}
			for (int row = 0; row < LevelData.zones[i][3]; row++) {
				for (int col = 0; col < LevelData.zones[i][2]; col++) {
					tiles[LevelData.zones[i][1] + row][LevelData.zones[i][0] + col] = code;
				}
			}
		}
	}

	// Buildings on tab 0 (ids are frames of the menu sheets) and their prices: the same
	// at every level, advanceLevel carries what research adds.
	public static final int[][] inventoryIds = {
		{0, 1, 2, 10, -1, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, 10, -1, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, 10, -1, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, 10, -1, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, 10, -1, -1, -1, -1, -1, -1, -1, -1}
	};
	public static final int[][] inventoryCosts = {
		{800, 1000, 1200, 3000, -1, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, 3000, -1, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, 3000, -1, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, 3000, -1, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, 3000, -1, -1, -1, -1, -1, -1, -1, -1}
	};

	// Large buildings (ids 10, 16, 22, 23, 28, 29) and their prices.
	public static final int[][] costIds = {
		{10, -1, -1, -1}, {10, -1, -1, -1}, {10, -1, -1, -1}, {10, -1, -1, -1}, {10, -1, -1, -1}
	};
	public static final int[][] costValues = {
		{3000, -1, -1, -1}, {3000, -1, -1, -1}, {3000, -1, -1, -1}, {3000, -1, -1, -1},
		{3000, -1, -1, -1}
	};

	// Medium buildings and their prices.
	public static final int[][] extraIds = {
		{0, 1, 2, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, -1, -1, -1, -1, -1, -1, -1},
		{0, 1, 2, -1, -1, -1, -1, -1, -1, -1}
	};
	public static final int[][] extraValues = {
		{800, 1000, 1200, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, -1, -1, -1, -1, -1, -1, -1},
		{800, 1000, 1200, -1, -1, -1, -1, -1, -1, -1}
	};

	// Research from level 1 on: 1, 1, 2 and 4 new items at levels 1 to 4. Tab 3 keeps its
	// selection across a level change, so each level brings at least as many items as all the
	// earlier ones together, and the index kept from the level before always stays inside its
	// packed list. Each level brings its items at columns no earlier level uses, where the level
	// before is -2, so that compactSlots, which copies the slots still to research from the level
	// before into the same columns, keeps them; every state is -1 as far as the packed items can
	// reach.
	public static final int[][] slotStates = {
		{-2, -2, -2, -2, -2, -2, -2, -2},
		{-1, -2, -2, -2, -2, -2, -2, -2},
		{-1, -1, -2, -2, -2, -2, -2, -2},
		{-1, -1, -1, -1, -2, -2, -2, -2},
		{-1, -1, -1, -1, -1, -1, -1, -1}
	};
	public static final int[][] slotItems = {
		{-1, -1, -1, -1, -1, -1, -1, -1},
		{6, -1, -1, -1, -1, -1, -1, -1},
		{-1, 16, -1, -1, -1, -1, -1, -1},
		{-1, -1, 7, 8, -1, -1, -1, -1},
		{-1, -1, -1, -1, 9, 22, 11, 12}
	};
	public static final int[][] slotCosts = {
		{-1, -1, -1, -1, -1, -1, -1, -1},
		{1500, -1, -1, -1, -1, -1, -1, -1},
		{-1, 2500, -1, -1, -1, -1, -1, -1},
		{-1, -1, 2000, 2000, -1, -1, -1, -1},
		{-1, -1, -1, -1, 2500, 4000, 3000, 3000}
	};
	public static final int[][] slotValues = {
		{-1, -1, -1, -1, -1, -1, -1, -1},
		{1500, -1, -1, -1, -1, -1, -1, -1},
		{-1, 4000, -1, -1, -1, -1, -1, -1},
		{-1, -1, 1800, 2000, -1, -1, -1, -1},
		{-1, -1, -1, -1, 2200, 5000, 2500, 2800}
	};
}
