import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screens drawn by the hud: cutscenes, text pages and one-line item dialogs. Each drawX method is
 * called repeatedly, paints one frame, and moves its own sequence along through the static step
 * counter.
 */
public final class HudImages
{
   static GameCanvas game = null;
   Image sceneImage = null;
   short[][] palettes = null;
   short[] palette = null;
   static Image doorImage = null;
   static Image doorImage2 = null;
   public static Image backgroundImage = null;
   private static short[][] sharedPalettes;
   static final int[] frameOffsets;
   static final int[] frameSizes;
   static final String[][] chapterNames;
   static final String[] buttonLabels;
   static final String[] captions;
   static final String[] buttonTexts;
   int animFrame = 0;
   int[][] markerOffsets = {{2, -8}, {6, 2}, {12, 13}};
   static Image titleImage;
   byte selectedIndex = -1;
   int tick = 0;
   static Image cursorImage;
   private static int cachedColors[] = null;
   private static int counts[] = null;
   private int cursor = 0;
   boolean finished = false;
   byte phase = 0;
   public static boolean soundEnabled;
   /**
    * Starts at 104. drawCredits2 waits for it to fall to 45 or less before its last stage.
    */
   int originX = 104;
   static Image overlayImage;
   /**
    * Static, so every instance and every sequence below shares one counter. Each sequence sets it
    * back to 0 when it hands over to another screen state, so the next sequence starts at its
    * first branch.
    */
   static int step = 0;
   static Image animFrames;
   boolean hasPrev;
   int cursor3;
   byte counters[];
   byte buffer[];
   static final byte[] data;
   private int scrollY;
   byte[] flags;
   private int textWidth;
   static Image iconImage;
   static final int[][] layouts;
   boolean visible;

