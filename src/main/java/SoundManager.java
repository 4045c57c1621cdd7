import javax.microedition.media.Manager;

/**
 * Plays the game's sound effects as tones on the phone's tone device, and nothing while the sound
 * setting (GameUtil.soundOn) is off.
 */
public final class SoundManager {

	private static SoundManager instance = null;

	static final SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/**
	 * Sound id picks the note: id 21 plays note 81, an A.
	 */
	final void play(int id) {
		if (!GameUtil.soundOn)
			return;
		try {
			Manager.playTone(60 + id, 120, 80);
		} catch (Exception e) {
		}
	}
}
