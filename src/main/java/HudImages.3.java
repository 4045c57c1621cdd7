import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cutscene and dialog screens. Each play/show/draw method renders one frame and is called again
 * every frame. The static step counter carries the scene's progress between calls, and the scene
 * advances only when confirm is pressed or a frame count runs out.
 */
public final class HudImages {
    static GameCanvas game = null;
    static Image iconImage = null;
    private static short[][] frameTable;
    short[] sequence;
    int counter = 0;
    static final int[] offsets;
    static final String[] speakerNames;
    static final String[] texts;
    static final String[] extraTexts;
    int mode = 0;
    private static int[] codeDigits;
    boolean active = false;
    /**
     * Default matches the setTarget(104, 104) call that opens the intro scene.
     */
    int targetX = 104;
    int targetY = 104;
    byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Progress counter shared by every scene because it is static. Each scene sets it back to 0
     * when it ends, so the next scene starts at its first page; leaving it non-zero would open the
     * next scene part-way through.
     */
    static int step;
    static Image characterImage;
    int waitTicks;
    static Image noteImage;
    static Image hintImage;
    static Image codeImage;
    static final byte[] data;
    boolean[] seen;

    // Moves the view offset one step towards (x, y); returns true once both coordinates are reached.
    static final boolean scrollTo(Graphics graphics, int x, int y, int dx, int dy) {
        // The check runs before the move, so the offset can end past the target by less than one
        // step. With offsetX 55, target 32 and dx -10, the offset goes 45, 35, 25 and stops at 25.
        // The map is drawn on both paths, so a frame is never left without a background.
        if (reached(x, GameCanvas.offsetX, dx) && reached(y, GameCanvas.offsetY, dy)) {
            game.map.draw(graphics);
            return true;
        }
        GameCanvas.offsetX += dx;
        GameCanvas.offsetY += dy;
        game.map.draw(graphics);
        return false;
    }

    // Whether current has passed target, given the direction of the step.
    private static boolean reached(int target, int current, int stepSize) {
        // A zero step counts as positive. An equal coordinate counts as reached, which is why
        // passing the current offset with a step of 0 is reached at once.
        if (stepSize >= 0) {
            if (target <= current) {
                return true;
            }
        } else if (target >= current) {
            return true;
        }
        return false;
    }

