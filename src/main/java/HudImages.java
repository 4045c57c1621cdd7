import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages {

	static GameCanvas game = null;

	// background tile draw state
	Image backImage = null;

	// sprite/frame data
	short[][] mapData = (short[][]) null;

	short[][] frames = (short[][]) null;

	short[] frameLayout = null;

	public Image loadingImage = null;

	static Image kidImage = null;

	public static Image bgImage = null;

	private static short[] loadingLayout;

	private static short[][] animationFrames2;

	private static short[][] frameOffsets;

	private int loadingStep = 0;

	// sequence data
	short[] sequence;

	public int sequenceIndex = 0;

	public int currentValue = 0;

	// colour cycle position
	int pauseTicks = 0;

	// fade colour (ARGB) and fade direction
	int delay = 0;

	boolean fadeIn = true;

	// global tick counter
	static int selectionIndex = 0;

	// texts
	static final String[] dialogLinesAlt;

	static final String[] hints;

	private static Random random;

	static Image arrowImage;

	int frame = 0;

	// mark animation data
	static byte[] animDelays;

	static byte[][] animStateA;

	static byte[][] animStateB;

	static byte[][] animStateC;

	int[] ammoOrigin = { 115, 191 };

	int[][] gaugeRows = { { 127, 186 }, { 127, 195 } };

	int[][] sparkOffsets = { { 2, -8 }, { 6, 2 }, { 12, 13 } };

	int[][] cursorOffsets = { { 3, 4 }, { 5, 10 }, { 6, 18 } };

	// sprites
	static Image buttonImage;

	static Image cursorImage;

	static Image panelImage;

	// scratch line state
	byte direction = -1;

	int jumpCounter = 0;

	int fallSpeed = 0;

	int[] stepSizes = { 20, 10, 0 };

	static Image fadeImage;

	public static boolean ammoReady;

	int counter;

	static byte menuMode;

	static byte menuSubMode;

	static Image charSheet;

	byte[][] blockMap2;

	int cameraX;

	boolean hasPrev;

	boolean done;

	int cursor3;

	int timer;

	int delay2;

	static Image doorImage;

	byte[] inputSequence;

	byte[] buffer;

	byte[] counters;

	static final byte[] data;

	private int lastKey;

	byte[] activeMask;

	private int lastY;

	boolean[] flags;

	int cursor2;

	byte attackPower;

	boolean hit;

	boolean canJump;

	private static final int[][] markPositions;

	int[] order;

	int cursor1;

	static Image doorImage2;

	// *************constructor******************************//

	public HudImages(GameCanvas game) {
		byte[] scratch = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		this.counter = 0;

		(new int[1])[0] = 553648127;

		this.blockMap2 = new byte[][] { { 0, 11 }, { 12, 15 } };

		this.cameraX = 0;

		this.hasPrev = false;

		this.done = false;

		this.cursor3 = 0;

		this.timer = 0;

		this.delay2 = 0;

		this.inputSequence = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		this.buffer = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };

		this.counters = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		this.lastKey = 0;

		this.activeMask = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1 };

		this.lastY = 165;

		this.flags = new boolean[8];

		this.cursor2 = 0;

		this.attackPower = -1;

		this.hit = false;

		this.canJump = false;

		this.order = new int[] { 6, 5, 4, 3, 2, 1, 0, 7 };

		this.cursor1 = 0;

		// game is static, so each new instance replaces it for all of them.
		this.game = game;

		this.pauseTicks = 0;
	}

	// **************drawNumber***********************************//

	// draws a number of at least two digits from a 4x9 digit strip
	private void drawNumber(int x, int y, int value, Graphics g, Image img) {

		char[] numStr;

		if (value < 10) {
			// Values below 10 get a leading zero, so 7 is drawn as "07".
			numStr = new char[2];

			String tmpStr = new Integer(value).toString();

			numStr[0] = '0';
			numStr[1] = tmpStr.charAt(0);
		}

		else {
			String tmpStr = new Integer(value).toString();

			numStr = tmpStr.toCharArray();
		}

		int dx = 0;
		int dy = 0;

		for (int i = 0, len = numStr.length; i < len; i++) {
			switch (numStr[i]) {

			// Digit d is the 4 x 9 cell at x = 4 * d in the strip. Characters outside '0'..'9'
			// draw nothing but still take up space.
			case 48:
				SpriteUtil.drawImagePart(0, 0, 4, 9, x + dx, y, g, img);

				break;

			case 49:
				SpriteUtil.drawImagePart(4, 0, 4, 9, x + dx, y, g, img);

				break;

			case 50:
				SpriteUtil.drawImagePart(8, 0, 4, 9, x + dx, y, g, img);

				break;

			case 51:
				SpriteUtil.drawImagePart(12, 0, 4, 9, x + dx, y, g, img);

				break;

			case 52:
				SpriteUtil.drawImagePart(16, 0, 4, 9, x + dx, y, g, img);

				break;

			case 53:
				SpriteUtil.drawImagePart(20, 0, 4, 9, x + dx, y, g, img);

				break;

			case 54:
				SpriteUtil.drawImagePart(24, 0, 4, 9, x + dx, y, g, img);

				break;

			case 55:
				SpriteUtil.drawImagePart(28, 0, 4, 9, x + dx, y, g, img);

				break;

			case 56:
				SpriteUtil.drawImagePart(32, 0, 4, 9, x + dx, y, g, img);

				break;

			case 57:
				SpriteUtil.drawImagePart(36, 0, 4, 9, x + dx, y, g, img);

				break;
			}

			// Each character advances 6 px: a 4 px glyph plus a 2 px gap.
			x += 4 + 2;
		}
	}

	// **********************************************************************************//

	// *************************INTERFACE************************************************//

	// ************************************************************************************//

	// ----initLoadingScreen-----------------------------------------------------------//

	public final void initLoadingScreen() {
		// Resources load once; later calls only restart the animation.
		if (loadingImage == null) {
			loadingImage = SpriteUtil.loadPackedImage("/l.png", true);

			loadingLayout = SpriteUtil.readPartFile("/loding.pdat");

			animationFrames2 = SpriteUtil.readFrameFile("/loding.fdat");

			frameOffsets = SpriteUtil.readModuleFile("/loding.mdat");

		}

		loadingStep = 0;
	}

	// --initMenuScreen------------------------------------------------------------------------//

	public final void initMenuScreen() {
		// backImage is only filled while empty, so whichever screen is initialised first keeps its
		// image for the later ones.
		if (backImage == null) {
			backImage = bgImage;

		}

		frameLayout = SpriteUtil.readPartFile("/menu.pdat");

		frames = SpriteUtil.readFrameFile("/menu.fdat");

		mapData = SpriteUtil.readModuleFile("/menu.mdat");

		setSequence(mapData[0]);
	}

	// ----initKidScreen-------------------------------------------------------//

	public final void initKidScreen() {
		// Same rule as the menu screen: an image already set by an earlier screen is kept.
		if (backImage == null) {
			backImage = SpriteUtil.loadPackedImage("/kl.png", true);
		}

		frameLayout = SpriteUtil.readPartFile("/kl.pdat");

		frames = SpriteUtil.readFrameFile("/kl.fdat");

		mapData = SpriteUtil.readModuleFile("/kl.mdat");

		setSequence(mapData[0]);
	}

	// ***************drawAnimatedFrame**********************************//

	// advances only every second tick and never plays the last two entries
	final void drawAnimatedFrame(Graphics g) {
		// This draws the frame chosen on the previous call; the update below only affects the next
		// one.
		SpriteUtil.drawSprite(this.backImage, g, this.frames[this.currentValue], this.frameLayout, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0, false);

		// A period of 1 makes this test always true, so the sequence moves on every call.
		if (checkInterval(2, 1)) {
			if (sequence == null) {
				return;

			}

			// Once the index reaches length - 2 it is set back to length - 3, so playback holds on
			// that entry. Sequences need at least three entries; with two the index would become
			// -1.
			if ((sequenceIndex < 0) || (sequenceIndex >= sequence.length - 2)) {
				sequenceIndex = sequence.length - 1 - 2;
			}

			currentValue = sequence[(sequenceIndex)];

			sequenceIndex += 1;

		}

	}

	// *******************drawLoadingScreen*********************************//

	public final void drawLoadingScreen(Graphics g) {
		g.setColor(0);

		g.fillRect(0, 0, 176, 208);

		// The last entry of the first module row is never drawn. After that the screen stays black
		// while loadingStep keeps counting.
		if (loadingStep < frameOffsets[0].length - 1) {
			SpriteUtil.drawSprite(loadingImage, g, animationFrames2[frameOffsets[0][(loadingStep)]], loadingLayout, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0, false);
		}

		loadingStep += 1;
	}

	// *********************drawCenteredFrame**************************//

	public final void drawCenteredFrame(Graphics g) {
		// The frame is drawn before advanceSequence, so it shows the value picked on the previous
		// call.
		SpriteUtil.drawSprite(this.backImage, g, this.frames[this.currentValue], this.frameLayout,
				(GameCanvas.screenWidth >> 1) - 8,
				GameCanvas.screenHeight - 61, 0, false);

		advanceSequence();
	}

	// --drawFrameAt-----------//

	public final void drawFrameAt(Graphics g, int frame, int nPos) {
		// Rows are 37 px apart from y 162, so nPos 1 draws at y 199.
		SpriteUtil.drawSprite(this.backImage, g, this.frames[frame], this.frameLayout, 80, 162 + 37 * nPos, 0, false);
	}

	// --setSequence---------------------------------------------------------------//

	public final void setSequence(short[] seq) {
		// The position is kept when the same array is passed again, so re-selecting the running
		// sequence does not restart it. seq must be non-null and non-empty.
		if (sequence != seq) {
			sequenceIndex = 0;

			sequence = seq;
		}

		currentValue = sequence[0];
	}

	// ---advanceSequence-------------------//

	// holds on the last entry once the sequence has been played
	public final void advanceSequence() {
		if (sequence == null) {
			return;
		}

		// Past the end, the index is pinned to the last entry, which holds it. An empty sequence
		// would give index -1.
		if ((sequenceIndex < 0) || (sequenceIndex >= sequence.length)) {
			sequenceIndex = sequence.length - 1;
		}

		currentValue = sequence[(sequenceIndex)];

		sequenceIndex += 1;

	}

	// *****************drawPolygonCycle******************************************//

	public final void drawPolygonCycle(Graphics g, int[] colors, int timer, int[] xs, int[] ys) {

		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// The colour is picked before the step. The index wraps to 0 after the last colour, so
		// colors must keep its length between calls.
		dg.fillPolygon(xs, 0, ys, 0, 4, colors[(pauseTicks)]);

		if (checkInterval(1, timer)) {
			pauseTicks += 1;
		}
		if (pauseTicks >= colors.length) {
			pauseTicks = 0;
		}

	}

	// --setFade---------------------------------------------------------------//

	final void setFade(int color, boolean fadeIn) {
		delay = color;
		this.fadeIn = fadeIn;
	}

	// --drawShiftFade----------------------------------------------------------//

	// alpha grows by shifting in bits until fully opaque, then shrinks back to zero
	public final void drawShiftFade(Graphics g, int[] colors, int[] xs, int[] ys) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		dg.fillPolygon(xs, 0, ys, 0, 4, delay);

		g.setClip(0, 0, 176, 208);

		// Each call moves alpha by one bit. Fading in turns 0x00 into 0x01, 0x03 ... 0xFF over
		// eight calls. Fading out turns 0xFF into 0x7F ... 0x00. Both turn points compare the
		// whole int, so they are reached only when the colour part is 0.
		if (!fadeIn) {
			delay >>>= 1;
			// Drop the bit that the shift moved out of alpha into the colour part.
			delay &= ~0xffffff;
			if (delay == 0) {
				fadeIn = true;
				return;
			}
		} else {
			// The left shift also moves any colour bits up into alpha.
			delay <<= 1;
			delay |= 0x1000000;
			if (delay == -16777216) {
				fadeIn = false;
			}
		}
	}

	// --drawStepFade-----------------------------------------------------------//

	// alpha changes in steps of 0x08 between 0x00 and 0x88
	public final void drawStepFade(Graphics g, int[] xs, int[] ys) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// The fill uses the value from before this call's step, so the first frame shows the
		// starting colour.
		dg.fillPolygon(xs, 0, ys, 0, 4, delay);

		g.setClip(0, 0, 176, 208);

		// Alpha moves by 0x08 per call (134217728 is 0x08000000), so going from 0x00 to 0x88 takes
		// 17 calls. The turn points compare the whole int, so they are hit only when setFade gave
		// a colour part of 0 and an alpha that is a multiple of 0x08 no higher than 0x88.
		if (!fadeIn) {
			delay -= 134217728;
			if (delay == 0) {
				fadeIn = true;
				return;
			}
		} else {
			delay += 134217728;
			if (delay == -2013265920) {
				fadeIn = false;
			}
		}
	}

	// --checkInterval-----------------------------------------------------------//

	static final boolean checkInterval(int divisor, int period) {
		// This is true for `divisor` ticks out of every `divisor * period`. With (2, 3) it holds
		// on ticks 0, 1, 6, 7, 12, 13. Both arguments must be non-zero.
		if (selectionIndex / divisor % period == 0) {
			return true;
		}
		// The counter is wrapped only on calls that return false, and only once it equals
		// Integer.MAX_VALUE.
		if (selectionIndex >= Integer.MAX_VALUE) {
			selectionIndex = 0;
		}
		return false;
	}

	// --random helpers----------------------------------------------------------//

	public static final int randomRange(int min, int max) {
		// Shifting out the sign bit keeps the value non-negative, so the result lies in [min, max)
		// and max must exceed min. randomRange(28, 148) gives 28 to 147.
		int value = random.nextInt() << 1 >>> 1;
		return min + value % (max - min);
	}

	public static final int randomInt(int bound) {
		return (random.nextInt() << 1 >>> 1) % bound;
	}

	// 036 drawStartScreen

	public final void drawStartScreen(Graphics g) {
		game.menuBackground.paint(g);

		GameCanvas.menuFrame.render(g);

		GameCanvas.menuList.drawItems(g, GameCanvas.menuFrame.getSelection());

		drawDialog(g, 0, dialogLinesAlt[71], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, DialogKeys.okKeys);
	}

	public final void drawOptionsScreen(Graphics g) {
		game.menuBackground.paint(g);

		GameCanvas.menuFrame.render(g);

		GameCanvas.menuList.drawItems(g, GameCanvas.menuFrame.getSelection());

		drawDialog(g, 0, dialogLinesAlt[72], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, DialogKeys.backKeys);
	}

	public final void drawSettingsScreen(Graphics g) {
		game.menuBackground.paint(g);

		GameCanvas.menuFrame.render(g);

		GameCanvas.menuList.drawItems(g, GameCanvas.menuFrame.getSelection());

		drawDialog(g, 0, dialogLinesAlt[73], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, DialogKeys.backKeys);
	}

	public final void drawExitScreen(Graphics g) {
		game.menuBackground.paint(g);

		GameCanvas.menuFrame.render(g);

		GameCanvas.menuList.drawItems(g, GameCanvas.menuFrame.getSelection());

		drawDialog(g, 0, dialogLinesAlt[74], "", "", new int[] { 40, 100 }, new int[] { 40, 100 }, new int[] { 40, 100 }, GameScreen.exitKeys);
	}

	// --drawGauge---------------------------------------------------------------//

	// states above 1 also draw a short line running across the gauge
	final void drawGauge(Graphics g, int state) {
		int step = 0;

		switch (state) {
		case 1:

			if (checkInterval(1, 2)) {
				// 0x14 is Graphics.TOP | Graphics.LEFT. State 1 alternates between the rows at y
				// 52 and 65 on every tick.
				drawRegion(g, arrowImage, 41, 186, 0, 52, 40, 13, 0x14, 0);
			} else {
				drawRegion(g, arrowImage, 41, 186, 0, 65, 40, 13, 0x14, 0);
			}

			break;

		case 2:
			g.setColor(13159629);

			drawRegion(g, arrowImage, 41, 186, 0, 39, 40, 13, 0x14, 0);

			break;

		case 3:

			g.setColor(16580092);

			drawRegion(g, arrowImage, 41, 186, 0, 26, 40, 13, 0x14, 0);

			break;

		case 4:
			g.setColor(16580092);

			drawRegion(g, arrowImage, 41, 186, 0, 13, 40, 13, 0x14, 0);

			break;

		case 5:
			g.setColor(16580092);

			drawRegion(g, arrowImage, 41, 186, 0, 0, 40, 13, 0x14, 0);

			break;
		}

		if (state > 1) {
			// The line runs from x 44 to 77 as frame goes 0, 2 ... 30. The 28 px clip window lets
			// it enter and leave the gauge.
			g.setClip(47, 186, 28, 13);

			g.drawLine(23 + frame + 21, 192, 26 + frame + 21, 192);

			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

			frame += 2;

			if (frame > 30) {
				frame = 0;
			}
		}
	}

	// --drawSparkles---------------------------------------------------------------//

	final void drawSparkles(Graphics g, int i, int[] adBox1) {

		switch (i) {
		case 1:

			// animStateA[0][1] steps through sparkOffsets. Reaching the end resets it and clears
			// [0][0].
			drawRegion(g, buttonImage, ammoOrigin[0] + sparkOffsets[animStateA[0][1]][0], ammoOrigin[1] + sparkOffsets[animStateA[0][1]][1], 3, 0, 6, 6, 0x14, 0);

			animStateA[0][1] += 1;

			// [0][2] is the x shift that drawBonusRow adds to the ammo row while ammoReady is
			// false.
			animStateA[0][2] += 1;

			if (animStateA[0][1] >= sparkOffsets.length) {
				animStateA[0][1] = 0;

				animStateA[0][0] = 0;

			}

			break;

		case 2:
			drawRegion(g, cursorImage, adBox1[0] + cursorOffsets[animStateC[0][1]][0], adBox1[1] + cursorOffsets[animStateC[0][1]][1], 2, 0, 6, 7, 0x14, 0);

			animStateC[0][1] += 1;

			if (animStateC[0][1] >= cursorOffsets.length) {
				animStateC[0][1] = 0;

				animStateC[0][0] = 0;

			}

			break;

		case 3:
			drawRegion(g, panelImage, adBox1[0] + sparkOffsets[(animStateB[0][1])][0], adBox1[1] + sparkOffsets[(animStateB[0][1])][1], 0, 0, 3, 8, 0x14, 0);

			animStateB[0][1] += 1;

			if (animStateB[0][1] >= sparkOffsets.length) {
				animStateB[0][1] = 0;

				animStateB[0][0] = 0;

			}

			break;
		}
	}

	// --drawBonusRow---------------------------------------------------------------//

	final void drawBonusRow(Graphics g, int kind) {
		switch (kind) {

		case 1:

			if (ammoReady) {
				// Ready ammo runs left from x 115 in 3 px steps. Otherwise the row starts 15 px
				// further left and moves right by animStateA[0][2]; with 3 marks and no shift that
				// is x 100, 103, 106.
				for (int t = 0; t < animDelays[0]; t++) {
					drawRegion(g, buttonImage, ammoOrigin[0] - 3 * t, ammoOrigin[1], 0, 0, 3, 6, 0x14, 0);
				}

				// Clear the shift so the next not-ready row starts from its base position.
				animStateA[0][2] = 0;
			} else {
				for (int i = 0; i < animDelays[0]; i++) {
					drawRegion(g, buttonImage, ammoOrigin[0] + 3 - 3 * 6 + 3 * i + animStateA[0][2], ammoOrigin[1], 0, 0, 3, 6, 0x14, 0);
				}
			}

			break;

		case 2:

			// two rows of ten marks; the row that is filling depends on the count
			if ((animDelays[1] > 0 && animDelays[1] <= 10) || (animDelays[1] > 20 && animDelays[1] <= 30) || (animDelays[1] > 40 && animDelays[1] <= 50)) {
				// A count that is a multiple of 10 shows its row full. For 13, row 0 is full and
				// row 1 has marks at x 127, 123, 119. A count of 0 or above 50 draws nothing.
				if (animDelays[1] % 10 == 0) {
					for (int i = 0; i < 10; i++) {
						drawRegion(g, cursorImage, gaugeRows[0][0] - 4 * i, gaugeRows[0][1], 0, 0, 2, 7, 0x14, 0);
					}
				} else {
					for (int i = 0; i < animDelays[1] % 10; i++) {
						drawRegion(g, cursorImage, gaugeRows[0][0] - 4 * i, gaugeRows[0][1], 0, 0, 2, 7, 0x14, 0);
					}
				}

				if (animDelays[1] > 10) {
					for (int i = 0; i < 10; i++) {
						drawRegion(g, cursorImage, gaugeRows[1][0] - 4 * i, gaugeRows[1][1], 0, 0, 2, 7, 0x14, 0);
					}
				}
			} else if ((animDelays[1] > 10 && animDelays[1] <= 20) || (animDelays[1] > 30 && animDelays[1] <= 40)) {
				if (animDelays[1] % 10 == 0) {
					for (int i = 0; i < 10; i++) {
						drawRegion(g, cursorImage, gaugeRows[1][0] - 4 * i, gaugeRows[1][1], 0, 0, 2, 7, 0x14, 0);
					}
				} else {
					for (int i = 0; i < animDelays[1] % 10; i++) {
						drawRegion(g, cursorImage, gaugeRows[1][0] - 4 * i, gaugeRows[1][1], 0, 0, 2, 7, 0x14, 0);
					}
				}

				for (int i = 0; i < 10; i++) {
					drawRegion(g, cursorImage, gaugeRows[0][0] - 4 * i, gaugeRows[0][1], 0, 0, 2, 7, 0x14, 0);
				}
			}

			break;

		case 3:

			for (int u = 0; u < animDelays[2]; u++) {
				drawRegion(g, panelImage, 142 - 5 * u, 197, 0, 0, 3, 8, 0x14, 0);
			}

			break;
		}
	}

	// --computeSlot---------------------------------------------------------------//

	final int[] computeSlot(int i) {
		// Returns the position of mark i in drawBonusRow's two-row layout. i = 13 gives (119, 195)
		// and i = 20 gives (91, 195). Counts outside 1..50 return (0, 0).
		int[] sparklePos = new int[2];

		if ((i > 0 && i <= 10) || (i > 20 && i <= 30) || (i > 40 && i <= 50)) {
			sparklePos[1] = gaugeRows[0][1];

			if (i % 10 == 0) {
				sparklePos[0] = gaugeRows[0][0] - 4 * (10 - 1);
			} else {
				sparklePos[0] = gaugeRows[0][0] - 4 * (i % 10 - 1);
			}
		} else if ((i > 10 && i <= 20) || (i > 30 && i <= 40)) {
			sparklePos[1] = gaugeRows[1][1];

			if (i % 10 == 0) {
				sparklePos[0] = gaugeRows[1][0] - 4 * (10 - 1);
			} else {
				sparklePos[0] = gaugeRows[1][0] - 4 * (i % 10 - 1);
			}
		}

		return sparklePos;
	}

	private int[] computeCellPosition(int i) {
		int[] pos = new int[2];
		// i is 1-based and matches drawBonusRow kind 3. i = 1 gives (142, 197), and each next cell
		// is 5 px to the left.
		pos[0] = 142 - 5 * (i - 1);
		pos[1] = 197;
		return pos;
	}

	// --drawRegion---------------------------------------------------------------//

	// draws the part of the image at (x_src, y_src) into a clip at (x_dest, y_dest)
	public static final void drawRegion(Graphics g, Image image, int x_dest, int y_dest, int x_src, int y_src, int width, int height, int anchor, int transform) {

		// For the draw, the clip is replaced rather than intersected, so an outer clip does not
		// apply. It is restored afterwards.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(x_dest, y_dest, width, height);
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Any other transform value draws nothing.
		switch (transform) {
		case 0:
			// Offsetting the whole image by the source position puts the wanted region inside the
			// destination clip, assuming a TOP | LEFT anchor.
			g.drawImage(image, x_dest - x_src, y_dest - y_src, anchor);
			break;
		case DirectGraphics.FLIP_HORIZONTAL:
			// Flipping maps column c to width - 1 - c, so the region starts at getWidth() - x_src
			// - width in the flipped image.
			dg.drawImage(image, x_dest - (image.getWidth() - x_src - width), y_dest - y_src, anchor, transform);
			break;
		case DirectGraphics.FLIP_VERTICAL:
			dg.drawImage(image, x_dest - x_src, y_dest - (image.getHeight() - y_src - height), anchor, transform);
			break;
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	// ***************drawSnowEffect**********************************//

	// random dots, specks and vertical scratches inside the frame at (28, 67)
	public final void drawSnowEffect(Graphics g) {

		for (int i_ = 0; i_ < 10; i_++) {
			int snowCrist_x = 0;
			int snowCrist_y = 0;

			// The period is random from 2 to 9. When the test fails, the point stays at (0, 0).
			if (checkInterval(2, randomRange(2, 10))) {
				snowCrist_x = randomRange(28, 148);
				snowCrist_y = randomRange(67, 173);
			}

			g.setColor(0);
			g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y);

		}

		for (int i_ = 0; i_ < 20; i_++) {
			int snowCrist_x = 0;
			int snowCrist_y = 0;

			if (checkInterval(2, randomRange(2, 10))) {
				snowCrist_x = randomRange(28, 148);
				snowCrist_y = randomRange(67, 173);
			}

			g.setColor(8289918);
			g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y);

		}

		for (int i_ = 0; i_ < 3; i_++) {
			int snowflake = randomInt(8);

			int snowCrist_x = 0;
			int snowCrist_y = 0;

			if (checkInterval(2, randomRange(2, 10))) {
				snowCrist_x = randomRange(28, 148);
				snowCrist_y = randomRange(67, 173);
			}

			// The clip is the 120 x 106 frame. It stays set through the scratch line below and is
			// reset at the end.
			g.setClip(28, 67, 120, 106);

			switch (snowflake) {

			case 0:
				g.setColor(8289918);
				g.drawLine(snowCrist_x, snowCrist_y,
						snowCrist_x, snowCrist_y + 4);

				g.drawLine(snowCrist_x + 1, snowCrist_y - 1,
						snowCrist_x + 1, snowCrist_y + 6);

				g.drawLine(snowCrist_x + 2, snowCrist_y - 2,
						snowCrist_x + 2, snowCrist_y + 8);

				g.drawLine(snowCrist_x + 3, snowCrist_y - 2,
						snowCrist_x + 3, snowCrist_y + 8);

				g.drawLine(snowCrist_x + 4, snowCrist_y - 2,
						snowCrist_x + 4, snowCrist_y + 8);

				g.drawLine(snowCrist_x + 5, snowCrist_y - 3,
						snowCrist_x + 5, snowCrist_y + 8);

				g.drawLine(snowCrist_x + 6, snowCrist_y - 4,
						snowCrist_x + 6, snowCrist_y + 8);

				g.drawLine(snowCrist_x + 7, snowCrist_y - 4,
						snowCrist_x + 7, snowCrist_y + 8);

				g.drawLine(snowCrist_x + 8, snowCrist_y - 4,
						snowCrist_x + 8, snowCrist_y + 1);

				g.drawLine(snowCrist_x + 9, snowCrist_y - 3,
						snowCrist_x + 9, snowCrist_y);

				break;

			case 1:

				g.setColor(8289918);
				g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y + 62);

				break;

			case 2:

				g.setColor(8289918);
				g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y + 10);

				g.drawLine(snowCrist_x, snowCrist_y + 16, snowCrist_x, snowCrist_y + 16 + 28);

				break;

			case 3:

				g.setColor(8289918);
				g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y + 17);

				g.drawLine(snowCrist_x, snowCrist_y + 20, snowCrist_x, snowCrist_y + 20 + 6);

				g.drawLine(snowCrist_x, snowCrist_y + 20 + 6 + 10, snowCrist_x, snowCrist_y + 20 + 6 + 10 + 30);

				break;

			case 4:

				g.setColor(8289918);
				g.fillRect(snowCrist_x, snowCrist_y, 5, 5);

				break;

			case 5:
				g.setColor(8289918);
				g.fillRect(snowCrist_x, snowCrist_y, 3, 3);

				break;

			case 6:
				g.setColor(8289918);
				g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y + 10);

				g.drawLine(snowCrist_x, snowCrist_y + 16, snowCrist_x, snowCrist_y + 16 + 28);

				break;

			case 7:

				g.setColor(8289918);
				g.drawLine(snowCrist_x, snowCrist_y, snowCrist_x, snowCrist_y + 10);

				g.drawLine(snowCrist_x, snowCrist_y + 16, snowCrist_x, snowCrist_y + 16 + 28);
				break;
			}
		}

		// pick a new scratch line once the previous one has finished moving
		if (direction == -1) {
			// Only 0 (right) and 1 (left) draw a line; values 2 to 9 give a three-call cycle with
			// none.
			direction = (byte) randomInt(10);
			jumpCounter = randomRange(28, 148);
			fallSpeed = 0;
		}

		// move right
		if (direction == 0) {
			g.setColor(0);

			g.drawLine(jumpCounter + 1, 73, jumpCounter + 1, 81);

			g.drawLine(jumpCounter, 67, jumpCounter, 121);

			g.drawLine(jumpCounter - 1, 73, jumpCounter - 1, 127);

			g.drawLine(jumpCounter - 1, 113, jumpCounter - 1, 148);

			g.drawLine(jumpCounter, 125, jumpCounter, 175);

			g.drawLine(jumpCounter - 1, 157, jumpCounter - 1, 167);

			jumpCounter += stepSizes[fallSpeed];

		}

		// move left
		else if (direction == 1) {
			g.setColor(0);

			g.drawLine(jumpCounter + 1, 73, jumpCounter + 1, 81);

			g.drawLine(jumpCounter, 67, jumpCounter, 121);

			g.drawLine(jumpCounter - 1, 73, jumpCounter - 1, 127);

			g.drawLine(jumpCounter - 1, 113, jumpCounter - 1, 148);

			g.drawLine(jumpCounter, 125, jumpCounter, 175);

			g.drawLine(jumpCounter - 1, 157, jumpCounter - 1, 167);

			jumpCounter -= stepSizes[fallSpeed];

		}

		fallSpeed++;

		if (fallSpeed > 2) {
			direction = -1;
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
}
