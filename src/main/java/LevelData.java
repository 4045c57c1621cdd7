/**
 * The quest and event table: one state per entry id (0 not begun, 2 under way, 3 done), with the
 * doors, event spots, quest markers, blocked positions and monsters of the areas.
 */
public final class LevelData {

	private static LevelData instance = null;

	/**
	 * The entry opened last by open(id); GameCanvas reads it in state -99.
	 */
	static int lastOpened;

	/**
	 * One door a row: tile row, tile column, entry id, the area it leads to (0: out of the world),
	 * the hero's x and y there (x << 16 | y), and the area it stands in. The door opens while its
	 * entry is under way: world 1 leads from area 1 to area 2 with entry 8 and out of area 4 (where
	 * event 35 brings the hero) with entry 14; world 2 leaves through the passage that its boss
	 * frees (entry 32), world 3 with entry 31 and world 5 with entry 15. World 4 ends with its boss.
	 */
	static final int[][] doors = { { 0, 20, 8, 2, 320 << 16 | 160, 1 }, { 0, 24, 14, 0, 0, 4 }, { 19, 5, 32, 0, 0, 1 },
			{ 0, 12, 31, 0, 0, 1 }, { 61, 30, 15, 0, 0, 1 } };

	/**
	 * Event spots: event number, world, area, x, y. Reaching one shows its event once. A world's
	 * spots lie in rows from where the hero comes in, each key before its door; the weapon and the
	 * items come first in world 1, before its monsters. The ending (74) plays six times before the
	 * credits: at its five spots and at world 5's chapter end.
	 */
	static final int[][] events = {
			{ 58, 1, 1, 72, 64 }, { 49, 1, 1, 112, 64 }, { 50, 1, 1, 152, 64 }, { 52, 1, 1, 192, 64 }, { 54, 1, 1, 232, 64 },
			{ 55, 1, 1, 272, 64 }, { 56, 1, 1, 312, 64 }, { 57, 1, 1, 352, 64 }, { 59, 1, 1, 392, 64 }, { 60, 1, 1, 432, 64 },
			{ 20, 1, 1, 72, 112 }, { 21, 1, 1, 120, 112 }, { 22, 1, 1, 168, 112 }, { 23, 1, 1, 216, 112 }, { 24, 1, 1, 264, 112 },
			{ 25, 1, 1, 312, 112 }, { 27, 1, 1, 360, 112 }, { 28, 1, 1, 408, 112 }, { 29, 1, 1, 456, 112 }, { 30, 1, 1, 72, 160 },
			{ 38, 1, 1, 120, 160 }, { 39, 1, 1, 168, 160 }, { 40, 1, 1, 216, 160 }, { 31, 1, 2, 320, 208 }, { 32, 1, 2, 240, 208 },
			{ 34, 1, 2, 160, 208 }, { 35, 1, 2, 80, 208 }, { 41, 1, 4, 130, 160 }, { 44, 2, 1, 72, 64 }, { 45, 2, 1, 120, 64 },
			{ 36, 2, 1, 72, 112 }, { 43, 3, 1, 72, 64 }, { 46, 3, 1, 120, 64 }, { 47, 3, 1, 168, 64 }, { 48, 3, 1, 216, 64 },
			{ 51, 3, 1, 264, 64 }, { 53, 3, 1, 72, 112 }, { 61, 3, 1, 120, 112 }, { 33, 3, 1, 168, 112 }, { 26, 4, 1, 72, 64 },
			{ 68, 4, 1, 120, 64 }, { 69, 4, 1, 168, 64 }, { 66, 4, 1, 216, 64 }, { 70, 5, 1, 72, 64 }, { 71, 5, 1, 120, 64 },
			{ 72, 5, 1, 168, 64 }, { 73, 5, 1, 216, 64 }, { 37, 5, 1, 72, 112 }, { 42, 5, 1, 120, 112 }, { 62, 5, 1, 72, 480 },
			{ 63, 5, 1, 120, 480 }, { 64, 5, 1, 168, 480 }, { 65, 5, 1, 216, 480 }, { 67, 5, 1, 264, 480 }, { 74, 5, 1, 72, 640 },
			{ 74, 5, 1, 120, 640 }, { 74, 5, 1, 168, 640 }, { 74, 5, 1, 216, 640 }, { 74, 5, 1, 264, 640 } };

	private final boolean[] seen = new boolean[events.length];

	/**
	 * Quest markers: world, area, quest id, x, y. Row 0 is skipped by MapView.drawMarkers.
	 */
	static final int[][] markers = { { 0, 0, 0, 0, 0 }, { 1, 1, 8, 320, 0 }, { 1, 4, 14, 384, 0 }, { 2, 1, 32, 80, 304 },
			{ 3, 1, 31, 192, 0 }, { 5, 1, 15, 480, 976 } };

	/**
	 * Cells (row, column) that areas block while their quest is open.
	 */
	static final int[][] blockedCells = new int[45][2];

	/**
	 * The monsters of each area: world, area, kind, x, y. Event 36 brings a second world 2 boss;
	 * this one is there again after a retry.
	 */
	static final int[][] monsters = { { 1, 1, 3, 240, 280 }, { 1, 1, 0, 400, 280 }, { 2, 1, 4, 80, 200 }, { 3, 1, 1, 200, 400 },
			{ 3, 1, 3, 300, 300 }, { 4, 1, 4, 300, 150 }, { 5, 1, 5, 400, 400 } };

	final byte[] states = new byte[40];

	static final LevelData getInstance() {
		if (instance == null)
			instance = new LevelData();
		return instance;
	}

	final void reset() {
		for (int i = 0; i < states.length; i++)
			states[i] = 0;
		for (int i = 0; i < seen.length; i++)
			seen[i] = false;
	}

	final int stateOf(int id) {
		return states[id];
	}

	final boolean isActive(int id) {
		return states[id] == 2;
	}

	final void setState(int id, byte state) {
		states[id] = state;
	}

	/**
	 * Marks the entry done; GameCanvas then shows what it opens.
	 */
	final void open(int id) {
		setState(id, (byte) 3);
		lastOpened = id;
	}

	/**
	 * A door of the area opens only while its entry is under way: its key is held.
	 */
	final boolean canOpen(int id, int area) {
		return states[id] == 2 && area == GameCanvas.area;
	}

	/**
	 * The event spot the hero stands on, if its event has not been shown yet.
	 */
	final int[] eventAt(int x, int y) {
		for (int i = 0; i < events.length; i++) {
			int[] spot = events[i];
			if (!seen[i] && spot[1] == GameCanvas.world && spot[2] == GameCanvas.area && Math.abs(spot[3] - x) < 8
					&& Math.abs(spot[4] - y) < 8) {
				seen[i] = true;
				return spot;
			}
		}
		return null;
	}
}
