import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once inside MicroEmulator, loaded and at its menu, whose MIDlet class loader finds the game's resources
 * as a phone does, then drives GameCanvas frame by frame: its thread is stopped, and each frame
 * runs its update and paint, as its loop does.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

	static Object midlet;

	static Object canvas;

	private static Graphics graphics;

	static synchronized void start() throws Exception {
		if (canvas != null)
			return;
		Thread emulator = new Thread() {
			public void run() {
				Headless.main(new String[] { "--rms", "memory", "--appclasspath", "target/classes", "AppMidlet" });
			}
		};
		emulator.setDaemon(true);
		emulator.start();
		for (int i = 0; i < 300 && canvas == null; i++) {
			Thread.sleep(100);
			midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet != null)
				canvas = field(midlet.getClass(), "mainScreen").get(midlet);
		}
		call(canvas, "stopThread");
		Thread.sleep(300);
		graphics = Image.createImage(176, 208).getGraphics();
		while (state() == 0)
			frames(1);
	}

	static Class<?> type(String name) throws Exception {
		return Class.forName(name, true, canvas.getClass().getClassLoader());
	}

	private static Field field(Class<?> type, String name) throws Exception {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A field of an object, or a static field when target is a class name. */
	static Object get(Object target, String name) throws Exception {
		if (target instanceof String)
			return field(type((String) target), name).get(null);
		return field(target.getClass(), name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		if (target instanceof String)
			field(type((String) target), name).set(null, value);
		else
			field(target.getClass(), name).set(target, value);
	}

	static int state() throws Exception {
		return ((Integer) get("GameCanvas", "screenState")).intValue();
	}

	/** Calls a method by name and argument count; target is an object or a class name. */
	static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> type = target instanceof String ? type((String) target) : target.getClass();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					try {
						return m.invoke(target instanceof String ? null : target, args);
					} catch (InvocationTargetException e) {
						if (e.getCause() instanceof Exception)
							throw (Exception) e.getCause();
						throw (Error) e.getCause();
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs n frames as GameCanvas.run does: update, paint, then the taps are forgotten. */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			call(canvas, "update");
			call(canvas, "paint", graphics);
			boolean[] pressed = (boolean[]) get("GameCanvas", "pressed");
			for (int k = 0; k < pressed.length; k++)
				pressed[k] = false;
		}
	}

	/** A tap: the key goes down, one frame runs, the key comes up, one more frame runs. */
	static void press(int keyCode) throws Exception {
		call(canvas, "keyPressed", Integer.valueOf(keyCode));
		frames(1);
		call(canvas, "keyReleased", Integer.valueOf(keyCode));
		frames(1);
	}

	/** The key is held down for n frames. */
	static void hold(int keyCode, int n) throws Exception {
		call(canvas, "keyPressed", Integer.valueOf(keyCode));
		frames(n);
		call(canvas, "keyReleased", Integer.valueOf(keyCode));
	}

	/** Taps fire until the state is reached, at most n times; true when it was. */
	static boolean fireUntil(int state, int n) throws Exception {
		for (int i = 0; i < n && state() != state; i++) {
			press(FIRE);
			frames(2);
		}
		return state() == state;
	}

	/**
	 * Walks the hero with the arrows, across first, then up or down, to within a step of (x, y).
	 * An event on the way plays out with fire and the walk goes on; it stops for good when a wall
	 * stops the hero or play gives way to anything else. True when he got there.
	 */
	static boolean walkTo(int x, int y) throws Exception {
		while (!walk(true, x) || !walk(false, y)) {
			if (state() != -97 && state() != -99 || !fireUntil(-100, 100))
				return false;
		}
		return true;
	}

	private static boolean walk(boolean across, int target) throws Exception {
		int at = position(across);
		int key = across ? (target < at ? LEFT : RIGHT) : (target < at ? UP : DOWN);
		call(canvas, "keyPressed", Integer.valueOf(key));
		try {
			// A hit holds the hero for a few frames; a wall holds him for good.
			for (int still = 0; Math.abs(target - at) >= 4 && still < 10 && state() == -100;) {
				frames(1);
				still = position(across) == at ? still + 1 : 0;
				at = position(across);
			}
		} finally {
			call(canvas, "keyReleased", Integer.valueOf(key));
		}
		frames(1);
		return state() == -100 && Math.abs(target - at) < 4;
	}

	private static int position(boolean across) throws Exception {
		return ((Integer) get(get("GameCanvas", "hero"), across ? "posX" : "posY")).intValue();
	}

	/** Puts the game in a screen state with the cursor of its list on entry menuIndex. */
	static void at(int state, int menuIndex) throws Exception {
		set("GameCanvas", "screenState", Integer.valueOf(state));
		set("GameCanvas", "menuIndex", Integer.valueOf(menuIndex));
	}

	/** From wherever the game is: back to the menu, then a new game played until play starts. */
	static void newGame() throws Exception {
		at(1, 0);
		press(FIRE);
		// The intro hands over to play, then the opening scene runs before play goes on.
		for (int i = 0; i < 3; i++) {
			if (!fireUntil(-100, 400))
				throw new AssertionError("new game never reached play; state " + state());
			frames(2);
		}
		if (state() != -100)
			throw new AssertionError("new game left play; state " + state());
	}
}
