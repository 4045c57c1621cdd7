import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages {

	static Image iconImage2 = null;

	int frame = 0;

	byte[] buffer2 = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Menu state: -1 closed, 0 closing, 1 opening or open, 2 a second animation run that returns
	 * to 1.
	 */
	static byte currentState;

	/**
	 * Current animation frame, or -1 when closed. It is a byte, so frame numbers must stay within
	 * its range.
	 */
	static byte fadeLevel;

	static Image charSheet;

	static Image gravestoneImage;

	static Image bushImage;

	/**
	 * Each row holds four values that are passed to drawRegion after the destination point.
	 */
	static int[][] blockGrid;
	/**
	 * Only [0][0], [0][1] and [1][1] are read here: the lowest closing frame, the fully open frame
	 * and the last frame of state 2.
	 */
	byte[][] blockMap;

	static final String[] blockLabels;

	/**
	 * Index of the selected entry in Hero.activeEffects.
	 */
	int cameraX;

	boolean hasPrev;

	boolean done;

	static final byte[] data;

	/**
	 * Draws one frame of the item menu and handles its input. The order is: overlay, frame parts
	 * for fadeLevel, item row, scroll step, confirm handling, and last the animation step, so each
	 * call draws the frame as it was before stepping.
	 */
	protected final void drawScreen(Graphics graphics) {

		handleInput2();

		int xShift = 0;

		int yShift = 0;

		int extraY = 0;

		// The full-screen overlay is drawn first, under everything else, whenever the menu is not
		// closed (fadeLevel -1).
		if (fadeLevel != -1)

			drawPolygonCycle(graphics, new int[] {-268435456}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});

		// y is screenHeight - 14, so the 14-pixel-tall piece ends on the bottom edge of the
		// screen.
		drawRegion(graphics, iconImage2, 0, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 0);

		drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 8192);

		// This 7 by 7 piece sits at screenWidth - 18 and screenHeight - 8, inside the right-hand
		// corner piece.
		drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30 + 12, GameCanvas.screenHeight - 16 + 6 + 2, 23, 15, 7, 7, 20, 0);

		// each animation frame draws the frame parts, then the head on top
		switch (fadeLevel) {
			default:
				break;
			case 2:
				xShift = 46;
				drawDecorations(graphics, 46, 46);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				// The second copy is placed blockGrid[14][2] to the right of x 60, so the two
				// copies meet edge to edge.
				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 75, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;
			case 3:
				xShift = 24;
				drawDecorations(graphics, 24, 24);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 75, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;
			case 4:
				xShift = 0;
				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 75, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;
			case 5:

				drawRegion(graphics, charSheet, 36, 77, blockGrid[8][0], blockGrid[8][1], blockGrid[8][2], blockGrid[8][3], 20, 0);

				drawRegion(graphics, charSheet, 36 + blockGrid[9][2], 77, blockGrid[9][0], blockGrid[9][1], blockGrid[9][2], blockGrid[9][3], 20, 0);
				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62 , 75 , blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;
			case 6:

				drawRegion(graphics, charSheet, 36, 110, blockGrid[8][0], blockGrid[8][1], blockGrid[8][2], blockGrid[8][3], 20, 0);

				drawRegion(graphics, charSheet, 36 + blockGrid[9][2], 110, blockGrid[9][0], blockGrid[9][1], blockGrid[9][2], blockGrid[9][3], 20, 0);

				drawRegion(graphics, charSheet, 82, 113, blockGrid[2][0], blockGrid[2][1], blockGrid[2][2], blockGrid[2][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 114 + blockGrid[12][3] - 76, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				drawRegion(graphics, charSheet, 133, 114 + blockGrid[12][3] - 76, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 103, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 16384);

				drawRegion(graphics, charSheet, 41, 74 , blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 74 , blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				graphics.setColor(3026474);
				graphics.fillRect(47, 74, 81, 31);

				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 75, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;

			case 7:
				// Frame 7 is the layout of frames 8 to 15 shifted up 11 pixels. For example, the
				// parts at y 91 and 186 there are at 80 and 175 here.
				drawRegion(graphics, charSheet, 68, 80, blockGrid[4][0], blockGrid[4][1], blockGrid[4][2], blockGrid[4][3], 20, 0);

				drawRegion(graphics, charSheet, 102, 80, blockGrid[4][0], blockGrid[4][1], blockGrid[4][2], blockGrid[4][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 95, blockGrid[0][0], blockGrid[0][1], blockGrid[0][2], blockGrid[0][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 175, blockGrid[8][0], blockGrid[8][1], blockGrid[8][2], blockGrid[8][3], 20, 0);

				drawRegion(graphics, charSheet, 36 + blockGrid[9][2], 175, blockGrid[9][0], blockGrid[9][1], blockGrid[9][2], blockGrid[9][3], 20, 0);

				drawRegion(graphics, charSheet, 82, 178, blockGrid[2][0], blockGrid[2][1], blockGrid[2][2], blockGrid[2][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 103, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				// This draws 114 + h - 11 = 103 + h, so the second copy sits one piece height
				// below the first copy at 103.
				drawRegion(graphics, charSheet, 36, 114 + blockGrid[12][3] -11, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				drawRegion(graphics, charSheet, 133, 103, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 133, 114 + blockGrid[12][3] -11, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 103, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 168, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 16384);

				drawRegion(graphics, charSheet, 41, 110 , blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 110 , blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				drawRegion(graphics, charSheet, 41, 139 , blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 139 , blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				graphics.setColor(3026474);
				graphics.fillRect(47, 109, 81, 61);

				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 75, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;
			case 8:
				// frame 8 draws the lower head parts one pixel lower
				extraY = 1;
			case 9:
			case 10:
			case 11:
			case 15:
				drawRegion(graphics, charSheet, 68, 91 , blockGrid[4][0], blockGrid[4][1], blockGrid[4][2], blockGrid[4][3], 20, 0);

				drawRegion(graphics, charSheet, 102, 91 , blockGrid[4][0], blockGrid[4][1], blockGrid[4][2], blockGrid[4][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 106 , blockGrid[0][0], blockGrid[0][1], blockGrid[0][2], blockGrid[0][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 186, blockGrid[8][0], blockGrid[8][1], blockGrid[8][2], blockGrid[8][3], 20, 0);

				drawRegion(graphics, charSheet, 36 + blockGrid[9][2], 186, blockGrid[9][0], blockGrid[9][1], blockGrid[9][2], blockGrid[9][3], 20, 0);

				drawRegion(graphics, charSheet, 82, 189, blockGrid[2][0], blockGrid[2][1], blockGrid[2][2], blockGrid[2][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 114, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				drawRegion(graphics, charSheet, 36, 114 + blockGrid[12][3], blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				drawRegion(graphics, charSheet, 133, 114, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 133, 114 + blockGrid[12][3], blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 114, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 179, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 16384);

				drawRegion(graphics, charSheet, 41, 121, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 121, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				drawRegion(graphics, charSheet, 41, 150, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 150, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				graphics.setColor(3026474);
				graphics.fillRect(47, 120, 81, 61);

				drawDecorations(graphics, 0, 0);

				drawRegion(graphics, charSheet, 60, 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 26, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 30, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 75 + extraY, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 79 + extraY, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 79 + extraY, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;

			case 13:
				// scrolling: shift the decorations and the item row
				if (hasPrev) {

					// hasPrev steps to the next higher index. The row and the decorations move
					// left 16 pixels and up 16, and the other flag moves them the opposite way.
					// With neither flag set, both shifts stay 0.
					yShift = -16;

					xShift = 16;

				} else if (done) {

					yShift = 16;

					xShift = -16;

				}

			case 12:
			case 14:

				drawRegion(graphics, charSheet, 68, 91, blockGrid[4][0], blockGrid[4][1], blockGrid[4][2], blockGrid[4][3], 20, 0);

				drawRegion(graphics, charSheet, 102, 91, blockGrid[4][0], blockGrid[4][1], blockGrid[4][2], blockGrid[4][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 106, blockGrid[0][0], blockGrid[0][1], blockGrid[0][2], blockGrid[0][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 186, blockGrid[8][0], blockGrid[8][1], blockGrid[8][2], blockGrid[8][3], 20, 0);

				drawRegion(graphics, charSheet, 36 + blockGrid[9][2], 186, blockGrid[9][0], blockGrid[9][1], blockGrid[9][2], blockGrid[9][3], 20, 0);

				drawRegion(graphics, charSheet, 82, 189, blockGrid[2][0], blockGrid[2][1], blockGrid[2][2], blockGrid[2][3], 20, 0);

				drawRegion(graphics, charSheet, 36, 114, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				drawRegion(graphics, charSheet, 36, 114 + blockGrid[12][3], blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 8192);

				drawRegion(graphics, charSheet, 133, 114, blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 133, 114 + blockGrid[12][3], blockGrid[12][0], blockGrid[12][1], blockGrid[12][2], blockGrid[12][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 114, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 0);

				drawRegion(graphics, charSheet, 41, 179, blockGrid[11][0], blockGrid[11][1], blockGrid[11][2], blockGrid[11][3], 20, 16384);

				drawRegion(graphics, charSheet, 41, 121, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 121, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				drawRegion(graphics, charSheet, 41, 150, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 0);

				drawRegion(graphics, charSheet, 126, 150, blockGrid[10][0], blockGrid[10][1], blockGrid[10][2], blockGrid[10][3], 20, 8192);

				graphics.setColor(3026474);
				graphics.fillRect(47, 120, 81, 61);

				drawDecorations(graphics, xShift, yShift);

				// In frames 12 to 14, the top two head parts sit one pixel higher and the lower
				// two one pixel lower than in the other frames. Frame 8 matches the lower two
				// through extraY.
				drawRegion(graphics, charSheet, 60, 25, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 0);

				drawRegion(graphics, charSheet, 60 + blockGrid[14][2], 25, blockGrid[14][0], blockGrid[14][1], blockGrid[14][2], blockGrid[14][3], 20, 8192);

				drawRegion(graphics, charSheet, 74, 29, blockGrid[1][0], blockGrid[1][1], blockGrid[1][2], blockGrid[1][3], 20, 0);

				drawRegion(graphics, charSheet, 67, 44, blockGrid[6][0], blockGrid[6][1], blockGrid[6][2], blockGrid[6][3], 20, 0);

				drawRegion(graphics, charSheet, 62, 76, blockGrid[13][0], blockGrid[13][1], blockGrid[13][2], blockGrid[13][3], 20, 0);

				drawRegion(graphics, charSheet, 71, 80, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 0);

				drawRegion(graphics, charSheet, 95, 80, blockGrid[3][0], blockGrid[3][1], blockGrid[3][2], blockGrid[3][3], 20, 8192);

				break;

		}

		// row of items, the selected one in the middle
		if (fadeLevel >= 5)

			for (int i = 0; i < Hero.activeEffects.size(); i++) {

				// Example with cameraX = 3: item 3 sits at x 88, item 2 at 49, item 1 at 16, item
				// 4 at 127 and item 5 at 160. Neighbours sit 39 pixels from the middle, and items
				// further out are spaced 33 apart. The whole row moves left by xShift.
				if (i == cameraX) {

					((MenuItem) Hero.activeEffects.elementAt(i)).draw(graphics, 88 - xShift, 60, true);

				} else if (i < cameraX) {

					((MenuItem) Hero.activeEffects.elementAt(i)).draw(graphics, 49 - (cameraX - i - 1) * 33 - xShift, 60, true);

				} else if (i > cameraX) {

					((MenuItem) Hero.activeEffects.elementAt(i)).draw(graphics, 127 + (i - cameraX - 1) * 33 - xShift, 60, true);

				}

			}

		// The scroll step is applied after the row is drawn, so this frame shows the shifted
		// layout with the old cameraX, and the next frame shows the new selection. With an empty
		// list, a forward step leaves cameraX at -1, which the checks below treat as no selection.
		if (fadeLevel == 13) {

			if (hasPrev) {

				cameraX++;

				if (cameraX >= Hero.activeEffects.size())

					cameraX = Hero.activeEffects.size() - 1;

			} else if (done) {

				cameraX--;

				if (cameraX < 0)

					cameraX = 0;

			}

			resetScroll();

		}

		// These pieces are drawn after the item row, so they cover it wherever they overlap.
		if (fadeLevel >= 2) {

			drawRegion(graphics, charSheet, 64, 44, blockGrid[7][0], blockGrid[7][1], blockGrid[7][2], blockGrid[7][3], 20, 0);

			drawRegion(graphics, charSheet, 106, 44, blockGrid[7][0], blockGrid[7][1], blockGrid[7][2], blockGrid[7][3], 20, 8192);

			drawRegion(graphics, gravestoneImage, 0, 45 , 0, 0, 45, 31, 20, 0);
			drawRegion(graphics, bushImage, GameCanvas.screenWidth - (45), 45 , 0, 0, 45, 31, 20, 0);

		}

		// Frame 2 only: a second full-screen pass covers everything drawn so far.
		if (fadeLevel == 2) {

			drawPolygonCycle(graphics, new int[] {-2147483648}, 1, new int[] {0, GameCanvas.screenWidth, GameCanvas.screenWidth, 0}, new int[] {0, 0, GameCanvas.screenHeight, GameCanvas.screenHeight});

		}

		// text of the selected item
		MenuItem selectedItem;

		// The range check must come before elementAt, because Vector.elementAt throws for an index
		// outside 0..size-1. The text only shows when the menu is in state 1 and fadeLevel has
		// reached the fully open frame blockMap[0][1]; it does not show during the opening frames.
		if (currentState == 1 && fadeLevel == blockMap[0][1] && cameraX < Hero.activeEffects.size() && cameraX >= 0 && (selectedItem = (MenuItem) Hero.activeEffects.elementAt(cameraX)) != null) {

			drawScrollList(graphics, selectedItem, blockLabels, 44, 117, 86, 66);

		}

		// use the selected item on confirm
		if (GameCanvas.isConfirmPressed() || GameCanvas.isKeyHeld((byte) 17)) {

			MenuItem currentItem;

			// Unlike the text above, using an item needs only state 1, so it also works during the
			// opening frames. The range check comes first for the same reason as above.
			if (currentState == 1 && cameraX < Hero.activeEffects.size() && cameraX >= 0 && (currentItem = ((MenuItem) Hero.activeEffects.elementAt(cameraX))).isUsable()) {

				currentItem.use();

				switch (GameCanvas.gamePhase) {
					case 2:

						switch (GameCanvas.stage) {

							case 5:
								// Only this phase and stage react further to a used item.
								if (GameCanvas.dialogs.choose(30) == 3) {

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

				// State 0 starts closing from whatever frame is current.
				currentState = 0;

				GameCanvas.setScreenState((byte) -100);

			}

			// This runs whether or not an item was used.
			GameCanvas.clearKeys();

		}

		// advance the open/close animation
		if (currentState == 1) {

			// While fully open, the frame is increased and then capped every call, so it stays at
			// blockMap[0][1].
			fadeLevel++;

			if (fadeLevel > blockMap[0][1]) {

				fadeLevel = blockMap[0][1];

				return;

			}

		} else if (currentState == 2) {

			fadeLevel++;

			// State 2 runs up to blockMap[1][1] and then lands back on the open frame
			// blockMap[0][1], not on blockMap[1][1]. It clears both scroll flags there, so each
			// pass through state 2 scrolls by at most one item.
			if (fadeLevel > blockMap[1][1]) {

				fadeLevel = blockMap[0][1];

				hasPrev = false;

				done = false;

				currentState = 1;

				return;

			}

		} else if (currentState == 0) {

			fadeLevel--;

			// Closing steps the frame down past blockMap[0][0] and then sets both the state and
			// fadeLevel to -1. At -1 the switch draws nothing and the overlay at the top is
			// skipped.
			if (fadeLevel < blockMap[0][0]) {

				currentState = -1;

				fadeLevel = -1;

			}

		}

	}

}
