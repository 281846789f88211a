/*
 * Applies error diffusion with the 7, 3, 5 and 1 sixteenths weights. Incoming pixel strips are
 * copied into two padded row buffers, the current row is set to palette colors while its error is
 * pushed to its right neighbour and into the next row, and the finished row is sent on. Rows are
 * gathered in outputPixels and sent in batches when the output buffer is as wide as the source
 * rectangle, otherwise in chunks at once. Row buffers, rowCounter, pendingRows and outputBuffer
 * carry state between process calls, so rows are expected top to bottom.
 */
package com.belvovio.viewer.internal.common.shared.pd.internal.dithering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PixelCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.common.shared.pd.internal.raster.ColorTable;
import com.belvovio.viewer.internal.common.shared.pd.internal.raster.ImageEncoder;
import com.belvovio.viewer.internal.common.shared.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.common.shared.pd.internal.errors.ImagingException;
import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.BufferHelper;
import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.MathHelper;

/**
 * Dithering using error diffusion method on palette
 */
public class ErrorDiffusionDitherer extends Ditherer {

    private final ImageEncoder downstream2;
    private final int[] outputPixels;
    /**
     * Rows hold one padding pixel at each end, index 0 and width+1, so the diffusion loop can read
     * x-1 and x+1 at the image edges; image column c lives at index c+1.
     */
    private final int[] errorCurrent;
    private final int[] errorNext;
    private final int[] paletteCopy;
    private int pendingRows;
    private Rectangle2 outputBuffer = new Rectangle2();
    /**
     * Counts completed rows across calls; at 0 the incoming row fills errorCurrent, and after that
     * every row fills errorNext because errorNext is copied into errorCurrent after each
     * diffusion.
     */
    private int rowCounter;

    public ErrorDiffusionDitherer(int width, int height, Rectangle2 clientRect, int bits, ColorTable colorPalette, ImageEncoder downStream, boolean hasTransparent, int transparentIndex, int transparentColor) {
        super(width, height, bits, clientRect.copy(), downStream, hasTransparent, transparentIndex, transparentColor, colorPalette);
        this.downstream2 = downStream;
        this.errorCurrent = new int[width + 2];
        this.errorNext = new int[width + 2];
        PixelCursor pixels = ColorHelper2.allocatePixels(clientRect.copy());
        if ((pixels.getBounds().getHeight() < 1) || (pixels.getBounds().getWidth() < 1)) {
            throw new ImagingException("Cannot allocate buffer. Fatal exception.");
        }
        this.outputPixels = pixels.getPixels();
        pixels.getBounds().copyTo(this.outputBuffer);
        this.paletteCopy = new int[this.palette.getCount()];
        // blockCopy counts bytes, so count << 2 copies count four-byte ints into a plain array
        // read by palette index.
        BufferHelper.blockCopy(ArrayUtil.wrap(this.palette.getColors()), 0, ArrayUtil.wrap(this.paletteCopy), 0, this.palette.getCount() << 2);
    }

    public ImageEncoder getDownstream() {
        return this.downstream2;
    }

