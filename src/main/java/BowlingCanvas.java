/*
 * Runs a ten-frame bowling game on a full-screen canvas, together with its splash, loading, menu,
 * score-list, settings and result screens. The thread started by startThread waits until the
 * canvas is shown, loads images and sounds one per pass, reads the record store and opens the main
 * menu; while the screen is 5 it calls updateFrame about every 100 ms. Key callbacks store a
 * latched action in pendingKey and keyState, which the game loop consumes and then ages in
 * updateKeyState. The field screen picks the key handler and the painter, setScreen keeps a
 * two-level history, and paint draws into backBuffer before copying it to the display. Play itself
 * is the state machine in state, advanced by drawGameScreen on each paint, with per-frame score
 * arrays that are saved to the record store.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so that startThread can run this canvas's own loop; the same object also
 * receives key events and paints, so the loop, the key handlers and the painters all share the
 * fields below.
 */
public final class BowlingCanvas extends FullCanvas implements Runnable {

    /**
     * fontLarge sets listTop and the titles, fontMedium sets bottomY and the popup text, and
     * fontSmall sizes the list rows and score-list entries.
     */
    public final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public final Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Bowling game;
    private Thread thread;
    /**
     * Off-screen image the size of the canvas, created in the constructor; every screen painter
     * draws into backGraphics, and paint copies the result to the display.
     */
    public Image backBuffer;
    /**
     * Raised when the game is unpaused, so that the next paint copies the stored buffer to the
     * display before drawing anything new; paint clears it again.
     */
    public boolean bufferDirty;
    public Graphics backGraphics;
    /**
     * Index of the next resource for loadResource: 0-18 for images and 19-22 for sounds. It
     * advances after every attempt, failed or not, and setScreen(1) puts it back to 0.
     */
    private int loadCount;
    public static final String[] MAIN_MENU_ITEMS = {"New game", "Introduction", "Keys", "Score", "About", "Exit"};
    public static final String[] ON_OFF_OPTIONS = {"On", "Off"};
    public static final String[] SETTING_ITEMS = {"Sound"};
    public String[] helpLines;
    /**
     * Current screen id; keyPressed, run and paint all branch on it. Ids in use include 1 and 2
     * for the splash, 1000 for loading, 4 main menu, 5 game, 6 score list, 7, 8 and 88 text pages,
     * 9 settings, 11 sub menu, 13 result and 3.
     */
    public int screen;
    /**
     * Two levels of history for setScreen(12); setScreen shows how they shift.
     */
    public int previousScreen;
    public int screenBeforePrevious;
    /**
     * Game action latched by handleGameKey for the game loop; it is reset to 0 when the latch is
     * released.
     */
    public int pendingKey;
    /**
     * Latch state of pendingKey: 1 means pressed but not yet seen by a game frame, 3 seen and
     * still held, 2 to be cleared after the next frame, and 0 idle. Handlers set 2 to consume a
     * press.
     */
    public int keyState;
    /**
     * Lower edge for lists and popups, leaving one medium-font line plus a pixel at the bottom of
     * the 208-pixel screen.
     */
    public final int bottomY;
    public long lastTickTime;
    /**
     * Top of list content: one large-font line plus 15 pixels, below the title drawn by
     * drawStatusText.
     */
    public final int listTop;
    /**
     * Slots 0-18, filled from /image/<n>.png by loadResource; a slot whose load fails stays null.
     */
    private Image[] images;
    // Byte lengths of the sound resources
    private static int[] SOUND_SIZES = {'A', 'N', ',', '"'};
    /**
     * Holds the page text painted for screens 8, 88 and 7 and for the pause view. It is built with
     * the canvas size, and handleTextPageKey moves through its pages and resets pageIndex on
     * leaving.
     */
    public MenuCanvas menu = new MenuCanvas(this.getWidth(), this.getHeight(), 14, 15, 5, new String[]{"About", "", "3D Bowling", "Pinfall Games", "", "", " ", "", "", ""}, new String[]{"Game Instruction", "", "The rules and accumulation of points are consistent with true bowling regulat-ions.The player can contr-ol the direction and force of throwing the ball.", "", ""}, new String[]{"Keys", "press key 'leftsoft' to   choose in the menu/to go  back to Menu", "press key 'rightsoft' to  go back/to pause in the   game", "press key '5' to choose in the menu/ to control the direction and force", "press key '4' for LEFT", "press key '6' for RIGHT", "", ""});
    /**
     * Four slots filled by loadResource from /sound/0.ott to /sound/3.ott.
     */
    private Sound[] sounds;
    /**
     * Opened and closed around each load or save. Records 1 to 7 hold the settings bytes,
     * bestScore and the five high scores.
     */
    public RecordStore recordStore;
    /**
     * Record 1. Byte 0 is the sound setting, shown as On when it is 0; byte 1 allows vibrate when
     * it is 0. All four bytes are zero until a stored record replaces the array.
     */
    public byte[] settingsBytes;
    /**
     * Top five totals in descending order, kept by insertScore and stored in records 3 to 7.
     */
    public int[] highScores;
    /**
     * Final total of the game, written by computeScores once frame 9 is scored; insertScore sets
     * it back to 0 after placing it in the table.
     */
    public int score;
    public int bestScore;
    /**
     * Main menu row, 0 to 5, wrapping at both ends.
     */
    private int mainCursor;
    /**
     * Sub menu row, kept between 1 and 5 so that the first entry cannot be picked there.
     */
    private int listCursor;
    /**
     * Selected settings row; with a single setting it stays 0.
     */
    public int settingRow;
    /**
     * Pin positions for the closeup view, indexed by pin number 1 to 10 with slot 0 unused. The
     * rows are pin 1, pins 2-3, pins 4-6 and pins 7-10, the same rows that knockPins tests.
     */
    public final int[] pinBaseX = {0, 87, 73, 101, 59, 87, 115, 45, 73, 101, 129};
    public final int[] pinBaseY = {0, 26, 22, 22, 18, 18, 18, 14, 14, 14, 14};
    /**
     * Pin positions on the lane view, where drawStandingPins draws images[9].
     */
    public final int[] pinRackX = {0, 88, 84, 92, 80, 88, 96, 76, 84, 92, 100};
    public final int[] pinRackY = {0, 23, 22, 22, 21, 21, 21, 20, 20, 20, 20};
    /**
     * Positions of the small pin markers in the rack panel; drawPinRack draws them 15 pixels above
     * these y values.
     */
    public final int[] pinFrameX = {0, 146, 142, 150, 138, 146, 154, 134, 142, 150, 158};
    public final int[] pinFrameY = {0, 50, 44, 44, 38, 38, 38, 32, 32, 32, 32};
    /**
     * Step of the game state machine run by drawGameScreen, which lists what each value does;
     * updateFrame reads it to take input in steps 4 and 17.
     */
    public int state;
    /**
     * Roll within the frame: 0 before the first throw, 1 once the first throw reaches the pins,
     * and 2 for the second throw's closeup or after the turn has ended. It selects the pin-fall
     * table and how the closeup is drawn.
     */
    public int subState;
    /**
     * Vertical offset of the strip in drawBallRoll. It rises by 2 from 0 until it passes 10, then
     * falls back by 2 until it drops below 2.
     */
    public int animFrame;
    /**
     * Aiming step: 0 moves left or right, 1 swings the curve, 2 fills the power bar.
     */
    public int phase;
    /**
     * Number of rises of the power bar in the current cycle, 0 to 14.
     */
    public int counter;
    /**
     * Power bar level. It climbs to 14 and falls back to 0 in a loop, and updateThrowFrames turns
     * it into throwFrames.
     */
    public int power;
    public int barY;
    /**
     * Number of trajectory steps for this throw, 13 to 16, chosen from power by updateThrowFrames.
     */
    public int throwFrames;
    /**
     * Current trajectory step. computeTrajectory sets it to throwFrames, and state 7 counts it
     * down toward the pins.
     */
    public int frameIndex;
    /**
     * Curve from -3 to 3, picked by swingCurve. Its sign chooses the far end of the path in
     * computeTrajectory and the ball's drift in the closeup.
     */
    public int curve;
    /**
     * True while the strip animation of states 2 and 11 is on its way back.
     */
    public boolean animDone;
    public boolean paused;
    /**
     * Decided when a roll ends: true sends state 11 on to the score card (17), false sends it back
     * to state 2 for another roll in the same frame.
     */
    public boolean turnOver;
    /**
     * Ball x in closeup coordinates, derived in computeTrajectory and moved on each closeup frame;
     * the values 208 and 0 mark a right or left gutter hit.
     */
    private int ballX;
    /**
     * Gutter result of the last path: 0 for none, 1 past the right lane edge, 2 past the left one.
     * It is recorded only where the path's y is over 40.
     */
    private int gutterHit;
    /**
     * Nonzero for each pin down in the current frame, holding the pin's own number; slot 0 is
     * unused. Cleared when the score card is left and by resetGameState.
     */
    public int[] pinKnocked;
    /**
     * Pins marked down at the end of the first roll's closeup; later rolls neither draw nor
     * scatter them.
     */
    public int[] pinDown;
    /**
     * Neighbours knocked over by scattered pins during the first roll. chainPinHits writes them
     * and applyPinFalls copies them into pinKnocked.
     */
    public int[] pinFallFirstRoll;
    /**
     * The same for rolls made while subState is not 1.
     */
    public int[] pinFallSecondRoll;
    /**
     * Closeup step, 0 to 5; each of states 8, 9 and 10 paints six closeup frames.
     */
    public int closeupFrame;
    /**
     * Per-pin drift from the base position in the closeup, reset to 0 after each roll.
     */
    public int[] pinOffsetX;
    public int[] pinOffsetY;
    /**
     * Accumulated vertical drift, passed to chainPinHits as dy. Within a roll it starts at 0 and
     * can only decrease.
     */
    public int[] pinSpin;
    /**
     * Sprite frame passed to drawPin, 0 to 8, where 4 is upright.
     */
    public int[] pinState;
    /**
     * Tilt reached on the previous scatter step; scatterPin and pinDropOffset compare it with the
     * new frame.
     */
    public int[] pinPhase;
    /**
     * Set after each closeup so that state 11 repaints the whole background once before its
     * animation.
     */
    public boolean rollPending;
    /**
     * Frame being played, 0 to 9. It is not advanced past 9, so extra tenth-frame rolls stay in
     * slot 9.
     */
    public int currentFrame;
    /**
     * Per-frame pins for roll one, roll two and the tenth frame's third roll; the arrays have 11
     * slots, of which 0 to 9 are in use.
     */
    public int[] firstRollScores;
    public int[] secondRollScores;
    public int[] bonusScores;
    /**
     * Pins knocked in a frame; for frame 9 this includes the third roll.
     */
    public int[] frameTotals;
    /**
     * Total through a frame, not counting that frame's own pending bonus; computeScores builds the
     * later totals from it.
     */
    public int[] runningScores;
    /**
     * Total through a frame, including the bonuses known so far; this is the number drawn on the
     * score card.
     */
    public int[] cumulativeScores;
    /**
     * Strike and spare marks per frame, 1 when set.
     */
    public int[] strikeFlags;
    public int[] spareFlags;
    /**
     * Ball path as x and y per step, from step 0 at the pins to step throwFrames at the bowler.
     */
    public int[][] trajectory;
    /**
     * Clamps on x for each step of a straight throw.
     */
    public int[] leftBound;
    public int[] rightBound;
    /**
     * Swing direction of aimIndex: 0 counts up, 1 counts down.
     */
    private int direction;
    /**
     * Position of the curve swing, 0 to 9. It restarts at a random value from 1 to 8 when state 2
     * ends.
     */
    private int aimIndex;
    /**
     * Bowler and ball x while aiming, moved in steps of 6 and clamped to 22..156.
     */
    private int aimX;
    /**
     * When 1, scatterPin uses a spin threshold of 0 instead of a random one; state 7 sets it to 0
     * on each paint.
     */
    private int fixedFlag;
    /**
     * Which tenth-frame roll comes next: 1 the first, 2 a second after a strike, 12 a second after
     * a non-strike, 3 a third on fresh pins after a strike or spare, 13 a third on the same pins
     * after a non-strike second roll, and 4 finished.
     */
    private int frameMode;
    /**
     * Counters for the strike, spare and empty-frame animations on the score card.
     */
    private int spinFrame;
    private int blinkFrame;
    /**
     * Throw pose step, 1 to 5; reaching 5 ends state 6.
     */
    private int poseStep;
    private Random random = new Random();
    /**
     * Threshold that chainPinHits compares a pin's vertical drift against; it is drawn afresh on
     * each scatter step.
     */
    private int spinOffset;
    static Hashtable configHashTable;

    // '&' forces a line break; words wider than a line are hyphenated
    private static String[] wrapText(Font font, String text, int maxWidth) {
        int length = text.length();
        int capacity;
        // Starting capacity is three slots per full line width of text, with a minimum of five.
        // For example, text 500 pixels wide at maxWidth 166 gives 500/166*3 = 9. The array doubles
        // further down if it runs out.
        if ((capacity = font.stringWidth(text) / maxWidth * 3) < 5) {
            capacity = 5;
        }
        String[] lines = new String[capacity];
        int forced = 0;
        int lineCount = 0;
        int lineStart = 0;
        int breakPos = 0;
        int nextSpace = 0;
        // Position of the next forced break, or length when there is none, so the comparisons
        // below need no -1 checks.
        int ampIndex = text.indexOf('&');
        if (-1 == ampIndex) {
            ampIndex = length;
        }
        do {
            // Each pass moves breakPos to the next space, or to the end of the text, as the
            // candidate end of the current line.
            breakPos = text.indexOf(' ', breakPos + 1);
            if (-1 == breakPos) {
                breakPos = length;
            } else {
                // nextSpace marks the end of the word after the candidate, cut short at any '&'
                // inside it, so the overflow test measures the line as it would be with one more
                // word.
                nextSpace = text.indexOf(' ', breakPos + 1);
                if (-1 == nextSpace) {
                    nextSpace = length;
                }
                if (ampIndex != length) {
                    int nextAmp;
                    if ((nextAmp = text.indexOf('&', breakPos + 1)) < nextSpace) {
                        nextSpace = nextAmp;
                    }
                }
            }
            // A '&' at or before the candidate takes priority: the line ends there, and the
            // following '&' becomes the next forced break.
            if (ampIndex <= breakPos) {
                forced = 1;
                breakPos = ampIndex;
                ampIndex = text.indexOf('&', breakPos + 1);
                if (-1 == ampIndex) {
                    ampIndex = length;
                }
            }
            // A line is emitted only at a forced break or when one more word would exceed
            // maxWidth; otherwise the next pass extends the line.
            if (forced != 0 || maxWidth < font.substringWidth(text, lineStart, nextSpace - lineStart)) {
                forced = 0;
                // The text up to breakPos is too wide by itself, so it is a single long word.
                // breakPos backs up until the piece fits in maxWidth minus 10, which leaves room
                // for the hyphen.
                if (maxWidth < font.substringWidth(text, lineStart, breakPos - lineStart)) {
                    do {
                        --breakPos;
                    } while (maxWidth - 10 < font.substringWidth(text, lineStart, breakPos - lineStart));
                    lines[lineCount] = text.substring(lineStart, breakPos) + "-";
                    // Together with the increment further down, this makes the next line start at
                    // the first character that was cut off, instead of skipping one character as
                    // it does after a space.
                    breakPos -= 1;
                } else {
                    lines[lineCount] = text.substring(lineStart, breakPos);
                }
                // The line array doubles when full, copying through a temporary array.
                if (++lineCount >= capacity) {
                    String[] oldLines = new String[capacity];
                    System.arraycopy(lines, 0, oldLines, 0, capacity);
                    lines = new String[(capacity *= 2)];
                    System.arraycopy(oldLines, 0, lines, 0, oldLines.length);
                }
                // The next line starts just after the space or '&' at breakPos.
                lineStart = ++breakPos;
            }
        } while (breakPos < length);
        // Trimmed to the lines actually produced.
        String[] result = new String[lineCount];
        System.arraycopy(lines, 0, result, 0, lineCount);
        return result;
    }

