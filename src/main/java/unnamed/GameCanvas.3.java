package unnamed;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// Main game canvas: holds the game's state, advances the menus and the match flow and
// draws the pitch view, the players, the ball and the heads-up text.
public class GameCanvas extends FullCanvas implements Runnable {

    static Display display = null;
    static Player[] players = null;
    static Player focusPlayer = null;
    static SpriteSheet[] spriteSheets = null;

    long frame;
    long lastTick = 0L;
    byte phase = 0;
    boolean redraw;
    byte aimFlag = 0;
    boolean active;
    int animFrame;
    byte tickCount = 0;
    byte windowType = 0;
    static int difficulty = 1;
    static byte lastScreen = 0;

    byte screenState;
    byte menuCursor;
    byte tutorialStep;
    byte cellB;
    byte playerCount;
    boolean autoPlay;
    boolean resumeFlag;
    boolean manualControl;
    boolean showMessage;

    static byte[] records;
    static byte loadStep;
    static byte lastState;
    static byte[] recordBuffer;

    boolean playing;
    boolean reading;
    boolean finished;
    boolean repaintPending;
    static byte colorIndex;
    static byte formation;
    static byte formationLevel;

    byte skipIntro = 0;
    short waitTime = 0;
    byte vibeLevel = 0;

    boolean retryFlag;
    byte choice;
    byte lastChoice;
    byte confirmed;
    byte kickoffFlag;
    byte lineIndex;
    byte ballState;
    short passX;

    static byte homeTeam;
    static byte awayTeam;
    static byte cursorDir;
    static byte colorCode;

    static short speedDelay = 180;

    static short checkpoint;

    short cueX;
    short cueY;
    byte mainBall;
    byte actionIndex;
    short goalX;
    short goalY;
    short hitCount;
    byte aimSide;

    boolean busy;
    boolean undo;
    int elapsed;
    int timeScore;

    String[] labels;
    byte ballSpin;
    byte homeScore;
    byte awayScore;

    boolean canSwap;
    boolean foulFlag;
    boolean canTackle;
    boolean hasCoin;
    boolean canPass;
    boolean hasRope;
    boolean kickFlag;

    short exitX;
    boolean canShoot;
    boolean foundTarget;

    byte nextBall;
    byte arrowDir;
    byte barHeight;

    short gapX;
    short halfX;
    short ballY;
    short drawY;

    int lineDx;
    int lineDy;

    long startTime;

    static String[] names;
    static String leftText = null;

    static DirectGraphics directGraphics;

    short[] order = new short[16];
    short[] teamYs = new short[16];
    short[] teamZs = new short[16];

