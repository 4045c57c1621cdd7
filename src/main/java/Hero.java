/*
 * The player character: it reads direction keys to walk in 4-pixel steps against tile and occupant
 * collision, opens doors and timed level objects, takes damage, and saves or restores health, mode
 * and carried items. update changes position and state, and paint then draws the pose for that
 * state: 1 walking or standing, 2 attacking, 3 hurt, 4 dying and 100 a held weapon pose. paint
 * also advances most animation frames, so the hurt sequence is timed by paint calls and not by
 * update. Nearly all animation, mode, weapon and item fields are static, so every Hero object
 * shares them. setMode or loadState must set weapon before states 2 or 100 are entered.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero extends Sprite {

    /**
     * Static phase used while in state 4: update and paint run the animated death only in phase 1,
     * while phase 2 switches the screen at once. Both death paths in this class set phase 2.
     */
    private static byte phase = 2;
    /**
     * Static cell list that updateCellMap rewrites as (row, column) pairs after every update and
     * every forced move.
     */
    public static int[][] nearCells = new int[24][2];
    /**
     * One counter shared by the four timed objects in countSteps; countSteps clears it whenever it
     * reaches 10.
     */
    private static byte stepCounter;
    /**
     * Static frame table, indexed [facing][frame]. Only setState with state 1 assigns it, so the
     * painters that read it rely on the hero having entered state 1 at least once.
     */
    private static byte[][] frames;
    /**
     * One row per facing, each listing the sheet rows 0 to 6. Frame 0 is the standing pose and
     * frames 1 to 6 are the walk cycle. The source y is entry times frameHeight, so facing down at
     * frame 3 reads y = 3 * 30 = 90.
     */
    private static final byte[][] sequenceTable = { { 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5, 6 } };
    /**
     * Source row per facing and mode in state 3; the -1 entries are never read.
     */
    private static final byte[][] hurtRows = { { 2, 5, 5, 6 }, { 0, 3, 3, -1 }, { 1, 4, 7, -1 }, { 1, 4, 7, -1 } };
    /**
     * Leg row per facing for paintHurtLeg, read as a 12-pixel cell index into spriteImages[7].
     */
    private static final byte[] legRows = { 2, 0, 1, 1 };
    /**
     * Static, so one counter serves every state's animation and every Hero object. setState zeroes
     * it on each real state change, update advances it only in state 4 phase 1, and the paint
     * methods advance it the rest of the time.
     */
    private static byte frame;
    /**
     * setDirection rewrites the leg offsets, frame size and sheet only while in state 1. In every
     * other state they keep the last state-1 values, and paintHurt sets the leg offsets itself
     * before drawing legs.
     */
    private static byte legOffsetY;
    private static byte legOffsetX;
    private static byte frameWidth;
    private static byte frameHeight;
    /**
     * Static sheet that the walk, stand and dying painters draw from. setDirection in state 1
     * picks it from walkSheets, and setSheet can override it until the next such call.
     */
    private static Image sheet;
    /**
     * Walking sheets down, side and up. replaceWalkSheet replaces them in that order, so
     * useGreyWalkSheets makes the hero grey and useColourWalkSheets gives the colour back.
     */
    private final Image[] walkSheets = { GameUtil.spriteImages[0], GameUtil.spriteImages[2], GameUtil.spriteImages[4] };
    /**
     * Next walkSheets slot for replaceWalkSheet. It cycles 0, 1, 2, 0, so three calls replace
     * down, side and up in turn.
     */
    private int walkSheetIndex = 0;
    private LevelData levelData;
    /**
     * Static weapon mode: 0 for none, 1 to 3 for the three weapons that setMode and loadState bind
     * to weapon. It selects attack damage, attack and pose modules, hurt rows and ammo use.
     */
    static byte mode = 0;
    /**
     * Static carried items, each held once. addItem raises an item's charges instead of adding a
     * copy, and saveState and loadState write and rebuild the list in order.
     */
    public static Vector items = new Vector();
    /**
     * Static weapon object. update drives it while walking, attacking or in state 100, and
     * paintHurt sets its state to 4 at the end of a hurt sequence.
     */
    public static SpawnButton weapon = null;
    public static int targetRange = -1;
    /**
     * loadState restores this object for saved kind 7. use() removes it from items once charges
     * reach 0.
     */
    static final MenuItem modeThreeAmmo = new MenuItem(0, 17, 18, 19, 7) {

        public final void use() {
            charges--;
            if (charges <= 0) {
                Hero.items.removeElement(this);
            }
        }
    };
    /**
     * loadState restores this object for saved kind 14.
     */
    static final MenuItem modeTwoAmmo = new MenuItem(15, 72, 17, 16, 14) {

        public final void use() {
            charges--;
            if (charges <= 0) {
                Hero.items.removeElement(this);
            }
            // Every use also sets ammoCounts[1] to 50, including the use that removes the item.
            HudImages.ammoCounts[1] = 50;
        }
    };
    /**
     * Two rows of two flags per facing, filled by checkBlockingTiles and checkOccupiedCells.
     */
    private boolean[][] passable = new boolean[8][2];
    /**
     * Static step index for advancePath. Only code outside this class resets it.
     */
    static byte pathIndex;
    private static byte pathDirection;
    /**
     * Length of the base attack module, stored by each paintAttack call.
     */
    int animLength = 0;
    private static int attackPoseFrame = 0;

    public Hero() {
        this.levelData = LevelData.getInstance();
        // The collision box is 13 by 7 at offset (0, 24), and the static targetRange is reset to -1
        // on every construction.
        this.boxX = 0;
        this.boxY = 24;
        this.boxWidth = 13;
        this.boxHeight = 7;
        // Health starts at 5, the same cap that heal enforces.
        this.health = 5;
        targetRange = -1;
    }

    /**
     * Puts the hero at a position and reinitialises movement, state, facing, the nearby cells and
     * the collision rectangle, in that order.
     */
    public final void placeAt(int posX, int posY, byte state, byte direction) {
        this.posX = posX;
        this.posY = posY;
        // offsetX 7 and offsetY 30 mark the same point from which updateCellMap takes the hero's
        // cell, and paint uses offsetY to place the first image.
        this.speed = 4;
        this.offsetX = 7;
        this.offsetY = 30;
        // setState must come before setDirection, because setDirection loads the sheet and frame
        // size only when the new state is 1. setState is skipped when the state is unchanged, and
        // setDirection then still refreshes the facing.
        this.setState(state);
        this.setDirection(direction);
        this.updateCellMap();
        // Rebuilds corners from the new position so that collision and door checks use it.
        GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
    }

    /**
     * Advances one tick for the current state, and every state ends by refreshing nearCells. State
     * 3 only refreshes the cells, because the hurt sequence is timed in paint.
     */
    public final void update() {
        switch (this.state) {
            case 1:
                // The keys are tested in a fixed order, left (10), right (12), up (11), down (13)
                // and then action (14). Only the first one held acts, so holding left and up moves
                // only left.
                if (GameCanvas.isKeyHeld((byte) 10)) {
                    this.setDirection((byte) 2);
                    this.posX -= 4;
                    GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    // countSteps runs before the collision test in every direction, so blocked
                    // steps still count toward stepCounter.
                    this.countSteps();
                    // A refused move undoes only the 4-pixel step. A 2-pixel nudge made by
                    // resolveCollision stays and is included in the rebuilt rectangle. For
                    // example, moving up with only probe row 0 clear ends 2 px left of the start,
                    // which slides the hero around a corner.
                    if (!this.resolveCollision()) {
                        this.posX += 4;
                        GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    }
                } else if (GameCanvas.isKeyHeld((byte) 12)) {
                    this.setDirection((byte) 3);
                    this.posX += 4;
                    this.countSteps();
                    GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    if (!this.resolveCollision()) {
                        this.posX -= 4;
                        GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    }
                } else if (GameCanvas.isKeyHeld((byte) 11)) {
                    this.setDirection((byte) 0);
                    this.posY -= 4;
                    this.countSteps();
                    GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    if (!this.resolveCollision()) {
                        this.posY += 4;
                        GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    }
                } else if (GameCanvas.isKeyHeld((byte) 13)) {
                    this.setDirection((byte) 1);
                    this.posY += 4;
                    this.countSteps();
                    GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    if (!this.resolveCollision()) {
                        this.posY -= 4;
                        GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    }
                } else if (GameCanvas.isKeyHeld((byte) 14)) {
                    // Tries to open each matching door ahead of the hero, then clears the key
                    // state through GameCanvas.
                    this.checkDoors();
                    GameCanvas.clearKeys();
                }
                // weapon.update runs on every walking update, whether or not the hero moved.
                if (weapon != null) {
                    weapon.update(this);
                }
                break;
            case 2:
                // Sets damage to 1, 2 or 4 for modes 1, 2 and 3 on each attacking tick. Mode 0
                // leaves the weapon's damage as it was.
                switch(mode) {
                    // weapon must already be set by setMode or loadState, since states 2 and 100
                    // call it without a check.
                    case 1:
                        weapon.damage = 1;
                        break;
                    case 2:
                        weapon.damage = 2;
                        break;
                    case 3:
                        weapon.damage = 4;
                        break;
                }
                weapon.update(this);
                break;
            case 4:
                switch(phase) {
                    case 1:
                        this.frame++;
                        // In phase 1 the counter steps 1, 2, 3 and 4, and on the fifth tick it
                        // goes to 5, exceeds 4, resets to 0 and switches the screen to state -91
                        // with the music stopped. paintDying reads the same shared counter.
                        if (this.frame <= 4) break;
                        this.frame = 0;
                        GameCanvas.setScreenState((byte) -91);
                        GameCanvas.stopMusic();
                        break;
                    case 2:
                        // Phase 2 switches the screen on the first update in state 4, so no dying
                        // animation plays.
                        GameCanvas.setScreenState((byte) -91);
                        GameCanvas.stopMusic();
                        break;
                }
                this.updateCellMap();
                // Returns early so the common cell refresh below does not run twice.
                return;
            case 100:
                // State 100 only drives the weapon. Movement keys are not read here.
                weapon.update(this);
        }
        this.updateCellMap();

    }

    /**
     * Draws one image under the hero, then the pose for the current state and mode, and last hands
     * the hero to MapView.drawActor. States and modes without a case draw only the first and last
     * parts.
     */
    public final void paint(Graphics g) {

        // The y value works out to posY + offsetY - 7 - cameraY, which is posY + 23 with the
        // offsetY of 30 set by placeAt. The x value is one pixel left of posX.
        g.drawImage(GameUtil.spriteImages[17], this.posX - 1 - GameCanvas.cameraX, this.posY + this.offsetY - 9 - GameCanvas.cameraY - 3 - 4 + 9, Graphics.TOP | Graphics.LEFT);
        switch(this.state) {
            case 1:
                // mode is saved, set to 0 for the walking draw and then restored, so the stored
                // mode is the same after state-1 painting.
                byte savedMode = mode;
                mode = 0;
                // Reapplies the facing so the sheet and cell size match it before drawing.
                this.setDirection(this.facing);
                if (this.isWalkKeyHeld()) {
                    this.paintWalking(g);
                } else {
                    this.paintStanding(g);
                }
                mode = savedMode;
                break;
            case 2:
                // Each mode picks an attack module base: mode 1 uses 1, mode 2 uses 13 and mode 3
                // uses 7. Mode 0 draws no pose in state 2.
                switch(mode) {
                    case 1:
                        this.paintAttack(g, 1);
                        break;
                    case 2:
                        this.paintAttack(g, 13);
                        break;
                    case 3:
                        this.paintAttack(g, 7);
                }
                break;
            case 3:
                this.paintHurt(g);
                break;
            case 4:
                // Only phase 1 draws the dying frames. In phase 2 update has already switched the
                // screen.
                switch(phase) {
                    case 1:
                        this.paintDying(g);
                }
                break;
            case 100:
                // The pose bases are 0, 12 and 6, each one below the attack base that paint uses
                // for the same mode.
                switch(mode) {
                    case 1:
                        this.paintAiming(g, 0);
                        break;
                    case 2:
                        this.paintAiming(g, 12);
                        break;
                    case 3:
                        this.paintAiming(g, 6);
                }
        }

        MapView.drawActor(g, GameCanvas.getWorld(), this);
    }

    public final void paintStanding(Graphics g) {
        // Forces the shared frame counter to 0. This is why paintHurt restores its own count after
        // calling this method.
        this.frame = 0;
        switch(this.facing) {
            case 0:
                // The source y is frames[facing][0] * frameHeight, which is 0 with sequenceTable.
                // Only facing right (3) is drawn mirrored.
                GameUtil.drawImagePart(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
                break;
            case 1:
                GameUtil.drawImagePart(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
                break;
            case 2:
                GameUtil.drawImagePart(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
                break;
            case 3:
                GameUtil.drawImageFlipped(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
        }
    }

    /**
     * Draws from the counter that update advances in phase 1. Frames 0 and 1 draw the standing
     * cell in place, frame 2 draws it 14 px lower, frame 3 draws nothing, and frame 4 draws a
     * cropped cell. The draw is never mirrored, and it uses the sheet and size from the last
     * state-1 setDirection.
     */
    public final void paintDying(Graphics g) {
        if (this.frame == 0) {
            GameUtil.drawImagePart(0, this.frames[this.facing][0] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
        }

        if (this.frame == 1) {
            GameUtil.drawImagePart(0, this.frames[this.facing][0] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
        } else if (this.frame == 2) {
            GameUtil.drawImagePart(0, this.frames[this.facing][0] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY + 14, g, sheet);
        } else if (this.frame == 4) {
            // Frame 4 draws only the top frameHeight - 17 rows, 17 px lower. With height 30 that
            // is the top 13 rows at posY + 17, so the bottom edge stays at posY + 30.
            GameUtil.drawImagePart(0, this.frames[this.facing][0] * frameHeight, frameWidth, frameHeight - 17, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY + 17, g, sheet);
        }
    }

    public final void paintWalking(Graphics g) {
        // Raises a frame of 0, such as one left by paintStanding or setState, to 1, so walking
        // never shows the standing cell.
        if (this.frame < 1) {
            this.frame = 1;
        }
        switch(this.facing) {
            case 0:
                GameUtil.drawImagePart(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
                break;
            case 1:
                GameUtil.drawImagePart(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
                break;
            case 2:
                GameUtil.drawImagePart(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
                break;
            case 3:
                GameUtil.drawImageFlipped(0, this.frames[this.facing][this.frame] * frameHeight, frameWidth, frameHeight, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, sheet);
        }

        // Wraps after the last index of the facing's row. With 7 entries, frame 6 is drawn and
        // then 7 > 6 sets it back to 1, so the walk cycle is frames 1 to 6.
        ++this.frame;
        if (this.frame > this.frames[this.facing].length - 1) {
            this.frame = 1;
        }
    }

    /**
     * Writes the shared static phase, so every Hero object sees the change.
     */
    public final void setPhase(byte phase) {
        this.phase = phase;
    }

    public final void setState(byte state) {
        // Setting the current state again does nothing, so a second hit while in state 3 does not
        // restart the hurt timer.
        if (this.state != state) {
            this.state = state;
            this.resetFrame();
            switch(this.state) {
                case 1:
                    // Only state 1 binds the frame table, so later states reuse whatever table was
                    // bound last.
                    this.frames = this.sequenceTable;
                    break;
                case 4:
                    this.frame = 0;
                    break;
                default:
            }
            // Reapplies the facing so that entering state 1 loads the matching sheet and frame
            // size.
            this.setDirection(this.facing);
        }
    }

    private void resetFrame() {
        this.frame = 0;
    }

    /**
     * Checks and opens the level object stored in entry 2 of the door row, in the current area.
     * The screen switches to state -99 only when the door opens.
     */
    private void openDoor(int doorIndex) {
        if (this.levelData.canOpen(LevelData.doors[doorIndex][2], GameCanvas.area)) {
            this.levelData.open(LevelData.doors[doorIndex][2]);
            GameCanvas.setScreenState((byte) -99);
        }
    }

    // Returns whether the move may stand; when only one of the two leading cells is passable,
    // the hero is nudged toward it and the move is refused.
    private boolean resolveCollision() {
        // Occupant checks run first and tile checks second. For facing f, passable rows 2f and
        // 2f+1 are the two leading probes, and a probe counts as clear only when both of its flags
        // are true.
        GameCanvas.checkOccupiedCells(this.facing, this.corners, this.passable);
        GameCanvas.checkBlockingTiles(this.facing, this.corners, this.passable);
        // A facing outside 0-3 skips every case and returns true, so the move is always kept.
        switch(this.facing) {
            case 0:
                // Facing up, both probes clear means the move stands and neither clear refuses it.
                // Only row 0 clear nudges the hero 2 px left, and only row 1 clear nudges it 2 px
                // right. The other facings follow the same pattern, with down nudging +2 for row 2
                // and -2 for row 3, and left and right nudging in y.
                if (this.passable[0][0] && this.passable[0][1] || this.passable[1][0] && this.passable[1][1]) {
                    if (this.passable[0][0] && this.passable[0][1] && (!this.passable[1][0] || !this.passable[1][1])) {
                        this.posX -= 2;
                        return false;
                    }

                    if ((!this.passable[0][0] || !this.passable[0][1]) && this.passable[1][0] && this.passable[1][1]) {
                        this.posX += 2;
                        return false;
                    }

                    if (this.passable[0][0] && this.passable[0][1] && this.passable[1][0] && this.passable[1][1]) {
                        return true;
                    }
                    break;
                }
                return false;
            case 1:
                if (this.passable[2][0] && this.passable[2][1] || this.passable[3][0] && this.passable[3][1]) {
                    if (this.passable[2][0] && this.passable[2][1] && (!this.passable[3][0] || !this.passable[3][1])) {
                        this.posX += 2;
                        return false;
                    }

                    if ((!this.passable[2][0] || !this.passable[2][1]) && this.passable[3][0] && this.passable[3][1]) {
                        this.posX -= 2;
                        return false;
                    }

                    if (this.passable[2][0] && this.passable[2][1] && this.passable[3][0] && this.passable[3][1]) {
                        return true;
                    }
                    break;
                }
                return false;
            case 2:
                if (this.passable[4][0] && this.passable[4][1] || this.passable[5][0] && this.passable[5][1]) {
                    if (this.passable[4][0] && this.passable[4][1] && (!this.passable[5][0] || !this.passable[5][1])) {
                        this.posY -= 2;
                        return false;
                    }

                    if ((!this.passable[4][0] || !this.passable[4][1]) && this.passable[5][0] && this.passable[5][1]) {
                        this.posY += 2;
                        return false;
                    }

                    if (this.passable[4][0] && this.passable[4][1] && this.passable[5][0] && this.passable[5][1]) {
                        return true;
                    }
                    break;
                }
                return false;
            case 3:
                if (this.passable[6][0] && this.passable[6][1] || this.passable[7][0] && this.passable[7][1]) {
                    if (this.passable[6][0] && this.passable[6][1] && (!this.passable[7][0] || !this.passable[7][1])) {
                        this.posY += 2;
                        return false;
                    }

                    if ((!this.passable[6][0] || !this.passable[6][1]) && this.passable[7][0] && this.passable[7][1]) {
                        this.posY -= 2;
                        return false;
                    }

                    if (this.passable[6][0] && this.passable[6][1] && this.passable[7][0] && this.passable[7][1]) {
                        return true;
                    }
                    break;
                }
                return false;
        }

        return true;
    }

    /**
     * Runs only in world 1, once per walking key step, including blocked steps. Each of level
     * objects 6, 7, 11 and 12 that is in state 2 adds 1 to the shared counter, and a check follows
     * each addition, so the counter cannot skip past 10.
     */
    private void countSteps() {
        switch(GameCanvas.getWorld()) {
            default:
                break;
            case 1:
                // When several objects are in state 2, the counter gains more than 1 per step, and
                // the object whose check sees 10 opens. With 6 and 7 both in state 2 the counter
                // runs 2, 4, 6, 8 and then 9, 10 on the fifth step, so object 7 opens first and
                // the counter restarts.
                if (this.levelData.stateOf(6) == 2) {
                    ++stepCounter;
                }

                if (stepCounter == 10) {
                    this.levelData.open(6);
                    GameCanvas.setScreenState((byte) -99);
                    stepCounter = 0;
                }

                if (this.levelData.stateOf(7) == 2) {
                    ++stepCounter;
                }

                if (stepCounter == 10) {
                    this.levelData.open(7);
                    GameCanvas.setScreenState((byte) -99);
                    stepCounter = 0;
                }

                if (this.levelData.stateOf(11) == 2) {
                    ++stepCounter;
                }

                if (stepCounter == 10) {
                    this.levelData.open(11);
                    GameCanvas.setScreenState((byte) -99);
                    stepCounter = 0;
                }

                if (this.levelData.stateOf(12) == 2) {
                    ++stepCounter;
                }

                if (stepCounter == 10) {
                    this.levelData.open(12);
                    GameCanvas.setScreenState((byte) -99);
                    stepCounter = 0;
                }
        }

    }

    // Fills the 5x5 cell block around the hero: entries 0-15 are the outer ring, 16-23 the inner ring.
    private void updateCellMap() {
        // Integer division picks the 16-pixel cell of the point (posX + 7, posY + 30). For
        // example, posX 25 and posY 34 give row 64 / 16 = 4 and column 32 / 16 = 2.
        this.row = (this.posY + 30) / 16;
        this.col = (this.posX + 7) / 16;
        // The outer ring is stored as the top row left to right, then the left and right cells of
        // each middle row, then the bottom row. The inner ring follows the same order. The hero's
        // own cell is not stored.
        nearCells[0][0] = this.row - 2;
        nearCells[0][1] = this.col - 2;
        nearCells[1][0] = this.row - 2;
        nearCells[1][1] = this.col - 1;
        nearCells[2][0] = this.row - 2;
        nearCells[2][1] = this.col;
        nearCells[3][0] = this.row - 2;
        nearCells[3][1] = this.col + 1;
        nearCells[4][0] = this.row - 2;
        nearCells[4][1] = this.col + 2;
        nearCells[5][0] = this.row - 1;
        nearCells[5][1] = this.col - 2;
        nearCells[6][0] = this.row - 1;
        nearCells[6][1] = this.col + 2;
        nearCells[7][0] = this.row;
        nearCells[7][1] = this.col - 2;
        nearCells[8][0] = this.row;
        nearCells[8][1] = this.col + 2;
        nearCells[9][0] = this.row + 1;
        nearCells[9][1] = this.col - 2;
        nearCells[10][0] = this.row + 1;
        nearCells[10][1] = this.col + 2;
        nearCells[11][0] = this.row + 2;
        nearCells[11][1] = this.col - 2;
        nearCells[12][0] = this.row + 2;
        nearCells[12][1] = this.col - 1;
        nearCells[13][0] = this.row + 2;
        nearCells[13][1] = this.col;
        nearCells[14][0] = this.row + 2;
        nearCells[14][1] = this.col + 1;
        nearCells[15][0] = this.row + 2;
        nearCells[15][1] = this.col + 2;
        nearCells[16][0] = this.row - 1;
        nearCells[16][1] = this.col - 1;
        nearCells[17][0] = this.row - 1;
        nearCells[17][1] = this.col;
        nearCells[18][0] = this.row - 1;
        nearCells[18][1] = this.col + 1;
        nearCells[19][0] = this.row;
        nearCells[19][1] = this.col - 1;
        nearCells[20][0] = this.row;
        nearCells[20][1] = this.col + 1;
        nearCells[21][0] = this.row + 1;
        nearCells[21][1] = this.col - 1;
        nearCells[22][0] = this.row + 1;
        nearCells[22][1] = this.col;
        nearCells[23][0] = this.row + 1;
        nearCells[23][1] = this.col + 1;
    }

    public final void setDirection(byte direction) {
        // The facing: 0 up, 1 down, 2 left, 3 right, matching the moves in update
        // and advancePath.
        this.facing = direction;
        // Outside state 1 only the facing changes, so the sheet and frame size keep their last
        // state-1 values.
        switch(this.state) {
            default:
                break;
            case 1:
                switch(this.facing) {
                    case 0:
                        // Facing up uses 15 by 31 cells from walkSheets[2], facing down uses 17 by
                        // 30 from walkSheets[0], and both sides use 16 by 30 from walkSheets[1].
                        frameWidth = 15;
                        frameHeight = 31;
                        legOffsetY = 0;
                        legOffsetX = 0;
                        sheet = walkSheets[2];
                        break;
                    case 1:
                        frameWidth = 17;
                        frameHeight = 30;
                        legOffsetY = 0;
                        legOffsetX = 0;
                        sheet = walkSheets[0];
                        break;
                    case 2:
                        frameWidth = 16;
                        frameHeight = 30;
                        legOffsetY = 0;
                        legOffsetX = 0;
                        sheet = walkSheets[1];
                        break;
                    // Right reuses the left sheet, and paintStanding and paintWalking draw it
                    // flipped.
                    case 3:
                        frameWidth = 16;
                        frameHeight = 30;
                        legOffsetY = 0;
                        legOffsetX = 0;
                        sheet = walkSheets[1];
                }
        }

    }

    private boolean isWalkKeyHeld() {
        // Returns false when input is blocked, unless the screen state is -100, or when no
        // direction key is held. This choice alone decides between the walking and standing draw.
        if (GameCanvas.screenState != -100 && GameCanvas.inputBlocked || !GameCanvas.isKeyHeld((byte) 10) && !GameCanvas.isKeyHeld((byte) 12) && !GameCanvas.isKeyHeld((byte) 13) && !GameCanvas.isKeyHeld((byte) 11)) {
            return false;
        }
        return true;
    }

    /**
     * Scans every door and opens each one that matches, without stopping at the first. A door
     * matches when its entries 0 and 1 equal a corner's [1] and [0] divided by 16, offset one cell
     * toward the facing for one of the two corners, and its entry 5 equals GameCanvas.area.
     */
    private void checkDoors() {
        int i = 0;
        switch(this.facing) {
            case 0:
                for (i = 0;i < LevelData.doors.length;++i) {
                    // Facing up tests corner 0 one row higher and corner 1 in its own cell. For
                    // example, corner 0 at (40, 50) gives 50 / 16 - 1 = 2 and 40 / 16 = 2, so it
                    // matches a door whose entries 0 and 1 are both 2.
                    if ((this.corners[0][1] / 16 - 1 == LevelData.doors[i][0] && this.corners[0][0] / 16 == LevelData.doors[i][1] || this.corners[1][1] / 16 == LevelData.doors[i][0] && this.corners[1][0] / 16 == LevelData.doors[i][1]) && LevelData.doors[i][5] == GameCanvas.area) {
                        this.openDoor(i);
                    }
                }
                break;
            case 1:
                for (i = 0;i < LevelData.doors.length;++i) {
                    if ((this.corners[2][1] / 16 + 1 == LevelData.doors[i][0] && this.corners[2][0] / 16 == LevelData.doors[i][1] || this.corners[3][1] / 16 == LevelData.doors[i][0] && this.corners[3][0] / 16 == LevelData.doors[i][1]) && LevelData.doors[i][5] == GameCanvas.area) {
                        this.openDoor(i);
                    }
                }
                break;
            case 2:
                for (i = 0;i < LevelData.doors.length;++i) {
                    if ((this.corners[0][1] / 16 == LevelData.doors[i][0] && this.corners[0][0] / 16 - 1 == LevelData.doors[i][1] || this.corners[3][1] / 16 == LevelData.doors[i][0] && this.corners[3][0] / 16 - 1 == LevelData.doors[i][1]) && LevelData.doors[i][5] == GameCanvas.area) {
                        this.openDoor(i);
                    }
                }
                break;
            case 3:
                for (i = 0;i < LevelData.doors.length;++i) {
                    if ((this.corners[2][1] / 16 == LevelData.doors[i][0] && this.corners[2][0] / 16 + 1 == LevelData.doors[i][1] || this.corners[1][1] / 16 == LevelData.doors[i][0] && this.corners[1][0] / 16 + 1 == LevelData.doors[i][1]) && LevelData.doors[i][5] == GameCanvas.area) {
                        this.openDoor(i);
                    }
                }
        }

    }

    /**
     * Moves one 4-pixel step along a list of facings and returns true, without moving, once the
     * last entry has been used.
     */
    public final boolean advancePath(byte[] path) {
        boolean done = false;
        // The index is raised before it is read, so from pathIndex 0 a path of length 3 moves on
        // entries 1 and 2, and the third call returns true.
        if (pathIndex < path.length - 1) {
            ++pathIndex;
            // setDirection runs only when the entry differs from the last path direction. The step
            // itself follows facing, so it uses whatever facing the hero has at that moment.
            if (pathDirection != path[pathIndex]) {
                pathDirection = path[pathIndex];
                this.setDirection(pathDirection);
            }

            switch(this.facing) {
                case 0:
                    this.posY -= 4;
                    break;
                case 1:
                    this.posY += 4;
                    break;
                case 2:
                    this.posX -= 4;
                    break;
                case 3:
                    this.posX += 4;
            }
        } else {
            done = true;
        }

        return done;
    }

    /**
     * Applies a hit by event kind. Kinds 0, 3, 4 and 5 cost one health and enter state 3, and kind
     * 1 also knocks the hero back. Any other kind changes nothing, but the death check below still
     * runs.
     */
    public final void handleEvent(GameEvent event) {
        switch(event.monsterKind) {
            case 0:
                --this.health;
                this.setState((byte) 3);
                break;
            case 1:
                // Kind 1 is ignored during the hurt state. Knockback moves the hero without
                // collision checks: facing up pushes 20 px down, facing down 20 px up, and the
                // sides push 10 px back against the facing.
                if (this.state != 3) {
                    --this.health;
                    switch(this.facing) {
                        case 0:
                            this.posY += 20;
                            break;
                        case 1:
                            this.posY -= 20;
                            break;
                        case 2:
                            // When the event direction equals the facing, the hero is lifted 20 px
                            // and facing is set to down directly, not through setDirection.
                            if (this.facing == event.direction) {
                                this.posY -= 20;
                                this.facing = 1;
                            } else {
                                this.posX += 10;
                            }
                            break;
                        case 3:
                            if (this.facing == event.direction) {
                                this.posY -= 20;
                                this.facing = 1;
                            } else {
                                this.posX -= 10;
                            }
                    }

                    this.setState((byte) 3);
                    GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    this.updateCellMap();
                }
                break;
            case 3:
                --this.health;
                this.setState((byte) 3);
                break;
            case 4:
                --this.health;
                this.setState((byte) 3);
                break;
            case 5:
                --this.health;
                // Kind 5 also sets the event's consumed flag to false.
                event.consumed = false;
                this.setState((byte) 3);
                break;
        }

        // When health reaches 0, the state goes to 4 in phase 2, so the next update switches the
        // screen at once. This check runs after the state-3 change.
        if (this.health <= 0) {
            this.setState((byte) 4);
            this.setPhase((byte) 2);
        }

    }

    /**
     * Handles only action 2, with no state-3 guard, so repeated hits each move the hero and cost
     * health.
     */
    public final void onAction(int action) {
        switch(action) {
            case 2:
                // The shift is 8 px in y for every facing: down for facing up and right, and up
                // for facing down and left.
                switch(this.facing) {
                    case 0:
                        this.posY += 8;
                        break;
                    case 1:
                        this.posY -= 8;
                        break;
                    case 2:
                        this.posY -= 8;
                        break;
                    case 3:
                        this.posY += 8;
                }

                // A hero with health left goes to state 3, and one with none goes to state 4 in
                // phase 2. The rectangle and cells are then rebuilt for the new position.
                --this.health;
                if (this.health <= 0) {
                    this.setState((byte) 4);
                    this.setPhase((byte) 2);
                } else {
                    this.setState((byte) 3);
                }

                GameCanvas.setRect(this.corners, this.posX, this.posY, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                this.updateCellMap();
                break;
        }
    }

    /**
     * Draws the 11 by 12 leg cell from spriteImages[7] at the leg offsets that paintHurt sets just
     * before the call.
     */
    private void paintHurtLeg(Graphics g) {
        switch(this.facing) {
            case 0:
            case 1:
            case 2:
                // The source offset is legRows[facing] * 12, so facing up (0) uses 24. Facing
                // 3 ignores legOffsetX and uses a fixed +2.
                GameUtil.drawImagePart(0, legRows[this.facing] * 12, 11, 12, this.posX - GameCanvas.cameraX + legOffsetX, this.posY - GameCanvas.cameraY + legOffsetY - 2, g, GameUtil.spriteImages[7]);
                break;
            case 3:
                GameUtil.drawImageFlipped(0, legRows[this.facing] * 12, 11, 12, this.posX - GameCanvas.cameraX + 2, this.posY - GameCanvas.cameraY + legOffsetY - 2, g, GameUtil.spriteImages[7]);
        }

    }

    private void paintHurt(Graphics g) {
        // State 3 is timed by paint calls. Frames 0-1 draw the pose from hurtRows, frames 2-3
        // draw the standing pose, and frame 4 returns to state 1 and sets weapon.state to 4.
        if (this.frame < 2) {
            switch(mode) {
                case 0:
                case 1:
                case 2:
                    switch(this.facing) {
                        case 0:
                        case 1:
                            legOffsetX = 3;
                            legOffsetY = 20;
                            // The legs are drawn first, so the 16 by 20 body cell from
                            // spriteImages[6] covers them where the two overlap.
                            this.paintHurtLeg(g);
                            // The source offset is hurtRows[facing][mode] * 20; facing left in
                            // mode 2 gives 7 * 20 = 140. The -1 entries belong only to mode 3 on
                            // layers 1-3, which draw from spriteImages[8] and [9] instead, so they
                            // are never read.
                            GameUtil.drawImagePart(0, hurtRows[this.facing][mode] * 20, 16, 20, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[6]);
                            break;
                        case 2:
                            legOffsetX = 5;
                            legOffsetY = 20;
                            this.paintHurtLeg(g);
                            GameUtil.drawImagePart(0, hurtRows[this.facing][mode] * 20, 16, 20, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[6]);
                            break;
                        case 3:
                            legOffsetX = 5;
                            legOffsetY = 20;
                            this.paintHurtLeg(g);
                            GameUtil.drawImageFlipped(0, hurtRows[this.facing][mode] * 20, 16, 20, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[6]);
                    }
                    break;
                case 3:
                    switch(this.facing) {
                        case 0:
                            legOffsetX = 3;
                            legOffsetY = 20;
                            this.paintHurtLeg(g);
                            GameUtil.drawImagePart(0, hurtRows[this.facing][mode] * 20, 16, 20, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[6]);
                            break;
                        case 1:
                            // In mode 3, facing down and both side facings draw a single pose, 21
                            // by 28 from spriteImages[8] or 11 by 28 from spriteImages[9], with no
                            // legs. Facing right is mirrored.
                            GameUtil.drawImagePart(0, 0, 21, 28, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[8]);
                            break;
                        case 2:
                            GameUtil.drawImagePart(0, 0, 11, 28, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[9]);
                            break;
                        case 3:
                            GameUtil.drawImageFlipped(0, 0, 11, 28, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, g, GameUtil.spriteImages[9]);
                    }
            }
        } else if (this.frame == 2) {
            this.paintStanding(g);
            // paintStanding has just zeroed the shared counter, so the frame number is written
            // back before the increment below takes it to the next frame.
            this.frame = 2;
        } else if (this.frame == 3) {
            this.paintStanding(g);
            this.frame = 3;
        } else {
            this.paintStanding(g);
            // setState(1) zeroes the counter and binds the walking frames. The return skips the
            // increment, so walking starts at frame 0.
            this.setState((byte) 1);
            if (weapon != null) {
                weapon.state = 4;
            }
            return;
        }

        ++this.frame;
    }

    /**
     * Draws a held pose from spriteImages[10] at (posX + 6, posY + 31) for up and down and at posY
     * + 30 for the sides. It does not advance any frame.
     */
    private void paintAiming(Graphics g, int moduleIndex) {
        switch(this.facing) {
            case 0:
                // Uses the same index layout as paintAttack, but always shows entry 0 of the
                // module for the facing.
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex + 4][0]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 31, 0, false);
                break;
            case 1:
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex][0]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 31, 0, false);
                break;
            case 2:
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex + 2][0]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 30, 0, false);
                break;
            case 3:
                // Facing right reuses the left module with the mirror flag set.
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex + 2][0]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 30, 0, true);
        }

    }

    /**
     * Advances the shared frame once per paint while in state 2. setState resets it to 0 when the
     * attack starts.
     */
    private void paintAttack(Graphics g, int moduleIndex) {
        // Module layout per attack: moduleIndex is used facing down, +2 for left and right (right
        // mirrored), and +4 for up. The wrap below uses the length of the base module, so the +2
        // and +4 modules must be at least that long.
        this.animLength = GameUtil.pAttackModules[moduleIndex].length;
        switch(this.facing) {
            case 0:
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex + 4][this.frame]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 31, 0, false);
                break;
            case 1:
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex][this.frame]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 31, 0, false);
                break;
            case 2:
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex + 2][this.frame]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 30, 0, false);
                break;
            case 3:
                GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[moduleIndex + 2][this.frame]], GameUtil.pAttackParts, this.posX - GameCanvas.cameraX + 6, this.posY - GameCanvas.cameraY + 30, 0, true);
        }

        // The frame wraps to 0 once it reaches the base module length. With a base of 5 entries
        // the frames run 0 to 4 and then back to 0.
        ++this.frame;
        if (this.frame >= GameUtil.pAttackModules[moduleIndex].length) {
            this.frame = 0;
        }
    }

    public final boolean canReload() {
        boolean active = false;
        // Mode 1 is always active. Modes 2 and 3 are active only while their ammo is still in
        // items, and any other mode is inactive.
        switch(mode) {
            case 1:
                active = true;
                break;
            case 2:
                if (items.contains(modeTwoAmmo)) {
                    active = true;
                }

                return active;
            case 3:
                if (items.contains(modeThreeAmmo)) {
                    active = true;
                }
        }

        return active;
    }

    /**
     * Mode 1 spends nothing, and mode 0 or any other mode does nothing.
     */
    public final void useAmmo() {
        // Each tick spends one charge, and the ammo leaves items when its charges reach 0.
        switch(mode) {
            case 1:
                break;
            case 2:
                modeTwoAmmo.use();
                break;
            case 3:
                modeThreeAmmo.use();
        }
    }

    /**
     * Writes the shared sheet. In state 1 the next setDirection, which runs on every paint,
     * replaces it with a walkSheets entry.
     */
    public final void setSheet(Image sheet) {
        this.sheet = sheet;
    }

    /**
     * setDirection runs afterward, so a hero in state 1 shows a replaced sheet at once when it is
     * the one for the current facing.
     */
    public final void replaceWalkSheet(Image image) {
        walkSheets[walkSheetIndex] = image;
        walkSheetIndex = (walkSheetIndex + 1) % 3;
        this.setDirection(this.facing);
    }

    /**
     * Items are matched with contains. A new item starts at 1 charge, and a carried one gains one
     * through addCharge.
     */
    public static final void addItem(MenuItem item) {
        if (items.contains(item)) {
            item.addCharge();
        } else {
            items.addElement(item);
            item.charges = 1;
        }

    }

    /**
     * Draws the attack pose for any position and facing from module 1, 3 or 5. It never mirrors,
     * so facing right draws the base module.
     */
    public static final void paintAttackPose(Graphics g, int x, int y, int facing) {
        int offset = 0;
        switch(facing) {
            case 0:
                offset = 4;
                break;
            case 2:
                offset = 2;
                break;
            default:
                break;
        }

        // attackPoseFrame is one static counter shared by every caller. It is wrapped before
        // drawing, so switching to a shorter module cannot index past its end. Facing 0 uses the +4
        // module, facing 2 the +2 module, and any other facing the base.
        if (attackPoseFrame >= GameUtil.pAttackModules[1 + offset].length) {
            attackPoseFrame = 0;
        }
        GameUtil.drawSprite(GameUtil.spriteImages[10], g, GameUtil.pAttackFrames[GameUtil.pAttackModules[1 + offset][attackPoseFrame]], GameUtil.pAttackParts, x - GameCanvas.cameraX + 6, y - GameCanvas.cameraY + 31, 0, false);
        ++attackPoseFrame;
    }

    public final byte getMode() {
        return mode;
    }

    /**
     * Modes 1 to 3 bind their weapon. Any other mode leaves weapon unchanged, unlike loadState,
     * which clears it.
     */
    public static final void setMode(byte mode) {
        Hero.mode = mode;
        switch(Hero.mode) {
            case 1:
                weapon = MenuItem.handWeapon;
                break;
            case 2:
                weapon = MenuItem.laifuWeapon;
                break;
            case 3:
                weapon = MenuItem.longWeapon;
        }
    }

    public final byte[] saveState() {
        // Layout: health, mode, weapon shots (0 without a weapon), then one (kind, charges) byte
        // pair per effect. For example, health 4, mode 2, 3 shots and one kind-14 effect with 2
        // charges gives {4, 2, 3, 14, 2}.
        byte[] data = new byte[3 + items.size() * 2];
        data[0] = (byte) this.health;
        data[1] = mode;
        if (weapon == null) {
            data[2] = 0;
        } else {
            data[2] = weapon.shots;
        }

        int idx = 3;

        // idx goes up once in the body and once in the loop update, so each item writes its kind
        // and then its charges.
        for(int i = 0;i < items.size();++idx) {
            data[idx] = (byte) ((MenuItem) items.elementAt(i)).kind; ++idx;
            data[idx] = ((MenuItem) items.elementAt(i)).getCharges();
            ++i;
        }

        return data;
    }

    /**
     * data must hold 3 + 2n bytes, as saveState writes it. The weapon from byte 1 and the shots
     * from byte 2 are set first, and the item pairs are read afterward.
     */
    public final void loadState(byte[] data) {
        this.health = data[0];
        // Modes 1-3 take their weapon in hand; any other mode has none.
        mode = data[1];
        switch(mode) {
            case 1:
                weapon = MenuItem.handWeapon;
                HudImages.ammoCounts[0] = data[2];
                break;
            case 2:
                weapon = MenuItem.laifuWeapon;
                HudImages.ammoCounts[1] = data[2];
                break;
            case 3:
                weapon = MenuItem.longWeapon;
                HudImages.ammoCounts[2] = data[2];
                break;
            default:
                weapon = null;
        }

        // A zero in byte 2 leaves weapon.shots unchanged.
        if (data[2] != 0) {
            weapon.shots = data[2];
        }

        // The item list is rebuilt from scratch. Kinds 1, 4 and 8 to 12 ignore their second byte,
        // and kinds with no case are skipped.
        items.removeAllElements();

        for(int idx = 3;idx < data.length; idx += 2) {
            switch(data[idx]) {
                case 0:
                    items.addElement(MenuItem.handWeapon);
                    MenuItem.handWeapon.shots = data[idx + 1];
                    HudImages.ammoCounts[0] = data[idx + 1];
                    // Item pairs come after byte 2, so a weapon pair overwrites the shots and HUD
                    // count that byte 2 set. For kind 0 with 4 shots, the animation entry becomes
                    // (6 - 4) * 3 = 6.
                    HudImages.handShotAnim[0][2] = (byte) ((6 - data[idx + 1]) * 3);
                    break;
                case 1:
                    items.addElement(MenuItem.pauseButton);
                    break;
                case 2:
                    // Kinds 2, 5, 7 and 14 restore charges, and kinds 0, 6 and 13 restore weapon
                    // shots and HUD ammo.
                    MenuItem.healButton.charges = data[idx + 1];
                    items.addElement(MenuItem.healButton);
                    break;
                default:
                    break;
                case 4:
                    items.addElement(MenuItem.speedButton);
                    break;
                case 5:
                    MenuItem.fullHealButton.charges = data[idx + 1];
                    items.addElement(MenuItem.fullHealButton);
                    break;
                case 6:
                    items.addElement(MenuItem.longWeapon);
                    MenuItem.longWeapon.shots = data[idx + 1];
                    HudImages.ammoCounts[2] = data[idx + 1];
                    break;
                case 7:
                    modeThreeAmmo.charges = data[idx + 1];
                    items.addElement(modeThreeAmmo);
                    break;
                case 8:
                    items.addElement(MenuItem.upgradeButton);
                    break;
                case 9:
                    items.addElement(MenuItem.sellButton);
                    break;
                case 10:
                    items.addElement(MenuItem.repairButton);
                    break;
                case 11:
                    items.addElement(MenuItem.mineButton);
                    break;
                case 12:
                    items.addElement(MenuItem.gateButton);
                    break;
                case 13:
                    items.addElement(MenuItem.laifuWeapon);
                    MenuItem.laifuWeapon.shots = data[idx + 1];
                    HudImages.ammoCounts[1] = data[idx + 1];
                    break;
                case 14:
                    modeTwoAmmo.charges = data[idx + 1];
                    items.addElement(modeTwoAmmo);
                    break;
            }
        }
    }

    /**
     * Health is capped at 5 but not limited below. For example, health 3 healed by 4 gives 7,
     * which is clamped to 5.
     */
    public final void heal(int amount) {
        this.health += amount;
        if (this.health >= 5) {
            this.health = 5;
        }

    }

    /**
     * Restores only health. State, mode, weapon and items keep their values.
     */
    public final void reset() {
        this.health = 5;
    }
}
