/*
 * Drives a chef figure that walks between fixed stations in response to taps, carries customer
 * orders through their ingredient layouts, and draws itself with the carried plate. Each frame,
 * update adjusts game.energy, maps a tap to a slot id through selectSlot, and, while not idle,
 * steps the position with moveTowardTarget. Once the chef is within 3 px of its target, settle
 * applies the stored tap: it serves or calms seated customers, advances the held order, passes the
 * order to a wheel or takes it back, or takes a new order. draw picks a sprite from heading,
 * energy and locked, and uses the delta stored by the latest update. rollSlots separately draws
 * new order options from the dish pools and records which ones were used in usedFlags.
 */
package app.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

public class WheelHud {

  Assets assets;
  GameScreen game;
  SpriteBatch batch;

  protected final static int[] pieceSetA = {12, 13, 14};

  protected static final int[] indexRange = {0, 1, 2, 3, 4, 5, 6};

  // heading, in degrees, faced after reaching each target group
  protected static final float[] segmentAngles = {
      90, 90, 90, 180, 0, 180, 270, 270
  };

  // these positions specify the pieces to be interacted with and the final product
  protected final static int[] pieceSetD = {13, 10, 4};
  protected final static int[] pieceSetE = {7, 13, 4};
  protected final static int[] pieceSetF = {14, 10, 12, 6};
  protected final static int[] pieceSetG = {13, 15, 4};
  protected final static int[] pieceSetH = {8, 6, 4};
  protected final static int[] pieceSetI = {7, 10, 14, 4};
  protected final static int[] pieceSetJ = {8, 14, 6, 7, 4};
  protected final static int[] pieceSetK = {8, 7, 10, 14, 4};
  protected final static int[] pieceSetL = {11, 14, 8, 4};
  protected final static int[] pieceSetM = {12, 10, 11, 14, 4};
  protected final static int[] pieceSetN = {9, 10, 3};
  protected final static int[] pieceSetO = {7, 6, 9, 3};
  protected final static int[] pieceSetP = {11, 6, 9, 3};
  protected final static int[] pieceSetQ = {14, 12, 3};
  protected final static int[] pieceSetR = {12, 14, 10, 6, 3};
  protected final static int[] pieceSetS = {11, 7, 3};
  protected final static int[] pieceSetT = {15, 17, 5};
  protected final static int[] pieceSetU = {13, 17, 15, 5};
  protected final static int[] pieceSetV = {15, 16, 5};
  protected final static int[] pieceSetW = {15, 16, 17, 5};
  protected final static int[] pieceSetX = {17, 15, 5};
  protected final static int[] pieceSetY = {15, 17, 5};
  protected final static int[] pieceSetZ = {16, 15, 13, 5};
  protected final static int[] pieceSetBig = {15, 17, 5};
  /**
   * Dish ids that rollSlots picks from when the option index is 1. potDishes serves option 0 and
   * blenderDishes serves option 2.
   */
  protected static final int[] fryingDishes = {0, 1, 3, 4, 5, 6, 7, 8, 9};
  protected static final int[] potDishes = {10, 11, 12, 13, 14, 15};
  protected static final int[] blenderDishes = {
      16, 17, 18, 19, 20, 21, 22, 23
  };
  /**
   * Dish ids that need cutting, checked by needsCutting. Every pool has ids outside this list: pot
   * has 10, 13 and 15, frying has 0, 1, 3 and others, and no blender id is in it.
   */
  protected final static int[] cuttingDishes = {2, 4, 6, 11, 12, 14};

  /**
   * Indexed by Customer.kind, in the same order as dishRegions. An order's orderStep counts how
   * many entries of its layout are done, so orderStep equal to the length means the dish is
   * finished.
   */
  protected static final int[][] recipes =  {
      pieceSetD, pieceSetE, pieceSetF, pieceSetG, pieceSetH, pieceSetI, pieceSetJ, pieceSetK, pieceSetL,
      pieceSetM, pieceSetN, pieceSetO, pieceSetP, pieceSetQ, pieceSetR, pieceSetS, pieceSetT, pieceSetU,
      pieceSetV, pieceSetW, pieceSetX, pieceSetY, pieceSetZ, pieceSetBig
  };

