package unnamed;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;

public class GameCanvas extends FullCanvas implements Runnable
{

	static Display display = null;
	static Player[] players = null;
	static AudioClip[] images = null;
	byte matchMode = 0;
	byte aimDelta;
	byte substep = 0;
	byte adjustPending = 0;
	boolean active;
	byte prematchState = 0;
	byte markerState = 0;
	byte screenState;
	byte menuScreen;
	byte cellB;
	byte previousState;
	boolean autoPlay;
	boolean friendlyMode;
	boolean tournamentLost;
	boolean tournamentWon;
	boolean fontChanged;
	static byte[] groupTeams;
	static byte[] groupTable;
	static byte stage;
	static byte stageCounter;
	static byte[] roundOf16;
	static byte[] quarterFinals;
	static byte[] semiFinals;
	static byte[] finalists;
	boolean challengeMode;
	boolean extraMode;
	boolean ignoreConfirm;
	boolean clipActive;
	static byte unlockedLevel;
	static byte selectedLevel;
	byte hintIndex = 0;
	short screenTimer = 0;
	byte pageIndex = 0;
	boolean paging;
	byte menuIndex;
	byte confirmed;
	byte ballState;
	short titleOffset;
	short scrollY;
	byte cellAvgA;
	byte cellAvgB;
	byte ballTimer;
	byte awayPower;
	byte awaySkill;
	byte awaySpeed;
	static byte homeTeam;
	static byte awayTeam;
	static byte counter;
	static byte cursorDir;
	static byte colorCode;
	static short frameCounter;
	short delayTicks;
	byte activeBall;
	byte animFrame;
	byte effectIndex;
	short netX;
	short goalY;
	short hitCount;
	boolean busy;
	boolean shotRequested;
	boolean pauseFlag;
	boolean ballOut;
	boolean paused;
	boolean hasShot;
	boolean foulFlag2;
	boolean pendingInit;
	byte ballSpin;
	byte homeScore;
	byte awayScore;
	boolean canSwap;
	boolean canTackle;
	boolean canPass;
	boolean kickFlag;
	boolean aimReady;
	boolean playActive;
	boolean aiming;
	boolean hintShown;
	boolean aimed;
	boolean canShoot;
	byte actionCode;
	boolean foundTarget;
	byte lastPocket;
	byte powerAdjust;
	byte barHeight;
	int lenProduct;
	int dist;
	int lineDx;
	long startTime;
	byte chargeStage;
	static byte[] codeTable;
	static int dataIndex;
	static int fieldIndex;
	static int jointIndex;
	static int secondIndex;
	int gridCells[] = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	int highlightRows[] = {-1, 13, 10};
	int arcPointsA[] = {14, 15, 16, 17, 18, 19, 10};
	int arcPointsB[] = {23, 24, 25, 26, 10};
	static int actionLock = 0;
	boolean fullScreenFlag = false;
	boolean bounceFlag;
	boolean awayTurn;

