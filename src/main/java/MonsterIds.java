/*
 * Runs the enemies of five kinds (0, 1, 3, 4 and 5) as per-instance state machines. spawnAt loads
 * a kind's parameters and position, update runs the kind's decision routine and then its state
 * handler, and paint draws the frame for the current state and facing. The animation position
 * frameIndex is shared by both halves: the draw routines advance it, the update routines test it
 * to end attacks, injuries, deaths and summons, and setAction usually rewinds it to 0. Tile
 * occupancy is kept in MapView.terrainMap, where 2 marks a claimed cell, and the instances in
 * GameCanvas.monsters are read to find free tiles and blockers. Kinds 4 and 5 create and recycle
 * two minions of this same class, and hits pass through senseTarget, attackIfHit and takeDamage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MonsterIds extends Sprite {

	/**
	 * Set from outside this class. Every kind's setAction(4) reaches releaseTargeting, which calls
	 * resetTarget on it and drops the link, so the weapon is freed as soon as the monster starts
	 * dying.
	 */
	public SpawnButton targetedBy = null;
	/**
	 * Cleared when kind 0, 1, 3 or 4 enters state 4. Kind 1 also starts with it cleared until
	 * updateTentacle finishes its first strike. Inside this class it is read only by
	 * updateTentacle's idle wrap.
	 */
	public boolean visible = true;

	/**
	 * 1 widens SpawnButton's range test by one column on each side.
	 */
	public int sizeType;

	/**
	 * Filled by GameCanvas.checkOccupiedCells and GameCanvas.checkBlockingTiles for the current
	 * facing. Rows 0-1 serve facing 0, 2-3 facing 1, 4-5 facing 2 and 6-7 facing 3, with two flags
	 * per row.
	 */
	private boolean[][] passable = new boolean[8][2];

	/**
	 * Kind 4 frame numbers, one row per state and facing as read by drawRf: rows 0-2 idle, 3-5
	 * walking, 6-8 attack, 9-11 injured and 12-13 summon. In the first three groups the rows serve
	 * facing 1, facings 2 and 3 (3 mirrored) and facing 0, in that order. The injured rows serve
	 * facings 2 and 3, facing 0 and facing 1. A frame number times the cell height gives the
	 * source y, so frame 7 in a 30-pixel cell starts at y 210.
	 */
	private final static byte[][] rfFrameTable = { { 0 }, { 6 },
			{ 12 }, { 0, 1, 2, 3, 4, 5 }, { 6, 7, 8, 9, 10, 11 },
			{ 12, 13, 14, 15, 16, 17 },
			{ 1, 3, 3, 0, 0 }, { 6, 7, 1, 1, 6 }, { 12, 14, 14, 2, 2 },
			{ 4, 4, 6 }, { 5, 5, 12 }, { 3, 3, 0 },
			{ 0, 1, 2, 3, 4, 5 }, { 6, 7, 8, 9, 10, 11 }, };

	private final static byte[][] idleFrameTable = { { 0 }, { 5 },
			{ 10 }, { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 },
			{ 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 }, { 10, 10, 11, 11, 12, 12, 13,
					13, 14, 14 }, { 1, 1, 15, 15, 15 },
			{ 6, 6, 16, 16, 16 }, { 11, 11, 17, 17, 17 }, { 8 },
			{ 12 }, { 2 } };

	/**
	 * Depth of the strip that senseTarget probes on the facing side for kind 4. It is loaded from
	 * kindParams column 5.
	 */
	public byte hitWidth;

	public byte kind;
	/**
	 * Per-instance timer. spawnAt seeds it with a random start so instances created together do
	 * not reach the same modulo ticks. The decision routines increment it and wrap it to 0 at
	 * cycleLength, except kind 0, which wraps it after 20 in updateIdleCheck. Timed actions test
	 * remainders, such as tickCounter % 15 == 0 for a new walk.
	 */
	private int tickCounter = 0;

	/**
	 * Loaded from kindParams column 6, or set to 100 for kind 5. With kind 3's value of 70,
	 * tickCounter runs from 0 to 69, so the % 40 test fires at 0 and 40 and the % 15 test at 0,
	 * 15, 30, 45 and 60.
	 */
	private int cycleLength;

	/**
	 * Frame number last looked up from a frame table. drawFrames writes it, and the attack drawing
	 * in drawRf compares it to choose a sheet.
	 */
	private byte currentFrame;

	/**
	 * Position in the current animation row. The draw routines increment it after drawing, the
	 * update routines compare it with row lengths or fixed values such as 2, 5 and 14 to end a
	 * state, and setAction rewinds it to 0 for most transitions. A state that indexes a row
	 * without wrapping depends on the update routine switching state before the index passes the
	 * row end.
	 */
	private byte frameIndex;

	/**
	 * Row index equals kind. The first four values are also passed to GameCanvas.setRect with the
	 * position.
	 */
	private final static byte[][] kindParams = {
			// {boxX,boxY,boxWidth,boxHeight,stepSize,hitWidth,cycleLength,hitPoints,offsetX,offsetY}
			{ 8, 8, 0, 0, 0, 16, 40, 4, 0, 0 },
			{ 1, 22, 13, 7, 4, 0, 30, 8, 8, 27 },
			{ 1, 22, 13, 7, 2, 4, 100, 6, 8, 27 },
			{ 1, 22, 13, 2, 4, 0, 70, 3, 6, 22 },
			{ 1, 22, 13, 7, 2, 9, 100, 8, 6, 27 },
			{ 1, 22, 13, 7, 4, 4, 30, 10, 8, 27 }, };

	/**
	 * Kind 1 sprite data. The first kind-1 spawnAt loads all of it together, and every instance
	 * shares it afterwards. drawTentacleAttack reads the same arrays, so such a spawn must have
	 * happened before it is called.
	 */
	private static short[] glassPalette;

	private static short[][] glassFrames;

	private static short[][] glassMap;

	/**
	 * glassSheet, tentacleSheet and tentacleInjuredSheet are not assigned in this class.
	 * drawTentacle and drawTentacleAttack draw from them, so they must be set before any kind-1
	 * paint.
	 */
	public static Image glassSheet = null;

	public static Image tentacleSheet = null;

	public static Image tentacleInjuredSheet = null;

	private static short[] attackPalette;

	private static short[][] attackFrames;

	private static short[][] attackMap;

	private static short[] standPalette;

	private static short[][] standFrames;

	private static short[][] standMap;

	/**
	 * Kind 1 rectangles, held as corner arrays from GameUtil.rectCorners. senseTarget tests
	 * swingZone (40 by 20) and reachZone (70 by 10) from their first corner. attackIfHit tests
	 * hitZone, which updateHitbox resizes on each attack frame.
	 */
	private int[][] swingZone;

	private int[][] reachZone;

	private int[][] hitZone;

	/**
	 * Kind 1 phase. spawnAt sets it to 1; in that phase senseTarget also tests swingZone and
	 * drawTentacle adds the glass sprite. The first finished strike, fleeing and resetState each
	 * move it to 2.
	 */
	private byte subState;

	/**
	 * Latch for the 20-wide strip beyond reachZone in senseTarget. It is set when only that strip
	 * finds the target and cleared by the next hit in a main zone, so the strip can trigger once
	 * per approach.
	 */
	private boolean wasInRange = false;

	/**
	 * Kind 4 death sprite data. drawRf reads it in state 4, using row 0 for facings 0 and 1 and
	 * row 1 for facings 2 and 3, and updateRf uses it to end that state. Nothing in this class
	 * loads it.
	 */
	public static short[] rfDeadPalette;

	public static short[][] rfDeadFrames;

	public static short[][] rfDeadMap;

	/**
	 * stIndex and the other byte indexes select sheets in GameUtil.monsterImages. stPalette,
	 * stFrames and stMap feed drawSt and updateSt. stMap row 0 serves state 1, row 1 idle and
	 * injured, rows 2 to 6 the attacks and row 7 death.
	 */
	public static byte stIndex = 11;

	public static short[] stPalette;

	public static short[][] stFrames;

	public static short[][] stMap;

	/**
	 * Which of the eight tiles around this kind-0 monster holds the hero. The tiles are numbered 1
	 * to 8 row by row from the top-left, skipping the centre, and 0 means none. senseTarget sets
	 * it, and updateSt and drawSt use it to choose the attack row.
	 */
	private byte facingDir = 0;
	
	/**
	 * Kind 3 frame numbers for drawFly. Rows 0-2 are idle, 3-5 flying and 6-8 attack, each group
	 * serving facing 1, facings 2 and 3, and facing 0, in that order. The single-entry injured
	 * rows 9, 10 and 11 serve facings 2 and 3, facing 0 and facing 1. Cells are 13 by 24, so frame
	 * 5 is read from y 120.
	 */
	private static final byte[][] flyFrameTable = { { 4 }, { 7 },
		{ 10 }, { 4, 4, 5, 5, 6, 6, 4, 4 },
		{ 7, 7, 8, 8, 9, 9, 7, 7 },
		{ 10, 10, 11, 11, 12, 12, 10, 10 }, { 4, 5, 6, 4 },
		{ 7, 8, 9, 7 }, { 10, 11, 12, 10 }, { 9 },
		{ 12 }, { 6 } };
	
	/**
	 * updateAi lets kind 3 attack only on ticks where tickCounter % attackRate is 0. With a value
	 * of 2, that is every other tick.
	 */
	private int attackRate = 2;

	/**
	 * Target tile. For kind 3, senseTarget stores the hero's tile and handleChase stops on
	 * reaching it. For kind 5, it holds the free tile above the hero that patrol jumps to.
	 * clearTarget resets it to 0, 0.
	 */
	private int targetRow = 0;

	private int targetCol = 0;

	/**
	 * Kind 3 recovery counter. updateAi adds one per tick up to 50, and attackIfHit drops it to 0
	 * after a hit. senseTarget and updateAi act only at 50, so a kind-3 monster waits 50 ticks
	 * between attacks.
	 */
	private int stamina = 50;

	/**
	 * Set to 1 while a kind-3 monster plays its entry effect. updateAi does nothing until
	 * handleChase clears it.
	 */
	private byte appearing = 0;

	/**
	 * Pixel position whose tile this kind-0 monster marked with 2 in terrainMap. updateSt releases
	 * that tile on death and resets both values to 0. Kind 5 also records its spawn position here.
	 */
	private int claimedX = 0;

	private int claimedY = 0;

	/**
	 * Kind 5 home tile, marked 2 in terrainMap while held. spawnAt derives it from the spawn
	 * pixel, patrol moves it to a wanderPoints entry, and setAction(0) snaps the position back to
	 * it.
	 */
	private int gridRow = 0;

	private int gridCol = 0;

	public static byte rfAttackIndex = 7;

	public static byte rfMoveIndex = 6;

	/**
	 * The two helpers created by the first summon of kind 4 or 5. Later summons re-place these
	 * same instances instead of creating new ones. takeDamage puts them into state 4 when a kind-4
	 * owner dies.
	 */
	private MonsterIds[] minions = null;

	public static byte rfDeadIndex = 9;

	public static byte rfSummonIndex = 10;

	public static byte rfInjuredIndex = 8;

	/**
	 * Kind 5 rows read by drawBoss from 19 by 31 cells: 0-2 idle, 3 walking for every facing, 6
	 * attack, 9 injured, 12 death and 13 summon. Row 6 has 14 entries, so patrol's end test at
	 * frameIndex 13 falls on its last entry. Row 13 has 22 entries, and patrol acts at entry 14.
	 */
	private final static byte[][] bossFrameTable = { { 0 }, { 0 },
		{ 0 }, { 0, 1, 2, 3, 4, 0 }, { 0 }, { 0 },
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 0 },
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 0, },
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 0, },
		{ 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
		{ 0, -1, }, { 0,  20, 0, 20, 0, 11, 12, 12, 12, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 12, 11, 0 } };

	public static byte bossAttackIndex = 13;

	public static byte bossShIndex = 14;

	public static byte bossSeIndex = 15;

	public static boolean paused = false;

	/**
	 * Candidate {row, column} tiles for kind-5 teleports in patrol. With the lift of 10 pixels
	 * used there, the first entry puts posY at 390 and posX at 352.
	 */
	private static final int[][] wanderPoints =
	{ { 25, 22 }
	, { 26, 32 }
	, { 20, 15 }
	};

	/**
	 * Counts placeMinion calls since the last successful placement. It selects the search stage
	 * and is reset to 0 whenever a minion is spawned.
	 */
	private int placeAttempts = 0;

	/**
	 * Result of the last senseTarget call. The decision routines read it to start attacks, and it
	 * is cleared by kind-0 setAction, by patrol after an attack and by updateIdleCheck.
	 */
	private boolean hasTarget;

	/**
	 * Raised when this monster's attack should land: for kind 0 when its attack row finishes, kind
	 * 1 from attackIfHit's overlap, kind 3 at the end of a dash, kind 4 on attack frame 2, and
	 * kind 5 when the hero is on or below the target tile at frame 8. attackIfHit reports it and
	 * clears it for kinds 0, 3 and 5. For kind 4, updateRf rewrites it on every attack tick.
	 */
	public boolean attackReady;

	private boolean fleeing;

	/**
	 * Animation counter for the static drawTentacleAttack, shared by all callers and independent
	 * of any instance. It wraps to 0 at the end of attackMap row 0. sharedWrapped is then set true
	 * and is never cleared in this class.
	 */
	static int sharedFrame = 0;

	static boolean sharedWrapped = false;

	/**
	 * Frame for drawFlyAppear. It climbs to 4 and stays there, since nothing here resets it.
	 */
	private static int flyAppearFrame = 0;

	public static byte greyFlyIndex = 99;

	/**
	 * Chooses the source row in drawIcon: 0 reads y 120 and any other value reads y 144, which are
	 * frames 5 and 6 in 24-pixel cells.
	 */
	static byte shadowMode = 0;

	public static byte flyIndex = 12;

	/**
	 * All state is set by spawnAt, which must run before update or paint. Until then, position,
	 * kind and timers keep their field defaults.
	 */
	public MonsterIds(byte kind) {
	}

	/**
	 * kind selects the kind, and each case loads that kind's parameters. The row of kindParams
	 * read equals kind, except kind 5, which uses literal values.
	 */
	public final void spawnAt(byte type, int x, int y, byte dir, byte area) {

		// Every spawn rewinds the animation and clears the entry flag, so a recycled minion does
		// not resume an old sequence.
		kind = type;
		posX = x;
		posY = y;
		currentFrame = 0;
		frameIndex = 0;
		appearing = 0;
		switch (kind) {
		case 0: {
			boxX = kindParams[0][0];
			boxY = kindParams[0][1];
			boxWidth = 0;
			boxHeight = 0;
			stepSize = kindParams[0][4];
			hitWidth = kindParams[0][5];
			cycleLength = kindParams[0][6];
			hitPoints = kindParams[0][7];
			offsetX = kindParams[0][8];
			offsetY = kindParams[0][9];
			facing = dir;
			// claimedX and claimedY at 0,0 mean no tile is marked yet. Otherwise the previously
			// claimed tile is released first, so each instance holds at most one cell.
			if ((claimedX != 0) || (claimedY != 0)) {
				MapView.terrainMap[claimedY / 16][claimedX / 16] = 0;
			}
			posX = x;
			claimedX = x;
			posY = y;
			claimedY = y;
			// Pixel to tile is / 16. For example, x = 40 and y = 70 mark terrainMap[4][2].
			MapView.terrainMap[claimedY / 16][claimedX / 16] = 2;
			visible = true;
			// Kind 0 starts in state 1. updateSt plays that state once through stMap row 0 and
			// then switches to idle.
			setAction((byte) 1);

			break;
		}
		case 1: {
			// A null palette means the kind-1 data has not been read yet. The nine arrays are then
			// loaded together and stay loaded for all later instances.
			if (glassPalette == null) {
				glassPalette = GameUtil.readPartFile("/glass.pdat");
				glassFrames = GameUtil.readFrameFile("/glass.fdat");
				glassMap = GameUtil.readModuleFile("/glass.mdat");
				attackPalette = GameUtil.readPartFile("/btAttack.pdat");
				attackFrames = GameUtil.readFrameFile("/btAttack.fdat");
				attackMap = GameUtil.readModuleFile("/btAttack.mdat");
				standPalette = GameUtil.readPartFile("/btStand.pdat");
				standFrames = GameUtil.readFrameFile("/btStand.fdat");
				standMap = GameUtil.readModuleFile("/btStand.mdat");
			}

			// Set directly instead of through setAction. No handler has a case for -1, so the
			// tentacle is neither drawn nor animated until updateFollow's default branch sees a
			// target and starts state 2.
			state = -1;
			subState = 1;

			hitPoints = 8;
			facing = dir;
			visible = false;

			// Only facings 2 and 3 set the zones. senseTarget and attackIfHit read swingZone,
			// reachZone and hitZone, so this kind must be spawned with dir 2 or 3.
			switch (dir) {
			case 2: {
				// Facing 2 builds the zones left of posX. For posX 200 and posY 100, hitZone is
				// built at x 196 and 4 wide, reachZone at x 130 and y 105 and 70 wide, and
				// swingZone at x 130 and y 80 and 40 wide. Facing 3 builds them to the right, with
				// swingZone starting at posX + 40.
				hitZone = GameUtil.rectCorners(posX - 4,
						posY - 5, 4, 30);
				reachZone = GameUtil.rectCorners(posX - 70,
						posY + 5, 70, 10);
				swingZone = GameUtil.rectCorners(posX - 70,
						posY - 20, 40, 20);
				break;
			}
			case 3: {
				hitZone = GameUtil.rectCorners(posX,
						posY - 5, 4, 30);
				reachZone = GameUtil.rectCorners(posX,
						posY + 5, 70, 10);
				swingZone = GameUtil.rectCorners(posX + 40,
						posY - 20, 40, 20);
				break;
			}
			}
			break;
		}
		case 3: {
			boxX = kindParams[3][0];
			boxY = kindParams[3][1];
			boxWidth = kindParams[3][2];
			boxHeight = kindParams[3][3];
			stepSize = kindParams[3][4];
			hitWidth = kindParams[3][5];
			cycleLength = kindParams[3][6];
			hitPoints = kindParams[3][7];
			offsetX = kindParams[3][8];
			offsetY = kindParams[3][9];
			facing = dir;
			visible = true;
			setAction((byte) 0);
			// With appearing set to 1, drawFly plays the entry frames and updateAi stays idle
			// until handleChase clears the flag.
			appearing = 1;
			break;
		}
		case 4: {
			boxX = kindParams[4][0];
			boxY = kindParams[4][1];
			boxWidth = kindParams[4][2];
			boxHeight = kindParams[4][3];
			stepSize = kindParams[4][4];
			hitWidth = kindParams[4][5];
			cycleLength = kindParams[4][6];
			hitPoints = kindParams[4][7];
			offsetX = kindParams[4][8];
			offsetY = kindParams[4][9];
			facing = dir;
			visible = true;

			// In phase 4 this kind starts walking with 32 hit points instead of the table value. In
			// phase 2 it starts idle.
			switch (GameCanvas.getWorld()) {
			case 2: {
				setAction((byte) 0);
				break;
			}
			case 4: {
				hitPoints = 32;
				setAction((byte) 1);
				break;
			}
			}

			break;
		}
		case 5: {
			posX = x;
			claimedX = x;
			posY = y;
			claimedY = y;

			boxX = 0;
			boxY = 22;
			boxWidth = 0;
			boxHeight = 0;
			stepSize = 0;
			hitWidth = 4;
			cycleLength = 100;
			hitPoints = 40;
			offsetX = 9;
			offsetY = 27;
			facing = dir;
			// The home row is one tile above the spawn pixel. For y 480 this gives row 29, and
			// setAction(0) below then lifts posY to 454, which is 26 pixels above y.
			gridRow = claimedY / 16 - 1;
			gridCol = claimedX / 16;
			visible = true;
			MapView.terrainMap[gridRow][gridCol] = 2;
			setAction((byte) 0);
		}
		}
		// Tile coordinates and the corners rectangle must match the new position before the first
		// update, because senseTarget, isFreeTile and isStepClear read them.
		updateTileCoords();
		tickCounter = GameUtil.randomInt(25);
		GameCanvas.setRect(corners,
				posX, posY, boxX, boxY, boxWidth, boxHeight);
		hasTarget = false;
		GameUtil.randomInt(2);
	}

	public final void update() {
		// The decision runs before the state handler, so a state chosen this tick is acted on in
		// the same tick. For kinds 3, 4 and 5, the handler then ends with fresh tile coordinates
		// and corners.
		updateBehavior();
		switch (kind) {
		case 0: {
			updateSt();
			break;
		}
		case 1: {
			updateTentacle();
			break;
		}
		case 3: {
			handleChase();
			break;
		}
		case 4: {
			updateRf();
			break;
		}
		case 5: {
			patrol();
		}
		}
	}

	public final void paint(Graphics g) {
		switch (kind) {
		case 0: {
			drawSt(g);
			break;
		}
		case 1: {
			// Facings 1 and 3 draw mirrored. spawnAt builds kind-1 zones only for facings 2 and 3,
			// so a working tentacle draws plain when facing 2 and mirrored when facing 3.
			switch (facing) {
			case 0:
			case 2: {
				drawTentacle(g, false);
				break;
			}
			case 1:
			case 3: {
				drawTentacle(g, true);
				break;
			}
			}
			break;
		}
		case 3: {
			drawFly(g);
			break;
		}
		case 4: {
			drawRf(g);
			break;
		}
		case 5: {
			drawBoss(g);
		}
		}
	}

	/**
	 * Most transitions restart the animation at frame 0. Entering 4 also releases the linked
	 * weapon through releaseTargeting.
	 */
	public final void setAction(byte state) {
		this.state = state;
		switch (kind) {
		case 0: {
			// Any kind-0 transition drops the current target, so a new attack needs a fresh
			// senseTarget hit.
			hasTarget = false;
			frameIndex = 0;
			switch (this.state) {
			case 0: {
				facingDir = 0;
				break;
			}
			case 4: {
				visible = false;
				releaseTargeting();
			}
			}
			break;
		}
		case 1: {
			switch (this.state) {
			case 0: {
				frameIndex = 0;
				break;
			}
			case 2: {
				frameIndex = 0;
				break;
			}
			case 3: {
				frameIndex = 0;
				break;
			}
			case 4: {
				visible = false;
				releaseTargeting();
				break;
			}
			case 40: {
				frameIndex = 0;
				break;
			}
			}
			break;
		}
		case 3: {
			switch (this.state) {
			case 0: {
				frameIndex = 0;
				// Idle, walking and injured forget the target tile. Only state 2, the dash, keeps
				// the tile that handleChase is heading for.
				clearTarget();
				break;
			}
			case 1: {
				frameIndex = 0;
				clearTarget();
				break;
			}
			case 2: {
				frameIndex = 0;
				break;
			}
			case 3: {
				frameIndex = 0;
				clearTarget();
				break;
			}
			case 4: {
				// death
				frameIndex = 0;
				visible = false;
				clearTarget();
				releaseTargeting();
				break;
			}
			case 5: {
				frameIndex = 0;
				break;
			}
			case 40: {
				frameIndex = 0;
				break;
			}
			}
			break;
		}
		case 4: {
			switch (this.state) {
			case 0: {
				frameIndex = 0;
				break;
			}
			case 2: {
				frameIndex = 0;
				break;
			}
			case 3: {
				frameIndex = 0;
				break;
			}
			case 4: {
				visible = false;
				releaseTargeting();
				break;
			}
			case 20: {
				frameIndex = 0;
				break;
			}
			case 40: {
				frameIndex = 0;
				break;
			}
			}
			break;
		}
		case 5: {
			frameIndex = 0;
			// Kind 5 rewinds the animation for every state, including 40.
			switch (state) {
			case 0: {
				// idle
				attackReady = false;
				// Returning to idle frees the target tile and snaps back to the home cell at
				// gridCol * 16, gridRow * 16 - 10.
				// For example, row 21 gives posY 326.
				MapView.terrainMap[targetRow][targetCol] = 0;
				posY = ((gridRow * 16) - 10);
				posX = (gridCol * 16);
				GameCanvas.setRect(corners
						, posX, posY, boxX, boxY, boxWidth, boxHeight);

				break;
			}
			case 4: {
				releaseTargeting();
			}
			}
			break;
		}
		}
	}

	/**
	 * Kind 4 state handler, run after updateSearch. Facing 0 moves up (posY falls), 1 down, 2 left
	 * and 3 right, by one stepSize per tick in state 1. Attacks, injuries, death and summons end
	 * on fixed frameIndex values that drawRf advances.
	 */
	private void updateRf() {
		switch (state) {
		case 1: {
			// moving
			switch (facing) {
			case 0: {
				// The rectangle is updated before isStepClear because the wall check reads
				// corners. If the check fails, both the position and the rectangle are put back.
				posY -= stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posY += stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			case 1: {
				posY += stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posY -= stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			case 2: {
				posX -= stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posX += stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			case 3: {
				posX += stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posX -= stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			}
			break;
		}
		case 2: {
			// The hit is reported on exactly one attack frame: attackReady is true only while
			// frameIndex is 2 and is cleared on the other attack ticks. attackIfHit reads it for
			// kind 4 without clearing it.
			if (frameIndex == 2) {
				attackReady = true;
			}
			else {
				attackReady = false;
			}
			if (frameIndex == 4) {
				setAction((byte) 0);
			}

			break;
		}
		case 3: {
			// Every hit that leaves hit points goes through the injured row into summon state 20,
			// and takeDamage ignores further hits during that state.
			if (frameIndex == 3) {
				setAction((byte) 20);
			}
			break;
		}
		case 4: {
			// Comparing against both rfDeadMap rows means the shorter row ends the sequence. The
			// switch to 40 afterwards keeps this block from running again on the next tick.
			if (
					(frameIndex > rfDeadMap[0].length - 1) || (frameIndex > rfDeadMap[1].length - 1)) {
				// Only worlds 2 and 4 run an ending here, and in other worlds the facing checks
				// below still move the state to 40. World 2 clears terrain rows 17 and 18 at
				// columns 4 to 6 and marks cell [4][4] taken.
				switch (GameCanvas.getWorld()) {
				case 2: {
					GameCanvas.cleared = true;
					for (int z = 17
							; z <= 18; z++) {
						for (int x = 4; x <= 6; x++) {
							MapView.terrainMap[z][x] = 0;
						}
					}
					MapView.terrainMap[4][4] = 2;
					LevelData.getInstance().setState(32, (byte) 2);
					GameCanvas.setScreenState((byte) -96, 10);
					GameCanvas.setScreenState((byte) -98);
					setAction((byte) 40);
					break;
				}
				case 4: {
					GameCanvas.world4BossBeaten = true;
					GameCanvas.setScreenState((byte) -95, 11);
					GameCanvas.setScreenState((byte) -98);
					setAction((byte) 40);
					break;
				}
				}
			}
			// Repeats the end test using only the row this facing draws from. This is what ends
			// the death state when neither world case ran.
			switch (facing) {
			case 0: {
				if (frameIndex > rfDeadMap[0].length - 1) {
					setAction((byte) 40);
				}
				break;
			}
			case 1: {
				if (frameIndex > rfDeadMap[0].length - 1) {
					setAction((byte) 40);
				}
				break;
			}
			case 2: {
				if (frameIndex > rfDeadMap[1].length - 1) {
					setAction((byte) 40);
				}
				break;
			}
			case 3: {
				if (frameIndex > rfDeadMap[1].length - 1) {
					setAction((byte) 40);
				}
				break;
			}
			}
			break;
		}
		case 20: {
			switch (GameCanvas.getWorld()) {
			case 2: {

				// On the first summon two minions are created. Later summons reuse them, re-placing
				// any that left GameCanvas.monsters or whose kind is 0. In this phase the kind is
				// always 0.
				if (frameIndex == 5) {
					if (minions == null) {
						minions = new MonsterIds[2];
						MonsterIds skull = null;
						for (int z = 0; z < minions.length; z++) {
							int type = 0;
							GameUtil.randomInt(2);
							skull = new MonsterIds(
									(byte) type);
							// Search mode 1 starts with the eight tiles around the hero, and mode
							// 2 starts with Hero.nearCells. A coin flip picks the starting stage
							// for each minion.
							switch (GameUtil.randomInt(2)) {
							case 0: {
								placeMinion(skull, type, (byte) 0, 1);
								break;
							}
							case 1: {
								placeMinion(skull, type, (byte) 0, 2);
								break;
							}
							}
							minions[z] = skull;
							GameCanvas.monsters.addElement(skull);
						}
					}
					else {
						for (int z = 0; z < minions.length; z++) {
							if (!GameCanvas.monsters
									.contains(minions[z])) {
								int type = 0;
								GameUtil.randomInt(2);
								switch (GameUtil.randomInt(2)) {
								case 0: {
									placeMinion(minions[z], type, (byte) 0, 1);
									break;
								}
								case 1: {
									placeMinion(minions[z], type, (byte) 0, 2);
									break;
								}
								}
								GameCanvas.monsters
										.addElement(minions[z]);
							}
							else if (minions[z].kind == 0) {
								switch (GameUtil.randomInt(2)) {
								case 0: {
									placeMinion(minions[z], 0, (byte) 0, 1);
									break;
								}
								case 1: {
									placeMinion(minions[z], 0, (byte) 0, 2);
									break;
								}
								}
							}
						}
					}
					setAction((byte) 0);
				}
				break;
			}
			case 4: {

				if (frameIndex == 5) {
					if (minions == null) {
						minions = new MonsterIds[2];
						MonsterIds skull = null;
						for (int z = 0; z < minions.length; z++) {
							int type = 0;
							// In world 4, a coin flip makes each new minion kind 0 or kind 3, so
							// the pair can mix kinds.
							switch (GameUtil.randomInt(2)) {
							case 0: {
								type = 0;
								break;
							}
							case 1: {
								type = 3;
								break;
							}
							}
							skull = new MonsterIds(
									(byte) type);
							switch (GameUtil.randomInt(2)) {
							case 0: {
								placeMinion(skull, type, (byte) 0, 1);
								break;
							}
							case 1: {
								placeMinion(skull, type, (byte) 0, 2);
								break;
							}
							}
							minions[z] = skull;
							GameCanvas.monsters.addElement(skull);
						}
					}
					else {
						for (int z = 0; z < minions.length; z++) {
							if (!GameCanvas.monsters
									.contains(minions[z])) {
								int type = 0;
								switch (GameUtil.randomInt(2)) {
								case 0: {
									type = 0;
									break;
								}
								case 1: {
									type = 3;
									break;
								}
								}
								switch (GameUtil.randomInt(2)) {
								case 0: {
									placeMinion(minions[z], type, (byte) 0, 1);
									break;
								}
								case 1: {
									placeMinion(minions[z], type, (byte) 0, 2);
									break;
								}
								}
								GameCanvas.monsters
										.addElement(minions[z]);
							}
							else if (minions[z].kind == 0) {
								switch (GameUtil.randomInt(2)) {
								case 0: {
									placeMinion(minions[z], 0, (byte) 0, 1);
									break;
								}
								case 1: {
									placeMinion(minions[z], 0, (byte) 0, 2);
									break;
								}
								}
							}
						}
					}
					setAction((byte) 0);
				}
				break;
			}
			}
			break;
		}
		}
		// Runs after every state, including the summon and death paths, so row, col and corners
		// always follow the latest posX and posY.
		updateTileCoords();
		GameCanvas.setRect(corners, posX, posY
				, boxX, boxY, boxWidth, boxHeight);
	}

	/**
	 * Kind 5 state handler, run after updateChase. The boss never walks: state 1 teleports between
	 * wanderPoints, and state 2 jumps onto the tile above the hero. States 3, 4 and 20 handle
	 * injury, death and summons at fixed frameIndex values advanced by drawBoss.
	 */
	private void patrol() {
		switch (state) {
		case 1: {
			if (frameIndex == 5) {
				// The current home cell is freed before the checks, so it counts as walkable again
				// if the same point is drawn. When the random pick is blocked, the scan does not
				// stop at the first free entry, so the last free entry wins. If no entry is free,
				// the random pick is kept.
				MapView.terrainMap[gridRow][gridCol] = 0;
				int cell = GameUtil
						.randomInt(wanderPoints.length);
				gridRow = wanderPoints[cell][0];
				gridCol = wanderPoints[cell][1];
				if ((!isWalkable(gridRow, gridCol))
						|| (!isFreeTile(gridRow, gridCol, this))) {
					for (int i = 0; i < wanderPoints.length; i++) {
						if (isWalkable(wanderPoints[i][0],
								wanderPoints[i][1])
								&& isFreeTile(wanderPoints[i][0],
								wanderPoints[i][1], this)) {
							gridRow = wanderPoints[i][0];
							gridCol = wanderPoints[i][1];
						}
					}
				}
				MapView.terrainMap[gridRow][gridCol] = 2;
				// Converts the tile to pixels with the same lift as setAction(0): row 26, column
				// 32 gives posY 406 and posX 512.
				posY = ((gridRow * 16) - 10);
				posX = (gridCol * 16);
				setAction((byte) 0);
			}
			break;
		}
		case 2: {
			if (frameIndex == 3) {
				// Frame 3 moves the boss onto its target tile and claims it. Frame 8 reports a hit
				// when the hero stands on that tile or on the one below it, which is where
				// senseTarget found the hero.
				MapView.terrainMap[targetRow][targetCol] = 2;
				posY = ((targetRow * 16) - 10);
				posX = (targetCol * 16);
				GameCanvas.setRect(corners, posX, posY
						, boxX, boxY, boxWidth, boxHeight);
			}
			else
				if (frameIndex == 8) {
					if (targetRow + 1 == GameCanvas.hero.row
							&& targetCol == GameCanvas.hero.col) {
						attackReady = true;
					}
					else
						if (targetRow == GameCanvas.hero.row
								&& targetCol == GameCanvas.hero.col) {
							attackReady = true;
						}
				}
			// Row 6 has 14 entries, so 13 is its last. hasTarget is cleared after setAction, so
			// the next attack needs a new senseTarget hit.
			if (frameIndex == 13) {
				setAction((byte) 0);
				hasTarget = false;
			}
			break;
		}
		case 3: {
			// At the third injured frame, a coin flip teleports the boss. Otherwise it attacks if
			// it still has a target, and teleports if it does not.
			if (frameIndex == 2) {
				if (GameUtil.randomInt(2) % 2 == 0) {
					setAction((byte) 1);
				}
				else
					if (hasTarget) {
						setAction((byte) 2);
					}
					else {
						setAction((byte) 1);
					}
			}
			break;
		}
		case 4: {
			// Runs once, because the switch to 40 below means these screen, view, HUD and hero
			// calls happen a single time.
			GameCanvas.setScreenState((byte) -54);
			GameCanvas.view.setBands(40, 60);
			GameCanvas.resumePlay();
			HudImages.step = 0;
			GameCanvas.hero.setState((byte) 1);
			setAction((byte) 40);
			break;
		}
		case 20: {
			if (frameIndex == 14) {
				if (minions == null) {
					minions = new MonsterIds[2];
					MonsterIds skull = null;
					for (int z = 0; z < minions.length; z++) {
						int type = 0;
						// Only results 0 and 1 are handled, so any other result of randomInt(4)
						// keeps type 0 and the first summon leans toward kind 0.
						switch (GameUtil.randomInt(4)) {
						case 0: {
							type = 0;
							break;
						}
						case 1: {
							type = 3;
							break;
						}
						}
						skull = new MonsterIds(
								(byte) type);
						switch (GameUtil.randomInt(2)) {
						case 0: {
							placeMinion(skull, type, (byte) 0, 1);
							break;
						}
						case 1: {
							placeMinion(skull, type, (byte) 0, 2);
							break;
						}
						}
						minions[z] = skull;
						GameCanvas.monsters.addElement(skull);
					}
				}
				else {
					for (int z = 0; z < minions.length; z++) {
						if (!GameCanvas.monsters.contains(minions[z])) {
							int type = 0;
							switch (GameUtil.randomInt(2)) {
							case 0: {
								type = 0;
								break;
							}
							case 1: {
								type = 3;
								break;
							}
							}
							switch (GameUtil.randomInt(2)) {
							case 0: {
								placeMinion(minions[z], type, (byte) 0, 1);
								break;
							}
							case 1: {
								placeMinion(minions[z], type, (byte) 0, 2);
								break;
							}
							}
							GameCanvas.monsters.addElement(minions[z]);
						}
						else if (minions[z].kind == 0) {
							switch (GameUtil.randomInt(2)) {
							case 0: {
								placeMinion(minions[z], 0, (byte) 0, 1);
								break;
							}
							case 1: {
								placeMinion(minions[z], 0, (byte) 0, 2);
								break;
							}
							}
						}
					}
				}
				setAction((byte) 0);
			}
			break;
		}
		}
		updateTileCoords();
		GameCanvas.setRect(corners, posX, posY
				, boxX, boxY, boxWidth, boxHeight);
	}

	// spawn minion into a free square near player
	private MonsterIds placeMinion(
			MonsterIds minion, int type, byte dir, int searchMode) {

		// Attempts are counted across the recursive calls. Starting from 0, the first two calls
		// try one random neighbour of the hero. The next two try one random entry of
		// Hero.nearCells. The fourth failure scans the whole list, so there are at most four
		// nested calls.
		placeAttempts++;
		// The return value is the minion passed in, whether or not it was spawned.
		int heroCol = GameCanvas.hero.col;
		int heroRow = GameCanvas.hero.row;
		int tryRow = -1;
		int tryCol = -1;
		if (searchMode == 1) {

			// check free positions near hero
			int neighbour = GameUtil.randomInt(8);
			if (neighbour == 0) {
				// up left
				if (isWalkable(heroRow - 1, heroCol - 1) && isFreeTile(heroRow - 1, heroCol - 1, minion)) {
					tryRow = heroRow - 1;
					tryCol = heroCol - 1;
				}
			}
			else if (neighbour == 1) {
				// up mid
				if (isWalkable(heroRow - 1, heroCol) && isFreeTile(heroRow - 1, heroCol, minion)) {
					tryRow = heroRow - 1;
					tryCol = heroCol;
				}
			}
			else if (neighbour == 2) {
				// up right
				if (isWalkable(heroRow - 1, heroCol + 1) && isFreeTile(heroRow - 1, heroCol + 1, minion)) {
					tryRow = heroRow - 1;
					tryCol = heroCol + 1;
				}
			}
			else if (neighbour == 3) {
				// mid left
				if (isWalkable(heroRow, heroCol - 1) && isFreeTile(heroRow, heroCol - 1, minion)) {
					tryRow = heroRow;
					tryCol = heroCol - 1;
				}
			}
			else if (neighbour == 4) {
				// mid right
				if (isWalkable(heroRow, heroCol + 1) && isFreeTile(heroRow, heroCol + 1, minion)) {
					tryRow = heroRow;
					tryCol = heroCol + 1;
				}
			}
			else if (neighbour == 5) {
				// down left
				if (isWalkable(heroRow + 1, heroCol - 1) && isFreeTile(heroRow + 1, heroCol - 1, minion)) {
					tryRow = heroRow + 1;
					tryCol = heroCol - 1;
				}
			}
			else if (neighbour == 6) {
				// down mid
				if (isWalkable(heroRow + 1, heroCol) && isFreeTile(heroRow + 1, heroCol, minion)) {
					tryRow = heroRow + 1;
					tryCol = heroCol;
				}
			}
			else if (neighbour == 7) {
				// down right
				if (isWalkable(heroRow + 1, heroCol + 1) && isFreeTile(heroRow + 1, heroCol + 1, minion)) {
					tryRow = heroRow + 1;
					tryCol = heroCol + 1;
				}
			}

			// A value of -1 in tryRow or tryCol means this attempt found no free tile.
			if ((tryRow == -1) || (tryCol == -1)) {
				// on failure retry, falling back to known positions after two attempts
				if (placeAttempts >= 2) {
					placeMinion(minion, type, dir, searchMode + 1);
				}
				else {
					placeMinion(minion, type, dir, searchMode);
				}
			}
			else {
				placeAttempts = 0;
				// Converts the tile to pixels. With the hero at row 10, column 5 and neighbour 7
				// chosen, the minion spawns at x 96, y 176.
				minion.spawnAt((byte) type, tryCol * 16, tryRow * 16, dir, (byte) GameCanvas.area);
			}
		}
		else
			if (searchMode == 2) {

				// random known position
				int nearIndex = GameUtil.randomInt(15);
				// randomInt(15) indexes Hero.nearCells directly, so that table needs at least 15
				// entries.
				if (isWalkable(Hero.nearCells[nearIndex][0],
						Hero.nearCells[nearIndex][1]) && isFreeTile(Hero.nearCells[nearIndex][0],
						Hero.nearCells[nearIndex][1], minion)) {
					tryRow = Hero.nearCells[nearIndex][0];
					tryCol = Hero.nearCells[nearIndex][1];
				}
				if ((tryRow == -1) || (tryCol == -1)) {

					// after four attempts take the first free known position
					if (placeAttempts >= 4) {
						// If no entry is free, the method returns without spawning and leaves
						// placeAttempts unreset. The next call then reaches the full scan sooner.
						for (int b = 0; b < Hero.nearCells.length; b++) {
							if (isWalkable(Hero.nearCells[b][0],
									Hero.nearCells[b][1]) && isFreeTile(Hero.nearCells[b][0],
									Hero.nearCells[b][1], minion)) {
								int cellRow = Hero.nearCells[b][0];
								int cellCol = Hero.nearCells[b][1];
								placeAttempts = 0;
								minion.spawnAt((byte) type,
										cellCol * 16,
										cellRow * 16,
										dir, (byte) GameCanvas.area);
								return minion;
							}
						}
					}
					else {
						placeMinion(minion, type, dir, searchMode);
					}
				}
				else {
					placeAttempts = 0;
					minion.spawnAt((byte) type, tryCol * 16, tryRow * 16, dir, (byte) GameCanvas.area);
				}

			}
		return minion;
	}

	/**
	 * A tile counts as taken when some sprite other than exempt has row and col one less than the
	 * tile in both axes. Every element is cast to MonsterIds, so GameCanvas.monsters must hold only
	 * instances of this class.
	 */
	private boolean isFreeTile(int tileRow, int tileCol,
			MonsterIds exempt) {
		for (int z = 0; z < GameCanvas.monsters.size(); z++) {
			Sprite other = (MonsterIds) GameCanvas.monsters
					.elementAt(z);
			// A sprite blocks tile (r, c) when its own row is r - 1 and its col is c - 1; for tile
			// (11, 6), that is a sprite at row 10, column 5. Row and col come from each sprite's
			// updateTileCoords.
			if ((tileRow - 1 == other.row) && (tileCol - 1 == other.col)) {
				if (exempt != other) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * z is the row and x is the column. Bounds are checked before any indexing. The value 2 is the
	 * occupied marker written by spawnAt and patrol, and any value listed in
	 * MapView.blockingTerrain also blocks.
	 */
	private boolean isWalkable(int tileRow, int tileCol) {
		if ((tileRow < 0) || (tileCol < 0) || (tileRow >= MapView.terrainMap.length)
				|| (tileCol >= MapView.terrainMap[tileRow].length)) {
			return false;
		}
		if (MapView.terrainMap[tileRow][tileCol] == 2) {
			return false;
		}
		for (int v = 0; v < MapView.blockingTerrain.length; v++) {
			if (MapView.terrainMap[tileRow][tileCol] == MapView.blockingTerrain[v]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Kind 3 state handler, run after updateAi. State 1 walks with the wall test, and state 2
	 * dashes 12 pixels per tick along the row or column it shares with the target tile. States 3
	 * and 4 last one tick, and state 40 only rewinds the frame.
	 */
	private void handleChase() {
		switch (state) {
		case 0: {
			switch (appearing) {
			case 1: {
				// The spawn effect plays frames 0-4, as capped in drawFly, and then the
				// instance becomes active.
				if (frameIndex >= 4) {
					frameIndex = 0;
					appearing = 0;
				}
				break;
			}
			}
			break;
		}
		case 1: {
			// moving
			switch (facing) {
			case 0: {
				posY -= stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posY += stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			case 1: {
				posY += stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posY -= stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			case 2: {
				posX -= stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posX += stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			case 3: {
				posX += stepSize;
				GameCanvas.setRect
				(corners, posX, posY, boxX, boxY, boxWidth, boxHeight);
				if (!isStepClear()) {
					posX -= stepSize;
					GameCanvas
							.setRect(corners,
									posX, posY, boxX, boxY, boxWidth, boxHeight);
				}
				break;
			}
			}
			break;
		}
		case 2: {
			// chase
			if ((row == targetRow) && (col == targetCol)) {
				setAction((byte) 0);
				return;
			}
			else
				if (row == targetRow) {
					// On the hero's row, the nearest other monster that isClearOf reports in the
					// way, measured by posX distance, stops the dash. This monster is then placed
					// 4 pixels beside it and either walks off or idles.
					int nearestIndex = 0;
					boolean found = false;
					for (int v = 0; v < GameCanvas.monsters
							.size(); v++) {
						MonsterIds other = (MonsterIds) GameCanvas
								.monsters.elementAt(v);
						if (this != other) {
							if (isClearOf(other, true)) {
								continue;
							}
							if (!found || Math.abs(other.posX - posX)
									< Math.abs(((MonsterIds) GameCanvas.monsters
									.elementAt(nearestIndex)).posX - posX)) {
								nearestIndex = v;
								found = true;
							}
						}
					}
					if (found) {
						Sprite nearest = (MonsterIds) GameCanvas
								.monsters.elementAt(nearestIndex);
						if (col > nearest.col) {
							// For example, a nearest monster at posX 60 with boxWidth 13 puts this
							// one at 77, 4 pixels past the other's right edge.
							posX = (nearest.posX + nearest.boxWidth + 4);
						}
						else
							if (col < nearest.col) {
								posX = (nearest.posX - boxWidth - 4);
							}
						// pickNewDirection changes facing only when tickCounter % 15 is 0, so the
						// walking branch gets a random new facing while the idle branch keeps the
						// current one.
						if (tickCounter % 15 == 0) {
							pickNewDirection();
							setAction((byte) 1);
						}
						else {
							pickNewDirection();
							setAction((byte) 0);
						}
						break;
					}
					if (facing == 2) {
						// A dash to the left stops at the hero's right edge. For posX 100 and a
						// hero at posX 80 with boxWidth 13, 88 is less than 93, so posX becomes 93
						// and attackReady is raised. Otherwise the step is 12 pixels.
						if ((posX - 12) < (GameCanvas.hero.posX + GameCanvas.hero.boxWidth)) {
							posX = (GameCanvas.hero.posX + GameCanvas.hero.boxWidth);
							attackReady = true;
						}
						else {
							posX -= 12;
						}
					}
					else
						if (facing == 3) {
							if ((posX + 12 + boxWidth) > GameCanvas.hero.posX) {
								attackReady = true;
								posX = (GameCanvas.hero.posX - boxWidth);
							}
							else {
								posX += 12;
							}
						}
				}
				else
					if (col == targetCol) {
						int nearestIndex = 0;
						boolean found = false;
						for (int v = 0; v < GameCanvas.monsters
								.size(); v++) {
							MonsterIds other = (MonsterIds) GameCanvas
									.monsters.elementAt(v);
							if (this != other) {
								if (isClearOf(other, false)) {
									continue;
								}
								if (!found || Math
										.abs(other.posY - posY)
												< Math.abs(((MonsterIds) GameCanvas.monsters
														.elementAt(nearestIndex)).posY - posY)) {
									nearestIndex = v;
									found = true;
								}
							}
						}
						if (found) {
							Sprite nearest = (MonsterIds) GameCanvas
									.monsters.elementAt(nearestIndex);
							// Vertical blocking reverses the facing. Moving down, the monster is
							// put 4 pixels above the blocker and turned up; moving up, it is put
							// below the blocker and turned down.
							if (facing == 1) {
								posY = (nearest.posY - boxHeight - 4);
								facing = 0;
							}
							else
								if (facing == 0) {
									posY = (nearest.posY + nearest.boxHeight + 4);
									facing = 1;
								}
							if (tickCounter % 15 == 0) {
								pickNewDirection();
								setAction((byte) 1);
							}
							else {
								pickNewDirection();
								setAction((byte) 0);
							}
							break;
						}
						if (facing == 0) {
							if ((posY - 12) < (GameCanvas.hero.posY + GameCanvas.hero.boxHeight)) {
								attackReady = true;
								// A dash upward stops stepSize below the hero's bottom edge. A
								// hero at posY 200 with boxHeight 2, and kind 3's stepSize of 2,
								// gives posY 204.
								posY = (GameCanvas.hero.posY + GameCanvas.hero.boxHeight + stepSize);
							}
							else {
								posY -= 12;
							}
						}
						else
							if (facing == 1) {
								if ((posY + 12 + boxHeight) > GameCanvas.hero.posY) {
									attackReady = true;
									posY = (GameCanvas.hero.posY - boxHeight - stepSize);
								}
								else {
									posY += 12;
								}
							}
					}
			break;
		}
		case 3: {
			// Injury lasts until the next update, which returns the monster to idle at once.
			setAction((byte) 0);
			break;
		}
		case 4: {
			// death
			setAction((byte) 40);
			break;
		}
		case 40: {
			// dead
			setAction((byte) 40);
			break;
		}
		}
		updateTileCoords();
		GameCanvas.setRect(corners, posX, posY
				, boxX, boxY, boxWidth, boxHeight);
	}

	/**
	 * Returns false when the other monster's span across the facing axis touches this one's, edges
	 * included, and its posX or posY is no more than 12 pixels ahead on the facing side. Monsters
	 * level with or behind this one also count. For example, facing 2 at posX 100 with overlapping
	 * y spans, a monster at posX 90 fails since 88 <= 90, while one at posX 80 passes.
	 */
	private boolean isClearOf(MonsterIds other, boolean horizontal) {
		switch (facing) {
		case 0: {
			if (other.posX + other.boxWidth >= posX) {
				if (posX + boxWidth >= other.posX) {
					if ((posY - 12) <= other.posY) {
						return false;
					}
				}
			}
			break;
		}
		case 1: {
			if (other.posX + other.boxWidth >= posX) {
				if (posX + boxWidth >= other.posX) {
					if ((posY + 12) >= other.posY) {
						return false;
					}
				}
			}
			break;
		}
		case 2: {
			if (other.posY + other.boxHeight >= posY) {
				if (posY + boxHeight >= other.posY) {
					if ((posX - 12) <= other.posX) {
						return false;
					}
				}
			}
			break;
		}
		case 3: {
			if (other.posY + other.boxHeight >= posY) {
				if (posY + boxHeight >= other.posY) {
					if ((posX + 12) >= other.posX) {
						return false;
					}
				}
			}
			break;
		}
		}
		return true;
	}

	/**
	 * Draws one cell from a vertical strip: the source is at x 0, y currentFrame * height, width
	 * by height, and the target is the world position minus the camera. The first wrap covers a
	 * row change made without a rewind, such as a facing change mid-walk. The second keeps
	 * frameIndex valid for the update routines. For example, rfFrameTable row 4 at index 2 is
	 * frame 8, read from y 240.
	 */
	private void drawFrames(Graphics g, byte[][] table
			, int width, int height, Image sheet, int tableRow
			, boolean flip) {
		if (frameIndex > table[tableRow].length - 1) {
			frameIndex = 0;
		}
		currentFrame = table[tableRow][frameIndex];
		if (flip) {
			GameUtil.drawImageFlipped(0, currentFrame
					* height, width, height, posX - GameCanvas.cameraX, posY
					- GameCanvas.cameraY, g, sheet);
		}
		else {
			GameUtil.drawImagePart(0, currentFrame
					* height, width, height, posX - GameCanvas.cameraX, posY
					- GameCanvas.cameraY, g, sheet);
		}
		frameIndex++;
		if (frameIndex > table[tableRow].length - 1) {
			frameIndex = 0;
		}
	}

	/**
	 * Kind 4 drawing. Walking and idle come from the rfMoveIndex sheet in 11 by 30 cells, with
	 * facing 3 mirrored. Attack frames mix that sheet with 14 by 29 cells of rfAttackIndex, and
	 * death, summon and injury use their own sheets.
	 */
	private void drawRf(Graphics g) {
		switch (state) {
		case 0:
		case 5: {
			switch (facing) {
			case 0: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 2, false);
				break;
			}
			case 1: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 0, false);
				break;
			}
			case 2: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 1, false);
				break;
			}
			case 3: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 1, true);
				break;
			}
			}
			break;
		}
		case 1: {
			switch (facing) {
			case 0: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 5, false);
				break;
			}
			case 1: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 3, false);
				break;
			}
			case 2: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 4, false);
				break;
			}
			case 3: {
				drawFrames(g, rfFrameTable, 11
						, 30, GameUtil.monsterImages[rfMoveIndex], 4, true);
				break;
			}
			}
			break;
		}
		case 2: {
			switch (facing) {
			case 0: {
				// Attack entries that are move-sheet frames draw as a body cell, and the others
				// draw one fixed attack cell. For facing 1, row 6 gives move frames 1, 3 and 3 at
				// indexes 0 to 2, and the attack cell at y 0, drawn 6 pixels lower, at indexes 3
				// and 4.
				currentFrame = rfFrameTable[8][frameIndex];
				if (currentFrame == 12) {
					GameUtil.drawImagePart(0, currentFrame
							* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
				}
				else
					if (currentFrame == 14) {
						GameUtil.drawImagePart(0, currentFrame
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
					}
					else {
						GameUtil.drawImagePart(0, 58, 14
								, 29, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY + 0, g, GameUtil.monsterImages[rfAttackIndex]);
					}
				break;
			}
			case 1: {
				currentFrame = rfFrameTable[6][frameIndex];
				if (currentFrame == 1) {
					GameUtil.drawImagePart(0, currentFrame
							* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
				}
				else
					if (currentFrame == 3) {
						GameUtil.drawImagePart(0, currentFrame
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
					}
					else {
						GameUtil.drawImagePart(0, 0, 14, 29
								, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY + 6, g, GameUtil.monsterImages[rfAttackIndex]);
					}
				break;
			}
			case 2: {
				currentFrame = rfFrameTable[7][frameIndex];
				if (currentFrame == 6) {
					GameUtil.drawImagePart(0, currentFrame
							* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
				}
				else
					if (currentFrame == 7) {
						GameUtil.drawImagePart(0, currentFrame
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
					}
					else {
						GameUtil.drawImagePart(0, 29, 14, 29
								, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfAttackIndex]);
					}
				break;
			}
			case 3: {
				currentFrame = rfFrameTable[7][frameIndex];
				if (currentFrame == 6) {
					GameUtil.drawImageFlipped(0, currentFrame
							* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
				}
				else
					if (currentFrame == 7) {
						GameUtil.drawImageFlipped(0, currentFrame
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
					}
					else {
						GameUtil.drawImageFlipped(0, 29, 14
								, 29, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY + 4, g, GameUtil.monsterImages[rfAttackIndex]);
					}
				break;
			}
			default: {
				break;
			}
			}
			// The wrap uses the length of idleFrameTable row 8, which is 5. That matches
			// rfFrameTable rows 6-8, so those rows must keep the same length.
			if (frameIndex < idleFrameTable[8].length
					- 1) {
				frameIndex++;
			}
			else {
				frameIndex = 0;
			}
			break;
		}
		case 3: {
			switch (facing) {
			case 0: {
				// Rows 9-11 have three entries. Through drawFrames, frameIndex wraps at 3, so only
				// the manual increment on the body frame reaches 3. updateRf must see that 3 and
				// switch to state 20 before the next paint, or the next lookup here goes past the
				// row.
				if (rfFrameTable[10][frameIndex] == 5) {
					drawFrames(g, rfFrameTable, 14
							, 29, GameUtil.monsterImages[rfAttackIndex], 10, false);
					GameUtil.drawImagePart(0, 16, 7, 8
							, posX - GameCanvas.cameraX + 7, posY - GameCanvas.cameraY + 2, g, GameUtil.monsterImages[rfInjuredIndex]);
				}
				else
					if (rfFrameTable[10][frameIndex] == 12) {
						GameUtil.drawImagePart(0, rfFrameTable[10][frameIndex]
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
						frameIndex++;
					}
				break;
			}
			case 1: {
				if (rfFrameTable[11][frameIndex] == 3) {
					drawFrames(g, rfFrameTable, 14
							, 29, GameUtil.monsterImages[rfAttackIndex], 11, false);
					GameUtil.drawImagePart(0, 0, 7, 8
							, posX - GameCanvas.cameraX + 7, posY - GameCanvas.cameraY + 2, g, GameUtil.monsterImages[rfInjuredIndex]);
				}
				else
					if (rfFrameTable[11][frameIndex] == 0) {
						GameUtil.drawImagePart(0, rfFrameTable[11][frameIndex]
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
						frameIndex++;
					}
				break;
			}
			case 2: {
				if (rfFrameTable[9][frameIndex] == 4) {
					drawFrames(g, rfFrameTable, 14
							, 29, GameUtil.monsterImages[rfAttackIndex], 9, false);
					GameUtil.drawImagePart(0, 0, 7, 8
							, posX - GameCanvas.cameraX + 7, posY - GameCanvas.cameraY + 2, g, GameUtil.monsterImages[rfInjuredIndex]);
				}
				else
					if (rfFrameTable[9][frameIndex] == 6) {
						GameUtil.drawImagePart(0, rfFrameTable[9][frameIndex]
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
						frameIndex++;
					}
				break;
			}
			case 3: {
				if (rfFrameTable[9][frameIndex] == 4) {
					drawFrames(g, rfFrameTable, 14
							, 29, GameUtil.monsterImages[rfAttackIndex], 9, true);
					GameUtil.drawImageFlipped(0, 0, 7, 8
							, posX - GameCanvas.cameraX + 7, posY - GameCanvas.cameraY + 2, g, GameUtil.monsterImages[rfInjuredIndex]);
				}
				else
					if (rfFrameTable[9][frameIndex] == 6) {
						GameUtil.drawImageFlipped(0, rfFrameTable[9][frameIndex]
								* 30, 11, 30, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[rfMoveIndex]);
						frameIndex++;
					}
				break;
			}
			}
			break;
		}
		// Indexes rfDeadMap without a wrap. updateRf must see frameIndex pass the row end and
		// switch to 40 before the next paint.
		case 4: {
			switch (facing) {
			case 0:
			case 1: {
				GameUtil.drawSprite(GameUtil.monsterImages[rfDeadIndex]
						, g, rfDeadFrames[rfDeadMap[0][frameIndex]
								]
						, rfDeadPalette, posX - GameCanvas.cameraX
						, posY - GameCanvas.cameraY + 19, 0, false);
				break;
			}
			case 2:
			case 3: {
				GameUtil.drawSprite(GameUtil.monsterImages[rfDeadIndex]
						, g, rfDeadFrames[rfDeadMap[1][frameIndex]
								]
						, rfDeadPalette, posX - GameCanvas.cameraX
						, posY - GameCanvas.cameraY + 19, 0, false);
				break;
			}
			}
			frameIndex++;
			break;
		}
		// Six summon frames in 18 by 29 cells. updateRf places the minions when frameIndex reaches
		// 5.
		case 20: {
			switch (facing) {
			case 0:
			case 3: {
				drawFrames(g, rfFrameTable, 18
						, 29, GameUtil.monsterImages[rfSummonIndex], 13, false);
				break;
			}
			case 1:
			case 2: {
				drawFrames(g, rfFrameTable, 18
						, 29, GameUtil.monsterImages[rfSummonIndex], 12, false);
				break;
			}
			}
			break;
		}
		}
		// Every drawn state is followed by MapView.drawActor, while state 40 draws nothing.
		if (state != 40) {
			MapView.drawActor(g, GameCanvas.getWorld(), this);
		}
	}

	/**
	 * Kind 3 drawing in 13 by 24 cells from the flyIndex sheet, with facing 3 mirrored. During
	 * entry, frames are read straight from the top of the strip, so frameIndex 3 reads y 72.
	 */
	private void drawFly(Graphics g) {
		switch (state) {
		case 0:
		case 5: {
			switch (appearing) {
			case 1: {
				GameUtil.drawImagePart(0, 24 * frameIndex
						, 13, 24, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, g, GameUtil.monsterImages[flyIndex]);
				// Holds on frame 4 until handleChase clears appearing.
				if (frameIndex < 4) {
					frameIndex++;
				}
				break;
			}
			default: {
				switch (facing) {
				case 0: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 2, false);
					break;
				}
				case 1: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 0, false);
					break;
				}
				case 2: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 1, false);
					break;
				}
				case 3: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 1, true);
					break;
				}
				}
				break;
			}
			}
			break;
		}
		case 1: {
			switch (facing) {
			case 0: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 5, false);
				break;
			}
			case 1: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 3, false);
				break;
			}
			case 2: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 4, false);
				break;
			}
			case 3: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 4, true);
				break;
			}
			}
			break;
		}
		case 2: {
			switch (facing) {
			case 0: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 8, false);
			}
				break;
			case 1: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 6, false);
			}
				break;
			case 2: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 7, false);
			}
				break;
			case 3: {
					drawFrames(g, flyFrameTable, 13
							, 24, GameUtil.monsterImages[flyIndex], 7, true);
			}
			}
			break;
		}
		// The injured overlay comes from GameUtil.e2InjuredImage in 6 by 7 cells, drawn 9 pixels
		// right and 2 down, with the source cell chosen by facing.
		case 3: {
			switch (facing) {
			case 0: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 10, false);
				GameUtil.drawImagePart(12, 0, 6, 7
						, posX - GameCanvas.cameraX + 9, posY - GameCanvas.cameraY + 2, g, GameUtil.e2InjuredImage);
				break;
			}
			case 1: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 11, false);
				GameUtil.drawImagePart(0, 0, 6, 7
						, posX - GameCanvas.cameraX + 9, posY - GameCanvas.cameraY + 2, g, GameUtil.e2InjuredImage);
				break;
			}
			case 2: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 9, false);
				GameUtil.drawImagePart(0, 6, 6, 7
						, posX - GameCanvas.cameraX + 9, posY - GameCanvas.cameraY + 2, g, GameUtil.e2InjuredImage);
				break;
			}
			case 3: {
				drawFrames(g, flyFrameTable, 13
						, 24, GameUtil.monsterImages[flyIndex], 9, true);
				GameUtil.drawImageFlipped(0, 6, 6, 7
						, posX - GameCanvas.cameraX + 9, posY - GameCanvas.cameraY + 2, g, GameUtil.e2InjuredImage);
				break;
			}
			}
			break;
		}
		case 4: {
			// Dying draws nothing and only advances the frame, and handleChase moves the monster
			// to 40 on the next update.
			frameIndex++;
			break;
		}
		}
	}

	/**
	 * Kind 5 drawing from the bossAttackIndex sheet in 19 by 31 cells. Walking uses row 3
	 * unmirrored for every facing, and attack, injury, death and summon each use a single row.
	 */
	private void drawBoss(Graphics g) {
		switch (state) {
		case 0:
		case 5: {
			switch (facing) {
			case 0: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 2, false);
				break;
			}
			case 1: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 0, false);
				break;
			}
			case 2: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 1, false);
				break;
			}
			case 3: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 1, true);
				break;
			}
			}
			break;
		}
		case 1: {
			switch (facing) {
			case 0: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 3, false);
				break;
			}
			case 1: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 3, false);
				break;
			}
			case 2: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 3, false);
				break;
			}
			case 3: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 3, false);
				break;
			}
			}
			break;
		}
		case 2: {
				drawFrames(g, bossFrameTable, 19
						, 31, GameUtil.monsterImages[bossAttackIndex], 6, false);
			break;
		}
		case 3: {
			drawFrames(g, bossFrameTable, 19
					, 31, GameUtil.monsterImages[bossAttackIndex], 9, false);
			// drawFrames has already advanced the index, so this overlay appears on the tick that
			// drew entry 0.
			if (frameIndex == 1) {
				GameUtil.drawImagePart(0, 16, 7, 8
						, posX - GameCanvas.cameraX + 2, posY - GameCanvas.cameraY + 2, g, GameUtil.monsterImages[rfInjuredIndex]);
			}
			break;
		}
		case 4: {
			drawFrames(g, bossFrameTable, 19
					, 31, GameUtil.monsterImages[bossAttackIndex], 12, false);
			break;
		}
		case 20: {
			// The summon overlay is chosen by frameIndex before drawFrames advances it, and it is
			// drawn first so the body lands on top. Every piece sits left of posX. Entries 0, 1
			// and 17 onward draw no overlay.
			switch (frameIndex) {
			case 2: {
				GameUtil.drawImagePart(44, 10, 8, 12
						, posX - GameCanvas.cameraX - 8, posY - GameCanvas.cameraY + 6, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 3: {
				GameUtil.drawImagePart(59, 12, 6, 12
						, posX - GameCanvas.cameraX - 6, posY - GameCanvas.cameraY + 3, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 4: {
				GameUtil.drawImagePart(72, 14, 6, 7
						, posX - GameCanvas.cameraX - 6, posY - GameCanvas.cameraY + 3, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 5: {
				GameUtil.drawImagePart(0, 0, 13, 23
						, posX - GameCanvas.cameraX - 13, posY - GameCanvas.cameraY - 11, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 6: {
				GameUtil.drawImagePart(0, 0, 13, 23
						, posX - GameCanvas.cameraX - 13, posY - GameCanvas.cameraY - 11, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 7: {
				GameUtil.drawImagePart(18, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 4, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 8: {
				GameUtil.drawImagePart(31, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 3, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 9: {
				GameUtil.drawImagePart(18, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 4, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 10: {
				GameUtil.drawImagePart(31, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 3, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 11: {
				GameUtil.drawImagePart(18, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 4, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 12: {
				GameUtil.drawImagePart(31, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 3, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 13: {
				GameUtil.drawImagePart(18, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 4, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			case 14: {
				GameUtil.drawImagePart(0, 0, 12, 12
						, posX - GameCanvas.cameraX - 12, posY - GameCanvas.cameraY - 1, g, GameUtil.monsterImages[bossSeIndex]);
				break;
			}
			case 15: {
				GameUtil.drawImagePart(31, 7, 9, 15
						, posX - GameCanvas.cameraX - 9, posY - GameCanvas.cameraY - 3, g, GameUtil.monsterImages[bossShIndex]);
				GameUtil.drawImagePart(0, 12, 21, 21
						, posX - GameCanvas.cameraX - 16, posY - GameCanvas.cameraY - 7, g, GameUtil.monsterImages[bossSeIndex]);
				break;
			}
			case 16: {
				GameUtil.drawImagePart(72, 14, 6, 7
						, posX - GameCanvas.cameraX - 6, posY - GameCanvas.cameraY + 3, g, GameUtil.monsterImages[bossShIndex]);
				break;
			}
			}
			drawFrames(g, bossFrameTable, 19
					, 31, GameUtil.monsterImages[bossAttackIndex], 13, false);
			break;
		}
		}
		if (state != 40) {
			MapView.drawActor(g, GameCanvas.getWorld(), this);
		}
	}

	/**
	 * Kind 3 decisions, skipped while dying, dead or entering. The checks run in priority order:
	 * death, fleeing, then an attack when a target is set, the tick is a multiple of attackRate
	 * and stamina is full. After that, with full stamina, the monster idles on multiples of 40 and
	 * walks on other multiples of 15. With cycleLength 70, full stamina and no target, tick 30
	 * starts a walk, 40 an idle and 60 a walk again.
	 */
	private void updateAi() {
		if ((state != 4) && (state != 40) && (appearing != 1)) {
			tickCounter++;
			stamina++;
			if (stamina >= 50) {
				stamina = 50;
			}
			if (tickCounter >= cycleLength) {
				tickCounter = 0;
			}
			if (hitPoints <= 0) {
				// death
				setAction((byte) 4);
				return;
			}
			else
				if (fleeing) {
					setAction((byte) 3);

					return;
				}
				else
					if (((state == 0) || (state == 1))
							&& hasTarget) {
						if ((tickCounter % attackRate == 0)
								&& (stamina == 50)) {
							setAction((byte) 2);
							return;
						}
					}
			if (stamina == 50) {
				if (tickCounter % 40 == 0) {
					// idle
					pickNewDirection();
					setAction((byte) 0);
					return;
				}
				else
					// moving
					if (tickCounter % 15 == 0) {
						pickNewDirection();
						setAction((byte) 1);
						return;
					}
			}
		}
	}

	/**
	 * Kind 4 decisions, acting only in states 0 and 1 so that attacks, injury, death and summons
	 * run to their end in updateRf. With a target, the monster attacks on multiples of 20 and
	 * otherwise stands still.
	 */
	private void updateSearch() {
		switch (GameCanvas.getWorld()) {
		case 2: {
			if ((state == 0) || (state == 1)) {
				tickCounter++;
				if (tickCounter >= cycleLength) {
					tickCounter = 0;
				}
				if (hitPoints <= 0) {
					// death
					setAction((byte) 4);
					return;
				}
				else
					if (fleeing) {
						setAction((byte) 3);

						return;
					}
					else
						if (((state == 0) || (state == 1) || (state == 5))
								&& hasTarget && (tickCounter % 20 == 0)) {
							setAction((byte) 2);
							return;
						}
						else
							if (((state == 0) || (state == 1))
									&& hasTarget) {
								if (tickCounter % 20 != 0) {
									setAction((byte) 0);
									return;
								}
							}
				// In world 2 without a target, a one-in-ten draw from nextPositiveInt starts a
				// summon on multiples of 40. Every other pass turns through pickNewDirection and
				// idles, so in this world the monster never walks from here.
				if (!hasTarget) {
					if (tickCounter % 40 == 0) {
						if (GameUtil.nextPositiveInt() % 10 == 0) {
							setAction((byte) 20);
							return;
						}
					}
					pickNewDirection();
					setAction((byte) 0);
					return;
				}
			}
			break;
		}
		case 4: {
			if ((state == 0) || (state == 1)) {
				tickCounter++;

				if (tickCounter >= cycleLength) {
					tickCounter = 0;
				}
				if (hitPoints <= 0) {
					// death
					setAction((byte) 4);
					return;
				}
				else
					if (fleeing) {
						setAction((byte) 3);

						return;
					}
					else
						if (((state == 0) || (state == 1) || (state == 5))
								&& hasTarget && (tickCounter % 20 == 0)) {
							setAction((byte) 2);
							return;
						}
						else
							if (((state == 0) || (state == 1))
									&& hasTarget) {
								if (tickCounter % 20 != 0) {
									setAction((byte) 0);
									return;
								}
							}
				if (!hasTarget) {
					// In world 4 without a target, the monster walks toward the hero's tile
					// through tryMoveTo.
					tryMoveTo(GameCanvas.hero.row, GameCanvas.hero.col);
				}
			}
			break;
		}
		}
	}

	/**
	 * Kind 5 decisions. In idle or teleport, a target starts an attack on multiples of 40, and
	 * idle teleports on other multiples of 20. With cycleLength 100, attacks can start at 0, 40
	 * and 80 and teleports at 20 and 60.
	 */
	private void updateChase() {
		if ((state == 0) || (state == 1) || (state == 3)) {
			tickCounter++;
			if (tickCounter >= cycleLength) {
				tickCounter = 0;
			}
			if (hitPoints <= 0) {
				// death
				setAction((byte) 4);
				return;
			}
			if ((state == 0) || (state == 1)) {
				if (hasTarget && (tickCounter % 40 == 0)) {
					setAction((byte) 2);
					return;
				}
				if ((tickCounter % 20 == 0) && (state == 0)
						&& (tickCounter % 40 != 0)) {
					setAction((byte) 1);
					return;
				}
			}
			else {
				// While injured, a one-in-three draw summons when no minions exist or when any
				// minion is dead or of kind 0. With two live helpers of another kind, it does
				// nothing this tick. Otherwise even ticks teleport. This runs before patrol's own
				// injured check at frame 2.
				if (GameUtil.nextPositiveInt() % 3 == 0) {
					if (minions != null) {
						for (int x = 0
								; x < minions.length; x++) {
							if ((minions[x].state == 40)
									|| (minions[x].kind == 0)) {
								setAction((byte) 20);
							}
						}
						return;
					}
					setAction((byte) 20);
					return;
				}
				if (tickCounter % 2 == 0) {
					setAction((byte) 1);
					return;
				}
			}
		}
		else if (state == 22) {
			if (hasTarget) {
				setAction((byte) 2);
			}
		}
	}

	/**
	 * Always rewinds the animation, but rolls a new facing only on multiples of 15. A caller
	 * reached at tick 40 therefore keeps its facing, while one at tick 30 gets a random one.
	 */
	private void pickNewDirection() {
		frameIndex = 0;
		if (tickCounter % 15 == 0) {
			facing = (byte) GameUtil.randomInt(4);
		}
	}

	private void updateBehavior() {
		switch (kind) {
		case 0: {
			updateIdleCheck();
			break;
		}
		case 1: {
			updateFollow();
			break;
		}
		case 3: {
			updateAi();
			break;
		}
		case 4: {
			updateSearch();
			break;
		}
		case 5: {
			updateChase();
		}
		}
	}

	// checks wall collision
	private boolean isStepClear() {
		// Returns true only when both flag pairs for the facing are set, so a set flag must mean
		// that probe point is clear. Callers treat false as blocked and undo the step. A facing
		// outside 0..3 reaches the final return and also counts as clear.
		// Both checks must run before the grid is read, because they refresh the flags for the
		// corners rectangle that the caller has just moved.
		GameCanvas.checkOccupiedCells(facing, corners, passable);
		GameCanvas.checkBlockingTiles(facing, corners, passable);
		switch (facing) {
		case 0: {
			// Pair A is the first row of the facing and pair B the second. Once either pair is
			// fully set, the three inner tests cover A alone, B alone and both, so every path
			// returns and no case falls into the next.
			if ((passable[0][0] && passable[0][1])
					|| (passable[1][0] && passable[1][1])) {
				if (passable[0][0] && passable[0][1]
						&& (!passable[1][0] || !passable[1][1])) {
					posX -= 0;
					return false;
				}
				if ((!passable[0][0] || !passable[0][1])
						&& (passable[1][0] && passable[1][1])) {
					posX += 0;
					return false;
				}
				if (passable[0][0] && passable[0][1]
						&& passable[1][0] && passable[1][1]) {
					return true;
				}
			}
			else {
				return false;
			}
		}
		case 1: {
			if ((passable[2][0] && passable[2][1])
					|| (passable[3][0] && passable[3][1])) {
				if (passable[2][0] && passable[2][1]
						&& (!passable[3][0] || !passable[3][1])) {
					posX += 0;
					return false;
				}
				if ((!passable[2][0] || !passable[2][1])
						&& (passable[3][0] && passable[3][1])) {
					posX -= 0;
					return false;
				}
				if (passable[2][0] && passable[2][1]
						&& passable[3][0] && passable[3][1]) {
					return true;
				}
			}
			else {
				return false;
			}
		}
		case 2: {
			if ((passable[4][0] && passable[4][1])
					|| (passable[5][0] && passable[5][1])) {
				if (passable[4][0] && passable[4][1]
						&& (!passable[5][0] || !passable[5][1])) {
					posY -= 0;
					return false;
				}
				if ((!passable[4][0] || !passable[4][1])
						&& (passable[5][0] && passable[5][1])) {
					posY += 0;
					return false;
				}
				if (passable[4][0] && passable[4][1]
						&& passable[5][0] && passable[5][1]) {
					return true;
				}
			}
			else {
				return false;
			}
		}
		case 3: {
			if ((passable[6][0] && passable[6][1])
					|| (passable[7][0] && passable[7][1])) {
				if (passable[6][0] && passable[6][1]
						&& (!passable[7][0] || !passable[7][1])) {
					posY += 0;
					return false;
				}
				if ((!passable[6][0] || !passable[6][1])
						&& (passable[7][0] && passable[7][1])) {
					posY -= 0;
					return false;
				}
				if (passable[6][0] && passable[6][1]
						&& passable[7][0] && passable[7][1]) {
					return true;
				}
			}
			else {
				return false;
			}
		}
		}
		return true;
	}

	/**
	 * Tile of the anchor point shifted by offsetX and offsetY. For kind 4, with offsets 8 and 27,
	 * posX 100 and posY 50 give row 4 and col 6.
	 */
	private void updateTileCoords() {
		row = (posY + offsetY) / 16;
		col = (posX + offsetX) / 16;
	}

	/**
	 * Sets hasTarget for this tick. Kinds 1 and 4 test the given rectangle against their zones or
	 * facing strip. Kind 3 uses it only to cancel. Kinds 0 and 5 ignore it and look at the hero's
	 * tile instead.
	 */
	public final void senseTarget(int sx, int sy, int sw, int sh) {
		switch (kind) {
		case 0: {
			// look for the hero in the eight surrounding tiles
			for (int iy = -1; iy < 2; iy++) {
				for (int ix = -1; ix < 2; ix++) {
					if ((!(iy == 0 && ix == 0))
							&& (row + iy == GameCanvas.hero.row)
							&& (col + ix == GameCanvas.hero.col)) {
						// A hit sets facingDir by position, and the break leaves only the inner
						// loop, since the hero occupies a single tile. For example, the hero one
						// row up and one column right gives 3. hasTarget is never cleared here.
						hasTarget = true;
						if ((iy == -1) && (ix == -1)) {
							facingDir = 1;
						}
						else
							if ((iy == -1) && (ix == 0)) {
								facingDir = 2;
							}
							else
								if ((iy == -1) && (ix == 1)) {
									facingDir = 3;
								}
								else
									if ((iy == 0) && (ix == -1)) {
										facingDir = 4;
									}
									else
										if ((iy == 0) && (ix == 1)) {
											facingDir = 5;
										}
										else
											if ((iy == 1) && (ix == -1)) {
												facingDir = 6;
											}
											else
												if ((iy == 1) && (ix == 0)) {
													facingDir = 7;
												}
												else
													if ((iy == 1) && (ix == 1)) {
														facingDir = 8;
													}
						break;
					}
				}
			}
			break;
		}
		case 1: {
			switch (subState) {
			case 1: {
				// Before the first strike the swing area also counts; afterwards only reachZone
				// does.
				hasTarget = GameUtil.rectsOverlap
				(swingZone[0][0], swingZone[0][1],
						40, 20, sx, sy, sw
						, sh);
				if (!hasTarget) {
					hasTarget = GameUtil.rectsOverlap
					(reachZone[0][0], reachZone[0][1],
							70, 10, sx, sy, sw
							, sh);
				}
				if (hasTarget) {
					wasInRange = false;
				}
				else
					if (!wasInRange) {
						// The extra strip is 20 by 10 and starts 10 pixels past reachZone's right
						// end, whatever the facing. For reachZone[0][0] of 130, it spans x 210 to
						// 230.
						hasTarget = GameUtil
								.rectsOverlap(
										reachZone[0][0]
												+ 70 + 10,
										reachZone[0][1],
										20, 10, sx, sy,
										sw
										, sh);
						wasInRange = hasTarget;
					}
				break;
			}
			case 2: {
				hasTarget = GameUtil.rectsOverlap
				(reachZone[0][0], reachZone[0][1],
						70, 10, sx, sy, sw
						, sh);
				if (hasTarget) {
					wasInRange = false;
				}
				else
					if (!wasInRange) {
						hasTarget = GameUtil
								.rectsOverlap(
										reachZone[0][0]
												+ 70 + 10,
										reachZone[0][1],
										20, 10, sx, sy,
										sw
										, sh);
						wasInRange = hasTarget;
					}
				break;
			}
			}
			break;
		}
		case 3: {
			hasTarget = false;
			// An overlap with the rectangle built from boxX, boxY, boxWidth and boxHeight clears
			// the target and skips the line-of-sight test.
			if (GameUtil.rectsOverlap(boxX, boxY, boxWidth
					, boxHeight, sx, sy, sw, sh)) {
				clearTarget();
				break;
			}
			if (GameCanvas.hero.col == col) {
				if (GameCanvas.hero.row < row) {
					// check free
					boolean blocked = false;
					// Scans the tiles strictly between, except the one next to this monster: hero
					// row 3 and own row 9 check rows 4 to 7. Any 2 there blocks the line, and the
					// target is taken only with full stamina.
					for (int z = GameCanvas.hero.row + 1
							; z < row - 1; z++) {
						if (MapView.terrainMap[z][col] == 2) {
							blocked = true;
						}
					}
					if (!blocked) {
						if (stamina == 50) {
							facing = 0;
							hasTarget = true;
						}
					}
				}
				else
					if (GameCanvas.hero.row > row) {
						// check free
						boolean blocked = false;
						for (int z = row + 1; z < GameCanvas.hero.row
								- 1; z++) {
							if (MapView.terrainMap[z][col] == 2) {
								blocked = true;
							}
						}
						if (!blocked) {
							if (stamina == 50) {
								facing = 1;
								hasTarget = true;
							}
						}
					}
			}
			else
				if (GameCanvas.hero.row == row) {
					if (GameCanvas.hero.col < col) {
						boolean blocked = false;
						for (int z = GameCanvas.hero.col + 1
								; z < col - 1; z++) {
							if (MapView.terrainMap[row][z] == 2) {
								blocked = true;
							}
						}
						if (!blocked) {
							if (stamina == 50) {
								facing = 2;
								hasTarget = true;
							}
						}
					}
					else
						if (GameCanvas.hero.col > col) {
							boolean blocked = false;
							for (int z = col + 1
									; z < GameCanvas.hero.col - 1; z++) {
								if (MapView.terrainMap[row][z] == 2) {
									blocked = true;
								}
							}
							if (!blocked) {
								if (stamina == 50) {
									facing = 3;
									hasTarget = true;
								}
							}
						}
				}
			if (hasTarget) {
				if (stamina == 50) {
					// The hero's row goes to targetRow and the column to targetCol.
					targetRow = GameCanvas.hero.row;
					targetCol = GameCanvas.hero.col;
				}
			}
			break;
		}
		case 4: {
			switch (facing) {
			case 0: {
				// Probes a strip hitWidth deep on the facing side of the corners rectangle.
				hasTarget = GameUtil.rectsOverlap
				(corners[0][0], corners[0][1] - hitWidth,
						boxWidth, hitWidth, sx, sy, sw
						, sh);
				break;
			}
			case 1: {
				// Facings 1 and 3 start from corners[3] and corners[1]. Kind 4's hitWidth of 9
				// makes each strip 9 pixels deep.
				hasTarget = GameUtil.rectsOverlap
				(corners[3][0], corners[3][1], boxWidth,
						hitWidth, sx, sy, sw
						, sh);
				break;
			}
			case 2: {
				hasTarget = GameUtil.rectsOverlap
				(corners[0][0]
								- hitWidth, corners[0][1],
						hitWidth, boxHeight, sx, sy, sw
						, sh);
				break;
			}
			case 3: {
				hasTarget = GameUtil.rectsOverlap
				(corners[1][0]
								, corners[1][1],
						hitWidth, boxHeight, sx, sy, sw
						, sh);
				break;
			}
			}
			break;
		}
		case 5: {
			hasTarget = false;
			int testRow = GameCanvas.hero.row - 1;
			int testCol = GameCanvas.hero.col;
			if (isWalkable(testRow, testCol)
					&& isFreeTile(testRow, testCol, this)) {
				// The target tile is frozen while attacking, because patrol reads targetRow and
				// targetCol at frames 3 and 8 of the attack.
				if (state != 2) {
					hasTarget = true;
					targetRow = testRow;
					targetCol = testCol;
				}
			}
		}
		}
	}

	/**
	 * Kind 1 decisions. Death and fleeing come first. Otherwise a target starts state 2 from idle
	 * or from any state without its own case, including the initial -1. Attack and injury run to
	 * their end in updateTentacle.
	 */
	private void updateFollow() {
		if ((state != 4) && (state != 40)) {
			if (hitPoints <= 0) {
				// death
				setAction((byte) 4);
				return;
			}
			else {
				if (fleeing) {
					subState = 2;
					setAction((byte) 3);
				}
				else {
					switch (state) {
					case 0: {
						if (hasTarget) {
							setAction((byte) 2);
						}
						break;
					}
					case 2: {
						switch (subState) {
						case 1: {
							break;
						}
						case 2: {
							break;
						}
						}
						break;
					}
					case 3: {
						break;
					}
					case 4: {
						break;
					}
					default: {
						if (hasTarget) {
							setAction((byte) 2);
						}
						break;
					}
					}
				}
			}
		}
	}

	/**
	 * Kind 1 state handler. Every end test compares frameIndex, which drawTentacle advances, with
	 * a map row length.
	 */
	private void updateTentacle() {
		switch (state) {
		case 0: {
			if ((frameIndex > standMap[0].length - 1) && visible) {
				frameIndex = 0;
			}
			break;
		}
		case 2: {
			switch (subState) {
			case 1: {
				// The first finished strike reveals the tentacle and moves it to subState 2. State
				// and frameIndex are written directly here rather than through setAction.
				if (frameIndex > attackMap[0].length - 1) {
					frameIndex = 0;
					state = 0;
					subState = 2;
					visible = true;
				}
				break;
			}
			case 2: {
				if (frameIndex > attackMap[0].length - 1) {
					frameIndex = 0;
					state = 0;
				}
				break;
			}
			}
			break;
		}
		case 3: {
			if (frameIndex > standMap[0].length - 1) {
				frameIndex = 0;
				setAction((byte) 0);
			}
			break;
		}
		case 4: {
			// drawTentacle draws the body only on odd frameIndex values, so it blinks. Once the
			// index passes 4, the tentacle goes to 40.
			if (frameIndex > 4) {
				setAction((byte) 40);
			}
			break;
		}
		}
	}

	/**
	 * Kind 1 drawing through GameUtil.drawSprite, with map rows choosing frames and palettes.
	 * Every state advances frameIndex after drawing, and the attack also resizes hitZone through
	 * updateHitbox for the new index.
	 */
	private void drawTentacle(Graphics g, boolean flip) {
		switch (state) {
		case 0: {
			if (frameIndex > standMap[0].length - 1) {
				frameIndex = 0;
			}
			GameUtil.drawSprite(tentacleSheet, g, standFrames[standMap[0][frameIndex]
					]
					, standPalette, posX - GameCanvas.cameraX
					, posY - GameCanvas.cameraY, 0, flip);
			frameIndex++;
			break;
		}
		case 2: {
			switch (subState) {
			case 1: {
				// The glass sprite is drawn only while frameIndex is below the last index of
				// glassMap row 0, so it stops first whenever that row is not longer than the
				// attack row.
				if (frameIndex < glassMap[0].length - 1) {
					GameUtil.drawSprite(glassSheet, g, glassFrames[glassMap[0][frameIndex]
							]
							, glassPalette, posX - GameCanvas.cameraX
							, posY - GameCanvas.cameraY, 0, flip);
				}
				GameUtil.drawSprite(tentacleSheet, g, attackFrames
						[attackMap[0][frameIndex]
								]
						, attackPalette, posX - GameCanvas.cameraX
						, posY - GameCanvas.cameraY, 0, flip);
				frameIndex++;
				updateHitbox();
				break;
			}
			case 2: {
				GameUtil.drawSprite(tentacleSheet, g, attackFrames
						[attackMap[0][frameIndex]
								]
						, attackPalette, posX - GameCanvas.cameraX
						, posY - GameCanvas.cameraY, 0, flip);
				frameIndex++;
				updateHitbox();
				break;
			}
			}
			break;
		}
		case 3: {
			GameUtil.drawSprite(tentacleSheet, g, standFrames[standMap[0][frameIndex]
					]
					, standPalette, posX - GameCanvas.cameraX
					, posY - GameCanvas.cameraY, 0, flip);
			int index = frameIndex % 2;
			if (flip) {
				GameUtil.drawImageFlipped(index, 0, 20, 35
						, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY - 17, g, tentacleInjuredSheet);
			}
			else {
				GameUtil.drawImagePart(index, 0, 20, 35
						, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY - 17, g, tentacleInjuredSheet);
			}
			frameIndex++;
			break;
		}
		case 4: {
			if (frameIndex % 2 == 1) {
				GameUtil.drawSprite(tentacleSheet, g, standFrames[standMap[0][0]
						]
						, standPalette, posX - GameCanvas.cameraX
						, posY - GameCanvas.cameraY, 0, flip);
			}
			frameIndex++;
			break;
		}
		}
	}

	/**
	 * Grows and shrinks hitZone with the strike: widths 4, 10, 80, 80, 70, 20 and 4 for frames 0
	 * to 6, always 30 tall and starting 5 pixels above posY. Facing 2 extends left from posX, so
	 * posX 200 at frame 2 spans 120 to 200, and its frame 4 is 55 wide and ends at posX - 15.
	 * Later frames keep the last zone.
	 */
	private void updateHitbox() {
		switch (facing) {
		case 2: {
			switch (frameIndex) {
			case 0: {
				hitZone = GameUtil.rectCorners(
						posX - 4, posY - 5, 4, 30);
				break;
			}
			case 1: {
				hitZone = GameUtil.rectCorners(
						posX - 10, posY - 5, 10, 30);
				break;
			}
			case 2:
			case 3: {
				hitZone = GameUtil.rectCorners(
						posX - 80, posY - 5, 80, 30);
				break;
			}
			case 4: {
				hitZone = GameUtil.rectCorners(
						posX - 70, posY - 5, 55, 30);
				break;
			}
			case 5: {
				hitZone = GameUtil.rectCorners(
						posX - 20, posY - 5, 20, 30);
				break;
			}
			case 6: {
				hitZone = GameUtil.rectCorners(
						posX - 4, posY - 5, 4, 30);
				break;
			}
			}
			break;
		}
		case 3: {
			switch (frameIndex) {
			case 0: {
				hitZone = GameUtil.rectCorners(posX, posY
						- 5, 4, 30);
				break;
			}
			case 1: {
				hitZone = GameUtil.rectCorners(posX, posY
						- 5, 10, 30);
				break;
			}
			case 2:
			case 3: {
				hitZone = GameUtil.rectCorners(posX, posY
						- 5, 80, 30);
				break;
			}
			case 4: {
				hitZone = GameUtil.rectCorners(posX, posY
						- 5, 70, 30);
				break;
			}
			case 5: {
				hitZone = GameUtil.rectCorners(posX, posY
						- 5, 20, 30);
				break;
			}
			case 6: {
				hitZone = GameUtil.rectCorners(posX, posY
						- 5, 4, 30);
				break;
			}
			}
			break;
		}
		}
	}

	/**
	 * Kind 0 decisions. In idle, a target starts an attack only when tickCounter is 0 and is
	 * dropped either way. tickCounter counts 0 to 20 and wraps, so at most one attack starts every
	 * 21 ticks.
	 */
	private void updateIdleCheck() {
		if ((state != 4) && (state != 40)) {
			if (hitPoints <= 0) {
				// death
				setAction((byte) 4);
				return;
			}
			else {
				switch (state) {
				case 0: {
					if (hasTarget) {
						if (tickCounter == 0) {
							setAction((byte) 2);
						}
						hasTarget = false;
					}
					tickCounter++;
					if (tickCounter > 20) {
						tickCounter = 0;
					}
					break;
				}
				}
			}
		}
	}

	/**
	 * Kind 0 state handler. Each state ends when frameIndex passes its stMap row, and drawSt
	 * advances the index.
	 */
	private void updateSt() {
		switch (state) {
		case 0: {
			attackReady = false;
			if (frameIndex > stMap[1].length - 1) {
				frameIndex = 0;
			}
			break;
		}
		case 1: {
			if (frameIndex > stMap[0].length - 1) {
				frameIndex = 0;
				setAction((byte) 0);
			}
			break;
		}
		case 2: {
			// Facings 1 and 3 share stMap row 3, 4 and 5 share row 4, and 6 and 8 share row 5.
			// drawSt mirrors 3, 5 and 8.
			if (facingDir == 1) {
				if (frameIndex > stMap[3].length - 1) {
					// attackReady rises only once the whole attack row has played, so the hit
					// lands at the end of the animation. setAction(2) only follows a senseTarget
					// hit, which always sets facingDir to a value from 1 to 8, so one branch
					// applies.
					attackReady = true;
					frameIndex = 0;
					setAction((byte) 0);
				}
			}
			else
				if (facingDir == 2) {
					if (frameIndex > stMap[2].length - 1) {
						attackReady = true;
						frameIndex = 0;
						setAction((byte) 0);
					}
				}
				else
					if (facingDir == 3) {
						if (frameIndex > stMap[3].length - 1) {
							attackReady = true;
							frameIndex = 0;
							setAction((byte) 0);
						}
					}
					else
						if (facingDir == 4) {
							if (frameIndex > stMap[4].length - 1) {
								attackReady = true;
								frameIndex = 0;
								setAction((byte) 0);
							}
						}
						else
							if (facingDir == 5) {
								if (frameIndex > stMap[4].length - 1) {
									attackReady = true;
									frameIndex = 0;
									setAction((byte) 0);
								}
							}
							else
								if (facingDir == 6) {
									if (frameIndex > stMap[5].length - 1) {
										attackReady = true;
										frameIndex = 0;
										setAction((byte) 0);
									}
								}
								else
									if (facingDir == 7) {
										if (frameIndex > stMap[6].length - 1) {
											attackReady = true;
											frameIndex = 0;
											setAction((byte) 0);
										}
									}
									else
										if (facingDir == 8) {
											if (frameIndex > stMap[5].length - 1) {
												attackReady = true;
												frameIndex = 0;
												setAction((byte) 0);
											}
										}
			break;
		}
		case 3: {
			if (frameIndex > stMap[1].length - 1) {
				frameIndex = 0;
				setAction((byte) 0);
			}
			break;
		}
		case 4: {
			// death
			if (frameIndex > stMap[7].length - 1) {
				frameIndex = 0;
				// The release happens after setAction(40). claimedX and claimedY go back to 0, 0,
				// so the next spawnAt skips its release.
				setAction((byte) 40);
				// clear space
				MapView.terrainMap[claimedY / 16][claimedX / 16] = 0;

				// reset
				claimedY = 0;
				claimedX = 0;
				GameUtil.nextPositiveInt();
			}
			break;
		}
		}
	}

	/**
	 * Kind 0 drawing with GameUtil.drawSprite, placed 8 pixels right of and 16 below the position.
	 * The row comes from the state, and in an attack from facingDir.
	 */
	private void drawSt(Graphics g) {
		int mapRow = 0;
		switch (state) {
		case 0: {
			GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
					, g, stFrames[stMap[1][frameIndex]
							]
					, stPalette, posX - GameCanvas.cameraX
					+ 8, posY - GameCanvas.cameraY + 16, 0, false);
			frameIndex++;
			if (frameIndex > stMap[1].length - 1) {
				frameIndex = 0;
			}
			break;
		}
		case 1: {
			if (frameIndex > stMap[0].length - 1) {
				frameIndex = 0;
			}
			GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
					, g, stFrames[stMap[0][frameIndex]
							]
					, stPalette, posX - GameCanvas.cameraX
					+ 8, posY - GameCanvas.cameraY + 16, 0, false);
			frameIndex++;
			break;
		}
		case 2: {
			if (facingDir == 1) {
				mapRow = 3;
				if (frameIndex > stMap[mapRow].length - 1) {
					frameIndex = 0;
				}
				GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
						, g, stFrames[stMap[mapRow][frameIndex]
								]
						, stPalette, posX - GameCanvas.cameraX
						+ 8, posY - GameCanvas.cameraY + 16, 0, false);
			}
			else
				if (facingDir == 2) {
					mapRow = 2;
					if (frameIndex > stMap[mapRow].length - 1) {
						frameIndex = 0;
					}
					GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
							, g, stFrames[stMap[mapRow][frameIndex]
									]
							, stPalette, posX - GameCanvas.cameraX
							+ 8, posY - GameCanvas.cameraY + 16, 0, false);
				}
				else
					if (facingDir == 3) {
						mapRow = 3;
						if (frameIndex > stMap[mapRow].length - 1) {
							frameIndex = 0;
						}
						GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
								, g, stFrames[stMap[mapRow][frameIndex]
										]
								, stPalette, posX - GameCanvas.cameraX
								+ 8, posY - GameCanvas.cameraY + 16, 0, true);
					}
					else
						if (facingDir == 4) {
							mapRow = 4;
							if (frameIndex > stMap[mapRow].length - 1) {
								frameIndex = 0;
							}
							GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
									, g, stFrames[stMap[mapRow][frameIndex]
											]
									, stPalette, posX - GameCanvas.cameraX
									+ 8, posY - GameCanvas.cameraY + 16, 0, false);
						}
						else
							if (facingDir == 5) {
								mapRow = 4;
								if (frameIndex > stMap[mapRow].length - 1) {
									frameIndex = 0;
								}
								GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
										, g, stFrames[stMap[mapRow][frameIndex]
												]
										, stPalette, posX - GameCanvas.cameraX
										+ 8, posY - GameCanvas.cameraY + 16, 0, true);
							}
							else
								if (facingDir == 6) {
									mapRow = 5;
									if (frameIndex > stMap[mapRow].length - 1) {
										frameIndex = 0;
									}
									GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
											, g, stFrames[stMap[mapRow][frameIndex]
													]
											, stPalette, posX - GameCanvas.cameraX
											+ 8, posY - GameCanvas.cameraY + 16, 0, false);
								}
								else
									if (facingDir == 7) {
										mapRow = 6;
										if (frameIndex > stMap[mapRow].length - 1) {
											frameIndex = 0;
										}
										GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
												, g, stFrames[stMap[mapRow][frameIndex]
														]
												, stPalette, posX - GameCanvas.cameraX
												+ 8, posY - GameCanvas.cameraY + 16, 0, false);
									}
									else
										if (facingDir == 8) {
											mapRow = 5;
											if (frameIndex > stMap[mapRow].length - 1) {
												frameIndex = 0;
											}
											GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
													, g, stFrames[stMap[mapRow][frameIndex]
															]
													, stPalette, posX - GameCanvas.cameraX
													+ 8, posY - GameCanvas.cameraY + 16, 0, true);
										}
			frameIndex++;
			break;
		}
		case 3: {
			if (frameIndex > stMap[1].length - 1) {
				frameIndex = 0;
			}
			GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
					, g, stFrames[stMap[1][frameIndex]
							]
					, stPalette, posX - GameCanvas.cameraX
					+ 8, posY - GameCanvas.cameraY + 16, 0, false);
			// The injured marker is drawn 20 pixels above posY and 2 to the right.
			GameUtil.drawImagePart(0, 0, 7, 8
					, posX - GameCanvas.cameraX + 2, posY - GameCanvas.cameraY - 20, g, GameUtil.monsterImages[rfInjuredIndex]);
			frameIndex++;
			break;
		}
		case 4: {
			if (frameIndex > stMap[7].length - 1) {
				frameIndex = 0;
			}
			GameUtil.drawSprite(GameUtil.monsterImages[stIndex]
					, g, stFrames[stMap[7][frameIndex]
							]
					, stPalette, posX - GameCanvas.cameraX
					+ 8, posY - GameCanvas.cameraY + 16, 0, false);
			frameIndex++;
			break;
		}
		}
		if (state != 40) {
			MapView.drawActor(g, GameCanvas.getWorld(), this);
		}
	}

	/**
	 * Reports whether this monster's attack lands on target now.
	 */
	public final boolean attackIfHit(Hero target) {
		boolean attack = false;
		switch (kind) {
		case 0: {
			attack = attackReady;
			attackReady = false;
			break;
		}
		case 1: {
			if (target.state != 3) {
				if (state == 2) {
					// Kind 1 checks the hero's box against hitZone while attacking, unless the
					// hero is in state 3. Width and height are the differences between hitZone[2]
					// and hitZone[0].
					attackReady = GameUtil.rectsOverlap
					(hitZone[0][0], hitZone[0][1],
							(hitZone[2][0] - hitZone[0][0]),
							(hitZone[2][1] - hitZone[0][1]),
							target.corners[0][0], target.corners[0][1],
							target.boxWidth, target.boxHeight);
					attack = attackReady;
				}
			}
			break;
		}
		case 3: {
			attack = attackReady;
			if (attackReady) {
				// A kind-3 hit makes it bounce: facing reverses, it steps 4 pixels back and walks,
				// and stamina drops to 0, so updateAi and senseTarget wait 50 ticks.
				setAction((byte) 1);
				switch (facing) {
				case 0: {
					posY += 4;
					facing = 1;
					break;
				}
				case 1: {
					facing = 0;
					posY -= 4;
					break;
				}
				case 2: {
					facing = 3;
					posX += 4;
					break;
				}
				case 3: {
					facing = 2;
					posX -= 4;
					break;
				}
				}
				System
						.out.println("attacking");
				attackReady = false;
				stamina = 0;
				updateTileCoords();
				GameCanvas.setRect(corners, posX, posY
						, boxX, boxY, boxWidth, boxHeight);
			}
			break;
		}
		case 4: {
			// Kind 4 leaves attackReady set, and updateRf clears it on the next attack frame.
			attack = attackReady;
			break;
		}
		case 5: {
			attack = attackReady;
			attackReady = false;
			break;
		}
		}
		return attack;
	}

	/**
	 * True when the tile lies in the 5 by 5 block centred on this monster's tile. For row 10, col
	 * 5, that is rows 8 to 12 and columns 3 to 7.
	 */
	public final boolean isNear(int tileRow, int tileCol) {
		if ((tileCol >= col - 2) && (tileCol <= col + 2)
				&& (tileRow >= row - 2) && (tileRow <= row + 2)) {
			return true;
		}
		return false;
	}

	/**
	 * Injured and dying monsters ignore hits. Kind 0 also ignores them while attacking, kind 4
	 * while summoning, and kind 5 while attacking, teleporting or summoning. A hit that leaves hit
	 * points above 0 starts state 3; for example, kind 3 with 3 points hit for 2 keeps 1 and is
	 * injured.
	 */
	public final void takeDamage(byte damage) {
		if ((state != 3) && (state != 4)) {
			switch (kind) {
			case 0: {
				if (state != 2) {
					hitPoints -= damage;
					if (hitPoints <= 0) {
						// death
						setAction((byte) 4);
					}
					else {

						setAction((byte) 3);
					}
				}
				break;
			}
			case 1: {
				hitPoints -= damage;
				if (hitPoints <= 0) {
					// death
					setAction((byte) 4);
				}
				else {
					setAction((byte) 3);
				}
				break;
			}
			case 3: {
				hitPoints -= damage;
				if (hitPoints <= 0) {
					// death
					setAction((byte) 4);
				}
				else {
					setAction((byte) 3);
				}
				break;
			}
			case 4: {
				if (state != 20) {
					hitPoints -= damage;
					if (hitPoints <= 0) {
						// death
						if (minions != null) {
							for (int z = 0; z < minions.length; z++) {
								// A kind-4 death puts both minions into state 4, which releases
								// their weapon links through setAction.
								minions[z].setAction((byte) 4);
							}
						}
						setAction((byte) 4);
					}
					else {
						setAction((byte) 3);
					}
				}
				break;
			}
			case 5: {
				if ((state != 2) && (state != 20)
						&& (state != 1)) {
					hitPoints -= damage;
					if (hitPoints <= 0) {
						// death
						setAction((byte) 4);
					}
					else {

						setAction((byte) 3);
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Defers to the superclass. Vector.contains, used on GameCanvas.monsters to find minions,
	 * compares through equals.
	 */
	public final boolean equals(Object cmp) {
		return super
				.equals(cmp);
	}

	/**
	 * Writes state and subState directly, so frameIndex is not rewound. For kind 1, this is the
	 * revealed idle that updateTentacle reaches after the first strike.
	 */
	public final void resetState() {
		state = 0;
		subState = 2;
		visible = true;
	}

	/**
	 * Static and not tied to any instance: uses sharedFrame and the kind-1 data loaded by spawnAt,
	 * subtracts the camera and always mirrors. The wrap is checked before drawing, so the index
	 * attackMap[0].length is never read.
	 */
	public final static void drawTentacleAttack(Graphics g, int posX, int posY) {

		if (sharedFrame >= attackMap[0].length) {
			sharedFrame = 0;
			sharedWrapped = true;
		}
		if (sharedFrame < glassMap[0].length - 1) {
			GameUtil.drawSprite(glassSheet, g
					, glassFrames[glassMap[0][sharedFrame]]
					, glassPalette, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, 0
					, true);
		}
		GameUtil.drawSprite(tentacleSheet, g, attackFrames[attackMap[0][sharedFrame]
				]
				, attackPalette, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, 0
				, true);
		sharedFrame++;
	}

	/**
	 * Takes screen coordinates directly, with no camera offset, unlike the other static draws.
	 * flyAppearFrame climbs to 4 and holds there.
	 */
	public final static void drawFlyAppear(Graphics g, int centerPosX, int centerPosY) {
		GameUtil.drawImagePart(0, 24 * flyAppearFrame
				, 13, 24, centerPosX, centerPosY, g, GameUtil.monsterImages[flyIndex]);
		if (flyAppearFrame < 4) {
			flyAppearFrame++;
		}
	}

	/**
	 * Draws boss frame 0 at a world position.
	 */
	public final static void drawBossStanding(Graphics g, int centerPosX, int centerPosY) {
		GameUtil.drawImagePart(0, 0, 19, 31
				, centerPosX - GameCanvas.cameraX, centerPosY - GameCanvas.cameraY, g, GameUtil.monsterImages[bossAttackIndex]);
	}

	public final static void drawIcon(Graphics g, int centerPosX, int centerPosY) {
		if (shadowMode == 0) {
			GameUtil.drawImagePart(0, 120, 13, 24
					, centerPosX - GameCanvas.cameraX, centerPosY - GameCanvas.cameraY, g, GameUtil.monsterImages[greyFlyIndex]);
		}
		else {
			GameUtil.drawImagePart(0, 144, 13, 24
					, centerPosX - GameCanvas.cameraX, centerPosY - GameCanvas.cameraY, g, GameUtil.monsterImages[greyFlyIndex]);
		}
	}

	/**
	 * Releases the linked weapon once. Repeat calls do nothing.
	 */
	private void releaseTargeting() {
		if (targetedBy != null) {
			targetedBy.resetTarget
			();
			targetedBy = null;
		}
	}

	/**
	 * The parameters shadow the row and col fields, so the comparison uses this.row and this.col.
	 * On the hero's tile the monster idles; otherwise it faces the hero and walks.
	 */
	private void tryMoveTo(int row, int col) {
		if (row == this.row && col == this.col) {
			setAction((byte) 0);
			pickNewDirection();
		}
		else {
			faceTarget();
			setAction((byte) 1);
		}
		updateTileCoords();
	}

	/**
	 * Rows are compared first, so a row difference decides the facing. Own row 8, col 3 with the
	 * hero at row 8, col 6 faces right (3), while a hero at row 5 gives up (0) whatever the
	 * columns.
	 */
	private void faceTarget() {
		if (this.row > GameCanvas.hero.row) {
			facing = 0;
		}
		else
			if (this.row < GameCanvas.hero.row) {
				facing = 1;
			}
			else
				if (this.col > GameCanvas.hero.col) {
					facing = 2;
				}
				else {
					facing = 3;
				}
	}

	private void clearTarget() {
		// 0, 0 marks no target.
		targetRow = 0;
		targetCol = 0;
	}
}