    static byte musicOn;
    static short[] homeSprite = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
    static short[] awaySprite = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};

    /**
     * Runs one step of the screen transition per call, then acts once the step count reaches 20. A
     * negative tickCount pauses the transition. Every branch that acts resets tickCount to 0, so
     * the next transition again takes 20 calls.
     */
    private void updateState() {
        // Any exception ends the rest of this tick without notice, so state set before the failing
        // line stays set.
        try {
            if (tickCount >= 0) {
                stepTransition(tickCount, phase);
                tickCount++;
            }
            if (tickCount == 20) {
                switch (phase) {
                    case 0:
                        tickCount = 0;
                        phase = 1;
                        screenState = 6;
                        menuCursor = 1;
                        ballY = 0;
                        initScreen(2);
                        playSound(5);
                        break;
                    // The order of checks matters. Play mode comes first, then reading, then
                    // retry. Only when none of them is set does a new match get built.
                    case 1:
                        tickCount = 0;
                        if (playing) {
                            screenState = 8;
                            initPlayMode();
                        } else if (reading) {
                            screenState = 9;
                            playerCount = 8;
                        } else if (retryFlag) {
                            waitTime = 0;
                            screenState = 10;
                        } else {
                            // When skipIntro is 0 the match opens on screen 10 with the wait
                            // reset. Otherwise it goes straight to screen 3.
                            if (skipIntro == 0) {
                                waitTime = 0;
                                screenState = 10;
                            } else {
                                screenState = 3;
                            }
                            setupMatch();
                            cellB = 5;
                            lineDx = -30;
                            lineDy = 112;
                            kickFlag = true;
                            playerCount = 16;
                        }
                        ballY = 0;
                        canShoot = true;
                        // labels must hold at least 20 entries, or this loop throws before the
                        // clock start time is recorded.
                        for (byte idx = 0; idx < 20; idx++) {
                            labels[idx] = "0";
                        }
                        ballSpin = 0;
                        startTime = System.currentTimeMillis();
                        break;
                    case 3:
                        tickCount = 0;
                        phase = 1;
                        resetMatch();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Besides the menu choice, this clears the scroll offset in kickoffFlag and ballY. ballY is
     * also the scratch screen x that drawField overwrites every frame.
     */
    private void resetInputs() {
        choice = 0;
        lastChoice = 0;
        confirmed = 0;
        kickoffFlag = 0;
        ballY = 0;
        vibeLevel = 0;
    }

    /**
     * Runs the menu state machine once per tick. Most menus act only on a frame where confirmed is
     * 1, and reset the inputs afterwards so one key press is not handled twice.
     */
    private void updateMachine() {
        try {
            // passX cycles through 0..29.
            if (++passX >= 30) {
                passX = 0;
            }
            switch (menuCursor) {
                case 1:
                    if (confirmed != 1) {
                        break;
                    }
                    switch (choice) {
                        case 0:
                            // With colorIndex above 2 this leads to team selection. Otherwise it
                            // opens menu 3.
                            if (colorIndex > 2) {
                                resumeFlag = true;
                                lastState = 0;
                                refreshTeams();
                                menuCursor = 6;
                                break;
                            }
                            menuCursor = 3;
                            repaintPending = true;
                            break;
                        case 1:
                            phase = 3;
                            screenState = 1;
                            break;
                        case 2:
                            if (colorIndex > 2) {
                                menuCursor = 8;
                                break;
                            }
                            menuCursor = 3;
                            repaintPending = true;
                            break;
                        case 3:
                            menuCursor = 3;
                            break;
                        case 4:
                            homeTeam = 0;
                            awayTeam = 1;
                            cursorDir = 0;
                            refreshTeams();
                            reading = true;
                            screenState = 1;
                            break;
                        case 5:
                            menuCursor = 4;
                            break;
                        case 6:
                            menuCursor = 5;
                            break;
                        case 7:
                            menuCursor = 12;
                            break;
                        default:
                            screenState = 5;
                            break;
                    }
                    resetInputs();
                    break;
                case 4:
                    if (confirmed != 1) {
                        break;
                    }
                    confirmed = 0;
                    switch (choice) {
                        case 0:
                            // Difficulty cycles 1, 2, 3, 4, 5, then back to 1.
                            if (++difficulty > 5) {
                                difficulty = 1;
                            }
                            break;
                        case 1:
                            // speedDelay cycles 180, 300, 600. Any other value falls back to 180.
                            // The match clock in drawField divides by this value.
                            if (speedDelay == 180) {
                                speedDelay = 300;
                                break;
                            }
                            if (speedDelay == 300) {
                                speedDelay = 600;
                                break;
                            }
                            speedDelay = 180;
                            break;
                        case 2:
                            // This toggles between 0 and 1 only while musicOn is already 0 or 1.
                            musicOn = (byte) (1 - musicOn);
                            break;
                        case 3:
                            skipIntro = (byte) (1 - skipIntro);
                            break;
                        // Leaving the options menu is the only path here that saves.
                        default:
                            menuCursor = 1;
                            resetInputs();
                            saveGame();
                            break;
                    }
                    break;
                case 5:
                    if (confirmed != 1) {
                        break;
                    }
                    if (retryFlag) {
                        phase = 1;
                        screenState = 1;
                        startTime = System.currentTimeMillis();
                        break;
                    }
                    menuCursor = 1;
                    resetInputs();
                    break;
                case 6:
                    updateTeams();
                    if (confirmed != 1) {
                        break;
                    }
                    resetInputs();
                    if (resumeFlag) {
                        screenState = 1;
                        startTime = System.currentTimeMillis();
                        break;
                    }
                    // On the first confirm the records are loaded, and records[1] becomes the away
                    // team.
                    if (loadStep == 0) {
                        loadStep = 1;
                        loadRecords();
                        awayTeam = records[loadStep];
                        refreshTeams();
                        confirmed = 0;
                    }
                    menuCursor = 9;
                    break;
                case 8:
                    if (confirmed != 1) {
                        break;
                    }
                    // Choice 2 returns to the main menu and saves only when loadStep is 0. Choice
                    // 1 saves and continues. Any other choice continues without saving.
                    if (choice == 2) {
                        if (loadStep == 0) {
                            saveRecords();
                        }
                        menuCursor = 1;
                    } else {
                        if (choice == 1) {
                            saveRecords();
                        }
                        autoPlay = true;
                        lastState = loadStep;
                        // loadStep 0 returns to team selection. Values 1..3 set up a fixture of
                        // records[0] against records[loadStep]. Values of 4 or more open menu 10.
                        // records must therefore hold loadStep + 1 entries.
                        if (loadStep == 0) {
                            menuCursor = 6;
                            refreshTeams();
                        } else if (loadStep <= 3) {
                            menuCursor = 9;
                            homeTeam = records[0];
                            awayTeam = records[loadStep];
                            refreshTeams();
                            updateTeams();
                        } else if (loadStep >= 4) {
                            menuCursor = 10;
                        }
                    }
                    resetInputs();
                    break;
                default:
                    break;
            }
            // scroll the menu list towards the chosen entry, at most 10 pixels per tick
            int delta = (byte) (10 * choice) - kickoffFlag;
            if (delta < -10) {
                delta = -10;
            }
            if (delta > 10) {
                delta = 10;
            }
            kickoffFlag += delta;
            if (kickoffFlag < 0) {
                kickoffFlag = 0;
            }
            // The offset never passes the last entry, which sits at (lineIndex - 1) * 10. With 5
            // entries that limit is 40.
            if (kickoffFlag > (lineIndex - 1) * 10) {
                kickoffFlag = (byte) ((lineIndex - 1) * 10);
            }
            // Once started, ballState counts 1, 2, 3 and then falls back to 0. A value of 0 stays
            // 0.
            if (ballState > 0) {
                ballState++;
            }
            if (ballState >= 4) {
                ballState = 0;
            }
        } catch (Exception e) {}
    }

    private void drawField(Graphics graphics) {
        try {
            leftText = hintLines[13];
            drawPitch(graphics, cueX, cueY);
            drawSprite(121 - cueX, 0 - cueY, (byte) 31, 20, 0);
            if (screenState == 8) {
                if (formation < 2) {
                    for (byte idx = 0; idx < 4; idx++) {
                        if (formationLevel > idx) {
                            drawSprite(105 - cueX, 328 - cueY - 30 * idx, idx % 2 == 0 ? (byte) 21 : (byte) 20, 17, 0);
                        } else {
                            drawSprite(105 - cueX, 328 - cueY - 30 * idx, idx % 2 == 0 ? (byte) 23 : (byte) 22, 17, 0);
                        }
                    }
                    for (byte idx = 0; idx < 5; idx++) {
                        drawSprite(105 - cueX, 225 - cueY + 30 * idx, (byte) 19, 17, 0);
                    }
                } else if (formation < 4) {
                    for (byte idx = 0; idx < 2; idx++) {
                        if (formationLevel > idx) {
                            drawSprite(105 - cueX, 153 - cueY - 30 * idx, idx % 2 == 0 ? (byte) 20 : (byte) 21, 17, 0);
                        } else {
                            drawSprite(105 - cueX, 153 - cueY - 30 * idx, idx % 2 == 0 ? (byte) 22 : (byte) 23, 17, 0);
                        }
                    }
                    for (byte idx = 0; idx < 3; idx++) {
                        drawSprite(105 - cueX, 110 - cueY + 30 * idx, (byte) 19, 17, 0);
                    }
                }
            }
            // collect the players that are on screen
            int visible = 0;
            for (byte idx = 0; idx < playerCount; idx++) {
                // ballY and drawY serve as scratch screen coordinates from here on and are
                // overwritten repeatedly.
                ballY = (short) (players[idx].X - cueX);
                drawY = (short) (players[idx].Y - cueY);
                // The window is -14..141, so players partly outside the 128-pixel view are still
                // drawn. The order arrays hold 16 entries, so playerCount must not exceed 16.
                if (ballY > -14 && ballY < 142 && drawY > -14 && drawY < 142) {
                    order[visible] = (short) idx;
                    teamYs[visible] = ballY;
                    teamZs[visible] = drawY;
                    visible++;
                }
            }
            // sort them by screen y so nearer players are drawn last
            int swapped;
            // The pair loop sorts completely in one pass. The outer loop then makes one more pass
            // with no swaps and stops.
            do {
                swapped = 0;
                for (int left = 0; left < visible - 1; left++) {
                    for (int right = left + 1; right < visible; right++) {
                        if (teamZs[left] > teamZs[right]) {
                            short tmpIdx = order[left];
                            order[left] = order[right];
                            order[right] = tmpIdx;
                            short tmpX = teamYs[left];
                            teamYs[left] = teamYs[right];
                            teamYs[right] = tmpX;
                            short tmpY = teamZs[left];
                            teamZs[left] = teamZs[right];
                            teamZs[right] = tmpY;
                            swapped = 1;
                        }
                    }
                }
            } while (swapped != 0);
            if (mainBall < playerCount) {
                ballY = (short) (players[mainBall].X - cueX);
                drawY = (short) (players[mainBall].Y - cueY);
                // Inside the view, mainBall gets a marker, and a direction pointer while a shot is
                // not available. Outside it, an edge arrow is drawn instead, except on screen 3
                // with cellB equal to 0 or 5..8.
                if (ballY >= 3 && ballY <= 120 && drawY >= 0 && drawY <= 128) {
                    if (canShoot && !busy) {
                        drawSprite(ballY, drawY + 1, (byte) 29, 3, 0);
                    } else {
                        drawSprite(ballY, drawY + 1, (byte) 30, 3, 0);
                        // dir is in 0..7. directionSteps is read in x,y pairs, so it needs 16
                        // entries. In offsets, the first eight values are x offsets and the last
                        // eight are y offsets, each indexed by dir.
                        int dir = players[mainBall].direction & 7;
                        short px = ballY;
                        Player[] playerList = players;
                        byte ballIdx = mainBall;
                        int xPos = px + Player.directionSteps[2 * dir + 0] * 4;
                        int yBase = drawY + 2;
                        Player[] playerList2 = players;
                        byte ballIdx2 = mainBall;
                        int yPos = yBase + Player.directionSteps[2 * dir + 1] * 4;
                        byte[] offsets = {8, 5, 0, -4, -5, -1, 0, 3, 0, -13, -11, -11, 0, -1, 1, -1};
                        drawSprite(xPos + offsets[dir + 0], yPos + offsets[dir + 8], (byte) 7, 3, dir);
                    }
                } else if (screenState != 3 || cellB != 0 && cellB != 5 && cellB != 6 && cellB != 7 && cellB != 8) {
                    if (ballY < 3) {
                        ballY = 3;
                    }
                    if (ballY > 120) {
                        ballY = 120;
                    }
                    // An off-screen y is replaced by 21 or 140 rather than the edge value, because
                    // the arrow is drawn 27 pixels higher.
                    if (drawY < 0) {
                        drawY = 21;
                    }
                    if (drawY > 128) {
                        drawY = 140;
                    }
                    drawSprite(ballY, drawY - 27, (byte) 2, 17, 4);
                }
            }
            aimFlag = 0;
            int ballDrawn = 0;
            for (byte idx = 0; idx < visible; idx++) {
                short player = order[idx];
                ballY = teamYs[idx];
                drawY = teamZs[idx];
                // the ball goes in between the players behind it and those in front
                if (ballDrawn == 0 && players[player].Y > goalY) {
                    ballDrawn = 1;
                    drawBall(graphics);
                }
                // Players 7 and 15 use sprite 5 instead of a kit figure. The frame packs the team
                // into the high byte and animStep into the low byte.
                if (player != 7 && player != 15) {
                    // The palette is one static array shared by a whole team, so applyKit rewrites
                    // it before every figure.
                    short[] palette = players[player].team == 0 ? homeSprite : awaySprite;
                    applyKit(palette, players[player].kitStyle, players[player].kitShade);
                    // Flashing alternates entry 11 on frame parity. The next step restores -4096,
                    // its starting value, so later figures of that team are unaffected.
                    if (players[player].flashing) {
                        if (frame % 2 == 0) {
                            palette[11] = -16;
                        } else {
                            palette[11] = -3841;
                        }
                    }
                    drawFigure(graphics, 0, palette, ballY, drawY + 3, players[player].direction, players[player].animStep, 33, 0);
                    if (players[player].flashing) {
                        palette[11] = -4096;
                    }
                    if (players[player].action == 7) {
                        drawSprite(ballY, drawY - 11 - 7, (byte) 0, 17, animFrame % 6);
                    }
                } else {
                    drawSprite(ballY, drawY - 11, (byte) 5, 17, players[player].team << 8 | players[player].animStep);
                }
            }
            if (ballDrawn == 0) {
                drawBall(graphics);
            }
            drawSprite(121 - cueX, 408 - cueY, (byte) 32, 20, 0);
            if (screenState != 3) {
                if (active) {
                    graphics.setColor(-16768784);
                    graphics.drawRect(1, 31, 4, 21);
                    graphics.setColor(-934117);
                    // The bar grows 2 per frame up to 10, giving at most 20 pixels that fill
                    // upward from y 52 inside the frame drawn at 31..52.
                    graphics.fillRect(2, 52 - 2 * barHeight, 3, 2 * barHeight);
                    if (barHeight < 10) {
                        barHeight += 2;
                    }
                }
                // The pointer to nextBall is pinned to the nearest edge. arrowDir runs 0..7
                // clockwise from top: 0 top, 1 top-left, 2 left, 3 bottom-left, 4 bottom, 5
                // bottom-right, 6 right, 7 top-right.
                if (canShoot && !busy && foundTarget && playerCount > 1 && nextBall != mainBall) {
                    ballY = (short) (players[nextBall].X - cueX);
                    drawY = (short) (players[nextBall].Y - cueY);
                    if (ballY < 3) {
                        ballY = 3;
                        if (drawY < -6) {
                            arrowDir = 1;
                        } else if (drawY > 120) {
                            arrowDir = 3;
                        } else {
                            arrowDir = 2;
                        }
                    } else if (ballY > 120) {
                        ballY = 120;
                        if (drawY < -6) {
                            arrowDir = 7;
                        } else if (drawY > 120) {
                            arrowDir = 5;
                        } else {
                            arrowDir = 6;
                        }
                    } else if (drawY < -6) {
                        arrowDir = 0;
                    } else {
                        arrowDir = 4;
                    }
                    if (drawY < 20) {
                        drawY = 21;
                    } else if (drawY > 141) {
                        drawY = 140;
                    }
                    drawSprite(ballY, drawY - 27, (byte) 2, 17, arrowDir);
                }
                // While cueY is below 30 the marker sits at its pitch position, 35 - cueY.
                // Otherwise it is pinned to y 2..5 at the top.
                if (canShoot && (cueY < 80) && players[mainBall].Y < 130) {
                    ballY = (short) (exitX - cueX);
                    if (cueY < 30) {
                        directGraphics.fillTriangle(ballY, 35 - cueY, ballY + 2, 36 - cueY, ballY - 2, 36 - cueY, -256);
                        directGraphics.drawTriangle(ballY, 34 - cueY, ballY + 3, 37 - cueY, ballY - 3, 37 - cueY, -16777216);
                    } else {
                        directGraphics.fillTriangle(ballY, 3, ballY + 2, 4, ballY - 2, 4, -256);
                        directGraphics.drawTriangle(ballY, 2, ballY + 3, 5, ballY - 3, 5, -16777216);
                    }
                }
            }
            if (screenState == 2) {
                if (canShoot) {
                    drawText(graphics, names[players[mainBall].nameIndex], 3, 120, 20, 1);
                } else {
                    drawText(graphics, names[players[actionIndex].nameIndex], 3, 120, 20, 0);
                }
                drawText(graphics, Integer.toString(homeScore), 11, 4, 24, 1);
                drawText(graphics, Integer.toString(awayScore), 18, 4, 20, 1);
                drawText(graphics, ".", 14, 2, 20, 1);
                // Integer division gives a factor of 30, 18 or 9 for speedDelay 180, 300 or 600.
                // Example: elapsed 90 at 180 gives 2700 seconds, shown as 45:00.
                timeScore = (short) (elapsed * (5400 / speedDelay));
                int minutes = timeScore / 60;
                int seconds = timeScore % 60;
                // Two-digit minutes start 4 pixels further left so the colon stays at x 114. From
                // 100 minutes on, the seconds are not drawn.
                if (minutes < 10) {
                    drawText(graphics, Integer.toString(minutes), 111, 4, 20, 1);
                } else {
                    drawText(graphics, Integer.toString(minutes), 107, 4, 20, 1);
                }
                if (minutes < 100) {
                    drawText(graphics, ":", 114, 4, 20, 1);
                    if (seconds < 10) {
                        drawText(graphics, "0".concat(String.valueOf(String.valueOf(Integer.toString(seconds)))), 117, 4, 20, 1);
                    } else {
                        drawText(graphics, Integer.toString(seconds), 117, 4, 20, 1);
                    }
                }
            } else if (screenState == 8) {
                if (formation == 2 || formation == 3) {
                    drawSprite(151 - cueX, 23 - cueY, (byte) 5, 33, 259);
                }
                drawTrainingPanel(graphics);
            } else if (screenState == 3) {
                drawOverlay(graphics);
            }
        } catch (Exception e) {}
    }

    // draws the ball's shadow and the ball, lifted by its height
    private void drawBall(Graphics graphics) {
        try {
            // On screen 3 with cellB 5, the ball is hidden while any of these flags is set.
            if (screenState == 3 && cellB == 5 && (canTackle || hasCoin || canPass || hasRope || foulFlag || canSwap)) {
                return;
            }
            gapX = (short) (goalX - cueX);
            halfX = (short) (goalY - cueY);
            // In ballMode 2 neither the shadow nor a height frame is used. Otherwise the shadow
            // stays on the ground, and the ball rises hitCount pixels above it with frame 0 below
            // 6, 1 for 6..8, and 2 from 9.
            if (Player.ballMode == 2) {
                aimSide = 0;
            } else {
                if (hitCount < 6) {
                    aimSide = 0;
                } else if (hitCount < 9) {
                    aimSide = 1;
                } else {
                    aimSide = 2;
                }
                drawSprite(gapX - 2 + 1, halfX - 1, (byte) 13, 20, 0);
            }
            // The high byte holds ballFrame / 3. For example, ballFrame 7 gives 2.
            drawSprite(gapX - 4, halfX - 5 - hitCount, (byte) 1, 20, Player.ballFrame / 3 << 8 | aimSide);
        } catch (Exception e) {}
    }

}
