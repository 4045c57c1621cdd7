/*
 * Runs the targeting and firing cycle of one weapon button, advanced by update once per game tick.
 * From ready, key 16 with a visible, in-range monster moves to target choice; confirming fires;
 * after the hero's animation the button goes back to target choice while shots remain, otherwise
 * recharges if the hero can reload. The selected target is a static index shared by every button
 * into GameCanvas.monsters, which findNearestTarget sorts in place by distance from the hero.
 * paintMarker draws the marker only while choosing or firing, and use makes this button the hero's
 * weapon.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpawnButton extends MenuItem {

	/**
	 * Shots left; set from the variant and shown through getCharges.
	 */
	public byte shots = 0;

	static Image markerImage = null;

	/**
	 * Marker position in world coordinates; paintMarker subtracts the camera offset.
	 */
	private int markerX = 88;

	private int markerY = 101;

	/**
	 * Static, so every spawn button shares one selection, an index into GameCanvas.monsters.
	 */
	private static int targetIndex = -1;

	/**
	 * Ticks spent in the firing state, compared with the hero's animation length.
	 */
	private byte waitTicks = 0;

	public byte damage = 0;

	/**
	 * Ticks a full recharge takes; 0 refills on the first recharging tick.
	 */
	private byte rechargeLength = 0;

	private byte rechargeTick = 0;

	private final byte maxShots;

	/**
	 * Chooses the counts: 1 gives 6 shots over 24 ticks, 2 gives 50 with no wait, 3 gives 10 over
	 * 90; any other value leaves 0 shots.
	 */
	private int variant;

	SpawnButton(int aSrcX, int aSrcY, int aWidth, int aHeight, int aKind, int aVariant) {

		super(aSrcX, aSrcY, aWidth, aHeight, aKind);

		// states: 1 firing, 2 choosing a target, 3 recharging, 4 ready
		state = 4;

		variant = aVariant;

		switch (variant) {

			case 1:
				shots = 6;
				maxShots = 6;
				rechargeLength = 24;
				break;
			case 2:
				shots = 50;
				maxShots = 50;
				rechargeLength = 0;
				break;
			case 3:
				maxShots = 10;
				shots = 10;
				rechargeLength = 90;
				break;
			default:
				maxShots = 0;
				break;
		}
	}

	public final boolean hasShots() {

		if (shots > 0)
			return true;
		return false;
	}

	public final void update(Hero aHero) {

		switch (state) {

			case 1: // firing
				// Damage and shot use happen on the first firing tick; later ticks only count down
				// the animation, e.g. animLength 4 fires on the first call and leaves the state on
				// the fourth.
				if (waitTicks == 0) {

					if ((targetIndex != -1) && (GameCanvas.monsters.size() > targetIndex)) {

						((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).takeDamage(damage);
					}

					shots--;

					// Follows the hero's mode, not this button's variant; in mode 2 each firing
					// costs three shots and three HUD ammo steps.
					switch (GameCanvas.hero.getMode()) {

						case 1:
							HudImages.decreaseHandAmmo();
							break;
						case 2:
							shots--;
							shots--;
							HudImages.decreaseLaifuAmmo();
							HudImages.decreaseLaifuAmmo();
							HudImages.decreaseLaifuAmmo();
							break;
						case 3:
							HudImages.decreaseLongAmmo();
							break;
					} // end switch (GameCanvas.hero.getMode())
				} else if (waitTicks >= aHero.animLength - 1) {

					waitTicks = 0;

					// With shots left it returns straight to target choice; otherwise it recharges
					// if the hero can reload, else goes ready.
					if (shots > 0) {

						aHero.setState((byte) 100);

						state = 2;
						return;
					}

					if (aHero.canReload()) {
						state = 3;
						HudImages.reloading = true;
						HudImages.handShotAnim[0][0] = 0;
					} else
						state = 4;

					aHero.setState((byte) 1);

					return;
				}

				waitTicks++;
				break;

			case 3: // recharging
				// Checked before the modulo below, so variants with rechargeLength 0 refill on the
				// first tick and never divide by zero.
				if (rechargeTick >= rechargeLength) {

					shots = maxShots;
					rechargeTick = 0;
					state = 4;
					// Refills and tells the hero ammo was used before going ready.
					aHero.useAmmo();
					HudImages.reloading = false;
					break;
				}

				// HUD ammo grows every rechargeLength / maxShots ticks; e.g. variant 1 adds one at
				// ticks 0, 4, ..., 20, six in all, and variant 3 every 9 ticks, ten in all.
				if (rechargeTick < rechargeLength) {

					switch (variant) {
						case 1:
							if (rechargeTick % (rechargeLength / maxShots) == 0)
								HudImages.increaseHandAmmo();
							break;
						case 3:
							if (rechargeTick % (rechargeLength / maxShots) == 0)
								HudImages.increaseLongAmmo();
							break;
					} // end switch (this.variant)

					rechargeTick++;
				}
				break;

			case 4: // ready
				// An empty button starts recharging only when the hero can reload; otherwise it
				// stays ready and empty.
				if (!hasShots()) {

					if (aHero.canReload()) {
						state = 3;
						HudImages.reloading = true;
						HudImages.handShotAnim[0][0] = 0;
					}
				} else if (GameCanvas.isKeyHeld((byte) 16)) {

					for (int i = 0; i < GameCanvas.monsters.size(); i++) {

						if ((((MonsterIds)GameCanvas.monsters.elementAt(i)).visible == true) && (isTargetInRange(i))) {

							aHero.setState((byte) 100);

							state = 2;

							// findNearestTarget reorders GameCanvas.monsters by distance, so
							// earlier indices no longer name the same sprites.
							targetIndex = findNearestTarget(aHero);

							advanceTarget();

							// -1 means the nearest monster after the sort is out of range; the
							// marker then sits at a fixed offset from the camera.
							if (targetIndex == -1) {
								markerX = 88 + GameCanvas.cameraX;
								markerY = 101 + GameCanvas.cameraY;

								aimAt(aHero);
							} else {
								markerX = ((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).posX;
								markerY = ((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).posY;

								((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).targetedBy = this;

								aimAt(aHero);
							}
							
							GameCanvas.clearKeys();
						}
					}
				}
				break;

			case 2: // choosing a target
				// Any of these four keys cancels target choice and returns hero and button to
				// ready.
				if ((GameCanvas.isKeyHeld((byte) 12)) ||
				    (GameCanvas.isKeyHeld((byte) 13)) ||
				    (GameCanvas.isKeyHeld((byte) 10)) ||
				    (GameCanvas.isKeyHeld((byte) 11))) {

					aHero.setState((byte) 1);

					state = 4;
					
					GameCanvas.clearKeys();
					
					break;
				}

				if (targetIndex == -1)
					targetIndex = findNearestTarget(aHero);
				else if (GameCanvas.isKeyHeld((byte) 16)) {

					// Key 16 steps to the next monster, wrapping from the last index to 0;
					// advanceTarget then skips hidden or out-of-range ones.
					if (targetIndex >= GameCanvas.monsters.size() - 1)
						targetIndex = 0;
					else
						targetIndex++;
					
					GameCanvas.clearKeys();
				}

				advanceTarget();

				// The marker follows the chosen monster each tick, and the confirm key switches to
				// firing with the tick count reset.
				if ((targetIndex != -1) && (GameCanvas.monsters.size() > targetIndex) && (isTargetInRange(targetIndex)) && (((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).visible == true)) {

					markerX = ((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).posX;
					markerY = ((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).posY;

					((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).targetedBy = this;

					aimAt(aHero);

					if (GameCanvas.isConfirmPressed()) {

						aHero.setState((byte) 2);

						state = 1;
						waitTicks = 0;
					}

					break;
				}

				// No usable target: back to ready with the shared index at 0.
				aHero.setState((byte) 1);

				state = 4;
				targetIndex = 0;
				break;
		}
	}

	public final void paintMarker(Graphics aGraphics) {

		switch (state) {
			case 2:
			case 1:
				aGraphics.drawImage(SpawnButton.markerImage, markerX - GameCanvas.cameraX, markerY - GameCanvas.cameraY, Graphics.TOP|Graphics.LEFT);
				break;
		}
	}

	/**
	 * Exchange-sorts GameCanvas.monsters nearest first by squared distance from the hero's posX
	 * and posY, without the offsets isTargetInRange adds, then returns 0 if the nearest is in
	 * range and -1 otherwise; an empty list gives -1.
	 */
	public final int findNearestTarget(Hero aHero) {

		for (int i = 0; i < GameCanvas.monsters.size(); i++) {

			for (int j = i + 1; j < GameCanvas.monsters.size(); j++) {

				if (GameUtil.distanceSquared(
					((MonsterIds)GameCanvas.monsters.elementAt(i)).posX,
					((MonsterIds)GameCanvas.monsters.elementAt(i)).posY,
					aHero.posX, aHero.posY) >

					GameUtil.distanceSquared(
						((MonsterIds)GameCanvas.monsters.elementAt(j)).posX,
						((MonsterIds)GameCanvas.monsters.elementAt(j)).posY,
						aHero.posX, aHero.posY)) {

					Object item = GameCanvas.monsters.elementAt(i);

					GameCanvas.monsters.setElementAt(GameCanvas.monsters.elementAt(j), i);
					GameCanvas.monsters.setElementAt(item, j);
				}
			}
		}

		if (!isTargetInRange(0))
			return -1;
		return 0;
	}

	/**
	 * When the current target is hidden or out of range, searches forward from it and then from
	 * the start; e.g. five monsters, target 3, only 1 valid: it checks 4, then 0 and 1, and picks
	 * 1; with none valid it gives -1. A valid target or an index past the list end is left as is.
	 */
	private void advanceTarget() {

		if ((targetIndex == -1) || (GameCanvas.monsters.size() <= targetIndex))
			return;

		if ((((MonsterIds)GameCanvas.monsters.elementAt(targetIndex)).visible == false) ||
		    (!isTargetInRange(targetIndex))) {

			boolean isValid = false;

			boolean lookPast = true;

			for (int i = targetIndex + 1; i < GameCanvas.monsters.size(); i++) {

				if ((((MonsterIds)GameCanvas.monsters.elementAt(i)).visible == true) && (isTargetInRange(i))) {

					isValid = true;
					lookPast = false;

					targetIndex = i;

					break;
				}
			}

			if (lookPast) {

				for (int i = 0; i < targetIndex; i++) {

					if ((((MonsterIds)GameCanvas.monsters.elementAt(i)).visible == true) && (isTargetInRange(i))) {

						isValid = true;

						targetIndex = i;

						break;
					}
				}
			}

			if (!isValid)
				targetIndex = -1;
		}
	}

	/**
	 * Direction 0 or 1 when the vertical distance is at least the horizontal one or both share an
	 * x, else 2 or 3; e.g. dx 10, dy 25 gives 25 / 10 = 2, so vertical, and direction 0 when
	 * markerY is at most the hero's posY.
	 */
	private void aimAt(Hero aHero) {

		if ((Math.abs(aHero.posX - markerX) == 0) || (Math.abs(aHero.posY - markerY) / Math.abs(aHero.posX - markerX) >= 1)) {

			if (aHero.posY >= markerY)
				aHero.setDirection((byte) 0);
			else
				aHero.setDirection((byte) 1);
		} else if (aHero.posX >= markerX)
			aHero.setDirection((byte) 2);
		else
			aHero.setDirection((byte) 3);
	}

	/**
	 * With Hero.targetRange -1 the range is the visible map window, one column wider on each side
	 * for sizeType 1; otherwise it is a square of half-width targetRange around the hero's offset
	 * position, bounds exclusive, e.g. hero at (100, 100) with 20 needs 80 < x < 120.
	 */
	private boolean isTargetInRange(int aIndex) {

		// Checked first so elementAt is never called on an empty list.
		if (GameCanvas.monsters.size() == 0)
			return false;

		if (Hero.targetRange == -1) {

			if (((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).sizeType == 1) {

				if ((((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).row < MapView.endRow - 2) &&
					(((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).row > MapView.startRow) &&
					(((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).col < MapView.endCol + 1) &&
					(((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).col > MapView.startCol - 1))
					return true;
			} else if ((((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).row < MapView.endRow - 2) &&
				(((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).row > MapView.startRow) &&
				(((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).col < MapView.endCol) &&
				(((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).col > MapView.startCol))
				return true;
		} else {

			int[][] rangeBox = new int[2][2];

			rangeBox[0][0] = GameCanvas.hero.posX + GameCanvas.hero.offsetX - Hero.targetRange;
			rangeBox[0][1] = GameCanvas.hero.posY + GameCanvas.hero.offsetY - Hero.targetRange;
			rangeBox[1][0] = GameCanvas.hero.posX + GameCanvas.hero.offsetX + Hero.targetRange;
			rangeBox[1][1] = GameCanvas.hero.posY + GameCanvas.hero.offsetY + Hero.targetRange;

			int targetX = ((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).offsetX + ((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).posX;
			int targetY = ((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).offsetY + ((MonsterIds)GameCanvas.monsters.elementAt(aIndex)).posY;

			if ((targetX > rangeBox[0][0]) && (targetY > rangeBox[0][1]) &&
				(targetX < rangeBox[1][0]) && (targetY < rangeBox[1][1]))
				return true;
		}

		return false;
	}

	public final boolean isUsable() {

		return true;
	}

	/**
	 * Makes this the hero's weapon and sets the hero mode equal to the variant for variants 1 to
	 * 3.
	 */
	public final void use() {

		Hero.weapon = this;

		switch (variant) {

			case 2:
				Hero.setMode((byte) 2);
				break;

			case 3:
				Hero.setMode((byte) 3);
				break;

			case 1:
				Hero.setMode((byte) 1);
				break;
		}
	}

	public final byte getCharges() {

		return shots;
	}

	/**
	 * Clears the selection for every spawn button, since targetIndex is static.
	 */
	public final void resetTarget() {

		targetIndex = -1;
	}
}