	protected final void keyPressed(int keyCode)
	{
		switch (screenState)
		{
			case 1:
				// While prematchState is negative, key 1 cycles cursorDir through 0 to 3, and any
				// other key clears the state.
				if (prematchState < 0)
				{
					if (keyCode == 49)
					{
						if (++cursorDir > 3)
						{
							cursorDir = 0;
						}
						updateTeamPreview();
						break;
					}
					prematchState = 0;
				}
				break;
			case 2:
			case 9:
				handleGameKey(keyCode);
				break;
			case 3:
			{
				// Keys on this screen are ignored while actionLock is set; cell 0 below sets it.
				if (actionLock != 0)
				{
					return;
				}
				if (keyCode == -7)
				{
					previousState = screenState;
					screenState = 4;
					refreshScreen();
					break;
				}
				// Keys 2, 5 and 8 count as the action key.
				boolean actionKey = keyCode == 53 || keyCode == 50 || keyCode == 56;

				switch (cellB)
				{
					case 0:
						if (actionCode == 0)
						{
							actionCode = 1;
							actionLock = 1;
						}
						break;
					case 1:
						if (canSwap && actionKey && players[activeBall].moveX == 0 && players[activeBall].moveY == 0)
						{
							actionCode = 16;
						}
						break;
					case 2:
						if (canTackle && actionKey)
						{
							actionCode = 16;
						}
						break;
					case 3:
						if (canPass && actionKey)
						{
							actionCode = 16;
						}
						break;
					case 4:
						if (actionKey)
						{
							actionCode = 16;
						}
						break;
					case 6:
						playActive = false;
						aiming = false;
						aimReady = true;
						actionCode = 1;
						break;
					case 7:
						// Each press moves chargeStage on one step: first once the score is not
						// 0-0, then once ballSpin passes 10. After that the key leaves to a menu.
						if (chargeStage == 0 && (homeScore != 0 || awayScore != 0))
						{
							chargeStage = 1;
						} else if (chargeStage == 1 && ballSpin > 10)
						{
							chargeStage = 2;
						} else if (friendlyMode)
						{
							enterMenu(0);
						} else if (autoPlay)
						{
							enterMenu(1);
						}
						break;
					case 8:
						aiming = true;
						kickFlag = true;
						actionCode = 1;
						break;
					default:
						break;
				}
				break;
			}
			case 4:
				switch (keyCode)
				{
					case -7:
						playSound(8);
						// Entry 0 restores the previous screen, entry 2 opens screen 5, and entry
						// 1 goes to the main menu. Entry 1 returns early because enterMenu sets
						// its own screen.
						if (menuIndex == 0)
						{
							screenState = previousState;
						} else if (menuIndex == 2)
						{
							screenState = 5;
						} else if (menuIndex == 1)
						{
							enterMenu(0);
							return;
						}
						refreshScreen();
						break;
					case -2:
					case 54:
					case 56:
						if (menuIndex < 2)
						{
							playSound(7);
							menuIndex++;
						}
						break;
					case -1:
					case 50:
					case 52:
						if (menuIndex > 0)
						{
							playSound(7);
							menuIndex--;
						}
						break;
					default:
						break;
				}
				break;
			case 6:
				handleMenuKey(keyCode);
				break;
			case 7:
				handleKey(keyCode);
				break;
			case 8:
				handleSubScreenKey(keyCode);
				break;
			case 10:
				if (paging)
				{
					// The right soft key pages forward and the left soft key pages back. Going
					// past page 7 or before page 0 leaves to the main menu with the page reset.
					if (keyCode == -7 && ++pageIndex >= 8)
					{
						pageIndex = 0;
						enterMenu(0);
						break;
					}
					if (keyCode == -6 && --pageIndex < 0)
					{
						pageIndex = 0;
						enterMenu(0);
					}
					break;
				}
				// Keys count only once screenTimer passes 5. The hint index cycles through 8
				// entries.
				if (screenTimer > 5)
				{
					if (++hintIndex >= 8)
					{
						hintIndex = 0;
					}
					screenState = 3;
				}
				break;
			default:
				break;
		}
	}

