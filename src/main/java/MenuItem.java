/*
 * Defines the HUD's menu buttons as shared static instances, each drawing one region of
 * HudImages.buttonImage centred on a point and carrying a kind code and a charge count. By default
 * a button is not usable and use does nothing; the heal and full-heal buttons override both,
 * staying usable while charges is non-zero and healing the hero by 2 or 5 per use. Weapon buttons
 * are SpawnButton instances.
 */
import javax.microedition.lcdui.Graphics;

public class MenuItem extends Sprite {

	public static final SpawnButton handWeapon = new SpawnButton(0, 0, 22, 17, 0, 1);

	public static final MenuItem pauseButton = new MenuItem(42, 2, 18, 10, 1);

	public static final MenuItem healButton = new MenuItem(18, 17, 18, 18, 2) {

		public final boolean isUsable() {
			if (super.charges == 0)
				return false;
			return true;
		}
		public final void use() {

			GameCanvas.hero.heal(2);

			// use does not test the count itself, so callers check isUsable first.
			super.charges--;
		}
	};

	public static final MenuItem speedButton = new MenuItem(22, 0, 16, 15, 4);

	public static final MenuItem fullHealButton = new MenuItem(0, 36, 26, 20, 5) {

		public final boolean isUsable() {
			if (super.charges == 0)
				return false;
			return true;
		}
		public final void use() {

			GameCanvas.hero.heal(5);

			super.charges--;
		}
	};

	public static final SpawnButton longWeapon = new SpawnButton(32, 61, 32, 21, 6, 3);
	
	public static final MenuItem upgradeButton = new MenuItem(22, 0, 16, 15, 8);
	public static final MenuItem sellButton = new MenuItem(22, 0, 16, 15, 9);
	public static final MenuItem repairButton = new MenuItem(22, 0, 16, 15, 10);

	public static final MenuItem shieldButton = new MenuItem(0, 88, 32, 25, 15);
	public static final MenuItem mineButton = new MenuItem(0, 56, 32, 16, 11);
	public static final MenuItem rocketButton = new MenuItem(32, 88, 22, 18, 16);
    public static final MenuItem gateButton = new MenuItem(34, 34, 30, 26, 12);
	
	public static final SpawnButton laifuWeapon = new SpawnButton(36, 13, 28, 21, 13, 2);
	
	private final int srcX;

	private final int srcY;

	private final int width;

	private final int height;

	/**
	 * Starts at 1; a byte, so addCharge past 127 wraps to -128.
	 */
	public byte charges = 1;

	public final int kind;

	/**
	 * Sprite does not override equals, so this compares identity.
	 */
	public final boolean equals(Object aObject) {

		return super.equals(aObject);
	}

	public boolean isUsable() {
		return false;
	}

	MenuItem(int aSrcX, int aSrcY, int aWidth, int aHeight, int aKind) {

		super();

		srcX = aSrcX;
		srcY = aSrcY;
		width = aWidth;
		height = aHeight;
		kind = aKind;
	}

	public final void addCharge() {

		charges++;
	}

	public final void draw(Graphics aGraphics, int aX, int aY, boolean aSelected) {

		// Halving the size centres the region; e.g. width 18 drawn at x 50 starts at 41.
		int xOrigin = aX - (width >> 1);
		int yOrigin = aY - (height >> 1);

		HudImages.drawRegion(aGraphics, HudImages.buttonImage, xOrigin, yOrigin, 
				   srcX,  srcY,
				   width, height, Graphics.TOP | Graphics.LEFT, 0);		
		
		if (aSelected) {
			
			// Shows charges as stored here; spawn buttons draw their shots count the same way.
			GameUtil.drawNumber(aX + 9, aY + 7, charges, aGraphics);
		}
	}

	public byte getCharges() {

		return charges;
	}

	public void use() {
	}
}
