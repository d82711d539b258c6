/*
 * Runs the shop overlay for interior upgrades: each frame, update reads a touch from the game
 * screen and then opens one of seven slots, steps through that slot's variants, equips or buys the
 * previewed variant, or closes the menu, while draw renders the slots to match. The field selected
 * drives everything: -1 means no slot is open and the icons pulse, while 0 to 6 picks which unlock
 * array and interior level the other methods read and write. A purchase deducts coins, marks the
 * variant unlocked and equips it by writing into the game's interiorLevels. The slide-in and the
 * fades come from the game's currentPos entries 2 and 3, which this class steers by setting
 * targetPos.
 */
package app.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

public class ShopMenu {	
	// scene animations
	boolean shown;
	/**
	 * angle drives the idle pulse; scale is the factor applied to every icon and badge.
	 */
	float angle, scale;
	
	// upgrade items
	int selected, equipped, hoverItem;
	/**
	 * Indexed by variant number and shared by all slots: the player level needed before a variant
	 * can be bought, also printed on the level badge.
	 */
	int[] requirements = {
		0, 1, 3, 5, 7, 9, 12, 15, 18,
		6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
	};
	/**
	 * Coin price per variant index, charged on purchase and printed on the price tag when the
	 * variant is neither equipped nor owned.
	 */
	int[] costs = {
		0, 500, 1200, 2000, 3000, 5000, 8000, 12000, 16000, 
		5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
	};
	
	/**
	 * Tap areas for the seven slots, in slot-index order; selectZone, nextZone and prevZone are
	 * placed around a slot only when it opens.
	 */
	Circle
	slot0 = new Circle(130, 145, 30),
	slot1 = new Circle(477, 79, 30),
	slot2 = new Circle(448, 188, 30),
	slot3 = new Circle(564, 188, 30),
	slot4 = new Circle(267, 310, 30),
	slot5 = new Circle(340, 100, 30),
	slot6 = new Circle(145, 250, 30),
	selectZone = new Circle(),
	nextZone   = new Circle(),
    prevZone   = new Circle(),
    slots[] = {
    	slot0, slot1, slot2, slot3, slot4, slot5, slot6,
    };
	
	// properties
	GameScreen game;
	Assets assets;
	SpriteBatch batch;
	
	/**
	 * Closes the menu whether or not a slot is open.
	 */
	Circle backButton = new Circle(756, 42, 46);
	
	/**
	 * Takes the shared assets and sprite batch from the game screen, so all drawing goes into the
	 * game's batch.
	 */
	ShopMenu (GameScreen g) {
		game = g;
		assets = g.assets;
		batch = g.batch;
	}
	
