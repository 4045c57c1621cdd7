/*
 * Checks three Hero rules against the game that Phone.start loads: a saved state loads back field
 * by field, a step whose leading corner meets a blocked terrain cell slides the hero sideways, and
 * hit events spend health until death. Hero's mode, weapon and item list are static and shared
 * with the rest of the game, so the round-trip test copies them first and restores them in its
 * finally block.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class HeroRulesTest {

	@BeforeClass
	public static void load() throws Exception {
		Phone.start();
	}

	/**
	 * Narrows any Number to int, so byte fields such as charges and int fields such as health
	 * compare alike.
	 */
	private static int num(Object target, String field) throws Exception {
		return ((Number) Phone.get(target, field)).intValue();
	}

	/** saveState then loadState restores health, mode, weapon shots and each item's charges by kind. */
	@Test
	public void saveStateRoundTrip() throws Exception {
		Object hero = Phone.type("Hero").newInstance();
		Object heal = Phone.get("MenuItem", "healButton"), longWeapon = Phone.get("MenuItem", "longWeapon");
		Object laifuWeapon = Phone.get("MenuItem", "laifuWeapon"), two = Phone.get("Hero", "modeTwoAmmo");
		Object mode = Phone.get("Hero", "mode"), weapon = Phone.get("Hero", "weapon");
		// items is the live static list, and the clone is what the finally block copies back into
		// it.
		Vector<?> items = (Vector<?>) Phone.get("Hero", "items"), kept = (Vector<?>) items.clone();
		Object[] counts = { Phone.get(heal, "charges"), Phone.get(two, "charges"), Phone.get(laifuWeapon, "shots"), Phone.get(longWeapon, "shots") };
		// ammoCounts is restored by copying bytes into the same array, so any code holding that
		// array sees the old counts again.
		byte[] ammoCounts = (byte[]) Phone.get("HudImages", "ammoCounts"), keptCounts = ammoCounts.clone();
		try {
			Phone.set(hero, "health", 3);
			Phone.call("Hero", "setMode", (byte) 2);
			Phone.set(laifuWeapon, "shots", (byte) 7);
			items.removeAllElements();
			Phone.call("Hero", "addItem", heal);
			Phone.set(heal, "charges", (byte) 3);
			// Adding two twice is expected to leave it once in the list, with 2 charges after
			// loading.
			Phone.call("Hero", "addItem", two);
			Phone.call("Hero", "addItem", two);
			Phone.call("Hero", "addItem", longWeapon);
			Phone.set(longWeapon, "shots", (byte) 4);
			byte[] data = (byte[]) Phone.call(hero, "saveState");

			// Every value is changed before loading, so each assertion below can pass only if
			// loadState took the value from data.
			Phone.set(hero, "health", 5);
			Phone.call("Hero", "setMode", (byte) 1);
			items.removeAllElements();
			Phone.set(heal, "charges", (byte) 0);
			Phone.set(two, "charges", (byte) 0);
			Phone.set(laifuWeapon, "shots", (byte) 0);
			Phone.set(longWeapon, "shots", (byte) 0);
			Phone.call(hero, "loadState", data);

			assertEquals(3, num(hero, "health"));
			assertEquals(2, num("Hero", "mode"));
			// Restoring mode 2 is expected to put laifuWeapon back in hand, with the 7 shots set
			// above.
			assertSame(laifuWeapon, Phone.get("Hero", "weapon"));
			assertEquals(7, num(laifuWeapon, "shots"));
			assertEquals(Arrays.asList(heal, two, longWeapon), items);
			assertEquals(3, num(heal, "charges"));
			assertEquals(2, num(two, "charges"));
			assertEquals(4, num(longWeapon, "shots"));

			// A game saved with no weapon in hand loads with none, and its next save loads after a new start.
			Phone.call(hero, "loadState", new byte[] { 5, 0, 0 });
			// These calls assert nothing; this part passes if neither loadState call throws.
			data = (byte[]) Phone.call(hero, "saveState");
			Phone.set("Hero", "weapon", null);
			Phone.call(hero, "loadState", data);
		} finally {
			Phone.set("Hero", "mode", mode);
			Phone.set("Hero", "weapon", weapon);
			items.removeAllElements();
			items.addAll((Vector) kept);
			Phone.set(heal, "charges", counts[0]);
			Phone.set(two, "charges", counts[1]);
			Phone.set(laifuWeapon, "shots", counts[2]);
			Phone.set(longWeapon, "shots", counts[3]);
			System.arraycopy(keptCounts, 0, ammoCounts, 0, ammoCounts.length);
		}
	}

	/** Places the hero facing up below cells (7,6) and (7,7), set to left and right, and steps up once. */
	private static int[] stepUp(Object hero, byte[][] map, int left, int right) throws Exception {
		// Cells [7][6] and [7][7] are the left and right cells the upward step reaches; 2 blocks a
		// cell and 0 leaves it open.
		map[7][6] = (byte) left;
		map[7][7] = (byte) right;
		Phone.call(hero, "placeAt", 100, 104, (byte) 1, (byte) 0);
		Phone.hold(Phone.UP, 1);
		// Both cells are cleared before the position is read, so each call starts from open
		// ground.
		map[7][6] = map[7][7] = 0;
		return new int[] { num(hero, "posX"), num(hero, "posY") };
	}

	/** A step with one leading corner on a blocked cell (2) is refused and slides the hero 2 px away from it. */
	@Test
	public void blockedCornerNudgesSideways() throws Exception {
		Phone.newGame();
		((Vector<?>) Phone.get("GameCanvas", "monsters")).removeAllElements();
		Object hero = Phone.get("GameCanvas", "hero");
		byte[][] map = (byte[][]) Phone.get("MapView", "terrainMap");
		// Traced: open cells let the hero move 4 px up to y 100. A blocked right cell keeps y at
		// 104 and moves x to 98, and a blocked left one moves it to 102. Two blocked cells leave
		// him at (100, 104).
		assertArrayEquals(new int[] { 100, 100 }, stepUp(hero, map, 0, 0));
		assertArrayEquals(new int[] { 98, 104 }, stepUp(hero, map, 0, 2));
		assertArrayEquals(new int[] { 102, 104 }, stepUp(hero, map, 2, 0));
		assertArrayEquals(new int[] { 100, 104 }, stepUp(hero, map, 2, 2));
		assertEquals(-100, Phone.state());
	}

	/** A hit (action 0) costs one health and hurts; a push (action 1) while hurt costs nothing; 0 health kills. */
	@Test
	public void hitsCostHealthUntilDeath() throws Exception {
		Object hero = Phone.type("Hero").newInstance();
		// The constructor is not public, so it is opened by reflection; its arguments are the
		// action, then a byte fixed at 1 here.
		Constructor<?> event = Phone.type("GameEvent").getDeclaredConstructor(byte.class, byte.class);
		event.setAccessible(true);
		Phone.set(hero, "health", 2);
		Phone.call(hero, "handleEvent", event.newInstance((byte) 0, (byte) 1));
		assertEquals(1, num(hero, "health"));
		// State 3, the hurt state, is what makes the push below cost nothing.
		assertEquals(3, num(hero, "state"));
		Phone.call(hero, "handleEvent", event.newInstance((byte) 1, (byte) 1));
		assertEquals(1, num(hero, "health"));
		Phone.call(hero, "handleEvent", event.newInstance((byte) 0, (byte) 1));
		assertEquals(0, num(hero, "health"));
		assertEquals(4, num(hero, "state"));
	}
}
