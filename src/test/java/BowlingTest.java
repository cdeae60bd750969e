/*
 * Runs the Bowling MIDlet end to end through Phone, which boots it in MicroEmulator's Headless
 * host and passes key codes straight to the canvas's handlers. Each test first brings the shared
 * canvas back to the main menu with Phone.atMainMenu, so the tests can run in any order against
 * one running emulator. Assertions read the canvas's package-visible fields directly and reach
 * private ones through Phone.get and Phone.call. Saved results are checked in the record store,
 * with game scores computed by RulesTest.score and the store's four-byte records decoded by
 * RulesTest.bigEndian.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The player's jobs, each run through the MIDlet as MicroEmulator starts it.
 */
public class BowlingTest {

    @Test
    public void startGoesFromSplashAndLoadingToTheMainMenuWithTheRecordStore() throws Exception {
        // Reaching the main menu first ensures a MIDlet is running; deleting the store then means
        // the restart has to create it again, and the test expects seven records in it.
        Phone.atMainMenu();
        RecordStore.deleteRecordStore("baolin");
        Phone.restart();
        List<Integer> screens = new ArrayList<>();
        Phone.await("the main menu", () -> {
            BowlingCanvas canvas = Phone.canvas();
            // A screen is recorded only when it differs from the last one recorded, so a screen
            // that stays up across many 10 ms polls appears once; the boxed last entry is unboxed
            // here, so this is a comparison of values.
            if (canvas != null && (screens.isEmpty() || screens.get(screens.size() - 1) != canvas.screen)) {
                screens.add(canvas.screen);
            }
            return canvas != null && canvas.screen == 4;
        });
        // Screen 1 is the one this message calls the splash.
        assertTrue("splash shown: " + screens, screens.contains(1));
        RecordStore store = RecordStore.openRecordStore("baolin", false);
        // RulesTest shows the layout: record 1 holds settings bytes, record 2 the best score and
        // records 3 to 7 the top five.
        assertEquals(7, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void mainMenuWrapsAndEachRowOpensItsScreenUntilTheRightSoftKey() throws Exception {
        BowlingCanvas canvas = Phone.atMainMenu();
        // From row 0, UP wraps to row 5 and DOWN wraps back to 0, so the cursor runs over six
        // rows.
        Phone.press(canvas, Phone.UP);
        assertEquals(5, Phone.get(canvas, "mainCursor"));
        Phone.press(canvas, Phone.DOWN);
        assertEquals(0, Phone.get(canvas, "mainCursor"));
        // Expected screens for rows 1 to 4; the loop relies on the cursor staying on the row it
        // opened after RIGHT_SOFT returns to screen 4, so each DOWN selects the next row.
        int[] screens = {8, 88, 6, 7};
        for (int row = 1; row <= 4; row++) {
            Phone.press(canvas, Phone.DOWN);
            Phone.press(canvas, Phone.FIRE);
            assertEquals(screens[row - 1], canvas.screen);
            Phone.press(canvas, Phone.RIGHT_SOFT);
            assertEquals(4, canvas.screen);
        }
    }

    @Test
    public void textScreensWrapItemsInto26CharacterLinesAndTurnPagesUpToTheLast() throws Exception {
        MenuCanvas intro = Phone.atMainMenu().menu;
        // This line is exactly 26 characters, the wrap width named in the test.
        assertEquals("The rules and accumulation", intro.itemLines.elementAt(2));
        assertEquals(" of throwing the ball.", intro.itemLines.elementAt(7));

        // Item 0 has 30 characters, so it wraps to 26 plus "7890"; the 60-character header wraps
        // to 26, 26 and the last 8, "34567890", which gives three header lines.
        String[] items = new String[31];
        Arrays.fill(items, "x");
        items[0] = "123456789012345678901234567890";
        MenuCanvas pages = new MenuCanvas(178, 208, 14, 15, 5, new String[] {items[0] + items[0]}, items, new String[0]);
        assertEquals("7890", pages.itemLines.elementAt(1));
        assertEquals(3, pages.headerLines.size());
        assertEquals("34567890", pages.headerLines.elementAt(2));
        assertEquals(2, pages.pageCount);
        for (int i = 0; i < 4; i++) {
            // Four calls with (-2, 2) end at page index 2, equal to pageCount here, so paging does
            // not run past the last page.
            pages.moveSelection(-2, 2);
        }
        assertEquals(2, pages.pageIndex);
        // A (-1, 2) call moves back one page, and a (-1, 1) call then leaves the selection on item
        // 4.
        pages.moveSelection(-1, 2);
        assertEquals(1, pages.pageIndex);
        pages.moveSelection(-1, 1);
        assertEquals(4, pages.selectedIndex);

        // The left soft key (-6) maps to 0, the right soft key (-7) to 1, and any other code, here
        // FIRE, to -1.
        assertEquals(0, MenuCanvas.mapSoftKey(Phone.LEFT_SOFT));
        assertEquals(1, MenuCanvas.mapSoftKey(Phone.RIGHT_SOFT));
        assertEquals(-1, MenuCanvas.mapSoftKey(Phone.FIRE));
    }

    @Test
    public void aFullGameWithFastKeysEndsOnItsScoreWhichEntersTheTopFive() throws Exception {
        BowlingCanvas canvas = Phone.atMainMenu();
        // FIRE on row 0 starts a game on screen 5.
        Phone.press(canvas, Phone.FIRE);
        assertEquals(5, canvas.screen);
        int[][] rolls = new int[3][];
        // The whole game has ten minutes to finish before the loop fails.
        long end = System.currentTimeMillis() + 600000;
        while (canvas.screen == 5) {
            assertTrue("game over in time", System.currentTimeMillis() < end);
            int state = canvas.state;
            // FIRE is pressed only in state 4, named aiming in another test, or in state 17, and
            // only once keyState is back to 0.
            if ((state == 4 || state == 17) && canvas.keyState == 0) {
                if (state == 17) {
                    // The rolls are copied each time state 17 is seen, so after the loop they hold
                    // the last snapshot taken before the screen left 5, whatever the game later
                    // does with its arrays.
                    rolls = new int[][] {canvas.firstRollScores.clone(), canvas.secondRollScores.clone(), canvas.bonusScores.clone()};
                }
                Phone.press(canvas, Phone.FIRE);
            }
            // The short sleep lets the game's own thread advance between polls.
            Thread.sleep(2);
        }
        assertEquals(13, canvas.screen);
        int expected = RulesTest.score(rolls[0], rolls[1], rolls[2]);
        assertEquals(expected, canvas.score);

        int[] top = canvas.highScores.clone();
        // LEFT_SOFT leaves the score screen (13) for the main menu, and the new score is then
        // expected in the top five.
        Phone.press(canvas, Phone.LEFT_SOFT);
        assertEquals(4, canvas.screen);
        // Worked example: top {90, 70, 50, 0, 0} with score 60 sorts to {0, 0, 50, 60, 70, 90};
        // read from index 5 downward this gives 90, 70, 60, 50, 0, so the lowest entry drops out.
        int[] withScore = Arrays.copyOf(top, 6);
        withScore[5] = expected;
        Arrays.sort(withScore);
        for (int i = 0; i < 5; i++) {
            assertEquals(withScore[5 - i], canvas.highScores[i]);
        }
        RecordStore store = RecordStore.openRecordStore("baolin", false);
        for (int i = 0; i < 5; i++) {
            // Records 3 to 7 hold the top five in order, each as a four-byte big-endian int.
            assertEquals(canvas.highScores[i], RulesTest.bigEndian(store.getRecord(3 + i)));
        }
        store.closeRecordStore();
    }

    @Test
    public void rightSoftKeyPausesAndResumesAndLeftSoftKeyLeavesTheGame() throws Exception {
        BowlingCanvas canvas = Phone.atMainMenu();
        Phone.press(canvas, Phone.FIRE);
        Phone.await("aiming", () -> canvas.state == 4);
        MIDletAccess phone = MIDletBridge.getMIDletAccess(Phone.midlet());
        // Calling pauseApp and then startApp, as the phone would, must leave the same canvas
        // current, so resuming does not build a new game.
        phone.pauseApp();
        phone.startApp();
        assertSame("the game goes on after the phone resumes it", canvas, Phone.canvas());
        Phone.press(canvas, Phone.FIRE);
        // Phase 1 is the one the wait message calls the swinging meter.
        Phone.await("the swinging meter", () -> (Integer) field(canvas, "phase") == 1);
        Phone.press(canvas, Phone.RIGHT_SOFT);
        assertTrue(canvas.paused);
        // The first sleep lets any update already under way finish; aimIndex read 500 ms apart
        // must then stay the same while paused.
        Thread.sleep(300);
        Object held = Phone.get(canvas, "aimIndex");
        Thread.sleep(500);
        assertEquals(held, Phone.get(canvas, "aimIndex"));
        Phone.press(canvas, Phone.RIGHT_SOFT);
        // After the second RIGHT_SOFT, a change in aimIndex shows that the meter runs again.
        Phone.await("the meter swinging again", () -> !held.equals(field(canvas, "aimIndex")));
        // The game is paused once more before LEFT_SOFT leaves it, and the menu must come back
        // with paused cleared.
        Phone.press(canvas, Phone.RIGHT_SOFT);
        Phone.press(canvas, Phone.LEFT_SOFT);
        assertEquals(4, canvas.screen);
        assertFalse("the menu is painted", canvas.paused);
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        BowlingCanvas canvas = Phone.atMainMenu();
        Bowling midlet = Phone.midlet();
        // UP from row 0 wraps to row 5; FIRE there ends the MIDlet, so the bridge has no context
        // for it and Phone.midlet returns null; the next atMainMenu then restarts it.
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, Phone.FIRE);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertNull(Phone.midlet());
    }

    @Test
    public void topFiveAndLoadedSoundsSurviveNewGame() throws Exception {
        BowlingCanvas canvas = Phone.atMainMenu();
        // A second canvas that is never shown tests insertScore on its own, without touching the
        // running game's list.
        BowlingCanvas spare = new BowlingCanvas(Phone.midlet());
        spare.highScores = new int[] {90, 70, 50, 0, 0};
        // Each row gives the score to insert followed by the expected top five: 60 goes between 70
        // and 50, a second 70 goes next to the first, 100 goes to the front, and 10 is below every
        // entry and changes nothing.
        int[][] inserts = {{60, 90, 70, 60, 50, 0}, {70, 90, 70, 70, 60, 50}, {100, 100, 90, 70, 70, 60}, {10, 100, 90, 70, 70, 60}};
        for (int[] insert : inserts) {
            spare.score = insert[0];
            Phone.call(spare, "insertScore");
            assertArrayEquals(Arrays.copyOfRange(insert, 1, 6), spare.highScores);
        }
        // insertScore leaves score itself unchanged.
        assertEquals(10, spare.score);

        // A custom top five, a settings byte and the first loaded sound are set or captured here;
        // starting a new game must keep all three, the sound as the same object rather than a
        // reloaded one.
        canvas.highScores = new int[] {46, 43, 0, 0, 0};
        canvas.settingsBytes[1] = 1;
        Object sound = ((Object[]) Phone.get(canvas, "sounds"))[0];
        assertNotNull(sound);
        Phone.press(canvas, Phone.FIRE);
        assertEquals(5, canvas.screen);
        assertArrayEquals(new int[] {46, 43, 0, 0, 0}, canvas.highScores);
        assertEquals(1, canvas.settingsBytes[1]);
        assertSame(sound, ((Object[]) Phone.get(canvas, "sounds"))[0]);
        Phone.press(canvas, Phone.LEFT_SOFT);
    }

    /**
     * Wraps Phone.get's checked exception in an AssertionError, so it can be called inside the
     * BooleanSupplier lambdas passed to await, which cannot throw checked exceptions.
     */
    private static Object field(BowlingCanvas canvas, String name) {
        try {
            return Phone.get(canvas, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
