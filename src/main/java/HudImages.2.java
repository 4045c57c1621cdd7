import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages {

    /**
     * Must be set before any drawing method runs; most methods here read it without a null check.
     */
    static GameCanvas game = null;
    Image backImage = null;
    static Image iconImage2 = null;
    public static Image bgImage = null;
    static int selectionIndex = 0;
    static final int[] valueTable;
    static final String[] buttonLabels;
    static final String[] dialogTexts;
    static final String[] buttonTexts;
    int frame = 0;
    static byte[] animDelays;
    static byte[][] animStateA;
    static byte[][] animStateB;
    static byte[][] animStateC;
    int[] basePosition = {115, 191};
    static Image panelImage;
    static Image buttonImage3;
    static Image doorImage2;
    private static int[] cachedColors;
    private static int[] counts;
    private int cursor = 0;
    boolean finished = false;
    boolean downPressed = false;
    static Image coinImage;
    byte phase = 0;
    static Image keyImage;
    static Image heartImage;
    static Image menuRight;
    static Image bottomBar;
    static Image doorImage;
    int originX = 104;
    int bottomHeight = 104;
    static Image backdropImage;
    static Image overlayImage;
    static Image gateImage;
    static int step;
    static int animFrame;
    static byte fadeLevel;
    static final byte[] data;
    static final byte[] enabledFlags;

    final void drawPrompt(Graphics graphics, int promptType, boolean isActive, boolean updateLayout) {
        graphics.setColor(0);
        graphics.fillRect(23, 150, 129, 52);
        graphics.setColor(7169117);
        graphics.drawRect(23, 150, 129, 52);
        graphics.setColor(2697770);
        graphics.drawRect(24, 151, 127, 50);
        drawRegion(graphics, iconImage2, 0, game.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 0);
        drawRegion(graphics, iconImage2, game.screenWidth - 30, game.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 8192);
        drawRegion(graphics, iconImage2, game.screenWidth - 30 + 12, game.screenHeight - 16 + 6 + 2, 13, 16, 7, 7, 20,
                0);
        drawRegion(graphics, iconImage2, 11, game.screenHeight - 16 + 5 + 2, 13, 16, 7, 7, 20, 0);
        // A promptType outside 0 to 3 draws no button; playIntro passes -3 to get that.
        switch (promptType) {
            case 0:
                drawRegion(graphics, buttonImage3, 0, game.screenHeight - 33 - 14, 0, 0, 33, 33, 20,
                        0);
                break;
            case 1:
                drawRegion(graphics, buttonImage3, game.screenWidth - 33, game.screenHeight - 33 - 14, 33,
                        0, 33, 33, 20, 0);
                break;
            case 2:
                drawRegion(graphics, buttonImage3, game.screenWidth - 33, game.screenHeight - 33 - 14, 66,
                        0, 33, 33, 20, 0);
                break;
            case 3:
                drawRegion(graphics, buttonImage3, game.screenWidth - 33, game.screenHeight - 33 - 14, 99,
                        0, 33, 33, 20, 0);
        }

        if (isActive) {
            // blinking "continue" marker
            if (checkInterval(2, 2)) {
                drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, game.screenHeight - 12, 0, 14, 11, 11, 20,
                        0);
            } else {
                drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, game.screenHeight - 12, 11, 14, 11, 11, 20,
                        0);
            }
        }

        game.drawingSprite = updateLayout;
    }

    static final void randomizeSolution() {
        // Starts at index 2, so counts[0] and counts[1] keep whatever values they already hold,
        // and isSolved still compares those two.
        for (int i = 2; i < counts.length; i++) {
            counts[i] = randomInt(10);
        }
    }

    public static final void clearDigits() {
        for (int i = 0; i < cachedColors.length; i++) {
            cachedColors[i] = 0;
        }
    }

    // Combination lock screen: left/right move the cursor, up/down change the digit, confirm checks the code.
    protected final void paintLock(Graphics graphics) {

        game.drawingSprite = true;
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
        drawRegion(graphics, iconImage2, 0, game.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 0);
        drawRegion(graphics, iconImage2, game.screenWidth - 30, game.screenHeight - 16 + 2, 0, 0, 30, 14, 20,
                8192);
        drawRegion(graphics, iconImage2, game.screenWidth - 30 + 12, game.screenHeight - 16 + 6 + 2, 13, 16, 7,
                7, 20, 0);
        drawRegion(graphics, iconImage2, 11, game.screenHeight - 16 + 5 + 2, 13, 16, 7, 7, 20, 0);
        GameUtil.drawImagePart(22, 14, 9, 9, 157, 199, graphics, iconImage2);
        GameUtil.drawImagePart(80, 80, 28, 14, 0, game.screenHeight - 14, graphics, game.titleHud.backImage);
        graphics.setColor(16777215);
        // Anchor 20 is TOP|LEFT.
        graphics.drawString(dialogTexts[143], 44, 10, 20);
        graphics.drawString(dialogTexts[69], 25, 165, 20);
        graphics.drawString(dialogTexts[70], 25, 179, 20);
        drawRegion(graphics, doorImage2, 22, 72, 0, 0, 50, 46, 20, 0);
        drawRegion(graphics, doorImage2, 72, 72, 33, 0, 17, 46, 20, 0);
        drawRegion(graphics, doorImage2, 89, 72, 33, 0, 17, 46, 20, 0);
        drawRegion(graphics, doorImage2, 106, 72, 0, 0, 50, 46, 20, 8192);
        graphics.setColor(255, 255, 255);

        for (int i = 0; i < cachedColors.length; i++) {
            graphics.drawString(String.valueOf(cachedColors[i]), 45 + 17 * i, 88, 20);
        }

        // The cursor frame sits 7 pixels left of its digit. Digit i is drawn at x = 45 + 17*i and
        // the frame at 38 + 17*cursor, e.g. 123 for the last digit.
        drawRegion(graphics, doorImage2, 38 + 17 * cursor, 76, 50, 4, 18, 38, 20, 0);
        // finished and downPressed are one-frame highlights. The key handling below sets them
        // after drawing, so the arrow appears on the next paint and is cleared there.
        if (finished) {
            drawRegion(graphics, doorImage2, 43 + 17 * cursor, 78, 69, 5, 9, 6, 20, 0);
            finished = false;
        }

        if (downPressed) {
            drawRegion(graphics, doorImage2, 43 + 17 * cursor, 106, 69, 34, 9, 6, 20, 0);
            downPressed = false;
        }

        // Only one input is handled per frame, in this order of priority. The cursor stays within
        // 0 to 5.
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
            // Digits wrap within 0 to 9 in both directions.
            cachedColors[cursor]--;
            if (cachedColors[cursor] < 0) {
                cachedColors[cursor] = 9;
            }

            finished = true;
            game.clearKeys();
        } else if (game.isKeyHeld((byte) 8) || game.isKeyHeld((byte) 13)) {
            ++cachedColors[cursor];
            if (cachedColors[cursor] > 9) {
                cachedColors[cursor] = 0;
            }

            downPressed = true;
            game.clearKeys();
        } else if (game.isConfirmPressed()) {
            game.drawingSprite = false;
            // On a match event 22 opens. Otherwise the entered digits go back to all zeros before
            // the next try.
            if (isSolved()) {
                game.setScreenStateAt((byte) -97, 1);
                EventManager.current().open(22, (byte) 3);
            } else {
                game.setScreenStateAt((byte) -97, 2);
                clearDigits();
            }

            game.clearKeys();
        }
    }

    /**
     * The code matches only when all six entered digits equal the first six entries of counts, so
     * both arrays need at least six entries; the cursor range 0 to 5 in paintLock covers the same
     * six positions.
     */
    final boolean isSolved() {
        for (int i = 0; i < 6; ++i) {
            if (counts[i] != cachedColors[i]) {
                return false;
            }
        }

        return true;
    }

    final void drawDialog(Graphics graphics, int mode, String line1, String line2, String line3, int[] xRange, int[] yRange, int[] anchor, IconSprite icon) {
        if (mode == 0) {

            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            // phase advances one step per call and is never reset here. The box opens over
            // successive frames and then stays on its last case, so the caller must reset phase
            // before a new dialog.
            switch (phase) {
                case 0:
                    graphics.setColor(3486771);
                    graphics.fillRect(77, 92, 13, 14);
                    graphics.setColor(0);
                    graphics.fillRect(78, 93, 11, 12);
                    phase = 1;
                    break;
                case 1:
                    // fillPolygon takes ARGB colours. -13290445 is 0xFF353433, the same colour as
                    // 3486771 above with full alpha, and -16777216 is opaque black.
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
                    drawFrame(graphics, coinImage, 27, 52, 122, 93, 14, 0);
                    if (checkInterval(2, 2)) {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 0, 14, 11, 11, 20,
                                0);
                    } else {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 11, 14, 11, 11, 20,
                                0);
                    }

                    if (icon != null) {
                        icon.draw(graphics, game.screenWidth >> 1, 80, false);
                    }

                    graphics.setColor(16777215);
                    // Only index 1 of each array is read, as the y of that line; x is always 34.
                    // Each array therefore needs at least two entries.
                    graphics.drawString(line1, 34, xRange[1], 20);
                    graphics.drawString(line2, 34, yRange[1], 20);
                    graphics.drawString(line3, 34, anchor[1], 20);
            }
        } else if (mode == 1) {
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
                    drawFrame(graphics, coinImage, 27, 52, 122, 94, 14, 0);
                    if (checkInterval(2, 2)) {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 0, 14, 11, 11, 20,
                                0);
                    } else {
                        drawRegion(graphics, iconImage2, (game.screenWidth >> 1) - 5, 137, 11, 14, 11, 11, 20,
                                0);
                    }

                    graphics.setColor(16777215);
                    graphics.drawString(line1, 34, xRange[1], 20);
                    graphics.drawString(line2, 34, yRange[1], 20);
                    graphics.drawString(line3, 34, anchor[1], 20);
            }
        }

    }

    // Draws a box framed with 14x14 tiles from the source image; frameStyle 0 also fills the inside black.
    final void drawFrame(Graphics graphics, Image source, int x, int y, int width, int height, int tileWidth, int frameStyle) {
        // Nothing is drawn for a non-positive width or height or a null source.
        if (width > 0 && height > 0 && source != null) {
            int w = tileWidth;
            // Despite the names, cols is the x of the right-hand tiles and rows is the y of the
            // bottom tiles, each one tileWidth in from the far side.
            int cols = x + width - tileWidth;
            int rows = y + height - tileWidth;
            // Tile counts round up. For width 122 and 14-pixel tiles, 122/14 = 8 and 8*14 = 112 <
            // 122, so there are 9 columns. Edge tiles go at x+14 through x+98 and the right
            // corners at x+108, overlapping the last edge tile.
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
                // The black fill leaves a 2-pixel margin on every side, under the border tiles.
                graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
            }

            for (int i = 1; i < colCount - 1; ++i) {
                // Source rectangles are always 14x14 whatever tileWidth is; tileWidth only changes
                // the spacing.
                drawRegion(graphics, source, x + i * w, y, 56, 0, 14, 14, 20, 0);
                drawRegion(graphics, source, x + i * w, rows, 70, 0, 14, 14, 20, 0);
            }

            for (int i = 1; i < rowCount - 1; ++i) {
                drawRegion(graphics, source, x, y + i * w, 84, 0, 14, 14, 20, 0);
                drawRegion(graphics, source, cols, y + i * w, 98, 0, 14, 14, 20, 0);
            }

            // Corners are drawn after the edges so they cover any edge tile that overlaps them
            // when the size is not a multiple of the tile width.
            drawRegion(graphics, source, x, y, 0, 0, 14, 14, 20, 0);
            drawRegion(graphics, source, cols, y, 28, 0, 14, 14, 20, 0);
            drawRegion(graphics, source, x, rows, 14, 0, 14, 14, 20, 0);
            drawRegion(graphics, source, cols, rows, 42, 0, 14, 14, 20, 0);
        }
    }

    public final void drawMenuBar(Graphics graphics, int menuType) {
        drawRegion(graphics, bottomBar, 0, game.screenHeight - 35 + 1, 0, 0, 176, 34, 20,
                0);
        switch (menuType) {
            case 1:
                drawRegion(graphics, keyImage, game.screenWidth - 92, game.screenHeight - 33, 0, 0, 91, 33, 20,
                        0);
                drawMenuPanel(graphics, menuType);
                // The marker is drawn only when the first entry of the matching state array is 1.
                if (animStateA[0][0] == 1) {
                    drawMarker(graphics, menuType, basePosition);
                }
                break;
            case 2:
                drawRegion(graphics, heartImage, game.screenWidth - 91, game.screenHeight - 33, 0, 0, 90, 33, 20,
                        0);
                drawMenuPanel(graphics, menuType);
                if (animStateC[0][0] == 1) {
                    drawMarker(graphics, menuType, computeSlot(animDelays[1] + 1));
                }

                drawNumber(game.screenWidth - 91 + 50, game.screenHeight - 33 + 21, animDelays[1], graphics, doorImage);
                break;
            case 3:
                drawRegion(graphics, menuRight, game.screenWidth - 89, game.screenHeight - 32, 0, 0, 88, 32, 20,
                        0);
                drawMenuPanel(graphics, menuType);
                if (animStateB[0][0] == 1) {
                    drawMarker(graphics, menuType, computeCellPosition(animDelays[2] + 1));
                }

                drawNumber(game.screenWidth - 89 + 68, game.screenHeight - 32 + 20, animDelays[2], graphics, doorImage);
        }

        drawGauge(graphics, game.hudScreen.buffer2);
    }

    final void setBands(int top, int bottom) {
        originX = top;
        bottomHeight = bottom;
    }

    // Fills the top and bottom bands and moves them 3 pixels per frame toward the target heights.
    final void animateBands(Graphics graphics, int color, boolean animate, int[] target) {
        // The bands are filled before they move, so each change shows on the next frame. originX
        // is the height of the top band and bottomHeight that of the bottom band.
        graphics.setColor(color);
        graphics.fillRect(0, 0, game.screenWidth, originX);
        graphics.fillRect(0, game.screenHeight - bottomHeight, game.screenWidth, bottomHeight);
        // When animate is true the bands shrink toward target, otherwise they grow. target needs
        // two entries, top then bottom.
        if (animate) {
            // Bands move in fixed 3-pixel steps and stop once they pass the target, so they can
            // overshoot by up to 2. A top band going from 104 toward 45 stops at 44.
            if (originX > target[0]) {
                originX -= 3;
            }

            if (bottomHeight > target[1]) {
                bottomHeight -= 3;
            }
        } else {
            if (originX < target[0]) {
                originX += 3;
            }

            if (bottomHeight < target[1]) {
                bottomHeight += 3;
            }
        }

    }

    public final void drawClipped(Graphics graphics) {
        graphics.setColor(1315860);
        graphics.fillRect(0, 45, 176, 109);
        graphics.setClip(0, 45, 176, 109);
        drawSnowEffect(graphics);
        // Restores the full-screen clip so later drawing is not confined to the band.
        graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    final void drawScene(Graphics graphics) {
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
                // The text shows only while introStep is below 5, from 11 to 14 and from 26 to 34,
                // which makes it blink.
                if (game.introStep < 5) {
                    drawLines(graphics, buttonLabels[3], dialogTexts[0], "");
                    break;
                }

                if (game.introStep > 10 && game.introStep < 15) {
                    drawLines(graphics, buttonLabels[3], dialogTexts[0], "");
                    break;
                }

                if (game.introStep > 25 && game.introStep < 35) {
                    drawLines(graphics, buttonLabels[3], dialogTexts[0], "");
                }
                break;
            case -60:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                // Runs on every frame drawn in this state.
                releaseAssets();
                game.hudScreen.drawQuitPrompt(graphics);
                animateBands(graphics, 0, true, y);
                drawPrompt(graphics, 3, false, true);
                drawLines(graphics, buttonLabels[3], dialogTexts[0], "");
                break;
            case -59:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                GameUtil.drawImagePart(0, 0, 15, 31, game.hudScreen.sprite - game.cameraX, game.hudScreen.buffer - game.cameraY, graphics, GameUtil.spriteImages[15]);
                animateBands(graphics, 0, true, y);
                if (game.introStep < 1) {
                    drawPrompt(graphics, 0, true, true);
                    drawLines(graphics, buttonLabels[0], dialogTexts[1], dialogTexts[136]);
                    break;
                }

                if (game.introStep < 2) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, buttonLabels[1], dialogTexts[2], dialogTexts[3]);
                    break;
                }

                if (game.introStep < 3) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, buttonLabels[1], dialogTexts[4], dialogTexts[5]);
                    break;
                }

                if (game.introStep < 4) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, buttonLabels[1], dialogTexts[6], dialogTexts[7]);
                    break;
                }

                if (game.introStep < 5) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, buttonLabels[1], dialogTexts[8], dialogTexts[154]);
                    break;
                }

                if (game.introStep < 6) {
                    drawPrompt(graphics, 1, true, true);
                    drawLines(graphics, buttonLabels[1], dialogTexts[155], "");
                }
                break;
            case -58:
                game.mapView.render(graphics);
                MapView.drawDecor(graphics);
                drawSnowEffect(graphics);
                GameUtil.drawImagePart(0, 0, 15, 31, game.hudScreen.sprite - game.cameraX, game.hudScreen.buffer - game.cameraY, graphics, GameUtil.spriteImages[15]);
                // Two 104-pixel bands meet on a 208-pixel-high screen, closing the view.
                y = new int[]{104, 104};
                animateBands(graphics, 0, false, y);
                break;
            case -57:
                drawClipped(graphics);
                drawByStage(graphics);
                break;
            case -56:
                drawSnowEffect(graphics);
                MapView.centerCamera(game.hudScreen.sprite, game.hudScreen.buffer);
                game.mapView.render(graphics);
                game.hudScreen.drawIntro(graphics);
                // menuType 0 draws only the bar and the gauge.
                drawMenuBar(graphics, 0);
                animateBands(graphics, 0, true, new int[]{0, 0});
                break;
            case -55:
                drawSnowEffect(graphics);
                MapView.centerCamera(game.hudScreen.sprite, game.hudScreen.buffer);
                game.mapView.render(graphics);
                game.hudScreen.drawIntro(graphics);
                drawMenuBar(graphics, 0);
                y = new int[]{40, 80};
                int[] secondRow = new int[]{40, 100};
                int[] thirdRow = new int[]{40, 100};
                drawDialog(graphics, 1, dialogTexts[147], dialogTexts[148], "", y, secondRow, thirdRow, null);
        }

    }

    final void releaseAssets() {
        game.hudScreen.addText(GameUtil.spriteImages[11]);
        game.hudScreen.addText(GameUtil.spriteImages[13]);
        game.hudScreen.addText(GameUtil.spriteImages[15]);
    }

    final void releaseBaseAssets() {
        game.hudScreen.addText(GameUtil.spriteImages[0]);
        game.hudScreen.addText(GameUtil.spriteImages[2]);
        game.hudScreen.addText(GameUtil.spriteImages[4]);
    }

    // Intro sequence, advanced one step per frame or per confirm press.
    final void playIntro(Graphics graphics) {
        if (step < 1) {
            game.mapView.render(graphics);
            game.hudScreen.drawIntro(graphics);
            drawPrompt(graphics, -3, true, true);
            drawLines(graphics, dialogTexts[150], dialogTexts[151], dialogTexts[152]);
            if (game.isConfirmPressed()) {
                ++step;
                game.clearKeys();
            }
        } else if (step < 2) {
            setOrigin(104, 104);
            animateBands(graphics, 0, true, new int[]{104, 104});
            // Anchor 3 is HCENTER|VCENTER, which centres the image on the screen.
            graphics.drawImage(gateImage, game.screenWidth >> 1, game.screenHeight >> 1, 3);
            if (animFrame == 0) {
                drawTypedText(graphics, dialogTexts, 97, 99, 16, 149, 0, true);
            } else if (animFrame == 1) {
                drawTypedText(graphics, dialogTexts, 100, 102, 16, 149, 0, true);
            } else if (animFrame == 2) {
                drawTypedText(graphics, dialogTexts, 103, 105, 16, 149, 0, true);
            } else if (animFrame == 3) {
                drawTypedText(graphics, dialogTexts, 106, 108, 16, 149, 0, true);
            } else if (animFrame == 4) {
                drawTypedText(graphics, dialogTexts, 109, 110, 16, 149, 0, true);
            } else if (animFrame == 5) {
                drawTypedText(graphics, dialogTexts, 156, 157, 16, 149, 0, true);
            } else if (animFrame == 6) {
                // The colour is still 0 from animateBands, so this blanks the 176x208 screen
                // before the last page.
                graphics.fillRect(0, 0, 176, 208);
                drawTypedText(graphics, dialogTexts, 120, 122, 16, 69, 0, true);
            }

            // Confirm moves to the next page. After page 6, animFrame goes back to 0 so the pages
            // start over on a later run.
            if (game.isConfirmPressed()) {
                if (animFrame < 6) {
                    ++animFrame;
                    resetText();
                } else {
                    animFrame = 0;
                    ++step;
                    setOrigin(0, 0);
                    resetText();
                }

                game.clearKeys();
            }
        } else if (step < 37) {
            // Sheets are switched once, on the first frame of this range.
            if (step == 2) {
                MapView.needsRedraw = true;
                MapView.setTileSheet(GameUtil.tileImages[2]);
                MapView.setObjectSheet(GameUtil.tileImages[3]);
            }

            setOrigin(104, 104);
            animateBands(graphics, 0, true, new int[]{104, 104});
            game.loadingHud.drawAnimatedFrame(graphics);
            // The clip is set back to the full 176x208 after the loading frame.
            graphics.setClip(0, 0, 176, 208);
            // From step 2 the step advances every frame except at 3, which waits for confirm.
            // Steps 4 to 36 then play as 33 automatic frames.
            if (step != 3) {
                ++step;
            } else {
                drawPrompt(graphics, 1, true, true);
                drawLines(graphics, buttonLabels[1], dialogTexts[128], dialogTexts[129]);
                if (game.isConfirmPressed()) {
                    ++step;
                    game.clearKeys();
                }
            }
        } else if (step < 61) {
            // Steps 37 to 60 are 24 automatic frames with the camera fixed at (0, 120).
            ++step;
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            drawRegion(graphics, backdropImage, 40, 120, 0, 0, 15, 25, 20, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
        } else if (step < 71) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            ++step;
            drawRegion(graphics, backdropImage, 40, 120, 0, 0, 15, 25, 20, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            // step is incremented before this check, so the overlay flashes on alternate frames:
            // at 63, 65 and 67.
            if (step == 63 || step == 65 || step == 67) {
                graphics.drawImage(overlayImage, 40, 100, 20);
            }
        } else if (step < 72) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            drawRegion(graphics, backdropImage, 40, 120, 0, 0, 15, 25, 20, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, buttonLabels[0], dialogTexts[9], dialogTexts[10]);
            if (game.isConfirmPressed()) {
                ++step;
                game.clearKeys();
            }
        } else if (step < 75) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            ++step;
            drawRegion(graphics, backdropImage, 40, 120, 15, 0, 11, 25, 20, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
        } else if (step < 76) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            drawRegion(graphics, backdropImage, 40, 120, 15, 0, 11, 25, 20, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, true, new int[]{45, 60});
            drawPrompt(graphics, 0, true, true);
            drawLines(graphics, buttonLabels[0], dialogTexts[11], "");
            if (game.isConfirmPressed()) {
                ++step;
                game.clearKeys();
            }
        } else if (step < 100) {
            game.cameraX = 0;
            game.cameraY = 120;
            game.mapView.render(graphics);
            ++step;
            drawRegion(graphics, backdropImage, 40, 120, 15, 0, 11, 25, 20, 0);
            drawSnowEffect(graphics);
            animateBands(graphics, 0, false, new int[]{104, 104});
            // Checked after the increment, so the new map and sprite are set up on the frame that
            // reaches 100. After 24 frames of 3-pixel growth from 45 and 60, both bands are at
            // 105, past 104, so the view is closed.
            if (step == 100) {
                MapView.needsRedraw = true;
                MapView.setTileSheet(GameUtil.tileImages[4]);
                MapView.setObjectSheet(GameUtil.tileImages[5]);
                game.hudScreen.setupSprite(42, 224, (byte) 1, (byte) 3);
                MapView.centerCamera(game.hudScreen.sprite, game.hudScreen.buffer);
            }
        } else if (step < 132) {
            MapView.centerCamera(game.hudScreen.sprite, game.hudScreen.buffer);
            game.mapView.render(graphics);
            ++step;
            game.hudScreen.drawIntro(graphics);
            drawMenuBar(graphics, 0);
            animateBands(graphics, 0, true, new int[]{0, 0});
            // At 131 the intro hands over to state -100 and restarts the game. step returns to 0
            // so the sequence starts over if played again.
            if (step == 131) {
                game.setScreenState((byte) -100);
                game.restartGame();
                step = 0;
            }
        }

    }

}
