/*
 * Crops a destination-sized window, target, out of a source that arrives as a series of pixel
 * blocks. The constructor places target at a corner or at the center of the source and allocates a
 * buffer, cursor, for it. Each encode call copies the part of the block that lies inside the
 * current clip into cursor. Once the clip is complete, encode hands it to getSourceImage(),
 * advances the position and allocates a buffer for the remainder. clip, cursor and the position
 * persist between calls, so one clip can be filled across several blocks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.encoders.ImageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

class TileResizer extends Resizer {
    /**
     * Buffer sized to the current clip. It is null once the whole window has been emitted, after
     * which encode returns immediately.
     */
    private PixelCursor cursor;
    private Rectangle2 target = new Rectangle2();
    /**
     * The part of target being filled, in source coordinates. An empty clip means the next clip
     * must be computed; a non-empty one was left partly filled by an earlier call.
     */
    private Rectangle2 clip = new Rectangle2();
    private Rectangle2 relativeClip = new Rectangle2();
    /**
     * Source position where the next clip starts, beginning at target's top-left corner.
     */
    private int cursorX;
    private int cursorY;

    public TileResizer(int resizeType, int destintationWidth, int destinationHeight, int originalWidth, int originalHeight,
            ImageFilter sourceImage) {
        super(destintationWidth, destinationHeight, originalWidth, originalHeight, sourceImage);

        this.cursor = ColorHelper2.allocatePixels(new Rectangle2(0, 0, this.getDestWidth(), this.getDestHeight()));
        // For a 10 by 10 source and a 4 by 4 destination, type 2 places the window at (6, 0) and
        // type 5 at (3, 3). An odd leftover is halved downward, so a 5-wide window in a 10-wide
        // source starts at x 2. Any other type throws.
        switch (resizeType) {
            case 1: // top left
                this.target = new Rectangle2(0, 0, this.getDestWidth(), this.getDestHeight());
                break;
            case 2: // top right
                this.target = new Rectangle2(this.getSourceWidth() - this.getDestWidth(), 0, this.getDestWidth(),
                        this.getDestHeight());
                break;
            case 3: // bottom right
                this.target = new Rectangle2(this.getSourceWidth() - this.getDestWidth(), this.getSourceHeight()
                        - this.getDestHeight(), this.getDestWidth(), this.getDestHeight());
                break;
            case 4: // bottom left
                this.target = new Rectangle2(0, this.getSourceHeight() - this.getDestHeight(), this.getDestWidth(),
                        this.getDestHeight());
                break;
            case 5: // center
                this.target = new Rectangle2((this.getSourceWidth() - this.getDestWidth()) / 2, (this.getSourceHeight() - this.getDestHeight()) / 2,
                        this.getDestWidth(), this.getDestHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }
        cursorX = this.target.getLeft();
        cursorY = this.target.getTop();
    }

    @Override
    public void encode(Rectangle2 rectangle, int[] pixels, Point2 origin, Point2 size) {
        if (this.cursor == null)
            return;

        do {
            boolean valid = true;
            if (this.clip.isEmpty()) {
                int right = this.cursorX + this.cursor.getBounds().getWidth();
                // A buffer that spans the full window width at the left edge takes as many whole
                // rows as fit, clamped at target's bottom. Otherwise the clip is a single row from
                // cursorX to target's right edge.
                if (this.cursorX == this.target.getLeft() && right == this.target.getRight()) {
                    int bottom = this.cursorY + this.cursor.getBounds().getHeight();
                    if (bottom > this.target.getBottom())
                        bottom = this.target.getBottom();

                    this.clip = new Rectangle2(this.cursorX, this.cursorY, this.cursor.getBounds().getWidth(), bottom - this.cursorY);
                } else {
                    if (right > this.target.getRight())
                        right = this.target.getRight();

                    this.clip = new Rectangle2(this.cursorX, this.cursorY, right - this.cursorX, 1);
                }
                this.relativeClip = new Rectangle2(this.clip.getLeft() - this.target.getLeft(), this.clip.getTop()
                        - this.target.getTop(), this.clip.getWidth(), this.clip.getHeight());
            }

            Rectangle2 intersect = Rectangle2.intersect(rectangle.copy(), this.clip.copy()).copy();
            if (intersect.getWidth() > 0 && intersect.getHeight() > 0) {
                Point2 offset = intersect.getLocation().copy();
                // relativeX and relativeY locate the overlap inside the block, whose pixels are
                // row-major with the block width as stride. After the offset, intersect is in clip
                // coordinates, matching the buffer, whose stride is the clip width.
                int relativeX = offset.getX() - rectangle.getLeft();
                int relativeY = offset.getY() - rectangle.getTop();
                intersect.offset(-this.clip.getLeft(), -this.clip.getTop());
                int[] destation = this.cursor.getPixels();
                for (int y = intersect.getTop(); y < intersect.getBottom(); y++) {
                    int sourceOffset = relativeX + (relativeY + y - intersect.getTop()) * rectangle.getWidth();
                    for (int x = intersect.getLeft(); x < intersect.getRight(); x++) {
                        int pixel = pixels[sourceOffset++];
                        destation[x + y * this.relativeClip.getWidth()] = pixel;
                    }
                }
            }
            // If the clip, limited to the source, reaches past the block's right or bottom edge,
            // the loop exits and keeps clip and cursor for the next call. For example, with target
            // at (3, 3, 4, 4) in a 10 by 10 source, a block of rows 0 to 4 fills buffer rows 0 and
            // 1 and then waits, because the clip ends at 7, which is past 5. A block of rows 5 to
            // 9 then fills buffer rows 2 and 3, and the clip is forwarded.
            Rectangle2.intersect(new Rectangle2(0, 0, this.getSourceWidth(), this.getSourceHeight()), this.clip.copy()).copyTo(intersect);
            if (intersect.getWidth() != 0 && intersect.getHeight() != 0
                    && (intersect.getRight() > rectangle.getRight() || intersect.getBottom() > rectangle.getBottom()))
                valid = false;

            if (!valid)
                break;

            this.getSourceImage().encode(this.relativeClip.copy(), this.cursor.getPixels(), this.relativeClip.getLocation().copy(),
                    new Point2(this.relativeClip.getRight(), this.relativeClip.getBottom()));

            this.cursorX += this.clip.getWidth();
            // Reaching target's right edge wraps to the left edge, one clip height lower. In the
            // example, cursorY becomes 7 and the remaining height is 0, so cursor becomes null.
            if (this.cursorX == this.target.getRight()) {
                this.cursorY += this.clip.getHeight();
                this.cursorX = this.target.getLeft();
            }

            Rectangle2.getEmpty().copyTo(this.clip);

            Rectangle2 cursorClip = new Rectangle2();
            if (this.cursorX == this.target.getLeft()) {
                cursorClip = new Rectangle2(0, 0, this.target.getWidth(), this.target.getBottom() - this.cursorY);
            } else {
                cursorClip = new Rectangle2(0, 0, this.target.getRight() - this.cursorX, 1);
            }

            if (cursorClip.getWidth() > 0 && cursorClip.getHeight() > 0) {
                this.cursor = ColorHelper2.allocatePixels(cursorClip.copy());
                // Looping continues only while the new position lies inside this block, or when
                // the block ends at the source's bottom-right corner.
                valid = this.cursorY < rectangle.getBottom() && this.cursorX < rectangle.getRight()
                        || rectangle.getBottom() == this.getSourceHeight() && rectangle.getRight() == this.getSourceWidth();
            } else {
                valid = false;
                this.cursor = null;
            }
        } while (valid);
    }
}
