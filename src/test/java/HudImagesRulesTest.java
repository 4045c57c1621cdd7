import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class HudImagesRulesTest {

	private static Object view;

	private static Graphics g;

	@BeforeClass
	public static void load() throws Exception {
		Phone.start();
		view = Phone.get("GameCanvas", "view");
		g = Image.createImage(176, 208).getGraphics();
	}

	/** The pause menu opens its box after a dialog screen has closed. */
	@Test
	public void pauseMenuOpensAfterADialog() throws Exception {
		Phone.newGame();
		Phone.call("GameCanvas", "setScreenState", (byte) -97, 70);
		Phone.frames(5);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.STAR);
		assertEquals(2, ((Number) Phone.get(view, "phase")).intValue());
	}

	/** One key tap handled by the lock screen. */
	private static void lockKey(int keyCode) throws Exception {
		Phone.call(Phone.canvas, "keyPressed", keyCode);
		Phone.call(view, "paintLock", g);
		Phone.call(Phone.canvas, "keyReleased", keyCode);
	}

	private static boolean solved() throws Exception {
		return (Boolean) Phone.call(view, "isSolved");
	}

	/** Dialling the six digits of the random solution, each once round the wheel, solves the lock; any one digit off does not. */
	@Test
	public void lockOpensOnTheSolutionOnly() throws Exception {
		Phone.call("HudImages", "randomizeSolution");
		Phone.call("HudImages", "clearDigits");
		Phone.set(view, "cursor", 0);
		int[] code = ((int[]) Phone.get("HudImages", "lockCode")).clone();
		for (int i = 0; i < 6; i++) {
			assertTrue("digit " + code[i], code[i] >= 0 && code[i] <= 9);
			for (int k = 0; k < 10 + code[i]; k++) // once round the wheel, then to the digit
				lockKey(Phone.DOWN);
			lockKey(Phone.RIGHT);
		}
		assertTrue(solved());
		int[] entered = (int[]) Phone.get("HudImages", "enteredDigits");
		for (int i = 0; i < 6; i++) {
			entered[i] = (entered[i] + 1) % 10;
			assertFalse("digit " + i + " off", solved());
			entered[i] = code[i];
		}
	}

	private static boolean[] toggle(int cursor) throws Exception {
		Phone.set(view, "cursor", cursor);
		Phone.call(view, "toggleTiles");
		return (boolean[]) Phone.get(view, "ringTiles");
	}

	/** A toggle flips its tile and the tiles two away on the ring of eight; all eight toggles solve it. */
	@Test
	public void ringTogglesWrapAndSolve() throws Exception {
		Phone.call(view, "clearToggles");
		assertArrayEquals(new boolean[] { true, false, true, false, false, false, true, false }, toggle(0));
		toggle(0);
		assertArrayEquals(new boolean[] { false, true, false, false, false, true, false, true }, toggle(7));
		toggle(7);
		assertArrayEquals(new boolean[] { false, false, true, false, true, false, true, false }, toggle(4));
		for (int c : new int[] { 0, 1, 2, 3, 5, 6 }) {
			toggle(c);
			assertFalse((Boolean) Phone.call(view, "isRingSolved"));
		}
		toggle(7);
		assertTrue((Boolean) Phone.call(view, "isRingSolved"));
	}
}
