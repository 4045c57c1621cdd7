import java.util.Vector;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one screen. Its thread updates and repaints it at a steady frame rate, and
 * screenState picks what each frame runs: the canvas's own loading, menu, settings, help and about
 * screens and pause menu (0 to 8), play (-100) and the HudImages story, dialog and event screens
 * (the other negative states). Members are static because every other class reaches them as
 * GameCanvas.member.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * The design size of the screen. MapView sizes its buffers from these when it is first used.
	 */
	static int screenWidth = 176, screenHeight = 208;

	static int cameraX, cameraY;

	/**
	 * -100 is play. A state set with an argument waits in pendingState until the current frame is
	 * over, or until the -98 transition ends, so a plain set that follows it does not discard it.
	 */
	static int screenState = 0;
	static int stateArg;
	private static int pendingState, pendingArg;

	/**
	 * The world (1 to 5) and the area of the world that MapView shows.
	 */
	static int world, area;

	/**
	 * Frame counters the screens share: counter for the chapter titles and walks, hudMode for the
	 * chapter-end sequences.
	 */
	static int counter, hudMode;

	static int introStep;

	static boolean cleared, storyFlag, world4BossBeaten, hasEnemies, inputBlocked, introPlayed, confirmed, drawingSprite;

	static Hero hero;
	static MapView mapView;
	static Vector monsters = new Vector();

	/**
	 * loadingHud plays the loading and kid animations, titleHud the menu animation, backdrop the
	 * bl tables and view every other screen.
	 */
	static HudImages loadingHud, titleHud, backdrop, view;

	static DirectGraphics directGraphics;

	static Image shotNumAltImage;

	private static AppMidlet midlet;

	private static Thread thread;

	private static boolean running;

	/**
	 * Key latches by the index the game tests: 0-9 the digits, 10 left, 11 up, 12 right, 13 down,
	 * 14 fire, 15 star (pause), 16 left soft key (weapon), 17 right soft key (items). held stays
	 * set while the key is down; pressed keeps a short tap for one frame.
	 */
	private static boolean[] held = new boolean[18], pressed = new boolean[18];

	private static int loadStep, menuIndex;

	/**
	 * Where every world starts: area 1, the hero at (24, 16), inside the wall ring.
	 */
	private static final int[] start = { 1, 24, 16 };

	GameCanvas(AppMidlet midlet) {
		GameCanvas.midlet = midlet;
		setFullScreenMode(true);
		loadingHud = new HudImages(this);
		titleHud = new HudImages(this);
		backdrop = new HudImages(this);
		view = new HudImages(this);
		mapView = new MapView();
		hero = new Hero();
		byte[] setup = GameUtil.readWriteRecord(true, null, "setup");
		if (setup.length == 2) {
			GameUtil.soundOn = setup[0] == 1;
			GameUtil.languageId = setup[1];
		}
		loadingHud.initLoadingScreen();
	}

	final void startThread() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	final void stopThread() {
		running = false;
		thread = null;
	}

	public final void run() {
		Thread me = thread;
		while (running && me == thread) {
			long frameStart = System.currentTimeMillis();
			update();
			repaint();
			serviceRepaints();
			for (int i = 0; i < pressed.length; i++)
				pressed[i] = false;
			long wait = 80 - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(wait > 10 ? wait : 10);
			} catch (InterruptedException e) {
			}
		}
	}

	// ---- keys ------------------------------------------------------------------------------

	private static int keyIndex(int keyCode) {
		switch (keyCode) {
		case -1:
			return 11;
		case -2:
			return 13;
		case -3:
			return 10;
		case -4:
			return 12;
		case -5:
			return 14;
		case -6:
			return 16;
		case -7:
			return 17;
		case KEY_STAR:
			return 15;
		}
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return keyCode - KEY_NUM0;
		return -1;
	}

	protected final void keyPressed(int keyCode) {
		int k = keyIndex(keyCode);
		if (k >= 0)
			held[k] = pressed[k] = true;
	}

	protected final void keyReleased(int keyCode) {
		int k = keyIndex(keyCode);
		if (k >= 0)
			held[k] = false;
	}

	protected final void hideNotify() {
		if (screenState == -100)
			screenState = 5;
	}

	static final boolean isKeyHeld(byte key) {
		return held[key] || pressed[key];
	}

	static final boolean isConfirmPressed() {
		return isKeyHeld((byte) 14);
	}

	static final void clearKeys() {
		for (int i = 0; i < held.length; i++)
			held[i] = pressed[i] = false;
	}

	// ---- states ----------------------------------------------------------------------------

	static final void setScreenState(byte state) {
		screenState = state;
	}

	static final void setScreenState(byte state, int arg) {
		pendingState = state;
		pendingArg = arg;
	}

	/**
	 * Play goes on in the state just set; the screens call this after setting it. The camera
	 * follows the hero again.
	 */
	static final void resumePlay() {
		if (screenState == -100)
			MapView.centerCamera(hero.posX, hero.posY);
	}

	static final int getWorld() {
		return world;
	}

	/**
	 * Reloads the world's sheets and map for the opening, in area (the current one when -1);
	 * the one caller keeps the hero where he stands (keepHero).
	 */
	static final void loadWorld(byte world, int area, boolean keepHero) {
		if (area > 0)
			GameCanvas.area = area;
		mapView.load(world, GameCanvas.area);
	}

	/**
	 * The quit prompt's confirm: the MIDlet ends.
	 */
	static final void exitGame(boolean exit) {
		if (exit) {
			running = false;
			midlet.exitMIDlet();
		}
	}

	/**
	 * The sounds are single tones that end by themselves, so there is no music left to stop.
	 */
	static final void stopMusic() {
	}

	// ---- collision -------------------------------------------------------------------------

	/**
	 * Writes the corners of the box (x + boxX, y + boxY, boxWidth, boxHeight) into cells: top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	static final void setRect(int[][] cells, int x, int y, int boxX, int boxY, int boxWidth, int boxHeight) {
		int[][] corners = GameUtil.rectCorners(x + boxX, y + boxY, boxWidth, boxHeight);
		for (int i = 0; i < 4; i++) {
			cells[i][0] = corners[i][0];
			cells[i][1] = corners[i][1];
		}
	}

	/**
	 * The two leading corners of each facing: up 0 and 1, down 2 and 3, left 0 and 3, right 2 and 1.
	 */
	private static final int[][] leading = { { 0, 1 }, { 2, 3 }, { 0, 3 }, { 2, 1 } };

	/**
	 * Flag 0 of each leading row: the terrain cell under the corner is not of a blocking kind.
	 */
	static final void checkBlockingTiles(byte facing, int[][] cells, boolean[][] passable) {
		for (int i = 0; i < 2; i++) {
			int[] corner = cells[leading[facing][i]];
			boolean open = inMap(corner);
			if (open) {
				byte cell = MapView.terrainMap[corner[1] / 16][corner[0] / 16];
				for (int k = 0; k < MapView.blockingTerrain.length; k++)
					if (cell == MapView.blockingTerrain[k])
						open = false;
			}
			passable[facing * 2 + i][0] = open;
		}
	}

	/**
	 * Flag 1 of each leading row: the corner lies inside the map, on a cell that is not taken (2).
	 */
	static final void checkOccupiedCells(byte facing, int[][] cells, boolean[][] passable) {
		for (int i = 0; i < 2; i++) {
			int[] corner = cells[leading[facing][i]];
			passable[facing * 2 + i][1] = inMap(corner) && MapView.terrainMap[corner[1] / 16][corner[0] / 16] != 2;
		}
	}

	private static boolean inMap(int[] corner) {
		return corner[0] >= 0 && corner[1] >= 0 && corner[1] / 16 < MapView.terrainMap.length
				&& corner[0] / 16 < MapView.terrainMap[corner[1] / 16].length;
	}

	// ---- game flow -------------------------------------------------------------------------

	/**
	 * A new game starts in world 1 with the opening; continue and load read the saved game.
	 */
	private static void newGame() {
		pendingState = 0;
		LevelData.getInstance().reset();
		hero = new Hero();
		Hero.items.removeAllElements();
		world = 1;
		enterWorld(start[0], start[1], start[2]);
		HudImages.step = 0;
		HudImages.resetText();
		// The lock's code for this game, which the code screen shows.
		HudImages.randomizeSolution();
		screenState = 6;
	}

	/**
	 * Loads the world in area and places the hero at (x, y) with the area's monsters.
	 */
	private static void enterWorld(int area, int x, int y) {
		cleared = false;
		mapView.reset();
		loadWorld((byte) world, area, true);
		MapView.needsRedraw = true;
		placeHero(x, y);
	}

	/**
	 * Moves to another area of the world and places the hero at (x, y).
	 */
	static final void enterArea(int area, int x, int y) {
		GameCanvas.area = area;
		mapView.loadArea(area);
		placeHero(x, y);
	}

	private static void placeHero(int x, int y) {
		hero.placeAt(x, y, (byte) 1, hero.facing);
		monsters.removeAllElements();
		spawnMonsters();
		MapView.centerCamera(hero.posX, hero.posY);
	}

	/**
	 * The monsters of the current area, from LevelData.monsters: world, area, kind, x, y.
	 */
	private static void spawnMonsters() {
		for (int i = 0; i < LevelData.monsters.length; i++) {
			int[] m = LevelData.monsters[i];
			if (m[0] == world && m[1] == area) {
				MonsterIds monster = new MonsterIds((byte) m[2]);
				monster.spawnAt((byte) m[2], m[3], m[4], (byte) 2, (byte) area);
				monsters.addElement(monster);
			}
		}
	}

	/**
	 * Saves the world, area, hero position, quest states and the hero's own state.
	 */
	static final void saveGame() {
		byte[] heroData = hero.saveState();
		byte[] states = LevelData.getInstance().states;
		byte[] data = new byte[6 + states.length + heroData.length];
		data[0] = (byte) world;
		data[1] = (byte) area;
		data[2] = (byte) (hero.posX >> 8);
		data[3] = (byte) hero.posX;
		data[4] = (byte) (hero.posY >> 8);
		data[5] = (byte) hero.posY;
		System.arraycopy(states, 0, data, 6, states.length);
		System.arraycopy(heroData, 0, data, 6 + states.length, heroData.length);
		GameUtil.saveRecord(data, "save");
	}

	/**
	 * Reads the saved game back; false when there is none.
	 */
	static final boolean loadGame() {
		byte[] data = GameUtil.readWriteRecord(true, null, "save");
		if (data.length == 0)
			return false;
		// Every event spot can be reached again; the saved quest states tell what is done.
		LevelData.getInstance().reset();
		byte[] states = LevelData.getInstance().states;
		System.arraycopy(data, 6, states, 0, states.length);
		byte[] heroData = new byte[data.length - 6 - states.length];
		System.arraycopy(data, 6 + states.length, heroData, 0, heroData.length);
		hero = new Hero();
		hero.loadState(heroData);
		pendingState = 0;
		world = data[0];
		enterWorld(data[1], (data[2] << 8) | (data[3] & 0xFF), (data[4] << 8) | (data[5] & 0xFF));
		screenState = -100;
		return true;
	}

	// ---- update ----------------------------------------------------------------------------

	private final void update() {
		if (pendingState != 0 && screenState != -98) {
			screenState = pendingState;
			stateArg = pendingArg;
			pendingState = 0;
		}
		switch (screenState) {
		case 0:
			load();
			break;
		case -100:
			play();
			break;
		case -98:
			// A short black transition, then the state waiting for it.
			if (++counter > 8) {
				counter = 0;
				screenState = pendingState != 0 ? pendingState : -100;
				stateArg = pendingArg;
				pendingState = 0;
			}
			break;
		case -99:
			opened();
			break;
		case -93:
			// A new world: its banner, then play.
			enterWorld(start[0], start[1], start[2]);
			counter = 0;
			screenState = -57;
			break;
		}
	}

	/**
	 * One loader per frame, so the loading screen animates between them.
	 */
	private final void load() {
		switch (loadStep++) {
		case 0:
			GameUtil.loadMainAssets();
			break;
		case 1:
			GameUtil.loadStandAssets();
			break;
		case 2:
			GameUtil.loadInjuredImages();
			break;
		case 3:
			GameUtil.loadPAttackAssets();
			break;
		case 4:
			GameUtil.loadHudImages();
			break;
		case 5:
			GameUtil.loadCarImages();
			break;
		case 6:
			GameUtil.loadTrainAssets();
			break;
		case 7:
			GameUtil.loadForestImages();
			break;
		case 8:
			GameUtil.loadHypogeumImages();
			break;
		case 9:
			GameUtil.loadTentacleImages();
			GameUtil.loadE2Injured();
			GameUtil.loadRfImages();
			break;
		case 10:
			GameUtil.loadStImages();
			GameUtil.loadFlyImages();
			GameUtil.loadBossImages();
			break;
		case 11:
			GameUtil.loadGameOverImage();
			GameUtil.loadCharacterImage();
			loadingHud.initKidScreen();
			titleHud.initMenuScreen();
			backdrop.initBackdropScreen();
			break;
		default:
			screenState = 1;
		}
	}

	/**
	 * One frame of play: the hero, then each monster senses the hero's box, moves and may hit
	 * him, then the camera follows and an event spot under the hero starts its event.
	 */
	private static void play() {
		if (isKeyHeld((byte) 15)) {
			clearKeys();
			menuIndex = 0;
			screenState = 5;
			return;
		}
		if (isKeyHeld((byte) 17)) {
			clearKeys();
			HudImages.itemMenuState = 1;
			screenState = -94;
			return;
		}
		hero.update();
		hasEnemies = false;
		for (int i = 0; i < monsters.size(); i++) {
			MonsterIds monster = (MonsterIds) monsters.elementAt(i);
			monster.senseTarget(hero.corners[0][0], hero.corners[0][1], hero.boxWidth, hero.boxHeight);
			monster.update();
			if (monster.attackIfHit(hero))
				hero.handleEvent(new GameEvent(monster.kind, monster.facing));
			if (monster.visible)
				hasEnemies = true;
		}
		if (screenState == -100)
			MapView.centerCamera(hero.posX, hero.posY);
		int[] spot = LevelData.getInstance().eventAt(hero.posX, hero.posY);
		if (spot != null && screenState == -100)
			setScreenState((byte) -97, spot[0]);
	}

	/**
	 * An entry has just opened (Hero.openDoor or Hero.countSteps): a door leads to its area,
	 * any other entry shows its event.
	 */
	private static void opened() {
		int id = LevelData.lastOpened;
		for (int i = 0; i < LevelData.doors.length; i++) {
			int[] door = LevelData.doors[i];
			if (door[2] == id && door[5] == area) {
				// Area 0 is the way out of the world.
				if (door[3] == 0) {
					closeWorld();
					return;
				}
				enterArea(door[3], door[4] >> 16, door[4] & 0xFFFF);
				screenState = -100;
				return;
			}
		}
		screenState = -97;
		stateArg = id;
	}

	// ---- paint -----------------------------------------------------------------------------

	protected final void paint(Graphics g) {
		directGraphics = DirectUtils.getDirectGraphics(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		switch (screenState) {
		case 0:
			loadingHud.drawLoadingScreen(g);
			break;
		case 1:
			paintMenu(g);
			break;
		case 2:
			paintSettings(g);
			break;
		case 3:
			paintText(g, new int[] { 4, 9, 10, 12, 13, 14, 15 });
			break;
		case 4:
			paintText(g, new int[] { 5, 8, 7, 11 });
			break;
		case 5:
			paintPause(g);
			break;
		case 6:
			// The opening of a new game: the intro, then the opening scene.
			view.playIntro(g);
			if (screenState == -100)
				setScreenState((byte) -95, 5);
			break;
		case 7:
			view.drawSavedNotice(g);
			break;
		case 8:
			view.drawLoadedNotice(g);
			break;
		case -100:
			paintPlay(g);
			break;
		case -98:
		case -93:
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			break;
		case -94:
			// The item menu; the star key closes it, and it returns to play once closed.
			paintPlay(g);
			if (isKeyHeld((byte) 15))
				HudImages.itemMenuState = 0;
			view.drawItemMenu(g);
			if (HudImages.itemMenuState == -1)
				screenState = -100;
			break;
		case -91:
			paintGameOver(g);
			break;
		case -90:
			paintChapterEnd(g);
			break;
		case -92:
			view.drawQuitPrompt(g);
			if (isKeyHeld((byte) 15)) {
				clearKeys();
				screenState = -100;
			}
			break;
		case -97:
		case -96:
		case -95:
			paintEvent(g);
			break;
		case -62:
		case -61:
		case -60:
		case -59:
		case -58:
		case -57:
		case -56:
		case -55:
		case -54:
			paintChain(g);
			break;
		default:
			paintPlay(g);
		}
	}

	/**
	 * The event screens: -97 with the event number that an event spot, a door-less entry or a
	 * screen names; -96 and -95 with the number their callers pass. The puzzles start fresh on
	 * their first frame.
	 */
	private final void paintEvent(Graphics g) {
		int event = screenState == -97 ? stateArg : screenState * 100 - stateArg;
		if (event != shownEvent) {
			shownEvent = event;
			view.phase = 0;
			HudImages.step = 0;
			HudImages.resetText();
			if (event == 68) {
				HudImages.clearDigits();
			} else if (event == 69) {
				view.loadRingPuzzle();
				view.clearToggles();
			}
		}
		switch (event) {
		case 1:
			view.showMessage(g);
			break;
		case 2:
			view.playLockedDoorScene(g);
			break;
		case 13:
			view.drawCollect(g);
			break;
		case 15:
			backdrop.drawChoiceFifteen(g);
			break;
		case 16:
			view.drawChoiceRetry(g);
			break;
		case 20:
			view.playScrollScene(g);
			break;
		case 21:
			HudImages.drawStoryScreen(g);
			break;
		case 22:
			view.playTutorialScene(g);
			break;
		case 23:
			view.playWarningScene(g);
			break;
		case 24:
			view.playNoteScene(g);
			break;
		case 25:
			view.playHintScene(g);
			break;
		case 26:
			view.drawCodeScreen(g);
			break;
		case 27:
			view.playMessageScene(g);
			break;
		case 28:
			view.playAdviceScene(g);
			break;
		case 29:
			view.playReminderScene(g);
			break;
		case 30:
			view.showActorsMessage(g);
			break;
		case 31:
			view.drawDialogA(g);
			break;
		case 32:
			view.drawDialogB(g);
			break;
		case 33:
			view.drawChoiceThirtyOne(g);
			break;
		case 34:
			view.drawChoiceDialog(g);
			break;
		case 35:
			view.drawEndingScene2(g);
			break;
		case 36:
			backdrop.drawFlowerScene(g);
			break;
		case 37:
			backdrop.drawOptions(g);
			break;
		case 38:
			backdrop.drawChoiceSix(g);
			break;
		case 39:
			backdrop.drawChoiceSeven(g);
			break;
		case 40:
			backdrop.drawChoiceEight(g);
			break;
		case 41:
			backdrop.drawChoiceFourteen(g);
			break;
		case 42:
			// Its last page hands over to event 15.
			view.drawSaveDialog(g);
			break;
		case 43:
			backdrop.drawScrollSequence(g);
			break;
		case 44:
			backdrop.drawEndingScene(g);
			break;
		case 45:
			backdrop.drawTransition(g);
			break;
		case 46:
			backdrop.drawPhaseScene(g);
			break;
		case 47:
			view.drawIntro3(g);
			break;
		case 48:
			view.drawStartPrompt(g);
			break;
		case 49:
			view.drawHealItem(g);
			break;
		case 50:
			view.drawEquipItem(g);
			break;
		case 51:
			view.drawUseItem(g);
			break;
		case 52:
			view.drawFullHealItem(g);
			break;
		case 53:
			view.drawOptions2(g);
			break;
		case 54:
			view.drawLongAmmoItem(g);
			break;
		case 55:
			view.drawLongAmmoItem2(g);
			break;
		case 56:
			view.drawRelicItem(g);
			break;
		case 57:
			view.drawArmorItem(g);
			break;
		case 58:
			view.drawWeaponItem(g);
			break;
		case 59:
			view.drawLaifuAmmoItem(g);
			break;
		case 60:
			view.drawRuneItem(g);
			break;
		case 61:
			view.drawNotice2(g);
			break;
		case 62:
			view.paintOpening(g);
			break;
		case 63:
			view.paintClosing(g);
			break;
		case 64:
			view.paintStage(g);
			break;
		case 65:
			view.paintDialog(g);
			break;
		case 66:
			view.drawEmblem(g);
			break;
		case 67:
			view.drawEndScreen2(g);
			break;
		case 68:
			backdrop.paintLock(g);
			break;
		case 69:
			// The ring puzzle has no exit of its own: solving it returns to play.
			view.paintRingPuzzle(g);
			view.handleRingInput();
			if (view.isRingSolved()) {
				screenState = -100;
				resumePlay();
			}
			break;
		case 70:
			view.drawMessage70(g);
			closeOnConfirm();
			break;
		case 71:
			view.drawMessage71(g);
			closeOnConfirm();
			break;
		case 72:
			view.drawMessage72(g);
			closeOnConfirm();
			break;
		case 73:
			view.drawMessage73(g);
			closeOnConfirm();
			break;
		case 74:
			view.paintEnding(g, hero.posX, hero.posY);
			break;
		case -9503:
			view.drawCredits2(g);
			break;
		case -9505:
			view.playOpeningScene(g);
			break;
		case -9510:
			view.drawStartScreen2(g);
			break;
		default:
			// The world 4 boss beaten (-95 11): the world's closing chain. The world 2 boss
			// (-96 10) has freed the passage to its door, and an entry with no screen of its own
			// has nothing to show: play again.
			if (screenState != -95)
				screenState = -100;
			else
				closeWorld();
		}
	}

	/**
	 * Starts the world's closing chain, at -61 where the world's chain screen has that page.
	 */
	private static void closeWorld() {
		counter = 0;
		screenState = world == 1 || world == 4 ? -62 : -61;
	}

	private static int shownEvent;

	private static void closeOnConfirm() {
		if (isConfirmPressed()) {
			clearKeys();
			view.phase = 0;
			screenState = -100;
		}
	}

	/**
	 * The states of the chain -54 to -62 whose screen has no exit of its own, one bit a state (bit 0
	 * is -54, bit 8 is -62), for each world's chain screen.
	 */
	private static final int[] noExit = { 0x11D, 0x11F, 0x1D, 0x11D, 0x1FF };

	/**
	 * A world's chain (-62 to -55), drawn by the world's own chain screen: the closing chain -61,
	 * -62, -60, (-59,) -58 and then the chapter end (-90); the entry banner -57, -56, (-55,) then
	 * play. -54 opens the bands over play. A state whose screen has no exit moves on here after 40 frames; in -59 fire turns the
	 * intro pages (introStep).
	 */
	private final void paintChain(Graphics g) {
		int state = screenState;
		switch (state == -54 ? 0 : world) {
		case 0:
			// After the credits, an emblem or a patrol: the bands open over play.
			paintPlay(g);
			view.animateBands(g, 0, true, new int[] { 0, 0 });
			break;
		case 1:
			view.drawWorld1Chain(g);
			break;
		case 2:
			backdrop.drawWorld2Chain(g);
			break;
		case 3:
			view.drawWorld3Chain(g);
			break;
		case 4:
			view.drawWorld4Chain(g);
			break;
		default:
			view.drawWorld5Chain(g);
		}
		if (state == -59 && isConfirmPressed()) {
			clearKeys();
			if (++introStep > 5) {
				introStep = 0;
				screenState = -58;
			}
		}
		if (state != screenState) {
			counter = 0;
		} else if ((noExit[world - 1] & 1 << (-state - 54)) != 0 && ++counter > 40) {
			counter = 0;
			switch (state) {
			case -62:
				screenState = -60;
				break;
			case -61:
				screenState = -62;
				break;
			case -60:
				screenState = world == 5 ? -59 : -58;
				break;
			case -59:
				screenState = -58;
				break;
			case -58:
				screenState = -90;
				break;
			case -57:
				screenState = -56;
				break;
			case -56:
				screenState = world == 2 || world == 5 ? -55 : -100;
				break;
			default:
				screenState = -100;
			}
		}
	}

	/**
	 * The chapter end of each world; each sets the next world and state -93 itself. The last
	 * world ends with the ending, then the credits.
	 */
	private final void paintChapterEnd(Graphics g) {
		switch (world) {
		case 1:
			view.drawWorld1End(g);
			break;
		case 2:
			backdrop.drawWorld2End(g);
			break;
		case 3:
			view.drawWorld3End(g);
			break;
		case 4:
			view.drawWorld4End(g);
			break;
		default:
			view.paintEnding(g, hero.posX, hero.posY);
		}
	}

	/**
	 * Play: the map, the quest markers, the monsters and the hero, the weapon's target and the HUD.
	 */
	static final void paintPlay(Graphics g) {
		mapView.render(g);
		MapView.drawMarkers(g);
		drawMonsters(g);
		hero.paint(g);
		if (Hero.weapon != null)
			Hero.weapon.paintMarker(g);
		view.drawStatusBar(g, hero.getMode());
	}

	/**
	 * The monsters, drawn under the dialogs as in play.
	 */
	static final void drawMonsters(Graphics g) {
		for (int i = 0; i < monsters.size(); i++)
			((MonsterIds) monsters.elementAt(i)).paint(g);
	}

	/**
	 * The 9x9 soft-key icon at the bottom right, as the lock screen draws it.
	 */
	static final void drawSoftKeys(Graphics g) {
		GameUtil.drawImagePart(22, 14, 9, 9, 157, 199, g, HudImages.iconImage2);
	}

	private static void paintList(Graphics g, String[] lines, int selected) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		int y = (screenHeight - lines.length * (font.getHeight() + 2)) / 2;
		for (int i = 0; i < lines.length; i++) {
			g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(lines[i], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += font.getHeight() + 2;
		}
	}

	/**
	 * A list whose entry menuIndex moves with up and down; true once fire chooses it.
	 */
	private static boolean chosen(Graphics g, String[] items) {
		menuIndex = moveCursor(menuIndex, items.length);
		paintList(g, items, menuIndex);
		if (!isConfirmPressed())
			return false;
		clearKeys();
		return true;
	}

	private static int moveCursor(int index, int count) {
		if (isKeyHeld((byte) 11)) {
			clearKeys();
			return (index + count - 1) % count;
		}
		if (isKeyHeld((byte) 13)) {
			clearKeys();
			return (index + 1) % count;
		}
		return index;
	}

	/**
	 * The main menu: new game, continue, load, settings, help, about, exit.
	 */
	private final void paintMenu(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		titleHud.drawAnimatedFrame(g);
		String[] items = new String[7];
		for (int i = 0; i < items.length; i++)
			items[i] = GameUtil.getString(i);
		if (!chosen(g, items))
			return;
		switch (menuIndex) {
		case 0:
			newGame();
			break;
		case 1:
		case 2:
			loadGame();
			break;
		case 3:
			menuIndex = 0;
			screenState = 2;
			break;
		case 4:
			screenState = 3;
			break;
		case 5:
			screenState = 4;
			break;
		case 6:
			running = false;
			midlet.exitMIDlet();
		}
	}

	/**
	 * Sound on or off and the language; each change is saved at once.
	 */
	private final void paintSettings(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		String[] items = { GameUtil.getString(17) + GameUtil.getString(GameUtil.soundOn ? 25 : 26),
				GameUtil.getString(28) + " " + GameUtil.getString(19 + GameUtil.languageId), GameUtil.getString(16) };
		if (!chosen(g, items))
			return;
		switch (menuIndex) {
		case 0:
			GameUtil.soundOn = !GameUtil.soundOn;
			GameUtil.saveSettings();
			break;
		case 1:
			GameUtil.languageId = (byte) ((GameUtil.languageId + 1) % 6);
			GameUtil.saveSettings();
			break;
		default:
			menuIndex = 3;
			screenState = 1;
		}
	}

	/**
	 * The help and about pages: the listed strings; any confirm goes back to the menu.
	 */
	private final void paintText(Graphics g, int[] stringIds) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		String[] lines = new String[stringIds.length];
		for (int i = 0; i < lines.length; i++)
			lines[i] = GameUtil.getString(stringIds[i]);
		paintList(g, lines, 0);
		if (isConfirmPressed() || isKeyHeld((byte) 17)) {
			clearKeys();
			screenState = 1;
		}
	}

	/**
	 * The pause menu: save or load with fire, the quit prompt with the right soft key, back to
	 * play with the star key.
	 */
	private final void paintPause(Graphics g) {
		if (isConfirmPressed()) {
			clearKeys();
			view.step = 0;
			if (menuIndex == 0) {
				saveGame();
				screenState = 7;
			} else if (loadGame()) {
				screenState = 8;
			}
			return;
		}
		if (isKeyHeld((byte) 17)) {
			clearKeys();
			screenState = -92;
			return;
		}
		if (isKeyHeld((byte) 15)) {
			clearKeys();
			screenState = -100;
			return;
		}
		menuIndex = moveCursor(menuIndex, 2);
		view.drawPauseMenu(g);
		g.setColor(0xFFFF00);
		g.fillRect(28, 84 + menuIndex * 20, 4, 4);
	}

	/**
	 * Game over: the picture, then fire retries from the saved game, or from the start of the area.
	 */
	private final void paintGameOver(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(GameUtil.gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (isConfirmPressed()) {
			clearKeys();
			if (!loadGame()) {
				hero = new Hero();
				enterWorld(area, start[1], start[2]);
				screenState = -100;
			}
		}
	}
}