  /**
   * Index of the group that holds the last selected slot. It indexes both slotPositions and
   * segmentAngles, which each have 8 entries, one per group.
   */
  private int angleIndex;

  /**
   * Slot id of the last tap, applied by settle on arrival. reset sets it to -1, which matches no
   * seat, wheel or layout entry, so arriving home changes nothing.
   */
  private int lastPick;

  /**
   * Sprite frame index, kept between 0 and 2 by updateFrame. settle resets it to 0.
   */
  private int frame;

  /**
   * blinkTimer counts down to the next blink, frameTimer counts down to the next frame step, and
   * frameDelta is the delta stored by the latest update.
   */
  private float blinkTimer, frameTimer, frameDelta;

  /**
   * Order currently carried, or null. Its orderStep drives both settle and the plate drawing.
   */
  Customer heldCustomer;
  private boolean idle, descending;
  /**
   * True from construction and after reset. While it is set, settle faces 270 and draw shows the
   * sleeping sprite with sparks. activate clears it.
   */
  boolean locked;

  /**
   * Facing in degrees within 0 to 360. draw uses 90 degree bands centred on 0, 90, 180 and 270 to
   * choose the back, mirrored-side or front sprite.
   */
  private float heading = 270;
  private boolean touchDown;

  Random random = new Random();

  // rising position of each floating mark drawn while locked
  private float[] sparkRise = {500, 566.6f, 633.19995f};

  /**
   * Sway phase in degrees for each spark. The three start 120 apart, so their sideways offsets
   * stay out of step.
   */
  private float[] sparkAngle = {0, 120, 240};

  /**
   * Entries 0 to 2 mark option indexes already rolled by rollSlots. Entry 3 marks that a cutting
   * dish has been issued.
   */
  boolean[] usedFlags;

  // target positions for each group of slots
  Vector2 topSlotPos, midSlotPos, rightSlotPos, centerPos, rightPos, bottomPos, lowerRightPos, lowerFarRightPos;

  // slot collections
  Vector2[] slotPositions;

  // slot ids grouped by the target position they are reached from
  int[] groupZero, groupOne, groupTwo, groupThree, groupFour, groupFive, groupSix, groupSeven;
  int[][] groups;
  ArrayList<Integer> pickedIds = new ArrayList<Integer>();


  // touch areas for the selectable slots
  Circle upperRightCircle, lowerRightCircle, leftCircle, upperLeftCircle, topLeftCircle, centerLeftCircle, midLeftCircle, lowLeftCircle,
  rightCircle, rightMidCircle, topCenterCircle, farRightCircle;
  Circle bottomLeftCircle, bottomCircle, bottomRightCircle, bottomFarRightCircle, midBottomLeftCircle, midBottomRightCircle,
  lowerLeftCircle, lowerRightEdgeCircle, upperFarRightCircle, topRightCircle, topFarRightCircle;

  /**
   * Slot id for a tap equals the circle's index here, through the fallback loop in update. The
   * five circles update tests first are not in this array.
   */
  Circle[] circles;

  /**
   * homePos is a copy of the starting position (515, 120). reset points targetPos at it, and
   * selectSlot points targetPos at a slotPositions entry.
   */
  Vector2 position, targetPos, directionVec, homePos;