	private void handleGameKey(int keyCode) {
		switch (keyCode) {
			case -7:
				previousState = screenState;
				screenState = 4;
				refreshScreen();
				break;
			case 49:
				// Ball 7 takes neither this key nor the jump on key 5.
				if (activeBall != 7)
				{
					if (hintShown)
					{
						hintShown = false;
						players[activeBall].setState((byte) 2);
						players[activeBall].controlled = false;
						Player.showCursor = false;
						Player.cursorMode = 2;
						markerState = -1;
						aimed = true;
						break;
					}
					hintShown = true;
					aimed = false;
				}
				break;
			case 50:
				if (canShoot)
				{
					if (!busy)
					{
						// The kick depends on the row. Below 220 and above 130 take their own
						// branches. Between them, a target left of 61 or right of 240 starts
						// powerAdjust at -1 or 1.
						if (players[activeBall].Y > 220)
						{
							ballOut = true;
							powerAdjust = 0;
							lastPocket = 2;
							hintShown = false;
							playSound(0);
						} else if (players[activeBall].Y < 130)
						{
							startHeader();
							players[activeBall].kickState = 1;
							playSound(1);
						} else
						{
							pauseFlag = true;
							hintShown = false;
							lastPocket = 2;
							barHeight = 8;
							if (netX < 61)
							{
								powerAdjust = -1;
							} else if (netX > 240)
							{
								powerAdjust = 1;
							}
							players[activeBall].animStep = 0;
							players[activeBall].kickState = 1;
							playSound(0);
						}
						break;
					}
					// While busy, the key acts only within 6 pixels of the target on both axes,
					// and only after 6 hits.
					if (Math.abs(goalY - players[activeBall].Y) < 6 && Math.abs(netX - players[activeBall].X) < 6 && !hasShot && !foulFlag2)
					{
						hintShown = false;
						if (hitCount >= 6)
						{
							paused = false;
							hasShot = true;
							busy = false;
							shotRequested = false;
							pauseFlag = false;
							bounceFlag = false;
							foundTarget = false;
							lastPocket = 2;
							players[activeBall].action = 7;
							playSound(1);
						}
					}
					break;
				}
				performAction();
				break;
			case 52:
				markerState = 0;
				Player.showCursor = false;
				if (!pendingInit)
				{
					if (!pauseFlag)
					{
						aimDelta = 1;
						adjustPending = 1;
					} else if (players[activeBall].direction < 5)
					{
						// powerAdjust stays within -1 to 1 and changes only once chargeLevel
						// exceeds 7. A direction of 5 or more swaps which of keys 4 and 6 raises
						// it.
						if (powerAdjust < 1 && Player.chargeLevel > 7)
						{
							powerAdjust++;
						}
					} else if (powerAdjust > -1 && Player.chargeLevel > 7)
					{
						powerAdjust--;
					}
				}
				break;
			case 53:
				if (!busy && canShoot)
				{
					// Near the top corners, left of 61 or right of 240, the kick takes pocket 0 or
					// 4 instead of the usual 2.
					if (players[activeBall].Y < 85 && (players[activeBall].X < 61 || players[activeBall].X > 240))
					{
						if (players[activeBall].X < 61)
						{
							hintShown = false;
							active = false;
							paused = true;
							effectIndex = activeBall;
							lastPocket = 0;
							powerAdjust = 0;
							playSound(0);
						} else if (players[activeBall].X > 240)
						{
							hintShown = false;
							active = false;
							paused = true;
							effectIndex = activeBall;
							lastPocket = 4;
							powerAdjust = 0;
							playSound(0);
						}
					} else if (!pendingInit)
					{
						shotRequested = true;
						startShot();
					}
					hintShown = false;
					players[activeBall].animStep = 0;
					break;
				}
				// A jump starts only when the ball is neither jumping nor falling, and pendingInit
				// then blocks aiming until cleared.
				if (activeBall != 7 && players[activeBall].jumpState == 0 && players[activeBall].fallState == 0)
				{
					markerState = 0;
					Player.showCursor = false;
					pendingInit = true;
					players[activeBall].action = 8;
					players[activeBall].jumpState = 1;
				}
				break;
			case 54:
				markerState = 0;
				Player.showCursor = false;
				if (!pendingInit)
				{
					if (!pauseFlag)
					{
						aimDelta = -1;
						adjustPending = 1;
					} else if (players[activeBall].direction < 5)
					{
						if (powerAdjust > -1 && Player.chargeLevel > 7)
						{
							powerAdjust--;
						}
					} else if (powerAdjust < 1 && Player.chargeLevel > 7)
					{
						powerAdjust++;
					}
				}
				break;
			case 56:
				if (canShoot && !busy)
				{
					active = true;
					powerAdjust = 0;
				}
				break;
			default:
				break;
		}
	}

	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
			case -6:
			{
				boolean leaveMenu = false;
				switch (menuScreen)
				{
					case 7:
						updateTeamPreview();
						menuScreen = 6;
						break;
					case 9:
						if (autoPlay)
						{
							menuScreen = 8;
							break;
						}
						leaveMenu = true;
						break;
					default:
						leaveMenu = true;
						break;
				}
				if (leaveMenu)
				{
					menuScreen = 1;
					saveGame();
					refreshScreen();
					challengeMode = false;
					extraMode = false;
					friendlyMode = false;
					autoPlay = false;
					paging = false;
					loadMenuGraphics(2);
					titleOffset = 128;
					return;
				}
			}
			// staying in the menu, the back key continues as a select key
			case -7:
			case 53:
				// No sound plays when confirming an away team equal to home, or on entry 2 of
				// screen 4.
				if ((menuScreen != 6 || !awayTurn || awayTeam != homeTeam) && (menuScreen != 4 || menuIndex != 2))
				{
					playSound(8);
				}
				break;
			case -2:
			case 54:
			case 56:
				menuIndex++;
				ballState = 1;
				if (menuScreen == 8 && stage == 0 && menuIndex == 1)
				{
					menuIndex = 2;
				}
				playSound(7);
				break;
			case -1:
			case 50:
			case 52:
				menuIndex--;
				ballState = 1;
				if (menuScreen == 8 && stage == 0 && menuIndex == 1)
				{
					menuIndex = 0;
				}
				playSound(7);
				break;
			default:
				break;
		}
		// the main menu wraps around, the other lists stop at their ends
		boolean wrap = false;
		int itemCount = 1;
		switch (menuScreen)
		{
			case 1:
				itemCount = gridCells.length;
				wrap = true;
				break;
			case 3:
				itemCount = arcPointsA.length;
				break;
			case 4:
				itemCount = arcPointsB.length;
				break;
			case 8:
				itemCount = highlightRows.length;
				break;
			default:
				break;
		}
		if (!wrap)
		{
			// Lists that don't wrap stop at their first and last entry.
			if (menuIndex < 0)
			{
				menuIndex = 0;
			}
			if (menuIndex >= itemCount)
			{
				menuIndex = (byte) (itemCount - 1);
			}
		} else
		{
			if (menuIndex < 0)
			{
				menuIndex = (byte) (itemCount - 1);
			}
			if (menuIndex >= itemCount)
			{
				menuIndex = 0;
			}
		}
		switch (menuScreen)
		{
			case 1:
			case 8:
				if (confirmed == 0 && (keyCode == -7 || keyCode == 53))
				{
					confirmed = 1;
				}
				break;
			case 3:
				if (ignoreConfirm)
				{
					ignoreConfirm = false;
					return;
				}
				if (confirmed == 0 && (keyCode == -7 || keyCode == 53))
				{
					// Entries 0 to 5 are levels, playable only up to unlockedLevel. Entry 6
					// returns to the main menu.
					if (menuIndex < 6)
					{
						if (unlockedLevel >= menuIndex)
						{
							selectedLevel = menuIndex;
							loadSelectedLevel();
							challengeMode = true;
							homeTeam = 0;
							awayTeam = 1;
							cursorDir = 0;
							updateTeamPreview();
							screenState = 1;
						}
					} else
					{
						menuScreen = 1;
						challengeMode = false;
					}
					refreshScreen();
				}
				break;
			case 4:
				if (confirmed == 0 && (keyCode == -7 || keyCode == 53))
				{
					confirmed = 1;
				}
				break;
			case 5:
				if (confirmed == 0)
				{
					if (keyCode != -6)
					{
						updateTeamPreview();
						paging = true;
					}
					confirmed = 1;
				}
				break;
			case 6:
			{
				// teams are laid out in groups of four, 32 in all
				int step = 4;
				switch (keyCode)
				{
					case -7:
					case 53:
						if (confirmed == 0)
						{
							if (!awayTurn)
							{
								if (friendlyMode)
								{
									awayTurn = true;
									// The away pick starts one team past home, so the two differ.
									// Confirming needs them to differ.
									awayTeam = (byte) ((homeTeam + 1) % 32);
									break;
								}
								if (autoPlay)
								{
									confirmed = 1;
								}
								break;
							}
							if (awayTurn && awayTeam != homeTeam)
							{
								confirmed = 1;
							}
						}
						break;
					case -4:
					case 54:
						playSound(7);
						if (!awayTurn)
						{
							if ((homeTeam += step) >= 32)
							{
								homeTeam -= 32;
							}
							break;
						}
						if ((awayTeam += step) >= 32)
						{
							awayTeam -= 32;
						}
						break;
					case -3:
					case 52:
						playSound(7);
						if (!awayTurn)
						{
							if ((homeTeam -= step) < 0)
							{
								homeTeam += 32;
							}
							break;
						}
						if ((awayTeam -= step) < 0)
						{
							awayTeam += 32;
						}
						break;
					case -2:
					case 56:
						playSound(7);
						if (!awayTurn)
						{
							// Up and down move only within the current group of four. For example,
							// team 7 stays at 7 going down.
							if (homeTeam % step < step - 1)
							{
								homeTeam++;
							}
							if (homeTeam >= 32)
							{
								homeTeam = 0;
							}
							break;
						}
						if (awayTeam % step < step - 1)
						{
							awayTeam++;
						}
						if (awayTeam >= 32)
						{
							awayTeam = 0;
						}
						break;
					case -1:
					case 50:
						playSound(7);
						if (!awayTurn)
						{
							if (homeTeam % step > 0)
							{
								homeTeam--;
							}
							if (homeTeam < 0)
							{
								homeTeam = 31;
							}
							break;
						}
						if (awayTeam % step > 0)
						{
							awayTeam--;
						}
						if (awayTeam < 0)
						{
							awayTeam = 31;
						}
						break;
					case 49:
						if (!autoPlay && ++cursorDir > 3)
						{
							cursorDir = 0;
						}
						break;
					case 51:
						counter = !awayTurn ? homeTeam : awayTeam;
						colorCode = 0;
						menuScreen = 7;
						break;
					default:
						break;
				}
				// The preview is refreshed after every key, including keys that change nothing.
				updateTeamPreview();
				break;
			}
			case 7:
				if (keyCode == -1 || keyCode == 50)
				{
					if (colorCode > 0)
					{
						colorCode--;
					}
				} else if (keyCode == -2 || keyCode == 56)
				{
					if (colorCode < 7)
					{
						colorCode++;
					}
				} else if (keyCode == -7 || keyCode == 53)
				{
					updateTeamPreview();
					menuScreen = 6;
				}
				break;
			case 9:
				// A new opponent may be drawn only at stage 1.
				if (keyCode == 49 && stage == 1)
				{
					rerollOpponent();
					awayTeam = groupTeams[stage];
					cursorDir = 0;
					updateTeamPreview();
					break;
				}
				if (keyCode != -7 && keyCode != 53)
				{
					break;
				}
				homeTeam = groupTeams[0];
				awayTeam = groupTeams[stage];
				cursorDir = 0;
				updateTeamPreview();
				if (stage != 4)
				{
					prematchState = -1;
					screenState = 1;
				} else
				{
					screenState = 10;
				}
				refreshScreen();
				System.gc();
				startTime = System.currentTimeMillis();
				break;
			case 10:
				if (keyCode != -7 && keyCode != 53)
				{
					break;
				}
				loadKnockoutMatch();
				prematchState = -1;
				screenState = 1;
				refreshScreen();
				break;
			case 11:
				resetTournament();
				enterMenu(0);
				break;
			case 12:
				menuScreen = 1;
				refreshScreen();
				break;
			default:
				break;
		}
	}

	private void resetTournament() {
		for (byte slot = 0; slot < 32; slot++)
		{
			// 32 lies past the last team index 31 and marks an empty slot.
			groupTeams[slot] = 32;
		}
		for (byte slot = 0; slot < 24; slot++)
		{
			groupTable[slot] = 0;
		}
		for (byte slot = 0; slot < 16; slot++)
		{
			roundOf16[slot] = 32;
		}
		for (byte slot = 0; slot < 8; slot++)
		{
			quarterFinals[slot] = 32;
		}
		for (byte slot = 0; slot < 4; slot++)
		{
			semiFinals[slot] = 32;
		}
		finalists[0] = 32;
		finalists[1] = 32;
		stage = 0;
		saveGame();
	}

	private void advanceTournament() {
		if (stage <= 3)
		{
			// the group table holds points, wins, losses, draws, goals for and goals against, four entries each
			groupTable[16] += homeScore;
			groupTable[20] += awayScore;
			// The opponent of this group match sits at index stage, and the player's team sits at
			// index 0.
			groupTable[16 + stage] += awayScore;
			groupTable[20 + stage] += homeScore;
			if (homeScore > awayScore)
			{
				groupTable[0] += 3;
				groupTable[4]++;
				groupTable[8 + stage]++;
			} else if (homeScore < awayScore)
			{
				groupTable[stage] += 3;
				groupTable[8]++;
				groupTable[4 + stage]++;
			} else
			{
				groupTable[0]++;
				groupTable[stage]++;
				groupTable[12]++;
				groupTable[12 + stage]++;
			}
			// the two other teams of the group play their match at random
			int firstTeam;
			int secondTeam;
			if (stage == 1)
			{
				firstTeam = 2;
				secondTeam = 3;
			} else if (stage == 2)
			{
				firstTeam = 1;
				secondTeam = 3;
			} else
			{
				firstTeam = 1;
				secondTeam = 2;
			}
			// dataIndex is the first team's goals and fieldIndex the second team's, so each is
			// goals for one side and goals against the other.
			dataIndex = randomInt(5);
			fieldIndex = randomInt(5);
			groupTable[16 + firstTeam] += dataIndex;
			groupTable[20 + firstTeam] += fieldIndex;
			groupTable[16 + secondTeam] += fieldIndex;
			groupTable[20 + secondTeam] += dataIndex;
			if (dataIndex == fieldIndex)
			{
				groupTable[firstTeam]++;
				groupTable[secondTeam]++;
				groupTable[12 + firstTeam]++;
				groupTable[12 + secondTeam]++;
			} else if (dataIndex > fieldIndex)
			{
				groupTable[firstTeam] += 3;
				groupTable[4 + firstTeam]++;
				groupTable[8 + secondTeam]++;
			} else
			{
				groupTable[secondTeam] += 3;
				groupTable[4 + secondTeam]++;
				groupTable[8 + firstTeam]++;
			}
		}
		if (stage == 3)
		{
			dataIndex = 0;
			fieldIndex = 0;
			jointIndex = 0;
			secondIndex = 0;
			// Finds the two highest point totals. Strict comparisons keep the earlier team on a
			// tie, so the player's team at index 0 wins every tie.
			for (byte team = 0; team < 4; team++)
			{
				if (groupTable[team] > dataIndex)
				{
					fieldIndex = dataIndex;
					dataIndex = groupTable[team];
					secondIndex = jointIndex;
					jointIndex = team;
				} else if (groupTable[team] > fieldIndex)
				{
					secondIndex = team;
					fieldIndex = groupTable[team];
				}
			}
			// If the player's team is first, it takes slot 0 and the runner-up takes slot 15.
			// Otherwise it goes through only as runner-up, and the group winner goes into slot 15.
			if (jointIndex == 0)
			{
				roundOf16[0] = groupTeams[0];
				roundOf16[15] = groupTeams[secondIndex];
			} else
			{
				if (secondIndex != 0)
				{
					tournamentLost = true;
					resetTournament();
					return;
				}
				roundOf16[0] = groupTeams[0];
				roundOf16[15] = groupTeams[jointIndex];
			}
			// Fills slots 1 to 14 from the first two teams of each of the seven other groups. For
			// example, team 0 gives groupTeams[5] and [6], and team 6 gives [29] and [30].
			for (byte team = 0; team < 7; team++)
			{
				roundOf16[team * 2 + 1] = groupTeams[team * 4 + 5];
				roundOf16[team * 2 + 2] = groupTeams[team * 4 + 6];
			}
		} else if (stage > 3)
		{
			if (homeScore < awayScore)
			{
				tournamentLost = true;
				resetTournament();
				return;
			}
			// Reached only on a draw. The same knockout match is replayed and the stage does not
			// advance.
			if (homeScore <= awayScore)
			{
				loadKnockoutMatch();
				fullScreenFlag = true;
				matchMode = 3;
				screenState = 1;
				return;
			}
			switch (stage)
			{
				case 4:
					// The player always stays in slot 0. The other winners are taken from the even
					// slots 2 to 14 of the round of 16.
					quarterFinals[0] = roundOf16[0];
					for (byte team = 1; team < 8; team++)
					{
						quarterFinals[team] = roundOf16[team * 2];
					}
					break;
				case 5:
					semiFinals[0] = quarterFinals[0];
					for (byte team = 1; team < 4; team++)
					{
						// Quarter-final slots 3, 5 and 7 go through.
						semiFinals[team] = quarterFinals[team * 2 + 1];
					}
					break;
				case 6:
					finalists[0] = semiFinals[0];
					// The player's semi-final opponent is never carried over; slot 2 fills the
					// other final place.
					finalists[1] = semiFinals[2];
					break;
				case 7:
					// Resetting also saves, so a finished tournament is not resumed. The won flag
					// is read afterwards by enterMenu.
					resetTournament();
					tournamentWon = true;
					return;
				default:
					break;
			}
		}
		stage++;
		stageCounter++;
		saveGame();
	}

	private final void computeTeamAverages() {
		// each team has eight players with five stats, the first three are averaged
		int homeBase = homeTeam * 8 * 5;
		lenProduct = 0;
		dist = 0;
		lineDx = 0;
		for (byte player = 0; player < 8; player++)
		{
			lenProduct += codeTable[homeBase + player * 5 + 0];
			dist += codeTable[homeBase + player * 5 + 1];
			lineDx += codeTable[homeBase + player * 5 + 2];
		}
		// Integer division truncates, so a sum of 60 gives an average of 7.
		cellAvgA = (byte) (lenProduct / 8);
		cellAvgB = (byte) (dist / 8);
		ballTimer = (byte) (lineDx / 8);
		int awayBase = awayTeam * 8 * 5;
		lenProduct = 0;
		dist = 0;
		lineDx = 0;
		for (byte player = 0; player < 8; player++)
		{
			lenProduct += codeTable[awayBase + player * 5 + 0];
			dist += codeTable[awayBase + player * 5 + 1];
			lineDx += codeTable[awayBase + player * 5 + 2];
		}
		awayPower = (byte) (lenProduct / 8);
		awaySkill = (byte) (dist / 8);
		awaySpeed = (byte) (lineDx / 8);
	}

	private void loadKnockoutMatch() {
		switch (stage)
		{
			case 4:
				homeTeam = roundOf16[0];
				awayTeam = roundOf16[1];
				break;
			case 5:
				homeTeam = quarterFinals[0];
				awayTeam = quarterFinals[1];
				break;
			case 6:
				homeTeam = semiFinals[0];
				awayTeam = semiFinals[1];
				break;
			case 7:
				homeTeam = finalists[0];
				awayTeam = finalists[1];
				break;
			default:
				break;
		}
		cursorDir = 0;
		updateTeamPreview();
	}

	private void enterMenu(int mode) {
		// These images are dropped and collected before the menu images load, so both sets are not
		// held at once. Only image 6 is always reloaded; the others load only when missing.
		images[8] = null;
		images[9] = null;
		images[11] = null;
		images[12] = null;
		images[13] = null;
		images[14] = null;
		images[15] = null;
		images[16] = null;
		System.gc();
		images[6] = new AudioClip("/player.img", true, 0);
		if (images[4] == null)
		{
			images[4] = new AudioClip("/degrade.img", true, 8);
		}
		if (images[2] == null)
		{
			images[2] = new AudioClip("/portrait.img", false, 0);
		}
		if (images[5] == null)
		{
			images[5] = new AudioClip("/flags.img", true, 0);
		}
		if (images[7] == null)
		{
			images[7] = new AudioClip("/world_cup.img", false, 0);
		}
		if (images[0] == null)
		{
			images[0] = new AudioClip("/cages_dir_gmloft.img", true, 0);
		}
		if (images[10] == null)
		{
			images[10] = new AudioClip("/ensemble.img", true, 0);
		}
		System.gc();
		screenState = 6;
		switch (mode) {
			case 0:
				menuScreen = 1;
				loadMenuGraphics(2);
				break;
			case 1:
				// The tournament must advance before its lost and won flags are read below.
				advanceTournament();
				if (tournamentLost)
				{
					menuScreen = 1;
					loadMenuGraphics(2);
					break;
				}
				if (tournamentWon)
				{
					menuScreen = 11;
					break;
				}
				if (stage <= 3)
				{
					homeTeam = groupTeams[0];
					awayTeam = groupTeams[stage];
					updateTeamPreview();
					menuScreen = 9;
				} else
				{
					menuScreen = 10;
				}
				loadMenuGraphics(3);
				break;
			case 2:
				menuScreen = 3;
				loadMenuGraphics(0);
				break;
			default:
				break;
		}
	}
}