	/**
	 * Advances the animations by d seconds, then handles a touch only while the game reports
	 * touching and the panel position currentPos[2] has reached 1.
	 */
	void update (float d) {
		// scene animations
		if (selected == -1) {
			// At 180 degrees per second the cosine completes a pulse every 2 seconds, swinging
			// scale between 0.9 and 1.0.
			angle += 180 * d;
			scale  = 0.95f + 0.05f * MathUtils.cosDeg(angle);
			
		} else if (scale < 1) {
			// Once a slot is open, scale grows at 0.3 per second and is clamped to 1, so growing
			// from 0.9 takes about a third of a second.
			if ((scale += 0.3f*d) > 1) {
				scale = 1;
				angle = 0;
			}
		}
		
		// is open
		if (game.touching && game.currentPos[2] == 1) {
			// back close the menu
			if (backButton.contains(game.touchX, game.touchY)) {
				// There is no return here, so the same touch still goes through the slot handling
				// below.
				hideMenu();
			}
			// is deciding action about upgrades
			if (selected > -1) {
				// act on the previewed item
				if (selectZone.contains(game.touchX, game.touchY)) {
					// it is equipped
					if (hoverItem == equipped) {
						// Tapping the center on the already equipped variant only closes the slot,
						// by fading targetPos[3] back to 1.
						game.targetPos[3] = 1;
					
					// it is owned
					} else if (isOwned(hoverItem)) {
						// An owned variant is equipped for free, and writing interiorLevels keeps
						// the choice in the game state.
						equipped = game.interiorLevels[selected] = hoverItem;
						game.targetPos[3] = 1;
					// need to buy it
					} else if (!isOwned(hoverItem)) {
						// Both coins and level must suffice; otherwise the tap does nothing and
						// the slot stays open.
						if (game.coins >= costs[hoverItem] && game.level >= requirements[hoverItem]) {
							game.coins -= costs[hoverItem];
							
							// buy_it
							if (game.soundOn) {
								assets.buyItemSound.play();
							}
							
							// unlock it
							equipped = game.interiorLevels[selected] = hoverItem;
							unlock(hoverItem);
							game.targetPos[3] = 1;
						}
					}
				} else if (nextZone.contains(game.touchX, game.touchY)) {
					moveSelection(1);
				} else if (prevZone.contains(game.touchX, game.touchY)) {
					moveSelection(-1);
				} else {
					// A tap anywhere else closes the slot and writes equipped back as its level,
					// replacing any variant that was only previewed by cycling.
					game.targetPos[3] = 1;
					saveSelection();
				}
			// set selection
			} else {
				for (int i=0; i < 7; i++) {
					if (slots[i].contains(game.touchX, game.touchY)) {
						
						// Opening a slot starts the preview at its current level, and targetPos[3]
						// of 0.5 dims the other slots.
						hoverItem = equipped = game.interiorLevels[selected = i];
						game.targetPos[3] = 0.5f;
						
						// The step buttons sit 60 units on either side of the slot center with
						// radius 27, lining up with the arrows drawn at x-75 and x+45.
						selectZone.set(slots[i].x, slots[i].y, 27);
						nextZone.set(slots[i].x + 60, slots[i].y, 27);
						prevZone.set(slots[i].x - 60, slots[i].y, 27);
						// finish selection
						return;
					}
				}
				// This check is reached only when the touch hit no slot.
				if (game.openButton.contains(game.touchX, game.touchY)) {
					hideMenu();
					game.setOpen(true);
				}
			}
		}
	}
	
	/**
	 * Looks up variant i in the unlock array for the open slot; it returns false when selected is
	 * outside 0 to 6, such as -1.
	 */
	boolean isOwned (int i) {
		switch (selected) {
		case 0: if (game.floorsUnlocked[i]) {
			return true;
		} break;
		case 1: if (game.blendersUnlocked[i]) {
			return true;
		} break;
		case 2: if (game.stovesUnlocked[i]) {
			return true;
		} break;
		case 3: if (game.stovesUnlocked[i]) {
			return true;
		} break;
		case 4: if (game.wallsUnlocked[i]) {
			return true;
		} break;
		case 5: if (game.countersUnlocked[i]) {
			return true;
		} break;
		case 6: if (game.doorsUnlocked[i]) {
			return true;
		} break;
		}
		return false;
	}
	
	/**
	 * Marks variant i unlocked for the open slot, and for the blender and the two stove slots also
	 * sets that appliance's durability to 1; it returns false in every case.
	 */
	boolean unlock (int i) {
		switch (selected) {
		case 0: game.floorsUnlocked[i] = true;  
			break; 
		case 1: game.blendersUnlocked[i] = true;  game.blenderDur = 1;
			break;
		case 2: game.stovesUnlocked[i] = true;  game.leftStoveDur = 1;
			break;
		case 3: game.stovesUnlocked[i] = true;  game.rightStoveDur = 1;
			break;
		case 4: game.wallsUnlocked[i] = true;
			break;
		case 5: game.countersUnlocked[i] = true; 
			break;
		case 6: game.doorsUnlocked[i] = true;
			break;
		}
		return false;
	}
	
	/**
	 * Writes the equipped variant back and reloads the floor or wall texture, so a preview left
	 * over from cycling is undone on screen as well.
	 */
	void saveSelection () {	
		game.interiorLevels[selected] = equipped;
		if (selected == 0) assets.loadFloor(equipped);
		if (selected == 4) assets.loadWall(equipped);
	}
	
	/**
	 * Setting the panel target to 0 slides the menu out, and the game may then show an ad.
	 */
	void hideMenu () {
		game.targetPos[2] = 0;
		game.showAdIfReady();
	}
	
