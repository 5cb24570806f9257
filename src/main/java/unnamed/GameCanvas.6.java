package unnamed;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
    static Display display = null;
    static Entity[] entities = null;
    static Element[] elements = null;
    long clock;
    byte mainState = 0;
    boolean started;
    byte subState = 0;
    byte stepCounter = 0;
    long pressTime;
    boolean active;
    byte menuIndex = 0;
    byte menuOffset = 0;
    byte textIndex = 0;
    static byte difficulty = 0;
    byte screenState;
    byte pendingState;

    // Turn state
    byte playState;         //  0=choose shot, 1=shot in progress, 2=goal, 3=no goal, 4=final score
    byte savedState;
    byte previousState;
    boolean paused;
    static byte settingValue;
    byte animIndex = 0;
    short frameCount = 0;
    byte nextAnim = 0;
    boolean overlay;
    byte menuRow;
    byte selection;
    byte ballState;
    static byte homeTeam;
    static byte awayTeam;

    // Gameplay
    short goalX;
    short goalY;
    byte aimSide;
    byte homeScore;
    byte awayScore;
    byte ballSize;
    short ballY;
    long startTime;
    static String[] teamNames;
    static String leftText = null;
    static String footer = null;
    Font font = Font.getFont(0, 0, 8);
    Font largeFont = Font.getFont(0, 0, 16);  // big text font
    Font plainFont = Font.getFont(0, 0, 0);  // default system font
    int[] menuTextIndices = {20, 21, 22};
    static DirectGraphics directGraphics;
    /**
     * Result per kick slot: 0 not taken, 1 goal, 2 no goal. Even slots are home kicks, odd slots
     * away kicks.
     */
    byte[] playerIndexes = new byte[10];
    /**
     * [0] is the current kick slot, [1] home goals, [2] away goals.
     */
    byte[] kickerIndexes = new byte[3];
    int ballSpeed;
    int ballHeight;
    int ballAngle;
    int ballDrawY;
    boolean fullScreenFlag = false;
    boolean goalScored;
    byte animFrame;
    byte animFrame2;
    byte tickCounter;
    byte rollCount;
    byte aimIndex;
    byte timer;
    byte iCount;
    short aimDirection;     // aim index

    // Per-turn state
    boolean bounceFlag;
    boolean awayTurn;
    boolean ballInGoal;
    /**
     * Seven x,y pairs. Pair 0 is the spot where each ball starts. Pairs 1-6 are the numbered
     * targets, 1-3 along the top and 4-6 along the bottom, left to right. So index % 3 gives the
     * column (1 left, 2 centre, 0 right) and index < 4 means the top row. Pair 5 (64, 60) is also
     * where the keeper stands.
     */
    static short[] goalPositions = {64, 99, 25, 39, 64, 39, 101, 39, 25, 60, 64, 60, 101, 60};
    static short[] jerseyYs = {64, 99, 20, 34, 64, 34, 107, 34, 20, 60, 64, 64, 101, 64};
    static short[] homeSprite = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
    static short[] awaySprite = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};

    /////////////////////////////////////////////////////////////
    //  draw menu
    /////////////////////////////////////////////////////////////

    private void drawMenuList(Graphics g, String title, String[] items, int cursor, int count) {
        try {
            int top = 40;
            drawBox(g, 3, top, 121, 48, 0xBBFFFFFF, 0xFF000000);
            drawBox(g, 4, top + 1, 119, 9, 0xBB00B0FF, 0);
            drawLabel(g, title, 64, top + 4, 17, 1);
            for (int i = 0; i < count; i++) {
                if (i == cursor) {
                    drawBox(g, 5, top + 14 + i * 10, 118, 11, 0xBB0000FF, 0);
                    drawLabel(g, items[i], 10, top + 18 + i * 10, 20, 0);
                    drawLabel(g, items[i], 9, top + 17 + i * 10, 20, 1);
                } else {
                    drawLabel(g, items[i], 9, top + 17 + i * 10, 20, 0);
                }
            }
            // clock % 12 / 3 steps through 0, 1, 2, 3 every 3 ticks; mapping 3 back to 1 gives the
            // sequence 0, 1, 2, 1. The high byte of the frame argument toggles between 0 and 1
            // every 2 ticks.
            ballState = (byte) (clock % 12 / 3);
            if (ballState == 3) {
                ballState = 1;
            }
            drawIcon(110, top + 15 + menuRow * 10, (byte) 1, 20, ballState | ((int) (clock % 4) / 2 << 8));
        } catch (Exception ex) {
        }
    }

    private void drawMenu(Graphics g) {
        leftText = hintLines[12];
        String mi0 = menuItems[menuTextIndices[0]];
        String mi1 = menuItems[menuTextIndices[1]];
        String mi2 = menuItems[menuTextIndices[2]];
        drawMenuList(g, hintLines[25], new String[]{mi0, mi1, mi2}, menuRow, 3);
    }

    /**
     * height picks the font only for 16, 0 and 8; any other value keeps the current font and still
     * gets the two lower copies. 16 draws four diagonal copies in color1 as an outline, 8 draws
     * only the two lower ones, and 0 draws none. Every string uses anchor 17, HCENTER | TOP.
     */
    private void drawText(Graphics g, int x, int y, int anchor, int color1, int color2, String label, int height) {
        if (height == 16) {
            g.setFont(largeFont);
        }
        if (height == 0) {
            g.setFont(plainFont);
        }
        if (height == 8) {
            g.setFont(font);
        }
        // With no label, anchor picks a fixed word for 1-8 and an empty string otherwise. It is
        // not used for placement.
        if (label == null) {
            switch (anchor) {
                case 1: {
                    label = "Time";
                    break;
                }
                case 2: {
                    label = "Half";
                    break;
                }
                case 3: {
                    label = "Golden";
                    break;
                }
                case 4: {
                    label = "Extra";
                    break;
                }
                case 5: {
                    label = "Kick Off";
                    break;
                }
                case 6: {
                    label = "Goal";
                    break;
                }
                case 7: {
                    label = "Corner";
                    break;
                }
                case 8: {
                    label = "Kick";
                    break;
                }
                default: {
                    label = "";
                }
            }
        }
        g.setColor(color1);
        if (height == 16) {
            g.drawString(label, x - 1, y - 1, 17);
            g.drawString(label, x + 1, y - 1, 17);
        }
        if (height != 0) {
            g.drawString(label, x - 1, y + 1, 17);
            g.drawString(label, x + 1, y + 1, 17);
        }
        g.setColor(color2);
        g.drawString(label, x, y, 17);
    }

    /////////////////////////////////////////////////////////////
    //  draw animation scene
    /////////////////////////////////////////////////////////////

    private void drawAnimation(Graphics g) {
        try {
            byte scene = animIndex;
            if (overlay) {
                scene = nextAnim;
                footer = hintLines[15];
            }
            g.setFont(font);
            leftText = hintLines[14];
            switch (scene) {
                case 0: {
                    drawBackground(g, 0, 128);
                    int ax = 40;
                    int ay = 45;
                    int bx = 60;      // B x
                    int by = 75;      // B y
                    drawIcon(ax, ay, (byte) 30, 3, 0);
                    drawIcon(bx - 10, by, (byte) 1, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 2, 3, 33, 0);
                    drawSpriteSheet(g, 0, homeSprite, bx, by + 3, 3, 3, 33, 0);
                    drawIcon(ax, ay - 25, (byte) 2, 20, 4);
                    break;
                }
                case 1: {
                    drawBackground(g, 80, -10);
                    drawIcon(41, 10, (byte) 31, 20, 0);
                    int ax = 40;       // A x
                    int ay = 75;
                    int bx = 60;
                    int by = 25;
                    directGraphics.fillTriangle(bx + 25 - 2, by + 10, bx + 25, by + 7, bx + 25 + 2, by + 10, 0xFFFFFF00);
                    directGraphics.drawTriangle(bx + 25 - 3, by + 11, bx + 25, by + 6, bx + 25 + 3, by + 11, 0xFF000000);
                    drawIcon(ax, ay, (byte) 29, 3, 0);
                    drawIcon(ax + 5, ay - 25, (byte) 1, 17, 1);
                    drawIcon(ax + 5, ay - 12, (byte) 13, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 2, 6, 33, 0);
                    drawIcon(bx, by + 3, (byte) 5, 3, 265);
                    break;
                }
                case 2: {
                    drawBackground(g, 80, 128);
                    int ax = 40;
                    int ay = 65;
                    int bx = 60;
                    int by = 75;
                    drawIcon(ax, ay, (byte) 30, 3, 0);
                    drawIcon(bx - 7, by - 7, (byte) 1, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 7, 8, 33, 0);
                    drawSpriteSheet(g, 0, awaySprite, bx, by + 3, 3, 3, 33, 0);
                    break;
                }
                case 3: {
                    drawBackground(g, 0, 15);
                    int ax = 30;
                    int ay = 65;
                    drawIcon(ax, ay, (byte) 29, 3, 0);
                    drawIcon(ax + 25, ay - 17, (byte) 1, 17, 0);
                    drawIcon(ax + 25, ay - 2, (byte) 13, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 0, 6, 33, 0);
                    break;
                }
                case 4: {
                    int topY = 15;
                    g.setColor(0xFF01CCFF);
                    g.fillRect(0, topY, 128, 85);
                    g.setColor(0xFFFFFFFF);
                    g.drawString(hintLines[22], 64, 40, 17);
                    g.drawString(hintLines[23], 64, 55, 17);
                    g.drawString(hintLines[24], 64, 70, 17);
                    break;
                }
                case 5: {
                    drawBackground(g, 20, 30);
                    int ax = 30;
                    int ay = 65;
                    drawIcon(ax, ay, (byte) 30, 3, 0);
                    drawIcon(ax + 7, ay - 7, (byte) 1, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 1, 4, 33, 0);
                    g.setColor(0xFFFFCC00);
                    g.fillRect(5, 62, 4, 18);
                    g.setColor(0xFF5400FF);
                    g.drawRect(5, 55, 4, 25);
                    break;
                }
                case 6: {
                    drawBackground(g, 20, 30);
                    int ax = 20;            // attacker X
                    int ay = 65;
                    drawIcon(ax, ay, (byte) 29, 3, 0);
                    drawIcon(ax + 30, ay - 17, (byte) 1, 17, 0);
                    drawIcon(ax + 30, ay - 2, (byte) 13, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 0, 6, 33, 0);
                    break;
                }
                case 7: {
                    drawBackground(g, 60, -10);
                    drawIcon(61, 10, (byte) 31, 20, 0);
                    int ax = 20;
                    int ay = 65;
                    int bx = 80;
                    int by = 25;
                    drawIcon(ax, ay, (byte) 30, 3, 0);
                    drawIcon(ax + 15, ay - 30, (byte) 1, 17, 0);
                    drawIcon(ax + 15, ay - 8, (byte) 13, 17, 0);
                    drawSpriteSheet(g, 0, homeSprite, ax, ay + 3, 1, 7, 33, 0);
                    drawIcon(bx, by + 3, (byte) 5, 3, 265);
                    break;
                }
            }
            // The top and bottom bars are painted after the scene, so they cover anything the
            // scene drew above y 15 or from y 100 down.
            g.setColor(0xFF6122E3);
            g.fillRect(0, 0, 128, 15);
            g.setColor(0xFF6122E3);
            g.fillRect(0, 100, 128, 28);
            g.setColor(0xFFFFFF00);
            // Each scene has three captions, a header and two footer lines, so scenes 0-7 need
            // entries 0-23.
            int tex = scene * 3;
            g.drawString(captions[tex + 0], 64, 3, 17);
            g.drawString(captions[tex + 1], 64, 103, 17);
            g.drawString(captions[tex + 2], 64, 115, 17);
        } catch (Exception ex) {
        }
    }

    /////////////////////////////////////////////////////////////
    //  start a new shoot-out
    /////////////////////////////////////////////////////////////

    private void resetPlay() {
        screenState = 7;
        awayTurn = true;
        nextTurn();
        // These clears must follow nextTurn, which increments kickerIndexes[0]; zeroing afterwards
        // makes the first kick use slot 0. nextTurn flips awayTurn, so setting it true first gives
        // the home side the first kick, on the choose-shot screen.
        for (int i = 0; i < 10; i++) {
            playerIndexes[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            kickerIndexes[i] = 0;
        }
        iCount = 10;
        ballY = 101;
    }

    /**
     * Turns alternate. Home gets the choose-shot screen (playState 0), while away goes straight to
     * play (playState 1), where the AI timer shoots. Every call counts a new kick and puts the
     * pieces back: the ball on the spot, the attacker at (39, 91), 25 left of and 8 above the
     * spot, and the keeper on target 5.
     */
    private void nextTurn() {
        if (awayTurn) {
            awayTurn = false;
            playState = 0;     // -> choose shot
        } else {
            awayTurn = true;
            playState = 1;
        }
        clearVibration();
        rollCount = 0;
        ballInGoal = false;
        goalX = goalPositions[0];
        goalY = goalPositions[1];
        aimSide = 2;
        ballAngle = goalPositions[0] - 25;
        ballDrawY = goalPositions[1] - 8;
        ballSpeed = goalPositions[10];
        ballHeight = goalPositions[11];
        goalScored = false;
        animFrame = 0;
        animFrame2 = 0;
        aimDirection = 0;
        // The value 5 also means "no dive chosen": handleKey accepts a dive only while aimIndex is
        // 5.
        aimIndex = 5;
        timer = 30;
        ballSize = 0;     // power reset
        kickerIndexes[0]++;     // count the kick
    }

    /////////////////////////////////////////////////////////////
    //  update game state (called each tick during INGAME)
    /////////////////////////////////////////////////////////////

    private void updateGame() {
        try {
            if (playState < 2) {     // ---- play phase ----

                // ---- timer ----
                timer--;
                if (active && animFrame2 < 2) {
                    animFrame2++;
                }

                // ---- goalkeeper dive ----
                if (bounceFlag && rollCount > 0) {
                    if (aimIndex < 4) {
                        ballHeight--;
                    }
                    if (aimIndex % 3 == 1) {
                        ballSpeed -= 3;
                        animFrame2 = 3;
                    } else if (aimIndex % 3 == 0) {
                        ballSpeed += 3;
                        animFrame2 = 4;
                    } else {
                        animFrame2 = 6;
                    }
                }

                // ---- ball kick animation ----
                if (active && animFrame < 2) {
                    animFrame++;
                }
                // In the run-up the attacker moves 1 px right every tick and 1 px up every other
                // tick. The kick lands on frame 4, which sets goalScored and lets the roll start.
                if (bounceFlag && !goalScored) {
                    if (animFrame < 4) {
                        ballAngle++;     // attacker runs toward ball
                        if (clock % 2 == 0) {     // every other tick
                            ballDrawY--;
                            animFrame++;
                            if (animFrame == 4) {
                                playSound(1);    // kick the ball
                                goalScored = true;
                            }
                        }
                    } else {
                        animFrame = 0;
                    }
                }

                // ---- keeper back at the centre ----
                if (!bounceFlag) {
                    ballSpeed = goalPositions[10];
                    ballHeight = goalPositions[11];
                }

                // ---- AI auto-shoot ----
                if (awayTurn) {
                    if (timer == 0) {
                        aimDirection = (short) (byte) (randomInt(6) + 1);
                        bounceFlag = true;     // ball in play
                        rollCount = 0;
                        ballSize = (byte) randomInt(6);
                        if (ballSize < 3) {
                            iCount = 13;
                        } else {
                            iCount = 8;
                        }
                    }
                }

                // ---- roll ball toward chosen aim ----
                if (bounceFlag && goalScored && rollCount < iCount) {
                    if (rollCount == 4) {
                        aimSide = 1;
                    }
                    if (rollCount == 7) {
                        aimSide = 0;
                    }
                    // A miss can only happen on a hard shot (8 steps) that is not aimed at the
                    // centre, on its last step, with even odds. The return leaves rollCount
                    // unchanged and skips the rest of the tick, tickCounter included, so the next
                    // tick re-enters this step. ballInGoal stays true, so the result is already no
                    // goal.
                    if (aimDirection != 5 && rollCount == iCount - 1 &&
                            ballSize >= 3 && randomInt(2) == 0) {
                        goalX = goalPositions[2 * aimDirection + 0];
                        goalY = goalPositions[2 * aimDirection + 1];
                        ballInGoal = true;
                        return;    // shot misses
                    }
                    // Each step moves the ball by the start-to-target distance divided by iCount,
                    // truncated toward zero. For target 1 with 13 steps, (64-25)/13 = 3, so x
                    // lands exactly on 25. With 8 steps, 39/8 = 4, so x stops at 32. Target 3
                    // gives -37/13 = -2, which moves the ball right.
                    goalX -= (goalPositions[0] - goalPositions[2 * aimDirection + 0]) / iCount;
                    goalY -= (goalPositions[1] - goalPositions[2 * aimDirection + 1]) / iCount;
                    rollCount++;
                } else if (rollCount == iCount) {
                    startTime = System.currentTimeMillis();
                    // A miss is checked first. Otherwise the keeper saves only when his dive
                    // matches the target and either the shot is slow (13 steps) or both are the
                    // centre target 5. A hard shot to any other matched target still scores.
                    if (ballInGoal || aimIndex == aimDirection && (iCount == 13 || aimIndex == 5)) {
                        // NO GOAL: shot missed or saved
                        playSound(0);
                        ballHeight = goalPositions[11];
                        playerIndexes[kickerIndexes[0]] = 2;
                        playState = 3;
                    } else {
                        // GOAL
                        ballHeight = goalPositions[11];
                        playerIndexes[kickerIndexes[0]] = 1;
                        if (!awayTurn) {
                            kickerIndexes[1]++;    // home goal
                        } else {
                            kickerIndexes[2]++;    // away goal
                        }
                        playState = 2;
                    }
                    animFrame2 = 0;
                    bounceFlag = false;
                    rollCount++;
                }

                // This slides ballY from 101 (set in resetPlay) to 71 in six 5 px steps, then
                // leaves it there.
                if (this.ballY > 71) {
                    this.ballY -= 5;
                }

                // ---- charge power bar ----
                if (active && ballSize < 5) {
                    ballSize++;
                }

            } else if (playState < 4) {     // ---- result phase ----

                // ---- ball keeps flying past the goal ----
                if (ballInGoal) {
                    // After a miss the ball keeps moving 6 px per tick toward where its target
                    // lay: up for the top row, left for column 1, right for column 3.
                    if (aimDirection < 4) {
                        goalY -= 6;
                    }
                    if (aimDirection % 3 == 1) {
                        goalX -= 6;
                    } else if (aimDirection % 3 == 0) {
                        goalX += 6;
                    }
                }

                // ---- result poses ----
                if (playState == 2) {

                    goalY = (short) (goalPositions[11] + 1);
                    if (tickCounter % 4 == 0) {
                        if (animFrame == 0) {
                            animFrame = 5;
                        } else {
                            animFrame = 0;
                        }
                    }
                } else if (playState == 3) {
                    if (!ballInGoal) {
                        goalY = (short) (goalPositions[11] + 6);
                    }
                    // animFrame alternates between 6 and 7 every 2 ticks, and animFrame2 swaps
                    // between 0 and 5 every 4 ticks.
                    if (tickCounter % 4 < 2) {
                        animFrame = 6;
                    } else {
                        animFrame = 7;
                    }
                    if (tickCounter % 4 == 0) {
                        if (animFrame2 == 0) {
                            animFrame2 = 5;
                        } else {
                            animFrame2 = 0;
                        }
                    }
                }
                if (System.currentTimeMillis() <= startTime + 2000) {
                    // still showing result
                } else {
                    nextTurn();     // back to ready screen
                    // nextTurn has already counted the next kick, so 10 means slots 0-9 are done.
                    // A tie rewinds to slot 8, a home kick since nextTurn just switched to home.
                    // One more pair then overwrites slots 8 and 9, while the goal tallies keep
                    // adding up.
                    if (kickerIndexes[0] == 10) {
                        if (kickerIndexes[1] != kickerIndexes[2]) {
                            playState = 4;
                        } else {
                            kickerIndexes[0] = 8;    // tie: play another pair of kicks
                        }
                    }
                }
            }

            // ---- global tick ----
            tickCounter++;
            if (tickCounter == 16) {
                tickCounter = 0;
            }

        } catch (Exception ex) {
        }
    }

    /////////////////////////////////////////////////////////////
    //  draw field
    /////////////////////////////////////////////////////////////

    private void drawField(Graphics g) {
        try {
            leftText = hintLines[13];
            drawIcon(0, 0, (byte) 37, 20, 0);

            // ---- field pattern ----
            g.setColor(0xFFFFFFFF);
            g.fillRect(0, 66, 128, 67);
            g.setColor(0xFF169720);
            g.fillRect(0, 67, 128, 72);
            g.setColor(0xFF24AE22);
            g.fillRect(0, 72, 128, 77);
            g.setColor(0xFF21C221);
            g.fillRect(0, 77, 128, 82);
            g.setColor(0xFF0BD820);
            g.fillRect(0, 82, 128, 84);
            g.setColor(0xFFFFFFFF);
            g.fillRect(0, 84, 128, 85);
            g.setColor(0xFF0BD820);
            g.fillRect(0, 85, 128, 92);
            g.setColor(0xFF03E415);
            g.fillRect(0, 92, 128, 108);
            g.setColor(0xFF00F020);
            g.fillRect(0, 108, 128, 128);
            g.setColor(0xFFFFFFFF);
            g.drawLine(0, 72, 5, 67);
            g.drawLine(118, 67, 127, 76);

            // penalty spot ellipse (bg)
            g.fillRoundRect(goalPositions[0] - 4, goalPositions[1] - 2, 8, 4, 8, 4);

            // ---- pitch sprites (not on the final score) ----
            if (playState != 4) {
                // ball at rest
                if (!bounceFlag) {
                    drawIcon(goalX, goalY, (byte) 4, 3, 2 * aimSide);
                }
                // The miss icon here and the catch icon below show only on the last two roll
                // steps, and use the same conditions as the result check in updateGame.
                if (ballInGoal && (rollCount == iCount - 1 || rollCount == iCount)) {
                    drawIcon(jerseyYs[2 * aimDirection + 0], jerseyYs[2 * aimDirection + 1], (byte) 18, 17, 0);
                }
                drawIcon(ballSpeed, jerseyYs[11] + 2, (byte) 27, 3, 0);
                drawIcon(ballSpeed, ballHeight - 1, (byte) 9, 3, animFrame2);

                // ball caught by the keeper
                if ((rollCount == iCount - 1 || rollCount == iCount) && aimIndex == aimDirection &&
                        (iCount == 13 || aimIndex == 5)) {
                    drawIcon(goalX, goalY, (byte) 18, 17, 0);
                }

                // ball in flight
                if (bounceFlag) {
                    // Flight frames alternate each tick. aimSide goes from 2 to 1 after 4 roll
                    // steps and to 0 after 7, which selects frame pairs 4/5, 2/3 and 0/1.
                    drawIcon(goalX, goalY, (byte) 4, 3, 2 * aimSide + tickCounter % 2);
                }

                // ---- draw attacker ----
                drawSpriteSheet(g, 1, awayTurn ? awaySprite : homeSprite, ballAngle, ballDrawY, 0, animFrame, 20, 0);

                // ---- draw score board ----
                int gx = 1;
                int gy = 70;
                drawIcon(gx, gy, (byte) 28, 20, 0);
                g.setColor(0xFF0492FC);
                g.fillRect(gx + 3, gy + 14, 17, 40);
                g.setColor(0xFF04027C);
                g.drawRect(gx + 3, gy + 14, 17, 40);
                g.drawRect(gx + 3, gy + 22, 17, 8);
                g.drawRect(gx + 3, gy + 38, 17, 8);
                g.drawRect(gx + 11, gy, 1, 54);
                // Only finished kicks are drawn. Each home/away pair shares a row: slots 4 and 5
                // both sit at gy + 32, giving five rows from gy + 16 to gy + 48 inside the 40 px
                // box.
                for (byte i = 0; i < kickerIndexes[0]; i++) {
                    if (i % 2 == 0) {
                        drawIcon(gx + 5, gy + 16 + i * 4, playerIndexes[i] == 1 ? (byte) 25 : (byte) 26, 20, 0);
                    } else {
                        drawIcon(gx + 14, gy + 16 + (i - 1) * 4, playerIndexes[i] == 1 ? (byte) 25 : (byte) 26, 20, 0);
                    }
                }
            }

            // ---- per-state overlay ----
            switch (playState) {
                // While the home side charges, the marker over the chosen target rises 1 px per
                // power step. In an away turn with no dive chosen yet, this case falls through
                // into case 0, which shows the targets while the ball is not in play.
                case 1: {
                    if (!awayTurn && !bounceFlag) {
                        drawIcon(goalPositions[2 * aimDirection + 0], goalPositions[2 * aimDirection + 1] - ballSize,
                                (byte) 3, 17, 5 - ballSize);
                        break;
                    }
                    if (aimIndex != 5) {
                        break;
                    }
                }
                case 0: {
                    if (!bounceFlag) {
                        // tickCounter cycles 0-15, so the target numbers show for 8 ticks and the
                        // hint icon for the other 8.
                        if (tickCounter < 8) {
                            for (int i = 1; i <= 6; i++) {
                                drawIcon(goalPositions[2 * i + 0], goalPositions[2 * i + 1], (byte) 24, 3, 0);
                                drawLabel(g, "" + i, goalPositions[2 * i + 0] + 1, goalPositions[2 * i + 1] + 1, 3, 1);
                            }
                        } else if (awayTurn) {
                            drawIcon(goalPositions[10] - 3, goalPositions[11] - 15, (byte) 17, 20, 0);
                        } else {
                            drawIcon(goalPositions[0] - 20, goalPositions[1] - 15, (byte) 17, 20, 0);
                        }
                    }
                    break;
                }
                case 4: {
                    g.setColor(0xFFFFFFFF);
                    g.fillRect(20, 30, 88, 68);
                    g.setColor(0xFF000070);
                    g.drawRect(20, 30, 88, 68);
                    if (fullScreenFlag) {
                        drawLabel(g, teamNames[homeTeam], 64, 50, 17, 0);
                        drawLabel(g, teamNames[awayTeam], 64, 70, 17, 0);
                        drawLabel(g, Integer.toString(kickerIndexes[1] + homeScore), 64, 59, 17, 0);
                        drawLabel(g, Integer.toString(kickerIndexes[2] + awayScore), 64, 79, 17, 0);
                    } else {
                        drawLabel(g, "france", 64, 50, 17, 0);
                        drawLabel(g, "spain", 64, 70, 17, 0);
                        drawLabel(g, Integer.toString(kickerIndexes[1]), 64, 59, 17, 0);
                        drawLabel(g, Integer.toString(kickerIndexes[2]), 64, 79, 17, 0);
                    }
                    break;
                }
            }

            // ---- draw power bar (home turn only) ----
            if (!awayTurn && playState < 2) {
                int bh = 25;     // bar height (px)
                g.setColor(0xFF0000E0);
                // ballSize 0-5 maps to 0-25 px at 5 px per step; for example, ballSize 3 fills 15
                // px upward from y 116.
                g.fillRect(121, 116 - ballSize * bh / 5, 5, ballSize * bh / 5);
                g.setColor(0xFF000070);
                g.drawRect(121, 116 - bh, 5, bh);
            }

        } catch (Exception ex) {
        }
    }

    /////////////////////////////////////////////////////////////
    //  handle key input
    /////////////////////////////////////////////////////////////

    private void handleKey(int key) {
        if (key == -6) {
            return;         // LEFT SK
        }
        // The right soft key keeps the current screen in savedState before switching to screen 4.
        if (key == -7) {
            savedState = screenState;
            screenState = 4;
            leaveScreen();
            return;
        }

        if (playState == 0) {     // ready screen
            // Keys '1'-'6' are 49-54, so key - 48 is the target pair index into goalPositions.
            if (key >= 49 && key <= 54) {     // '1'-'6' -> aim + shoot
                if (!awayTurn) {
                    aimDirection = (short) (byte) (key - 48);
                    active = true;     // start charging
                    pressTime = System.currentTimeMillis();
                }
                playState = 1;
            }
        } else if (playState == 1) {
            // Any key other than '5' fixes the dive for the rest of the turn, since aimIndex then
            // no longer equals 5.
            if (awayTurn && aimIndex == 5) {     // away: pick keeper dive
                aimIndex = (byte) (key - 48);
            }
        } else if (playState == 4) {     // final score
            // The board adds homeScore and awayScore to the tallies only while fullScreenFlag is
            // set.
            if (fullScreenFlag) {
                fullScreenFlag = false;
                homeScore = kickerIndexes[1];
                awayScore = kickerIndexes[2];
                setMode(1);
            } else {
                setMode(0);
            }
        }
    }

}
