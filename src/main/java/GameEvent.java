/**
 * A hit on the hero: action is the kind of monster that struck (Hero.handleEvent switches on it)
 * and direction the way it faced.
 */
public final class GameEvent {

	final byte action;

	final byte direction;

	boolean consumed = true;

	GameEvent(byte action, byte direction) {
		this.action = action;
		this.direction = direction;
	}
}
