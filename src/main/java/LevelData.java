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
	 * entry is under way; the screens that put entries 8, 14, 15 and 31 under way stand in the same
	 * world, and entry 32 is put under way by the world 2 boss.
	 */
	static final int[][] doors = { { 0, 20, 8, 2, 320 << 16 | 160, 1 }, { 0, 24, 14, 0, 0, 2 }, { 19, 5, 32, 2, 80 << 16 | 32, 1 },
			{ 19, 5, 15, 0, 0, 2 }, { 0, 12, 31, 0, 0, 1 } };

	/**
	 * Event spots: event number, world, area, x, y. Reaching one shows its event once.
	 */
	static final int[][] events = {
			{ 20, 1, 1, 72, 64 }, { 21, 1, 1, 120, 64 }, { 22, 1, 1, 168, 64 }, { 23, 1, 1, 216, 64 }, { 24, 1, 1, 264, 64 },
			{ 25, 1, 1, 312, 64 }, { 26, 1, 1, 360, 64 }, { 27, 1, 1, 408, 64 }, { 28, 1, 1, 456, 64 }, { 29, 1, 1, 72, 112 },
			{ 30, 1, 1, 120, 112 }, { 31, 1, 1, 168, 112 }, { 32, 1, 1, 216, 112 }, { 34, 1, 1, 264, 112 }, { 35, 1, 1, 312, 112 },
			{ 38, 1, 1, 360, 112 }, { 39, 1, 1, 408, 112 }, { 40, 1, 1, 456, 112 }, { 41, 1, 1, 72, 160 }, { 36, 2, 1, 72, 64 },
			{ 37, 2, 1, 120, 64 }, { 42, 2, 1, 72, 112 }, { 43, 3, 1, 312, 160 }, { 44, 2, 1, 72, 160 }, { 45, 2, 1, 120, 160 },
			{ 33, 3, 1, 72, 64 }, { 46, 3, 1, 120, 64 }, { 47, 3, 1, 168, 64 }, { 48, 3, 1, 216, 64 }, { 49, 3, 1, 264, 64 },
			{ 50, 3, 1, 312, 64 }, { 51, 3, 1, 72, 112 }, { 52, 3, 1, 120, 112 }, { 53, 3, 1, 168, 112 }, { 54, 3, 1, 216, 112 },
			{ 55, 3, 1, 264, 112 }, { 56, 3, 1, 312, 112 }, { 57, 3, 1, 72, 160 }, { 58, 3, 1, 120, 160 }, { 59, 3, 1, 168, 160 },
			{ 60, 3, 1, 216, 160 }, { 61, 3, 1, 264, 160 }, { 62, 5, 1, 72, 480 }, { 63, 5, 1, 120, 480 }, { 64, 5, 1, 168, 480 },
			{ 65, 5, 1, 216, 480 }, { 66, 4, 1, 264, 64 }, { 67, 5, 1, 264, 480 }, { 68, 4, 1, 360, 64 }, { 69, 4, 1, 408, 64 },
			{ 70, 5, 1, 72, 64 }, { 71, 5, 1, 120, 64 }, { 72, 5, 1, 168, 64 }, { 73, 5, 1, 216, 64 }, { 74, 5, 1, 264, 64 } };

	private final boolean[] seen = new boolean[events.length];

	/**
	 * Quest markers: world, area, quest id, x, y. Row 0 is skipped by MapView.drawMarkers.
	 */
	static final int[][] markers = { { 0, 0, 0, 0, 0 }, { 1, 1, 8, 320, 0 }, { 1, 2, 14, 384, 0 }, { 2, 1, 32, 80, 304 },
			{ 2, 2, 15, 80, 304 }, { 3, 1, 31, 192, 0 } };

	/**
	 * Cells (row, column) that areas block while their quest is open.
	 */
	static final int[][] positions = new int[45][2];

	/**
	 * The monsters of each area: world, area, kind, x, y.
	 */
	static final int[][] monsters = { { 1, 1, 3, 240, 200 }, { 1, 1, 0, 400, 240 }, { 2, 1, 4, 80, 200 }, { 3, 1, 1, 200, 400 },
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

	final void open(int id, byte state) {
		states[id] = state;
	}

	/**
	 * Marks the entry done; GameCanvas then shows what it opens.
	 */
	final void open(int id) {
		open(id, (byte) 3);
		lastOpened = id;
	}

	/**
	 * A door of the area opens only while its entry is under way: its key is held.
	 */
	final boolean canOpen(int id, int area) {
		return states[id] == 2 && area == GameCanvas.stage;
	}

	/**
	 * The event spot the hero stands on, if its event has not been shown yet.
	 */
	final int[] eventAt(int x, int y) {
		for (int i = 0; i < events.length; i++) {
			int[] spot = events[i];
			if (!seen[i] && spot[1] == GameCanvas.gamePhase && spot[2] == GameCanvas.stage && Math.abs(spot[3] - x) < 8
					&& Math.abs(spot[4] - y) < 8) {
				seen[i] = true;
				return spot;
			}
		}
		return null;
	}
}