    /**
     * Pans the view left, shows a dialog, pans back to the player, then ends the scene.
     */
    final void playScrollScene(Graphics graphics) {
        if (step == 0) {
            // The y target is the current offsetY with dy 0, so only the horizontal pan decides
            // when this step is done.
            if (scrollTo(graphics, 32, GameCanvas.offsetY, -10, 0)) {
                step++;
            }
            GameCanvas.player.draw(graphics);
            return;
        }
        if (step == 1) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawDialog(graphics, 1, texts[126], texts[127], "", new int[]{40, 80}, new int[]{40, 100}, new int[]{40, 120}, null);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                return;
            }
        } else {
            if (step == 2) {
                // The target puts the player at screen centre. For example, posX 200 on a 176-wide
                // screen gives a target offset of 112.
                if (scrollTo(graphics, GameCanvas.player.posX - GameCanvas.screenWidth / 2, GameCanvas.offsetY, 10, 0)) {
                    step++;
                }
                GameCanvas.player.draw(graphics);
                return;
            }
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            // Step 3 draws one last frame, then resets the counter before handing control back.
            step = 0;
            GameCanvas.endCutscene((byte) -100);
            GameCanvas.resumePlay();
        }
    }

    static final void drawStoryScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawTypedText(graphics, texts, 114, 118, 16, 56, 0, true);
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.resetStage((byte) -98);
            GameCanvas.startStage((byte) -95, 5);
            GameCanvas.clearKeys();
        }
    }

    /**
     * Scripted intro. Most steps are frame counts rather than key presses, so its length in frames
     * is fixed by the thresholds below.
     */
    final void playOpeningScene(Graphics graphics) {
        // The counter is incremented before the test, so the guide and stage change happen on the
        // 7th call, and that call returns without drawing the marker again.
        if (step < 7) {
            step++;
            setTarget(104, 104);
            drawMarker(graphics, 0, false, new int[]{104, 104});
            if (step == 7) {
                Guide.visible = true;
                Guide.setSprite(SpriteData.frames[0]);
                Guide.setAltSprite(SpriteData.frames[1]);
                GameCanvas.changeStage((byte) 1, -1, true);
                GameCanvas.introPlayed = true;
                return;
            }
        } else {
            if (step < 22) {
                // Steps 7–21 last 15 frames with the view pinned to the origin, showing the first
                // 15-pixel-wide cell of the character image.
                GameCanvas.offsetX = 0;
                GameCanvas.offsetY = 0;
                game.map.draw(graphics);
                Guide.draw(graphics);
                step++;
                drawRegion(graphics, characterImage, 40, 113, 0, 0, 15, 25, 20, 0);
                drawMarker(graphics, 0, true, new int[]{45, 60});
                return;
            }
            if (step < 25) {
                GameCanvas.offsetX = 0;
                GameCanvas.offsetY = 0;
                game.map.draw(graphics);
                Guide.draw(graphics);
                // waitTicks is not cleared until step 25, so once it passes 20 every later frame
                // also advances. Step 22 takes 21 frames, then steps 23 and 24 take one frame
                // each.
                waitTicks++;
                if (waitTicks > 20) {
                    step++;
                }
                drawRegion(graphics, characterImage, 40, 113, 15, 0, 11, 25, 20, 0);
                drawMarker(graphics, 0, true, new int[]{45, 60});
                return;
            }
            if (step < 26) {
                // Cleared here so the delay counts from 0 the next time this scene plays.
                waitTicks = 0;
                GameCanvas.offsetX = 0;
                GameCanvas.offsetY = 0;
                game.map.draw(graphics);
                Guide.draw(graphics);
                drawRegion(graphics, characterImage, 40, 113, 15, 0, 11, 25, 20, 0);
                drawMarker(graphics, 0, true, new int[]{45, 60});
                drawSpeaker(graphics, 0, true, true);
                drawLines(graphics, speakerNames[0], texts[21], texts[22]);
                if (GameCanvas.isConfirmPressed()) {
                    step++;
                    GameCanvas.clearKeys();
                    return;
                }
            } else if (step < 27) {
                GameCanvas.offsetX = 0;
                GameCanvas.offsetY = 0;
                game.map.draw(graphics);
                Guide.draw(graphics);
                drawRegion(graphics, characterImage, 40, 113, 15, 0, 11, 25, 20, 0);
                drawMarker(graphics, 0, true, new int[]{45, 60});
                drawSpeaker(graphics, 0, true, true);
                drawLines(graphics, speakerNames[0], texts[23], texts[24]);
                if (GameCanvas.isConfirmPressed()) {
                    step += 2;
                    GameCanvas.clearKeys();
                    return;
                }
            } else if (step < 28) {
                GameCanvas.offsetX = 0;
                GameCanvas.offsetY = 0;
                game.map.draw(graphics);
                Guide.draw(graphics);
                drawRegion(graphics, characterImage, 40, 113, 15, 0, 11, 25, 20, 0);
                drawMarker(graphics, 0, true, new int[]{45, 60});
                drawSpeaker(graphics, 0, true, true);
                drawLines(graphics, speakerNames[0], texts[25], "");
                if (GameCanvas.isConfirmPressed()) {
                    step++;
                    GameCanvas.clearKeys();
                    return;
                }
            } else if (step < 48) {
                // Steps 28–47 last 20 frames. Once the counter reaches 48, the player is sent to
                // (40, 95).
                GameCanvas.offsetX = 0;
                GameCanvas.offsetY = 0;
                game.map.draw(graphics);
                Guide.draw(graphics);
                step++;
                drawRegion(graphics, characterImage, 40, 113, 15, 0, 11, 25, 20, 0);
                drawMarker(graphics, 0, false, new int[]{104, 104});
                if (step == 48) {
                    GameCanvas.player.moveTo(40, 95, (byte) 1, (byte) 3);
                    return;
                }
            } else if (step < 80) {
                // From step 48 to 79 (32 frames), the guide is placed on the player each frame
                // before drawing, so it moves along with the player's walk.
                Guide.setPosition(GameCanvas.player.posX, GameCanvas.player.posY);
                game.map.draw(graphics);
                Guide.draw(graphics);
                step++;
                GameCanvas.player.draw(graphics);
                drawMarker(graphics, 0, true, new int[]{0, 0});
                // The guide is switched to following only when control is returned, after the
                // scripted walk.
                if (step == 80) {
                    GameCanvas.endCutscene((byte) -100);
                    GameCanvas.resumePlay();
                    Guide.following = true;
                    step = 0;
                }
            }
        }
    }

    /**
     * Dialog pages alternate between two speakers. Each step is one page, and confirm moves to the
     * next. The page at step 13 ends the scene.
     */
    final void playTutorialScene(Graphics graphics) {
        game.map.draw(graphics);
        if (step < 1) {
            GameCanvas.player.draw(graphics);
            setTarget(45, 60);
            drawMarker(graphics, 0, false, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[26], texts[27]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[28], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 3) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[29], texts[30]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 4) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[31], texts[32]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 5) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[33], texts[34]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 6) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[35], texts[36]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 7) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[37], texts[38]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 8) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[39], texts[40]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 9) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[41], texts[42]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 10) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[43], texts[44]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 11) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[4], texts[45], texts[46]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 12) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[47], texts[48]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 13) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[49], texts[50]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 14) {
            GameCanvas.player.draw(graphics);
            drawMarker(graphics, 0, true, new int[]{45, 60});
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[51], texts[159]);
            if (GameCanvas.isConfirmPressed()) {
                // Keys are cleared before the scene ends, so the confirm press that closes it is
                // not left pending.
                GameCanvas.clearKeys();
                step = 0;
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.resumePlay();
            }
        }
    }

    /**
     * Two-page exchange. The map and player are drawn before the branch, so both pages share the
     * same background.
     */
    final void playWarningScene(Graphics graphics) {
        game.map.draw(graphics);
        GameCanvas.player.draw(graphics);
        if (step < 1) {
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[3], texts[55], texts[56]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[57], "");
            if (GameCanvas.isConfirmPressed()) {
                step = 0;
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.clearKeys();
                GameCanvas.resumePlay();
            }
        }
    }

    /**
     * Dialog pages, then a full-screen note at step 4, then a closing dialog whose pointer follows
     * the player's current frame.
     */
    final void playNoteScene(Graphics graphics) {
        if (step < 1) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[158], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 3, true, true);
            drawLines(graphics, speakerNames[3], texts[58], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 3) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[12], texts[13]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 4) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[14], "");
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 5) {
            // Full-screen note with its text and a blinking prompt
            graphics.drawImage(noteImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
            // 16777215 is 0xFFFFFF, white text.
            graphics.setColor(16777215);
            // Anchor 17 is HCENTER | TOP, so these lines are centred on the screen; anchor 20
            // below is TOP | LEFT.
            graphics.drawString(texts[94], GameCanvas.screenWidth >> 1, 152, 17);
            graphics.drawString(texts[95], GameCanvas.screenWidth >> 1, 166, 17);
            graphics.drawString(texts[96], 16, 180, 20);
            // The prompt icon switches between two 11×11 cells of the icon strip, at x 0 and x 11.
            // Subtracting 5 centres the 11-pixel icon on the screen's midline.
            if (blink(2, 2)) {
                drawRegion(graphics, iconImage, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 0, 14, 11, 11, 20, 0);
            } else {
                drawRegion(graphics, iconImage, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 11, 14, 11, 11, 20, 0);
            }
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 6) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[19], texts[20]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 7) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawDialog(graphics, 1, texts[71], texts[72], texts[73], new int[]{36, 80}, new int[]{36, 100}, new int[]{36, 105}, null);
            drawPointer(graphics, GameCanvas.player.getFrame());
            if (GameCanvas.isConfirmPressed()) {
                step = 0;
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.resumePlay();
                GameCanvas.clearKeys();
            }
        }
    }

    final void playLockedDoorScene(Graphics graphics) {
        if (step < 1) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawDialog(graphics, 1,
                    "\u0421 \u043a\u043b\u044e\u0447\u043e\u043c, \u0447\u0442\u043e\u0431\u044b \u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0434\u0432\u0435\u0440\u044c",
                    "", "", new int[]{40, 100}, new int[]{40, 100}, new int[]{40, 100}, null);
            if (GameCanvas.isConfirmPressed()) {
                step = 0;
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.resumePlay();
                GameCanvas.clearKeys();
            }
        }
    }

    final void playHintScene(Graphics graphics) {
        if (step == 0) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[15], texts[16]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step == 1) {
            // Anchor 3 is HCENTER | VCENTER, so the picture is centred on the screen whatever its
            // size.
            graphics.drawImage(hintImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
            graphics.setColor(16777215);
            for (int index = 111; index < 114; index++) {
                graphics.drawString(texts[index], 16, 152 + 14 * (index - 111), 20);
            }
            drawContinuePrompt(graphics);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step == 2) {
            // Step 2 shows no input page. It draws one ordinary frame and ends the scene at once.
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            step = 0;
            GameCanvas.endCutscene((byte) -100);
            GameCanvas.resumePlay();
            GameCanvas.clearKeys();
        }
    }

    // Shows the picture with the code digits until confirmed
    final void drawCodeScreen(Graphics graphics) {
        // Input is checked before drawing, so the frame on which confirm is pressed still shows
        // the code screen.
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.endCutscene((byte) -100);
            GameCanvas.resumePlay();
            SoundManager.getInstance().play(21);
            GameCanvas.clearKeys();
        }
        graphics.drawImage(codeImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
        graphics.setColor(16777215);
        for (int index = 0; index <= 2; index++) {
            graphics.drawString(texts[90 + index], 16, 153 + index * 14, 20);
        }
        // Digits are placed 6 pixels apart from x 64. For example, four digits land at x 64, 70,
        // 76 and 82 on one line.
        for (int index = 0; index < codeDigits.length; index++) {
            // Appending to a StringBuffer turns the int into its decimal text.
            graphics.drawString(new StringBuffer().append(codeDigits[index]).append("").toString(), 64 + index * 6, 181, 20);
        }
        drawContinuePrompt(graphics);
    }

    final void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    // Draws up to three lines of dialog text in the text box
    final void drawLines(Graphics graphics, String line1, String line2, String line3) {
        // The three rows sit 14 pixels apart at y 153, 167 and 181. Callers pass the speaker name
        // as the first row.
        graphics.setColor(16777215);
        graphics.drawString(line1, 35, 153, 20);
        graphics.drawString(line2, 35, 167, 20);
        graphics.drawString(line3, 35, 181, 20);
    }

    final void playMessageScene(Graphics graphics) {
        if (step < 1) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            // All three rows are message text; no speaker name row is used here.
            drawLines(graphics, texts[161], texts[162], texts[163]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.resumePlay();
                step = 0;
                GameCanvas.clearKeys();
            }
        }
    }

    final void playAdviceScene(Graphics graphics) {
        if (step < 1) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[52], texts[53]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 2) {
            game.map.draw(graphics);
            GameCanvas.player.draw(graphics);
            drawSpeaker(graphics, 0, true, true);
            drawLines(graphics, speakerNames[0], texts[54], texts[160]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.clearKeys();
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.resumePlay();
                step = 0;
            }
        }
    }

    final void playReminderScene(Graphics graphics) {
        game.map.draw(graphics);
        GameCanvas.player.draw(graphics);
        drawSpeaker(graphics, 0, true, true);
        if (step < 1) {
            drawLines(graphics, speakerNames[0], texts[59], texts[60]);
            if (GameCanvas.isConfirmPressed()) {
                step++;
                GameCanvas.clearKeys();
                return;
            }
        } else if (step < 3) {
            // This branch covers both steps 1 and 2, and it is the only way out of the scene.
            drawLines(graphics, speakerNames[0], texts[61], texts[62]);
            if (GameCanvas.isConfirmPressed()) {
                GameCanvas.endCutscene((byte) -100);
                GameCanvas.resumePlay();
                step = 0;
                GameCanvas.clearKeys();
            }
        }
    }

    /**
     * Single-page messages; neither this nor showActorsMessage reads or changes the step counter.
     */
    final void showMessage(Graphics graphics) {
        game.map.draw(graphics);
        GameCanvas.player.draw(graphics);
        drawSpeaker(graphics, 0, true, true);
        drawLines(graphics, speakerNames[0], texts[63], texts[64]);
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.endCutscene((byte) -100);
            GameCanvas.resumePlay();
            GameCanvas.clearKeys();
        }
    }

    final void showActorsMessage(Graphics graphics) {
        game.map.draw(graphics);
        GameCanvas.player.draw(graphics);
        // Actors are drawn in list order after the player, so later entries appear on top.
        for (int index = 0; index < GameCanvas.actors.size(); index++) {
            ((Actor) GameCanvas.actors.elementAt(index)).draw(graphics);
        }
        drawSpeaker(graphics, 0, true, true);
        drawLines(graphics, speakerNames[0], extraTexts[160], extraTexts[161]);
        if (GameCanvas.isConfirmPressed()) {
            GameCanvas.endCutscene((byte) -100);
            GameCanvas.resumePlay();
            GameCanvas.clearKeys();
        }
    }
}
