/*
 * Applies error-diffusion dithering to a stream of pixel chunks using two padded row arrays.
 * Incoming rows are copied into them, and once a second row arrives the upper row is quantized and
 * its error is spread to its right neighbour and to the row below. Each finished row is clipped to
 * the bounds and written into a lazily allocated pixel store. The store goes to the next processor
 * either in batches of full-width rows or, when it is narrower than the bounds, one single-row
 * tile at a time. The row arrays are then swapped. currentRow, nextRow, rowIndex, pendingRows and
 * bufferBounds all persist between process calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dithering;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.allocation.AllocationResult;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageMemoryLimit;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.BufferCopier;
import com.belvovio.viewer.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PixelStore;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

class ErrorDiffusionDitherer extends Ditherer
{
    private final int[] paletteArgb;
    /**
     * Row being finished, in padded coordinates: image column c sits at index c + 1.
     */
    private int[] currentRow;
    private int[] nextRow;
    /**
     * Rows written into the store since the last batch was emitted. It is also the row offset for
     * the next copy.
     */
    private int pendingRows;
    private PixelStore buffer;
    /**
     * The area of the image the store currently covers. It moves down as rows are emitted.
     */
    private Rectangle2 bufferBounds = new Rectangle2();
    /**
     * Counts completed incoming rows. At 0 the next row fills currentRow, and at any higher value
     * it fills nextRow.
     */
    private int rowIndex;
    /**
     * Palette used for nearest-color lookups, set when the store is allocated.
     */
    private ColorPalette2 activePalette;

    ErrorDiffusionDitherer(int width, int height, Rectangle2 bounds, int bits, ColorPalette2 palette, PixelProcessor next, boolean useTransparency, int initialTransparentColor, int replacementColor)
    {
        super(width, height, bits, bounds
                , next, useTransparency, initialTransparentColor, replacementColor, palette);

        // Rows carry one padding pixel on each side for the diffusion neighbours
        currentRow = new int[width + 2];
        nextRow = new int[width + 2];
        // Padding columns hold the replacement color so that edge pixels have defined neighbours.
        currentRow[0] = replacementColorArgb;
        currentRow[width + 1] = replacementColorArgb;
        nextRow[0] = replacementColorArgb;
        nextRow[width + 1] = replacementColorArgb;

        // A private copy of exactly getEntriesCount entries.
        paletteArgb = new int[this.palette.getEntriesCount()];
        System.arraycopy(this.palette.getArgb32Entries(), 0, paletteArgb, 0, this.palette.getEntriesCount());
    }


    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 globalPixelsOrigin, Point2 globalImageSize)
    {

        // Must run before any row is handled, since processRow and flushPending read the store and
        // bufferBounds.
        ensureBuffer();

        int d = pixelsRectangle.getWidth();
        int length = d * pixelsRectangle.getHeight();

        if (ImageMemoryLimit.getMaxPixelCount() > 0 && length > ImageMemoryLimit.getMaxPixelCount())
        {
            throw new OutOfMemoryError();
        }

        // Pixels copied per row: the chunk width, but never more than the image width.
        int alpha = MathUtils.min(getWidth(), d);
        int top = pixelsRectangle.getTop();
        int left = pixelsRectangle.getLeft();
        // A row counts as complete only when the chunk reaches the image's right edge. Narrower
        // chunks fill only part of the row.
        boolean flag = pixelsRectangle.getRight() == getWidth();
        // Set once the last image row has been loaded. One extra row of replacement color is then
        // fed in so the last row has a row below it for diffusion, even after the chunk's pixels
        // are used up.
        boolean flag2 = false;
        int i = 0;
        while (i < length || flag2)
        {
            int[] pixelsBuffer = nextRow;
            if (rowIndex == 0)
            {
                pixelsBuffer = currentRow;
            }
            if (flag2)
            {
                for (int j = 1, lcv = getWidth(); j < lcv; j++)
                {
                    pixelsBuffer[j] = replacementColorArgb;
                }
            }
            else
            {
                // The offset left + 1 places chunk column 0 at its padded image column.
                System.arraycopy(pixels, i, pixelsBuffer, left + 1, alpha);
            }

            i += alpha;

            if (flag)
            {
                rowIndex++;
                if (rowIndex > 1)
                {
                    diffuseError(currentRow, nextRow);
                    // Row index of currentRow, derived from the pixels consumed. Example: with top
                    // 0 and width 10, i is 20 after the second row, so y = 20/10 - 2 = 0.
                    int y = i / d - 2 + top;
                    processRow(y);
                    // Stops once the last row inside the bounds, or the last row of the image, has
                    // been processed.
                    if (y == bounds.getBottom() - 1 || y == getHeight() - 1)
                    {
                        break;
                    }
                    int[] tmp = currentRow;
                    currentRow = nextRow;
                    nextRow = tmp;
                    // Example: height 3 with one full-width chunk of 30 pixels. After row 2 loads,
                    // i is 30 and y is 1, so flag2 becomes true. The next pass feeds in the filler
                    // row, i becomes 40 and y is 2, and the loop breaks after processing that row.
                    flag2 = (y == getHeight() - 2);
                }
            }
        }
        // Emits a batch here only if the store is already full.
        flushPending();
    }

    @Override
    protected void releaseManagedResources()
    {
        // Disposes the store only when it is Disposable, then clears the field so it is not
        // disposed twice.
        if (buffer instanceof Disposable)
        {
            ((Disposable) buffer).dispose();
            buffer = null;
        }
        super.releaseManagedResources();
    }

    private void ensureBuffer()
    {
        if (buffer != null)
        {
            return;
        }
        if (getQuality().isLimited())
        {
            // In a limited scope the store covers exactly the bounds, and lookups go through the
            // plain palette.
            this.buffer = getQuality().allocateFilledInts(bounds);
            bounds.copyTo(bufferBounds);
            activePalette = palette;
        }
        else
        {
            // The allocator may return a smaller array than requested. Its actual size becomes
            // bufferBounds, which then decides between batched and tiled output in processRow.
            AllocationResult result = ArrayAllocator.getAllocator(0).allocate(int.class, bounds.getWidth(), bounds.getHeight());
            if (result.getHeight() < 1 || result.getWidth() < 1)
            {
                throw new ImageException2("Cannot allocate buffer. Fatal exception.");
            }

            this.buffer = new IntArrayAccessor(result.getArray());
            bufferBounds = new Rectangle2(bounds.getX(), bounds.getY(), result.getWidth(), result.getHeight());
            activePalette = paletteIndexer;
        }
    }

    private void processRow(int y)
    {
        Rectangle2 row = new Rectangle2(0, y, getWidth(), 1);
        // Rows outside the bounds are diffused but never stored.
        Rectangle2 overlap = Rectangle2.intersect(bounds, row);
        if (overlap.getWidth() > 0 && overlap.getHeight() > 0)
        {
            if (bufferBounds.getWidth() == bounds.getWidth())
            {
                // Empties a full store before the new row would overflow it.
                flushPending();
                int lcv_y0 = pendingRows * bufferBounds.getWidth();
                // Skips the padding column and starts at the first column inside the bounds.
                int sourceOffset = bounds.getLeft() + 1;
                int rowWidth = bufferBounds.getWidth();
                BufferCopier.copy(currentRow, sourceOffset, buffer, lcv_y0, rowWidth);
                pendingRows++;
            }
            else
            {
                // Buffer narrower than the bounds: emit the row tile by tile
                int x = bounds.getLeft();
                int right = bounds.getRight();
                int lcv_x0 = bufferBounds.getWidth();
                // Slice widths: for bounds 100 wide and a store 40 wide, the row goes out as 40,
                // 40 and 20 pixels.
                int lcv_x = MathUtils.min(right - x, lcv_x0);
                while (lcv_x > 0)
                {
                    BufferCopier.copy(currentRow, x + 1L, buffer, 0L, lcv_x);
                    Rectangle2 lcv_tile = new Rectangle2(x, bufferBounds.getTop(), lcv_x, 1);
                    emitRegion(lcv_tile);
                    x += lcv_x;
                    lcv_x = MathUtils.min(right - x, lcv_x0);
                }
                // Each tile is emitted at once, so the store only has to track the row position.
                bufferBounds.offset(0, 1);
            }
        }
    }

    private void flushPending()
    {
        // Emits only when pendingRows has reached the store height.
        if (pendingRows > bufferBounds.getHeight() - 1)
        {
            Rectangle2 region = new Rectangle2(bounds.getLeft(), bufferBounds.getTop(), bufferBounds.getWidth(), bufferBounds.getHeight());
            emitRegion(region);
            bufferBounds.offset(0, pendingRows);
            // Clips the last batch to the bounds so that it fills exactly. Example: bounds 40 rows
            // high starting at row 0, with a store 16 rows high. Batches start at rows 0 and 16,
            // then the store is cut to 8 rows and is emitted after 8 more rows.
            if (bufferBounds.getBottom() > bounds.getBottom())
            {
                Rectangle2.fromLTRB(bufferBounds.getLeft(), bufferBounds.getTop(), bufferBounds.getRight(), bounds.getBottom()).copyTo(bufferBounds);
            }
            pendingRows = 0;
        }
    }

    private void emitRegion(Rectangle2 region)
    {
        // A tiled store is sent tile by tile, each tile clipped to the region and passed with its
        // own array.
        if (TypeHelper.isInstanceOf(buffer, PixelBuffer.class))
        {
            Iterator iterator = ((PixelBuffer) buffer).getTiles(true).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ArrayHandle tile = (ArrayHandle) iterator.next();
                    Rectangle2 overlap = Rectangle2.intersect(tile.handle, region);
                    if (!overlap.isEmpty())
                    {
                        // The global size argument is the overlap's right-bottom corner.
                        next.process(overlap, tile.getInts(), overlap.toPoint(), new Point2(overlap.getRight(), overlap.getBottom()));
                    }
                }
            }
            finally
            {
                // The iterator is released even if a downstream processor throws.
                if (TypeHelper.canCast(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        else if (TypeHelper.isInstanceOf(buffer, IntArrayAccessor.class))
        {
            // A flat store is sent whole, and the region tells the next processor which part is
            // valid.
            next.process(region, (int[]) buffer.getData(), region.toPoint(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    // Floyd-Steinberg: spreads the quantization error with weights 7, 3, 5 and 1 (out of 16)
    private void diffuseError(int[] current, int[] below)
    {
        // Runs over padded indices 1 to width, which covers every image column.
        for (int x = 1, lcv = getWidth() + 1; x < lcv; x++)
        {
            int pixel = current[x];
            int right = current[x + 1];
            int belowLeft = below[x - 1];
            int belowHere = below[x];
            int belowRight = below[x + 1];

            // When any of the five pixels is transparent, this column is left as it is: the pixel
            // is not quantized and spreads no error.
            if (useTransparency && (pixel == transparentColor || right == transparentColor || belowLeft == transparentColor
                    || belowHere == transparentColor || belowRight == transparentColor))
            {
                continue;
            }

            int indexedColor = replaceTransparent(paletteArgb[activePalette.getNearestColorIndex(pixel)]);

            int indexedR = (indexedColor >> 16) & 0xFF;
            int indexedG = (indexedColor >> 8) & 0xFF;
            int indexedB = indexedColor & 0xFF;

            int sourceR = (pixel >> 16) & 0xFF;
            int sourceG = (pixel >> 8) & 0xFF;
            int sourceB = pixel & 0xFF;

            // Error per channel, in sixteenths. Example: source red 200 against palette red 255
            // gives -55/16 = -3.4375. A right neighbour with red 100 then becomes 100 + 7 *
            // -3.4375 = 75.94, truncated to 75.
            double errR = (sourceR - (double) indexedR) / 16;
            double errG = (sourceG - (double) indexedG) / 16;
            double errB = (sourceB - (double) indexedB) / 16;

            current[x] = indexedColor;

            double rightR = (right >> 16) & 0xFF;
            double rightG = (right >> 8) & 0xFF;
            double rightB = right & 0xFF;
            // Neighbours get opaque alpha and clamped channels. The right neighbour is quantized
            // in turn on the next pass, so error keeps moving along the row.
            current[x + 1] = replaceTransparent(0xFF << 24 | clampChannel((int) (rightR + 7 * errR)) << 16 | clampChannel((int) (rightG + 7 * errG)) << 8 | clampChannel((int) (rightB + 7 * errB)));

            double belowLeftR = (belowLeft >> 16) & 0xFF;
            double belowLeftG = (belowLeft >> 8) & 0xFF;
            double belowLeftB = belowLeft & 0xFF;
            below[x - 1] = replaceTransparent(0xFF << 24 | clampChannel((int) (belowLeftR + 3 * errR)) << 16 | clampChannel((int) (belowLeftG + 3 * errG)) << 8 | clampChannel((int) (belowLeftB + 3 * errB)));

            double belowHereR = (belowHere >> 16) & 0xFF;
            double belowHereG = (belowHere >> 8) & 0xFF;
            double belowHereB = belowHere & 0xFF;
            below[x] = replaceTransparent(0xFF << 24 | clampChannel((int) (belowHereR + 5 * errR)) << 16 | clampChannel((int) (belowHereG + 5 * errG)) << 8 | clampChannel((int) (belowHereB + 5 * errB)));

            double belowRightR = (belowRight >> 16) & 0xFF;
            double belowRightG = (belowRight >> 8) & 0xFF;
            double belowRightB = belowRight & 0xFF;
            below[x + 1] = replaceTransparent(0xFF << 24 | clampChannel((int) (belowRightR + errR)) << 16 | clampChannel((int) (belowRightG + errG)) << 8 | clampChannel((int) (belowRightB + errB)));
        }
    }

    /**
     * Keeps a channel in 0..255. For example, 300 becomes 255 and -5 becomes 0.
     */
    private static int clampChannel(int value)
    {
        if (value > 255)
        {
            return 255;
        }
        else
        {
            return Math.max(value, 0);
        }
    }
}