    /**
     * Draws each '&'-separated piece lineStep below the previous one, skipping empty pieces and
     * any piece whose y falls outside 0..207, and returns the y after the last piece. For example,
     * "A&B" at y 10 with a step of 15 draws A at 10 and B at 25, and returns 40.
     */
    private static int drawWrappedText(Graphics graphics, String text, int x, int y, int anchor, int lineStep) {
        int start = 0;
        int amp;
        do {
            int length;
            if ((length = ((amp = text.indexOf("&", start)) != -1 ? amp : text.length()) - start) > 0 && y >= 0 && y < 208) {
                graphics.drawSubstring(text, start, length, x, y, anchor);
            }
            start = amp + 1;
            y += lineStep;
        } while (amp != -1);
        return y;
    }

    /**
     * Draws an 80-pixel-wide panel from images[4], centred on the canvas, whose top is height
     * pixels above bottom. It then outlines the panel three times, one pixel apart, in dark grey,
     * grey and white. The clip is narrowed to the panel and then restored to the full canvas.
     */
    private void drawPanelFrame(Graphics graphics, int bottom, int height) {
        graphics.setClip(this.getWidth() / 2 - 40 - 2, bottom - height, 84, height + 2);
        graphics.drawImage(this.images[4], this.getWidth() / 2 - 40, bottom - height, 20);
        graphics.setColor(50, 50, 50);
        graphics.drawRect(this.getWidth() / 2 - 40 + 1, bottom - height, 80, height);
        graphics.setColor(100, 100, 100);
        graphics.drawRect(this.getWidth() / 2 - 40, bottom - height, 80, height);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(this.getWidth() / 2 - 40 - 1, bottom - height, 80, height);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Clears the screen, draws the panel, and writes the text in the medium font at x 60, 20
     * pixels below the panel top, one line per '&' piece.
     */
    private void drawInfoPopup(Graphics graphics, int bottom, int height, String text, int pad1, int pad2, int pad3, int pad4, int textColor) {
        fillScreen(graphics, 15189850);
        this.drawPanelFrame(graphics, bottom, height);
        graphics.setColor(textColor);
        graphics.setFont(this.fontMedium);
        drawWrappedText(graphics, text, 60, bottom - height + 20, 20, this.fontMedium.getHeight());
    }

    /**
     * Panel of rows anchored at bottomY, with a red bar behind the selected row; top is the first
     * item drawn and visibleRows is how many rows are drawn.
     */
    private void drawList(Graphics graphics, String[] items, int selected, int top, int visibleRows, int highlightColor, int frameColor, int shadowColor, int textColor, int marker) {
        // Height is the rows plus 7 pixels of margin.
        int listHeight = visibleRows * this.fontSmall.getHeight() + 7;
        // A selection above the first visible row is drawn on the first row.
        if (selected < top) {
            selected = top;
        }
        // When the rows do not fit above bottomY, the row count is cut to what fits, and top
        // scrolls so the selected row stays visible. For example, bottomY 60 with 13-pixel rows
        // leaves (60-7)/13 = 4 rows, and selected 5 with top 0 gives top 2.
        if (listHeight > this.bottomY) {
            listHeight = (visibleRows = (this.bottomY - 7) / this.fontSmall.getHeight()) * this.fontSmall.getHeight() + 7;
            if (selected - top >= visibleRows) {
                top = selected - visibleRows + 1;
            }
        }
        this.drawPanelFrame(graphics, this.bottomY, listHeight);
        graphics.setColor(16711680);
        // The bar sits (selected - top) rows below the first row.
        graphics.fillRect(this.getWidth() / 2 - 38, this.bottomY - listHeight + 3 + this.fontSmall.getHeight() * (selected - top), 76, this.fontSmall.getHeight());
        graphics.setFont(this.fontSmall);
        graphics.setColor(16777215);
        int rowY = this.bottomY - listHeight + 4;
        for (int row = top; row < top + visibleRows; row++) {
            graphics.drawString(items[row], this.getWidth() / 2, rowY, 17);
            rowY += this.fontSmall.getHeight();
        }
        // A marker other than -1 repeats the selected item at x 10 in highlightColor; both callers
        // pass -1.
        if (marker != -1) {
            graphics.setColor(highlightColor);
            graphics.drawString(items[selected], 10, this.bottomY - listHeight + 4 + this.fontSmall.getHeight() * (selected - top), 20);
        }
    }

    /**
     * Fills the fixed 178 by 208 area and leaves the clip at that full area, so the next drawing
     * starts with no leftover clip.
     */
    private static void fillScreen(Graphics graphics, int color) {
        graphics.setClip(0, 0, 178, 208);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 178, 208);
    }

    /**
     * Puts every gameplay field back to its starting value and allocates fresh arrays; the
     * constructor and New game call it. Arrays of 11 are indexed by pin number 1 to 10 or by frame
     * 0 to 9, and the 22-step path arrays leave room for up to 16 steps plus one.
     */
    private void resetGame() {
        this.paused = false;
        this.state = 0;
        this.subState = 0;
        this.phase = 0;
        this.counter = 0;
        this.power = 0;
        this.barY = 240;
        this.throwFrames = 0;
        this.frameIndex = 0;
        this.curve = 0;
        this.animDone = false;
        this.ballX = 0;
        this.gutterHit = 0;
        this.pinKnocked = new int[11];
        this.pinDown = new int[11];
        this.pinFallFirstRoll = new int[11];
        this.pinFallSecondRoll = new int[11];
        this.closeupFrame = 0;
        this.pinOffsetX = new int[11];
        this.pinOffsetY = new int[11];
        this.pinSpin = new int[11];
        this.pinState = new int[11];
        this.pinPhase = new int[11];
        this.rollPending = false;
        this.currentFrame = 0;
        this.firstRollScores = new int[11];
        this.secondRollScores = new int[11];
        this.bonusScores = new int[11];
        this.frameTotals = new int[11];
        this.runningScores = new int[11];
        this.cumulativeScores = new int[11];
        this.strikeFlags = new int[11];
        this.spareFlags = new int[11];
        this.trajectory = new int[22][2];
        this.leftBound = new int[22];
        this.rightBound = new int[22];
        this.direction = 0;
        this.aimIndex = 4;
        this.aimX = 89;
        this.fixedFlag = 0;
        this.frameMode = 1;
        this.spinFrame = 0;
        this.blinkFrame = 0;
        this.poseStep = 0;
        this.spinOffset = 0;
        // Help text wrapped to 166 pixels in the medium font, with '&' forcing a break.
        this.helpLines = wrapText(this.fontMedium, "4,6 Button: Left/Right.& 5 Button: control the direction and strength", 166);
    }

    /**
     * Allocates the back buffer and the image, sound and record arrays, then calls resetGame; the
     * thread is started separately by startThread.
     */
    public BowlingCanvas(Bowling game) {
        try {
            // If the image cannot be created, the exception is swallowed, and backBuffer and
            // backGraphics stay null.
            this.backBuffer = Image.createImage(this.getWidth(), this.getHeight());
            this.backGraphics = this.backBuffer.getGraphics();
        } catch (Exception ignored) {
        }

        this.images = new Image[19];
        this.bottomY = 208 - this.fontMedium.getHeight() - 1;
        this.listTop = this.fontLarge.getHeight() + 15;
        this.game = game;
        // Sounds, settings and the top five outlive a game, so New game's resetGame keeps them.
        this.sounds = new Sound[4];
        this.settingsBytes = new byte[4];
        this.highScores = new int[5];
        this.resetGame();
    }

    /**
     * Starts the game thread once; later calls find thread already set and do nothing.
     */
    public final void startThread() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Builds the config table, creates a VservManager with the game and that table, and calls its
     * showAtEnd. handleMenuAction calls this when Exit is picked on the main menu, instead of
     * changing screen.
     */
    private void showAd() {
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        final VservManager vservManager = new VservManager(this.game, configHashTable);
        vservManager.showAtEnd();
    }

    // 12 returns to the previous screen
    private void setScreen(int screenToSet) {
        // Going back pops one level but leaves screenBeforePrevious unchanged. For example, moving
        // 4, then 11, then 8 gives the history 8, 11, 4, and one step back gives 11 with 4 behind
        // it.
        if (screenToSet == 12) {
            this.screen = this.previousScreen;
            this.previousScreen = this.screenBeforePrevious;
        } else {
            this.screenBeforePrevious = this.previousScreen;
            this.previousScreen = this.screen;
            this.screen = screenToSet;
        }

        // Screen 3 shows itself, waits 100 ms, then enters the score into the table, saves the
        // records and clears the game state.
        if (this.screen == 3) {
            this.repaint();
            this.sleep(100);
            this.insertScore();
            this.saveRecords();
            this.resetGameState();
        } else if (this.screen == 5) {
            if (this.previousScreen == 11) {
            }
        } else if (this.screen == 1) {
            this.loadCount = 0;
            this.recordTime();
        } else if (this.screen == 2) {
            this.recordTime();
        } else if (this.screen == 8) {
        } else if (this.screen == 11) {
            this.paused = true;
            if (this.listCursor == 0) {
                this.listCursor = 1;
            }
        }
        // Every change ends with a repaint, so the new screen shows without waiting for the loop.
        this.repaint();
    }

    /**
     * Maps a menu row to a screen: 0 starts a fresh game on 5, 1 opens 8, 2 opens 88, 3 opens the
     * score list 6, and 4 opens 7. Row 5 leaves through showAd when on the main menu and returns
     * to the main menu from anywhere else.
     */
    private void handleMenuAction(int action) {
        int nextScreen;
        switch (action) {
            case 0:
                this.resetGame();
                nextScreen = 5;
                break;
            case 1:
                nextScreen = 8;
                break;
            case 2:
                nextScreen = 88;
                break;
            case 3:
                nextScreen = 6;
                break;
            case 4:
                nextScreen = 7;
                break;
            case 5:
                if (this.screen == 4) {
                    this.showAd();
                    return;
                }

                nextScreen = 4;
                break;
            default:
                return;
        }

        this.setScreen(nextScreen);
    }

    /**
     * Routes each press to the handler for the current screen.
     */
    public final void keyPressed(int keyCode) {
        if (this.screen == 5) {
            this.handleGameKey(keyCode);
        } else if (this.screen == 4) {
            this.handleMainMenuKey(keyCode);
        } else if (this.screen == 8 || this.screen == 88) {
            this.handleTextPageKey(keyCode);
        } else if (this.screen == 6) {
            this.handleScoreDismissKey(keyCode);
        } else if (this.screen == 9) {
            this.handleSettingsKey(keyCode);
        } else if (this.screen == 7) {
            this.handleInfoKey(keyCode);
        } else if (this.screen == 13) {
            this.handleResultKey(keyCode);
        } else if (this.screen == 3) {
            this.handleIntroKey(keyCode);
        } else if (this.screen == 11) {
            this.handleSubMenuKey(keyCode);
        } else {
            // On the splash screens any key skips ahead: 1 goes to 2, and 2 goes to the loading
            // screen. Other screens ignore keys here.
            int nextScreen;
            if (this.screen == 1) {
                nextScreen = 2;
            } else {
                if (this.screen != 2) {
                    return;
                }
                nextScreen = 1000;
            }

            this.setScreen(nextScreen);
        }
    }

    /**
     * On menu screens a repeat acts as a new press. In the game repeats are dropped, because a
     * held key stays latched through keyState.
     */
    public final void keyRepeated(int keyCode) {
        if (this.screen != 5) {
            this.keyPressed(keyCode);
        }
    }

    /**
     * If the key is released before any game frame has seen the press, the latch moves to 2, so
     * the loop still handles the key once before updateKeyState clears it; otherwise the latch is
     * cleared at once.
     */
    public final void keyReleased(int keyCode) {
        if (this.keyState == 1) {
            this.keyState = 2;
        } else {
            this.keyState = 0;
            this.pendingKey = 0;
        }
    }

    /**
     * Ages the latch after each game frame: a fresh press becomes held, and a press that was
     * released before being seen is cleared now that one frame has handled it.
     */
    private void updateKeyState() {
        if (this.keyState == 1) {
            this.keyState = 3;
        } else if (this.keyState == 2) {
            this.keyState = 0;
            this.pendingKey = 0;
        }
    }

    public final void run() {
        // Polls every 100 ms until the canvas is on screen.
        do {
            this.sleep(100);
        } while (!this.isShown());

        // Images 0 and 1 are loaded so the splash has its picture. setScreen(1) then resets
        // loadCount, so loading restarts at image 0.
        this.loadCount = 0;
        this.loadResource(this.loadCount);
        this.loadResource(this.loadCount);
        this.setScreen(1);

        while (true) {
            if (this.screen != 5) {
                // On the splash, one resource loads per pass; 1000 ms after the splash began it
                // moves to screen 2, whose pass goes straight on to loading.
                if (this.screen == 1) {
                    this.loadResource(this.loadCount);
                    this.repaint();
                    if (this.elapsedMillis() >= 1000L) {
                        this.setScreen(2);
                    }
                } else if (this.screen == 2) {
                    this.setScreen(1000);
                } else if (this.screen == 1000) {
                    this.repaint();
                    if (this.loadResource(this.loadCount)) {
                        this.loadRecords();
                        this.setScreen(4);
                    }
                } else if (this.screen == 3) {
                    this.sleep(100);
                } else {
                    this.sleep(100);
                }
            } else {
                this.updateFrame();
            }
        }
    }

