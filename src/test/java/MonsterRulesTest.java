import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MonsterRulesTest {

	private Object hero;

	@BeforeClass
	public static void load() throws Exception {
		Phone.start();
	}

	/** A map is loaded and the hero stands where the tests put it. */
	@Before
	public void play() throws Exception {
		Phone.newGame();
		hero = Phone.get("GameCanvas", "hero");
	}

	private static Object monster(int kind, int x, int y, int dir) throws Exception {
		Object m = Phone.type("MonsterIds").getConstructor(byte.class).newInstance((byte) 0);
		Phone.call(m, "spawnAt", (byte) kind, x, y, (byte) dir, (byte) 1);
		return m;
	}

	private static int num(Object target, String field) throws Exception {
		return ((Number) Phone.get(target, field)).intValue();
	}

	/** Puts the hero on tile (row, col) and lets the monster look, with a rectangle away from it. */
	private boolean sense(Object m, int row, int col) throws Exception {
		Phone.set(hero, "row", row);
		Phone.set(hero, "col", col);
		Phone.set(m, "hasTarget", false);
		Phone.call(m, "senseTarget", 0, 0, 0, 0);
		return (Boolean) Phone.get(m, "hasTarget");
	}

	/** Kind 0 senses the hero on its eight neighbour tiles only; kind 3 along a clear row or column. */
	@Test
	public void senseTargetRules() throws Exception {
		Object m = monster(0, 160, 160, 1); // tile (10, 10)
		assertTrue(sense(m, 9, 11));
		assertEquals(3, num(m, "facingDir"));
		assertTrue(sense(m, 11, 9));
		assertEquals(6, num(m, "facingDir"));
		assertFalse(sense(m, 10, 10));
		assertFalse(sense(m, 8, 10));

		Object k3 = monster(3, 74, 138, 2); // tile (10, 5)
		assertTrue(sense(k3, 5, 5));
		assertEquals(0, num(k3, "facing"));
		byte[][] map = (byte[][]) Phone.get("MapView", "terrainMap");
		map[7][5] = 2;
		assertFalse(sense(k3, 5, 5));
		map[7][5] = 0;
	}

	/** Kinds 0 and 5 report one hit per ready swing; kind 3 after a hit steps back 4 px and turns round. */
	@Test
	public void attackIfHitRules() throws Exception {
		Object m = monster(0, 160, 160, 1);
		Phone.set(m, "attackReady", true);
		assertTrue((Boolean) Phone.call(m, "attackIfHit", hero));
		assertFalse((Boolean) Phone.call(m, "attackIfHit", hero));
		Object k5 = monster(5, 160, 160, 1);
		Phone.set(k5, "attackReady", true);
		assertTrue((Boolean) Phone.call(k5, "attackIfHit", hero));
		assertFalse((Boolean) Phone.call(k5, "attackIfHit", hero));

		Object k3 = monster(3, 74, 138, 2);
		Phone.set(k3, "attackReady", true);
		assertTrue((Boolean) Phone.call(k3, "attackIfHit", hero));
		assertEquals(78, num(k3, "posX"));
		assertEquals(3, num(k3, "facing"));
		assertEquals(0, num(k3, "stamina"));
		assertFalse((Boolean) Phone.call(k3, "attackIfHit", hero));
		assertEquals(78, num(k3, "posX"));
	}

	/** Damage lowers hitPoints and hurts; none lands while hurt (or, for kind 0, attacking); 0 hit points dies, is no target, and kind 5 dies once. */
	@Test
	public void takeDamageRules() throws Exception {
		Object m = monster(0, 160, 160, 1);
		int hitPoints = num(m, "hitPoints");
		Phone.call(m, "takeDamage", (byte) 1);
		assertEquals(hitPoints - 1, num(m, "hitPoints"));
		assertEquals(3, num(m, "state"));
		Phone.call(m, "takeDamage", (byte) 1);
		assertEquals(hitPoints - 1, num(m, "hitPoints"));
		Phone.set(m, "state", (byte) 2);
		Phone.call(m, "takeDamage", (byte) 1);
		assertEquals(hitPoints - 1, num(m, "hitPoints"));
		Phone.set(m, "state", (byte) 0);
		Phone.call(m, "takeDamage", (byte) (hitPoints - 1));
		assertEquals(4, num(m, "state"));
		assertFalse("a dead kind 0 is no target", (Boolean) Phone.get(m, "visible"));

		Object k1 = monster(1, 200, 200, 2);
		Phone.call(k1, "resetState");
		Phone.call(k1, "takeDamage", (byte) num(k1, "hitPoints"));
		assertEquals(4, num(k1, "state"));
		assertFalse((Boolean) Phone.get(k1, "visible"));

		Object k5 = monster(5, 160, 160, 1);
		Phone.call(k5, "takeDamage", (byte) num(k5, "hitPoints"));
		Phone.call(k5, "patrol");
		assertEquals(40, num(k5, "state"));
	}

	/**
	 * A chaser on the hero's row stops beside a monster in its way; one on his column, facing up,
	 * stops at his feet.
	 */
	@Test
	public void chaseStopsAtWhatStandsInItsWayAndAtTheHero() throws Exception {
		Vector<Object> monsters = (Vector<Object>) Phone.get("GameCanvas", "monsters");
		monsters.removeAllElements();
		Object chaser = monster(3, 200, 138, 2), other = monster(0, 190, 138, 1);
		monsters.addElement(chaser);
		monsters.addElement(other);
		Phone.call(other, "updateTileCoords");
		Phone.set(hero, "posX", 40);
		Phone.call(chaser, "setAction", (byte) 2);
		Phone.set(chaser, "targetRow", num(chaser, "row"));
		Phone.set(chaser, "targetCol", 2);
		Phone.call(chaser, "handleChase");
		assertEquals(194, num(chaser, "posX"));

		monsters.removeAllElements();
		Object climber = monster(3, 200, 150, 0);
		Phone.set(hero, "posY", 140);
		Phone.call(climber, "setAction", (byte) 2);
		Phone.set(climber, "targetRow", 2);
		Phone.set(climber, "targetCol", num(climber, "col"));
		Phone.call(climber, "handleChase");
		assertTrue((Boolean) Phone.get(climber, "attackReady"));
		assertEquals(140 + num(hero, "boxHeight") + 4, num(climber, "posY"));
	}

	/** The fifth kind, idle with no hero in sight, starts to move on its cycle. */
	@Test
	public void idleFifthKindMovesOnItsCycle() throws Exception {
		Object m = monster(5, 160, 160, 1);
		for (int i = 0; i < 100 && num(m, "state") == 0; i++)
			Phone.call(m, "updateChase");
		assertEquals(1, num(m, "state"));
	}
}
