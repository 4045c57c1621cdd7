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