    public final void paint(Graphics graphics) {
        // While paused nothing is drawn, so the display keeps its last image.
        if (this.paused) {
            return;
        }

        // After an unpause, the stored buffer goes to the display first.
        if (this.backBuffer != null && this.bufferDirty) {
            graphics.drawImage(this.backBuffer, 0, 0, 0);
            this.bufferDirty = false;
        }

        // Each painter draws into the back buffer, not straight to the display. For screen 5 this
        // painting also advances the game state.
        if (this.screen == 5) {
            this.drawGameScreen(this.backGraphics);
        } else if (this.screen == 11) {
            fillScreen(this.backGraphics, 15189850);
            this.drawSubMenu(this.backGraphics);
        } else if (this.screen == 4) {
            this.drawMainMenu(this.backGraphics);
        } else if (this.screen == 13) {
            fillScreen(this.backGraphics, 15189850);
            this.drawResultScreen(this.backGraphics);
        } else if (this.screen == 8) {
            this.menu.paintItems(this.backGraphics, 10, 10, true);
        } else if (this.screen == 88) {
            this.menu.paintFooter(this.backGraphics, 10, 10, true);
        } else if (this.screen == 6) {
            this.drawScoreScreen(this.backGraphics);
        } else if (this.screen == 9) {
            this.drawSettings(this.backGraphics);
        } else if (this.screen == 3) {
            this.drawIntro(this.backGraphics);
        } else if (this.screen == 7) {
            this.menu.paintHeader(this.backGraphics, 20, 20, true);
        } else if (this.screen == 1) {
            fillScreen(this.backGraphics, 16777215);
            this.drawSpriteCentered(this.backGraphics, this.images[0]);
        } else if (this.screen == 2) {
            fillScreen(this.backGraphics, 16777215);
            this.drawSpriteCentered(this.backGraphics, this.images[0]);
        } else if (this.screen == 1000) {
            this.drawLoading(this.backGraphics);
        }

        // The finished buffer is copied to the display in one call.
        graphics.drawImage(this.backBuffer, 0, 0, 0);
    }

    private void recordTime() {
        // Start time for elapsedMillis, set when a splash screen begins.
        this.lastTickTime = System.currentTimeMillis();
    }

    private long elapsedMillis() {
        return System.currentTimeMillis() - this.lastTickTime;
    }

    /**
     * An interrupt ends the sleep early and the exception is swallowed.
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }
    }

    /**
     * Number keys 5, 2, 8, 4 and 6 map to the game actions FIRE, UP, DOWN, LEFT and RIGHT, and
     * -5 to FIRE. Soft keys -6 and -7 pass through unchanged so callers can compare them directly.
     */
    private int mapKey(int keyCode) {
        if (keyCode == KEY_NUM5) {
            return FIRE;
        }

        if (keyCode == KEY_NUM2) {
            return UP;
        }

        if (keyCode == KEY_NUM8) {
            return DOWN;
        }

        if (keyCode == KEY_NUM6) {
            return RIGHT;
        }

        if (keyCode == KEY_NUM4) {
            return LEFT;
        }

        if (keyCode == -6) {
            return -6;
        }

        if (keyCode == -7) {
            return -7;
        }

        if (keyCode == -5) {
            return FIRE;
        }

        return this.getGameAction(keyCode);
    }

    private void drawSpriteCentered(Graphics graphics, Image image) {
        drawSpriteCentered(graphics, image, 0, 0);
    }

    /**
     * Anchor 17 is horizontal centre plus top, so the image is centred on x 89 and on the
     * 208-pixel height, then shifted by x and y; a null image draws nothing.
     */
    private static void drawSpriteCentered(Graphics graphics, Image image, int x, int y) {
        if (image != null) {
            graphics.drawImage(image, 89 + x, (208 - image.getHeight()) / 2 + y, 17);
        }
    }

    private void drawStatusText(Graphics graphics, String text) {
        // The clip is reset first, so a clip narrowed by an earlier draw cannot hide the title.
        graphics.setClip(0, 0, 178, 208);
        graphics.setColor(0);
        graphics.setFont(this.fontLarge);
        graphics.drawString(text, 89, 0, 17);
    }

    // Loads one resource per call: images 0-18, then sounds; true once all are loaded
    private boolean loadResource(int index) {
        try {
            // Indices 19 to 22 map to sound files 0 to 3, read with the byte counts in
            // SOUND_SIZES.
            if (index < 19) {
                this.images[index] = Image.createImage("/image/" + index + ".png");
            } else {
                // At 23 or more, every slot has been tried. true is returned without advancing
                // loadCount, so later calls keep returning true.
                if (index >= 23) {
                    return true;
                }

                this.sounds[index - 19] = new Sound(this.readResource("/sound/" + (index - 19) + ".ott", SOUND_SIZES[index - 19]), 1);
            }
        } catch (Exception ignored) {
        }

        ++this.loadCount;
        return false;
    }

    /**
     * Reads into a new array of size bytes with a single read call; any exception, including a
     * missing resource, yields null.
     */
    private byte[] readResource(String path, int size) {
        byte[] bytes = new byte[size];

        try {
            InputStream resourceStream;
            (resourceStream = this.getClass().getResourceAsStream(path)).read(bytes);
            resourceStream.close();
            return bytes;
        } catch (Exception ignored) {
            return null;
        }
    }

    private void vibrate(int duration, int intensity) {
        // Vibrates only when settings byte 1 is 0; errors from the device call are ignored.
        if (this.settingsBytes[1] == 0) {
            try {
                DeviceControl.startVibra(duration, intensity);
            } catch (Exception ignored) {
            }
        }
    }

    private void drawLoading(Graphics graphics) {
        // Black screen with the message centred in white.
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(16777215);
        graphics.drawString("LOADING..please wait..", this.getWidth() / 2, this.getHeight() / 2, 17);
    }

    private void loadRecords() {
        try {
            this.recordStore = RecordStore.openRecordStore("baolin", true);
            // Fewer than two records is treated as a new store. Seven records are added, which in
            // a new store get ids 1 to 7: the zeroed settings, a best score of 1, and five zero
            // high scores. settingsBytes serves as the write buffer and ends all zero.
            if (this.recordStore.getNumRecords() < 2) {
                intToBytes(this.settingsBytes, 0);
                this.recordStore.addRecord(this.settingsBytes, 0, this.settingsBytes.length);
                intToBytes(this.settingsBytes, 1);
                this.recordStore.addRecord(this.settingsBytes, 0, this.settingsBytes.length);
                intToBytes(this.settingsBytes, 0);

                for (int index = 0; index < 5; ++index) {
                    this.recordStore.addRecord(this.settingsBytes, 0, this.settingsBytes.length);
                }
            } else {
                // For an existing store, the settings array is replaced with record 1, and the
                // best score and five high scores are read from records 2 to 7.
                this.settingsBytes = this.recordStore.getRecord(1);
                this.bestScore = bytesToInt(this.recordStore.getRecord(2));

                for (int index = 0; index < 5; ++index) {
                    this.highScores[index] = bytesToInt(this.recordStore.getRecord(3 + index));
                }
            }

            // Record store errors are ignored and leave the current values in place.
            this.recordStore.closeRecordStore();
        } catch (RecordStoreException ignored) {
        }
    }

    /**
     * Overwrites records 1 to 7 in the layout loadRecords created; errors are ignored.
     */
    private void saveRecords() {
        try {
            this.recordStore = RecordStore.openRecordStore("baolin", true);
            byte[] bytes = new byte[4];
            this.recordStore.setRecord(1, this.settingsBytes, 0, this.settingsBytes.length);
            intToBytes(bytes, this.bestScore);
            this.recordStore.setRecord(2, bytes, 0, bytes.length);

            for (int index = 0; index < 5; ++index) {
                intToBytes(bytes, this.highScores[index]);
                this.recordStore.setRecord(3 + index, bytes, 0, bytes.length);
            }

            this.recordStore.closeRecordStore();
        } catch (RecordStoreException ignored) {
        }
    }

    /**
     * Puts score into the first slot holding a smaller value, shifting that slot and those below
     * it down by one and dropping the last. For example, [90,70,50,30,10] with 60 becomes
     * [90,70,60,50,30]. A tie does not displace an entry, and a score that places nowhere is left
     * in score.
     */
    private void insertScore() {
        for (int index = 0; index < 5; ++index) {
            if (this.highScores[index] < this.score) {
                if (4 != index) {
                    int[] oldScores = new int[4 - index];
                    System.arraycopy(this.highScores, index, oldScores, 0, oldScores.length);
                    System.arraycopy(oldScores, 0, this.highScores, index + 1, oldScores.length);
                }

                this.highScores[index] = this.score;
                // Clearing score here means a second call, such as the result screen's after
                // screen 3, inserts nothing more.
                this.score = 0;
                return;
            }
        }
    }

    /**
     * Big-endian, with b[0] as the high byte; for example, bytes 0, 0, 1, 44 give 300. intToBytes
     * is the inverse.
     */
    private static int bytesToInt(byte[] b) {
        return (b[0] & 255) << 24 | (b[1] & 255) << 16 | (b[2] & 255) << 8 | b[3] & 255;
    }

    private static void intToBytes(byte[] b, int value) {
        b[0] = (byte) (value >> 24 & 255);
        b[1] = (byte) (value >> 16 & 255);
        b[2] = (byte) (value >> 8 & 255);
        b[3] = (byte) (value >> 0 & 255);
    }

    /**
     * The left soft key goes back to the main menu, 5 or the right soft key starts play on screen
     * 5, and other keys do nothing.
     */
    private void handleIntroKey(int keyCode) {
        int nextScreen;
        if (MenuCanvas.mapSoftKey(keyCode) == 0) {
            nextScreen = 4;
        } else if (this.mapKey(keyCode) != FIRE && MenuCanvas.mapSoftKey(keyCode) != 1) {
            return;
        } else {
            nextScreen = 5;
        }

        this.setScreen(nextScreen);
    }

    private void drawIntro(Graphics graphics) {
        // Background with images[3] centred and lifted 38 pixels; the main menu draws its list
        // over this.
        this.drawBackground(graphics);
        drawSpriteCentered(graphics, this.images[3], 0, -38);
    }

    private void handleMainMenuKey(int keyCode) {
        // Up and down wrap between rows 0 and 5; 5 or the left soft key acts on the selected row.
        if (this.mapKey(keyCode) == UP) {
            int nextCursor;
            if (this.mainCursor > 0) {
                nextCursor = this.mainCursor - 1;
            } else {
                nextCursor = 5;
            }

            this.mainCursor = nextCursor;
            this.repaint();
        } else if (this.mapKey(keyCode) == DOWN) {
            int nextCursor;
            if (this.mainCursor < 5) {
                nextCursor = this.mainCursor + 1;
            } else {
                nextCursor = 0;
            }

            this.mainCursor = nextCursor;
            this.repaint();
        } else if (this.mapKey(keyCode) == FIRE || MenuCanvas.mapSoftKey(keyCode) == 0) {
            this.handleMenuAction(this.mainCursor);
        }
    }

    private void drawMainMenu(Graphics graphics) {
        this.drawIntro(graphics);
        this.drawList(graphics, MAIN_MENU_ITEMS, this.mainCursor, 0, 6, 9231100, 4210752, 0, 16777215, -1);
    }

    private void handleSubMenuKey(int keyCode) {
        int nextCursor;
        // Like the main menu but within rows 1 to 5, so New game cannot be chosen here.
        if (this.mapKey(keyCode) == UP) {
            if (this.listCursor > 1) {
                nextCursor = this.listCursor - 1;
            } else {
                nextCursor = 5;
            }

            this.listCursor = nextCursor;
            this.repaint();
        } else if (this.mapKey(keyCode) == DOWN) {
            if (this.listCursor < 5) {
                nextCursor = this.listCursor + 1;
            } else {
                nextCursor = 1;
            }

            this.listCursor = nextCursor;
            this.repaint();
        } else if (this.mapKey(keyCode) != FIRE && MenuCanvas.mapSoftKey(keyCode) != 0) {
            if (MenuCanvas.mapSoftKey(keyCode) == 1) {
                this.setScreen(12);
            }
        } else {
            this.handleMenuAction(this.listCursor);
        }
    }

    private void drawSubMenu(Graphics graphics) {
        // The list starts at item 1.
        this.drawList(graphics, MAIN_MENU_ITEMS, this.listCursor, 1, 6, 9231100, 4210752, 0, 16777215, -1);
    }

    private void handleTextPageKey(int keyCode) {
        // The right soft key rewinds the pages and goes back; any other key goes to the page view.
        // The page index is also printed to standard output.
        if (MenuCanvas.mapSoftKey(keyCode) == 1) {
            this.menu.pageIndex = 0;
            this.setScreen(12);
        } else {
            this.menu.moveSelection(keyCode, 2);
        }

        System.out.println(this.menu.pageIndex);
        this.repaint();
    }

    private void handleScoreDismissKey(int keyCode) {
        if (MenuCanvas.mapSoftKey(keyCode) == 1) {
            this.setScreen(12);
        }
    }

    private void drawScoreScreen(Graphics graphics) {
        // Each entry takes a medium-font rank line plus a small-font score line plus one pixel.
        int lineStep = this.fontMedium.getHeight() + this.fontSmall.getHeight() + 1;
        fillScreen(graphics, 15189850);
        graphics.setColor(0);
        graphics.drawLine(20, this.listTop, 20, this.bottomY - 2);
        graphics.drawLine(20, this.bottomY - 2, this.getWidth(), this.bottomY - 2);

        for (int index = 0; index < 5; ++index) {
            // An entry is drawn only if it ends above bottomY, so on a short screen the lower
            // ranks are left out.
            if (this.listTop + (index + 1) * lineStep < this.bottomY) {
                graphics.setFont(this.fontMedium);
                graphics.drawString(String.valueOf(index + 1), 16, this.listTop + index * lineStep, 24);
                graphics.setFont(this.fontSmall);
                graphics.drawString(this.highScores[index] + " ", 30, this.listTop + index * lineStep + this.fontMedium.getHeight(), 20);
            }
        }

        this.drawStatusText(graphics, "Score");
    }

    private void drawResultScreen(Graphics graphics) {
        // A popup 50 pixels high above bottomY showing the final total kept in score.
        this.drawInfoPopup(graphics, this.bottomY, 50, "Score: " + this.score, 9231100, 12632256, 0, 16776960, 16777215);
    }

    private void handleResultKey(int keyCode) {
        // The left soft key stores the score and returns to the main menu; other keys are ignored.
        if (MenuCanvas.mapSoftKey(keyCode) == 0) {
            this.insertScore();
            this.saveRecords();
            this.setScreen(4);
        }
    }

    private void toggleSound() {
        // Flips the byte for the selected row between 0 and 1; it reaches the store on the next
        // saveRecords.
        this.settingsBytes[this.settingRow] = (byte) ((this.settingsBytes[this.settingRow] + 1) % 2);
        this.repaint();
    }

    private void handleSettingsKey(int keyCode) {
        // The left soft key or 5 toggles the setting; the same press then reaches the navigation
        // below, which it does not match.
        if (keyCode == -6 || this.mapKey(keyCode) == FIRE) {
            this.toggleSound();
        }

        if (keyCode == -7) {
            this.setScreen(12);
        } else {
            int nextRow;
            switch (this.mapKey(keyCode)) {
                case UP:
                    // With one setting, settingRow is 0, so both up and down return without a
                    // change.
                    if (this.settingRow <= 0) {
                        return;
                    }

                    nextRow = this.settingRow - 1;
                    break;
                case DOWN:
                    if (this.settingRow >= 0) {
                        return;
                    }

                    nextRow = this.settingRow + 1;
                    break;
                default:
                    return;
            }

            this.settingRow = nextRow;
            this.repaint();
        }
    }

