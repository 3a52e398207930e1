import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
    public Font font;
    public int red;
    public int green;
    public int blue;
    public boolean shadow;
    public int shadowColor;
    public int maxWidth;

    private final TextCanvas canvas;

    public final void reset()
    {
        this.font = null;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
        this.shadow = false;
        this.shadowColor = 0;
        this.maxWidth = 0;
    }

    public final void releaseFont()
    {
        this.font = null;
    }

    public final void setRgb(final int red, final int green, final int blue)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final void setColor(final int rgb)
    {
        // Unpacks 0xRRGGBB and ignores the top byte: 0x3366CC gives 51, 102, 204.
        this.red = (rgb >> 16 & 0xFF);
        this.green = (rgb >> 8 & 0xFF);
        this.blue = (rgb & 0xFF);
    }

    public final int getFontHeight()
    {
        return (this.font != null) ? this.font.getHeight() : -1;
    }

    /**
     * Returns the height of s[offset, offset+length) wrapped to width, adding font height plus gap
     * for every line, the last included. Three lines of height 12 with gap 2 give 42. The widest
     * line is recorded in maxWidth.
     */
    public final int wrappedHeight(final String s, final int offset, final int length, final int width, final int gap)
    {
        int i = offset;
        final int end = offset + length;
        int height = 0;
        this.maxWidth = 0;
        while (true) {
            // Leading spaces are skipped, so an empty or all-space range yields 0.
            while (i < end && s.charAt(i) == ' ') {
                ++i;
            }
            if (i >= end) {
                return height;
            }
            int lineEnd = this.canvas.indexOf(s, i, end, ' ');
            // The line grows a word at a time while the text up to the next space still fits.
            while (lineEnd < end - 1) {
                final int next = this.canvas.indexOf(s, lineEnd + 1, end, ' ');
                if (this.stringWidth(s, i, next - i) > width) {
                    break;
                }
                lineEnd = next;
            }
            int lineWidth;
            // A single word wider than width is cut back one character at a time; where not even
            // one character fits, the text ends there, as in drawWrapped.
            while ((lineWidth = this.stringWidth(s, i, lineEnd - i)) > width) {
                --lineEnd;
            }
            if (i >= lineEnd) {
                return height;
            }
            if (this.maxWidth < lineWidth) {
                this.maxWidth = lineWidth;
            }
            i = lineEnd;
            height += this.getFontHeight() + gap;
        }
    }

    public final void drawString(final String s, final int offset, final int length, int x, int y, int anchor) {
        final int stringWidth = this.stringWidth(s, offset, length);
        final int fontHeight = this.getFontHeight();
        // Bit 1 centers and bit 2 right-aligns; bit 4 centers and bit 8 bottom-aligns. The text is
        // then drawn at TOP|LEFT.
        if ((anchor & 0x1) != 0x0) {
            x -= stringWidth >> 1;
        }
        else if ((anchor & 0x2) != 0x0) {
            x -= stringWidth;
        }
        if ((anchor & 0x4) != 0x0) {
            y -= fontHeight >> 1;
        }
        else if ((anchor & 0x8) != 0x0) {
            y -= fontHeight;
        }
        if (this.font != null) {
            TextCanvas.graphics.setFont(this.font);
            TextCanvas.graphics.setClip(this.canvas.clipX, this.canvas.clipY, this.canvas.clipWidth, this.canvas.clipHeight);
            if (this.shadow) {
                TextCanvas.graphics.setColor(this.shadowColor);
                // The shadow is drawn first, one pixel down and right, so the main text covers it.
                TextCanvas.graphics.drawSubstring(s, offset, length, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            TextCanvas.graphics.setColor(this.red, this.green, this.blue);
            TextCanvas.graphics.drawSubstring(s, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawWrapped(String s, int offset, final int length, final int width, int x, int y, final int anchor, final int gap) {
        final int end = offset + length;
        int lineAnchor = anchor;
        // vertical alignment is applied to the whole block, so it is stripped from each line
        if ((anchor & 0xC) != 0x0) {
            final int height = this.wrappedHeight(s, offset, length, width, gap);
            if ((anchor & 0x4) != 0x0) {
                y -= height >> 1;
            }
            else if ((anchor & 0x8) != 0x0) {
                y -= height;
            }
            lineAnchor = (anchor & 0x3);
        }
        while (true) {
            while (offset < end && s.charAt(offset) == ' ') {
                ++offset;
            }
            if (offset >= end) {
                return;
            }
            int lineEnd = this.canvas.indexOf(s, offset, end, ' ');
            while (lineEnd < end - 1) {
                final int next = this.canvas.indexOf(s, lineEnd + 1, end, ' ');
                if (this.stringWidth(s, offset, next - offset) > width) {
                    break;
                }
                lineEnd = next;
            }
            while (this.stringWidth(s, offset, lineEnd - offset) > width) {
                --lineEnd;
            }
            int textEnd = lineEnd;
            // Trailing spaces are left out of the drawn width so alignment isn't skewed, while the
            // next line still starts at lineEnd.
            while (textEnd > offset && s.charAt(textEnd - 1) == ' ') {
                --textEnd;
            }
            if (offset >= textEnd) {
                return;
            }
            this.drawString(s, offset, textEnd - offset, x, y, lineAnchor);
            offset = lineEnd;
            y += this.getFontHeight() + gap;
        }
    }

    public final int stringWidth(final String s, final int offset, final int length) {
        return (this.font != null) ? this.font.substringWidth(s, offset, length) : -1;
    }

    public TextRenderer(final TextCanvas canvas) {
        super();
        this.canvas = canvas;
    }
}
