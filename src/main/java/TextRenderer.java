import javax.microedition.lcdui.Font;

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

    public final void setColor(final int n)
    {
        // Unpacks 0xRRGGBB and ignores the top byte: 0x3366CC gives 51, 102, 204.
        this.red = (n >> 16 & 0xFF);
        this.green = (n >> 8 & 0xFF);
        this.blue = (n & 0xFF);
    }

    public final int getFontHeight()
    {
        return (this.font != null) ? this.font.getHeight() : -1;
    }

    /**
     * Returns the height of s[n, n+n2) wrapped to width n3, adding font height plus gap n4 for
     * every line, the last included. Three lines of height 12 with gap 2 give 42. The widest line
     * is recorded in maxWidth.
     */
    public final int wrappedHeight(final String s, final int n, final int n2, final int n3, final int n4)
    {
        int i = n;
        final int n5 = n + n2;
        int n6 = 0;
        this.maxWidth = 0;
        while (true) {
            // Leading spaces are skipped, so an empty or all-space range yields 0.
            while (i < n5 && s.charAt(i) == ' ') {
                ++i;
            }
            if (i >= n5) {
                return n6;
            }
            int n7 = this.canvas.indexOf(s, i, n5, ' ');
            // The line grows a word at a time while the text up to the next space still fits.
            while (n7 < n5 - 1) {
                final int a = this.canvas.indexOf(s, n7 + 1, n5, ' ');
                final int stringWidth;
                if ((stringWidth = this.stringWidth(s, i, a - i)) > n3) {
                    break;
                }
                n7 = a;
            }
            int n8;
            // A single word wider than n3 is cut back one character at a time; where not even one
            // character fits, the text ends there, as in drawWrapped.
            while ((n8 = this.stringWidth(s, i, n7 - i)) > n3) {
                --n7;
            }
            if (i >= n7) {
                return n6;
            }
            if (this.maxWidth < n8) {
                this.maxWidth = n8;
            }
            i = n7;
            n6 += this.getFontHeight() + n4;
        }
    }

    public final void drawString(final String s, final int n, final int n2, int n3, int n4, int font) {
        final int stringWidth = this.stringWidth(s, n, n2);
        final int fontHeight = this.getFontHeight();
        // Bit 1 centers and bit 2 right-aligns; bit 4 centers and bit 8 bottom-aligns. The text is
        // then drawn with anchor 20, TOP|LEFT.
        if ((font & 0x1) != 0x0) {
            n3 -= stringWidth >> 1;
        }
        else if ((font & 0x2) != 0x0) {
            n3 -= stringWidth;
        }
        if ((font & 0x4) != 0x0) {
            n4 -= fontHeight >> 1;
        }
        else if ((font & 0x8) != 0x0) {
            n4 -= fontHeight;
        }
        if (this.font != null) {
            TextCanvas.graphics.setFont(this.font);
            TextCanvas.graphics.setClip(this.canvas.clipX, this.canvas.clipY, this.canvas.clipWidth, this.canvas.clipHeight);
            if (this.shadow) {
                TextCanvas.graphics.setColor(this.shadowColor);
                // The shadow is drawn first, one pixel down and right, so the main text covers it.
                TextCanvas.graphics.drawSubstring(s, n, n2, n3 + 1, n4 + 1, 20);
            }
            TextCanvas.graphics.setColor(this.red, this.green, this.blue);
            TextCanvas.graphics.drawSubstring(s, n, n2, n3, n4, 20);
        }
    }

    public final void drawWrapped(String s, int n, final int n2, final int n3, int n4, int i, final int n5, final int n6) {
        final int n7 = n + n2;
        int n8 = n5;
        // vertical alignment is applied to the whole block, so it is stripped from each line
        if ((n5 & 0xC) != 0x0) {
            final int wrappedHeight = this.wrappedHeight(s, n, n2, n3, n6);
            if ((n5 & 0x4) != 0x0) {
                i -= wrappedHeight >> 1;
            }
            else if ((n5 & 0x8) != 0x0) {
                i -= wrappedHeight;
            }
            n8 = (n5 & 0x3);
        }
        while (true) {
            while (n < n7 && s.charAt(n) == ' ') {
                ++n;
            }
            if (n >= n7) {
                return;
            }
            int n9 = this.canvas.indexOf(s, n, n7, ' ');
            while (n9 < n7 - 1) {
                final int a = this.canvas.indexOf(s, n9 + 1, n7, ' ');
                if (this.stringWidth(s, n, a - n) > n3) {
                    break;
                }
                n9 = a;
            }
            while (this.stringWidth(s, n, n9 - n) > n3) {
                --n9;
            }
            int n10 = n9;
            // Trailing spaces are left out of the drawn width so alignment isn't skewed, while the
            // next line still starts at n9.
            while (n10 > n && s.charAt(n10 - 1) == ' ') {
                --n10;
            }
            if (n >= n10) {
                return;
            }
            this.drawString(s, n, n10 - n, n4, i, n8);
            n = n9;
            i += this.getFontHeight() + n6;
        }
    }

    public final int stringWidth(final String s, final int n, final int n2) {
        return (this.font != null) ? this.font.substringWidth(s, n, n2) : -1;
    }

    public TextRenderer(final TextCanvas canvas) {
        super();
        this.canvas = canvas;
    }
}