  public WheelHud(GameScreen game, Assets assets) {
    // Initializing all the required fields
    this.usedFlags = new boolean[4];
    this.frame = 0;
    this.idle = true;
    this.locked = true;
    this.descending = false;
    this.topSlotPos = new Vector2(414, 184);
    this.midSlotPos = new Vector2(523, 184);
    this.rightSlotPos = new Vector2(635, 184);
    this.centerPos = new Vector2(397, 94);
    this.rightPos = new Vector2(653, 120);
    this.bottomPos = new Vector2(378, 8);
    this.lowerRightPos = new Vector2(549, 46);
    this.lowerFarRightPos = new Vector2(649, 46);
    this.slotPositions = new Vector2[] {
        topSlotPos, midSlotPos, rightSlotPos, centerPos, rightPos, bottomPos, lowerRightPos, lowerFarRightPos
    };
    this.groupZero = new int[] {0, 7, 11, 13};
    this.groupOne = new int[] {4, 8};
    this.groupTwo = new int[] {3, 9, 10, 12, 14};
    this.groupThree = new int[] {1};
    this.groupFour = new int[] {6};
    this.groupFive = new int[] {2};
    this.groupSix = new int[] {5};
    // Every id from 0 to 17 appears in exactly one group (4+2+5+1+1+1+1+3 = 18 ids), so findGroup
    // finds a match for every slot update can select.
    this.groupSeven = new int[] {15, 16, 17};
    this.groups = new int[][] {
        groupZero, groupOne, groupTwo, groupThree, groupFour, groupFive, groupSix, groupSeven
    };
    this.position = new Vector2(515, 120);
    this.targetPos = new Vector2(position.cpy());
    this.directionVec = new Vector2();
    this.homePos = new Vector2(position.cpy());
    this.upperRightCircle = new Circle(522, 261, 46);
    this.lowerRightCircle = new Circle(634, 261, 46);
    this.leftCircle = new Circle(308, 250, 60);
    this.upperLeftCircle = new Circle(285, 158, 60);
    this.topLeftCircle = new Circle(255, 48, 60);
    this.centerLeftCircle = new Circle(228, 259, 50);
    this.midLeftCircle = new Circle(192, 169, 50);
    this.lowLeftCircle = new Circle(161, 75, 50);
    this.rightCircle = new Circle(635, 326, 45);
    this.rightMidCircle = new Circle(523, 322, 45);
    this.topCenterCircle = new Circle(546, 83, 50);
    this.farRightCircle = new Circle(752, 199, 45);
    this.bottomLeftCircle = new Circle(416, 446, 27);
    this.bottomCircle = new Circle(522, 450, 27);
    this.bottomRightCircle = new Circle(625, 449, 27);
    this.bottomFarRightCircle = new Circle(730, 449, 27);
    this.midBottomLeftCircle = new Circle(416, 385, 27);
    this.midBottomRightCircle = new Circle(732, 388, 27);
    this.lowerLeftCircle = new Circle(415, 326, 27);
    this.lowerRightEdgeCircle = new Circle(731, 324, 27);
    this.upperFarRightCircle = new Circle(749, 112, 27);
    this.topRightCircle = new Circle(642, 47, 27);
    this.topFarRightCircle = new Circle(750, 45, 27);
    this.circles = new Circle[] {
        leftCircle, upperLeftCircle, topLeftCircle, rightCircle, rightMidCircle, topCenterCircle, farRightCircle,
        bottomLeftCircle, bottomCircle, bottomRightCircle, bottomFarRightCircle, midBottomLeftCircle,
        midBottomRightCircle, lowerLeftCircle, lowerRightEdgeCircle, upperFarRightCircle, topRightCircle,
        topFarRightCircle
    };
    this.game = game;
    this.assets = assets;
    this.batch = game.batch;
  }

  // helper routine to find a group based on ids
  private int findGroup(int id) {
    for (int groupIdx = 0; groupIdx < groups.length; groupIdx++) {
      for (int memberIdx = 0; memberIdx < groups[groupIdx].length; memberIdx++) {
        if (id == groups[groupIdx][memberIdx]) {
          return groupIdx;
        }
      }
    }
    return 0;
  }

