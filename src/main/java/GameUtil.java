/*
 * Static helpers that load and cache the game's images, sprite data and strings, keep small
 * settings in record stores, and draw image parts, digits and transformed sprite modules. The
 * asset loaders read PNG entries from the "ns.pkg" package through readPackageEntry, either
 * decoding them directly or passing them through ImageProcessor with an effect. Each loader fills
 * a static slot only while it is null, so calling it again costs nothing once the slot is set.
 * Each sprite sheet comes with three binary files (.pdat, .fdat, .mdat) read by readPartFile,
 * readFrameFile and readModuleFile; drawSprite walks a frame's module entries and hands each one
 * to drawTransformed. drawImagePart, drawImageFlipped and drawSprite finish by resetting the clip
 * to the full GameCanvas screen, which replaces any clip the caller had set.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every member is static, so all state lives in class fields shared by every caller and every
 * screen.
 */
public final class GameUtil {

    /**
     * Set by loadCharacterImage from one of four package entries with a brightness effect, and
     * kept once set.
     */
    public static Image characterImage = null;
    /**
     * Stays -1 until loadCharacterImage first runs; after that it holds randomInt(4), so 0..3.
     */
    public static int charVariant = -1;
    /**
     * Stored as byte 0 (1 or 0) of the "setup" record by saveSettings.
     */
    public static boolean soundOn = true;
    /**
     * Stored as byte 1 of the "setup" record; getString compares it with loadedLanguageId to
     * decide whether to reload the string table.
     */
    public static byte languageId = 0;
    /**
     * Both this and languageId start at 0, so the built-in table below serves language 0 until
     * languageId is changed to another value.
     */
    private static byte loadedLanguageId = 0;
    /**
     * Built-in table indexed by getString until a .lng file replaces it; an index outside its
     * length throws ArrayIndexOutOfBoundsException.
     */
    private static String[] strings =
            {
                    "\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430",
                    "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u043c",
                    "\u0418\u0437 \u0437\u0430\u043f\u0438\u0441\u0435\u0439",
                    "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                    "\u041f\u043e\u043c\u043e\u0449\u044c",
                    "\u041e \u0438\u0433\u0440\u0435",
                    "\u0412\u044b\u0439\u0442\u0438",
                    "\n\u041f\u0435\u0440\u0435\u0432\u043e\u0434: @translator\nTeam",
                    "\u041e\u0431 \u0438\u0433\u0440\u0435",
                    "\u041f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u0435",
                    "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435",
                    "\u0418\u043d\u0444\u043e \u043e \u043a\u043b\u0438\u0435\u043d\u0442\u0435",
                    "......1The implementation indicates its support for traversal internal to a CustomItem by setting one or both of the TRAVERSE_HORIZONTAL or TRAVERSE_VERTICAL bits in the value returned by getInteractionModes(). If neither of these bits is set, the implementation is unwilling to let CustomItems traverse internally, or the implementation does not support traversal at all. If the implementation does support traversal but has declined to permit traversal internal to CustomItems, the implementation will supply its own highlighting outside the CustomItem's content area.????????",
                    "......2????????",
                    "......3????????",
                    "......4????????",
                    "\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f",
                    "\u0417\u0432\u0443\u043a ",
                    "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435...",
                    "\u041a\u0438\u0442\u0430\u0439\u0441\u043a\u0438\u0439",
                    "\u0410\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u0438\u0439",
                    "\u0424\u0440\u0430\u043d\u0446\u0443\u0437\u043a\u0438\u0439",
                    "\u041d\u0435\u043c\u0435\u0446\u043a\u0438\u0439",
                    "\u0418\u0442\u0430\u043b\u044c\u044f\u043d\u0441\u043a\u0438\u0439",
                    "\u0418\u0441\u043f\u0430\u043d\u0441\u043a\u0438\u0439",
                    "\u0414\u0430",
                    "\u041d\u0435\u0442",
                    "\u041a\u043d\u043e\u043f\u043a\u0430 5",
                    "\u042f\u0437\u044b\u043a"
            };
    /**
     * Slots are fixed numbers used by the load methods (0, 2, 4, 6–11, 13, 15, 17 and 21); a null
     * slot means that image has not been loaded yet.
     */
    public static Image[] spriteImages = new Image[100];
    /**
     * Part, frame and module data for the sheet in spriteImages[10]; loadPAttackAssets sets all
     * three together with that image.
     */
    public static short[] pAttackParts;
    public static short[][] pAttackFrames;
    public static short[][] pAttackModules;
    /**
     * Slots 0–22 are filled by the car, train, forest and hypogeum loaders, and each loader owns
     * its own range of slots.
     */
    public static Image[] tileImages = new Image[100];
    /**
     * Indexed by the index fields of MonsterIds; several monster loaders share the rfInjuredIndex
     * slot.
     */
    public static Image[] monsterImages = new Image[100];
    public static Image e2InjuredImage = null;

    /**
     * Sprite data for spriteImages[21], set by loadStandAssets in the same guard as that image.
     */
    public static short[] standParts;
    public static short[][] standFrames;
    public static short[][] standModules;

    /**
     * The array reference is final, but its slots are assigned later; loadMainAssets fills slots
     * 0–2.
     */
    public static final Image[] uiImages = new Image[20];

    /**
     * Null until loadMainAssets loads uiImages[0]; the three arrays are read in the same guard as
     * that image, so they are present exactly when slot 0 is.
     */
    public static short[] mainParts = null;
    public static short[][] mainFrames = null;
    public static short[][] mainModules = null;

