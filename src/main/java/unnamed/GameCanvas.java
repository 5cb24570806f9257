/*
 * Runs a complete soccer game on a 128 by 128 full-screen canvas: run() keeps asking for repaints,
 * and each paint() draws the screen chosen by screenState and then advances that screen's logic
 * once, holding every frame to about 66 ms. Key callbacks only change state fields such as
 * screenState, menuScreen, interlude, playState, menuIndex and confirmed, which the next frame's
 * update reads and acts on. The sixteen footballers and the ball are Player objects kept in static
 * fields, slots 0 to 7 on one side and 8 to 15 on the other, and updateMatch, updateInterlude and
 * the kick helpers steer them through shared static fields of Player. Images, sounds and team data
 * load step by step over several frames, and settings and cup progress live in one 68-byte
 * RecordStore record that saveGame writes and loadGame reads back.
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is also the Runnable whose loop drives repainting. All game state lives in its
 * fields, many of them static so that static helpers such as setupTeams, drawSprite and playSound
 * can reach them without an instance.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Obtained once in the constructor from the MIDlet; loadResources uses it to put this canvas
	 * on screen.
	 */
	static Display display = null;
	/**
	 * Kept so that run() can call destroyApp at the end and the about page can read the
	 * MIDlet-Version property.
	 */
	static CMIDlet midlet = null;
	/**
	 * Shared by randomInt, through which every random choice in the game is drawn.
	 */
	static Random random = null;
	/**
	 * Sixteen footballers created in loadResources: slots 0 to 7 get side 0 and homePalette, slots
	 * 8 to 15 get side 1 and awayPalette. Slots 7 and 15 are drawn with sprite 5 instead of a kit
	 * figure and are left out of most receiver and selection searches.
	 */
	static Player[] players = null;
	/**
	 * A further Player instance that stands for the ball; updateMatch calls its update only while
	 * busy is set, and the restart sequences set its updateMode back to 1 together with the
	 * players.
	 */
	static Player ball = null;
	/**
	 * Image sheets by fixed slot. Slot 1 is the font drawChar reads, slots 8 to 16 hold match and
	 * shoot-out images that enterMenu frees again, and drawSprite returns without drawing whenever
	 * the slot it needs is null.
	 */
	static SpriteSheet[] sheets = null;
	/**
	 * Counts paint calls since the run loop started; it times blinking, animation phases, the
	 * collection on every fifth frame and the length of the splash screen.
	 */
	long frameTick;
	long frameStart = 0L;
	/**
	 * Loading phase handed to loadSprites as its stage: 0 loads the menu set at start-up, 1 the
	 * match set, 3 the shoot-out set.
	 */
	byte phase = 0;
	/**
	 * Set for the whole of paint, including its closing sleep, so a paint that arrives while one
	 * is still running returns at once.
	 */
	boolean painting;
	/**
	 * Turn request of +1 or -1 from keys 4 and 6; keyReleased subtracts it from the controlled
	 * player's direction and then clears it.
	 */
	byte aimDelta;
	byte holdTicks = 0;
	byte aimFlag = 0;
	byte adjustPending = 0;
	long pressTime;
	boolean charging;
	/**
	 * Counts match ticks; drawField uses drawTick % 6 as the frame of the sprite drawn above a
	 * player whose action is 7.
	 */
	int drawTick;
	/**
	 * Loading step counter of updateLoading; the value -1 holds the team preview until a key sets
	 * it back to 0. In a match it is a separate cycle that runs 1 to 11 once something starts it.
	 */
	byte tickCount = 0;
	/**
	 * Countdown before updateSelection may switch the controlled player again; every switch sets
	 * it to 5.
	 */
	byte resetTimer = 0;
	/**
	 * Ticks the other side has held the ball; above 10 updateMatch turns on Player.autoPlay.
	 * Stopping the runner with key 1 sets it to -1, which suspends the count until keys 4, 5 or 6
	 * set it back to 0.
	 */
	byte idleTicks = 0;
	/**
	 * Throttle for the receiver search in updateMatch: 0 lets the search run, 1 and 2 mean it ran
	 * within the last two ticks.
	 */
	byte cooldown = 0;
	byte stringPhase = 0;
	/**
	 * Difficulty from 1 to 5, cycled on the settings page and forced back to 1 by loadGame when
	 * out of range.
	 */
	static int difficulty = 1;
	/**
	 * Ticks since the last pass or kick was launched: updateMatch raises it while foundTarget or
	 * moving is set, and launchBall and aimRandomShot reset it to 0.
	 */
	static byte shotPhase = 0;
	/**
	 * Top-level screen: 1 loading, 2 match, 3 stoppage sequence, 4 pause, 5 exit, 6 menus, 7
	 * penalty shoot-out, 8 tutorial, 9 training, 10 hint page, 11 start-up splash. paint chooses
	 * both the drawing and the update by it, and the run loop ends once it is 5.
	 */
	byte screenState;
	/**
	 * Menu page used by drawMenus, updateMenus and handleMenuKey while screenState is 6: 1 main, 3
	 * tutorial list, 4 settings, 5 controls, 6 team choice, 7 team sheet, 8 cup menu, 9 group
	 * table, 10 knockout bracket, 11 cup won, 12 about.
	 */
	byte menuScreen;
	// Turn state
	// 0=choose shot, 1=shot in progress, 2=goal, 3=no goal, 4=final score
	byte playState;
	/**
	 * Stoppage sequence that updateInterlude runs and drawHud draws while screenState is 3: 0
	 * after a goal, 1 throw-in, 2 goal kick, 3 corner, 4 kick-off, 5 the banner announcing the
	 * stoppage, 6 half time, 7 final score, 8 start of extra time.
	 */
	byte interlude;
	/**
	 * Screen saved when the game is paused; choosing the first pause entry restores it.
	 */
	byte previousState;
	/**
	 * How many player slots, counted from slot 0, updateMatch updates and drawField draws: 16 in a
	 * match, 8 in training and 1 or 2 in a tutorial level.
	 */
	byte playerCount;
	/**
	 * Set while playing the cup; drawMenus then shows the cup title and hides the away panel
	 * during team choice, and the final score continues the cup.
	 */
	boolean cupMode;
	/**
	 * Set when an exhibition was chosen; team choice then picks both sides, and a key on the final
	 * score returns to the main menu.
	 */
	boolean friendlyMode;
	/**
	 * Scratch flag of the retry loop in shuffleGroups.
	 */
	boolean unique;
	/**
	 * tournamentLost and tournamentWon are results of advanceTournament that enterMenu(1) reads to
	 * choose between the main menu and the cup-won page.
	 */
	boolean tournamentLost;
	boolean tournamentWon;
	boolean difficultyTipShown;
	/**
	 * Cup draw of 32 team indices: slot 0 is the player's team and slots 0 to 3 form its group.
	 * resetTournament fills every slot with 32, a value no team index takes.
	 */
	static byte[] groupTeams;
	/**
	 * Standings of the four entries of the player's group, written by advanceTournament and shown
	 * as the table on menu page 9; byte n + 4k holds column k for group entry n.
	 */
	static byte[] groupTable;
	/**
	 * Cup progress: 0 before a cup starts, 1 to 3 for the three group matches, where the value is
	 * also the group entry of the opponent, and 4 to 7 for the round of 16, quarter-final,
	 * semi-final and final.
	 */
	static byte stage;
	/**
	 * Copy of stage taken when the cup menu is confirmed, raised together with stage in
	 * advanceTournament.
	 */
	static byte lastState;
	/**
	 * Knockout rounds filled by advanceTournament; slot 0 of every round holds the player's team,
	 * and 32 marks a slot not yet decided.
	 */
	static byte[] roundOf16;
	static byte[] quarterFinals;
	static byte[] semiFinals;
	static byte[] finalists;
	/**
	 * Tutorial chosen from menu page 3; updateLoading then opens screen 8 instead of a match.
	 */
	boolean lessonMode;
	/**
	 * Training chosen from the main menu; updateLoading then opens screen 9 with eight players.
	 */
	boolean trainingMode;
	/**
	 * Set by checkLesson or handleLessonKey when the current tutorial level is passed;
	 * drawLessonPanel then unlocks the next level and shows the success menu.
	 */
	boolean lessonWon;
	/**
	 * Shows a notice box: on menu page 3 the text about proving yourself, in a tutorial the hint
	 * of the level. The next key only clears it.
	 */
	boolean noticeShown;
	/**
	 * Set by drawLessonPanel after level 2 is won for the first time, so the closing prompt at
	 * levelHints[6] is shown.
	 */
	boolean showPrompt;
	boolean clipping;
	/**
	 * Highest tutorial level the player may start; drawLessonPanel raises it, menu page 3 marks
	 * higher entries with a lock sprite, and exhibition and cup stay closed until it is above 2.
	 */
	static byte unlockedLevel;
	/**
	 * Tutorial level 0 to 5 being played; resetLevel, checkLesson, drawField and handleLessonKey
	 * branch on it.
	 */
	static byte level;
	/**
	 * Checkpoints passed in the current tutorial level; checkLesson raises it, drawField changes
	 * the marker sprites it has passed, and several tutorial keys act only at one step.
	 */
	static byte lessonStep;
	/**
	 * Finished matches, capped at 15 and kept in the save record.
	 */
	static byte matchesPlayed = 0;
	/**
	 * Tutorial message counter advanced every frame by drawLessonPanel; setting it to 1, 11 or 15
	 * starts a message or the result sequence.
	 */
	byte lessonPhase = 0;
	/**
	 * 1 turns off the hint pages shown before matches and at half time; toggled on the settings
	 * page and saved.
	 */
	byte tipsOff = 0;
	/**
	 * Which of the eight hint scenes drawTip shows next; the key that leaves the hint page
	 * advances it.
	 */
	byte tipIndex = 0;
	/**
	 * Frames spent on the hint screen; keys there are ignored until it passes 5.
	 */
	short waitTime = 0;
	/**
	 * Page drawTip shows while paging through the help; the soft keys step it, and leaving either
	 * end returns to the main menu.
	 */
	byte pageIndex = 0;
	/**
	 * Set when the controls page is left with any key but the left soft key; the loader then opens
	 * the hint pages one by one instead of a match.
	 */
	boolean paging;
	/**
	 * Highlighted entry of the current menu or of the pause and tutorial lists; handleMenuKey
	 * clamps or wraps it per page.
	 */
	byte menuIndex;
	/**
	 * First column of the flag grid on the team-choice page, kept within 0 to 31 by drawMenus.
	 */
	byte scrollOffset;
	/**
	 * Set to 1 by a select key in handleMenuKey and acted on by updateMenus on the next tick,
	 * which reads menuIndex to decide what the choice means.
	 */
	byte confirmed;
	/**
	 * Pixel offset of the menu arrow, eased by updateMenus toward 10 px per entry.
	 */
	byte listScroll;
	/**
	 * Rows that fit in the list box, computed by drawMenuList and used by updateMenus to cap
	 * listScroll.
	 */
	byte visibleLines;
	/**
	 * Arrow animation step, started at 1 by a move in handleMenuKey and run to 3 by updateMenus.
	 */
	byte arrowFrame;
	short netX;
	short viewY;
	/**
	 * Menu timer; drawMenus reads it for the blinking marker and the alternating prompts.
	 */
	short menuTick;
	/**
	 * Team averages from computeTeamAverages, drawn as rating bars on the team-choice and group
	 * pages.
	 */
	byte homeSkill;
	byte homeSpeed;
	byte homePower;
	byte awaySkill;
	byte awaySpeed;
	byte awayPower;
	/**
	 * Team indices 0 to 31 of the two sides; setupTeams copies their kits and player stats into
	 * slots 0 to 7 and 8 to 15.
	 */
	static byte homeTeam;
	static byte awayTeam;
	/**
	 * Team whose squad the team-sheet page lists.
	 */
	static byte sheetTeam;
	/**
	 * Kit choice 0 to 3: bit 1 gives the home side its second kit and bit 0 the away side, as
	 * setupTeams reads it.
	 */
	static byte kitChoice;
	/**
	 * Highlighted row 0 to 7 on the team sheet; it indexes the players, positionCodes and the spot
	 * table there.
	 */
	static byte sheetRow;
	/**
	 * Match length in real seconds: elapsed grows by one per second, so 180 gives a three-minute
	 * match that drawField shows on a 90-minute clock.
	 */
	static short matchLength = 180;
	/**
	 * Length of extra time, set to a third of matchLength when a match ends level.
	 */
	static short overtimeLength;
	/**
	 * World position of the view's top-left corner; drawField subtracts it from world positions,
	 * and updateMatch keeps it within 10 to 163 and -4 to 317.
	 */
	short cameraX;
	short cameraY;
	/**
	 * Slot of the player the user controls, always a side 0 slot; controlMode 0 marks that player
	 * for Player.update.
	 */
	byte activePlayer;
	/**
	 * Side 1 slot holding or receiving the ball; set by aimRandomShot and shootAtTarget, followed
	 * by the camera and credited with goals at the bottom edge.
	 */
	byte awayCarrier;
	/**
	 * Player who started the current cross; while crossing, updateMatch hands control away from
	 * that player.
	 */
	byte crossTaker;
	// Gameplay
	short ballX;
	/**
	 * Ball position in world pixels: X across, Y along the pitch with the goal lines near 18 and
	 * 423, and ballZ the height above the ground.
	 */
	short ballY;
	short ballZ;
	/**
	 * Size frame of the ball sprite: chosen from the height in a match, and shrinking from 2 to 0
	 * as a penalty travels toward the goal.
	 */
	byte ballSizeFrame;
	/**
	 * Set while a kick started by aimRandomShot, shootAtTarget, shootAtBottomGoal or throwIn is
	 * travelling; cleared by resetFlags and whenever the ball leaves play.
	 */
	boolean busy;
	boolean passing;
	boolean moving;
	boolean manualPass;
	boolean longKick;
	boolean crossing;
	boolean heading;
	boolean foulFlag2;
	boolean tackling;
	/**
	 * Match seconds counted by updateMatch; goal times are stored in these units and scaled to
	 * clock minutes when drawn.
	 */
	int elapsed;
	int clockSeconds;
	/**
	 * Up to 20 goals, slot by slot; an empty slot of scorerNames holds the literal "0" written by
	 * updateLoading.
	 */
	int[] goalTimes;
	String[] scorerNames;
	/**
	 * Goals scored so far; it may pass 20, though only the first 20 are recorded.
	 */
	byte goalCount;
	byte homeScore;
	byte awayScore;
	/**
	 * Restart flags set when the ball leaves play and cleared once the restart is taken; interlude
	 * 5 picks the next sequence from the first pair that is set.
	 */
	boolean homeThrowIn;
	boolean awayThrowIn;
	boolean homeGoalKick;
	boolean awayGoalKick;
	boolean homeScored;
	boolean awayScored;
	boolean homeCorner;
	boolean awayCorner;
	boolean homeKickOff;
	boolean awayKickOff;
	/**
	 * halfTime, fullTime and extraTime choose the banners and the sequence after the announcement;
	 * firstHalf stays true until the second half starts.
	 */
	boolean halfTime;
	boolean fullTime;
	boolean extraTime;
	boolean firstHalf;
	/**
	 * The controlled player keeps running on its own while set; key 1 toggles it.
	 */
	boolean running;
	/**
	 * Set when key 1 stopped the runner, so updateMatch does not start running again by itself; it
	 * is cleared whenever the controlled player changes.
	 */
	boolean stoppedByKey;
	int distance;
	/**
	 * Penalty power 0 to 5 while charging; in a match shootAtTopGoal and shootAtBottomGoal store
	 * the shooter's skill in it.
	 */
	byte shotPower;
	/**
	 * X of the aiming marker that swings across the goal mouth around 151; shots at either goal
	 * aim at it.
	 */
	short markerX;
	short swingDir;
	/**
	 * Which side has the ball: true for side 0. It decides pass search, camera lead, swing range,
	 * possession after the ball goes out and key behaviour.
	 */
	boolean homeHasBall;
	boolean restart;
	/**
	 * Counters lowered by passes whose receiver has action 3 or 4; resetCounters clears them.
	 */
	byte homeTokens;
	byte awayTokens;
	/**
	 * Results of the opponent scan in updateMatch: nearestAway is the slot 8 to 14 closest to the
	 * ball and gets nearest set, deepestAway has the largest Y and gets canReach cleared.
	 */
	byte nearestAway;
	byte deepestAway;
	/**
	 * Which third of a touchline the ball crossed, 0 to 2 on the left and 3 to 5 on the right; it
	 * picks the side and takers of the throw-in.
	 */
	byte throwInSpot;
	/**
	 * Step counter inside the current interlude; key presses set it to 1 or 16 to move a sequence
	 * on.
	 */
	byte interludeStep;
	/**
	 * Half of the goal line the ball crossed, 0 for X below 124; interlude 3 places the corner
	 * from it.
	 */
	byte cornerSide;
	/**
	 * 0 to 32 counter of updateInterlude; its lowest bit makes the goal banner bob by 1 px.
	 */
	byte blinkCount;
	byte cameraIndex;
	byte blinkIndex;
	byte cushionHitsB;
	byte cushionHitsC;
	byte angleIndex;
	byte cushionHitsE;
	byte cushionHitsF;
	byte cushionHitsG;
	byte cushionHitsH;
	/**
	 * Positions of the stoppage banners: updateMatch and updateInterlude place them off their rest
	 * point, and drawHud slides them 15 px (or bannerY 10 px) per frame.
	 */
	short bannerX;
	short secondBannerX;
	short bannerY;
	/**
	 * Whether the last findReceiver call found a team-mate; launchBall then aims at it, and
	 * drawField shows the pointer toward that receiver.
	 */
	boolean foundTarget;
	/**
	 * Receivers chosen by isPathClear for a pass toward larger Y (targetBelow) and smaller Y
	 * (targetAbove), read later by shootAtTarget.
	 */
	byte targetBelow;
	byte targetAbove;
	/**
	 * Slot that is to receive the current pass or throw; after the pass updateMatch hands control
	 * to it when it is a side 0 slot.
	 */
	byte receiver;
	/**
	 * Direction 0 to 7 given to long kicks, crosses, corners and manual passes; a ball bouncing
	 * off an edge mirrors it.
	 */
	byte kickDirection;
	/**
	 * Edge-arrow frame pointing toward an off-screen receiver, 0 to 7 as the comment in drawField
	 * lists.
	 */
	byte arrowDir;
	/**
	 * Best distance so far in findReceiver and isPathClear; 1000 means none.
	 */
	short bestDist;
	/**
	 * Curl of -1, 0 or 1 for manual passes, crosses and corners; keys 4 and 6 change it once
	 * Player.ballHeight is above 7.
	 */
	byte spin;
	/**
	 * Height of the manual-pass power bar, 0 to 10; drawField grows it while charging and
	 * resetFlags clears it.
	 */
	byte barHeight;
	/**
	 * Cosine between the facing vector and a candidate's direction, in hundredths, computed by
	 * findReceiver.
	 */
	short cosine;
	short bestDx;
	short bestDy;
	/**
	 * Text cursor of drawText and drawChar; each glyph adds its width to cursorX, so after a
	 * measuring pass it holds the text width.
	 */
	int cursorX;
	int cursorY;
	/**
	 * Scratch offsets shared by the distance loops; every method that reads them sets them first.
	 */
	short dx;
	short dy;
	/**
	 * Ticks the announcement banner has rested, counted by interlude 5 and pinned at 100 once the
	 * fade has begun.
	 */
	short restTicks;
	/**
	 * Facing direction of the controlled player, stored by findReceiver to index
	 * Player.directionTable.
	 */
	short facing;
	/**
	 * Ball position on screen, written by drawBall.
	 */
	short ballScreenX;
	short ballScreenY;
	/**
	 * Scratch screen position in drawField; screenX is also the sliding x of the penalty screen,
	 * which startShootout sets to 101.
	 */
	short screenX;
	short screenY;
	/**
	 * Integer scratch values shared by several methods: isPathClear uses lineDx, lineDy,
	 * lineCross, slope and intercept for the pass line, updateMatch uses lineDx and lineDy for
	 * distances and the banner slide, and computeTeamAverages reuses three of them as sums.
	 */
	int lenProduct;
	int dist;
	int lineDx;
	int lineDy;
	int lineCross;
	int slope;
	int intercept;
	/**
	 * Time mark in milliseconds: the last counted clock second in a match, and the moment a
	 * penalty result was decided.
	 */
	long startTime;
	/**
	 * Page of the final-score panel: 0 the score, 1 and 2 the scorers in groups of ten.
	 */
	byte resultPage;
	/**
	 * Number of slots findReceiver considers: 8 in a match, playerCount elsewhere.
	 */
	byte candidateCount;
	/**
	 * Raw team resource read by loadTeamData, kept after it has been unpacked.
	 */
	byte[] byteBuffer;
	/**
	 * 256 players, 8 per team: playerNames holds 8-character names and playerStats 5 bytes each,
	 * read by setupTeams as skill, speed, power, skin and hair; teamNames holds the 32 team names.
	 */
	static String[] playerNames;
	static byte[] playerStats;
	static String[] teamNames;
	/**
	 * Scratch values of advanceTournament: first the simulated scores of the other group match,
	 * then the two best points totals and their group entries.
	 */
	static int firstScore;
	static int secondScore;
	static int leaderIndex;
	static int runnerUpIndex;
	/**
	 * Who leads after 70 of 90 minutes: 1 if side 1, -1 if side 0, 0 if level; updateMatch sets it
	 * from then on.
	 */
	byte leadSign = 0;
	// soft-key labels shown in the bottom corners
	static String rightLabel = null;
	/**
	 * Both labels are cleared at the start of each paint and set again by the draw method of the
	 * screen, so a screen that sets none shows no label.
	 */
	static String leftLabel = null;

	/**
	 * Kick-off layout, three values per slot: X at slot * 3 and Y at slot * 3 + 1 for all 16
	 * slots.
	 */
	static short[] startPositions = {120, 265, 120, 180, 265, 120, 90, 325, 190, 150, 340, 220, 210, 325,
			190, 130, 380, 330, 170, 380, 330, 150, 414, 414, 180, 185, 330, 100,
			185, 330, 210, 125, 260, 150, 110, 230, 90, 125, 260, 180, 90, 120,
			120, 90, 120, 150, 21, 21};
	/**
	 * Ball zone per slot, four values each: lowest X, highest X, highest Y and lowest Y.
	 * updateMatch sets inZone when the ball lies inside; for slot 0 that is X 15 to 157 and Y 25
	 * to 310.
	 */
	static short[] zoneBounds = {15, 157, 310, 25, 142, 285, 310, 25, 15, 112, 360, 100, 90, 210,
			375, 120, 187, 285, 360, 100, 15, 172, 425, 330, 127, 285, 425, 330,
			60, 240, 425, 375, 142, 285, 425, 140, 15, 157, 425, 140, 187, 285,
			350, 90, 90, 210, 335, 70, 15, 112, 350, 90, 127, 285,
			130, 25, 15, 172, 130, 25, 60, 240, 75, 25};
	/**
	 * The small font serves the plain system-font texts and drawText with height 8.
	 */
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			// big text font
			largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE),
			// default system font
			plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * Hint lines for tutorial levels 0 to 5, with entry 6 as the closing prompt; drawLessonPanel
	 * sizes its box from the number of lines.
	 */
	static String[][] levelHints = {{"slalom between the", "posts with 4 and 6", "start or stop to", "run with 1"},
			{"slalom and pass", "the ball to your", "partner with 5"}, {"slalom and shoot", "to score with 2"},
			{"slalom pass and", "shoot to score"},
			{"make a manual", "pass with 8 to", "the penalty area", "the longer you press", "8 the more the",
			"pass is powerful"}, {"make an effect", "by pressing", "4 or 6 after 8"},
			{"great you are", "ready to play", "soccer now"}};
	/**
	 * Pairs of action and key for the controls page; entries 0 to 3 fill the bottom bar and
	 * entries 4 to 13 the five rows above it.
	 */
	static String[] controlLabels = {"Select:", "Right Select Key", "Back:", "Left Select Key", "Turn Left/Right:", "Key 4/6",
			"Shoot/Change:", "Key 2", "Run/Stop:", "Key 1", "Manual Pass:", "Key 8", "Pass/Tackle:", "Key 5"};
	/**
	 * Three lines per hint scene, a title then two lines, read at scene * 3 by drawTip; 24 entries
	 * make eight scenes.
	 */
	static String[] captions = {"PASS", "See the white hand?", "Press 5 to pass", "SHOOT", "See yellow arrow?Press",
			"2 to shoot in its direction!", "SLIDE", "Press 5 to tackle !", "", "CENTER", "On the wings ",
			"press 5 to center !", "DIFFICULTY", "", "", "MANUAL PASS", "Press 8 for manual pass", "and adjust power !",
			"SPIN", "After a manual pas, give", "the ball spin with 4 or 6!", "HEAD", "Press 2 to head",
			"a high ball !"};
	/**
	 * All menu texts; the int arrays that follow pick entries from it by index.
	 */
	static String[] menuItems = {"EXHIBITION", "PENALTY", "EXAMPLESOFT CUP", "TUTORIAL", "TRAINING", "SETTINGS", "CONTROLS",
			"ABOUT", "EXIT", "penalty", "back", "new cup", "continue", "reset cup", "slalom", "slalom pass",
			"slalom shoot", "pass shoot", "manual pass", "effect", "resume", "back to menu", "exit game", "difficulty:",
			"match time:", "sound:", "tips:"};
	// menus as indices into menuItems
	int[] mainMenu = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	/**
	 * Cup menu entries; the first is filled in on each draw with the new-cup or continue text
	 * depending on stage.
	 */
	int[] cupMenu = {-1, 13, 10};
	int[] lessonMenu = {14, 15, 16, 17, 18, 19, 10};
	int[] pauseMenu = {20, 21, 22};
	int[] settingsMenu = {23, 24, 25, 26, 10};
	/**
	 * Lines of the about page, drawn top to bottom; the MIDlet-Version property is appended to the
	 * third.
	 */
	static String[] aboutTexts = {"Marcel Desailly", "Pro Soccer", "Version ", "\u00a9 Examplesoft 2003", "info and support",
			"www.examplesoft.example", "support@examplesoft.example"};
	/**
	 * Shared labels and prompts referenced by index throughout the drawing code.
	 */
	static String[] uiTexts = {"1 to change colors", "any key to continue", "power", "speed", "react", "cpu", "1p",
			"3 for team stats", "1 to change colors", "1 for random group", "back for menu", "5 to begin the match",
			"select", "menu", "next", "back", "too bad", "back to menu", "start again", "perfect", "great",
			"congratulations", "For a real challenge", "change the difficulty", "in the settings.", "pause",
			"FORMATION", "CONTROLS"};
	/**
	 * Fade overlay mode drawn by drawHud: 0 none, 1 bars closing over the screen, 2 bars opening
	 * it again.
	 */
	static int fadeState = 0;
	/**
	 * Fade step that updateInterlude runs 2, 4, 0 and that drawHud uses as the width of the fade
	 * bars; while it is not 0 keys on screen 3 are ignored.
	 */
	static int actionLock = 0;
	static long keyPressStart = 0L;
	static long keyPressEnd = 0L;
	static DirectGraphics directGraphics;
	/**
	 * Draw-order buffers of drawField: visible slot, screen X and screen Y, sorted together by
	 * screen Y.
	 */
	short[] order = new short[16];
	short[] orderX = new short[16];
	short[] orderY = new short[16];
	/**
	 * Sixteen band colours of the settings background, top to bottom.
	 */
	int[] gradientColors = {-656642, -854273, -1313537, -1838849, -1904641, -2627073, -3349505, -4071681, -4990977, -5844737,
			-6567169, -7355137, -8143873, -9325313, -10113537, -11426561};
	static int scrollOffsetX = 0;
	static int scrollOffsetY = 0;
	/**
	 * Outcome of each penalty by kick number: 1 scored, 2 missed or saved, 0 not taken yet.
	 */
	byte[] kickResults = new byte[10];
	/**
	 * Shoot-out tallies: [0] the kick number, [1] home goals, [2] away goals.
	 */
	byte[] kickCounts = new byte[3];
	/**
	 * Screen positions of the keeper and the kicker on the penalty screen.
	 */
	int keeperX;
	int keeperY;
	int kickerX;
	int kickerY;
	/**
	 * Set when a cup knockout match ends level and goes to penalties; the final board then adds
	 * the match score, and the result is fed back to the cup.
	 */
	boolean cupShootout = false;
	boolean ballKicked;
	byte kickerFrame;
	byte keeperFrame;
	byte tickCounter;
	byte rollCount;
	byte diveTarget;
	/**
	 * Ticks left before the computer takes its penalty; nextTurn sets it to 30.
	 */
	byte timer;
	/**
	 * Steps the penalty ball takes to its target: 13 for a soft shot, 8 for a hard one.
	 */
	byte rollSteps;
	// aim index
	short shotTarget;
	/**
	 * Set on each reset; read by nothing else in this class.
	 */
	boolean showHud;
	// Per-turn state
	boolean shooting;
	/**
	 * Which side acts: on the penalty screen whether the computer shoots, on the team-choice page
	 * whether the away team is being picked, on the team sheet which squad is listed.
	 */
	boolean awayTurn;
	/**
	 * Set when a hard penalty flies past the goal; the result phase keeps the ball moving outward
	 * and the turn counts as no goal.
	 */
	boolean shotMissed;
	/**
	 * Seven x,y pairs on the penalty screen: pair 0 is the spot, pairs 1 to 3 the upper aim points
	 * and 4 to 6 the lower ones from left to right, and pair 5 is also where the keeper stands.
	 */
	static short[] goalPositions = {64, 99, 25, 39, 64, 39, 101, 39, 25, 60, 64, 60, 101, 60};
	/**
	 * Same layout as goalPositions, used for the icons drawn at the aim points.
	 */
	static short[] iconPositions = {64, 99, 20, 34, 64, 34, 107, 34, 20, 60, 64, 64, 101, 64};
	static boolean soundEnabled = true;
	/**
	 * 1 mutes playSound; toggled on the settings page and stored in the first byte of the save
	 * record.
	 */
	static byte soundOff;
	/**
	 * The only Sound object, created by the first playSound call and reused for every later tune.
	 */
	static Sound sound = null;
	/**
	 * Nine tunes read by loadSounds, indexed by the soundId of playSound.
	 */
	static byte[][] soundData = new byte[9][];
	static int currentSound = -1;
	/**
	 * Image of save record 1, shared by loadGame and saveGame.
	 */
	static byte[] saveBuffer = new byte[68];
	/**
	 * Grass colours; drawPitch uses entries 1 to 3.
	 */
	static int[] pitchColors = {-16729327, -16711919, -16720623, -16724975};
	/**
	 * Real length of each of the 32 team names, which the resource stores padded to 9 characters.
	 */
	static byte[] teamNameLengths = {6, 5, 6, 7, 7, 9, 5, 5, 7, 8, 6, 6, 8, 7, 7, 7, 7, 8, 5, 3, 4, 7, 7, 6, 7, 8, 8, 8, 8, 6, 6, 7};
	/**
	 * Read from the vector resource: 6 colour indices per team for 32 teams, two kits of three.
	 */
	static byte[] kitTable = null;
	/**
	 * Position label of each of the 8 squad slots on the team sheet.
	 */
	static String[] positionCodes = {"cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk"};
	/**
	 * Colour values in pairs; kit, skin and hair indices pick pair n at 2n and 2n + 1, so the 32
	 * values give 16 choices.
	 */
	static short[] kitColors = {-3953, -4005, -1, -820, -3360, -3680, -256, -1280, -3857, -3925, -3277, -3550, -1280, -256,
			-3680, -3360, -16, -1104, -72, -1146, -432, -1488, -127, -1184, -11, -1101, -2236, -2765, -176, -1232,
			-1728, -2512};
	/**
	 * 16-entry palettes handed to figure sprites: slots 1 to 5 take kit colours, 6 and 7 hair, 8
	 * and 9 skin, and slot 11 is swapped while a player flashes.
	 */
	static short[] homePalette = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static short[] awayPalette = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
	static boolean paletteChanged = false;
	/**
	 * 202-byte sprite layout read by drawSprite: 7 bytes for each grid sprite 0 to 12 (91 bytes),
	 * then 5 for each fixed region 13 to 33 (105), then one sheet index for each whole image 34 to
	 * 39 (6).
	 */
	static byte[] layoutTable = null;
	/**
	 * Palette handed from drawFrame to drawSprite for the next call only.
	 */
	static short[] nextPalette = null;

	/**
	 * Only records the MIDlet and its Display; images and data are read later by loadResources.
	 */
	GameCanvas(CMIDlet midlet) {
		GameCanvas.midlet = midlet;
		display = Display.getDisplay(midlet);
	}

	/**
	 * Prepares what the first frames need: shows the canvas, reads the layout and kit tables,
	 * creates the players and the ball, allocates the cup and name arrays and unpacks the team
	 * data, ending on the splash screen. An exception skips the remaining steps without a report.
	 */
	final void loadResources() {
		try {
			System.gc();
			display.setCurrent(this);
			// The two tables are read back to back, so their sizes must match the resource: 202
			// bytes, then 192.
			DataInputStream inputstream = new DataInputStream("".getClass().getResourceAsStream("/vector.dat"));
			layoutTable = new byte[202];
			kitTable = new byte[192];
			inputstream.readFully(layoutTable);
			inputstream.readFully(kitTable);
			inputstream.close();
			sheets = new SpriteSheet[24];
			random = new Random();
			players = new Player[16];
			// indices 0-7 are the home side, 8-15 the away side; each player's role follows its index
			for (byte index = 0; index < 16; index++) {
				players[index] = new Player(this);
				players[index].id = index;
				// With index from 0 to 15, indices 0-1 and 8-9 get role 0, 2-4 and 10-12 role 1,
				// 5-6 and 13-14 role 2, and 7 and 15 role 3.
				if (index < 2 || index >= 8 && index < 10)
					players[index].role = 0;
				else if (index < 5 || index >= 10 && index < 13)
					players[index].role = 1;
				else if (index < 7 || index >= 13 && index < 15)
					players[index].role = 2;
				else
					players[index].role = 3;
			}

			ball = new Player(this);
			groupTeams = new byte[32];
			groupTable = new byte[24];
			roundOf16 = new byte[16];
			quarterFinals = new byte[8];
			semiFinals = new byte[4];
			finalists = new byte[2];
			scorerNames = new String[20];
			goalTimes = new int[20];
			// The splash screen comes first; paint moves on to loading once frameTick passes 15.
			screenState = 11;
			playerNames = new String[256];
			playerStats = new byte[1280];
			teamNames = new String[32];
			// Must follow the allocations above, because loadTeamData fills playerNames,
			// playerStats and teamNames.
			loadTeamData();
		} catch (Exception exception) {
		}
	}

	/**
	 * Puts players, ball and play flags back into a kick-off state without moving anyone. match 0
	 * keeps score, clock and teams; any positive value also clears score, clock and halves; every
	 * positive value but 3 resets the teams to 0 and 1 with kit 0; and 2 also leaves every game
	 * mode.
	 */
	private final void resetGame(int match) {
		resetCounters();
		ball.state = 5;
		ball.frame = 0;
		// The centre spot, the same point interlude 4 places the ball on for a kick-off.
		ballX = 151;
		ballY = 220;
		ballSizeFrame = 2;
		homeHasBall = true;
		for (byte index = 0; index < 8; index++) {
			players[index].state = 1;
			players[index].frame = 0;
			players[index].timer = 0;
			players[index].hasBall = false;
			players[index].side = 0;
			players[index].marked = false;
		}
		// Slot 0 starts in control, with state 0 instead of the 1 its team-mates get.
		activePlayer = 0;
		stoppedByKey = false;
		players[activePlayer].state = 0;
		for (byte index = 8; index < 16; index++) {
			players[index].state = 2;
			players[index].frame = 0;
			players[index].timer = 0;
			players[index].hasBall = false;
			players[index].side = 1;
		}
		aimDelta = 0;
		holdTicks = 0;
		cameraX = 87;
		cameraY = 156;
		running = false;
		homeScored = false;
		awayScored = false;
		homeGoalKick = false;
		awayGoalKick = false;
		homeThrowIn = false;
		awayThrowIn = false;
		homeCorner = false;
		awayCorner = false;
		resetFlags();
		receiver = 1;
		cosine = 0;
		spin = 0;
		menuIndex = 0;
		scrollOffset = 0;
		confirmed = 0;
		kickerFrame = 0;
		keeperFrame = 0;
		tickCounter = 0;
		rollCount = 0;
		showHud = true;
		awayTurn = false;
		shotMissed = false;
		diveTarget = 0;
		// Penalty fields are reset too, so a later shoot-out starts from a clean turn.
		timer = 30;
		shotPower = 0;
		markerX = 151;
		swingDir = 1;
		ballScreenX = 0;
		netX = 88;
		viewY = 29;
		// Restarts the one-second clock step of updateMatch from now.
		startTime = System.currentTimeMillis();
		drawTick = 0;
		resultPage = 0;
		screenY = 0;
		cushionHitsF = 0;
		if (match > 0) {
			if (match != 3) {
				homeTeam = 0;
				awayTeam = 1;
				kitChoice = 0;
			}
			clockSeconds = 0;
			elapsed = 0;
			homeScore = 0;
			awayScore = 0;
			firstHalf = true;
			halfTime = false;
			extraTime = false;
			fullTime = false;
		}
		if (match == 2) {
			cupMode = false;
			friendlyMode = false;
			tournamentLost = false;
			tournamentWon = false;
			lessonMode = false;
			trainingMode = false;
			difficultyTipShown = false;
			paging = false;
		}
		System.gc();
	}

	/** Starts a new match between the chosen teams, every player on his start position. */
	private final void setupMatch() {
		// resetGame(3) clears score and clock but keeps the chosen teams and kits.
		resetGame(3);
		for (byte index = 0; index < 16; index++) {
			players[index].X = startPositions[index * 3];
			players[index].Y = startPositions[index * 3 + 1];
		}
	}

	/**
	 * Drives the game: each pass asks for a repaint and waits in serviceRepaints until paint has
	 * run, so the frame rate comes from the sleep inside paint.
	 */
	public final void run() {
		frameTick = 0L;
		while (screenState != 5) {
			Thread.yield();
			repaint();
			serviceRepaints();
		}
		// Progress is saved before the MIDlet is destroyed. Reaching this line needs screenState
		// set to 5.
		saveGame();
		midlet.destroyApp(false);
	}

	protected final void hideNotify() {
		// Only the match and controls screens pause here. A second call while already paused finds
		// screen 4, so previousState keeps the screen that was paused.
		if (screenState == 3 || screenState == 2 || screenState == 7 || screenState == 9 || screenState == 8) {
			previousState = screenState;
			screenState = 4;
			// Clearing menuIndex makes the pause menu open on its first entry, which resumes.
			resetInputs();
		}
	}

	protected final void paint(Graphics g) {
		// A paint arriving while another is still in progress returns without drawing.
		if (painting)
			return;
		painting = true;
		try {
			frameStart = System.currentTimeMillis();
			// frameTick is counted here, so it also drives the label blink and the splash length. A
			// collection runs on every fifth frame.
			if (++frameTick % 5 == 0)
				System.gc();
			// Any vibration is stopped on every frame.
			DeviceControl.stopVibra();
			// The DirectGraphics wrapper of this frame's Graphics is shared with SpriteSheet,
			// fillBox and the triangle drawing through static fields.
			directGraphics = DirectUtils.getDirectGraphics(g);
			SpriteSheet.directGraphics = directGraphics;
			// All drawing is clipped to the fixed 128 by 128 area the layouts assume.
			g.setClip(0, 0, 128, 128);
			g.setColor(0xFF000000);
			rightLabel = "";
			leftLabel = "";
			// while paused, the paused screen is still drawn underneath the pause menu
			byte state = screenState;
			if (screenState == 4)
				state = previousState;
			switch (state) {
			case 1:
				drawLoading(g);
				break;
			case 2:
			case 3:
			case 8:
			case 9:
				drawField(g);
				break;
			case 6:
				drawMenus(g);
				break;
			case 7:
				drawPenalty(g);
				break;
			case 10:
				drawTip(g);
				break;
			case 11:
				// logo splash: the image is loaded on the first frame and drawn on the following ones
				g.setColor(0xFFFFFFFF);
				g.fillRect(0, 0, 128, 128);
				if (sheets[3] == null) {
					sheets[3] = new SpriteSheet("/gameloft.img", true, 0);
					break;
				}
				drawSprite(64, 64, (byte) 34, 3, 0);
				break;
			default:
				break;
			}
			if (screenState == 4)
				drawPauseMenu(g);
			int strLn = rightLabel.length();
			// The labels blink: shown while frameTick / 20 is even, that is for 20 frames, then
			// hidden for 20.
			if (frameTick / 20 % 2 == 0 && strLn > 0) {
				// measure the label first, then frame it and draw it
				cursorX = 0;
				for (int i = 0; i < strLn; i++)
					drawChar(g, rightLabel.charAt(i), -1);
				g.setColor(0xFF4444BC);
				// The box is anchored on the right. With cursorX 20 it starts at x 103 and is 24
				// wide, ending at 127, the last column of the 128-pixel clip.
				g.fillRect(123 - cursorX, 119, 4 + cursorX, 8);
				g.setColor(0xFFFFFF00);
				g.drawRect(123 - cursorX, 119, 4 + cursorX, 8);
				drawText(g, rightLabel, 126, 121, Graphics.TOP | Graphics.RIGHT, 1);
			}
			strLn = leftLabel.length();
			if (frameTick / 20 % 2 == 0 && strLn > 0) {
				// cursorX must be zeroed first, because the box size below is read from it after
				// the measuring loop.
				cursorX = 0;
				for (int i = 0; i < strLn; i++)
					drawChar(g, leftLabel.charAt(i), -1);
				g.setColor(0xFF4444BC);
				g.fillRect(1, 119, 4 + cursorX, 8);
				g.setColor(0xFFFFFF00);
				g.drawRect(1, 119, 4 + cursorX, 8);
				drawText(g, leftLabel, 3, 121, Graphics.TOP | Graphics.LEFT, 1);
			}
			// Updates run after drawing and switch on screenState, not the substituted state. While
			// paused (4), nothing advances, and only screen 5 ends the run loop.
			switch (screenState) {
			case 1:
				updateLoading();
				break;
			case 2:
			case 8:
			case 9:
				updateMatch();
				break;
			case 3:
				updateInterlude();
				break;
			case 6:
				updateMenus();
				break;
			case 7:
				updatePenalty();
				break;
			case 10:
				// waitTime counts the frames spent on the fade screen.
				waitTime++;
				break;
			case 11:
				if (frameTick > 15) {
					sheets[3] = null;
					screenState = 1;
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
		}
		// hold each frame to about 66 ms
		long pause = 66 + frameStart - System.currentTimeMillis();
		if (pause > 0) {
			try {
				Thread.sleep(pause);
			} catch (Exception e) {
			}
		}
		// Released only after the sleep, so a paint requested during the wait is skipped as well.
		painting = false;
		Thread.yield();
	}

   /**
    * One gameplay tick for screens 2, 8 and 9: searches for a pass receiver, measures the
    * opponents, updates every player and the ball, handles the ball leaving play, moves the
    * camera, swings the aiming marker and on screen 2 advances the clock. Leaving play or reaching
    * the end of a half switches to screen 3 with the announcement interlude; any exception ends
    * the tick silently.
    */
   private void updateMatch() {
      try {
         // shotPhase counts the ticks a pass or kick has been travelling.
         if (this.foundTarget || this.moving) {
            ++shotPhase;
         }

         // cooldown counts 1, 2, 3 and is cleared at 3 near the end of this method, so
         // findReceiver(0) here fires at most once every three ticks.
         if (this.homeHasBall && this.cooldown == 0 && !this.passing && !this.shooting && !this.manualPass && !this.longKick) {
            this.cooldown = 1;
            this.findReceiver(0);
            // A receiver at a wider angle is tried only when none was found almost straight ahead.
            if (!this.foundTarget && !this.passing) {
               this.findReceiver(1);
            }
         }

         // 1000 means nothing has been found yet. If no opponent comes closer, nearestAway keeps
         // its value from an earlier tick.
         this.dist = 1000;
         this.lineDy = 0;

         // Indices 8 to 15 are the other side. Outside a shot, each records its distance to the
         // nearest of players 0..7 that has a smaller Y, and deepestAway ends on the one with the
         // largest Y. During a shot or busy play they measure to ballX/ballY instead.
         for(byte index = 8; index < 16; ++index) {
            // The first branch runs while side 1 has the ball and nothing is in flight; the second
            // measures each player to the ball instead.
            if (!this.homeHasBall && !this.busy) {
               players[index].canReach = true;
               players[index].nearestDistance = 1000;

               for(byte other = 0; other < 8; ++other) {
                  // A distance is taken only to side 0 players whose Y is larger than this
                  // player's; 1000 remains when there is none.
                  if (players[index].Y < players[other].Y) {
                     this.lineDx = isqrt((players[index].X - players[other].X) * (players[index].X - players[other].X) + (players[index].Y - players[other].Y) * (players[index].Y - players[other].Y));
                     if (this.lineDx < players[index].nearestDistance) {
                        players[index].nearestDistance = this.lineDx;
                     }
                  }
               }

               if (players[index].Y > this.lineDy) {
                  this.lineDy = players[index].Y;
                  this.deepestAway = index;
               }
            } else {
               players[index].nearest = false;
               this.dx = (short)(players[index].X - this.ballX);
               this.dy = (short)(players[index].Y - this.ballY);
               this.lenProduct = isqrt(this.dx * this.dx + this.dy * this.dy);
               players[index].ballDistance = this.lenProduct;
               // Slot 15 is never chosen as nearest.
               if (this.lenProduct < this.dist && index != 15) {
                  this.dist = this.lenProduct;
                  this.nearestAway = index;
               }
            }
         }

         // Both flags are applied after the loop, so the chosen slots come from this tick or, when
         // nothing qualified, from an earlier one.
         players[this.nearestAway].nearest = true;
         players[this.deepestAway].canReach = false;
         // resetTimer is a byte, so from 0 the decrement gives -1 and the switch happens on the
         // first qualifying tick; after a switch updateSelection sets it to 5, and the next one
         // needs five qualifying ticks.
         if ((!this.homeHasBall && players[this.activePlayer].Y < this.ballY - 25 || this.crossing && this.activePlayer == this.crossTaker) && --this.resetTimer <= 0) {
            this.resetTimer = 0;
            this.updateSelection();
         }

         if (!this.tackling && !players[15].hasBall) {
            // Running is switched on by itself while side 1 has the ball or a kick is travelling,
            // unless key 1 stopped it.
            if (!this.stoppedByKey && (!this.homeHasBall || this.busy)) {
               this.running = true;
            }

            // After more than two touches during a cross, manual pass or long kick, control passes
            // to automatic play.
            if (Player.touchCount > 2 && (this.crossing || this.manualPass || this.longKick)) {
               Player.autoPlay = true;
            }

            // A negative idleTicks turns this count off. Otherwise it climbs to 10, stays there
            // and switches on autoPlay.
            if (!this.homeHasBall && this.idleTicks >= 0) {
               ++this.idleTicks;
               if (this.idleTicks > 10) {
                  this.idleTicks = 10;
                  Player.autoPlay = true;
               }
            }
         }

         // While slot 15 holds the ball the controlled player turns to direction 6 and runs.
         if (players[15].hasBall) {
            Player.autoPlay = false;
            players[this.activePlayer].direction = 6;
            this.running = true;
         }

         for(byte index = 0; index < this.playerCount; ++index) {
            // inZone compares the ball with the four zoneBounds values of this slot.
            players[index].inZone = this.ballX >= zoneBounds[index * 4] && this.ballX <= zoneBounds[index * 4 + 1] && this.ballY <= zoneBounds[index * 4 + 2] && this.ballY >= zoneBounds[index * 4 + 3];
            if (index == this.activePlayer) {
               // controlMode 0 marks the user's player, 1 its team-mates and 2 side 1.
               players[index].controlMode = 0;
            } else if (index < 8) {
               players[index].controlMode = 1;
            } else {
               players[index].controlMode = 2;
            }

            // Each player acts on the flags set above, one after another in slot order.
            players[index].update();
         }

         if (this.busy) {
            // The switch waits until touchCount is 0. A receiver of 8 or more keeps the current
            // player.
            if (this.passing && Player.touchCount == 0) {
               if (this.receiver < 8) {
                  for(byte index = 0; index < 8; ++index) {
                     players[index].controlMode = 1;
                  }

                  this.activePlayer = this.receiver;
                  this.stoppedByKey = false;
               }

               // Screen 8 reads trainingAction instead of action to decide which token counter a
               // completed pass lowers.
               if (this.screenState == 8) {
                  if (players[this.activePlayer].trainingAction == 3) {
                     --this.homeTokens;
                  } else if (players[this.activePlayer].trainingAction == 4) {
                     --this.awayTokens;
                  }
               } else if (players[this.activePlayer].action == 3) {
                  --this.homeTokens;
               } else if (players[this.activePlayer].action == 4) {
                  --this.awayTokens;
               }

               // Slot 7 is not set running after receiving a pass.
               if (this.activePlayer != 7) {
                  this.running = true;
                  players[this.activePlayer].direction = 2;
                  players[this.activePlayer].counter = 0;
                  players[this.activePlayer].targetIndex = -1;
               }

               players[this.activePlayer].controlMode = 0;
            }

            // This is the same as "not (homeHasBall and passing)". Only 0..6 are candidates, so 7
            // is never picked here, and stoppedByKey is cleared only when the choice changes.
            if (this.homeHasBall && !this.passing || !this.homeHasBall) {
               // Picks the slot 0 to 6 nearest the ball by straight-line distance.
               this.dist = 1000;
               byte previousBall = this.activePlayer;

               for(byte index = 0; index < 7; ++index) {
                  this.dx = (short)(players[index].X - this.ballX);
                  this.dy = (short)(players[index].Y - this.ballY);
                  this.lenProduct = isqrt(this.dx * this.dx + this.dy * this.dy);
                  if (this.lenProduct < this.dist) {
                     this.dist = this.lenProduct;
                     this.activePlayer = index;
                  }
               }

               if (previousBall != this.activePlayer) {
                  this.stoppedByKey = false;
               }

               for(byte index = 0; index < 8; ++index) {
                  players[index].controlMode = 1;
               }

               players[this.activePlayer].controlMode = 0;
            }

            ball.update();
         } else {
            // With nothing in flight focusIndex is set to 15.
            Player.focusIndex = 15;
         }

         // 1 = top edge, 2 = bottom edge, 3 = left edge, 4 = right edge
         int edge = 0;
         int side = 0;
         // The goal lines are tested first, so a ball past both a goal line and a touchline is
         // handled as crossing the goal line.
         if (this.ballY < 18) {
            edge = 1;
         } else if (this.ballY > 423) {
            edge = 2;
         } else if (this.ballX < 16) {
            edge = 3;
         } else if (this.ballX > 285) {
            edge = 4;
         }

         switch(edge) {
         case 1:
         case 2:
            int section;
            // Section 1 is X 121–123, 2 is X up to 120, 3 is X 168–170 and 4 is X 171 and up.
            // Between 124 and 167, ballZ chooses 5 (over 14), 6 (11–14) or 7 (10 or less).
            if (this.ballX < 124) {
               if (this.ballX > 120) {
                  section = 1;
               } else {
                  section = 2;
               }
            } else if (this.ballX > 167) {
               if (this.ballX < 171) {
                  section = 3;
               } else {
                  section = 4;
               }
            } else if (this.ballZ > 14) {
               section = 5;
            } else if (this.ballZ > 10) {
               section = 6;
            } else {
               section = 7;
            }

            // Sections 1, 3 and 6 send the ball back into play, 2, 4 and 5 give a goal kick or
            // corner, and 7 is a goal.
            switch(section) {
            case 1:
            case 3:
            case 6:
               if (edge == 1) {
                  // Mirrors about the edge line. At the top ballY 15 becomes 21 (36 = 2 × 18); at
                  // the bottom ballY 426 becomes 420 (846 = 2 × 423).
                  this.ballY = (short)(36 - this.ballY);
               } else {
                  this.ballY = (short)(846 - this.ballY);
               }

               // 8 - kickDirection mirrors the direction across the edge: 1 becomes 7, and 2
               // becomes 6, which is then replaced by 3 in section 1 and by 1 otherwise.
               this.kickDirection = (byte)(8 - this.kickDirection);
               if (this.kickDirection == 6) {
                  if (section == 1) {
                     this.kickDirection = 3;
                  } else {
                     this.kickDirection = 1;
                  }
               }

               // The ball's Y speed is reversed to match the mirrored position.
               Player.speedY = (short)(-Player.speedY);
               // With no kick in flight the ball goes to side 1 as a goal kick and the tick ends
               // here, so the camera step and the screen switch below are skipped.
               if (!this.busy) {
                  this.awayGoalKick = true;
                  return;
               }

               // During a kick the tutorial goes to its result sequence and the user's player is
               // chosen again.
               this.lessonPhase = 15;
               this.updateSelection();
               playSound(6);
               return;
            case 2:
            case 4:
            case 5:
               // On the top edge the side that had the ball decides between a goal kick for side 1
               // and a corner for side 0; the bottom edge mirrors this. bannerX is where the
               // banner slide starts.
               if (edge == 1) {
                  if (this.homeHasBall) {
                     this.awayGoalKick = true;
                     this.bannerX = 105;
                  } else {
                     this.homeCorner = true;
                     this.bannerX = 102;
                  }
               } else if (!this.homeHasBall) {
                  this.homeGoalKick = true;
                  this.bannerX = 105;
               } else {
                  this.awayCorner = true;
                  this.bannerX = 102;
               }

               // cornerSide records the half of the exit, 0 when X is below 124. Case 3 of
               // updateInterlude places the restart from it.
               this.homeHasBall = !this.homeHasBall;
               if (this.ballX < 124) {
                  this.cornerSide = 0;
                  break;
               }

               this.cornerSide = 1;
               break;
            case 7:
               // The goal sound plays only in a real match, not in a tutorial or in training.
               if (this.screenState == 2) {
                  playSound(4);
               }

               byte scorer;
               if (edge == 1) {
                  ++this.homeScore;
                  this.homeScored = true;
                  this.bannerX = 108;
                  scorer = this.activePlayer;
                  // The ball is kept from going more than 5 px past the line, at 13 or 428.
                  if (this.ballY < 13) {
                     this.ballY = 13;
                  }

                  if (lessonStep == 3 && (level == 2 || level == 3)) {
                     this.lessonWon = true;
                  }
               } else {
                  ++this.awayScore;
                  this.awayScored = true;
                  this.bannerX = 153;
                  scorer = this.awayCarrier;
                  if (this.ballY > 428) {
                     this.ballY = 428;
                  }

                  // A goal at the bottom edge sends the tutorial into its result sequence.
                  this.lessonPhase = 15;
               }

               // Names and times are kept for the first 20 goals only; later goals still raise
               // goalCount.
               if (this.goalCount < 20) {
                  this.scorerNames[this.goalCount] = playerNames[players[scorer].nameIndex];
                  this.goalTimes[this.goalCount] = this.elapsed;
               }

               ++this.goalCount;
               this.ballZ = 0;
               break;
            default:
               break;
            }

            // A top-edge goal, goal kick or corner starts the tutorial result sequence at 11.
            if (edge == 1) {
               this.lessonPhase = 11;
            }
            break;
         case 3:
         case 4:
            // The throw-in goes to the side that did not have the ball.
            if (this.homeHasBall) {
               this.homeHasBall = false;
               this.awayThrowIn = true;
            } else {
               this.homeHasBall = true;
               this.homeThrowIn = true;
            }

            // ballY is 18..423 here, so throwInSpot is 0..2 on the left, and the right adds 3 to
            // give 3..5. Example: ballY 300 on the right gives 2 + 3 = 5. updateInterlude tests
            // throwInSpot < 3 to pick the left side.
            this.throwInSpot = (byte)(this.ballY / 147);
            if (edge == 3) {
               this.ballX = 11;
            } else {
               this.ballX = 290;
               this.throwInSpot += 3;
            }

            this.bannerX = 106;

            for(byte index = 0; index < 8; ++index) {
               players[index].controlMode = 1;
            }

            // ballX was just set to 11 or 290, so the left picks player 2 and the right picks
            // player 4.
            this.activePlayer = (byte)(this.ballX < 151 ? 2 : 4);
            this.stoppedByKey = false;
            players[this.activePlayer].controlMode = 0;
            this.lessonPhase = 15;
            break;
         default:
            break;
         }

         // camera lead offsets for each of the 8 facing directions
         int[] facingDx = {14, 10, 0, -10, -14, -10, 0, 10};
         int[] facingDy = {-6, -10, -14, -10, -6, -3, 0, -3};
         // When not busy, the camera aims ahead of the facing player: the active player when
         // homeHasBall, awayCarrier otherwise. direction must be 0..7 to index the tables.
         int targetX = this.ballX;
         int targetY = this.ballY;
         if (!this.busy) {
            if (this.homeHasBall) {
               // The lead moves the target up to 14 px ahead of the facing player, so more of the
               // field in front is in view.
               targetX += facingDx[players[this.activePlayer].direction];
               targetY += facingDy[players[this.activePlayer].direction];
            } else {
               targetX += facingDx[players[this.awayCarrier].direction];
               targetY += facingDy[players[this.awayCarrier].direction];
            }
         }

         // Two stages of correction: outside 56 to 72 px the camera moves 2 px, then outside 62 to
         // 66 one more. Example: a gap of 80 moves it 2 to leave 78, then 1 more to 77; a gap of
         // 64 leaves it still.
         if (targetX - this.cameraX > 72) {
            this.cameraX += 2;
         } else if (targetX - this.cameraX < 56) {
            this.cameraX -= 2;
         }

         if (targetX - this.cameraX > 66) {
            ++this.cameraX;
         } else if (targetX - this.cameraX < 62) {
            --this.cameraX;
         }

         if (targetY - this.cameraY > 72) {
            this.cameraY += 2;
         } else if (targetY - this.cameraY < 56) {
            this.cameraY -= 2;
         }

         if (targetY - this.cameraY > 66) {
            ++this.cameraY;
         } else if (targetY - this.cameraY < 62) {
            --this.cameraY;
         }

         // The camera stays over the pitch image: X 10 to 163 and Y -4 to 317.
         if (this.cameraX < 10) {
            this.cameraX = 10;
         } else if (this.cameraX > 163) {
            this.cameraX = 163;
         }

         if (this.cameraY < -4) {
            this.cameraY = -4;
         } else if (this.cameraY > 317) {
            this.cameraY = 317;
         }

         // After any exit the rest of the tick (swing, training, tickCount, clock) is skipped. lineDx
         // -30 and lineDy 112 are the start values that updateInterlude case 5 animates.
         if (edge != 0) {
            this.busy = false;
            this.lineDx = -30;
            this.lineDy = 112;
            if (this.screenState == 2) {
               this.screenState = 3;
               this.interlude = 5;
               this.interludeStep = 0;
               this.clearLineFlags();
            } else {
               this.resetGame(2);
            }

            return;
         }

         if (!this.shooting) {
            // The swing is narrowed near goal. Example: the controlled player at Y 100 gives (100
            // - 70) / 2 + 25 = 40, so the marker swings over 111 to 191; a side 1 carrier at Y 460
            // gives 30 / 2 + 25 = 40 as well.
            int swingRange = 50;
            if (this.homeHasBall && players[this.activePlayer].Y < 130) {
               swingRange = (players[this.activePlayer].Y - 70) / 2 + 25;
               if (swingRange < 25) {
                  swingRange = 25;
               }

               if (swingRange > 50) {
                  swingRange = 50;
               }
            }

            if (!this.homeHasBall && players[this.awayCarrier].Y > 355) {
               swingRange = (490 - players[this.awayCarrier].Y) / 2 + 25;
               if (swingRange < 25) {
                  swingRange = 25;
               }

               if (swingRange > 50) {
                  swingRange = 50;
               }
            }

            // The marker moves 12 px per tick and turns only after passing a bound, so it can go
            // up to 12 px beyond it.
            this.markerX += 12 * this.swingDir;
            if (this.markerX > 151 + swingRange && this.swingDir == 1) {
               this.swingDir = -1;
            } else if (this.markerX < 151 - swingRange && this.swingDir == -1) {
               this.swingDir = 1;
            }
         }

         if (this.screenState == 8) {
            // Tutorial checkpoints are checked every tick on screen 8.
            this.checkLesson(level);
         }

         ++this.drawTick;
         // Once started, tickCount runs 1..11 and returns to 0 on reaching 12.
         if (this.tickCount > 0) {
            ++this.tickCount;
            if (this.tickCount == 12) {
               this.tickCount = 0;
            }
         }

         if (this.cooldown > 0) {
            ++this.cooldown;
            if (this.cooldown == 3) {
               this.cooldown = 0;
            }
         }

         // One clock second is added per real second, and only on screen 2.
         if (System.currentTimeMillis() - this.startTime > 999L && this.screenState == 2) {
            ++this.elapsed;
            this.startTime = System.currentTimeMillis();
            if (!this.extraTime) {
               // Multiplies before dividing so integer maths keeps the fraction: matchLength 180
               // gives 12600 / 90 = 140. After that, leadSign is 1 if away leads, -1 if home leads
               // and 0 if level.
               if (this.elapsed > matchLength * 70 / 90) {
                  this.leadSign = 0;
                  if (this.awayScore > this.homeScore) {
                     this.leadSign = 1;
                  }

                  if (this.awayScore < this.homeScore) {
                     this.leadSign = -1;
                  }
               }

               // Half time and full time wait until the ball is between Y 89 and 352, away from
               // both goal lines.
               if (this.ballY > 88 && this.ballY < 353) {
                  if (this.elapsed > matchLength) {
                     this.clearLineFlags();
                     this.screenState = 3;
                     this.interlude = 5;
                     this.lineDx = -30;
                     this.lineDy = 112;
                     // A draw goes to extra time of matchLength / 3 (60 for 180), unless cupMode is
                     // set with stage 3 or less. matchesPlayed stops at 15.
                     if (this.homeScore == this.awayScore && (!this.cupMode || stage > 3)) {
                        this.extraTime = true;
                        this.halfTime = false;
                        this.firstHalf = true;
                        this.elapsed = 0;
                        overtimeLength = (short)(matchLength / 3);
                        this.bannerX = -16;
                        this.secondBannerX = 144;
                     } else {
                        this.fullTime = true;
                        if (matchesPlayed < 15) {
                           ++matchesPlayed;
                        }
                     }
                  } else if (this.elapsed > matchLength >> 1 && this.firstHalf) {
                     this.clearLineFlags();
                     this.screenState = 3;
                     this.interlude = 5;
                     this.lineDx = -30;
                     this.lineDy = 112;
                     this.halfTime = true;
                     this.bannerX = -16;
                     this.secondBannerX = 144;
                     this.elapsed = matchLength >> 1;
                  }
               }
            } else if (this.elapsed > overtimeLength) {
               this.clearLineFlags();
               this.screenState = 3;
               this.interlude = 5;
               this.lineDx = -30;
               this.lineDy = 112;
               this.fullTime = true;
               this.extraTime = false;
               if (matchesPlayed < 15) {
                  ++matchesPlayed;
               }
            } else if (this.elapsed > overtimeLength >> 1 && this.firstHalf) {
               this.clearLineFlags();
               this.screenState = 3;
               this.interlude = 5;
               this.lineDx = -30;
               this.lineDy = 112;
               this.halfTime = true;
               this.bannerX = -16;
               this.secondBannerX = 144;
               this.elapsed = overtimeLength >> 1;
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Runs the between-play sequence chosen by interlude, with every player in updateMode 2. Any
    * exception ends the tick with no report.
    */
   private void updateInterlude() {
      try {
         // actionLock goes 0, 2, 4, then 6 resets both values, so a fadeState of 1 or 2 lasts three
         // calls. The cases below wait for fadeState to return to 0.
         actionLock += 2;
         if (actionLock > 4) {
            actionLock = 0;
            fadeState = 0;
         }

         ++this.blinkCount;
         if (this.blinkCount > 32) {
            this.blinkCount = 0;
         }

         // All sixteen players run their stoppage behaviour (updateMode 2) on every tick of a
         // sequence.
         for(byte index = 0; index < 16; ++index) {
            players[index].updateMode = 2;
            players[index].moved = false;
            players[index].update();
         }

         switch(this.interlude) {
         case 0:
            // The scoring side alternates poses 9 and 2 every five ticks. awayScored marks a
            // bottom-edge goal, so 8..14 celebrate; 7 and 15 are left as they are.
            int pose = this.frameTick % 10 < 5 ? 9 : 2;
            if (this.awayScored) {
               for(byte index = 0; index < 7; ++index) {
                  players[index].frame = 0;
               }

               for(byte index = 8; index < 15; ++index) {
                  players[index].frame = (byte)pose;
                  players[index].direction = 2;
               }
            } else {
               for(byte index = 0; index < 7; ++index) {
                  players[index].direction = 6;
                  players[index].frame = (byte)pose;
               }

               for(byte index = 8; index < 15; ++index) {
                  players[index].frame = 0;
               }
            }

            // Step 0 pans the camera 3 px per tick toward 84 to 90 and 153 to 159, then starts the
            // fade.
            if (this.interludeStep == 0) {
               int settled = 0;
               if (this.cameraX < 84) {
                  this.cameraX += 3;
               } else if (this.cameraX > 90) {
                  this.cameraX -= 3;
               } else {
                  ++settled;
               }

               if (this.cameraY < 153) {
                  this.cameraY += 3;
               } else if (this.cameraY > 159) {
                  this.cameraY -= 3;
               } else {
                  ++settled;
               }

               if (settled == 2) {
                  this.interludeStep = 1;
                  fadeState = 1;
               }
               break;
            }

            // Once the fade has closed, the players go back to their start positions while the
            // screen is dark.
            if (this.interludeStep == 1 && fadeState == 0) {
               for(byte index = 0; index < 16; ++index) {
                  players[index].X = startPositions[index * 3];
                  players[index].Y = startPositions[index * 3 + 1];
               }

               // In extra time the sequence moves to interlude 7 instead of a kick-off.
               if (this.extraTime) {
                  this.interlude = 7;
                  break;
               }

               for(byte index = 0; index < 8; ++index) {
                  players[index].controlMode = 1;
               }

               // homeScored (top-edge goal) gives the kick-off to the 8..15 side; otherwise 0..7
               // take it with homeHasBall set.
               if (this.homeScored) {
                  this.awayKickOff = true;
                  this.homeHasBall = false;
               } else {
                  this.homeKickOff = true;
                  this.homeHasBall = true;
               }

               // resetGame(0) keeps score and clock, so play resumes in the same match.
               this.resetGame(0);
               // fadeState 2 opens the screen again on the kick-off sequence.
               fadeState = 2;
               this.interlude = 4;
               this.bannerY = 73;
            }
            break;
         case 1:
            if (this.interludeStep == 0) {
               this.interludeStep = 1;
               // The throw is taken from the touchline the ball crossed, with the camera moved to
               // that side.
               if (this.throwInSpot < 3) {
                  this.ballX = 11;
                  this.cameraX = 1;
               } else {
                  this.ballX = 290;
                  this.cameraX = 172;
               }

               this.ballZ = 7;
            }

            // || short-circuits, so interludeStep only advances once fadeState is 0. From 1 it
            // needs 12 more ticks.
            if (fadeState != 0 || ++this.interludeStep <= 12) {
               break;
            }

            // A side 0 throw goes from the controlled player to slot 3, which then becomes the
            // controlled player; a side 1 throw goes from slot 12 or 10 to slot 11.
            if (this.homeThrowIn) {
               this.receiver = 3;
               this.throwIn(this.activePlayer, this.receiver);

               for(byte index = 0; index < 8; ++index) {
                  players[index].controlMode = 1;
               }

               this.activePlayer = this.receiver;
               this.stoppedByKey = false;
               players[this.activePlayer].controlMode = 0;
            } else {
               this.throwIn(this.throwInSpot < 3 ? 12 : 10, 11);
            }

            // Everyone returns to match updating and lets go of the ball before screenState goes
            // back to 2.
            for(byte index = 0; index < 16; ++index) {
               players[index].updateMode = 1;
               players[index].action = 0;
               players[index].hasBall = false;
            }

            for(byte index = 8; index < 16; ++index) {
               players[index].controlMode = 2;
            }

            ball.updateMode = 1;
            this.manualPass = false;
            this.homeThrowIn = false;
            this.awayThrowIn = false;
            this.screenState = 2;
            this.running = false;
            break;
         case 2:
            // While interludeStep is 0 these positions are applied again every tick, and this case
            // only advances interludeStep when awayGoalKick is set.
            if (this.interludeStep == 0) {
               // The side 1 kick is taken near the top goal line and the side 0 kick near the
               // bottom one, with slot 15 or slot 7 set to frame 12.
               if (this.awayGoalKick) {
                  this.ballX = 119;
                  this.ballY = 36;
                  this.cameraX = 60;
                  this.cameraY = -23;
                  players[15].frame = 12;
               } else {
                  this.ballX = 182;
                  this.ballY = 405;
                  this.cameraX = 113;
                  this.cameraY = 336;
                  players[7].frame = 12;
               }
            }

            if (fadeState != 0) {
               break;
            }

            // Only the computer's goal kick counts up by itself; the user's waits for a key press
            // that sets interludeStep to 16.
            if (this.awayGoalKick) {
               ++this.interludeStep;
            }

            if (this.interludeStep > 12) {
               // The kick is launched as a long kick in direction 6 from the top or 2 from the
               // bottom.
               this.longKick = true;
               this.spin = 0;
               Player.touchCount = 0;
               if (this.awayGoalKick) {
                  this.kickDirection = 6;
               } else {
                  this.kickDirection = 2;
               }

               this.screenState = 2;
               ball.updateMode = 1;

               for(byte index = 0; index < 16; ++index) {
                  players[index].updateMode = 1;
                  players[index].action = 0;
               }

               this.homeGoalKick = false;
               this.awayGoalKick = false;
            }
            break;
         case 3:
            if (this.interludeStep == 0) {
               this.interludeStep = 1;
               // Bottom corners use ballY 423 and top corners 18. X is 16 or 285 from cornerSide,
               // and spin flips with both side and end.
               if (this.awayCorner) {
                  this.ballY = 423;
                  this.cameraY = 310;
                  if (this.cornerSide == 0) {
                     this.ballX = 16;
                     this.cameraX = 1;
                     this.kickDirection = 1;
                     this.spin = -1;
                  } else {
                     this.ballX = 285;
                     this.cameraX = 172;
                     this.kickDirection = 3;
                     this.spin = 1;
                  }
               } else {
                  this.ballY = 18;
                  this.cameraY = 3;
                  if (this.cornerSide == 0) {
                     this.ballX = 16;
                     this.cameraX = 1;
                     this.kickDirection = 7;
                     this.spin = 1;
                  } else {
                     this.ballX = 285;
                     this.cameraX = 172;
                     this.kickDirection = 5;
                     this.spin = -1;
                  }
               }
            }

            if (fadeState != 0) {
               break;
            }

            // Only the computer's corner counts up by itself; the user's waits for a key press
            // that sets interludeStep to 16.
            if (this.awayCorner) {
               ++this.interludeStep;
            }

            if (this.interludeStep > 12) {
               this.screenState = 2;
               // The corner is played as a cross with the direction and spin chosen on the first
               // step.
               this.crossing = true;
               ball.updateMode = 1;

               for(byte index = 0; index < 16; ++index) {
                  players[index].updateMode = 1;
                  players[index].action = 0;
               }

               this.homeCorner = false;
               this.awayCorner = false;
            }
            break;
         case 4:
            if (this.interludeStep == 0) {
               this.interludeStep = 1;
            }

            // Places ballX/ballY at 151, 220 once. cameraY starts 20 higher when awayKickOff is not
            // set.
            if (this.ballX != 151 || this.ballY != 220) {
               this.cameraX = 87;
               this.cameraY = 156;
               if (!this.awayKickOff) {
                  this.cameraY -= 20;
               }

               this.ballX = 151;
               this.ballY = 220;
               this.ballZ = 0;
            }

            if (fadeState != 0) {
               break;
            }

            // A side 1 kick-off counts ticks by itself; a side 0 kick-off waits for a key press
            // that sets interludeStep to 16.
            if (this.awayKickOff) {
               ++this.interludeStep;
            }

            // Waits until bannerY, started at 73, falls below -10; with awayKickOff it also needs
            // 12 ticks after the fade.
            if (this.interludeStep > 12 && this.bannerY < -10) {
               for(byte index = 0; index < 16; ++index) {
                  players[index].updateMode = 1;
                  players[index].action = 0;
               }

               ball.updateMode = 1;

               for(byte index = 0; index < 8; ++index) {
                  players[index].controlMode = 1;
               }

               players[this.activePlayer].controlMode = 0;
               if (this.awayKickOff) {
                  players[8].hasBall = true;
                  this.homeHasBall = false;
                  // Slot 8 passes to the receiver targetAbove left by the last isPathClear call
                  // with side 0.
                  this.shootAtTarget(8, 0);
               } else {
                  // The user's kick-off passes to a team-mate almost straight ahead of the
                  // controlled player, or along its facing when there is none.
                  this.passing = true;
                  this.findReceiver(0);
                  this.launchBall();
               }

               this.homeKickOff = false;
               this.awayKickOff = false;
               this.screenState = 2;
            }
            break;
         case 5:
            // From lineDy 112 it steps to 104, 96, 88, 80, 72, five ticks, while lineDx goes from
            // -30 to 10. restTicks then counts the ticks at rest.
            if (this.lineDy > 76) {
               this.lineDy -= 8;
               this.lineDx += 8;
               this.restTicks = 0;
            } else {
               ++this.restTicks;
            }

            // Sound plays once at restTicks 1 and the fade starts at 4. Above 4, restTicks is
            // pinned at 100 so it stops growing.
            if (this.restTicks == 1) {
               if (!this.fullTime && !this.homeScored && !this.awayScored) {
                  playSound(2);
                  break;
               }

               if (this.fullTime) {
                  playSound(3);
               }
               break;
            }

            if (this.restTicks == 4) {
               actionLock = 0;
               fadeState = 1;
               break;
            }

            if (this.restTicks > 4) {
               this.restTicks = 100;
               if (fadeState != 0) {
                  break;
               }

               fadeState = 2;
               this.interludeStep = 0;
               // The next sequence comes from the first set flag pair, in this order:
               // homeKickOff/awayKickOff → 4, homeScored/awayScored → 0,
               // homeGoalKick/awayGoalKick → 2, homeThrowIn/awayThrowIn → 1,
               // homeCorner/awayCorner → 3, then halfTime → 6, extraTime → 8, fullTime → 7. With
               // none set, interlude stays 5.
               if (!this.homeKickOff && !this.awayKickOff) {
                  if (!this.homeScored && !this.awayScored) {
                     if (!this.homeGoalKick && !this.awayGoalKick) {
                        if (!this.homeThrowIn && !this.awayThrowIn) {
                           if (!this.homeCorner && !this.awayCorner) {
                              if (this.halfTime) {
                                 this.interlude = 6;
                              } else if (this.extraTime) {
                                 this.interlude = 8;
                              } else if (this.fullTime) {
                                 this.interlude = 7;
                              }
                           } else {
                              this.interlude = 3;
                           }
                        } else {
                           this.interlude = 1;
                        }
                     } else {
                        this.interlude = 2;
                     }
                  } else {
                     this.interlude = 0;
                  }
               } else {
                  this.interlude = 4;
                  this.bannerY = 73;
               }

               // Control goes back to slot 0, and every player drops its action before the next
               // sequence.
               for(byte index = 0; index < 8; ++index) {
                  players[index].controlMode = 1;
                  players[index].action = 0;
               }

               this.activePlayer = 0;
               this.stoppedByKey = false;
               players[this.activePlayer].controlMode = 0;

               for(byte index = 8; index < 16; ++index) {
                  players[index].controlMode = 2;
                  players[index].action = 0;
                  players[index].hasBall = false;
               }

               this.resetCounters();
               this.resetFlags();
            }
            break;
         case 6:
         case 8:
            // secondBannerX below 0 ends the sequence, and screenState 10 is entered only when
            // tipsOff is 0.
            if (this.interludeStep == 1 && this.secondBannerX < 0) {
               // The kick-off comes next; with hints on, the hint page is shown first, and a key
               // there returns to screen 3.
               this.interludeStep = 0;
               this.interlude = 4;
               this.bannerY = 73;
               if (this.tipsOff == 0) {
                  this.waitTime = 0;
                  this.screenState = 10;
               }
            }
            break;
         default:
            break;
         }
      } catch (Exception e) {
      }

   }

    /**
     * Advances loading one step per frame: steps 0 to 19 of the current phase go to loadSprites,
     * then the phase decides where to go next. A negative tickCount stops the steps, which the
     * team preview relies on until a key sets it to 0.
     */
    private void updateLoading() {
        try {
            if (tickCount >= 0) {
                // Only steps 1 to 10 load anything; the others just fill the progress bar, which
                // drawLoading draws 30 * tickCount / 20 px wide.
                loadSprites(tickCount, phase);
                tickCount++;
            }
            if (tickCount == 20) {
                switch (phase) {
                    case 0:
                        // Phase 0 ends on the main menu with the start-up tune; every later load
                        // uses phase 1 or 3.
                        tickCount = 0;
                        phase = 1;
                        screenState = 6;
                        menuScreen = 1;
                        screenX = 0;
                        resetGame(2);
                        playSound(5);
                        break;
                    // The order of checks matters. lessonMode comes first, then trainingMode, then
                    // paging. Only when none of them is set does a new match get built.
                    case 1:
                        tickCount = 0;
                        if (lessonMode) {
                            screenState = 8;
                            resetLevel();
                        } else if (trainingMode) {
                            screenState = 9;
                            playerCount = 8;
                        } else if (paging) {
                            waitTime = 0;
                            screenState = 10;
                        } else {
                            // When tipsOff is 0 the match opens on screen 10 with the wait
                            // reset. Otherwise it goes straight to screen 3.
                            if (tipsOff == 0) {
                                waitTime = 0;
                                screenState = 10;
                            } else {
                                screenState = 3;
                            }
                            setupMatch();
                            interlude = 5;
                            lineDx = -30;
                            lineDy = 112;
                            homeKickOff = true;
                            playerCount = 16;
                        }
                        screenX = 0;
                        homeHasBall = true;
                        // scorerNames must hold at least 20 entries, or this loop throws before the
                        // clock start time is recorded.
                        for (byte idx = 0; idx < 20; idx++) {
                            scorerNames[idx] = "0";
                        }
                        goalCount = 0;
                        startTime = System.currentTimeMillis();
                        break;
                    case 3:
                        // Phase 3 has loaded the shoot-out images and now opens screen 7.
                        tickCount = 0;
                        phase = 1;
                        startShootout();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Besides the menu choice, this clears the scroll offset in listScroll and screenX. screenX is
     * also the scratch screen x that drawField overwrites every frame.
     */
    private void resetInputs() {
        menuIndex = 0;
        scrollOffset = 0;
        confirmed = 0;
        listScroll = 0;
        screenX = 0;
        pageIndex = 0;
    }

    /**
     * Acts on a confirmed menu choice once per tick: handleMenuKey only sets confirmed, and this
     * method reads menuIndex for the current page, then eases the arrow. resetInputs clears
     * confirmed afterwards, except on pages that clear it themselves.
     */
    private void updateMenus() {
        try {
            // menuTick cycles through 0..29.
            if (++menuTick >= 30) {
                menuTick = 0;
            }
            switch (menuScreen) {
                case 1:
                    if (confirmed != 1) {
                        break;
                    }
                    switch (menuIndex) {
                        // Main menu entries in order: exhibition, penalty, cup, tutorial,
                        // training, settings, controls, about and exit.
                        case 0:
                            // With unlockedLevel above 2 this leads to team selection. Otherwise it
                            // opens menu 3.
                            if (unlockedLevel > 2) {
                                friendlyMode = true;
                                lastState = 0;
                                setupTeams();
                                menuScreen = 6;
                                break;
                            }
                            menuScreen = 3;
                            noticeShown = true;
                            break;
                        case 1:
                            // The penalty game first loads its images in phase 3.
                            phase = 3;
                            screenState = 1;
                            break;
                        case 2:
                            if (unlockedLevel > 2) {
                                menuScreen = 8;
                                break;
                            }
                            menuScreen = 3;
                            noticeShown = true;
                            break;
                        case 3:
                            menuScreen = 3;
                            break;
                        case 4:
                            // Training always uses teams 0 and 1 with their first kits.
                            homeTeam = 0;
                            awayTeam = 1;
                            kitChoice = 0;
                            setupTeams();
                            trainingMode = true;
                            screenState = 1;
                            break;
                        case 5:
                            menuScreen = 4;
                            break;
                        case 6:
                            menuScreen = 5;
                            break;
                        case 7:
                            menuScreen = 12;
                            break;
                        default:
                            // The last entry sets screen 5, which saves and ends the run loop.
                            screenState = 5;
                            break;
                    }
                    resetInputs();
                    break;
                case 4:
                    if (confirmed != 1) {
                        break;
                    }
                    // The settings page stays open, so confirmed is cleared here rather than by
                    // resetInputs.
                    confirmed = 0;
                    switch (menuIndex) {
                        case 0:
                            if (++difficulty > 5) {
                                difficulty = 1;
                            }
                            break;
                        case 1:
                            // matchLength cycles 180, 300, 600. Any other value falls back to 180.
                            // The match clock in drawField divides by this value.
                            if (matchLength == 180) {
                                matchLength = 300;
                                break;
                            }
                            if (matchLength == 300) {
                                matchLength = 600;
                                break;
                            }
                            matchLength = 180;
                            break;
                        case 2:
                            // This toggles between 0 and 1 only while soundOff is already 0 or 1.
                            soundOff = (byte) (1 - soundOff);
                            break;
                        case 3:
                            tipsOff = (byte) (1 - tipsOff);
                            break;
                        default:
                            // The back entry returns to the main menu and stores the settings.
                            menuScreen = 1;
                            resetInputs();
                            saveGame();
                            break;
                    }
                    break;
                case 5:
                    if (confirmed != 1) {
                        break;
                    }
                    if (paging) {
                        phase = 1;
                        screenState = 1;
                        startTime = System.currentTimeMillis();
                        break;
                    }
                    menuScreen = 1;
                    resetInputs();
                    break;
                case 6:
                    // Averages are recomputed every tick so the bars follow the team being chosen.
                    computeTeamAverages();
                    if (confirmed != 1) {
                        break;
                    }
                    resetInputs();
                    // An exhibition starts loading as soon as both teams are confirmed.
                    if (friendlyMode) {
                        screenState = 1;
                        startTime = System.currentTimeMillis();
                        break;
                    }
                    // On the first confirm the records are loaded, and groupTeams[1] becomes the away
                    // team.
                    if (stage == 0) {
                        stage = 1;
                        shuffleGroups();
                        awayTeam = groupTeams[stage];
                        setupTeams();
                        confirmed = 0;
                    }
                    menuScreen = 9;
                    break;
                case 8:
                    if (confirmed != 1) {
                        break;
                    }
                    // Choice 2 returns to the main menu and saves only when stage is 0. Choice
                    // 1 saves and continues. Any other choice continues without saving.
                    if (menuIndex == 2) {
                        if (stage == 0) {
                            resetTournament();
                        }
                        menuScreen = 1;
                    } else {
                        if (menuIndex == 1) {
                            resetTournament();
                        }
                        cupMode = true;
                        lastState = stage;
                        // stage 0 returns to team selection. Values 1..3 set up a fixture of
                        // groupTeams[0] against groupTeams[stage]. Values of 4 or more open menu 10.
                        // groupTeams must therefore hold stage + 1 entries.
                        if (stage == 0) {
                            menuScreen = 6;
                            setupTeams();
                        } else if (stage <= 3) {
                            menuScreen = 9;
                            homeTeam = groupTeams[0];
                            awayTeam = groupTeams[stage];
                            setupTeams();
                            computeTeamAverages();
                        } else if (stage >= 4) {
                            menuScreen = 10;
                        }
                    }
                    resetInputs();
                    break;
                default:
                    break;
            }
            // scroll the menu list towards the chosen entry, at most 10 pixels per tick
            int delta = (byte) (10 * menuIndex) - listScroll;
            if (delta < -10) {
                delta = -10;
            }
            if (delta > 10) {
                delta = 10;
            }
            listScroll += delta;
            if (listScroll < 0) {
                listScroll = 0;
            }
            // The offset never passes the last entry, which sits at (visibleLines - 1) * 10. With 5
            // entries that limit is 40.
            if (listScroll > (visibleLines - 1) * 10) {
                listScroll = (byte) ((visibleLines - 1) * 10);
            }
            // Once started, arrowFrame counts 1, 2, 3 and then falls back to 0. A value of 0 stays
            // 0.
            if (arrowFrame > 0) {
                arrowFrame++;
            }
            if (arrowFrame >= 4) {
                arrowFrame = 0;
            }
        } catch (Exception e) {}
    }

    /**
     * Draws a match frame from the camera position: pitch, tutorial markers, the visible players
     * sorted by depth with the ball placed among them, pointers and the aiming marker, then the
     * score line, tutorial panel or stoppage overlay depending on the screen.
     */
    private void drawField(Graphics graphics) {
        try {
            rightLabel = uiTexts[13];
            drawPitch(graphics, cameraX, cameraY);
            drawSprite(121 - cameraX, 0 - cameraY, (byte) 31, 20, 0);
            if (screenState == 8) {
                // Levels 0 and 1 show four markers at X 105 from Y 328 upward every 30 px, the
                // checkpoints checkLesson tests, each with a different sprite once passed, plus
                // five more markers further down.
                if (level < 2) {
                    for (byte idx = 0; idx < 4; idx++) {
                        if (lessonStep > idx) {
                            drawSprite(105 - cameraX, 328 - cameraY - 30 * idx, idx % 2 == 0 ? (byte) 21 : (byte) 20, 17, 0);
                        } else {
                            drawSprite(105 - cameraX, 328 - cameraY - 30 * idx, idx % 2 == 0 ? (byte) 23 : (byte) 22, 17, 0);
                        }
                    }
                    for (byte idx = 0; idx < 5; idx++) {
                        drawSprite(105 - cameraX, 225 - cameraY + 30 * idx, (byte) 19, 17, 0);
                    }
                } else if (level < 4) {
                    for (byte idx = 0; idx < 2; idx++) {
                        if (lessonStep > idx) {
                            drawSprite(105 - cameraX, 153 - cameraY - 30 * idx, idx % 2 == 0 ? (byte) 20 : (byte) 21, 17, 0);
                        } else {
                            drawSprite(105 - cameraX, 153 - cameraY - 30 * idx, idx % 2 == 0 ? (byte) 22 : (byte) 23, 17, 0);
                        }
                    }
                    for (byte idx = 0; idx < 3; idx++) {
                        drawSprite(105 - cameraX, 110 - cameraY + 30 * idx, (byte) 19, 17, 0);
                    }
                }
            }
            // collect the players that are on screen
            int visible = 0;
            for (byte idx = 0; idx < playerCount; idx++) {
                // screenX and screenY serve as scratch screen coordinates from here on and are
                // overwritten repeatedly.
                screenX = (short) (players[idx].X - cameraX);
                screenY = (short) (players[idx].Y - cameraY);
                // The 14 px margin keeps players that are only partly on screen.
                if (screenX > -14 && screenX < 142 && screenY > -14 && screenY < 142) {
                    order[visible] = (short) idx;
                    orderX[visible] = screenX;
                    orderY[visible] = screenY;
                    visible++;
                }
            }
            // sort them by screen y so nearer players are drawn last
            int swapped;
            do {
                swapped = 0;
                // Each pass swaps any out-of-order pair, and passes repeat until one makes no
                // swap; at most 16 entries are sorted.
                for (int left = 0; left < visible - 1; left++) {
                    for (int right = left + 1; right < visible; right++) {
                        if (orderY[left] > orderY[right]) {
                            short tmpIdx = order[left];
                            order[left] = order[right];
                            order[right] = tmpIdx;
                            short tmpX = orderX[left];
                            orderX[left] = orderX[right];
                            orderX[right] = tmpX;
                            short tmpY = orderY[left];
                            orderY[left] = orderY[right];
                            orderY[right] = tmpY;
                            swapped = 1;
                        }
                    }
                }
            } while (swapped != 0);
            if (activePlayer < playerCount) {
                screenX = (short) (players[activePlayer].X - cameraX);
                screenY = (short) (players[activePlayer].Y - cameraY);
                // Inside the view, activePlayer gets a marker, and a direction pointer while a shot
                // is not available. Outside it, an edge arrow is drawn instead, except on screen 3
                // with interlude equal to 0 or 5..8.
                if (screenX >= 3 && screenX <= 120 && screenY >= 0 && screenY <= 128) {
                    if (homeHasBall && !busy) {
                        drawSprite(screenX, screenY + 1, (byte) 29, 3, 0);
                    } else {
                        drawSprite(screenX, screenY + 1, (byte) 30, 3, 0);
                        // dir is in 0..7. directionTable is read in x,y pairs, so it needs 16
                        // entries. In offsets, the first eight values are x offsets and the last
                        // eight are y offsets, each indexed by dir.
                        int dir = players[activePlayer].direction & 7;
                        int xPos = screenX + Player.directionTable[2 * dir + 0] * 4;
                        int yPos = screenY + 2 + Player.directionTable[2 * dir + 1] * 4;
                        byte[] offsets = {8, 5, 0, -4, -5, -1, 0, 3, 0, -13, -11, -11, 0, -1, 1, -1};
                        drawSprite(xPos + offsets[dir + 0], yPos + offsets[dir + 8], (byte) 7, 3, dir);
                    }
                } else if (screenState != 3 || interlude != 0 && interlude != 5 && interlude != 6 && interlude != 7 && interlude != 8) {
                    if (screenX < 3) {
                        screenX = 3;
                    }
                    if (screenX > 120) {
                        screenX = 120;
                    }
                    if (screenY < 0) {
                        screenY = 21;
                    }
                    if (screenY > 128) {
                        screenY = 140;
                    }
                    drawSprite(screenX, screenY - 27, (byte) 2, 17, 4);
                }
            }
            aimFlag = 0;
            int ballDrawn = 0;
            for (byte idx = 0; idx < visible; idx++) {
                short player = order[idx];
                screenX = orderX[idx];
                screenY = orderY[idx];
                // the ball goes in between the players behind it and those in front
                if (ballDrawn == 0 && players[player].Y > ballY) {
                    ballDrawn = 1;
                    drawBall(graphics);
                }
                // Players 7 and 15 use sprite 5 instead of a kit figure. The frame packs the team
                // into the high byte and frame into the low byte.
                if (player != 7 && player != 15) {
                    // The palette is one static array shared by a whole team, so applyPlayerColors rewrites
                    // it before every figure.
                    short[] palette = players[player].side == 0 ? homePalette : awayPalette;
                    applyPlayerColors(palette, players[player].skinColor, players[player].hairColor);
                    if (players[player].flashing) {
                        // A flashing player changes palette slot 11 every frame and gets it back
                        // after drawing.
                        if (frameTick % 2 == 0) {
                            palette[11] = -16;
                        } else {
                            palette[11] = -3841;
                        }
                    }
                    drawFrame(graphics, 0, palette, screenX, screenY + 3, players[player].direction, players[player].frame, 33, 0);
                    if (players[player].flashing) {
                        palette[11] = -4096;
                    }
                    if (players[player].action == 7) {
                        drawSprite(screenX, screenY - 11 - 7, (byte) 0, 17, drawTick % 6);
                    }
                } else {
                    drawSprite(screenX, screenY - 11, (byte) 5, 17, players[player].side << 8 | players[player].frame);
                }
            }
            if (ballDrawn == 0) {
                drawBall(graphics);
            }
            drawSprite(121 - cameraX, 408 - cameraY, (byte) 32, 20, 0);
            if (screenState != 3) {
                // The manual-pass bar grows 2 per frame up to 10, so it is 20 px tall after five
                // frames.
                if (charging) {
                    graphics.setColor(-16768784);
                    graphics.drawRect(1, 31, 4, 21);
                    graphics.setColor(-934117);
                    graphics.fillRect(2, 52 - 2 * barHeight, 3, 2 * barHeight);
                    if (barHeight < 10) {
                        barHeight += 2;
                    }
                }
                // The pointer to receiver is pinned to the nearest edge. arrowDir runs 0..7
                // clockwise from top: 0 top, 1 top-left, 2 left, 3 bottom-left, 4 bottom, 5
                // bottom-right, 6 right, 7 top-right.
                if (homeHasBall && !busy && foundTarget && playerCount > 1 && receiver != activePlayer) {
                    screenX = (short) (players[receiver].X - cameraX);
                    screenY = (short) (players[receiver].Y - cameraY);
                    if (screenX < 3) {
                        screenX = 3;
                        if (screenY < -6) {
                            arrowDir = 1;
                        } else if (screenY > 120) {
                            arrowDir = 3;
                        } else {
                            arrowDir = 2;
                        }
                    } else if (screenX > 120) {
                        screenX = 120;
                        if (screenY < -6) {
                            arrowDir = 7;
                        } else if (screenY > 120) {
                            arrowDir = 5;
                        } else {
                            arrowDir = 6;
                        }
                    } else if (screenY < -6) {
                        arrowDir = 0;
                    } else {
                        arrowDir = 4;
                    }
                    if (screenY < 20) {
                        screenY = 21;
                    } else if (screenY > 141) {
                        screenY = 140;
                    }
                    drawSprite(screenX, screenY - 27, (byte) 2, 17, arrowDir);
                }
                // While cameraY is below 30 the marker sits at its pitch position, 35 - cameraY.
                // Otherwise it is pinned to y 2..5 at the top.
                if (homeHasBall && (cameraY < 80) && players[activePlayer].Y < 130) {
                    screenX = (short) (markerX - cameraX);
                    if (cameraY < 30) {
                        directGraphics.fillTriangle(screenX, 35 - cameraY, screenX + 2, 36 - cameraY, screenX - 2, 36 - cameraY, -256);
                        directGraphics.drawTriangle(screenX, 34 - cameraY, screenX + 3, 37 - cameraY, screenX - 3, 37 - cameraY, -16777216);
                    } else {
                        directGraphics.fillTriangle(screenX, 3, screenX + 2, 4, screenX - 2, 4, -256);
                        directGraphics.drawTriangle(screenX, 2, screenX + 3, 5, screenX - 3, 5, -16777216);
                    }
                }
            }
            if (screenState == 2) {
                // The name shown is the controlled player's while side 0 has the ball, otherwise
                // the side 1 carrier's.
                if (homeHasBall) {
                    drawText(graphics, playerNames[players[activePlayer].nameIndex], 3, 120, 20, 1);
                } else {
                    drawText(graphics, playerNames[players[awayCarrier].nameIndex], 3, 120, 20, 0);
                }
                drawText(graphics, Integer.toString(homeScore), 11, 4, 24, 1);
                drawText(graphics, Integer.toString(awayScore), 18, 4, 20, 1);
                drawText(graphics, ".", 14, 2, 20, 1);
                // Integer division gives a factor of 30, 18 or 9 for matchLength 180, 300 or 600.
                // Example: elapsed 90 at 180 gives 2700 seconds, shown as 45:00.
                clockSeconds = (short) (elapsed * (5400 / matchLength));
                int minutes = clockSeconds / 60;
                int seconds = clockSeconds % 60;
                if (minutes < 10) {
                    drawText(graphics, Integer.toString(minutes), 111, 4, 20, 1);
                } else {
                    drawText(graphics, Integer.toString(minutes), 107, 4, 20, 1);
                }
                // Seconds are drawn only while the minutes are below 100.
                if (minutes < 100) {
                    drawText(graphics, ":", 114, 4, 20, 1);
                    if (seconds < 10) {
                        drawText(graphics, "0".concat(Integer.toString(seconds)), 117, 4, 20, 1);
                    } else {
                        drawText(graphics, Integer.toString(seconds), 117, 4, 20, 1);
                    }
                }
            } else if (screenState == 8) {
                if (level == 2 || level == 3) {
                    drawSprite(151 - cameraX, 23 - cameraY, (byte) 5, 33, 259);
                }
                drawLessonPanel(graphics);
            } else if (screenState == 3) {
                drawHud(graphics);
            }
        } catch (Exception e) {}
    }

    // draws the ball's shadow and the ball, lifted by its height
    private void drawBall(Graphics graphics) {
        // Hides the ball only during the announcement of a restart that places it again, before
        // the restart sequence moves it.
        try {
            // On screen 3 with interlude 5, the ball is hidden while any of these flags is set.
            if (screenState == 3 && interlude == 5 && (homeGoalKick || awayGoalKick || homeCorner || awayCorner || awayThrowIn || homeThrowIn)) {
                return;
            }
            ballScreenX = (short) (ballX - cameraX);
            ballScreenY = (short) (ballY - cameraY);
            // In ballMode 2 neither the shadow nor a height frame is used. Otherwise the shadow
            // stays on the ground, and the ball rises ballZ pixels above it with frame 0 below
            // 6, 1 for 6..8, and 2 from 9.
            if (Player.ballMode == 2) {
                ballSizeFrame = 0;
            } else {
                if (ballZ < 6) {
                    ballSizeFrame = 0;
                } else if (ballZ < 9) {
                    ballSizeFrame = 1;
                } else {
                    ballSizeFrame = 2;
                }
                drawSprite(ballScreenX - 2 + 1, ballScreenY - 1, (byte) 13, 20, 0);
            }
            drawSprite(ballScreenX - 4, ballScreenY - 5 - ballZ, (byte) 1, 20, Player.ballFrame / 3 << 8 | ballSizeFrame);
        } catch (Exception e) {}
    }

	/**
	 * Draws the stoppage banners for the current interlude, then the fade bars over everything. It
	 * also moves the banner positions, so each slide advances one step per frame.
	 */
	private void drawHud(Graphics g) {
		try {
			switch (interlude) {
				default:
					break;

				case 4:
					bannerX = 64;
					// Below code 12, the banner rises 10 px per frame only while bannerY is above
					// 3. From code 12 up it keeps rising.
					if (interludeStep < 12) {
						if (bannerY > 3) {
							bannerY -= 10;
						}
					} else {
						bannerY -= 10;
					}
					// With a null label, drawText takes its fourth argument as a word code: 5 the
					// kick-off word, 6 goal, 7 corner, 8 kick, 2 half, 1 time, 3 golden and 4
					// extra.
					drawText(g, bannerX, bannerY, 5, 0xffffffff, 0xff0000ff, null, 16);
					if (homeKickOff) {
						drawSprite(
								151 - cameraX + 20,
								220 - cameraY - 27,
								(byte) 2,
								17,
								4
						);
					}
					break;

				case 5:
					if (homeThrowIn || awayThrowIn) {
						// The banner starts at bannerX 102 to 108 and slides 15 px per frame until
						// it is 64 or less: 105, 90, 75, 60.
						if (bannerX > 64) {
							bannerX -= 15;
						}
						drawText(g, bannerX, 50, 0, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (homeScored || awayScored) {
						if (bannerX > 64) {
							bannerX -= 15;
						}
						bannerY = (short) (47 + blinkCount % 2);
						// After a goal in extra time two words are shown, one above the other.
						if (extraTime) {
							drawText(g, bannerX, bannerY - 5, 3, 0xffffffff, 0xff0000ff, null, 16);
							drawText(g, bannerX, bannerY + 10, 6, 0xffffffff, 0xff0000ff, null, 16);
						} else {
							drawText(g, bannerX + 2, bannerY, 6, 0xffffffff, 0xff0000ff, null, 16);
						}
						break;
					}
					if (homeGoalKick || awayGoalKick) {
						if (bannerX > 64) {
							bannerX -= 15;
						}
						drawText(g, bannerX, 40, 6, 0xffffffff, 0xff0000ff, null, 16);
						drawText(g, bannerX, 60, 8, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (homeCorner || awayCorner) {
						if (bannerX > 64) {
							bannerX -= 15;
						}
						drawText(g, bannerX, 40, 7, 0xffffffff, 0xff0000ff, null, 16);
						drawText(g, bannerX, 60, 8, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (halfTime) {
						// Half-time words enter from both sides: bannerX rises from -16 and
						// secondBannerX falls from 144 by 15, each stopping within 15 px past 64.
						if (bannerX < 64) {
							bannerX += 15;
						}
						if (secondBannerX > 64) {
							secondBannerX -= 15;
						}
						drawText(g, bannerX, 40, 2, 0xffffffff, 0xff0000ff, null, 16);
						drawText(g, secondBannerX, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
						break;
					}
					if (extraTime) {
						if (bannerX < 64) {
							bannerX += 15;
						}
						if (secondBannerX > 64) {
							secondBannerX -= 15;
						}
						drawText(g, bannerX, 40, 4, 0xffffffff, 0xff0000ff, null, 16);
						drawText(g, secondBannerX, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
					}
					break;

				case 6:
					// Once a key press sets interludeStep to 1 the two words slide out in opposite
					// directions; updateInterlude ends the sequence when secondBannerX drops below
					// 0.
					if (interludeStep == 1) {
						if (bannerX < 144) {
							bannerX += 15;
						}
						if (secondBannerX > -16) {
							secondBannerX -= 15;
						}
					} else {
						bannerX = 64;
						secondBannerX = 64;
					}
					drawText(g, bannerX, 40, 2, 0xffffffff, 0xff0000ff, null, 16);
					drawText(g, secondBannerX, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
					break;

				case 8:
					if (interludeStep == 1) {
						if (bannerX < 144) {
							bannerX += 15;
						}
						if (secondBannerX > -16) {
							secondBannerX -= 15;
						}
					} else {
						bannerX = 64;
						secondBannerX = 64;
					}
					drawText(g, bannerX, 40, 4, 0xffffffff, 0xff0000ff, null, 16);
					drawText(g, secondBannerX, 60, 1, 0xffffffff, 0xff0000ff, null, 16);
					break;

				case 7:
					// Page 0 shows the team names and the scores in a translucent panel.
					if (resultPage == 0) {
						int top = 39;
						fillBox(g, 15, top, 98, 128 - top * 2, 0xbbffffff, 0xff000000);
						drawText(g, teamNames[homeTeam], 64, top + 10, 17, 0);
						drawText(g, Integer.toString(homeScore), 64, top + 19, 17, 0);
						drawText(g, Integer.toString(awayScore), 64, top + 30, 17, 0);
						drawText(g, teamNames[awayTeam], 64, top + 40, 17, 0);
						break;
					}
					// Each result page reads its own 10-entry window of scorerNames and goalTimes,
					// so page 1 uses entries 0..9 and page 2 uses entries 10..19.
					int first = (resultPage - 1) * 20 / 2;
					int count = 0;
					for (int slot = 0; slot < 10; slot++) {
						// != compares references; empty slots hold the interned literal "0" stored
						// by updateLoading, while scorer names are separate String objects read
						// from playerNames.
						if (scorerNames[slot + first] != "0") {
							count++;
						}
					}
					if (count == 0) {
						break;
					}
					// Example: 3 scorers give top = (128 - 44) / 2 = 42, a panel 44 px tall
					// centred on the screen.
					int top = (128 - (10 + 10 + count * 8)) / 2;
					if (top < 5) {
						top = 5;
					}
					fillBox(g, 15, top, 98, 128 - top * 2, 0xbbffffff, 0xff000000);
					drawText(g, "scorers", 64, top + 5, 17, 0);
					for (int slot = 0; slot < 10; slot++) {
						// Rows are placed by window slot, not by count, so skipped entries leave
						// blank rows. Any row that would cross the panel's bottom edge at 128-top
						// is not drawn.
						if (scorerNames[slot + first] != "0" && (top + 15) + slot * 8 + 8 < 128 - top) {
							// With the default matchLength of 180 the factor is 5400/180 = 30, so a
							// stored 100 becomes 3000 and is shown as 3000/60 = 50. Both divisions
							// are integer and the result is cut to a short.
							clockSeconds = (short) (goalTimes[slot + first] * (5400 / matchLength));
							drawText(g, Integer.toString(clockSeconds / 60), 20, top + 15 + slot * 8, 20, 0);
							drawText(g, scorerNames[slot + first], 32, top + 15 + slot * 8, 20, 0);
						}
					}

			}
			g.setColor(0xff000000);
			// Mode 1 paints barWidth-wide black bars every 5 px, and mode 2 paints the other
			// 5-barWidth px of each 5 px cell. A barWidth from 0 to 5 takes either mode from bare
			// to fully covered.
			int barWidth = actionLock;
			switch (fadeState) {
				case 1:
					for (int k = 0; k < 128; k += 5) {
						g.fillRect(k, 0, barWidth, 128);
					}

					break;

				case 2:
					for (int i = 0; i < 128; i += 5) {
						g.fillRect(i + barWidth, 0, 5 - barWidth, 128);
					}

					break;

			}
		}
		catch (Exception exception) {
		}
	}

	/**
	 * Draws the loading screen of any phase: a background, a progress bar driven by tickCount and,
	 * while tickCount is negative in phase 1, the match preview with both kits.
	 */
	private void drawLoading(Graphics g) {
		boolean showSprite = true;
		boolean showBar = true;
		try {
			for (int tileX = 0; tileX < 128; tileX += 32) {
				if (sheets[4] != null && sheets[2] != null) {
					drawSprite(tileX, 0, (byte) 39, 20, 0);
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
			// tickCount is negative.
			if (phase == 1 && !lessonMode && !trainingMode && tickCount < 0) {
				drawText(g, teamNames[homeTeam], 3, 97 + 5, 20, 1);
				drawText(g, "VS", 64, 97 + 5, 17, 1);
				drawText(g, teamNames[awayTeam], 128 - 3, 97 + 5, 24, 1);
				drawFrame(g, 2, homePalette, 64 - 13, 97 - 2, 0, 0, 17, 0);
				drawFrame(g, 2, awayPalette, 64 + 13, 97 - 2, 0, 0, 17, 0);
				showSprite = false;
				showBar = false;
				// The two prompts alternate every 10 frames.
				if (frameTick % 20 < 10) {
					drawText(g, uiTexts[0], 64, 97 + 30, 33, 0);
				} else {
					drawText(g, uiTexts[1], 64, 97 + 30, 33, 0);
				}
			}
			if (showBar) {
				int barX = 49;
				g.setColor(0xff000000);
				g.drawRect(barX - 1, 97 + 12, 30, 3);
				g.setColor(0xffffffff);
				g.fillRect(barX, 97 + 13, 29, 2);
				g.setColor(0xfffd7902);
				// Example: at step 10 the bar is 30 * 10 / 20 = 15 px of its 29.
				g.fillRect(barX, 97 + 13, (30 * tickCount) / 20, 2);
				g.setColor(0xff000000);
				g.drawString("Loading...", 64, 97 + 2, 17);
			}
			if (showSprite) {
				drawSprite(64, 97 + 30, (byte) 33, 33, 0);
			}
		}
		catch (Exception exception) {
		}
	}

	/**
	 * Draws a titled, scrolling list for pages built from index arrays. The list box is 100 px
	 * wide under the title box; its height fits at most six rows on the screen, and the rows start
	 * at the entry that keeps menuIndex on the last visible row.
	 */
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
			drawText(g, boxX, cs * 0 + 2, 0, 0xffffffff, 0xff0000ff, menuItems[titleIndex], 0);
		}
		int listW = 10 * 10;
		int listH = listIndex.length * cs + 5;
		int listX = boxX - listW / 2;
		int listR = boxY + boxH + 5;
		int col2X = listX + listW - 10;
		if (listH > 128 - listR - 5) {
			listH = 128 - listR - 5;
		}
		// Example: the five settings entries need 55 px and give 5 lines; the seven tutorial
		// entries need 75 px, are cut to 68 and give 6.
		visibleLines = (byte) ((listH - 5) / cs);
		boxH = cs * visibleLines + 5;
		// With 6 lines and menuIndex 6 the top row is entry 1, so the chosen entry stays on the
		// last line.
		int listTopIndex = menuIndex - (visibleLines - 1);
		if (listTopIndex < 0) {
			listTopIndex = 0;
		}
		int itemsToDraw = listIndex.length >= visibleLines
				? visibleLines
				: listIndex.length;
		g.setColor(0xff017aff);
		g.fillRoundRect(listX, listR, listW, boxH, 10, 10);
		g.setColor(0xffffffff);
		g.drawRoundRect(listX, listR, listW, boxH, 10, 10);
		for (int line = 0; line < itemsToDraw; line++) {
			int listItemIndex = listTopIndex + line;
			int listItemY = listR + cs * line + 5;
			String listItemText = menuItems[listIndex[listItemIndex]];
			if (listItemIndex == menuIndex) {
				drawText(g, listItemText, listX + 16, listItemY + 1, 20, 0);
				drawText(g, listItemText, listX + 15, listItemY, 20, 1);
			} else {
				drawText(g, listItemText, listX + 15, listItemY, 20, 0);
			}
		}

		switch (menuScreen) {
			case 3:
				for (int line = 0; line < itemsToDraw; line++) {
					// Tutorial entries 1 to 5 above unlockedLevel get the lock sprite; entry 0 and
					// the back entry never do.
					if (unlockedLevel < listTopIndex + line
							&& listTopIndex + line > 0
							&& listTopIndex + line < 6) {
						drawSprite(70, 34 + cs * line, (byte) 15, 20, 0);
					}
				}

				break;

			case 4:
				for (int line = 0; line < itemsToDraw; line++) {
					int settingIndex = listTopIndex + line;
					String settingText;
					switch (settingIndex) {
						case 0:
							// Values are right-aligned at x 104, inside the right edge of the
							// list.
							settingText = Integer.toString(difficulty);
							break;

						case 1:
							settingText = String.valueOf(matchLength / 60).concat(" min");
							break;

						case 2:
							settingText = soundOff != 0 ? "off" : "on";
							break;

						case 3:
							settingText = tipsOff != 0 ? "off" : "on";
							break;

						default:
							continue;
					}
					int settingY = listR + cs * line + 5;
					if (settingIndex == menuIndex) {
						drawText(g, settingText, col2X + 1, settingY + 1, 24, 0);
						drawText(g, settingText, col2X, settingY, 24, 1);
					} else {
						drawText(g, settingText, col2X, settingY, 24, 0);
					}
				}

				break;
		}
		// The arrow follows listScroll, which updateMenus eases toward the chosen row, and bobs 1
		// px every two frames.
		int frame = (int) (frameTick % 6) / 3;
		byte arrowState = arrowFrame;
		if (arrowState == 3) {
			arrowState = 1;
		}
		int bob = (int) ((frameTick % 4) / 2);
		drawSprite(listX + 2, listR + listScroll + bob + 2, (byte) 1, 20, (frame << 8) | arrowState);
	}

    /**
     * Draws the menu page chosen by menuScreen over its background and sets the soft-key labels
     * for it.
     */
    private void drawMenus(Graphics graphics) {
        try {
            // leftLabel is left untouched on screen 1. rightLabel is reset on every draw and the
            // cases below overwrite it, so a screen that sets none shows uiTexts[12].
            if (this.menuScreen != 1) {
                leftLabel = uiTexts[15];
            }
            rightLabel = uiTexts[12];
            graphics.setColor(-16731905);
            graphics.fillRect(0, 0, 128, 128);
            // Pages 4, 5, 6, 7 and 12 paint their own backgrounds, page 4 as a gradient; the
            // others get a row of sprite 39 tiles every 32 px.
            if (this.menuScreen == 6 || this.menuScreen == 7 || this.menuScreen == 12 || this.menuScreen == 5 || this.menuScreen == 4) {
                if (this.menuScreen == 4) {
                    // vertical gradient in 16 bands
                    for (int band = 0; band < 16; ++band) {
                        graphics.setColor(this.gradientColors[band]);
                        graphics.fillRect(0, band * 8, 128, 8);
                    }
                }
            } else {
                int tileX = 0;
                while (tileX < 128) {
                    GameCanvas.drawSprite(tileX, 0, (byte)39, 20, 0);
                    tileX += 32;
                }
            }
            switch (this.menuScreen) {
                case 7: {
                    rightLabel = "";
                    graphics.setColor(-1116417);
                    graphics.fillRect(0, 0, 128, 40);
                    graphics.setColor(-3677700);
                    graphics.fillRect(0, 40, 128, 24);
                    graphics.setColor(-5779461);
                    graphics.fillRect(0, 64, 128, 64);
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(2, 30, 55, 60, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 30, 55, 60, 10, 10);
                    this.drawText(graphics, GameCanvas.teamNames[GameCanvas.sheetTeam], 16, 45, 36, 1);
                    graphics.setColor(-16777216);
                    graphics.drawRect(4, 39, 8, 6);
                    GameCanvas.drawSprite(3, 38, (byte)6, 20, GameCanvas.sheetTeam);
                    // striped pitch
                    graphics.setColor(-16720606);
                    for (int stripe = 0; stripe < 8; stripe += 2) {
                        graphics.fillRect(5 + stripe * 6, 50, 6, 30);
                    }
                    graphics.setColor(-16729310);
                    for (int stripe = 1; stripe < 8; stripe += 2) {
                        graphics.fillRect(5 + stripe * 6, 50, 6, 30);
                    }
                    graphics.setColor(-1);
                    graphics.drawRect(5, 50, 48, 30);
                    graphics.drawRect(5, 55, 11, 20);
                    graphics.drawRect(5, 59, 5, 12);
                    graphics.drawRect(42, 55, 11, 20);
                    graphics.drawRect(48, 59, 5, 12);
                    graphics.drawRect(29, 50, 0, 30);
                    graphics.drawArc(23, 59, 12, 12, 0, 360);
                    // x/y pairs of the eight player spots on the pitch
                    byte[] spotOffsets = new byte[]{39, 20, 39, 9, 28, 4, 20, 15, 28, 27, 13, 23, 13, 7, 1, 14};
                    graphics.setColor(-256);
                    for (byte spot = 0; spot < 8; ++spot) {
                        graphics.fillRect(spotOffsets[spot * 2] + 5, spotOffsets[spot * 2 + 1] + 50, 2, 2);
                    }
                    // The current spot blinks: it is covered in black for three of every six
                    // menuTick counts.
                    if (this.menuTick % 6 < 3) {
                        graphics.setColor(-16777216);
                        // sheetRow also indexes spotOffsets in pairs, so it must stay within
                        // 0..7.
                        graphics.fillRect(spotOffsets[GameCanvas.sheetRow * 2] + 5, spotOffsets[GameCanvas.sheetRow * 2 + 1] + 50, 2, 2);
                    }
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(71, 30, 55, 93, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(71, 30, 55, 93, 10, 10);
                    this.drawText(graphics, this.awayTurn ? uiTexts[5] : uiTexts[6], 96, 45, 36, 1);
                    this.drawFrame(graphics, 2, this.awayTurn ? GameCanvas.awayPalette : GameCanvas.homePalette, 76, 30, 0, 0, 20, 0);
                    int teamOffset = !this.awayTurn ? 0 : 8;
                    // players holds the home side in 0..7 and the away side in 8..15, so sheetRow
                    // picks one player of the side shown.
                    int selectedPlayer = teamOffset + GameCanvas.sheetRow;
                    int firstRow = 0;
                    int listTop = 53;
                    for (int row = 0; row < 8; ++row) {
                        int position = firstRow + row;
                        int nameIndex = GameCanvas.players[position + teamOffset].nameIndex;
                        if (position == GameCanvas.sheetRow) {
                            this.drawText(graphics, GameCanvas.playerNames[nameIndex], 73, listTop + 9 * row, 20, 0);
                            this.drawText(graphics, GameCanvas.playerNames[nameIndex], 73, listTop + 9 * row, 20, 1);
                            this.drawText(graphics, positionCodes[position], 125, listTop + 9 * row, 24, 0);
                            this.drawText(graphics, positionCodes[position], 125, listTop + 9 * row, 24, 1);
                            continue;
                        }
                        this.drawText(graphics, GameCanvas.playerNames[nameIndex], 73, listTop + 9 * row, 20, 0);
                        this.drawText(graphics, positionCodes[position], 125, listTop + 9 * row, 24, 0);
                    }
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(2, 92, 67, 31, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 92, 67, 31, 10, 10);
                    this.drawText(graphics, uiTexts[2], 7, 97, 20, 0);
                    this.drawText(graphics, uiTexts[3], 7, 105, 20, 0);
                    this.drawText(graphics, uiTexts[4], 7, 113, 20, 0);
                    graphics.setColor(-16777104);
                    graphics.drawRect(37, 98, 25, 3);
                    graphics.drawRect(37, 106, 25, 3);
                    graphics.drawRect(37, 114, 25, 3);
                    graphics.setColor(-1);
                    graphics.fillRect(38, 99, 24, 2);
                    graphics.fillRect(38, 107, 24, 2);
                    graphics.fillRect(38, 115, 24, 2);
                    graphics.setColor(-165630);
                    // Each stat is rounded to a multiple of 8, reduced by 36 and scaled to 24 px
                    // over 64. Example: speed 70 gives 74 / 8 * 8 = 72, then 36, and 24 * 36 / 64
                    // = 13 px.
                    graphics.fillRect(38, 99, 24 * ((GameCanvas.players[selectedPlayer].speed + 4) / 8 * 8 - 36) / 64, 2);
                    graphics.fillRect(38, 107, 24 * ((GameCanvas.players[selectedPlayer].power + 4) / 8 * 8 - 36) / 64, 2);
                    graphics.fillRect(38, 115, 24 * ((GameCanvas.players[selectedPlayer].skill + 4) / 8 * 8 - 36) / 64, 2);
                    graphics.setColor(-16776961);
                    graphics.fillRoundRect(59, 18, 10, 70, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(59, 18, 10, 70, 10, 10);
                    this.drawText(graphics, 64, 3, 0, -16774913, -16776961, uiTexts[26], 0);
                    break;
                }
                case 12: {
                    rightLabel = "";
                    graphics.setColor(-16776961);
                    graphics.fillRect(0, 0, 128, 128);
                    String version = midlet.getAppProperty("MIDlet-Version");
                    graphics.setColor(-256);
                    graphics.setFont(this.font);
                    graphics.drawString(aboutTexts[0], 64, 25, 17);
                    graphics.drawString(aboutTexts[1], 64, 35, 17);
                    graphics.drawString(aboutTexts[2].concat(String.valueOf(version)), 64, 45, 17);
                    graphics.drawString(aboutTexts[3], 64, 55, 17);
                    graphics.drawString(aboutTexts[4], 64, 85, 17);
                    graphics.drawString(aboutTexts[5], 64, 95, 17);
                    graphics.drawString(aboutTexts[6], 64, 106, 17);
                    graphics.drawLine(20, 104, 110, 104);
                    break;
                }
                case 1: {
                    GameCanvas.drawSprite(9, 0, (byte)36, 20, 0);
                    graphics.setColor(-1);
                    graphics.drawLine(0, 97, 128, 97);
                    graphics.drawLine(0, 115, 128, 115);
                    graphics.setColor(-16680193);
                    graphics.fillRect(0, 98, 128, 17);
                    graphics.setColor(-11557889);
                    graphics.fillRect(0, 116, 128, 12);
                    GameCanvas.drawSprite(64, 129, (byte)33, 33, 0);
                    // mainMenu maps 0..8 to itself, so menuIndex selects menuItems directly and
                    // must stay within 0..8.
                    this.drawText(graphics, 64, 98, 0, -28928, -256, menuItems[this.mainMenu[this.menuIndex]], 0);
                    directGraphics.fillTriangle(64, 92, 60, 96, 68, 96, -256);
                    directGraphics.fillTriangle(64, 117, 60, 113, 68, 113, -256);
                    break;
                }
                case 11: {
                    rightLabel = uiTexts[14];
                    GameCanvas.drawSprite(64, 55, (byte)35, 17, 0);
                    this.drawText(graphics, 64, 5, 0, -16776961, -16776961, "Congratulations !", 0);
                    this.drawText(graphics, 64, 20, 0, -16776961, -16776961, "You  win  the", 0);
                    this.drawText(graphics, 64, 35, 0, -16776961, -16776961, "ExampleSoft  cup!", 0);
                    this.drawText(graphics, 64, 103, 0, -16776961, -16776961, GameCanvas.teamNames[GameCanvas.homeTeam], 0);
                    GameCanvas.drawSprite(64, 118, (byte)6, 17, GameCanvas.homeTeam);
                    break;
                }
                case 4: {
                    this.drawMenuList(graphics, this.settingsMenu, 5);
                    break;
                }
                case 8: {
                    if (GameCanvas.stage == 0) {
                        this.cupMenu[0] = 11;
                    } else {
                        this.cupMenu[0] = 12;
                    }
                    this.drawMenuList(graphics, this.cupMenu, 2);
                    break;
                }
                case 3: {
                    this.drawMenuList(graphics, this.lessonMenu, 3);
                    // The notice box is drawn over the menu only while noticeShown is set.
                    if (!this.noticeShown) break;
                    graphics.setColor(-1);
                    graphics.fillRect(3, 23, 122, 33);
                    graphics.setColor(-16777216);
                    graphics.drawRect(3, 23, 122, 33);
                    this.drawText(graphics, "you must prove", 64, 28, 17, 0);
                    this.drawText(graphics, "reliable before", 64, 35, 17, 0);
                    this.drawText(graphics, "representing your", 64, 42, 17, 0);
                    this.drawText(graphics, "country", 64, 49, 17, 0);
                    break;
                }
                case 5: {
                    rightLabel = uiTexts[14];
                    graphics.setColor(-16659201);
                    graphics.fillRect(0, 15, 128, 85);
                    graphics.setColor(-10411293);
                    graphics.fillRect(0, 0, 128, 15);
                    graphics.setColor(-10411293);
                    graphics.fillRect(0, 100, 128, 28);
                    graphics.setFont(this.font);
                    graphics.setColor(-256);
                    graphics.drawString(uiTexts[27], 64, 4, 17);
                    graphics.drawString(controlLabels[0], 5, 103, 20);
                    graphics.drawString(controlLabels[1], 45, 103, 20);
                    graphics.drawString(controlLabels[2], 5, 115, 20);
                    graphics.drawString(controlLabels[3], 45, 115, 20);
                    graphics.setColor(-1);
                    for (int line = 0; line < 5; ++line) {
                        graphics.drawString(controlLabels[line * 2 + 4], 5, 30 + line * 12, 20);
                        graphics.drawString(controlLabels[line * 2 + 5], 85, 30 + line * 12, 20);
                    }
                    break;
                }
                case 6: 
                case 9: {
                    graphics.setColor(-1116417);
                    graphics.fillRect(0, 0, 128, 40);
                    graphics.setColor(-3677700);
                    graphics.fillRect(0, 40, 128, 24);
                    graphics.setColor(-5779461);
                    graphics.fillRect(0, 64, 128, 64);
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(2, 28, 67, 24, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 28, 67, 24, 10, 10);
                    this.drawText(graphics, teamNames[homeTeam], 2, 20, 20, 0);
                    graphics.setColor(-16777216);
                    graphics.drawRect(49, 20, 8, 6);
                    GameCanvas.drawSprite(48, 19, (byte)6, 20, homeTeam);
                    this.drawText(graphics, uiTexts[2], 5, 30, 20, 0);
                    this.drawText(graphics, uiTexts[3], 5, 38, 20, 0);
                    this.drawText(graphics, uiTexts[4], 5, 46, 20, 0);
                    graphics.setColor(-16777216);
                    graphics.drawRect(35, 31, 17, 3);
                    graphics.drawRect(35, 38, 17, 3);
                    graphics.drawRect(35, 45, 17, 3);
                    graphics.setColor(-1);
                    graphics.fillRect(36, 32, 16, 2);
                    graphics.fillRect(36, 39, 16, 2);
                    graphics.fillRect(36, 46, 16, 2);
                    // team ratings are percentages, scaled to a 16 pixel bar
                    graphics.setColor(-165630);
                    graphics.fillRect(36, 32, 16 * this.homePower / 100, 2);
                    graphics.fillRect(36, 39, 16 * this.homeSkill / 100, 2);
                    graphics.fillRect(36, 46, 16 * this.homeSpeed / 100, 2);
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(61, 28, 65, 24, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(61, 28, 65, 24, 10, 10);
                    // The away panel is always shown on screen 9. On screen 6 it is shown only
                    // when cupMode is off and it is the away side's turn.
                    if (this.menuScreen == 9 || !this.cupMode && this.awayTurn) {
                        this.drawText(graphics, teamNames[awayTeam], 71, 20, 20, 0);
                        graphics.setColor(-16777216);
                        graphics.drawRect(116, 20, 8, 6);
                        GameCanvas.drawSprite(115, 19, (byte)6, 20, awayTeam);
                        this.drawText(graphics, uiTexts[2], 74, 30, 20, 0);
                        this.drawText(graphics, uiTexts[3], 74, 38, 20, 0);
                        this.drawText(graphics, uiTexts[4], 74, 46, 20, 0);
                        graphics.setColor(-16777216);
                        graphics.drawRect(104, 31, 17, 3);
                        graphics.drawRect(104, 38, 17, 3);
                        graphics.drawRect(104, 45, 17, 3);
                        graphics.setColor(-1);
                        graphics.fillRect(105, 32, 16, 2);
                        graphics.fillRect(105, 39, 16, 2);
                        graphics.fillRect(105, 46, 16, 2);
                        graphics.setColor(-165630);
                        graphics.fillRect(105, 32, 16 * this.awayPower / 100, 2);
                        graphics.fillRect(105, 39, 16 * this.awaySkill / 100, 2);
                        graphics.fillRect(105, 46, 16 * this.awaySpeed / 100, 2);
                    }
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(2, 54, 55, 19, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 54, 55, 19, 10, 10);
                    this.drawFrame(graphics, 2, homePalette, 5, 52, 0, 0, 20, 0);
                    this.drawText(graphics, uiTexts[6], 32, 69, 36, 1);
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(71, 54, 55, 19, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(71, 54, 55, 19, 10, 10);
                    if (this.menuScreen == 9 || !this.cupMode && this.awayTurn) {
                        this.drawFrame(graphics, 2, awayPalette, 74, 52, 0, 0, 20, 0);
                        this.drawText(graphics, uiTexts[5], 101, 69, 36, 1);
                    }
                    graphics.setColor(-16776961);
                    graphics.fillRoundRect(59, 15, 10, 55, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(59, 15, 10, 55, 10, 10);
                    String title = "";
                    if (this.friendlyMode) {
                        title = menuItems[0];
                    }
                    // This is assigned after the exhibition title, so the cup's title wins when
                    // both flags are set.
                    if (this.cupMode) {
                        title = menuItems[2];
                    }
                    this.drawText(graphics, 64, 2, 0, -16774913, -16776961, title, 0);
                    if (this.menuScreen == 6) {
                        // Once menuTick reaches 15 outside cupMode, the prompt changes from
                        // uiTexts[7] to uiTexts[8].
                        if (!this.cupMode && this.menuTick >= 15) {
                            this.drawText(graphics, uiTexts[8], 64, 75, 17, 0);
                        } else {
                            this.drawText(graphics, uiTexts[7], 64, 75, 17, 0);
                        }
                        graphics.setColor(-16746497);
                        graphics.fillRoundRect(2, 81, 124, 45, 10, 10);
                        graphics.setColor(-1);
                        graphics.drawRoundRect(2, 81, 124, 45, 10, 10);
                        if (!this.awayTurn) {
                            GameCanvas.sheetTeam = homeTeam;
                        } else {
                            GameCanvas.sheetTeam = awayTeam;
                        }
                        // keep the selected team inside the visible window of the 32 flags
                        int distance = GameCanvas.sheetTeam - this.scrollOffset;
                        // The distance is folded to the shorter way round the 32 teams before the
                        // window is adjusted.
                        if (distance > 8) {
                            distance = 32 - distance;
                        }
                        if (distance < -8) {
                            distance = 32 + distance;
                        }
                        if (distance > 24) {
                            this.scrollOffset = (byte)(GameCanvas.sheetTeam - 24);
                        }
                        if (distance < 4) {
                            this.scrollOffset = (byte)(GameCanvas.sheetTeam - 4);
                        }
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = (byte)(this.scrollOffset + 32);
                        }
                        if (this.scrollOffset >= 32) {
                            this.scrollOffset = (byte)(this.scrollOffset - 32);
                        }
                        for (int i = 0; i < 32; ++i) {
                            int team = i;
                            if (team < 0) {
                                team += 32;
                            }
                            if (team >= 32) {
                                team -= 32;
                            }
                            // Flags are laid out in 8 columns of 4: team i sits in column i / 4
                            // and row i % 4, the grid that handleMenuKey moves in steps of 4 and
                            // 1.
                            int flagX = 2 + i / 4 * 13 + 12;
                            int flagY = 81 + i % 4 * 11 + 3;
                            graphics.setColor(-16777216);
                            graphics.drawRect(flagX + 1, flagY + 1, 8, 6);
                            GameCanvas.drawSprite(flagX, flagY, (byte)6, 20, team);
                            // This uses the same blink as the pitch marker. The white frame is
                            // drawn only around the current team, and only while menuTick % 6 is 0,
                            // 1 or 2.
                            if (team != GameCanvas.sheetTeam || this.menuTick % 6 >= 3) continue;
                            graphics.setColor(-1);
                            graphics.drawRect(flagX - 2, flagY - 2, 12, 10);
                        }
                        break;
                    }
                    graphics.setColor(-16746497);
                    graphics.fillRoundRect(2, 81, 124, 45, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 81, 124, 45, 10, 10);
                    String status;
                    // Before menuTick reaches 15 the status depends on stage: uiTexts[9] for
                    // stages 0 and 1, uiTexts[10] otherwise.
                    if (this.menuTick < 15) {
                        status = stage < 2 ? uiTexts[9] : uiTexts[10];
                    } else {
                        status = uiTexts[11];
                    }
                    this.drawText(graphics, status, 64, 75, 17, 0);
                    graphics.setColor(-1);
                    graphics.fillRect(73, 92, 50, 32);
                    graphics.setColor(-16777216);
                    graphics.fillRect(63, 92, 11, 32);
                    graphics.setColor(-21897);
                    graphics.fillRect(63, 84, 60, 8);
                    graphics.setColor(-16777216);
                    graphics.drawRect(63, 84, 60, 8);
                    for (int line = 0; line < 5; ++line) {
                        graphics.drawLine(73, 92 + 8 * line, 123, 92 + 8 * line);
                    }
                    for (int line = 0; line < 6; ++line) {
                        graphics.drawLine(73 + line * 10, 84, 73 + line * 10, 124);
                    }
                    for (int line = 0; line < 4; ++line) {
                        graphics.drawLine(64, 92 + line * 8, 73, 92 + line * 8);
                    }
                    graphics.setColor(-16776961);
                    this.drawText(graphics, "P     L  D", 67, 86, 20, 0);
                    this.drawText(graphics, "W", 76, 86, 20, 0);
                    graphics.drawLine(106, 88, 110, 88);
                    graphics.drawLine(108, 86, 108, 90);
                    graphics.drawLine(116, 88, 120, 88);
                    int[] order = new int[4];
                    int[] points = new int[4];
                    for (int i = 0; i < 4; ++i) {
                        order[i] = i;
                        // groupTable is read as six blocks of four, one slot per team entry.
                        // Block 0 holds the value that is sorted on and shown first. Blocks 1 to 5
                        // hold the five columns drawn at x = 67 + column*10.
                        points[i] = GameCanvas.groupTable[0 + i];
                    }
                    // sort the group by points, highest first
                    for (int i = 0; i < 3; ++i) {
                        for (int j = i + 1; j < 4; ++j) {
                            // Only a strictly higher value is moved ahead.
                            if (points[i] >= points[j]) continue;
                            int swap = order[i];
                            order[i] = order[j];
                            order[j] = swap;
                            swap = points[i];
                            points[i] = points[j];
                            points[j] = swap;
                        }
                    }
                    for (int i = 0; i < 4; ++i) {
                        // The first two rows are drawn in the highlight colour.
                        int qualified = i < 2 ? 1 : 0;
                        int entry = order[i];
                        // order[i] is the entry placed i-th, and groupTeams maps that entry to
                        // the team index that selects the name.
                        this.drawText(graphics, GameCanvas.teamNames[GameCanvas.groupTeams[entry]], 4, 94 + 8 * i, 20, qualified);
                        this.drawText(graphics, Integer.toString(GameCanvas.groupTable[entry]), 67, 94 + 8 * i, 20, qualified);
                        for (int column = 1; column < 6; ++column) {
                            // Values of 10 or more do not fit a column and are shown as "1." drawn
                            // 2 px further left.
                            if (GameCanvas.groupTable[entry + column * 4] < 10) {
                                this.drawText(graphics, Integer.toString(GameCanvas.groupTable[entry + column * 4]), 67 + column * 10, 94 + 8 * i, 20, 0);
                                continue;
                            }
                            this.drawText(graphics, "1.", 63 + column * 10 + 2, 94 + 8 * i, 20, 0);
                        }
                    }
                    break;
                }
                case 10: {
                    rightLabel = uiTexts[14];
                    // knockout bracket: 16 teams, then 8, 4, 2 and the winner
                    for (byte slot = 0; slot < 16; ++slot) {
                        graphics.setColor(-16777216);
                        graphics.drawRect(6, slot * 8 + 1, 8, 6);
                        GameCanvas.drawSprite(5, slot * 8, (byte)6, 20, GameCanvas.roundOf16[slot]);
                        graphics.setColor(-16580477);
                        graphics.drawLine(15, slot * 8 + 3, 17, slot * 8 + 3);
                    }
                    for (byte slot = 0; slot < 8; ++slot) {
                        graphics.drawLine(17, slot * 16 + 7, 42, slot * 16 + 7);
                        graphics.drawLine(17, slot * 16 + 3, 17, slot * 16 + 3 + 8);
                        graphics.setColor(-16777216);
                        graphics.drawRect(31, 4 + slot * 16 + 1, 8, 6);
                        GameCanvas.drawSprite(30, 4 + slot * 16, (byte)6, 20, GameCanvas.quarterFinals[slot]);
                    }
                    for (byte slot = 0; slot < 4; ++slot) {
                        graphics.setColor(-16580477);
                        graphics.drawLine(42, slot * 32 + 15, 67, slot * 32 + 15);
                        graphics.drawLine(42, slot * 32 + 7, 42, slot * 32 + 7 + 16);
                        graphics.setColor(-16777216);
                        graphics.drawRect(56, 12 + slot * 32 + 1, 8, 6);
                        GameCanvas.drawSprite(55, 12 + slot * 32, (byte)6, 20, GameCanvas.semiFinals[slot]);
                    }
                    for (byte slot = 0; slot < 2; ++slot) {
                        graphics.setColor(-16580477);
                        graphics.drawLine(67, slot * 64 + 31, 92, slot * 64 + 31);
                        graphics.drawLine(67, slot * 64 + 15, 67, slot * 64 + 15 + 32);
                        graphics.setColor(-16777216);
                        graphics.drawRect(81, 28 + slot * 64 + 1, 8, 6);
                        GameCanvas.drawSprite(80, 28 + slot * 64, (byte)6, 20, GameCanvas.finalists[slot]);
                    }
                    graphics.setColor(-16580477);
                    graphics.drawLine(92, 31, 92, 95);
                    graphics.drawLine(92, 64, 95, 64);
                    GameCanvas.drawSprite(110, 64, (byte)35, 3, 0);
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception exception) {
            // drawing errors are ignored
        }
    }

    /////////////////////////////////////////////////////////////
    //  draw menu
    /////////////////////////////////////////////////////////////

    private void drawMenuList(Graphics g, String title, String[] items, int cursor, int count) {
        try {
            // The panel is 48 px tall, room for three rows of 10 px under the title bar.
            int top = 40;
            fillBox(g, 3, top, 121, 48, 0xBBFFFFFF, 0xFF000000);
            fillBox(g, 4, top + 1, 119, 9, 0xBB00B0FF, 0);
            drawText(g, title, 64, top + 4, 17, 1);
            for (int i = 0; i < count; i++) {
                if (i == cursor) {
                    fillBox(g, 5, top + 14 + i * 10, 118, 11, 0xBB0000FF, 0);
                    drawText(g, items[i], 10, top + 18 + i * 10, 20, 0);
                    drawText(g, items[i], 9, top + 17 + i * 10, 20, 1);
                } else {
                    drawText(g, items[i], 9, top + 17 + i * 10, 20, 0);
                }
            }
            // frameTick % 12 / 3 steps through 0, 1, 2, 3 every 3 ticks; mapping 3 back to 1 gives the
            // sequence 0, 1, 2, 1. The high byte of the frame argument toggles between 0 and 1
            // every 2 ticks.
            arrowFrame = (byte) (frameTick % 12 / 3);
            if (arrowFrame == 3) {
                arrowFrame = 1;
            }
            drawSprite(110, top + 15 + menuIndex * 10, (byte) 1, 20, arrowFrame | ((int) (frameTick % 4) / 2 << 8));
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the pause list over the paused screen; keyPressed and keyReleased act on menuIndex: 0
     * resume, 1 back to menu, 2 exit.
     */
    private void drawPauseMenu(Graphics g) {
        rightLabel = uiTexts[12];
        String mi0 = menuItems[pauseMenu[0]];
        String mi1 = menuItems[pauseMenu[1]];
        String mi2 = menuItems[pauseMenu[2]];
        drawMenuList(g, uiTexts[25], new String[]{mi0, mi1, mi2}, menuIndex, 3);
    }

    /**
     * Draws a centred word with an outline in color1 and the face in color2 using a system font.
     * height picks font and outline: 16 large with four offset copies, 8 small with two lower
     * copies, 0 plain with none. When label is null the anchor argument picks one of the fixed
     * words instead.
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

    private void drawTip(Graphics g) {
        // Draws one hint scene, a staged picture of players and ball, then its three caption
        // lines. The scene is tipIndex before a match, or pageIndex while paging through the help.
        try {
            byte scene = tipIndex;
            if (paging) {
                scene = pageIndex;
                leftLabel = uiTexts[15];
            }
            g.setFont(font);
            rightLabel = uiTexts[14];
            switch (scene) {
                case 0: {
                    // drawPitch takes a world offset, so each scene shows a different part of the
                    // pitch.
                    drawPitch(g, 0, 128);
                    int ax = 40;
                    int ay = 45;
                    int bx = 60;      // B x
                    int by = 75;      // B y
                    drawSprite(ax, ay, (byte) 30, 3, 0);
                    drawSprite(bx - 10, by, (byte) 1, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 2, 3, 33, 0);
                    drawFrame(g, 0, homePalette, bx, by + 3, 3, 3, 33, 0);
                    drawSprite(ax, ay - 25, (byte) 2, 20, 4);
                    break;
                }
                case 1: {
                    drawPitch(g, 80, -10);
                    drawSprite(41, 10, (byte) 31, 20, 0);
                    int ax = 40;       // A x
                    int ay = 75;
                    int bx = 60;
                    int by = 25;
                    directGraphics.fillTriangle(bx + 25 - 2, by + 10, bx + 25, by + 7, bx + 25 + 2, by + 10, 0xFFFFFF00);
                    directGraphics.drawTriangle(bx + 25 - 3, by + 11, bx + 25, by + 6, bx + 25 + 3, by + 11, 0xFF000000);
                    drawSprite(ax, ay, (byte) 29, 3, 0);
                    drawSprite(ax + 5, ay - 25, (byte) 1, 17, 1);
                    drawSprite(ax + 5, ay - 12, (byte) 13, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 2, 6, 33, 0);
                    drawSprite(bx, by + 3, (byte) 5, 3, 265);
                    break;
                }
                case 2: {
                    drawPitch(g, 80, 128);
                    int ax = 40;
                    int ay = 65;
                    int bx = 60;
                    int by = 75;
                    drawSprite(ax, ay, (byte) 30, 3, 0);
                    drawSprite(bx - 7, by - 7, (byte) 1, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 7, 8, 33, 0);
                    drawFrame(g, 0, awayPalette, bx, by + 3, 3, 3, 33, 0);
                    break;
                }
                case 3: {
                    drawPitch(g, 0, 15);
                    int ax = 30;
                    int ay = 65;
                    drawSprite(ax, ay, (byte) 29, 3, 0);
                    drawSprite(ax + 25, ay - 17, (byte) 1, 17, 0);
                    drawSprite(ax + 25, ay - 2, (byte) 13, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 0, 6, 33, 0);
                    break;
                }
                case 4: {
                    int topY = 15;
                    g.setColor(0xFF01CCFF);
                    g.fillRect(0, topY, 128, 85);
                    g.setColor(0xFFFFFFFF);
                    g.drawString(uiTexts[22], 64, 40, 17);
                    g.drawString(uiTexts[23], 64, 55, 17);
                    g.drawString(uiTexts[24], 64, 70, 17);
                    break;
                }
                case 5: {
                    drawPitch(g, 20, 30);
                    int ax = 30;
                    int ay = 65;
                    drawSprite(ax, ay, (byte) 30, 3, 0);
                    drawSprite(ax + 7, ay - 7, (byte) 1, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 1, 4, 33, 0);
                    g.setColor(0xFFFFCC00);
                    g.fillRect(5, 62, 4, 18);
                    g.setColor(0xFF5400FF);
                    g.drawRect(5, 55, 4, 25);
                    break;
                }
                case 6: {
                    drawPitch(g, 20, 30);
                    int ax = 20;            // attacker X
                    int ay = 65;
                    drawSprite(ax, ay, (byte) 29, 3, 0);
                    drawSprite(ax + 30, ay - 17, (byte) 1, 17, 0);
                    drawSprite(ax + 30, ay - 2, (byte) 13, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 0, 6, 33, 0);
                    break;
                }
                case 7: {
                    drawPitch(g, 60, -10);
                    drawSprite(61, 10, (byte) 31, 20, 0);
                    int ax = 20;
                    int ay = 65;
                    int bx = 80;
                    int by = 25;
                    drawSprite(ax, ay, (byte) 30, 3, 0);
                    drawSprite(ax + 15, ay - 30, (byte) 1, 17, 0);
                    drawSprite(ax + 15, ay - 8, (byte) 13, 17, 0);
                    drawFrame(g, 0, homePalette, ax, ay + 3, 1, 7, 33, 0);
                    drawSprite(bx, by + 3, (byte) 5, 3, 265);
                    break;
                }
            }
            g.setColor(0xFF6122E3);
            g.fillRect(0, 0, 128, 15);
            g.setColor(0xFF6122E3);
            g.fillRect(0, 100, 128, 28);
            g.setColor(0xFFFFFF00);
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

    private void startShootout() {
        // Opens the shoot-out screen; updatePenalty and drawPenalty take over from the next frame.
        screenState = 7;
        awayTurn = true;
        nextTurn();
        // These clears must follow nextTurn, which increments kickCounts[0]; zeroing afterwards
        // makes the first kick use slot 0. nextTurn flips awayTurn, so setting it true first gives
        // the home side the first kick, on the choose-shot screen.
        for (int i = 0; i < 10; i++) {
            kickResults[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            kickCounts[i] = 0;
        }
        rollSteps = 10;
        // screenX 101 is the start of a 5 px per tick slide in updatePenalty.
        screenX = 101;
    }

    /**
     * Prepares the next penalty: flips which side shoots, puts ball, kicker and keeper back at
     * goalPositions, clears the shot and counts the kick. The home kicker starts at playState 0
     * choosing a target; the computer's turn starts at 1 with its 30-tick timer.
     */
    private void nextTurn() {
        if (awayTurn) {
            awayTurn = false;
            playState = 0;     // -> choose shot
        } else {
            awayTurn = true;
            playState = 1;
        }
        clearLineFlags();
        rollCount = 0;
        shotMissed = false;
        ballX = goalPositions[0];
        ballY = goalPositions[1];
        ballSizeFrame = 2;
        // The kicker stands 25 px left of and 8 px above the spot.
        kickerX = goalPositions[0] - 25;
        kickerY = goalPositions[1] - 8;
        keeperX = goalPositions[10];
        keeperY = goalPositions[11];
        ballKicked = false;
        kickerFrame = 0;
        keeperFrame = 0;
        shotTarget = 0;
        // The value 5 also means "no dive chosen": handlePenaltyKey accepts a dive only while
        // diveTarget is 5.
        diveTarget = 5;
        timer = 30;
        shotPower = 0;     // power reset
        // Example: the first kick after startShootout writes kickResults[0]; the nextTurn that
        // follows makes the count 1, so the second kick writes slot 1.
        kickCounts[0]++;     // count the kick
    }

    /////////////////////////////////////////////////////////////
    //  update the shoot-out (called each tick on screen 7)
    /////////////////////////////////////////////////////////////

    private void updatePenalty() {
        // One shoot-out tick. During play (playState 0 or 1) it animates run-up, dive and ball,
        // lets the computer shoot when its timer runs out and decides the result once the ball has
        // rolled all steps; during the result (2 or 3) it poses the players for two seconds and
        // then starts the next turn.
        try {
            if (playState < 2) {     // ---- play phase ----

                // ---- timer ----
                timer--;
                if (charging && keeperFrame < 2) {
                    keeperFrame++;
                }

                // ---- goalkeeper dive ----
                if (shooting && rollCount > 0) {
                    // The keeper dives toward diveTarget: targets 1 to 3 make it rise 1 px per
                    // tick, 1 and 4 move it left and 3 and 6 right by 3 px, and 2 and 5 keep it
                    // central. Example: diveTarget 4 gives 4 % 3 = 1, left without rising.
                    if (diveTarget < 4) {
                        keeperY--;
                    }
                    if (diveTarget % 3 == 1) {
                        keeperX -= 3;
                        keeperFrame = 3;
                    } else if (diveTarget % 3 == 0) {
                        keeperX += 3;
                        keeperFrame = 4;
                    } else {
                        keeperFrame = 6;
                    }
                }

                // ---- ball kick animation ----
                if (charging && kickerFrame < 2) {
                    kickerFrame++;
                }
                // In the run-up the attacker moves 1 px right every tick and 1 px up every other
                // tick. The kick lands on frame 4, which sets ballKicked and lets the roll start.
                if (shooting && !ballKicked) {
                    if (kickerFrame < 4) {
                        kickerX++;     // attacker runs toward ball
                        if (frameTick % 2 == 0) {     // every other tick
                            kickerY--;
                            kickerFrame++;
                            if (kickerFrame == 4) {
                                playSound(1);    // kick the ball
                                ballKicked = true;
                            }
                        }
                    } else {
                        kickerFrame = 0;
                    }
                }

                // ---- keeper back at the centre ----
                if (!shooting) {
                    keeperX = goalPositions[10];
                    keeperY = goalPositions[11];
                }

                // ---- AI auto-shoot ----
                if (awayTurn) {
                    // timer falls by one each tick from 30 and keeps falling below 0, so the
                    // computer shoots exactly once per turn.
                    if (timer == 0) {
                        // randomInt(6) + 1 gives a target from 1 to 6, and a power below 3 makes
                        // the shot soft.
                        shotTarget = (short) (randomInt(6) + 1);
                        shooting = true;     // ball in play
                        rollCount = 0;
                        shotPower = (byte) randomInt(6);
                        if (shotPower < 3) {
                            rollSteps = 13;
                        } else {
                            rollSteps = 8;
                        }
                    }
                }

                // ---- roll ball toward chosen aim ----
                if (shooting && ballKicked && rollCount < rollSteps) {
                    if (rollCount == 4) {
                        ballSizeFrame = 1;
                    }
                    if (rollCount == 7) {
                        ballSizeFrame = 0;
                    }
                    // A miss can only happen on a hard shot (8 steps) that is not aimed at the
                    // centre, on its last step, with even odds. The return leaves rollCount
                    // unchanged and skips the rest of the tick, tickCounter included, so the next
                    // tick re-enters this step. shotMissed stays true, so the result is already no
                    // goal.
                    if (shotTarget != 5 && rollCount == rollSteps - 1 &&
                            shotPower >= 3 && randomInt(2) == 0) {
                        ballX = goalPositions[2 * shotTarget + 0];
                        ballY = goalPositions[2 * shotTarget + 1];
                        shotMissed = true;
                        return;    // shot misses
                    }
                    // Each step moves the ball by the start-to-target distance divided by
                    // rollSteps, truncated toward zero. For target 1 with 13 steps, (64-25)/13 = 3,
                    // so x lands exactly on 25. With 8 steps, 39/8 = 4, so x stops at 32. Target 3
                    // gives -37/13 = -2, which moves the ball right.
                    ballX -= (goalPositions[0] - goalPositions[2 * shotTarget + 0]) / rollSteps;
                    ballY -= (goalPositions[1] - goalPositions[2 * shotTarget + 1]) / rollSteps;
                    rollCount++;
                } else if (rollCount == rollSteps) {
                    startTime = System.currentTimeMillis();
                    // A shot is stopped when it missed, or when the keeper chose its target and
                    // the shot was soft or aimed at 5. Example: target 2 with dive 2 is saved when
                    // soft and scores when hard; target 5 with dive 5 is saved either way, and 5
                    // is also the value of an unchosen dive.
                    if (shotMissed || diveTarget == shotTarget && (rollSteps == 13 || diveTarget == 5)) {
                        // NO GOAL: shot missed or saved
                        playSound(0);
                        keeperY = goalPositions[11];
                        kickResults[kickCounts[0]] = 2;
                        playState = 3;
                    } else {
                        // GOAL
                        keeperY = goalPositions[11];
                        kickResults[kickCounts[0]] = 1;
                        if (!awayTurn) {
                            kickCounts[1]++;    // home goal
                        } else {
                            kickCounts[2]++;    // away goal
                        }
                        playState = 2;
                    }
                    keeperFrame = 0;
                    shooting = false;
                    rollCount++;
                }

                // This slides screenX from 101 (set in startShootout) to 71 in six 5 px steps, then
                // leaves it there.
                if (this.screenX > 71) {
                    this.screenX -= 5;
                }

                // ---- charge power bar ----
                if (charging && shotPower < 5) {
                    shotPower++;
                }

            } else if (playState < 4) {     // ---- result phase ----

                // ---- ball keeps flying past the goal ----
                if (shotMissed) {
                    if (shotTarget < 4) {
                        ballY -= 6;
                    }
                    if (shotTarget % 3 == 1) {
                        ballX -= 6;
                    } else if (shotTarget % 3 == 0) {
                        ballX += 6;
                    }
                }

                // ---- result poses ----
                if (playState == 2) {

                    ballY = (short) (goalPositions[11] + 1);
                    if (tickCounter % 4 == 0) {
                        if (kickerFrame == 0) {
                            kickerFrame = 5;
                        } else {
                            kickerFrame = 0;
                        }
                    }
                } else if (playState == 3) {
                    if (!shotMissed) {
                        ballY = (short) (goalPositions[11] + 6);
                    }
                    // kickerFrame alternates between 6 and 7 every 2 ticks, and keeperFrame swaps
                    // between 0 and 5 every 4 ticks.
                    if (tickCounter % 4 < 2) {
                        kickerFrame = 6;
                    } else {
                        kickerFrame = 7;
                    }
                    if (tickCounter % 4 == 0) {
                        if (keeperFrame == 0) {
                            keeperFrame = 5;
                        } else {
                            keeperFrame = 0;
                        }
                    }
                }
                // The result stays on screen for two seconds after startTime, which was set when
                // the roll ended.
                if (System.currentTimeMillis() <= startTime + 2000) {
                    // still showing result
                } else {
                    nextTurn();     // back to ready screen
                    // Example: the tenth kick lands in slot 9 and nextTurn makes the count 10;
                    // unequal goals end on the final board, otherwise the count drops to 8 and the
                    // next two kicks reuse slots 8 and 9.
                    if (kickCounts[0] == 10) {
                        if (kickCounts[1] != kickCounts[2]) {
                            playState = 4;
                        } else {
                            kickCounts[0] = 8;    // tie: play another pair of kicks
                        }
                    }
                }
            }

            // ---- global tick ----
            tickCounter++;
            // tickCounter cycles 0 to 15 and times the blinking and the result poses.
            if (tickCounter == 16) {
                tickCounter = 0;
            }

        } catch (Exception ex) {
        }
    }

    /////////////////////////////////////////////////////////////
    //  draw the shoot-out
    /////////////////////////////////////////////////////////////

    private void drawPenalty(Graphics g) {
        // Draws the shoot-out from fixed screen positions: background image, striped grass, ball,
        // keeper and kicker, the board of kicks so far, then an overlay by playState and the home
        // power bar.
        try {
            rightLabel = uiTexts[13];
            drawSprite(0, 0, (byte) 37, 20, 0);

            // ---- field pattern ----
            g.setColor(0xFFFFFFFF);
            // Each rectangle reaches past the bottom, and the next one starts lower and covers the
            // rest, so each colour shows as a band from its own y to the next one's.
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
                if (!shooting) {
                    drawSprite(ballX, ballY, (byte) 4, 3, 2 * ballSizeFrame);
                }
                // The miss icon here and the catch icon below show only on the last two roll
                // steps, and use the same conditions as the result check in updatePenalty.
                if (shotMissed && (rollCount == rollSteps - 1 || rollCount == rollSteps)) {
                    drawSprite(iconPositions[2 * shotTarget + 0], iconPositions[2 * shotTarget + 1], (byte) 18, 17, 0);
                }
                drawSprite(keeperX, iconPositions[11] + 2, (byte) 27, 3, 0);
                drawSprite(keeperX, keeperY - 1, (byte) 9, 3, keeperFrame);

                // ball caught by the keeper
                if ((rollCount == rollSteps - 1 || rollCount == rollSteps) && diveTarget == shotTarget &&
                        (rollSteps == 13 || diveTarget == 5)) {
                    drawSprite(ballX, ballY, (byte) 18, 17, 0);
                }

                // ball in flight
                if (shooting) {
                    // Flight frames alternate each tick. ballSizeFrame goes from 2 to 1 after 4
                    // roll steps and to 0 after 7, which selects frame pairs 4/5, 2/3 and 0/1.
                    drawSprite(ballX, ballY, (byte) 4, 3, 2 * ballSizeFrame + tickCounter % 2);
                }

                // ---- draw attacker ----
                drawFrame(g, 1, awayTurn ? awayPalette : homePalette, kickerX, kickerY, 0, kickerFrame, 20, 0);

                // ---- draw score board ----
                int gx = 1;
                int gy = 70;
                drawSprite(gx, gy, (byte) 28, 20, 0);
                g.setColor(0xFF0492FC);
                g.fillRect(gx + 3, gy + 14, 17, 40);
                g.setColor(0xFF04027C);
                g.drawRect(gx + 3, gy + 14, 17, 40);
                g.drawRect(gx + 3, gy + 22, 17, 8);
                g.drawRect(gx + 3, gy + 38, 17, 8);
                g.drawRect(gx + 11, gy, 1, 54);
                // Home kicks (even numbers) fill the left column and away kicks the right, two
                // kicks to a row 8 px high.
                for (byte i = 0; i < kickCounts[0]; i++) {
                    if (i % 2 == 0) {
                        drawSprite(gx + 5, gy + 16 + i * 4, kickResults[i] == 1 ? (byte) 25 : (byte) 26, 20, 0);
                    } else {
                        drawSprite(gx + 14, gy + 16 + (i - 1) * 4, kickResults[i] == 1 ? (byte) 25 : (byte) 26, 20, 0);
                    }
                }
            }

            // ---- per-state overlay ----
            switch (playState) {
                case 1: {
                    // While the home kicker aims, the chosen target is shown lifted by shotPower
                    // px, with frame 5 - shotPower.
                    if (!awayTurn && !shooting) {
                        drawSprite(goalPositions[2 * shotTarget + 0], goalPositions[2 * shotTarget + 1] - shotPower,
                                (byte) 3, 17, 5 - shotPower);
                        break;
                    }
                    // On the computer's turn the case falls through to the target display until
                    // the user picks a dive.
                    if (diveTarget != 5) {
                        break;
                    }
                }
                case 0: {
                    if (!shooting) {
                        // For 8 of every 16 ticks the numbered targets show; otherwise sprite 17
                        // is drawn beside the keeper on the computer's turn or beside the spot on
                        // the user's.
                        if (tickCounter < 8) {
                            for (int i = 1; i <= 6; i++) {
                                drawSprite(goalPositions[2 * i + 0], goalPositions[2 * i + 1], (byte) 24, 3, 0);
                                drawText(g, "" + i, goalPositions[2 * i + 0] + 1, goalPositions[2 * i + 1] + 1, 3, 1);
                            }
                        } else if (awayTurn) {
                            drawSprite(goalPositions[10] - 3, goalPositions[11] - 15, (byte) 17, 20, 0);
                        } else {
                            drawSprite(goalPositions[0] - 20, goalPositions[1] - 15, (byte) 17, 20, 0);
                        }
                    }
                    break;
                }
                case 4: {
                    g.setColor(0xFFFFFFFF);
                    g.fillRect(20, 30, 88, 68);
                    g.setColor(0xFF000070);
                    g.drawRect(20, 30, 88, 68);
                    if (cupShootout) {
                        drawText(g, teamNames[homeTeam], 64, 50, 17, 0);
                        drawText(g, teamNames[awayTeam], 64, 70, 17, 0);
                        drawText(g, Integer.toString(kickCounts[1] + homeScore), 64, 59, 17, 0);
                        drawText(g, Integer.toString(kickCounts[2] + awayScore), 64, 79, 17, 0);
                    } else {
                        drawText(g, "france", 64, 50, 17, 0);
                        drawText(g, "spain", 64, 70, 17, 0);
                        drawText(g, Integer.toString(kickCounts[1]), 64, 59, 17, 0);
                        drawText(g, Integer.toString(kickCounts[2]), 64, 79, 17, 0);
                    }
                    break;
                }
            }

            // ---- draw power bar (home turn only) ----
            if (!awayTurn && playState < 2) {
                int bh = 25;     // bar height (px)
                g.setColor(0xFF0000E0);
                // shotPower 0-5 maps to 0-25 px at 5 px per step; for example, shotPower 3 fills 15
                // px upward from y 116.
                g.fillRect(121, 116 - shotPower * bh / 5, 5, shotPower * bh / 5);
                g.setColor(0xFF000070);
                g.drawRect(121, 116 - bh, 5, bh);
            }

        } catch (Exception ex) {
        }
    }

    /////////////////////////////////////////////////////////////
    //  handle key input
    /////////////////////////////////////////////////////////////

    private void handlePenaltyKey(int key) {
        if (key == -6) {
            return;         // LEFT SK
        }
        // The right soft key keeps the current screen in previousState before switching to screen 4.
        if (key == -7) {
            previousState = screenState;
            screenState = 4;
            resetInputs();
            return;
        }

        if (playState == 0) {     // ready screen
            // Keys '1'-'6' are KEY_NUM1 to KEY_NUM6, so key - KEY_NUM0 is the target pair index
            // into goalPositions.
            if (key >= KEY_NUM1 && key <= KEY_NUM6) {     // '1'-'6' -> aim + shoot
                if (!awayTurn) {
                    shotTarget = (short) (key - KEY_NUM0);
                    // charging makes updatePenalty raise shotPower each tick until the key is
                    // released, when keyReleased fires the shot.
                    charging = true;     // start charging
                    pressTime = System.currentTimeMillis();
                }
                playState = 1;
            }
        } else if (playState == 1) {
            // Any of keys '1'-'6' other than '5' fixes the dive for the rest of the turn, since
            // diveTarget then no longer equals 5.
            if (awayTurn && diveTarget == 5 && key >= KEY_NUM1 && key <= KEY_NUM6) {     // away: pick keeper dive
                diveTarget = (byte) (key - KEY_NUM0);
            }
        } else if (playState == 4) {     // final score
            // The board adds homeScore and awayScore to the tallies only while cupShootout is
            // set.
            if (cupShootout) {
                cupShootout = false;
                homeScore = kickCounts[1];
                awayScore = kickCounts[2];
                enterMenu(1);
            } else {
                enterMenu(0);
            }
        }
    }

	/**
	 * Resets the state and the starting positions for the current level.
	 */
	private void resetLevel() {
		this.lessonStep = 0;
		this.lessonPhase = this.holdTicks = this.aimDelta = 0;
		Player.dribbling = this.running = this.busy = false;
		this.homeHasBall = this.noticeShown = true;
		this.lessonWon = false;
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
		players[15].state = 1;
		this.activePlayer = 0;
		this.stoppedByKey = false;
		// Levels outside 0 to 5 leave playerCount and the positions unchanged.
		switch (level) {
			case 0:
			case 1:
				// Level 0 needs only slot 0 and level 1 adds the pass partner, so playerCount is
				// level + 1.
				this.playerCount = (byte) (level + 1);
				this.cameraX = 57;
				this.cameraY = 345;
				players[0].X = 85;
				players[0].Y = 372;
				players[1].X = 110;
				players[1].Y = 150;
				break;

			case 2:
			case 3:
				// Level 2 gives one slot and level 3 two.
				this.playerCount = (byte) (level - 1);
				this.cameraX = 67;
				this.cameraY = 195;
				players[0].X = 135;
				players[0].Y = 227;
				players[1].X = 85;
				players[1].Y = 90;
				break;

			case 4:
			case 5:
				this.playerCount = 1;
				this.cameraX = 57;
				this.cameraY = 210;
				players[0].X = 105;
				players[0].Y = 242;
		}
	}

	/**
	 * Advances the tutorial step once the checkpoint of the given level is reached.
	 * @param keyIndex The level whose checkpoints are checked
	 */
	private void checkLesson(byte keyIndex) {
		switch (keyIndex) {
			case 0:
			case 1:
				for (byte slot = 0; slot < 4; ++slot) {
					// A checkpoint counts only in order: the ball within 4 px of X 105 and 9 px of
					// Y 340 - 30 * slot, with the player moving right at even slots and left at
					// odd ones. Example: slot 1 sits at Y 310 and needs a negative velocityX.
					if (this.lessonStep == slot && Math.abs(this.ballX - 105) < 5 && Math.abs(this.ballY - (340 - 30 * slot)) < 10 && (slot % 2 == 0 && players[0].velocityX > 0 || slot % 2 == 1 && players[0].velocityX < 0)) {
						this.lessonStep = (byte) (slot + 1);
						this.lessonPhase = 1;
						break;
					}
				}
				// Level 0 is won once all four checkpoints are passed and the ball is above Y 235.
				if (keyIndex == 0 && this.lessonStep == 4 && this.ballY < 235 && this.lessonPhase < 11) {
					this.lessonPhase = 11;
					this.lessonWon = true;
					break;
				}
				// Level 1 moves to step 5 instead, where key 5 makes the pass that ends the level.
				if (keyIndex == 1 && this.lessonStep == 4 && this.ballY < 235) {
					this.lessonStep = 5;
				}
				break;

			case 2:
			case 3:
				for (byte slot = 0; slot < 2; ++slot) {
					// Levels 2 and 3 use two checkpoints at Y 165 and 135, with the turning order
					// reversed.
					if (this.lessonStep == slot && Math.abs(this.ballX - 105) < 5 && Math.abs(this.ballY - (165 - 30 * slot)) < 10 && (slot % 2 == 1 && players[0].velocityX > 0 || slot % 2 == 0 && players[0].velocityX < 0)) {
						this.lessonStep = (byte) (slot + 1);
						this.lessonPhase = 1;
						break;
					}
				}
				// Level 2 then allows the shot at step 3; level 3 reaches step 3 through the pass
				// on key 5.
				if (keyIndex == 2 && this.lessonStep == 2 && this.ballY < 235) {
					this.lessonStep = 3;
				}
				break;
			case 4:
			case 5:
				// Levels 4 and 5 stop vertical movement and dribbling on every tick.
				players[0].velocityY = 0;
				Player.dribbling = false;
				// On level 5 success also needs a nonzero spin.
				if (this.ballY < 120 && this.lessonPhase < 11 && (this.spin != 0 || keyIndex != 5)) {
					this.lessonPhase = 11;
					this.lessonWon = true;
					break;
				}
				// Passing Y 220 without manualPass ends the attempt, leaving lessonWon false.
				if (this.ballY < 220 && !this.manualPass && this.lessonPhase < 11) {
					this.lessonPhase = 11;
				}
		}
	}

	/**
	 * Draws the level intro, hint screens, and selection menus.
	 * @param graphics The graphics context used for rendering.
	 */
	private void drawLessonPanel(Graphics graphics) {
		this.showPrompt = false;
		// lessonPhase is a phase counter. 1 to 9 shows a message, 11 to 29 shows the result, and 30
		// holds the menu that handleLessonKey drives.
		if (this.lessonPhase != 0) {
			// Phases 1 to 9 show a short message for nine frames.
			if (this.lessonPhase < 11) {
				this.drawText(graphics, uiTexts[20], 5, 17, 20, 0);
				if (++this.lessonPhase == 10) {
					this.lessonPhase = 0;
				}
			} else if (this.lessonPhase < 30) {
				// Phases 11 to 29 count 19 frames of result display; menuIndex is preset each
				// frame to the entry the following menu should start on.
				++this.lessonPhase;
				this.menuIndex = 0;
				if (this.lessonWon) {
					if (level < 5) {
						// A won level below 5 preselects the next-level entry, and the last level
						// preselects back to menu.
						this.menuIndex = 2;
					} else {
						this.menuIndex = 1;
					}
					// unlockedLevel is only ever raised, to one past the level won.
					if (unlockedLevel <= level) {
						unlockedLevel = (byte) (level + 1);
					}
					graphics.setColor(-1);
					graphics.fillRect(34, 5, 60, 30);
					graphics.setColor(-16777216);
					graphics.drawRect(34, 5, 60, 30);
					this.drawText(graphics, uiTexts[19], 64, 15, 17, 0);
					if (level == 2 && unlockedLevel == 3) {
						this.showPrompt = true;
					}
				}
			} else if (this.lessonPhase == 30) {
				this.running = false;
				players[0].velocityX = 0;
				String[] options = new String[]{null, null, null};
				options[0] = uiTexts[18];
				options[1] = uiTexts[17];
				if (this.lessonWon) {
					String label = uiTexts[21];
					if (level < 5) {
						options[2] = uiTexts[14];
						this.drawMenuList(graphics, label, options, this.menuIndex, 3);
					} else {
						this.drawMenuList(graphics, label, options, this.menuIndex, 2);
					}
				} else {
					this.drawMenuList(graphics, uiTexts[16], options, this.menuIndex, 2);
				}
			}
		}
		// The notice shows the current level's hint; otherwise the closing prompt, if showPrompt
		// was set this frame.
		byte choice = -1;
		if (this.noticeShown) {
			choice = level;
		} else if (this.showPrompt) {
			choice = 6;
		}
		if (choice < 0) {
			return;
		}
		int lineCount = levelHints[choice].length;
		graphics.setColor(-1);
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
	private void handleLessonKey(int key) {
		// While the menu is shown, every key goes to it.
		if (this.lessonPhase == 30) {
			// Key 2 and up move up, key 8 and down move down; the list has three entries after a
			// won level below 5 and two otherwise.
			if (key != KEY_NUM2 && key != -1) {
				if (key == KEY_NUM8 || key == -2) {
					++this.menuIndex;
					GameCanvas.playSound(7);
				}
			} else {
				--this.menuIndex;
				GameCanvas.playSound(7);
			}
			if (this.menuIndex < 0) {
				this.menuIndex = 0;
			}
			if (this.lessonWon && level < 5) {
				if (this.menuIndex > 2) {
					this.menuIndex = 2;
				}
			} else if (this.menuIndex > 1) {
				this.menuIndex = 1;
			}
			// The right soft key or 4, 5 or 6 confirms; progress is saved before the choice is
			// carried out.
			if (key == -7 || key >= KEY_NUM4 && key <= KEY_NUM6) {
				this.saveGame();
				if (this.menuIndex == 0) {
					this.resetLevel();
				} else if (this.menuIndex == 1) {
					this.enterMenu(2);
				} else if (this.menuIndex == 2) {
					++level;
					this.resetLevel();
				}
				this.netX = 128;
				GameCanvas.playSound(8);
			}
			return;
		}
		// Outside the menu the right soft key pauses the tutorial, keeping screen 8 to return to.
		if (key == -7) {
			this.previousState = 8;
			this.screenState = 4;
			this.resetInputs();
			return;
		}
		// The first key after a hint only closes it.
		if (this.noticeShown) {
			this.noticeShown = false;
			return;
		}
		switch (key) {
			case KEY_NUM1:
				// Key 1 stops a running player; starting to run is allowed only below level 4.
				if (this.running) {
					this.running = false;
					players[this.activePlayer].action = 2;
					Player.actionPhase = 2;
				} else if (level < 4) {
					this.running = true;
				}
				break;
			case KEY_NUM4:
				// Before a manual pass keys 4 and 6 turn the player; afterwards they set spin, as
				// in a match.
				if (!this.manualPass) {
					this.aimDelta = 1;
					this.adjustPending = 1;
				} else if (players[this.activePlayer].direction < 5) {
					if (this.spin < 1 && Player.ballHeight > 7) {
						++this.spin;
					}
				} else if (this.spin > -1 && Player.ballHeight > 7) {
					--this.spin;
				}
				break;
			case KEY_NUM6:
				if (!this.manualPass) {
					this.aimDelta = -1;
					this.adjustPending = 1;
				} else if (players[this.activePlayer].direction < 5) {
					if (this.spin > -1 && Player.ballHeight > 7) {
						--this.spin;
					}
				} else if (this.spin < 1 && Player.ballHeight > 7) {
					++this.spin;
				}
				break;
			case KEY_NUM2:
				// The shot is allowed only at step 3 of levels 2 and 3, with the ball held and
				// nothing in flight.
				if (!this.homeHasBall || this.busy || !(level == 2 && this.lessonStep == 3 || level == 3 && this.lessonStep == 3)) break;
				this.shootAtTopGoal();
				GameCanvas.playSound(1);
				break;
			case KEY_NUM5:
				if (this.busy || !this.homeHasBall) break;
				// At level 1 step 5 the pass ends the level, won only when findReceiver found the
				// partner.
				if (level == 1 && this.lessonStep == 5) {
					this.passing = true;
					this.lessonPhase = 11;
					this.launchBall();
					if (this.foundTarget) {
						this.lessonWon = true;
					}
					this.running = false;
					players[this.activePlayer].frame = 0;
					break;
				}
				if (level != 3 || this.lessonStep != 2) break;
				this.passing = true;
				this.launchBall();
				if (this.foundTarget) {
					this.lessonPhase = 1;
					this.lessonStep = 3;
				}
				this.running = false;
				players[this.activePlayer].frame = 0;
				break;
			case KEY_NUM8:
				// Only arms the action. keyReleased commits it when key 8 is released.
				if (!this.homeHasBall || this.busy || level <= 3 || players[0].direction <= 0 || players[0].direction >= 4) break;
				this.charging = true;
				this.spin = 0;
		}
	}

	/**
	 * Fills the groupTeams array with distinct random values, the first one being homeTeam.
	 */
	private void shuffleGroups() {
		// The cup restarts from an empty draw before the group is drawn.
		this.resetTournament();
		stage = 1;
		// Slot 0 is fixed. Slots 1 to 31 must each differ from all earlier ones, so groupTeams needs
		// at least 32 entries.
		groupTeams[0] = homeTeam;
		for (byte slot = 1; slot < 32; ++slot) {
			this.unique = false;
			while (!this.unique) {
				this.unique = true;
				// randomInt(32) draws 0 to 31 and any draw equal to an earlier slot is retried, so
				// the 32 slots end up holding every team once with homeTeam first.
				groupTeams[slot] = (byte) this.randomInt(32);
				for (byte earlier = 0; earlier < slot; ++earlier) {
					if (groupTeams[earlier] != groupTeams[slot]) continue;
					this.unique = false;
				}
			}
		}
	}

	/**
	 * Looks for the nearest player in the facing direction of the active player.
	 * @param mode 0 for a player nearly straight ahead, 1 for one at a wider angle
	 */
	private void findReceiver(int mode) {
		byte[] table = Player.directionTable;
		this.foundTarget = false;
		this.bestDist = 1000;
		this.facing = (short) players[this.activePlayer].direction;
		// Without a receiver the pass goes along the facing vector from Player.directionTable.
		this.bestDx = (short) table[this.facing * 2];
		this.bestDy = (short) table[this.facing * 2 + 1];
		// In a match only slots 0 to 7 are candidates; elsewhere the first playerCount slots.
		if (screenState == 2) {
			this.candidateCount = 8;
		} else {
			this.candidateCount = this.playerCount;
		}
		for (byte slot = 0; slot < this.candidateCount; ++slot) {
			if (slot == this.activePlayer || slot == 7) continue;
			this.dx = (short) (players[slot].X - players[this.activePlayer].X);
			this.dy = (short) (players[slot].Y - players[this.activePlayer].Y);
			this.dist = GameCanvas.isqrt(this.dx * this.dx + this.dy * this.dy);
			// Candidates further than the best so far are skipped, so the result is the nearest
			// one within the angle.
			if (this.dist > this.bestDist) continue;
			// The divisor of the cosine is the facing vector's length times the candidate's
			// distance.
			this.lenProduct = GameCanvas.isqrt(table[this.facing * 2] * table[this.facing * 2] + table[this.facing * 2 + 1] * table[this.facing * 2 + 1]) * this.dist;
			if (this.lenProduct != 0) {
				this.cosine = (short) (100 * (table[this.facing * 2] * this.dx + table[this.facing * 2 + 1] * this.dy) / this.lenProduct);
			}
			// Mode 0 accepts a cosine above 80, within about 37 degrees of the facing; mode 1
			// accepts 11 to 80, a wider angle but not sideways or behind.
			if (mode == 0 && this.cosine > 80) {
				this.foundTarget = true;
				this.bestDist = (short) this.dist;
				this.bestDx = this.dx;
				this.bestDy = this.dy;
				this.receiver = slot;
				continue;
			}
			if (mode != 1 || this.cosine > 80 || this.cosine <= 10) continue;
			this.foundTarget = true;
			this.bestDist = (short) this.dist;
			this.bestDx = this.dx;
			this.bestDy = this.dy;
			this.receiver = slot;
		}
	}

	/**
	 * Kicks the ball from the active player toward the found player, or along the facing direction if none was found.
	 */
	private void launchBall() {
		// Slot 7 kicks with action 12, all others with action 1.
		players[this.activePlayer].action = this.activePlayer != 7 ? (byte) 1 : (byte) 12;
		players[this.receiver].direction = 2;
		Player.ballDx = this.bestDx;
		Player.ballDy = this.bestDy;
		Player.ballDirection = 2 * players[this.activePlayer].direction;
		if (this.foundTarget) {
			this.dist = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
			// One step per 8 px: a receiver 100 px away takes 12 steps, and at least 1 is used.
			Player.ballSteps = (byte) (this.dist >> 3);
			if (Player.ballSteps == 0) {
				Player.ballSteps = 1;
			}
		} else {
			// With no receiver the pass runs 7 steps along the facing vector.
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
		// Weighted pick of the receiver: 0 gives slot 13 and 1 slot 14 (10 % each), 2 to 4 slot 10
		// and 5 to 7 slot 12 (30 % each), 8 and 9 slot 11 (20 %).
		int roll = this.randomInt(10);
		if (roll == 0) {
			this.receiver = 13;
		} else if (roll == 1) {
			this.receiver = 14;
		} else if (roll <= 4) {
			this.receiver = 10;
		} else if (roll <= 7) {
			this.receiver = 12;
		} else {
			this.receiver = 11;
		}
		this.awayCarrier = this.receiver;
		this.dx = (short) (players[this.receiver].X - players[ballIdx].X);
		this.dy = (short) (players[this.receiver].Y - players[ballIdx].Y);
		Player.ballDx = this.dx;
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
		// bestDist 1000 means no receiver yet; only nearer candidates replace the current one.
		this.bestDist = 1000;
		if (side == 1 && !players[ballIdx].canPassBack) {
			return false;
		}
		for (byte slot = 8; slot < 15; ++slot) {
			if (slot == ballIdx) continue;
			this.dx = (short) (players[slot].X - players[ballIdx].X);
			this.dy = (short) (players[slot].Y - players[ballIdx].Y);
			this.dist = GameCanvas.isqrt(this.dx * this.dx + this.dy * this.dy);
			// side 0 keeps candidates whose Y is smaller or equal to the passer's, side 1 those
			// whose Y is larger or equal.
			if (side != 0 || players[slot].Y > players[ballIdx].Y) {
				if (side != 1 || players[slot].Y < players[ballIdx].Y) continue;
			}
			if (this.dist >= this.bestDist) continue;
			this.bestDist = (short) this.dist;
			this.lineDx = this.dx;
			this.lineDy = this.dy;
			// lineCross is the cross product x1 * y2 - x2 * y1 of the passer and receiver
			// positions.
			this.lineCross = players[ballIdx].X * players[slot].Y - players[slot].X * players[ballIdx].Y;
			if (side == 1) {
				this.targetBelow = slot;
				continue;
			}
			this.targetAbove = slot;
		}
		// A pass with no change in Y would divide by zero, so lineDy 0 is replaced by 1.
		if (this.lineDy == 0) {
			this.lineDy = 1;
		}
		// The pass line is written as X = slope * Y + intercept, with intercept = lineCross /
		// lineDy; both divisions are integer.
		this.slope = this.lineDx / this.lineDy;
		this.intercept = this.lineCross / this.lineDy;
		// Any of slots 0 to 6 within 10 px of that line in X blocks the pass, wherever along the
		// line it stands.
		for (byte slot = 0; slot < 7; ++slot) {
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
		// Uses targetBelow or targetAbove from the last isPathClear call with the same side.
		if (side == 1) {
			Player.ballDx = (short) (players[this.targetBelow].X - players[ballIdx].X);
			Player.ballDy = (short) (players[this.targetBelow].Y - players[ballIdx].Y);
			this.receiver = this.targetBelow;
		} else {
			Player.ballDx = (short) (players[this.targetAbove].X - players[ballIdx].X);
			Player.ballDy = (short) (players[this.targetAbove].Y - players[ballIdx].Y);
			this.receiver = this.targetAbove;
		}
		players[ballIdx].action = 1;
		Player.shotType = 0;
		Player.ballTick = 0;
		Player.ballHeight = 8;
		this.moving = true;
		this.busy = true;
		this.awayCarrier = this.receiver;
		this.dist = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
		// One step covers 10 px here, so this pass takes fewer steps than launchBall's 8 px steps
		// for the same distance.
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
	private void shootAtTopGoal() {
		// The controlled player shoots at the top goal, and running stops for the kick.
		this.shooting = true;
		this.running = false;
		Player.shotType = 2;
		players[this.activePlayer].action = this.activePlayer != 7 ? (byte) 6 : (byte) 12;
		players[this.activePlayer].frame = 0;
		this.shotPower = players[this.activePlayer].skill;
		Player.ballDx = (short) (this.markerX - this.ballX);
		// The shot aims at the swinging marker on the top goal line at Y 18.
		Player.ballDy = (short) (18 - this.ballY);
		this.distance = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
		Player.ballSteps = (byte) (this.distance >> 3);
		// Weaker shooters take more steps: skill 60 over 80 px gives 80 >> 3 = 10 steps plus 2, so
		// 12.
		if (this.shotPower < 55) {
			Player.ballSteps = (byte) (Player.ballSteps + 3);
		} else if (this.shotPower < 65) {
			Player.ballSteps = (byte) (Player.ballSteps + 2);
		} else if (this.shotPower < 75) {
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
	final void shootAtBottomGoal(int ballIdx) {
		players[ballIdx].action = 5;
		this.shooting = true;
		Player.shotType = 2;
		this.busy = true;
		this.shotPower = players[ballIdx].skill;
		Player.ballDx = (short) (this.markerX - this.ballX);
		// The same rule aimed at Y 423, the bottom goal line, with the shooter losing the ball.
		Player.ballDy = (short) (423 - this.ballY);
		this.distance = GameCanvas.isqrt(Player.ballDx * Player.ballDx + Player.ballDy * Player.ballDy);
		Player.ballSteps = (byte) (this.distance >> 3);
		if (this.shotPower < 55) {
			Player.ballSteps = (byte) (Player.ballSteps + 3);
		} else if (this.shotPower < 65) {
			Player.ballSteps = (byte) (Player.ballSteps + 2);
		} else if (this.shotPower < 75) {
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
	private void throwIn(int ballIdx, int targetIdx) {
		try {
			players[ballIdx].action = 10;
			// shotType 3 marks a throw for Player, with one step per 8 px.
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
	 * Makes the player of slots 0 to 6 that stands best in front of (ballX, ballY) the active one.
	 */
	private void updateSelection() {
		this.tackling = false;
		// The previous player loses its marker and goes back to AI mode 1.
		players[this.activePlayer].marker = 0;
		players[this.activePlayer].aiMode = 1;
		byte best = this.activePlayer;
		int bestY = 127;
		for (byte slot = 0; slot < 8; ++slot) {
			players[slot].controlMode = 1;
			// First pass: within 24 pixels of ballX and from 4 above to 126 below ballY, nearest
			// in Y.
			if (slot == best || slot == 7 || Math.abs(players[slot].X - this.ballX) >= 25 || players[slot].Y - this.ballY <= -5 || players[slot].Y - this.ballY >= bestY) continue;
			best = slot;
			bestY = players[slot].Y - this.ballY;
		}
		if (best == this.activePlayer) {
			// The second pass keeps the Y window but drops the 24 px X limit.
			for (byte slot = 0; slot < 8; ++slot) {
				if (slot == best || slot == 7 || players[slot].Y - this.ballY <= -5 || players[slot].Y - this.ballY >= bestY) continue;
				best = slot;
				bestY = Math.abs(players[slot].Y - this.ballY);
			}
		}
		if (best == this.activePlayer) {
			// Third pass also accepts players above ballY, nearest by absolute Y distance.
			for (byte slot = 0; slot < 8; ++slot) {
				if (slot == best || slot == 7 || Math.abs(players[slot].Y - this.ballY) >= bestY) continue;
				best = slot;
				bestY = Math.abs(players[slot].Y - this.ballY);
			}
		}
		if (this.activePlayer != best) {
			this.activePlayer = best;
			this.stoppedByKey = false;
			// A change of player clears stoppedByKey and starts a 5-tick switch timer.
			this.resetTimer = 5;
		}
		for (byte slot = 0; slot < 8; ++slot) {
			players[slot].controlMode = 1;
		}
	}

	/**
	 * Clears the per-half counters; called by resetGame and after each announcement.
	 */
	final void resetCounters() {
		this.blinkIndex = 0;
		this.cushionHitsB = 0;
		this.homeTokens = 0;
		this.awayTokens = 0;
		this.cameraIndex = 0;
		this.cushionHitsF = 0;
		this.cushionHitsG = 0;
		this.cushionHitsC = 0;
		this.angleIndex = 0;
		this.cushionHitsE = 0;
		this.cushionHitsH = 0;
	}

	/**
	 * Clears every kick-in-progress flag and the ball height; used at each reset and stoppage.
	 */
	final void resetFlags() {
		this.passing = false;
		this.busy = false;
		this.manualPass = false;
		this.longKick = false;
		this.moving = false;
		this.shooting = false;
		this.crossing = false;
		this.heading = false;
		this.foulFlag2 = false;
		this.foundTarget = false;
		this.charging = false;
		this.barHeight = 0;
		this.ballZ = 0;
	}

	/**
	 * Computes the integer square root of an int.
	 * @param value The input value.
	 * @return The integer part of the square root.
	 */
	static final int isqrt(int value) {
		int result = 0;
		// Builds the root bit by bit from the top power of four down; starting at 4^8 gives the
		// exact floor root for values below 262144. Example: for 10, nothing fits until bit 4,
		// which gives result 4 and 6 left, then bit 1 gives trial 5 and the final result 3.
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

	/**
	 * Repeats are ignored; held keys work through keyPressed and keyReleased only.
	 */
	protected final void keyRepeated(int key) {
	}

	/**
	 * Completes actions whose timing depends on release: aiming and the manual pass in play, the
	 * select key of the pause menu, and firing the home penalty.
	 */
	protected final void keyReleased(int key) {
		switch (screenState) {
			case 2:
			case 8:
			case 9:
				if (this.aimDelta != 0 && this.holdTicks > 1 && players[this.activePlayer].controlMode == 0) {
					if (this.aimFlag == 1) {
						this.aimFlag = 0;
						// Example: direction 0 with aimDelta 1 becomes -1, and & 7 makes it 7.
						players[this.activePlayer].direction -= this.aimDelta;
						players[this.activePlayer].direction &= 7;
						this.aimDelta = 0;
					}
				}
				this.holdTicks = 0;
				this.aimDelta = 0;

				if (key == KEY_NUM8 && this.charging) {
					this.charging = false;
					this.manualPass = true;
					this.running = false;
					// Releasing key 8 commits the armed action and stores the facing direction in
					// kickDirection.
					this.kickDirection = players[this.activePlayer].direction;
					players[this.activePlayer].frame = 0;
					GameCanvas.playSound(0);
				}
				break;

			case 4:
				if (key == KEY_NUM5) {
					GameCanvas.playSound(8);
					if (this.menuIndex == 0) {
						// 0 returns to the saved screen, 2 opens screen 5, and 1 calls enterMenu(0)
						// without resetInputs.
						screenState = this.previousState;
					} else if (this.menuIndex == 2) {
						screenState = 5;
					} else if (this.menuIndex == 1) {
						this.enterMenu(0);
						return;
					}
					this.resetInputs();
				}
				break;
				
			case 7:
				// Releasing 1 to 6 fires the charged penalty: power below 3 rolls 13 soft steps,
				// otherwise 8, and the keeper dives to a random target 1 to 6.
				if (!this.awayTurn && !this.shooting && this.playState < 2 && key >= KEY_NUM1 && key <= KEY_NUM6) {
					this.charging = false;
					this.shooting = true;
					players[this.activePlayer].frame = 0;
					this.rollCount = 0;
					if (this.shotPower < 3) {
						this.rollSteps = 13;
					} else {
						this.rollSteps = 8;
					}
					this.diveTarget = (byte) (this.randomInt(6) + 1);
				}
		}
	}

	/**
	 * Routes a key to the handler of the current screen; the loading, stoppage, pause and hint
	 * screens are handled here directly.
	 */
	protected final void keyPressed(int keyCode)
	{
		switch (screenState)
		{
			case 1:
				// While tickCount is negative, key 1 cycles kitChoice through 0 to 3, and any
				// other key clears the state.
				if (tickCount < 0)
				{
					if (keyCode == KEY_NUM1)
					{
						if (++kitChoice > 3)
						{
							kitChoice = 0;
						}
						setupTeams();
						break;
					}
					tickCount = 0;
				}
				break;
			case 2:
			case 9:
				handleGameKey(keyCode);
				break;
			case 3:
			{
				// actionLock runs 2, 4, 0 on every tick of screen 3, so a key is taken only in the
				// frames where it is 0.
				if (actionLock != 0)
				{
					return;
				}
				if (keyCode == -7)
				{
					previousState = screenState;
					screenState = 4;
					resetInputs();
					break;
				}
				boolean actionKey = keyCode == KEY_NUM5 || keyCode == KEY_NUM2 || keyCode == KEY_NUM8;

				switch (interlude)
				{
					case 0:
						// A key during the goal celebration skips the camera pan; actionLock 1
						// makes updateInterlude's count run 3 then 5, clearing it two ticks later.
						if (interludeStep == 0)
						{
							interludeStep = 1;
							actionLock = 1;
						}
						break;
					case 1:
						// A throw-in is taken by key only while the thrower stands still.
						if (homeThrowIn && actionKey && players[activePlayer].velocityX == 0 && players[activePlayer].velocityY == 0)
						{
							interludeStep = 16;
						}
						break;
					case 2:
						if (homeGoalKick && actionKey)
						{
							interludeStep = 16;
						}
						break;
					case 3:
						if (homeCorner && actionKey)
						{
							interludeStep = 16;
						}
						break;
					case 4:
						if (actionKey)
						{
							interludeStep = 16;
						}
						break;
					case 6:
						// A key ends half time; the second half starts with a side 1 kick-off.
						halfTime = false;
						firstHalf = false;
						awayKickOff = true;
						interludeStep = 1;
						break;
					case 7:
						// Each press moves resultPage on one step: first once the score is not
						// 0-0, then once goalCount passes 10. After that the key leaves to a menu.
						if (resultPage == 0 && (homeScore != 0 || awayScore != 0))
						{
							resultPage = 1;
						} else if (resultPage == 1 && goalCount > 10)
						{
							resultPage = 2;
						} else if (friendlyMode)
						{
							enterMenu(0);
						} else if (cupMode)
						{
							enterMenu(1);
						}
						break;
					case 8:
						// A key starts extra time with a side 0 kick-off.
						firstHalf = true;
						homeKickOff = true;
						interludeStep = 1;
						break;
					default:
						break;
				}
				break;
			}
			case 4:
				switch (keyCode)
				{
					// The pause menu acts on the right soft key at press; key 5 acts at release in
					// keyReleased.
					case -7:
						playSound(8);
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
						resetInputs();
						break;
					case -2:
					case KEY_NUM6:
					case KEY_NUM8:
						if (menuIndex < 2)
						{
							playSound(7);
							menuIndex++;
						}
						break;
					case -1:
					case KEY_NUM2:
					case KEY_NUM4:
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
				handlePenaltyKey(keyCode);
				break;
			case 8:
				handleLessonKey(keyCode);
				break;
			case 10:
				if (paging)
				{
					// While paging, the right soft key goes forward and the left one back; leaving
					// the eight pages at either end returns to the main menu.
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
				// Keys count only once waitTime passes 5. The hint index cycles through 8
				// entries.
				if (waitTime > 5)
				{
					if (++tipIndex >= 8)
					{
						tipIndex = 0;
					}
					screenState = 3;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Match and training controls: the right soft key pauses, 1 runs or stops, 2 shoots, clears or
	 * heads, 4 and 6 turn or add spin, 5 passes, crosses or tackles, 8 starts a manual pass.
	 */
	private void handleGameKey(int keyCode) {
		switch (keyCode) {
			case -7:
				previousState = screenState;
				screenState = 4;
				resetInputs();
				break;
			case KEY_NUM1:
				if (activePlayer != 7)
				{
					if (running)
					{
						running = false;
						players[activePlayer].action = 2;
						players[activePlayer].controlled = false;
						Player.autoPlay = false;
						Player.actionPhase = 2;
						idleTicks = -1;
						stoppedByKey = true;
						break;
					}
					running = true;
					stoppedByKey = false;
				}
				break;
			case KEY_NUM2:
				// Without the ball, key 2 switches to the best-placed player instead.
				if (homeHasBall)
				{
					if (!busy)
					{
						// The kick depends on the row. Below 220 and above 130 take their own
						// branches. Between them, a target left of 61 or right of 240 starts
						// spin at -1 or 1.
						if (players[activePlayer].Y > 220)
						{
							longKick = true;
							spin = 0;
							kickDirection = 2;
							running = false;
							playSound(0);
						} else if (players[activePlayer].Y < 130)
						{
							shootAtTopGoal();
							players[activePlayer].kickState = 1;
							playSound(1);
						} else
						{
							manualPass = true;
							running = false;
							kickDirection = 2;
							barHeight = 8;
							spin = 0;
							if (ballX < 61)
							{
								spin = -1;
							} else if (ballX > 240)
							{
								spin = 1;
							}
							players[activePlayer].frame = 0;
							players[activePlayer].kickState = 1;
							playSound(0);
						}
						break;
					}
					// While a kick is travelling, key 2 heads the ball if it is within 5 px and at
					// least 6 px high.
					if (Math.abs(ballY - players[activePlayer].Y) < 6 && Math.abs(ballX - players[activePlayer].X) < 6 && !heading && !foulFlag2)
					{
						running = false;
						if (ballZ >= 6)
						{
							crossing = false;
							heading = true;
							busy = false;
							passing = false;
							manualPass = false;
							shooting = false;
							foundTarget = false;
							kickDirection = 2;
							players[activePlayer].action = 7;
							playSound(1);
						}
					}
					break;
				}
				updateSelection();
				break;
			case KEY_NUM4:
				idleTicks = 0;
				Player.autoPlay = false;
				if (!tackling)
				{
					if (!manualPass)
					{
						aimDelta = 1;
						adjustPending = 1;
					} else if (players[activePlayer].direction < 5)
					{
						// spin stays within -1 to 1 and changes only once Player.ballHeight
						// exceeds 7. A direction of 5 or more swaps which of keys 4 and 6 raises
						// it.
						if (spin < 1 && Player.ballHeight > 7)
						{
							spin++;
						}
					} else if (spin > -1 && Player.ballHeight > 7)
					{
						spin--;
					}
				}
				break;
			case KEY_NUM5:
				if (!busy && homeHasBall)
				{
					// Near the top goal line on either wing (Y below 85, X below 61 or above 240)
					// key 5 crosses instead of passing.
					if (players[activePlayer].Y < 85 && (players[activePlayer].X < 61 || players[activePlayer].X > 240))
					{
						if (players[activePlayer].X < 61)
						{
							running = false;
							charging = false;
							crossing = true;
							crossTaker = activePlayer;
							kickDirection = 0;
							spin = 0;
							playSound(0);
						} else if (players[activePlayer].X > 240)
						{
							running = false;
							charging = false;
							crossing = true;
							crossTaker = activePlayer;
							kickDirection = 4;
							spin = 0;
							playSound(0);
						}
					} else if (!tackling)
					{
						passing = true;
						launchBall();
					}
					running = false;
					players[activePlayer].frame = 0;
					break;
				}
				// A jump starts only when the ball is neither jumping nor falling, and tackling
				// then blocks aiming until cleared.
				if (activePlayer != 7 && players[activePlayer].jumpState == 0 && players[activePlayer].fallState == 0)
				{
					idleTicks = 0;
					Player.autoPlay = false;
					tackling = true;
					players[activePlayer].action = 8;
					players[activePlayer].jumpState = 1;
				}
				break;
			case KEY_NUM6:
				idleTicks = 0;
				Player.autoPlay = false;
				if (!tackling)
				{
					if (!manualPass)
					{
						aimDelta = -1;
						adjustPending = 1;
					} else if (players[activePlayer].direction < 5)
					{
						if (spin > -1 && Player.ballHeight > 7)
						{
							spin--;
						}
					} else if (spin < 1 && Player.ballHeight > 7)
					{
						spin++;
					}
				}
				break;
			case KEY_NUM8:
				// Charging starts the power bar; releasing key 8 turns it into a manual pass.
				if (homeHasBall && !busy)
				{
					charging = true;
					spin = 0;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Moves menuIndex with a sound and, for the current page, either sets confirmed for
	 * updateMenus or acts at once; the left soft key leaves to the main menu from most pages.
	 */
	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
			case -6:
			{
				boolean leaveMenu = false;
				switch (menuScreen)
				{
					case 7:
						setupTeams();
						menuScreen = 6;
						break;
					case 9:
						if (cupMode)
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
					// Leaving saves progress and drops every game mode.
					menuScreen = 1;
					saveGame();
					resetInputs();
					lessonMode = false;
					trainingMode = false;
					friendlyMode = false;
					cupMode = false;
					paging = false;
					resetGame(2);
					netX = 128;
					return;
				}
			}
			// staying in the menu, the back key continues as a select key
			case -7:
			case KEY_NUM5:
				// The select sound is not played for an away pick equal to the home team, which is
				// refused, nor on the sound entry of the settings.
				if ((menuScreen != 6 || !awayTurn || awayTeam != homeTeam) && (menuScreen != 4 || menuIndex != 2))
				{
					playSound(8);
				}
				break;
			case -2:
			case KEY_NUM6:
			case KEY_NUM8:
				menuIndex++;
				arrowFrame = 1;
				// The reset entry of the cup menu is skipped while no cup is under way.
				if (menuScreen == 8 && stage == 0 && menuIndex == 1)
				{
					menuIndex = 2;
				}
				playSound(7);
				break;
			case -1:
			case KEY_NUM2:
			case KEY_NUM4:
				menuIndex--;
				arrowFrame = 1;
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
				itemCount = mainMenu.length;
				wrap = true;
				break;
			case 3:
				itemCount = lessonMenu.length;
				break;
			case 4:
				itemCount = settingsMenu.length;
				break;
			case 8:
				itemCount = cupMenu.length;
				break;
			default:
				break;
		}
		if (!wrap)
		{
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
				if (confirmed == 0 && (keyCode == -7 || keyCode == KEY_NUM5))
				{
					confirmed = 1;
				}
				break;
			case 3:
				if (noticeShown)
				{
					noticeShown = false;
					return;
				}
				if (confirmed == 0 && (keyCode == -7 || keyCode == KEY_NUM5))
				{
					// Tutorial entries 0 to 5 start a level if it is unlocked; the last entry
					// returns to the main menu.
					if (menuIndex < 6)
					{
						if (unlockedLevel >= menuIndex)
						{
							level = menuIndex;
							resetLevel();
							lessonMode = true;
							homeTeam = 0;
							awayTeam = 1;
							kitChoice = 0;
							setupTeams();
							screenState = 1;
						}
					} else
					{
						menuScreen = 1;
						lessonMode = false;
					}
					resetInputs();
				}
				break;
			case 4:
				if (confirmed == 0 && (keyCode == -7 || keyCode == KEY_NUM5))
				{
					confirmed = 1;
				}
				break;
			case 5:
				if (confirmed == 0)
				{
					if (keyCode != -6)
					{
						setupTeams();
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
					case KEY_NUM5:
						if (confirmed == 0)
						{
							// In an exhibition the first confirm fixes the home team and moves to
							// the away team, starting at the next index; the second confirm needs
							// a different team. In the cup only the home team is chosen.
							if (!awayTurn)
							{
								if (friendlyMode)
								{
									awayTurn = true;
									awayTeam = (byte) ((homeTeam + 1) % 32);
									break;
								}
								if (cupMode)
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
					case KEY_NUM6:
						playSound(7);
						if (!awayTurn)
						{
							// Example: homeTeam 30 + 4 = 34 wraps to 2, the same row in the first
							// column.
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
					case KEY_NUM4:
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
					case KEY_NUM8:
						playSound(7);
						if (!awayTurn)
						{
							// Up and down stay inside a column of four: team 7, on row 3, does not
							// move further down.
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
					case KEY_NUM2:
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
					// Kits can be changed only outside the cup.
					case KEY_NUM1:
						if (!cupMode && ++kitChoice > 3)
						{
							kitChoice = 0;
						}
						break;
					case KEY_NUM3:
						sheetTeam = !awayTurn ? homeTeam : awayTeam;
						sheetRow = 0;
						menuScreen = 7;
						break;
					default:
						break;
				}
				setupTeams();
				break;
			}
			case 7:
				if (keyCode == -1 || keyCode == KEY_NUM2)
				{
					if (sheetRow > 0)
					{
						sheetRow--;
					}
				} else if (keyCode == -2 || keyCode == KEY_NUM8)
				{
					if (sheetRow < 7)
					{
						sheetRow++;
					}
				} else if (keyCode == -7 || keyCode == KEY_NUM5)
				{
					setupTeams();
					menuScreen = 6;
				}
				break;
			case 9:
				// Before the first group match key 1 draws the cup again.
				if (keyCode == KEY_NUM1 && stage == 1)
				{
					shuffleGroups();
					awayTeam = groupTeams[stage];
					kitChoice = 0;
					setupTeams();
					break;
				}
				if (keyCode != -7 && keyCode != KEY_NUM5)
				{
					break;
				}
				homeTeam = groupTeams[0];
				awayTeam = groupTeams[stage];
				kitChoice = 0;
				setupTeams();
				// Group matches show the match preview first; stage 4 opens the hint screen
				// instead.
				if (stage != 4)
				{
					tickCount = -1;
					screenState = 1;
				} else
				{
					screenState = 10;
				}
				resetInputs();
				System.gc();
				startTime = System.currentTimeMillis();
				break;
			case 10:
				if (keyCode != -7 && keyCode != KEY_NUM5)
				{
					break;
				}
				// The knockout pairing is loaded and shown on the match preview first.
				loadKnockoutMatch();
				tickCount = -1;
				screenState = 1;
				resetInputs();
				break;
			case 11:
				resetTournament();
				enterMenu(0);
				break;
			case 12:
				menuScreen = 1;
				resetInputs();
				break;
			default:
				break;
		}
	}

	/**
	 * Empties the draw, the table and the brackets with 32, returns to stage 0 and saves at once.
	 */
	private void resetTournament() {
		for (byte slot = 0; slot < 32; slot++)
		{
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

	/**
	 * Records the cup match just played and moves the cup on, or ends it as lost or won.
	 */
	private void advanceTournament() {
		if (stage <= 3)
		{
			// the group table holds points, wins, losses, draws, goals for and goals against, four entries each
			groupTable[16] += homeScore;
			// Example: a 2-1 win at stage 1 adds 2 and 1 to goals for and against of entry 0, 1
			// and 2 to those of entry 1, 3 points and a win to entry 0, and a loss to entry 1.
			groupTable[20] += awayScore;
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
			// firstScore is the first team's goals and secondScore the second team's, so each is
			// goals for one side and goals against the other.
			firstScore = randomInt(5);
			secondScore = randomInt(5);
			groupTable[16 + firstTeam] += firstScore;
			groupTable[20 + firstTeam] += secondScore;
			groupTable[16 + secondTeam] += secondScore;
			groupTable[20 + secondTeam] += firstScore;
			if (firstScore == secondScore)
			{
				groupTable[firstTeam]++;
				groupTable[secondTeam]++;
				groupTable[12 + firstTeam]++;
				groupTable[12 + secondTeam]++;
			} else if (firstScore > secondScore)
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
		// After the third group match the two best points totals qualify; a later entry replaces
		// one only with strictly more points.
		if (stage == 3)
		{
			firstScore = 0;
			secondScore = 0;
			leaderIndex = 0;
			runnerUpIndex = 0;
			for (byte team = 0; team < 4; team++)
			{
				if (groupTable[team] > firstScore)
				{
					secondScore = firstScore;
					firstScore = groupTable[team];
					runnerUpIndex = leaderIndex;
					leaderIndex = team;
				} else if (groupTable[team] > secondScore)
				{
					runnerUpIndex = team;
					secondScore = groupTable[team];
				}
			}
			// The player's team always takes slot 0 and the other qualifier slot 15; if neither of
			// the two best is entry 0 the cup is lost.
			if (leaderIndex == 0)
			{
				roundOf16[0] = groupTeams[0];
				roundOf16[15] = groupTeams[runnerUpIndex];
			} else
			{
				if (runnerUpIndex != 0)
				{
					tournamentLost = true;
					resetTournament();
					return;
				}
				roundOf16[0] = groupTeams[0];
				roundOf16[15] = groupTeams[leaderIndex];
			}
			// Slots 1 to 14 take entries 1 and 2 of each later block of four in groupTeams, blocks
			// 1 to 7.
			for (byte team = 0; team < 7; team++)
			{
				roundOf16[team * 2 + 1] = groupTeams[team * 4 + 5];
				roundOf16[team * 2 + 2] = groupTeams[team * 4 + 6];
			}
		} else if (stage > 3)
		{
			// In the knockout rounds a loss ends the cup and a draw goes to penalties, whose
			// result returns through enterMenu(1).
			if (homeScore < awayScore)
			{
				tournamentLost = true;
				resetTournament();
				return;
			}
			if (homeScore <= awayScore)
			{
				loadKnockoutMatch();
				cupShootout = true;
				phase = 3;
				screenState = 1;
				return;
			}
			switch (stage)
			{
				case 4:
					// The player's team stays in slot 0; the other places come from fixed slots:
					// round-of-16 slots 2 to 14 in steps of 2, quarter-final slots 3, 5 and 7,
					// semi-final slot 2.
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
						semiFinals[team] = quarterFinals[team * 2 + 1];
					}
					break;
				case 6:
					finalists[0] = semiFinals[0];
					finalists[1] = semiFinals[2];
					break;
				case 7:
					resetTournament();
					tournamentWon = true;
					return;
				default:
					break;
			}
		}
		// Each recorded result moves the cup to the next stage and saves.
		stage++;
		lastState++;
		saveGame();
	}

	/**
	 * Averages the first three stat bytes of both squads, 8 players of 5 bytes each, so team 3
	 * starts at byte 120.
	 */
	private final void computeTeamAverages() {
		// each team has eight players with five stats, the first three are averaged
		int homeBase = homeTeam * 8 * 5;
		lenProduct = 0;
		dist = 0;
		lineDx = 0;
		for (byte player = 0; player < 8; player++)
		{
			lenProduct += playerStats[homeBase + player * 5 + 0];
			dist += playerStats[homeBase + player * 5 + 1];
			lineDx += playerStats[homeBase + player * 5 + 2];
		}
		homeSkill = (byte) (lenProduct / 8);
		homeSpeed = (byte) (dist / 8);
		homePower = (byte) (lineDx / 8);
		int awayBase = awayTeam * 8 * 5;
		lenProduct = 0;
		dist = 0;
		lineDx = 0;
		for (byte player = 0; player < 8; player++)
		{
			lenProduct += playerStats[awayBase + player * 5 + 0];
			dist += playerStats[awayBase + player * 5 + 1];
			lineDx += playerStats[awayBase + player * 5 + 2];
		}
		awaySkill = (byte) (lenProduct / 8);
		awaySpeed = (byte) (dist / 8);
		awayPower = (byte) (lineDx / 8);
	}

	private void loadKnockoutMatch() {
		// The player's team is always slot 0 of the round, so it meets slot 1.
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
		kitChoice = 0;
		setupTeams();
	}

	private void enterMenu(int mode) {
		// Match and shoot-out sheets are dropped first so their memory is free before menu images
		// are reloaded.
		sheets[8] = null;
		sheets[9] = null;
		sheets[11] = null;
		sheets[12] = null;
		sheets[13] = null;
		sheets[14] = null;
		sheets[15] = null;
		sheets[16] = null;
		System.gc();
		// The player sheet is loaded every time; the others only when missing.
		sheets[6] = new SpriteSheet("/player.img", true, 0);
		if (sheets[4] == null)
		{
			sheets[4] = new SpriteSheet("/degrade.img", true, 8);
		}
		if (sheets[2] == null)
		{
			sheets[2] = new SpriteSheet("/portrait.img", false, 0);
		}
		if (sheets[5] == null)
		{
			sheets[5] = new SpriteSheet("/flags.img", true, 0);
		}
		if (sheets[7] == null)
		{
			sheets[7] = new SpriteSheet("/world_cup.img", false, 0);
		}
		if (sheets[0] == null)
		{
			sheets[0] = new SpriteSheet("/cages_dir_gmloft.img", true, 0);
		}
		if (sheets[10] == null)
		{
			sheets[10] = new SpriteSheet("/ensemble.img", true, 0);
		}
		System.gc();
		screenState = 6;
		// Mode 0 goes to the main menu, 1 records a cup result and shows the next cup page, 2
		// returns to the tutorial list.
		switch (mode) {
			case 0:
				menuScreen = 1;
				resetGame(2);
				break;
			case 1:
				advanceTournament();
				if (tournamentLost)
				{
					menuScreen = 1;
					resetGame(2);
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
					setupTeams();
					menuScreen = 9;
				} else
				{
					menuScreen = 10;
				}
				resetGame(3);
				break;
			case 2:
				menuScreen = 3;
				resetGame(0);
				break;
			default:
				break;
		}
	}

    /**
     * Performs one loading step per call, so loading can be spread over several frames. Stages 1
     * and 3 first drop the menu images so the garbage collector can reclaim them before the match
     * images load. Any failure is swallowed and leaves that sheet null, and drawSprite skips null
     * sheets.
     */
    private void loadSprites(int step, int stage) {
        try {
            System.gc();
            switch (stage) {
                case 0:
                    switch (step) {
                        case 1 -> sheets[1] = new SpriteSheet("/font.img", true, 0);
                        case 2 -> sheets[10] = new SpriteSheet("/ensemble.img", true, 0);
                        case 3 -> sheets[2] = new SpriteSheet("/portrait.img", false, 0);
                        case 4 -> sheets[4] = new SpriteSheet("/degrade.img", true, 8);
                        case 5 -> sheets[5] = new SpriteSheet("/flags.img", true, 0);
                        case 6 -> sheets[7] = new SpriteSheet("/world_cup.img", false, 0);
                        case 7 -> sheets[6] = new SpriteSheet("/player.img", true, 0);
                        case 8 -> sheets[0] = new SpriteSheet("/cages_dir_gmloft.img", true, 0);
                        case 9 -> loadSounds();
                        case 10 -> {
                            loadGame();
                            saveGame();
                        }
                    }
                    break;
                case 1:
                    switch (step) {
                        case 1 -> {
                            sheets[5] = null;
                            sheets[6] = null;
                            sheets[7] = null;
                            sheets[2] = null;
                            sheets[4] = null;
                        }
                        case 2 -> sheets[11] = new SpriteSheet("/persos.img", true, 0);
                        case 3 -> sheets[12] = new SpriteSheet("/persos_b.img", true, 0);
                        case 4 -> sheets[9] = new SpriteSheet("/eclat_drapeau.img", true, 0);
                        case 5 -> sheets[8] = new SpriteSheet("/goal.img", true, 0);
                        case 6 -> sheets[10] = new SpriteSheet("/ensemble.img", true, 0);
                        case 7 -> sheets[0] = new SpriteSheet("/cages_dir_gmloft.img", true, 0);
                    }
                    break;
                case 3:
                    switch (step) {
                        case 1 -> {
                            sheets[5] = null;
                            sheets[6] = null;
                            sheets[7] = null;
                            sheets[2] = null;
                            sheets[4] = null;
                        }
                        case 2 -> sheets[13] = new SpriteSheet("/peno.img", true, 0);
                        case 3 -> sheets[9] = new SpriteSheet("/eclat_drapeau.img", true, 0);
                        case 4 -> sheets[14] = new SpriteSheet("/peno_ensemble.img", true, 0);
                        case 5 -> sheets[15] = new SpriteSheet("/peno_fond.img", false, 0);
                        case 6 -> sheets[16] = new SpriteSheet("/peno_goal.img", true, 0);
                    }
                    break;
            }
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads size bytes starting at offset. The array is allocated before the stream is used.
     * If the resource is missing or shorter than expected, the caller still gets
     * an array of size bytes, with the unread bytes left at 0.
     */
    private static final byte[] readResource(String name, int offset, int size) {
        byte[] data = null;
        try {
            DataInputStream stream = new DataInputStream(name.getClass().getResourceAsStream(name));
            data = new byte[size];
            stream.skipBytes(offset);
            stream.readFully(data);
            stream.close();
        } catch (Exception ignored) {
        }
        return data;
    }

    private final void loadSounds() {
        // Offsets and lengths of the nine tunes packed in the sound file
        int[] offsets = {0, 20, 39, 68, 165, 204, 306, 335, 356};
        int[] lengths = {20, 19, 29, 97, 39, 102, 29, 21, 25};
        try {
            for (int i = 0; i < 9; ++i)
                soundData[i] = GameCanvas.readResource("/soccer.snd", offsets[i], lengths[i]);
        } catch (Exception exception) {
        }
    }

    private final void loadTeamData() {
        // 3616 = 256 × 13 player bytes (3328) + 32 × 9 team-name bytes (288). playerStats (1280
        // bytes), playerNames (256) and teamNames (32) must already be allocated.
        byteBuffer = GameCanvas.readResource("/team3510.dat", 0, 3616);
        // 256 player entries of 13 bytes: 5 stat bytes followed by an 8-char name
        for (int i = 0; i < 256; ++i) {
            char[] tmp = new char[8];
            // Example: player 2's stats are bytes 26 to 30 and its name bytes 31 to 38.
            for (int j = 0; j < 5; j++)
                playerStats[i * 5 + j] = byteBuffer[i * 13 + j];
            for (int j = 0; j < 8; j++)
                tmp[j] = (char) byteBuffer[i * 13 + 5 + j];
            playerNames[i] = new String(tmp);
        }
        // 32 team names of 9 chars, trimmed to their real lengths
        for (int i = 0; i < 32; i++) {
            char[] tmp = new char[9];
            for (int k = 0; k < 9; k++)
                tmp[k] = (char) byteBuffer[3328 + i * 9 + k];
            teamNames[i] = new String(tmp);
            // Each entry of teamNameLengths must be at most 9, or substring throws.
            teamNames[i] = teamNames[i].substring(0, teamNameLengths[i]);
        }
    }

    /**
     * Plays only when soundOff is 0. The first call creates the Sound object, and later calls
     * re-init the same one. currentSound is set only on that first call, so afterwards it only
     * marks that the Sound exists. An out-of-range soundId is swallowed.
     */
    final static void playSound(int soundId) {
        try {
            if (soundOff == 0) {
                if (currentSound == -1) {
                    sound = new Sound(soundData[soundId], 1);
                    sound.play(1);
                    currentSound = soundId;
                } else {
                    if (sound.getState() == Sound.SOUND_PLAYING) sound.stop();
                    sound.init(soundData[soundId], 1);
                    sound.play(1);
                }
                DeviceControl.stopVibra();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Record 1 layout: byte 0 bit 0 is the sound flag, 1 the matches played, 2 the difficulty, 3
     * matchLength/6, 4 unlockedLevel, 5 the cup stage, 6 tipsOff, 7 tipIndex, and from byte 10 a
     * block whose layout depends on the stage. This must stay in step with saveGame.
     */
    private final void loadGame() {
        try {
            RecordStore data = RecordStore.openRecordStore("SaveRecord", true);
            if (data.getNumRecords() > 0) {
                // Only record 1 is used; its bytes land in the buffer saveGame writes from.
                data.getRecord(1, saveBuffer, 0);
                if ((saveBuffer[0] & 1) != 0)
                    soundOff = 1;
                else
                    soundOff = 0;

                matchesPlayed = saveBuffer[1];
                difficulty = saveBuffer[2];
                if (difficulty < 1 || difficulty > 5) difficulty = 1;

                // Example: a stored 50 gives 300; a stored 0 falls back to 180.
                matchLength = (short) (saveBuffer[3] * 6);
                if (matchLength == 0) matchLength = 180;

                unlockedLevel = 5;
                if (unlockedLevel < 0 || unlockedLevel > 5) unlockedLevel = 0;

                stage = saveBuffer[5];
                tipsOff = saveBuffer[6];
                tipIndex = saveBuffer[7];

                if (stage <= 3) {
                    for (byte i = 0; i < 32; i++) groupTeams[i] = saveBuffer[10 + i];
                    for (byte i = 0; i < 24; i++) groupTable[i] = saveBuffer[42 + i];
                } else {
                    for (byte i = 0; i < 16; i++) roundOf16[i] = saveBuffer[10 + i];
                    for (byte i = 0; i < 8; i++) quarterFinals[i] = saveBuffer[26 + i];
                    for (byte i = 0; i < 4; i++) semiFinals[i] = saveBuffer[34 + i];
                    for (byte i = 0; i < 2; i++) finalists[i] = saveBuffer[38 + i];
                }
            } else {
                unlockedLevel = 5;
                // On first start the blank buffer becomes record 1, so saveGame can update it
                // later.
                data.addRecord(saveBuffer, 0, 68);
            }
            data.closeRecordStore();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    /**
     * Writes settings and cup progress into record 1, and only when it exists; loadGame creates it
     * on first start.
     */
    final void saveGame() {
        try {
            RecordStore data = RecordStore.openRecordStore("SaveRecord", true);
            if (data.getNumRecords() > 0) {
                saveBuffer[0] = soundOff;
                saveBuffer[1] = matchesPlayed;
                saveBuffer[2] = (byte) difficulty;
                // Dividing by 6 keeps the length in a byte: 600 becomes 100.
                saveBuffer[3] = (byte) (matchLength / 6);
                saveBuffer[4] = unlockedLevel;
                saveBuffer[5] = stage;
                saveBuffer[6] = tipsOff;
                saveBuffer[7] = tipIndex;

                // Only one cup layout is written, chosen by stage, matching how loadGame reads it
                // back.
                if (stage <= 3) {
                    for (byte i = 0; i < 32; ++i) saveBuffer[10 + i] = groupTeams[i];
                    for (byte i = 0; i < 24; ++i) saveBuffer[42 + i] = groupTable[i];
                } else {
                    for (byte i = 0; i < 16; ++i) saveBuffer[10 + i] = roundOf16[i];
                    for (byte i = 0; i < 8; ++i) saveBuffer[26 + i] = quarterFinals[i];
                    for (byte i = 0; i < 4; ++i) saveBuffer[34 + i] = semiFinals[i];
                    for (byte i = 0; i < 2; ++i) saveBuffer[38 + i] = finalists[i];
                }

                data.setRecord(1, saveBuffer, 0, 68);
            }
            data.closeRecordStore();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    /**
     * Draws the pitch for a world offset: grass rows of 20 px in alternating colours, then the
     * white markings.
     */
    private final void drawPitch(Graphics g, int scrollX, int scrollY) {
        int idx;
        int x;
        // The pitch image is offset by 25 and 20, so a marking at image x 40 lies at world x 15.
        scrollX += 25;
        scrollY += 20;
        int firstTile = scrollX / 20;
        int lastTile = (scrollX + 128 - 1) / 20;
        int firstY = scrollY / 20;
        int lastY = (scrollY + 128 - 1) / 20;

        if (firstTile < 0) firstTile = 0;
        if (lastTile > 12) lastTile = 12;
        if (firstY < 0) firstY = 0;
        if (lastY > 23) lastY = 23;

        if (firstTile > lastTile) return;
        if (firstY > lastY) return;
        int rowY = firstY * 20 - scrollY;

        // Grass stripes, one row of 20 pixels at a time
        for (idx = firstY; idx <= lastY; ++idx) {
            x = firstTile * 20 - scrollX;
            // idx % 3 + 1 uses pitchColors 1 to 3, so the pattern repeats every third row.
            g.setColor(pitchColors[idx % 3 + 1]);
            g.fillRect(0, rowY, 128, 20);
            rowY += 20;
        }
        // Pitch markings
        g.setColor(-1);
        // The outer line covers world X 15 to 284 and Y 20 to 419; the halfway line is at world Y
        // 219, and the centre mark lies next to the kick-off spot 151, 220.
        g.drawRect(40 - scrollX, 40 - scrollY, 269, 399);
        g.drawRect(115 - scrollX, 40 - scrollY, 119, 49);
        g.drawRect(143 - scrollX, 40 - scrollY, 63, 15);
        g.drawRect(115 - scrollX, 390 - scrollY, 119, 49);
        g.drawRect(143 - scrollX, 424 - scrollY, 63, 15);
        g.drawLine(40 - scrollX, 239 - scrollY, 309 - scrollX, 239 - scrollY);
        g.drawRect(174 - scrollX, 238 - scrollY, 2, 2);
        g.drawLine(174 - scrollX, 70 - scrollY, 175 - scrollX, 70 - scrollY);
        g.drawLine(174 - scrollX, 409 - scrollY, 175 - scrollX, 409 - scrollY);
        g.drawArc(139 - scrollX, 203 - scrollY, 72, 72, 45, 360);
        g.drawArc(147 - scrollX, 42 - scrollY, 56, 56, 225, 90);
        g.drawArc(147 - scrollX, 381 - scrollY, 56, 56, 45, 90);
    }

    /**
     * kitTable holds 6 bytes per team: two kits of 3 colour indices each. kitChoice 2 or 3
     * picks the home side's second kit, and 1 or 3 the away side's. Each team's 8 players take 40
     * bytes of playerStats, so team 2 starts at byte 80. Home players fill slots 0–7 and away
     * players fill 8–15.
     */
    private static final void setupTeams() {
        int homeBase = homeTeam * 6;
        if (kitChoice == 2 || kitChoice == 3) homeBase += 3;

        applyKitColors(homePalette, kitTable[homeBase + 0], kitTable[homeBase + 1], kitTable[homeBase + 2]);
        int homeSet = homeTeam * 8;
        int homeOff = homeSet * 5;

        for (int k = 0; k < 8; ++k) {
            int slot = k;
            int off = homeOff + k * 5;
            players[slot].skill = playerStats[off];
            // level is 2 plus skill / 80: skill 85 gives 3 and skill 60 gives 2.
            players[slot].level = (byte) (2 + playerStats[off] / 80);
            players[slot].speed = playerStats[off + 1];
            players[slot].power = playerStats[off + 2];
            players[slot].skinColor = playerStats[off + 3];
            players[slot].hairColor = playerStats[off + 4];
            players[slot].nameIndex = homeSet + k;
        }
        // The palette takes the first player's skin and hair here; drawField sets each player's
        // own before drawing.
        applyPlayerColors(homePalette, players[0].skinColor, players[0].hairColor);

        int awayBase = awayTeam * 6;
        if (kitChoice == 1 || kitChoice == 3) awayBase += 3;

        applyKitColors(awayPalette, kitTable[awayBase + 0], kitTable[awayBase + 1], kitTable[awayBase + 2]);
        int awaySet = awayTeam * 8;
        int awayOff = awaySet * 5;

        for (int m = 0; m < 8; ++m) {
            int slot = m + 8;
            int off = awayOff + m * 5;
            players[slot].skill = playerStats[off];
            players[slot].level = (byte) (2 + playerStats[off] / 80);
            players[slot].speed = playerStats[off + 1];
            players[slot].power = playerStats[off + 2];
            players[slot].skinColor = playerStats[off + 3];
            players[slot].hairColor = playerStats[off + 4];
            players[slot].nameIndex = awaySet + m;
        }
        applyPlayerColors(awayPalette, players[8].skinColor, players[8].hairColor);
    }

    /**
     * Each colour index n uses the kitColors pair at 2n and 2n+1, so an index must be at most 15.
     * The third colour uses only the first value of its pair.
     */
    private static final void applyKitColors(short[] dest, int primary, int secondary, int tertiary) {
        dest[1] = kitColors[primary * 2];
        dest[2] = kitColors[primary * 2 + 1];
        dest[3] = kitColors[secondary * 2];
        dest[4] = kitColors[secondary * 2 + 1];
        dest[5] = kitColors[tertiary * 2];
    }

    private static final void applyPlayerColors(short[] array, int skin, int hair) {
        array[6] = kitColors[hair * 2];
        array[7] = kitColors[hair * 2 + 1];
        array[8] = kitColors[skin * 2];
        array[9] = kitColors[skin * 2 + 1];
    }

    /**
     * Draws text with the bitmap font in sheet 1, placed by Graphics anchor bits; color selects a
     * 5 px wide column of the font sheet, and right or centred text is first measured by a pass
     * that draws nothing.
     */
    private final void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        int length = text.length();
        // The bottom anchor lifts text by 6 px and vertical centre by 3.
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= 6;
        else if ((anchor & Graphics.VCENTER) != 0) y -= 3;
        // Measure the text first for right or centred alignment
        if ((anchor & Graphics.RIGHT) != 0) {
            cursorX = 0;
            for (int i = 0; i < length; ++i) drawChar(g, text.charAt(i), -1);
            x -= cursorX;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            cursorX = 0;
            for (int j = 0; j < length; ++j) drawChar(g, text.charAt(j), -1);
            x -= cursorX / 2;
        }
        cursorX = x;
        cursorY = y;
        for (int k = 0; k < length; ++k) drawChar(g, text.charAt(k), color);
    }

    // A negative color only advances the cursor without drawing
    private void drawChar(Graphics g, int ch, int color) {
        // Letters are folded to lower case, so each glyph exists once; a glyph's column starts at
        // color * 5.
        int visible = color >= 0 ? 1 : 0;
        if (ch >= 65 && ch <= 90) ch += 32;
        switch (ch) {
            case 32:
                cursorX += 3;
                break;
            case 33:
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, color * 5, 196, 5, 5, 20, 1);
                cursorX += 4;
                break;
            case 42:
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, color * 5, 191, 5, 5, 20, 1);
                cursorX += 6;
                break;
            case 46:
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, 2 + color * 5, 136, 3, 5, 20, 1);
                cursorX += 3;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                if (visible != 0)
                    sheets[1].draw(g, cursorX, cursorY, 1 + color * 5, 141 + 5 * (ch - 48), 4, 5, 20, 1);

                cursorX += 4;
                break;
            case 58:
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, 1 + color * 5, 206, 3, 5, 20, 1);
                cursorX += 3;
                break;
            case 63:
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, color * 5, 201, 5, 5, 20, 1);
                cursorX += 5;
                break;
            case 99:
            case 101:
            case 102:
            case 108:
                // Lower-case glyphs are rows 5 px apart from y 6 in alphabet order: c is at 6 + 5
                // * 2 = 16.
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, color * 5, 6 + 5 * (ch - 97), 5, 5, 20, 1);
                cursorX += 4;
                break;
            case 105:
                // The narrow i glyph is one pixel taller and drawn 1 px higher.
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY - 1, 1 + color * 5, 0, 4, 6, 20, 1);
                cursorX += 3;
                break;
            case 109:
            case 110:
            case 113:
            case 119:
                if (visible != 0) sheets[1].draw(g, cursorX, cursorY, color * 5, 6 + 5 * (ch - 97), 5, 5, 20, 1);
                cursorX += 6;
                break;
            default:
                if (visible != 0 && 97 <= ch && ch <= 137)
                    sheets[1].draw(g, cursorX, cursorY, color * 5, 6 + 5 * (ch - 97), 5, 5, 20, 1);

                cursorX += 5;
        }
    }

    private final void fillBox(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor) {
        int[] xs = new int[4];
        int[] ys = new int[4];
        // Opaque colors use a plain fill, translucent ones a DirectGraphics polygon
        if ((fillColor & 0xFF000000) == -16777216) {
            g.setColor(fillColor);
            g.fillRect(x, y, width, height);
        } else if ((fillColor & 0xFF000000) != 0) {
            xs[0] = x;
            ys[0] = y;
            xs[1] = x + width;
            ys[1] = y;
            xs[2] = x + width;
            ys[2] = y + height;
            xs[3] = x;
            ys[3] = y + height;
            directGraphics.fillPolygon(xs, 0, ys, 0, 4, fillColor);
        }
        if (borderColor != 0) {
            g.setColor(borderColor);
            g.drawRect(x, y, width, height);
        }
    }

    final int randomInt(int max) {
        // Returns 0 to max - 1; the sign is dropped after the remainder, so -7 % 5 = -2 gives 2.
        return Math.abs(random.nextInt() % max);
    }

    /**
     * Clears lineFlag on all 16 players before a stoppage sequence and on each penalty turn.
     */
    private final void clearLineFlags() {
        for (int i = 0; i < 16; i++) players[i].lineFlag = false;
    }

    /**
     * Draws sprite imageType at px, py from its entry in layoutTable, which gives the sheet and
     * the source rectangle; frameId chooses a cell of grid sprites. Null sheets and bad indices
     * are skipped silently.
     */
    private static final void drawSprite(int px, int py, byte imageType, int imageFlags, int frameId) {
        int spriteX = 0;
        int spriteY = 0;
        try {
            byte sheet;
            int frameW;
            int frameH;
            if (imageType >= 34) {
                // Whole image
                sheet = layoutTable[imageType - 34 + 196];
                if (sheets[sheet] == null) return;
                frameW = sheets[sheet].width;
                frameH = sheets[sheet].height;
            } else if (imageType >= 13) {
                // Single fixed region
                int base = (imageType - 13) * 5 + 91;
                sheet = layoutTable[base + 4];
                frameH = layoutTable[base + 3];
                frameW = layoutTable[base + 2];
                spriteY = layoutTable[base + 1];
                spriteX = layoutTable[base + 0];
            } else {
                // Grid of frames
                int base = imageType * 7;
                sheet = layoutTable[base + 6];
                int dir = 0;
                if ((layoutTable[base + 4] & 0xFFFFFF80) == -128) dir = -1;
                if ((layoutTable[base + 5] & 0xFFFFFF80) == -128) dir = 1;
                byte ox = layoutTable[base + 0];
                byte oy = layoutTable[base + 1];
                frameW = layoutTable[base + 2];
                frameH = layoutTable[base + 3];
                // The low 7 bits are the counts; the high bit of the column or the row byte
                // chooses how a single frame number is laid out.
                int cols = layoutTable[base + 4] & 0x7F;
                int rows = layoutTable[base + 5] & 0x7F;
                if (cols > 1 && rows > 1 && dir == 0) {
                    // When both counts exceed 1 and no flag is set, frameId's high byte is the
                    // column and its low byte the row: 0x0203 draws column 2, row 3.
                    spriteX = ox + frameW * (frameId >> 8 & 0x7F);
                    spriteY = oy + frameH * (frameId & 0x7F);
                } else if (dir >= 0) {
                    // Otherwise frameId counts across the columns: with 4 columns, frame 6 is
                    // column 2 of row 1.
                    spriteX = ox + frameW * (frameId % cols);
                    spriteY = oy + frameH * (frameId / cols);
                } else {
                    spriteX = ox + frameW * (frameId % rows);
                    spriteY = oy + frameH * (frameId / rows);
                }
            }
            if (sheets[sheet] == null) return;
            if (nextPalette != null) {
                // A palette handed over through nextPalette is used for one call only. It stays on
                // the sheet for later draws that pass none.
                sheets[sheet].palette = nextPalette;
                nextPalette = null;
            }
            sheets[sheet].draw(null, px, py, spriteX, spriteY, frameW, frameH, imageFlags, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws a footballer figure: kind 0 a pitch player by direction and pose, kind 1 the penalty
     * kicker by pose, kind 2 the large kit figure; the palette reaches drawSprite through
     * nextPalette.
     */
    private final void drawFrame(Graphics graphics, int kind, short[] palette, int x, int y, int direction, int pose,
                                 int anchor, int extra) {
        try {
            int spriteKind;
            int frameIndex;
            switch (kind) {
                case 0:
                    // Poses 0 to 8 use sprite 8 with the direction in the high byte; poses 9 and
                    // 10 use sprite 12 with direction / 2 there; pose 11 uses high byte 4 and low
                    // byte 0 or 1 by direction.
                    if (pose < 9) {
                        spriteKind = 8;
                        frameIndex = direction << 8 | pose;
                    } else {
                        spriteKind = 12;
                        if (pose == 11) {
                            frameIndex = 1024 | (direction == 0 ? 0 : 1);
                        } else {
                            pose -= 9;
                            frameIndex = direction / 2 << 8 | pose;
                        }
                    }
                    break;
                case 1:
                    spriteKind = 11;
                    frameIndex = pose;
                    break;
                case 2:
                    spriteKind = 38;
                    frameIndex = 0;
                    break;
                default:
                    return;
            }
            nextPalette = palette;
            drawSprite(x, y, (byte) spriteKind, anchor, frameIndex);
        } catch (Exception ignored) {
        }
    }
}