  // draws the floating marks shown while locked
  private void drawSparks() {
    // Sparks fade in over rise 500 to 520 and fade out over 650 to 700, capped by 1 minus
    // game.currentPos[2]. For example, rise 510 gives alpha 0.5 and rise 675 gives 0.5.
    float maxAlpha = 1 - game.currentPos[2];
    for (int ind = 0; ind < sparkRise.length; ind++) {
      float sparkAlpha;

      if(sparkRise[ind] > 650){
        sparkAlpha = (700 - sparkRise[ind])/50;
      }else sparkAlpha = 1;

      // This check comes after the fade-out check and overrides it, though the two ranges never
      // overlap.
      if(sparkRise[ind] < 520){
        sparkAlpha = (sparkRise[ind] - 500)/20;
      }
      if(maxAlpha < sparkAlpha) sparkAlpha = maxAlpha;
      batch.setColor(1, 1, 1, sparkAlpha);
      // Alpha was computed from the position before this advance. Rise grows 40 units per second,
      // and the phase grows 110 degrees per second.
      this.sparkRise[ind] += 40 * frameDelta;
      this.sparkAngle[ind] += 110 * frameDelta;
      batch.draw(assets.sleepyZRegion, (500 + MathUtils.sinDeg(sparkAngle[ind]) * 40), (sparkRise[ind] - 290), (assets.heightOf(assets.sleepyZRegion) * 0.6f), (assets.widthOf(assets.sleepyZRegion) * 0.6f));
      // Wraps to 500 after passing 700, so each spark loops about every 5 seconds. The batch color
      // stays tinted until draw resets it.
      if (sparkRise[ind] > 700) this.sparkRise[ind] = 500;
    }
  }

  public void update(float delta, float x, float y, boolean touchDown) {
    this.touchDown = touchDown;
    this.frameDelta = delta;
    this.blinkTimer -= delta;

    // Once it goes negative, the timer restarts at a random 2.2 to 6.2 seconds. draw shows the
    // blink during its last 0.25 s.
    if (blinkTimer < 0) blinkTimer = random.nextFloat() * 4 + 2.2f;

    if(!game.isOpen){
      // While closed and idle, energy refills at 0.12 per second up to 1, so it goes from empty to
      // full in about 8.3 s. While open, it drains at 0.002 per second down to 0.
      if(game.energy < 1 && idle){
        game.energy += delta * 0.12f;
        if(game.energy > 1) game.energy = 1;
      }
    }else{
      game.energy -= delta * 0.002f;
      if(game.energy < 0) game.energy = 0;
    }
    // Taps count only while open, and they fire on every frame the pointer is held. The five named
    // circles map to fixed slots (4, 3, 0, 1, 2) and take priority. Otherwise the first containing
    // circle in circles gives its index as the slot.
    if (touchDown && game.isOpen) {
      if (upperRightCircle.contains(x, y)) {
        selectSlot(4);
      } else if (lowerRightCircle.contains(x, y)) {
        selectSlot(3);
      } else if (centerLeftCircle.contains(x, y)) {
        selectSlot(0);
      } else if (midLeftCircle.contains(x, y)) {
        selectSlot(1);
      } else if (lowLeftCircle.contains(x, y)) {
        selectSlot(2);
      } else {
        for (int j = 0; j < circles.length; j++) {
          if (circles[j].contains(x, y)) {
            selectSlot(j);
            break;
          }
        }
      }

    }

    if (!idle) {
      moveTowardTarget();
    }

  }