    private void drawSettings(Graphics graphics) {
        // One row: a highlight behind the selected row, the name in the large font, and a value
        // box below it showing On when byte 0 is even.
        int rowHeight = this.fontLarge.getHeight() + this.fontMedium.getHeight() + 7;
        fillScreen(graphics, 15189850);
        graphics.setColor(0);
        graphics.drawLine(5, this.listTop, 5, this.listTop + rowHeight * 1);
        graphics.setColor(12632256);
        graphics.fillRect(2, this.listTop + 2 + this.settingRow * rowHeight, 175, rowHeight - 2);
        graphics.setColor(8421631);
        graphics.fillRect(1, this.listTop + 1 + this.settingRow * rowHeight, 175, rowHeight - 2);

        for (int index = 0; index < 1; ++index) {
            graphics.setColor(0);
            graphics.drawLine(5, this.listTop + rowHeight * 1, 178, this.listTop + rowHeight * 1);
            graphics.setFont(this.fontLarge);
            graphics.drawString(SETTING_ITEMS[0], 20, this.listTop + 2 + rowHeight * 0, 20);
            graphics.setColor(4210752);
            graphics.fillRect(55, this.listTop + 3 + this.fontLarge.getHeight() + rowHeight * 0, 118, this.fontMedium.getHeight());
            graphics.setFont(this.fontMedium);
            graphics.setColor(12632256);
            graphics.drawString(ON_OFF_OPTIONS[this.settingsBytes[0] % 2], 114, this.listTop + 3 + this.fontLarge.getHeight() + rowHeight * 0, 17);
        }

        this.drawStatusText(graphics, "Setting");
    }

    private void handleInfoKey(int keyCode) {
        if (MenuCanvas.mapSoftKey(keyCode) == 1) {
            this.setScreen(12);
        }
    }

    private void setState(int newState) {
        // Leaving state 2 restarts aiming: phase, curve and the power values are cleared, and the
        // swing starts at a random aimIndex from 1 to 8. The test reads the old state, so only
        // transitions out of 2 do this; state 2 moves on through setState(4) and gets the reset
        // before aiming begins.
        if (this.state == 2) {
            this.phase = 0;
            this.curve = 0;
            this.aimIndex = Math.abs(this.random.nextInt()) % 8 + 1;
            this.counter = 0;
            this.power = 0;
            this.throwFrames = 0;
        }

        this.state = newState;
    }

    /**
     * The right soft key toggles pause, and the left soft key leaves for the main menu, ending any
     * pause that would keep the menu from being painted. Other keys are latched only while aiming
     * (4) or on the score card (17), and never while paused.
     */
    private void handleGameKey(int keyCode) {
        if (MenuCanvas.mapSoftKey(keyCode) == 1) {
            this.paused = !this.paused;
            if (!this.paused) {
                // Paint skipped everything while paused, so the stored buffer is shown first.
                this.bufferDirty = true;
            }
        } else if (MenuCanvas.mapSoftKey(keyCode) == 0) {
            this.paused = false;
            this.setScreen(4);
        } else if ((this.state == 4 || this.state == 17) && !this.paused) {
            this.pendingKey = this.mapKey(keyCode);
            this.keyState = 1;
        }
    }

    /**
     * One game tick: aiming input in state 4, the score card's continue key in state 17, then a
     * repaint that advances drawGameScreen, the latch aging, and a 100 ms wait.
     */
    private void updateFrame() {
        // The aiming phases run in the order 0, 1, 2, each waiting for a latched key.
        if (this.state == 4) {
            if (this.phase == 0) {
                this.updateAim();
            } else if (this.phase == 1) {
                this.lockCurve();
            } else if (this.phase == 2) {
                this.releaseThrow();
            }
        } else if (this.state == 17 && this.keyState != 0) {
            switch (this.pendingKey) {
                case FIRE:
                    // The pins stand up again and the per-roll tables clear for the next frame.
                    for (int index = 0; index <= 10; ++index) {
                        this.pinKnocked[index] = 0;
                        this.pinDown[index] = 0;
                        this.pinFallFirstRoll[index] = 0;
                        this.pinFallSecondRoll[index] = 0;
                        this.pinOffsetX[index] = 0;
                        this.pinOffsetY[index] = 0;
                        this.pinSpin[index] = 0;
                        this.pinState[index] = 4;
                        this.pinPhase[index] = 4;
                    }

                    // Mode 4 means the tenth frame is finished. The score is computed before
                    // resetGameState clears the frames, which keeps score for the result screen,
                    // even when no score card was painted. currentFrame stops at 9, so extra
                    // tenth-frame rolls stay in the same slot.
                    if (this.frameMode != 4) {
                        if (this.currentFrame < 9) {
                            ++this.currentFrame;
                        }

                        // setState(1) redraws the lane and rack, then goes through the strip
                        // animation to aiming.
                        this.setState(1);
                    } else {
                        this.computeScores();
                        this.saveRecords();
                        this.resetGameState();
                        this.setScreen(13);
                    }
            }
        }

        this.repaint();
        this.updateKeyState();
        this.sleep(100);
    }

    private void updateAim() {
        if (this.keyState != 0) {
            int nextAimX;
            switch (this.pendingKey) {
                // Left and right move 6 pixels per tick while held, clamped to 22 and 156; for
                // example, 25 moves to 19 and is clamped to 22. Unclamped moves return with aimX
                // already changed.
                case LEFT:
                    this.aimX -= 6;
                    if (this.aimX < 22) {
                        nextAimX = 22;
                        break;
                    } else {
                        return;
                    }
                case RIGHT:
                    this.aimX += 6;
                    if (this.aimX > 156) {
                        nextAimX = 156;
                        break;
                    } else {
                        return;
                    }
                case FIRE:
                    this.phase = 1;
                    // Setting keyState to 2 consumes this press, so lockCurve does not see the
                    // same '5' on the next frame. Left and right are not consumed and keep moving
                    // the aim while held.
                    this.keyState = 2;
                    return;
                default:
                    return;
            }

            this.aimX = nextAimX;
        }
    }

    private void lockCurve() {
        if (this.keyState != 0) {
            // In phase 1, 5 fixes the curve where the swing stands and starts the power bar,
            // consuming the press.
            switch (this.pendingKey) {
                case FIRE:
                    this.phase = 2;
                    this.keyState = 2;
                default:
            }
        }
    }

    private void releaseThrow() {
        if (this.keyState != 0) {
            // In phase 2, 5 releases the ball with the current throwFrames. Aiming goes back to
            // phase 0, and state 5 computes the path.
            switch (this.pendingKey) {
                case FIRE:
                    this.phase = 0;
                    this.setState(5);
                default:
            }
        }
    }

    // Ball on the lane, shrinking with distance (frame 1 nearest)
    private void drawLaneBall(Graphics graphics, int x, int y, int frame) {
        // Each size crops a square from images[10] and shifts x left by about half its width, so x
        // is the ball's centre; sizes outside 1 to 11 draw nothing.
        switch (frame) {
            case 1:
                drawImageRegion(graphics, x - 17, y, this.images[10], 14, 81, 35, 35);
                break;
            case 2:
                drawImageRegion(graphics, x - 15, y, this.images[10], 18, 50, 31, 31);
                break;
            case 3:
                drawImageRegion(graphics, x - 13, y, this.images[10], 22, 23, 27, 27);
                break;
            case 4:
                drawImageRegion(graphics, x - 11, y, this.images[10], 26, 0, 23, 23);
                break;
            case 5:
                drawImageRegion(graphics, x - 10, y, this.images[10], 0, 17, 20, 20);
                break;
            case 6:
                drawImageRegion(graphics, x - 9, y, this.images[10], 0, 37, 18, 18);
                break;
            case 7:
                drawImageRegion(graphics, x - 8, y, this.images[10], 0, 55, 16, 16);
                break;
            case 8:
                drawImageRegion(graphics, x - 7, y, this.images[10], 0, 71, 14, 14);
                break;
            case 9:
                drawImageRegion(graphics, x - 6, y, this.images[10], 0, 85, 12, 12);
                break;
            case 10:
                drawImageRegion(graphics, x - 5, y, this.images[10], 0, 97, 10, 10);
                break;
            case 11:
                drawImageRegion(graphics, x - 4, y, this.images[10], 0, 107, 9, 9);
        }

    }

    private void drawCloseupBall(Graphics graphics, int x, int y, int frame) {
        // Three sizes from images[10], shrinking as the ball moves away; x is roughly the centre.
        switch (frame) {
            case 1:
                drawImageRegion(graphics, x - 10, y, this.images[10], 49, 0, 20, 20);
                break;
            case 2:
                drawImageRegion(graphics, x - 9, y, this.images[10], 49, 20, 18, 18);
                break;
            case 3:
                drawImageRegion(graphics, x - 8, y, this.images[10], 49, 38, 16, 16);
        }

    }

    private void drawPin(Graphics graphics, int x, int y, int frame) {
        // Tilt sprites from images[8]: 4 is upright, lower numbers lean one way and higher numbers
        // the other, until 0 and 8 lie flat. Values outside 0 to 8 are printed to standard output
        // and not drawn.
        switch (frame) {
            case 0:
                drawImageRegion(graphics, x, y, this.images[8], 0, 28, 39, 11);
                return;
            case 1:
                drawImageRegion(graphics, x, y, this.images[8], 40, 20, 38, 19);
                return;
            case 2:
                drawImageRegion(graphics, x, y, this.images[8], 79, 8, 30, 31);
                return;
            case 3:
                drawImageRegion(graphics, x, y, this.images[8], 110, 1, 19, 38);
                return;
            case 4:
                drawImageRegion(graphics, x, y, this.images[8], 130, 0, 11, 39);
                return;
            case 5:
                drawImageRegion(graphics, x, y, this.images[8], 0, 40, 19, 38);
                return;
            case 6:
                drawImageRegion(graphics, x, y, this.images[8], 20, 47, 30, 31);
                return;
            case 7:
                drawImageRegion(graphics, x, y, this.images[8], 51, 59, 38, 19);
                return;
            case 8:
                drawImageRegion(graphics, x, y, this.images[8], 90, 67, 39, 11);
                return;
            default:
                System.out.println("========== out of index " + frame);
        }
    }

    private void drawBowler(Graphics graphics, int x, int pose) {
        // Each pose sets its own y. 1 is aiming, 2-5 throw poses, 6-8 strike, 9-10 spare, 11-12
        // the gutter result.
        switch (pose) {
            case 0:
                drawImageRegion(graphics, x, 115, this.images[7], 0, 223, 71, 93);
                break;
            case 1:
                drawImageRegion(graphics, x, 116, this.images[7], 264, 116, 64, 92);
                break;
            case 2:
                drawImageRegion(graphics, x, 116, this.images[7], 0, 22, 64, 92);
                break;
            case 3:
                drawImageRegion(graphics, x, 116, this.images[7], 65, 22, 64, 92);
                break;
            case 4:
                drawImageRegion(graphics, x, 109, this.images[7], 130, 15, 74, 99);
                break;
            case 5:
                drawImageRegion(graphics, x, 94, this.images[7], 205, 0, 71, 114);
                break;
            case 6:
                drawImageRegion(graphics, x, 115, this.images[7], 74, 223, 67, 93);
                break;
            case 7:
                drawImageRegion(graphics, x, 115, this.images[7], 142, 223, 68, 93);
                break;
            case 8:
                drawImageRegion(graphics, x, 101, this.images[7], 211, 209, 78, 107);
                break;
            case 9:
                drawImageRegion(graphics, x, 115, this.images[7], 128, 115, 67, 93);
                break;
            case 10:
                drawImageRegion(graphics, x, 115, this.images[7], 196, 115, 67, 93);
                break;
            case 11:
                drawImageRegion(graphics, x, 115, this.images[7], 0, 115, 67, 93);
                break;
            case 12:
                drawImageRegion(graphics, x, 124, this.images[7], 68, 124, 58, 84);
        }

    }

    private void drawThrowPose(Graphics graphics) {
        this.drawLane(graphics);
        // Four throw poses, one per paint. State 6 moves on when poseStep reaches 5.
        switch (this.poseStep) {
            case 1:
                this.drawLaneBall(graphics, this.aimX + 2, 158, 1);
                this.drawBowler(graphics, this.aimX - 9 - 15, 2);
                break;
            case 2:
                this.drawBowler(graphics, this.aimX - 9 - 29, 3);
                break;
            case 3:
                this.drawBowler(graphics, this.aimX - 9 - 43, 4);
                break;
            default:
                this.drawBowler(graphics, this.aimX - 9 - 44, 5);
        }

        // The step advances on every paint, so the pose sequence plays at the paint rate.
        ++this.poseStep;
    }

    private void drawBallMarker(Graphics graphics, int x, int y, int frame) {
        // Tiles are 7 by 7 pixels in images[12], 8 pixels apart starting at x 1; frame picks the
        // tile.
        drawImageRegion(graphics, x, y, this.images[12], 1 + frame * 8, 1, 7, 7);
    }

    private void drawLane(Graphics graphics) {
        // Redraws the lower part of the background from y 113, erasing the bowler and the meters.
        drawImageRegion(graphics, 0, 113, this.images[2], 0, 113, 178, 100);
    }

    /**
     * Draws only part of the image: the clip is set to the target rectangle, and the whole image
     * is drawn shifted so that (srcX, srcY) lands on (x, y). For example, srcX 14 at x 72 draws
     * the image at x 58. The clip is then reset to the full screen.
     */
    private static void drawImageRegion(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(0, 0, 178, 208);
    }

