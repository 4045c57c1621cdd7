/**
 * A hit on the hero: action is the kind of monster that struck (Hero.handleEvent switches on it)
 * and direction the way it faced.
 */
public final class GameEvent {

	final byte monsterKind;

	final byte direction;

	boolean consumed = true;

	GameEvent(byte monsterKind, byte direction) {
		this.monsterKind = monsterKind;
		this.direction = direction;
	}
}
