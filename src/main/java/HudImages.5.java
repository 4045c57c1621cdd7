import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws intro, dialog and cutscene screens frame by frame. Each draw method is called once per
 * frame and reads the shared static step counter to pick which page or frame of its sequence to
 * show.
 */
public final class HudImages {
   static GameCanvas game = null;
   Image cachedImage = null;
   static Image sharedImage = null;
   static final int[] offsets;
   static final String[][] chapterNames;
   static final String[] buttonLabels;
   static final String[] dialogTexts;
   static final String[] labels;
   int frame = 0;
   int[] basePosition = {115, 191};
   static Image panelImage;
   private static int[] cachedColors;
   boolean enabled = false;
   byte phase = 0;
   static Image overlayImage;
   /**
    * Static, so every instance and every dialog method shares this one counter, even where it is
    * written as this.step. Each sequence sets it back to 0 when it finishes, so the next sequence
    * starts at its first page.
    */
   static int step;
   /**
    * Static and shared, like step. handleInput2 acts on keys only while this is 1, and moves it to
    * 2 when a move is accepted.
    */
   static byte currentState;
   static byte fadeLevel;
   static Image charSheet;
   static int[][] blockGrid;
   byte[][] blockMap;
   int cameraX;
   boolean hasPrev;
   boolean done;
   int cursor3;
   static Image figure;
   int timer;
   int delay2;
   static Image background;
   static Image kidImage;
   static Image titleImage;
   static final byte[] byteTable;
   int speed;