  public void draw() {
    // This band covers headings above 315 or up to 45, and shows the side sprite. The tired set is
    // used when energy is 0.3 or lower.
    if (heading <= 45 || heading > 315) {
      if(game.energy > 0.3f) {
        batch.draw(assets.moySideRegions[frame], position.x - assets.heightOf(assets.moySideRegions[frame]) / 2, position.y, assets.heightOf(assets.moySideRegions[frame]), assets.widthOf(assets.moySideRegions[frame]));
      }else{
        batch.draw(assets.moySideTiredRegions[frame], position.x - assets.heightOf(assets.moySideTiredRegions[frame]) / 2, position.y, assets.heightOf(assets.moySideTiredRegions[frame]), assets.widthOf(assets.moySideTiredRegions[frame]));

      }
      if (!locked && blinkTimer <= 0.25f) {
        batch.draw(assets.moyBlinkSideRegion, position.x - 10, position.y + 46, assets.heightOf(assets.moyBlinkSideRegion), assets.widthOf(assets.moyBlinkSideRegion));
      }
    } else if (heading > 45 && heading <= 135) {
      batch.draw(assets.moyBackRegions[frame], position.x - assets.heightOf(assets.moyBackRegions[frame]) / 2, position.y, assets.heightOf(assets.moyBackRegions[frame]), assets.widthOf(assets.moyBackRegions[frame]));
    } else if (heading > 135 && heading <= 225) {
      if(game.energy > 0.3f) {
        // This draw mirrors the side sprite about its centre with scaleX -1 for headings in (135,
        // 225]. The blink overlay below uses a negative width for the same reason.
        batch.draw(assets.moySideRegions[frame], position.x - assets.heightOf(assets.moySideRegions[frame]) / 2, position.y, assets.heightOf(assets.moySideRegions[frame]) / 2, assets.widthOf(assets.moySideRegions[frame]) / 2, assets.heightOf(assets.moySideRegions[frame]), assets.widthOf(assets.moySideRegions[frame]), -1, 1, 0);
      }else{
        batch.draw(assets.moySideTiredRegions[frame], position.x - assets.heightOf(assets.moySideTiredRegions[frame]) / 2, position.y, assets.heightOf(assets.moySideTiredRegions[frame]) / 2, assets.widthOf(assets.moySideTiredRegions[frame]) / 2, assets.heightOf(assets.moySideTiredRegions[frame]), assets.widthOf(assets.moySideTiredRegions[frame]), -1, 1, 0);

      }
      if (!locked && blinkTimer <= 0.25f) {
        batch.draw(assets.moyBlinkSideRegion, position.x + 9, position.y + 46, -assets.heightOf(assets.moyBlinkSideRegion), assets.widthOf(assets.moyBlinkSideRegion));
      }
    } else if (heading > 225 && heading <= 315) {
      // While locked and facing down, the chef is drawn asleep with sparks and never blinks.
      if (locked) {
        batch.draw(assets.moySleepingRegion, position.x - assets.heightOf(assets.moySleepingRegion) / 2, position.y, assets.heightOf(assets.moySleepingRegion), assets.widthOf(assets.moySleepingRegion));
        drawSparks();
      } else {
        if(game.energy > 0.3f) {
          batch.draw(assets.moyFrontRegions[frame], position.x - assets.heightOf(assets.moyFrontRegions[frame]) / 2, position.y, assets.heightOf(assets.moyFrontRegions[frame]), assets.widthOf(assets.moyFrontRegions[frame]));
        }else{
          batch.draw(assets.moyFrontTiredRegions[frame], position.x - assets.heightOf(assets.moyFrontTiredRegions[frame]) / 2, position.y, assets.heightOf(assets.moyFrontTiredRegions[frame]), assets.widthOf(assets.moyFrontTiredRegions[frame]));
        }

        if (!locked && blinkTimer <= 0.25f) {
          batch.draw(assets.moyBlinkRegion, position.x - 50, position.y + 41, assets.heightOf(assets.moyBlinkRegion), assets.widthOf(assets.moyBlinkRegion));
        }
      }
    }
    // Restores full opacity after drawSparks left the batch tinted.
    batch.setColor(1, 1, 1, 1);

    // The plate with icons shows only mid-order. orderStep -1 after delivery and 0 before pickup
    // draw nothing.
    if (heldCustomer != null && heldCustomer.orderStep > 0
        && heldCustomer.orderStep < recipes[heldCustomer.kind].length) {
      batch.draw(assets.moyPlateRegion, position.x - 40, position.y + 105, assets.heightOf(assets.moyPlateRegion), assets.widthOf(assets.moyPlateRegion));
      drawPieceIcon(0, 1, 116, 1);
      drawPieceIcon(1, 15, 112, 0.7f);
      drawPieceIcon(2, -10, 111, 0.7f);
      drawPieceIcon(3, 2, 109, 0.6f);
      drawPieceIcon(4, 9, 109, 0.7f);
    } else if (heldCustomer != null && heldCustomer.orderStep == recipes[heldCustomer.kind].length) {
      // When orderStep equals the layout length, the order is finished and is drawn as its dish
      // region instead of a plate.
      batch.draw(assets.dishRegions[heldCustomer.kind], position.x + 1 - assets.heightOf(assets.dishRegions[heldCustomer.kind]) / 2, position.y + 98, assets.heightOf(assets.dishRegions[heldCustomer.kind]), assets.widthOf(assets.dishRegions[heldCustomer.kind]));
    }
  }

