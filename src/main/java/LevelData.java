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
	 * One door a row: tile row, tile column, entry id, the area it leads to, the hero's x and y
	 * there (x << 16 | y), and the area it stands in. The door opens while its entry is under way.
	 */
	static final int[][] doors = {};

	/**
	 * Event spots: event number, world, area, x, y. Reaching one shows its event once.
	 */
	static final int[][] events = {};

	/**
	 * Quest markers: world, area, quest id, x, y. Row 0 is skipped by MapView.drawMarkers.
	 */
	static final int[][] markers = { { 0, 0, 0, 0, 0 } };

	/**
	 * Cells (row, column) that areas block while their quest is open.
	 */
	static final int[][] positions = new int[45][2];

	/**
	 * The monsters of each area: world, area, kind, x, y.
	 */
	static final int[][] monsters = {};

	final byte[] states = new byte[40];

	static final LevelData getInstance() {
		if (instance == null)
			instance = new LevelData();
		return instance;
	}

	final void reset() {
		for (int i = 0; i < states.length; i++)
			states[i] = 0;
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
		return null;
	}
}