   /**
    * Draws repeating column strips from charSheet using blockGrid rows 15, 16 and 19 as source
    * rectangles. Each column places row 15 at y 45 and y 74 and row 19 at y 46, with row 16 one
    * pixel to the side. Left columns sit 33 px apart (-34, -1, 32, then 65 when hasPrev) and shift
    * by -cursorY. Right columns also sit 33 px apart (76 when done, then 109, 142, 175) and shift
    * by +cursorX.
    */
   private void drawDecorations(Graphics g, int cursorY, int cursorX) {
      drawRegion(g, charSheet, -34 - cursorY, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, -34 - cursorY, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, -34 - cursorY, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
      drawRegion(g, charSheet, -2 - cursorY, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      drawRegion(g, charSheet, -1 - cursorY, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, -1 - cursorY, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, -1 - cursorY, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
      drawRegion(g, charSheet, 31 - cursorY, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      drawRegion(g, charSheet, 32 - cursorY, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 32 - cursorY, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 32 - cursorY, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
      drawRegion(g, charSheet, 64 - cursorY, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      // A fourth left column is drawn only while hasPrev is set.
      if (this.hasPrev) {
         drawRegion(g, charSheet, 65 - cursorY, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
         drawRegion(g, charSheet, 65 - cursorY, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
         drawRegion(g, charSheet, 65 - cursorY, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
         drawRegion(g, charSheet, 97 - cursorY, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      }

      // The column at 76 is drawn only while done is set; the three columns after it are always
      // drawn.
      if (this.done) {
         drawRegion(g, charSheet, 76 + cursorX, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
         drawRegion(g, charSheet, 76 + cursorX, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
         drawRegion(g, charSheet, 76 + cursorX, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
         drawRegion(g, charSheet, 77 + cursorX, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
      }

      drawRegion(g, charSheet, 109 + cursorX, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 109 + cursorX, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 109 + cursorX, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      drawRegion(g, charSheet, 110 + cursorX, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
      drawRegion(g, charSheet, 142 + cursorX, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 142 + cursorX, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 142 + cursorX, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      drawRegion(g, charSheet, 143 + cursorX, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
      drawRegion(g, charSheet, 175 + cursorX, 45, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 175 + cursorX, 74, blockGrid[15][0], blockGrid[15][1], blockGrid[15][2], blockGrid[15][3], 20, 0);
      drawRegion(g, charSheet, 175 + cursorX, 46, blockGrid[16][0], blockGrid[16][1], blockGrid[16][2], blockGrid[16][3], 20, 0);
      drawRegion(g, charSheet, 176 + cursorX, 46, blockGrid[19][0], blockGrid[19][1], blockGrid[19][2], blockGrid[19][3], 20, 0);
   }

   /**
    * Key handling runs only while currentState is 1. Keys 4 or 10 are accepted when cameraX > 0,
    * and keys 6 or 12 when cameraX < Hero.activeEffects.size() - 1. Together these keep cameraX
    * within the list's index range. With an empty list neither move is accepted. An accepted move
    * sets currentState to 2, raises done or hasPrev, and reloads fadeLevel from blockMap[1][0].
    */
   final void handleInput2() {
      if (GameCanvas.isKeyHeld((byte)4) || GameCanvas.isKeyHeld((byte)10)) {
         if (this.currentState == 1) {
            if (this.cameraX > 0) {
               this.currentState = 2;
               this.done = true;
               this.fadeLevel = this.blockMap[1][0];
            }

            // Keys are cleared even when the move is refused at the lower bound, so a held key
            // does not repeat on the next frame.
            GameCanvas.clearKeys();
            return;
         }
      } else if ((GameCanvas.isKeyHeld((byte)6) || GameCanvas.isKeyHeld((byte)12)) && this.currentState == 1) {
         if (this.cameraX < Hero.activeEffects.size() - 1) {
            this.currentState = 2;
            this.hasPrev = true;
            this.fadeLevel = this.blockMap[1][0];
         }

         GameCanvas.clearKeys();
      }

   }

   /**
    * The first 32 frames animate the bands over the map. On frame 32 music stops and text is
    * reset. After that step stays at 32 and cursor3 drives the rest.
    */
   final void drawIntro2(Graphics g) {
      if (step < 32) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawMenuBar(g, 0);
         animateBands(g, 0, false, new int[]{104, 104});
         ++step;
         if (this.step == 32) {
            GameCanvas.stopMusic();
            resetText();
         }
      } else if (step < 52) {
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         drawClipped(g);
         // While cursor3 is 0 the dialog text types out. Confirm moves cursor3 to 1. The chapter
         // title then shows for 19 frames, while cursor3 runs from 1 to 19.
         if (this.cursor3 < 1) {
            // 0xB1B0B0, a light grey.
            g.setColor(11645104);
            drawTypedText(g, dialogTexts, 123, 125, 16, 56, 0, true);
            if (GameCanvas.isConfirmPressed()) {
               ++this.cursor3;
               GameCanvas.clearKeys();
            }
         } else {
            if (this.cursor3 < 20) {
               drawClipped(g);
               drawLabelAt(g, "" + chapterNames[0][0] + chapterNames[0][2], 88, 104);
               ++GameCanvas.counter;
               ++this.cursor3;
               return;
            }

            // Hands over to the next phase. counter, cursor3 and step are zeroed here so a later
            // intro starts from its first frame.
            GameCanvas.counter = 0;
            this.cursor3 = 0;
            GameCanvas.gamePhase = 2;
            GameCanvas.setScreenState((byte)-93);
            GameCanvas.hudMode = 0;
            GameCanvas.scrollX = 0;
            step = 0;
            GameCanvas.scrollY = 0;
         }
      }

   }

   /**
    * Plays the scene matching GameCanvas.screenState. The scrolling cases advance scrollX by speed
    * every frame. The figure is drawn at 145 - scrollX, so it moves against the scroll.
    */
   final void drawCurrentScene(Graphics g) {
      switch (GameCanvas.screenState) {
         case -62:
            GameCanvas.scrollX += this.speed;
            game.mapView.render(g);
            drawRegion(g, figure, 145 - GameCanvas.scrollX, 115 - GameCanvas.scrollY, 0, 0, 15, 25, 20, 0);
            this.drawSnowEffect(g);
            animateBands(g, 0, true, new int[]{45, 60});
            break;
         case -60:
            GameCanvas.scrollX += this.speed;
            game.mapView.render(g);
            drawRegion(g, figure, 145 - GameCanvas.scrollX, 115 - GameCanvas.scrollY, 0, 0, 15, 25, 20, 0);
            this.drawSnowEffect(g);
            animateBands(g, 0, true, new int[]{45, 60});
            // timer 0 means the label text is waiting for confirm. Confirm sets timer to 1. The
            // next frame then resets timer and moves to state -58, so the switch happens one frame
            // after the press.
            if (this.timer == 0) {
               drawTypedText(g, labels, 129, 131, 16, 153, 0, true);
               if (GameCanvas.isConfirmPressed()) {
                  ++this.timer;
               }
               break;
            }

            this.timer = 0;
            GameCanvas.setScreenState((byte)-58);
            break;
         case -58:
            GameCanvas.scrollX += this.speed;
            game.mapView.render(g);
            drawRegion(g, figure, 145 - GameCanvas.scrollX, 115 - GameCanvas.scrollY, 0, 0, 15, 25, 20, 0);
            this.drawSnowEffect(g);
            animateBands(g, 0, false, new int[]{104, 104});
            break;
         case -57:
            drawClipped(g);
            this.drawByStage(g);
            break;
         case -56:
            GameCanvas.scrollX += this.speed;
            game.mapView.render(g);
            GameCanvas.hud.drawIntro(g);
            drawMenuBar(g, 0);
            animateBands(g, 0, true, new int[]{0, 0});
            break;
         default:
            break;
      }

   }

   /**
    * Each step value below shows one page and waits for confirm. The last page restarts the scene
    * at state -100 and zeroes the shared step.
    */
   final void drawDialogA(Graphics g) {
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[0], labels[1]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[2], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[5], labels[3], labels[4]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[5], labels[5], labels[6]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 5) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[5], labels[7], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 6) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[8], labels[9]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 7) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         // The closing line comes from index 162, not from the run 0–9 used by the earlier pages.
         drawLines(g, buttonLabels[0], labels[162], "");
         if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.restartScene();
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawDialogB(Graphics g) {
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[28], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[6], labels[29], labels[30]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[31], labels[32]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[33], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 5) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[6], labels[34], labels[35]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 6) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[6], labels[36], "");
         if (GameCanvas.isConfirmPressed()) {
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.restartScene();
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawNewGameDialog(Graphics g) {
      if (this.step == 0) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[6], labels[37], "");
         if (GameCanvas.isConfirmPressed()) {
            GameCanvas.dialogs.trigger(31, (byte)2);
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.restartScene();
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   /**
    * Unlike the other dialogs, this one ends by clearing phase and setting flag -97 to 15. It does
    * not restart the scene.
    */
   final void drawSaveDialog(Graphics g) {
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 4, true, true);
         drawLines(g, buttonLabels[5], labels[12], labels[13]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 4, true, true);
         drawLines(g, buttonLabels[5], labels[14], labels[15]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 4, true, true);
         drawLines(g, buttonLabels[5], labels[163], labels[164]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[165], "");
         if (GameCanvas.isConfirmPressed()) {
            this.phase = 0;
            // step must return to 0 here, or the next dialog would start partway through its
            // pages.
            GameCanvas.setFlag((byte)-97, 15);
            this.step = 0;
            GameCanvas.clearKeys();
         }
      }

   }

   final void drawChoiceDialog(Graphics g) {
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[65], labels[66]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[7], labels[40], labels[41]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[7], labels[42], labels[43]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 4) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[7], labels[157], labels[158]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 5) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         // The last page shows an option box for MenuItem.sellButton. Confirm grants it through
         // Hero.addEffect and restarts the scene.
         drawMenuBar(g, GameCanvas.hud.layoutMode());
         drawOptionBox(g, 0, labels[100], labels[101], "", new int[]{40, 100}, new int[]{40, 120}, new int[]{40, 120}, MenuItem.sellButton);
         if (GameCanvas.isConfirmPressed()) {
            this.phase = 0;
            this.step = 0;
            Hero.addEffect(MenuItem.sellButton);
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.restartScene();
         }
      }

   }

   // Cutscene driven by step: stages advance on confirm or after a fixed number of frames.
   final void drawEndingScene2(Graphics g) {
      // Confirm-driven stages are 0–2, 68–69, 73–80 and 101. Frame-counted stages are 3–37, 58–67,
      // 81–100 and 102–136, each adding 1 to step per frame. Steps 38–57 wait on delay2 instead.
      if (this.step < 1) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         animateBands(g, 0, true, new int[]{45, 60});
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[7], labels[49], labels[50]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 2) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         animateBands(g, 0, true, new int[]{45, 60});
         drawPrompt(g, -1, true, true);
         drawLines(g, buttonLabels[7], labels[51], "");
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 3) {
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawMenuBar(g, 0);
         drawOptionBox(g, 0, labels[159], "", "", new int[]{40, 100}, new int[]{40, 120}, new int[]{40, 120}, MenuItem.shieldButton);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            // Origin is reset to 0,0 before the 35-frame band animation that follows.
            this.setOrigin(0, 0);
            GameCanvas.clearKeys();
         }
      } else if (this.step < 38) {
         ++this.step;
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         animateBands(g, 0, false, new int[]{104, 104});
         // On frame 38 the map switches to terrain level 4 with tile sheets 9 and 10. The stages
         // that follow draw over that map.
         if (this.step == 38) {
            GameCanvas.dialogs.trigger(11, (byte)3);
            GameCanvas.cursor = 4;
            game.mapView.loadLevelTerrain(4);
            MapView.needsRedraw = true;
            MapView.setTileSheet(GameUtil.tileImages[9]);
            MapView.setObjectSheet(GameUtil.tileImages[10]);
            resetText();
         }
      } else if (this.step < 58) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, true, new int[]{45, 60});
         drawTypedText(g, labels, 126, 128, 16, 154, 0, false);
         // step stays at 38 during this stage. It jumps straight to 58 once delay2 passes 90.
         if (this.delay2 > 90) {
            this.step = 58;
            this.delay2 = 0;
         }

         ++this.delay2;
      } else if (this.step < 68) {
         // step is incremented before the checks below, so the overlay shows on the frames that
         // take step to 60 and 62. Text is reset on the frame that takes it to 68.
         ++this.step;
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         if (this.step == 58 || this.step == 60 || this.step == 62) {
            drawRegion(g, overlayImage, 151, 100, 0, 0, 17, 29, 20, 0);
         }

         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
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
            // Jumps from 69 to 73, so steps 70–72 never run. The next stage is the step < 74
            // branch.
            this.step = 73;
            GameCanvas.clearKeys();
            resetText();
         }
      } else if (this.step < 74) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[69], labels[70]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 75) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[71], labels[72]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 76) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 4, true, true);
         drawLines(g, labels[73], labels[74], labels[75]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 77) {
         // Anchor 17 is HCENTER | TOP, so the image is centred horizontally on the screen, 50 px
         // above the middle.
         g.drawImage(kidImage, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 50, 17);
         // 0xFFFFFF, white.
         g.setColor(16777215);
         g.drawString(labels[146], 16, 153, 20);
         g.drawString(labels[147], 16, 167, 20);
         drawIndicator(g);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 78) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[76], labels[77]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 79) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{45, 60});
         drawPrompt(g, 0, true, true);
         drawLines(g, buttonLabels[0], labels[78], labels[148]);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
         }
      } else if (this.step < 80) {
         game.mapView.render(g);
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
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
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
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
         drawRegion(g, background, 145 - this.speed, 115, 0, 0, 17, 29, 20, 0);
         this.drawSnowEffect(g);
         animateBands(g, 0, false, new int[]{104, 104});
         // On frame 101 the map goes back to tile sheets 6 and 7. The hud sprite is placed at
         // 130,115 and the camera is centred on it before the closing text.
         if (this.step == 101) {
            MapView.needsRedraw = true;
            MapView.setTileSheet(GameUtil.tileImages[6]);
            MapView.setObjectSheet(GameUtil.tileImages[7]);
            GameCanvas.hud.placeSprite(130, 115, (byte)1, (byte)1);
            MapView.centerCamera(GameCanvas.hud.sprite, GameCanvas.hud.buffer);
            resetText();
         }
      } else if (this.step < 102) {
         animateBands(g, 0, false, new int[]{104, 104});
         drawTypedText(g, labels, 141, 145, 16, 60, 0, true);
         if (GameCanvas.isConfirmPressed()) {
            ++this.step;
            GameCanvas.clearKeys();
            resetText();
         }
      } else if (this.step < 137) {
         ++this.step;
         game.mapView.render(g);
         GameCanvas.hud.drawIntro(g);
         drawMenuBar(g, GameCanvas.hud.layoutMode());
         animateBands(g, 0, true, new int[]{0, 0});
         // After 35 more frames (102 to 136) the cutscene ends. step is zeroed and the scene
         // restarts at state -100.
         if (this.step == 137) {
            this.step = 0;
            GameCanvas.setScreenState((byte)-100);
            GameCanvas.restartScene();
         }
      }

   }
}