    @Override
    public void process(Rectangle2 sourceRect, int[] buffer, Point2 location, Point2 parentOrigin) {
        int current = 0;
        int width = sourceRect.getWidth();
        int total = width * sourceRect.getHeight();
        int top = sourceRect.getTop();
        int left = sourceRect.getLeft();

        // A row is complete only when the strip reaches the image's right edge; a strip that stops
        // short fills part of the row buffer and does not advance rowCounter.
        boolean lastBlock = sourceRect.getRight() == this.getWidth();
        // legacy marks the pass after the second-to-last image row, when no further source row
        // exists, so the next row is filled with replacementColor and the last row can still be
        // diffused.
        boolean legacy = false;
        while (current < total || legacy) {

            int blockPixels = MathHelper.min(this.getWidth(), width);
            int[] currNextError = this.errorNext;
            if (this.rowCounter == 0) {
                currNextError = this.errorCurrent;
            }

            if (legacy) {
                for (int i = 0; i < currNextError.length; i++) {
                    currNextError[i] = this.replacementColor;
                }
            } else {
                currNextError[0] = this.replacementColor;
                currNextError[this.getWidth() + 1] = this.replacementColor;
                // Copies blockPixels ints from the strip into the row at column left, shifted by
                // one for the padding; the shifts by 2 turn int counts into byte offsets.
                BufferHelper.blockCopy(ArrayUtil.wrap(buffer), current << 2, ArrayUtil.wrap(currNextError), (left + 1) << 2, blockPixels << 2);
            }
            current += blockPixels;
            if (lastBlock) {
                this.rowCounter++;
                if (this.rowCounter >= 2) {
                    // process block
                    this.diffuseError(this.errorCurrent, this.errorNext);

                    // y is the row now finished, two behind the rows read so far: with top 0 and
                    // width 100, after the second row current is 200 and y is 200/100 - 2 = 0.
                    int y = (current / width) - 2 + top;
                    this.emitRows(y);

                    // Stops once the last row of the source rectangle or of the image has been
                    // emitted.
                    if (y == this.sourceRect.getBottom() - 1 || y == this.getHeight() - 1) {
                        break;
                    }

                    ArrayUtil.copy(ArrayUtil.wrap(this.errorNext), ArrayUtil.wrap(this.errorCurrent), this.errorCurrent.length);
                    legacy = y == this.getHeight() - 2;
                }
            }
        }

        this.flushPending();
    }

    /**
     * Writes the dithered errorCurrent row for image row row if it lies inside the source
     * rectangle. When outputBuffer has the source width, the row is appended at pendingRows after
     * a full buffer is sent; otherwise it is split into chunks of at most the buffer width, each
     * sent at once, and outputBuffer moves down a row.
     */
    private void emitRows(int row) {
        Rectangle2 writeRect = new Rectangle2(0, row, getWidth(), 1);
        Rectangle2 copyRect = Rectangle2.intersect(sourceRect.copy(), writeRect.copy()).copy();

        if ((copyRect.getWidth() > 0) && (copyRect.getHeight() > 0)) {
            if (this.outputBuffer.getWidth() == sourceRect.getWidth()) {
                this.flushPending();
                int offset = pendingRows * this.outputBuffer.getWidth();
                int left = sourceRect.getLeft() + 1;
                int count = this.outputBuffer.getWidth();
                BufferHelper.blockCopy(ArrayUtil.wrap(this.errorCurrent), left << 2, ArrayUtil.wrap(this.outputPixels), offset << 2, count << 2);
                this.pendingRows++;
            } else {
                int start = sourceRect.getLeft();
                int right = sourceRect.getRight();
                int w = this.outputBuffer.getWidth();
                int count = MathHelper.min(right - start, w);
                while (count > 0) {
                    BufferHelper.blockCopy(ArrayUtil.wrap(this.errorCurrent), (start + 1) << 2, ArrayUtil.wrap(this.outputPixels), 0, count << 2);
                    Rectangle2 bufferRect = new Rectangle2(start, this.outputBuffer.getTop(), count, 1);
                    this.downstream2.process(bufferRect.copy(), this.outputPixels, bufferRect.getLocation().copy(), new Point2(bufferRect.getRight(), bufferRect.getBottom()));
                    start += count;
                    count = MathHelper.min(right - start, w);
                }
                this.outputBuffer.offset(0, 1);
            }
        }
    }

    /**
     * Sends outputPixels only once pendingRows fills the buffer height, then moves outputBuffer
     * down and clips its bottom to the source, so a shorter final batch counts as full; a 16-row
     * buffer moved to top 96 with source bottom 100 becomes 4 rows.
     */
    private void flushPending() {
        if (pendingRows >= this.outputBuffer.getHeight()) {
            Rectangle2 bufferRect = new Rectangle2(sourceRect.getLeft(), this.outputBuffer.getTop(), this.outputBuffer.getWidth(), this.outputBuffer.getHeight());
            this.downstream2.process(bufferRect.copy(), this.outputPixels, bufferRect.getLocation().copy(), new Point2(this.outputBuffer.getRight(), this.outputBuffer.getBottom()));
            this.outputBuffer.offset(0, pendingRows);
            if (this.outputBuffer.getBottom() > sourceRect.getBottom()) {
                Rectangle2 copy = Rectangle2.fromLTRB(this.outputBuffer.getLeft(), this.outputBuffer.getTop(), this.outputBuffer.getRight(), sourceRect.getBottom());
                copy.copyTo(outputBuffer);
            }

            pendingRows = 0;
        }
    }