    public static Image gameOverImage = null;
    /**
     * A single generator shared by nextPositiveInt, and so by randomInt and loadCharacterImage.
     */
    private static Random random = new Random();
    /**
     * Zero-length result that readWriteRecord and readPackageEntry return when nothing was read;
     * being empty, it cannot be changed by callers.
     */
    private static final byte[] emptyData = new byte[0];
    /**
     * Version expected as the first short of every .pdat, .fdat and .mdat file; a mismatch only
     * prints a message, and reading carries on.
     */
    private static short dataVersion = 100;
    /**
     * Reassigned from the Graphics passed to drawTransformed on every draw that is not TRANS_NONE.
     */
    private static DirectGraphics directGraphics = null;
    /**
     * These values are handed to DirectGraphics.drawImage as its manipulation argument: 8192 and
     * 16384 match its horizontal and vertical flip flags, and 90, 180 and 270 match its rotations.
     */
    public static int TRANS_NONE = 0;
    public static int TRANS_FLIP_H = 8192;
    public static int TRANS_FLIP_V = 16384;
    public static int TRANS_ROT90 = 90;
    public static int TRANS_ROT180 = 180;
    public static int TRANS_ROT270 = 270;
    /**
     * Equals TRANS_FLIP_H + TRANS_ROT90 (8192 + 90). Because their bits do not overlap, this is
     * the same as OR-ing the two flags.
     */
    public static int TRANS_FLIP_H_ROT90 = 8282;
    /**
     * 90 | 16384 = 16474, which is a vertical flip combined with a 90-degree rotation.
     */
    public static int TRANS_FLIP_V_ROT90 = (TRANS_ROT90 | TRANS_FLIP_V);

    /**
     * Picks a variant with randomInt(4) on every call, but it loads an image only while
     * characterImage is null. Once an image is set, later calls change charVariant and leave the
     * image unchanged.
     */
    static final void loadCharacterImage() {
        charVariant = randomInt(4);

        switch (charVariant) {
            case 0:
                if (characterImage == null) {
                    // The second argument is the brightness value passed to
                    // ImageProcessor.brighten through loadNsImageAlpha.
                    characterImage = loadNsImageAlpha("/pic.png", 45);
                }
                break;
            case 1:
                if (characterImage == null) {
                    characterImage = loadNsImageAlpha("/stone.png", 64);
                }
                break;
            case 2:
                if (characterImage == null) {
                    characterImage = loadNsImageAlpha("/girl.png", 64);
                }
                break;
            case 3:
                if (characterImage == null) {
                    characterImage = loadNsImageAlpha("/newD.png", 34);
                }
                break;
            case 4:
                System.out.println("ERROR");
                break;

        }

    }

