/*
 * Runs AppMain through MicroEmulator's headless runner and checks the MIDlet's jobs through the
 * canvas it makes current: loading data.bin, moving the cursor, pausing, resuming, destroying, and
 * ending itself on broken data. The other test classes get their canvas from start. Every wait
 * polls 40 times at 50 ms, about two seconds, before it gives up.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** The MIDlet's jobs, as MicroEmulator's headless runner starts it and calls it. */
public class AppMainTest
{
    /** Starts a new AppMain in the emulator and returns its canvas. */
    static TextCanvas start() throws InterruptedException {
        Headless.main(new String[] { "--appclassloader", "system", "AppMain" });
        final Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // the host shows the first current canvas on its event thread
        for (int i = 0; i < 40 && display.getCurrent() == null; ++i) {
            Thread.sleep(50);
        }
        // If nothing became current within those two seconds, this returns null and the caller
        // fails at its first use of the canvas.
        return (TextCanvas)display.getCurrent();
    }

    static void waitForIndex(final ScrollCursor cursor, final int index) throws InterruptedException {
        for (int i = 0; i < 40 && cursor.index != index; ++i) {
            Thread.sleep(50);
        }
        assertEquals(index, cursor.index);
    }

    @Test
    public void startLoadsDataAndMovesTheCursor() throws Exception {
        final TextCanvas canvas = start();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof AppMain);
        assertEquals(11, canvas.data.length);
        assertTrue(canvas.message.startsWith("Welcome."));
        assertTrue(canvas.cursor.active);
        // Nothing in this test calls advance, so index 1 is reached only through the canvas's run
        // loop.
        waitForIndex(canvas.cursor, 1);
    }

    @Test
    public void pauseStopsTheLoopAndStartGoesOnFromTheSameFrame() throws Exception {
        final TextCanvas canvas = start();
        final MIDletAccess host = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        waitForIndex(canvas.cursor, 1);
        host.pauseApp();
        // 400 ms is longer than one 300 ms frame, so a loop still running would have moved the
        // cursor past 1.
        Thread.sleep(400);
        assertEquals(1, canvas.cursor.index);
        host.startApp();
        // This is checked at once after startApp: start resets lastTime, so the paused time is not
        // passed to advance as one large step.
        assertEquals(1, canvas.cursor.index);
        waitForIndex(canvas.cursor, 2);
    }

    @Test
    public void destroyStopsTheLoopAndResetsTheCursor() throws Exception {
        final TextCanvas canvas = start();
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        assertFalse(canvas.cursor.active);
        assertEquals(-1, canvas.cursor.state);
        // a cursor set going again stays put: no loop advances it
        canvas.cursor.start(0, true, false);
        Thread.sleep(400);
        assertEquals(0, canvas.cursor.index);
    }

    @Test
    public void brokenDataEndsTheMIDletInsteadOfReachingTheHost() throws Exception {
        final File file = new File(TextCanvas.class.getResource("/data.bin").toURI());
        final byte[] good = Files.readAllBytes(file.toPath());
        final List<String> hostErrors = new ArrayList<String>();
        Message.addListener((level, title, text, thrown) -> hostErrors.add(text));
        // A count of 11 followed by only two bytes makes the first table readInt in
        // TextCanvas.start hit end of file.
        Files.write(file.toPath(), new byte[] { 0, 0, 0, 11, 0, 1 });
        try {
            Headless.main(new String[] { "--appclassloader", "system", "AppMain" });
            assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AppMain);
            assertEquals(new ArrayList<String>(), hostErrors);
        }
        finally {
            // The good bytes go back even when an assert fails, since every test reads this same
            // resource file.
            Files.write(file.toPath(), good);
        }
    }
}
