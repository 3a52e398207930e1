import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The program's one Canvas: the MIDlet starts, pauses and ends it, and the text and frame helpers
 * draw through it.
 */
public final class TextCanvas extends Canvas implements Runnable
{
    public static Graphics graphics;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public int[] data;

    final TextRenderer text;
    final ScrollCursor cursor;
    String message;

    private final MIDlet midlet;
    private Image sheet;
    private volatile Thread loop;
    private long lastTime;

    public final void start() throws Exception
    {
        if (this.data == null) {
            // data.bin: an int N, N table ints, then the message
            final DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/data.bin"));
            final int[] table = new int[in.readInt()];
            for (int i = 0; i < table.length; ++i) {
                table[i] = in.readInt();
            }
            this.message = in.readUTF();
            in.close();
            this.sheet = Image.createImage("/sheet.png");
            this.data = table;
            this.text.font = Font.getDefaultFont();
            this.text.setColor(0xFFFFFF);
            this.text.shadow = true;
            this.text.shadowColor = 0x404040;
            this.cursor.start(0, true, false);
        }
        final Display display = Display.getDisplay(this.midlet);
        // the host hides and shows again a canvas set current twice, and that hideNotify would stop the new loop
        if (display.getCurrent() != this) {
            display.setCurrent(this);
        }
        this.lastTime = System.currentTimeMillis();
        this.loop = new Thread(this);
        this.loop.start();
    }

    protected final void hideNotify()
    {
        this.loop = null;
    }

    public final void destroy()
    {
        this.loop = null;
        this.cursor.reset();
        this.text.reset();
    }

    public final void run()
    {
        while (this.loop == Thread.currentThread()) {
            final long now = System.currentTimeMillis();
            this.cursor.advance((int)(now - this.lastTime), false);
            this.lastTime = now;
            this.repaint();
            try {
                Thread.sleep(50);
            }
            catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(final Graphics g)
    {
        TextCanvas.graphics = g;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = this.getWidth();
        this.clipHeight = this.getHeight();
        g.setClip(0, 0, this.clipWidth, this.clipHeight);
        g.setColor(0);
        g.fillRect(0, 0, this.clipWidth, this.clipHeight);
        this.cursor.render(this.clipWidth / 2 - 24, 8, false);
        this.text.drawWrapped(this.message, 0, this.message.length(), this.clipWidth - 16, this.clipWidth / 2, this.clipHeight / 2, 1 | 4, 2);
    }

    /** Returns the index of c in s[from, to), or to where there is none. */
    public final int indexOf(final String s, final int from, final int to, final char c)
    {
        final int i = s.indexOf(c, from);
        return (i < 0 || i >= to) ? to : i;
    }

    /** A sequence's header word is followed by three words a frame: duration, srcX<<16|srcY, width<<16|height. */
    public final int frameOffset(final short sequence, final byte index)
    {
        return sequence + 1 + index * 3;
    }

    public final void drawFrame(final int frame, final int x, final int y, final byte state)
    {
        final int src = this.data[frame + 1];
        final int size = this.data[frame + 2];
        // state is the frame's Sprite transform; -1, as ScrollCursor.reset leaves it, draws it untransformed
        graphics.drawRegion(this.sheet, src >>> 16, src & 0xFFFF, size >>> 16, size & 0xFFFF, (state < 0) ? Sprite.TRANS_NONE : state, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public TextCanvas(final MIDlet midlet) {
        super();
        this.midlet = midlet;
        this.text = new TextRenderer(this);
        this.cursor = new ScrollCursor(this);
    }
}
