package unnamed;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Game canvas: draws the match HUD, the loading screen and the scrollable menu list.
public class GameCanvas extends FullCanvas
		implements Runnable {

	private void drawHud(Graphics g) {
		try {
			switch (cellB) {
				default:
					break;

				case 4: // '\004'
					leftX = 64;
					// Below code 12, the banner rises 10 px per frame only while posZ is above 3.
					// From code 12 up it keeps rising.
					if (actionCode < 12) {
						if (posZ > 3) {
							posZ -= 10;
						}
					} else {
						posZ -= 10;
					}
					drawBanner(g, leftX, posZ, 5, 0xffffffff, 0xff0000ff, null, 16);
					if (kickFlag) {
						drawSprite(
								151 - cueX + 20,
								220 - cueY - 27,
								(byte) 2,
								17,
								4
						);
					}
					break;

				case 5: // '\005'
					if (canSwap || foulFlag) {
						// Banners slide 15 px per frame and stop at the first value not past the
						// limit. Because the step is not clamped, they can end past 64.
						if (leftX > 36) {
							leftX -= 15;
						}
						drawBanner(g, leftX, 50, 0, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (aiFlag || extraFlag) {
						if (leftX > 64) {
							leftX -= 15;
						}
						// The banner bobs between 47 and 48 with the parity of blinkCount.
						posZ = (short) (47 + blinkCount % 2);
						if (offFlag) {
							drawBanner(g, leftX, posZ - 5, 3, 0xffffffff, 0xff0000ff, null, 16);
							drawBanner(g, leftX, posZ + 10, 6, 0xffffffff, 0xff0000ff, null, 16);
						} else {
							drawBanner(g, leftX + 2, posZ, 6, 0xffffffff, 0xff0000ff, null, 16);
						}
						break;
					}
					if (canTackle || hasCoin) {
						if (leftX > 64) {
							leftX -= 15;
						}
						drawBanner(g, leftX, 40, 6, 0xffffffff, 0xff0000ff, null, 16);
						drawBanner(g, leftX, 60, 8, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (canPass || hasRope) {
						if (leftX > 64) {
							leftX -= 15;
						}
						drawBanner(g, leftX, 40, 7, 0xffffffff, 0xff0000ff, null, 16);
						drawBanner(g, leftX, 60, 8, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (hasBall) {
						if (leftX < 64) {
							leftX += 15;
						}
						if (posY > 64) {
							posY -= 15;
						}
						drawBanner(g, leftX, 40, 2, 0xffffffff, 0xff0000ff, null, 16);
						drawBanner(g, posY, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (offFlag) {
						if (leftX < 64) {
							leftX += 15;
						}
						if (posY > 64) {
							posY -= 15;
						}
						drawBanner(g, leftX, 40, 4, 0xffffffff, 0xff0000ff, null, 16);
						drawBanner(g, posY, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
					}
					break;

				case 6: // '\006'
					// Action code 1 slides both banners off-screen, one to the right and one to
					// the left. Any other code snaps them back to 64.
					if (actionCode == 1) {
						if (leftX < 144) {
							leftX += 15;
						}
						if (posY > -16) {
							posY -= 15;
						}
					} else {
						leftX = 64;
						posY = 64;
					}
					drawBanner(g, leftX, 40, 2, 0xffffffff, 0xff0000ff, null, 16);
					drawBanner(g, posY, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
					break;

				case 8: // '\b'
					if (actionCode == 1) {
						if (leftX < 144) {
							leftX += 15;
						}
						if (posY > -16) {
							posY -= 15;
						}
					} else {
						leftX = 64;
						posY = 64;
					}
					drawBanner(g, leftX, 40, 4, 0xffffffff, 0xff0000ff, null, 16);
					drawBanner(g, posY, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
					break;

				case 7: // '\007'
					if (chargeStage == 0) {
						int j1 = 39;
						drawPanel(g, 15, j1, 98, 128 - j1 * 2, 0xbbffffff, 0xff000000);
						drawText(g, teamNames[homeTeam], 64, j1 + 10, 17, 0);
						drawText(g, Integer.toString(homeScore), 64, j1 + 19, 17, 0);
						drawText(g, Integer.toString(awayScore), 64, j1 + 30, 17, 0);
						drawText(g, teamNames[awayTeam], 64, j1 + 40, 17, 0);
						break;
					}
					// Each charge stage reads its own 10-entry window of labels and scoreList, so
					// stage 1 uses entries 0..9 and stage 2 uses entries 10..19.
					int j = (chargeStage - 1) * 20 / 2;
					int l = 0;
					for (int k1 = 0; k1 < 10; k1++) {
						if (labels[k1 + j] != "0") {
							l++;
						}
					}
					// If no entry in the window is counted, no panel is drawn.
					if (l == 0) {
						break;
					}
					// This centres a panel with 20 px of header plus 8 px per counted row. For 3
					// rows the top is (128-44)/2 = 42. The top is never above 5.
					int i2 = (128 - (10 + 10 + l * 8)) / 2;
					if (i2 < 5) {
						i2 = 5;
					}
					drawPanel(g, 15, i2, 98, 128 - i2 * 2, 0xbbffffff, 0xff000000);
					drawText(g, "scorers", 64, i2 + 5, 17, 0);
					for (int l1 = 0; l1 < 10; l1++) {
						// Rows are placed by window slot, not by count, so skipped entries leave
						// blank rows. Any row that would cross the panel's bottom edge at 128-i2
						// is not drawn.
						if (labels[l1 + j] != "0" && (i2 + 15) + l1 * 8 + 8 < 128 - i2) {
							// With the default speedDelay of 180 the factor is 5400/180 = 30, so a
							// stored 100 becomes 3000 and is shown as 3000/60 = 50. Both divisions
							// are integer and the result is cut to a short.
							timeScore = (short) (scoreList[l1 + j] * (5400 / speedDelay));
							drawText(g, Integer.toString(timeScore / 60), 20, i2 + 15 + l1 * 8, 20, 0);
							drawText(g, labels[l1 + j], 32, i2 + 15 + l1 * 8, 20, 0);
						}
					}

			}
			g.setColor(0xff000000);
			// Mode 1 paints i1-wide black bars every 5 px, and mode 2 paints the other 5-i1 px of
			// each 5 px cell. An i1 from 0 to 5 takes either mode from bare to fully covered.
			int i1 = actionLock / 1;
			switch (fadeMode) {
				case 1: // '\001'
					for (int k = 0; k < 128; k += 5) {
						g.fillRect(k, 0, i1, 128);
					}

					break;

				case 2: // '\002'
					for (int i = 0; i < 128; i += 5) {
						g.fillRect(i + i1, 0, 5 - i1, 128);
					}

					break;

			}
		}
		catch (Exception exception) {
		}
	}

	private void drawFrame(Graphics g) {
		boolean flag = true;
		boolean flag1 = true;
		try {
			for (int l = 0; l < 128; l += 32) {
				if (sprites[4] != null && sprites[2] != null) {
					drawSprite(l, 0, (byte) 39, 20, 0);
					drawSprite(9, 0, (byte) 36, 20, 0);
				}
			}

			g.setColor(0xffffffff);
			g.drawLine(0, 97, 128, 97);
			g.drawLine(0, 115, 128, 115);
			g.setColor(0xff017aff);
			g.fillRect(0, 97 + 1, 128, 17);
			g.setColor(0xff4fa3ff);
			g.fillRect(0, 116, 128, 12);
			g.setColor(0xff000000);
			g.setFont(font);
			// The VS screen replaces both the loading bar and the bottom sprite, and only while
			// loadProgress is negative.
			if (gameState == 1 && !isPlaying && !isPaused && loadProgress < 0) {
				drawText(g, teamNames[homeTeam], 3, 97 + 5, 20, 1);
				drawText(g, "VS", 64, 97 + 5, 17, 1);
				drawText(g, teamNames[awayTeam], 128 - 3, 97 + 5, 24, 1);
				drawPalettedImage(g, 2, homeSprite, 64 - 13, 97 - 2, 0, 0, 17, 0);
				drawPalettedImage(g, 2, awaySprite, 64 + 13, 97 - 2, 0, 0, 17, 0);
				flag = false;
				flag1 = false;
				if (frameTick % 20 < 10) {
					drawText(g, hintLines[0], 64, 97 + 30, 32 + 1, 0);
				} else {
					drawText(g, hintLines[1], 64, 97 + 30, 32 + 1, 0);
				}
			}
			if (flag1) {
				int k = 49;
				g.setColor(0xff000000);
				g.drawRect(k - 1, 97 + 12, 30, 3);
				g.setColor(0xffffffff);
				g.fillRect(k, 97 + 13, 29, 2);
				g.setColor(0xfffd7902);
				// The fill is 30 px per 20 steps, so a progress of 10 draws 15 px.
				g.fillRect(k, 97 + 13, (30 * loadProgress) / 20, 2);
				g.setColor(0xff000000);
				g.drawString("Loading...", 64, 97 + 2, 17);
			}
			if (flag) {
				drawSprite(64, 97 + 30, (byte) 33, 32 + 1, 0);
			}
		}
		catch (Exception exception) {
		}
	}

	private void drawMenuList(Graphics g, int listIndex[], int titleIndex) {
		int cs = 10;
		int boxX = 64;
		int boxY = 20;
		int boxW = 10;
		int boxH = 30;
		if (titleIndex >= 0) {
			g.setColor(0xff0000ff);
			g.fillRoundRect(boxX - boxW / 2, boxY, boxW, boxH, 10, 10);
			g.setColor(0xffffffff);
			g.drawRoundRect(boxX - boxW / 2, boxY, boxW, boxH, 10, 10);
			drawBanner(g, boxX, cs * 0 + 2, 0, 0xffffffff, 0xff0000ff, menuItems[titleIndex], 0);
		}
		int listW = 10 * 10;
		int listH = listIndex.length * cs + 5;
		int listX = boxX - listW / 2;
		int listR = boxY + boxH + 5;
		int col2X = listX + listW - 10;
		Object obj = null;
		// The list starts at y 55, so its height is capped at 68. That gives at most (68-5)/10 = 6
		// visible lines.
		if (listH > 128 - listR - 5) {
			listH = 128 - listR - 5;
		}
		lineIndex = (byte) ((listH - 5) / cs);
		// From here boxH holds the list box height, not the title box height.
		boxH = cs * lineIndex + 5;
		// The list scrolls so that the highlighted item sits on the last visible line.
		int listTopIndex = topIndex - (lineIndex - 1);
		if (listTopIndex < 0) {
			listTopIndex = 0;
		}
		int itemsToDraw = listIndex.length >= lineIndex
				? lineIndex
				: listIndex.length;
		g.setColor(0xff017aff);
		g.fillRoundRect(listX, listR, listW, boxH, 10, 10);
		g.setColor(0xffffffff);
		g.drawRoundRect(listX, listR, listW, boxH, 10, 10);
		for (int i1 = 0; i1 < itemsToDraw; i1++) {
			int listItemIndex = listTopIndex + i1;
			int listItemY = listR + cs * i1 + 5;
			String listItemText = menuItems[listIndex[listItemIndex]];
			if (listItemIndex == topIndex) {
				// The highlight is a copy offset by 1 px in style 0, with the style 1 text drawn
				// on top.
				drawText(g, listItemText, listX + 16, listItemY + 1, 17 + 3, 0);
				drawText(g, listItemText, listX + 15, listItemY, 17 + 3, 1);
			} else {
				drawText(g, listItemText, listX + 15, listItemY, 17 + 3, 0);
			}
		}

		switch (menuMode) {
			case 3: // '\003'
				for (int j1 = 0; j1 < itemsToDraw; j1++) {
					if (selectedIndex < listTopIndex + j1
							&& listTopIndex + j1 > 0
							&& listTopIndex + j1 < 6) {
						drawSprite(70, 34 + cs * j1, (byte) 15, 17 + 3, 0);
					}
				}

				break;

			case 4: // '\004'
				for (int k1 = 0; k1 < itemsToDraw; k1++) {
					int settingIndex = listTopIndex + k1;
					String settingText;
					switch (settingIndex) {
						case 0: // '\0'
							settingText = Integer.toString(difficulty);
							break;

						case 1: // '\001'
							settingText = String.valueOf(String.valueOf(speedDelay / 60)).concat(" min");
							break;

						case 2: // '\002'
							// A nonzero value is shown as "off".
							settingText = musicOn != 0 ? "off" : "on";
							break;

						case 3: // '\003'
							settingText = skipFlag != 0 ? "off" : "on";
							break;

						default:
							continue;
					}
					int settingY = listR + cs * k1 + 5;
					if (settingIndex == topIndex) {
						drawText(g, settingText, col2X + 1, settingY + 1, 17 + 7, 0);
						drawText(g, settingText, col2X, settingY, 17 + 7, 1);
					} else {
						drawText(g, settingText, col2X, settingY, 17 + 7, 0);
					}
				}

				break;
		}
		// The frame alternates every 3 ticks and goes in bits 8 and up. The arrow state goes in
		// the low byte, and state 3 is drawn as 1.
		int flag = (int) (frameTick % 6) / 3;
		byte arrowState = ballState;
		if (arrowState == 3) {
			arrowState = 1;
		}
		int j2 = (int) ((frameTick % 4) / 2);
		drawSprite(listX + 2, listR + kickoffFlag + j2 + 2, (byte) 1, 17 + 3, (flag << 8) | arrowState);
	}

	static Display display = null;
	static Player players[] = null;
	static SpriteSheet sprites[] = null;
	long frameTick;
	byte gameState = 0;
	boolean isReady;
	long startTime;
	int scrollPos;
	byte loadProgress = 0;
	byte pageIndex = 0;
	static int difficulty = 1;
	byte menuMode;
	byte cellB;
	boolean isPlaying;
	boolean isPaused;
	static byte selectedIndex;
	byte skipFlag = 0;
	byte topIndex;
	byte cursor;
	byte kickoffFlag;
	byte lineIndex;
	byte ballState;
	static byte homeTeam;
	static byte awayTeam;
	static short speedDelay = 180;
	short cueX;
	short cueY;
	byte activeBall;
	int timeScore;
	int scoreList[];
	String labels[];
	byte homeScore;
	byte awayScore;
	boolean canSwap;
	boolean foulFlag;
	boolean canTackle;
	boolean hasCoin;
	boolean aiFlag;
	boolean extraFlag;
	boolean canPass;
	boolean hasRope;
	boolean kickFlag;
	boolean hasBall;
	boolean offFlag;
	byte actionCode;
	byte blinkCount;
	short leftX;
	short posY;
	short posZ;
	byte chargeStage;
	static String teamNames[];
	Font font = Font.getFont(0, 0, 8);
	static int fadeMode = 0;
	static int actionLock = 0;
	static byte musicOn;
	static short homeSprite[] = {
			3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0
	};
	static short awaySprite[] = {
			3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0
	};
};
