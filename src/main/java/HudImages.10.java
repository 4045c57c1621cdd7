import javax.microedition.lcdui.Graphics;

public final class HudImages {
    static final String[][] chapterNames;
    int frame = 0;
    static byte[] animDelays;
    static byte[][] animStateA;
    static byte[][] animStateB;
    static byte[][] animStateC;
    private static int[] cachedColors;
    static final byte[] data;

    /**
     * Draws the current chapter's title and subtitle, each with a drop shadow, at positions and
     * greys tuned per stage.
     */
    private static final void drawByStage(Graphics graphics) {
        // There is no default branch, so a stage outside 0 to 19 draws no chapter text at all.
        switch (GameCanvas.stage) {
            case 0:
            case 3:
            case 5:
            case 19:
                // The shadow usually sits two pixels right and two pixels down from its text; for
                // example, title 36,71 has its shadow at 38,73.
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
        // chapterNames is indexed by gamePhase - 1, so gamePhase must run from 1 to
        // chapterNames.length; 0 or a larger value throws ArrayIndexOutOfBoundsException. Row [0]
        // is the title and row [1] the subtitle. Anchor 20 is TOP | LEFT, so x and y place the
        // string's top-left corner.
        graphics.drawString(chapterNames[GameCanvas.gamePhase - 1][0], titleShadow[1], titleShadow[2], 20);
        graphics.setColor(title[0]);
        graphics.drawString(chapterNames[GameCanvas.gamePhase - 1][0], title[1], title[2], 20);
        graphics.setColor(subtitleShadow[0]);
        graphics.drawString(chapterNames[GameCanvas.gamePhase - 1][1], subtitleShadow[1], subtitleShadow[2], 20);
        graphics.setColor(subtitle[0]);
        graphics.drawString(chapterNames[GameCanvas.gamePhase - 1][1], subtitle[1], subtitle[2], 20);
    }

    /**
     * Draws label near x, y with a shadow, nudged and coloured per stage. Most stages offset the
     * text by 0 to 2 pixels from x, y.
     */
    private static final void drawLabelAt(Graphics graphics, String label, int x, int y) {
        // As in drawByStage, any stage without a case leaves the label undrawn.
        switch (GameCanvas.stage) {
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
                drawLabelPair(graphics, new int[] {0x7F7F7F, x + 1, y}, new int[] {0x272727, 39, 73},
                    new int[] {0x949494, 77, 104}, new int[] {0x4F4F4F, 79, 106}, label);
                break;

            case 8:
                drawLabelPair(graphics, new int[] {0xB2B2B2, x, y - 2}, new int[] {0x131313, 39, 79},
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
        // Anchor 17 is TOP | HCENTER, so x is the label's horizontal centre rather than its left
        // edge, unlike the chapter text.
        graphics.drawString(label, textShadow[1], textShadow[2], 17);
        graphics.setColor(text[0]);
        graphics.drawString(label, text[1], text[2], 17);
    }

    /**
     * Steps animDelays[2] down by one and never below 0. animStateB[0][0] is set to 1 only when a
     * step actually happens, so a call at 0 changes nothing.
     */
    static final void decreaseCounter2() {
        if (animDelays[2] > 0) {
            --animDelays[2];
            animStateB[0][0] = 1;
        }
    }

    /**
     * Raises animDelays[2] by one and caps it at 10. Unlike the decrease, this leaves animStateB
     * untouched.
     */
    static final void increaseCounter2() {
        if (animDelays[2] < 10) {
            ++animDelays[2];
        }
    }

    /**
     * Lowers animDelays[1] with a floor of 0 and marks animStateC[0][0] only when the value
     * changed.
     */
    static final void decreaseCounter1() {
        if (animDelays[1] > 0) {
            --animDelays[1];
            animStateC[0][0] = 1;
        }
    }

    /**
     * Lowers animDelays[0] with a floor of 0. It flags animStateA[0][0] only on an actual change.
     */
    static final void decreaseCounter0() {
        if (animDelays[0] > 0) {
            --animDelays[0];
            animStateA[0][0] = 1;
        }
    }

    /**
     * Caps animDelays[0] at 6, a lower ceiling than the 10 used for animDelays[2]. It sets no
     * state flag.
     */
    static final void increaseCounter0() {
        if (animDelays[0] < 6) {
            ++animDelays[0];
        }
    }
}