    // Spreads each pixel's quantisation error to its neighbours with weights 7/16, 3/16, 5/16 and 1/16.
    private void diffuseError(int[] error1, int[] error2) {
        for (int x = 1; x < this.getWidth() + 1; x++) {
            int on0 = error1[x];
            int on1 = error1[x + 1];
            int on2 = error2[x - 1];
            int on3 = error2[x];
            int on4 = error2[x + 1];

            // A pixel is left as it is when transparency is on and it or any neighbour it touches
            // equals transparentKey, so no error flows into or out of transparent pixels.
            if (!this.hasTransparency || (on0 != this.transparentKey && on1 != this.transparentKey && on2 != this.transparentKey && on3 != this.transparentKey && on4 != this.transparentKey)) {
                // index holds a color, not an index: the palette entry indexMapper picks for on0,
                // swapped for replacementColor if it equals the key.
                int index = this.mapTransparent(this.paletteCopy[this.indexMapper.getIndex(on0)]);

                int nr = (int) ((index >> 16) & 255);
                int ng = (int) ((index >> 8) & 255);
                int nb = (int) (index & 255);

                int old_r = (int) ((on0 >> 16) & 255);
                int old_g = (int) ((on0 >> 8) & 255);
                int old_b = (int) (on0 & 255);

                // Error is old minus new per channel, pre-divided by 16; for old red 200 and
                // palette red 255 it is -55/16 = -3.4375, so a right neighbour red of 100 becomes
                // 100 + 7 * -3.4375 = 75.94 before conversion and clamping.
                double err_r = ((double) (old_r - nr)) / 16.0;
                double err_g = ((double) (old_g - ng)) / 16.0;
                double err_b = ((double) (old_b - nb)) / 16.0;

                // Overwrites the current pixel with its palette color, so errorCurrent turns into
                // the output row that emitRows copies.
                error1[x] = index;
                // Neighbours get alpha forced to 0xFF and each channel clamped to 0..255 before
                // mapTransparent, so a neighbour pushed onto the key color is replaced.
                error1[x + 1] = mapTransparent(0xff000000
                        | (clampChannel(TypeHelper.toInt(((on1 >> 16) & 255) + (7.0D * err_r), 14)) << 16)
                        | (clampChannel(TypeHelper.toInt(((on1 >> 8) & 255) + (7.0D * err_g), 14)) << 8)
                        | clampChannel(TypeHelper.toInt((on1 & 255) + (7.0D * err_b), 14)));
                error2[x - 1] = mapTransparent(0xff000000
                        | (clampChannel(TypeHelper.toInt(((on2 >> 16) & 255) + (3.0D * err_r), 14)) << 16)
                        | (clampChannel(TypeHelper.toInt(((on2 >> 8) & 255) + (3.0D * err_g), 14)) << 8)
                        | clampChannel(TypeHelper.toInt((on2 & 255) + (3.0D * err_b), 14)));
                error2[x] = mapTransparent(0xff000000
                        | (clampChannel(TypeHelper.toInt(((on3 >> 16) & 255) + (5.0D * err_r), 14)) << 16)
                        | (clampChannel(TypeHelper.toInt(((on3 >> 8) & 255) + (5.0D * err_g), 14)) << 8)
                        | clampChannel(TypeHelper.toInt((on3 & 255) + (5.0D * err_b), 14)));
                error2[x + 1] = mapTransparent(0xff000000
                        | (clampChannel(TypeHelper.toInt(((on4 >> 16) & 255) + err_r, 14)) << 16)
                        | (clampChannel(TypeHelper.toInt(((on4 >> 8) & 255) + err_g, 14)) << 8)
                        | clampChannel(TypeHelper.toInt((on4 & 255) + err_b, 14)));
            }
        }
    }

    private int clampChannel(int value) {
        return MathHelper.max(0, MathHelper.min(255, value));
    }
}