	void show () {
		shown = true;
		// Opens the menu with no slot chosen, so the icons start in their idle pulse.
		selected = -1;
	}
	
	void moveSelection (int dir) {
		// Only the call whose slot equals selected acts. Floor and wall have a fixed count of 8.
		cycleItem(dir,  8, 0);
		cycleItem(dir, assets.blenderRegions.length, 1);
		cycleItem(dir, assets.stoveRegions.length, 2);
		cycleItem(dir, assets.stoveRegions.length, 3);
		cycleItem(dir,  8, 4);
		cycleItem(dir, assets.counterRegions.length, 5);
		cycleItem(dir, assets.doorRegions.length, 6);
	}
	
	void cycleItem (int dir, int count, int slot) {
		if (slot != selected) return;
		
		// Wraps by one step. With count 8, stepping back from 0 gives 7 and stepping forward from 7
		// gives 0.
		game.interiorLevels[selected] += dir;
		if (game.interiorLevels[selected] < 0) {
			game.interiorLevels[selected] = count - 1;
		} else if (game.interiorLevels[selected] >= count) {
			game.interiorLevels[selected] = 0;
		}
		// preview it
		hoverItem = game.interiorLevels[selected];
		
		// Only the floor and wall swap a texture during preview; the other slots reflect the new
		// index only through hoverItem.
		switch (selected) {
		case 0: assets.loadFloor(game.interiorLevels[selected]);
			break;
		case 4:
			assets.loadWall(game.interiorLevels[selected]);
			break;
		}
	}
	
	/**
	 * Draws each slot with its connector line and icon, then the done button, which slides with
	 * the panel; slots 2 and 3 share one icon.
	 */
	void draw () {
		// slot 0 : floor
		drawSlot(assets.upgradeIconRegions[0], 0, 114, 120, -30);
		drawSlot(assets.upgradeIconRegions[1], 1, 510, 72, 80);
		drawSlot(assets.upgradeIconRegions[2], 2, 475, 210, 130);
		drawSlot(assets.upgradeIconRegions[2], 3, 590, 210, 130);
		drawSlot(assets.upgradeIconRegions[3], 4, 287, 348, 150);
		drawSlot(assets.upgradeIconRegions[4], 5, 300, 120, 240);
		drawSlot(assets.upgradeIconRegions[5], 6, 115, 260, -110);
		
		// The eased panel value times 430, minus 430, gives an offset of 0 at a value of 1 and
		// -430 at a value of 0.
		float offset = (game.menuPanel.bounceOut(game.currentPos[2], 1) * 430 - 430);
		TextureRegion r = assets.shopDoneRegion;
		batch.draw(r, 
			710 , 
			0	+ offset,
			assets.heightOf(r),
			assets.widthOf(r)
		);
	}
	