  // routine to move the chef towards particular target
  void moveTowardTarget() {

    // Advances the walk animation only while the chef is moving, because update calls this only
    // when not idle.
    updateFrame();

    // Below 0.3 energy the chef moves at 0.3 of full speed, and below 0.6 at 0.7.
    float energyFactor = 1;
    if(game.energy < 0.3f) energyFactor = 0.3f;
    else if(game.energy < 0.6f) energyFactor = 0.7f;

    // Speed scales down linearly inside 25 px. For example, at 10 px with energy 0.5 the chef
    // moves at 200 × 0.4 × 0.7 = 56 px per second.
    float dynamicSpeed = 1;
    if (this.position.dst(targetPos) < 25) {
      dynamicSpeed = this.position.dst(targetPos) / 25;
    }

    // step toward the target until close enough
    if (this.position.dst(targetPos) > 3) {
      directionVec.x = this.targetPos.x - this.position.x;
      directionVec.y = this.targetPos.y - this.position.y;

      // The distance here exceeds 3, so the divisor is never zero.
      float mag = (float) Math.sqrt(
          directionVec.x * directionVec.x + directionVec.y * directionVec.y);
      directionVec.x /= mag;
      directionVec.y /= mag;

      this.position.x += directionVec.x * frameDelta * 200 * dynamicSpeed * energyFactor;
      this.position.y += directionVec.y * frameDelta * 200 * dynamicSpeed * energyFactor;
    } else {
      // Arrival is within 3 px. The position is not snapped to the target.
      settle();
    }
  }

  public void reset(){
    heldCustomer = null;
    lastPick = -1;
    locked = true;
    idle = false;
    // idle false makes update walk the chef back home. On arrival, settle faces 270 because locked
    // is set.
    targetPos = homePos;
    // radiansToDegrees keeps heading in degrees like segmentAngles. Negative values are
    // wrapped into 0 to 360.
    heading = MathUtils.atan2(targetPos.y - position.y, targetPos.x - position.x) * MathUtils.radiansToDegrees;
    if (heading < 0) heading += 360;
  }

  // updating per frame
  void updateFrame() {
    // Steps every 0.25 s. Starting from frame 0, the sequence runs 1, 2, 1, 0 and repeats, with
    // descending flipping the direction at each end.
    this.frameTimer -= frameDelta;
    if (frameTimer < 0) {
      this.frameTimer = 0.25f;

      if (descending) {
        frame++;
        if (frame > 2) {
          frame = 1;
          descending = false;
        }
      } else {
        frame--;
        if (frame < 0) {
          frame = 1;
        }
        descending = true;
      }
    }
  }

  public void activate(){
    this.locked = false;
  }

