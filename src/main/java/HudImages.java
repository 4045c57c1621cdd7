/*
 * Draws one frame of the HUD, dialog boxes, item menu, lock and ring puzzles, and many scripted
 * scenes onto a Graphics passed in by the caller. Most scene methods are small state machines
 * keyed on the static step counter. Each renders the map and hero, overlays drawPrompt, drawLines,
 * drawDialog or drawTypedText, and on confirm either advances step or resets it to 0 and hands
 * over to another screen state. Sprite sequences loaded by the init methods feed the
 * frame-stepping methods. drawRegion clips every sub-image draw, and checkInterval paces blinking
 * from tickCounter.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static fields are shared by every instance: step, menuFrame, itemMenuState, ammoCounts, the lock
 * digits and code, the typed-text counters and game itself. Sprite data, band heights, phase,
 * fadeColor and the ring state belong to each instance. Two instances therefore drive the same
 * scene counter but keep separate sprites and bands.
 */
public final class HudImages {

	/**
	 * Must be set before any drawing method runs; most methods here read it without a null check.
	 * Every sequence draws through game.mapView, so this must be set before the first paint call.
	 */
	static GameCanvas game = null;

	// background tile draw state
	Image backImage = null;

	// sprite/frame data
	short[][] mapData = null;

	/**
	 * Frame table read from a .fdat file. Each entry is handed to GameUtil.drawSprite, and
	 * currentFrame or a fixed index such as 4 in drawBackground picks the entry.
	 */
	short[][] frames = null;

	/**
	 * Part data from a .pdat file that drawSprite pairs with the chosen frame. initMenuScreen,
	 * initKidScreen, initBackdropScreen and loadRingPuzzle each replace it with their own file, so
	 * only the last one loaded is drawn.
	 */
	short[] frameLayout = null;

	/**
	 * Loaded once by initLoadingScreen. Its null check is what keeps later calls on the same
	 * instance from reading the loading files again.
	 */
	public Image loadingImage = null;

	/**
	 * Drawn in drawEndingScene2 while step is 76, centred horizontally 50 px above the middle of
	 * the screen.
	 */
	static Image kidImage = null;

	/**
	 * initMenuScreen copies this into backImage only while backImage is still null, so it has to
	 * be loaded before that call to be used at all.
	 */
	public static Image bgImage = null;

	/**
	 * Static, so the loading sprite data read by initLoadingScreen is one copy shared by every
	 * instance.
	 */
	private static short[] loadingParts;

	private static short[][] loadingFrames;

	/**
	 * Row 0 is the frame order of the loading sprite. drawLoadingScreen indexes it with
	 * loadingStep and stops drawing one entry before its end.
	 */
	private static short[][] loadingModules;

	/**
	 * Position in loadingModules[0]. initLoadingScreen sets it back to 0 and each
	 * drawLoadingScreen call adds one, with no upper bound.
	 */
	private int loadingStep = 0;

	// sequence data
	short[] sequence;

	/**
	 * Index of the next sequence entry to show. setSequence, advanceSequence, drawAnimatedFrame
	 * and the ring puzzle move and clamp it; the ring puzzle also runs it backward.
	 */
	public int sequenceIndex = 0;

	/**
	 * Index into frames that the sprite draw on the current call uses. setSequence and the
	 * stepping methods copy a sequence entry into it.
	 */
	public int currentFrame = 0;

	// colour cycle position
	int colorIndex = 0;

	// fade colour (ARGB) and fade direction
	int fadeColor = 0;

	/**
	 * True while the fade methods raise the alpha of fadeColor, false while they lower it. Each
	 * fade method flips it when it reaches its end value.
	 */
	boolean fadeIn = true;

	// global tick counter
	static int tickCounter = 0;

	// texts
	static final String[] dialogLinesAlt = placeholders("dialogLinesAlt", 81);

	static final String[] hints = {};

	/**
	 * Shared generator behind randomRange and randomInt, created without an explicit seed, so runs
	 * differ from one start to the next.
	 */
	private static Random random = new Random();

	/**
	 * Health gauge strip. drawHealthGauge copies one 40x13 row from y 0, 13, 26, 39, 52 or 65,
	 * with one row per health value and two rows that alternate for health 1.
	 */
	static Image bloodImage;

	/**
	 * Position of the moving line in the health gauge. It runs 0, 2 ... 30 and wraps, so one pass
	 * takes 16 calls of drawHealthGauge.
	 */
	int gaugeLineOffset = 0;

	// mark animation data
	static byte[] ammoCounts = { 6, 50, 10 };

	/**
	 * [0][0] is the sparkle flag set by decreaseHandAmmo and read by drawStatusBar, [0][1] the
	 * sparkle frame 0 to 2, and [0][2] the x shift of the mode 1 ammo row.
	 */
	static byte[][] handShotAnim = new byte[1][3];

	/**
	 * [0][0] is the flag that decreaseLongAmmo sets and drawSparkles clears after three frames;
	 * [0][1] is the sparkle frame.
	 */
	static byte[][] longShotAnim = new byte[1][2];

	/**
	 * [0][0] is the flag that decreaseLaifuAmmo sets and drawSparkles clears; [0][1] indexes
	 * laifuSparkOffsets.
	 */
	static byte[][] laifuShotAnim = new byte[1][2];

	/**
	 * Anchor of the mode 1 ammo row and its sparkles. drawSparkles mode 1 reads this field rather
	 * than its origin argument.
	 */
	int[] ammoOrigin = { 115, 191 };

	/**
	 * Start points of the two mode 2 rows. Marks run leftward 4 px apart from x 127, the first row
	 * at y 186 and the second at y 195, ten marks to a row.
	 */
	int[][] laifuAmmoRows = { { 127, 186 }, { 127, 195 } };

	/**
	 * Three offsets, one per sparkle frame, shared by modes 1 and 3. Three rows means each sparkle
	 * lasts three calls.
	 */
	int[][] sparkOffsets = { { 2, -8 }, { 6, 2 }, { 12, 13 } };

	/**
	 * Three offsets for the mode 2 sparkle frames, added to the slot that computeSlot returns for
	 * the mark just fired.
	 */
	int[][] laifuSparkOffsets = { { 3, 4 }, { 5, 10 }, { 6, 18 } };

	// sprites
	static Image buttonImage;

	/**
	 * Mode 2 art: the ammo mark is the 2x7 region at source x 0, and the sparkle is 6x7 from
	 * source x 2.
	 */
	static Image laifuImage;

	/**
	 * Mode 3 art: the ammo mark is 3x8 from the top-left, and the sparkle draws that same region.
	 */
	static Image longShotImage;

	// scratch line state
	byte scratchDirection = -1;

	/**
	 * x of the current scratch line in drawSnowEffect. It is chosen between 28 and 147 when a new
	 * scratch starts and then moves by scratchSteps.
	 */
	int scratchX = 0;

	/**
	 * Index into scratchSteps for the current scratch. It reaches 3 on the third call, which ends
	 * the scratch.
	 */
	int scratchStep = 0;

	/**
	 * Distance moved after each of the three scratch frames. A scratch first drawn at x shows at
	 * x, x ± 20 and x ± 30 before it ends.
	 */
	int[] scratchSteps = { 20, 10, 0 };

	/**
	 * Tile stacked upward by drawLightColumn; its height sets the spacing and the tile count.
	 */
	static Image lightImage;

	/**
	 * Switches the mode 1 ammo row in drawAmmoRow between the reload layout and the shifted
	 * layout. A reloading frame also clears the row shift.
	 */
	public static boolean reloading;

	int counter;

	static byte menuMode;

	static byte menuSubMode;

	static Image toolUiImage;

	byte[][] blockMap2;

	/**
	 * Index of the selected entry in Hero.items.
	 */
	int selectedItemIndex;

	/**
	 * Raised by handleItemMenuKeys for a move to the next item. It is cleared when the state 2
	 * animation lands back on the open frame. drawItemMenu reads it for the row shift and the
	 * selection step, and drawDecorations reads it for the extra left column.
	 */
	boolean scrollingNext;

	/**
	 * Counterpart of scrollingNext for a move to the previous item, with the same lifetime.
	 * drawDecorations adds the column at x 76 while it is set.
	 */
	boolean scrollingPrev;

	/**
	 * Second counter for the chapter-end scenes. It stays at 0 while the text page waits for
	 * confirm, then counts one per frame while the chapter title shows, and goes back to 0 when
	 * the scene hands over.
	 */
	int titleStep;

	/**
	 * Set by a confirm in drawWorld1Chain state -60 and cleared on the next frame as the state
	 * moves to -58.
	 */
	int textConfirmed;

	/**
	 * Frame count for the timed wait in drawEndingScene2 while step stays at 38.
	 */
	int holdTicks;

	/**
	 * Digit strip for drawNumber: ten 4x9 digits side by side, digit d at source x 4d.
	 */
	static Image shotNumImage;

	/**
	 * Thirteen entries handed whole to hero.advancePath by drawWorld2Chain. The walking pose shows
	 * there until Hero.pathIndex reaches entry 12.
	 */
	byte[] longUpPath;

	/**
	 * Ten entries walked by drawWorld3Chain state -60, drawWorld4Chain state -60 and
	 * drawEndScreen2 step 56.
	 */
	byte[] leftPath;

	/**
	 * Nine entries that drawCredits2 walks before it leaves its last step.
	 */
	byte[] shortUpPath;

	/**
	 * Four entries walked in drawIntro3 step 5, which advances without a key once the walk reports
	 * done.
	 */
	static final byte[] downPath = { 1, 1, 1, 1 };

	private int lastKey;

	byte[] activeMask;

	private int lastY;

	/**
	 * On/off state of the eight ring tiles. paintRingPuzzle draws ringTileImage for each true
	 * entry, and the puzzle counts as solved when all eight are true.
	 */
	boolean[] ringTiles;

	int cursor2;

	/**
	 * -1 idle, 1 sequence playing forward, 0 playing backward. paintRingPuzzle steps it, and
	 * handleRingInput starts it and blocks moves while it is 1.
	 */
	byte ringPlayback;

	/**
	 * False makes the next paintRingPuzzle call clear all eight tiles before drawing. It is set
	 * again straight after, and cleared once the puzzle is solved.
	 */
	boolean ringStarted;

	/**
	 * Set by paintRingPuzzle on the frame in which every tile is on. Nothing in paintRingPuzzle
	 * clears it again.
	 */
	boolean ringSolved;

	/**
	 * Top-left corners of the eight tiles, clockwise from the top around (80, 96). Moving two
	 * indices on is a quarter turn, which is the pair of neighbours toggleTiles flips with the
	 * chosen tile.
	 */
	private static final int[][] ringTilePositions = { { 80, 44 }, { 116, 60 }, { 132, 96 }, { 116, 132 }, { 80, 148 }, { 44, 132 },
			{ 28, 96 }, { 44, 60 } };

	/**
	 * Maps a ring position to its mapData row: position 0 uses row 6, position 6 uses row 0 and
	 * position 7 keeps row 7. Every cursor value 0 to 7 must have an entry.
	 */
	int[] ringSequenceRows;

	int cursor1;

	/**
	 * Lock screen art: the 50 px dial piece at the left, a 17 px middle slice from source x 33, an
	 * 18x38 cursor frame at source x 50, and 9x6 arrows at source (69, 5) and (69, 34).
	 */
	static Image lockImage;

	/**
	 * Loaded by GameUtil.loadHudImages; digitsImage holds the item-count digits.
	 */
	static Image digitsImage, wyImage, vImage, toolbImage, toolImage, paImage, newDImage, handShotImage, dyImage;

	/**
	 * Placeholder text: each entry names its table and index, e.g. "labels 12".
	 */
	private static String[] placeholders(String table, int length) {
		// A length of 0 gives an empty array, and a negative length throws
		// NegativeArraySizeException before the loop runs.
		String[] lines = new String[length];
		for (int i = 0; i < length; i++)
			lines[i] = table + " " + i;
		return lines;
	}

	// *************constructor******************************//

	public HudImages(GameCanvas game) {
		// Only instance fields that need more than their declared defaults are set here. Static
		// fields such as step and menuFrame keep whatever earlier instances left in them.
		this.counter = 0;

		// Row 0 is the opening range 0..11, whose end is the fully open frame. Row 1 is the scroll
		// range 12..15 that state 2 plays before landing back on frame 11.
		this.menuFrameRanges = new byte[][] { { 0, 11 }, { 12, 15 } };

		this.selectedItemIndex = 0;

		this.scrollingNext = false;

		this.scrollingPrev = false;

		this.titleStep = 0;

		this.textConfirmed = 0;

		this.holdTicks = 0;

		// The path arrays are created per instance, so each instance hands its own copies to
		// advancePath.
		this.longUpPath = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		this.leftPath = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };

		this.shortUpPath = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		this.lastKey = 0;