    /**
     * Advances and draws the game one step per paint. States change inside this painter, so the
     * paint rate sets the animation speed.
     */
    private void drawGameScreen(Graphics graphics) {
        if (this.paused) {
            this.menu.paintPauseScreen(graphics);
            return;
        }

        switch (this.state) {
            case 0:
                fillScreen(graphics, 16777215);
                this.state = 1;
                return;
            // The lane and rack are drawn once, and the strip animation begins.
            case 1:
                this.drawBackground(graphics);
                this.drawPinRack(graphics);
                this.state = 2;
                this.animFrame = 0;
                this.animDone = false;
                return;
            // At the end of the strip animation the lane end is cleaned and setState(4) restarts
            // aiming; a subState of 2 left from the last frame goes back to 0, so the next throw
            // is a first roll.
            case 2:
                this.drawBallRoll(graphics);
                // The offset rises by 2 per paint until it passes 10; from 12 it drops straight
                // back to 10 and keeps falling until it goes below 2.
                if (!this.animDone) {
                    this.animFrame += 2;
                }

                if (this.animFrame > 10) {
                    this.animDone = true;
                }

                if (this.animDone) {
                    this.animFrame -= 2;
                    if (this.animFrame < 2) {
                        this.drawLaneEdge(graphics);
                        this.drawPinsWithBall(graphics);
                        this.setState(4);
                        this.animDone = false;
                        this.animFrame = 0;
                        if (this.subState == 2) {
                            this.subState = 0;
                        }
                    }
                }

                return;
            case 4:
                // Phase 0 draws the bowler at the aim position and sets the throw poses to begin
                // at step 1.
                if (this.phase == 0) {
                    this.drawLane(graphics);
                    this.drawLaneBall(graphics, this.aimX, 158, 1);
                    this.drawBowler(graphics, this.aimX - 38, 1);
                    this.poseStep = 1;
                } else if (this.phase == 1) {
                    // The curve swings one step per paint.
                    this.swingCurve();
                    this.drawCurveMeter(graphics);
                } else if (this.phase == 2) {
                    // The power bar moves one step per paint.
                    this.updateThrowFrames();
                    this.drawPowerBar(graphics);
                }

                return;
            case 5:
                // The path is computed once per throw.
                this.computeTrajectory();
                this.state = 6;
                return;
            case 6:
                this.drawThrowPose(graphics);
                if (this.poseStep == 5) {
                    this.poseStep = 1;
                    this.state = 7;
                }

                return;
            // The ball moves one step toward the pins per paint, counting down from step
            // throwFrames; once its y is 50 or less, the closeup takes over. Step 0 lies at the
            // far y, which is at most 27, so the switch happens at step 0 at the latest.
            case 7:
                this.drawFrameAnim(graphics);
                this.drawPinsWithBall(graphics);
                this.drawBowler(graphics, this.aimX - 9 - 44, 5);
                if (this.trajectory[this.frameIndex][1] <= 50) {
                    int nextState;
                    // The first throw of a frame opens the first-roll closeup and the second throw
                    // the second-roll closeup; frame 9 uses state 10 for both.
                    if (this.subState == 0) {
                        this.subState = 1;
                        if (this.currentFrame < 9) {
                            nextState = 8;
                        } else {
                            nextState = 10;
                        }

                        this.state = nextState;
                    } else if (this.subState == 1) {
                        this.subState = 2;
                        if (this.currentFrame < 9) {
                            nextState = 9;
                        } else {
                            nextState = 10;
                        }

                        this.state = nextState;
                    }
                }

                this.fixedFlag = 0;
                --this.frameIndex;
                return;
            // First-roll closeup over six paints. After the last one, the pins down are counted
            // and their poses reset, and a strike sets subState to 2 and ends the turn.
            case 8:
                // This knockPins call tests the ballX from before this paint's updateCloseup moves
                // it.
                this.knockPins(this.ballX, this.closeupFrame);
                this.drawCloseup(graphics);
                ++this.closeupFrame;
                if (this.closeupFrame != 6) {
                    return;
                }

                this.closeupFrame = 0;
                // recordFirstRoll sets the strike flag that the test below reads.
                this.recordFirstRoll();

                for (int index = 0; index <= 10; ++index) {
                    this.pinOffsetX[index] = 0;
                    this.pinOffsetY[index] = 0;
                    this.pinSpin[index] = 0;
                    this.pinState[index] = 4;
                    this.pinPhase[index] = 4;
                }

                this.rollPending = true;
                if (this.strikeFlags[this.currentFrame] == 1) {
                    this.vibrate(50, 100);
                    this.subState = 2;
                    this.turnOver = true;
                    this.state = 11;
                } else {
                    this.turnOver = false;
                    this.state = 11;
                }

                return;
            // The second-roll closeup ends the turn whatever the count; a spare also vibrates.
            case 9:
                this.drawCloseup(graphics);
                ++this.closeupFrame;
                if (this.closeupFrame != 6) {
                    return;
                }

                this.closeupFrame = 0;
                this.recordSecondRoll();

                for (int index = 0; index <= 10; ++index) {
                    this.pinOffsetX[index] = 0;
                    this.pinOffsetY[index] = 0;
                    this.pinSpin[index] = 0;
                    this.pinState[index] = 4;
                    this.pinPhase[index] = 4;
                }

                this.rollPending = true;
                if (this.spareFlags[this.currentFrame] == 1) {
                    this.vibrate(50, 100);
                }

                this.subState = 2;
                this.turnOver = true;
                this.state = 11;
                return;
            case 10: {
                // Tenth frame: up to three rolls
                this.drawCloseup(graphics);
                ++this.closeupFrame;
                if (this.closeupFrame != 6) {
                    return;
                }

                this.closeupFrame = 0;
                // The pins down are counted from pinKnocked, which in this frame can still hold
                // pins from earlier rolls that were not reset.
                int knockedCount = 0;

                for (int index = 10; index >= 1; --index) {
                    if (this.pinKnocked[index] > 0) {
                        ++knockedCount;
                    }
                }

                // The count is stored in the slot frameMode names. Modes 12 and 13 subtract the
                // earlier roll because those pins stayed down; for example, 7 on the first roll
                // and then 10 down gives a second roll of 3.
                if (this.frameMode == 1) {
                    this.firstRollScores[this.currentFrame] = knockedCount;
                } else if (this.frameMode == 2) {
                    this.secondRollScores[this.currentFrame] = knockedCount;
                } else if (this.frameMode == 12) {
                    this.secondRollScores[this.currentFrame] = knockedCount - this.firstRollScores[this.currentFrame];
                } else if (this.frameMode == 3) {
                    this.bonusScores[this.currentFrame] = knockedCount;
                } else if (this.frameMode == 13) {
                    this.bonusScores[this.currentFrame] = knockedCount - this.secondRollScores[this.currentFrame];
                }

                for (int index = 0; index <= 10; ++index) {
                    this.pinOffsetX[index] = 0;
                    this.pinOffsetY[index] = 0;
                    this.pinSpin[index] = 0;
                    this.pinState[index] = 4;
                    this.pinPhase[index] = 4;
                }

                this.rollPending = true;
                // Strikes and spares earn a further roll on fresh pins by way of the score card. A
                // non-strike first roll, or a non-strike second roll after a strike, continues on
                // the same pins, and mode 4 closes the frame.
                switch (this.frameMode) {
                    case 1:
                        if (this.firstRollScores[this.currentFrame] == 10) {
                            this.strikeFlags[this.currentFrame] = 1;
                            this.vibrate(50, 100);
                            this.frameMode = 2;
                            this.subState = 2;
                            this.turnOver = true;
                            this.state = 11;
                            return;
                        }

                        this.frameMode = 12;
                        this.turnOver = false;
                        this.state = 11;
                        return;
                    case 2:
                        if (this.secondRollScores[this.currentFrame] == 10) {
                            this.strikeFlags[this.currentFrame] = 1;
                            this.vibrate(50, 100);
                            this.frameMode = 3;
                            this.subState = 2;
                            this.turnOver = true;
                            this.state = 11;
                            return;
                        }

                        this.strikeFlags[this.currentFrame] = 0;
                        this.frameMode = 13;
                        this.turnOver = false;
                        this.state = 11;
                        return;
                    case 3:
                        if (this.bonusScores[this.currentFrame] == 10) {
                            this.strikeFlags[this.currentFrame] = 1;
                            this.vibrate(50, 100);
                        } else {
                            this.strikeFlags[this.currentFrame] = 0;
                            this.spareFlags[this.currentFrame] = 0;
                        }

                        this.frameMode = 4;
                        this.subState = 2;
                        this.turnOver = true;
                        this.state = 11;
                        return;
                    case 12:
                        if (this.firstRollScores[this.currentFrame] + this.secondRollScores[this.currentFrame] == 10) {
                            this.spareFlags[this.currentFrame] = 1;
                            this.vibrate(50, 100);
                            this.frameMode = 3;
                            this.subState = 2;
                            this.turnOver = true;
                            this.state = 11;
                            return;
                        }

                        this.spareFlags[this.currentFrame] = 0;
                        this.frameMode = 4;
                        this.subState = 2;
                        this.turnOver = true;
                        this.state = 11;
                        return;
                    case 13:
                        if (this.secondRollScores[this.currentFrame] + this.bonusScores[this.currentFrame] == 10) {
                            this.spareFlags[this.currentFrame] = 1;
                            this.vibrate(50, 100);
                        } else {
                            this.spareFlags[this.currentFrame] = 0;
                        }

                        this.frameMode = 4;
                        this.subState = 2;
                        this.turnOver = true;
                        this.state = 11;
                        return;
                    default:
                        return;
                }
            }
            // State 11 replays the strip animation, then returns to state 2 for another roll or
            // shows the score card.
            case 11:
                if (this.rollPending) {
                    this.drawBackground(graphics);
                    this.rollPending = false;
                }

                this.drawBallRoll(graphics);
                if (!this.animDone) {
                    this.animFrame += 2;
                }

                if (this.animFrame > 10) {
                    this.animDone = true;
                }

                if (this.animDone) {
                    this.animFrame -= 2;
                    if (this.animFrame < 2) {
                        this.drawLaneEdge(graphics);
                        this.drawPinsWithBall(graphics);
                        if (!this.turnOver) {
                            // state is assigned directly here; setState(4) at the end of state 2
                            // restarts aiming.
                            this.state = 2;
                        } else {
                            this.state = 17;
                            this.spinFrame = 0;
                            this.blinkFrame = 0;
                        }

                        this.animDone = false;
                        this.animFrame = 0;
                    }
                }

                return;
            // The score card is recomputed and redrawn on each paint, with an animation for a
            // strike, a spare or a frame with no pins; updateFrame waits for 5 here.
            case 17:
                this.drawPinRack(graphics);
                this.computeScores();
                this.drawScoreCards(graphics);
                if (this.strikeFlags[this.currentFrame] == 1) {
                    ++this.spinFrame;
                    if (this.spinFrame == 2) {
                        this.spinFrame = 0;
                    }

                    // Strike poses 6, 7 and 8 play and then hold on 8, since blinkFrame steps 0,
                    // 1, 2 and stays at 2.
                    this.drawRollResult(graphics, 0, this.blinkFrame);
                    ++this.blinkFrame;
                    if (this.blinkFrame == 3) {
                        this.blinkFrame = 2;
                    }
                } else if (this.spareFlags[this.currentFrame] == 1) {
                    ++this.spinFrame;
                    if (this.spinFrame == 2) {
                        this.spinFrame = 0;
                    }

                    // Spare poses 9 and 10 play and then hold on 10.
                    this.drawRollResult(graphics, 1, this.blinkFrame);
                    ++this.blinkFrame;
                    if (this.blinkFrame == 2) {
                        this.blinkFrame = 1;
                    }
                } else if (this.firstRollScores[this.currentFrame] == 0) {
                    // A first roll of 0 followed by a nonzero second roll shows no animation.
                    if (this.secondRollScores[this.currentFrame] != 0) {
                        return;
                    }

                    ++this.spinFrame;
                    if (this.spinFrame == 2) {
                        this.spinFrame = 0;
                    }

                    // drawRollResult shows pose 11 and then pose 12, with blinkFrame held at 1.
                    this.drawRollResult(graphics, 2, this.blinkFrame);
                    ++this.blinkFrame;
                    if (this.blinkFrame == 2) {
                        this.blinkFrame = 1;
                    }
                }

                return;
            case 18:
                this.drawBackground(graphics);
                graphics.setColor(16777215);
                graphics.setFont(this.fontMedium);
                return;
            default:
                return;
        }
    }

    /**
     * Clears the per-game state in place, keeping the arrays and score, so the result screen can
     * still show the total after the game. aimX restarts at 64, unlike resetGame's 89.
     */
    private void resetGameState() {
        this.state = 0;
        this.subState = 0;
        this.animFrame = 0;
        this.phase = 0;
        this.counter = 0;
        this.power = 0;
        this.barY = 200;
        this.throwFrames = 0;
        this.curve = 0;
        this.frameIndex = 0;
        this.ballX = 89;

        for (int index = 0; index < 11; ++index) {
            this.pinKnocked[index] = 0;
            this.pinDown[index] = 0;
            this.pinFallFirstRoll[index] = 0;
            this.pinFallSecondRoll[index] = 0;
            this.pinOffsetX[index] = 0;
            this.pinOffsetY[index] = 0;
            this.pinSpin[index] = 0;
            this.pinState[index] = 4;
            this.pinPhase[index] = 4;
            this.firstRollScores[index] = 0;
            this.secondRollScores[index] = 0;
            this.bonusScores[index] = 0;
            this.frameTotals[index] = 0;
            this.runningScores[index] = 0;
            this.cumulativeScores[index] = 0;
            this.strikeFlags[index] = 0;
            this.spareFlags[index] = 0;
        }

        this.rollPending = false;
        this.closeupFrame = 0;
        this.currentFrame = 0;
        this.aimX = 64;
        this.fixedFlag = 0;
        this.frameMode = 1;
        this.spinFrame = 0;
        this.blinkFrame = 0;
        this.poseStep = 0;
    }

    private void drawBackground(Graphics graphics) {
        graphics.drawImage(this.images[2], 0, 0, 20);
    }

    private void drawBallRoll(Graphics graphics) {
        // Cleans the lane end and pins, then draws a 41 by 5 strip from images[16], animFrame
        // pixels below y 19.
        this.drawLaneEdge(graphics);
        this.drawPinsWithBall(graphics);
        drawImageRegion(graphics, 68, 19 + this.animFrame, this.images[16], 0, 39, 41, 5);
    }

    private void drawLaneEdge(Graphics graphics) {
        // Restores the 43 by 22 area of background behind the strip.
        drawImageRegion(graphics, 68, 18, this.images[2], 68, 18, 43, 22);
    }

    private void drawPinRack(Graphics graphics) {
        // Panel from images[16] at the top right, plus one 5-pixel marker for each pin still
        // standing.
        drawImageRegion(graphics, 128, 13, this.images[16], 0, 0, 41, 33);

        for (int index = 10; index >= 1; --index) {
            if (this.pinKnocked[index] == 0) {
                drawImageRegion(graphics, this.pinFrameX[index], this.pinFrameY[index] - 15, this.images[16], 36, 34, 5, 5);
            }
        }

    }

    private void drawPinsWithBall(Graphics graphics) {
        // With no pin down, the standing pins and rack are drawn. Otherwise, states 2-5, 7 and
        // 11-14 draw the standing pins and rack, state 15 draws the rack only, and any other state
        // returns without drawing.
        boolean anyKnocked = false;

        for (int pin = 10; pin >= 1; --pin) {
            if (this.pinKnocked[pin] > 0) {
                anyKnocked = true;
            }
        }

        if (!anyKnocked) {
            this.drawStandingPins(graphics);
        } else {
            switch (this.state) {
                case 2:
                    this.drawStandingPins(graphics);
                    break;
                case 3:
                case 4:
                case 5:
                case 7:
                case 11:
                    if (this.subState != 0 && this.subState != 2) {
                        this.drawStandingPins(graphics);
                    } else {
                        this.drawStandingPins(graphics);
                    }
                    break;
                case 12:
                    this.drawStandingPins(graphics);
                    break;
                case 13:
                case 14:
                    this.drawStandingPins(graphics);
                    break;
                case 15:
                    break;
                default:
                    return;
            }
        }

        this.drawPinRack(graphics);
    }

    private void drawStandingPins(Graphics graphics) {
        // Back row first, from pin 10 down to 1, so the front pins are drawn over the ones behind.
        for (int index = 10; index >= 1; --index) {
            if (this.pinKnocked[index] == 0) {
                graphics.drawImage(this.images[9], this.pinRackX[index], this.pinRackY[index], 20);
            }
        }
    }

