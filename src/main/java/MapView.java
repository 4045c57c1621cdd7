/*
 * Renders a 16-pixel tile map for a scrolling view and loads the per-world, per-area map data it
 * draws. load(world, area) fills the shared static state (map size in tiles, tile and object
 * sheets, the terrain sprite table and the blocking list), and loadArea then reads the area's
 * terrain grid and floor grid from resources and patches cells from quest state; both must finish
 * before renderView, which indexes those grids up to mapRows by mapCols. renderView keeps two
 * off-screen buffers: after a load it repaints the visible window into both, and when the camera
 * crosses tile boundaries it copies the other buffer shifted by whole tiles and paints only the
 * exposed strip. Floor cells from floorMap are drawn first and terrain sprites from terrainMap on
 * top; the buffer is then blitted with the camera's sub-tile offset, and overlays, terrain redraws
 * near actors and decorations go straight onto the target Graphics. centerCamera sets
 * GameCanvas.cameraX and cameraY, which every draw method reads.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Mixes per-instance state (the two scroll buffers, the floor grid and the last drawn window) with
 * static state shared by the static draw helpers. Static helpers such as drawActor and drawDecor
 * read quests and terrainMap, so they depend on an instance having been constructed and on load
 * having run.
 */
public final class MapView {
   
    /**
     * tileSheet supplies the 16x16 floor tiles that drawCell cuts out, and objectSheet supplies
     * the terrain sprites and decorations. setSheets, loadArea and the two public setters replace
     * them; cells already painted into the scroll buffers keep the old pixels until they are
     * repainted.
     */
    private static Image    tileSheet, objectSheet;
    /**
     * Marker icon strip read by drawMarkers and drawMarker: three 17x16 frames stacked at y 0, 16
     * and 32. Nothing in this class assigns it.
     */
    static Image            icons;
    /**
     * Read only by drawOverlay for world 2, area 1. Nothing in this class assigns it.
     */
    public static Image     items;
    /**
     * Assigned only by the constructor, so the static methods that call stateOf or isActive
     * through it need a MapView to exist first.
     */
    private static LevelData        quests;
    // recent camera positions, averaged to smooth the scrolling
    private static int[][]      cameraHistory = new int[ 1 ] [ 2 ];
    
    /**
     * Two off-screen images of bufferWidth x bufferHeight. A scroll step reads from one and writes
     * the shifted copy into the other, which is why there are two.
     */
    private Image          imageBuffer[];
    /**
     * Which of the two buffers holds the current view. renderView flips it once for a column
     * change and once for a row change, and blits this one to the screen.
     */
    private int             bufferIndex;
    /**
     * Graphics cached for each buffer at construction. The floor and terrain draws go through
     * these, while the full-redraw clear gets a fresh Graphics instead.
     */
    private Graphics        bufferGraphics[];
    /**
     * Draw-mode codes that drawCell matches against the high nibble of a floor cell's low byte.
     * Mode 0 draws the tile as it is; nibble values 6 to 15 match no branch and leave the cell
     * undrawn.
     */
    public int              modeFlipH = 1, modeFlipV = 2, modeRot90 = 3, modeRot180 = 4, modeRot270 = 5;
    /**
     * When true, drawDecor skips the 16x32 world 1 object at map position 192,112. reset clears
     * it.
     */
    public static boolean    skipDecor;
    /**
     * One row per terrain sprite: source x, source y, width, height, x offset and y offset in
     * objectSheet. Terrain value v in 3..22 uses row v - 3, and v in 51..70 uses row v - 51
     * mirrored, so these 20 rows cover values up to 22 and 70. Example: value 5 selects {0, 0, 28,
     * 48, 2, -16}, a 28x48 sprite drawn 2 pixels right of its cell and 16 above it.
     */
    private static short[][]        world1TerrainMatrix = {{60, 0, 16, 32, 0, -16}, {60, 32, 16, 31, 0, 0}, {0, 0, 28, 48, 2, -16},
            {28, 0, 32, 46, 0, -16}, {0, 48, 14, 45, 2, -16}, {14, 48, 16, 41, 0, -16}, {30, 46, 16, 26, 0, -10},
            {46, 46, 14, 20, 0, -5}, {46, 66, 15, 27, 0, 6}, {61, 63, 14, 30, 1, -5}, {48, 109, 13, 16, 2, -2},
            {0, 99, 48, 32, -16, -16}, {48, 93, 24, 16, 2, 0}, {32, 151, 32, 16, 0, -4}, {77, 121, 16, 32, 0, -8},
            {16, 131, 16, 23, 0, 0}, {0, 131, 16, 24, 0, 5}, {76, 63, 17, 9, 0, -1}, {75, 72, 18, 22, -1, -8},
            {75, 94, 18, 18, -1, -2}};
    /**
     * Set by load to one of the four world lists below. Nothing in this class reads it.
     */
    public static byte[]          blockingTerrain = null;
    /**
     * Shared 16x16 scratch image. Each flipped or rotated floor tile is copied here first and then
     * drawn with a transform, so every transformed draw overwrites it and those draws must run one
     * at a time.
     */
    private static Image       stagingImage;
    private static Graphics    stagingGraphics;
    /**
     * Holds the DirectGraphics of the most recent transformed draw. Each helper fetches a new one
     * for its own target, so the stored value is only the last one used.
     */
    public static DirectGraphics dg = null;
    /**
     * Starts true and is set again by loadArea. The next renderView then repaints the whole window
     * into both buffers and clears it; while it is false, renderView only patches the strips
     * exposed by scrolling.
     */
    public static boolean            needsRedraw = true;
    /**
     * These are computed once, when the class is initialised, so GameCanvas.screenWidth and
     * GameCanvas.screenHeight must be set before MapView is first used. A 176x208 screen gives 192x240:
     * one spare column and two spare rows for scrolling overhang.
     */
    static int bufferWidth = ( GameCanvas.screenWidth / 16 + 1 ) * 16, bufferHeight = ( GameCanvas.screenHeight / 16 + 2 ) * 16;
    
    static {
    	
    	// builds a table that nothing reads
    	(new short[1][])[0] = new short[]{24, 0, 48, 9, -16, 8};
    	
    }
    /**
     * World 1 list. World 2 uses the next one, worlds 3 and 4 share the forest list, and world 5
     * uses the last.
     */
    private static byte world1Blocking[] = {5, -13, 14, 16, -17, 19, 10, 20, 21, 22, 6};
    private static byte world2Blocking[] = {25, 10, 9, 67, 61, 13, 19, 18, 26, 23, 71, 14, 12, 3, 4, 51};
    private static byte forestBlocking[] = {3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16,
			17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 72, 77};
    private static byte hypogeumBlocking[] = {3, 4, 52};
    /**
     * Current world's sprite table, laid out as described for world1TerrainMatrix. World 1 uses
     * the built-in table; for the other worlds load reads one from a resource.
     */
    private static short terrainMatrix[][];
    /**
     * Area terrain grid indexed [row][col] and read by the terrain draw helpers. 0 to 2 draw
     * nothing; 3 to 50 and their negatives draw the sprite for the absolute value; 51 to 100 draw
     * the mirrored sprite for value - 48; 101 to 127 draw nothing. drawActor also treats 1 and
     * negative values as cells to draw again near the actor.
     */
    public static byte[][] terrainMap = null;
    /**
     * Only element [2][1] is read. loadArea writes that value, 2, into cells, and 2 draws no
     * terrain sprite.
     */
    private byte[][] fillTiles;
    
    /**
     * Map size in tiles. renderView clamps the visible window to it and skips terrain outside it,
     * and centerCamera clamps the camera to mapCols * 16 by mapRows * 16 pixels, so both grids
     * must be at least this large.
     */
    private static int mapRows, mapCols;
    /**
     * Visible tile window from the latest renderView. The start values are inclusive and the end
     * values exclusive.
     */
    static int endCol, endRow, startCol, startRow;
    /**
     * Tile origin and end row of the window that the current buffer holds. -100 means not yet set;
     * the first renderView copies the current window into them.
     */
    private int lastCol = -100, lastRow = -100, lastEndRow= -100;
    /**
     * Sizes read from the floor file header; floorMap is [floorRows][floorCols].
     */
    public int floorRows, floorCols;
    /**
     * Floor cells packed as described in drawCell. renderView draws a negative cell as 0.
     */
    public short[][] floorMap;
    /**
     * World 1 object placements: map x, map y and an index into objectFrames. drawObjects draws
     * every entry; drawActor draws entries 6, 7, 10 to 12 and 13 again, depending on the sprite's
     * position.
     */
    private static short[][] objectSpots = {{125, 67, 8}, {53, 114, 1}, {53, 123, 2}, {56, 134, 10}, {63, 111, 5}, {68, 128, 7},
    								{21, 213, 8}, {67, 256, 7}, {180, 207, 6}, {275, 115, 0}, {388, 80, 7}, {377, 89, 3}, {382, 101, 4}, {498, 79, 6}};
    /**
     * Frame rectangles in objectSheet (source x, source y, width, height), selected by the third
     * value of an objectSpots entry.
     */
    private static short objectFrames[][] = {{14, 89, 24, 10}, {61, 109, 0, 0}, {61, 116, 0, 0}, {70, 112, 0, 0}, {82, 112, 0, 0}, {51, 125, 0, 0},
    								{39, 131, 12, 19}, {32, 131, 0, 0}, {51, 135, 18, 16}, {66, 123, 10, 12}, {69, 136, 0, 0}, {69, 144, 7, 6}};
    /**
     * Selects the marker icon frame: 0 uses y 0, 1 uses y 16, and any other value uses y 32.
     */
    static int markerFrame = 0;
    static int frameTick = 0;
    /**
     * Each of these flips between 0 and 1 on every call that draws the animated quest 9 figure,
     * alternating its two frames. drawOverlay and drawActor keep separate counters, so each
     * alternates on its own.
     */
    private static int overlayFrame = 0;
    private static int actorFrame = 0;

    /**
     * Allocates the two scroll buffers at bufferWidth x bufferHeight and caches their Graphics. It
     * also creates the 16x16 staging image used for flipped and rotated tiles.
     */
    public MapView() {
    	imageBuffer = new Image[2];
	
	    for( int j = 0; j < imageBuffer.length; j++ ) {
		    
	    	imageBuffer[j] = Image.createImage( bufferWidth, bufferHeight );

	    }
	    
	    bufferGraphics = new Graphics[2];
	    for( int j = 0; j < bufferGraphics.length; j++ ) {

	    	bufferGraphics[j] = imageBuffer[j].getGraphics();
	    	
	    }
	    stagingImage = Image.createImage( 16, 16 );
	    stagingGraphics = stagingImage.getGraphics();
	    bufferIndex = 0;
	    // Only fillTiles[2][1] is read, by loadArea; the two empty rows keep that index in place.
	    fillTiles = (new byte[][] {new byte[0], new byte[0], 
	    		{2, 2, 2}
	    });
	    quests = LevelData.getInstance();
    }

    /**
     * Returns the camera to the map origin and re-enables the world 1 decoration. It leaves
     * needsRedraw and the last drawn window as they are, so the next renderView treats the jump to
     * 0,0 as a scroll unless needsRedraw has been set.
     */
    public final void reset() {

	skipDecor = false;
        GameCanvas.cameraX = 0;
        GameCanvas.cameraY = 0;

    }

   /**
    * Draws the buffered map with its overlay through renderView. In world 1 only, it then draws
    * the fixed objects from objectSpots on top.
    */
   public final void render( Graphics g ) {

	   renderView( g );
	   switch( GameCanvas.getWorld() ) {
	   	
	   		case 1:
	   			
				drawObjects( g );
				break;
	   	
	   }

   }
    
    
    /**
     * Picks the tile and object sheets for a world. Worlds 3 and 4 share sheets, and any other
     * world keeps the current ones.
     */
    private void setSheets( byte world ) {

	switch( world ) {

		case 1:

			tileSheet = GameUtil.tileImages[0];
	    	objectSheet = GameUtil.tileImages[1];
	
		break;
	
		case 2:
	
			tileSheet = GameUtil.tileImages[6];
	    	objectSheet = GameUtil.tileImages[7];
		break;
		
		case 3:
			
			tileSheet = GameUtil.tileImages[11];
	    	objectSheet = GameUtil.tileImages[15];
		
		break;
		
		case 4:
			
			tileSheet = GameUtil.tileImages[11];
	    	objectSheet = GameUtil.tileImages[15];
		
		break;
		
		case 5:
			
			tileSheet = GameUtil.tileImages[18];
	    	objectSheet = GameUtil.tileImages[19];
		
		break;
		}

    }

