/*
 * Stand-in for the Nokia UI API type com.nokia.mid.ui.DirectGraphics, which no package registry
 * serves. Written from the game's calls alone, over MIDP 2.0 Graphics: drawImage with the flip and
 * rotation manipulations the game passes, and fillPolygon with a translucent ARGB colour.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 8192;

	public static final int FLIP_VERTICAL = 16384;

	/** MIDP transforms for a counter-clockwise turn of 0, 90, 180 and 270 degrees. */
	private static final int[] TURNS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90 };

	/** The same turns followed by a horizontal flip. */
	private static final int[] FLIPPED_TURNS = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180,
			Sprite.TRANS_MIRROR_ROT270 };

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/**
	 * Draws the whole image turned counter-clockwise by the degrees in manipulation (0, 90, 180,
	 * 270), then flipped by FLIP_HORIZONTAL and FLIP_VERTICAL, with its anchor point at (x, y).
	 */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		int turn = (manipulation & (FLIP_HORIZONTAL - 1)) / 90;
		boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
		// A vertical flip is a horizontal flip after a half turn more.
		if ((manipulation & FLIP_VERTICAL) != 0) {
			flip = !flip;
			turn += 2;
		}
		int transform = (flip ? FLIPPED_TURNS : TURNS)[turn & 3];
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	/**
	 * Fills the polygon of nPoints corners with an ARGB colour, blending by its alpha. The colour of
	 * the Graphics is left as it was.
	 */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < nPoints; i++) {
			left = Math.min(left, xPoints[xOffset + i]);
			right = Math.max(right, xPoints[xOffset + i]);
			top = Math.min(top, yPoints[yOffset + i]);
			bottom = Math.max(bottom, yPoints[yOffset + i]);
		}
		left = Math.max(left, g.getClipX());
		top = Math.max(top, g.getClipY());
		right = Math.min(right, g.getClipX() + g.getClipWidth() - 1);
		bottom = Math.min(bottom, g.getClipY() + g.getClipHeight() - 1);
		if (left > right || top > bottom)
			return;
		int width = right - left + 1;
		int height = bottom - top + 1;
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (inside(left + col, top + row, xPoints, xOffset, yPoints, yOffset, nPoints))
					pixels[row * width + col] = argbColor;
			}
		}
		g.drawRGB(pixels, 0, width, left, top, width, height, true);
	}

	/** Even-odd test of the pixel centre against the polygon's edges. */
	private static boolean inside(int px, int py, int[] xs, int xOffset, int[] ys, int yOffset, int n) {
		boolean in = false;
		double x = px + 0.5, y = py + 0.5;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = xs[xOffset + i], yi = ys[yOffset + i], xj = xs[xOffset + j], yj = ys[yOffset + j];
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
				in = !in;
		}
		return in;
	}
}
