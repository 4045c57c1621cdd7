/*
 * Plays each job through the real GameCanvas by driving keys and frames with the Phone helpers,
 * and reads or sets the game's static fields by reflection to check the outcome. The asserted
 * states give the screen numbers: 1 is the main menu, 2 settings, 3 help, 4 about, 6 the intro,
 * -100 play, -91 game over, -94 the item menu, -97 a story or puzzle screen, 5 pause, 7 saved and
 * 8 loaded. The game is static and outlives each test, so most tests first call Phone.newGame or
 * Phone.at to put the canvas in a known place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * One test a job of the plan, each played through GameCanvas as the MIDlet runs it.
 */
public class JobsTest {

	@Before
	public void started() throws Exception {
		Phone.start();
	}

	/**
	 * Read again on each call rather than kept, so the helpers below follow whatever hero
	 * GameCanvas holds at that moment.
	 */
	private static Object hero() throws Exception {
		return Phone.get("GameCanvas", "hero");
	}

	private static int heroX() throws Exception {
		return ((Integer) Phone.get(hero(), "posX")).intValue();
	}

	private static int heroY() throws Exception {
		return ((Integer) Phone.get(hero(), "posY")).intValue();
	}

	/**
	 * Arguments are boxed because Phone.call takes Objects; the third is fixed at 1 and the last
	 * is the facing.
	 */
	private static void place(int x, int y, int facing) throws Exception {
		Phone.call(hero(), "placeAt", Integer.valueOf(x), Integer.valueOf(y), Byte.valueOf((byte) 1), Byte.valueOf((byte) facing));
	}

	private static Object levelData() throws Exception {
		return Phone.call("LevelData", "getInstance");
	}

	/**
	 * The tests treat quest state 2 as holding a key and 3 as having used it.
	 */
	private static int questState(int id) throws Exception {
		return ((Integer) Phone.call(levelData(), "stateOf", Integer.valueOf(id))).intValue();
	}

	private static void setQuest(int id, int state) throws Exception {
		Phone.call(levelData(), "setState", Integer.valueOf(id), Byte.valueOf((byte) state));
	}

	@Test
	public void startLoadsTheAssetsAndReachesTheMenu() throws Exception {
		assertTrue(Phone.state() != 0);
		// A loadStep past 11 and the sprite, tile and background images show that the loading
		// steps ran.
		assertTrue(((Integer) Phone.get("GameCanvas", "loadStep")).intValue() > 11);
		assertNotNull(((Object[]) Phone.get("GameUtil", "spriteImages"))[0]);
		assertNotNull(((Object[]) Phone.get("GameUtil", "tileImages"))[22]);
		assertNotNull(Phone.get("HudImages", "bgImage"));
	}