    // Swings the aim indicator back and forth and derives the curve from it
    private void swingCurve() {
        // One step per paint, bouncing off 0 and 9 by flipping direction. Positions 0-1 give curve
        // 3, 2 gives 2, 3 gives 1, 4-5 give 0, 6 gives -1, 7 gives -2, and 8-9 give -3.
        this.aimIndex = this.direction != 0 ? this.aimIndex - 1 : this.aimIndex + 1;
        int nextDirection;
        switch (this.aimIndex) {
            case 0:
                this.curve = 3;
                nextDirection = 0;
                break;
            case 1:
                this.curve = 3;
                return;
            case 2:
                this.curve = 2;
                return;
            case 3:
                this.curve = 1;
                return;
            case 4:
                this.curve = 0;
                return;
            case 5:
                this.curve = 0;
                return;
            case 6:
                this.curve = -1;
                return;
            case 7:
                this.curve = -2;
                return;
            case 8:
                this.curve = -3;
                return;
            case 9:
                this.curve = -3;
                nextDirection = 1;
                break;
            default:
                return;
        }

        this.direction = nextDirection;
    }

    private void drawCurveMeter(Graphics graphics) {
        drawImageRegion(graphics, this.aimX - 17, 170, this.images[11], 0, 33, 30, 14);
        drawImageRegion(graphics, this.aimX - 17, 184, this.images[11], 0, 47, 35, 15);
        int markerX;
        int markerY;
        // The marker moves 2 pixels per aimIndex step along a shallow V: index 2 puts it at
        // (aimX-8, 189), index 4 at (aimX-4, 190), and index 9 at (aimX+9, 188).
        if (this.aimIndex >= 0 && this.aimIndex <= 3) {
            markerX = this.aimX - 12 + this.aimIndex * 2;
            markerY = 187 + this.aimIndex;
        } else if (this.aimIndex == 4) {
            markerX = this.aimX - 12 + this.aimIndex * 2;
            markerY = 187 + this.aimIndex - 1;
        } else if (this.aimIndex == 5) {
            markerX = this.aimX - 12 + this.aimIndex * 2;
            markerY = 187 + this.aimIndex - 1;
        } else {
            markerX = this.aimX + 9 - (9 - this.aimIndex) * 2;
            markerY = 188 + (9 - this.aimIndex);
        }

        this.drawBallMarker(graphics, markerX, markerY, 0);
    }

    // Stronger throws take fewer frames to reach the pins
    private void updateThrowFrames() {
        // Power 0 and anything above 14 fall to the last branch, giving 14 frames; for example,
        // power 9 gives 14 and power 13 gives 13.
        if (this.power == 1 || this.power == 2) {
            this.throwFrames = 16;
        } else if (this.power == 3 || this.power == 4) {
            this.throwFrames = 16;
        } else if (this.power == 5 || this.power == 6) {
            this.throwFrames = 15;
        } else if (this.power == 7 || this.power == 8) {
            this.throwFrames = 15;
        } else if (this.power == 9 || this.power == 10) {
            this.throwFrames = 14;
        } else if (this.power == 11 || this.power == 12) {
            this.throwFrames = 14;
        } else if (this.power == 13 || this.power == 14) {
            this.throwFrames = 13;
        } else {
            this.throwFrames = 14;
        }
    }

    private void drawPowerBar(Graphics graphics) {
        // The bar goes 33 pixels right of the aim unless that would pass x 168, in which case it
        // goes 37 pixels left.
        int barX = this.aimX + 33 <= 168 ? this.aimX + 33 : this.aimX - 37;
        drawImageRegion(graphics, barX - 16, 150, this.images[11], 26, 3, 14, 31);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(barX, 140, 10, 60);
        // The filled height is 60-(15-power)*4; power 10 gives 40 pixels, starting at y 158.
        drawImageRegion(graphics, barX, 140 + (15 - this.power) * 4 - 2, this.images[11], 41, 0, 10, 60 - (15 - this.power) * 4);
        int nextBarY;
        // Power rises for 14 paints, then falls by one per paint back to 0, and the cycle
        // restarts; barY follows in steps of 10.
        if (this.counter != 14) {
            ++this.counter;
            ++this.power;
            nextBarY = this.barY - 10;
        } else {
            --this.power;
            this.barY += 10;
            if (this.power != 0) {
                return;
            }

            this.counter = 0;
            nextBarY = 200;
        }

        this.barY = nextBarY;
    }

    // Linear interpolation of x along y between (start, from) and (stop, end); -1 outside, -2 if degenerate
    private static int interpolate(int from, int start, int end, int stop, int pos) {
        if (start == stop) {
            if (start == pos) {
                return from;
            } else {
                return -2;
            }
        } else if (stop > start && pos > start && pos < stop || start > stop && pos > stop && pos < start) {
            // Integer division truncates toward zero. For example, from 2 at pos 0 to 84 at pos
            // 208, pos 104 gives 104*82/208 + 2 = 43. The endpoints themselves return -1, because
            // the comparisons are strict.
            return (pos - start) * (end - from) / (stop - start) + from;
        } else {
            return -1;
        }
    }

    // Precomputes the ball path from the foul line to the pins and where it meets the pins
    private void computeTrajectory() {
        int pinLineX = 0;
        int farX = 0;
        int farY = 0;
        // Step 0 is the far end, and step frameIndex is the bowler end at (aimX, 165).
        this.frameIndex = this.throwFrames;
        if (this.curve == 0) {
            farX = 89;
            farY = -15;
        } else if (this.curve > 0) {
            int baseX;
            switch (this.aimX) {
                case 24:
                    baseX = 13;
                    break;
                case 36:
                    baseX = 40;
                    break;
                case 48:
                    baseX = 37;
                    break;
                case 60:
                    baseX = 34;
                    break;
                case 72:
                    baseX = 31;
                    break;
                case 84:
                    baseX = 28;
                    break;
                case 96:
                    baseX = 25;
                    break;
                case 108:
                    baseX = 22;
                    break;
                case 120:
                    baseX = 19;
                    break;
                case 132:
                    baseX = 16;
                    break;
                case 156:
                    baseX = 13;
                    break;
                default:
                    baseX = 20;
                    break;
            }

            farX = baseX;
            farX += 50;
            farY = this.curve * 10 - 3;
        } else if (this.curve < 0) {
            int baseX;
            switch (this.aimX) {
                case 22:
                    baseX = 116;
                    break;
                case 46:
                    baseX = 113;
                    break;
                case 58:
                    baseX = 110;
                    break;
                case 70:
                    baseX = 107;
                    break;
                case 82:
                    baseX = 104;
                    break;
                case 94:
                    baseX = 101;
                    break;
                case 106:
                    baseX = 98;
                    break;
                case 118:
                    baseX = 95;
                    break;
                case 130:
                    baseX = 92;
                    break;
                case 142:
                    baseX = 110;
                    break;
                case 154:
                    baseX = 110;
                    break;
                default:
                    baseX = 108;
                    break;
            }

            farX = baseX;
            farX += 10;
            farY = -(this.curve * 10 + 3);
        }

        int nearX = this.aimX;
        this.gutterHit = 0;
        if (this.curve == 0) {
            // For a straight throw both clamps start at 91 and widen linearly toward the bowler,
            // reaching 170 and 24 at the last step.
            for (int step = 0; step <= this.frameIndex; ++step) {
                this.leftBound[step] = 91 + 79 * step / this.frameIndex;
                this.rightBound[step] = 91 + -67 * step / this.frameIndex;
            }

            for (int step = 0; step <= this.frameIndex; ++step) {
                // Straight throws step x and y linearly; for example, 16 steps from y -15 to y 165
                // put step 8 at y 75.
                this.trajectory[step][0] = farX + (nearX - farX) * step / this.frameIndex;
                this.trajectory[step][1] = farY + (165 - farY) * step / this.frameIndex;
                if (this.trajectory[step][0] > this.leftBound[step]) {
                    this.trajectory[step][0] = this.leftBound[step];
                } else if (this.trajectory[step][0] < this.rightBound[step]) {
                    this.trajectory[step][0] = this.rightBound[step];
                }

                if (this.trajectory[step][1] <= 50) {
                    pinLineX = this.trajectory[step][0];
                }
            }
        } else {
            // Curved throws make y quadratic in the step, so the steps shorten as the ball nears
            // the pins. For example, with a far y of 7 and 16 steps, step 8 lies at 7 + 158*64/256
            // = 46.
            int spanY = 165 - farY;

            for (int step = 0; step <= this.frameIndex; ++step) {
                if (farX <= nearX) {
                    this.trajectory[step][0] = farX + (nearX - farX) * step / this.frameIndex;
                } else if (farX > nearX) {
                    this.trajectory[step][0] = farX - (farX - nearX) * step / this.frameIndex;
                }

                this.trajectory[step][1] = farY + spanY * step * step / (this.frameIndex * this.frameIndex);
                // The lane edges at the path's height are lines in 208 minus y; for example, at y
                // 100 the lane spans x 44 to 133. Beyond an edge, x is snapped onto that side's
                // gutter line, and where y is over 40 the gutter is recorded.
                int leftEdge = interpolate(2, 0, 84, 208, 208 - this.trajectory[step][1]);
                int rightEdge = interpolate(175, 0, 93, 208, 208 - this.trajectory[step][1]);
                if (this.trajectory[step][0] > rightEdge) {
                    if (this.trajectory[step][1] > 40) {
                        this.gutterHit = 1;
                    }

                    this.trajectory[step][0] = interpolate(177, 30, 96, 208, 208 - this.trajectory[step][1]);
                } else if (this.trajectory[step][0] < leftEdge) {
                    if (this.trajectory[step][1] > 40) {
                        this.gutterHit = 2;
                    }

                    this.trajectory[step][0] = interpolate(0, 27, 81, 208, 208 - this.trajectory[step][1]);
                }

                // pinLineX ends as the x of the highest step whose y is at most 50, which is the
                // step nearest the bowler among those at the pins.
                if (this.trajectory[step][1] <= 50) {
                    pinLineX = this.trajectory[step][0];
                }
            }
        }

        // Converts to closeup x; for example, pinLineX 89 gives (1869-640)/11 = 111. Positive
        // curves, and straight throws aimed left of centre, then shift 30 left; straight throws
        // aimed right of centre shift 10 left.
        this.ballX = (21 * pinLineX - 640) / 11;
        if (this.curve > 0) {
            this.ballX -= 30;
        } else if (this.curve == 0) {
            if (this.aimX < 89) {
                this.ballX -= 30;
            } else if (this.aimX > 89) {
                this.ballX -= 10;
            }
        }

        // The gutter values 208 and 0 lie outside the lane band that gutterSide tests, so the
        // closeup shows the ball in the gutter.
        if (this.gutterHit == 1) {
            this.ballX = 208;
        } else if (this.gutterHit == 2) {
            this.ballX = 0;
        }

    }

    private void drawFrameAnim(Graphics graphics) {
        // The ball size comes from the current y, bigger nearer the bowler: y 120 gives size 3 and
        // y 50 gives size 9. A y of 15 or less leaves size 0, which draws nothing.
        int ballSize = 0;
        if (164 < this.trajectory[this.frameIndex][1]) {
            ballSize = 1;
        } else if (133 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 164) {
            ballSize = 2;
        } else if (106 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 133) {
            ballSize = 3;
        } else if (83 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 106) {
            ballSize = 5;
        } else if (63 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 83) {
            ballSize = 7;
        } else if (45 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 63) {
            ballSize = 9;
        } else if (29 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 45 || 15 < this.trajectory[this.frameIndex][1] && this.trajectory[this.frameIndex][1] <= 29) {
            ballSize = 10;
        }

        // Erases a 35-pixel strip of background at the y of the step one nearer the bowler.
        drawImageRegion(graphics, 0, this.trajectory[this.frameIndex + 1][1], this.images[2], 0, this.trajectory[this.frameIndex + 1][1], 178, 35);
        this.drawLaneBall(graphics, this.trajectory[this.frameIndex][0], this.trajectory[this.frameIndex][1], ballSize);
    }

    private void drawCloseup(Graphics graphics) {
        // Each closeup paint calls the game's playSound, draws the closeup background images[5],
        // then moves, knocks and draws the pins.
        this.game.playSound();
        graphics.drawImage(this.images[5], 0, 0, 20);
        this.updateCloseup(graphics);
    }

    private static int stepCloseupX(int x, int curve, int frame) {
        // From frame 1 on, the ball drifts 2 pixels per unit of curve: left for a positive curve
        // and right for a negative one; for example, x 100 with curve 2 gives 96.
        if (frame == 0) {
            return x;
        }
        return curve <= 0 ? x + curve * -2 : x - curve * 2;
    }

    // 0: on the lane, 1: left gutter, 2: right gutter
    private int gutterSide(int x, int frame) {
        // A straight ball far to the left counts as on the lane.
        if (this.curve == 0 && x < 13) {
            return 0;
        }
        // The lane band narrows by 4 pixels per frame on each side; at frame 3, x from 25 to 152
        // is on the lane.
        if (x < 13 + frame * 4) {
            return 1;
        }
        if (x <= 164 - frame * 4) {
            return 0;
        }
        return 2;
    }

    private void drawCloseupPins(Graphics graphics) {
        // The gutter side and frame are printed to standard output on each paint.
        System.out.println("getGutter:" + this.gutterSide(this.ballX, this.closeupFrame));
        System.out.println("nCloseupFrame:" + this.closeupFrame);
        switch (this.gutterSide(this.ballX, this.closeupFrame)) {
            // In a gutter the ball runs up it 4 pixels inward per frame, using the smaller size
            // from frame 2, and only untouched pins are drawn.
            case 1:
            case 2:
                this.drawCloseupBall(graphics, this.gutterSide(this.ballX, this.closeupFrame) != 1 ? 160 - this.closeupFrame * 4 : 14 + this.closeupFrame * 4, 45 - this.closeupFrame * 4, this.closeupFrame >= 2 ? 2 : 1);
                for (int pin = 10; pin >= 1; pin--) {
                    if (this.pinKnocked[pin] == 0) {
                        this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                    }
                }
                return;
            default:
                // On the first roll the draw order puts the ball over all pins in frames 0-1,
                // between the back rows and the front three pins in frames 2-3, and behind all
                // pins from frame 4, as it passes through the rack.
                if (this.subState == 1) {
                    switch (this.closeupFrame) {
                        case 0:
                        case 1:
                            for (int pin = 10; pin >= 1; pin--) {
                                this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                            }
                            this.drawCloseupBall(graphics, this.ballX - 7, 45 - this.closeupFrame * 4, 1);
                            return;
                        case 2:
                        case 3:
                            for (int pin = 10; pin >= 4; pin--) {
                                this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                            }
                            this.drawCloseupBall(graphics, this.ballX - 6, 45 - this.closeupFrame * 4, 2);
                            for (int pin = 3; pin >= 1; pin--) {
                                this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                            }
                            return;
                        case 4:
                            this.drawCloseupBall(graphics, this.ballX - 6, 45 - this.closeupFrame * 4, 3);
                            for (int pin = 10; pin >= 1; pin--) {
                                this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                            }
                            return;
                        default:
                            for (int pin = 10; pin >= 1; pin--) {
                                this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                            }
                            return;
                    }
                }
                // On the second roll, pins already down from the first roll are skipped and the
                // ball is drawn on top; with any other subState nothing is drawn.
                if (this.subState != 2) {
                    return;
                }
                for (int pin = 10; pin >= 1; pin--) {
                    if (this.pinDown[pin] == 0) {
                        this.drawPin(graphics, this.pinBaseX[pin] + this.pinOffsetX[pin], this.pinBaseY[pin] + this.pinOffsetY[pin], this.pinState[pin]);
                    }
                }
                this.drawCloseupBall(graphics, this.ballX - 6, 45 - this.closeupFrame * 4, this.closeupFrame >= 2 ? 2 : 1);
                return;
        }
    }