  // defining a routine to choose a set of 3 options randomly
  int[] rollSlots() {
    // Returns {dish id, option index, cutting flag}. At most once, while usedFlags[3] is clear, a
    // 5% roll returns the fixed {2, 3, 1} instead.
    int optionIdx = random.nextInt(3);
    int[] picks = new int[3];

    if(random.nextFloat() < 0.05f && !usedFlags[3]){
      picks[0] = 2;
      picks[1] = 3;
      picks[2] = 1;
      usedFlags[3] = true;
    }else {
      // Redraws until it finds an option index not yet used. At least one of usedFlags 0 to 2 must
      // be false, or this never ends.
      while (usedFlags[optionIdx]) {
        optionIdx = random.nextInt(3);
      }
      picks[1] = optionIdx;
      usedFlags[optionIdx] = true;
      switch (optionIdx) {
        case 0:
          picks[0] = potDishes[random.nextInt(potDishes.length)];
          // After usedFlags[3] is set, cutting dishes are rerolled. Each pool holds some dish
          // without cutting, so this loop ends.
          while (usedFlags[3] && needsCutting(picks[0])) {
            picks[0] = potDishes[random.nextInt(potDishes.length)];
          }
          break;
        case 1:
          picks[0] = fryingDishes[random.nextInt(fryingDishes.length)];
          while (usedFlags[3] && needsCutting(picks[0])) {
            picks[0] = fryingDishes[random.nextInt(fryingDishes.length)];
          }
          break;
        case 2:
          picks[0] = blenderDishes[random.nextInt(blenderDishes.length)];
          // No blender id is in cuttingDishes, so this loop never repeats.
          while (usedFlags[3] && needsCutting(picks[0])) {
            picks[0] = blenderDishes[random.nextInt(blenderDishes.length)];
          }
          break;
      }

      // The first cutting dish a roll produces sets usedFlags[3] and marks picks[2] with 1.
      // Otherwise picks[2] stays 0.
      if (needsCutting(picks[0])) {
        usedFlags[3] = true;
        picks[2] = 1;
      }
    }
    return picks;
  }

  // handles reaching one of the three burner slots
  private void handleSeatTap(int seat){
    if(heldCustomer != null) {
      // A finished order is delivered only at its own customer's seat. It then
      // leaves the chef with orderStep -1.
      if(heldCustomer.orderStep == recipes[heldCustomer.kind].length && heldCustomer.seat == seat){
        heldCustomer.orderStep = -1;
        heldCustomer.startEating();
        heldCustomer = null;
        if(game.tutorial) game.tutorialStep ++;
      }else if(game.customers[seat].seated && game.customers[seat].spinning) {
        game.customers[seat].spinning = false;
        if(game.soundOn) assets.scribbleSound.play();
      }else if(game.customers[seat].seated && game.customers[seat].celebrating){
        game.customers[seat].resetTarget();
        game.customers[seat].onHit();
      }
    }else{
      // With empty hands, the same two seat actions also advance the tutorial step.
      if(game.customers[seat].seated){
        if(game.customers[seat].spinning){
          game.customers[seat].spinning = false;
          if(game.soundOn) assets.scribbleSound.play();
          if(game.tutorial) game.tutorialStep++;
        }else if(game.customers[seat].celebrating){
          game.customers[seat].resetTarget();
          game.customers[seat].onHit();
          if(game.tutorial) game.tutorialStep++;
        }
      }
    }
  }

  /**
   * Runs once the chef stops near its target and applies the tap stored in lastPick. Branches are
   * tried in order: customer seats 0 to 2, then the held order's next required piece, then
   * collecting a finished order from a wheel, then picking up a new order from a customer.
   */
  void settle() {
    this.idle = true;

    // Slot 0 faces 180 instead of its group's 90, and slot 15 faces 0 instead of its group's 270.
    if(locked) this.heading = 270;
    else if (lastPick == 0) {
      heading = 180;
    } else if (lastPick == 15) {
      heading = 0;
    } else {
      heading = segmentAngles[angleIndex];
    }
    frame = 0;
    if(lastPick == 0 || lastPick == 1 || lastPick == 2){
      handleSeatTap(lastPick);
    }
    else if(heldCustomer != null && heldCustomer.orderStep < recipes[heldCustomer.kind].length){
      // Only the piece at the order's current orderStep counts, so pieces must be visited in
      // layout order.
      if(lastPick == recipes[heldCustomer.kind][heldCustomer.orderStep]){
        // Ids 3 to 6 are wheel stations, mapped to wheels 0 to 3. Handing the order over leaves
        // orderStep unchanged, so the later release supplies the increment. For example, for
        // layout {13, 10, 4}, taps 13 and 10 reach step 2, tap 4 starts wheels[1], and collecting
        // from it reaches 3, which is finished.
        if(lastPick >= 3 && lastPick <= 6){
          game.wheels[lastPick-3].start(heldCustomer);
          heldCustomer = null;
          if(game.tutorial) game.tutorialStep ++;
        }else{
          heldCustomer.orderStep++;
          if(game.tutorial) game.tutorialStep++;
        }
      }
    }
    else if(heldCustomer == null && lastPick >= 3 && lastPick <= 6 && game.wheels[lastPick-3].finished){
      // The wheel returns the order it was started with. Every layout ends in 3, 4 or 5, so this
      // increment is what completes an order.
      heldCustomer = game.wheels[lastPick-3].release();
      heldCustomer.orderStep++;
      if(game.tutorial) game.tutorialStep++;
    }else if(heldCustomer == null){
      // A customer who is still spinning cannot give an order until a seat tap stops the spin.
      for(int i=0;i<3;i++) {
        if (game.customers[i].seated && !game.customers[i].spinning) {
          // A new order is taken only while its orderStep is 0 and the tapped id is its layout's
          // first piece. The first matching customer wins.
          if(game.customers[i].orderStep == 0 && lastPick == recipes[game.customers[i].kind][game.customers[i].orderStep]){
            heldCustomer = game.customers[i];
            heldCustomer.orderStep++;
            if(game.tutorial) game.tutorialStep++;
            break;
          }
        }
      }
    }


  }