		this.activeMask = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1 };

		this.lastY = 165;

		this.ringTiles = new boolean[8];

		this.cursor2 = 0;

		this.ringPlayback = -1;

		this.ringStarted = false;

		this.ringSolved = false;

		// Reverse order for positions 0 to 6, with 7 mapping to itself. loadRingPuzzle and
		// handleRingInput look up mapData rows through it.
		this.ringSequenceRows = new int[] { 6, 5, 4, 3, 2, 1, 0, 7 };

		this.cursor1 = 0;

		// game is static, so this assignment replaces the canvas for every instance. The last
		// instance built decides which canvas all of them draw through.
		this.game = game;

		this.colorIndex = 0;
	}

	// **************drawNumber***********************************//

	// draws a number of at least two digits from a 4x9 digit strip
	private void drawNumber(int x, int y, int value, Graphics g, Image img) {

		// Characters of the value as text. Values below 10 are padded to two characters, so the
		// HUD count keeps a fixed width for 0 to 9.
		char[] numStr;

		// A value of 7 is drawn as "07". A negative value also takes this branch, giving '0'
		// followed by the minus sign, which matches no case and leaves a blank slot.
		if (value < 10) {
			numStr = new char[2];

			numStr[0] = '0';
			numStr[1] = String.valueOf(value).charAt(0);
		}

		else {
			// Two or more digits are drawn as written, with no upper limit on their count, so 100
			// takes three slots.
			numStr = String.valueOf(value).toCharArray();
		}

		// dx never changes; x itself moves on by 6 per character, 4 px of digit and 2 px of gap.
		// "07" at x 50 draws its digits at 50 and 56.
		int dx = 0;

		for (int i = 0, len = numStr.length; i < len; i++) {
			// Cases 48 to 57 are the char codes of '0' to '9', and each copies the 4x9 cell at
			// source x equal to 4 times the digit, so '7' comes from x 28.
			switch (numStr[i]) {

			case 48:
				GameUtil.drawImagePart(0, 0, 4, 9, x + dx, y, g, img);

				break;

			case 49:
				GameUtil.drawImagePart(4, 0, 4, 9, x + dx, y, g, img);

				break;

			case 50:
				GameUtil.drawImagePart(8, 0, 4, 9, x + dx, y, g, img);

				break;

			case 51:
				GameUtil.drawImagePart(12, 0, 4, 9, x + dx, y, g, img);

				break;

			case 52:
				GameUtil.drawImagePart(16, 0, 4, 9, x + dx, y, g, img);

				break;

			case 53:
				GameUtil.drawImagePart(20, 0, 4, 9, x + dx, y, g, img);

				break;

			case 54:
				GameUtil.drawImagePart(24, 0, 4, 9, x + dx, y, g, img);

				break;

			case 55:
				GameUtil.drawImagePart(28, 0, 4, 9, x + dx, y, g, img);

				break;

			case 56:
				GameUtil.drawImagePart(32, 0, 4, 9, x + dx, y, g, img);

				break;

			case 57:
				GameUtil.drawImagePart(36, 0, 4, 9, x + dx, y, g, img);

				break;
			}

			// x moves on for every character, matched or not, so a character with no case still
			// takes its 6 px slot.
			x += 4 + 2;
		}
	}

	// **********************************************************************************//

	// *************************INTERFACE************************************************//

	// ************************************************************************************//

	// ----initLoadingScreen-----------------------------------------------------------//

	public final void initLoadingScreen() {
		// The files are read only on this instance's first call; later calls just rewind
		// loadingStep.
		if (loadingImage == null) {
			loadingImage = GameUtil.loadPackedImage("/l.png", true);

			// The parsed data goes into static fields. Another instance with a null loadingImage
			// reads the files again and replaces the shared copies.
			loadingParts = GameUtil.readPartFile("/loding.pdat");

			loadingFrames = GameUtil.readFrameFile("/loding.fdat");

			loadingModules = GameUtil.readModuleFile("/loding.mdat");

		}

		// drawLoadingScreen then starts again from the first entry of loadingModules[0].
		loadingStep = 0;
	}

	// --initMenuScreen------------------------------------------------------------------------//

	public final void initMenuScreen() {
		// An already set backImage is kept. The menu therefore draws with whatever image an
		// earlier init left there, and bgImage is used only on a fresh instance.
		if (backImage == null) {
			backImage = bgImage;

		}

		// The three data files are read again on every call, replacing the previous screen's
		// parts, frames and modules.
		frameLayout = GameUtil.readPartFile("/menu.pdat");

		frames = GameUtil.readFrameFile("/menu.fdat");

		mapData = GameUtil.readModuleFile("/menu.mdat");

		// Row 0 of the module data becomes the playing sequence. setSequence shows its first frame
		// at once and restarts the index unless that array was already playing.
		setSequence(mapData[0]);
	}

	// ----initKidScreen-------------------------------------------------------//

	public final void initKidScreen() {
		// The kid image is loaded only when no earlier init has set backImage. Otherwise the
		// earlier image is drawn with the kid sprite data read below.
		if (backImage == null) {
			backImage = GameUtil.loadPackedImage("/kl.png", true);
		}

		frameLayout = GameUtil.readPartFile("/kl.pdat");

		frames = GameUtil.readFrameFile("/kl.fdat");

		mapData = GameUtil.readModuleFile("/kl.mdat");

		// As in initMenuScreen, row 0 starts playing at its first frame.
		setSequence(mapData[0]);
	}

	// ***************drawAnimatedFrame**********************************//

	// advances only every second tick and never plays the last two entries
	final void drawAnimatedFrame(Graphics g) {
		// The frame chosen on the previous call is drawn first and the next one picked after. A
		// sequence just set by setSequence therefore shows its first entry before stepping.
		GameUtil.drawSprite(this.backImage, g, this.frames[this.currentFrame], this.frameLayout, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0, false);

		// checkInterval with period 1 always returns true, because any integer modulo 1 is 0, so
		// this block runs on every call.
		if (checkInterval(2, 1)) {
			if (sequence == null) {
				return;

			}

			// The clamp index is length - 3. For a five-entry sequence the frames go 0, 1, 2 and
			// then hold on entry 2. With fewer than three entries the clamp index is negative, and
			// the array read below throws ArrayIndexOutOfBoundsException.
			if ((sequenceIndex < 0) || (sequenceIndex >= sequence.length - 2)) {
				sequenceIndex = sequence.length - 1 - 2;
			}

			currentFrame = sequence[(sequenceIndex)];

			sequenceIndex += 1;

		}

	}

	// *******************drawLoadingScreen*********************************//

	public final void drawLoadingScreen(Graphics g) {
		// The whole screen is cleared every call, so once the sprite stops drawing the screen
		// stays a plain fill.
		g.setColor(0);

		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		// The sprite is drawn while loadingStep is below length - 1; for a module row of 10
		// entries that is steps 0 to 8. loadingModules must have been loaded by initLoadingScreen
		// first.
		if (loadingStep < loadingModules[0].length - 1) {
			GameUtil.drawSprite(loadingImage, g, loadingFrames[loadingModules[0][(loadingStep)]], loadingParts, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0, false);
		}

		// loadingStep keeps rising past the end; only the test above decides whether anything is
		// drawn.
		loadingStep += 1;
	}

	// *********************drawCenteredFrame**************************//

	public final void drawCenteredFrame(Graphics g) {
		// Placed 8 px left of the horizontal centre and 61 px above the bottom edge. The sequence
		// then steps once per call through advanceSequence, with no checkInterval pacing.
		GameUtil.drawSprite(this.backImage, g, this.frames[this.currentFrame], this.frameLayout,
				(GameCanvas.screenWidth >> 1) - 8,
				GameCanvas.screenHeight - 61, 0, false);

		advanceSequence();
	}

	// --drawFrameAt-----------//

	public final void drawFrameAt(Graphics g, int frame, int nPos) {
		// Draws the given frame rather than currentFrame, at x 80. Each nPos moves it 37 px down
		// from y 162, so nPos 1 lands at y 199. The sequence is not advanced.
		GameUtil.drawSprite(this.backImage, g, this.frames[frame], this.frameLayout, 80, 162 + 37 * nPos, 0, false);
	}

	// --setSequence---------------------------------------------------------------//

	public final void setSequence(short[] seq) {
		// Passing the array already playing keeps sequenceIndex, so callers that set the same row
		// every frame do not restart it. Any other array restarts at index 0.
		if (sequence != seq) {
			sequenceIndex = 0;

			sequence = seq;
		}

		// currentFrame is reset to the first entry in both cases, so seq must be non-null and hold
		// at least one element.
		currentFrame = sequence[0];
	}

	// ---advanceSequence-------------------//

	// holds on the last entry once the sequence has been played
	public final void advanceSequence() {
		// A null sequence leaves currentFrame as it was, so the last frame chosen keeps being
		// drawn.
		if (sequence == null) {
			return;
		}

		// With three entries the calls show entries 0, 1, 2 and then entry 2 on every later call,
		// because the index is clamped back to 2 each time it reaches 3.
		if ((sequenceIndex < 0) || (sequenceIndex >= sequence.length)) {
			sequenceIndex = sequence.length - 1;
		}

		currentFrame = sequence[(sequenceIndex)];

		sequenceIndex += 1;

	}

	// *****************drawPolygonCycle******************************************//

	public final void drawPolygonCycle(Graphics g, int[] colors, int period, int[] xs, int[] ys) {

		// DirectGraphics gives the ARGB polygon fill that plain Graphics lacks, so the colour's
		// alpha byte sets the transparency.
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// Four points from xs and ys are filled with the colour at colorIndex. colorIndex is
		// instance state shared by every caller, so it must be below colors.length on entry.
		dg.fillPolygon(xs, 0, ys, 0, 4, colors[(colorIndex)]);

		// The index moves on once every period ticks. With period 1 it moves on every call, since
		// checkInterval then always returns true.
		if (checkInterval(1, period)) {
			colorIndex += 1;
		}
		// The wrap runs after the increment. Every call in this class passes a one-colour array,
		// which keeps colorIndex at 0 and gives the same colour each call.
		if (colorIndex >= colors.length) {
			colorIndex = 0;
		}

	}

	// --setFade---------------------------------------------------------------//

	final void setFade(int color, boolean fadeIn) {
		// Stores the starting ARGB colour and direction. The fade methods then change fadeColor in
		// place on each call until they reverse.
		fadeColor = color;
		this.fadeIn = fadeIn;
	}

	// --drawShiftFade----------------------------------------------------------//

	// alpha grows by shifting in bits until fully opaque, then shrinks back to zero
	public final void drawShiftFade(Graphics g, int[] colors, int[] xs, int[] ys) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// Only the first four points of xs and ys are filled, in the current fadeColor, before it
		// is stepped.
		dg.fillPolygon(xs, 0, ys, 0, 4, fadeColor);

		// The clip is set to the full screen for whatever the caller draws next.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		if (!fadeIn) {
			// Fading out shifts right and clears the low 24 bits, so the RGB becomes 0 and the
			// alpha goes 0xFF, 0x7F, 0x3F ... 0x01 and then 0. That is eight calls from opaque to
			// clear, and at 0 the direction flips back to fading in.
			fadeColor >>>= 1;
			fadeColor &= ~0xffffff;
			if (fadeColor == 0) {
				fadeIn = true;
				return;
			}
		} else {
			// Fading in shifts left and sets the lowest alpha bit, so from 0 the alpha goes 0x01,
			// 0x03, 0x07 ... 0xFF. -16777216 is 0xFF000000, so the turn comes after eight calls
			// only when the colour's RGB bits are 0.
			fadeColor <<= 1;
			fadeColor |= 0x1000000;
			if (fadeColor == -16777216) {
				fadeIn = false;
			}
		}
	}

	// --drawStepFade-----------------------------------------------------------//

	// alpha changes in steps of 0x08 between 0x00 and 0x88
	public final void drawStepFade(Graphics g, int[] xs, int[] ys) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// Draws with the current colour first and then steps it, so the first call shows the
		// colour set by setFade.
		dg.fillPolygon(xs, 0, ys, 0, 4, fadeColor);

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		if (!fadeIn) {
			// 134217728 is 0x08000000, one alpha step of 0x08. Coming down from 0x88000000 it
			// reaches 0 after 17 calls, and then the direction turns to fading in.
			fadeColor -= 134217728;
			if (fadeColor == 0) {
				fadeIn = true;
				return;
			}
		} else {
			// -2013265920 is 0x88000000. Counting up from 0 passes 0x80000000, where the int turns
			// negative, and turns after 17 calls. Both equality tests only match when the RGB bits
			// are 0 and the alpha is a multiple of 0x08.
			fadeColor += 134217728;
			if (fadeColor == -2013265920) {
				fadeIn = false;
			}
		}
	}

	// --checkInterval-----------------------------------------------------------//

	static final boolean checkInterval(int divisor, int period) {
		// True when tickCounter divided by divisor is a multiple of period. With divisor 2 and
		// period 2, ticks 0 and 1 give true, 2 and 3 false, 4 and 5 true, so blinking callers swap
		// frames every two ticks. A period of 0 throws ArithmeticException.
		if (tickCounter / divisor % period == 0) {
			return true;
		}
		// The reset runs only on calls that return false, and only once tickCounter has reached
		// Integer.MAX_VALUE.
		if (tickCounter >= Integer.MAX_VALUE) {
			tickCounter = 0;
		}
		return false;
	}

	// --random helpers----------------------------------------------------------//

	public static final int randomRange(int min, int max) {
		// Shifting left and then unsigned right by one clears the sign bit, giving a value from 0
		// to Integer.MAX_VALUE.
		int value = random.nextInt() << 1 >>> 1;
		// The result lies in min..max - 1, so randomRange(28, 148) gives 28 to 147. max equal to
		// min divides by zero and throws ArithmeticException.
		return min + value % (max - min);
	}

	/**
	 * Same sign-clearing step; the result is 0..bound - 1, so randomInt(8) picks one of eight
	 * speck kinds and randomInt(10) one of ten scratch directions.
	 */
	public static final int randomInt(int bound) {
		return (random.nextInt() << 1 >>> 1) % bound;
	}

	// drawMessage70

	public final void drawMessage70(Graphics g) {
		// Map, hero and status bar are redrawn under the dialog every frame, so the view stays
		// current while the message is up.
		game.mapView.render(g);

		GameCanvas.hero.paint(g);

		drawStatusBar(g, GameCanvas.hero.getMode());

		// A mode 0 dialog with the pause button icon. phase decides how far the box has opened, so
		// the text appears only once phase has reached 3.
		drawDialog(g, 0, dialogLinesAlt[71], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, MenuItem.pauseButton);
	}

	/**
	 * Same as drawMessage70 apart from the text, dialogLinesAlt[72]. None of these four methods
	 * reads a key or resets phase.
	 */
	public final void drawMessage71(Graphics g) {
		game.mapView.render(g);

		GameCanvas.hero.paint(g);

		drawStatusBar(g, GameCanvas.hero.getMode());

		drawDialog(g, 0, dialogLinesAlt[72], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, MenuItem.pauseButton);
	}

	/**
	 * Shows dialogLinesAlt[73] in the same layout.
	 */
	public final void drawMessage72(Graphics g) {
		game.mapView.render(g);

		GameCanvas.hero.paint(g);

		drawStatusBar(g, GameCanvas.hero.getMode());

		drawDialog(g, 0, dialogLinesAlt[73], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, MenuItem.pauseButton);
	}

	/**
	 * Shows dialogLinesAlt[74] in the same layout.
	 */
	public final void drawMessage73(Graphics g) {
		game.mapView.render(g);

		GameCanvas.hero.paint(g);

		drawStatusBar(g, GameCanvas.hero.getMode());

		drawDialog(g, 0, dialogLinesAlt[74], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, MenuItem.pauseButton);
	}

	// --drawHealthGauge---------------------------------------------------------------//

	// health above 1 also draws a short line running across the gauge
	final void drawHealthGauge(Graphics g, int health) {
		// health 1 to 5 each pick one 40x13 row of bloodImage at (41, 186); 5 uses row y 0 and
		// each lower value the next row down. Any other value draws no gauge.
		switch (health) {
		case 1:

			if (checkInterval(1, 2)) {
				// State 1 alternates between the rows at y 52 and 65 on every tick.
				drawRegion(g, bloodImage, 41, 186, 0, 52, 40, 13, Graphics.TOP | Graphics.LEFT, 0);
			} else {
				drawRegion(g, bloodImage, 41, 186, 0, 65, 40, 13, Graphics.TOP | Graphics.LEFT, 0);
			}

			break;

		case 2:
			// The colour set in cases 2 to 5 is the one the moving line below uses. With health
			// above 5 the line keeps whatever colour was set before the call.
			g.setColor(13159629);

			drawRegion(g, bloodImage, 41, 186, 0, 39, 40, 13, Graphics.TOP | Graphics.LEFT, 0);

			break;

		case 3:

			g.setColor(16580092);

			drawRegion(g, bloodImage, 41, 186, 0, 26, 40, 13, Graphics.TOP | Graphics.LEFT, 0);

			break;

		case 4:
			g.setColor(16580092);

			drawRegion(g, bloodImage, 41, 186, 0, 13, 40, 13, Graphics.TOP | Graphics.LEFT, 0);

			break;

		case 5:
			g.setColor(16580092);

			drawRegion(g, bloodImage, 41, 186, 0, 0, 40, 13, Graphics.TOP | Graphics.LEFT, 0);

			break;
		}

		if (health > 1) {
			// The line runs from x 44 to 77 as gaugeLineOffset goes 0, 2 ... 30. The 28 px clip
			// window lets it enter and leave the gauge.
			g.setClip(47, 186, 28, 13);

			g.drawLine(23 + gaugeLineOffset + 21, 192, 26 + gaugeLineOffset + 21, 192);

			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

			// Past 30 the offset wraps to 0, so the line's position repeats every 16 calls.
			gaugeLineOffset += 2;

			if (gaugeLineOffset > 30) {
				gaugeLineOffset = 0;
			}
		}
	}

	// --drawSparkles---------------------------------------------------------------//

	final void drawSparkles(Graphics g, int mode, int[] origin) {

		// Each case draws one frame of a three-frame sparkle and moves on. After the third frame
		// it clears the mode's [0][0] flag, which stops drawStatusBar from calling here again.
		switch (mode) {
		case 1:

			// handShotAnim[0][1] steps through sparkOffsets. Reaching the end resets it and clears
			// [0][0].
			drawRegion(g, buttonImage, ammoOrigin[0] + sparkOffsets[handShotAnim[0][1]][0], ammoOrigin[1] + sparkOffsets[handShotAnim[0][1]][1], 3, 0, 6, 6, Graphics.TOP | Graphics.LEFT, 0);

			handShotAnim[0][1] += 1;

			// [0][2] is the x shift that drawAmmoRow adds to the ammo row while reloading is
			// false.
			handShotAnim[0][2] += 1;

			// sparkOffsets has three rows, so the frame index resets after the third call.
			if (handShotAnim[0][1] >= sparkOffsets.length) {
				handShotAnim[0][1] = 0;

				handShotAnim[0][0] = 0;

			}

			break;

		case 2:
			// The mode 2 sparkle starts from origin, the slot that computeSlot gives for the mark
			// just fired, plus the frame's offset.
			drawRegion(g, laifuImage, origin[0] + laifuSparkOffsets[laifuShotAnim[0][1]][0], origin[1] + laifuSparkOffsets[laifuShotAnim[0][1]][1], 2, 0, 6, 7, Graphics.TOP | Graphics.LEFT, 0);

			laifuShotAnim[0][1] += 1;

			if (laifuShotAnim[0][1] >= laifuSparkOffsets.length) {
				laifuShotAnim[0][1] = 0;

				laifuShotAnim[0][0] = 0;

			}

			break;

		case 3:
			// Mode 3 reuses sparkOffsets, not laifuSparkOffsets, added to the cell that
			// computeCellPosition gives.
			drawRegion(g, longShotImage, origin[0] + sparkOffsets[(longShotAnim[0][1])][0], origin[1] + sparkOffsets[(longShotAnim[0][1])][1], 0, 0, 3, 8, Graphics.TOP | Graphics.LEFT, 0);

			longShotAnim[0][1] += 1;

			if (longShotAnim[0][1] >= sparkOffsets.length) {
				longShotAnim[0][1] = 0;

				longShotAnim[0][0] = 0;

			}

			break;
		}
	}

	// --drawAmmoRow---------------------------------------------------------------//

	final void drawAmmoRow(Graphics g, int mode) {
		// Each mode draws one mark per remaining round from its counter in ammoCounts, so a count
		// of 0 draws nothing.
		switch (mode) {

		case 1:

			if (reloading) {
				// While reloading the ammo runs left from x 115 in 3 px steps. Otherwise the row
				// starts 15 px further left and moves right by handShotAnim[0][2]; with 3 marks and
				// no shift that is x 100, 103, 106.
				for (int t = 0; t < ammoCounts[0]; t++) {
					drawRegion(g, buttonImage, ammoOrigin[0] - 3 * t, ammoOrigin[1], 0, 0, 3, 6, Graphics.TOP | Graphics.LEFT, 0);
				}

				// Clear the shift so the next row after reloading starts from its base position.
				handShotAnim[0][2] = 0;
			} else {
				for (int i = 0; i < ammoCounts[0]; i++) {
					// Starting from 6 marks and no shift, the row spans x 100 to 115. After a
					// shot, the three sparkle frames add 1 each to the shift, so the 5 remaining
					// marks slide right 1 px per frame until they sit at 103 to 115, keeping the
					// right end at x 115.
					drawRegion(g, buttonImage, ammoOrigin[0] + 3 - 3 * 6 + 3 * i + handShotAnim[0][2], ammoOrigin[1], 0, 0, 3, 6, Graphics.TOP | Graphics.LEFT, 0);
				}
			}

			break;

		case 2:

			// two rows of ten marks; the row that is filling depends on the count
			if ((ammoCounts[1] > 0 && ammoCounts[1] <= 10) || (ammoCounts[1] > 20 && ammoCounts[1] <= 30) || (ammoCounts[1] > 40 && ammoCounts[1] <= 50)) {
				// In this branch the first row is the one being filled. A count of 25 gives 5
				// marks on the first row plus a full second row, and exactly 10, 30 or 50 fill the
				// first row completely.
				if (ammoCounts[1] % 10 == 0) {
					for (int i = 0; i < 10; i++) {
						drawRegion(g, laifuImage, laifuAmmoRows[0][0] - 4 * i, laifuAmmoRows[0][1], 0, 0, 2, 7, Graphics.TOP | Graphics.LEFT, 0);
					}
				} else {
					for (int i = 0; i < ammoCounts[1] % 10; i++) {
						drawRegion(g, laifuImage, laifuAmmoRows[0][0] - 4 * i, laifuAmmoRows[0][1], 0, 0, 2, 7, Graphics.TOP | Graphics.LEFT, 0);
					}
				}

				// Counts above 10 in this branch, 21 to 30 and 41 to 50, also draw a full second
				// row under the partial first row.
				if (ammoCounts[1] > 10) {
					for (int i = 0; i < 10; i++) {
						drawRegion(g, laifuImage, laifuAmmoRows[1][0] - 4 * i, laifuAmmoRows[1][1], 0, 0, 2, 7, Graphics.TOP | Graphics.LEFT, 0);
					}
				}
			} else if ((ammoCounts[1] > 10 && ammoCounts[1] <= 20) || (ammoCounts[1] > 30 && ammoCounts[1] <= 40)) {
				// Here the second row is the one filling. A count of 13 gives 3 marks at x 127,
				// 123 and 119 on the second row, under a full first row.
				if (ammoCounts[1] % 10 == 0) {
					for (int i = 0; i < 10; i++) {
						drawRegion(g, laifuImage, laifuAmmoRows[1][0] - 4 * i, laifuAmmoRows[1][1], 0, 0, 2, 7, Graphics.TOP | Graphics.LEFT, 0);
					}
				} else {
					for (int i = 0; i < ammoCounts[1] % 10; i++) {
						drawRegion(g, laifuImage, laifuAmmoRows[1][0] - 4 * i, laifuAmmoRows[1][1], 0, 0, 2, 7, Graphics.TOP | Graphics.LEFT, 0);
					}
				}

				// The first row is always full in this branch, because counts 11 to 20 and 31 to
				// 40 have already used up its ten slots.
				for (int i = 0; i < 10; i++) {
					drawRegion(g, laifuImage, laifuAmmoRows[0][0] - 4 * i, laifuAmmoRows[0][1], 0, 0, 2, 7, Graphics.TOP | Graphics.LEFT, 0);
				}
			}

			break;

		case 3:

			// Mode 3 draws one 3x8 mark per round, leftward from x 142 in 5 px steps at y 197, so
			// 10 rounds reach x 97.
			for (int u = 0; u < ammoCounts[2]; u++) {
				drawRegion(g, longShotImage, 142 - 5 * u, 197, 0, 0, 3, 8, Graphics.TOP | Graphics.LEFT, 0);
			}

			break;
		}
	}

	// --computeSlot---------------------------------------------------------------//

	final int[] computeSlot(int i) {
		// Returns the position of mark i in drawAmmoRow's two-row layout. i = 13 gives (119, 195)
		// and i = 20 gives (91, 195). Counts outside 1..50 return (0, 0).
		int[] sparklePos = new int[2];

		// The same count ranges as drawAmmoRow choose the row, so the sparkle lands on the slot
		// that the count has just left. A count of 14 gives x 115 on the second row.
		if ((i > 0 && i <= 10) || (i > 20 && i <= 30) || (i > 40 && i <= 50)) {
			sparklePos[1] = laifuAmmoRows[0][1];

			if (i % 10 == 0) {
				sparklePos[0] = laifuAmmoRows[0][0] - 4 * (10 - 1);
			} else {
				sparklePos[0] = laifuAmmoRows[0][0] - 4 * (i % 10 - 1);
			}
		} else if ((i > 10 && i <= 20) || (i > 30 && i <= 40)) {
			sparklePos[1] = laifuAmmoRows[1][1];

			if (i % 10 == 0) {
				sparklePos[0] = laifuAmmoRows[1][0] - 4 * (10 - 1);
			} else {
				sparklePos[0] = laifuAmmoRows[1][0] - 4 * (i % 10 - 1);
			}
		}

		return sparklePos;
	}

	/**
	 * drawStatusBar passes the count plus one, so with 9 rounds left the sparkle sits at x 97,
	 * where the tenth mark was drawn before the shot.
	 */
	private int[] computeCellPosition(int i) {
		int[] pos = new int[2];
		// i is 1-based and matches drawAmmoRow mode 3. i = 1 gives (142, 197), and each next cell
		// is 5 px to the left.
		pos[0] = 142 - 5 * (i - 1);
		pos[1] = 197;
		return pos;
	}

	// --drawRegion---------------------------------------------------------------//

	// draws the part of the image at (xSrc, ySrc) into a clip at (xDest, yDest)
	public static final void drawRegion(Graphics g, Image image, int xDest, int yDest, int xSrc, int ySrc, int width, int height, int anchor, int transform) {

		// The caller's clip is saved here and restored at the end, so the region clip does not
		// leak into later drawing.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// setClip replaces the current clip rather than intersecting it, so inside the region
		// rectangle this draw ignores any clip the caller had set.
		g.setClip(xDest, yDest, width, height);
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// A transform other than 0 and the two flips matches no case and draws nothing, but the
		// clip is still restored.
		switch (transform) {
		case 0:
			// Drawing the whole image offset by the source position puts (xSrc, ySrc) at (xDest,
			// yDest), and the clip keeps only width by height of it. For bloodImage row 52 at (41,
			// 186) the image is drawn at y 134. The offsets assume a TOP | LEFT anchor, which
			// every caller here passes.
			g.drawImage(image, xDest - xSrc, yDest - ySrc, anchor);
			break;
		case DirectGraphics.FLIP_HORIZONTAL:
			// Flipping maps column c to width - 1 - c, so the region starts at getWidth() - xSrc
			// - width in the flipped image.
			dg.drawImage(image, xDest - (image.getWidth() - xSrc - width), yDest - ySrc, anchor, transform);
			break;
		// A vertical flip mirrors rows the same way, so the region starts at getHeight() - ySrc -
		// height in the flipped image.
		case DirectGraphics.FLIP_VERTICAL:
			dg.drawImage(image, xDest - xSrc, yDest - (image.getHeight() - ySrc - height), anchor, transform);
			break;
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	// ***************drawSnowEffect**********************************//

	// random dots, specks and vertical scratches inside the frame at (28, 67)
	public final void drawSnowEffect(Graphics g) {

		// Ten dots in colour 0. Each dot gets a random position only when checkInterval passes for
		// a random period of 2 to 9; otherwise it is drawn at (0, 0).
		for (int i = 0; i < 10; i++) {
			int x = 0;
			int y = 0;

			if (checkInterval(2, randomRange(2, 10))) {
				x = randomRange(28, 148);
				y = randomRange(67, 173);
			}

			g.setColor(0);
			g.drawLine(x, y, x, y);

		}

		// Twenty dots in the lighter colour, placed the same way, so most frames show only a few
		// of them inside the box.
		for (int i = 0; i < 20; i++) {
			int x = 0;
			int y = 0;

			if (checkInterval(2, randomRange(2, 10))) {
				x = randomRange(28, 148);
				y = randomRange(67, 173);
			}

			g.setColor(8289918);
			g.drawLine(x, y, x, y);

		}

		// Three larger specks. The kind is drawn from eight cases before the position is chosen,
		// so each speck costs one randomInt call even when it lands at (0, 0).
		for (int i = 0; i < 3; i++) {
			int speck = randomInt(8);

			int x = 0;
			int y = 0;

			if (checkInterval(2, randomRange(2, 10))) {
				x = randomRange(28, 148);
				y = randomRange(67, 173);
			}

			// The clip to the film box at (28, 67), 120x106, takes effect only from here on, so
			// the dots above are drawn under whatever clip the caller had.
			g.setClip(28, 67, 120, 106);

			// Cases 2, 6 and 7 draw the same broken line, so that shape comes up three times as
			// often as any other kind.
			switch (speck) {

			// Case 0 builds a ragged blob from ten short vertical lines of different lengths, side
			// by side from x to x + 9.
			case 0:
				g.setColor(8289918);
				g.drawLine(x, y,
						x, y + 4);

				g.drawLine(x + 1, y - 1,
						x + 1, y + 6);

				g.drawLine(x + 2, y - 2,
						x + 2, y + 8);

				g.drawLine(x + 3, y - 2,
						x + 3, y + 8);

				g.drawLine(x + 4, y - 2,
						x + 4, y + 8);

				g.drawLine(x + 5, y - 3,
						x + 5, y + 8);

				g.drawLine(x + 6, y - 4,
						x + 6, y + 8);

				g.drawLine(x + 7, y - 4,
						x + 7, y + 8);

				g.drawLine(x + 8, y - 4,
						x + 8, y + 1);

				g.drawLine(x + 9, y - 3,
						x + 9, y);

				break;

			case 1:

				g.setColor(8289918);
				// A single 63 px line, the longest of the speck kinds.
				g.drawLine(x, y, x, y + 62);

				break;

			case 2:

				g.setColor(8289918);
				g.drawLine(x, y, x, y + 10);

				g.drawLine(x, y + 16, x, y + 16 + 28);

				break;

			case 3:

				g.setColor(8289918);
				g.drawLine(x, y, x, y + 17);

				g.drawLine(x, y + 20, x, y + 20 + 6);

				g.drawLine(x, y + 20 + 6 + 10, x, y + 20 + 6 + 10 + 30);

				break;

			case 4:

				g.setColor(8289918);
				g.fillRect(x, y, 5, 5);

				break;

			case 5:
				g.setColor(8289918);
				g.fillRect(x, y, 3, 3);

				break;

			case 6:
				g.setColor(8289918);
				g.drawLine(x, y, x, y + 10);

				g.drawLine(x, y + 16, x, y + 16 + 28);

				break;

			case 7:

				g.setColor(8289918);
				g.drawLine(x, y, x, y + 10);

				g.drawLine(x, y + 16, x, y + 16 + 28);
				break;
			}
		}

		// pick a new scratch line once the previous one has finished moving
		if (scratchDirection == -1) {
			// A new scratch is picked on the call after the previous one ends. Only directions 0
			// and 1 draw, so 8 of the 10 values give a three-call gap with no scratch.
			scratchDirection = (byte) randomInt(10);
			scratchX = randomRange(28, 148);
			scratchStep = 0;
		}

		// move right
		if (scratchDirection == 0) {
			// The scratch is six black segments spread over y 67 to 175, wobbling one column
			// either side of scratchX.
			g.setColor(0);

			g.drawLine(scratchX + 1, 73, scratchX + 1, 81);

			g.drawLine(scratchX, 67, scratchX, 121);

			g.drawLine(scratchX - 1, 73, scratchX - 1, 127);

			g.drawLine(scratchX - 1, 113, scratchX - 1, 148);

			g.drawLine(scratchX, 125, scratchX, 175);

			g.drawLine(scratchX - 1, 157, scratchX - 1, 167);

			// Moves right by 20, then 10, then 0 over the scratch's three frames.
			scratchX += scratchSteps[scratchStep];

		}

		// move left
		else if (scratchDirection == 1) {
			g.setColor(0);

			g.drawLine(scratchX + 1, 73, scratchX + 1, 81);

			g.drawLine(scratchX, 67, scratchX, 121);

			g.drawLine(scratchX - 1, 73, scratchX - 1, 127);

			g.drawLine(scratchX - 1, 113, scratchX - 1, 148);

			g.drawLine(scratchX, 125, scratchX, 175);

			g.drawLine(scratchX - 1, 157, scratchX - 1, 167);

			// Mirror of the right-moving case: the same segments, then a move left by the same
			// steps.
			scratchX -= scratchSteps[scratchStep];

		}

		// The step counter advances even for the silent directions, so every scratch, drawn or
		// not, lasts three calls.
		scratchStep++;

		// After the third call scratchStep is 3. Direction -1 makes the next call reset it to 0
		// before scratchSteps is indexed again, so the index never reaches 3 when it is read.
		if (scratchStep > 2) {
			scratchDirection = -1;
		}

		// Leaves the clip covering the whole screen for the caller.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}


    /**
     * Shared UI sheet. It holds the 30x14 corner piece at (0, 0), two 11x11 marker frames at y 14
     * and x 0 and 11, and small 7x7 icons at y 15 or 16.
     */
    static Image iconImage2 = null;
    static final int[] valueTable = {};
    /**
     * Speaker lines handed to drawLines as its first line. Indexes 0 to 12 are read, which covers
     * all 13 entries.
     */
    static final String[] speakerLabels = placeholders("buttonLabels", 13);
    /**
     * 158 entries. The highest index read is 157, on playIntro's fifth page.
     */
    static final String[] dialogTexts = placeholders("dialogTexts", 158);
    /**
     * 61 entries. drawStartScreen2 reads up to index 60, the last one.
     */
    static final String[] buttonTexts = placeholders("buttonTexts", 61);
    /**
     * Same point as ammoOrigin. drawStatusBar passes it for mode 1, where drawSparkles reads
     * ammoOrigin anyway.
     */
    int[] basePosition = {115, 191};
    /**
     * Four 33x33 portraits side by side at source x 0, 33, 66 and 99, chosen by drawPrompt's
     * portrait argument.
     */
    static Image headImage;
    /**
     * Digits dialled on the lock, each 0 to 9. They are static, so they persist across instances
     * and between visits to the lock screen until clearDigits runs.
     */
    private static int[] enteredDigits = new int[6];
    /**
     * Code the lock is compared against. drawCodeScreen shows it to the player, and
     * randomizeSolution rerolls entries 2 to 5.
     */
    private static int[] lockCode = new int[6];
    /**
     * Shared by the lock screen and the ring puzzle. paintLock keeps it in 0..5 and the ring code
     * in 0..7, and loadRingPuzzle sets it back to 0 for both.
     */
    private int cursor = 0;
    boolean upPressed = false;
    boolean downPressed = false;
    /**
     * Frame tiles for drawFrame: corners and edges as 14x14 cells along the top row of the image.
     */
    static Image boxImage;
    /**
     * Opening stage of drawDialog's box, up to 3 for mode 0 and 2 for mode 1. It stays there until
     * a caller sets it back to 0, which the dialog scenes do on confirm so the next box opens from
     * the start.
     */
    byte phase = 0;
    /**
     * Right-hand HUD panels for modes 1, 2 and 3, drawn by drawStatusBar above the bottom bar and
     * under the ammo marks.
     */
    static Image handBarImage;
    static Image laifuBarImage;
    static Image longBarImage;
    /**
     * 176x34 bar along the bottom edge, drawn first by drawStatusBar so everything else lies on
     * top.
     */
    static Image bottomBar;
    /**
     * Current heights of the two bands that animateBands fills from the top and bottom edges. Both
     * start at 104 and move 3 px per call.
     */
    int topBandHeight = 104;
    int bottomBandHeight = 104;
    static Image backdropImage;
    /**
     * Drawn only on chosen frames in playIntro and drawEndingScene2, so it flashes over the
     * figure.
     */
    static Image overlayImage;
    /**
     * Centred behind the typed pages of playIntro's step 1.
     */
    static Image gateImage;
    /**
     * Frame counter of the scene currently being played. Static, so every instance and every scene
     * shares this one counter, even where it is written as this.step. Each scene sets it back to 0
     * when it ends or hands over to another screen state, so the next scene starts at its first
     * page; a scene started while it is non-zero begins part-way through, and only one scene may
     * run at a time.
     */
    static int step;
    /**
     * Page 0 to 6 within playIntro's step 1. It goes back to 0 after the last page, so a later run
     * starts from the first page.
     */
    static int introPage;
    /**
     * Current frame of the item menu animation, -1 when closed. drawItemMenu's switch draws a
     * different layout for each value, and the open and scroll ranges come from menuFrameRanges.
     */
    static byte menuFrame;
    static final byte[] enabledFlags = {};

    /**
     * Draws a fixed 129x52 box at (23, 150), which is where drawLines writes, plus the soft key
     * corners and an optional portrait.
     */
    final void drawPrompt(Graphics graphics, int portrait, boolean showContinue, boolean updateLayout) {
        graphics.setColor(0);
        graphics.fillRect(23, 150, 129, 52);
        graphics.setColor(7169117);
        graphics.drawRect(23, 150, 129, 52);
        graphics.setColor(2697770);
        graphics.drawRect(24, 151, 127, 50);
        // Corner pieces: the same 30x14 cell drawn plain on the left and mirrored on the right,
        // then a 7x7 icon on each.
        drawRegion(graphics, iconImage2, 0, game.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, 0);
        drawRegion(graphics, iconImage2, game.screenWidth - 30, game.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        drawRegion(graphics, iconImage2, game.screenWidth - 30 + 12, game.screenHeight - 16 + 6 + 2, 13, 16, 7, 7, Graphics.TOP | Graphics.LEFT,
                0);
        drawRegion(graphics, iconImage2, 11, game.screenHeight - 16 + 5 + 2, 13, 16, 7, 7, Graphics.TOP | Graphics.LEFT, 0);
        // A portrait outside 0 to 3 draws none; playIntro passes -3 to get that.
        switch (portrait) {
            // Portrait 0 sits at the left edge, and 1 to 3 at the right edge, each taking the next
            // 33 px cell of headImage. All sit 47 px above the bottom so they rest on the soft key
            // row.
            case 0:
                drawRegion(graphics, headImage, 0, game.screenHeight - 33 - 14, 0, 0, 33, 33, Graphics.TOP | Graphics.LEFT,
                        0);
                break;
            case 1:
                drawRegion(graphics, headImage, game.screenWidth - 33, game.screenHeight - 33 - 14, 33,
                        0, 33, 33, Graphics.TOP | Graphics.LEFT, 0);
                break;
            case 2:
                drawRegion(graphics, headImage, game.screenWidth - 33, game.screenHeight - 33 - 14, 66,
                        0, 33, 33, Graphics.TOP | Graphics.LEFT, 0);
                break;
            case 3:
                drawRegion(graphics, headImage, game.screenWidth - 33, game.screenHeight - 33 - 14, 99,
                        0, 33, 33, Graphics.TOP | Graphics.LEFT, 0);
        }

        if (showContinue) {
            // blinking "continue" marker
            if (checkInterval(2, 2)) {
                drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, game.screenHeight - 12, 0, 14, 11, 11, Graphics.TOP | Graphics.LEFT,
                        0);
            } else {
                drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, game.screenHeight - 12, 11, 14, 11, 11, Graphics.TOP | Graphics.LEFT,
                        0);
            }
        }

        // game.drawingSprite takes updateLayout; every call in this class passes true.
        game.drawingSprite = updateLayout;
    }

    static final void randomizeSolution() {
        // Starts at index 2, so lockCode[0] and lockCode[1] keep whatever values they already hold,
        // and isSolved still compares those two.
        for (int i = 2; i < lockCode.length; i++) {
            // randomInt(10) gives a digit 0 to 9, the same range the lock's dials allow.
            lockCode[i] = randomInt(10);
        }
    }

    public static final void clearDigits() {
        // Sets every dial back to 0. paintLock calls it after a wrong code, and the cursor
        // position is kept.
        for (int i = 0; i < enteredDigits.length; i++) {
            enteredDigits[i] = 0;
        }
    }

    // Combination lock screen: left/right move the cursor, up/down change the digit, confirm checks the code.
    protected final void paintLock(Graphics graphics) {

        // drawingSprite is set at the start of every frame and cleared only when a confirm is
        // handled.
        game.drawingSprite = true;
        // The whole screen is repainted each frame, so the lock does not depend on anything drawn
        // beneath it.
        graphics.setColor(0);
        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        graphics.setColor(5920593);
        graphics.drawRect(2, 2, game.screenWidth - 4, game.screenHeight - 4);
        graphics.drawLine(4, 29, game.screenWidth - 4, 29);
        graphics.drawLine(4, 155, game.screenWidth - 4, 155);
        graphics.setColor(2697770);
        graphics.drawRect(3, 3, game.screenWidth - 6, game.screenHeight - 6);
        graphics.drawLine(4, 30, game.screenWidth - 4, 30);
        graphics.drawLine(4, 156, game.screenWidth - 4, 156);
        drawRegion(graphics, iconImage2, 0, game.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, 0);
        drawRegion(graphics, iconImage2, game.screenWidth - 30, game.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT,
                DirectGraphics.FLIP_HORIZONTAL);
        drawRegion(graphics, iconImage2, game.screenWidth - 30 + 12, game.screenHeight - 16 + 6 + 2, 13, 16, 7,
                7, Graphics.TOP | Graphics.LEFT, 0);
        drawRegion(graphics, iconImage2, 11, game.screenHeight - 16 + 5 + 2, 13, 16, 7, 7, Graphics.TOP | Graphics.LEFT, 0);
        // A 9x9 icon from iconImage2 and a 28x14 cell from the title screen's backImage fill the
        // lower corners.
        GameUtil.drawImagePart(22, 14, 9, 9, 157, 199, graphics, iconImage2);
        // Reads game.titleHud.backImage, so the title HUD's image must already be loaded when the
        // lock opens.
        GameUtil.drawImagePart(80, 80, 28, 14, 0, game.screenHeight - 14, graphics, game.titleHud.backImage);
        graphics.setColor(16777215);
        graphics.drawString(dialogTexts[143], 44, 10, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(dialogTexts[69], 25, 165, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(dialogTexts[70], 25, 179, Graphics.TOP | Graphics.LEFT);
        // The dial body is built from the left 50 px piece, two copies of a 17 px middle slice and
        // the mirrored left piece, spanning x 22 to 156.
        drawRegion(graphics, lockImage, 22, 72, 0, 0, 50, 46, Graphics.TOP | Graphics.LEFT, 0);
        drawRegion(graphics, lockImage, 72, 72, 33, 0, 17, 46, Graphics.TOP | Graphics.LEFT, 0);
        drawRegion(graphics, lockImage, 89, 72, 33, 0, 17, 46, Graphics.TOP | Graphics.LEFT, 0);
        drawRegion(graphics, lockImage, 106, 72, 0, 0, 50, 46, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        graphics.setColor(255, 255, 255);

        // Digit i is drawn at x 45 + 17i, so the six digits sit 17 px apart from x 45 to 130.
        for (int i = 0; i < enteredDigits.length; i++) {
            graphics.drawString(String.valueOf(enteredDigits[i]), 45 + 17 * i, 88, Graphics.TOP | Graphics.LEFT);
        }

        // The cursor frame sits 7 px left of its digit, and the arrows below 2 px right of it.
        drawRegion(graphics, lockImage, 38 + 17 * cursor, 76, 50, 4, 18, 38, Graphics.TOP | Graphics.LEFT, 0);
        // upPressed and downPressed are one-frame highlights. The key handling below sets them
        // after drawing, so the arrow appears on the next paint and is cleared there.
        if (upPressed) {
            drawRegion(graphics, lockImage, 43 + 17 * cursor, 78, 69, 5, 9, 6, Graphics.TOP | Graphics.LEFT, 0);
            upPressed = false;
        }

        if (downPressed) {
            drawRegion(graphics, lockImage, 43 + 17 * cursor, 106, 69, 34, 9, 6, Graphics.TOP | Graphics.LEFT, 0);
            downPressed = false;
        }

        // Only one key is handled per frame, in this order, and each branch ends with clearKeys.
        // Keys 4 or 10 move left and 6 or 12 move right, stopping at 0 and 5 with no wrap.
        if (game.isKeyHeld((byte) 4) || game.isKeyHeld((byte) 10)) {
            if (cursor > 0) {
                --cursor;
            }

            game.clearKeys();
        } else if (game.isKeyHeld((byte) 6) || game.isKeyHeld((byte) 12)) {
            if (cursor < 5) {
                ++cursor;
            }

            game.clearKeys();
        } else if (game.isKeyHeld((byte) 2) || game.isKeyHeld((byte) 11)) {
            enteredDigits[cursor]--;
            if (enteredDigits[cursor] < 0) {
                enteredDigits[cursor] = 9;
            }

            upPressed = true;
            game.clearKeys();
        } else if (game.isKeyHeld((byte) 8) || game.isKeyHeld((byte) 13)) {
            ++enteredDigits[cursor];
            if (enteredDigits[cursor] > 9) {
                enteredDigits[cursor] = 0;
            }

            downPressed = true;
            game.clearKeys();
        } else if (game.isConfirmPressed()) {
            game.drawingSprite = false;
            if (isSolved()) {
                game.setScreenState((byte) -97, 1);
                LevelData.getInstance().setState(22, (byte) 3);
            } else {
                game.setScreenState((byte) -97, 2);
                clearDigits();
            }

            game.clearKeys();
        }
    }

    /**
     * The code matches only when all six entered digits equal the first six entries of lockCode, so
     * both arrays need at least six entries; the cursor range 0 to 5 in paintLock covers the same
     * six positions.
     */
    final boolean isSolved() {
        for (int i = 0; i < 6; ++i) {
            if (lockCode[i] != enteredDigits[i]) {
                return false;
            }
        }

        return true;
    }

    final void drawDialog(Graphics graphics, int mode, String line1, String line2, String line3, int[] line1Pos, int[] line2Pos, int[] line3Pos, MenuItem icon) {
        // Each call draws one opening stage and advances phase. A mode 0 dialog therefore shows
        // its box, text and icon from the fourth call, and phase stays at 3 so later calls redraw
        // the full box.
        if (mode == 0) {

            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            switch (phase) {
                case 0:
                    graphics.setColor(3486771);
                    graphics.fillRect(77, 92, 13, 14);
                    graphics.setColor(0);
                    graphics.fillRect(78, 93, 11, 12);
                    phase = 1;
                    break;
                case 1:
                    // -13290445 is 0xFF353433, the phase 0 border colour at full alpha, and
                    // -16777216 is 0xFF000000. Each diamond is a border polygon with an inset one
                    // 2 px smaller in the second colour.
                    directGraphics.fillPolygon(new int[]{55, 94, 115, 77}, 0, new int[]{85, 68, 116, 134}, 0, 4,
                            -13290445);
                    directGraphics.fillPolygon(new int[]{57, 92, 113, 79}, 0, new int[]{87, 70, 114, 132}, 0, 4, -16777216);
                    phase = 2;
                    break;
                case 2:
                    directGraphics.fillPolygon(new int[]{27, 66, 129, 96}, 0, new int[]{110, 54, 100, 156}, 0, 4,
                            -13290445);
                    directGraphics.fillPolygon(new int[]{30, 63, 132, 99}, 0, new int[]{113, 57, 97, 153}, 0, 4, -16777216);
                    phase = 3;
                    break;
                case 3:
                    // The full box is 122x93 at (27, 52), tiled by drawFrame from boxImage with a
                    // filled inside.
                    drawFrame(graphics, boxImage, 27, 52, 122, 93, 14, 0);
                    if (checkInterval(2, 2)) {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 0, 14, 11, 11, Graphics.TOP | Graphics.LEFT,
                                0);
                    } else {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 11, 14, 11, 11, Graphics.TOP | Graphics.LEFT,
                                0);
                    }

                    // A null icon leaves the box without a picture; otherwise the icon is drawn at
                    // (screenWidth / 2, 80).
                    if (icon != null) {
                        icon.draw(graphics, game.screenWidth >> 1, 80, false);
                    }

                    graphics.setColor(16777215);
                    // Only the second entry of each position array is read; x is fixed at 34 for
                    // all three lines, so the first entries have no effect.
                    graphics.drawString(line1, 34, line1Pos[1], Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(line2, 34, line2Pos[1], Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(line3, 34, line3Pos[1], Graphics.TOP | Graphics.LEFT);
            }
        } else if (mode == 1) {
            // Mode 1 opens with two growing rectangles and has no case 3. A phase left at 3 by a
            // mode 0 dialog makes this mode draw nothing until phase is reset.
            switch (phase) {
                case 0:
                    graphics.setColor(0);
                    graphics.fillRect(46, 66, 84, 52);
                    phase = 1;
                    break;
                case 1:
                    graphics.setColor(0);
                    graphics.fillRect(38, 59, 100, 66);
                    phase = 2;
                    break;
                case 2:
                    // Mode 1's box is one pixel taller than mode 0's and has no icon. It reaches
                    // full size on the third call.
                    drawFrame(graphics, boxImage, 27, 52, 122, 94, 14, 0);
                    if (checkInterval(2, 2)) {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 0, 14, 11, 11, Graphics.TOP | Graphics.LEFT,
                                0);
                    } else {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 11, 14, 11, 11, Graphics.TOP | Graphics.LEFT,
                                0);
                    }

                    graphics.setColor(16777215);
                    graphics.drawString(line1, 34, line1Pos[1], Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(line2, 34, line2Pos[1], Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(line3, 34, line3Pos[1], Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    // Draws a box framed with 14x14 tiles from the source image; frameStyle 0 also fills the inside black.
    final void drawFrame(Graphics graphics, Image source, int x, int y, int width, int height, int tileWidth, int frameStyle) {
        // A width or height of 0 or less, or a null source, draws nothing.
        if (width > 0 && height > 0 && source != null) {
            int w = tileWidth;
            // rightX is the x of the right-hand tiles and bottomY the y of the bottom tiles, each
            // one tileWidth in from the far side.
            int rightX = x + width - tileWidth;
            int bottomY = y + height - tileWidth;
            // Counts are rounded up. Width 122 with 14 px tiles gives 8 full tiles plus a
            // remainder, so 9 columns, and height 93 gives 7 rows.
            int colCount = width / w;
            int rowCount = height / w;
            if (colCount * w < width) {
                ++colCount;
            }

            if (rowCount * w < height) {
                ++rowCount;
            }

            if (frameStyle == 0) {
                graphics.setColor(0);
                graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
            }

            for (int i = 1; i < colCount - 1; ++i) {
                // Edge tiles fill columns 1 to colCount - 2. Source cells along the top row are 56
                // for the top edge, 70 bottom, 84 left and 98 right, each copied at 14x14 whatever
                // tileWidth is.
                drawRegion(graphics, source, x + i * w, y, 56, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
                drawRegion(graphics, source, x + i * w, bottomY, 70, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
            }

            for (int i = 1; i < rowCount - 1; ++i) {
                drawRegion(graphics, source, x, y + i * w, 84, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
                drawRegion(graphics, source, rightX, y + i * w, 98, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
            }

            // Corners are drawn last so they cover the ends of the edge runs. With width 122 the
            // right corners sit at x + 108. The source cells are 0 top-left, 28 top-right, 14
            // bottom-left and 42 bottom-right.
            drawRegion(graphics, source, x, y, 0, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
            drawRegion(graphics, source, rightX, y, 28, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
            drawRegion(graphics, source, x, bottomY, 14, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
            drawRegion(graphics, source, rightX, bottomY, 42, 0, 14, 14, Graphics.TOP | Graphics.LEFT, 0);
        }
    }

    /**
     * Draws the bottom bar, then the mode's panel, ammo row, sparkle and count, and last the
     * health gauge so it sits on top. Mode 0 or any value other than 1 to 3 skips the panel.
     */
    public final void drawStatusBar(Graphics graphics, int mode) {
        drawRegion(graphics, bottomBar, 0, game.screenHeight - 35 + 1, 0, 0, 176, 34, Graphics.TOP | Graphics.LEFT,
                0);
        switch (mode) {
            case 1:
                drawRegion(graphics, handBarImage, game.screenWidth - 92, game.screenHeight - 33, 0, 0, 91, 33, Graphics.TOP | Graphics.LEFT,
                        0);
                drawAmmoRow(graphics, mode);
                // The sparkle plays only while the flag set by a decrease method is 1, and
                // drawSparkles clears it after three frames.
                if (handShotAnim[0][0] == 1) {
                    drawSparkles(graphics, mode, basePosition);
                }
                break;
            case 2:
                drawRegion(graphics, laifuBarImage, game.screenWidth - 91, game.screenHeight - 33, 0, 0, 90, 33, Graphics.TOP | Graphics.LEFT,
                        0);
                drawAmmoRow(graphics, mode);
                if (laifuShotAnim[0][0] == 1) {
                    // The count was already lowered by the shot, so ammoCounts[1] + 1 is the slot
                    // of the mark just fired.
                    drawSparkles(graphics, mode, computeSlot(ammoCounts[1] + 1));
                }

                // The count is drawn at least two digits wide from shotNumImage, in the panel's
                // lower part.
                drawNumber(game.screenWidth - 91 + 50, game.screenHeight - 33 + 21, ammoCounts[1], graphics, shotNumImage);
                break;
            case 3:
                drawRegion(graphics, longBarImage, game.screenWidth - 89, game.screenHeight - 32, 0, 0, 88, 32, Graphics.TOP | Graphics.LEFT,
                        0);
                drawAmmoRow(graphics, mode);
                if (longShotAnim[0][0] == 1) {
                    drawSparkles(graphics, mode, computeCellPosition(ammoCounts[2] + 1));
                }

                drawNumber(game.screenWidth - 89 + 68, game.screenHeight - 32 + 20, ammoCounts[2], graphics, shotNumImage);
        }

        // game.hero.health picks the gauge row; values outside 1 to 5 leave the gauge undrawn.
        drawHealthGauge(graphics, game.hero.health);
    }

    /**
     * Sets both heights at once, with no animation; animateBands then moves them from these
     * values.
     */
    final void setBands(int top, int bottom) {
        topBandHeight = top;
        bottomBandHeight = bottom;
    }

    // Fills the top and bottom bands and moves them 3 pixels per frame toward the target heights.
    final void animateBands(Graphics graphics, int color, boolean shrink, int[] target) {
        // The bands are filled before they move, so each change shows on the next frame.
        // topBandHeight is the height of the top band and bottomBandHeight that of the bottom band.
        graphics.setColor(color);
        graphics.fillRect(0, 0, game.screenWidth, topBandHeight);
        graphics.fillRect(0, game.screenHeight - bottomBandHeight, game.screenWidth, bottomBandHeight);
        // Heights move 3 px per call and stop once they pass the target, so a target not a
        // multiple of 3 away is overshot. From 104, the target 45 ends at 44 after 20 calls and 60
        // at 59 after 15; the target 0 ends at -1, and a negative height fills nothing.
        if (shrink) {
            if (topBandHeight > target[0]) {
                topBandHeight -= 3;
            }

            if (bottomBandHeight > target[1]) {
                bottomBandHeight -= 3;
            }
        } else {
            // Growing from 0 toward 104 ends at 105 after 35 calls, while from 44 it lands exactly
            // on 104 after 20.
            if (topBandHeight < target[0]) {
                topBandHeight += 3;
            }

            if (bottomBandHeight < target[1]) {
                bottomBandHeight += 3;
            }
        }

    }

    /**
     * Fills the strip y 45 to 153 and clips to it. drawSnowEffect narrows the clip further and
     * ends with a full-screen clip, which the last line sets again.
     */
    public final void drawClipped(Graphics graphics) {
        graphics.setColor(1315860);
        graphics.fillRect(0, 45, 176, 109);
        graphics.setClip(0, 45, 176, 109);
        drawSnowEffect(graphics);
        graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Each case paints one frame for the current screenState. No case here changes screenState or
     * step, so how long each lasts is decided by whoever changes the state.
     */
    final void drawWorld5Chain(Graphics graphics) {
        // y holds the band targets {45, 60} for most cases; the -58 and -55 cases replace it with
        // their own values.
        int[] y = {45, 60};
        switch (game.screenState) {
            case -62:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                animateBands(graphics, 0, true, y);
                break;
            case -61:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                animateBands(graphics, 0, true, y);
                drawPrompt(graphics, 3, false, true);
                // The line shows only while game.introStep is 0 to 4, 11 to 14 or 26 to 34, so it
                // appears in three bursts as introStep rises.
                if (game.introStep < 5) {
                    drawLines(graphics, speakerLabels[3], dialogTexts[0], "");
                    break;
                }

                if (game.introStep > 10 && game.introStep < 15) {
                    drawLines(graphics, speakerLabels[3], dialogTexts[0], "");
                    break;
                }

                if (game.introStep > 25 && game.introStep < 35) {
                    drawLines(graphics, speakerLabels[3], dialogTexts[0], "");
                }
                break;
            case -60:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                // The grey walk sheets are swapped in on every frame before the hero's walk is
                // painted.
                useGreyWalkSheets();
                game.hero.paintWalking(graphics);
                animateBands(graphics, 0, true, y);
                drawPrompt(graphics, 3, false, true);
                drawLines(graphics, speakerLabels[3], dialogTexts[0], "");
                break;
            case -59:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                // A fixed 15x31 cell of spriteImages[15] stands in for the hero, drawn at the
                // hero's position minus the camera.
                GameUtil.drawImagePart(0, 0, 15, 31, game.hero.posX - game.cameraX, game.hero.posY - game.cameraY, graphics, GameUtil.spriteImages[15]);
                animateBands(graphics, 0, true, y);
                // introStep chooses the page. 0 shows a page with the left portrait, and 1 to 5
                // show the next pages with portrait 1.
                if (game.introStep < 1) {
                    drawPrompt(graphics, 0, true, true);
                    drawLines(graphics, speakerLabels[0], dialogTexts[1], dialogTexts[136]);
                    break;
                }

                if (game.introStep < 2) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, speakerLabels[1], dialogTexts[2], dialogTexts[3]);
                    break;
                }

                if (game.introStep < 3) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, speakerLabels[1], dialogTexts[4], dialogTexts[5]);
                    break;
                }

                if (game.introStep < 4) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, speakerLabels[1], dialogTexts[6], dialogTexts[7]);
                    break;
                }

                if (game.introStep < 5) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, speakerLabels[1], dialogTexts[8], dialogTexts[154]);
                    break;
                }

                if (game.introStep < 6) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, speakerLabels[1], dialogTexts[155], "");
                }
                break;
            case -58:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                GameUtil.drawImagePart(0, 0, 15, 31, game.hero.posX - game.cameraX, game.hero.posY - game.cameraY, graphics, GameUtil.spriteImages[15]);
                // The bands grow to 104 here instead of shrinking to 45 and 60.
                y = new int[]{104, 104};
                animateBands(graphics, 0, false, y);
                break;
            case -57:
                drawClipped(graphics);
                drawChapterTitle(graphics);
                break;
            case -56:
                drawSnowEffect(graphics);
                MapView.centerCamera(game.hero.posX, game.hero.posY);
                game.mapView.render(graphics);
                game.hero.paint(graphics);
                // mode 0 draws only the bar and the gauge.
                drawStatusBar(graphics, 0);
                animateBands(graphics, 0, true, new int[]{0, 0});
                break;
            case -55:
                drawSnowEffect(graphics);
                MapView.centerCamera(game.hero.posX, game.hero.posY);
                game.mapView.render(graphics);
                game.hero.paint(graphics);
                drawStatusBar(graphics, 0);
                y = new int[]{40, 80};
                int[] secondRow = new int[]{40, 100};
                int[] thirdRow = new int[]{40, 100};
                // A two-line mode 1 dialog at y 80 and 100 over the play view. It opens over two
                // calls before the text shows.
                drawDialog(graphics, 1, dialogTexts[147], dialogTexts[148], "", y, secondRow, thirdRow, null);
        }

    }

    /**
     * Passes sheets 11, 13 and 15 to replaceWalkSheet in turn; useColourWalkSheets passes 0, 2 and
     * 4 instead.
     */
    final void useGreyWalkSheets() {
        game.hero.replaceWalkSheet(GameUtil.spriteImages[11]);
        game.hero.replaceWalkSheet(GameUtil.spriteImages[13]);
        game.hero.replaceWalkSheet(GameUtil.spriteImages[15]);
    }

    /**
     * Restores the colour walk sheets 0, 2 and 4.
     */
    final void useColourWalkSheets() {
        game.hero.replaceWalkSheet(GameUtil.spriteImages[0]);
        game.hero.replaceWalkSheet(GameUtil.spriteImages[2]);
        game.hero.replaceWalkSheet(GameUtil.spriteImages[4]);
    }

    // Intro sequence, advanced one step per frame or per confirm press.
    final void playIntro(Graphics graphics) {
        // Step 0 shows a three-line prompt over the map until confirm moves on to the gate pages.
        if (step < 1) {
            game.mapView.render(graphics);
            game.hero.paint(graphics);
            drawPrompt(graphics, -3, true, true);
            drawLines(graphics, dialogTexts[150], dialogTexts[151], dialogTexts[152]);
            if (game.isConfirmPressed()) {
                ++step;
                game.clearKeys();
            }
        } else if (step < 2) {
            // Each frame of step 1 forces the bands to 104 and draws the gate over them. The
            // animateBands call then changes nothing, since both heights already equal the target.
            setBands(104, 104);
            animateBands(graphics, 0, true, new int[]{104, 104});
            graphics.drawImage(gateImage, game.screenWidth >> 1, game.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            if (introPage == 0) {
                // Each page types dialogTexts from its first index to its last at (16, 149).
                drawTypedText(graphics, dialogTexts, 97, 99, 16, 149, 0, true);
            } else if (introPage == 1) {
                drawTypedText(graphics, dialogTexts, 100, 102, 16, 149, 0, true);
            } else if (introPage == 2) {
                drawTypedText(graphics, dialogTexts, 103, 105, 16, 149, 0, true);
            } else if (introPage == 3) {
                drawTypedText(graphics, dialogTexts, 106, 108, 16, 149, 0, true);
            } else if (introPage == 4) {
                drawTypedText(graphics, dialogTexts, 109, 110, 16, 149, 0, true);
            } else if (introPage == 5) {
                drawTypedText(graphics, dialogTexts, 156, 157, 16, 149, 0, true);
            } else if (introPage == 6) {
                // The colour is still 0 from animateBands, so this blanks the screen before the
                // last page.
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawTypedText(graphics, dialogTexts, 120, 122, 16, 69, 0, true);
            }

            // Confirm moves to the next page. After page 6, introPage goes back to 0 so the pages
            // start over on a later run.
            if (game.isConfirmPressed()) {
                if (introPage < 6) {
                    ++introPage;
                    resetText();
                } else {
                    introPage = 0;
                    ++step;
                    setBands(0, 0);
                    resetText();
                }

                game.clearKeys();
            }
        } else if (step < 37) {
            // Step 2 swaps the map's tile sheets once, on entry, before the loading animation
            // plays.
            if (step == 2) {
                MapView.needsRedraw = true;
                MapView.setTileSheet(GameUtil.tileImages[2]);
                MapView.setObjectSheet(GameUtil.tileImages[3]);
            }

            setBands(104, 104);
            animateBands(graphics, 0, true, new int[]{104, 104});
            // The loading animation from game.loadingHud is drawn after the bands, so it sits on
            // top of them.
            game.loadingHud.drawAnimatedFrame(graphics);
            // The clip is set back to the full screen after the loading frame.
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Every step from 2 to 36 advances by itself except 3, which holds a prompt until
            // confirm. That is 34 timed frames in all.
            if (step != 3) {
                ++step;
            } else {
                drawPrompt(graphics, 1, true, true);
                drawLines(graphics, speakerLabels[1], dialogTexts[128], dialogTexts[129]);
                if (game.isConfirmPressed()) {
                    ++step;
                    game.clearKeys();
                }
            }
        } else if (step < 61) {
            // Steps 37 to 60 show the character's first 15x25 frame at (40, 120), with the camera
            // fixed at (0, 120), for 24 frames.
            ++step;
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            drawRegion(graphics, GameUtil.characterImage, 40, 120, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
        } else if (step < 71) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            ++step;
            drawRegion(graphics, GameUtil.characterImage, 40, 120, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            // The test runs after the increment, so the overlay shows on the calls that enter at
            // 62, 64 and 66.
            if (step == 63 || step == 65 || step == 67) {
                graphics.drawImage(overlayImage, 40, 100, Graphics.TOP | Graphics.LEFT);
            }
        } else if (step < 72) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            drawRegion(graphics, GameUtil.characterImage, 40, 120, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerLabels[0], dialogTexts[9], dialogTexts[10]);
            if (game.isConfirmPressed()) {
                ++step;
                game.clearKeys();
            }
        } else if (step < 75) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            ++step;
            // From step 72 the second frame is used, 11x25 at source x 15.
            drawRegion(graphics, GameUtil.characterImage, 40, 120, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
        } else if (step < 76) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            drawRegion(graphics, GameUtil.characterImage, 40, 120, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerLabels[0], dialogTexts[11], "");
            if (game.isConfirmPressed()) {
                ++step;
                game.clearKeys();
            }
        } else if (step < 100) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            ++step;
            drawRegion(graphics, GameUtil.characterImage, 40, 120, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
            drawSnowEffect(graphics);
            // Steps 76 to 99 grow the bands to 104, covering the view before the map changes.
            animateBands(graphics, 0, false, new int[]{104, 104});
            // On the call that reaches 100 the tile sheets change again, the hero is placed at
            // (42, 224), and the camera is centred on him.
            if (step == 100) {
                MapView.needsRedraw = true;
                MapView.setTileSheet(GameUtil.tileImages[4]);
                MapView.setObjectSheet(GameUtil.tileImages[5]);
                game.hero.placeAt(42, 224, (byte) 1, (byte) 3);
                MapView.centerCamera(game.hero.posX, game.hero.posY);
            }
        } else if (step < 132) {
            MapView.centerCamera(game.hero.posX, game.hero.posY);
            game.mapView.render(graphics);
            ++step;
            game.hero.paint(graphics);
            drawStatusBar(graphics, 0);
            animateBands(graphics, 0, true, new int[]{0, 0});
            // Reached on the call that enters at 130, so the play stage lasts 31 frames. step then
            // goes back to 0 for the next scene.
            if (step == 131) {
                game.setScreenState((byte) -100);
                game.resumePlay();
                step = 0;
            }
        }

    }


    static Image iconImage = null;
    private static short[][] frameTable;
    static final int[] offsets = {};
    static final String[] speakerNames = placeholders("speakerNames", 5);
    static final String[] texts = placeholders("texts", 164);
    static final String[] extraTexts = placeholders("extraTexts", 162);
    int mode = 0;
    private static int[] codeDigits;
    boolean active = false;
    /**
     * Default matches the setBandTarget(104, 104) call that opens the intro scene.
     */
    int bandTargetTop = 104;
    int bandTargetBottom = 104;
    static Image characterImage;
    int waitTicks;
    static Image noteImage;
    static Image hintImage;
    static Image codeImage;
    boolean[] seen;

    // Moves the view offset one step towards (x, y); returns true once both coordinates are reached.
    static final boolean scrollTo(Graphics graphics, int x, int y, int dx, int dy) {
        // The test runs before moving, so the camera can pass the target by up to one step. From
        // 95 toward 32 in steps of -10 it stops at 25.
        if (reached(x, GameCanvas.cameraX, dx) && reached(y, GameCanvas.cameraY, dy)) {
            game.mapView.render(graphics);
            return true;
        }
        GameCanvas.cameraX += dx;
        GameCanvas.cameraY += dy;
        game.mapView.render(graphics);
        return false;
    }

    // Whether current has passed target, given the direction of the step.
    private static boolean reached(int target, int current, int stepSize) {
        // A step of 0 counts as positive, so that axis is reached once target <= current.
        // playScrollScene relies on this for its unchanged y.
        if (stepSize >= 0) {
            if (target <= current) {
                return true;
            }
        } else if (target >= current) {
            return true;
        }
        return false;
    }

    final void playScrollScene(Graphics graphics) {
        if (step == 0) {
            // Scrolls left 10 px per frame toward x 32 while holding y. The hero is painted after
            // the map on every frame.
            if (scrollTo(graphics, 32, GameCanvas.cameraY, -10, 0)) {
                step++;
            }
            GameCanvas.hero.paint(graphics);
            return;
        }
        if (step == 1) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            // The mode 1 dialog shows its text from the third call, after two opening stages.
            drawDialog(graphics, 1, texts[126], texts[127], "", new int[]{40, 80}, new int[]{40, 100}, new int[]{40, 120}, null);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                return;
            }
        } else {
            if (step == 2) {
                // Scrolls back right until the hero is near the horizontal centre, that is to
                // hero.posX - screenWidth / 2.
                if (scrollTo(graphics, GameCanvas.hero.posX - GameCanvas.screenWidth / 2, GameCanvas.cameraY, 10, 0)) {
                    step++;
                }
                GameCanvas.hero.paint(graphics);
                return;
            }
            // Step 3 draws one last frame and returns to screen state -100, with step reset for
            // the next scene.
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            step = 0;
            GameCanvas.setScreenState((byte) -100);
            GameCanvas.resumePlay();
        }
    }

    static final void drawStoryScreen(Graphics graphics) {
        // Black page with texts 114 to 118 typed from (16, 56).
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawTypedText(graphics, texts, 114, 118, 16, 56, 0, true);
        if (GameCanvas.isConfirmPressed()) {
            // Two state calls in a row: -98 first, then -95 with 5.
            GameCanvas.setScreenState((byte) -98);
            GameCanvas.setScreenState((byte) -95, 5);
            GameCanvas.clearKeys();
        }
    }

    final void playOpeningScene(Graphics graphics) {
        if (step < 7) {
            // Steps 0 to 6 grow the bands toward 104 over seven calls.
            step++;
            setBandTarget(104, 104);
            animateBands(graphics, 0, false, new int[]{104, 104});
            // On the call that reaches 7, the first tile sheets are set, world 1 is loaded, and
            // introPlayed is set.
            if (step == 7) {
                MapView.needsRedraw = true;
                MapView.setTileSheet(GameUtil.tileImages[0]);
                MapView.setObjectSheet(GameUtil.tileImages[1]);
                GameCanvas.loadWorld((byte) 1, -1, true);
                GameCanvas.introPlayed = true;
                return;
            }
        } else {
            if (step < 22) {
                // Steps 7 to 21 hold the camera at (0, 0) and draw the character's first frame at
                // (40, 113), fifteen frames.
                GameCanvas.cameraX = 0;
                GameCanvas.cameraY = 0;
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                step++;
                drawRegion(graphics, GameUtil.characterImage, 40, 113, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
                animateBands(graphics, 0, true, new int[]{45, 60});
                return;
            }
            if (step < 25) {
                GameCanvas.cameraX = 0;
                GameCanvas.cameraY = 0;
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                // waitTicks counts frames from step 22. When it passes 20, on the 21st call, step
                // moves to 23; since waitTicks keeps counting, steps 23 and 24 last one call each.
                waitTicks++;
                if (waitTicks > 20) {
                    step++;
                }
                drawRegion(graphics, GameUtil.characterImage, 40, 113, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
                animateBands(graphics, 0, true, new int[]{45, 60});
                return;
            }
            if (step < 26) {
                // Cleared here so a later run starts its wait from zero.
                waitTicks = 0;
                GameCanvas.cameraX = 0;
                GameCanvas.cameraY = 0;
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawRegion(graphics, GameUtil.characterImage, 40, 113, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
                animateBands(graphics, 0, true, new int[]{45, 60});
                drawPrompt(graphics, 0, true, true);
                drawLines(graphics, speakerNames[0], texts[21], texts[22]);
                if (GameCanvas.isConfirmPressed()) {
                    step++;
                    GameCanvas.clearKeys();
                    return;
                }
            } else if (step < 27) {
                GameCanvas.cameraX = 0;
                GameCanvas.cameraY = 0;
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawRegion(graphics, GameUtil.characterImage, 40, 113, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
                animateBands(graphics, 0, true, new int[]{45, 60});
                drawPrompt(graphics, 0, true, true);
                drawLines(graphics, speakerNames[0], texts[23], texts[24]);
                if (GameCanvas.isConfirmPressed()) {
                    step++;
                    GameCanvas.clearKeys();
                    return;
                }
            } else if (step < 28) {
                GameCanvas.cameraX = 0;
                GameCanvas.cameraY = 0;
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawRegion(graphics, GameUtil.characterImage, 40, 113, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
                animateBands(graphics, 0, true, new int[]{45, 60});
                drawPrompt(graphics, 0, true, true);
                drawLines(graphics, speakerNames[0], texts[25], "");
                if (GameCanvas.isConfirmPressed()) {
                    step++;
                    GameCanvas.clearKeys();
                    return;
                }
            } else if (step < 48) {
                // Steps 28 to 47 grow the bands to 104 over twenty frames.
                GameCanvas.cameraX = 0;
                GameCanvas.cameraY = 0;
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                step++;
                drawRegion(graphics, GameUtil.characterImage, 40, 113, 15, 0, 11, 25, Graphics.TOP | Graphics.LEFT, 0);
                animateBands(graphics, 0, false, new int[]{104, 104});
                if (step == 48) {
                    // On reaching 48 the hero is placed at (40, 95), ready for the play view.
                    GameCanvas.hero.placeAt(40, 95, (byte) 1, (byte) 3);
                    return;
                }
            } else if (step < 80) {
                MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                step++;
                GameCanvas.hero.paint(graphics);
                animateBands(graphics, 0, true, new int[]{0, 0});
                // On the call that enters at 79, play resumes, MapView.skipDecor is set, and step
                // returns to 0.
                if (step == 80) {
                    GameCanvas.setScreenState((byte) -100);
                    GameCanvas.resumePlay();
                    MapView.skipDecor = true;
                    step = 0;
                }
            }
        }
    }

    final void playTutorialScene(Graphics graphics) {
        // The map is rendered before the step test, so every page shows it.
        game.mapView.render(graphics);
        if (step < 1) {
            GameCanvas.hero.paint(graphics);
            // Step 0 grows the bands toward 45 and 60. Grown in 3 px steps from 0 they land
            // exactly on those values, and the later shrink calls with the same targets then leave
            // them unchanged.
            setBandTarget(45, 60);
            animateBands(graphics, 0, false, new int[]{45, 60});
            // Portrait 0 pairs with speakerNames[0] and portrait 3 with speakerNames[4] on every
            // page.
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[26], texts[27]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[28], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 3) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[29], texts[30]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 4) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[31], texts[32]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 5) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[33], texts[34]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 6) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[35], texts[36]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 7) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[37], texts[38]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 8) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[39], texts[40]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 9) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[41], texts[42]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 10) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[43], texts[44]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 11) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[45], texts[46]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 12) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[47], texts[48]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 13) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[49], texts[50]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 14) {
            GameCanvas.hero.paint(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            // The last page returns to screen state -100 and resets step.
            drawLines(graphics, speakerNames[0], texts[51], texts[159]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.clearKeys();
                step = 0;
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.resumePlay();
            }
        }
    }

    final void playWarningScene(Graphics graphics) {
        // Map and hero are painted before the step test, so both pages show them.
        game.mapView.render(graphics);
        GameCanvas.hero.paint(graphics);
        if (step < 1) {
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[3], texts[55], texts[56]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            // The second page closes the scene: step back to 0, state -100, keys cleared, play
            // resumed.
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[57], "");
            if (GameCanvas.isConfirmPressed()) {
                step = 0;
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.clearKeys();
                GameCanvas.resumePlay();
            }
        }
    }

    final void playNoteScene(Graphics graphics) {
        // Seven pages. Pages 0 to 3 and 5 are portrait prompts, page 4 is a full-screen note, and
        // page 6 is a mode 1 dialog with the status bar.
        if (step < 1) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[158], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 3, true, true);
            drawLines(graphics, speakerNames[3], texts[58], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 3) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[12], texts[13]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 4) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[14], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 5) {
            // Full-screen note with its text and a blinking prompt
            graphics.drawImage(noteImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            // The note page draws no map, so the note image fills the frame.
            graphics.setColor(16777215);
            // These lines are centred on the screen; the ones below are placed by their left edge.
            graphics.drawString(texts[94], GameCanvas.screenWidth >> 1, 152, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(texts[95], GameCanvas.screenWidth >> 1, 166, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(texts[96], 16, 180, Graphics.TOP | Graphics.LEFT);
            if (checkInterval(2, 2)) {
                drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 0, 14, 11, 11, Graphics.TOP | Graphics.LEFT, 0);
            } else {
                drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 11, 14, 11, 11, Graphics.TOP | Graphics.LEFT, 0);
            }
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 6) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[19], texts[20]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 7) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            // The three lines sit at y 80, 100 and 105, and the status bar is drawn after the
            // dialog.
            drawDialog(graphics, 1, texts[71], texts[72], texts[73], new int[]{36, 80}, new int[]{36, 100}, new int[]{36, 105}, null);
            drawStatusBar(graphics, GameCanvas.hero.getMode());
            if (GameCanvas.isConfirmPressed()) {
                step = 0;
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.resumePlay();
                GameCanvas.clearKeys();
            }
        }
    }

    final void playLockedDoorScene(Graphics graphics) {
        // A single mode 1 dialog with one fixed literal line; confirm ends it.
        if (step < 1) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawDialog(graphics, 1,
                    "\u0421 \u043a\u043b\u044e\u0447\u043e\u043c, \u0447\u0442\u043e\u0431\u044b \u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0434\u0432\u0435\u0440\u044c",
                    "", "", new int[]{40, 100}, new int[]{40, 100}, new int[]{40, 100}, null);
            if (GameCanvas.isConfirmPressed()) {
                step = 0;
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.resumePlay();
                GameCanvas.clearKeys();
            }
        }
    }

    final void playHintScene(Graphics graphics) {
        // Steps are compared with == here, so a step value from an unfinished earlier scene other
        // than 0, 1 or 2 draws nothing.
        if (step == 0) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[15], texts[16]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step == 1) {
            // The picture is centred on the screen whatever its size.
            graphics.drawImage(hintImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setColor(16777215);
            // Texts 111 to 113 are stacked 14 px apart from y 152.
            for (int index = 111; index < 114; index++) {
                graphics.drawString(texts[index], 16, 152 + 14 * (index - 111), Graphics.TOP | Graphics.LEFT);
            }
            drawIndicator(graphics);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step == 2) {
            // Step 2 draws one frame of the map and ends the scene without waiting.
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            step = 0;
            GameCanvas.setScreenState((byte) -100);
            GameCanvas.resumePlay();
            GameCanvas.clearKeys();
        }
    }

    // Shows the picture with the code digits until confirmed
    final void drawCodeScreen(Graphics graphics) {
        // Confirm is checked before drawing, so the closing frame still shows the code. Sound 21
        // plays as it closes.
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte) -100);
            GameCanvas.resumePlay();
            SoundManager.getInstance().play(21);
            GameCanvas.clearKeys();
        }
        graphics.drawImage(codeImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(16777215);
        for (int index = 0; index <= 2; index++) {
            graphics.drawString(texts[90 + index], 16, 153 + index * 14, Graphics.TOP | Graphics.LEFT);
        }
        // These are the digits isSolved compares against, each drawn 6 px apart from x 64.
        for (int index = 0; index < lockCode.length; index++) {
            graphics.drawString(new StringBuffer().append(lockCode[index]).append("").toString(), 64 + index * 6, 181, Graphics.TOP | Graphics.LEFT);
        }
        drawIndicator(graphics);
    }

    /**
     * Only stores the two values; animateBands takes its targets as an argument, not from these
     * fields.
     */
    final void setBandTarget(int top, int bottom) {
        this.bandTargetTop = top;
        this.bandTargetBottom = bottom;
    }

    // Draws up to three lines of dialog text in the text box
    final void drawLines(Graphics graphics, String line1, String line2, String line3) {
        // The lines sit 14 px apart at y 153, 167 and 181, inside the box drawPrompt draws at y
        // 150.
        graphics.setColor(16777215);
        graphics.drawString(line1, 35, 153, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(line2, 35, 167, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(line3, 35, 181, Graphics.TOP | Graphics.LEFT);
    }

    final void playMessageScene(Graphics graphics) {
        // A single page, texts 161 to 163, with no speaker line.
        if (step < 1) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, texts[161], texts[162], texts[163]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.resumePlay();
                step = 0;
                GameCanvas.clearKeys();
            }
        }
    }

    final void playAdviceScene(Graphics graphics) {
        // Two pages in the hero's voice; the second returns to play.
        if (step < 1) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[52], texts[53]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            game.mapView.render(graphics);
            GameCanvas.hero.paint(graphics);
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[54], texts[160]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.clearKeys();
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.resumePlay();
                step = 0;
            }
        }
    }

    final void playReminderScene(Graphics graphics) {
        game.mapView.render(graphics);
        GameCanvas.hero.paint(graphics);
        drawPrompt(graphics, 0, true, true);
        // The second page accepts step 1 or 2, and confirm on it ends the scene.
        if (step < 1) {
            drawLines(graphics, speakerNames[0], texts[59], texts[60]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 3) {
            drawLines(graphics, speakerNames[0], texts[61], texts[62]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.setScreenState((byte) -100);
                GameCanvas.resumePlay();
                step = 0;
                GameCanvas.clearKeys();
            }
        }
    }

    final void showMessage(Graphics graphics) {
        // No step is read or changed, so it can open at any step value and leaves step as it finds
        // it.
        game.mapView.render(graphics);
        GameCanvas.hero.paint(graphics);
        drawPrompt(graphics, 0, true, true);
        drawLines(graphics, speakerNames[0], texts[63], texts[64]);
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte) -100);
            GameCanvas.resumePlay();
            GameCanvas.clearKeys();
        }
    }

    final void showActorsMessage(Graphics graphics) {
        game.mapView.render(graphics);
        GameCanvas.hero.paint(graphics);
        // Every entry in GameCanvas.monsters is painted over the hero. Each must be a MonsterIds,
        // or the cast throws ClassCastException.
        for (int index = 0; index < GameCanvas.monsters.size(); index++) {
            ((MonsterIds) GameCanvas.monsters.elementAt(index)).paint(graphics);
        }
        drawPrompt(graphics, 0, true, true);
        drawLines(graphics, speakerNames[0], extraTexts[160], extraTexts[161]);
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte) -100);
            GameCanvas.resumePlay();
            GameCanvas.clearKeys();
        }
    }




	byte[] buffer2 = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Menu state: -1 closed, 0 closing, 1 opening or open, 2 a second animation run that returns
	 * to 1. Static and shared, like step. handleItemMenuKeys acts on keys only while this is 1, and
	 * moves it to 2 when a move is accepted.
	 */
	static byte itemMenuState;



	/**
	 * 45x31 piece drawn at the left edge, y 45, once the menu reaches frame 2.
	 */
	static Image gravestoneImage;

	/**
	 * Same-sized piece at the right edge, opposite gravestoneImage.
	 */
	static Image toolb2Image;

	/**
	 * Each row is {x, y, width, height} of a source region in toolUiImage. Every row holds {0, 0,
	 * 16, 16}, so each part drawn through it copies the same top-left 16x16 region; the draw calls
	 * read the row, so changing one row moves only the parts that use it.
	 */
	static int[][] toolUiRects = { { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 },
			{ 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 },
			{ 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 }, { 0, 0, 16, 16 },
			{ 0, 0, 16, 16 } };
	byte[][] menuFrameRanges;

	/**
	 * One text per item kind; itemTextRows maps kind k to entry k.
	 */
	static final String[] itemTexts = placeholders("blockLabels", 17);





	/**
	 * Draws one frame of the item menu and handles its input. The order is: overlay, frame parts
	 * for menuFrame, item row, scroll step, confirm handling, and last the animation step, so each
	 * call draws the frame as it was before stepping.
	 */
	protected final void drawItemMenu(Graphics graphics) {

		// Keys are read first, so an accepted move changes itemMenuState and menuFrame before this
		// frame is drawn.
		handleItemMenuKeys();

		// xShift moves the item row and the left decorations left; rightShift moves the right
		// decorations.
		int xShift = 0;

		int rightShift = 0;

		// extraY lowers the lower head parts by one pixel, on frame 8 only.
		int extraY = 0;

		// The full-screen overlay is drawn first, under everything else, whenever the menu is not
		// closed (menuFrame -1).
		if (menuFrame != -1)

			drawPolygonCycle(graphics, new int[] {-268435456}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});

		// Soft key corners: the left piece plain, the right piece mirrored, and one 7x7 icon at
		// the right.
		drawRegion(graphics, iconImage2, 0, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, 0);

		drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

		drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30 + 12, GameCanvas.screenHeight - 16 + 6 + 2, 23, 15, 7, 7, Graphics.TOP | Graphics.LEFT, 0);

		// each animation frame draws the frame parts, then the head on top
		switch (menuFrame) {
			// Frames 0, 1 and -1 draw no frame parts, only the overlay and the corners.
			default:
				break;
			case 2:
				// Frames 2, 3 and 4 slide the decorations in with shifts 46, 24 and 0, while the
				// head is drawn at its final place each time.
				xShift = 46;
				drawDecorations(graphics, 46, 46);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				// The second copy is placed toolUiRects[14][2] to the right of x 60, so the two
				// copies meet edge to edge.
				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 75, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;
			case 3:
				xShift = 24;
				drawDecorations(graphics, 24, 24);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 75, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;
			case 4:
				xShift = 0;
				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 75, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;
			case 5:

				// Frames 5 to 7 grow the panel downward, with its bottom strip at y 77 on frame 5,
				// 110 on frame 6 and 175 on frame 7.
				drawRegion(graphics, toolUiImage, 36, 77, toolUiRects[8][0], toolUiRects[8][1], toolUiRects[8][2], toolUiRects[8][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36 + toolUiRects[9][2], 77, toolUiRects[9][0], toolUiRects[9][1], toolUiRects[9][2], toolUiRects[9][3], Graphics.TOP | Graphics.LEFT, 0);
				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62 , 75 , toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;
			case 6:

				drawRegion(graphics, toolUiImage, 36, 110, toolUiRects[8][0], toolUiRects[8][1], toolUiRects[8][2], toolUiRects[8][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36 + toolUiRects[9][2], 110, toolUiRects[9][0], toolUiRects[9][1], toolUiRects[9][2], toolUiRects[9][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 82, 113, toolUiRects[2][0], toolUiRects[2][1], toolUiRects[2][2], toolUiRects[2][3], Graphics.TOP | Graphics.LEFT, 0);

				// 114 + toolUiRects[12][3] - 76 is y 54 with the 16 px rows.
				drawRegion(graphics, toolUiImage, 36, 114 + toolUiRects[12][3] - 76, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 133, 114 + toolUiRects[12][3] - 76, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 103, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);

				drawRegion(graphics, toolUiImage, 41, 74 , toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 74 , toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				graphics.setColor(3026474);
				graphics.fillRect(47, 74, 81, 31);

				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 75, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;

			case 7:
				drawRegion(graphics, toolUiImage, 68, 80, toolUiRects[4][0], toolUiRects[4][1], toolUiRects[4][2], toolUiRects[4][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 102, 80, toolUiRects[4][0], toolUiRects[4][1], toolUiRects[4][2], toolUiRects[4][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 95, toolUiRects[0][0], toolUiRects[0][1], toolUiRects[0][2], toolUiRects[0][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 175, toolUiRects[8][0], toolUiRects[8][1], toolUiRects[8][2], toolUiRects[8][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36 + toolUiRects[9][2], 175, toolUiRects[9][0], toolUiRects[9][1], toolUiRects[9][2], toolUiRects[9][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 82, 178, toolUiRects[2][0], toolUiRects[2][1], toolUiRects[2][2], toolUiRects[2][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 103, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 36, 114 + toolUiRects[12][3] -11, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 133, 103, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 133, 114 + toolUiRects[12][3] -11, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 103, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 168, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);

				drawRegion(graphics, toolUiImage, 41, 110 , toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 110 , toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 41, 139 , toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 139 , toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				graphics.setColor(3026474);
				graphics.fillRect(47, 109, 81, 61);

				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 75, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;
			case 8:
				// frame 8 draws the lower head parts one pixel lower
				extraY = 1;
			case 9:
			case 10:
			case 11:
			case 15:
				// Frames 8 to 11 and 15 show the fully open layout, with the bottom strip at y 186
				// and the panel fill at (47, 120), 81x61.
				drawRegion(graphics, toolUiImage, 68, 91 , toolUiRects[4][0], toolUiRects[4][1], toolUiRects[4][2], toolUiRects[4][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 102, 91 , toolUiRects[4][0], toolUiRects[4][1], toolUiRects[4][2], toolUiRects[4][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 106 , toolUiRects[0][0], toolUiRects[0][1], toolUiRects[0][2], toolUiRects[0][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 186, toolUiRects[8][0], toolUiRects[8][1], toolUiRects[8][2], toolUiRects[8][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36 + toolUiRects[9][2], 186, toolUiRects[9][0], toolUiRects[9][1], toolUiRects[9][2], toolUiRects[9][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 82, 189, toolUiRects[2][0], toolUiRects[2][1], toolUiRects[2][2], toolUiRects[2][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 114, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 36, 114 + toolUiRects[12][3], toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 133, 114, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 133, 114 + toolUiRects[12][3], toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 114, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 179, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);

				drawRegion(graphics, toolUiImage, 41, 121, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 121, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 41, 150, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 150, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				graphics.setColor(3026474);
				graphics.fillRect(47, 120, 81, 61);

				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, toolUiImage, 60, 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 26, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 30, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 75 + extraY, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 79 + extraY, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 79 + extraY, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;

			case 13:
				// scrolling: shift the decorations and the item row
				if (scrollingNext) {

					// scrollingNext steps to the next higher index. The row and the decorations
					// move left 16 pixels and up 16, and the other flag moves them the opposite
					// way. With neither flag set, both shifts stay 0.
					rightShift = -16;

					xShift = 16;

				} else if (scrollingPrev) {

					rightShift = 16;

					xShift = -16;

				}

			case 12:
			case 14:

				// Frames 12 and 14 use the open layout with no shift; frame 13 reaches here with
				// the scroll shifts set.
				drawRegion(graphics, toolUiImage, 68, 91, toolUiRects[4][0], toolUiRects[4][1], toolUiRects[4][2], toolUiRects[4][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 102, 91, toolUiRects[4][0], toolUiRects[4][1], toolUiRects[4][2], toolUiRects[4][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 106, toolUiRects[0][0], toolUiRects[0][1], toolUiRects[0][2], toolUiRects[0][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 186, toolUiRects[8][0], toolUiRects[8][1], toolUiRects[8][2], toolUiRects[8][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36 + toolUiRects[9][2], 186, toolUiRects[9][0], toolUiRects[9][1], toolUiRects[9][2], toolUiRects[9][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 82, 189, toolUiRects[2][0], toolUiRects[2][1], toolUiRects[2][2], toolUiRects[2][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 36, 114, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 36, 114 + toolUiRects[12][3], toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 133, 114, toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 133, 114 + toolUiRects[12][3], toolUiRects[12][0], toolUiRects[12][1], toolUiRects[12][2], toolUiRects[12][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 114, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 41, 179, toolUiRects[11][0], toolUiRects[11][1], toolUiRects[11][2], toolUiRects[11][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);

				drawRegion(graphics, toolUiImage, 41, 121, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 121, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 41, 150, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 126, 150, toolUiRects[10][0], toolUiRects[10][1], toolUiRects[10][2], toolUiRects[10][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				graphics.setColor(3026474);
				graphics.fillRect(47, 120, 81, 61);

				drawDecorations(graphics, xShift, rightShift);

				// In the scroll frames the upper head parts sit 1 px higher and the lower ones 1
				// px lower than in the open layout.
				drawRegion(graphics, toolUiImage, 60, 25, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 60 + toolUiRects[14][2], 25, toolUiRects[14][0], toolUiRects[14][1], toolUiRects[14][2], toolUiRects[14][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				drawRegion(graphics, toolUiImage, 74, 29, toolUiRects[1][0], toolUiRects[1][1], toolUiRects[1][2], toolUiRects[1][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 67, 44, toolUiRects[6][0], toolUiRects[6][1], toolUiRects[6][2], toolUiRects[6][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 62, 76, toolUiRects[13][0], toolUiRects[13][1], toolUiRects[13][2], toolUiRects[13][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 71, 80, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, 0);

				drawRegion(graphics, toolUiImage, 95, 80, toolUiRects[3][0], toolUiRects[3][1], toolUiRects[3][2], toolUiRects[3][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				break;

		}

		// row of items, the selected one in the middle
		if (menuFrame >= 5)

			for (int i = 0; i < Hero.items.size(); i++) {

				// Example with selectedItemIndex = 3: item 3 sits at x 88, item 2 at 49, item 1 at
				// 16, item 4 at 127 and item 5 at 160. Neighbours sit 39 pixels from the middle,
				// and items further out are spaced 33 apart. The whole row moves left by xShift.
				if (i == selectedItemIndex) {

					((MenuItem) Hero.items.elementAt(i)).draw(graphics, 88 - xShift, 60, true);

				} else if (i < selectedItemIndex) {

					((MenuItem) Hero.items.elementAt(i)).draw(graphics, 49 - (selectedItemIndex - i - 1) * 33 - xShift, 60, true);

				} else if (i > selectedItemIndex) {

					((MenuItem) Hero.items.elementAt(i)).draw(graphics, 127 + (i - selectedItemIndex - 1) * 33 - xShift, 60, true);

				}

			}

		// The scroll step is applied after the row is drawn, so this frame shows the shifted layout
		// with the old selectedItemIndex, and the next frame shows the new selection. With an empty
		// list, a forward step leaves selectedItemIndex at -1, which the checks below treat as no
		// selection.
		if (menuFrame == 13) {

			if (scrollingNext) {

				selectedItemIndex++;

				if (selectedItemIndex >= Hero.items.size())

					selectedItemIndex = Hero.items.size() - 1;

			} else if (scrollingPrev) {

				selectedItemIndex--;

				if (selectedItemIndex < 0)

					selectedItemIndex = 0;

			}

			// resetScroll puts the description window back at its first row for the new selection.
			resetScroll();

		}

		// From frame 2 on, two side pieces at y 44 and the two 45x31 corner pieces are drawn over
		// everything above.
		if (menuFrame >= 2) {

			drawRegion(graphics, toolUiImage, 64, 44, toolUiRects[7][0], toolUiRects[7][1], toolUiRects[7][2], toolUiRects[7][3], Graphics.TOP | Graphics.LEFT, 0);

			drawRegion(graphics, toolUiImage, 106, 44, toolUiRects[7][0], toolUiRects[7][1], toolUiRects[7][2], toolUiRects[7][3], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

			drawRegion(graphics, gravestoneImage, 0, 45 , 0, 0, 45, 31, Graphics.TOP | Graphics.LEFT, 0);
			drawRegion(graphics, toolb2Image, GameCanvas.screenWidth - (45), 45 , 0, 0, 45, 31, Graphics.TOP | Graphics.LEFT, 0);

		}

		if (menuFrame == 2) {

			// -2147483648 is 0x80000000, so frame 2 adds a half-alpha layer over the whole menu.
			// It sits on top of the 0xF0000000 layer drawn at the start.
			drawPolygonCycle(graphics, new int[] {-2147483648}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});

		}

		// text of the selected item
		MenuItem selectedItem;

		// The range check must come before elementAt, because Vector.elementAt throws for an index
		// outside 0..size-1. The text only shows when the menu is in state 1 and menuFrame has
		// reached the fully open frame menuFrameRanges[0][1]; it does not show during the opening
		// frames.
		if (itemMenuState == 1 && menuFrame == menuFrameRanges[0][1] && selectedItemIndex < Hero.items.size() && selectedItemIndex >= 0 && (selectedItem = (MenuItem) Hero.items.elementAt(selectedItemIndex)) != null) {

			// The description is drawn at (44, 117) inside the panel, from itemTexts through
			// drawScrollList.
			drawScrollList(graphics, selectedItem, itemTexts, 44, 117, 86, 66);

		}

		// use the selected item on confirm
		if (GameCanvas.isConfirmPressed() || GameCanvas.isKeyHeld((byte) 17)) {

			// Key 17 counts as confirm here as well as the usual confirm.
			MenuItem currentItem;

			if (itemMenuState == 1 && selectedItemIndex < Hero.items.size() && selectedItemIndex >= 0 && (currentItem = ((MenuItem) Hero.items.elementAt(selectedItemIndex))).isUsable()) {

				// Only a usable item in state 1 is used; any other press is just cleared.
				currentItem.use();

				switch (GameCanvas.world) {
					case 2:

						switch (GameCanvas.area) {

							case 5:
								// In world 2, area 5, using an item while LevelData state 30 is 3
								// also sets GameCanvas.confirmed.
								if (LevelData.getInstance().stateOf(30) == 3) {

									GameCanvas.confirmed = true;

								}
								break;
							default:
								break;
						}

						break;
					default:
						break;

				}

				// State 0 starts the closing run below on this same call, and the screen state
				// goes back to -100.
				itemMenuState = 0;

				GameCanvas.setScreenState((byte) -100);

			}

			GameCanvas.clearKeys();

		}

		// advance the open/close animation
		if (itemMenuState == 1) {

			// While fully open, the frame is increased and then capped every call, so it stays at
			// menuFrameRanges[0][1].
			menuFrame++;

			// From frame 0 the open frame 11 is reached after eleven calls, and later calls keep
			// it there.
			if (menuFrame > menuFrameRanges[0][1]) {

				menuFrame = menuFrameRanges[0][1];

				return;

			}

		} else if (itemMenuState == 2) {

			menuFrame++;

			// State 2 runs up to menuFrameRanges[1][1] and then lands back on the open frame
			// menuFrameRanges[0][1], not on menuFrameRanges[1][1]. It clears both scroll flags
			// there, so each pass through state 2 scrolls by at most one item.
			if (menuFrame > menuFrameRanges[1][1]) {

				menuFrame = menuFrameRanges[0][1];

				scrollingNext = false;

				scrollingPrev = false;

				itemMenuState = 1;

				return;

			}

		} else if (itemMenuState == 0) {

			// From 11 the close steps down through 0 and then to -1, twelve calls in all.
			menuFrame--;

			// Closing steps the frame down past menuFrameRanges[0][0] and then sets both the state
			// and menuFrame to -1. At -1 the switch draws nothing and the overlay at the top is
			// skipped.
			if (menuFrame < menuFrameRanges[0][0]) {

				itemMenuState = -1;

				menuFrame = -1;

			}

		}

	}


   Image cachedImage = null;
   static Image sharedImage = null;
   /**
    * One row per world, three strings each. drawTextPair shows [0] and [1], and the end scenes
    * join [0] and [2] into a single label.
    */
   static final String[][] chapterNames = { placeholders("chapterNames 0", 3), placeholders("chapterNames 1", 3),
         placeholders("chapterNames 2", 3), placeholders("chapterNames 3", 3), placeholders("chapterNames 4", 3) };
   /**
    * 166 entries; up to index 165 is read, in drawSaveDialog.
    */
   static final String[] labels = placeholders("labels", 166);
   boolean enabled = false;
   static Image figure;
   /**
    * 17x29 figure drawn at (145 - speed, 115) in drawEndingScene2.
    */
   static Image girlImage;
   static Image titleImage;
   static final byte[] byteTable = {};
   /**
    * Per-frame camera step in drawWorld1Chain and the x offset of the girl figure in
    * drawEndingScene2; reverseSpeed flips its sign.
    */
   int speed;

   /**
    * Draws repeating column strips from toolUiImage using toolUiRects rows 15, 16 and 19 as source
    * rectangles. Each column places row 15 at y 45 and y 74 and row 19 at y 46, with row 16 one
    * pixel to the side. Left columns sit 33 px apart (-34, -1, 32, then 65 when scrollingNext) and
    * shift by -leftShift. Right columns also sit 33 px apart (76 when scrollingPrev, then 109, 142,
    * 175) and shift by +rightShift.
    */
   private void drawDecorations(Graphics g, int leftShift, int rightShift) {
      drawRegion(g, toolUiImage, -34 - leftShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, -34 - leftShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, -34 - leftShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, -2 - leftShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, -1 - leftShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, -1 - leftShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, -1 - leftShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 31 - leftShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 32 - leftShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 32 - leftShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 32 - leftShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 64 - leftShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      // A fourth left column is drawn only while scrollingNext is set.
      if (this.scrollingNext) {
         drawRegion(g, toolUiImage, 65 - leftShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
         drawRegion(g, toolUiImage, 65 - leftShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
         drawRegion(g, toolUiImage, 65 - leftShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
         drawRegion(g, toolUiImage, 97 - leftShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      }

      // The column at 76 is drawn only while scrollingPrev is set; the three columns after it are
      // always drawn.
      if (this.scrollingPrev) {
         drawRegion(g, toolUiImage, 76 + rightShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
         drawRegion(g, toolUiImage, 76 + rightShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
         drawRegion(g, toolUiImage, 76 + rightShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
         drawRegion(g, toolUiImage, 77 + rightShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
      }

      drawRegion(g, toolUiImage, 109 + rightShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 109 + rightShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 109 + rightShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 110 + rightShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 142 + rightShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 142 + rightShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 142 + rightShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 143 + rightShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 175 + rightShift, 45, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 175 + rightShift, 74, toolUiRects[15][0], toolUiRects[15][1], toolUiRects[15][2], toolUiRects[15][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 175 + rightShift, 46, toolUiRects[16][0], toolUiRects[16][1], toolUiRects[16][2], toolUiRects[16][3], Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(g, toolUiImage, 176 + rightShift, 46, toolUiRects[19][0], toolUiRects[19][1], toolUiRects[19][2], toolUiRects[19][3], Graphics.TOP | Graphics.LEFT, 0);
   }

   /**
    * Key handling runs only while itemMenuState is 1. Keys 4 or 10 are accepted when
    * selectedItemIndex > 0, and keys 6 or 12 when selectedItemIndex < Hero.items.size() - 1.
    * Together these keep selectedItemIndex within the list's index range. With an empty list
    * neither move is accepted. An accepted move sets itemMenuState to 2, raises scrollingPrev or
    * scrollingNext, and reloads menuFrame from menuFrameRanges[1][0].
    */
   final void handleItemMenuKeys() {
      if (GameCanvas.isKeyHeld((byte)4) || GameCanvas.isKeyHeld((byte)10)) {
         // A left key outside state 1 leaves the method with the key not cleared. Because of the
         // else-if, a right key is not tested on the same call.
         if (this.itemMenuState == 1) {
            if (this.selectedItemIndex > 0) {
               this.itemMenuState = 2;
               this.scrollingPrev = true;
               this.menuFrame = this.menuFrameRanges[1][0];
            }

            GameCanvas.clearKeys();
            return;
         }
      } else if ((GameCanvas.isKeyHeld((byte)6) || GameCanvas.isKeyHeld((byte)12)) && this.itemMenuState == 1) {
         if (this.selectedItemIndex < Hero.items.size() - 1) {
            this.itemMenuState = 2;
            this.scrollingNext = true;
            this.menuFrame = this.menuFrameRanges[1][0];
         }

         GameCanvas.clearKeys();
      }

   }

   /**
    * The first 32 frames animate the bands over the map. On frame 32 music stops and text is
    * reset. After that step stays at 32 and titleStep drives the rest.
    */
   final void drawWorld1End(Graphics g) {
      if (step < 32) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawStatusBar(g, 0);
         animateBands(g, 0, false, new int[]{104, 104});
         ++step;
         // The test follows the increment, so music stops on the call that enters at 31.
         if (this.step == 32) {
            GameCanvas.stopMusic();
            resetText();
         }
      } else if (step < 52) {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         drawClipped(g);
         // While titleStep is 0 the dialog text types out. Confirm moves titleStep to 1. The
         // chapter title then shows for 19 frames, while titleStep runs from 1 to 19.
         if (this.titleStep < 1) {
            g.setColor(11645104);
            // Dialog texts 123 to 125 are typed at (16, 56) until confirm.
            drawTypedText(g, dialogTexts, 123, 125, 16, 56, 0, true);
            if (GameCanvas.isConfirmPressed()) {
               ++this.titleStep;
               GameCanvas.clearKeys();
            }
         } else {
            if (this.titleStep < 20) {
               drawClipped(g);
               // drawClipped already ran above, and this second call repaints the strip, so each
               // title frame runs the snow twice. The label joins chapterNames[0][0] and [0][2]
               // and goes through drawLabelAt at (88, 104), which centres it on x.
               drawLabelAt(g, "" + chapterNames[0][0] + chapterNames[0][2], 88, 104);
               ++GameCanvas.counter;
               ++this.titleStep;
               return;
            }

            // Hands over to the next phase. counter, titleStep and step are zeroed here so a later
            // intro starts from its first frame.
            GameCanvas.counter = 0;
            this.titleStep = 0;
            GameCanvas.world = 2;
            GameCanvas.setScreenState((byte)-93);
            GameCanvas.hudMode = 0;
            GameCanvas.cameraX = 0;
            step = 0;
            GameCanvas.cameraY = 0;
         }
      }

   }

   /**
    * Plays the scene matching GameCanvas.screenState. The scrolling cases advance
    * GameCanvas.cameraX by speed every frame. The GameUtil.characterImage is drawn at 145 -
    * cameraX, so it moves against the scroll.
    */
   final void drawWorld1Chain(Graphics g) {
      switch (GameCanvas.screenState) {
         case -62:
            // speed is added before rendering, so the map and the figure shift by speed on this
            // same frame.
            GameCanvas.cameraX += this.speed;
            game.mapView.render(g);
            drawRegion(g, GameUtil.characterImage, 145 - GameCanvas.cameraX, 115 - GameCanvas.cameraY, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
            this.drawSnowEffect(g);
            animateBands(g, 0, true, new int[]{45, 60});
            break;
         case -60:
            GameCanvas.cameraX += this.speed;
            game.mapView.render(g);
            drawRegion(g, GameUtil.characterImage, 145 - GameCanvas.cameraX, 115 - GameCanvas.cameraY, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
            this.drawSnowEffect(g);
            animateBands(g, 0, true, new int[]{45, 60});
            // textConfirmed 0 means the label text is waiting for confirm. Confirm sets it to 1.
            // The next frame then resets it and moves to state -58, so the switch happens one frame
            // after the press.
            if (this.textConfirmed == 0) {
               drawTypedText(g, labels, 129, 131, 16, 153, 0, true);
               if (GameCanvas.isConfirmPressed()) {
                  ++this.textConfirmed;
               }
               break;
            }

            this.textConfirmed = 0;
            GameCanvas.setScreenState((byte)-58);
            break;
         case -58:
            GameCanvas.cameraX += this.speed;
            game.mapView.render(g);
            drawRegion(g, GameUtil.characterImage, 145 - GameCanvas.cameraX, 115 - GameCanvas.cameraY, 0, 0, 15, 25, Graphics.TOP | Graphics.LEFT, 0);
            this.drawSnowEffect(g);
            animateBands(g, 0, false, new int[]{104, 104});
            break;
         case -57:
            drawClipped(g);
            this.drawChapterTitle(g);
            break;
         case -56:
            GameCanvas.cameraX += this.speed;
            game.mapView.render(g);
            GameCanvas.hero.paint(g);
            drawStatusBar(g, 0);
            animateBands(g, 0, true, new int[]{0, 0});
            break;
         default:
            break;
      }

   }

   final void drawDialogA(Graphics g) {
      // Seven pages. The pages with portrait -1 show no head and use speakerLabels[5].
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[0], labels[1]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[2], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[5], labels[3], labels[4]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[5], labels[5], labels[6]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 5) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[5], labels[7], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 6) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[8], labels[9]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 7) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         // The last page reads labels[162] and ends the scene.
         drawLines(g, speakerLabels[0], labels[162], "");
         if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.resumePlay();
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawDialogB(Graphics g) {
      // Six pages alternating between speakerLabels[0] with portrait 0 and speakerLabels[6] with
      // no portrait.
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[28], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[6], labels[29], labels[30]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[31], labels[32]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[33], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 5) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[6], labels[34], labels[35]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 6) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[6], labels[36], "");
         if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.resumePlay();
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawChoiceThirtyOne(Graphics g) {
      // A single page. Confirm sets LevelData state 31 to 2 before returning to play.
      if (this.step == 0) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[6], labels[37], "");
         if (GameCanvas.isConfirmPressed()) {
            LevelData.getInstance().setState(31, (byte)2);
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.resumePlay();
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawSaveDialog(Graphics g) {
      // Portrait 4 has no case in drawPrompt, so the first three pages show no head.
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 4, true, true);
         drawLines(g, speakerLabels[5], labels[12], labels[13]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 4, true, true);
         drawLines(g, speakerLabels[5], labels[14], labels[15]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 4, true, true);
         drawLines(g, speakerLabels[5], labels[163], labels[164]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[165], "");
         if (GameCanvas.isConfirmPressed()) {
            this.phase = 0;
            // Leaves through screen state -97 with 15 rather than -100, and clears phase for the
            // next dialog.
            GameCanvas.setScreenState((byte)-97, 15);
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawChoiceDialog(Graphics g) {
      // Five pages. The first four are portrait prompts and the last is a mode 0 dialog with the
      // status bar.
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[65], labels[66]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[7], labels[40], labels[41]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[7], labels[42], labels[43]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[7], labels[157], labels[158]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 5) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         // The last page shows an option box for MenuItem.sellButton. Confirm grants it through
         // Hero.addItem and restarts the scene.
         drawStatusBar(g, GameCanvas.hero.getMode());
         drawDialog(g, 0, labels[100], labels[101], "", new int[]{40, 100}, new int[]{40, 120}, new int[]{40, 120}, MenuItem.sellButton);
         if (GameCanvas.isConfirmPressed()) {
            this.phase = 0;
            this.step = 0;
            Hero.addItem(MenuItem.sellButton);
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.resumePlay();
         }
      }

   }

   // Cutscene driven by step: stages advance on confirm or after a fixed number of frames.
   final void drawEndingScene2(Graphics g) {
      // Confirm-driven stages are 0–2, 68–69, 73–80 and 101. Frame-counted stages are 3–37, 58–67,
      // 81–100 and 102–136, each adding 1 to step per frame. Steps 38–57 wait on holdTicks instead.
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         animateBands(g, 0, true, new int[]{45, 60});
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[7], labels[49], labels[50]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         animateBands(g, 0, true, new int[]{45, 60});
         drawPrompt(g, -1, true, true);
         drawLines(g, speakerLabels[7], labels[51], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawStatusBar(g, 0);
         drawDialog(g, 0, labels[159], "", "", new int[]{40, 100}, new int[]{40, 120}, new int[]{40, 120}, MenuItem.shieldButton);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            // phase is cleared on confirm so the next drawDialog opens from its first stage.
            this.phase = 0;
            // The bands are set to 0 so the next stage grows them from nothing to 104.
            this.setBands(0, 0);
            GameCanvas.clearKeys();
         }
      } else if (this.step < 38) {
         // Steps 3 to 37 grow the bands toward 104 over 35 frames.
         ++this.step;
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         animateBands(g, 0, false, new int[]{104, 104});
         // On the call that reaches 38, LevelData state 11 becomes 3, area 4 is loaded, and its
         // tile sheets are set.
         if (this.step == 38) {
            LevelData.getInstance().setState(11, (byte)3);
            GameCanvas.area = 4;
            game.mapView.loadArea(4);
            MapView.needsRedraw = true;
            MapView.setTileSheet(GameUtil.tileImages[9]);
            MapView.setObjectSheet(GameUtil.tileImages[10]);
            resetText();
         }
      } else if (this.step < 58) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, true, new int[]{45, 60});
         // The typed text has waitForKey false, so no marker shows and confirm is not read;
         // holdTicks alone ends the stage, after 92 frames.
         drawTypedText(g, labels, 126, 128, 16, 154, 0, false);
         // step stays at 38 during this stage. It jumps straight to 58 once holdTicks passes 90.
         if (this.holdTicks > 90) {
            this.step = 58;
            this.holdTicks = 0;
         }

         // The reset above comes before this increment, so holdTicks is left at 1 when the stage
         // ends.
         ++this.holdTicks;
      } else if (this.step < 68) {
         ++this.step;
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         // Tested after the increment, so the overlay blinks on the calls that enter at 59 and 61.
         if (this.step == 58 || this.step == 60 || this.step == 62) {
            drawRegion(g, overlayImage, 151, 100, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         }

         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         // The text is reset on reaching 68 so the next page types from its start.
         if (this.step == 68) {
            resetText();
         }
      } else if (this.step < 69) {
         drawTypedText(g, labels, 54, 58, 16, 56, 0, true);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            resetText();
            GameCanvas.clearKeys();
         }
      } else if (this.step < 70) {
         drawTypedText(g, labels, 59, 64, 16, 56, 0, true);
         if (GameCanvas.isConfirmPressed()) {
            // Jumps from 69 to 73, so no branch handles 70 to 72.
            this.step = 73;
            GameCanvas.clearKeys();
            resetText();
         }
      } else if (this.step < 74) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[69], labels[70]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 75) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[71], labels[72]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 76) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 4, true, true);
         // This page passes three labels to drawLines, so labels[73] takes the speaker line.
         drawLines(g, labels[73], labels[74], labels[75]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 77) {
         // The image is centred horizontally on the screen, 50 px above the middle.
         g.drawImage(kidImage, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 50, Graphics.TOP | Graphics.HCENTER);
         g.setColor(16777215);
         g.drawString(labels[146], 16, 153, Graphics.TOP | Graphics.LEFT);
         g.drawString(labels[147], 16, 167, Graphics.TOP | Graphics.LEFT);
         drawIndicator(g);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 78) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[76], labels[77]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 79) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, speakerLabels[0], labels[78], labels[148]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 80) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, -1, true, true);
         drawLines(g, labels[79], labels[80], labels[81]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 81) {
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, -1, true, true);
         drawLines(g, labels[82], labels[83], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
         }
      } else if (this.step < 101) {
         ++this.step;
         game.mapView.render(g);
         drawRegion(g, girlImage, 145 - this.speed, 115, 0, 0, 17, 29, Graphics.TOP | Graphics.LEFT, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{104, 104});
         // On frame 101 the map goes back to tile sheets 6 and 7. The hero is placed at
         // 130,115 and the camera is centred on it before the closing text.
         if (this.step == 101) {
            MapView.needsRedraw = true;
            MapView.setTileSheet(GameUtil.tileImages[6]);
            MapView.setObjectSheet(GameUtil.tileImages[7]);
            GameCanvas.hero.placeAt(130, 115, (byte)1, (byte)1);
            MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
            resetText();
         }
      } else if (this.step < 102) {
         animateBands(g, 0, false, new int[]{104, 104});
         // Only the bands and the typed text are drawn here, over whatever the frame already held.
         drawTypedText(g, labels, 141, 145, 16, 60, 0, true);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
            resetText();
         }
      } else if (this.step < 137) {
         ++this.step;
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         drawStatusBar(g, GameCanvas.hero.getMode());
         animateBands(g, 0, true, new int[]{0, 0});
         // Reached on the call that enters at 136: 35 frames of opening bands before play resumes.
         if (this.step == 137) {
            this.step = 0;
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.resumePlay();
         }
      }

   }

	static Image bannerImage = null;
    
	
	
	
	
	
	static final String[] captions = placeholders("captions", 148);
	
	static final String[] mainMenuItems = {};
	




	
	
	static Image endImage;
	
	static Image stoneImage;
	static Image clockImage;


	static Image alarmImage;
	

	
	final void drawFlowerScene(Graphics graphics)
	{
		// Two pages. The second shows the stone picture and spawns a monster when it closes.
		if (step < 1)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,speakerLabels[0],labels[90],labels[85]);

			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			graphics.drawImage(stoneImage,GameCanvas.screenWidth>>1,GameCanvas.screenHeight>>1,Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(0xFFFFFF);
			// labels 138 to 140 are stacked 14 px apart from y 152.
			for (int i=138;i<=138+2;i++)
				graphics.drawString(labels[i],16,152+14*(i-138),
					Graphics.TOP | Graphics.LEFT);
			
			drawIndicator(graphics);
			
			if (GameCanvas.isConfirmPressed())
			{
				step = 0;
				GameCanvas.clearKeys();
				
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
				// A new MonsterIds of kind 4 is spawned at (80, 48) and added to
				// GameCanvas.monsters as play resumes.
				MonsterIds monster;
				(monster = new MonsterIds((byte)4)).spawnAt(
					(byte)4,80,48,(byte)1,(byte)1);
				GameCanvas.monsters.addElement(monster);
			}
		}
	}
	
	
	public static final void drawIndicator(Graphics graphics)
	{
		// Alternates between two frames of the icon
		if (checkInterval(2, 2))
		{
			// The x offset of -5 roughly centres the 11-pixel icon, and
			// it is drawn 12 pixels above the bottom edge.
			drawRegion(graphics,iconImage2,
				(GameCanvas.screenWidth>>1)-5,GameCanvas.screenHeight-12,
				0,14,11,11,
				Graphics.TOP | Graphics.LEFT,0);
		}
		else
		{
			// The second marker frame comes from source x 11, right of the first.
			drawRegion(graphics,iconImage2,
				(GameCanvas.screenWidth>>1)-5,GameCanvas.screenHeight-12,
				11,14,11,11,
				Graphics.TOP | Graphics.LEFT,0);
		}	
	}		
	
	final void drawOptions(Graphics graphics)
	{
		// Step 0 shows the gate item in a mode 0 dialog. Confirm clears phase so the prompt that
		// follows starts clean.
		if (step < 1)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawStatusBar(graphics,GameCanvas.hero.getMode());
			drawDialog(graphics,
				0,labels[92],"","",
				new int[]{40,100}, new int[]{40,120}, new int[]{40,120},
				MenuItem.gateButton);
				
			if (GameCanvas.isConfirmPressed())
			{
				phase = 0;
				step++;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,speakerLabels[0],labels[119],labels[120]);	

			if (GameCanvas.isConfirmPressed())
			{
				step = 0;
				GameCanvas.setScreenState((byte)-97,16);
				// Only the state is set here; unlike the other scenes, resumePlay is not called.
				// MenuItem.gateButton is put back into the active items.
				GameCanvas.setScreenState((byte)-98);
				Hero.items.addElement(MenuItem.gateButton);
				GameCanvas.clearKeys();
				return;
			}
		}
	}
	
	final void drawChoiceSix(Graphics graphics)
	{
		// Two pages with speakerLabels[8]. The last sets LevelData state 6 to 2.
		if (step < 1)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,speakerLabels[8],labels[17],labels[18]);	

			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,speakerLabels[8],labels[19],"");	

			if (GameCanvas.isConfirmPressed())
			{
				LevelData.getInstance().setState(6,(byte)2);
				step = 0;
				GameCanvas.clearKeys();
				
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}	
		}
	}	
	
	/**
	 * A single page. Confirm sets LevelData state 7 to 2.
	 */
	final void drawChoiceSeven(Graphics graphics)
	{
		game.mapView.render(graphics);
		GameCanvas.hero.paint(graphics);
		
		drawPrompt(graphics,-1,true,true);
		drawLines(graphics,speakerLabels[9],labels[20],"");	

		if (GameCanvas.isConfirmPressed())
		{
			LevelData.getInstance().setState(7,(byte)2);
			step = 0;
			GameCanvas.clearKeys();
			
			GameCanvas.setScreenState((byte)-100);
			GameCanvas.resumePlay();
		}
	}	
	
	/**
	 * A single page. Confirm sets LevelData state 8 to 2.
	 */
	final void drawChoiceEight(Graphics graphics)
	{
		game.mapView.render(graphics);
		GameCanvas.hero.paint(graphics);
		
		drawPrompt(graphics,-1,true,true);
		drawLines(graphics,speakerLabels[10],labels[21],labels[22]);	

		if (GameCanvas.isConfirmPressed())
		{
			LevelData.getInstance().setState(8,(byte)2);
			step = 0;
			GameCanvas.clearKeys();
			
			GameCanvas.setScreenState((byte)-100);
			GameCanvas.resumePlay();
		}
	}		
	
	/**
	 * Two pages with speakerLabels[11]. The last sets LevelData state 14 to 2.
	 */
	final void drawChoiceFourteen(Graphics graphics)
	{
		if (step < 1)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,speakerLabels[11],labels[23],labels[24]);	

			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,speakerLabels[11],labels[25],"");	

			if (GameCanvas.isConfirmPressed())
			{
				LevelData.getInstance().setState(14,(byte)2);
				step = 0;
				GameCanvas.clearKeys();
				
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}
		}
	}	

	
	/**
	 * A single page. Confirm sets LevelData state 15 to 2.
	 */
	final void drawChoiceFifteen(Graphics graphics)
	{
		game.mapView.render(graphics);
		GameCanvas.hero.paint(graphics);
		
		drawPrompt(graphics,-1,true,true);
		drawLines(graphics,speakerLabels[12],labels[26],labels[27]);	

		if (GameCanvas.isConfirmPressed())
		{
			LevelData.getInstance().setState(15,(byte)2);
			step = 0;
			GameCanvas.clearKeys();
			
			GameCanvas.setScreenState((byte)-100);
			GameCanvas.resumePlay();
		}
	}

	/**
	 * Two pages in the hero's voice. The last sets LevelData state 15 to 2, the same state
	 * drawChoiceFifteen sets.
	 */
	final void drawChoiceRetry(Graphics graphics)
	{
		if (step==0)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,speakerLabels[0],labels[149],labels[150]);	

			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step==1)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,0,true,true);

			drawLines(graphics,speakerLabels[0],labels[151],labels[152]);	

			if (GameCanvas.isConfirmPressed())
			{
				LevelData.getInstance().setState(15,(byte)2);
				step = 0;
				GameCanvas.clearKeys();
				
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}
		}
	}

	
	final void initBackdropScreen()
	{
		// glass.png is loaded only when no earlier init set backImage. The bl data files are
		// always read, and drawBackground later draws frame 4 from them.
		if (backImage == null)
		{
			backImage = GameUtil.loadPackedImage("/glass.png", true);
		}
		frameLayout = GameUtil.readPartFile("/bl.pdat");
		frames = GameUtil.readFrameFile("/bl.fdat");
		mapData = GameUtil.readModuleFile("/bl.mdat");
		setSequence(mapData[0]);
	}
	
	final void drawScrollSequence(Graphics graphics)
	{
		// Five frames of forced 45 and 60 bands. animateBands grows toward {40, 60}, but neither
		// height is below its target, so they stay.
		if (step < 5)
		{
			step++;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);		

			setBands(45,60);
			animateBands(graphics,0,false,new int[]{40,60});
			
			return;
		}
		else
		if (step < 6)
		{
			// Steps 5 to 9 move the camera down 10 px per frame to y 50.
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 10;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);		
	
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 7)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 20;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);		
				
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 8)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 30;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);		
			
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 9)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 40;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);		
	
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 10)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 50;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
										
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 20)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 50;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
										
			// Steps 10 to 19 hold y 50 while the tentacle attack plays at (16, 176).
			MonsterIds.drawTentacleAttack(graphics,16, 176);

			// Skip the rest of the wait once the wave is done
			if (MonsterIds.sharedWrapped)
            {
				// Setting 21 skips the step 20 frame at y 40, so the camera goes from 50 straight
				// to 30.
				step = 21;
			}
										
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 21)
		{
			// Steps 20 to 23 move the camera back up in 10 px steps.
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 40;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
		
			animateBands(graphics,0,false,new int[]{45,60});
		}
		else
		if (step < 22)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 30;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
		
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 23)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 20;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
		
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 24)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 10;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
		
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 25)
		{
			step++;
			GameCanvas.cameraX = 0;
			GameCanvas.cameraY = 0;
			game.mapView.render(graphics);
			// From step 24 only the hero's attack pose facing down (1) is drawn, with the camera
			// back at 0.
			Hero.paintAttackPose(graphics,
				GameCanvas.hero.posX,GameCanvas.hero.posY,1);
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 35)
		{
			step++;
			// Steps 25 to 34 keep the attack pose, with the camera left where step 24 put it.
			game.mapView.render(graphics);
			Hero.paintAttackPose(graphics,
				GameCanvas.hero.posX,GameCanvas.hero.posY,1);
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 36)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			animateBands(graphics,0,false,new int[]{40,60});
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,speakerLabels[0],labels[116],labels[117]);
			
			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 57)
		{
			step++;
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);

			animateBands(graphics,0,true,new int[]{0,0});
			
			// Tested after the increment, so the scene ends on the call that enters at 44, nine
			// frames into this stage.
			if (step == 45)
			{
				step = 0;
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}
		}
	}
	
	final void drawEndingScene(Graphics graphics)
	{
		// Steps 0 to 35 grow the bands toward 104 and reset the typed text every frame.
		if (step < 36)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);

			step++;
			resetText();
			
			animateBands(graphics,0,false,new int[]{104,104});
			return;
		}
		else
		if (step < 37)
		{
			animateBands(graphics,0,true, new int[]{104,104});
			graphics.drawImage(clockImage,GameCanvas.screenWidth>>1,GameCanvas.screenHeight>>1,Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(0xFFFFFF);
			// labels 104 to 107 are typed at (16, 142) over the clock.
			drawTypedText(graphics,labels,104,104+3,16,142,0,true);
			
			if (GameCanvas.isConfirmPressed())
			{
				// +2 moves from 36 to 38, so the next branch is entered at 38.
				step += 2;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 59)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,speakerLabels[0],labels[108],labels[109]);
			
			if (GameCanvas.isConfirmPressed())
			{
				// Jumps to 59 for the last page.
				step = 59;
				GameCanvas.clearKeys();
				return;
			}
		}
		else
		if (step < 60)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,speakerLabels[0],labels[110],"");
			
			if (GameCanvas.isConfirmPressed())
			{
				resetText();
				step = 0;
				GameCanvas.clearKeys();

				resetText();
				// The game is marked completed before the state change, so play already sees it.
				GameCanvas.storyFlag = true;
				
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}
		}
	}

	final void drawWorld2End(Graphics graphics)
	{
		if (step<1)
		{
			// One frame: the view is drawn, then covered with black, and the text is reset.
			step++;
			
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			animateBands(graphics,0,false,new int[]{104,104});
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

			resetText();
			return;
		}
		if (step < 2)
		{
			if (titleStep < 1)
			{
				drawClipped(graphics);

				graphics.setColor(0xB1B0B0);
				drawTypedText(graphics,
					labels,111,111+4,16,56,0,true);
					
				if (GameCanvas.isConfirmPressed())
				{
					titleStep++;
					GameCanvas.clearKeys();
					return;
				}
			}
			else
			{
				// Show the chapter title for 20 frames
				if (titleStep < 1+(20))
				{
					drawClipped(graphics);

					drawLabelAt(graphics,
						""+chapterNames[1][0]+chapterNames[1][2],88,104);
					
					titleStep++;
					// GameCanvas.counter advances while the title shows and is cleared to 0 once
					// the level starts.
					GameCanvas.counter++;
					return;
				}
				else
				{
					resetText();
					GameCanvas.stopMusic();
					GameCanvas.counter = 0;
				}
				
				titleStep = 0;
				
				GameCanvas.world = 3;
				GameCanvas.setScreenState((byte)-93);
				GameCanvas.hudMode = 0;
				GameCanvas.cameraX = GameCanvas.cameraY = 0;
				step = 0;
			}
		}
	}	
	
	final void drawWorld2Chain(Graphics graphics)
	{
		switch(GameCanvas.screenState)
		{
			case -56:
			{
				// Here drawSnowEffect runs before the map is rendered, while the -60 case draws it
				// after.
				drawSnowEffect(graphics); 
				MapView.centerCamera(
					GameCanvas.hero.posX,GameCanvas.hero.posY);
					
				game.mapView.render(graphics);
				// Subtracting the camera keeps the tile at one world position. For example, with
				// cameraX 0x50 and cameraY 0x190 it lands at screen 73, 48.
				GameUtil.drawImagePart(44,47,
					55,32,
					0x99-GameCanvas.cameraX,
					0x1C0-GameCanvas.cameraY,(graphics),GameUtil.tileImages[16]);
					
				GameCanvas.hero.paint(graphics);
				GameCanvas.drawMonsters(graphics);				
				drawStatusBar(graphics,0);
				
				animateBands(graphics,0,true, new int[]{0,0});
				break;
			}
			case -58:
			{
				game.mapView.render(graphics);				
				drawSnowEffect(graphics);		
				GameCanvas.hero.paintStanding(graphics);				
				GameUtil.drawImagePart(44,47,
					55,32,
					0x99-GameCanvas.cameraX,
					0x1C0-GameCanvas.cameraY,(graphics),GameUtil.tileImages[16]);

				animateBands(graphics,0,false,new int[]{104,104});
				return;
			}
			case -57:
			{	   
				drawClipped(graphics); 
				drawChapterTitle(graphics);
				return;
			}
			case -60:
			{
				game.mapView.render(graphics);
				GameUtil.drawImagePart(44,47,
					55,32,
					0x99-GameCanvas.cameraX,0x1C0-GameCanvas.cameraY,
					(graphics),GameUtil.tileImages[16]);
					
				drawSnowEffect(graphics);

				useGreyWalkSheets();
				// GameCanvas.counter 0 waits for the walk and a confirm; 1 waits for any key and
				// then switches to state -58.
				if (GameCanvas.counter == 0)
				{
					// The walking hero is drawn until pathIndex reaches the last entry of
					// longUpPath; from then on the standing hero is drawn.
					if (Hero.pathIndex < longUpPath.length-1) 
					{
						GameCanvas.hero.paintWalking(graphics);
					}
					else GameCanvas.hero.paintStanding(graphics);			
						
					animateBands(graphics,0,true,new int[]{45,60});
					drawTypedText(graphics,captions,0,0+2,16,153,0,true);
				}
				else
				if (GameCanvas.counter == 1)
				{
					GameCanvas.hero.paintStanding(graphics);
						
					animateBands(graphics,0,true,new int[]{45,60});
					drawTypedText(graphics,captions,3,3+1,16,153,0,true);
				}
									
				if (GameCanvas.counter == 0)
				{
					// The walk is stepped every frame, before the key test. A key press only
					// advances once the walk is done; otherwise the key is just cleared.
					boolean pathDone = GameCanvas.hero.advancePath(longUpPath);
					if (GameCanvas.isConfirmPressed())
					{
						if (pathDone)
						{
							GameCanvas.counter++;
							resetText();
						}
						
						GameCanvas.clearKeys();
					}
					return;
				}
				else
				if (GameCanvas.counter==1)
				{
					if (GameCanvas.isConfirmPressed())
					{				
						GameCanvas.counter = 0;
						// The camera is set to (80, 400) for the -58 view.
						GameCanvas.cameraX = 0x50;
						GameCanvas.cameraY = 0x190;
						GameCanvas.setScreenState((byte)-58);
						resetText();
						GameCanvas.clearKeys();
						return;
					}
				}
												
				break;
			}
			case -61:
			{
				// captions 127 to 130 are typed at (16, 40).
				drawTypedText(graphics,captions,127,127+3,16,40,0,true);
									
				if (GameCanvas.isConfirmPressed())
				{
					GameCanvas.setScreenState((byte)-62);
					GameCanvas.counter = 0;
					
					resetText();

					GameCanvas.cameraX = 0x50;
					GameCanvas.cameraY = 0x190;
					
					// tileImages[16] is also the image that states -56, -58, -60 and -62 draw their
					// tile from.
					MapView.needsRedraw = true;
					MapView.setTileSheet(GameUtil.tileImages[12]);
					MapView.setObjectSheet(GameUtil.tileImages[16]);
					resetText();
					GameCanvas.clearKeys();
					return;
				}
				break;
			}
			
			case -62:
			{
				game.mapView.render(graphics);
				GameUtil.drawImagePart(44,47,
					55,32,
					0x99-GameCanvas.cameraX,0x1C0-GameCanvas.cameraY,
					(graphics),GameUtil.tileImages[16]);

				animateBands(graphics,0,true,new int[]{45,60});				
				return;
			}
			
			// State -55 draws nothing here.
			case -55:
	        break;
	        
			default: 
			break;
		}
	}
	
	final void drawTransition(Graphics graphics)
	{
		if (step < 1)
		{
			// One frame: the bands are set to 0 and step jumps straight to 31.
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
			
			setBands(0,0);
			step = 0x1F;
			return;
		}
		else
		if (step < 53)
		{
			// Steps 31 to 52 grow the bands toward 45 and 60, 22 frames.
			step++;

			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			return;
		}
		else
		if (step < 63)
		{
			// Steps 53 to 62 add the fly appearance at (100, 100).
			step++;

			game.mapView.render(graphics);
			MonsterIds.drawFlyAppear(graphics,100,
				100);
				
			GameCanvas.hero.paint(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			return;
		}
		else
		if (step < 64)
		{
			game.mapView.render(graphics);
			MonsterIds.drawFlyAppear(graphics,100,
				100);
				
			GameCanvas.hero.paint(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
									
			drawTypedText(graphics,captions,112,112+2,16,154,0,true);
			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				resetText();
				return;
			}
		}
		else
		if (step<65)
		{
			// The last page shows alarmImage centred, with captions 145 to 147.
			animateBands(graphics,0,false,new int[]{104,104});
			graphics.drawImage(alarmImage,GameCanvas.screenWidth>>1,GameCanvas.screenHeight>>1,Graphics.HCENTER | Graphics.VCENTER);
			drawTypedText(graphics,captions,145,145+2,16,154,0,true);
			
			if (GameCanvas.isConfirmPressed())
			{
				GameCanvas.clearKeys();
				resetText();
				step = 0;
				
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}
		}
	}	
	
	final void drawPhaseScene(Graphics graphics)
	{
		if (step < 1)
		{
			// Frame 0 draws the view and sets the bands to 0.
			step++;
			game.mapView.render(graphics);
			GameCanvas.drawMonsters(graphics);

			GameCanvas.hero.paint(graphics);
			
			setBands(0,0);
			return;
		}
		else
		if (step < 32)
		{
			step++;
			game.mapView.render(graphics);
			GameCanvas.drawMonsters(graphics);
			GameCanvas.hero.paint(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			
			// The text is reset on the call that reaches 32.
			if (step == 32) resetText();
		}
		else
		if (step < 33)
		{
			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);
		   	GameCanvas.drawMonsters(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			drawTypedText(graphics,captions,24,24+2,16,154,0,true);
			
			if (GameCanvas.isConfirmPressed())
			{
				step++;
				GameCanvas.clearKeys();
				resetText();
				return;
			}
		}
		else
		if (step < 58)
		{
			step++;
			game.mapView.render(graphics);
			GameCanvas.drawMonsters(graphics);

			animateBands(graphics,0,false,new int[]{45,60});
			// Steps 33 to 57 draw only the hero's attack pose facing left (2) instead of the hero.
			Hero.paintAttackPose(graphics,GameCanvas.hero.posX,GameCanvas.hero.posY,2);
			return;
		}
		else
		if (step < 90)
		{
			step++;

			game.mapView.render(graphics);
			GameCanvas.hero.paint(graphics);

			GameCanvas.drawMonsters(graphics);

			animateBands(graphics,0,true,new int[]{0,0});
			
			// Reached on the call that enters at 88, 31 frames after the attack pose ends.
			if (step == 89)
			{
				step = 0;
				GameCanvas.setScreenState((byte)-100);
				GameCanvas.resumePlay();
			}
		}
	}

   Image sceneImage = null;
   short[][] palettes = null;
   short[] palette = null;
   public static Image backgroundImage = null;
   private static short[][] sharedPalettes;
   static final int[] frameSizes = {};
   int[][] markerOffsets = {{2, -8}, {6, 2}, {12, 13}};
   byte selectedIndex = -1;
   int tick = 0;
   public static boolean soundEnabled;
   static Image animFrames;
   private int scrollY;
   private int textWidth;
   static final int[][] layouts = {};
   boolean visible;

   /**
    * Intro sequence. Steps 0 to 12 are text pages, and most wait for a confirm press. Step 5 waits
    * for the hero's walk instead. Steps 13 to 31 play a closing band animation before returning to
    * screen state 156.
    */
   final void drawIntro3(Graphics g)
   {
      if (this.step < 1)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         GameCanvas.backdrop.drawBackground(g);
         // The bands are forced to 45 and 60, the targets every page uses, so animateBands leaves
         // them there.
         this.setBands(45, 60);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, captions, 28, 30, 16, 154,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 2)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, captions, 31, 33, 16, 154,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            this.resetText();
            return;
         }
      }
      else if (this.step < 3)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, captions, 34, 34, 16, 154,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            this.resetText();
            return;
         }
      }
      else if (this.step < 4)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[35],
               captions[36]);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 5)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[37], "");
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            // The hero is placed and the path index reset before step 5, which then waits for
            // his walk along downPath.
            GameCanvas.hero.placeAt(GameCanvas.hero.posX, GameCanvas.hero.posY, (byte) 1,
                  (byte) 0);
            Hero.pathIndex = 0;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 6)
      {
         // No key is needed here. The step moves on by itself once advancePath(downPath) reports
         // true.
         if (GameCanvas.hero.advancePath(downPath))
            this.step++;
         // The camera follows the hero while he walks.
         MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paintWalking(g);
      }
      else if (this.step < 7)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 1, true, true);
         this.drawLines(g, speakerLabels[1], captions[38],
               captions[39]);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 8)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 1, true, true);
         this.drawLines(g, speakerLabels[1], captions[40],
               captions[41]);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 9)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 1, true, true);
         this.drawLines(g, speakerLabels[1], captions[42], "");
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 10)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[43],
               captions[44]);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 11)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[45],
               captions[46]);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 12)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[47],
               captions[48]);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 13)
      {
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[49], "");
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 33)
      {
         this.step++;
         game.mapView.render(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, true, new int[]
         {
            0, 0
         });
         // Reached on the call that enters at 31. (byte) 156 is -100, the same play state the
         // other scenes return to.
         if (this.step == 32)
         {
            this.step = 0;
            GameCanvas.setScreenState((byte) 156 /*156*/);
            GameCanvas.resumePlay();
            return;
         }
      }
   }

   /**
    * Credits sequence. Step 0 is a dialog. Steps 1 to 32 are a 32-frame band animation. Steps 33
    * to 39 are text pages on black. Step 40 waits for the bands to close in. Step 41 waits for the
    * hero's walk and then leaves.
    */
   final void drawCredits2(Graphics g)
   {
      if (this.step < 1)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         this.drawStatusBar(g, GameCanvas.hero.getMode());
         this.drawDialog(g, 0, captions[111], "", "", new int[]
         {
            36, 100
         }, new int[]
         {
            36, 100
         }, new int[]
         {
            36, 100
         }, null);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            // phase is cleared so the next dialog opens from its first stage.
            this.phase = 0;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 33)
      {
         this.step++;
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         // Steps 1 to 32 grow the bands to 104 and reset the text every frame, so the first page
         // types from its start.
         this.resetText();
         return;
      }
      else if (this.step < 34)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         // Each page fills the screen with black and types one caption range at (16, 58): 53-58,
         // 59-63, 65-70, 71-76, 77-82, 83-88 and 89-92.
         this.drawTypedText(g, captions, 53, 58, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 35)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         this.drawTypedText(g, captions, 59, 63, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 36)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         this.drawTypedText(g, captions, 65, 70, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 37)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         this.drawTypedText(g, captions, 71, 76, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 38)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         this.drawTypedText(g, captions, 77, 82, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            this.resetText();
            return;
         }
      }
      else if (this.step < 39)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         this.drawTypedText(g, captions, 83, 88, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            this.resetText();
            return;
         }
      }
      else if (this.step < 40)
      {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
         this.drawTypedText(g, captions, 89, 92, 16, 58,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            this.resetText();
            return;
         }
      }
      else if (this.step < 41)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         // topBandHeight starts at 104. The step moves on only after animateBands has carried it
         // down to the 45 target.
         if (this.topBandHeight <= 45)
         {
            this.step++;
            Hero.pathIndex = 0;
            return;
         }
      }
      else if (this.step < 42)
      {
         game.mapView.render(g);
         GameCanvas.hero.paintWalking(g);
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         // The sequence leaves only once the hero has walked shortUpPath. The path index and text
         // are reset first, so the next screen does not inherit them.
         if (GameCanvas.hero.advancePath(shortUpPath))
         {
            Hero.pathIndex = 0;
            this.step = 0;
            this.resetText();
            // (byte) 202 is -54, the same state drawEndScreen2 sets.
            GameCanvas.setScreenState((byte) 202 /*202*/);
            GameCanvas.resumePlay();
            return;
         }
      }
   }

   /**
    * Chapter-end sequence. Steps 0 to 18 move in steps of two, which gives 10 frames. Steps 20 to
    * 39 give 20 more frames. At step 40 the inner counter titleStep takes over. It shows a text
    * page until confirm, then the chapter title for 34 frames.
    */
   final void drawWorld3End(Graphics g)
   {
      if (this.step < 20)
      {
         // Even steps 0 to 18 give ten frames of bands toward 45 and 60.
         this.step += 2;
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         return;
      }
      if (this.step < 40)
      {
         this.step++;
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         this.resetText();
         return;
      }
      if (this.step < 41)
      {
         if (this.titleStep < 1)
         {
            this.drawClipped(g);
            g.setColor(11645104);
            // Captions 135 to 139 are typed from x 20, not the usual 16.
            this.drawTypedText(g, captions, 135, 139, 20, 56,
                  0, true);
            if (GameCanvas.isConfirmPressed())
            {
               this.titleStep++;
               GameCanvas.clearKeys();
               return;
            }
         }
         else
         {
            if (this.titleStep < 35)
            {
               // titleStep values 1 to 34 each show the title for one frame. GameCanvas.counter is
               // advanced alongside, and it is zeroed again when the title ends.
               this.drawClipped(g);
               this.drawLabelAt(g, new StringBuffer().append(chapterNames[2][0]).append(chapterNames[2][2]).toString(), 88, 0x68 /*104*/);
               this.titleStep++;
               GameCanvas.counter++;
               return;
            }
            // chapter title shown long enough: move on to the next chapter
            this.resetText();
            GameCanvas.stopMusic();
            GameCanvas.counter = 0;
            this.titleStep = 0;
            // world 4 and screen state 163, which wraps to -93 as a byte. GameCanvas.hudMode
            // and the camera are zeroed so the next chapter starts from its first scene.
            GameCanvas.world = 4;
            GameCanvas.setScreenState((byte) 163 /*163*/);
            GameCanvas.hudMode = 0;
            GameCanvas.cameraX = 0;
            // step stays at 40 for the whole titleStep stage and is only cleared here.
            this.step = 0;
            GameCanvas.cameraY = 0;
         }
      }
   }

   /**
    * Single confirm prompt. Unlike the item dialogs, it ends the game with exitGame(true)
    * before returning to screen state 156.
    */
   final void drawQuitPrompt(Graphics g)
   {
      game.mapView.render(g);
      // Map markers are drawn over the map and under the hero.
      MapView.drawMarkers(g);
      GameCanvas.hero.paint(g);
      this.drawPrompt(g, -1, true, true);
      this.drawLines(g, captions[131], captions[132], "");
      if (GameCanvas.isConfirmPressed())
      {
         // exitGame(true) runs before the state change.
         GameCanvas.exitGame(true);
         this.step = 0;
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.clearKeys();
         GameCanvas.resumePlay();
      }
   }

   /**
    * drawSavedNotice and drawLoadedNotice differ only in their caption. Both wait for confirm, then
    * return to state 156 and clear phase.
    */
   final void drawSavedNotice(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[133], "", "", new int[]
      {
         36, 85
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, null);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         this.step = 0;
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.clearKeys();
         GameCanvas.resumePlay();
         this.phase = 0;
      }
   }

   final void drawLoadedNotice(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[134], "", "", new int[]
      {
         36, 85
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, null);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         this.step = 0;
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.clearKeys();
         GameCanvas.resumePlay();
         this.phase = 0;
      }
   }

   final void drawStartPrompt(Graphics g)
   {
      // A single page. Confirm moves the hero to x 360 and returns to play.
      if (this.step < 1)
      {
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         GameCanvas.drawMonsters(g);
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, speakerLabels[0], captions[93], captions[94]);
         if (GameCanvas.isConfirmPressed())
         {
            // placeAt must run before centerCamera so the camera takes the hero's position as just
            // placed.
            GameCanvas.hero.placeAt(360, GameCanvas.hero.posY, (byte) 1,
                  (byte) 3);
            MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
            GameCanvas.setScreenState((byte) 156 /*156*/);
            GameCanvas.resumePlay();
            this.step = 0;
            GameCanvas.clearKeys();
            return;
         }
      }
   }

   /**
    * Item dialog pattern. The caption and item are shown with the menu bar. On confirm the item's
    * effect is applied, the game returns to screen state 156 through resumePlay, and phase is
    * cleared.
    */
   final void drawHealItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[107], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.healButton);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         // The item is given before the state change, so it is already in place when play
         // resumes.
         Hero.addItem(MenuItem.healButton);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawEquipItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[119], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.laifuWeapon);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         // Gives MenuItem.laifuWeapon.
         Hero.addItem(MenuItem.laifuWeapon);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawUseItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      // A mode 1 dialog with no icon; confirm only returns to play.
      this.drawDialog(g, 1, captions[125], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, null);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawPauseMenu(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 1, captions[143], captions[144],
            "", new int[]
            {
               36, 80
            }, new int[]
            {
               56, 100
            }, new int[]
            {
               76, 100
            }, null);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawFullHealItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[120], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.fullHealButton);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(MenuItem.fullHealButton);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
      }
   }

   final void drawOptions2(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[126], "", "", new int[]
      {
         36, 85
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, null);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawLongAmmoItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[121], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, Hero.modeThreeAmmo);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(Hero.modeThreeAmmo);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawLongAmmoItem2(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      this.drawDialog(g, 0, captions[121], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, Hero.modeThreeAmmo);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(Hero.modeThreeAmmo);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawRelicItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[122], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.longWeapon);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(MenuItem.longWeapon);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawArmorItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[123], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.longWeapon);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(MenuItem.longWeapon);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawWeaponItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[108], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.handWeapon);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(MenuItem.handWeapon);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawLaifuAmmoItem(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[109], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, Hero.modeTwoAmmo);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         Hero.addItem(Hero.modeTwoAmmo);
         Hero.addItem(Hero.modeTwoAmmo);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawRuneItem(Graphics g)
   {
      game.mapView.render(g);
      MapView.drawMarkers(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[110], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, null);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         // Unlike the other dialogs, this one leaves through event 13 and does not call
         // resumePlay.
         GameCanvas.setScreenState((byte) -97, 13);
         GameCanvas.clearKeys();
         this.phase = 0;
      }
   }

   final void drawCollect(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      GameCanvas.drawMonsters(g);
      this.drawDialog(g, 0, captions[124], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.mineButton);
      this.drawStatusBar(g, GameCanvas.hero.getMode());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         Hero.items.addElement(MenuItem.mineButton);
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawNotice2(Graphics g)
   {
      game.mapView.render(g);
      GameCanvas.hero.paint(g);
      this.drawDialog(g, 0, "\u042d\u0442\u043e \u043d\u0430\u0434\u0433\u0440\u043e\u0431\u0438\u0435", "", "", new int[]
      {
         36, 85
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, null);
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resumePlay();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawWorld3Chain(Graphics g)
   {
      switch (GameCanvas.screenState)
      {
      default:
         break;

      case -62:
         game.mapView.render(g);
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, buttonTexts, 10, 12, 16, 154,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            GameCanvas.counter = 0;
            GameCanvas.hero.placeAt(176, 192, (byte) 1, (byte) 0);
            GameCanvas.setScreenState((byte) 196 /*196*/);
            this.resetText();
            this.useGreyWalkSheets();
            GameCanvas.clearKeys();
            return;
         }
         break;

      case -60:
         game.mapView.render(g);
         this.drawSnowEffect(g);
         // useGreyWalkSheets runs on every frame while this screen is up, not just once.
         this.useGreyWalkSheets();
         // the scene may only be left once the hero's walk is done
         boolean pathDone = false;
         if (!GameCanvas.hero.advancePath(leftPath))
            GameCanvas.hero.paintWalking(g);
         else
         {
            GameCanvas.hero.paintStanding(g);
            pathDone = true;
         }
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, buttonTexts, 13, 13, 16, 154,
               0, true);
         // A confirm press is ignored until the walk is done, so pressing early only keeps
         // the quit prompt on screen.
         if (GameCanvas.isConfirmPressed() && pathDone)
         {
            GameCanvas.setScreenState((byte) 198 /*198*/);
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
         break;

      case -58:
         game.mapView.render(g);
         this.drawSnowEffect(g);
         this.useGreyWalkSheets();
         GameCanvas.hero.paintStanding(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         return;

      case -61:
         if (this.step == 0)
         {
            this.drawTypedText(g, buttonTexts, 0, 5, 16, 40,
                  0, true);
            if (GameCanvas.isConfirmPressed())
            {
               this.step++;
               this.resetText();
               GameCanvas.clearKeys();
               return;
            }
         }
         else if (this.step == 1)
         {
            this.drawTypedText(g, buttonTexts, 6, 8, 16, 40,
                  0, true);
            if (GameCanvas.isConfirmPressed())
            {
               // Both camera coordinates start at 80 for the -62 screen. The tile map is marked for
               // redraw because its sheets change just below.
               GameCanvas.setScreenState((byte) -62);
               GameCanvas.counter = 0;
               GameCanvas.cameraX = 80;
               GameCanvas.cameraY = 80;
               MapView.needsRedraw = true;
               MapView.setTileSheet(GameUtil.tileImages[12]);
               MapView.setObjectSheet(GameUtil.tileImages[16]);
               this.resetText();
               this.step = 0;
               this.useGreyWalkSheets();
               GameCanvas.clearKeys();
               return;
            }
         }
         break;

      case -57:
         this.drawClipped(g);
         this.drawChapterTitle(g);
         return;

      case -56:
         this.drawSnowEffect(g);
         MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
         game.mapView.render(g);
         GameCanvas.hero.paint(g);
         this.drawStatusBar(g, 0);
         this.animateBands(g, 0, true, new int[]
         {
            0, 0
         });
         break;
      }
   }

   final void drawWorld4End(Graphics g)
   {
      if (this.step < 20)
      {
         this.step = 20;
         game.mapView.render(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.resetText();
         return;
      }
      if (this.step < 70)
      {
         game.mapView.render(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, buttonTexts, 54, 56, 16, 59,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            this.step = 98;
            return;
         }
      }
      else if (this.step < 99)
      {
         this.resetText();
         this.step++;
         game.mapView.render(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         if (this.step == 99)
         {
            GameCanvas.stopMusic();
            return;
         }
      }
      else if (this.step < 120)
      {
         this.drawClipped(g);
         this.drawLabelAt(g, new StringBuffer().append(chapterNames[3][0]).append(chapterNames[3][2]).toString(), 88, 0x68 /*104*/);
         this.step++;
         // Entry values 99 to 119 give 21 frames of title. world 5 and screen state 163 (-93
         // as a byte) then start the next chapter, with hudMode and the camera zeroed.
         if (this.step == 120)
         {
            GameCanvas.world = 5;
            GameCanvas.setScreenState((byte) 163 /*163*/);
            GameCanvas.hudMode = 0;
            GameCanvas.cameraX = 0;
            this.step = 0;
            GameCanvas.cameraY = 0;
         }
      }
   }

	
	

	
	

	
	
	// how many times the ending has been played
	static byte endingPlays = 0;

	
	
	final void paintOpening(Graphics g) {
		if (step < 1) {
			step++;		
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			setBands(45, 60);
			animateBands(g, 0, false, new int[] {45, 60});
			
		} else if (step < 2) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 3) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 4) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 5) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 14) {		
			step++;		
			System.out.println(GameCanvas.cameraX+"==="+GameCanvas.cameraY);
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 15) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 16) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 17) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 18) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 38) {		
			step++;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, true, new int[] {0, 0});
			
			if (step == 38) {
				step = 0;
				GameCanvas.setScreenState((byte) -100);
				GameCanvas.resumePlay();
			}
		}
	}
	
	final void paintClosing(Graphics g) {
		if (step < 1) {
			step++;		
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			setBands(45, 60);
			animateBands(g, 0, false, new int[] {45, 60});
			
		} else if (step < 2) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 3) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 4) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 5) {		
			step++;		
			GameCanvas.cameraY+=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 34) {		
			step++;		
			System.out.println(GameCanvas.cameraX+"==="+GameCanvas.cameraY);
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 35) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 36) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 37) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			drawRegion(g, GameUtil.monsterImages[MonsterIds.rfMoveIndex],
				396-GameCanvas.cameraX, 333-GameCanvas.cameraY,					
				0, 0, 11, 30, Graphics.TOP | Graphics.LEFT, 0);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 38) {		
			step++;		
			GameCanvas.cameraY-=35;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 58) {		
			step++;
			game.mapView.render(g);
			GameCanvas.hero.paint(g);
			animateBands(g, 0, true, new int[] {0, 0});
			
			if (step == 58) {
				step = 0;
				GameCanvas.setScreenState((byte) -100);
				GameCanvas.resumePlay();
			}
		}
		
	}
	

	final void paintStage(Graphics g) {
	    if (step < 20) {
	        step++;
	        game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        return;
	    } else if (step < 30) {
	        step++;
	        game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        return;
	    } else if (step < 40) {
	        step++;
	        game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        resetText();
	        return;
	    } else if (step<41) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        drawTypedText(g, buttonTexts, 14, 16, 16, 154, 0, true);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            resetText();
	            return;
	        }
	    }
	    else if (step<42) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        drawTypedText(g, buttonTexts, 17, 19, 16, 154, 0, true);
	        if (GameCanvas.isConfirmPressed()) {
	            step+=2;
	            GameCanvas.clearKeys();
	            resetText();
	            return;
	        }
	    }
	    
	    else if (step < 50) {
	        // screen flashes white and black
	        step++;
	        animateBands(g,0,false,new int[]{45,60});
	        if (step%2 == 0) {
	        	g.setColor(0xFFFFFF);
	        } else {
	        	g.setColor(0x000000);
	        }
	        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);	
	        GameCanvas.hero.paint(g);
	        return;
	    }
	    else if (step < 63) {
	        setBands(104, 104);
	        animateBands(g,0,false,new int[]{104,104});
	        GameCanvas.hero.paint(g);
	    	drawTypedText(g, buttonTexts, 21, 23, 16, 154, 0, true);
	        if (GameCanvas.isConfirmPressed()) {
	            step=69;
	            GameCanvas.clearKeys();
	            resetText();
	            return;
	        }
	    }
	    else if (step < 70) {
			step++;	
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
			return;
		}
	    else if (step < 71) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[24], buttonTexts[25]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 72) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[26], buttonTexts[27]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 73) {
			animateBands(g,0,false,new int[]{104,104});
			// At this step the hero is replaced by his attack pose drawn at his position.
			Hero.paintAttackPose(g, GameCanvas.hero.posX,
		     		GameCanvas.hero.posY,0);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[28], buttonTexts[29]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 74) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[30], buttonTexts[31]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    
	    else if (step < 75) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[32], buttonTexts[33]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    } 
	    
	    else if (step < 76) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[34], buttonTexts[35]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 77) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 0, true, true);
	    	drawLines(g, speakerLabels[0], buttonTexts[36], buttonTexts[37]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 78) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 0, true, true);
	    	drawLines(g, speakerLabels[0], buttonTexts[38], "");
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 79) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[39], buttonTexts[40]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 80) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[41], buttonTexts[42]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 81) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[43], buttonTexts[44]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    }
	    else if (step < 82) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.hero.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, speakerLabels[2], buttonTexts[45], "");
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            resetText();
	            return;
	        }
	    }
	    else if (step < 83) {
			animateBands(g,0,false,new int[]{104,104});
	    	drawTypedText(g, buttonTexts, 46, 48, 16, 154, 0, true);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            resetText();
	            return;
	        }
	    }
	    else if (step < 84) {
			animateBands(g,0,false,new int[]{104,104});
	    	drawTypedText(g, buttonTexts, 49, 49, 16, 154, 0, true);
	    	if (GameCanvas.isConfirmPressed()) {
	            step=0;
	            GameCanvas.storyFlag = true;
	            GameCanvas.setScreenState((byte) -100);
	            GameCanvas.resumePlay();
	            GameCanvas.clearKeys();
	            resetText();
	            return;
	        }
	    }
	   
	}
	
	final void paintEnding(Graphics g, int x, int y) {
	    if (step<1) {
	        setBands(0,0);
	    }
	    if (step < 24) {
	        step++;
	        game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        return;
	    } else if (step < 49) {
	        step++;
	        game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        drawTypedText(g, buttonTexts, 58, 58, 16, 154, 0, false);
	        return;
	    } else if (step < 72) {
	        step++;
	        game.mapView.render(g);
	        GameCanvas.hero.paint(g);
	        animateBands(g,0,true,new int[]{0,0});
	        resetText();
	        if (step==72) {
	        	// the ending plays six times before the state changes
	        	endingPlays ++;
	        	if (endingPlays<6) {
	        		step = 0;
	        		GameCanvas.setScreenState((byte) -100);
	        		GameCanvas.resumePlay();
	        		return;
	        	}
	        	step = 0;
	        	GameCanvas.storyFlag = false;
	        	GameCanvas.setScreenState((byte) -95, 3);
	        }
	    }
	}
	
	/**
	 * Each case paints one frame for the current state. Cases -60 and -58 also call
	 * useGreyWalkSheets on every frame they are shown.
	 */
	final void drawWorld4Chain(Graphics g) {
		switch (GameCanvas.screenState) {
			case -60: {
				game.mapView.render(g);
				drawSnowEffect(g);
				useGreyWalkSheets();
				if (GameCanvas.counter==0) {
					// The walking pose is used until the path index reaches the last entry of
					// leftPath. leftPath must be non-null before this state is painted.
					if (Hero.pathIndex<leftPath.length-1) {
						GameCanvas.hero.paintWalking(g);
					} else {
						GameCanvas.hero.paintStanding(g);
					}
					animateBands(g, 0, true, new int[] {45, 60});
					drawTypedText(g, dialogLinesAlt, 75, 77, 16, 153, 0, true);
				} else if (GameCanvas.counter==1) {
					GameCanvas.hero.paintStanding(g);
					animateBands(g, 0, true, new int[] {45, 60});
					drawTypedText(g, dialogLinesAlt, 78, 80, 16, 153, 0, true);
				}
					if (GameCanvas.counter==0) {
						boolean pathDone = GameCanvas.hero.advancePath(leftPath);
						
			    		if (GameCanvas.isConfirmPressed()) {
		            		if (pathDone) {
		            			GameCanvas.counter++;
		            			resetText();
		            		}
			    			GameCanvas.clearKeys();
			    			
			    		}
					} else if (GameCanvas.counter==1) {
		            	if (GameCanvas.isConfirmPressed()) {
		            		GameCanvas.counter=0;
		            		GameCanvas.setScreenState((byte) -58);
		            		resetText();
			    			GameCanvas.clearKeys();
		            	}
					}
				break;
			}
			
			case -62: {
				game.mapView.render(g);
				animateBands(g, 0, true, new int[] {45, 60});
				break;
			}
				
			case -58: {
				game.mapView.render(g);
				drawSnowEffect(g);
				useGreyWalkSheets();
				
				GameCanvas.hero.paintStanding(g);
				animateBands(g, 0, false, new int[] {104, 104});
				break;
			}
				
			
			case -57: {
				drawClipped(g);
				drawChapterTitle(g);
				break;
				}
			
			case -56: {
				drawSnowEffect(g);
				MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
				game.mapView.render(g);
				GameCanvas.hero.paint(g);
				drawStatusBar(g, 0);			
				animateBands(g, 0, true, new int[] {0, 0});
				break;
			}
		}
}	
	
	final void paintDialog(Graphics g) {
	    if (step==0) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[8], dialogLinesAlt[9]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    } else if (step==1) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[10], dialogLinesAlt[11]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    } else if (step==2) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[12], dialogLinesAlt[13]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    } else if (step==3) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[14], "");
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	    } else if (step==4) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 0, true, true);
	        drawLines(g, speakerLabels[0], dialogLinesAlt[15], dialogLinesAlt[16]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==5) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 0, true, true);
	        drawLines(g, speakerLabels[0], dialogLinesAlt[17], dialogLinesAlt[18]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==6) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 0, true, true);
	        drawLines(g, speakerLabels[0], dialogLinesAlt[19], "");
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==7) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[20], dialogLinesAlt[21]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==8) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[22], dialogLinesAlt[23]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==9) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[24], dialogLinesAlt[25]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==10) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[26], dialogLinesAlt[27]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==11) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[28], dialogLinesAlt[29]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==12) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[30], dialogLinesAlt[31]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==13) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[32], dialogLinesAlt[33]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step==14) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[34], dialogLinesAlt[35]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step<16) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[36], dialogLinesAlt[37]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step<17) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[38], dialogLinesAlt[39]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step<18) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[40], dialogLinesAlt[41]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearKeys();
	            return;
	        }
	   } else if (step<19) {
	    	game.mapView.render(g);
	        GameCanvas.hero.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, speakerLabels[2], dialogLinesAlt[42], dialogLinesAlt[43]);
	        if (GameCanvas.isConfirmPressed()) {
	        	step++;
	        	resetText();
	            GameCanvas.clearKeys();
	            return;
	        }
	    } else  {
	    	game.mapView.render(g);
	    	GameCanvas.hero.paint(g);
	    	drawPrompt(g, -2, true, true);
	    	
	    	if (step==19) {
	    		drawLines(g, dialogLinesAlt[44], dialogLinesAlt[45], dialogLinesAlt[46]);
	        	if (GameCanvas.isConfirmPressed()) {
	        		step++;
	        		GameCanvas.clearKeys();
	        		return;
	        	}
	    	} else if (step==20) {
	    		drawLines(g, dialogLinesAlt[47], dialogLinesAlt[48], dialogLinesAlt[49]);
	        	if (GameCanvas.isConfirmPressed()) {
	        		step++;
	        		GameCanvas.clearKeys();
	        		return;
	        	}
	    	} else if (step==21) {
	    		drawLines(g, dialogLinesAlt[50], dialogLinesAlt[51], dialogLinesAlt[52]);
	        	if (GameCanvas.isConfirmPressed()) {
	        		step=0;
	        		GameCanvas.clearKeys();
	        		GameCanvas.setScreenState((byte) -100);
	        		GameCanvas.resumePlay();
	        		return;
	        	}
	    	}
	    }
	    
	}
	

   static Image buttonImage2 = null;
   static final int[][] itemTextRows = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 }, { 10 },
         { 11 }, { 12 }, { 13 }, { 14 }, { 15 }, { 16 } };
   static Image picImage;
   static int emblemFrame;
   static final int[][] emblemPoints = { { 88, 60, 128, 128, 48, 128, 88, 148, 48, 80, 128, 80 },
         { 88, 62, 126, 126, 50, 126, 88, 146, 50, 82, 126, 82 }, { 88, 64, 124, 124, 52, 124, 88, 144, 52, 84, 124, 84 },
         { 88, 66, 122, 122, 54, 122, 88, 142, 54, 86, 122, 86 }, { 88, 68, 120, 120, 56, 120, 88, 140, 56, 88, 120, 88 },
         { 88, 70, 118, 118, 58, 118, 88, 138, 58, 90, 118, 90 } };
   static Image ringImage;
   static Image ringTileImage;
   static int charIndex;
   static String partialText;
   static int typedLines;
   static int scrollTop;
   static int scrollBottom;

   // Builds up the emblem one step per frame, then flashes it and leaves the scene.
   final void drawEmblem(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(5484024);
      if (step < 1) {
         graphics.drawArc(-6, 9, 190, 190, 0, 360);
      } else if (step < 2) {
         graphics.drawArc(20, 36, 137, 137, 0, 360);
      } else if (step < 3) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
      } else if (step < 4) {
         graphics.drawArc(-6, 9, 190, 190, 0, 360);
         graphics.drawArc(39, 55, 99, 99, 0, 360);
      } else if (step < 5) {
         graphics.drawArc(20, 36, 137, 137, 0, 360);
         graphics.drawArc(39, 55, 99, 99, 0, 360);
      } else if (step < 6) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
      } else if (step < 7) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(76, 92, 25, 25, 0, 360);
      } else if (step < 8) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
      } else if (step < 9) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(emblemPoints[0][0], emblemPoints[0][1], emblemPoints[0][2], emblemPoints[0][3]);
      } else if (step < 10) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(emblemPoints[0][0], emblemPoints[0][1], emblemPoints[0][2], emblemPoints[0][3]);
         graphics.drawLine(emblemPoints[0][2], emblemPoints[0][3], emblemPoints[0][4], emblemPoints[0][5]);
      } else if (step < 11) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(emblemPoints[0][0], emblemPoints[0][1], emblemPoints[0][2], emblemPoints[0][3]);
         graphics.drawLine(emblemPoints[0][2], emblemPoints[0][3], emblemPoints[0][4], emblemPoints[0][5]);
         graphics.drawLine(emblemPoints[0][4], emblemPoints[0][5], emblemPoints[0][0], emblemPoints[0][1]);
      } else if (step < 12) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(emblemPoints[0][0], emblemPoints[0][1], emblemPoints[0][2], emblemPoints[0][3]);
         graphics.drawLine(emblemPoints[0][2], emblemPoints[0][3], emblemPoints[0][4], emblemPoints[0][5]);
         graphics.drawLine(emblemPoints[0][4], emblemPoints[0][5], emblemPoints[0][0], emblemPoints[0][1]);
         graphics.drawLine(emblemPoints[0][6], emblemPoints[0][7], emblemPoints[0][8], emblemPoints[0][9]);
      } else if (step < 13) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(emblemPoints[0][0], emblemPoints[0][1], emblemPoints[0][2], emblemPoints[0][3]);
         graphics.drawLine(emblemPoints[0][2], emblemPoints[0][3], emblemPoints[0][4], emblemPoints[0][5]);
         graphics.drawLine(emblemPoints[0][4], emblemPoints[0][5], emblemPoints[0][0], emblemPoints[0][1]);
         graphics.drawLine(emblemPoints[0][6], emblemPoints[0][7], emblemPoints[0][8], emblemPoints[0][9]);
         graphics.drawLine(emblemPoints[0][8], emblemPoints[0][9], emblemPoints[0][10], emblemPoints[0][11]);
      } else if (step < 14) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(emblemPoints[0][0], emblemPoints[0][1], emblemPoints[0][2], emblemPoints[0][3]);
         graphics.drawLine(emblemPoints[0][2], emblemPoints[0][3], emblemPoints[0][4], emblemPoints[0][5]);
         graphics.drawLine(emblemPoints[0][4], emblemPoints[0][5], emblemPoints[0][0], emblemPoints[0][1]);
         graphics.drawLine(emblemPoints[0][6], emblemPoints[0][7], emblemPoints[0][8], emblemPoints[0][9]);
         graphics.drawLine(emblemPoints[0][8], emblemPoints[0][9], emblemPoints[0][10], emblemPoints[0][11]);
         graphics.drawLine(emblemPoints[0][10], emblemPoints[0][11], emblemPoints[0][6], emblemPoints[0][7]);
      } else if (step < 15) {
         this.drawEmblemAt(graphics, 0);
         emblemFrame = 0;
      } else if (step < 52) {
         this.drawEmblemAt(graphics, emblemFrame);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(picImage, emblemPoints[emblemFrame][0 + i * 2], emblemPoints[emblemFrame][1 + i * 2], Graphics.HCENTER | Graphics.VCENTER);
         }

         ++emblemFrame;
         if (emblemFrame >= 6) {
            emblemFrame = 0;
         }
      } else if (step < 53) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(picImage, emblemPoints[0][0 + i * 2], emblemPoints[0][1 + i * 2], Graphics.HCENTER | Graphics.VCENTER);
         }
      } else if (step < 54) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(picImage, emblemPoints[0][0 + i * 2], emblemPoints[0][1 + i * 2], Graphics.HCENTER | Graphics.VCENTER);
         }
      } else if (step < 55) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(picImage, emblemPoints[0][0 + i * 2], emblemPoints[0][1 + i * 2], Graphics.HCENTER | Graphics.VCENTER);
         }

         this.drawPolygonCycle(graphics, new int[]{117440511}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});
      } else if (step < 56) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(picImage, emblemPoints[0][0 + i * 2], emblemPoints[0][1 + i * 2], Graphics.HCENTER | Graphics.VCENTER);
         }

         this.drawPolygonCycle(graphics, new int[]{268435455}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});
      } else if (step < 57) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(picImage, emblemPoints[0][0 + i * 2], emblemPoints[0][1 + i * 2], Graphics.HCENTER | Graphics.VCENTER);
         }

         this.drawPolygonCycle(graphics, new int[]{-2130706433}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});
      } else {
         GameCanvas.setScreenState((byte)-95, 10);
         GameCanvas.setScreenState((byte)-98);
         step = 0;
         return;
      }

      ++step;
   }

   public final void drawStartScreen2(Graphics graphics) {
      if (step < 1) {
         setBands(104, 104);
         game.mapView.loadArea(5);
         GameCanvas.cameraX = 252;
         GameCanvas.cameraY = 160;
         resetText();
         ++step;
      } else if (step < 29) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 49) {
         game.mapView.render(graphics);
         if (step % 4 > 1) {
            GameUtil.drawImageFlipped(32, 448, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         } else {
            GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         }

         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 94) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         MapView.drawMarker(graphics, 336, 272);
         animateBands(graphics, 0, true, new int[]{45, 60});
         drawTypedText(graphics, buttonTexts, 59, 60, 16, 154, 0, false);
         ++step;
      } else if (step < 117) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, false, new int[]{104, 104});
         ++step;
      } else {
         animateBands(graphics, 0, true, new int[]{104, 104});
         game.mapView.loadArea(GameCanvas.area);
         MapView.centerCamera(GameCanvas.hero.posX, GameCanvas.hero.posY);
         GameCanvas.setScreenState((byte)-100);
         GameCanvas.resumePlay();
         step = 0;
      }
   }

   public final void drawEndScreen2(Graphics graphics) {
      if (step < 1) {
         setBands(104, 104);
         GameCanvas.cameraX = 252;
         GameCanvas.cameraY = 160;
         Hero.pathIndex = 0;
         GameCanvas.hero.placeAt(336, 308, (byte)1, (byte)0);
         ++step;
      } else if (step < 29) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 49) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 54) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - (step - 49) * 3, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 56) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 57) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, GameUtil.tileImages[11]);
         // The scene waits on this step, without advancing, until the hero has walked
         // leftPath. The quit prompt shows while it waits.
         if (!GameCanvas.hero.advancePath(this.leftPath)) {
            GameCanvas.hero.paintWalking(graphics);
         } else {
            ++step;
         }

         animateBands(graphics, 0, true, new int[]{45, 60});
      } else if (step < 81) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 105) {
         game.mapView.render(graphics);
         GameUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, GameUtil.tileImages[11]);
         animateBands(graphics, 0, false, new int[]{104, 104});
         ++step;
      } else {
         animateBands(graphics, 0, false, new int[]{104, 104});
         GameCanvas.setScreenState((byte)-54);
         GameCanvas.resumePlay();
         step = 0;
      }
   }

   private void drawEmblemAt(Graphics graphics, int idx) {
      graphics.drawArc(39, 55, 99, 99, 0, 360);
      graphics.drawArc(48, 64, 81, 81, 0, 360);
      graphics.drawArc(64, 80, 49, 49, 0, 360);
      graphics.drawLine(emblemPoints[idx][0], emblemPoints[idx][1], emblemPoints[idx][2], emblemPoints[idx][3]);
      graphics.drawLine(emblemPoints[idx][2], emblemPoints[idx][3], emblemPoints[idx][4], emblemPoints[idx][5]);
      graphics.drawLine(emblemPoints[idx][4], emblemPoints[idx][5], emblemPoints[idx][0], emblemPoints[idx][1]);
      graphics.drawLine(emblemPoints[idx][6], emblemPoints[idx][7], emblemPoints[idx][8], emblemPoints[idx][9]);
      graphics.drawLine(emblemPoints[idx][8], emblemPoints[idx][9], emblemPoints[idx][10], emblemPoints[idx][11]);
      graphics.drawLine(emblemPoints[idx][10], emblemPoints[idx][11], emblemPoints[idx][6], emblemPoints[idx][7]);
   }

   final void loadRingPuzzle() {
      this.cursor = 0;
      this.ringPlayback = -1;
      // The puzzle starts idle with the cursor on the first ring position. ringSequenceRows must
      // already be set before this runs.
      this.frameLayout = GameUtil.readPartFile("/ga.pdat");
      this.frames = GameUtil.readFrameFile("/ga.fdat");
      this.mapData = GameUtil.readModuleFile("/ga.mdat");
      this.setSequence(this.mapData[this.ringSequenceRows[this.cursor]]);
   }

   final void clearToggles() {
      for(int i = 0; i < 8; ++i) {
         this.ringTiles[i] = false;
      }

   }

   protected final void paintRingPuzzle(Graphics graphics) {
      if (!this.ringStarted) {
         this.clearToggles();
         this.ringStarted = true;
      }

      this.handleRingInput();
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(5920593);
      graphics.drawRect(2, 2, GameCanvas.screenWidth - 4, GameCanvas.screenHeight - 4);
      graphics.drawLine(4, 29, GameCanvas.screenWidth - 4, 29);
      graphics.drawLine(4, 155, GameCanvas.screenWidth - 4, 155);
      graphics.setColor(2697770);
      graphics.drawRect(3, 3, GameCanvas.screenWidth - 6, GameCanvas.screenHeight - 6);
      graphics.drawLine(4, 30, GameCanvas.screenWidth - 4, 30);
      graphics.drawLine(4, 156, GameCanvas.screenWidth - 4, 156);
      drawRegion(graphics, iconImage2, 0, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30 + 12, GameCanvas.screenHeight - 16 + 6 + 2, 13, 16, 7, 7, Graphics.TOP | Graphics.LEFT, 0);
      drawRegion(graphics, iconImage2, 11, GameCanvas.screenHeight - 16 + 5 + 2, 13, 16, 7, 7, Graphics.TOP | Graphics.LEFT, 0);
      GameUtil.drawImagePart(80, 80, 28, 14, 0, GameCanvas.screenHeight - 14, graphics, game.titleHud.backImage);
      GameCanvas.drawSoftKeys(graphics);
      graphics.setColor(16777215);
      graphics.drawString(labels[122], 25, 10, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(labels[123], 25, 165, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(labels[124], 25, 179, Graphics.TOP | Graphics.LEFT);
      GameUtil.drawSprite(ringImage, graphics, this.frames[this.currentFrame], this.frameLayout, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0, false);
      // ringPlayback acts as a small state machine: -1 is idle, 1 plays the sequence forward, 0
      // plays it back. The tiles toggle exactly once, on the frame the forward run reaches the
      // last entry. Playback then runs down to index 0 and returns to idle.
      if (this.ringPlayback != -1) {
         if (this.sequence == null) {
            return;
         }

         if (this.ringPlayback == 1 && this.sequenceIndex >= this.sequence.length - 1) {
            this.toggleTiles();
            this.sequenceIndex = this.sequence.length - 1;
            this.ringPlayback = 0;
         }

         if (this.ringPlayback == 0 && this.sequenceIndex <= 0) {
            this.sequenceIndex = 0;
            this.ringPlayback = -1;
         }

         this.currentFrame = this.sequence[this.sequenceIndex];
         if (this.ringPlayback == 1) {
            ++this.sequenceIndex;
         } else if (this.ringPlayback == 0) {
            --this.sequenceIndex;
         }
      }

      for(int i = 0; i < this.ringTiles.length; ++i) {
         if (this.ringTiles[i]) {
            graphics.drawImage(ringTileImage, ringTilePositions[i][0], ringTilePositions[i][1], Graphics.TOP | Graphics.LEFT);
         }
      }

      // Clearing ringStarted means the next paintRingPuzzle call wipes all eight toggles, so the
      // puzzle starts over if it is painted again after being solved.
      if (this.isRingSolved()) {
         this.ringSolved = true;
         this.ringStarted = false;
      }

   }

   // Left/right moves the cursor around the ring of eight tiles; fire starts the toggle animation.
   protected final void handleRingInput() {
      if (!GameCanvas.isKeyHeld((byte)4) && !GameCanvas.isKeyHeld((byte)10) || this.ringPlayback == 1) {
         if (!GameCanvas.isKeyHeld((byte)6) && !GameCanvas.isKeyHeld((byte)12) || this.ringPlayback == 1) {
            if (GameCanvas.isConfirmPressed()) {
               this.ringPlayback = 1;
               GameCanvas.clearKeys();
            }

            return;
         }

         if (this.cursor == 7) {
            this.cursor = 0;
         } else {
            ++this.cursor;
         }

         // ringSequenceRows maps each ring position to its row in mapData, so it needs at least
         // eight entries.
         this.setSequence(this.mapData[this.ringSequenceRows[this.cursor]]);
         GameCanvas.clearKeys();
         return;
      }

      if (this.cursor == 0) {
         this.cursor = 7;
      } else {
         --this.cursor;
      }

      this.setSequence(this.mapData[this.ringSequenceRows[this.cursor]]);
      GameCanvas.clearKeys();
   }

   /**
    * Flips the chosen tile and the tiles two places away on each side of a ring of eight, wrapping
    * past the ends: cursor 6 also flips 4 and 0, cursor 7 flips 5 and 1, cursor 0 flips 6 and 2,
    * cursor 1 flips 7 and 3. The tile index is the cursor itself, not ringSequenceRows[cursor].
    */
   private void toggleTiles() {
      this.ringTiles[this.cursor] = !this.ringTiles[this.cursor];
      if (this.cursor >= 6) {
         this.ringTiles[this.cursor + 2 - 8] = !this.ringTiles[this.cursor + 2 - 8];
         this.ringTiles[this.cursor - 2] = !this.ringTiles[this.cursor - 2];
      } else if (this.cursor <= 1) {
         this.ringTiles[this.cursor - 2 + 8] = !this.ringTiles[this.cursor - 2 + 8];
         this.ringTiles[this.cursor + 2] = !this.ringTiles[this.cursor + 2];
      } else {
         this.ringTiles[this.cursor - 2] = !this.ringTiles[this.cursor - 2];
         this.ringTiles[this.cursor + 2] = !this.ringTiles[this.cursor + 2];
      }

      GameCanvas.clearKeys();
   }

   protected final boolean isRingSolved() {
      for(int i = 0; i < 8; ++i) {
         if (!this.ringTiles[i]) {
            return false;
         }
      }

      return true;
   }

   final void reverseSpeed() {
      if (this.speed != 0) {
         this.speed = -this.speed;
      }

   }

   final void drawLightColumn(Graphics graphics, int x, int y, int length) {
      int height = lightImage.getHeight();
      int count = length / height + 1;

      for(int i = 0; i < count; ++i) {
         graphics.drawImage(lightImage, x, y - i * height, Graphics.TOP | Graphics.LEFT);
      }

   }

   final void drawBackground(Graphics graphics) {
      GameUtil.drawSprite(this.backImage, graphics, this.frames[4], this.frameLayout, 192 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, 0, false);
   }

   static final void resetText() {
      charIndex = 0;
      partialText = null;
      typedLines = 0;
   }

   // Types out lines first..last one character per call; fire shows the rest at once.
   private static final void drawTypedText(Graphics graphics, String[] lines, int first, int last, int x, int y, int promptMode, boolean waitForKey) {
      // typedLines counts completed lines, and lines[first..last] must all exist. For example
      // first 59 and last 60 types two lines, 14 pixels apart.
      partialText = lines[first + typedLines].substring(0, charIndex);
      graphics.setColor(16777215);

      int i;
      for(i = 0; i < typedLines; ++i) {
         graphics.drawString(lines[first + i], x, y + i * 14, Graphics.TOP | Graphics.LEFT);
      }

      for(i = 0; i < partialText.length(); ++i) {
         graphics.drawString(new StringBuffer().append(partialText.charAt(i)).append("").toString(), x + i * 12, y + typedLines * 14, Graphics.TOP | Graphics.LEFT);
      }

      ++charIndex;
      // A line of n characters takes n + 1 calls: charIndex runs 0..n, and at n + 1 the next line
      // starts. Once the last line is reached, typedLines stays at last - first and charIndex
      // stays at the full length, so later calls keep the whole text on screen.
      if (charIndex > lines[first + typedLines].length()) {
         charIndex = 0;
         ++typedLines;
         if (typedLines > last - first) {
            typedLines = last - first;
            charIndex = lines[first + typedLines].length();
         }
      }

      if (waitForKey) {
         if (promptMode == 0) {
            if (checkInterval(2, 2)) {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 0, 14, 11, 11, Graphics.TOP | Graphics.LEFT, 0);
            } else {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 11, 14, 11, 11, Graphics.TOP | Graphics.LEFT, 0);
            }
         } else if (promptMode == 1) {
            if (checkInterval(2, 2)) {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5 - 80, GameCanvas.screenHeight - 12, 0, 14, 11, 11, Graphics.TOP | Graphics.LEFT, 0);
            } else {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5 - 80, GameCanvas.screenHeight - 12, 11, 14, 11, 11, Graphics.TOP | Graphics.LEFT, 0);
            }
         }

         if (typedLines < last - first) {
            if (GameCanvas.isConfirmPressed()) {
               typedLines = last - first;
               charIndex = lines[first + typedLines].length();
               GameCanvas.clearKeys();
            }
         } else if (typedLines == last - first && charIndex != lines[first + typedLines].length() && GameCanvas.isConfirmPressed()) {
            typedLines = last - first;
            charIndex = lines[first + typedLines].length();
            GameCanvas.clearKeys();
         }
      }

   }

   static final void resetScroll() {
      scrollTop = 0;
      scrollBottom = 0;
   }

   private static final void drawScrollList(Graphics graphics, MenuItem item, String[] texts, int x, int y, int areaWidth, int areaHeight) {
      // A null text list or item draws nothing and leaves the scroll window untouched.
      if (texts != null) {
         if (item != null) {
            // Shows a window of at most four rows, from scrollTop to scrollBottom, with the end
            // clamped to the last index of itemTextRows[item.kind]. For example, with 10
            // entries and scrollTop 7 it draws rows 7..9.
            scrollBottom = scrollTop + 3 > itemTextRows[item.kind].length - 1 ? itemTextRows[item.kind].length - 1 : scrollTop + 3;
            graphics.setColor(11776947);

            for(int row = scrollTop; row <= scrollBottom; ++row) {
               graphics.drawString(texts[itemTextRows[item.kind][row]], x, y + (row - scrollTop) * 14, Graphics.TOP | Graphics.LEFT);
            }

            if (GameCanvas.isKeyHeld((byte)11) || GameCanvas.isKeyHeld((byte)2)) {
               if (scrollTop > 0) {
                  --scrollTop;
               }
            } else if ((GameCanvas.isKeyHeld((byte)13) || GameCanvas.isKeyHeld((byte)8)) && scrollBottom < itemTextRows[item.kind].length - 1) {
               ++scrollTop;
            }
         }

      }
   }


    private static final void drawChapterTitle(Graphics graphics) {
        switch (GameCanvas.area) {
            case 0:
            case 3:
            case 5:
            case 19:
                drawTextPair(graphics, new int[] {0x7F7F7F, 36, 71}, new int[] {0x272727, 38, 73},
                    new int[] {0x949494, 76, 104}, new int[] {0x4F4F4F, 78, 106});
                break;

            case 1:
            case 18:
                drawTextPair(graphics, new int[] {0x7F7F7F, 38, 71}, new int[] {0x272727, 40, 73},
                    new int[] {0x949494, 78, 104}, new int[] {0x4F4F4F, 80, 106});
                break;

            case 2:
            case 4:
                drawTextPair(graphics, new int[] {0x7F7F7F, 37, 71}, new int[] {0x272727, 39, 73},
                    new int[] {0x949494, 77, 104}, new int[] {0x4F4F4F, 79, 106});
                break;

            case 6:
                drawTextPair(graphics, new int[] {0x7F7F7F, 37, 68}, new int[] {0x272727, 39, 70},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 79, 105});
                break;

            case 7:
                drawTextPair(graphics, new int[] {0x7F7F7F, 37, 71}, new int[] {0x272727, 39, 73},
                    new int[] {0x949494, 77, 104}, new int[] {0x4F4F4F, 79, 106});
                break;

            case 8:
                drawTextPair(graphics, new int[] {0xB2B2B2, 36, 69}, new int[] {0x131313, 39, 79},
                    new int[] {0xB2B2B2, 77, 104}, new int[] {0x4F4F4F, 77, 105});
                break;

            case 9:
                drawTextPair(graphics, new int[] {0x7F7F7F, 36, 71}, new int[] {0x272727, 38, 73},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 80, 106});
                break;

            case 10:
                drawTextPair(graphics, new int[] {0x7F7F7F, 36, 71}, new int[] {0x272727, 38, 73},
                    new int[] {0x949494, 76, 103}, new int[] {0x4F4F4F, 80, 107});
                break;

            case 11:
                drawTextPair(graphics, new int[] {0x7F7F7F, 38, 71}, new int[] {0x272727, 40, 73},
                    new int[] {0x949494, 78, 103}, new int[] {0x4F4F4F, 82, 107});
                break;

            case 12:
                drawTextPair(graphics, new int[] {0x7F7F7F, 37, 71}, new int[] {0x272727, 39, 73},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 81, 107});
                break;

            case 13:
                drawTextPair(graphics, new int[] {0x525252, 36, 71}, new int[] {0x272727, 38, 73},
                    new int[] {0x444444, 77, 103}, new int[] {0x252525, 80, 106});
                break;

            case 14:
                drawTextPair(graphics, new int[] {0x7F7F7F, 38, 71}, new int[] {0x272727, 40, 73},
                    new int[] {0x949494, 76, 103}, new int[] {0x4F4F4F, 80, 107});
                break;

            case 15:
                drawTextPair(graphics, new int[] {0x7F7F7F, 36, 71}, new int[] {0x272727, 38, 73},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 80, 106});
                break;

            case 16:
                drawTextPair(graphics, new int[] {0x525252, 36, 73}, new int[] {0x272727, 38, 75},
                    new int[] {0x444444, 77, 105}, new int[] {0x252525, 80, 107});
                break;

            case 17:
                drawTextPair(graphics, new int[] {0x7F7F7F, 36, 71}, new int[] {0x272727, 38, 73},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 80, 106});
        }
    }

    // Each array is {color, x, y}; the shadow is drawn first, the text over it.
    private static final void drawTextPair(Graphics graphics, int[] title, int[] titleShadow, int[] subtitle, int[] subtitleShadow) {
        graphics.setColor(titleShadow[0]);
        // chapterNames is indexed by world - 1, so world must run from 1 to
        // chapterNames.length; 0 or a larger value throws ArrayIndexOutOfBoundsException. Row [0]
        // is the title and row [1] the subtitle; x and y place the string's top-left corner.
        graphics.drawString(chapterNames[GameCanvas.world - 1][0], titleShadow[1], titleShadow[2], Graphics.TOP | Graphics.LEFT);
        graphics.setColor(title[0]);
        graphics.drawString(chapterNames[GameCanvas.world - 1][0], title[1], title[2], Graphics.TOP | Graphics.LEFT);
        graphics.setColor(subtitleShadow[0]);
        graphics.drawString(chapterNames[GameCanvas.world - 1][1], subtitleShadow[1], subtitleShadow[2], Graphics.TOP | Graphics.LEFT);
        graphics.setColor(subtitle[0]);
        graphics.drawString(chapterNames[GameCanvas.world - 1][1], subtitle[1], subtitle[2], Graphics.TOP | Graphics.LEFT);
    }

    private static final void drawLabelAt(Graphics graphics, String label, int x, int y) {
        // As in drawChapterTitle, any stage without a case leaves the label undrawn.
        switch (GameCanvas.area) {
            case 0:
            case 3:
            case 5:
            case 19:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x, y}, new int[] {0x272727, x + 2, y + 2},
                    new int[] {0x949494, 76, 104}, new int[] {0x4F4F4F, 78, 106}, label);
                break;

            case 1:
            case 18:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 2, y}, new int[] {0x272727, x + 4, y + 2},
                    new int[] {0x949494, 78, 104}, new int[] {0x4F4F4F, 80, 106}, label);
                break;

            case 2:
            case 4:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 1, y}, new int[] {0x272727, x + 3, y + 2},
                    new int[] {0x949494, 77, 104}, new int[] {0x4F4F4F, 79, 106}, label);
                break;

            case 6:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 1, y - 3}, new int[] {0x272727, x + 3, y - 1},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 79, 105}, label);
                break;

            case 7:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 1, y}, new int[] {0x272727, x + 3, y + 2},
                    new int[] {0x949494, 77, 104}, new int[] {0x4F4F4F, 79, 106}, label);
                break;

            case 8:
                drawLabelPair(graphics, new int[] {0xB2B2B2, x, y - 2}, new int[] {0x131313, x + 2, y},
                    new int[] {0xB2B2B2, 77, 104}, new int[] {0x4F4F4F, 77, 105}, label);
                break;

            case 9:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x, y}, new int[] {0x272727, x + 2, y + 2},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 80, 106}, label);
                break;

            case 10:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x, y}, new int[] {0x272727, x + 2, y + 2},
                    new int[] {0x949494, 76, 103}, new int[] {0x4F4F4F, 80, 107}, label);
                break;

            case 11:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 2, y}, new int[] {0x272727, x + 4, y + 2},
                    new int[] {0x949494, 78, 103}, new int[] {0x4F4F4F, 82, 107}, label);
                break;

            case 12:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 1, y}, new int[] {0x272727, x + 3, y + 2},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 81, 107}, label);
                break;

            case 13:
                drawLabelPair(graphics, new int[] {0x525252, x, y}, new int[] {0x272727, x + 2, y + 2},
                    new int[] {0x444444, 77, 103}, new int[] {0x252525, 80, 106}, label);
                break;

            case 14:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 2, y}, new int[] {0x272727, x + 4, y + 2},
                    new int[] {0x949494, 76, 103}, new int[] {0x4F4F4F, 80, 107}, label);
                break;

            case 15:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x, y}, new int[] {0x272727, x + 2, y + 2},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 80, 106}, label);
                break;

            case 16:
                drawLabelPair(graphics, new int[] {0x525252, x, y + 2}, new int[] {0x272727, x + 2, y + 4},
                    new int[] {0x444444, 77, 105}, new int[] {0x252525, 80, 107}, label);
                break;

            case 17:
                drawLabelPair(graphics, new int[] {0x7F7F7F, x, y}, new int[] {0x272727, x + 2, y + 2},
                    new int[] {0x949494, 77, 103}, new int[] {0x4F4F4F, 80, 106}, label);
        }
    }

    // Only the main text and its shadow are drawn; the subtitle arrays are not used here.
    private static final void drawLabelPair(Graphics graphics, int[] text, int[] textShadow, int[] subtitle, int[] subtitleShadow, String label) {
        graphics.setColor(textShadow[0]);
        // x is the label's horizontal centre rather than its left edge, unlike the chapter text.
        graphics.drawString(label, textShadow[1], textShadow[2], Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(text[0]);
        graphics.drawString(label, text[1], text[2], Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Steps ammoCounts[2] down by one and never below 0. longShotAnim[0][0] is set to 1 only when a
     * step actually happens, so a call at 0 changes nothing.
     */
    static final void decreaseLongAmmo() {
        if (ammoCounts[2] > 0) {
            --ammoCounts[2];
            longShotAnim[0][0] = 1;
        }
    }

    /**
     * Raises ammoCounts[2] by one and caps it at 10. Unlike the decrease, this leaves longShotAnim
     * untouched.
     */
    static final void increaseLongAmmo() {
        if (ammoCounts[2] < 10) {
            ++ammoCounts[2];
        }
    }

    /**
     * Lowers ammoCounts[1] with a floor of 0 and marks laifuShotAnim[0][0] only when the value
     * changed.
     */
    static final void decreaseLaifuAmmo() {
        if (ammoCounts[1] > 0) {
            --ammoCounts[1];
            laifuShotAnim[0][0] = 1;
        }
    }

    /**
     * Lowers ammoCounts[0] with a floor of 0. It flags handShotAnim[0][0] only on an actual change.
     */
    static final void decreaseHandAmmo() {
        if (ammoCounts[0] > 0) {
            --ammoCounts[0];
            handShotAnim[0][0] = 1;
        }
    }

    /**
     * Caps ammoCounts[0] at 6, a lower ceiling than the 10 used for ammoCounts[2]. It sets no
     * state flag.
     */
    static final void increaseHandAmmo() {
        if (ammoCounts[0] < 6) {
            ++ammoCounts[0];
        }
    }
}
