/*
 * Checks TextRenderer's colour unpacking, its wrapped-height measurement and the placement of
 * drawn text. Drawing goes into a 176 by 176 image, and the topmost and leftmost ink found there
 * is compared across anchors.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** TextRenderer with the canvas's font, drawing into an image in place of the screen. */
public class TextRendererTest
{
    private static final String TEXT = "aaa bbb cc";
    private static TextRenderer text;
    private static int width;

    @BeforeClass
    public static void startCanvas() throws Exception {
        final TextCanvas canvas = AppMainTest.start();
        // paused, the canvas no longer repaints and leaves TextCanvas.graphics to the tests
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
        Thread.sleep(200);
        text = new TextRenderer(canvas);
        text.font = Font.getDefaultFont();
        // width is that of "aaa bbb", so wrapping TEXT at width puts "aaa bbb" on the first line
        // and "cc" on the second.
        width = text.stringWidth(TEXT, 0, 7);
    }

    /** Draws TEXT at (88, 88), wrapped to wrapWidth or on one line for 0, and returns its ink's left and top. */
    private static int[] inkAt(final int anchor, final int wrapWidth) {
        final Image image = Image.createImage(176, 176);
        // The renderer draws through the static TextCanvas.graphics, so pointing that at the
        // image's Graphics sends the drawing into the image.
        TextCanvas.graphics = image.getGraphics();
        if (wrapWidth == 0) {
            text.drawString(TEXT, 0, TEXT.length(), 88, 88, anchor);
        }
        else {
            text.drawWrapped(TEXT, 0, TEXT.length(), wrapWidth, 88, 88, anchor, 2);
        }
        final int[] rgb = new int[176 * 176];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 176);
        final int[] ink = { 176, 176 };
        for (int i = 0; i < rgb.length; ++i) {
            // A new mutable image is white, so any pixel other than opaque white (-1) counts as
            // ink. The x and y minima are taken separately.
            if (rgb[i] != -1) {
                ink[0] = Math.min(ink[0], i % 176);
                ink[1] = Math.min(ink[1], i / 176);
            }
        }
        return ink;
    }

    @Test
    public void setColorUnpacksRgbAndIgnoresTheTopByte() {
        // The bytes 0x33, 0x66 and 0xCC give 51, 102 and 204.
        text.setColor(0xFF3366CC);
        assertArrayEquals(new int[] { 51, 102, 204 }, new int[] { text.red, text.green, text.blue });
    }

    @Test
    public void wrappedHeightCountsEveryLineAndRecordsTheWidest() {
        final int line = text.getFontHeight() + 2;
        assertEquals(2 * line, text.wrappedHeight(TEXT, 0, TEXT.length(), width, 2));
        assertEquals(width, text.maxWidth);
        // a word wider than the line is cut
        assertEquals(2 * line, text.wrappedHeight("aaaaaaaa", 0, 8, text.stringWidth("aaaa", 0, 4), 2));
        // Both of these measure zero: a range holding only spaces (characters 1 and 2 of "a   "),
        // and a range from 4 back to 0.
        assertEquals(0, text.wrappedHeight("a   ", 1, 3, width, 2));
        assertEquals(0, text.wrappedHeight(TEXT, 4, 0, width, 2));
    }

    @Test
    public void drawStringAlignsByTheAnchorBits() {
        final int stringWidth = text.stringWidth(TEXT, 0, TEXT.length());
        final int height = text.getFontHeight();
        final int[] topLeft = inkAt(0, 0);
        // As these asserts read them, anchor bit 1 centres horizontally, 2 aligns right, 4 centres
        // vertically and 8 aligns to the bottom, each measured against the ink of anchor 0.
        assertArrayEquals(new int[] { topLeft[0] - (stringWidth >> 1), topLeft[1] - height }, inkAt(1 | 8, 0));
        assertArrayEquals(new int[] { topLeft[0] - stringWidth, topLeft[1] - (height >> 1) }, inkAt(2 | 4, 0));
    }

    @Test
    public void drawWrappedAlignsTheWholeBlockVertically() {
        final int height = text.wrappedHeight(TEXT, 0, TEXT.length(), width, 2);
        final int[] top = inkAt(1, width);
        assertArrayEquals(new int[] { top[0], top[1] - (height >> 1) }, inkAt(1 | 4, width));
        assertArrayEquals(new int[] { top[0], top[1] - height }, inkAt(1 | 8, width));
    }

    /**
     * The timeout fails the test instead of hanging it if wrapping at a width narrower than any
     * character never ends.
     */
    @Test(timeout = 5000)
    public void aWrapWidthNarrowerThanOneCharacterDrawsNothing() {
        assertEquals(0, text.wrappedHeight(TEXT, 0, TEXT.length(), 1, 2));
        assertArrayEquals(new int[] { 176, 176 }, inkAt(1, 1));
    }
}