    /**
     * Reads a floor file: three big-endian ints (rows, columns, then one value that is skipped),
     * followed by rows x columns shorts in row order. Example: a 20 x 11 map is a 12-byte header
     * and 440 bytes of cells. The path is looked up as a class resource, so a leading slash
     * resolves from the resource root.
     */
    public final boolean loadFloorMap( String path ) {
        DataInputStream dis = null;
        
	try {
        
        	dis = new DataInputStream( "".getClass().getResourceAsStream( path )  );
        	floorRows = dis.readInt();
        	floorCols = dis.readInt();
        	// Any exception is caught below, and the method still returns true. A read that fails
        	// partway leaves floorMap partly filled. One that fails in the header leaves the
        	// previous floorMap in place.
        	dis.readInt();	
        	floorMap = new short[ floorRows ][ floorCols ];
        	
        for( int row = 0; row < floorRows; row++ )
            for( int col = 0; col < floorCols; col++ )	
                floorMap[ row ][ col ] = dis.readShort();
        	
        } catch( Exception e ) {

            // The message is assembled and dropped, so a failure shows only in the state of
            // floorMap.
            new StringBuffer().append( "error in load map" ).append( e ).toString();

        } finally {

            // dis is assigned before any read, so it is null here only if the stream could not be
            // constructed. The inner catch absorbs that case and any failure of close.
            try { dis.close(); } catch( Exception e ) {}

        }

        return true;
        	
    }

    /**
     * Sets the map size for worlds 1 to 3. Any other world leaves the previous size in place.
     */
    private void setMapSize( byte world ) {

	    	// Sizes are in tiles; world 1's 22 x 33 is 352 x 528 pixels. load calls this only for
	    	// worlds 1 and 2, and world 2 areas call it again from loadArea; areas of worlds 3 to
	    	// 5 set mapRows and mapCols directly.
	    	switch( world ) {
	
	    		case 1:
	            	mapRows = 22;
	            	mapCols = 33;
	            break;
	
	            case 2:
	            	mapRows = 20;
	            	mapCols = 11;
	            break;
	            
	            case 3:
	            	mapRows = 35;
	            	mapCols = 21;
	    		break;
	            
	    	}
	    

    }

    /**
     * Paints the map into the current buffer and blits it. After a load (needsRedraw) it clears
     * the buffer and redraws the whole window; otherwise it handles a column change and then a row
     * change, each by copying the other buffer shifted by whole tiles and painting only the
     * exposed strip. Floor cells go first and terrain sprites second, so sprites sit on top.
     * Finally the buffer is drawn at its tile origin minus the camera, and drawOverlay draws over
     * it.
     */
    public final void renderView( Graphics g ) {

        int col, row;
        // Example on a 176x208 screen: camera 40,0 gives startCol 2, endCol 216 / 16 + 1 = 14 and
        // endRow 208 / 16 + 2 = 15. That is a 12 x 15 tile window, 192 x 240 pixels, which is the
        // buffer size.
        startCol = GameCanvas.cameraX / 16;
        startRow = GameCanvas.cameraY / 16;
        endCol = ( GameCanvas.cameraX + GameCanvas.screenWidth ) / 16 + 1;
        
        
        // Only the end values are clamped, so the camera must already keep startCol and startRow
        // inside the map.
        if( endCol > mapCols )
        	
        	endCol = mapCols;
        
        endRow = ( GameCanvas.cameraY + GameCanvas.screenHeight ) / 16 + 2;
        
         if( endRow > mapRows )
         	
            endRow = mapRows;
         
         // The -100 sentinels are replaced on the first call, so a first call without needsRedraw
         // compares the window with itself and only blits.
         if( lastEndRow == -100 )
         	
        	 lastEndRow = endRow;
         
         if( lastCol == -100 ) lastCol = startCol;
         
         if( lastRow == -100 ) lastRow = startRow;
         
         if( needsRedraw ) {
         	
        	 Graphics g2;
        	 // A fresh Graphics has a full clip, so this clear is not limited by any clip left on
        	 // the cached bufferGraphics.
        	 g2 = imageBuffer[ bufferIndex ].getGraphics();
             g2.setColor( 0x00000000 );
             // The clear covers screenWidth + 16 by screenHeight + 16, which is 192 x 224 on a
             // 176x208 screen. Cells whose floor value is negative keep this black.
             g2.fillRect( 0, 0, GameCanvas.screenWidth + 16, GameCanvas.screenHeight + 16 );
             // The buffer is about to hold the current window, so the last drawn values become the
             // window itself.
             lastEndRow = endRow;
             lastCol = startCol;
             lastRow = startRow;
             needsRedraw = false;
             
             // Every floor cell is drawn into both buffers at the same place, so whichever buffer
             // the next scroll copies from is complete.
             for( col = startCol; col < endCol; col++ )
        
			for( row = startRow; row < endRow; row++ ) {
				
			    	short cellValue = 0;
			
			    // A negative cell is passed as 0, whose tile index -1 draws nothing (see
			    // drawCell), so the cell keeps the black clear.
			    if ( floorMap[ row ][ col ] >= 0 )
			    	
			    	cellValue = floorMap[ row ][ col ];
			    
			    
			   	// y is measured from startRow here. The scroll branches use lastRow for column
			   	// strips because rows have not been updated yet at that point.
			   	drawCell( bufferGraphics[ 0 ], ( col - startCol ) * 16, ( row - startRow ) * 16, 16, 16, cellValue );
			   	drawCell( bufferGraphics[ 1 ], ( col - startCol ) * 16, ( row - startRow ) * 16, 16, 16, cellValue );
		
            }
            
            // Terrain is drawn for two extra tiles on every side because sprites can be larger
            // than a cell and offset from it (48 pixels wide with a -16 offset in the world 1
            // table), so a cell just outside the window can still reach into it.
            for( col = startCol - 2; col < endCol + 2; col++ ) {
            
                for( row = startRow - 2; row < endRow + 2; row++ ) {
                    
                	// Cells outside the map are skipped. Parts of edge sprites that fall outside
                	// the buffer are clipped away by the buffer bounds.
                	if( col < 0 || row < 0 || col > mapCols - 1 || row > mapRows - 1 ) {
                        
                        continue;
                        
                    }
                	
                	// terrainMap is indexed [row][col], and the row and col passed on are relative
                	// to the window origin.
                	drawTerrainTile( bufferGraphics[ 0 ], terrainMap[ row ][ col ], row - startRow, col - startCol );
                	drawTerrainTile( bufferGraphics[ 1 ], terrainMap[ row ][ col ], row - startRow, col - startCol );
                	
                }
            
            }
            
        } else {
        	
            // Columns are handled before rows. The column step paints its strip over the rows the
            // buffer already holds (lastRow to lastEndRow), and the row step then paints
            // full-width strips over the updated columns, so a diagonal move ends with both strips
            // filled.
            if( startCol != lastCol ) {
            	
                int diffCol = Math.abs( startCol - lastCol );
                // Flipping first makes bufferIndex the destination and 1 - bufferIndex the source,
                // which still holds the previous view.
                bufferIndex = bufferIndex == 0 ? 1 : 0;
                if( startCol > lastCol ) {
                	
                    // Example: moving right by one tile copies the old view 16 pixels to the left,
                    // leaving the rightmost 16-pixel column stale for the loops below to repaint.
                    bufferGraphics[bufferIndex].drawImage( imageBuffer[ 1 - bufferIndex ], -16 * diffCol, 0, Graphics.TOP | Graphics.LEFT);
                    
                    // The new columns run from endCol - diffCol to endCol - 1. y is measured from
                    // lastRow because rows have not moved yet.
                    for( col = endCol - diffCol; col < endCol; col++ ) {
                    	
                        // Rows follow the window the buffer already holds, which can differ from
                        // startRow..endRow until the row step below runs.
                        for( row = lastRow; row < lastEndRow; row++ ) {
                        	
                            short cellValue = 0;
                            
                            if( floorMap[ row ][ col ] >= 0 )
                            	
                                cellValue = floorMap[ row ][ col ];
                           
                            drawCell( bufferGraphics[ bufferIndex ], ( col - startCol ) * 16, ( row - lastRow ) * 16, 16, 16, cellValue );
                            
                        }
                    	
                    }
                    
                    // Terrain is repainted for the new columns plus two on each side, so sprites
                    // that were cut off at the old right edge are drawn whole.
                    for( col = endCol - diffCol - 2; col < endCol + 2; col++ )                    	
                    	
                        for( row = lastRow - 2; row < lastEndRow + 2; row++ ) {

                            if ( col < 0 || row < 0 || col > mapCols - 1 || row > mapRows - 1 )
                                continue;

                        	drawTerrainTile( bufferGraphics[ bufferIndex ], terrainMap[ row ][ col ], row - lastRow, col - startCol );
                            
                        }
                    
                } else if( startCol < lastCol ) {
                    
                	// Moving left shifts the old view right by 16 * diffCol and repaints columns
                	// startCol to startCol + diffCol - 1.
                	bufferGraphics[bufferIndex].drawImage( imageBuffer[ 1 - bufferIndex ], 16 * diffCol, 0, Graphics.TOP | Graphics.LEFT );
                	
                    for( col = startCol; col < startCol + diffCol; col++ ) {
                   	
                        for( row = lastRow; row < lastEndRow; row++ ) {
                        	
                            short cellValue = 0;
                            
                            if( floorMap[ row ][ col ] >= 0 )
                                cellValue = floorMap[ row ][ col ];
                            
                            drawCell( bufferGraphics[ bufferIndex ], ( col - startCol ) * 16, ( row - lastRow ) * 16, 16, 16, cellValue );
                            
                        }
                    	
                    }
                    
                    // The terrain range again reaches two columns past the new strip on both
                    // sides.
                    for( col = startCol - 2; col < startCol + diffCol + 2; col++ )
                    	
                        for( row = lastRow - 2; row < lastEndRow + 2; row++ ) {
                           
                        	if ( col < 0 || row < 0 || col > mapCols - 1 || row > mapRows - 1 ) 
                                continue;
                             
                        	drawTerrainTile( bufferGraphics[ bufferIndex ], terrainMap[ row ][ col ], row - lastRow, col - startCol );
                             
                        }
                    
                }
                
                    // After the column step the buffer's origin column matches startCol, which the
                    // row step and the final blit rely on.
                    lastCol = startCol;

            }
            
            
            if( startRow != lastRow ) {

                int diffRow = Math.abs( startRow - lastRow );
                // If the column step already flipped, this second flip returns to the first
                // buffer, which now receives a copy of the column-updated view.
                bufferIndex = bufferIndex == 0 ? 1 : 0;
                if( startRow > lastRow ) {
                	
                	// Moving down shifts the view up by 16 * diffRow. Rows endRow - diffRow to
                	// endRow - 1 are repainted across the current column window, with y measured
                	// from startRow.
                	bufferGraphics[bufferIndex].drawImage( imageBuffer[ 1 - bufferIndex ], 0, -16 * diffRow, Graphics.TOP | Graphics.LEFT );

                	for( row = endRow - diffRow; row < endRow; row++ )
                		
                        for( col = startCol; col < endCol; col++ ) {

                            short cellValue = 0;
                            
                            if( floorMap[ row ][ col ] >= 0 )
                                
                            	cellValue = floorMap[ row ][ col ];
                            
                            drawCell( bufferGraphics[ bufferIndex ], ( col - startCol ) * 16, ( row - startRow ) * 16, 16, 16, cellValue );
                            
                        }
                    
                    // Two extra rows above and below the new strip, across the current columns
                    // plus two each way, so tall sprites whose cells lie outside the strip still
                    // reach into it.
                    for( row = endRow - diffRow - 2; row < endRow + 2; row++ )
                    	
                         for( col = startCol - 2; col < endCol + 2; col++ ) {

                             if ( col < 0 || row < 0 || col > mapCols - 1 || row > mapRows - 1 ) 
                                 continue;

                             drawTerrainTile( bufferGraphics[ bufferIndex ], terrainMap[ row ][ col ], row - startRow, col - startCol ); 
                        }
                    
                } else if( startRow < lastRow ) {

                    // Moving up shifts the view down and repaints rows startRow to startRow +
                    // diffRow - 1.
                    bufferGraphics[bufferIndex].drawImage( imageBuffer[ 1 - bufferIndex ], 0, 16 * diffRow, Graphics.TOP | Graphics.LEFT );
                	                                    	
                    for( row = startRow; row < startRow + diffRow; row++ )                    	
                        for( col = startCol; col < endCol; col++ ) {
                        	
                            short cellValue = 0;
                            
                            if( floorMap[ row ][ col ] >= 0 )
                                cellValue = floorMap[ row ][ col ];
 
                                drawCell( bufferGraphics[ bufferIndex], ( col - startCol ) * 16, ( row - startRow ) * 16, 16, 16, cellValue );                            
                        }
                    
                    for( row = startRow - 2; row < startRow + diffRow + 2; row++ ) {
                    	
                        for( col = startCol - 2; col < endCol + 2; col++ ) {

                            if ( col < 0 || row < 0 || col > mapCols - 1 || row > mapRows - 1 ) continue;

                            drawTerrainTile( bufferGraphics[ bufferIndex], terrainMap[ row ][ col ], row - startRow, col - startCol ); 

                        }
                    }
                }
                
                // lastEndRow changes only here and in the full redraw, so a column-only step keeps
                // painting strips over the row range the buffer already holds.
                lastRow = startRow;
                lastEndRow = endRow;
                
            }
            
        }

        // At this point lastCol and lastRow equal startCol and startRow, so the buffer is offset
        // by the camera's sub-tile remainder. Example: cameraX 40 with lastCol 2 draws at x 32 -
        // 40 = -8.
        g.drawImage( imageBuffer[bufferIndex], lastCol * 16 - GameCanvas.cameraX, lastRow * 16 - GameCanvas.cameraY, Graphics.TOP | Graphics.LEFT);
        // The overlay is drawn on the target, not into the buffer, so it is drawn again on every
        // call and never scrolls with the cached tiles.
        drawOverlay( g );
        
    }

