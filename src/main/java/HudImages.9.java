import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages {
   static GameCanvas game = null;
   Image backImage = null;
   short[][] mapData = (short[][])null;
   short[][] frames = (short[][])null;
   short[] frameLayout = null;
   static Image buttonImage2 = null;
   static Image iconImage2 = null;
   short[] sequence;
   public int sequenceIndex = 0;
   public int currentValue = 0;
   static final int[] offsets;
   static final String[] labels;
   static final String[] buttonTexts;
   int frame = 0;
   byte[] buffer2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   static Image overlayImage;
   /**
    * step is shared by drawEmblem, drawStartScreen2 and drawEndScreen2. Each scene sets it back to
    * 0 on exit, so only one of them may run at a time.
    */
   static int step;
   static final int[][] animationFrames;
   byte[] buffer;
   static Image alarmImage;
   static final byte[] data;
   static Image sprite;
   static int bonusCount;
   static final int[][] chapterLayouts;
   boolean[] flags;
   int cursor;
   byte attackPower;
   boolean hit;
   boolean canJump;
   static Image brickImage;
   static Image floorImage;
   private static final int[][] markPositions;
   int[] order;
   int speed;
   static Image fadeImage;
   static int charIndex;
   static String partialText;
   static int hiddenCount;
   static int bestScore;
   static int coinTotal;

   // Builds up the emblem one step per frame, then flashes it and leaves the scene.
   final void drawEmblem(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      graphics.setColor(5484024);
      // Steps 0..13 draw the rings and then the triangle edges, one more element per frame.
      // Coordinates assume a 176x208 screen.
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
         graphics.drawLine(chapterLayouts[0][0], chapterLayouts[0][1], chapterLayouts[0][2], chapterLayouts[0][3]);
      } else if (step < 10) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(chapterLayouts[0][0], chapterLayouts[0][1], chapterLayouts[0][2], chapterLayouts[0][3]);
         graphics.drawLine(chapterLayouts[0][2], chapterLayouts[0][3], chapterLayouts[0][4], chapterLayouts[0][5]);
      } else if (step < 11) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(chapterLayouts[0][0], chapterLayouts[0][1], chapterLayouts[0][2], chapterLayouts[0][3]);
         graphics.drawLine(chapterLayouts[0][2], chapterLayouts[0][3], chapterLayouts[0][4], chapterLayouts[0][5]);
         graphics.drawLine(chapterLayouts[0][4], chapterLayouts[0][5], chapterLayouts[0][0], chapterLayouts[0][1]);
      } else if (step < 12) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(chapterLayouts[0][0], chapterLayouts[0][1], chapterLayouts[0][2], chapterLayouts[0][3]);
         graphics.drawLine(chapterLayouts[0][2], chapterLayouts[0][3], chapterLayouts[0][4], chapterLayouts[0][5]);
         graphics.drawLine(chapterLayouts[0][4], chapterLayouts[0][5], chapterLayouts[0][0], chapterLayouts[0][1]);
         graphics.drawLine(chapterLayouts[0][6], chapterLayouts[0][7], chapterLayouts[0][8], chapterLayouts[0][9]);
      } else if (step < 13) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(chapterLayouts[0][0], chapterLayouts[0][1], chapterLayouts[0][2], chapterLayouts[0][3]);
         graphics.drawLine(chapterLayouts[0][2], chapterLayouts[0][3], chapterLayouts[0][4], chapterLayouts[0][5]);
         graphics.drawLine(chapterLayouts[0][4], chapterLayouts[0][5], chapterLayouts[0][0], chapterLayouts[0][1]);
         graphics.drawLine(chapterLayouts[0][6], chapterLayouts[0][7], chapterLayouts[0][8], chapterLayouts[0][9]);
         graphics.drawLine(chapterLayouts[0][8], chapterLayouts[0][9], chapterLayouts[0][10], chapterLayouts[0][11]);
      } else if (step < 14) {
         graphics.drawArc(39, 55, 99, 99, 0, 360);
         graphics.drawArc(48, 64, 81, 81, 0, 360);
         graphics.drawArc(64, 80, 49, 49, 0, 360);
         graphics.drawLine(chapterLayouts[0][0], chapterLayouts[0][1], chapterLayouts[0][2], chapterLayouts[0][3]);
         graphics.drawLine(chapterLayouts[0][2], chapterLayouts[0][3], chapterLayouts[0][4], chapterLayouts[0][5]);
         graphics.drawLine(chapterLayouts[0][4], chapterLayouts[0][5], chapterLayouts[0][0], chapterLayouts[0][1]);
         graphics.drawLine(chapterLayouts[0][6], chapterLayouts[0][7], chapterLayouts[0][8], chapterLayouts[0][9]);
         graphics.drawLine(chapterLayouts[0][8], chapterLayouts[0][9], chapterLayouts[0][10], chapterLayouts[0][11]);
         graphics.drawLine(chapterLayouts[0][10], chapterLayouts[0][11], chapterLayouts[0][6], chapterLayouts[0][7]);
      } else if (step < 15) {
         this.drawEmblemAt(graphics, 0);
         bonusCount = 0;
      } else if (step < 52) {
         this.drawEmblemAt(graphics, bonusCount);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(sprite, chapterLayouts[bonusCount][0 + i * 2], chapterLayouts[bonusCount][1 + i * 2], 3);
         }

         ++bonusCount;
         if (bonusCount >= 6) {
            bonusCount = 0;
         }
      } else if (step < 53) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(sprite, chapterLayouts[0][0 + i * 2], chapterLayouts[0][1 + i * 2], 3);
         }
      } else if (step < 54) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(sprite, chapterLayouts[0][0 + i * 2], chapterLayouts[0][1 + i * 2], 3);
         }
      } else if (step < 55) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(sprite, chapterLayouts[0][0 + i * 2], chapterLayouts[0][1 + i * 2], 3);
         }

         // Steps 54..56 lay a full-screen polygon over the emblem, with a different colour value
         // on each step.
         this.drawPolygonCycle(graphics, new int[]{117440511}, 1, new int[]{0, 176, 176, 0}, new int[]{0, 0, 208, 208});
      } else if (step < 56) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(sprite, chapterLayouts[0][0 + i * 2], chapterLayouts[0][1 + i * 2], 3);
         }

         this.drawPolygonCycle(graphics, new int[]{268435455}, 1, new int[]{0, 176, 176, 0}, new int[]{0, 0, 208, 208});
      } else if (step < 57) {
         this.drawEmblemAt(graphics, 0);

         for(int i = 0; i < 6; ++i) {
            graphics.drawImage(sprite, chapterLayouts[0][0 + i * 2], chapterLayouts[0][1 + i * 2], 3);
         }

         this.drawPolygonCycle(graphics, new int[]{-2130706433}, 1, new int[]{0, 176, 176, 0}, new int[]{0, 0, 208, 208});
      } else {
         // Step 57 and beyond hands over to the next state and resets step before returning, so
         // the trailing increment is skipped.
         GameCanvas.changeState((byte)-95, 10);
         GameCanvas.closeScene((byte)-98);
         step = 0;
         return;
      }

      ++step;
   }

   public final void drawStartScreen2(Graphics graphics) {
      if (step < 1) {
         setBands(104, 104);
         game.fallSpeed.computeCellPosition(5);
         GameCanvas.cameraX = 252;
         GameCanvas.cameraY = 160;
         resetText();
         ++step;
      } else if (step < 29) {
         game.fallSpeed.drawNotice2(graphics);
         // With the camera at (252, 160), world point (336, 272) lands on screen at (84, 112).
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 49) {
         game.fallSpeed.drawNotice2(graphics);
         // Steps 29..48 blink the sprite by switching its source row every two frames.
         if (step % 4 > 1) {
            SpriteUtil.drawImageFlipped(32, 448, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         } else {
            SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         }

         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 94) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         Effects.drawMarker(graphics, 336, 272);
         animateBands(graphics, 0, true, new int[]{45, 60});
         drawTypedText(graphics, buttonTexts, 59, 60, 16, 154, 0, false);
         ++step;
      } else if (step < 117) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         // Steps 94..116 close the bands back to 104 before the scene ends.
         animateBands(graphics, 0, false, new int[]{104, 104});
         ++step;
      } else {
         animateBands(graphics, 0, true, new int[]{104, 104});
         // Restores the cell position for the current level before play resumes, undoing the fixed
         // position 5 set on entry.
         game.fallSpeed.computeCellPosition(GameCanvas.currentLevel);
         Effects.applyState(GameCanvas.player.sprite, GameCanvas.player.buffer);
         GameCanvas.closeScene((byte)-100);
         GameCanvas.resumeGame();
         step = 0;
      }
   }

   public final void drawEndScreen2(Graphics graphics) {
      if (step < 1) {
         setBands(104, 104);
         GameCanvas.cameraX = 252;
         GameCanvas.cameraY = 160;
         GameState.tick = 0;
         GameCanvas.player.setPosition(336, 308, (byte)1, (byte)0);
         ++step;
      } else if (step < 29) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 49) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 54) {
         game.fallSpeed.drawNotice2(graphics);
         // Steps 49..53 raise the sprite by 3 pixels per frame (offsets 0, 3, 6, 9, 12). From step
         // 54 it is held 16 pixels up.
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - (step - 39 - 10) * 3, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 56) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 57) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, SpriteUtil.images[11]);
         // The scene waits on this step, without advancing, until the player's check on buffer
         // passes. The quit prompt shows while it waits.
         if (!GameCanvas.player.checkSequence(this.buffer)) {
            GameCanvas.player.drawQuitPrompt(graphics);
         } else {
            ++step;
         }

         animateBands(graphics, 0, true, new int[]{45, 60});
      } else if (step < 81) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, true, new int[]{45, 60});
         ++step;
      } else if (step < 105) {
         game.fallSpeed.drawNotice2(graphics);
         SpriteUtil.drawImageFlipped(32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY - 16, graphics, SpriteUtil.images[11]);
         animateBands(graphics, 0, false, new int[]{104, 104});
         ++step;
      } else {
         animateBands(graphics, 0, false, new int[]{104, 104});
         GameCanvas.closeScene((byte)-54);
         GameCanvas.resumeGame();
         step = 0;
      }
   }

   /**
    * Three fixed concentric circles, plus two triangles taken from layout row idx: points 0..2 and
    * points 3..5.
    */
   private void drawEmblemAt(Graphics graphics, int idx) {
      graphics.drawArc(39, 55, 99, 99, 0, 360);
      graphics.drawArc(48, 64, 81, 81, 0, 360);
      graphics.drawArc(64, 80, 49, 49, 0, 360);
      graphics.drawLine(chapterLayouts[idx][0], chapterLayouts[idx][1], chapterLayouts[idx][2], chapterLayouts[idx][3]);
      graphics.drawLine(chapterLayouts[idx][2], chapterLayouts[idx][3], chapterLayouts[idx][4], chapterLayouts[idx][5]);
      graphics.drawLine(chapterLayouts[idx][4], chapterLayouts[idx][5], chapterLayouts[idx][0], chapterLayouts[idx][1]);
      graphics.drawLine(chapterLayouts[idx][6], chapterLayouts[idx][7], chapterLayouts[idx][8], chapterLayouts[idx][9]);
      graphics.drawLine(chapterLayouts[idx][8], chapterLayouts[idx][9], chapterLayouts[idx][10], chapterLayouts[idx][11]);
      graphics.drawLine(chapterLayouts[idx][10], chapterLayouts[idx][11], chapterLayouts[idx][6], chapterLayouts[idx][7]);
   }

   final void loadLevel() {
      Object pending = null;
      this.cursor = 0;
      this.attackPower = -1;
      // The puzzle starts idle with the cursor on the first ring position. order must already be
      // set before this runs.
      this.frameLayout = SpriteUtil.readPartFile("/ga.pdat");
      this.frames = SpriteUtil.readFrameFile("/ga.fdat");
      this.mapData = SpriteUtil.readModuleFile("/ga.mdat");
      this.setSequence(this.mapData[this.order[this.cursor]]);
   }

   final void clearToggles() {
      // Only the first eight toggles are cleared, which matches the eight positions the cursor can
      // reach.
      for(int i = 0; i < 8; ++i) {
         this.flags[i] = false;
      }

   }

   protected final void paintPuzzle(Graphics graphics) {
      if (!this.hit) {
         this.clearToggles();
         this.hit = true;
      }

      this.handleInput();
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(5920593);
      // A two-tone frame: the outer rectangle and dividers at rows 29 and 155, then a darker inner
      // copy one pixel inside.
      graphics.drawRect(2, 2, GameCanvas.screenWidth - 4, GameCanvas.screenHeight - 4);
      graphics.drawLine(4, 29, GameCanvas.screenWidth - 4, 29);
      graphics.drawLine(4, 155, GameCanvas.screenWidth - 4, 155);
      graphics.setColor(2697770);
      graphics.drawRect(3, 3, GameCanvas.screenWidth - 6, GameCanvas.screenHeight - 6);
      graphics.drawLine(4, 30, GameCanvas.screenWidth - 4, 30);
      graphics.drawLine(4, 156, GameCanvas.screenWidth - 4, 156);
      drawRegion(graphics, iconImage2, 0, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 0);
      drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 16 + 2, 0, 0, 30, 14, 20, 8192);
      drawRegion(graphics, iconImage2, GameCanvas.screenWidth - 30 + 12, GameCanvas.screenHeight - 16 + 6 + 2, 13, 16, 7, 7, 20, 0);
      drawRegion(graphics, iconImage2, 11, GameCanvas.screenHeight - 16 + 5 + 2, 13, 16, 7, 7, 20, 0);
      SpriteUtil.drawImagePart(80, 80, 28, 14, 0, GameCanvas.screenHeight - 14, graphics, game.helpLines.backImage);
      GameCanvas.drawSoftKeys(graphics);
      graphics.setColor(16777215);
      graphics.drawString(labels[122], 25, 10, 20);
      graphics.drawString(labels[123], 25, 165, 20);
      graphics.drawString(labels[124], 25, 179, 20);
      SpriteUtil.drawSprite(brickImage, graphics, this.frames[this.currentValue], this.frameLayout, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 0, false);
      // attackPower acts as a small state machine: -1 is idle, 1 plays the sequence forward, 0
      // plays it back. The tiles toggle exactly once, on the frame the forward run reaches the
      // last entry. Playback then runs down to index 0 and returns to idle.
      if (this.attackPower != -1) {
         // With no sequence this frame also skips drawing the toggled tiles and the solved check.
         if (this.sequence == null) {
            return;
         }

         // The index is clamped before the sequence is read, so a run that overshoots the end
         // never reads past sequence.length - 1.
         if (this.attackPower == 1 && this.sequenceIndex >= this.sequence.length - 1) {
            this.toggleTiles();
            this.sequenceIndex = this.sequence.length - 1;
            this.attackPower = 0;
         }

         if (this.attackPower == 0 && this.sequenceIndex <= 0) {
            this.sequenceIndex = 0;
            this.attackPower = -1;
         }

         this.currentValue = this.sequence[this.sequenceIndex];
         if (this.attackPower == 1) {
            ++this.sequenceIndex;
         } else if (this.attackPower == 0) {
            --this.sequenceIndex;
         }
      }

      for(int i = 0; i < this.flags.length; ++i) {
         if (this.flags[i]) {
            graphics.drawImage(floorImage, markPositions[i][0], markPositions[i][1], 20);
         }
      }

      // Clearing hit means the next paintPuzzle call wipes all eight toggles, so the puzzle starts
      // over if it is painted again after being solved.
      if (this.isSolved2()) {
         this.canJump = true;
         this.hit = false;
      }

   }

   // Left/right moves the cursor around the ring of eight tiles; fire starts the toggle animation.
   protected final void handleInput() {
      // Moves are ignored only during the forward run. During playback the cursor can still move,
      // and fire switches the animation back to forward from the current index, which toggles the
      // tiles again at the end.
      if (!GameCanvas.isKeyDown((byte)4) && !GameCanvas.isKeyDown((byte)10) || this.attackPower == 1) {
         if (!GameCanvas.isKeyDown((byte)6) && !GameCanvas.isKeyDown((byte)12) || this.attackPower == 1) {
            if (GameCanvas.isFirePressed()) {
               this.attackPower = 1;
               GameCanvas.resetKeys();
            }

            return;
         }

         if (this.cursor == 7) {
            this.cursor = 0;
         } else {
            ++this.cursor;
         }

         // order maps each ring position to its row in mapData, so order needs at least eight
         // entries.
         this.setSequence(this.mapData[this.order[this.cursor]]);
         GameCanvas.resetKeys();
         return;
      }

      if (this.cursor == 0) {
         this.cursor = 7;
      } else {
         --this.cursor;
      }

      this.setSequence(this.mapData[this.order[this.cursor]]);
      GameCanvas.resetKeys();
   }

   /**
    * Flips the chosen tile and the tiles two places away on each side of a ring of eight, wrapping
    * past the ends: cursor 6 also flips 4 and 0, cursor 7 flips 5 and 1, cursor 0 flips 6 and 2,
    * cursor 1 flips 7 and 3. The tile index is the cursor itself, not order[cursor].
    */
   private void toggleTiles() {
      this.flags[this.cursor] = !this.flags[this.cursor];
      if (this.cursor >= 6) {
         this.flags[this.cursor + 2 - 8] = !this.flags[this.cursor + 2 - 8];
         this.flags[this.cursor - 2] = !this.flags[this.cursor - 2];
      } else if (this.cursor <= 1) {
         this.flags[this.cursor - 2 + 8] = !this.flags[this.cursor - 2 + 8];
         this.flags[this.cursor + 2] = !this.flags[this.cursor + 2];
      } else {
         this.flags[this.cursor - 2] = !this.flags[this.cursor - 2];
         this.flags[this.cursor + 2] = !this.flags[this.cursor + 2];
      }

      GameCanvas.resetKeys();
   }

   protected final boolean isSolved2() {
      for(int i = 0; i < 8; ++i) {
         if (!this.flags[i]) {
            return false;
         }
      }

      return true;
   }

   final void reverseSpeed() {
      // Flips direction. A stopped speed stays stopped.
      if (this.speed != 0) {
         this.speed = -this.speed;
      }

   }

   final void drawScrollingImage(Graphics graphics, int x, int y, int length) {
      int height = fadeImage.getHeight();
      // Draws enough copies stacked upward from y to cover length. For example, height 16 and
      // length 40 gives 3 copies, from y - 32 to y + 16.
      int count = length / height + 1;

      for(int i = 0; i < count; ++i) {
         graphics.drawImage(fadeImage, x, y - i * height, 20);
      }

   }

   final void drawBackground(Graphics graphics) {
      SpriteUtil.drawSprite(this.backImage, graphics, this.frames[4], this.frameLayout, 192 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, 0, false);
   }

   static final void resetText() {
      charIndex = 0;
      partialText = null;
      hiddenCount = 0;
   }

   // Types out lines first..last one character per call; fire shows the rest at once.
   private static final void drawTypedText(Graphics graphics, String[] lines, int first, int last, int x, int y, int promptMode, boolean waitForKey) {
      // hiddenCount counts completed lines, and lines[first..last] must all exist. For example
      // first 59 and last 60 types two lines, 14 pixels apart.
      partialText = lines[first + hiddenCount].substring(0, charIndex);
      graphics.setColor(16777215);

      int i;
      for(i = 0; i < hiddenCount; ++i) {
         graphics.drawString(lines[first + i], x, y + i * 14, 20);
      }

      for(i = 0; i < partialText.length(); ++i) {
         // Characters are drawn one at a time on a fixed 12-pixel pitch, whatever the font's own
         // widths.
         graphics.drawString(new StringBuffer().append(partialText.charAt(i)).append("").toString(), x + i * 12, y + hiddenCount * 14, 20);
      }

      ++charIndex;
      // A line of n characters takes n + 1 calls: charIndex runs 0..n, and at n + 1 the next line
      // starts. Once the last line is reached, hiddenCount stays at last - first and charIndex
      // stays at the full length, so later calls keep the whole text on screen.
      if (charIndex > lines[first + hiddenCount].length()) {
         charIndex = 0;
         ++hiddenCount;
         if (hiddenCount > last - first) {
            hiddenCount = last - first;
            charIndex = lines[first + hiddenCount].length();
         }
      }

      if (waitForKey) {
         if (promptMode == 0) {
            if (checkInterval(2, 2)) {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 0, 14, 11, 11, 20, 0);
            } else {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5, GameCanvas.screenHeight - 12, 11, 14, 11, 11, 20, 0);
            }
         } else if (promptMode == 1) {
            if (checkInterval(2, 2)) {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5 - 80, GameCanvas.screenHeight - 12, 0, 14, 11, 11, 20, 0);
            } else {
               drawRegion(graphics, iconImage2, (GameCanvas.screenWidth >> 1) - 5 - 80, GameCanvas.screenHeight - 12, 11, 14, 11, 11, 20, 0);
            }
         }

         // Fire jumps straight to the fully typed last line. This works only when waitForKey is
         // set, so the start screen's call cannot be skipped.
         if (hiddenCount < last - first) {
            if (GameCanvas.isFirePressed()) {
               hiddenCount = last - first;
               charIndex = lines[first + hiddenCount].length();
               GameCanvas.resetKeys();
            }
         } else if (hiddenCount == last - first && charIndex != lines[first + hiddenCount].length() && GameCanvas.isFirePressed()) {
            hiddenCount = last - first;
            charIndex = lines[first + hiddenCount].length();
            GameCanvas.resetKeys();
         }
      }

   }

   static final void resetScroll() {
      bestScore = 0;
      coinTotal = 0;
   }

   private static final void drawScrollList(Graphics graphics, Entity entity, String[] texts, int x, int y, int areaWidth, int areaHeight) {
      // A null text list or entity draws nothing and leaves the scroll window untouched.
      if (texts != null) {
         if (entity != null) {
            // Shows a window of at most four rows, from bestScore to coinTotal, with the end
            // clamped to the last index of animationFrames[entity.kind]. For example, with 10
            // entries and bestScore 7 it draws rows 7..9.
            coinTotal = bestScore + 3 > animationFrames[entity.kind].length - 1 ? animationFrames[entity.kind].length - 1 : bestScore + 3;
            graphics.setColor(11776947);

            for(int row = bestScore; row <= coinTotal; ++row) {
               graphics.drawString(texts[animationFrames[entity.kind][row]], x, y + (row - bestScore) * 14, 20);
            }

            if (GameCanvas.isKeyDown((byte)11) || GameCanvas.isKeyDown((byte)2)) {
               if (bestScore > 0) {
                  --bestScore;
               }
            } else if ((GameCanvas.isKeyDown((byte)13) || GameCanvas.isKeyDown((byte)8)) && coinTotal < animationFrames[entity.kind].length - 1) {
               ++bestScore;
            }
         }

      }
   }
}