	@Test
	public void menuMovesWithUpAndDownAndOpensItsPages() throws Exception {
		// Traced: UP from row 0 wraps to 6. Five DOWNs go through 0 to row 4, help. One more DOWN
		// reaches 5, about, and two UPs reach 3, settings. This relies on the row being kept while
		// a page is open.
		Phone.at(1, 0);
		Phone.press(Phone.UP);
		assertEquals(6, ((Integer) Phone.get("GameCanvas", "menuIndex")).intValue());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("help", 3, Phone.state());
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.state());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("about", 4, Phone.state());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("settings", 2, Phone.state());
	}

	@Test
	public void settingsAreSavedAndReadBackAtStart() throws Exception {
		Phone.at(2, 0);
		// Row 0 of settings toggles sound and row 1 changes the language; both are written at once
		// to the setup record.
		boolean sound = ((Boolean) Phone.get("GameUtil", "soundOn")).booleanValue();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		byte language = ((Byte) Phone.get("GameUtil", "languageId")).byteValue();
		byte[] setup = (byte[]) Phone.call("GameUtil", "readWriteRecord", Boolean.TRUE, null, "setup");
		// setup[0] holds 1 for sound on and 0 for off, so it must match the toggled value.
		assertEquals(sound ? 0 : 1, setup[0]);
		assertEquals(language, setup[1]);
		// A new start reads the record back.
		Phone.set("GameUtil", "soundOn", Boolean.valueOf(sound));
		Phone.set("GameUtil", "languageId", Byte.valueOf((byte) 0));
		// Building a second GameCanvas can replace these static fields, so they are kept and set
		// back afterwards, and the presses below act on the running game.
		String[] kept = { "hero", "mapView", "loadingHud", "titleHud", "backdrop", "view" };
		Object[] values = new Object[kept.length];
		for (int i = 0; i < kept.length; i++)
			values[i] = Phone.get("GameCanvas", kept[i]);
		// The constructor takes the AppMidlet and is not public, hence setAccessible.
		java.lang.reflect.Constructor<?> start = Phone.type("GameCanvas").getDeclaredConstructor(Phone.type("AppMidlet"));
		start.setAccessible(true);
		start.newInstance(Phone.midlet);
		for (int i = 0; i < kept.length; i++)
			Phone.set("GameCanvas", kept[i], values[i]);
		assertEquals(Boolean.valueOf(!sound), Phone.get("GameUtil", "soundOn"));
		assertEquals(Byte.valueOf(language), Phone.get("GameUtil", "languageId"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("back", 1, Phone.state());
	}

	@Test
	public void newGameRunsTheIntroAndTheOpeningIntoPlay() throws Exception {
		Phone.at(1, 0);
		Phone.press(Phone.FIRE);
		assertEquals(6, Phone.state());
		// Each fireUntil must report reaching its state within 300 frames: the opening at -95,
		// then play at -100.
		assertTrue(Phone.fireUntil(-95, 300));
		assertTrue(Phone.fireUntil(-100, 300));
		assertEquals(1, ((Integer) Phone.get("GameCanvas", "world")).intValue());
	}

	@Test
	public void arrowsMoveTheHeroAndTheWallsStopHim() throws Exception {
		Phone.newGame();
		place(100, 100, 1);
		Phone.hold(Phone.RIGHT, 5);
		assertTrue(heroX() > 100);
		assertTrue(((Integer) Phone.get("GameCanvas", "cameraX")).intValue() >= 0);
		Phone.hold(Phone.UP, 40);
		int top = heroY();
		// The hero sprite's height of 24 px must still reach y 16, the top wall, after 40 frames
		// of UP. The next 5 frames must not move him at all.
		assertTrue("stopped by the top wall, not past it", top + 24 >= 16);
		Phone.hold(Phone.UP, 5);
		assertEquals(top, heroY());
	}

	@Test
	public void aDoorOpensWithItsKeyAndLeadsToTheNextArea() throws Exception {
		Phone.newGame();
		// Facing 0 at (320, 0) puts the hero against door 8, which needs quest 8 in state 2.
		place(320, 0, 0);
		fireAtTheWall();
		assertEquals("no key, no door", 1, ((Integer) Phone.get("GameCanvas", "area")).intValue());
		setQuest(8, 2);
		place(320, 0, 0);
		fireAtTheWall();
		assertEquals(3, questState(8));
		assertEquals(2, ((Integer) Phone.get("GameCanvas", "area")).intValue());
		assertEquals(-100, Phone.state());
		// Going through the door places the hero at (320, 160) in area 2.
		assertEquals(320, heroX());
		assertEquals(160, heroY());
	}

	@Test
	public void monstersHurtTheHeroUntilGameOverThenRetry() throws Exception {
		Phone.newGame();
		// With no saved game, retry starts again in the area where the hero fell.
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore("save");
		} catch (javax.microedition.rms.RecordStoreNotFoundException none) {
		}
		Phone.call("GameCanvas", "enterArea", Integer.valueOf(2), Integer.valueOf(200), Integer.valueOf(160));
		place(200, 160, 1);
		Object monster = Phone.type("MonsterIds").getConstructor(byte.class).newInstance(Byte.valueOf((byte) 3));
		// Monster 3 spawns 48 px below the hero. The loop stops on the first frame out of play, or
		// after 2000 frames.
		Phone.call(monster, "spawnAt", Byte.valueOf((byte) 3), Integer.valueOf(200), Integer.valueOf(208), Byte.valueOf((byte) 0),
				Byte.valueOf((byte) 1));
		((java.util.Vector) Phone.get("GameCanvas", "monsters")).addElement(monster);
		int health = ((Integer) Phone.get(hero(), "health")).intValue();
		for (int i = 0; i < 2000 && Phone.state() == -100; i++)
			Phone.frames(1);
		assertTrue(((Integer) Phone.get(hero(), "health")).intValue() < health);
		assertEquals("game over", -91, Phone.state());
		Phone.press(Phone.FIRE);
		assertEquals(-100, Phone.state());
		assertEquals(2, ((Integer) Phone.get("GameCanvas", "area")).intValue());
		// Retry refills health to 5 in area 2.
		assertEquals(5, ((Integer) Phone.get(hero(), "health")).intValue());
	}

	@Test
	public void theWeaponTargetsAMonsterAndFires() throws Exception {
		Phone.newGame();
		place(100, 100, 1);
		java.util.Vector monsters = (java.util.Vector) Phone.get("GameCanvas", "monsters");
		monsters.removeAllElements();
		Object monster = Phone.type("MonsterIds").getConstructor(byte.class).newInstance(Byte.valueOf((byte) 0));
		Phone.call(monster, "spawnAt", Byte.valueOf((byte) 0), Integer.valueOf(160), Integer.valueOf(120), Byte.valueOf((byte) 1),
				Byte.valueOf((byte) 1));
		monsters.addElement(monster);
		// Ready and loaded, whatever an earlier game left in it.
		Object weapon = Phone.get("MenuItem", "handWeapon");
		// State 4 and 6 shots set the weapon ready and loaded before use puts it in hand.
		Phone.set(weapon, "state", Byte.valueOf((byte) 4));
		Phone.set(weapon, "shots", Byte.valueOf((byte) 6));
		Phone.call(weapon, "use");
		int hitPoints = ((Integer) Phone.get(monster, "hitPoints")).intValue();
		Phone.press(Phone.LEFT_SOFT);
		// LEFT_SOFT moves the weapon to state 2, choosing a target; FIRE then shoots the monster
		// at (160, 120).
		assertEquals("choosing a target", 2, ((Byte) Phone.get(weapon, "state")).byteValue());
		Phone.press(Phone.FIRE);
		Phone.frames(3);
		assertTrue(((Integer) Phone.get(monster, "hitPoints")).intValue() < hitPoints);
		// One shot is spent: 6 becomes 5.
		assertEquals(5, ((Byte) Phone.get(weapon, "shots")).byteValue());
	}

	@Test
	public void anItemFromTheItemMenuIsUsed() throws Exception {
		Phone.newGame();
		Object heal = Phone.get("MenuItem", "healButton");
		// With 1 charge, the heal item raises health from 2 to 4.
		Phone.set(heal, "charges", Byte.valueOf((byte) 1));
		Phone.call("Hero", "addItem", heal);
		Phone.set(hero(), "health", Integer.valueOf(2));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(-94, Phone.state());
		// The frames let the item menu settle before FIRE picks the item, and let the heal act
		// before the check.
		Phone.frames(15);
		Phone.press(Phone.FIRE);
		Phone.frames(20);
		assertEquals(4, ((Integer) Phone.get(hero(), "health")).intValue());
		assertEquals(-100, Phone.state());
	}

	@Test
	public void pauseSavesAndLoadRestoresTheHero() throws Exception {
		Phone.newGame();
		// Walked up to the top wall, the hero stands above the map's origin.
		Phone.hold(Phone.UP, 40);
		int x = heroX(), y = heroY();
		assertTrue(y < 0);
		Phone.press(Phone.STAR);
		assertEquals(5, Phone.state());
		Phone.press(Phone.FIRE);
		// FIRE on the first pause row saves; a second pause, DOWN and FIRE loads.
		assertEquals("saved", 7, Phone.state());
		assertTrue(Phone.fireUntil(-100, 10));
		Phone.hold(Phone.DOWN, 10);
		Phone.set(hero(), "health", Integer.valueOf(2));
		Phone.press(Phone.STAR);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("loaded", 8, Phone.state());
		assertEquals(x, heroX());
		assertEquals(y, heroY());
		// Health comes back to 5 from the save, not the 2 set after it.
		assertEquals(5, ((Integer) Phone.get(hero(), "health")).intValue());
		assertTrue(Phone.fireUntil(-100, 10));
		// Continue in the main menu reads the same saved game.
		Phone.at(1, 1);
		Phone.press(Phone.FIRE);
		assertEquals(-100, Phone.state());
		assertEquals(y, heroY());
	}

	private static void event(int number) throws Exception {
		// Opens screen -97 for the given number directly, then gives it one frame to start.
		Phone.call("GameCanvas", "setScreenState", Byte.valueOf((byte) -97), Integer.valueOf(number));
		Phone.frames(1);
	}

	@Test
	public void theCombinationLockOpensWithTheCodeFromTheCodeScreen() throws Exception {
		Phone.newGame();
		event(68);
		int[] code = (int[]) Phone.get("HudImages", "lockCode");
		for (int digit = 0; digit < 6; digit++) {
			// Each digit is dialled from 0 with one DOWN per step, then RIGHT moves to the next
			// digit.
			for (int i = 0; i < code[digit]; i++)
				Phone.press(Phone.DOWN);
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.FIRE);
		Phone.frames(2);
		assertEquals(3, questState(22));
		assertEquals("the opened message", -97, Phone.state());
		// Opening the lock sets quest 22 to 3 and shows screen -97 with argument 1.
		assertEquals(1, ((Integer) Phone.get("GameCanvas", "stateArg")).intValue());
	}

	@Test
	public void theRingOfTilesIsSolvedByTurningEveryTileOn() throws Exception {
		Phone.newGame();
		event(69);
		Object view = Phone.get("GameCanvas", "view");
		boolean[] ringTiles = (boolean[]) Phone.get(view, "ringTiles");
		assertFalse(ringTiles[0]);
		// Each press flips a tile and the two tiles two places away, so pressing every tile once
		// flips each tile three times: all on.
		for (int tile = 0; tile < 8; tile++) {
			Phone.press(Phone.FIRE);
			// The 20 frames let each flip finish before the cursor moves on.
			Phone.frames(20);
			Phone.press(Phone.RIGHT);
		}
		Phone.frames(20);
		assertEquals(-100, Phone.state());
	}

	@Test
	public void everyStoryScreenShowsItsPagesAndReturnsToPlay() throws Exception {
		// Each row holds the event number, its world, its area, and the x and y of its spot.
		int[][] spots = (int[][]) Phone.get("LevelData", "events");
		for (int i = 0; i < spots.length; i++) {
			int number = spots[i][0];
			// Events 68 and 69 are the lock and the ring, which FIRE alone can't finish; they are
			// tested above.
			if (number == 68 || number == 69)
				continue;
			Phone.newGame();
			Phone.set("GameCanvas", "world", Integer.valueOf(spots[i][1]));
			Phone.call("GameCanvas", "enterWorld", Integer.valueOf(spots[i][2]), Integer.valueOf(24), Integer.valueOf(16));
			place(spots[i][3], spots[i][4], 1);
			Phone.frames(2);
			assertEquals("event " + number + " starts at its spot", number, ((Integer) Phone.get("GameCanvas", "stateArg")).intValue());
			for (int f = 0; f < 600 && Phone.state() != -100; f++) {
				Phone.press(Phone.FIRE);
				// An event that ends the game or returns to the main menu stops the presses.
				if (Phone.state() == -91 || Phone.state() == 1)
					break;
			}
			assertTrue("event " + number + " ends in state " + Phone.state(), Phone.state() == -100 || Phone.state() == -91);
		}
	}

	/** Fire with the hero facing the wall he stands at, then the frames it takes to act. */
	private static void fireAtTheWall() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.frames(2);
	}

	@Test
	public void worldOneIsPlayedWithTheKeysToTheBannerOfWorldTwo() throws Exception {
		Phone.newGame();
		// The weapon first, taken from the item menu, for the monster that comes after the hero.
		assertTrue(Phone.walkTo(24, 64));
		assertTrue(Phone.walkTo(80, 64));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.frames(15);
		Phone.press(Phone.FIRE);
		Phone.frames(20);
		Object chaser = ((java.util.Vector) Phone.get("GameCanvas", "monsters")).elementAt(0);
		assertTrue(Phone.walkTo(200, 200));
		for (int i = 0; i < 150 && ((Boolean) Phone.get(chaser, "visible")).booleanValue(); i++) {
			Phone.press(Phone.LEFT_SOFT);
			Phone.press(Phone.FIRE);
			Phone.frames(6);
		}
		assertFalse(((Boolean) Phone.get(chaser, "visible")).booleanValue());
		assertEquals(-100, Phone.state());
		// The items, the story rows, then the key of door 8.
		assertTrue(Phone.walkTo(440, 64));
		assertTrue(Phone.walkTo(464, 112));
		assertTrue(Phone.walkTo(72, 112));
		assertTrue(Phone.walkTo(216, 160));
		java.util.Vector items = (java.util.Vector) Phone.get("Hero", "items");
		assertTrue(items.contains(Phone.get("MenuItem", "handWeapon")) && items.contains(Phone.get("MenuItem", "laifuWeapon")));
		assertEquals(2, questState(8));
		assertTrue(Phone.walkTo(320, -8));
		fireAtTheWall();
		assertEquals(2, ((Integer) Phone.get("GameCanvas", "area")).intValue());
		// Area 2 ends with event 35, which brings the hero to area 4, where the key of the way out is.
		assertTrue(Phone.walkTo(320, 208));
		// Its result is not checked, because the event on the way may interrupt the walk;
		// fireUntil then plays the event out.
		Phone.walkTo(80, 208);
		assertTrue(Phone.fireUntil(-100, 100));
		assertEquals(4, ((Integer) Phone.get("GameCanvas", "area")).intValue());
		assertTrue(Phone.walkTo(130, 160));
		assertEquals(2, questState(14));
		assertTrue(Phone.walkTo(392, -8));
		fireAtTheWall();
		// States -62 to -54 are the way out of a world; the test fires until -57 and expects world
		// 2.
		assertTrue(Phone.state() <= -54 && Phone.state() >= -62);
		assertTrue(Phone.fireUntil(-57, 800));
		assertEquals(2, ((Integer) Phone.get("GameCanvas", "world")).intValue());
	}

	@Test
	public void theBossOfWorldTwoFreesItsDoorOutOfTheWorld() throws Exception {
		Phone.newGame();
		Phone.set("GameCanvas", "world", Integer.valueOf(2));
		Phone.call("GameCanvas", "enterWorld", Integer.valueOf(1), Integer.valueOf(24), Integer.valueOf(16));
		Object boss = ((java.util.Vector) Phone.get("GameCanvas", "monsters")).elementAt(0);
		// A hit of 8 is meant to defeat the boss. Up to 100 frames wait for quest 32 to reach 2,
		// then 12 more let the game return to play.
		Phone.call(boss, "takeDamage", Byte.valueOf((byte) 8));
		for (int f = 0; f < 100 && questState(32) != 2; f++)
			Phone.frames(1);
		Phone.frames(12);
		assertEquals("back in play, not yet out of the world", -100, Phone.state());
		assertTrue(Phone.walkTo(76, 272));
		fireAtTheWall();
		assertTrue(Phone.state() <= -54 && Phone.state() >= -62);
	}

	@Test
	public void theMenusExitAndTheQuitPromptEndTheMidlet() throws Exception {
		Phone.at(1, 6);
		Phone.press(Phone.FIRE);
		// Exit on row 6 ends the MIDlet, so the emulator holds no context for it any more.
		assertEquals(null, org.microemu.MIDletBridge.getMIDletContext((javax.microedition.midlet.MIDlet) Phone.midlet));
		Phone.newGame();
		// running is set first, so the false after the quit prompt can only come from quitting.
		Phone.set("GameCanvas", "running", Boolean.TRUE);
		Phone.press(Phone.STAR);
		Phone.press(Phone.RIGHT_SOFT);
		// RIGHT_SOFT on the pause screen opens the quit prompt, -92, and FIRE confirms it.
		assertEquals(-92, Phone.state());
		Phone.press(Phone.FIRE);
		assertEquals(Boolean.FALSE, Phone.get("GameCanvas", "running"));
	}
}
