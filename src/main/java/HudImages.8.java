import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages {
	
	/**
	 * Every sequence draws through game.map, so this must be set before the first paint call.
	 */
	static GameCanvas game = null;
	int counter;
	Image backImage = null;
	
	static final int[] offsets;

	static final String[] buttonLabels;
	
	static final String[] buttonTexts;
	
	static final String[] dialogLinesAlt;

	int frame = 0;
	static byte[] animDelays;
	private static int[] cachedColors;
	
	boolean finished = false;
	byte phase = 0;
	/**
	 * One counter is shared by every sequence in this class. Each sequence sets it back to 0 when
	 * it finishes, so a sequence started while it is nonzero begins partway through.
	 */
	static int step = 0;
	
    static Image bushImage;
    byte[] buffer;
    static final byte[] data;
	// how many times the ending has been played
	static byte checksum = 0;

	
	
	/**
	 * Opening camera move. Steps 1 to 4 each move the view up by 35 (140 in all), and steps 14 to
	 * 17 move it back down by 35 each, so it returns to where it began. Steps 18 to 37 run 20
	 * frames of band animation, then the scene reloads.
	 */
	final void paintOpening(Graphics g) {
		if (step < 1) {
			step++;		
			game.map.draw(g);
			GameCanvas.player.paint(g);
			setOrigin(45, 60);
			animateBands(g, 0, false, new int[] {45, 60});
			
		} else if (step < 2) {		
			step++;		
			// The view is changed before the map is drawn, so this frame renders at the new
			// position.
			GameCanvas.viewY-=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 3) {		
			step++;		
			GameCanvas.viewY-=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 4) {		
			step++;		
			GameCanvas.viewY-=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			// The sprite is placed at world point (396, 333). Subtracting the view turns that into
			// screen coordinates, so it scrolls with the map.
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 5) {		
			step++;		
			GameCanvas.viewY-=35;
			game.map.draw(g);
			// The player is not painted from step 4 through 13 and reappears at step 14.
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 14) {		
			step++;		
			System.out.println(GameCanvas.viewX+"==="+GameCanvas.viewY);
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 15) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 16) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 17) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 18) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 38) {		
			step++;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, true, new int[] {0, 0});
			
			// The check comes after the increment, so the reset happens on the frame step reaches
			// 38.
			if (step == 38) {
				step = 0;
				GameCanvas.setState((byte) -100);
				GameCanvas.reloadScene();
			}
		}
	}
	
	/**
	 * Closing follows the same layout as the opening but scrolls the other way first. It holds for
	 * steps 5 to 33 (29 frames) and animates the bands for steps 38 to 57.
	 */
	final void paintClosing(Graphics g) {
		if (step < 1) {
			step++;		
			game.map.draw(g);
			GameCanvas.player.paint(g);
			setOrigin(45, 60);
			animateBands(g, 0, false, new int[] {45, 60});
			
		} else if (step < 2) {		
			step++;		
			// Here the view moves down by 35 on each of steps 1 to 4.
			GameCanvas.viewY+=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 3) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});	
					
		} 	else if (step < 4) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 5) {		
			step++;		
			GameCanvas.viewY+=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 34) {		
			step++;		
			System.out.println(GameCanvas.viewX+"==="+GameCanvas.viewY);
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			animateBands(g, 0, false, new int[] {45, 60}); 	
					
		} 	else if (step < 35) {		
			step++;		
			GameCanvas.viewY-=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 36) {		
			step++;		
			GameCanvas.viewY-=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 37) {		
			step++;		
			GameCanvas.viewY-=35;
			game.map.draw(g);
			drawRegion(g, Sprites.monsterImages[Avatar.bodyIndex],
				396-GameCanvas.viewX, 333-GameCanvas.viewY,					
				0, 0, 11, 30, 20, 0);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 38) {		
			step++;		
			GameCanvas.viewY-=25;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, false, new int[] {45, 60});		
		} 	else if (step < 58) {		
			step++;
			game.map.draw(g);
			GameCanvas.player.paint(g);
			animateBands(g, 0, true, new int[] {0, 0});
			
			if (step == 58) {
				step = 0;
				GameCanvas.setState((byte) -100);
				GameCanvas.reloadScene();
			}
		}
		
	}
	

	/**
	 * Steps 0 to 39 advance one per call with no input. Later steps wait for a confirm, and the
	 * call falls through to the end of the method without advancing.
	 */
	final void paintStage(Graphics g) {
	    if (step < 20) {
	        step++;
	        game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        return;
	    } else if (step < 30) {
	        step++;
	        game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        return;
	    } else if (step < 40) {
	        step++;
	        game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        // The text is reset on every frame of 30 to 39, so the typed text at step 40 starts
	        // from the beginning.
	        resetText();
	        return;
	    } else if (step<41) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        // Step is not advanced here, so this text stays on screen until a confirm.
	        drawTypedText(g, buttonTexts, 14, 16, 16, 154, 0, true);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            resetText();
	            return;
	        }
	    }
	    else if (step<42) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        drawTypedText(g, buttonTexts, 17, 19, 16, 154, 0, true);
	        if (GameCanvas.isConfirmPressed()) {
	            // Adding 2 jumps from 41 to 43, so the first flash frame lands on step 44, which
	            // is even and therefore white. The flash then runs 44 to 50 and starts and ends on
	            // white.
	            step+=2;
	            GameCanvas.clearInput();
	            resetText();
	            return;
	        }
	    }
	    
	    else if (step < 50) {
	        // screen flashes white and black
	        step++;
	        // The bands are drawn before the full-screen fill, so the flash hides them. The player
	        // is painted after the fill and stays visible.
	        animateBands(g,0,false,new int[]{45,60});
	        if (step%2 == 0) {
	        	g.setColor(0xFFFFFF);
	        } else {
	        	g.setColor(0x000000);
	        }
	        g.fillRect(0, 0, 176, 208);	
	        GameCanvas.player.paint(g);
	        return;
	    }
	    else if (step < 63) {
	        setOrigin(104, 104);
	        animateBands(g,0,false,new int[]{104,104});
	        GameCanvas.player.paint(g);
	    	drawTypedText(g, buttonTexts, 21, 23, 16, 154, 0, true);
	        if (GameCanvas.isConfirmPressed()) {
	            // The confirm jumps straight to 69 and skips 51 to 68. Step is not advanced while
	            // waiting, so the origin is set again on every frame until then.
	            step=69;
	            GameCanvas.clearInput();
	            resetText();
	            return;
	        }
	    }
	    else if (step < 70) {
			// Reached at 69 from the jump above. It shows the scene without text for one frame
			// before the dialogue at 70.
			step++;	
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
			return;
		}
	    else if (step < 71) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[24], buttonTexts[25]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 72) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[26], buttonTexts[27]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 73) {
			animateBands(g,0,false,new int[]{104,104});
			// At this step the player is replaced by a sparkle drawn at the player's position.
			Hero.paintSparkle(g, GameCanvas.player.x,
		     		GameCanvas.player.y,0);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[28], buttonTexts[29]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 74) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[30], buttonTexts[31]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    
	    else if (step < 75) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[32], buttonTexts[33]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    } 
	    
	    else if (step < 76) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[34], buttonTexts[35]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 77) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 0, true, true);
	    	drawLines(g, buttonLabels[0], buttonTexts[36], buttonTexts[37]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 78) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 0, true, true);
	    	drawLines(g, buttonLabels[0], buttonTexts[38], "");
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 79) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[39], buttonTexts[40]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 80) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[41], buttonTexts[42]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 81) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[43], buttonTexts[44]);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    }
	    else if (step < 82) {
			animateBands(g,0,false,new int[]{104,104});
			GameCanvas.player.paint(g);
	    	drawPrompt(g, 2, true, true);
	    	drawLines(g, buttonLabels[2], buttonTexts[45], "");
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            // The reset here, unlike the two-line prompts before it, lets the typed text at 82
	            // start from the beginning.
	            resetText();
	            return;
	        }
	    }
	    else if (step < 83) {
			animateBands(g,0,false,new int[]{104,104});
	    	drawTypedText(g, buttonTexts, 46, 48, 16, 154, 0, true);
	    	if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            resetText();
	            return;
	        }
	    }
	    else if (step < 84) {
			animateBands(g,0,false,new int[]{104,104});
	    	drawTypedText(g, buttonTexts, 49, 49, 16, 154, 0, true);
	    	if (GameCanvas.isConfirmPressed()) {
	            // Step goes back to 0 before the state change, so whichever sequence runs next
	            // starts at its beginning.
	            step=0;
	            // The flag is set before the scene reloads, so the reload can see it.
	            GameCanvas.storyFlag = true;
	            GameCanvas.setState((byte) -100);
	            GameCanvas.reloadScene();
	            GameCanvas.clearInput();
	            resetText();
	            return;
	        }
	    }
	   
	}
	
	/**
	 * Steps 0 to 23 run with no text. Steps 24 to 48 show typed text for 25 frames with no
	 * confirm. Steps 49 to 71 animate the bands.
	 */
	final void paintEnding(Graphics g, int x, int y) {
	    if (step<1) {
	        // There is no else here, so the same frame also runs the first branch below and moves
	        // step from 0 to 1.
	        setBands(0,0);
	    }
	    if (step < 24) {
	        step++;
	        game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        return;
	    } else if (step < 49) {
	        step++;
	        game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,false,new int[]{45,60});
	        drawTypedText(g, buttonTexts, 58, 58, 16, 154, 0, false);
	        return;
	    } else if (step < 72) {
	        step++;
	        game.map.draw(g);
	        GameCanvas.player.paint(g);
	        animateBands(g,0,true,new int[]{0,0});
	        // The text is reset on every fade frame, so the next run of the ending types it again
	        // from the start.
	        resetText();
	        // The check comes after the increment above, so this runs exactly once, on the frame
	        // step reaches 72.
	        if (step==72) {
	        	// the ending plays six times before the state changes
	        	checksum ++;
	        	// The first five completions restart through state -100. The sixth goes on to
	        	// state -95 instead.
	        	if (checksum<6) {
	        		step = 0;
	        		GameCanvas.setState((byte) -100);
	        		GameCanvas.reloadScene();
	        		return;
	        	}
	        	step = 0;
	        	// This clears the flag that paintStage sets when it finishes.
	        	GameCanvas.storyFlag = false;
	        	GameCanvas.enterState((byte) -95, 3);
	        }
	    }
	}
	
	/**
	 * Each case paints one frame for the current state. Cases -60 and -58 also call releaseAssets
	 * on every frame they are shown.
	 */
	final void paintByState(Graphics g) {
		switch (GameCanvas.state) {
			case -60: {
				game.map.draw(g);
				drawSnowEffect(g);
				releaseAssets();
				if (GameCanvas.walkPhase==0) {
					// The walking pose is used until the path index reaches the last entry of
					// buffer. Buffer must be non-null before this state is painted.
					if (Hero.pathIndex<buffer.length-1) {
						GameCanvas.player.paintWalking(g);
					} else {
						GameCanvas.player.paintStanding(g);
					}
					animateBands(g, 0, true, new int[] {45, 60});
					drawTypedText(g, dialogLinesAlt, 75, 77, 16, 153, 0, true);
				} else if (GameCanvas.walkPhase==1) {
					GameCanvas.player.paintStanding(g);
					animateBands(g, 0, true, new int[] {45, 60});
					drawTypedText(g, dialogLinesAlt, 78, 80, 16, 153, 0, true);
				}
					if (GameCanvas.walkPhase==0) {
						// The walk is advanced after the frame is painted, so the picture shows
						// the position from before this call.
						boolean flag = GameCanvas.player.walkPath(buffer);
						
			    		if (GameCanvas.isConfirmPressed()) {
		            		if (flag) {
		            			GameCanvas.walkPhase++;
		            			resetText();
		            		}
			    			// Input is cleared even when the walk has not finished, so a press
			    			// made too early is dropped and must be repeated.
			    			GameCanvas.clearInput();
			    			
			    		}
					} else if (GameCanvas.walkPhase==1) {
		            	if (GameCanvas.isConfirmPressed()) {
		            		// The phase goes back to 0 so that the next time this state is entered
		            		// it starts with the walk.
		            		GameCanvas.walkPhase=0;
		            		GameCanvas.setState((byte) -58);
		            		resetText();
			    			GameCanvas.clearInput();
		            	}
					}
				break;
			}
			
			case -62: {
				game.map.draw(g);
				animateBands(g, 0, true, new int[] {45, 60});
				break;
			}
				
			case -58: {
				game.map.draw(g);
				drawSnowEffect(g);
				releaseAssets();
				
				GameCanvas.player.paintStanding(g);
				animateBands(g, 0, false, new int[] {104, 104});
				break;
			}
				
			
			case -57: {
				drawClipped(g);
				drawByStage(g);
				break;
				}
			
			case -56: {
				drawSnowEffect(g);
				// The camera is centred before the map is drawn, so this frame already uses the
				// new view.
				Camera.centerCamera(GameCanvas.player.x, GameCanvas.player.y);
				game.map.draw(g);
				GameCanvas.player.paint(g);
				drawMenuBar(g, 0);			
				animateBands(g, 0, true, new int[] {0, 0});
				break;
			}
		}
}	
	
	/**
	 * Each confirm advances one page. Entries 14 and 19 are single lines, so the later pairs begin
	 * on odd indexes. Adding or removing a line shifts every index after it.
	 */
	final void paintDialog(Graphics g) {
	    if (step==0) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[8], dialogLinesAlt[9]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    } else if (step==1) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[10], dialogLinesAlt[11]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    } else if (step==2) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[12], dialogLinesAlt[13]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    } else if (step==3) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[14], "");
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	    } else if (step==4) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 0, true, true);
	        drawLines(g, buttonLabels[0], dialogLinesAlt[15], dialogLinesAlt[16]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==5) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 0, true, true);
	        drawLines(g, buttonLabels[0], dialogLinesAlt[17], dialogLinesAlt[18]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==6) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 0, true, true);
	        drawLines(g, buttonLabels[0], dialogLinesAlt[19], "");
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==7) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[20], dialogLinesAlt[21]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==8) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[22], dialogLinesAlt[23]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==9) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[24], dialogLinesAlt[25]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==10) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[26], dialogLinesAlt[27]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==11) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[28], dialogLinesAlt[29]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==12) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[30], dialogLinesAlt[31]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==13) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[32], dialogLinesAlt[33]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step==14) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[34], dialogLinesAlt[35]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step<16) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[36], dialogLinesAlt[37]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step<17) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[38], dialogLinesAlt[39]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step<18) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[40], dialogLinesAlt[41]);
	        if (GameCanvas.isConfirmPressed()) {
	            step++;
	            GameCanvas.clearInput();
	            return;
	        }
	   } else if (step<19) {
	    	game.map.draw(g);
	        GameCanvas.player.paint(g);			
	        drawPrompt(g, 2, true, true);
	        drawLines(g, buttonLabels[2], dialogLinesAlt[42], dialogLinesAlt[43]);
	        if (GameCanvas.isConfirmPressed()) {
	        	step++;
	        	// The text is reset before the three-line pages that follow, which use a different
	        	// prompt.
	        	resetText();
	            GameCanvas.clearInput();
	            return;
	        }
	    } else  {
	    	game.map.draw(g);
	    	GameCanvas.player.paint(g);
	    	drawPrompt(g, -2, true, true);
	    	
	    	if (step==19) {
	    		drawLines(g, dialogLinesAlt[44], dialogLinesAlt[45], dialogLinesAlt[46]);
	        	if (GameCanvas.isConfirmPressed()) {
	        		step++;
	        		GameCanvas.clearInput();
	        		return;
	        	}
	    	} else if (step==20) {
	    		drawLines(g, dialogLinesAlt[47], dialogLinesAlt[48], dialogLinesAlt[49]);
	        	if (GameCanvas.isConfirmPressed()) {
	        		step++;
	        		GameCanvas.clearInput();
	        		return;
	        	}
	    	} else if (step==21) {
	    		drawLines(g, dialogLinesAlt[50], dialogLinesAlt[51], dialogLinesAlt[52]);
	        	if (GameCanvas.isConfirmPressed()) {
	        		// Step returns to 0 before the state change, so the next sequence starts at
	        		// its beginning.
	        		step=0;
	        		GameCanvas.clearInput();
	        		GameCanvas.setState((byte) -100);
	        		GameCanvas.reloadScene();
	        		return;
	        	}
	    	}
	    }
	    
	}
	
}
