package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
	static Display display = null;
	static CMIDlet midlet = null;
	static Random random = null;
	static Player[] players = null;
	static Player spare = null;
	static AudioClip[] sheets = null;
	long ticks;
	long frameStart = 0L;
	byte menuSel = 0;
	boolean painting;
	byte attackSide;
	byte lastTouchTeam = 0;
	byte holdTicks = 0;
	byte aimFlag = 0;
	long lastTick;
	boolean active;
	int arcTimer;
	byte fieldPhase = 0;
	byte frame = 0;
	byte drawPhase = 0;
	byte roundPhase = 0;
	byte stringPhase = 0;
	static int level = 1;
	static byte triPhase = 0;
	byte gameScreen;
	byte polyState;
	byte rectState;
	byte cellState;
	byte savedScreen;
	byte triState;
	boolean passTipShown;
	boolean shootTipShown;
	boolean matchStarted;
	boolean slideTipShown;
	boolean centerTipShown;
	boolean difficultyTipShown;
	static byte[] cupTeams;
	static byte[] groupTable;
	static byte cupRound;
	static byte cupMatch;
	static byte[] round16;
	static byte[] quarterFinals;
	static byte[] semiFinals;
	static byte[] finals;
	boolean manualPassTipShown;
	boolean spinTipShown;
	boolean secondHalf;
	boolean repainting;
	boolean refreshed;
	boolean clipping;
	static byte teamColor;
	static byte opColor;
	static byte curFrame;
	static byte recordState = 0;
	byte holdState = 0;
	byte skipState = 0;
	byte sleepState = 0;
	short stopState = 0;
	byte vibraTimer = 0;
	boolean headTipShown;
	byte actionTimer;
	byte actionType;
	byte actionStep;
	byte aimX;
	byte aimY;
	byte aimDir;
	short viewX;
	short viewY;
	short viewZ;
	byte pressedKey;
	byte lastKey;
	byte keyRepeat;
	byte keyHold;
	byte keyDelay;
	byte keyLock;
	static byte myTeam;
	static byte opTeam;
	static byte teamCursor;
	static byte cupStage;
	static byte cupGroup;
	static short timeLimit = 180;
	static short clockTicks;
	short cue;
	short cueX;
	byte controlled;
	byte passReceiver;
	byte nearest;
	short ballX;
	short ballY;
	short ballZ;
	byte ballState;
	boolean leftPressed;
	boolean rightPressed;
	boolean upPressed;
	boolean downPressed;
	boolean passPressed;
	boolean shootPressed;
	boolean runPressed;
	boolean manualPressed;
	boolean anyPressed;
	int periodTime;
	int elapsedTime;
	int[] scoreList;
	String[] labels;
	byte winner;
	byte myScore;
	byte opScore;
	boolean goalScored;
	boolean offside;
	boolean foul;
	boolean corner;
	boolean throwIn;
	boolean goalKick;
	boolean penalty;
	boolean freeKick;
	boolean halfOver;
	boolean matchOver;
	boolean extraTime;
	boolean matchEnded;
	boolean shootout;
	boolean firstHalf;
	boolean ballOut;
	boolean switchLocked;
	int scrollX;
	byte arrowFrame;
	short arrowX;
	short arrowDir;
	boolean kickoff;
	boolean restart;
	byte goalFrame;
	byte celebrationTimer;
	byte messageTimer;
	byte messageId;
	byte bannerTimer;
	byte bannerId;
	byte whistleTimer;
	byte kickTimer;
	byte shotPower;
	byte shotSpin;
	byte shotDir;
	byte headTimer;
	byte tackleTimer;
	byte slideTimer;
	byte passPower;
	byte passSpin;
	byte passDir;
	short targetX;
	short targetY;
	short targetZ;
	boolean manualPass;
	byte keeperState;
	byte keeperDir;
	byte playSpeed;
	byte zoneX;
	byte zoneY;
	short shotTimer;
	byte spinDir;
	byte spinPower;
	short flightTime;
	short flightX;
	short flightY;
	int textWidth;
	int textHeight;
	short fieldLeft;
	short fieldRight;
	short fieldTop;
	short fieldBottom;
	short shakeTimer;
	short shakeX;
	short shakeY;
	short goalTimer;
	int deltaX;
	int deltaY;
	int distance;
	int speed;
	int angle;
	int targetAngle;
	int turnRate;
	long startTime;
	byte halfIndex;
	byte clockTick;
	byte[] teamStats;
	static String[] names;
	static byte[] codeTable;
	static String[] teamNames;
	static int keyCode;
	static int lastKeyCode;
	static int keyPressTime;
	static int keyReleaseTime;
	byte soundIndex = 0;
	// soft-key labels shown in the bottom corners
	static String rightLabel = null;
	static String leftLabel = null;

	static short[] tendency = {120, 265, 120, 180, 265, 120, 90, 325, 190, 150, 340, 220, 210, 325,
			190, 130, 380, 330, 170, 380, 330, 150, 414, 414, 180, 185, 330, 100,
			185, 330, 210, 125, 260, 150, 110, 230, 90, 125, 260, 180, 90, 120,
			120, 90, 120, 150, 21, 21};
	static short[] ballSpeed = {15, 157, 310, 25, 142, 285, 310, 25, 15, 112, 360, 100, 90, 210,
			375, 120, 187, 285, 360, 100, 15, 172, 425, 330, 127, 285, 425, 330,
			60, 240, 425, 375, 142, 285, 425, 140, 15, 157, 425, 140, 187, 285,
			350, 90, 90, 210, 335, 70, 15, 112, 350, 90, 127, 285,
			130, 25, 15, 172, 130, 25, 60, 240, 75, 25};
	Font font = Font.getFont(0, 0, Font.SIZE_SMALL),
			largeFont = Font.getFont(0, 0, Font.SIZE_LARGE), plainFont = Font.getFont(0, 0, Font.SIZE_MEDIUM);

	static String[][] trainingTexts = {{"slalom between the", "posts with 4 and 6", "start or stop to", "run with 1"},
			{"slalom and pass", "the ball to your", "partner with 5"}, {"slalom and shoot", "to score with 2"},
			{"slalom pass and", "shoot to score"},
			{"make a manual", "pass with 8 to", "the penalty area", "the longer you press", "8 the more the",
			"pass is powerful"}, {"make an effect", "by pressing", "4 or 6 after 8"},
			{"great you are", "ready to play", "soccer now"}};
	static String[] controlTexts = {"Select:", "Right Select Key", "Back:", "Left Select Key", "Turn Left/Right:", "Key 4/6",
			"Shoot/Change:", "Key 2", "Run/Stop:", "Key 1", "Manual Pass:", "Key 8", "Pass/Tackle:", "Key 5"};
	static String[] tipTexts = {"PASS", "See the white hand?", "Press 5 to pass", "SHOOT", "See yellow arrow?Press",
			"2 to shoot in its direction!", "SLIDE", "Press 5 to tackle !", "", "CENTER", "On the wings ",
			"press 5 to center !", "DIFFICULTY", "", "", "MANUAL PASS", "Press 8 for manual pass", "and adjust power !",
			"SPIN", "After a manual pas, give", "the ball spin with 4 or 6!", "HEAD", "Press 2 to head",
			"a high ball !"};
	static String[] menuTexts = {"EXHIBITION", "PENALTY", "EXAMPLESOFT CUP", "TUTORIAL", "TRAINING", "SETTINGS", "CONTROLS",
			"ABOUT", "EXIT", "penalty", "back", "new cup", "continue", "reset cup", "slalom", "slalom pass",
			"slalom shoot", "pass shoot", "manual pass", "effect", "resume", "back to menu", "exit game", "difficulty:",
			"match time:", "sound:", "tips:"};
	// menus as indices into menuTexts
	int[] mainMenuItems = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	int[] cupMenuItems = {-1, 13, 10};
	int[] trainingMenuItems = {14, 15, 16, 17, 18, 19, 10};
	int[] pauseMenuItems = {20, 21, 22};
	int[] settingsMenuItems = {23, 24, 25, 26, 10};
	static String[] aboutTexts = {"Marcel Desailly", "Pro Soccer", "Version ", "\u00a9 Examplesoft 2003", "info and support",
			"www.examplesoft.example", "support@examplesoft.example"};
	static String[] uiTexts = {"1 to change colors", "any key to continue", "power", "speed", "react", "cpu", "1p",
			"3 for team stats", "1 to change colors", "1 for random group", "back for menu", "5 to begin the match",
			"select", "menu", "next", "back", "too bad", "back to menu", "start again", "perfect", "great",
			"congratulations", "For a real challenge", "change the difficulty", "in the settings.", "pause",
			"FORMATION", "CONTROLS"};
	static int pressedKeys = 0;
	static int releasedKeys = 0;
	static long keyPressStart = 0L;
	static long keyPressEnd = 0L;
	static DirectGraphics directGraphics;
	short[] polyX = new short[16];
	short[] polyY = new short[16];
	short[] polyDepth = new short[16];
	int[] gradientColors = {-656642, -854273, -1313537, -1838849, -1904641, -2627073, -3349505, -4071681, -4990977, -5844737,
			-6567169, -7355137, -8143873, -9325313, -10113537, -11426561};
	static int scrollOffsetX = 0;
	static int scrollOffsetY = 0;
	byte[] digits = new byte[10];
	byte[] selection = new byte[3];
	int clipX;
	int clipY;
	int clipW;
	int clipH;
	boolean redrawAll = false;
	boolean blink;
	byte homeShots;
	byte awayShots;
	byte homePasses;
	byte awayPasses;
	byte statTimer;
	byte statInterval;
	byte statIndex;
	short transitionTimer;
	boolean showHud;
	boolean showRadar;
	boolean showStats;
	boolean showReplay;
	static short[] formationA = {64, 99, 25, 39, 64, 39, 101, 39, 25, 60, 64, 60, 101, 60};
	static short[] formationB = {64, 99, 20, 34, 64, 34, 107, 34, 20, 60, 64, 64, 101, 64};
	static boolean soundEnabled = true;
	static byte currentSound;
	static Sound sound = null;
	static byte[][] soundData = new byte[9][];
	static int playingSound = -1;
	static byte[] glyphData = new byte[68];
	static int[] grassColors = {-16729327, -16711919, -16720623, -16724975};
	static byte[] teamStrength = {6, 5, 6, 7, 7, 9, 5, 5, 7, 8, 6, 6, 8, 7, 7, 7, 7, 8, 5, 3, 4, 7, 7, 6, 7, 8, 8, 8, 8, 6, 6, 7};
	static byte[] formationIndex = null;
	static String[] positionNames = {"cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk"};
	static short[] kitColors = {-3953, -4005, -1, -820, -3360, -3680, -256, -1280, -3857, -3925, -3277, -3550, -1280, -256,
			-3680, -3360, -16, -1104, -72, -1146, -432, -1488, -127, -1184, -11, -1101, -2236, -2765, -176, -1232,
			-1728, -2512};
	static short[] homePalette = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static short[] awayPalette = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static boolean paletteChanged = false;
	static byte[] layoutTable = null;
	static short[] vertexBuffer = null;

	GameCanvas(CMIDlet midlet) {
		GameCanvas.midlet = midlet;
		display = Display.getDisplay(midlet);
	}

	final void loadResources() {
		try {
			System.gc();
			display.setCurrent(this);
			InputStream inputstream = "".getClass().getResourceAsStream("/vector.dat");
			layoutTable = new byte[202];
			formationIndex = new byte[192];
			// Both tables come from one stream, read back to back: 202 bytes, then 192.
			inputstream.read(layoutTable);
			inputstream.read(formationIndex);
			sheets = new AudioClip[24];
			random = new Random();
			players = new Player[16];
			// indices 0-7 are the home side, 8-15 the away side; each player's role follows its index
			for (byte b0 = 0; b0 < 16; b0++) {
				players[b0] = new Player(this);
				players[b0].id = b0;
				// With b0 from 0 to 15, indices 0-1 and 8-9 get role 0, 2-4 and 10-12 role 1, 5-6
				// and 13-14 role 2, and 7 and 15 role 3.
				if (b0 < 2 || b0 >= 8 && b0 < 10)
					players[b0].role = 0;
				else if (b0 < 5 || b0 >= 10 && b0 < 13)
					players[b0].role = 1;
				else if (b0 < 7 || b0 >= 13 && b0 < 15)
					players[b0].role = 2;
				else
					players[b0].role = 3;
			}

			spare = new Player(this);
			cupTeams = new byte[32];
			groupTable = new byte[24];
			round16 = new byte[16];
			quarterFinals = new byte[8];
			semiFinals = new byte[4];
			finals = new byte[2];
			labels = new String[20];
			scoreList = new int[20];
			// Starting on screen 11 shows the logo splash before the menu.
			gameScreen = 11;
			names = new String[256];
			codeTable = new byte[1280];
			teamNames = new String[32];
			loadRecords();
		} catch (Exception exception) {
		}
	}

	/**
	 * match 0 only puts the players and ball back and keeps score and clock. Any positive value
	 * also clears score, time and period flags. Only 3 keeps the chosen teams and cup stage, and
	 * only 2 also clears every tip flag.
	 */
	private final void resetGame(int match) {
		resetCounters();
		spare.state = 5;
		spare.frame = 0;
		ballX = 151;
		ballY = 220;
		ballState = 2;
		kickoff = true;
		for (byte index = 0; index < 8; index++) {
			players[index].state = 1;
			players[index].frame = 0;
			players[index].timer = 0;
			players[index].hasBall = false;
			players[index].side = 0;
			players[index].marked = false;
		}
		controlled = 0;
		switchLocked = false;
		// controlled must be set before this line. It makes home player 0 the one under control
		// (state 0) instead of state 1.
		players[controlled].state = 0;
		// Away players 8-15 get state 2 and side 1, while the home players above get state 1 and
		// side 0.
		for (byte index = 8; index < 16; index++) {
			players[index].state = 2;
			players[index].frame = 0;
			players[index].timer = 0;
			players[index].hasBall = false;
			players[index].side = 1;
		}
		attackSide = 0;
		lastTouchTeam = 0;
		cue = 87;
		cueX = 156;
		ballOut = false;
		throwIn = false;
		goalKick = false;
		foul = false;
		corner = false;
		goalScored = false;
		offside = false;
		penalty = false;
		freeKick = false;
		resetFlags();
		playSpeed = 1;
		flightTime = 0;
		spinDir = 0;
		actionTimer = 0;
		actionType = 0;
		actionStep = 0;
		homeShots = 0;
		awayShots = 0;
		homePasses = 0;
		awayPasses = 0;
		showHud = true;
		showStats = false;
		showReplay = false;
		statTimer = 0;
		statInterval = 30;
		arrowFrame = 0;
		arrowX = 151;
		arrowDir = 1;
		shakeTimer = 0;
		viewX = 88;
		viewY = 29;
		startTime = System.currentTimeMillis();
		arcTimer = 0;
		halfIndex = 0;
		goalTimer = 0;
		passPower = 0;
		if (match > 0) {
			if (match != 3) {
				myTeam = 0;
				opTeam = 1;
				cupStage = 0;
			}
			elapsedTime = 0;
			periodTime = 0;
			myScore = 0;
			opScore = 0;
			firstHalf = true;
			extraTime = false;
			shootout = false;
			matchEnded = false;
		}
		if (match == 2) {
			passTipShown = false;
			shootTipShown = false;
			slideTipShown = false;
			centerTipShown = false;
			manualPassTipShown = false;
			spinTipShown = false;
			difficultyTipShown = false;
			headTipShown = false;
		}
		System.gc();
	}

	public final void run() {
		ticks = 0L;
		// repaint plus serviceRepaints waits for paint to finish, and paint sleeps to fill 66 ms,
		// so this loop turns about 15 times a second.
		while (gameScreen != 5) {
			Thread.yield();
			repaint();
			serviceRepaints();
		}
		// Progress is saved before the MIDlet is destroyed. Reaching this line needs gameScreen
		// set to 5.
		saveGame();
		midlet.destroyApp(false);
	}

	protected final void hideNotify() {
		// Only the match and controls screens pause here. A second call while already paused finds
		// screen 4, so savedScreen keeps the screen that was paused.
		if (gameScreen == 3 || gameScreen == 2 || gameScreen == 7 || gameScreen == 9 || gameScreen == 8) {
			savedScreen = gameScreen;
			gameScreen = 4;
			stopSound();
		}
	}

	protected final void paint(Graphics g) {
		// The guard drops a paint call that arrives while another is still running, so the update
		// step below runs at most once per frame.
		if (painting)
			return;
		painting = true;
		try {
			frameStart = System.currentTimeMillis();
			// ticks is counted here, so it also drives the label blink and the splash length. A
			// collection runs on every fifth frame.
			if (++ticks % 5 == 0)
				System.gc();
			// Because vibration is stopped on every frame, any vibration started elsewhere lasts
			// about one frame unless it is started again.
			DeviceControl.stopVibra();
			System.currentTimeMillis();
			directGraphics = DirectUtils.getDirectGraphics(g);
			AudioClip.directGraphics = directGraphics;
			// All drawing is limited to a 128 by 128 area. The soft-key boxes at y 119 with height
			// 8 end on its last row.
			g.setClip(0, 0, 128, 128);
			g.setColor(0xFF000000);
			// Both labels are cleared every frame, so a screen must set them again during each
			// paint to keep them shown.
			rightLabel = "";
			leftLabel = "";
			// while paused, the paused screen is still drawn underneath the pause menu
			byte state = gameScreen;
			if (gameScreen == 4)
				state = savedScreen;
			switch (state) {
			case 1:
				paintMenu(g);
				break;
			case 2:
			case 3:
			case 8:
			case 9:
				paintMatch(g);
				break;
			case 6:
				paintFormation(g);
				break;
			case 7:
				paintControls(g);
				break;
			case 10:
				paintFade(g);
				break;
			case 11:
				// logo splash: the image is loaded on the first frame and drawn on the following ones
				g.setColor(0xFFFFFFFF);
				g.fillRect(0, 0, 128, 128);
				if (sheets[3] == null) {
					sheets[3] = new AudioClip("/gameloft.img", true, 0);
					break;
				}
				drawSprite(64, 64, (byte) 34, 3, 0);
				break;
			default:
				break;
			}
			if (gameScreen == 4)
				paintPauseMenu(g);
			int strLn = rightLabel.length();
			// The label blinks: it is shown for 20 frames and hidden for 20, about 1.3 s each at
			// 66 ms a frame.
			if (ticks / 20 % 2 == 0 && strLn > 0) {
				// measure the label first, then frame it and draw it
				textWidth = 0;
				for (int i = 0; i < strLn; i++)
					drawChar(g, rightLabel.charAt(i), -1);
				g.setColor(0xFF4444BC);
				// The box is anchored on the right. With textWidth 20 it starts at x 103 and is 24
				// wide, ending at 127, the last column of the 128-pixel clip.
				g.fillRect(123 - textWidth, 119, 4 + textWidth, 8);
				g.setColor(0xFFFFFF00);
				g.drawRect(123 - textWidth, 119, 4 + textWidth, 8);
				drawText(g, rightLabel, 126, 121, Graphics.TOP | Graphics.RIGHT, 1);
			}
			strLn = leftLabel.length();
			if (ticks / 20 % 2 == 0 && strLn > 0) {
				// textWidth must be zeroed first, because the box size below is read from it after
				// the measuring loop.
				textWidth = 0;
				for (int i = 0; i < strLn; i++)
					drawChar(g, leftLabel.charAt(i), -1);
				g.setColor(0xFF4444BC);
				// The left box starts at x 1 and grows rightwards by the same measured width.
				g.fillRect(1, 119, 4 + textWidth, 8);
				g.setColor(0xFFFFFF00);
				g.drawRect(1, 119, 4 + textWidth, 8);
				drawText(g, leftLabel, 3, 121, Graphics.TOP | Graphics.LEFT, 1);
			}
			// Updates run after drawing and switch on gameScreen, not the substituted state. While
			// paused (4), nothing advances, and only screen 5 ends the run loop.
			switch (gameScreen) {
			case 1:
				updateMenu();
				break;
			case 2:
			case 8:
			case 9:
				updateMatch();
				break;
			case 3:
				updateGameplay();
				break;
			case 6:
				updateFormation();
				break;
			case 7:
				updateControls();
				break;
			case 10:
				// stopState counts the frames spent on the fade screen.
				stopState++;
				break;
			case 11:
				// After 16 frames, about one second, the splash image is released before moving to
				// the menu (1).
				if (ticks > 15) {
					sheets[3] = null;
					gameScreen = 1;
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
		}
		// hold each frame to about 66 ms
		long pause = 66 + frameStart - System.currentTimeMillis();
		// A frame that took longer than 66 ms gets no sleep, and the lost time is not made up
		// later.
		if (pause > 0) {
			try {
				Thread.sleep(pause);
			} catch (Exception e8) {
			}
		}
		painting = false;
		Thread.currentThread();
		Thread.yield();
	}
}
