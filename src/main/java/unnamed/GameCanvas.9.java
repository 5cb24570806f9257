package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Game canvas that loads resources, plays tunes, keeps settings in a record store and draws the
 * pitch, text and sprites. Most shared state is static, so it is shared by every instance.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    static Display display = null;
    static Random random = null;
    static Player[] players = null;
    static Sprite[] clips = null;
    long startTime = 0L;
    byte threadState = 0;
    boolean timerOn;
    byte saveSlot = 0;
    byte adjustPending = 0;
    boolean active;
    byte frame = 0;
    static int difficulty = 1;
    byte screenState;
    byte cellB;
    static byte[] nameBuf;
    static byte[] recordBuf;
    static byte mode;
    static byte[] initBuf;
    static byte[] lengthBuf;
    static byte[] nextIntBuf;
    static byte[] openBuf;
    boolean finished;
    static byte colorSet;
    static byte pageSet;
    static byte fontSet;
    static byte recordVersion = 0;
    byte skipValue = 0;
    byte sleepValue = 0;
    short stopDelay = 0;
    byte vibraLevel = 0;
    boolean ready;
    byte phase;
    byte spriteIndex;
    byte confirmed;
    byte lineIndex;
    static byte homeTeam;
    static byte awayTeam;
    static byte cursorDir;
    static short speedDelay = 180;
    int cursorX;
    int cursorY;
    byte[] byteBuffer;
    static String[] names;
    static byte[] codeTable;
    static String[] teamNames;
    static DirectGraphics directGraphics;
    static byte musicOn;
    static Sound sound = null;
    static byte[][] soundData = new byte[9][];
    static int currentSound = -1;
    static byte[] saveBuffer = new byte[68];
    static int[] pitchColors = {-16729327, -16711919, -16720623, -16724975};
    static byte[] nameLengths = {6, 5, 6, 7, 7, 9, 5, 5, 7, 8, 6, 6, 8, 7, 7, 7, 7, 8, 5, 3, 4, 7, 7, 6, 7, 8, 8, 8, 8, 6, 6, 7};
    static byte[] formationIndex = null;
    static short[] coords = {-3953, -4005, -1, -820, -3360, -3680, -256, -1280, -3857, -3925, -3277, -3550, -1280, -256, -3680, -3360, -16, -1104, -72, -1146, -432, -1488, -127, -1184, -11, -1101, -2236, -2765, -176, -1232, -1728, -2512};
    static short[] homeSprite = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
    static short[] awaySprite = {3855, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3936, -4096, -3792, 0, 0, 0};
    static byte[] layoutTable = null;
    static short[] mapShorts = null;

    /**
     * Performs one loading step per call, so loading can be spread over several frames. Stages 1
     * and 3 first drop the menu images so the garbage collector can reclaim them before the match
     * images load. Any failure is swallowed and leaves that clip null, and drawSprite skips null
     * clips.
     */
    private void loadSprites(int step, int stage) {
        try {
            System.gc();
            switch (stage) {
                case 0:
                    switch (step) {
                        case 1 -> clips[1] = new Sprite("/font.img", true, 0);
                        case 2 -> clips[10] = new Sprite("/ensemble.img", true, 0);
                        case 3 -> clips[2] = new Sprite("/portrait.img", false, 0);
                        case 4 -> clips[4] = new Sprite("/degrade.img", true, 8);
                        case 5 -> clips[5] = new Sprite("/flags.img", true, 0);
                        case 6 -> clips[7] = new Sprite("/world_cup.img", false, 0);
                        case 7 -> clips[6] = new Sprite("/player.img", true, 0);
                        case 8 -> clips[0] = new Sprite("/cages_dir_gmloft.img", true, 0);
                        // Step 10 loads and then saves at once, so a store created empty by
                        // loadGame gets the current settings written straight back.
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
                            clips[5] = null;
                            clips[6] = null;
                            clips[7] = null;
                            clips[2] = null;
                            clips[4] = null;
                        }
                        case 2 -> clips[11] = new Sprite("/persos.img", true, 0);
                        case 3 -> clips[12] = new Sprite("/persos_b.img", true, 0);
                        case 4 -> clips[9] = new Sprite("/eclat_drapeau.img", true, 0);
                        case 5 -> clips[8] = new Sprite("/goal.img", true, 0);
                        case 6 -> clips[10] = new Sprite("/ensemble.img", true, 0);
                        case 7 -> clips[0] = new Sprite("/cages_dir_gmloft.img", true, 0);
                    }
                    break;
                case 3:
                    switch (step) {
                        case 1 -> {
                            clips[5] = null;
                            clips[6] = null;
                            clips[7] = null;
                            clips[2] = null;
                            clips[4] = null;
                        }
                        case 2 -> clips[13] = new Sprite("/peno.img", true, 0);
                        case 3 -> clips[9] = new Sprite("/eclat_drapeau.img", true, 0);
                        case 4 -> clips[14] = new Sprite("/peno_ensemble.img", true, 0);
                        case 5 -> clips[15] = new Sprite("/peno_fond.img", false, 0);
                        case 6 -> clips[16] = new Sprite("/peno_goal.img", true, 0);
                    }
                    break;
            }
            System.gc();
            return;

        } catch (Exception ignored) {
        }
    }

    /**
     * Does a single read of size bytes starting at offset. The array is allocated before the
     * stream is used. If the resource is missing or shorter than expected, the caller still gets
     * an array of size bytes, with the unread bytes left at 0.
     */
    private static final byte[] readResource(String name, int offset, int size) {
        byte[] data = null;
        try {
            InputStream stream = name.getClass().getResourceAsStream(name);
            data = new byte[size];
            stream.skip(offset);
            stream.read(data);
            stream.close();
        } catch (Exception ignored) {
        }
        return data;
    }

    private final void loadSounds() {
        // Offsets and lengths of the nine tunes packed in the sound file
        int[] offsets = {0, 20, 39, 68, 165, 204, 306, 335, 356};
        // The tunes are stored back to back, so each offset is the previous offset plus its length
        // (for example 39 + 29 = 68). Changing one length means shifting every later offset.
        int[] lengths = {20, 19, 29, 97, 39, 102, 29, 21, 25};
        try {
            for (int i = 0; i < 9; ++i)
                soundData[i] = GameCanvas.readResource("/soccer.snd", offsets[i], lengths[i]);
        } catch (Exception exception) {
        }
    }

    private final void loadTeamData() {
        // 3616 = 256 × 13 player bytes (3328) + 32 × 9 team-name bytes (288). codeTable (1280
        // bytes), names (256) and teamNames (32) must already be allocated.
        byteBuffer = GameCanvas.readResource("/team3510.dat", 0, 3616);
        // 256 player entries of 13 bytes: 5 stat bytes followed by an 8-char name
        for (int i = 0; i < 256; ++i) {
            char[] tmp = new char[8];
            for (int j = 0; j < 5; j++)
                codeTable[i * 5 + j] = byteBuffer[i * 13 + j];
            for (int j = 0; j < 8; j++)
                tmp[j] = (char) byteBuffer[i * 13 + 5 + j];
            names[i] = String.valueOf(new StringBuffer().append(tmp[0]).append(tmp[1]).append(tmp[2]).append(tmp[3]).append(tmp[4]).append(tmp[5]).append(tmp[6]).append(tmp[7]));
            tmp = null;
        }
        // 32 team names of 9 chars, trimmed to their real lengths
        for (int i = 0; i < 32; i++) {
            char[] tmp = new char[9];
            for (int k = 0; k < 9; k++)
                tmp[k] = (char) byteBuffer[3328 + i * 9 + k];
            teamNames[i] = String.valueOf(new StringBuffer().append(tmp[0]).append(tmp[1]).append(tmp[2]).append(tmp[3]).append(tmp[4]).append(tmp[5]).append(tmp[6]).append(tmp[7]).append(tmp[8]));
            // Each entry of nameLengths must be at most 9, or substring throws.
            teamNames[i] = teamNames[i].substring(0, nameLengths[i]);
            tmp = null;
        }
    }

    /**
     * Plays only when musicOn is 0. The first call creates the Sound object, and later calls
     * re-init the same one. currentSound is set only on that first call, so afterwards it only
     * marks that the Sound exists. An out-of-range soundId is swallowed.
     */
    final static void playSound(int soundId) {
        try {
            if (musicOn == 0) {
                if (currentSound == -1) {
                    sound = new Sound(soundData[soundId], 1);
                    sound.play(1);
                    currentSound = soundId;
                } else {
                    // Stops a tune that is still playing before loading the next one into the same
                    // Sound.
                    if (sound.getState() == 0) sound.stop();
                    sound.init(soundData[soundId], 1);
                    sound.play(1);
                }
                DeviceControl.stopVibra();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Record 1 layout: byte 0 bit 0 is the music flag, 1 the version, 2 the difficulty, 3
     * speedDelay/6, 4 colorSet, 5 mode, 6 and 7 the skip and sleep values, and from byte 10 a
     * block whose layout depends on mode. This must stay in step with saveGame.
     */
    private final void loadGame() {
        try {
            RecordStore data = RecordStore.openRecordStore("SaveRecord", true);
            if (data.getNumRecords() > 0) {
                data.getRecord(1, saveBuffer, 0);
                if ((saveBuffer[0] & 1) != 0)
                    musicOn = 1;
                else
                    musicOn = 0;

                recordVersion = saveBuffer[1];
                difficulty = saveBuffer[2];
                // An out-of-range difficulty (kept to 1–5) from a corrupt or fresh record falls
                // back to 1.
                if (difficulty < 1 || difficulty > 5) difficulty = 1;

                // The delay is stored divided by 6 so it fits in a byte: 180 is saved as 30. A
                // stored 0 restores the 180 default.
                speedDelay = (short) (saveBuffer[3] * 6);
                if (speedDelay == 0) speedDelay = 180;

                colorSet = 5;
                if (colorSet < 0 || colorSet > 5) colorSet = 0;

                mode = saveBuffer[5];
                skipValue = saveBuffer[6];
                sleepValue = saveBuffer[7];

                // Uses the same mode threshold as saveGame. The layout for mode 3 or less fills
                // bytes 10–65, the other layout bytes 10–39.
                if (mode <= 3) {
                    for (byte i = 0; i < 32; i++) nameBuf[i] = saveBuffer[10 + i];
                    for (byte i = 0; i < 24; i++) recordBuf[i] = saveBuffer[42 + i];
                } else {
                    for (byte i = 0; i < 16; i++) initBuf[i] = saveBuffer[10 + i];
                    for (byte i = 0; i < 8; i++) lengthBuf[i] = saveBuffer[26 + i];
                    for (byte i = 0; i < 4; i++) nextIntBuf[i] = saveBuffer[34 + i];
                    for (byte i = 0; i < 2; i++) openBuf[i] = saveBuffer[38 + i];
                }
            } else {
                colorSet = 5;
                // A new store gets its first record from the buffer's current contents. This
                // record is then record 1, which saveGame and later loads address.
                data.addRecord(saveBuffer, 0, 68);
            }
            data.closeRecordStore();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    /**
     * Writes only when the record already exists, since setRecord needs it; loadGame creates it.
     * The byte positions mirror loadGame.
     */
    final void saveGame() {
        try {
            RecordStore data = RecordStore.openRecordStore("SaveRecord", true);
            if (data.getNumRecords() > 0) {
                // The whole flag byte is written, but loadGame reads back only bit 0.
                saveBuffer[0] = musicOn;
                saveBuffer[1] = recordVersion;
                saveBuffer[2] = (byte) difficulty;
                saveBuffer[3] = (byte) (speedDelay / 6);
                saveBuffer[4] = colorSet;
                saveBuffer[5] = mode;
                saveBuffer[6] = skipValue;
                saveBuffer[7] = sleepValue;

                if (mode <= 3) {
                    for (byte i = 0; i < 32; ++i) saveBuffer[10 + i] = nameBuf[i];
                    for (byte i = 0; i < 24; ++i) saveBuffer[42 + i] = recordBuf[i];
                } else {
                    for (byte i = 0; i < 16; ++i) saveBuffer[10 + i] = initBuf[i];
                    for (byte i = 0; i < 8; ++i) saveBuffer[26 + i] = lengthBuf[i];
                    for (byte i = 0; i < 4; ++i) saveBuffer[34 + i] = nextIntBuf[i];
                    for (byte i = 0; i < 2; ++i) saveBuffer[38 + i] = openBuf[i];
                }

                data.setRecord(1, saveBuffer, 0, 68);
            }
            data.closeRecordStore();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    /**
     * Draws a 128×128 view of a pitch made of 20-pixel tiles, clamped to columns 0–12 and rows
     * 0–23. The scroll is shifted by (25, 20) first. For example, scrollX 0 becomes 25, which
     * covers columns 1 to (25+127)/20 = 7.
     */
    private final void drawPitch(Graphics g, int scrollX, int scrollY) {
        int idx;
        int x;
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

        // When the view lies wholly off the pitch, nothing is drawn, not even the markings.
        if (firstTile > lastTile) return;
        if (firstY > lastY) return;
        int rowY = firstY * 20 - scrollY;

        // Grass stripes, one row of 20 pixels at a time
        for (idx = firstY; idx <= lastY; ++idx) {
            x = firstTile * 20 - scrollX;
            // Stripes cycle through pitchColors entries 1 to 3 by row.
            g.setColor(pitchColors[idx % 3 + 1]);
            g.fillRect(0, rowY, 128, 20);
            rowY += 20;
        }
        // Pitch markings
        g.setColor(-1);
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
     * formationIndex holds 6 bytes per team: two kits of 3 colour indices each. cursorDir 2 or 3
     * picks the home side's second kit, and 1 or 3 the away side's. Each team's 8 players take 40
     * bytes of codeTable, so team 2 starts at byte 80. Home players fill slots 0–7 and away
     * players fill 8–15.
     */
    private static final void setupTeams() {
        int homeBase = homeTeam * 6;
        if (cursorDir == 2 || cursorDir == 3) homeBase += 3;

        applyKitColors(homeSprite, formationIndex[homeBase + 0], formationIndex[homeBase + 1], formationIndex[homeBase + 2]);
        int homeSet = homeTeam * 8;
        int homeOff = homeSet * 5;

        for (int k = 0; k < 8; ++k) {
            int slot = k;
            int off = homeOff + k * 5;
            players[slot].rating = codeTable[off];
            // Ratings 0–79 give level 2, and 80–127 give level 3.
            players[slot].level = (byte) (2 + codeTable[off] / 80);
            players[slot].speed = codeTable[off + 1];
            players[slot].power = codeTable[off + 2];
            players[slot].skinColor = codeTable[off + 3];
            players[slot].hairColor = codeTable[off + 4];
            players[slot].nameIndex = homeSet + k;
        }
        // The whole team sprite is tinted with its first player's skin and hair.
        applyPlayerColors(homeSprite, players[0].skinColor, players[0].hairColor);

        int awayBase = awayTeam * 6;
        if (cursorDir == 1 || cursorDir == 3) awayBase += 3;

        applyKitColors(awaySprite, formationIndex[awayBase + 0], formationIndex[awayBase + 1], formationIndex[awayBase + 2]);
        int awaySet = awayTeam * 8;
        int awayOff = awaySet * 5;

        for (int m = 0; m < 8; ++m) {
            int slot = m + 8;
            int off = awayOff + m * 5;
            players[slot].rating = codeTable[off];
            players[slot].level = (byte) (2 + codeTable[off] / 80);
            players[slot].speed = codeTable[off + 1];
            players[slot].power = codeTable[off + 2];
            players[slot].skinColor = codeTable[off + 3];
            players[slot].hairColor = codeTable[off + 4];
            players[slot].nameIndex = awaySet + m;
        }
        applyPlayerColors(awaySprite, players[8].skinColor, players[8].hairColor);
    }

    /**
     * Each colour index n uses the coords pair at 2n and 2n+1, so an index must be at most 15. The
     * third colour uses only the first value of its pair.
     */
    private static final void applyKitColors(short[] dest, int primary, int secondary, int tertiary) {
        dest[1] = coords[primary * 2];
        dest[2] = coords[primary * 2 + 1];
        dest[3] = coords[secondary * 2];
        dest[4] = coords[secondary * 2 + 1];
        dest[5] = coords[tertiary * 2];
    }

    private static final void applyPlayerColors(short[] array, int skin, int hair) {
        array[6] = coords[hair * 2];
        array[7] = coords[hair * 2 + 1];
        array[8] = coords[skin * 2];
        array[9] = coords[skin * 2 + 1];
    }

    /**
     * The anchor bits follow the Graphics constants: BOTTOM (32) raises the text 6 pixels and
     * VCENTER (2) raises it 3. RIGHT (8) and HCENTER (1) first measure the text with a negative
     * colour. The cursor is left just after the last glyph.
     */
    private final void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        int length = text.length();
        int spare = 0;
        if ((anchor & 32) != 0)
            y -= 6;
        else if ((anchor & 2) != 0) y -= 3;
        // Measure the text first for right or centred alignment
        if ((anchor & 8) != 0) {
            cursorX = 0;
            for (int i = 0; i < length; ++i) drawChar(g, text.charAt(i), -1);
            x -= cursorX;
        } else if ((anchor & 1) != 0) {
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
        int visible = color >= 0 ? 1 : 0;
        if (ch >= 65 && ch <= 90) ch += 32;
        switch (ch) {
            case 32:
                cursorX += 3;
                break;
            case 33:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, color * 5, 196, 5, 5, 20, 1);
                cursorX += 4;
                break;
            case 42:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, color * 5, 191, 5, 5, 20, 1);
                cursorX += 6;
                break;
            case 46:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, 2 + color * 5, 136, 3, 5, 20, 1);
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
                    clips[1].draw(g, cursorX, cursorY, 1 + color * 5, 141 + 5 * (ch - 48), 4, 5, 20, 1);

                cursorX += 4;
                break;
            case 58:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, 1 + color * 5, 206, 3, 5, 20, 1);
                cursorX += 3;
                break;
            case 63:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, color * 5, 201, 5, 5, 20, 1);
                cursorX += 5;
                break;
            case 99:
            case 101:
            case 102:
            case 108:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, color * 5, 6 + 5 * (ch - 97), 5, 5, 20, 1);
                cursorX += 4;
                break;
            case 105:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY - 1, 1 + color * 5, 0, 4, 6, 20, 1);
                cursorX += 3;
                break;
            case 109:
            case 110:
            case 113:
            case 119:
                if (visible != 0) clips[1].draw(g, cursorX, cursorY, color * 5, 6 + 5 * (ch - 97), 5, 5, 20, 1);
                cursorX += 6;
                break;
            default:
                if (visible != 0 && 97 <= ch && ch <= 137)
                    clips[1].draw(g, cursorX, cursorY, color * 5, 6 + 5 * (ch - 97), 5, 5, 20, 1);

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

    /**
     * Returns 0 to max−1. The remainder is smaller than max, so Math.abs cannot overflow. A max of
     * 0 throws ArithmeticException.
     */
    final int randomInt(int max) {
        return Math.abs(random.nextInt() % max);
    }

    private final void clearLineFlags() {
        for (int i = 0; i < 16; i++) players[i].lineFlag = false;
    }

    /**
     * Types 0–12 are 7-byte grid entries from byte 0, types 13–33 are 5-byte region entries from
     * 91 (13 × 7), and types 34 and up are 1-byte sheet entries from 196 (91 + 21 × 5).
     */
    private static final void drawSprite(int px, int py, byte imageType, int imageFlags, int frameId) {
        int spare5 = 0;
        int spare6 = 0;
        int spare7 = 0;
        int spare8 = 0;
        int spare9 = 0;
        int spare10 = 0;
        int spriteX = 0;
        int spriteY = 0;
        int spare13 = 0;
        int spare14 = 0;
        int spare15 = 0;
        int spare16 = 0;
        try {
            byte sheet;
            int frameW;
            int frameH;
            if (imageType >= 34) {
                // Whole image
                sheet = layoutTable[(imageType - 34) * 1 + 196];
                if (clips[sheet] == null) return;
                frameW = clips[sheet].width;
                frameH = clips[sheet].height;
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
                // The high bit of the column or row count sets the direction. If both are set, the
                // row check wins and dir is 1.
                if ((layoutTable[base + 4] & 0xFFFFFF80) == -128) dir = -1;
                if ((layoutTable[base + 5] & 0xFFFFFF80) == -128) dir = 1;
                byte ox = layoutTable[base + 0];
                byte oy = layoutTable[base + 1];
                frameW = layoutTable[base + 2];
                frameH = layoutTable[base + 3];
                int cols = layoutTable[base + 4] & 0x7F;
                int rows = layoutTable[base + 5] & 0x7F;
                // An unflagged two-dimensional grid takes the column from bits 8–14 of frameId and
                // the row from bits 0–6. Otherwise frameId is a plain index wrapped by the column
                // count, or by the row count when dir is −1.
                if (cols > 1 && rows > 1 && dir == 0) {
                    spriteX = ox + frameW * (frameId >> 8 & 0x7F);
                    spriteY = oy + frameH * (frameId >> 0 & 0x7F);
                } else if (dir >= 0) {
                    spriteX = ox + frameW * (frameId % cols);
                    spriteY = oy + frameH * (frameId / cols);
                } else {
                    spriteX = ox + frameW * (frameId % rows);
                    spriteY = oy + frameH * (frameId / rows);
                }
            }
            if (clips[sheet] == null) return;
            if (mapShorts != null) {
                // A palette handed over through mapShorts is used for one call only. It stays on
                // the sheet for later draws that pass none.
                clips[sheet].palette = mapShorts;
                mapShorts = null;
            }
            clips[sheet].draw(null, px, py, spriteX, spriteY, frameW, frameH, imageFlags, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Kind 0 draws poses 0–8 from type 8, with the direction in the column byte. Pose 11 uses type
     * 12 at column 4, row 0 or 1. Poses 9 and 10 use type 12 rows 0 and 1 at column direction/2.
     * Kind 1 uses pose directly as the type 11 frame, and kind 2 draws whole image type 38. Other
     * kinds draw nothing.
     */
    private final void drawFrame(Graphics graphics, int kind, short[] palette, int x, int y, int direction, int pose,
                                 int anchor, int extra) {
        try {
            int spare8 = 0;
            int spare9 = 0;
            int spriteKind;
            int frameIndex;
            switch (kind) {
                case 0:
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
            mapShorts = palette;
            drawSprite(x, y, (byte) spriteKind, anchor, frameIndex);
        } catch (Exception ignored) {
        }
    }
}