    /**
     * Draws one floor cell into g. It clips to the cell and positions either the whole tile sheet
     * or, for transformed modes, the staged tile, so only the chosen 16x16 tile shows.
     */
    private void drawCell( Graphics g, int cellX, int cellY, int clip_w, int clip_h, short cellValue ) {

    	int drawMode, srcX, srcY;
        // Tile indices run left to right, then top to bottom across the sheet, so the sheet width
        // fixes how many tiles make a row.
        int tilesPerRow = MapView.tileSheet.getWidth() / 16;
        
        // high nibble of the low byte: draw mode; high byte: 1-based tile index in the sheet
        drawMode = ( cellValue & 255 ) >>> 4;
        // Example: cellValue 0x0310 on a 64-pixel-wide sheet gives mode 1 (horizontal flip) and
        // tileIndex 2. That is 4 tiles per row, so the source is x 32, y 0. A high byte of 0 gives
        // index -1, so srcX is -16 and the sheet lands outside the clip, drawing nothing.
        short tileIndex = (short) ( ( cellValue >>> 8 & 255 ) - 1 );
        srcX = 16 * ( tileIndex % tilesPerRow );
        srcY = 16 * ( tileIndex / tilesPerRow );
        // The clip confines mode 0's whole-sheet draw to one cell. The transform helpers draw a
        // 16x16 image and reset the clip themselves.
        g.setClip( cellX, cellY, clip_w, clip_h );
        
        if( drawMode == modeFlipH )
        	drawFlippedH( g, cellX, cellY, srcX, srcY );
        else if( drawMode == modeFlipV )
        	drawFlippedV( g, cellX, cellY, srcX, srcY );
        else if( drawMode == modeRot90 )
        	drawRot90( g, cellX, cellY, srcX, srcY );
        else if( drawMode == modeRot180 )
        	drawRot180( g, cellX, cellY, srcX, srcY );
        else if( drawMode == modeRot270 )
        	drawRot270( g, cellX, cellY, srcX, srcY );
        else if( drawMode == 0 )
        	g.drawImage( MapView.tileSheet, cellX - srcX, cellY - srcY, Graphics.TOP | Graphics.LEFT );
        
        // Restores the buffer-sized clip so the next draw on this Graphics, such as a terrain
        // sprite, is not cut to this cell.
        resetClip( g );
         
    }
    