    // Marks the pins of the current row that the ball passes through
    private void knockPins(int x, int frame) {
        int firstPin = 0;
        int endPin = 0;
        // Frames 0 to 3 test the rows pin 1, pins 2-3, pins 4-6 and pins 7-10; later frames test
        // no pins.
        switch (frame) {
            case 0:
                firstPin = 1;
                endPin = 2;
                break;
            case 1:
                firstPin = 2;
                endPin = 4;
                break;
            case 2:
                firstPin = 4;
                endPin = 7;
                break;
            case 3:
                firstPin = 7;
                endPin = 11;
                break;
            default:
                break;
        }
        for (int pin = firstPin; pin < endPin; pin++) {
            // The ball spans x±10 and each pin is 11 pixels wide from its base x; for example, x
            // 80 hits pin 5 at 87, since 90 > 87 and 70 < 98. A hit pin stores its own number.
            if (x + 10 > this.pinBaseX[pin] && x - 10 < this.pinBaseX[pin] + 11) {
                this.pinKnocked[pin] = pin;
            }
        }
    }

    private void updateCloseup(Graphics graphics) {
        // The order is: move the ball, knock pins in the row it reached, apply chain falls in
        // frames 0-3, then scatter and draw. Chain falls found while scattering in this frame
        // reach pinKnocked on the next frame's applyPinFalls.
        this.ballX = stepCloseupX(this.ballX, this.curve, this.closeupFrame);
        this.knockPins(this.ballX, this.closeupFrame);
        if (this.closeupFrame != 4 && this.closeupFrame != 5) {
            this.applyPinFalls();
        }
        this.animatePins(graphics);
    }

    private void applyPinFalls() {
        // Copies this roll's chain table into pinKnocked: the first-roll table when subState is 1,
        // otherwise the second-roll table.
        if (this.subState == 1) {
            for (int pin = 0; pin <= 10; pin++) {
                if (this.pinFallFirstRoll[pin] != 0) {
                    this.pinKnocked[pin] = this.pinFallFirstRoll[pin];
                }
            }
            return;
        }
        for (int pin = 0; pin <= 10; pin++) {
            if (this.pinFallSecondRoll[pin] != 0) {
                this.pinKnocked[pin] = this.pinFallSecondRoll[pin];
            }
        }
    }

    private void animatePins(Graphics graphics) {
        // On the first roll, every knocked pin scatters on each frame, and at frame 5 it is marked
        // in pinDown. Later rolls scatter only pins knocked now that were not already down from
        // the first roll.
        for (int pin = 1; pin <= 10; pin++) {
            if (this.subState == 1) {
                if (this.pinKnocked[pin] != 0) {
                    this.scatterPin(this.pinKnocked[pin]);
                    if (this.closeupFrame == 5) {
                        this.pinDown[pin] = pin;
                    }
                }
            } else if (this.pinDown[pin] == 0 && this.pinKnocked[pin] > 0) {
                this.scatterPin(this.pinKnocked[pin]);
            }
        }
        this.drawCloseupPins(graphics);
    }

    // Vertical drop of a falling pin, from its previous and new tilt
    private int pinDropOffset(int pin) {
        // The larger the tilt change since the previous step, the larger the drop: from upright to
        // frame 1 or 7 drops 10 to 13 pixels, and to 0 or 8 drops 15 to 18. scatterPin calls this
        // after setting pinState but before updating pinPhase, so old and new are compared.
        if (this.pinPhase[pin] == 4) {
            if (this.pinState[pin] == 3 || this.pinState[pin] == 5) {
                return 0;
            }
            if (this.pinState[pin] == 2 || this.pinState[pin] == 6) {
                return Math.abs(this.random.nextInt()) % 4 + 2;
            }
            if (this.pinState[pin] == 1 || this.pinState[pin] == 7) {
                return Math.abs(this.random.nextInt()) % 4 + 10;
            }
            if (this.pinState[pin] == 0 || this.pinState[pin] == 8) {
                return Math.abs(this.random.nextInt()) % 4 + 15;
            }
            return 0;
        }
        if (this.pinPhase[pin] == 3 || this.pinPhase[pin] == 5) {
            if (this.pinState[pin] == 2 || this.pinState[pin] == 6) {
                return Math.abs(this.random.nextInt()) % 4 + 2;
            }
            if (this.pinState[pin] == 1 || this.pinState[pin] == 7) {
                return Math.abs(this.random.nextInt()) % 4 + 10;
            }
            if (this.pinState[pin] == 0 || this.pinState[pin] == 8) {
                return Math.abs(this.random.nextInt()) % 4 + 15;
            }
            return 0;
        }
        if (this.pinPhase[pin] == 2 || this.pinPhase[pin] == 6) {
            if (this.pinState[pin] == 1 || this.pinState[pin] == 7) {
                return Math.abs(this.random.nextInt()) % 4 + 5;
            }
            if (this.pinState[pin] == 0 || this.pinState[pin] == 8) {
                return Math.abs(this.random.nextInt()) % 4 + 10;
            }
            return 0;
        }
        if (this.pinPhase[pin] == 1 || this.pinPhase[pin] == 7) {
            if (this.pinState[pin] == 0 || this.pinState[pin] == 8) {
                return Math.abs(this.random.nextInt()) % 4 + 2;
            }
            return 0;
        }
        return 0;
    }

    // Tilts and moves a hit pin away from the ball, then lets it knock its neighbours
    private void scatterPin(int pin) {
        // Sideways and vertical spreads of 1 to 7, and a spin threshold from -3 to 1.
        int spreadX = Math.abs(this.random.nextInt()) % 7 + 1;
        int spreadY = Math.abs(this.random.nextInt()) % 7 + 1;
        if (this.fixedFlag == 1) {
            this.spinOffset = 0;
        } else {
            this.spinOffset = -(Math.abs(this.random.nextInt()) % 5) + 1;
        }
        // After a strike in the previous frame, the spreads shrink to 1 to 4 and the threshold
        // moves to -3 to -6.
        if (this.currentFrame > 0 && this.strikeFlags[this.currentFrame - 1] == 1) {
            spreadX = Math.abs(this.random.nextInt()) % 4 + 1;
            spreadY = Math.abs(this.random.nextInt()) % 4 + 1;
            this.spinOffset = -(Math.abs(this.random.nextInt()) % 4 + 3);
        }
        // When the ball passes left of the pin's centre plus 5, the pin tilts toward lower sprite
        // frames and drifts right. From upright it picks 2 to 4, and if the pick equals the old
        // phase, the phase still steps one lower so the next pick tilts further.
        if (this.ballX < this.pinBaseX[pin] + 5) {
            if (this.pinPhase[pin] != 4 && this.pinPhase[pin] != 3) {
                if (this.pinPhase[pin] == 0) {
                    this.pinState[pin] = 0;
                } else {
                    this.pinState[pin] = Math.abs(this.random.nextInt()) % this.pinPhase[pin];
                }
                this.pinOffsetY[pin] = this.pinOffsetY[pin] + this.pinDropOffset(pin);
                this.pinPhase[pin] = this.pinState[pin];
            } else {
                this.pinState[pin] = Math.abs(this.random.nextInt()) % (this.pinPhase[pin] - 1) + 2;
                this.pinOffsetY[pin] = this.pinOffsetY[pin] + this.pinDropOffset(pin);
                if (this.pinState[pin] == this.pinPhase[pin]) {
                    this.pinPhase[pin] = this.pinPhase[pin] - 1;
                } else {
                    this.pinPhase[pin] = this.pinState[pin];
                }
            }
            this.pinOffsetX[pin] = this.pinOffsetX[pin] + (Math.abs(this.random.nextInt()) % spreadX);
        } else {
            // Otherwise the pin tilts toward higher frames and drifts left; from upright it picks
            // 4 to 6, stepping the phase up on a repeat.
            if (this.pinPhase[pin] != 4 && this.pinPhase[pin] != 5) {
                if (this.pinPhase[pin] == 8) {
                    this.pinState[pin] = 8;
                } else {
                    this.pinState[pin] = Math.abs(this.random.nextInt()) % (8 - this.pinPhase[pin]) + (this.pinPhase[pin] + 1);
                }
                this.pinOffsetY[pin] = this.pinOffsetY[pin] + this.pinDropOffset(pin);
                this.pinPhase[pin] = this.pinState[pin];
            } else {
                this.pinState[pin] = Math.abs(this.random.nextInt()) % (7 - this.pinPhase[pin]) + this.pinPhase[pin];
                this.pinOffsetY[pin] = this.pinOffsetY[pin] + this.pinDropOffset(pin);
                if (this.pinState[pin] == this.pinPhase[pin]) {
                    this.pinPhase[pin] = this.pinPhase[pin] + 1;
                } else {
                    this.pinPhase[pin] = this.pinState[pin];
                }
            }
            this.pinOffsetX[pin] = this.pinOffsetX[pin] - (Math.abs(this.random.nextInt()) % spreadX);
        }
        // The vertical drift only decreases, by 0 to spreadY-1 per step.
        this.pinSpin[pin] = this.pinSpin[pin] - (Math.abs(this.random.nextInt()) % spreadY);
        this.chainPinHits(pin, this.pinOffsetX[pin], this.pinSpin[pin]);
    }

    // Marks the neighbours a moving pin knocks over, depending on its drift
    private void chainPinHits(int pin, int dx, int dy) {
        // dx above 0 means the pin drifted right and dy is its vertical drift. When subState is 1
        // the hits go to pinFallFirstRoll, otherwise to pinFallSecondRoll, and they take effect on
        // later closeup frames. For example, pin 1 drifting left on the first roll knocks pin 2.
        if (pin == 1) {
            if (this.subState == 1) {
                if (dx > 0) {
                    this.pinFallFirstRoll[3] = 3;
                } else {
                    this.pinFallFirstRoll[2] = 2;
                }
            } else if (dx > 0) {
                this.pinFallSecondRoll[3] = 3;
                if (dy > 15) {
                    this.pinFallSecondRoll[6] = 6;
                }
            } else {
                this.pinFallSecondRoll[2] = 2;
                if (dy > 15) {
                    this.pinFallSecondRoll[4] = 4;
                }
            }
        } else if (pin == 2) {
            if (this.subState == 1) {
                // For pin 2, a vertical drift at or below spinOffset reaches further: drifting
                // right knocks pins 3 and 5, drifting left knocks pin 4. Otherwise only a right
                // drift knocks pin 3.
                if (dy <= this.spinOffset) {
                    if (dx > 0) {
                        this.pinFallFirstRoll[3] = 3;
                        this.pinFallFirstRoll[5] = 5;
                    } else {
                        this.pinFallFirstRoll[4] = 4;
                    }
                } else if (dx > 0) {
                    this.pinFallFirstRoll[3] = 3;
                }
            } else if (dy <= this.spinOffset) {
                if (dx > 0) {
                    this.pinFallSecondRoll[3] = 3;
                    this.pinFallSecondRoll[5] = 5;
                    if (10 < dy && dy <= 15) {
                        if (dx > 10) {
                            this.pinFallSecondRoll[6] = 6;
                        }
                    } else if (dy > 15) {
                        if (dx > 10) {
                            this.pinFallSecondRoll[9] = 9;
                        }
                        if (dx > 15) {
                            this.pinFallSecondRoll[10] = 10;
                        }
                    }
                } else {
                    this.pinFallSecondRoll[4] = 4;
                    if (dy > 15) {
                        this.pinFallSecondRoll[7] = 7;
                    }
                }
            } else if (dx > 0) {
                this.pinFallSecondRoll[3] = 3;
            }
        } else if (pin == 3) {
            if (this.subState == 1) {
                // Pin 3 mirrors pin 2: a drift at or below spinOffset knocks pin 6 when drifting
                // right, or pins 2 and 5 when drifting left.
                if (dy <= this.spinOffset) {
                    if (dx >= 0) {
                        this.pinFallFirstRoll[6] = 6;
                    } else {
                        this.pinFallFirstRoll[2] = 2;
                        this.pinFallFirstRoll[5] = 5;
                    }
                } else if (dx < 0) {
                    this.pinFallFirstRoll[2] = 2;
                }
            } else if (dy <= this.spinOffset) {
                if (dx >= 0) {
                    this.pinFallSecondRoll[6] = 6;
                    if (dy > 15) {
                        this.pinFallSecondRoll[10] = 10;
                    }
                } else {
                    this.pinFallSecondRoll[2] = 2;
                    this.pinFallSecondRoll[5] = 5;
                    if (10 < dy && dy <= 15) {
                        if (dx > 10) {
                            this.pinFallSecondRoll[4] = 4;
                        }
                    } else if (dy > 15) {
                        if (dx > 10) {
                            this.pinFallSecondRoll[8] = 8;
                        }
                        if (dx > 15) {
                            this.pinFallSecondRoll[7] = 7;
                        }
                    }
                }
            } else if (dx < 0) {
                this.pinFallSecondRoll[2] = 2;
            }
        } else if (pin == 4) {
            if (this.subState == 1) {
                // Pin 4 knocks pin 8 or pin 7 by its side drift when the vertical drift is at or
                // below spinOffset; otherwise a right drift over 5 knocks pins 8 and 5.
                if (dy <= this.spinOffset) {
                    if (dx > 0) {
                        this.pinFallFirstRoll[8] = 8;
                    } else {
                        this.pinFallFirstRoll[7] = 7;
                    }
                } else if (dx > 5) {
                    this.pinFallFirstRoll[8] = 8;
                    this.pinFallFirstRoll[5] = 5;
                }
            } else if (dy <= this.spinOffset) {
                if (dx > 0) {
                    this.pinFallSecondRoll[8] = 8;
                    if (dy > 10) {
                        if (dx > 10) {
                            this.pinFallSecondRoll[9] = 9;
                        }
                        if (dx > 15) {
                            this.pinFallSecondRoll[10] = 10;
                        }
                    }
                } else {
                    this.pinFallSecondRoll[7] = 7;
                }
            } else if (dx > 5) {
                this.pinFallSecondRoll[8] = 8;
                this.pinFallSecondRoll[5] = 5;
            }
        } else if (pin == 5) {
            // Pin 5 knocks the same neighbours in either roll, into that roll's table.
            int[] pinFall = this.subState == 1 ? this.pinFallFirstRoll : this.pinFallSecondRoll;
            if (dx > 0) {
                pinFall[9] = 9;
                if (dx > 5) {
                    pinFall[6] = 6;
                }
            } else {
                pinFall[8] = 8;
                if (dx < -5) {
                    pinFall[4] = 4;
                }
            }
        } else if (pin == 6) {
            if (this.subState == 1) {
                // Pin 6 compares with a strict less-than, unlike pins 2 to 4.
                if (dy < this.spinOffset) {
                    if (dx >= 0) {
                        this.pinFallFirstRoll[10] = 10;
                    } else {
                        this.pinFallFirstRoll[9] = 9;
                    }
                } else if (dx < -5) {
                    this.pinFallFirstRoll[5] = 5;
                    this.pinFallFirstRoll[9] = 9;
                }
            } else if (dy < this.spinOffset) {
                if (dx >= 0) {
                    this.pinFallSecondRoll[10] = 10;
                } else {
                    this.pinFallSecondRoll[9] = 9;
                    if (dy > 10) {
                        if (dx > 10) {
                            this.pinFallSecondRoll[8] = 8;
                        }
                        if (dx > 15) {
                            this.pinFallSecondRoll[7] = 7;
                        }
                    }
                }
            } else if (dx < -5) {
                this.pinFallSecondRoll[5] = 5;
                this.pinFallSecondRoll[9] = 9;
            }
        } else if (pin == 7) {
            // Back-row pins knock their side neighbour only when they drift more than 7 pixels.
            if (this.subState == 1) {
                if (dx > 7) {
                    this.pinFallFirstRoll[8] = 8;
                }
            } else if (dx > 7) {
                this.pinFallSecondRoll[8] = 8;
            }
        } else if (pin == 8) {
            if (this.subState == 1) {
                if (dx <= 7) {
                    if (dx < -7) {
                        this.pinFallFirstRoll[7] = 7;
                    }
                } else {
                    this.pinFallFirstRoll[9] = 9;
                }
            } else if (dx <= 7) {
                if (dx < -7) {
                    this.pinFallSecondRoll[7] = 7;
                }
            } else {
                this.pinFallSecondRoll[9] = 9;
            }
        } else if (pin == 9) {
            if (this.subState == 1) {
                if (dx > 7) {
                    this.pinFallFirstRoll[10] = 10;
                } else if (dx < -7) {
                    this.pinFallFirstRoll[8] = 8;
                }
            } else if (dx > 7) {
                this.pinFallSecondRoll[10] = 10;
            } else if (dx < -7) {
                this.pinFallSecondRoll[8] = 8;
            }
        } else if (pin == 10) {
            if (this.subState == 1) {
                if (dx < -7) {
                    this.pinFallFirstRoll[9] = 9;
                }
            } else if (dx < -7) {
                this.pinFallSecondRoll[9] = 9;
            }
        }
    }