    /**
     * Writes a two-byte "setup" record: byte 0 is soundOn as 1 or 0, and byte 1 is languageId.
     * Failures are ignored.
     */
    public static final void saveSettings() {
        try {
            byte[] setup = new byte[2];
            setup[0] = (byte) (GameUtil.soundOn ? 1 : 0);
            setup[1] = GameUtil.languageId;
            GameUtil.readWriteRecord(false, setup, "setup");
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the table whenever languageId differs from the language last loaded, so a settings
     * change takes effect at the next lookup.
     */
    public static final String getString(int stringIndex) {
        if ((languageId != loadedLanguageId) || (strings == null)) {
            loadLanguage();
        }
        return strings[stringIndex];
    }

    /**
     * A .lng file holds a short count followed by that many UTF strings read with readUTF.
     * Language 0 maps to "/cn.lng"; any other id leaves the path empty. Errors are swallowed: if
     * the count cannot be read, strings keeps its old table, and if reading fails part way, the
     * new array keeps nulls in its unread slots.
     */
    private static final void loadLanguage() {
        try {
            String languagePath = "";
            switch (languageId) {
                case 0:
                    languagePath = "cn";
                    break;
            }

            // The path starts with "/", so getResourceAsStream resolves it from the root of the
            // application's resources rather than relative to a package.
            InputStream is = new Object().getClass().getResourceAsStream("/" + languagePath + ".lng");
            DataInputStream dis = new DataInputStream(is);
            strings = new String[dis.readShort()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = dis.readUTF();
            }

            dis.close();
        } catch (Exception e) {
        }
        // This is set even when loading failed, so getString does not retry until languageId
        // changes again.
        loadedLanguageId = languageId;

    }

    /**
     * Drops the first character of fileName (for example "/main.png" becomes "main.png") and looks
     * that entry up in "ns.pkg". With PKGEnabled false, img stays null and the method always
     * throws IllegalArgumentException. A decoding failure inside loadPkgImage propagates to the
     * caller, so the caller's slot stays null and the next load call tries again.
     */
    public static final Image loadPackedImage(String fileName, boolean PKGEnabled) {
        String entry = fileName.substring(1);

        Image img = null;
        if (PKGEnabled) {
            img = loadPkgImage("ns.pkg", entry);
        }
        if (img == null) {
            throw new IllegalArgumentException();
        }

        return img;
    }

    /**
     * Loads directly from the resource path without the package, and returns null on any failure
     * instead of throwing.
     */
    public static final Image loadImage(String fileName) {
        Image img = null;
        try {
            img = Image.createImage(fileName);
        } catch (Exception e) {

        }

        return img;
    }

    /**
     * The left shift followed by the unsigned right shift clears the sign bit, giving 0..2^31-1.
     * For example, -1 (0xFFFFFFFF) becomes 0xFFFFFFFE and then 0x7FFFFFFF. This is not an absolute
     * value.
     */
    public static final int nextPositiveInt() {
        return random.nextInt() << 1 >>> 1;
    }

    /**
     * The dividend is never negative, so the result lies in 0..|max|-1 for a nonzero max. A max of
     * 0 returns 0 instead of dividing by zero.
     */
    public static final int randomInt(int max) {
        return max == 0 ? 0 : nextPositiveInt() % max;
    }

    /**
     * Clips to the destination rectangle and draws the whole image shifted so that source pixel
     * (xSrc, ySrc) lands at (xDest, yDest). For example, xSrc 8, wDest 4 and xDest 50 draw the
     * image at x 42, so only columns 8..11 fall inside the clip at 50..53.
     */
    public static final void drawImagePart(int xSrc, int ySrc, int wDest, int hDest, int xDest, int yDest, Graphics g, Image img) {
        g.setClip(xDest, yDest, wDest, hDest);
        g.drawImage(img, xDest - xSrc, yDest - ySrc, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    }

    /**
     * Uses the horizontal flip flag (FLIP_HORIZONTAL), so the source column range is mirrored. With
     * image width 40, xSrc 8 and wDest 4 the part starts at 40 - 8 - 4 = 28 in the flipped image.
     * GameCanvas.directGraphics must wrap this same g.
     */
    public static final void drawImageFlipped(int xSrc, int ySrc, int wDest, int hDest, int xDest, int yDest, Graphics g, Image img) {
        g.setClip(xDest, yDest, wDest, hDest);
        // Draws through GameCanvas.directGraphics, not through g, so the clip set on g above
        // applies only when that object was obtained from this same g.
        GameCanvas.directGraphics.drawImage(img, xDest - (img.getWidth() - xSrc - wDest), yDest - ySrc, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    }

    /**
     * Works only with record 1 of the named store, and opens the store with create set to true, so
     * even a read creates an empty store. A read returns record 1, or emptyData when the store has
     * no records. A write adds the data as the first record, or overwrites record 1 if one exists.
     * A write with null data returns null before opening anything. Exceptions are swallowed, and
     * the result is whatever loadData held at that point.
     */
    public static final byte[] readWriteRecord(boolean read, byte[] data, String recordName) {
        byte[] loadData = emptyData;
        if (data == null && !read) {
            return null;
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordName, true);
            if (rs.getNumRecords() == 0) {
                if (!read) {
                    rs.addRecord(data, 0, data.length);
                }
            } else {
                if (read) {
                    loadData = rs.getRecord(1);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                // A failure to close, including when the open itself failed and rs is still null,
                // is swallowed here.
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }

        return loadData;
    }

    /**
     * Deletes any existing store with this name before recreating it, so the new store holds just
     * this one record. Only RecordStoreException is caught; other runtime exceptions leave the
     * method after the finally block has tried to close the store.
     */
    public static final void saveRecord(byte[] data, String recordName) {
        RecordStore recordStore = null;
        try {
            String[] recordStores = RecordStore.listRecordStores();
            if (recordStores != null) {
                for (int i = 0; i < recordStores.length; i++) {
                    if (recordStores[i].equals(recordName)) {
                        RecordStore.deleteRecordStore(recordName);
                    }
                }
            }
            recordStore = RecordStore.openRecordStore(recordName, true);
            recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each slot is loaded only while it is null. Slot 0 brings its .pdat, .fdat and .mdat data
     * with it in the same guard, so the data and the sheet are loaded together or not at all.
     */
    public static final void loadMainAssets() {
        if (uiImages[0] == null) {
            uiImages[0] = loadPackedImage("/main.png", true);
            mainParts = readPartFile("/main.pdat");
            mainFrames = readFrameFile("/main.fdat");
            mainModules = readModuleFile("/main.mdat");

        }
        if (uiImages[1] == null) {
            uiImages[1] = loadPackedImage("/mb.png", true);

        }
        if (uiImages[2] == null) {
            uiImages[2] = loadPackedImage("/c.png", true);

        }

    }

    public static final void loadGameOverImage() {
        if (gameOverImage == null) {
            gameOverImage = loadPackedImage("/gameOver.png", true);
        }
    }

    /**
     * The stand sheet's data loads under the same guard as spriteImages[21]. Loading then proceeds
     * in order, so an exception stops the rest of the method, and the slots not yet reached stay
     * null until the next call.
     */
    public static final void loadStandAssets() {
        if (spriteImages[21] == null) {
            spriteImages[21] = loadPackedImage("/stand.png", true);
            standParts = readPartFile("/stand.pdat");
            standFrames = readFrameFile("/stand.fdat");
            standModules = readModuleFile("/stand.mdat");
        }
        if (spriteImages[17] == null) {
            spriteImages[17] = loadPackedImage("/shadow.png", true);

        }
        if (spriteImages[0] == null) {
            spriteImages[0] = loadPackedImage("/la_moveDown.png", true);

        }
        if (spriteImages[2] == null) {
            spriteImages[2] = loadPackedImage("/la_moveF.png", true);

        }
        if (spriteImages[4] == null) {
            spriteImages[4] = loadPackedImage("/la_moveUp.png", true);

        }

        // Slots 11, 13 and 15 hold the same movement entries as slots 0, 2 and 4, but run through
        // ImageProcessor with mode 0 (toGrayscale) by loadNsImage.
        if (spriteImages[11] == null) {
            spriteImages[11] = loadNsImage("/la_moveDown.png", 0, true);
        }
        if (spriteImages[13] == null) {
            spriteImages[13] = loadNsImage("/la_moveF.png", 0, true);

        }
        if (spriteImages[15] == null) {
            spriteImages[15] = loadNsImage("/la_moveUp.png", 0, true);

        }
        if (MapView.icons == null) {
            MapView.icons = loadPackedImage("/flash.png", true);

        }
        if (MapView.items == null) {
            MapView.items = loadPackedImage("/rf.png", true);
        }

        if (SpawnButton.markerImage == null) {
            SpawnButton.markerImage = loadPackedImage("/post.png", true);
        }

    }

    /**
     * Fills spriteImages slots 6–9, each only while it is null.
     */
    public static final void loadInjuredImages() {
        if (spriteImages[6] == null) {
            spriteImages[6] = loadPackedImage("/injured_n.png", true);

        }
        if (spriteImages[7] == null) {
            spriteImages[7] = loadPackedImage("/injured_leg.png", true);

        }
        if (spriteImages[8] == null) {
            spriteImages[8] = loadPackedImage("/injured_2.png", true);

        }
        if (spriteImages[9] == null) {
            spriteImages[9] = loadPackedImage("/injured_2_2.png", true);

        }

    }

    /**
     * The sheet and its three data arrays share one guard, so the data is read only when
     * spriteImages[10] is still null.
     */
    public static final void loadPAttackAssets() {
        if (spriteImages[10] == null) {
            spriteImages[10] = loadPackedImage("/pAttack.png", true);
            pAttackParts = readPartFile("/pAttack.pdat");
            pAttackFrames = readFrameFile("/pAttack.fdat");
            pAttackModules = readModuleFile("/pAttack.mdat");

        }

    }

    /**
     * Every HUD image is guarded by its own null check, so a call after a partial failure loads
     * only the images that are still missing.
     */
    public static final void loadHudImages() {
        if (HudImages.gateImage == null) {
            HudImages.gateImage = loadPackedImage("/mz.png", true);

        }
        if (HudImages.buttonImage == null) {
            HudImages.buttonImage = loadPackedImage("/but.png", true);

        }
        if (HudImages.vImage == null) {
            HudImages.vImage = loadPackedImage("/v.png", true);

        }
        if (HudImages.boxImage == null) {
            HudImages.boxImage = loadPackedImage("/box.png", true);

        }
        if (HudImages.iconImage2 == null) {
            // This is a separate decode of the same "mb.png" entry that loadMainAssets puts in
            // uiImages[1], so the two fields refer to different Image objects.
            HudImages.iconImage2 = loadPackedImage("/mb.png", true);

        }

        if (HudImages.dyImage == null) {
            HudImages.dyImage = loadPackedImage("/dy.png", true);

        }

        if (HudImages.wyImage == null) {
            HudImages.wyImage = loadPackedImage("/wy.png", true);

        }
        if (HudImages.codeImage == null) {
            HudImages.codeImage = loadPackedImage("/paC.png", true);

        }
        if (HudImages.picImage == null) {
            HudImages.picImage = loadPackedImage("/pic.png", true);

        }
        if (HudImages.paImage == null) {
            HudImages.paImage = loadPackedImage("/pa.png", true);

        }
        if (HudImages.alarmImage == null) {
            HudImages.alarmImage = loadPackedImage("/tan.png", true);

        }
        if (HudImages.noteImage == null) {
            HudImages.noteImage = loadPackedImage("/letter.png", true);

        }
        if (HudImages.bloodImage == null) {
            HudImages.bloodImage = loadPackedImage("/blood.png", true);

        }
        if (HudImages.stoneImage == null) {
            HudImages.stoneImage = loadPackedImage("/stone.png", true);

        }
        if (HudImages.ringImage == null) {
            HudImages.ringImage = loadPackedImage("/ga.png", true);

        }
        if (HudImages.ringTileImage == null) {
            HudImages.ringTileImage = loadPackedImage("/gr.png", true);
        }
        if (HudImages.headImage == null) {
            HudImages.headImage = loadPackedImage("/head.png", true);
        }
        if (HudImages.lightImage == null) {
            HudImages.lightImage = loadPackedImage("/mofalight.png", true);
        }
        if (HudImages.overlayImage == null) {
            HudImages.overlayImage = loadPackedImage("/lig.png", true);
        }
        if (HudImages.lockImage == null) {
            HudImages.lockImage = loadPackedImage("/lock.png", true);
        }
        if (HudImages.girlImage == null) {
            HudImages.girlImage = loadPackedImage("/girl.png", true);
        }
        if (HudImages.hintImage == null) {
            HudImages.hintImage = loadPackedImage("/see.png", true);
        }
        if (HudImages.alarmImage == null) {
            HudImages.alarmImage = loadPackedImage("/tan.png", true);
        }
        if (HudImages.newDImage == null) {
            HudImages.newDImage = loadPackedImage("/newD.png", true);
        }

        if (HudImages.toolImage == null) {
            HudImages.toolImage = loadPackedImage("/tool.png", true);
        }
        if (HudImages.clockImage == null) {
            HudImages.clockImage = loadPackedImage("/szuo.png", true);
        }
        if (HudImages.handShotImage == null) {
            HudImages.handShotImage = loadPackedImage("/handshot.png", true);
        }
        if (HudImages.longShotImage == null) {
            HudImages.longShotImage = loadPackedImage("/longshot.png", true);
        }
        if (HudImages.laifuImage == null) {
            HudImages.laifuImage = loadPackedImage("/laifu.png", true);
        }

        if (HudImages.bottomBar == null) {
            HudImages.bottomBar = loadPackedImage("/stateBar.png", true);
        }
        if (HudImages.handBarImage == null) {
            HudImages.handBarImage = loadPackedImage("/handBar.png", true);
        }
        if (HudImages.longBarImage == null) {
            HudImages.longBarImage = loadPackedImage("/longBar.png", true);
        }
        if (HudImages.laifuBarImage == null) {
            HudImages.laifuBarImage = loadPackedImage("/laifuBar.png", true);
        }

        if (HudImages.shotNumImage == null) {
            HudImages.shotNumImage = loadPackedImage("/shotNum.png", true);
        }
        if (GameCanvas.shotNumAltImage == null) {
            // Mode 2 runs the entry through ImageProcessor.replaceColor before decoding, unlike
            // the plain shotNumImage above.
            GameCanvas.shotNumAltImage = loadNsImage("/shotNum.png", 2, true);
        }
        if (HudImages.overlayImage == null) {
            HudImages.overlayImage = loadPackedImage("/lig.png", true);
        }
        if (HudImages.kidImage == null) {
            HudImages.kidImage = loadPackedImage("/baby.png", true);
        }
        if (HudImages.toolUiImage == null) {
            HudImages.toolUiImage = loadPackedImage("/toolui.png", true);
        }
        if (HudImages.toolbImage == null) {
            HudImages.toolbImage = loadPackedImage("/toolb.png", true);
        }
        if (HudImages.toolb2Image == null) {
            HudImages.toolb2Image = loadPackedImage("/toolb2.png", true);
        }
        if (HudImages.bgImage == null) {
            HudImages.bgImage = loadPackedImage("/menu.png", true);
        }
        if (HudImages.digitsImage == null) {
            HudImages.digitsImage = loadPackedImage("/daojvshu.png", true);
        }
        if (HudImages.gravestoneImage == null) {
            HudImages.gravestoneImage = loadPackedImage("/gravestone.png", true);
        }

    }

    /**
     * Slots 0 and 1 hold the plain images. Slots 2–3 hold the same entries processed with mode 0,
     * and slots 4–5 hold them processed with mode 1 (shiftHue).
     */
    public static final void loadCarImages() {
        if (tileImages[0] == null) {
            tileImages[0] = loadPackedImage("/c1.png", true);

        }
        if (tileImages[1] == null) {
            tileImages[1] = loadPackedImage("/u1.png", true);

        }

        if (tileImages[2] == null) {
            tileImages[2] = loadNsImage("/c1.png", 0, true);
        }
        if (tileImages[3] == null) {
            tileImages[3] = loadNsImage("/u1.png", 0, true);

        }
        if (tileImages[4] == null) {
            tileImages[4] = loadNsImage("/c1.png", 1, true);

        }
        if (tileImages[5] == null) {
            tileImages[5] = loadNsImage("/u1.png", 1, true);
        }

    }

    /**
     * Slots 6–8 and 22 are decoded plainly. Slots 9 and 10 are mode-0 copies of slots 6 and 7.
     */
    public static final void loadTrainAssets() {
        if (tileImages[6] == null) {
            tileImages[6] = loadPackedImage("/train.png", true);

        }
        if (tileImages[7] == null) {
            tileImages[7] = loadPackedImage("/train_big.png", true);

        }
        if (tileImages[8] == null) {
            tileImages[8] = loadPackedImage("/train_NPC.png", true);
        }

        if (tileImages[9] == null) {
            tileImages[9] = loadNsImage("/train.png", 0, true);
        }
        if (tileImages[10] == null) {
            tileImages[10] = loadNsImage("/train_big.png", 0, true);

        }
        if (tileImages[22] == null) {
            tileImages[22] = loadPackedImage("/tr_add.png", true);

        }

    }

    /**
     * Even slots 12, 14 and 16 are mode-0 copies of slots 11, 13 and 15; slot 17 is a plain image.
     */
    public static final void loadForestImages() {
        if (tileImages[11] == null) {
            tileImages[11] = loadPackedImage("/forest.png", true);

        }
        if (tileImages[13] == null) {
            tileImages[13] = loadPackedImage("/church.png", true);

        }
        if (tileImages[15] == null) {
            tileImages[15] = loadPackedImage("/forest_big.png", true);

        }

        if (tileImages[12] == null) {
            tileImages[12] = loadNsImage("/forest.png", 0, true);
        }
        if (tileImages[14] == null) {
            tileImages[14] = loadNsImage("/church.png", 0, true);

        }
        if (tileImages[16] == null) {
            tileImages[16] = loadNsImage("/forest_big.png", 0, true);
        }
        if (tileImages[17] == null) {
            tileImages[17] = loadPackedImage("/eyebound.png", true);
        }

    }

    /**
     * Slots 20 and 21 are mode-0 copies of slots 18 and 19.
     */
    public static final void loadHypogeumImages() {
        if (tileImages[18] == null) {
            tileImages[18] = loadPackedImage("/hypogeum.png", true);

        }
        if (tileImages[19] == null) {
            tileImages[19] = loadPackedImage("/hypogeumbig.png", true);

        }

        if (tileImages[20] == null) {
            tileImages[20] = loadNsImage("/hypogeum.png", 0, true);
        }
        if (tileImages[21] == null) {
            tileImages[21] = loadNsImage("/hypogeumbig.png", 0, true);

        }

    }

    /**
     * Stores the sheets in MonsterIds fields rather than in the arrays of this class.
     */
    public static final void loadTentacleImages() {
        if (MonsterIds.glassSheet == null) {
            MonsterIds.glassSheet = loadPackedImage("/glass.png", true);

        }
        if (MonsterIds.tentacleSheet == null) {
            MonsterIds.tentacleSheet = loadPackedImage("/bigTentacle.png", true);

        }
        if (MonsterIds.tentacleInjuredSheet == null) {
            MonsterIds.tentacleInjuredSheet = loadPackedImage("/btinjured.png", true);

        }
    }

    public static final void loadE2Injured() {
        if (e2InjuredImage == null) {
            e2InjuredImage = loadPackedImage("/e2injured.png", true);
        }

    }

    /**
     * The dead-animation sheet loads its .pdat, .fdat and .mdat data under the same guard, so that
     * data exists only once rfDeadIndex is filled.
     */
    public static final void loadRfImages() {
        if (monsterImages[MonsterIds.rfMoveIndex] == null) {
            monsterImages[MonsterIds.rfMoveIndex] = loadPackedImage("/rfmove.png", true);
        }
        if (monsterImages[MonsterIds.rfAttackIndex] == null) {
            monsterImages[MonsterIds.rfAttackIndex] = loadPackedImage("/rfattack.png", true);
        }

        if (monsterImages[MonsterIds.rfInjuredIndex] == null) {
            monsterImages[MonsterIds.rfInjuredIndex] = loadPackedImage("/rfinjured.png", true);
        }
        if (monsterImages[MonsterIds.rfDeadIndex] == null) {
            monsterImages[MonsterIds.rfDeadIndex] = loadPackedImage("/rfdead.png", true);
            MonsterIds.rfDeadPalette = readPartFile("/rfdead.pdat");
            MonsterIds.rfDeadFrames = readFrameFile("/rfdead.fdat");
            MonsterIds.rfDeadMap = readModuleFile("/rfdead.mdat");
        }
        if (monsterImages[MonsterIds.rfSummonIndex] == null) {
            monsterImages[MonsterIds.rfSummonIndex] = loadPackedImage("/rfsummon.png", true);

        }

    }

    public static final void loadStImages() {
        if (monsterImages[MonsterIds.stIndex] == null) {
            monsterImages[MonsterIds.stIndex] = loadPackedImage("/st.png", true);
            MonsterIds.stPalette = readPartFile("/st.pdat");
            MonsterIds.stFrames = readFrameFile("/st.fdat");
            MonsterIds.stMap = readModuleFile("/st.mdat");
        }
        // The rf, st, fly and boss loaders each make sure the shared rfInjuredIndex slot is
        // filled, so whichever of them runs first loads it.
        if (monsterImages[MonsterIds.rfInjuredIndex] == null) {
            monsterImages[MonsterIds.rfInjuredIndex] = loadPackedImage("/rfinjured.png", true);
        }

    }

    public static final void loadFlyImages() {

        if (monsterImages[MonsterIds.flyIndex] == null) {
            monsterImages[MonsterIds.flyIndex] = loadPackedImage("/fly.png", true);

        }
        if (monsterImages[MonsterIds.greyFlyIndex] == null) {
            // Mode 0 (toGrayscale) makes this slot a processed copy of the same "fly.png" entry.
            monsterImages[MonsterIds.greyFlyIndex] = loadNsImage("/fly.png", 0, true);

        }

        if (monsterImages[MonsterIds.rfInjuredIndex] == null) {
            monsterImages[MonsterIds.rfInjuredIndex] = loadPackedImage("/rfinjured.png", true);
        }

    }

    public static final void loadBossImages() {

        if (monsterImages[MonsterIds.bossAttackIndex] == null) {
            monsterImages[MonsterIds.bossAttackIndex] = loadPackedImage("/boss_attack.png", true);

        }
        if (monsterImages[MonsterIds.bossShIndex] == null) {
            monsterImages[MonsterIds.bossShIndex] = loadPackedImage("/boss_s_h.png", true);

        }
        if (monsterImages[MonsterIds.bossSeIndex] == null) {
            monsterImages[MonsterIds.bossSeIndex] = loadPackedImage("/boss_s_e.png", true);

        }

        if (monsterImages[MonsterIds.rfInjuredIndex] == null) {
            monsterImages[MonsterIds.rfInjuredIndex] = loadPackedImage("/rfinjured.png", true);
        }

    }

    /**
     * When readPackageEntry returns the empty array (the entry is missing or the package is
     * unreadable), Image.createImage cannot decode it and throws, and that exception reaches the
     * caller.
     */
    public static final Image loadPkgImage(String fileName, String entry) {
        byte[] buffer = readPackageEntry(fileName, entry);

        return Image.createImage(buffer, 0, buffer.length);
    }

    /**
     * The package starts with the UTF string "PKG0" and an int entry count, then for each entry a
     * UTF name and an int size, and then the entries' data back to back in the same order. The
     * result is the matching entry's bytes, or emptyData when the magic does not match or the name
     * is absent. Other exceptions are printed, and data keeps whatever it held at that moment.
     */
    public static final byte[] readPackageEntry(String fileName, String entry) {
        byte[] data = emptyData;
        int offset = 0;
        int size = 0;
        int entrySize = -1;
        InputStream is = null;

        try {
            is = new Object().getClass().getResourceAsStream("/" + fileName);
            DataInputStream dis = new DataInputStream(is);
            // A package with a different leading string returns emptyData at once; the finally
            // block still closes the stream.
            if (0 != dis.readUTF().compareTo("PKG0")) {

                return emptyData;
            }
            // The header lists every entry's name and size; the entry data follows in the same order
            int entryNum = dis.readInt();
            String name;
            for (int i = 0; i < entryNum; i++) {
                name = dis.readUTF();
                size = dis.readInt();
                if (entry.compareTo(name) == 0) {
                    entrySize = size;
                }
                // Only the sizes of entries listed before the match are added. For entries a
                // (100), b (50) and c (30), asking for "c" gives offset 150 and entrySize 30.
                if (entrySize == -1) {
                    offset += size;
                }
            }
            if (entrySize == -1) {
                return emptyData;
            }
            data = new byte[entrySize];
            // skip is relative to the current position, which is just past the header, so offset
            // counts from the start of the data area. A skip may pass fewer bytes than asked.
            int skipped;
            while (offset > 0 && (skipped = dis.skipBytes(offset)) > 0) {
                offset -= skipped;
            }
            // readFully throws EOFException if the package ends before entrySize bytes; the catch
            // then returns the zero-filled buffer allocated above.
            dis.readFully(data);

            dis.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

        return data;
    }

    /**
     * Because the comparisons use >=, rectangles that only touch count as overlapping. For
     * example, x0 0 with w0 10 and x1 10 gives 10 >= 10, which is true.
     */
    public static final boolean rectsOverlap(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1) {
        return w1 + x1 >= x0 && h1 + y1 >= y0 && x0 + w0 >= x1 && y0 + h0 >= y1;
    }

    /**
     * Corners are listed top-left, top-right, bottom-right, bottom-left in screen coordinates,
     * where y grows downward.
     */
    public static final int[][] rectCorners(int x, int y, int w, int h) {
        return new int[][]{
                {x, y},
                {x + w, y},
                {x + w, y + h},
                {x, y + h}
        };
    }

    /**
     * Returns the squared distance, so callers compare it with a squared radius and need no square
     * root. For example, (0,0) and (3,4) give 25. An int overflows once a difference passes about
     * 46340.
     */
    public static final int distanceSquared(int x0, int y0, int x1, int y1) {
        int dx = x0 - x1, dy = y0 - y1;

        return dx * dx + dy * dy;
    }

    /**
     * File layout: a short version, a boolean useShort, a short count, then count × 4 values, read
     * as signed shorts or as unsigned bytes. drawSprite reads the module rectangles as consecutive
     * groups of four values (x, y, w, h), which is the flat layout this method builds. On any
     * exception the method prints and returns what parts held, which is empty if the failure came
     * before allocation.
     */
    public static final short[] readPartFile(String partFile) {
        short[] parts = new short[0];
        InputStream is = null;
        try {
            is = new Object().getClass().getResourceAsStream(partFile);
            DataInputStream dis = new DataInputStream(is);
            short version = dis.readShort();
            if (version != dataVersion) {
                System.out.println("GameUtil.readPicFile() error: wrong version!");

            }

            boolean useShort = dis.readBoolean();
            short partsNum = dis.readShort();
            parts = new short[partsNum * 4];

            if (useShort) {
                for (int i = 0; i < partsNum * 4; i++) {
                    parts[i] = dis.readShort();
                }
            } else {
                for (int i = 0; i < partsNum * 4; i++) {
                    // Masking with 0xFF reads the byte as unsigned, so values reach 255 instead of
                    // wrapping to negative numbers.
                    parts[i] = (short) (dis.readByte() & 0x00FF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("GameUtil.readPdatFile() exception!");
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

        return parts;
    }

    /**
     * Each frame starts with an unsigned byte holding the module count (0..255), followed by four
     * values per module. drawSprite reads those four as module index, flags, x offset and y
     * offset. On any exception the method returns whatever frames held at that point, without a
     * stack trace.
     */
    public static final short[][] readFrameFile(String frameFile) {
        short[][] frames = new short[0][0];
        InputStream is = null;
        try {
            is = new Object().getClass().getResourceAsStream(frameFile);
            DataInputStream dis = new DataInputStream(is);
            short version = dis.readShort();
            if (version != dataVersion) {
                System.out.println("GameUtil.readFdatFile() error: wrong version!");
            }

            boolean useShort = dis.readBoolean();
            short framesNum = dis.readShort();
            frames = new short[framesNum][];
            short moduleNum;
            if (useShort) {
                for (int i = 0; i < framesNum; i++) {
                    moduleNum = (short) (dis.readByte() & 0x00FF);
                    frames[i] = new short[moduleNum * 4];
                    for (int j = 0; j < frames[i].length; j++) {
                        frames[i][j] = dis.readShort();
                    }
                }
            } else {
                for (int i = 0; i < framesNum; i++) {
                    moduleNum = (short) (dis.readByte() & 0x00FF);
                    frames[i] = new short[moduleNum * 4];
                    // In byte mode only the module index is unsigned. The flags and the two
                    // offsets are sign-extended, so offsets from -128 to 127 can place a module
                    // left of or above the sprite origin.
                    for (int j = 0; j < frames[i].length; j += 4) {
                        frames[i][j] = (short) (dis.readByte() & 0x00FF);
                        frames[i][j + 1] = (short) dis.readByte();
                        frames[i][j + 2] = (short) dis.readByte();
                        frames[i][j + 3] = (short) dis.readByte();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("GameUtil.readFdatFile() exception!");
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return frames;
    }

    /**
     * Each row starts with an unsigned byte length (0..255) followed by that many values, read as
     * signed shorts or unsigned bytes. Unlike the other two readers, the rows can have any length.
     */
    public static final short[][] readModuleFile(String modFile) {
        short[][] modules = new short[0][0];
        InputStream is = null;
        try {
            is = new Object().getClass().getResourceAsStream(modFile);
            DataInputStream dis = new DataInputStream(is);
            short version = dis.readShort();
            if (version != dataVersion) {
                System.out.println("GameUtil.readMdatFile() error: wrong version!");
            }

            boolean useShort = dis.readBoolean();
            short modulesNum = dis.readShort();
            modules = new short[modulesNum][];

            short rowLength;
            if (useShort) {
                for (int i = 0; i < modulesNum; i++) {
                    rowLength = (short) (dis.readByte() & 0x00FF);
                    modules[i] = new short[rowLength];
                    for (int j = 0; j < modules[i].length; j++) {
                        modules[i][j] = dis.readShort();
                    }
                }
            } else {
                for (int i = 0; i < modulesNum; i++) {
                    rowLength = (short) (dis.readByte() & 0x00FF);
                    modules[i] = new short[rowLength];
                    for (int j = 0; j < modules[i].length; j++) {
                        modules[i][j] = (short) (dis.readByte() & 0x00FF);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("GameUtil.readMdatFile() exception!");
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return modules;
    }

    /**
     * Draws each visible module of one frame through drawTransformed. frame holds groups of four
     * (module index, flags, x offset, y offset), and modules holds four values per module (xSrc,
     * ySrc, w, h). The sprite origin is (x, y + s). With mirror set, every module is reflected
     * across the vertical line at x.
     */
    public static final void drawSprite(Image img, Graphics g, short[] frame, short[] modules, int x, int y, int s, boolean mirror) {
        int transform = TRANS_NONE;
        for (int i = 0; i < frame.length; i += 4) {
            short moduleIndex = frame[i];
            short moduleFlags = frame[i + 1];
            // bit 0 marks a hidden module
            boolean hidden = (moduleFlags & 0x0001) != 0;
            if (!hidden) {
                int VM = (moduleFlags & 0x0008) >> 3;
                int HM = (moduleFlags & 0x0006) >> 1;

                // Bits 1-2 give HM (0..3) and bit 3 gives VM. Since + binds tighter than <<, a set
                // bit 3 adds (1 + 1) << 1 = 4, so moduleTransform is HM + 4 and always lies in
                // 0..7. For example, flags 0x000A give HM = 1, VM = 1 and moduleTransform = 5.
                int moduleTransform = HM + (VM == 0 ? 0 : VM + 1 << 1);
                if (moduleTransform == 8) {
                    moduleTransform = 4;
                } else if (moduleTransform == 9) {
                    moduleTransform = 5;
                }

                // Mirroring maps 0 to 4 and 4 to 0, and maps every other transform t to 8 - t. So
                // 1 becomes 7, 2 becomes 6, 3 becomes 5 and 5 becomes 3. Each module transform
                // gets the counterpart that also flips it horizontally.
                int drawnTransform = (mirror ? (moduleTransform == 0 || moduleTransform == 4 ? 4 - moduleTransform : 8 - moduleTransform) : moduleTransform);
                // Each module takes four consecutive entries, so module 3 starts at entry 12.
                short moduleOffset = (short) (moduleIndex << 2);
                short xSrc = modules[moduleOffset];
                short ySrc = modules[moduleOffset + 1];
                short wSrc = modules[moduleOffset + 2];
                short hSrc = modules[moduleOffset + 3];
                // This is the width the module covers on screen: wSrc unless the transform turns
                // it by 90 or 270 degrees, in which case it is hSrc. Mirrored placement needs this
                // width.
                short moduleWidth = wSrc;

                switch (drawnTransform) {
                    case 0:
                        transform = TRANS_NONE;
                        moduleWidth = wSrc;
                        break;
                    case 1:
                        transform = TRANS_ROT90;
                        moduleWidth = hSrc;
                        break;
                    case 2:
                        transform = TRANS_ROT180;
                        moduleWidth = wSrc;
                        break;
                    case 3:
                        transform = TRANS_ROT270;
                        moduleWidth = hSrc;
                        break;
                    case 4:
                        transform = TRANS_FLIP_H;
                        moduleWidth = wSrc;
                        break;
                    case 5:
                        transform = TRANS_FLIP_V_ROT90;
                        moduleWidth = hSrc;
                        break;
                    case 6:
                        transform = TRANS_FLIP_V;
                        moduleWidth = wSrc;
                        break;
                    case 7:
                        transform = TRANS_FLIP_H_ROT90;
                        moduleWidth = hSrc;
                        break;
                    default:
                        break;
                }
                // Mirrored modules are placed so that they end where the unmirrored module would
                // start, measured from x. With x 100, offset 10 and width 20, the unmirrored
                // module covers 110..130 and the mirrored one covers 70..90.
                int drawX = (!mirror ? x + frame[i + 2] : x - (frame[i + 2] + moduleWidth));
                drawTransformed(g, img, xSrc, ySrc, wSrc, hSrc, drawX, y + frame[i + 3] + s, transform);
            }
        }
        // drawTransformed leaves its per-module clip in place, so the clip is restored once, after
        // every module has been drawn.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Clips to the part's footprint at (x, y) and draws the whole image, shifted so that the
     * chosen source rectangle lands inside the clip after the transform. A transform outside the
     * eight TRANS values leaves the clip unchanged and draws with zero offsets.
     */
    public static final void drawTransformed(Graphics g, Image img, int xSrc, int ySrc, int wSrc, int hSrc, int x, int y, int transform) {
        if (transform == TRANS_NONE || transform == TRANS_FLIP_H || transform == TRANS_FLIP_V || transform == TRANS_ROT180) {
            g.setClip(x, y, wSrc, hSrc);
        } else if (transform == TRANS_ROT90 || transform == TRANS_ROT270 || transform == TRANS_FLIP_H_ROT90 || transform == TRANS_FLIP_V_ROT90) {
            // A quarter turn swaps the part's on-screen width and height, so the clip uses hSrc ×
            // wSrc.
            g.setClip(x, y, hSrc, wSrc);
        }
        int xOffset = 0;
        int yOffset = 0;
        if (transform == TRANS_NONE) {

            g.drawImage(img, x - xSrc, y - ySrc, Graphics.TOP | Graphics.LEFT);
        } else {
            // Fetched again from g on each call, because the DirectGraphics wrapper belongs to one
            // particular Graphics object.
            directGraphics = DirectUtils.getDirectGraphics(g);
            if (transform == TRANS_FLIP_H) {
                // After a horizontal flip, the part's left edge sits at width - xSrc - wSrc in the
                // flipped image. With width 40, xSrc 8 and wSrc 4, that is 28.
                xOffset = img.getWidth() - xSrc - wSrc;
                yOffset = ySrc;
            } else if (transform == TRANS_FLIP_V) {
                xOffset = xSrc;
                yOffset = img.getHeight() - ySrc - hSrc;
            } else if (transform == TRANS_ROT90) {
                xOffset = ySrc;
                // For a quarter turn, the source y range becomes the x position in the rotated
                // image and the mirrored x range becomes the y position. With width 40, xSrc 8,
                // wSrc 4 and ySrc 5, the offsets are (5, 28).
                yOffset = img.getWidth() - xSrc - wSrc;
            } else if (transform == TRANS_ROT180) {
                xOffset = img.getWidth() - xSrc - wSrc;
                yOffset = img.getHeight() - ySrc - hSrc;
            } else if (transform == TRANS_ROT270) {
                xOffset = img.getHeight() - ySrc - hSrc;
                yOffset = xSrc;
            } else if (transform == TRANS_FLIP_H_ROT90) {
                xOffset = img.getHeight() - ySrc - hSrc;
                yOffset = img.getWidth() - xSrc - wSrc;
            } else if (transform == TRANS_FLIP_V_ROT90) {
                xOffset = ySrc;
                yOffset = xSrc;
            }
            directGraphics.drawImage(img, x - xOffset, y - yOffset, Graphics.TOP | Graphics.LEFT, transform);

        }
    }

    /**
     * Reads the package entry, applies one effect chosen by mode (0 to 3), and builds a new Image
     * from the result. Any other mode value returns the entry unchanged.
     */
    static final Image loadPkgImageEffect(String fileName, String entry, int mode) {
        byte[] buffer = readPackageEntry(fileName, entry);
        ImageProcessor processor = new ImageProcessor();
        processor.load(buffer);
        if (mode == 0) {
            processor.toGrayscale();
        } else if (mode == 1) {
            processor.shiftHue(0xa0);
        } else if (mode == 2) {
            processor.replaceColor(0xf0fe, 0xffffff);
        } else if (mode == 3) {
            processor.tint(0xff);
        }

        return processor.toImage();
    }

    /**
     * Drops the first character of fileName and always reads from "ns.pkg", whatever value ispkg
     * has.
     */
    static final Image loadNsImage(String fileName, int mode, boolean ispkg) {
        fileName = fileName.substring(1);
        return loadPkgImageEffect("ns.pkg", fileName, mode);
    }

    /**
     * The brightness is cast to a byte, so values above 127 wrap to negative numbers; for example,
     * 200 becomes -56. The values used in this class (34, 45 and 64) fit without wrapping.
     */
    static final Image loadNsImageAlpha(String fileName, int brightness) {
        fileName = fileName.substring(1);
        byte[] buffer = readPackageEntry("ns.pkg", fileName);
        ImageProcessor processor = new ImageProcessor();
        processor.load(buffer);
        processor.brighten((byte) brightness);
        return processor.toImage();
    }

    /**
     * A negative number starts with '-', which drawDigits skips, so a blank 4-pixel cell is left
     * before the digits.
     */
    public static final void drawNumber(int x, int y, int num, Graphics g) {
        drawDigits(x, y, String.valueOf(num), g);
    }

    /**
     * Digit d is cut from the 4×6 cell at source x 4·d of HudImages.digitsImage. x advances 4
     * pixels for every character, so any non-digit character leaves a blank cell instead of
     * closing up the gap.
     */
    public static final void drawDigits(int x, int y, String str, Graphics g) {
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++, x += 4) {
            switch (chars[i]) {
                case '0':
                    drawImagePart(0, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '1':
                    drawImagePart(4, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '2':
                    drawImagePart(8, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '3':
                    drawImagePart(12, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '4':
                    drawImagePart(16, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '5':
                    drawImagePart(20, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '6':
                    drawImagePart(24, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '7':
                    drawImagePart(28, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '8':
                    drawImagePart(32, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                case '9':
                    drawImagePart(36, 0, 4, 6, x, y, g, HudImages.digitsImage);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Uses the same 4-pixel-wide cells as drawDigits but advances 6 pixels, leaving a 2-pixel gap
     * between digits, in cells cellHeight pixels tall.
     */
    public static final void drawDigitsImage(int x, int y, String str, int cellHeight, Graphics g, Image img) {
        char[] chars = str.toCharArray();
        // Non-digit characters draw nothing but still advance the 6-pixel step.
        for (int i = 0, len = chars.length; i < len; i++, x += 6) {
            switch (chars[i]) {
                case '0':
                    drawImagePart(0, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '1':
                    drawImagePart(4, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '2':
                    drawImagePart(8, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '3':
                    drawImagePart(12, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '4':
                    drawImagePart(16, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '5':
                    drawImagePart(20, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '6':
                    drawImagePart(24, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '7':
                    drawImagePart(28, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '8':
                    drawImagePart(32, 0, 4, cellHeight, x, y, g, img);
                    break;
                case '9':
                    drawImagePart(36, 0, 4, cellHeight, x, y, g, img);

                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Numbers below 10 get a leading "0" (7 becomes "07"). Numbers of 10 and more are returned
     * unchanged, so 123 stays "123".
     */
    public static final String formatTwoDigits(int num) {
        if (num >= 10) {
            return String.valueOf(num);
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(num);
        // insert(0, 0) inserts the int 0, which appears as the character '0' at the front of the
        // buffer.
        stringBuffer.insert(0, 0);
        return stringBuffer.toString();
    }
}