    /**
     * The tile is first copied into the 16x16 staging image at the origin, so the transform acts
     * on this one tile instead of the whole sheet.
     */
    public final void drawFlippedH( Graphics g, int cellX, int cellY, int srcX, int srcY ) {
    	
        // The staging clip is the whole 16x16 image, so drawing the sheet at -srcX,-srcY leaves
        // exactly the chosen tile in it.
        stagingGraphics.drawImage( tileSheet, -srcX, -srcY, Graphics.TOP | Graphics.LEFT);
        // The DirectGraphics wraps the target g, so the transformed image goes into the buffer
        // under its current clip, which drawCell set to the cell.
        MapView.dg = DirectUtils.getDirectGraphics( g );  
        MapView.dg.drawImage( stagingImage, cellX, cellY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        resetClip( g );
        
    }
    
    /**
     * The tile is staged as in drawFlippedH.
     */
    public final void drawFlippedV( Graphics g, int cellX, int cellY, int srcX, int srcY ) {

        stagingGraphics.drawImage( tileSheet, -srcX, -srcY, Graphics.TOP | Graphics.LEFT );
        MapView.dg = DirectUtils.getDirectGraphics( g );  
        MapView.dg.drawImage(stagingImage, cellX, cellY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
        resetClip( g );
        
    }
    
    /**
     * 90 is the DirectGraphics 90-degree rotation. The staging image is square, so the rotated tile
     * still fills the 16x16 cell.
     */
    public final void drawRot90( Graphics g, int cellX, int cellY, int srcX, int srcY ) {

        stagingGraphics.drawImage( tileSheet, -srcX, -srcY, Graphics.TOP | Graphics.LEFT );
        MapView.dg = DirectUtils.getDirectGraphics( g );  
        MapView.dg.drawImage( stagingImage, cellX, cellY, Graphics.TOP | Graphics.LEFT, 90);
        resetClip( g );
        
    }
    
    /**
     * Staged as in drawFlippedH, then drawn with the DirectGraphics 180-degree rotation.
     */
    public final void drawRot180( Graphics g, int cellX, int cellY, int srcX, int srcY ) {

        stagingGraphics.drawImage( tileSheet, -srcX, -srcY, Graphics.TOP | Graphics.LEFT );
        MapView.dg = DirectUtils.getDirectGraphics( g );  
        MapView.dg.drawImage( stagingImage, cellX, cellY, Graphics.TOP | Graphics.LEFT, 180);
        resetClip( g );
        
    }
    
    /**
     * Same as drawRot180, with the 270-degree rotation.
     */
    public final void drawRot270( Graphics g, int cellX, int cellY, int srcX, int srcY ) {

        stagingGraphics.drawImage( tileSheet, -srcX, -srcY, Graphics.TOP | Graphics.LEFT );
        MapView.dg = DirectUtils.getDirectGraphics( g );  
        MapView.dg.drawImage( stagingImage, cellX, cellY, Graphics.TOP | Graphics.LEFT, 270);
        resetClip( g );
        
    }

    /**
     * Draws every world 1 object placement. Each entry's frame index picks a row of objectFrames,
     * whose four values are passed with the entry's map position minus the camera. Example: entry
     * {125, 67, 8} uses frame {51, 135, 18, 16} and lands at 125,67 when the camera is at the
     * origin.
     */
    private void drawObjects( Graphics g ) {

        for( int i = 0; i < objectSpots.length; i++ )
        	
            GameUtil.drawImagePart( objectFrames[ objectSpots[i][2] ][ 0 ], 
            		objectFrames[ objectSpots[i][2] ][ 1 ], objectFrames[ objectSpots[i][2] ][ 2 ], 
            		objectFrames[ objectSpots[i][2] ][ 3 ], objectSpots[i][0] - GameCanvas.cameraX, objectSpots[i][1] - GameCanvas.cameraY, g, objectSheet );

    }

    /**
     * Draws one terrain cell into a scroll buffer. row and col are relative to the buffer's tile
     * origin, so positions are row * 16 and col * 16 plus the table offsets, with no camera term;
     * drawTerrainAt is the screen-space twin.
     */
    private static void drawTerrainTile( Graphics g, int tile, int row, int col ) {

    	// 0, 1 and 2 are empty cells for drawing; drawActor still reacts to 1.
    	if( tile >= 0 && tile <= 2 ) return;
    	
    	// Mirrored range: value 53 gives baseTile 5 and table row 2. The x offset is subtracted
    	// rather than added, so the mirrored sprite sits mirrored around its cell.
    	if( tile >= 51 && tile <= 100 ) {

            int baseTile = tile - 48;    
            drawSpriteFlipped( terrainMatrix[ baseTile - 3 ] [ 0 ], terrainMatrix[ baseTile - 3 ] [ 1 ], 
        			terrainMatrix[ baseTile - 3 ] [ 2 ], terrainMatrix[ baseTile - 3 ] [ 3 ], col * 16 - terrainMatrix[ baseTile - 3 ] [ 4 ],
        			row * 16 + terrainMatrix[ baseTile - 3 ] [ 5 ], g, objectSheet );
        	return;

    	}
    	
    	// A negative value draws the same sprite as its absolute value; within this class only
    	// drawActor reads the sign. Values 101 and up fail both range tests and draw nothing.
    	if( tile <= 50 ) {

            if( tile < 0 )

        		tile = - tile;
            drawSprite( terrainMatrix[ tile - 3 ] [ 0 ], terrainMatrix[ tile - 3 ] [ 1 ], 
        			terrainMatrix[ tile - 3 ] [ 2 ], terrainMatrix[ tile - 3 ] [ 3 ], col * 16 + terrainMatrix[ tile - 3 ] [ 4 ],
        			row * 16 + terrainMatrix[ tile - 3 ] [ 5 ], g, objectSheet );
            
    	}

    }

    /**
     * Clips to the destination rectangle and draws the whole image shifted so the source corner
     * lands at xDest,yDest. wDest and hDest serve as both the source size and the destination
     * size.
     */
    private static void drawSprite( int xSrc, int ySrc, int wDest, int hDest, int xDest, int yDest, Graphics g, Image image ) {
    	
	g.setClip(xDest, yDest, wDest, hDest);
	g.drawImage( image, xDest - xSrc, yDest - ySrc, Graphics.TOP | Graphics.LEFT );
	resetClip( g );

    }

    private static void drawSpriteFlipped( int xSrc, int ySrc, int wDest, int hDest, int xDest, int yDest, Graphics g, Image image ) {
    
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics( g );
        g.setClip( xDest, yDest, wDest, hDest );
        // A horizontal flip of the whole image moves source column x to image width - x - 1, so
        // the sprite's columns start at width - xSrc - wDest. Example: on a 128-wide sheet, xSrc 0
        // and width 28 give 100, so the image is drawn at xDest - 100 and the mirrored sprite
        // starts at xDest. y is not flipped and uses the plain offset.
        directGraphics.drawImage( image, xDest - ( image.getWidth() - xSrc - wDest ), yDest - ySrc, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL );
        resetClip(g);
       
    }

    /**
     * Restores the clip to the full buffer size. When g is the screen, the clip becomes bufferWidth
     * x bufferHeight as well, not the screen size.
     */
    private static void resetClip( Graphics g ) {

        g.setClip( 0, 0, bufferWidth, bufferHeight );

    }
    
    /**
     * Draws onto the screen again the terrain near a sprite, then world 1 objects chosen by the
     * sprite's row and column, then calls drawDecor for every world. The sprite's row and col are
     * tile coordinates.
     */
    public static final void drawActor( Graphics g, int world, Sprite sprite ) {
    	
        int k;
        // If any of the three columns around the sprite holds 1 or a negative value in the
        // sprite's row or the row below, a block of 3 rows by 4 columns is drawn again: from the
        // sprite's row down two rows, and from two columns left to one column right. The block
        // runs once per matching column, so it can be drawn up to three times. These checks index
        // terrainMap without bounds tests, so the sprite must lie at least one cell inside the
        // left and right edges and above the last row.
        for( k = sprite.col - 1; k < sprite.col + 2; k++ )
        	
            if( terrainMap[sprite.row ][k] == 1 || terrainMap[sprite.row ][k] < 0 || 
            	terrainMap[sprite.row + 1][k] == 1 || terrainMap[sprite.row + 1][k] < 0 )

            	for( int row = sprite.row ; row < sprite.row + 3; row++ )
        	
            		for( int col = sprite.col - 2 ; col < sprite.col + 2; col++ ) {
        	
            			// Only the redraw block is bounds-checked; cells outside the map are
            			// skipped.
            			if( row < 0 || col < 0 || row >= mapRows || col >= mapCols )
            				continue;
            			
            			// Absolute row and col are passed because drawTerrainAt subtracts the
            			// camera itself.
            			drawTerrainAt( g, terrainMap[ row ][ col ], row, col );

            		}

        // Only world 1 has per-object redraws; other worlds go straight to drawDecor.
        switch( world ) {

            case 1:

                // Each of the three quest groups below is skipped on one row (10, 18 and 8). The
                // quest state picks between the same two looks that drawOverlay uses for that
                // group.
                if( sprite.row != 10 ) {

                    if( quests.stateOf( 2 ) != 3 ) {

                	GameUtil.drawImagePart( 69, 136, 6, 6, 66 - GameCanvas.cameraX, 130 - GameCanvas.cameraY, g, MapView.objectSheet );
                	GameUtil.drawImagePart( 69, 136, 6, 6, 63 - GameCanvas.cameraX, 138 - GameCanvas.cameraY, g, MapView.objectSheet );
                	GameUtil.drawImagePart( 61, 109, 9, 7, 65 - GameCanvas.cameraX, 134 - GameCanvas.cameraY, g, MapView.objectSheet );
                	GameUtil.drawImagePart( 61, 115, 8, 7, 69 - GameCanvas.cameraX, 141 - GameCanvas.cameraY, g, MapView.objectSheet );

                    } else {
                    	
                	GameUtil.drawImagePart( 32, 131, 8, 16, 66 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, g, MapView.objectSheet );
                	
                    }
		
                }

                if( sprite.row != 18 )
		
                    if( quests.stateOf( 5 ) != 3 ) { 
		
                	GameUtil.drawImagePart( 69, 136, 6, 6, 66 - GameCanvas.cameraX, 258 - GameCanvas.cameraY, g, objectSheet );
                	GameUtil.drawImagePart( 69, 136, 6, 6, 63 - GameCanvas.cameraX, 266 - GameCanvas.cameraY, g, objectSheet );
                	GameUtil.drawImagePart( 61, 109, 9, 7, 65 - GameCanvas.cameraX, 262 - GameCanvas.cameraY, g, objectSheet );
                	GameUtil.drawImagePart( 61, 115, 8, 7, 69 - GameCanvas.cameraX, 269 - GameCanvas.cameraY, g, objectSheet );

                    } else {
			
                    	GameUtil.drawImagePart( 69, 136, 6, 6, 66 - GameCanvas.cameraX, 266 - GameCanvas.cameraY, g, objectSheet );
			
                    }
		
                // drawMarkers runs at most once per call: this test, the rows 4 and 5 test and the
                // column 4 test below never hold together.
                if( sprite.row > 14 ) {

                	drawMarkers( g );

                }

                if( sprite.row != 8 ) {

                	if( quests.stateOf( 9 ) != 3 ) {

                		// actorFrame alternates the two figure frames on each call while quest 9
                		// is not in state 3; otherwise the second frame stays.
                		if( actorFrame == 0 ) { 

                            GameUtil.drawImagePart( 70, 112, 11, 8, 370 - GameCanvas.cameraX, 106 - GameCanvas.cameraY, g, MapView.objectSheet );
                			actorFrame++;

                		} else {

                            GameUtil.drawImagePart( 81, 112, 12, 9, 370 - GameCanvas.cameraX, 106 - GameCanvas.cameraY, g, MapView.objectSheet );
                			actorFrame = 0;

                		}

                	} else {

                        GameUtil.drawImagePart( 81, 112, 12, 9, 370 - GameCanvas.cameraX, 106 - GameCanvas.cameraY, g, MapView.objectSheet );

                	}

                }

	    // Despite the indentation, this and the tests below are still inside case 1.
	    if( sprite.row <= 6 ) {

        	    GameUtil.drawImagePart( objectFrames[ objectSpots[13][2] ][ 0 ], objectFrames[ objectSpots[13][2] ][ 1 ], 
            		    objectFrames[ objectSpots[13][2] ][ 2 ], objectFrames[ objectSpots[13][2] ][ 3 ], objectSpots[13][0] - GameCanvas.cameraX, objectSpots[13][1] - GameCanvas.cameraY, g, objectSheet );

	    }
                
                // Entry 7 is drawn again only on rows 14 and 15.
                if( sprite.row == 15 || sprite.row == 14 ) {

                	GameUtil.drawImagePart( objectFrames[ objectSpots[7][2] ][ 0 ], objectFrames[ objectSpots[7][2] ][ 1 ], 
                    		objectFrames[ objectSpots[7][2] ][ 2 ], objectFrames[ objectSpots[7][2] ][ 3 ], objectSpots[7][0] - GameCanvas.cameraX, objectSpots[7][1] - GameCanvas.cameraY, g, objectSheet );
                	
                }

                // Matches when the sprite is on row 4 or 5 in columns 22 to 25. The break ends the
                // loop after entries 10 to 12 and the markers have been drawn once.
                for( int i = 22; i < 26; i++ ) {
       	        			
             	  if( sprite.row == 5 && sprite.col == i ||
                                sprite.row == 4 && sprite.col == i ) {
               		
                	  for( int j = 10; j < 13; j++ ) {
    		 				   
                		  GameUtil.drawImagePart( objectFrames[ objectSpots[j][2] ][ 0 ], 
        			    		  objectFrames[ objectSpots[j][2] ][ 1 ], objectFrames[ objectSpots[j][2] ][ 2 ], 
        			    		  objectFrames[ objectSpots[j][2] ][ 3 ], objectSpots[j][0] - GameCanvas.cameraX, objectSpots[j][1] - GameCanvas.cameraY, g, objectSheet );
    		 			     
                	  }
               		 	  
                      drawMarkers( g );
                      break;
                    
                 } 
             }

                // The top-left region, rows up to 14 and columns up to 4, brings entry 6 and the
                // markers.
                if( sprite.row <= 14 && sprite.col <= 4 ) { 

                	GameUtil.drawImagePart( objectFrames[ objectSpots[6][2] ][ 0 ], objectFrames[ objectSpots[6][2] ][ 1 ], 
                    		objectFrames[ objectSpots[6][2] ][ 2 ], objectFrames[ objectSpots[6][2] ][ 3 ], objectSpots[6][0] - GameCanvas.cameraX, objectSpots[6][1] - GameCanvas.cameraY, g, objectSheet );
                	drawMarkers( g );

                }

                break;

        }
        
        // Decorations are drawn last, after the redrawn terrain and objects.
        drawDecor( g );
        
  }

    /**
     * Centres the camera on a map pixel position, clamps it to the world's bounds and blends it
     * with the averaged history. The three branches differ only in their bounds. Worlds 3 and 4
     * keep a 32-pixel margin at the top and left, 16 at the right and 32 at the bottom. World 5
     * clamps to 0 at the top and left, with a 32-pixel bottom margin. Any other world clamps to
     * the plain map edges.
     */
    public static final void centerCamera(int targetX, int targetY) {

	    	int world = GameCanvas.getWorld();
	    	if( world == 3 || world == 4 ) {
	    		// Example: a 208-pixel-high screen gives viewHeight 177, so target y 200 puts
	    		// cameraY at 200 - 88 = 112.
	    		int viewHeight = GameCanvas.screenHeight - 31;
	    		int lastSlot = cameraHistory.length - 1;
	    		int k;
	    		// Horizontal centring uses the full screen width; vertical centring uses
	    		// viewHeight, the screen height minus 31 pixels.
	    		GameCanvas.cameraX = targetX - ( GameCanvas.screenWidth / 2 );
	    		GameCanvas.cameraY = targetY - ( viewHeight / 2 );
	    		
	            // The low clamp runs before the high clamp, so when the map is smaller than the
	            // view the high clamp wins. Example: a 25-column world 3 area allows cameraX up to
	            // 400 - 176 - 16 = 208 on a 176-wide screen, so target x 300 gives 212, which is
	            // clamped to 208.
	            if( GameCanvas.cameraX < 32 )
	            	
	                GameCanvas.cameraX = 32;
	            
	            if( GameCanvas.cameraX + GameCanvas.screenWidth > mapCols * 16 - 16 )
	            	
	                GameCanvas.cameraX = ( mapCols * 16 ) - GameCanvas.screenWidth - 16;
	            
	            if( GameCanvas.cameraY < 32 )
	            	
	                GameCanvas.cameraY = 32;
	            
	            if( GameCanvas.cameraY + viewHeight > ( mapRows * 16 ) - 32 )
	            	
	                GameCanvas.cameraY = ( mapRows * 16 ) - viewHeight - 32;
	            
	            // With the one-slot history, lastSlot is 0: this shift does nothing, the average
	            // equals the clamped position, and the blend below returns that position
	            // unchanged. With a longer array, the result is the mean of the clamped position
	            // and the average of the recent positions.
	            for( k = 0; k < lastSlot; k++ ) {
	            	
	                cameraHistory[ k ][ 0 ] = cameraHistory[ k + 1 ][ 0 ];
	                cameraHistory[ k ][ 1 ] = cameraHistory[ k + 1 ][ 1 ];
	                
	            }
	            
	            // The clamped position enters the history before the average is taken, so it
	            // counts in that average.
	            cameraHistory[ lastSlot ][ 0 ] = GameCanvas.cameraX; 
	            cameraHistory[ lastSlot ][ 1 ] = GameCanvas.cameraY; 
	            
	            int sumX = 0;
	            int sumY = 0;
	            
	            for( int l = 0; l <= lastSlot; l++ ) {
	            	
	                sumX += cameraHistory[ l ][ 0 ];
	                sumY += cameraHistory[ l ][ 1 ];
	                
	            }
	            
	            // The sum is divided by the slot count, lastSlot + 1. Every slot starts at 0,0
	            // until it is filled.
	            sumX = sumX/( lastSlot + 1 );
	            sumY = sumY/( lastSlot + 1 );
	            
	            GameCanvas.cameraX = ( sumX + GameCanvas.cameraX ) / 2;
	            GameCanvas.cameraY = ( sumY + GameCanvas.cameraY ) / 2;
	            
	    	} else if( world == 5 ) {
	    		
	    		int viewHeight = GameCanvas.screenHeight - 31;
	    		int lastSlot = cameraHistory.length - 1;
	    		int k;
	    		GameCanvas.cameraX = targetX - ( GameCanvas.screenWidth / 2 );
	    		GameCanvas.cameraY = targetY - ( viewHeight / 2 );
	    		
	            if( GameCanvas.cameraX < 0 )
	            	
	                GameCanvas.cameraX = 0;
	            
	            if( GameCanvas.cameraX + GameCanvas.screenWidth > mapCols * 16 )
	            	
	                GameCanvas.cameraX = ( mapCols * 16 ) - GameCanvas.screenWidth;
	            
	            if( GameCanvas.cameraY < 0 )
	            	
	                GameCanvas.cameraY = 0;
	            
	            if( GameCanvas.cameraY + viewHeight > ( mapRows * 16 ) - 32 )
	            	
	                GameCanvas.cameraY = ( mapRows * 16 ) - viewHeight - 32;
	            
	            for( k = 0; k < lastSlot; k++ ) {
	            	
	                cameraHistory[ k ][ 0 ] = cameraHistory[ k + 1 ][ 0 ];
	                cameraHistory[ k ][ 1 ] = cameraHistory[ k + 1 ][ 1 ];
	                
	            }
	            
	            cameraHistory[ lastSlot ][ 0 ] = GameCanvas.cameraX; 
	            cameraHistory[ lastSlot ][ 1 ] = GameCanvas.cameraY; 
	            
	            int sumX = 0;
	            int sumY = 0;
	            
	            for( int l = 0; l <= lastSlot; l++ ) {

	                sumX += cameraHistory[ l ][ 0 ];
	                sumY += cameraHistory[ l ][ 1 ];

	            }
	            
	            sumX = sumX/( lastSlot + 1 );
	            sumY = sumY/( lastSlot + 1 );
	            
	            GameCanvas.cameraX = ( sumX + GameCanvas.cameraX ) / 2;
	            GameCanvas.cameraY = ( sumY + GameCanvas.cameraY ) / 2;
	            
	    	} else {
	    		
	    		int viewHeight = GameCanvas.screenHeight - 31;
	    		int lastSlot = cameraHistory.length - 1;
	    		int k;
	    		GameCanvas.cameraX = targetX - ( GameCanvas.screenWidth / 2 );
	    		GameCanvas.cameraY = targetY - ( viewHeight / 2 );
	    		
	            if( GameCanvas.cameraX < 0 )
	            	
	                GameCanvas.cameraX = 0;
	            
	            if( GameCanvas.cameraX + GameCanvas.screenWidth > mapCols * 16 )
	            	
	                GameCanvas.cameraX = ( mapCols * 16 ) - GameCanvas.screenWidth;
	            
	            if( GameCanvas.cameraY < 0 )
	            	
	                GameCanvas.cameraY = 0;
	            
	            // Example for the default worlds: a 20-row world 2 map is 320 pixels high, so with
	            // viewHeight 177 cameraY stops at 143.
	            if( GameCanvas.cameraY + viewHeight > mapRows * 16 )
	            	
	                GameCanvas.cameraY = ( mapRows * 16 ) - viewHeight;
	            
	            for( k = 0; k < lastSlot; k++ ) {
	            	
	                cameraHistory[ k ][ 0 ] = cameraHistory[ k + 1 ][ 0 ];
	                cameraHistory[ k ][ 1 ] = cameraHistory[ k + 1 ][ 1 ];
	                
	            }
	            
	            cameraHistory[ lastSlot ][ 0 ] = GameCanvas.cameraX; 
	            cameraHistory[ lastSlot ][ 1 ] = GameCanvas.cameraY; 
	            
	            int sumX = 0;
	            int sumY = 0;
	            
	            for( int l = 0; l <= lastSlot; l++ ) {

	                sumX += cameraHistory[ l ][ 0 ];
	                sumY += cameraHistory[ l ][ 1 ];

	            }
	            
	            sumX = sumX/( lastSlot + 1 );
	            sumY = sumY/( lastSlot + 1 );
	            
	            GameCanvas.cameraX = ( sumX + GameCanvas.cameraX ) / 2;
	            GameCanvas.cameraY = ( sumY + GameCanvas.cameraY ) / 2;
	            
	    	}
	    	
	}
 
    /**
     * Screen-space version of drawTerrainTile, used by drawActor. row and col are absolute map
     * cells and the camera is subtracted, so the sprite lands exactly where its buffered copy
     * appears.
     */
    private static void drawTerrainAt( Graphics g, int tile, int row, int col ) {

    	if( tile >= 0 && tile <= 2 ) return;
    	
    	if( tile >= 51 && tile <= 100 ) {

            int baseTile = tile - 48;    
            drawSpriteFlipped( terrainMatrix[ baseTile - 3 ] [ 0 ], terrainMatrix[ baseTile - 3 ] [ 1 ], terrainMatrix[ baseTile - 3 ] [ 2 ], 
        			terrainMatrix[ baseTile - 3 ] [ 3 ], col * 16 - terrainMatrix[ baseTile - 3 ] [ 4 ] - GameCanvas.cameraX,
        			row * 16 + terrainMatrix[ baseTile - 3 ] [ 5 ] - GameCanvas.cameraY, g, objectSheet );
        	return;

    	}
    	
    	if( tile <= 50 ) {

            if( tile < 0 )

        		tile = - tile;
            drawSprite( terrainMatrix[ tile - 3 ] [ 0 ], terrainMatrix[ tile - 3 ] [ 1 ], terrainMatrix[ tile - 3 ] [ 2 ], 
        			terrainMatrix[ tile - 3 ] [ 3 ], col * 16 + terrainMatrix[ tile - 3 ] [ 4 ] - GameCanvas.cameraX,
        			row * 16 + terrainMatrix[ tile - 3 ] [ 5 ] - GameCanvas.cameraY, g, objectSheet );
            
    	}

    }
    
    /**
     * Draws the quest marker at each marker position whose quest is active. Entry 0 of
     * LevelData.markers is skipped. Column 2 is the quest id, and columns 3 and 4 are the map
     * position.
     */
    public static final void drawMarkers( Graphics g ) {

	// The frame is chosen once for the whole pass, so all active markers show the same frame.
	if( markerFrame == 0 ) {

	    		for( int i = 1; i < LevelData.markers.length; i++ ) {
	   
	    			if( quests.isActive( LevelData.markers[ i ][ 2 ] ) )
	   
	    				GameUtil.drawImagePart( 0, 0, 17, 16, LevelData.markers[ i ][ 3 ] - GameCanvas.cameraX, LevelData.markers[ i ][ 4 ] - GameCanvas.cameraY, g, icons );
	    			
	    		}

    			return;

	    	} else if( markerFrame == 1 ) {

	    		for( int i = 1; i < LevelData.markers.length; i++ ) {

	    			if( quests.isActive( LevelData.markers[ i ][ 2 ] ) )

	    				GameUtil.drawImagePart( 0, 16, 17, 16, LevelData.markers[ i ][ 3 ] - GameCanvas.cameraX, LevelData.markers[ i ][ 4 ] - GameCanvas.cameraY, g, icons );
	    			
	    		}
	    		
	    		return;
	    		
	    	}

	    	// Reached for any markerFrame other than 0 or 1.
	    	for( int i = 1; i < LevelData.markers.length; i++ ) {

	    		if( quests.isActive( LevelData.markers[ i ][ 2 ] ) )

	    			GameUtil.drawImagePart( 0, 32, 17, 16, LevelData.markers[ i ][ 3 ] - GameCanvas.cameraX, LevelData.markers[ i ][ 4 ] - GameCanvas.cameraY, g, icons );
	    		
	    	}
	    	
	}
    
    /**
     * Draws one marker at a map pixel position with the same frame choice as drawMarkers, without
     * checking any quest.
     */
    public static final void drawMarker( Graphics g, int x, int y ) {
    	
    	if( markerFrame == 0 ) {

    		GameUtil.drawImagePart( 0, 0, 17, 16, x - GameCanvas.cameraX, y - GameCanvas.cameraY, g, icons );
 			return;
    		
    	} else if( markerFrame == 1 ) {

    		GameUtil.drawImagePart( 0, 16, 17, 16, x - GameCanvas.cameraX, y - GameCanvas.cameraY, g, icons );
 			return;
    		
    	}

		// Third frame, used when markerFrame is neither 0 nor 1.
		GameUtil.drawImagePart( 0, 32, 17, 16, x - GameCanvas.cameraX, y - GameCanvas.cameraY, g, icons );
    	
    }
    
    
    /**
     * Sets up the world and loads its area. loadArea switches on GameCanvas.getWorld(), not on
     * world, so the two must agree.
     */
    public final void load(byte world, int area) {
    	// Each case sets the tables and sheets before or after loadArea as listed. Worlds 3 to 5
    	// take their map size from loadArea, and worlds outside 1 to 5 change nothing.
    	switch (world) {
    	case 1:
    		setMapSize(world);
    		// World 1 loads its floor here because loadArea's world 1 case reads only the terrain
    		// grid. Neither sets needsRedraw, so this path keeps whatever value it has, which is
    		// true at startup.
    		loadFloorMap("/0.dat");
    		setSheets(world);
    		
    		blockingTerrain = world1Blocking;
    		// The built-in table is assigned as it is; drawDecor also reads its row 14.
    		terrainMatrix = world1TerrainMatrix;
    		
    		loadArea(area);
    		
    		break;
    	case 2:
    		setMapSize(world);
    		// World 2's sprite table comes from a resource, so its row count is whatever the file
    		// holds.
    		terrainMatrix = loadTerrainMatrix("/bigpicture2.dat");
    		blockingTerrain = world2Blocking;
    		loadArea(area);
    		// setSheets runs after loadArea here, so any tileSheet that loadArea sets for an area
    		// is replaced by the world's default. World 3 sets its sheets first, so the church
    		// keeps its own.
    		setSheets(world);
    		break;
    	case 3:
    		// Worlds 3 and 4 read the same forest table and use the same blocking list.
    		terrainMatrix = loadTerrainMatrix("/forest_big.dat");
    		blockingTerrain = forestBlocking;
    		setSheets(world);
    		loadArea(area);
    		break;
    	case 4:
    		terrainMatrix = loadTerrainMatrix("/forest_big.dat");
    		blockingTerrain = forestBlocking;
    		loadArea(area);
    		// For world 4 area 1 the late setSheets makes no difference, since both set tileSheet
    		// to tileImages[11].
    		setSheets(world);
    		break;
    	case 5:
    		terrainMatrix = loadTerrainMatrix("/big_hypogeum.dat");
    		blockingTerrain = hypogeumBlocking;
    		loadArea(area);
    		setSheets(world);
    		break;
    	}
    }
    
    /**
     * Reads a sprite table: two big-endian ints for rows and columns, then the shorts in row
     * order. The draw helpers read columns 0 to 5, so each row needs at least six. Exceptions are
     * swallowed, so a missing resource returns null and a short one returns a partly zero table.
     */
    private short[][] loadTerrainMatrix(String fileName) {
    	short[][] matrix = null;
        DataInputStream dis = null;
        
    	try {
			dis = new DataInputStream(getClass().getResourceAsStream(fileName));
			
			// Java evaluates array dimensions left to right, so the first int is the row count and
			// the second the column count.
			matrix = new short[ dis.readInt() ] [ dis.readInt() ];
			
			for( int j = 0; j < matrix.length; j++ ) 
				
				for( int i = 0; i < matrix[j].length; i++ )
					
					matrix[j][i] = dis.readShort();
				
			
    	} catch (Exception e) {
    	} finally {
    		try { dis.close(); } catch (Exception e) {}
    	}
    	
    	return matrix;
    	
    }
    
    /**
     * Same layout as loadTerrainMatrix, with one byte per cell. Failures are printed and
     * swallowed, so the result can be null or partly zero; loadArea patches cells of it straight
     * away.
     */
    public final byte[][] loadTerrainMap(String fileName) {
    	byte[][] map = null;
        DataInputStream dis = null;
        
    	try {
			dis = new DataInputStream(getClass().getResourceAsStream(fileName));
			
			map = new byte[ dis.readInt() ] [ dis.readInt() ];
			
			for( int j = 0; j < map.length; j++ ) 
				
				for( int i = 0; i < map[j].length; i++ )
					
					map[j][i] = dis.readByte();
				
			
    	} catch (Exception e) {e.printStackTrace();
    	} finally {
    		try { dis.close(); } catch (Exception e) {}
    	}
     
        return map;
        
    }
    
    /**
     * Loads the given area of the current world: the terrain grid, the floor grid, the map size
     * and needsRedraw, then overwrites chosen cells according to quest state. The patches run on a
     * freshly loaded grid, so re-entering an area applies them again from the current quest
     * states. Area numbers without a case leave everything as it was.
     */
    public final void loadArea(int area) {
    	switch( GameCanvas.getWorld() ) {
    	
    		case 1:

    			// World 1 reads the same terrain file for every area; its floor comes from load.
    			terrainMap = loadTerrainMap("/firstUp.dat");

    		break;

    		case 2:

    			switch( area ) {

    				case 1:
    					terrainMap = loadTerrainMap("/train1Up.dat");
    					loadFloorMap( "/train_floor1.dat" );
    					needsRedraw = true;
			            // setMapSize runs after loadFloorMap here. Both only need to finish before
			            // the next renderView.
			            setMapSize((byte) 2);
			            // Entry 44 of LevelData.blockedCells gives the row and column that are set
			            // to 2 until quest 23 reaches state 3.
			            if( quests.stateOf( 23 ) != 3 )
			            	terrainMap[ LevelData.blockedCells[ 44 ] [ 0 ] ] [ LevelData.blockedCells[ 44 ] [ 1 ] ] = 2; 
			            // Once GameCanvas.cleared is set, rows 17 and 18, columns 4 to 6 are
			            // emptied.
			            if( GameCanvas.cleared )
			            	for( int i = 17; i <= 18; i++ )
			            		
			            		for( int j = 4; j <= 6; j++ )
			            		
			            			terrainMap[ i ] [ j ] = 0;
    				break;

    				case 2:

			            setMapSize((byte) 2);
			            needsRedraw = true;
			            terrainMap = loadTerrainMap("/train3Up.dat");
    					loadFloorMap( "/train_floor.dat" );
			            if( quests.stateOf( 20 ) != 3 ) {
			            
			            	// Until quest 20 reaches state 3, row 3, columns 4 to 6 get
			            	// fillTiles[2][1], which is 2; row 1 follows quest 19 the same way.
			            	for( int j = 4; j < 7; j++ )
			            		terrainMap[ 3 ] [ j ] = fillTiles[ 2 ] [ 1 ];
			            
			            }
			            
			            if( quests.stateOf( 19 ) != 3 ) {
			            	
			            	for( int j = 4; j < 7; j++ )
			            		terrainMap[ 1 ] [ j ] = fillTiles[ 2 ] [ 1 ];
			            	
			            }
			            // These two cells are emptied whatever the quest state.
			            terrainMap[11][4] = 0;
			            terrainMap[15][4] = 0;
				            
    				break;
    				
    				case 3:

    					terrainMap = loadTerrainMap("/train2Up.dat");
    					loadFloorMap( "/train_floor2.dat" );
    					needsRedraw = true;
			            setMapSize((byte) 2);
			            if( quests.stateOf( 13 ) != 3 ) {
			            
			            	for( int j = 4; j < 7; j++ )
			            		terrainMap[3][j] = fillTiles[2][1];
			            
			            }
			            if( quests.stateOf( 12 ) != 3 ) {
			            	
			            	for( int j = 4; j < 7; j++ )
			            		terrainMap[1][j] = fillTiles[2][1];
			            	
			            }
			            if(quests.stateOf( 2 ) != 3)terrainMap[ 11 ] [ 7 ] = 2;
					break;
					
    				case 4:

    					terrainMap = loadTerrainMap("/train4Up.dat");
    					loadFloorMap( "/train_floor4.dat" );
    					needsRedraw = true;
			            setMapSize((byte) 2);
			            if( quests.stateOf( 4 ) != 3 ) {
			            
			            	for( int j = 4; j < 7; j++ )
			            		terrainMap[3][j] = fillTiles[2][1];
			            
			            }
			            if( quests.stateOf( 3 ) != 3 ) {
			            	
			            	for( int j = 4; j < 7; j++ )
			            		terrainMap[1][j] = fillTiles[2][1];
			            	
			            }
			            // Cell 13,3 becomes 2 and three cells in column 4 are emptied on every
			            // load of this area.
			            terrainMap[13][3] = 2;
			            terrainMap[11][4] = 0;
			            terrainMap[15][4] = 0;
			            terrainMap[7][4] = 0;
    				break;
    				
    				case 5:
    					terrainMap = loadTerrainMap("/train5Up.dat");
    					loadFloorMap( "/train_floor5.dat" );
    					needsRedraw = true;
			            setMapSize((byte) 2);
    				break;
	            
    			}
    			
    		break;
    		
    		case 3:

    			// World 3 areas set mapRows and mapCols directly instead of calling setMapSize.
    			switch( area ) {

    				case 1:

    					terrainMap = loadTerrainMap("/forest1Up.dat");
    					// This is the same sheet that setSheets picks for worlds 3 and 4.
    					tileSheet = GameUtil.tileImages[11];
    					loadFloorMap( "/forest1.dat" );
    					needsRedraw = true;
    					mapRows = 39;
    					mapCols = 25;
    				break;

    				case 2:

    					terrainMap = loadTerrainMap("/forest2Up.dat");
    					loadFloorMap( "/forest2.dat" );
    					needsRedraw = true;
    					mapRows = 29;
    					mapCols = 25;
    				break;
    				
    				case 3:
    					terrainMap = loadTerrainMap("/forest3Up.dat");
    					loadFloorMap( "/forest3.dat" );
    					needsRedraw = true;
    					mapRows = 29;
    					mapCols = 25;
				   		
    				break;
    					
    				case 4:
    					terrainMap = loadTerrainMap("/forest4Up.dat");
    					// The patches run before loadFloorMap, which is harmless because
    					// loadFloorMap only fills floorMap.
    					if( quests.stateOf( 5 ) != 3 ) {
    						// Until quest 5 reaches state 3, rows 3 to 5 of column 22 are set to
    						// 2; quest 7 does the same for rows 13 to 15 of column 3.
    						for( int i = 3; i <= 5; i++ )
    							terrainMap[ i ] [ 22 ] = 2;
    					}
    		         	if(quests.stateOf( 7 ) != 3) {
    		         		for(int t = 13; t <= 15; t++)
    		         			terrainMap[t][3] = 2;  
    		         	}
    					loadFloorMap( "/forest4.dat" );
    					needsRedraw = true;
    					mapRows = 29;
    					mapCols = 25;
    				break;
    				
    				case 5:
    					terrainMap = loadTerrainMap("/forest5Up.dat");
    					loadFloorMap( "/forest5.dat" );
    					needsRedraw = true;
    					mapRows = 29;
    					mapCols = 25;
    				break;
    					
    				case 6:
    					terrainMap = loadTerrainMap("/forest6Up.dat");
    					loadFloorMap( "/forest6.dat" );
    					
		         		// Two cells of row 8 are set to 2 on every load of area 6.
		         		terrainMap[8][10] = 2;
		         		terrainMap[8][11] = 2;

    					needsRedraw = true;
    					mapRows = 29;
    					mapCols = 25;
    				break;
    					
    				case 7:
    					terrainMap = loadTerrainMap("/forest7Up.dat");
    					loadFloorMap( "/forest7.dat" );
    					needsRedraw = true;
    					mapRows = 16;
    					mapCols = 25;
    				break;

    				case 8:
    					terrainMap = loadTerrainMap("/churchUp.dat");
    					tileSheet = GameUtil.tileImages[13];
    					loadFloorMap( "/church.dat" );
    					needsRedraw = true;

		         		// Row 8 is emptied and row 6 set to 2 at columns 10 and 20.
		         		terrainMap[ 8  ][10] = 0;
		         		terrainMap[ 8  ][20] = 0;
		         		terrainMap[ 6  ][10] = 2;
		         		terrainMap[ 6  ][20] = 2;
		         		
    					mapRows = 26;
    					mapCols = 29;
    				break;
    					
    			}
    			
    		break;
    		
    		case 4:
				// World 4 areas set their sizes directly, as world 3's do.
				switch( area ) {
	
					case 1:	
					
						terrainMap = loadTerrainMap("/graveyardUp1.dat");
						tileSheet = GameUtil.tileImages[11];
						loadFloorMap( "/graveyard01.dat" );
			         	needsRedraw = true;
			         	mapRows = 16;
			         	mapCols = 36;
			         	// Cell 6,31 is emptied on every load of area 1.
			         	terrainMap[6][31] = 0;
			         	
					break;

					case 2:
						
						terrainMap = loadTerrainMap("/graveyardUp2.dat");
						loadFloorMap( "/graveyard02.dat" );
				         needsRedraw = true;
				         mapRows = 33;
				         mapCols = 18;
				         
					break;
	
					case 3:
						
						terrainMap = loadTerrainMap("/graveyardUp3.dat");
						loadFloorMap( "/graveyard03.dat" );
				         needsRedraw = true;
				         mapRows = 38;
				         mapCols = 38;
				         	
					break;
					
					case 4:
						
						terrainMap = loadTerrainMap("/graveyardUp4.dat");
						loadFloorMap( "/graveyard04.dat" );
				         needsRedraw = true;
				         mapRows = 29;
				         mapCols = 25;

					break;
					
					case 5:
						
						terrainMap = loadTerrainMap("/graveyardUp5.dat");
						// Cell 6,6 is set to 2 right after the terrain load, before the floor is
						// read.
						terrainMap[ 6 ][ 6 ] = 2;
						loadFloorMap( "/graveyard05.dat" );
				         needsRedraw = true;
				         mapRows = 41;
				         mapCols = 33;

					break;
					
					case 6:
						
						terrainMap = loadTerrainMap("/graveyardUp6.dat");
						loadFloorMap( "/graveyard06.dat" );
				         needsRedraw = true;
				         mapRows = 22;
				         mapCols = 36;
				         	
					break;
					
					case 7:
						
						terrainMap = loadTerrainMap("/graveyardUp7.dat");
						loadFloorMap( "/graveyard07.dat" );
				         needsRedraw = true;
				         mapRows = 23;
				         mapCols = 25;

					break;
					
					// Areas 8 to 10 reload the files and sizes of areas 4 to 6. Area 9 does not
					// repeat area 5's patch of cell 6,6.
					case 8:
						
						terrainMap = loadTerrainMap("/graveyardUp4.dat");
						loadFloorMap( "/graveyard04.dat" );
				         needsRedraw = true;
				         mapRows = 29;
				         mapCols = 25;
				         

					break;
					
					case 9:
						
						terrainMap = loadTerrainMap("/graveyardUp5.dat");
						loadFloorMap( "/graveyard05.dat" );
				         needsRedraw = true;
				         mapRows = 41;
				         mapCols = 33;
				         	
					break;
					
					case 10:
						
						terrainMap = loadTerrainMap("/graveyardUp6.dat");
						loadFloorMap( "/graveyard06.dat" );
				         needsRedraw = true;
				         mapRows = 22;
				         mapCols = 36;
				         	
					break;

    			}
    			
    		break;
    		
    		case 5:
    				
    				switch( area ) {
	
					case 1:	
						
						// World 5 has only area 1; any other area leaves the previous grids and
						// size in place.
						terrainMap = loadTerrainMap("/hypogeumUp.dat");
						loadFloorMap( "/hypogeum.dat" );
						needsRedraw = true;
				        mapRows = 62;
				        mapCols = 50;
		    			// Six cells are patched on every load: five are set to 2 and 54,22 is
		    			// emptied.
		    			terrainMap[54][21] = 2;
				        terrainMap[54][22] = 0;
		    			terrainMap[16][15] = 2;
		    			terrainMap[28][6] = 2;
		    			terrainMap[28][41] = 2;
		    			terrainMap[12][38] = 2;
		    			
					break;
					
    				}
    			
    		break;
    		
    	}
    	
    }
    
    /**
     * Draws fixed decorations for the current world and area onto the screen, at map positions
     * minus the camera. It runs at the end of drawActor, after the terrain redraw. Worlds 2, 3 and
     * 4 choose by GameCanvas.area, which must match the area passed to loadArea for the
     * decorations to belong to the loaded map.
     */
    final static void drawDecor( Graphics g ) {
    	
	    	switch(GameCanvas.getWorld()) {
			
	    		case 1:
	    			
	            	// While quest 1 is not in state 3, five small pieces are drawn; otherwise a
	            	// single 14x9 piece replaces them.
	            	if( quests.stateOf( 1 ) != 3 ) {
	            		
	                    GameUtil.drawImagePart( 61, 115, 8, 7, 53 - GameCanvas.cameraX, 113 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 61, 115, 8, 7, 58 - GameCanvas.cameraX, 113 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 61, 109, 9, 7, 66 - GameCanvas.cameraX, 112 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 69, 136, 6, 6, 62 - GameCanvas.cameraX, 120 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 61, 115, 8, 7, 69 - GameCanvas.cameraX, 123 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    
	            	} else 
	            		
	                    GameUtil.drawImagePart( 51, 125, 14, 9, 52 - GameCanvas.cameraX, 116 - GameCanvas.cameraY, g, MapView.objectSheet );
	            	
	            	GameUtil.drawImagePart(81, 112, 12, 9, 386 - GameCanvas.cameraX, 90 - GameCanvas.cameraY, g, objectSheet );
	            	if(!skipDecor) {
	            		GameUtil.drawImagePart(76, 31, 16, 32, 192 - GameCanvas.cameraX, 112 - GameCanvas.cameraY, g, objectSheet );
	            	}
	            	// These copy 16x16 tiles from tileSheet at 16-pixel steps, matching the floor
	            	// grid.
	            	GameUtil.drawImagePart(32, 0, 16, 16, 192 - GameCanvas.cameraX, 144 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 0, 16, 16, 192 - GameCanvas.cameraX, 160 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 0, 16, 16, 192 - GameCanvas.cameraX, 176 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 0, 16, 16, 192 - GameCanvas.cameraX, 192 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 0, 16, 16, 512 - GameCanvas.cameraX, 160 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(16, 176, 16, 16, 512 - GameCanvas.cameraX, 176 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 176, 16, 16, 512 - GameCanvas.cameraX, 192 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 0, 16, 16, 192 - GameCanvas.cameraX, 288 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(16, 176, 16, 16, 176 - GameCanvas.cameraX, 304 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(16, 176, 16, 16, 192 - GameCanvas.cameraX, 304 - GameCanvas.cameraY, g, tileSheet );
	            	GameUtil.drawImagePart(32, 176, 16, 16, 192 - GameCanvas.cameraX, 320 - GameCanvas.cameraY, g, tileSheet );
	            	// Row 14 of the current terrain table supplies the offsets. With the world 1
	            	// table they are 0 and -8, so this piece lands at map 36,184.
	            	GameUtil.drawImagePart(81, 121, 10, 9, 36 + terrainMatrix[ 14 ] [ 4 ] - GameCanvas.cameraX, 192 + terrainMatrix[ 14 ] [ 5 ] - GameCanvas.cameraY, g, objectSheet );
	            	GameUtil.drawImagePart(81, 121, 10, 9, 164 + terrainMatrix[ 14 ] [ 4 ] - GameCanvas.cameraX, 192 + terrainMatrix[ 14 ] [ 5 ] - GameCanvas.cameraY, g, objectSheet );
	            	GameUtil.drawImagePart( 39, 131, 12, 19, 180 - GameCanvas.cameraX, 207 - GameCanvas.cameraY, g, MapView.objectSheet );
	            	
	    		break;
	    		
	    		case 2:
	    				
		    		switch( GameCanvas.area ) {
			    			
	    				case 1:
	    			
	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 256 - GameCanvas.cameraY, g, objectSheet); 
	    			    	
	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 288 - GameCanvas.cameraY, g, objectSheet); 
	    					
		    				// While GameCanvas.cleared is false, four 24x27 pieces are drawn at
		    				// map y 259 and 291, two of them mirrored.
		    				if(!GameCanvas.cleared) {
		    					GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 291 - GameCanvas.cameraY, g, objectSheet);
		    					GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 291 - GameCanvas.cameraY, g, objectSheet);
		    					GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 259 - GameCanvas.cameraY, g, objectSheet);
		    					GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 259 - GameCanvas.cameraY, g, objectSheet);
		    				}

		    				break;
	    			
	    				case 2:
	    					
	    					// Reads GameCanvas.hero's tile position. Near the top-left corner,
	    					// while quest 16 is not in state 3, a piece and the markers are drawn.
	    					if( GameCanvas.hero.row <= 4 && GameCanvas.hero.col <= 5 && quests.stateOf( 16 ) != 3 ) {
        				
        						GameUtil.drawImagePart( 89, 16, 12, 10, 34 - GameCanvas.cameraX, 70 - GameCanvas.cameraY, g, objectSheet);
        						drawMarkers( g );
                				
        					}
        				
	    					// Pieces at fixed map positions with no quest condition, drawn on
	    					// every call for this area.
	    					GameUtil.drawImagePart( 56, 39, 6, 6, 144 - GameCanvas.cameraX, 208 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 66, 39, 10, 6, 152 - GameCanvas.cameraX, 209 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 56, 39, 16, 6, 144 - GameCanvas.cameraX, 144 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 89, 16, 12, 10, 150 - GameCanvas.cameraX, 150 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 62, 39, 10, 7, 149 - GameCanvas.cameraX, 84 - GameCanvas.cameraY, g, objectSheet);
	    					
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 254 - GameCanvas.cameraY, g, objectSheet); 
	   
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 190 - GameCanvas.cameraY, g, objectSheet); 
	    					
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 126 - GameCanvas.cameraY, g, objectSheet); 
	    			    	
	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 0 - GameCanvas.cameraY, g, objectSheet); 

	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 32 - GameCanvas.cameraY, g, objectSheet); 
	    			    	
	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 64 - GameCanvas.cameraX + i * 16, 30 - GameCanvas.cameraY, g, objectSheet); 

	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 288 - GameCanvas.cameraY, g, objectSheet); 
	    							    			    	
	    					for(int i = 0; i < 3; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 64 - GameCanvas.cameraX + i * 16, 286 - GameCanvas.cameraY, g, objectSheet); 
	    					
    						break;
	    			   
		    			case 3:
		    					
		    				GameUtil.drawImagePart( 56, 39, 6, 6, 144 - GameCanvas.cameraX, 224 - GameCanvas.cameraY, g, objectSheet);
		    				GameUtil.drawImagePart( 66, 39, 10, 6, 152 - GameCanvas.cameraX, 225 - GameCanvas.cameraY, g, objectSheet);
		    				GameUtil.drawImagePart( 56, 39, 16, 6, 144 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, g, objectSheet);
		    				GameUtil.drawImagePart( 89, 16, 12, 10, 150 - GameCanvas.cameraX, 134 - GameCanvas.cameraY, g, objectSheet);
		    				GameUtil.drawImagePart( 62, 39, 10, 7, 149 - GameCanvas.cameraX, 84 - GameCanvas.cameraY, g, objectSheet);
			    					
		    				if(quests.stateOf( 11 ) != 3) GameUtil.drawImagePart(90, 0, 14, 24, 32 - GameCanvas.cameraX, 48 - GameCanvas.cameraY, g, GameUtil.tileImages[8]);
        			    	
		    				for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 0 - GameCanvas.cameraY, g, objectSheet); 
	
		    				for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 32 - GameCanvas.cameraY, g, objectSheet); 
			    			    	
		    				for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 30, 16, 2, 64 - GameCanvas.cameraX + i * 16, 30 - GameCanvas.cameraY, g, objectSheet); 
	
		    				for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 288 - GameCanvas.cameraY, g, objectSheet); 
			    							    			    	
		    				for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 30, 16, 2, 64 - GameCanvas.cameraX + i * 16, 286 - GameCanvas.cameraY, g, objectSheet); 
			    					
	    				break;
    			
	    				case 4:
	    					
	    					// These clip and fill values are screen coordinates, not
	    					// camera-relative. The clip is then set to the screen rather than to
	    					// bufferWidth x bufferHeight.
	    					g.setClip(172, 0, 4, 208);
	    					g.setColor(0);
	    					g.fillRect(174, 0, 4, 208);
	    					g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	    				
	    					GameUtil.drawImagePart( 56, 39, 6, 6, 144 - GameCanvas.cameraX, 208 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 66, 39, 10, 6, 152 - GameCanvas.cameraX, 209 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 56, 39, 16, 6, 144 - GameCanvas.cameraX, 144 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 89, 16, 12, 10, 150 - GameCanvas.cameraX, 150 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 62, 39, 10, 7, 149 - GameCanvas.cameraX, 84 - GameCanvas.cameraY, g, objectSheet);
	    		    				
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 254 - GameCanvas.cameraY, g, objectSheet); 
	   
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 190 - GameCanvas.cameraY, g, objectSheet); 
	    					
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 126 - GameCanvas.cameraY, g, objectSheet); 
	    					
	    					for(int i = 0; i < 4; i++)
	    						GameUtil.drawImagePart( 56, 30, 16, 2, 16 - GameCanvas.cameraX + i * 16, 62 - GameCanvas.cameraY, g, objectSheet); 
	    			    	
	    					GameUtil.drawImagePart(101, 0, 2, 48, 78 - GameCanvas.cameraX, 64 - GameCanvas.cameraY, g, objectSheet); 
	    					
	    					// In world 2 area 4, hasLayer is true while quest 5 is not in state 3.
	    					if( hasLayer(3) ) {
	    						GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 291 - GameCanvas.cameraY, g, objectSheet);
	        		    		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 291 - GameCanvas.cameraY, g, objectSheet);
	    					}		    					
	    					
	    					for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 0 - GameCanvas.cameraY, g, objectSheet); 

	    					for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 32 - GameCanvas.cameraY, g, objectSheet); 
			    			    	
	    					for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 30, 16, 2, 64 - GameCanvas.cameraX + i * 16, 30 - GameCanvas.cameraY, g, objectSheet); 

	    					for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 288 - GameCanvas.cameraY, g, objectSheet); 
			    							    			    	
	    					for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 30, 16, 2, 64 - GameCanvas.cameraX + i * 16, 286 - GameCanvas.cameraY, g, objectSheet); 
	    					
	    					GameUtil.drawImagePart( 0, 160, 16, 16, 48 - GameCanvas.cameraX, 64 - GameCanvas.cameraY, g, tileSheet);
	    					
	    				break;
	    					
		    			case 5:

		    				for(int i = 0; i < 3; i++)
		    					GameUtil.drawImagePart( 56, 34, 16, 3, 64 - GameCanvas.cameraX + i * 16, 0 - GameCanvas.cameraY, g, objectSheet); 

		    				// tileImages[22] is drawn directly rather than through tileSheet.
		    				GameUtil.drawImagePart( 0, 0, 64, 16, 48 - GameCanvas.cameraX, 256 - GameCanvas.cameraY, g, GameUtil.tileImages[22]);
		    				
    						g.setColor(0);
    						g.fillRect( GameCanvas.cameraX, 288 - GameCanvas.cameraY, 32, 32 );
		    				
	        				// A marker appears at map 80,256 while quest 29 or quest 33 is in
	        				// state 2.
	        				if( LevelData.getInstance().stateOf( 29 ) == 2 || LevelData.getInstance().stateOf( 33 ) == 2 )
		    				drawMarker(g, 80, 256);
	    				
	    				break;
		    				
		    		}
		    			
	    		break;
	    		
	    		case 3:
	    			
	    			// Only areas 1 and 8 have world 3 decorations.
	    			switch(GameCanvas.area) {
	    			
	    				case 1:
	    				
	    					GameUtil.drawImagePart( 44, 47, 55, 32, 153 - GameCanvas.cameraX, 448 - GameCanvas.cameraY, g, objectSheet );
	    					
    					break;

	    				case 8:
				
	    					GameUtil.drawImagePart( 16, 16, 16, 16, 160 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, g, tileSheet );
	    					GameUtil.drawImagePart( 16, 16, 16, 16, 320 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, g, tileSheet );
					
					break;
	    			
	    			}
	    			
	    		break;
	    		
	    		case 4:

	    			switch(GameCanvas.area) {
	    			
	    				case 1:
	    					
	    					GameUtil.drawImagePart( 0, 96, 46, 46, 112 - GameCanvas.cameraX, 176 - GameCanvas.cameraY, g, objectSheet);
	    					GameUtil.drawImagePart( 0, 96, 46, 46, 240 - GameCanvas.cameraX, 176 - GameCanvas.cameraY, g, objectSheet);
	    					break;
	    			}
	    			
	    		break;
	    		
	    		case 5:
	    			
	    			// World 5 draws one tile at map 624,128 in every area.
	    			GameUtil.drawImagePart( 32, 320, 16, 16, 624 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, g, tileSheet); 

	    		break;
	    		
	    	}
			
	}
    
    /**
     * Draws quest-dependent pieces for the current world and area onto the screen. renderView
     * calls it right after the buffer blit, so these pieces cover the cached map.
     */
    private static void drawOverlay(Graphics g) {

		switch(GameCanvas.getWorld()) {
		
    		case 1:
            	
	            	// drawActor draws these world 1 groups again when the sprite is off rows 10,
	            	// 18 and 8 respectively.
	            	if( quests.stateOf( 2 ) != 3 ) {
	
	                    GameUtil.drawImagePart( 69, 136, 6, 6, 66 - GameCanvas.cameraX, 130 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 69, 136, 6, 6, 63 - GameCanvas.cameraX, 138 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 61, 109, 9, 7, 65 - GameCanvas.cameraX, 134 - GameCanvas.cameraY, g, MapView.objectSheet );
	                    GameUtil.drawImagePart( 61, 115, 8, 7, 69 - GameCanvas.cameraX, 141 - GameCanvas.cameraY, g, MapView.objectSheet );
	
	            	} else {
	            	
		        		GameUtil.drawImagePart( 32, 131, 8, 16, 66 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, g, MapView.objectSheet );
	            	
	            	}

		            if( quests.stateOf( 5 ) != 3 ) { 
			
		        		GameUtil.drawImagePart( 69, 136, 6, 6, 66 - GameCanvas.cameraX, 258 - GameCanvas.cameraY, g, MapView.objectSheet );
		        		GameUtil.drawImagePart( 69, 136, 6, 6, 63 - GameCanvas.cameraX, 266 - GameCanvas.cameraY, g, MapView.objectSheet );
		        		GameUtil.drawImagePart( 61, 109, 9, 7, 65 - GameCanvas.cameraX, 262 - GameCanvas.cameraY, g, MapView.objectSheet );
		        		GameUtil.drawImagePart( 61, 115, 8, 7, 69 - GameCanvas.cameraX, 269 - GameCanvas.cameraY, g, MapView.objectSheet );
	
		            } else {
			
		            	GameUtil.drawImagePart( 69, 136, 6, 6, 66 - GameCanvas.cameraX, 266 - GameCanvas.cameraY, g, MapView.objectSheet );
			
		            }
	            	
	            	// The first else pairs with the overlayFrame test and the second with the
	            	// quest 9 test, so once quest 9 is in state 3 the second frame is drawn every
	            	// time.
	            	if( quests.stateOf( 9 ) != 3 )
	            		
	            		if( overlayFrame == 0 ) {

	                                GameUtil.drawImagePart( 70, 112, 11, 8, 370 - GameCanvas.cameraX, 106 - GameCanvas.cameraY, g, MapView.objectSheet );
	            			overlayFrame++;

	            		} else {

	                                GameUtil.drawImagePart( 81, 112, 12, 9, 370 - GameCanvas.cameraX, 106 - GameCanvas.cameraY, g, MapView.objectSheet );
	            			overlayFrame = 0;

	            		}

	            	else
	                            GameUtil.drawImagePart( 81, 112, 12, 9, 370 - GameCanvas.cameraX, 106 - GameCanvas.cameraY, g, MapView.objectSheet );

	            	break;
	    		
	    		case 2:
	            	
	    				// World 2 overlays switch on GameCanvas.area; areas without a case draw
	    				// nothing here.
	    				switch( GameCanvas.area ) {
	    					
		    				case 1:

		    					// The item piece shows until quest 23 reaches state 3, the same
		    					// quest that decides loadArea's blocked cell in area 1.
		    					if( quests.stateOf( 23 ) != 3 )
		    				       GameUtil.drawImagePart( 0, 0, 21, 14, 80 - GameCanvas.cameraX, 64 - GameCanvas.cameraY, g, MapView.items );

		    				break;
		    				
		    				case 2:

		    					GameUtil.drawImagePart( 62, 39, 10, 7, 149 - GameCanvas.cameraX, 84 - GameCanvas.cameraY, g, MapView.objectSheet );
		    							
		            			// Each group shows until its quest reaches state 3. Quests 19 and
		            			// 20 are the same quests that control loadArea's row 1 and row 3
		            			// patches in this area.
		            			if( quests.stateOf( 16 ) != 3 ) {
								   
		            				GameUtil.drawImagePart( 89, 16, 12, 10, 34 - GameCanvas.cameraX, 70 - GameCanvas.cameraY, g, MapView.objectSheet );
		    						
		            			}
		            			if( quests.stateOf( 19 ) != 3 ) {

		    		        		GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 3 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 3 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		
			            		}
		            			if( quests.stateOf( 20 ) != 3 ) {

		    		        		GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 35 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 35 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		
			            		}
		            			if( quests.stateOf( 11 ) != 3 ) {
				            		
		    		        		GameUtil.drawImagePart( 104, 0, 17, 25, 144 - GameCanvas.cameraX, 119 - GameCanvas.cameraY, g, GameUtil.tileImages[8] );
		    			        	GameUtil.drawImagePart( 121, 0, 13, 29, 48 - GameCanvas.cameraX, 144 - GameCanvas.cameraY, g, GameUtil.tileImages[8] );
		    		        		
			            		}
		            			
		    				break;
		    				
		    				case 3:

		    					if( quests.stateOf( 12 ) != 3 ) {

		    		        		GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 3 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 3 - GameCanvas.cameraY, g, MapView.objectSheet );
		    						
		    					}
		    					
		            			if( quests.stateOf( 13 ) != 3 ) {

		    		        		GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 35 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 35 - GameCanvas.cameraY, g, MapView.objectSheet );
		    						
		    					}

			            		// Pieces from tileImages[8] show until quest 11 reaches state 3;
			            		// the first also needs quest 2 not to be in state 3.
			            		if( quests.stateOf( 11 ) != 3 ) {
			            			
			    					if( quests.stateOf( 2 ) != 3 ) GameUtil.drawImagePart( 52, 0, 13, 29, 112 - GameCanvas.cameraX, 160 - GameCanvas.cameraY, g, GameUtil.tileImages[8] ); 
			    		        	GameUtil.drawImagePart( 65, 0, 13, 30, 48 - GameCanvas.cameraX, 149 - GameCanvas.cameraY, g, GameUtil.tileImages[8] );
			    		        	GameUtil.drawImagePart( 78, 0, 13, 29, 48 - GameCanvas.cameraX, 197 - GameCanvas.cameraY, g, GameUtil.tileImages[8] );
			    		        	GameUtil.drawImagePart( 104, 0, 17, 29, 112 - GameCanvas.cameraX, 102 - GameCanvas.cameraY, g, GameUtil.tileImages[8] ); 
			    		        	GameUtil.drawImagePart( 104, 0, 17, 25, 16 - GameCanvas.cameraX, 199 - GameCanvas.cameraY, g, GameUtil.tileImages[8] );
			    		        	
		    					}
		    					
		    				break;

		    				case 4:
		    					
		    					if( quests.stateOf( 3 ) != 3 ) {

		    		        		GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 3 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 3 - GameCanvas.cameraY, g, MapView.objectSheet );
		    						
		    					}
		    					
		            			if( quests.stateOf( 4 ) != 3 ) {

		    		        		GameUtil.drawImagePart( 0, 0, 24, 27, 89 - GameCanvas.cameraX, 35 - GameCanvas.cameraY, g, MapView.objectSheet );
		    		        		GameUtil.drawImageFlipped( 0, 0, 24, 27, 65 - GameCanvas.cameraX, 35 - GameCanvas.cameraY, g, MapView.objectSheet );
		    						
		    					}
		    					
		    					if( quests.stateOf( 11 ) != 3 )
		    						GameUtil.drawImagePart( 0, 0, 51, 19, 28 - GameCanvas.cameraX, 214 - GameCanvas.cameraY, g, GameUtil.tileImages[8] );
		    					
		    				break;
		    				
	    				}
	    	    			
	    		break;
	    		
	    		case 3:
	    			
	    			switch(GameCanvas.area) {
	    			
	    				case 4:
	    				
	    					// Three 16x47 strips at 16-pixel steps down from map y 32, drawn while
	    					// quest 5 is not in state 3. That quest also decides loadArea's cells
	    					// in column 22.
	    					if( quests.stateOf( 5 ) != 3 ) {
	    						for( int i = 0; i <= 2; i++ )
	    					    	   GameUtil.drawImagePart( 89, 96,  16, 47, 352 - GameCanvas.cameraX, 32 + i * 16 - GameCanvas.cameraY, g, objectSheet );
			    					
	    					}
	    					if( quests.stateOf( 7 ) != 3 ) {
	    					    GameUtil.drawImagePart( 44, 0, 32, 32, 32 - GameCanvas.cameraX, 208 - GameCanvas.cameraY, g, objectSheet );
	    					    GameUtil.drawImagePart( 76, 0, 15, 13, 48 - GameCanvas.cameraX, 240 - GameCanvas.cameraY, g, objectSheet );
	    					}
	    					
	    				break;
	    				
	    				case 5:
				
	    					GameUtil.drawImageFlipped( 46, 95, 10, 48, 48 - GameCanvas.cameraX, 176 - GameCanvas.cameraY, g, objectSheet );
	    					GameUtil.drawImageFlipped( 94, 19, 10, 26, 272 - GameCanvas.cameraX, 288 - GameCanvas.cameraY, g, objectSheet );
					
	    				break;
	    			
				// Area 6 hands its overlay to GameCanvas.backdrop.
				case 6:
					GameCanvas.backdrop.drawBackground(g);
					break;
	    			}
	    			
	    		break;
	    		
	    		case 4:

	    			switch(GameCanvas.area) {
	    			case 1:
	    				// Only the light column depends on the quest; the braced block after it is
	    				// a separate statement and is drawn every time. The same shape repeats in
	    				// the cases below.
	    				if( quests.stateOf( 2 ) == 3 )
	        					GameCanvas.view.drawLightColumn( g, 498 - GameCanvas.cameraX, 64 - GameCanvas.cameraY, 64 );
			         	{
	        					GameUtil.drawImagePart(105, 0, 13, 29, 498 - GameCanvas.cameraX, 51 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;
		         	
	    			case 3:
	    				if( quests.stateOf( 6 ) == 3 )
	        					GameCanvas.view.drawLightColumn( g, 162 - GameCanvas.cameraX, 128 - GameCanvas.cameraY, 128 );
			         	{
	        					GameUtil.drawImagePart(105, 0, 13, 29, 162 - GameCanvas.cameraX, 115 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;
	    				
	    			case 4:	
	    				if( quests.stateOf( 5 ) == 3 )
	    					GameCanvas.view.drawLightColumn( g, 194 - GameCanvas.cameraX, 160 - GameCanvas.cameraY, 160 );
			         	{
	    					GameUtil.drawImagePart( 105, 0, 13, 29, 194 - GameCanvas.cameraX, 147 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;
		         	
	    			case 5:
			         	
			         	// Before endingPlays reaches 6, one flipped tile is drawn. From 6 on,
			         	// another is drawn only while GameCanvas.hasEnemies is false.
			         	if( HudImages.endingPlays < 6 )
	    					GameUtil.drawImageFlipped( 32, 448, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, g, tileSheet );
			         	
			         	else if( HudImages.endingPlays >= 6 && !GameCanvas.hasEnemies ) {
			         		
			         		GameUtil.drawImageFlipped( 32, 48, 16, 16, 336 - GameCanvas.cameraX, 272 - GameCanvas.cameraY, g, tileSheet );
			         		
			         	}
			         	break;
					
	    			case 6:	
	    				if( quests.stateOf( 7 ) == 3 )
	    					GameCanvas.view.drawLightColumn( g, 66 - GameCanvas.cameraX, 192 - GameCanvas.cameraY, 192 );
			         	{
	    					GameUtil.drawImagePart( 105, 0, 13, 29, 66 - GameCanvas.cameraX, 179 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;
	    				
	    			case 7:	
	    				if( quests.stateOf( 4 ) == 3 )
	    					GameCanvas.view.drawLightColumn( g, 66 - GameCanvas.cameraX, 176 - GameCanvas.cameraY, 176 );
			         	{
	    					GameUtil.drawImagePart( 105, 0, 13, 29, 66 - GameCanvas.cameraX, 163 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;
	    				
	    			case 8:	
	    				if( quests.stateOf( 3 ) == 3 )
	    					GameCanvas.view.drawLightColumn( g, 194 - GameCanvas.cameraX, 160 - GameCanvas.cameraY, 160 );
			         	{
	    					GameUtil.drawImagePart( 105, 0, 13, 29, 194 - GameCanvas.cameraX, 147 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;
					
	    			case 10:	
	    				if( quests.stateOf( 11 ) == 3 )
	    					GameCanvas.view.drawLightColumn( g, 66 - GameCanvas.cameraX, 192 - GameCanvas.cameraY, 192 );
			         	{
	    					GameUtil.drawImagePart( 105, 0, 13, 29, 66 - GameCanvas.cameraX, 179 - GameCanvas.cameraY, g, MapView.objectSheet );
			         	}
	    				break;		
	    				
	    				
		         }
	    			
	    		break;
	    		
	    		case 5:
	    			
	    			// Quests 1 to 3 in state 3 each draw a row of tiles; otherwise a 10x31 piece
	    			// is drawn nearby. Example: quest 1 in state 3 draws tiles at map x 16 to 96,
	    			// y 464; otherwise the piece sits at 102,446.
	    			if( quests.stateOf( 1 ) == 3 ) {
	    		 		for(int i = 1; i <= 6; i++)	 
	    		 			GameUtil.drawImagePart( 0, 320, 16, 16, i * 16 - GameCanvas.cameraX, 464 - GameCanvas.cameraY, g, tileSheet );
	    			}
		         	else {
	    		 		// The piece is offset 6 pixels right of and 2 pixels above the 16-pixel
	    		 		// grid position.
	    		 		GameUtil.drawImagePart( 64, 25, 10, 31, ( 96 - GameCanvas.cameraX ) + 6, 448 - GameCanvas.cameraY - 2, g, MapView.objectSheet );
		         	}
	    			
	    			if( quests.stateOf( 2 ) == 3 ) {
	    				for(int i = 35; i <= 38; i++)
	    					GameUtil.drawImagePart( 0, 320, 16, 16, i * 16 - GameCanvas.cameraX, 208 - GameCanvas.cameraY, g, tileSheet );
	    			}
		         	else {
		         		GameUtil.drawImagePart( 64, 25, 10, 31, ( 608 - GameCanvas.cameraX ) + 6, 192 - GameCanvas.cameraY - 2, g, MapView.objectSheet );
		         	}
	    			
	    			if( quests.stateOf( 3 ) == 3 ) {
	    				for(int i = 35; i <= 41; i++)
	    					GameUtil.drawImagePart( 0, 320, 16, 16, i * 16 - GameCanvas.cameraX, 464 - GameCanvas.cameraY, g, tileSheet );
	    				}
		         	else {
		         		GameUtil.drawImagePart( 64, 25, 10, 31, ( 656 - GameCanvas.cameraX ) + 6, 448 - GameCanvas.cameraY - 2, g, MapView.objectSheet );
		         	}
	    			
		        	if( quests.stateOf( 4 ) == 3 ) {

	    				// Quest 4 in state 3 fills a 6 x 3 block of tiles: columns 26 to 31, rows
	    				// 6 to 8.
	    				for(int j = 6; j <= 8; j++) { 
	    					for(int i = 26; i <= 31; i++)
	    						GameUtil.drawImagePart( 32, 304, 16, 16, i * 16 - GameCanvas.cameraX, j * 16 - GameCanvas.cameraY, g, tileSheet );
	    				}					
		        	}
		        	
		        	// MonsterIds draws the standing boss with 352,374 passed as they are, until
		        	// quest 14 reaches state 3.
		        	if( quests.stateOf( 14 ) != 3 ) {
		        		MonsterIds.drawBossStanding( g, 352, 374 );
		        	}
	    			
	    		break;
    		
    	}
    	
    }
	
    /**
     * Returns true in world 1, and in world 2 except in area 4 once quest 5 is in state 3. Every
     * other world gets false.
     */
    private static boolean hasLayer( int layer ) {
    	
    	switch( GameCanvas.getWorld() ) {

    	case 1:
    		
    		return true;
    		
    	case 2:
    		
    		switch( GameCanvas.area ) {
    		
    		case 4:
    			
    			if( LevelData.getInstance().stateOf( 5 ) != 3 )
    				
    				return true;
    			return false;
    			
    		default:
    			return true;
    		}

    	}
    	return false;

    }

    /**
     * Takes effect on the next drawCell; setting needsRedraw repaints the cached cells with the
     * new sheet.
     */
    public static final void setTileSheet( Image image ) {

	MapView.tileSheet = image;

    }

    /**
     * Used by later terrain, object and decoration draws; terrain already in the buffers keeps the
     * old pixels until it is repainted.
     */
    public static final void setObjectSheet( Image image ) {
   	
   	MapView.objectSheet = image;

    }

}
