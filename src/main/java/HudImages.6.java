import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages
{
	static Game game = null;
	Image backImage = null;
	short[][] mapData = null;
	short[][] frames = null;
	short[] frameLayout = null;
	static Image bannerImage = null;
	public Image loadingImage = null;
	static Image iconImage2 = null;
    
	private int loadingStep = 0;
	
	static final int[] offsets;
	
	static final String[][] chapterNames;
	
	static final String[] buttonLabels;
	
	static final String[] labels;
	
	static final String[] captions;
	
	static final String[] mainMenuItems;
	
	int frame = 0;

	private static int[] cachedColors;

	boolean finished = false;

	byte phase = 0;

	static Image backdropImage;
	
	// Frame counter of the scene currently being played
	static int step = 0;
	
	static Image endImage;
    static byte fadeLevel = 0;
    int cursor3 = 0;
	int timer = 0;
	
	static Image flowerImage;
	static Image clockImage;

	byte[] inputSequence;

	static Image alarmImage;
	
	static final byte[] data;

	int speed = 0;
	
	final void drawFlowerScene(Graphics graphics)
	{
		if (step < 1)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,buttonLabels[0],labels[90],labels[85]);

			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			// Anchor 3 is HCENTER | VCENTER, so the image is centred on the screen.
			graphics.drawImage(flowerImage,Game.screenWidth>>1,Game.screenHeight>>1,3);
			graphics.setColor(0xFFFFFF);
			// Labels 138 to 140 are drawn 14 pixels apart, at y 152, 166 and 180.
			for (int i=138;i<=138+2;i++)
				graphics.drawString(labels[i],16,152+14*(i-138),
					Graphics.TOP | Graphics.LEFT);
			
			drawIndicator(graphics);
			
			if (Game.isKeyPressed())
			{
				step = 0;
				Game.clearKeys();
				
				Game.setState((byte)-100);
				Game.applyState();
				// The actor is created and added only after the new state has been applied.
				Actor cutOut;
				(cutOut = new Actor((byte)4)).init(
					(byte)4,80,48,(byte)1,(byte)1);
				Game.entities.addElement(cutOut);
			}
		}
	}
	
	
	public static final void drawIndicator(Graphics graphics)
	{
		// Alternates between two frames of the icon
		if (isBlinkOn(2, 2))
		{
			// Anchor 20 is TOP | LEFT. The x offset of -5 roughly centres the 11-pixel icon, and
			// it is drawn 12 pixels above the bottom edge.
			drawRegion(graphics,iconImage2,
				(Game.screenWidth>>1)-5,Game.screenHeight-12,
				0,14,11,11,
				20,0);
		}
		else
		{
			drawRegion(graphics,iconImage2,
				(Game.screenWidth>>1)-5,Game.screenHeight-12,
				11,14,11,11,
				20,0);
		}	
	}		
	
	final void drawOptions(Graphics graphics)
	{
		if (step < 1)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawMenuBar(graphics,Game.board.getCursor());
			drawDialog(graphics,
				0,labels[92],"","",
				new int[]{40,100}, new int[]{40,120}, new int[]{40,120},
				Effect.selected);
				
			if (Game.isKeyPressed())
			{
				// phase is cleared here, on leaving the first page.
				phase = 0;
				step++;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,buttonLabels[0],labels[119],labels[120]);	

			if (Game.isKeyPressed())
			{
				step = 0;
				Game.updateProgress((byte)-97,16);
				// Only the state is set here; unlike the other scenes, applyState is not called.
				// Effect.selected is put back into the active effects.
				Game.setState((byte)-98);
				Scene.activeEffects.addElement(Effect.selected);
				Game.clearKeys();
				return;
			}
		}
	}
	
	final void drawConfirmOne(Graphics graphics)
	{
		if (step < 1)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,buttonLabels[8],labels[17],labels[18]);	

			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,buttonLabels[8],labels[19],"");	

			if (Game.isKeyPressed())
			{
				// Progress slot 6 is marked with 2 before the state changes.
				Game.progress.mark(6,(byte)2);
				step = 0;
				Game.clearKeys();
				
				Game.setState((byte)-100);
				Game.applyState();
			}	
		}
	}	
	
	final void drawChoiceSeven(Graphics graphics)
	{
		game.background.draw(graphics);
		Game.board.draw(graphics);
		
		drawPrompt(graphics,-1,true,true);
		drawLines(graphics,buttonLabels[9],labels[20],"");	

		if (Game.isKeyPressed())
		{
			Game.progress.mark(7,(byte)2);
			step = 0;
			Game.clearKeys();
			
			Game.setState((byte)-100);
			Game.applyState();
		}
	}	
	
	final void drawChoiceEight(Graphics graphics)
	{
		game.background.draw(graphics);
		Game.board.draw(graphics);
		
		drawPrompt(graphics,-1,true,true);
		drawLines(graphics,buttonLabels[10],labels[21],labels[22]);	

		if (Game.isKeyPressed())
		{
			Game.progress.mark(8,(byte)2);
			step = 0;
			Game.clearKeys();
			
			Game.setState((byte)-100);
			Game.applyState();
		}
	}		
	
	final void drawChoiceFourteen(Graphics graphics)
	{
		if (step < 1)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,buttonLabels[11],labels[23],labels[24]);	

			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 2)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,-1,true,true);
			drawLines(graphics,buttonLabels[11],labels[25],"");	

			if (Game.isKeyPressed())
			{
				Game.progress.mark(14,(byte)2);
				step = 0;
				Game.clearKeys();
				
				Game.setState((byte)-100);
				Game.applyState();
			}
		}
	}	

	
	final void drawChoiceFifteen(Graphics graphics)
	{
		game.background.draw(graphics);
		Game.board.draw(graphics);
		
		drawPrompt(graphics,-1,true,true);
		drawLines(graphics,buttonLabels[12],labels[26],labels[27]);	

		if (Game.isKeyPressed())
		{
			Game.progress.mark(15,(byte)2);
			step = 0;
			Game.clearKeys();
			
			Game.setState((byte)-100);
			Game.applyState();
		}
	}

	final void drawChoiceRetry(Graphics graphics)
	{
		if (step==0)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,buttonLabels[0],labels[149],labels[150]);	

			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step==1)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,0,true,true);

			drawLines(graphics,buttonLabels[0],labels[151],labels[152]);	

			if (Game.isKeyPressed())
			{
				// Marks the same slot 15 as drawChoiceFifteen.
				Game.progress.mark(15,(byte)2);
				step = 0;
				Game.clearKeys();
				
				Game.setState((byte)-100);
				Game.applyState();
			}
		}
	}

	
	final void loadResources()
	{
		// The glass image is loaded only once. The layout, frame and map data are reloaded on
		// every call.
		if (backImage == null)
		{
			backImage = Resources.loadImage("/glass.png", true);
		}
		frameLayout = Resources.loadShorts("/bl.pdat");
		frames = Resources.loadShortTable("/bl.fdat");
		mapData = Resources.loadMap("/bl.mdat");
		// mapData must hold at least one row.
		setSequence(mapData[0]);
	}
	
	final void drawScrollSequence(Graphics graphics)
	{
		// Steps 0 to 4 hold the opening. Steps 5 to 9 then scroll down 10 pixels per frame up to
		// scrollY 50, and steps 20 to 24 scroll back up to 0.
		if (step < 5)
		{
			step++;
			game.background.draw(graphics);
			Game.board.draw(graphics);		

			setOrigin(45,60);
			animateBands(graphics,0,false,new int[]{40,60});
			
			return;
		}
		else
		if (step < 6)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 10;
			game.background.draw(graphics);
			Game.board.draw(graphics);		
	
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 7)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 20;
			game.background.draw(graphics);
			Game.board.draw(graphics);		
				
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 8)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 30;
			game.background.draw(graphics);
			Game.board.draw(graphics);		
			
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 9)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 40;
			game.background.draw(graphics);
			Game.board.draw(graphics);		
	
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 10)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 50;
			game.background.draw(graphics);
			Game.board.draw(graphics);
										
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 20)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 50;
			game.background.draw(graphics);
			Game.board.draw(graphics);
										
			Actor.drawWave(graphics,16, 176);

			// Skip the rest of the wait once the wave is done
			if (Actor.finished)
            {
				// Jumping to 21 skips the branch that sets scrollY to 40 (steps 20 to 21), so a
				// finished wave goes straight to the scrollY 30 frame. Without the wave finishing,
				// the hold lasts ten frames (steps 10 to 19).
				step = 21;
			}
										
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 21)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 40;
			game.background.draw(graphics);
			Game.board.draw(graphics);
		
			animateBands(graphics,0,false,new int[]{45,60});
		}
		else
		if (step < 22)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 30;
			game.background.draw(graphics);
			Game.board.draw(graphics);
		
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 23)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 20;
			game.background.draw(graphics);
			Game.board.draw(graphics);
		
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 24)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 10;
			game.background.draw(graphics);
			Game.board.draw(graphics);
		
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 25)
		{
			step++;
			Game.scrollX = 0;
			Game.scrollY = 0;
			game.background.draw(graphics);
			// From step 24 only layer 1 of the board is drawn, with the scroll back at 0.
			Scene.drawLayer(graphics,
				Game.board.sprite,Game.board.buffer,1);
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 35)
		{
			step++;
			game.background.draw(graphics);
			Scene.drawLayer(graphics,
				Game.board.sprite,Game.board.buffer,1);
			animateBands(graphics,0,false,new int[]{40,60});
		}
		else
		if (step < 36)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			animateBands(graphics,0,false,new int[]{40,60});
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,buttonLabels[0],labels[116],labels[117]);
			
			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 57)
		{
			step++;
			game.background.draw(graphics);
			Game.board.draw(graphics);

			animateBands(graphics,0,true,new int[]{0,0});
			
			// Entered at step 36, so the scene returns to state -100 after nine frames (36 to 44
			// before the increment). Steps 45 to 56 are never drawn.
			if (step == 45)
			{
				step = 0;
				Game.setState((byte)-100);
				Game.applyState();
			}
		}
	}
	
	final void drawEndingScene(Graphics graphics)
	{
		// For the first 36 frames the text is reset every frame, so typing only begins once step
		// reaches 36.
		if (step < 36)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);

			step++;
			resetText();
			
			animateBands(graphics,0,false,new int[]{104,104});
			return;
		}
		else
		if (step < 37)
		{
			animateBands(graphics,0,true, new int[]{104,104});
			graphics.drawImage(clockImage,Game.screenWidth>>1,Game.screenHeight>>1,3);
			graphics.setColor(0xFFFFFF);
			drawTypedText(graphics,labels,104,104+3,16,142,0,true);
			
			if (Game.isKeyPressed())
			{
				// Adding 2 moves from 36 to 38, which lands inside the step < 59 branch. From
				// there a key press jumps to 59 for the final page.
				step += 2;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 59)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,buttonLabels[0],labels[108],labels[109]);
			
			if (Game.isKeyPressed())
			{
				step = 59;
				Game.clearKeys();
				return;
			}
		}
		else
		if (step < 60)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			drawPrompt(graphics,0,true,true);
			drawLines(graphics,buttonLabels[0],labels[110],"");
			
			if (Game.isKeyPressed())
			{
				resetText();
				step = 0;
				Game.clearKeys();

				resetText();
				// The game is marked completed before the state change, so applyState already sees
				// it.
				Game.gameCompleted = true;
				
				Game.setState((byte)-100);
				Game.applyState();
			}
		}
	}

	final void drawCountdown(Graphics graphics)
	{
		if (step<1)
		{
			step++;
			
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			animateBands(graphics,0,false,new int[]{104,104});
			graphics.setColor(0x000000);
			// 176 by 208 is a fixed rectangle, not screenWidth by screenHeight.
			graphics.fillRect(0,0,176,208);

			resetText();
			return;
		}
		if (step < 2)
		{
			if (cursor3 < 1)
			{
				drawClipped(graphics);

				graphics.setColor(0xB1B0B0);
				drawTypedText(graphics,
					labels,111,111+4,16,56,0,true);
					
				if (Game.isKeyPressed())
				{
					cursor3++;
					Game.clearKeys();
					return;
				}
			}
			else
			{
				// Show the chapter title for 20 frames
				if (cursor3 < 1+(20))
				{
					drawClipped(graphics);

					drawLabelAt(graphics,
						""+chapterNames[1][0]+chapterNames[1][2],88,104);
					
					cursor3++;
					// textStage advances while the title shows and is cleared to 0 once the level
					// starts.
					Game.textStage++;
					return;
				}
				else
				{
					resetText();
					Game.startLevel();
					Game.textStage = 0;
				}
				
				cursor3 = 0;
				
				Game.level = 3;
				Game.setState((byte)-93);
				Game.ticks = 0;
				Game.scrollX = Game.scrollY = 0;
				step = 0;
			}
		}
	}	
	
	final void drawStateScreen(Graphics graphics)
	{
		switch(Game.state)
		{
			case -56:
			{
				drawSnowEffect(graphics); 
				Backdrop.update(
					Game.board.sprite,Game.board.buffer);
					
				game.background.draw(graphics);
				// Subtracting the scroll keeps the tile at one world position. For example, with
				// scrollX 0x50 and scrollY 0x190 it lands at screen 73, 48.
				Resources.drawTile(44,47,
					55,32,
					0x99-Game.scrollX,
					0x1C0-Game.scrollY,(graphics),Resources.images[16]);
					
				Game.board.draw(graphics);
				Game.drawHud(graphics);				
				drawMenuBar(graphics,0);
				
				animateBands(graphics,0,true, new int[]{0,0});
				break;
			}
			case -58:
			{
				game.background.draw(graphics);				
				drawSnowEffect(graphics);		
				Game.board.drawIdle(graphics);				
				Resources.drawTile(44,47,
					55,32,
					0x99-Game.scrollX,
					0x1C0-Game.scrollY,(graphics),Resources.images[16]);

				animateBands(graphics,0,false,new int[]{104,104});
				return;
			}
			case -57:
			{	   
				drawClipped(graphics); 
				drawByStage(graphics);
				return;
			}
			case -60:
			{
				game.background.draw(graphics);
				Resources.drawTile(44,47,
					55,32,
					0x99-Game.scrollX,0x1C0-Game.scrollY,
					(graphics),Resources.images[16]);
					
				drawSnowEffect(graphics);

				releaseAssets();
				// textStage 0 waits for a matching sequence; textStage 1 waits for any key and
				// then switches to state -58.
				if (Game.textStage == 0)
				{
					// The active board is drawn until pathIndex reaches the last entry of
					// inputSequence; from then on the idle board is drawn.
					if (Scene.pathIndex < inputSequence.length-1) 
					{
						Game.board.drawActive(graphics);
					}
					else Game.board.drawIdle(graphics);			
						
					animateBands(graphics,0,true,new int[]{45,60});
					drawTypedText(graphics,captions,0,0+2,16,153,0,true);
				}
				else
				if (Game.textStage == 1)
				{
					Game.board.drawIdle(graphics);
						
					animateBands(graphics,0,true,new int[]{45,60});
					drawTypedText(graphics,captions,3,3+1,16,153,0,true);
				}
									
				if (Game.textStage == 0)
				{
					// The sequence is checked every frame, before the key test. A key press only
					// advances when it matches; otherwise the key is just cleared.
					boolean t = Game.board.checkSequence(inputSequence);
					if (Game.isKeyPressed())
					{
						if (t)
						{
							Game.textStage++;
							resetText();
						}
						
						Game.clearKeys();
					}
					return;
				}
				else
				if (Game.textStage==1)
				{
					if (Game.isKeyPressed())
					{				
						Game.textStage = 0;
						// These scroll values are the same ones state -61 sets before state -62.
						Game.scrollX = 0x50;
						Game.scrollY = 0x190;
						Game.setState((byte)-58);
						resetText();
						Game.clearKeys();
						return;
					}
				}
												
				break;
			}
			case -61:
			{
				drawTypedText(graphics,captions,127,127+3,16,40,0,true);
									
				if (Game.isKeyPressed())
				{
					Game.setState((byte)-62);
					Game.textStage = 0;
					
					resetText();

					Game.scrollX = 0x50;
					Game.scrollY = 0x190;
					
					// images[16] is also the image drawTile uses in states -56, -58, -60 and -62.
					Backdrop.enabled = true;
					Backdrop.setImage(Resources.images[12]);
					Backdrop.setMask(Resources.images[16]);
					resetText();
					Game.clearKeys();
					return;
				}
				break;
			}
			
			case -62:
			{
				game.background.draw(graphics);
				Resources.drawTile(44,47,
					55,32,
					0x99-Game.scrollX,0x1C0-Game.scrollY,
					(graphics),Resources.images[16]);

				animateBands(graphics,0,true,new int[]{45,60});				
				return;
			}
			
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
			game.background.draw(graphics);
			Game.board.draw(graphics);
			
			setBands(0,0);
			// Starting at 0x1F (31) rather than 1 shortens the band animation to steps 31 to 52,
			// which is 22 frames.
			step = 0x1F;
			return;
		}
		else
		if (step < 53)
		{
			// Every branch except the last two increments step itself.
			step++;

			game.background.draw(graphics);
			Game.board.draw(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			return;
		}
		else
		if (step < 63)
		{
			step++;

			game.background.draw(graphics);
			Actor.drawAt(graphics,100,
				100);
				
			Game.board.draw(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			return;
		}
		else
		if (step < 64)
		{
			game.background.draw(graphics);
			Actor.drawAt(graphics,100,
				100);
				
			Game.board.draw(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
									
			drawTypedText(graphics,captions,112,112+2,16,154,0,true);
			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				resetText();
				return;
			}
		}
		else
		if (step<65)
		{
			animateBands(graphics,0,false,new int[]{104,104});
			graphics.drawImage(alarmImage,Game.screenWidth>>1,Game.screenHeight>>1,3);
			drawTypedText(graphics,captions,145,145+2,16,154,0,true);
			
			if (Game.isKeyPressed())
			{
				Game.clearKeys();
				resetText();
				step = 0;
				
				Game.setState((byte)-100);
				Game.applyState();
			}
		}
	}	
	
	final void drawPhaseScene(Graphics graphics)
	{
		if (step < 1)
		{
			step++;
			game.background.draw(graphics);
			Game.drawEffects(graphics);

			Game.board.draw(graphics);
			
			setBands(0,0);
			return;
		}
		else
		if (step < 32)
		{
			step++;
			game.background.draw(graphics);
			Game.drawEffects(graphics);
			Game.board.draw(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			
			// Resetting on the last band frame makes the caption at step 32 start typing from its
			// first character.
			if (step == 32) resetText();
		}
		else
		if (step < 33)
		{
			game.background.draw(graphics);
			Game.board.draw(graphics);
		   	Game.drawEffects(graphics);
										
			animateBands(graphics,0,false,new int[]{45,60});
			drawTypedText(graphics,captions,24,24+2,16,154,0,true);
			
			if (Game.isKeyPressed())
			{
				step++;
				Game.clearKeys();
				resetText();
				return;
			}
		}
		else
		if (step < 58)
		{
			step++;
			game.background.draw(graphics);
			Game.drawEffects(graphics);

			animateBands(graphics,0,false,new int[]{45,60});
			// Steps 33 to 57 draw only board layer 2 instead of the full board.
			Scene.drawLayer(graphics,Game.board.sprite,Game.board.buffer,2);
			return;
		}
		else
		if (step < 90)
		{
			step++;

			game.background.draw(graphics);
			Game.board.draw(graphics);

			Game.drawEffects(graphics);

			animateBands(graphics,0,true,new int[]{0,0});
			
			// Entered at step 58, so the scene ends after 31 frames (58 to 88 before the
			// increment) and step 89 is never drawn.
			if (step == 89)
			{
				step = 0;
				Game.setState((byte)-100);
				Game.applyState();
			}
		}
	}
}
