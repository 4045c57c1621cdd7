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

	private static int num(Object target, String field) throws Exception {
		return ((Number) Phone.get(target, field)).intValue();
	}

	/** saveState then loadState restores health, mode, owner shots and each effect's charges by kind. */
	@Test
	public void saveStateRoundTrip() throws Exception {
		Object hero = Phone.type("Hero").newInstance();
		Object bomb = Phone.get("MenuItem", "bombButton"), tower = Phone.get("MenuItem", "towerButton");
		Object cannon = Phone.get("MenuItem", "cannonButton"), two = Phone.get("Hero", "modeTwoEffect");
		Object mode = Phone.get("Hero", "mode"), owner = Phone.get("Hero", "owner");
		Vector<?> effects = (Vector<?>) Phone.get("Hero", "effects"), kept = (Vector<?>) effects.clone();
		Object[] counts = { Phone.get(bomb, "charges"), Phone.get(two, "charges"), Phone.get(cannon, "shots"), Phone.get(tower, "shots") };
		byte[] delays = (byte[]) Phone.get("HudImages", "animDelays"), keptDelays = delays.clone();
		try {
			Phone.set(hero, "health", 3);
			Phone.call("Hero", "setMode", (byte) 2);
			Phone.set(cannon, "shots", (byte) 7);
			effects.removeAllElements();
			Phone.call("Hero", "addEffect", bomb);
			Phone.set(bomb, "charges", (byte) 3);
			Phone.call("Hero", "addEffect", two);
			Phone.call("Hero", "addEffect", two);
			Phone.call("Hero", "addEffect", tower);
			Phone.set(tower, "shots", (byte) 4);
			byte[] data = (byte[]) Phone.call(hero, "saveState");

			Phone.set(hero, "health", 5);
			Phone.call("Hero", "setMode", (byte) 1);
			effects.removeAllElements();
			Phone.set(bomb, "charges", (byte) 0);
			Phone.set(two, "charges", (byte) 0);
			Phone.set(cannon, "shots", (byte) 0);
			Phone.set(tower, "shots", (byte) 0);
			Phone.call(hero, "loadState", data);

			assertEquals(3, num(hero, "health"));
			assertEquals(2, num("Hero", "mode"));
			assertSame(cannon, Phone.get("Hero", "owner"));
			assertEquals(7, num(cannon, "shots"));
			assertEquals(Arrays.asList(bomb, two, tower), effects);
			assertEquals(3, num(bomb, "charges"));
			assertEquals(2, num(two, "charges"));
			assertEquals(4, num(tower, "shots"));

			// A game saved with no weapon in hand loads with none, and its next save loads after a new start.
			Phone.call(hero, "loadState", new byte[] { 5, 0, 0 });
			data = (byte[]) Phone.call(hero, "saveState");
			Phone.set("Hero", "owner", null);
			Phone.call(hero, "loadState", data);
		} finally {
			Phone.set("Hero", "mode", mode);
			Phone.set("Hero", "owner", owner);
			effects.removeAllElements();
			effects.addAll((Vector) kept);
			Phone.set(bomb, "charges", counts[0]);
			Phone.set(two, "charges", counts[1]);
			Phone.set(cannon, "shots", counts[2]);
			Phone.set(tower, "shots", counts[3]);
			System.arraycopy(keptDelays, 0, delays, 0, delays.length);
		}
	}

	/** Places the hero facing up below cells (7,6) and (7,7), set to left and right, and steps up once. */
	private static int[] stepUp(Object hero, byte[][] map, int left, int right) throws Exception {
		map[7][6] = (byte) left;
		map[7][7] = (byte) right;
		Phone.call(hero, "placeAt", 100, 104, (byte) 1, (byte) 0);
		Phone.hold(Phone.UP, 1);
		map[7][6] = map[7][7] = 0;
		return new int[] { num(hero, "posX"), num(hero, "posY") };
	}

	/** A step with one leading corner on a blocked cell (2) is refused and slides the hero 2 px away from it. */
	@Test
	public void blockedCornerNudgesSideways() throws Exception {
		Phone.newGame();
		((Vector<?>) Phone.get("GameCanvas", "sprites")).removeAllElements();
		Object hero = Phone.get("GameCanvas", "hero");
		byte[][] map = (byte[][]) Phone.get("MapView", "terrainMap");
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
		Constructor<?> event = Phone.type("GameEvent").getDeclaredConstructor(byte.class, byte.class);
		event.setAccessible(true);
		Phone.set(hero, "health", 2);
		Phone.call(hero, "handleEvent", event.newInstance((byte) 0, (byte) 1));
		assertEquals(1, num(hero, "health"));
		assertEquals(3, num(hero, "state"));
		Phone.call(hero, "handleEvent", event.newInstance((byte) 1, (byte) 1));
		assertEquals(1, num(hero, "health"));
		Phone.call(hero, "handleEvent", event.newInstance((byte) 0, (byte) 1));
		assertEquals(0, num(hero, "health"));
		assertEquals(4, num(hero, "state"));
	}
}