    private void recordFirstRoll() {
        // Counts the nonzero pinKnocked slots, and all ten marks a strike; for example, 7 pins
        // give a first roll of 7 and no flag.
        int knockedCount = 0;
        for (int pin = 10; pin >= 1; pin--) {
            if (this.pinKnocked[pin] > 0) {
                knockedCount++;
            }
        }
        if (knockedCount == 10) {
            this.strikeFlags[this.currentFrame] = 1;
        }
        this.firstRollScores[this.currentFrame] = knockedCount;
    }

    private void recordSecondRoll() {
        // pinKnocked still holds the first roll's pins, so the count is the total for both rolls.
        // Ten marks a spare, and the second roll is the count minus the first; for example, 6 then
        // a total of 9 gives 3.
        int knockedCount = 0;
        for (int pin = 10; pin >= 1; pin--) {
            if (this.pinKnocked[pin] > 0) {
                knockedCount++;
            }
        }
        if (knockedCount == 10) {
            this.spareFlags[this.currentFrame] = 1;
        }
        this.secondRollScores[this.currentFrame] = knockedCount - this.firstRollScores[this.currentFrame];
    }

    // Recomputes frame totals including strike and spare bonuses
    private void computeScores() {
        // Recomputes from frame 0 on each call. A frame's bonus is written when later frames are
        // scored, reaching back at most two frames.
        for (int i = 0; i <= this.currentFrame; i++) {
            this.frameTotals[i] = this.firstRollScores[i] + this.secondRollScores[i];
            // Frame 0 has no earlier frame to settle.
            if (i == 0) {
                this.runningScores[i] = this.frameTotals[i];
                this.cumulativeScores[i] = this.runningScores[i];
            } else if (1 <= i && i <= 8) {
                // A strike at i leaves cumulativeScores[i] unset until later rolls arrive, and
                // uses this frame's pins to settle the earlier pending frames.
                if (this.strikeFlags[i] == 1) {
                    if (this.strikeFlags[i - 1] == 1) {
                        if (i >= 2) {
                            if (this.strikeFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1] + this.frameTotals[i];
                            } else if (this.spareFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                            }
                            this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                        }
                        this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.frameTotals[i];
                        this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    } else if (this.spareFlags[i - 1] == 1) {
                        if (i >= 2) {
                            if (this.strikeFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                            } else if (this.spareFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.firstRollScores[i - 1];
                            }
                            this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                        }
                        this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.frameTotals[i];
                        this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    } else {
                        this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    }
                } else if (this.spareFlags[i] == 1) {
                    if (this.strikeFlags[i - 1] == 1) {
                        if (i >= 2) {
                            if (this.strikeFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1] + this.firstRollScores[i];
                            } else if (this.spareFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                            }
                            this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                        }
                        this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.frameTotals[i];
                        this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    } else if (this.spareFlags[i - 1] == 1) {
                        if (i >= 2) {
                            if (this.strikeFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                            } else if (this.spareFlags[i - 2] == 1) {
                                this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.firstRollScores[i - 1];
                            }
                            this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                        }
                        this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.firstRollScores[i];
                        this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    } else {
                        this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    }
                } else if (this.strikeFlags[i - 1] == 1) {
                    if (i >= 2) {
                        if (this.strikeFlags[i - 2] == 1) {
                            this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1] + this.firstRollScores[i];
                        } else if (this.spareFlags[i - 2] == 1) {
                            this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                        }
                        this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                    }
                    this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.frameTotals[i];
                    this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    this.cumulativeScores[i] = this.runningScores[i];
                } else if (this.spareFlags[i - 1] == 1) {
                    if (i >= 2) {
                        if (this.strikeFlags[i - 2] == 1) {
                            this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                        } else if (this.spareFlags[i - 2] == 1) {
                            this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.firstRollScores[i - 1];
                        }
                        this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                    }
                    this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.firstRollScores[i];
                    this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    this.cumulativeScores[i] = this.runningScores[i];
                } else {
                    this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                    this.cumulativeScores[i] = this.runningScores[i];
                }
            } else if (i == 9) {
                this.frameTotals[i] = this.firstRollScores[i] + this.secondRollScores[i] + this.bonusScores[i];
                if (this.strikeFlags[i - 1] == 1) {
                    if (this.strikeFlags[i - 2] == 1) {
                        this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1] + this.firstRollScores[i];
                    } else if (this.spareFlags[i - 2] == 1) {
                        this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                    }
                    this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                    this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.firstRollScores[i] + this.secondRollScores[i];
                } else if (this.spareFlags[i - 1] == 1) {
                    if (this.strikeFlags[i - 2] == 1) {
                        this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.frameTotals[i - 1];
                    } else if (this.spareFlags[i - 2] == 1) {
                        this.cumulativeScores[i - 2] = this.runningScores[i - 2] + this.firstRollScores[i - 1];
                    }
                    this.runningScores[i - 1] = this.cumulativeScores[i - 2] + this.frameTotals[i - 1];
                    this.cumulativeScores[i - 1] = this.runningScores[i - 1] + this.firstRollScores[i];
                }
                this.runningScores[i] = this.cumulativeScores[i - 1] + this.frameTotals[i];
                this.cumulativeScores[i] = this.runningScores[i];
                this.score = this.cumulativeScores[i];
            }
        }
    }

    // Grid of the score card: two rows of five frames
    private static void drawScoreBoard(Graphics graphics) {
        int rowY = 135;
        graphics.setColor(16777215);
        graphics.drawLine(0, 135, 178, 135);
        graphics.drawLine(0, 187, 178, 187);
        int frame = 0;
        int column = 0;
        // Boxes 25 pixels apart from x 27, five per row, with rows at y 135 and 162. Each box has
        // a 13-pixel box for its mark at the top right; the tenth is 38 wide with two such boxes.
        while (frame < 10) {
            if (column > 4) {
                column = 0;
                rowY += 27;
            }
            if (frame == 9) {
                graphics.drawRect(27 + column * 25, rowY, 38, 25);
                graphics.drawRect(39 + column * 25, rowY, 13, 13);
                graphics.drawRect(39 + column * 25 + 13, rowY, 13, 13);
            } else {
                graphics.drawRect(27 + column * 25, rowY, 25, 25);
                graphics.drawRect(39 + column * 25, rowY, 13, 13);
            }
            frame++;
            column++;
        }
    }

    private void drawScoreCards(Graphics graphics) {
        graphics.setFont(this.fontSmall);
        // The card background comes from images[6] over the lower part of the screen.
        drawImageRegion(graphics, 0, 96, this.images[6], 0, 0, 178, 112);
        drawScoreBoard(graphics);
        graphics.setColor(16777215);
        for (int frame = 0; frame <= this.currentFrame; frame++) {
            int column = frame >= 5 ? frame - 5 : frame;
            // Frames 0-4 go on the top row and 5-9 on the bottom row.
            int rollY = frame >= 5 ? 164 : 137;
            if (frame != 9) {
                // A strike puts its symbol in the small box and a spare its own symbol; otherwise
                // both roll digits are drawn, with the miss symbol for 0. Digits sit 3 pixels
                // right of symbols because they are 5 pixels wide instead of 11.
                if (this.strikeFlags[frame] == 1) {
                    this.drawDigit(graphics, 41 + column * 25, rollY, -2);
                } else if (this.spareFlags[frame] == 1) {
                    this.drawDigit(graphics, 41 + column * 25, rollY, -1);
                } else {
                    if (this.firstRollScores[frame] != 0) {
                        this.drawDigit(graphics, 31 + column * 25, rollY, this.firstRollScores[frame]);
                    } else {
                        this.drawDigit(graphics, 28 + column * 25, rollY, -3);
                    }
                    if (this.secondRollScores[frame] == 0) {
                        this.drawDigit(graphics, 41 + column * 25, rollY, -3);
                    } else {
                        this.drawDigit(graphics, 44 + column * 25, rollY, this.secondRollScores[frame]);
                    }
                }
            } else {
                // The tenth frame has three slots at fixed x, with 10 drawn as the strike symbol
                // and 0 as the miss symbol.
                if (this.firstRollScores[frame] != 10 && this.firstRollScores[frame] != 0) {
                    this.drawDigit(graphics, 131, 164, this.firstRollScores[frame]);
                } else {
                    this.drawDigit(graphics, 128, 164, this.firstRollScores[frame] != 10 ? -3 : -2);
                }
                if (this.secondRollScores[frame] != 10 && this.secondRollScores[frame] != 0) {
                    this.drawDigit(graphics, 144, 164, this.secondRollScores[frame]);
                } else {
                    this.drawDigit(graphics, 141, 164, this.secondRollScores[frame] != 10 ? -3 : -2);
                }
                if (this.bonusScores[frame] == 10 || this.bonusScores[frame] == 0) {
                    this.drawDigit(graphics, 154, 164, this.bonusScores[frame] != 10 ? -3 : -2);
                } else {
                    this.drawDigit(graphics, 157, 164, this.bonusScores[frame]);
                }
            }
            // Open frames show their total at once; a strike or spare waits. The next frame
            // redraws the previous total if that frame was a strike or spare, and after two
            // strikes the one before it too. A strike after a spare shows the spare's total, but a
            // strike after a strike shows nothing yet.
            if (this.strikeFlags[frame] == 0) {
                if (this.strikeFlags[frame] == 0 && this.spareFlags[frame] == 0) {
                    this.drawNumber(graphics, 28 + column * 25, frame >= 5 ? 176 : 149, this.cumulativeScores[frame]);
                }
                if (frame <= 0 || this.spareFlags[frame - 1] != 1 && this.strikeFlags[frame - 1] != 1) {
                    continue;
                }
            } else if (this.strikeFlags[frame] != 1 || frame <= 0 || this.spareFlags[frame - 1] != 1) {
                continue;
            }
            int previous = frame - 1;
            this.drawNumber(graphics, 28 + (previous >= 5 ? previous - 5 : previous) * 25, previous >= 5 ? 176 : 149, this.cumulativeScores[previous]);
            if (frame <= 1 || this.strikeFlags[frame - 1] != 1 || this.strikeFlags[frame - 2] != 1) {
                continue;
            }
            int beforePrevious = frame - 2;
            this.drawNumber(graphics, 28 + (beforePrevious >= 5 ? beforePrevious - 5 : beforePrevious) * 25, beforePrevious >= 5 ? 176 : 149, this.cumulativeScores[beforePrevious]);
        }
    }

    // 0-9 digits; -1 spare, -2 strike, -3 miss symbol
    private void drawDigit(Graphics graphics, int x, int y, int digit) {
        // Digits 1 to 9 are 5 by 11 pixels from x 0, the 0 follows them at x 45, and the 11-pixel
        // symbols start at x 50.
        if (digit >= 1 && digit <= 9) {
            drawImageRegion(graphics, x, y, this.images[17], (digit - 1) * 5, 0, 5, 11);
        } else if (digit == 0) {
            drawImageRegion(graphics, x, y, this.images[17], 45, 0, 5, 11);
        } else if (digit == -1) {
            drawImageRegion(graphics, x, y, this.images[17], 50, 0, 11, 11);
        } else if (digit == -2) {
            drawImageRegion(graphics, x, y, this.images[17], 61, 0, 11, 11);
        } else if (digit == -3) {
            drawImageRegion(graphics, x, y, this.images[17], 72, 0, 11, 11);
        }
    }

    // Right-aligned in a three-digit field
    private void drawNumber(Graphics graphics, int x, int y, int value) {
        String text = String.valueOf(value);
        // 7 pixels per digit; for example, 57 starts at x+7, drawing 5 at x+7 and 7 at x+14.
        int startX = x + (3 - text.length()) * 7;
        for (int index = 0; index < text.length(); index++) {
            this.drawDigit(graphics, startX + index * 7, y, text.charAt(index) - '0');
        }
    }

    // 0 strike, 1 spare, 2 gutter result
    private void drawRollResult(Graphics graphics, int kind, int frame) {
        // A strike or spare draws its banner, images[14] or images[15], plus a bowler pose offset
        // by frame; a frame with no pins draws only pose 11 or 12.
        if (kind == 0) {
            graphics.drawImage(this.images[14], 15, 45, 20);
            this.drawBowler(graphics, 89, 6 + frame);
        } else if (kind == 1) {
            graphics.drawImage(this.images[15], 22, 45, 20);
            this.drawBowler(graphics, 89, 9 + frame);
        } else if (kind == 2 && frame < 2) {
            this.drawBowler(graphics, 89, 11 + frame);
        }
    }
}
