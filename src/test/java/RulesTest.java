/*
 * Pins down the rules the game depends on: ten-pin scoring and the record-store layout. score is
 * an independent reference that flattens frames 0 to 8 into one list of rolls, looks ahead in it
 * for strike and spare bonuses, and adds the tenth frame's three rolls as plain pins. play loads
 * frames into a new canvas's arrays and calls its private computeScores by reflection, so the
 * game's result can be compared with known totals. The second test writes every record, restarts
 * the MIDlet and checks that the canvas reads the values back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The rules the jobs rest on: ten-pin scoring of the frames and the record-store layout.
 */
public class RulesTest {

    /** Ten-pin score of the rolls as the game records them: frames 0-8, then the tenth's three. */
    static int score(int[] first, int[] second, int[] bonus) {
        // 21 is the most rolls a game can have.
        int[] rolls = new int[21];
        int count = 0;
        for (int frame = 0; frame < 9; frame++) {
            rolls[count++] = first[frame];
            // A strike takes one slot; any other frame takes two.
            if (first[frame] != 10) {
                rolls[count++] = second[frame];
            }
        }
        // The tenth frame counts only its own pins; its bonus rolls add nothing more.
        int total = first[9] + second[9] + bonus[9];
        // The tenth frame's first two rolls are appended so that strikes and spares in frames 7
        // and 8 can look ahead into them.
        rolls[count] = first[9];
        rolls[count + 1] = second[9];
        for (int frame = 0, roll = 0; frame < 9; frame++) {
            // Strike: 10 plus the next two rolls, moving on by one roll; in a perfect game frames
            // 0 to 8 score 30 each, 270, and the tenth adds 30, giving 300.
            if (rolls[roll] == 10) {
                total += 10 + rolls[roll + 1] + rolls[roll + 2];
                roll++;
            } else {
                // Spare: 10 plus the next roll, so {8, 2} followed by a strike scores 20; an open
                // frame scores just its two rolls.
                total += rolls[roll] + rolls[roll + 1] + (rolls[roll] + rolls[roll + 1] == 10 ? rolls[roll + 2] : 0);
                roll += 2;
            }
        }
        return total;
    }

    static int bigEndian(byte[] bytes) {
        // Masking with 255 stops sign extension, so a byte like -1 gives 255 and not -1.
        return (bytes[0] & 255) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
    }

    /** Scores the game on the score card as it is filled frame by frame, with no card painted. */
    private static int play(BowlingCanvas canvas, int[][] frames) throws Exception {
        for (int frame = 0; frame < 10; frame++) {
            int[] rolls = frames[frame];
            // currentFrame follows each frame in turn and ends at 9, the last frame.
            canvas.currentFrame = frame;
            canvas.firstRollScores[frame] = rolls[0];
            // A missing second or bonus roll is stored as 0, as for a strike frame, which has a
            // single roll.
            canvas.secondRollScores[frame] = rolls.length > 1 ? rolls[1] : 0;
            canvas.bonusScores[frame] = rolls.length > 2 ? rolls[2] : 0;
            canvas.strikeFlags[frame] = rolls[0] == 10 ? 1 : 0;
            // The strike test comes first, so a one-roll strike frame never reads rolls[1].
            canvas.spareFlags[frame] = rolls[0] != 10 && rolls[0] + rolls[1] == 10 ? 1 : 0;
        }
        Phone.call(canvas, "computeScores");
        return canvas.score;
    }

    @Test
    public void framesScoreStrikesSparesAndTheTenthFramesBonusRolls() throws Exception {
        Phone.atMainMenu();
        int[][] perfect = {{10}, {10}, {10}, {10}, {10}, {10}, {10}, {10}, {10}, {10, 10, 10}};
        int[][] spares = {{5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5, 5}};
        int[][] open = {{3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}, {3, 4}};
        int[][] gutter = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
        int[][] mixed = {{9, 0}, {8, 2}, {10}, {0, 10}, {10}, {10}, {3, 3}, {10}, {10}, {10, 7, 2}};
        int[][] spareInTenth = {{10}, {10}, {3, 4}, {10}, {2, 8}, {7, 2}, {6, 4}, {10}, {1, 2}, {7, 3, 10}};
        int[][][] games = {perfect, spares, open, gutter, mixed, spareInTenth};
        // All spares score 15 a frame, 150; all {3, 4} frames score 7 each, 70; gutter balls score
        // 0.
        int[] expected = {300, 150, 70, 0, 190, 149};
        for (int game = 0; game < games.length; game++) {
            // A new canvas for each game keeps one game's arrays out of the next.
            assertEquals(expected[game], play(new BowlingCanvas(Phone.midlet()), games[game]));
        }
    }

    @Test
    public void recordStoreLayoutIsReadBackAfterARestart() throws Exception {
        Phone.atMainMenu();
        // Values for records 2 to 7: 7 goes to the best score and the rest to the top five.
        int[] stored = {7, 300, 190, 150, 70, 0};
        RecordStore store = RecordStore.openRecordStore("baolin", false);
        // Record 1 holds the four settings bytes.
        store.setRecord(1, new byte[] {0, 1, 0, 0}, 0, 4);
        for (int record = 2; record <= 7; record++) {
            int value = stored[record - 2];
            /**
             * Only the low two bytes are written, so each value must fit in 16 bits; 300 becomes
             * {0, 0, 1, 44}.
             */
            store.setRecord(record, new byte[] {0, 0, (byte) (value >> 8), (byte) value}, 0, 4);
        }
        store.closeRecordStore();

        // Restarting makes the new MIDlet read the store again rather than keep its values in
        // memory.
        Phone.restart();
        BowlingCanvas canvas = Phone.atMainMenu();
        assertArrayEquals(new byte[] {0, 1, 0, 0}, canvas.settingsBytes);
        assertEquals(7, canvas.bestScore);
        assertArrayEquals(new int[] {300, 190, 150, 70, 0}, canvas.highScores);
    }
}
