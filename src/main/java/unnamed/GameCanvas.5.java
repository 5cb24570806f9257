package unnamed;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas
extends FullCanvas
implements Runnable {
    static CMIDlet midlet = null;
    static Player[] players = null;
    long lastTick = 0;
    byte tickCount = 0;
    boolean ready;
    byte adjustPending = 0;
    int arcCount;
    byte lineCount = 0;
    byte frame = 0;
    byte rectCount = 0;
    byte roundCount = 0;
    byte stringIndex = 0;
    static int difficulty = 1;
    byte screen;
    byte fillCount;
    byte roundRectCount;
    byte triangleIndex;
    boolean autoPlay;
    boolean showHint;
    static byte[] recordTypes;
    static byte[] recordScores;
    static byte mode;
    static byte[] initValues;
    static byte[] lengthValues;
    static byte[] nextValues;
    static byte[] openValues;
    boolean finished;
    boolean showMessage;
    static byte colorIndex;
    static byte fontIndex;
    byte posIndex;
    byte scrollOffset;
    short passX;
    byte cellAvgA;
    byte cellAvgB;
    byte ballTimer;
    byte awayPower;
    byte awaySkill;
    byte awaySpeed;
    static byte homeTeam;
    static byte awayTeam;
    static byte counter;
    static byte colorCode;
    byte activeBall;
    static String[] names;
    static String[] teamNames;
    static String leftText = null;
    static String footer = null;
    /**
     * Face 0, style 0 and size 8 are SYSTEM, PLAIN and SMALL.
     */
    Font font = Font.getFont(0, 0, 8);
    /**
     * Entries come in action/key pairs. Screen 5 puts the first two pairs in the bottom bar and
     * the other five in the table.
     */
    static String[] controlLabels = new String[]{"Select:", "Right Select Key", "Back:", "Left Select Key", "Turn Left/Right:", "Key 4/6", "Shoot/Change:", "Key 2", "Run/Stop:", "Key 1", "Manual Pass:", "Key 8", "Pass/Tackle:", "Key 5"};
    int[] gridCells = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    int[] highlightRows = new int[]{-1, 13, 10};
    int[] arcPointsA = new int[]{14, 15, 16, 17, 18, 19, 10};
    int[] arcPointsB = new int[]{23, 24, 25, 26, 10};
    static String[] aboutTexts = new String[]{"Marcel Desailly", "Pro Soccer", "Version ", "\u00a9 ExampleSoft 2003", "info and support", "www.examplesoft.example", "support@examplesoft.example"};
    static DirectGraphics directGraphics;
    /**
     * There is one colour per 8-pixel band of screen 4, top band first.
     */
    int[] gradientColors = new int[]{-656642, -854273, -1313537, -1838849, -1904641, -2627073, -3349505, -4071681, -4990977, -5844737, -6567169, -7355137, -8143873, -9325313, -10113537, -11426561};
    boolean awayTurn;
    /**
     * There is one code per row of the screen 7 player list, indexed by position 0..7.
     */
    static String[] positionCodes = new String[]{"cf", "cf", "lm", "cm", "rm", "dr", "dl", "gk"};
    static short[] homeSprite = new short[]{3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
    static short[] awaySprite = new short[]{3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};

    private void drawScreen(Graphics graphics) {
        // An exception anywhere below stops drawing the rest of this frame; it is swallowed and
        // the method returns normally.
        try {
            // footer is left untouched on screen 1. leftText is reset on every draw and the cases
            // below overwrite it, so a screen that sets none shows hintLines[12].
            if (this.screen != 1) {
                footer = hintLines[15];
            }
            leftText = hintLines[12];
            // Colours are 0xAARRGGBB ints, and the negative numbers come from the opaque alpha
            // byte. setColor ignores that byte, so -16731905 is 0x00B0FF.
            graphics.setColor(-16731905);
            graphics.fillRect(0, 0, 128, 128);
            // Screens 4, 5, 6, 7 and 12 paint their own backgrounds. Every other screen gets a row
            // of four tiles, 32 pixels apart, across the top.
            if (this.screen == 6 || this.screen == 7 || this.screen == 12 || this.screen == 5 || this.screen == 4) {
                if (this.screen == 4) {
                    // vertical gradient in 16 bands
                    for (int band = 0; band < 16; ++band) {
                        graphics.setColor(this.gradientColors[band]);
                        // Sixteen bands of 8 pixels cover exactly the 128-pixel screen height.
                        graphics.fillRect(0, band * 8, 128, 8);
                    }
                }
            } else {
                int tileX = 0;
                while (tileX < 128) {
                    GameCanvas.drawTile(tileX, 0, (byte)39, 20, 0);
                    tileX += 32;
                }
            }
            switch (this.screen) {
                case 7: {
                    leftText = "";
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
                    this.drawLabel(graphics, GameCanvas.teamNames[GameCanvas.counter], 16, 45, 36, 1);
                    graphics.setColor(-16777216);
                    graphics.drawRect(4, 39, 8, 6);
                    GameCanvas.drawTile(3, 38, (byte)6, 20, GameCanvas.counter);
                    // striped pitch
                    graphics.setColor(-16720606);
                    for (int stripe = 0; stripe < 8; stripe += 2) {
                        // Four 6-pixel stripes of each colour alternate across x = 5..53, matching
                        // the 48-pixel pitch outline drawn below.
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
                    // A zero-width rectangle draws the halfway line at x = 29, the middle of the
                    // pitch. The 12-pixel circle below is centred on (29, 65).
                    graphics.drawRect(29, 50, 0, 30);
                    graphics.drawArc(23, 59, 12, 12, 0, 360);
                    // x/y pairs of the eight player spots on the pitch
                    byte[] spotOffsets = new byte[]{39, 20, 39, 9, 28, 4, 20, 15, 28, 27, 13, 23, 13, 7, 1, 14};
                    graphics.setColor(-256);
                    for (byte spot = 0; spot < 8; ++spot) {
                        // Offsets are relative to the pitch's top-left corner at (5, 50).
                        graphics.fillRect(spotOffsets[spot * 2] + 5, spotOffsets[spot * 2 + 1] + 50, 2, 2);
                    }
                    // The current spot blinks: it is covered in black for three of every six passX
                    // counts.
                    if (this.passX % 6 < 3) {
                        graphics.setColor(-16777216);
                        // colorCode also indexes spotOffsets in pairs, so it must stay within
                        // 0..7.
                        graphics.fillRect(spotOffsets[GameCanvas.colorCode * 2] + 5, spotOffsets[GameCanvas.colorCode * 2 + 1] + 50, 2, 2);
                    }
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(71, 30, 55, 93, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(71, 30, 55, 93, 10, 10);
                    this.drawLabel(graphics, this.awayTurn ? hintLines[5] : hintLines[6], 96, 45, 36, 1);
                    this.drawSprite(graphics, 2, this.awayTurn ? GameCanvas.awaySprite : GameCanvas.homeSprite, 76, 30, 0, 0, 20, 0);
                    int teamOffset = !this.awayTurn ? 0 : 8;
                    // players holds the home side in 0..7 and the away side in 8..15, so colorCode
                    // picks one player of the side shown.
                    int selectedPlayer = teamOffset + GameCanvas.colorCode;
                    int firstRow = 0;
                    int listTop = 53;
                    // firstRow is 0, so all eight players of the side are listed, 9 pixels apart
                    // from y = 53.
                    for (int row = 0; row < 8; ++row) {
                        int position = firstRow + row;
                        int nameIndex = GameCanvas.players[position + teamOffset].nameIndex;
                        // The current player's row is drawn twice, in style 0 and then style 1 on
                        // top. Other rows use style 0 only.
                        if (position == GameCanvas.colorCode) {
                            this.drawLabel(graphics, GameCanvas.names[nameIndex], 73, listTop + 9 * row, 20, 0);
                            this.drawLabel(graphics, GameCanvas.names[nameIndex], 73, listTop + 9 * row, 20, 1);
                            this.drawLabel(graphics, positionCodes[position], 125, listTop + 9 * row, 24, 0);
                            this.drawLabel(graphics, positionCodes[position], 125, listTop + 9 * row, 24, 1);
                            continue;
                        }
                        this.drawLabel(graphics, GameCanvas.names[nameIndex], 73, listTop + 9 * row, 20, 0);
                        this.drawLabel(graphics, positionCodes[position], 125, listTop + 9 * row, 24, 0);
                    }
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(2, 92, 67, 31, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 92, 67, 31, 10, 10);
                    this.drawLabel(graphics, hintLines[2], 7, 97, 20, 0);
                    this.drawLabel(graphics, hintLines[3], 7, 105, 20, 0);
                    this.drawLabel(graphics, hintLines[4], 7, 113, 20, 0);
                    graphics.setColor(-16777104);
                    graphics.drawRect(37, 98, 25, 3);
                    graphics.drawRect(37, 106, 25, 3);
                    graphics.drawRect(37, 114, 25, 3);
                    graphics.setColor(-1);
                    graphics.fillRect(38, 99, 24, 2);
                    graphics.fillRect(38, 107, 24, 2);
                    graphics.fillRect(38, 115, 24, 2);
                    graphics.setColor(-165630);
                    int barStart = 0;
                    // Each stat is rounded to the nearest multiple of 8, reduced by 36 and scaled
                    // so that 64 points fill the 24-pixel track. A speed of 60 rounds to 64,
                    // leaves 28, and gives 24*28/64 = 10 pixels.
                    graphics.fillRect(38, 99, 24 * ((GameCanvas.players[selectedPlayer].speed + 4) / 8 * 8 - 36) / 64, 2);
                    graphics.fillRect(38, 107, 24 * ((GameCanvas.players[selectedPlayer].power + 4) / 8 * 8 - 36) / 64, 2);
                    graphics.fillRect(38, 115, 24 * ((GameCanvas.players[selectedPlayer].skill + 4) / 8 * 8 - 36) / 64, 2);
                    graphics.setColor(-16776961);
                    graphics.fillRoundRect(59, 18, 10, 70, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(59, 18, 10, 70, 10, 10);
                    this.drawText(graphics, 64, 3, 0, -16774913, -16776961, hintLines[26], 0);
                    break;
                }
                case 12: {
                    leftText = "";
                    graphics.setColor(-16776961);
                    graphics.fillRect(0, 0, 128, 128);
                    // getAppProperty returns null when the attribute is absent. String.valueOf
                    // then yields the text "null", so the concat below does not throw.
                    String version = ((MIDlet)midlet).getAppProperty("MIDlet-Version");
                    graphics.setColor(-256);
                    graphics.setFont(this.font);
                    // Anchor 17 is HCENTER|TOP, so each line is centred on x = 64.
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
                    GameCanvas.drawTile(9, 0, (byte)36, 20, 0);
                    graphics.setColor(-1);
                    graphics.drawLine(0, 97, 128, 97);
                    graphics.drawLine(0, 115, 128, 115);
                    graphics.setColor(-16680193);
                    graphics.fillRect(0, 98, 128, 17);
                    graphics.setColor(-11557889);
                    graphics.fillRect(0, 116, 128, 12);
                    GameCanvas.drawTile(64, 129, (byte)33, 33, 0);
                    // gridCells maps 0..8 to itself, so posIndex selects menuItems directly and
                    // must stay within 0..8.
                    this.drawText(graphics, 64, 98, 0, -28928, -256, menuItems[this.gridCells[this.posIndex]], 0);
                    // DirectGraphics.fillTriangle takes the ARGB colour directly; -256 is opaque
                    // yellow. The arrows sit above and below the current menu item.
                    directGraphics.fillTriangle(64, 92, 60, 96, 68, 96, -256);
                    directGraphics.fillTriangle(64, 117, 60, 113, 68, 113, -256);
                    break;
                }
                case 11: {
                    leftText = hintLines[14];
                    GameCanvas.drawTile(64, 55, (byte)35, 17, 0);
                    this.drawText(graphics, 64, 5, 0, -16776961, -16776961, "Congratulations !", 0);
                    this.drawText(graphics, 64, 20, 0, -16776961, -16776961, "You  win  the", 0);
                    this.drawText(graphics, 64, 35, 0, -16776961, -16776961, "ExampleSoft  cup!", 0);
                    this.drawText(graphics, 64, 103, 0, -16776961, -16776961, GameCanvas.teamNames[GameCanvas.homeTeam], 0);
                    GameCanvas.drawTile(64, 118, (byte)6, 17, GameCanvas.homeTeam);
                    break;
                }
                case 4: {
                    this.drawMenuItems(graphics, this.arcPointsB, 5);
                    break;
                }
                case 8: {
                    if (GameCanvas.mode == 0) {
                        // The first row is rewritten on every draw so that it follows the current
                        // mode.
                        this.highlightRows[0] = 11;
                    } else {
                        this.highlightRows[0] = 12;
                    }
                    this.drawMenuItems(graphics, this.highlightRows, 2);
                    break;
                }
                case 3: {
                    this.drawMenuItems(graphics, this.arcPointsA, 3);
                    // The notice box is drawn over the menu only while showMessage is set.
                    if (!this.showMessage) break;
                    graphics.setColor(-1);
                    graphics.fillRect(3, 23, 122, 33);
                    graphics.setColor(-16777216);
                    graphics.drawRect(3, 23, 122, 33);
                    this.drawLabel(graphics, "you must prove", 64, 28, 17, 0);
                    this.drawLabel(graphics, "reliable before", 64, 35, 17, 0);
                    this.drawLabel(graphics, "representing your", 64, 42, 17, 0);
                    this.drawLabel(graphics, "country", 64, 49, 17, 0);
                    break;
                }
                case 5: {
                    leftText = hintLines[14];
                    graphics.setColor(-16659201);
                    graphics.fillRect(0, 15, 128, 85);
                    graphics.setColor(-10411293);
                    graphics.fillRect(0, 0, 128, 15);
                    graphics.setColor(-10411293);
                    graphics.fillRect(0, 100, 128, 28);
                    graphics.setFont(this.font);
                    graphics.setColor(-256);
                    graphics.drawString(hintLines[27], 64, 4, 17);
                    graphics.drawString(controlLabels[0], 5, 103, 20);
                    graphics.drawString(controlLabels[1], 45, 103, 20);
                    graphics.drawString(controlLabels[2], 5, 115, 20);
                    graphics.drawString(controlLabels[3], 45, 115, 20);
                    graphics.setColor(-1);
                    for (int line = 0; line < 5; ++line) {
                        // From index 4, each row shows action label 2*line+4 at x = 5 and its key
                        // at x = 85. The five rows therefore use indices 4..13, the last of the
                        // array.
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
                    this.drawLabel(graphics, teamNames[homeTeam], 2, 20, 20, 0);
                    graphics.setColor(-16777216);
                    graphics.drawRect(49, 20, 8, 6);
                    GameCanvas.drawTile(48, 19, (byte)6, 20, homeTeam);
                    this.drawLabel(graphics, hintLines[2], 5, 30, 20, 0);
                    this.drawLabel(graphics, hintLines[3], 5, 38, 20, 0);
                    this.drawLabel(graphics, hintLines[4], 5, 46, 20, 0);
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
                    // Ratings are bytes read as percentages: 75 gives 16*75/100 = 12 pixels, and
                    // 100 fills all 16.
                    graphics.fillRect(36, 32, 16 * this.ballTimer / 100, 2);
                    graphics.fillRect(36, 39, 16 * this.cellAvgA / 100, 2);
                    graphics.fillRect(36, 46, 16 * this.cellAvgB / 100, 2);
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(61, 28, 65, 24, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(61, 28, 65, 24, 10, 10);
                    // The away panel is always shown on screen 9. On screen 6 it is shown only
                    // when autoPlay is off and it is the away side's turn.
                    if (this.screen == 9 || !this.autoPlay && this.awayTurn) {
                        this.drawLabel(graphics, teamNames[awayTeam], 71, 20, 20, 0);
                        graphics.setColor(-16777216);
                        graphics.drawRect(116, 20, 8, 6);
                        GameCanvas.drawTile(115, 19, (byte)6, 20, awayTeam);
                        this.drawLabel(graphics, hintLines[2], 74, 30, 20, 0);
                        this.drawLabel(graphics, hintLines[3], 74, 38, 20, 0);
                        this.drawLabel(graphics, hintLines[4], 74, 46, 20, 0);
                        graphics.setColor(-16777216);
                        graphics.drawRect(104, 31, 17, 3);
                        graphics.drawRect(104, 38, 17, 3);
                        graphics.drawRect(104, 45, 17, 3);
                        graphics.setColor(-1);
                        graphics.fillRect(105, 32, 16, 2);
                        graphics.fillRect(105, 39, 16, 2);
                        graphics.fillRect(105, 46, 16, 2);
                        graphics.setColor(-165630);
                        graphics.fillRect(105, 32, 16 * this.awaySpeed / 100, 2);
                        graphics.fillRect(105, 39, 16 * this.awayPower / 100, 2);
                        graphics.fillRect(105, 46, 16 * this.awaySkill / 100, 2);
                    }
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(2, 54, 55, 19, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 54, 55, 19, 10, 10);
                    this.drawSprite(graphics, 2, homeSprite, 5, 52, 0, 0, 20, 0);
                    this.drawLabel(graphics, hintLines[6], 32, 69, 36, 1);
                    graphics.setColor(-10048769);
                    graphics.fillRoundRect(71, 54, 55, 19, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(71, 54, 55, 19, 10, 10);
                    if (this.screen == 9 || !this.autoPlay && this.awayTurn) {
                        this.drawSprite(graphics, 2, awaySprite, 74, 52, 0, 0, 20, 0);
                        this.drawLabel(graphics, hintLines[5], 101, 69, 36, 1);
                    }
                    graphics.setColor(-16776961);
                    graphics.fillRoundRect(59, 15, 10, 55, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(59, 15, 10, 55, 10, 10);
                    String title = "";
                    if (this.showHint) {
                        title = menuItems[0];
                    }
                    // This is assigned after the hint title, so autoPlay's title wins when both
                    // flags are set.
                    if (this.autoPlay) {
                        title = menuItems[2];
                    }
                    this.drawText(graphics, 64, 2, 0, -16774913, -16776961, title, 0);
                    // The break that ends screen 6 sits inside this if, so the group table below
                    // is drawn only for screen 9, which shares the code above with screen 6.
                    if (this.screen == 6) {
                        // Once passX reaches 15 outside autoPlay, the prompt changes from
                        // hintLines[7] to hintLines[8].
                        if (!this.autoPlay && this.passX >= 15) {
                            this.drawLabel(graphics, hintLines[8], 64, 75, 17, 0);
                        } else {
                            this.drawLabel(graphics, hintLines[7], 64, 75, 17, 0);
                        }
                        graphics.setColor(-16746497);
                        graphics.fillRoundRect(2, 81, 124, 45, 10, 10);
                        graphics.setColor(-1);
                        graphics.drawRoundRect(2, 81, 124, 45, 10, 10);
                        if (!this.awayTurn) {
                            GameCanvas.counter = homeTeam;
                        } else {
                            GameCanvas.counter = awayTeam;
                        }
                        int columnStart = 0;
                        int rowStart = 0;
                        int cellStart = 0;
                        // keep the selected team inside the visible window of the 32 flags
                        int distance = GameCanvas.counter - this.scrollOffset;
                        if (distance > 8) {
                            distance = 32 - distance;
                        }
                        if (distance < -8) {
                            distance = 32 + distance;
                        }
                        if (distance > 24) {
                            this.scrollOffset = (byte)(GameCanvas.counter - 24);
                        }
                        if (distance < 4) {
                            this.scrollOffset = (byte)(GameCanvas.counter - 4);
                        }
                        // Whichever adjustment ran, these two checks bring scrollOffset back into
                        // 0..31.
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
                            // Flags fill 8 columns of 4, spaced 13 pixels across and 11 pixels
                            // down. Flag 5 sits in column 1, row 1, at (27, 95).
                            int flagX = 2 + i / 4 * 13 + 12;
                            int flagY = 81 + i % 4 * 11 + 3;
                            graphics.setColor(-16777216);
                            graphics.drawRect(flagX + 1, flagY + 1, 8, 6);
                            GameCanvas.drawTile(flagX, flagY, (byte)6, 20, team);
                            // This uses the same blink as the pitch marker. The white frame is
                            // drawn only around the current team, and only while passX % 6 is 0, 1
                            // or 2.
                            if (team != GameCanvas.counter || this.passX % 6 >= 3) continue;
                            graphics.setColor(-1);
                            graphics.drawRect(flagX - 2, flagY - 2, 12, 10);
                        }
                        break;
                    }
                    graphics.setColor(-16746497);
                    graphics.fillRoundRect(2, 81, 124, 45, 10, 10);
                    graphics.setColor(-1);
                    graphics.drawRoundRect(2, 81, 124, 45, 10, 10);
                    Object selection = null;
                    String status;
                    // Before passX reaches 15 the status depends on mode: hintLines[9] for modes 0
                    // and 1, hintLines[10] otherwise.
                    if (this.passX < 15) {
                        status = mode < 2 ? hintLines[9] : hintLines[10];
                    } else {
                        status = hintLines[11];
                    }
                    this.drawLabel(graphics, status, 64, 75, 17, 0);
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
                    this.drawLabel(graphics, "P     L  D", 67, 86, 20, 0);
                    this.drawLabel(graphics, "W", 76, 86, 20, 0);
                    graphics.drawLine(106, 88, 110, 88);
                    graphics.drawLine(108, 86, 108, 90);
                    graphics.drawLine(116, 88, 120, 88);
                    int tableX = 0;
                    int tableY = 0;
                    int tableRow = 0;
                    int[] order = new int[4];
                    int[] points = new int[4];
                    for (int i = 0; i < 4; ++i) {
                        order[i] = i;
                        // recordScores is read as six blocks of four, one slot per team entry.
                        // Block 0 holds the value that is sorted on and shown first. Blocks 1 to 5
                        // hold the five columns drawn at x = 67 + column*10.
                        points[i] = GameCanvas.recordScores[0 + i];
                    }
                    // sort the group by points, highest first
                    for (int i = 0; i < 3; ++i) {
                        for (int j = i + 1; j < 4; ++j) {
                            // A swap happens only when a later entry has strictly more points, so
                            // equal points never swap.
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
                        // Only the two best-placed rows use label style 1; the rest use style 0.
                        int qualified = i < 2 ? 1 : 0;
                        int entry = order[i];
                        // order[i] is the entry placed i-th, and recordTypes maps that entry to
                        // the team index that selects the name.
                        this.drawLabel(graphics, GameCanvas.teamNames[GameCanvas.recordTypes[entry]], 4, 94 + 8 * i, 20, qualified);
                        this.drawLabel(graphics, Integer.toString(GameCanvas.recordScores[entry]), 67, 94 + 8 * i, 20, qualified);
                        for (int column = 1; column < 6; ++column) {
                            // A value of 10 or more does not fit the 10-pixel cell, so it is drawn
                            // as "1." two pixels further left instead.
                            if (GameCanvas.recordScores[entry + column * 4] < 10) {
                                this.drawLabel(graphics, Integer.toString(GameCanvas.recordScores[entry + column * 4]), 67 + column * 10, 94 + 8 * i, 20, 0);
                                continue;
                            }
                            this.drawLabel(graphics, "1.", 63 + column * 10 + 2, 94 + 8 * i, 20, 0);
                        }
                    }
                    break;
                }
                case 10: {
                    leftText = hintLines[14];
                    // knockout bracket: 16 teams, then 8, 4, 2 and the winner
                    for (byte slot = 0; slot < 16; ++slot) {
                        graphics.setColor(-16777216);
                        graphics.drawRect(6, slot * 8 + 1, 8, 6);
                        GameCanvas.drawTile(5, slot * 8, (byte)6, 20, GameCanvas.initValues[slot]);
                        graphics.setColor(-16580477);
                        graphics.drawLine(15, slot * 8 + 3, 17, slot * 8 + 3);
                    }
                    for (byte slot = 0; slot < 8; ++slot) {
                        // Each round halves the slot count and doubles the spacing. First-round
                        // flags 2k and 2k+1 have connectors at y = 16k+3 and 16k+11, joined by a
                        // vertical line, and the next flag's line leaves from the midpoint 16k+7.
                        graphics.drawLine(17, slot * 16 + 7, 42, slot * 16 + 7);
                        graphics.drawLine(17, slot * 16 + 3, 17, slot * 16 + 3 + 8);
                        graphics.setColor(-16777216);
                        graphics.drawRect(31, 4 + slot * 16 + 1, 8, 6);
                        GameCanvas.drawTile(30, 4 + slot * 16, (byte)6, 20, GameCanvas.lengthValues[slot]);
                    }
                    for (byte slot = 0; slot < 4; ++slot) {
                        graphics.setColor(-16580477);
                        graphics.drawLine(42, slot * 32 + 15, 67, slot * 32 + 15);
                        // Round offsets 4, 12 and 28 keep each flag halfway between the two it
                        // follows.
                        graphics.drawLine(42, slot * 32 + 7, 42, slot * 32 + 7 + 16);
                        graphics.setColor(-16777216);
                        graphics.drawRect(56, 12 + slot * 32 + 1, 8, 6);
                        GameCanvas.drawTile(55, 12 + slot * 32, (byte)6, 20, GameCanvas.nextValues[slot]);
                    }
                    for (byte slot = 0; slot < 2; ++slot) {
                        graphics.setColor(-16580477);
                        graphics.drawLine(67, slot * 64 + 31, 92, slot * 64 + 31);
                        graphics.drawLine(67, slot * 64 + 15, 67, slot * 64 + 15 + 32);
                        graphics.setColor(-16777216);
                        graphics.drawRect(81, 28 + slot * 64 + 1, 8, 6);
                        GameCanvas.drawTile(80, 28 + slot * 64, (byte)6, 20, GameCanvas.openValues[slot]);
                    }
                    graphics.setColor(-16580477);
                    // The final vertical line joins y = 31 and y = 95, and its midpoint at y = 64
                    // leads to the winner tile at (110, 64).
                    graphics.drawLine(92, 31, 92, 95);
                    graphics.drawLine(92, 64, 95, 64);
                    GameCanvas.drawTile(110, 64, (byte)35, 3, 0);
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
}
