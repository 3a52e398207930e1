/*
 * Checks ScrollCursor's frame stepping on the data of the canvas that AppMainTest.start returns,
 * which both tests share. Each test builds its own cursor rather than using the canvas's.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** ScrollCursor on the canvas's data: one sequence of three frames, 300 ms each. */
public class ScrollCursorTest
{
    private static TextCanvas canvas;

    @BeforeClass
    public static void startCanvas() throws Exception {
        canvas = AppMainTest.start();
    }

    /** Returns the frames a new cursor shows over three 300 ms calls, "!" marking it inactive. */
    private static String play(final boolean wrap, final boolean reverse) {
        final ScrollCursor cursor = new ScrollCursor(canvas);
        cursor.start(0, wrap, reverse);
        String frames = "" + cursor.index;
        for (int i = 0; i < 3; ++i) {
            cursor.advance(300, false);
            frames += cursor.index + (cursor.active ? "" : "!");
        }
        return frames;
    }

    @Test
    public void playsForwardAndReverseWrappingOrHoldingTheEnd() {
        // Forward play starts at 0. Wrapping returns to 0 after frame 2, while holding stays on 2
        // and turns inactive. Reverse play starts at 2 and mirrors this.
        assertEquals("0120", play(true, false));
        assertEquals("0122!", play(false, false));
        assertEquals("2102", play(true, true));
        assertEquals("2100!", play(false, true));
    }

    @Test
    public void advancesOneFrameACallUnlessInSyncMode() {
        final ScrollCursor cursor = new ScrollCursor(canvas);
        cursor.start(0, true, false);
        // Without sync mode, 1500 ms still moves only one frame. With sync mode, 700 ms covers two
        // 300 ms frames and leaves 100.
        cursor.advance(1500, false);
        assertEquals(1, cursor.index);
        assertEquals(500, cursor.elapsed);
        cursor.start(0, true, false);
        cursor.advance(700, true);
        assertEquals(2, cursor.index);
        assertEquals(100, cursor.elapsed);
    }
}