   /**
    * Intro sequence. Steps 0 to 12 are text pages, and most wait for a confirm press. Step 5 waits
    * for hud data instead. Steps 13 to 31 play a closing band animation before returning to screen
    * state 156.
    */
   final void drawIntro3(Graphics g)
   {
      if (this.step < 1)
      {
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         GameCanvas.backdrop.drawBackground(g);
         this.setOrigin(45, 60);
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
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, captions, 31, 33, 16, 154,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            // Advances by two, so from here the step-2 page (caption 34) is passed over.
            this.step += 2;
            GameCanvas.clearKeys();
            this.resetText();
            return;
         }
      }
      else if (this.step < 3)
      {
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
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
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[35],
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
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         GameCanvas.backdrop.drawBackground(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[37], "");
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            // The hud sprite is placed and the path index reset before step 5, which then waits
            // for the data that placement feeds.
            GameCanvas.hud.placeAt(GameCanvas.hud.sprite, GameCanvas.hud.buffer, (byte) 1,
                  (byte) 0);
            Player.pathIndex = 0;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 6)
      {
         // No key is needed here. The step moves on by itself once isDataReady(data) reports true.
         // Until then the tile map is refreshed from the hud sprite and buffer on every frame.
         if (GameCanvas.hud.isDataReady(data))
            this.step++;
         TileMap.setTileSprites(GameCanvas.hud.sprite, GameCanvas.hud.buffer);
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawQuitPrompt(g);
      }
      else if (this.step < 7)
      {
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 1, true, true);
         this.drawLines(g, buttonLabels[1], captions[38],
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
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 1, true, true);
         this.drawLines(g, buttonLabels[1], captions[40],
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
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 1, true, true);
         this.drawLines(g, buttonLabels[1], captions[42], "");
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 10)
      {
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[43],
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
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[45],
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
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[47],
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
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[49], "");
         if (GameCanvas.isConfirmPressed())
         {
            this.step++;
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 33)
      {
         // The step is incremented before the check below. Entry values 13 to 31 each give one
         // frame, which is 19 frames of bands. The check fires on the frame that raises it to 32.
         this.step++;
         game.scene.paintScene(g);
         GameCanvas.backdrop.drawBackground(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, true, new int[]
         {
            0, 0
         });
         if (this.step == 32)
         {
            this.step = 0;
            // (byte) 156 wraps to -100. This is the same exit state that every dialog in this
            // class uses.
            GameCanvas.setScreenState((byte) 156 /*156*/);
            GameCanvas.resetLevel();
            return;
         }
      }
   }

   /**
    * Credits sequence. Step 0 is a dialog. Steps 1 to 32 are a 32-frame band animation. Steps 33
    * to 39 are text pages on black. Step 40 waits for the bands to close in. Step 41 waits for hud
    * data and then leaves.
    */
   final void drawCredits2(Graphics g)
   {
      if (this.step < 1)
      {
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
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
            GameCanvas.clearKeys();
            return;
         }
      }
      else if (this.step < 33)
      {
         // One frame per step, with no key needed. resetText runs on every frame so the first text
         // page at step 33 starts from its beginning.
         this.step++;
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         this.resetText();
         return;
      }
      else if (this.step < 34)
      {
         // The scene is not painted on these pages. The screen is cleared to black before the text
         // is drawn.
         g.setColor(0);
         g.fillRect(0, 0, GameCanvas.screenWidth,
               GameCanvas.screenHeight);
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
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         // originX starts at 104. The step moves on only after animateBands has carried it down to
         // the 45 target.
         if (this.originX <= 45)
         {
            this.step++;
            Player.pathIndex = 0;
            return;
         }
      }
      else if (this.step < 42)
      {
         game.scene.paintScene(g);
         GameCanvas.hud.drawQuitPrompt(g);
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         // The sequence leaves only once the hud reports the counters data ready. The path index
         // and text are reset first, so the next screen does not inherit them.
         if (GameCanvas.hud.isDataReady(counters))
         {
            Player.pathIndex = 0;
            this.step = 0;
            this.resetText();
            // (byte) 202 wraps to -54.
            GameCanvas.setScreenState((byte) 202 /*202*/);
            GameCanvas.resetLevel();
            return;
         }
      }
   }

   /**
    * Chapter-end sequence. Steps 0 to 18 move in steps of two, which gives 10 frames. Steps 20 to
    * 39 give 20 more frames. At step 40 the inner counter cursor3 takes over. It shows a text page
    * until confirm, then the chapter title for 34 frames.
    */
   final void drawStory(Graphics g)
   {
      if (this.step < 20)
      {
         // Incrementing by two halves the length of this stage. Values 0, 2, … 18 give 10 frames.
         this.step += 2;
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         return;
      }
      if (this.step < 40)
      {
         this.step++;
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         this.resetText();
         return;
      }
      if (this.step < 41)
      {
         if (this.cursor3 < 1)
         {
            this.drawClipped(g);
            // RGB 0xB1B0B0, used for the text of this page.
            g.setColor(11645104);
            this.drawTypedText(g, captions, 135, 139, 20, 56,
                  0, true);
            if (GameCanvas.isConfirmPressed())
            {
               this.cursor3++;
               GameCanvas.clearKeys();
               return;
            }
         }
         else
         {
            if (this.cursor3 < 35)
            {
               // cursor3 values 1 to 34 each show the title for one frame. menuPos is advanced
               // alongside, and it is zeroed again when the title ends.
               this.drawClipped(g);
               this.drawLabelAt(g, new StringBuffer().append(chapterNames[2][0]).append(chapterNames[2][2]).toString(), 88, 0x68 /*104*/);
               this.cursor3++;
               GameCanvas.menuPos++;
               return;
            }
            // chapter title shown long enough: move on to the next chapter
            this.resetText();
            GameCanvas.stopMusic();
            GameCanvas.menuPos = 0;
            this.cursor3 = 0;
            // gamePhase 4 and screen state 163, which wraps to -93 as a byte. sceneIndex and both
            // fade values are zeroed so the next chapter starts unfaded from its first scene.
            GameCanvas.gamePhase = 4;
            GameCanvas.setScreenState((byte) 163 /*163*/);
            GameCanvas.sceneIndex = 0;
            GameCanvas.fadeTimer = 0;
            // step stays at 40 for the whole cursor3 stage and is only cleared here.
            this.step = 0;
            GameCanvas.fadeAlpha = 0;
         }
      }
   }

   /**
    * Single confirm prompt. Unlike the item dialogs, it pauses the game with setPaused(true)
    * before returning to screen state 156.
    */
   final void drawQuitPrompt(Graphics g)
   {
      game.scene.paintScene(g);
      TileMap.drawMarkers(g);
      GameCanvas.hud.drawIntro(g);
      this.drawPrompt(g, -1, true, true);
      this.drawLines(g, captions[131], captions[132], "");
      if (GameCanvas.isConfirmPressed())
      {
         // The step is reset after pausing, so any sequence entered later starts from its first
         // branch.
         GameCanvas.setPaused(true);
         this.step = 0;
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.clearKeys();
         GameCanvas.resetLevel();
      }
   }

   /**
    * drawSaveMenu and drawLoadMenu differ only in their caption. Both wait for confirm, then
    * return to state 156 and clear phase.
    */
   final void drawSaveMenu(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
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
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         this.step = 0;
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.clearKeys();
         GameCanvas.resetLevel();
         this.phase = 0;
      }
   }

   final void drawLoadMenu(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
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
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         this.step = 0;
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.clearKeys();
         GameCanvas.resetLevel();
         this.phase = 0;
      }
   }

   final void drawStartPrompt(Graphics g)
   {
      if (this.step < 1)
      {
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         GameCanvas.drawStatic(g);
         this.drawPrompt(g, 0, true, true);
         this.drawLines(g, buttonLabels[0], captions[93], captions[94]);
         if (GameCanvas.isConfirmPressed())
         {
            // placeAt must run before setTileSprites so the tile map takes the sprite and buffer
            // as just placed.
            GameCanvas.hud.placeAt(360, GameCanvas.hud.buffer, (byte) 1,
                  (byte) 3);
            TileMap.setTileSprites(GameCanvas.hud.sprite, GameCanvas.hud.buffer);
            GameCanvas.setScreenState((byte) 156 /*156*/);
            GameCanvas.resetLevel();
            this.step = 0;
            GameCanvas.clearKeys();
            return;
         }
      }
   }

   /**
    * Item dialog pattern. The caption and item are shown with the menu bar. On confirm the item's
    * effect is applied, the game returns to screen state 156 via resetLevel, and phase is cleared.
    */
   final void drawBuyItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[107], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.buyItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         // The effect is applied before the state change, so it is already in place when the level
         // is reset.
         Player.addEffect(MenuItem.buyItem);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawEquipItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[119], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.equipItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(MenuItem.equipItem);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawUseItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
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
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawPauseMenu(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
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
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawSkillItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[120], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.skillItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(MenuItem.skillItem);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
      }
   }

   final void drawOptions2(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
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
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawShopSlot(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[121], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, Player.shield);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(Player.shield);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawShopHint(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      this.drawDialog(g, 0, captions[121], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, Player.shield);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(Player.shield);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawRelicItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[122], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.relicItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(MenuItem.relicItem);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawArmorItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[123], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.relicItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(MenuItem.relicItem);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawWeaponItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[108], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.weaponItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         Player.addEffect(MenuItem.weaponItem);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawGoldItem(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[109], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, Player.boost);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         // The boost effect is applied twice for one confirm.
         Player.addEffect(Player.boost);
         Player.addEffect(Player.boost);
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawRuneItem(Graphics g)
   {
      game.scene.paintScene(g);
      TileMap.drawMarkers(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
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
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         // Unlike the other dialogs, this one leaves through setScreenSlot and does not call
         // resetLevel.
         GameCanvas.setScreenSlot((byte) -97, 13);
         GameCanvas.clearKeys();
         this.phase = 0;
      }
   }

   final void drawCollect(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      GameCanvas.drawStatic(g);
      this.drawDialog(g, 0, captions[124], "", "", new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, new int[]
      {
         36, 100
      }, MenuItem.collectItem);
      this.drawMenuBar(g, GameCanvas.hud.getLayoutIndex());
      if (GameCanvas.isConfirmPressed())
      {
         GameCanvas.setScreenState((byte) 156 /*156*/);
         GameCanvas.resetLevel();
         // The item is added to the collected list only on confirm. Leaving any other way collects
         // nothing.
         Player.collectedItems.addElement(MenuItem.collectItem);
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   final void drawNotice2(Graphics g)
   {
      game.scene.paintScene(g);
      GameCanvas.hud.drawIntro(g);
      // Fixed caption; confirm returns to state 156 with no effect applied.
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
         GameCanvas.resetLevel();
         this.phase = 0;
         GameCanvas.clearKeys();
      }
   }

   /**
    * Event screens keyed on screenState. The chain runs -61 (two text pages), then -62, then -60,
    * then -58. Each case sets the byte value of the next state itself. -57 and -56 are separate
    * screens with no exit here.
    */
   final void drawEventState(Graphics g)
   {
      switch (GameCanvas.screenState)
      {
      default:
         break;

      case -62:
         game.scene.paintScene(g);
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, buttonTexts, 10, 12, 16, 154,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            GameCanvas.menuPos = 0;
            GameCanvas.hud.placeAt(176, 192, (byte) 1, (byte) 0);
            // (byte) 196 wraps to -60, the case below.
            GameCanvas.setScreenState((byte) 196 /*196*/);
            this.resetText();
            this.releaseAssets();
            GameCanvas.clearKeys();
            return;
         }
         break;

      case -60:
         game.scene.paintScene(g);
         this.drawSnowEffect(g);
         // releaseAssets runs on every frame while this screen is up, not just once.
         this.releaseAssets();
         // the scene may only be left once the hud data is ready
         boolean flag = false;
         if (!GameCanvas.hud.isDataReady(buffer))
            GameCanvas.hud.drawQuitPrompt(g);
         else
         {
            GameCanvas.hud.drawHint(g);
            flag = true;
         }
         this.animateBands(g, 0, true, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, buttonTexts, 13, 13, 16, 154,
               0, true);
         // A confirm press is ignored until the hud data is ready, so pressing early only keeps
         // the quit prompt on screen.
         if (GameCanvas.isConfirmPressed() && flag)
         {
            // (byte) 198 wraps to -58.
            GameCanvas.setScreenState((byte) 198 /*198*/);
            this.resetText();
            GameCanvas.clearKeys();
            return;
         }
         break;

      case -58:
         game.scene.paintScene(g);
         this.drawSnowEffect(g);
         this.releaseAssets();
         GameCanvas.hud.drawHint(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         // This case has no exit of its own. It keeps drawing until the screen state is changed
         // elsewhere.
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
               // Both fade values start at 80 for the -62 screen. The tile map is marked for
               // redraw because its sheets change just below.
               GameCanvas.setScreenState((byte) -62);
               GameCanvas.menuPos = 0;
               GameCanvas.fadeTimer = 80;
               GameCanvas.fadeAlpha = 80;
               TileMap.needsRedraw = true;
               // Sheets 12 and 16 must be loaded before -62 paints its first frame.
               TileMap.setTileSheet(Assets.tileImages[12]);
               TileMap.setObjectSheet(Assets.tileImages[16]);
               this.resetText();
               this.step = 0;
               this.releaseAssets();
               GameCanvas.clearKeys();
               return;
            }
         }
         break;

      case -57:
         this.drawClipped(g);
         this.drawByStage(g);
         return;

      case -56:
         this.drawSnowEffect(g);
         TileMap.setTileSprites(GameCanvas.hud.sprite, GameCanvas.hud.buffer);
         game.scene.paintScene(g);
         GameCanvas.hud.drawIntro(g);
         this.drawMenuBar(g, 0);
         this.animateBands(g, 0, true, new int[]
         {
            0, 0
         });
         break;
      }
   }

   /**
    * Ending sequence. The first frame sets step to 20. Text then waits at 20 for confirm, which
    * jumps to 98. One frame there moves it to 99. The chapter title then shows while step runs
    * from 99 to 119, and the sequence ends at 120.
    */
   final void drawEndSequence(Graphics g)
   {
      if (this.step < 20)
      {
         // Set rather than incremented, so this stage lasts exactly one frame.
         this.step = 20;
         game.scene.paintScene(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.resetText();
         return;
      }
      // step is not advanced here. It stays at 20 until confirm is pressed.
      if (this.step < 70)
      {
         game.scene.paintScene(g);
         this.animateBands(g, 0, false, new int[]
         {
            45, 60
         });
         this.drawTypedText(g, buttonTexts, 54, 56, 16, 59,
               0, true);
         if (GameCanvas.isConfirmPressed())
         {
            // 98 lands in the branch below, which runs for one frame and raises step to 99. That
            // frame also clears the text left from this page.
            this.step = 98;
            return;
         }
      }
      else if (this.step < 99)
      {
         this.resetText();
         this.step++;
         game.scene.paintScene(g);
         this.animateBands(g, 0, false, new int[]
         {
            0x68 /*104*/, 0x68 /*104*/
         });
         if (this.step == 60)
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
         // Entry values 99 to 119 give 21 frames of title. gamePhase 5 and screen state 163 (-93
         // as a byte) then start the next chapter, with sceneIndex and fades zeroed.
         if (this.step == 120)
         {
            GameCanvas.gamePhase = 5;
            GameCanvas.setScreenState((byte) 163 /*163*/);
            GameCanvas.sceneIndex = 0;
            GameCanvas.fadeTimer = 0;
            this.step = 0;
            GameCanvas.fadeAlpha = 0;
         }
      }
   }
}
