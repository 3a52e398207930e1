/**
 * Plays a frame sequence stored in the canvas's shared int data by tracking the current frame
 * index and the time spent in it. start must run before advance and render, since it sets the
 * sequence start and the first index. advance adds elapsed milliseconds and steps frames once each
 * frame's delay (the int at its frame offset) is used up, wrapping or stopping at the ends. render
 * hands the current frame offset and state to the canvas.
 */
public final class ScrollCursor
{
    public boolean active;
    public short startIndex;
    public boolean wrap;
    public boolean reverse;
    public byte index;
    public short elapsed;
    public byte state;

    private final TextCanvas canvas;

    public final void reset()
    {
        this.active = false;
        this.state = -1;
    }

    public final void render(final int x, final int y, final boolean use2x)
    {
        this.canvas.drawFrame(this.canvas.frameOffset(this.startIndex, this.index), x, y, this.state);
    }

    public final void start(final int entry, final boolean wrap, final boolean reverse)
    {
        // the high 16 bits of an entry point to the sequence; the sequence's own high 16 bits hold its frame count
        this.startIndex = (short)((this.canvas.data[entry] & 0xFFFF0000) >> 16);
        this.wrap = wrap;
        this.reverse = reverse;
        this.active = true;
        this.elapsed = 0;
        this.index = 0;
        if (this.reverse) {
            // Reverse play starts on the last frame; a count of 4 gives index 3.
            this.index = (byte)(((this.canvas.data[this.startIndex] & 0xFFFF0000) >> 16) - 1);
        }
    }

    public final void advance(final int ms, final boolean syncMode)
    {
        if (this.active) {
            final short frameCount = (short)((this.canvas.data[this.startIndex] & 0xFFFF0000) >> 16);
            this.elapsed += ms;
            // In sync mode delays keep being consumed, so elapsed 250 with 100 ms frames steps two
            // frames and leaves 50; otherwise only one step happens per call.
            while (this.active) {
                final int frame = this.canvas.frameOffset(this.startIndex, this.index);
                final int delay = this.canvas.data[frame];
                if (this.elapsed < delay) {
                    break;
                }
                this.elapsed -= delay;
                // Caps carried-over time at 500 ms so a long pause does not build up a backlog of
                // frames.
                if (!syncMode && this.elapsed > 500) {
                    this.elapsed = 500;
                }
                if (this.reverse) {
                    --this.index;
                    if (this.index < 0) {
                        this.index = (byte)(frameCount - 1);
                        // Without wrap, playback stops on the final frame in the current direction
                        // and deactivates.
                        if (!this.wrap) {
                            this.index = 0;
                            this.active = false;
                        }
                    }
                }
                else {
                    ++this.index;
                    if (this.index >= frameCount) {
                        this.index = 0;
                        if (!this.wrap) {
                            this.index = (byte)(frameCount - 1);
                            this.active = false;
                        }
                    }
                }
                if (!syncMode) {
                    break;
                }
            }
        }
        else {
            // An inactive cursor keeps no pending time for a later start.
            this.elapsed = 0;
        }
    }

    public ScrollCursor(final TextCanvas canvas) {
        super();
        this.canvas = canvas;
    }
}