  /**
   * Linear membership test against cuttingDishes.
   */
  boolean needsCutting(int idx) {
    for (int jdx = 0; jdx < cuttingDishes.length; jdx++) {
      if (idx == cuttingDishes[jdx]) {
        return true;
      }
    }

    return false;
  }

  void selectSlot(int slotIdx) {
    this.lastPick = slotIdx;
    this.angleIndex = findGroup(slotIdx);

    // Several slots share one target, for example ids 0, 7, 11 and 13 all walk to topSlotPos.
    targetPos = slotPositions[angleIndex];
    // While moving, heading follows the direction of travel. settle replaces it with the group's
    // angle once the chef arrives.
    heading = MathUtils.atan2(targetPos.y - position.y, targetPos.x - position.x) * MathUtils.radiansToDegrees;
    if (heading < 0) heading += 360;
    idle = false;
  }

  // draws one ingredient icon above the held plate
  void drawPieceIcon(int which, float offX, float offY, float scale) {
    // Only pieces already collected, those below orderStep, get an icon. For example, for {13, 10,
    // 4} at step 2, pieces 13 and 10 draw with region indexes 6 and 3.
    if(which < heldCustomer.orderStep) {
      if (which <= recipes[heldCustomer.kind].length) {
        int prepIdx = recipes[heldCustomer.kind][which] - 7;
        // Only ids 7 to 17 have ingredient regions. Wheel ids 3 to 6 give a negative index and are
        // skipped.
        if (prepIdx >= 0 && prepIdx <= 10) {
          // Pieces before preparedSteps use the prepared region.
          if (which < heldCustomer.preparedSteps) {
            // Scales by the given factor about the region's centre, so smaller icons stay centred
            // on their offset.
            batch.draw(assets.ingredientPreparedRegions[prepIdx], position.x + offX - assets.heightOf(assets.ingredientPreparedRegions[prepIdx]) / 2, position.y + offY, assets.heightOf(assets.ingredientPreparedRegions[prepIdx]) / 2, assets.widthOf(assets.ingredientPreparedRegions[prepIdx]) / 2, assets.heightOf(assets.ingredientPreparedRegions[prepIdx]), assets.widthOf(assets.ingredientPreparedRegions[prepIdx]), scale, scale, 0);
          } else {
            batch.draw(assets.ingredientRegions[prepIdx], position.x + offX - assets.heightOf(assets.ingredientRegions[prepIdx]) / 2, position.y + offY, assets.heightOf(assets.ingredientRegions[prepIdx]) / 2, assets.widthOf(assets.ingredientRegions[prepIdx]) / 2, assets.heightOf(assets.ingredientRegions[prepIdx]), assets.widthOf(assets.ingredientRegions[prepIdx]), scale, scale, 0);
          }
        }
      }
    }
  }
}