	/**
	 * While a slot is open, the other slots take alpha currentPos[3]; the tint is reset at the end
	 * of the method.
	 */
	void drawSlot(TextureRegion upgradeIcon, int i, float x, float y, int rotation) {
		if (selected > -1 && selected != i) {
			batch.setColor(1, 1, 1, game.currentPos[3]);
		}
		
		// The offset is subtracted from y, so at -430 everything is drawn 430 units higher than
		// its resting place.
		float offset = (game.menuPanel.bounceOut(game.currentPos[2], 1) * 430 - 430);
		
		TextureRegion o = assets.upgradeLineRegion;
		batch.draw(o, 
			x - assets.heightOf(o)  / 2, 
			y - offset - assets.widthOf(o)  / 2,
			assets.heightOf(o)  / 2,
			assets.widthOf(o)  / 2,
			assets.heightOf(o), 
			assets.widthOf(o), 		
			1, 1,
			rotation
		);
		
		o = upgradeIcon;
		batch.draw(o, 
			slots[i].x - assets.heightOf(o) / 2, 
			slots[i].y - offset - assets.widthOf(o) / 2,
			assets.heightOf(o)  / 2,
			assets.widthOf(o)  / 2,
			assets.heightOf(o), 
			assets.widthOf(o), 		
			scale, scale,
			0
		);
		
		if (i == selected) {
			// 1 - (2a - 1) equals 2 - 2a, which gives alpha 1 at currentPos[3] 0.5 and alpha 0 at
			// 1, so the arrows and badges fade in as the other slots dim.
			batch.setColor(1, 1, 1, 1 - (game.currentPos[3] * 2 - 1));
			o = assets.upgradeArrowLeftRegion;
			batch.draw(o, 
				slots[i].x - 75, 
				slots[i].y - 20, 
				assets.heightOf(o), 
				assets.widthOf(o)
			);
			o = assets.upgradeArrowRegion;
			batch.draw(o, 
				slots[i].x + 45, 
				slots[i].y - 20, 
				 assets.heightOf(o),
				 assets.widthOf(o)
			);
			
			// every status badge is laid out with the button's size
			if (hoverItem == equipped) {
				o = assets.upgradeButtonRegion;
				batch.draw(o, 
					slots[i].x - assets.heightOf(o) / 2, 
					slots[i].y - offset - assets.widthOf(o) / 2,
					assets.heightOf(o)  / 2,
					assets.widthOf(o)  / 2,
					assets.heightOf(o), 
					assets.widthOf(o), 		
					scale,	scale, 0
				);
			} else if (game.level < requirements[hoverItem]) {
				o = assets.upgradeLevelRegion;
				batch.draw(o, 
					slots[i].x - assets.heightOf(assets.upgradeButtonRegion) / 2, 
					slots[i].y - offset - assets.widthOf(assets.upgradeButtonRegion) / 2,
					assets.heightOf(assets.upgradeButtonRegion)  / 2,
					assets.widthOf(assets.upgradeButtonRegion)  / 2,
					assets.heightOf(assets.upgradeButtonRegion), 
					assets.widthOf(assets.upgradeButtonRegion), 		
					scale,	scale, 0
				);
				
				assets.fontRenderer.getData().setScale(0.45f);
				assets.fontRenderer.setColor(1, 1, 1, 1 - (game.currentPos[3] * 2 - 1));
				assets.fontRenderer.draw(batch, 
					Integer.toString(requirements[hoverItem]), 
					slots[i].x - 50, 
					slots[i].y + 12, 
					100, 
					Align.center, 
					true
				);
			} else if (isOwned(hoverItem)) {
				o= assets.upgradeUnlockedRegion;
				batch.draw(o, 
					slots[i].x - assets.heightOf(assets.upgradeButtonRegion) / 2, 
					slots[i].y - offset - assets.widthOf(assets.upgradeButtonRegion) / 2,
					assets.heightOf(assets.upgradeButtonRegion) / 2, 
					assets.widthOf(assets.upgradeButtonRegion) / 2, 
					assets.heightOf(assets.upgradeButtonRegion), 
					assets.widthOf(assets.upgradeButtonRegion), 		
					scale, scale, 0
				);
			} else {
				o = assets.upgradePriceRegion;
				batch.draw(o, 
					slots[i].x - 47, 
					slots[i].y - 58, 
					assets.heightOf(o), 
					assets.widthOf(o)
				);
				
				o = assets.upgradeLockedRegion;
				batch.draw(o, 
					slots[i].x - assets.heightOf(assets.upgradeButtonRegion) / 2, 
					slots[i].y - offset - assets.widthOf(assets.upgradeButtonRegion) / 2, 
					assets.heightOf(assets.upgradeButtonRegion)  / 2,
					assets.widthOf(assets.upgradeButtonRegion)  / 2,
					assets.heightOf(assets.upgradeButtonRegion), 
					assets.widthOf(assets.upgradeButtonRegion), 		
					scale, scale, 0
				);
				
				assets.fontRenderer.getData().setScale(0.5f);
				assets.fontRenderer.setColor(1, 1, 1, 1 - (game.currentPos[3] * 2 - 1));
				assets.fontRenderer.draw(batch, 
					Integer.toString(costs[hoverItem]), 
					slots[i].x - 57, 
					slots[i].y - 30, 
					100, 
					Align.center, 
					true
				);
			}
		}
		// Resets the font and batch colors so later drawing is neither tinted nor faded.
		assets.fontRenderer.setColor(1, 1, 1, 1);
		batch.setColor(1, 1, 1, 1);
	}
}
