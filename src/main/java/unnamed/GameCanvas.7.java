package unnamed;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
	static Display display = null;
	static Player[] players = null;
	static SpriteSheet[] sprites = null;

	byte aimDelta;
	byte holdTicks = 0;
	byte aimFlag = 0;
	byte adjustPending = 0;
	boolean active;
	byte switchTimer = 0;

	static int difficulty = 1;
	static byte shotPhase = 0;

	byte screenState;
	byte subState;
	byte returnScreen;
	byte teamSize;
	boolean helpShown;
	boolean unique;
	boolean drawPending;
	boolean pendingMenu;
	boolean inMenu;

	static byte[] shuffled;
	static byte[] angleTable;
	static byte tableReady;
	static byte stateCode;
	static byte[] initTable;
	static byte[] lengths;
	static byte[] recordTable;

	boolean goalFlag;
	boolean redraw;
	boolean showPrompt;
	static byte colorChoice;
	static byte level;
	static byte menuIndex;
	byte homeScore2 = 0;
	byte menuSel;
	byte spare;
	byte ballState;
	short netX;
	short collisionFlag;
	short passX;
	byte ballTimer;
	byte awayPower;
	static byte startValue;
	static byte endValue;
	static byte counter;
	static byte cursorDir;
	static byte colorCode;
	static short checkpoint;
	short cueX;
	short cueY;
	byte activeBall;
	byte actionIndex;
	short goalX;
	short goalY;
	short hitCount;
	byte aimSide;
	boolean busy;
	boolean ballOut;
	boolean moving;
	boolean pauseFlag;
	boolean hasExit;
	boolean paused;
	boolean hasShot;
	boolean foulFlag2;
	boolean pendingInit;
	byte ballSpin;
	boolean canSwap;
	boolean hintShown;
	boolean aimed;
	int distance;
	byte ballSize;
	short exitX;
	boolean canShoot;
	byte inputIndex;
	byte wallFlagB;
	byte cameraIndex;
	byte blinkIndex;
	byte cushionHitsB;
	byte cushionHitsC;
	byte angleIndex;
	byte cushionHitsE;
	byte cushionHitsF;
	byte cushionHitsG;
	byte cushionHitsH;
	boolean foundTarget;
	byte leftBall;
	byte rightBall;
	byte nextBall;
	byte lastPocket;
	short bestDist;
	byte powerAdjust;
	byte barHeight;
	short bannerX;
	short bestDx;
	short bestDy;
	short arcX;
	short dy;
	short ballIndexTmp;
	int lenProduct;
	int dist;
	int lineDx;
	int lineDy;
	int lineCross;
	int slope;
	int intercept;
	byte ballLimit;
	byte rollCount;
	byte aimIndex;
	byte iCount;
	boolean bounceFlag;
	boolean awayTurn;

	/**
	 * Resets the state and the starting positions for the current level.
	 */
	private void resetLevel() {
		this.menuIndex = 0;
		this.homeScore2 = this.holdTicks = this.aimDelta = 0;
		Player.dribbling = this.hintShown = this.busy = false;
		this.canShoot = this.redraw = true;
		this.goalFlag = false;
		this.resetFlags();
		players[0].state = 1;
		players[0].frame = 13;
		players[0].direction = 2;
		players[0].controlMode = 0;
		players[1].state = 1;
		players[1].frame = 13;
		players[1].controlMode = 1;
		players[1].direction = 2;
		players[1].velocityX = 0;
		players[1].velocityY = 0;
		// Needs at least 16 players.
		players[15].state = 1;
		this.activeBall = 0;
		this.aimed = false;
		// Levels outside 0 to 5 leave teamSize and the positions unchanged.
		switch (level) {
			case 0:
			case 1:
				this.teamSize = (byte) (level + 1);
				this.cueX = 57;
				this.cueY = 345;
				players[0].X = 85;
				players[0].Y = 372;
				players[1].X = 110;
				players[1].Y = 150;
				break;

			case 2:
			case 3:
				this.teamSize = (byte) (level - 1);
				this.cueX = 67;
				this.cueY = 195;
				players[0].X = 135;
				players[0].Y = 227;
				players[1].X = 85;
				players[1].Y = 90;
				break;

			// Player 1 keeps its position from before.
			case 4:
			case 5:
				this.teamSize = 1;
				this.cueX = 57;
				this.cueY = 210;
				players[0].X = 105;
				players[0].Y = 242;
		}
	}

	/**
	 * Advances the tutorial step once the checkpoint of the given level is reached.
	 * @param keyIndex The level whose checkpoints are checked
	 */
	private void handlePress(byte keyIndex) {
		switch (keyIndex) {
			case 0:
			case 1:
				for (byte slot = 0; slot < 4; ++slot) {
					// A checkpoint counts only as the current step: X within 4 of 105, Y within 9
					// of 340 - 30*slot (e.g. 280 for slot 2), with even slots moving right and odd
					// slots moving left.
					if (this.menuIndex == slot && Math.abs(this.goalX - 105) < 5 && Math.abs(this.goalY - (340 - 30 * slot)) < 10 && (slot % 2 == 0 && players[0].velocityX > 0 || slot % 2 == 1 && players[0].velocityX < 0)) {
						this.menuIndex = (byte) (slot + 1);
						this.homeScore2 = 1;
						// Stops a step that was just advanced from matching the next slot in the
						// same call.
						break;
					}
				}
				if (keyIndex == 0 && this.menuIndex == 4 && this.goalY < 235 && this.homeScore2 < 11) {
					this.homeScore2 = 11;
					this.goalFlag = true;
					break;
				}
				if (keyIndex == 1 && this.menuIndex == 4 && this.goalY < 235) {
					this.menuIndex = 5;
				}
				break;

			case 2:
			case 3:
				for (byte slot = 0; slot < 2; ++slot) {
					// Here the direction rule is reversed: even slots must move left.
					if (this.menuIndex == slot && Math.abs(this.goalX - 105) < 5 && Math.abs(this.goalY - (165 - 30 * slot)) < 10 && (slot % 2 == 1 && players[0].velocityX > 0 || slot % 2 == 0 && players[0].velocityX < 0)) {
						this.menuIndex = (byte) (slot + 1);
						this.homeScore2 = 1;
						break;
					}
				}
				if (keyIndex == 2 && this.menuIndex == 2 && this.goalY < 235) {
					this.menuIndex = 3;
				}
				break;
			case 4:
			case 5:
				players[0].velocityY = 0;
				Player.dribbling = false;
				// On level 5 success also needs a nonzero powerAdjust.
				if (this.goalY < 120 && this.homeScore2 < 11 && (this.powerAdjust != 0 || keyIndex != 5)) {
					this.homeScore2 = 11;
					this.goalFlag = true;
					break;
				}
				// Passing Y 220 without pauseFlag ends the attempt, leaving goalFlag false.
				if (this.goalY < 220 && !this.pauseFlag && this.homeScore2 < 11) {
					this.homeScore2 = 11;
				}
		}
	}

	/**
	 * Draws the level intro, hint screens, and selection menus.
	 * @param graphics The graphics context used for rendering.
	 */
	private void drawMenu(Graphics graphics) {
		this.showPrompt = false;
		// homeScore2 is a phase counter. 1 to 9 shows a message, 11 to 29 shows the result, and 30
		// holds the menu that handleKey drives.
		if (this.homeScore2 != 0) {
			if (this.homeScore2 < 11) {
				this.drawText(graphics, messages[20], 5, 17, 20, 0);
				// Shows the message for 9 frames, then clears the counter.
				if (++this.homeScore2 == 10) {
					this.homeScore2 = 0;
				}
			} else if (this.homeScore2 < 30) {
				++this.homeScore2;
				this.menuSel = 0;
				if (this.goalFlag) {
					// Preselects the next level when one exists, otherwise option 1. A lost
					// attempt keeps 0.
					if (level < 5) {
						this.menuSel = 2;
					} else {
						this.menuSel = 1;
					}
					// colorChoice is only ever raised, to one past the level won.
					if (colorChoice <= level) {
						colorChoice = (byte) (level + 1);
					}
					// ARGB ints: -1 is opaque white, -16777216 is opaque black.
					graphics.setColor(-1);
					graphics.fillRect(34, 5, 60, 30);
					graphics.setColor(-16777216);
					graphics.drawRect(34, 5, 60, 30);
					this.drawText(graphics, messages[19], 64, 15, 17, 0);
					if (level == 2 && colorChoice == 3) {
						this.showPrompt = true;
					}
				}
			} else if (this.homeScore2 == 30) {
				this.hintShown = false;
				players[0].velocityX = 0;
				Object placeholder = null;
				String[] options = new String[]{null, null, null};
				options[0] = messages[18];
				options[1] = messages[17];
				if (this.goalFlag) {
					String label = messages[21];
					if (level < 5) {
						options[2] = messages[14];
						this.drawRect(graphics, label, options, this.menuSel, 3);
					} else {
						this.drawRect(graphics, label, options, this.menuSel, 2);
					}
				} else {
					this.drawRect(graphics, messages[16], options, this.menuSel, 2);
				}
			}
		}
		byte choice = -1;
		// The level hint takes priority over the extra hint at index 6, so levelHints needs at
		// least 7 entries.
		if (this.redraw) {
			choice = level;
		} else if (this.showPrompt) {
			choice = 6;
		}
		if (choice < 0) {
			return;
		}
		int lineCount = levelHints[choice].length;
		graphics.setColor(-1);
		// Box height is 7 pixels per line plus 7, e.g. 3 lines gives 28.
		graphics.fillRect(3, 3, 121, lineCount * 7 + 7);
		graphics.setColor(-16777216);
		graphics.drawRect(3, 3, 121, lineCount * 7 + 7);
		for (int line = 0; line < lineCount; ++line) {
			this.drawText(graphics, levelHints[choice][line], 64, 8 + line * 7, 17, 0);
		}
	}

	/**
	 * Processes keypad input based on current game state.
	 * @param key The key code received.
	 */
	private void handleKey(int key) {
		// While the menu is shown, every key goes to it. Digit keys arrive as their ASCII codes,
		// so 50 is '2', 56 is '8', and 52 to 54 are '4' to '6'.
		if (this.homeScore2 == 30) {
			if (key != 50 && key != -1) {
				if (key == 56 || key == -2) {
					++this.menuSel;
					GameCanvas.playSound(7);
				}
			} else {
				--this.menuSel;
				GameCanvas.playSound(7);
			}
			if (this.menuSel < 0) {
				this.menuSel = 0;
			}
			// Three options only after a win with a further level; otherwise the range is 0 to 1.
			if (this.goalFlag && level < 5) {
				if (this.menuSel > 2) {
					this.menuSel = 2;
				}
			} else if (this.menuSel > 1) {
				this.menuSel = 1;
			}
			// Progress is saved before any option acts.
			if (key == -7 || key >= 52 && key <= 54) {
				this.saveGame();
				if (this.menuSel == 0) {
					this.resetLevel();
				} else if (this.menuSel == 1) {
					this.setColor(2);
				} else if (this.menuSel == 2) {
					++level;
					this.resetLevel();
				}
				this.netX = 128;
				GameCanvas.playSound(8);
			}
			return;
		}
		if (key == -7) {
			this.returnScreen = 8;
			this.screenState = 4;
			this.close();
			return;
		}
		// The first key after a hint only dismisses it.
		if (this.redraw) {
			this.redraw = false;
			return;
		}
		switch (key) {
			case 49:
				if (this.hintShown) {
					this.hintShown = false;
					players[this.activeBall].action = 2;
					Player.actionPhase = 2;
				} else if (level < 4) {
					this.hintShown = true;
				}
				break;
			case 52:
				if (!this.pauseFlag) {
					this.aimDelta = 1;
					this.adjustPending = 1;
				} else if (players[this.activeBall].direction < 5) {
					if (this.powerAdjust < 1 && Player.ballHeight > 7) {
						++this.powerAdjust;
					}
				} else if (this.powerAdjust > -1 && Player.ballHeight > 7) {
					--this.powerAdjust;
				}
				break;
			case 54:
				if (!this.pauseFlag) {
					this.aimDelta = -1;
					this.adjustPending = 1;
				} else if (players[this.activeBall].direction < 5) {
					if (this.powerAdjust > -1 && Player.ballHeight > 7) {
						--this.powerAdjust;
					}
				} else if (this.powerAdjust < 1 && Player.ballHeight > 7) {
					++this.powerAdjust;
				}
				break;
			case 50:
				// Only allowed at step 3 of levels 2 and 3.
				if (!this.canShoot || this.busy || !(level == 2 && this.menuIndex == 3 || level == 3 && this.menuIndex == 3)) break;
				this.setupDrop();
				GameCanvas.playSound(1);
				break;
			case 53:
				if (this.busy || !this.canShoot) break;
				if (level == 1 && this.menuIndex == 5) {
					this.ballOut = true;
					this.homeScore2 = 11;
					this.launchBall();
					// launchBall doesn't change foundTarget, so this reads the value left by
					// earlier code.
					if (this.foundTarget) {
						this.goalFlag = true;
					}
					this.hintShown = false;
					players[this.activeBall].frame = 0;
					break;
				}
				if (level != 3 || this.menuIndex != 2) break;
				this.ballOut = true;
				this.launchBall();
				if (this.foundTarget) {
					this.homeScore2 = 1;
					this.menuIndex = 3;
				}
				this.hintShown = false;
				players[this.activeBall].frame = 0;
				break;
			case 56:
				// Only arms the action. keyReleased commits it when key 56 is released.
				if (!this.canShoot || this.busy || level <= 3 || players[0].direction <= 0 || players[0].direction >= 4) break;
				this.active = true;
				this.powerAdjust = 0;
		}
	}

	/**
	 * Fills the shuffled array with distinct random values, the first one being startValue.
	 */
	private void shuffleTable() {
		this.openRecordStore();
		tableReady = 1;
		// Slot 0 is fixed. Slots 1 to 31 must each differ from all earlier ones, so shuffled needs
		// at least 32 entries.
		shuffled[0] = startValue;
		for (byte b1 = 1; b1 < 32; ++b1) {
			this.unique = false;
			while (!this.unique) {
				this.unique = true;
				// Redraws until the value is new, so the last slots can take many retries.
				shuffled[b1] = (byte) this.randomInt(32);
				for (byte b2 = 0; b2 < b1; ++b2) {
					if (shuffled[b2] != shuffled[b1]) continue;
					this.unique = false;
				}
			}
		}
	}

	/**
	 * Looks for the nearest player in the facing direction of the active player.
	 * @param mode 0 for a player nearly straight ahead, 1 for one at a wider angle
	 */
	private void findNextBall(int mode) {
		byte[] table = Player.directionTable;
		this.foundTarget = false;
		this.bestDist = 1000;
		this.ballIndexTmp = (short) players[this.activeBall].direction;
		// Defaults to the facing vector, so launchBall shoots straight ahead when no target is
		// found.
		this.bestDx = (short) table[this.ballIndexTmp * 2];
		this.bestDy = (short) table[this.ballIndexTmp * 2 + 1];
		if (screenState == 2) {
			this.ballLimit = 8;
		} else {
			this.ballLimit = this.teamSize;
		}
		for (byte slot = 0; slot < this.ballLimit; ++slot) {
			if (slot == this.activeBall || slot == 7) continue;
			this.arcX = (short) (players[slot].X - players[this.activeBall].X);
			this.dy = (short) (players[slot].Y - players[this.activeBall].Y);
			this.dist = GameCanvas.isqrt(this.arcX * this.arcX + this.dy * this.dy);
			// Ties go to the later slot, since equal distance is not skipped.
			if (this.dist > this.bestDist) continue;
			this.lenProduct = GameCanvas.isqrt(table[this.ballIndexTmp * 2] * table[this.ballIndexTmp * 2] + table[this.ballIndexTmp * 2 + 1] * table[this.ballIndexTmp * 2 + 1]) * this.dist;
			if (this.lenProduct != 0) {
				// Cosine between the facing vector and the target, times 100. The result is 100
				// for dead ahead and 0 at a right angle.
				this.bannerX = (short) (100 * (table[this.ballIndexTmp * 2] * this.arcX + table[this.ballIndexTmp * 2 + 1] * this.dy) / this.lenProduct);
			}
			// Above 80 means within about 37 degrees of the facing direction.
			if (mode == 0 && this.bannerX > 80) {
				this.foundTarget = true;
				this.bestDist = (short) this.dist;
				this.bestDx = this.arcX;
				this.bestDy = this.dy;
				this.nextBall = slot;
				continue;
			}
			// Mode 1 accepts only 11 to 80, between about 37 and 84 degrees.
			if (mode != 1 || this.bannerX > 80 || this.bannerX <= 10) continue;
			this.foundTarget = true;
			this.bestDist = (short) this.dist;
			this.bestDx = this.arcX;
			this.bestDy = this.dy;
			this.nextBall = slot;
		}
	}

	/**
	 * Kicks the ball from the active player toward the found player, or along the facing direction if none was found.
	 */
	private void launchBall() {
		players[this.activeBall].action = this.activeBall != 7 ? (byte) 1 : (byte) 12;
		players[this.nextBall].direction = 2;
		Player.ballDx = this.bestDx;
		Player.ballDy = this.bestDy;
		Player.ballDirection = 2 * players[this.activeBall].direction;
		if (this.foundTarget) {
			this.dist = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
			// One step per 8 pixels, at least 1. Example: distance 100 gives 12 steps.
			Player.ballSteps = (byte) (this.dist >> 3);
			if (Player.ballSteps == 0) {
				Player.ballSteps = 1;
			}
		} else {
			Player.ballSteps = 7;
		}
		GameCanvas.shotPhase = 0;
		GameCanvas.playSound(0);
	}

	/**
	 * Performs an automated shot toward a random target.
	 * @param ballIdx Index of the player who kicks
	 */
	final void aimRandomShot(int ballIdx) {
		this.moving = true;
		this.busy = true;
		Player.shotType = 0;
		Player.ballTick = 0;
		Player.ballHeight = 10;
		int roll = this.randomInt(10);
		// Target odds out of 10: slot 13 and 14 one each, slot 10 three, slot 12 three, slot 11
		// two.
		if (roll == 0) {
			this.nextBall = 13;
		} else if (roll == 1) {
			this.nextBall = 14;
		} else if (roll <= 4) {
			this.nextBall = 10;
		} else if (roll <= 7) {
			this.nextBall = 12;
		} else {
			this.nextBall = 11;
		}
		this.actionIndex = this.nextBall;
		this.arcX = (short) (players[this.nextBall].X - players[ballIdx].X);
		this.dy = (short) (players[this.nextBall].Y - players[ballIdx].Y);
		Player.ballDx = this.arcX;
		Player.ballDy = this.dy;
		Player.ballSteps = (byte) (GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy) >> 3);
		if (Player.ballSteps == 0) {
			Player.ballSteps = 1;
		}
		GameCanvas.shotPhase = 0;
		GameCanvas.playSound(0);
	}

	/**
	 * Finds the nearest player of slots 8 to 14 in the given direction and checks that
	 * none of the players 0 to 6 stands close to the line toward it.
	 * @param ballIdx Index of the player who passes
	 * @param side 0 for players further up (smaller Y), 1 for players further down
	 * @return True if the line is free
	 */
	final boolean isPathClear(int ballIdx, int side) {
		this.bestDist = 1000;
		// A pass downward is refused at once unless the passer allows passing back.
		if (side == 1 && !players[ballIdx].canPassBack) {
			return false;
		}
		for (byte slot = 8; slot < 15; ++slot) {
			if (slot == ballIdx) continue;
			this.arcX = (short) (players[slot].X - players[ballIdx].X);
			this.dy = (short) (players[slot].Y - players[ballIdx].Y);
			this.dist = GameCanvas.isqrt(this.arcX * this.arcX + this.dy * this.dy);
			// Equal Y counts for both sides. Side 0 takes slots at or above the passer, side 1
			// those at or below.
			if (side != 0 || players[slot].Y > players[ballIdx].Y) {
				if (side != 1 || players[slot].Y < players[ballIdx].Y) continue;
			}
			if (this.dist >= this.bestDist) continue;
			this.bestDist = (short) this.dist;
			this.lineDx = this.arcX;
			this.lineDy = this.dy;
			// x1*y2 - x2*y1, divided by dy, is the X where the line through both players crosses Y
			// = 0. So X = slope*Y + intercept.
			this.lineCross = players[ballIdx].X * players[slot].Y - players[slot].X * players[ballIdx].Y;
			if (side == 1) {
				this.leftBall = slot;
				continue;
			}
			this.rightBall = slot;
		}
		// A level pair would divide by zero below, so dy is forced to 1.
		if (this.lineDy == 0) {
			this.lineDy = 1;
		}
		// Both divisions truncate. With dx 30 and dy 100 the slope becomes 0, so the test below
		// measures plain X distance.
		this.slope = this.lineDx / this.lineDy;
		this.intercept = this.lineCross / this.lineDy;
		for (byte slot = 0; slot < 7; ++slot) {
			// Tests the whole infinite line, not the segment. Players 0 to 6 within 9 pixels of it
			// at their own Y block the pass, even beyond either end.
			if (Math.abs(players[slot].Y * this.slope + this.intercept - players[slot].X) >= 10) continue;
			return false;
		}
		return true;
	}

	/**
	 * Passes the ball to the player found by isPathClear.
	 * @param ballIdx Index of the player who passes
	 * @param side 0 for the player found further up, 1 for the one found further down
	 */
	final void shootAtTarget(int ballIdx, int side) {
		// Uses leftBall or rightBall from the last isPathClear call with the same side.
		if (side == 1) {
			Player.ballDx = (short) (players[this.leftBall].X - players[ballIdx].X);
			Player.ballDy = (short) (players[this.leftBall].Y - players[ballIdx].Y);
			this.nextBall = this.leftBall;
		} else {
			Player.ballDx = (short) (players[this.rightBall].X - players[ballIdx].X);
			Player.ballDy = (short) (players[this.rightBall].Y - players[ballIdx].Y);
			this.nextBall = this.rightBall;
		}
		players[ballIdx].action = 1;
		Player.shotType = 0;
		Player.ballTick = 0;
		Player.ballHeight = 8;
		this.moving = true;
		this.busy = true;
		this.actionIndex = this.nextBall;
		this.dist = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
		// Passes use 10 pixels per step, so they take fewer steps than shots over the same
		// distance.
		Player.ballSteps = (byte) (this.dist / 10);
		if (Player.ballSteps == 0) {
			Player.ballSteps = 1;
		}
		players[ballIdx].hasBall = false;
		players[ballIdx].frame = 0;
		GameCanvas.playSound(0);
	}

	/**
	 * Shoots the ball from the active player toward the upper goal line.
	 */
	private void setupDrop() {
		this.bounceFlag = true;
		this.hintShown = false;
		Player.shotType = 2;
		players[this.activeBall].action = this.activeBall != 7 ? (byte) 6 : (byte) 12;
		players[this.activeBall].frame = 0;
		this.ballSize = players[this.activeBall].skill;
		Player.ballDx = (short) (this.exitX - this.goalX);
		Player.ballDy = (short) (18 - this.goalY);
		this.distance = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
		// Lower skill adds steps. Example: distance 160 gives 20, and skill 60 adds 2 for 22.
		Player.ballSteps = (byte) (this.distance >> 3);
		if (this.ballSize < 55) {
			Player.ballSteps = (byte) (Player.ballSteps + 3);
		} else if (this.ballSize < 65) {
			Player.ballSteps = (byte) (Player.ballSteps + 2);
		} else if (this.ballSize < 75) {
			Player.ballSteps = (byte) (Player.ballSteps + 1);
		}
		if (Player.ballSteps == 0) {
			Player.ballSteps = 1;
		}
	}

	/**
	 * Shoots the ball from the given player toward the lower goal line.
	 * @param ballIdx Index of the player who shoots
	 */
	final void shootToPocket(int ballIdx) {
		players[ballIdx].action = 5;
		this.bounceFlag = true;
		Player.shotType = 2;
		this.busy = true;
		this.ballSize = players[ballIdx].skill;
		Player.ballDx = (short) (this.exitX - this.goalX);
		Player.ballDy = (short) (423 - this.goalY);
		this.distance = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
		Player.ballSteps = (byte) (this.distance >> 3);
		if (this.ballSize < 55) {
			Player.ballSteps = (byte) (Player.ballSteps + 3);
		} else if (this.ballSize < 65) {
			Player.ballSteps = (byte) (Player.ballSteps + 2);
		} else if (this.ballSize < 75) {
			Player.ballSteps = (byte) (Player.ballSteps + 1);
		}
		if (Player.ballSteps == 0) {
			Player.ballSteps = 1;
		}
		players[ballIdx].hasBall = false;
		players[ballIdx].frame = 0;
		GameCanvas.playSound(1);
	}

	/**
	 * Plays the ball from one player to another.
	 * @param ballIdx Index of the player who plays the ball
	 * @param targetIdx Index of the receiving player
	 */
	private void aimAtBall(int ballIdx, int targetIdx) {
		try {
			players[ballIdx].action = 10;
			Player.shotType = 3;
			Player.ballTick = 0;
			this.busy = true;
			Player.ballDx = (short) (players[targetIdx].X - players[ballIdx].X);
			Player.ballDy = (short) (players[targetIdx].Y - players[ballIdx].Y);
			this.dist = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
			Player.ballSteps = (byte) (this.dist >> 3);
			if (Player.ballSteps == 0) {
				Player.ballSteps = 1;
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Makes the player of slots 0 to 6 that stands best in front of (goalX, goalY) the active one.
	 */
	private void updateSelection() {
		this.pendingInit = false;
		players[this.activeBall].marker = 0;
		players[this.activeBall].aiMode = 1;
		byte best = this.activeBall;
		// 127 bounds all three passes; nobody 127 or more rows away is chosen.
		int bestY = 127;
		for (byte slot = 0; slot < 8; ++slot) {
			players[slot].controlMode = 1;
			// First pass: within 24 pixels of goalX and from 4 above to 126 below goalY, nearest
			// in Y.
			if (slot == best || slot == 7 || Math.abs(players[slot].X - this.goalX) >= 25 || players[slot].Y - this.goalY <= -5 || players[slot].Y - this.goalY >= bestY) continue;
			best = slot;
			bestY = players[slot].Y - this.goalY;
		}
		if (best == this.activeBall) {
			// Second pass drops the X limit.
			for (byte slot = 0; slot < 8; ++slot) {
				if (slot == best || slot == 7 || players[slot].Y - this.goalY <= -5 || players[slot].Y - this.goalY >= bestY) continue;
				best = slot;
				bestY = Math.abs(players[slot].Y - this.goalY);
			}
		}
		if (best == this.activeBall) {
			// Third pass also accepts players above goalY, nearest by absolute Y distance.
			for (byte slot = 0; slot < 8; ++slot) {
				if (slot == best || slot == 7 || Math.abs(players[slot].Y - this.goalY) >= bestY) continue;
				best = slot;
				bestY = Math.abs(players[slot].Y - this.goalY);
			}
		}
		if (this.activeBall != best) {
			this.activeBall = best;
			this.aimed = false;
			// A change of player resets aiming and starts a 5-tick switch timer.
			this.switchTimer = 5;
		}
		for (byte slot = 0; slot < 8; ++slot) {
			players[slot].controlMode = 1;
		}
	}

	final void resetCounters() {
		this.blinkIndex = 0;
		this.cushionHitsB = 0;
		this.inputIndex = 0;
		this.wallFlagB = 0;
		this.cameraIndex = 0;
		this.cushionHitsF = 0;
		this.cushionHitsG = 0;
		this.cushionHitsC = 0;
		this.angleIndex = 0;
		this.cushionHitsE = 0;
		this.cushionHitsH = 0;
	}

	final void resetFlags() {
		this.ballOut = false;
		this.busy = false;
		this.pauseFlag = false;
		this.hasExit = false;
		this.moving = false;
		this.bounceFlag = false;
		this.paused = false;
		this.hasShot = false;
		this.foulFlag2 = false;
		this.foundTarget = false;
		this.active = false;
		this.barHeight = 0;
		this.hitCount = 0;
	}

	/**
	 * Computes the integer square root of an int.
	 * @param value The input value.
	 * @return The integer part of the square root.
	 */
	static final int isqrt(int value) {
		int result = 0;
		int bit = 65536;
		while (bit != 0) {
			int trial = result + bit;
			result >>= 1;
			if (trial <= value) {
				value -= trial;
				result += bit;
			}
			bit >>= 2;
		}
		return result;
	}

	protected final void keyRepeated(int key) {
	}

	protected final void keyReleased(int key) {
		switch (screenState) {
			case 2:
			case 8:
			case 9:
				if (this.aimDelta != 0 && this.holdTicks > 1 && players[this.activeBall].controlMode == 0) {
					if (this.aimFlag == 1) {
						this.aimFlag = 0;
						this.aimDelta = 0;
						players[this.activeBall].direction -= this.aimDelta;
						players[this.activeBall].direction &= 7;
					}
				}
				// Every release ends the hold and the rotation.
				this.holdTicks = 0;
				this.aimDelta = 0;

				if (key == 56 && this.active) {
					this.active = false;
					this.pauseFlag = true;
					this.hintShown = false;
					// Releasing key 56 commits the armed action and stores the facing direction in
					// lastPocket.
					this.lastPocket = players[this.activeBall].direction;
					players[this.activeBall].frame = 0;
					GameCanvas.playSound(0);
				}
				break;

			case 4:
				if (key == 53) {
					GameCanvas.playSound(8);
					if (this.menuSel == 0) {
						// 0 returns to the saved screen, 2 opens screen 5, and 1 calls setColor(0)
						// without close.
						screenState = this.returnScreen;
					} else if (this.menuSel == 2) {
						screenState = 5;
					} else if (this.menuSel == 1) {
						this.setColor(0);
						return;
					}
					this.close();
				}
				break;
				
			case 7:
				if (!this.awayTurn && !this.bounceFlag && this.subState < 2 && key >= 49 && key <= 54) {
					this.active = false;
					this.bounceFlag = true;
					players[this.activeBall].frame = 0;
					this.rollCount = 0;
					// Sizes below 3 get 13 ticks, others 8.
					if (this.ballSize < 3) {
						this.iCount = 13;
					} else {
						this.iCount = 8;
					}
					this.aimIndex = (byte) (this.randomInt(6) + 1);
				}
		}
	}
}
