/*
 * Error-diffusion ditherer that streams full-width rows through two padded row buffers. For each
 * row it quantizes one row and pushes the weighted error into the row below. A row is emitted only
 * after the next row has been loaded, so output lags input by one row across process calls.
 * Quantized rows are collected in a raster. That raster comes either from the memory manager or
 * from a shared allocator that may return less than the clip area. Rows are emitted downstream
 * either as one-row chunks or as full bands, depending on whether the raster is as wide as the
 * clip.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.dithering;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelBufferLimit;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.Iterator;

/**
 * 误差扩散抖动
 */
class ErrorDiffusionDitherer extends Ditherer {
    /**
     * A copy of the palette's ARGB entries, indexed by the values that getNearestColorIndex
     * returns.
     */
    private final int[] palette2;
    /**
     * Both row buffers have width + 2 slots. Pixel x is stored at index x + 1, and slots 0 and
     * width + 1 are padding that lets the neighbor lookups at i - 1 and i + 1 stay in range.
     */
    private int[] currentErrors;
    private int[] nextErrors;
    /**
     * Number of rows already copied into the raster but not yet emitted as a band.
     */
    private int pendingRows;
    /**
     * Created lazily by initBuffer, so it stays null until the first process call.
     */
    private Argb32Raster buffer;
    /**
     * The image area the raster currently covers. It moves down the image as rows or bands are
     * emitted.
     */
    private Rectangle2 bufferBounds = new Rectangle2();
    /**
     * Counts rows loaded at the right image edge. It persists across process calls so the one-row
     * lag carries over between fragments.
     */
    private int rowCounter;
    /**
     * Set by initBuffer to either the palette or the matcher, depending on the memory state.
     */
    private Palette colorSource;

    ErrorDiffusionDitherer(int t, int i, Rectangle2 clipBounds, int bits, Palette pal, PixelProcessor next,
                                  boolean transparencyEnabled, int transparentColor, int replacementColor) {
        super(t, i, bits, clipBounds, next, transparencyEnabled, transparentColor, replacementColor, pal);
        // Two extra slots per buffer hold the left and right padding columns, which are filled
        // with replacementKey.
        int requiredSize = t + 2;
        currentErrors = new int[requiredSize];
        nextErrors = new int[requiredSize];
        currentErrors[0] = replacementKey;
        currentErrors[t + 1] = replacementKey;
        nextErrors[0] = replacementKey;
        nextErrors[t + 1] = replacementKey;

        // Copies only getEntriesCount() values, in case the ARGB array is longer than the number
        // of used entries.
        palette2 = new int[palette.getEntriesCount()];
        System.arraycopy(palette.getArgb32Entries(), 0, palette2, 0, palette.getEntriesCount());
    }

    @Override
    public void process(Rectangle2 fragment, int[] pixels, Point2 location, Point2 canvasSize) {
        // Runs only on the first call, because initBuffer returns at once once the buffer exists.
        initBuffer();
        int fragmentStride = fragment.getWidth();
        int fragmentSize = fragmentStride * fragment.getHeight();
        // A positive limit caps the fragment pixel count, and larger fragments fail before
        // anything is processed. A zero or negative limit disables the check.
        if ((PixelBufferLimit.getLimit() > 0) && (fragmentSize > PixelBufferLimit.getLimit())) {
            throw new OutOfMemoryError();
        }
        // Copies at most width pixels per row, even if the fragment stride is larger.
        int currentRowWidth = MathHelper.Min(getWidth(), fragmentStride);
        boolean endOfImage;
        int callIndex = 0;
        int setDefaults;
        int llimit = fragment.getTop();
        int left = fragment.getLeft();
        // Rows are counted, diffused and emitted only when the fragment reaches the image's right
        // edge. Otherwise each row is copied into the same buffer and nothing advances.
        endOfImage = (fragment.getRight() == getWidth());
        setDefaults = 0;
        while (callIndex < fragmentSize || setDefaults != 0) {
            int[] rowBuffer;
            rowBuffer = nextErrors;
            // The first row ever loaded goes into currentErrors, and every later row goes into
            // nextErrors, which is swapped with currentErrors after each emitted row.
            if (rowCounter == 0) {
                rowBuffer = currentErrors;
            }
            // After the second-to-last image row is emitted, one extra iteration fills the lower
            // buffer with replacementKey instead of pixels, so the last row can still be diffused
            // and emitted.
            if (setDefaults != 0) {
                for (int i = 1; i < getWidth(); i++) {
                    rowBuffer[i] = replacementKey;
                }
            } else {
                // The +1 skips the padding column.
                System.arraycopy(pixels, callIndex, rowBuffer, left + 1, currentRowWidth);
            }
            callIndex += currentRowWidth;
            if (endOfImage) {
                rowCounter++;
                if (rowCounter > 1) {
                    diffuseError(currentErrors, nextErrors);
                    // The emitted row is the one before the row just loaded. Example: fragment top
                    // 0 with stride 4. The second iteration gives callIndex 8, so currentY = 8/4 -
                    // 2 + 0 = 0. For a following fragment at top 4, the first iteration gives
                    // callIndex 4, so currentY = 1 - 2 + 4 = 3, the previous fragment's last row.
                    int currentY = callIndex / fragmentStride - 2 + llimit;
                    processRow(currentY);
                    // Stops at the clip bottom or the image bottom. At the image bottom this also
                    // ends the synthetic-row pass started by setDefaults.
                    if (currentY == clipBounds.getBottom() - 1 || currentY == getHeight() - 1)
                        break;
                    // The just-loaded row, which now carries diffused error, becomes the next row
                    // to quantize.
                    int[] tmp = currentErrors;
                    currentErrors = nextErrors;
                    nextErrors = tmp;
                    setDefaults = (currentY == getHeight() - 2)?1:0;
                }
            }
        }
        // Emits the band only if it is full, so partly filled bands wait for later rows.
        flushRows();
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the raster only when it is Disposable, and only then clears the field.
        if (buffer instanceof Disposable) {
            ((Disposable)buffer).dispose();
            buffer = null;
        }
        super.releaseManagedResources();
    }

    private void initBuffer() {
        if (buffer != null)
            return;
        // When the state reports releaseResources, the manager supplies a raster covering the
        // whole clip, and colors are matched directly on the palette.
        if (getState().releaseResources()) {
            buffer = getState().createIntBuffer(clipBounds);
            clipBounds.copyTo(bufferBounds);
            colorSource = palette;
        }
        else {
            // Otherwise a shared allocator supplies the memory. Its dimensions may be smaller than
            // the clip, and a result under 1x1 aborts with ImagingException.
            Allocation allocation = AllocatorFactory.getSharedAllocator(0).allocate(int.class, clipBounds.getWidth(), clipBounds.getHeight());
            if (allocation.getHeight() < 1 || allocation.getWidth() < 1)
                throw new ImagingException("Cannot allocate buffer. Fatal exception.");

            buffer = new IntArray(allocation.getData());

            // The bounds take the allocation's actual size, and that size decides the emit
            // strategy in processRow.
            bufferBounds = new Rectangle2(clipBounds.getX(), clipBounds.getY(), allocation.getWidth(), allocation.getHeight());
            colorSource = matcher;
        }
    }

    private void processRow(int y) {
        Rectangle2 rowRect = new Rectangle2(0, y, getWidth(), 1);
        // Rows outside the clip are dropped, though their error was still diffused.
        Rectangle2 currentRect = Rectangle2.intersect(clipBounds, rowRect);
        if (currentRect.getWidth() <= 0 || currentRect.getHeight() <= 0) {
            // Row lies outside the clip bounds: nothing to emit
        } else if (bufferBounds.getWidth() == clipBounds.getWidth()) {
            // Full-width raster: make room for a new row first, then append it at row pendingRows.
            flushRows();
            int bufferOffset = (pendingRows * (bufferBounds.getWidth()));
            // Start index in the row buffer: the clip's left pixel, shifted by 1 for the padding
            // column.
            int count = (clipBounds.getLeft() + 1);
            IntBufferView.copyFromArray(currentErrors, count, buffer, bufferOffset, (bufferBounds.getWidth()));
            pendingRows++;
        } else {
            // Narrower raster: the row is sent in pieces no wider than the raster, each copied to
            // offset 0 and emitted at once. Example: clip width 10 and raster width 4 give chunks
            // of 4, 4 and 2.
            int left = clipBounds.getLeft();
            int right = clipBounds.getRight();
            int length = MathHelper.Min(right - left, bufferBounds.getWidth());
            while (length > 0) {
                IntBufferView.copyFromArrayLong(currentErrors, left + 1L, buffer, 0L, length);
                emitRegion(new Rectangle2(left, bufferBounds.getTop(), length, 1));
                left += length;
                length = MathHelper.Min(right - left, bufferBounds.getWidth());
            }
            // Advances one row so the next chunks are emitted at the following y.
            bufferBounds.offset(0, 1);
        }
    }

    private void flushRows() {
        // Emits only when pendingRows reaches the band height.
        if (pendingRows > bufferBounds.getHeight() - 1) {
            emitRegion(new Rectangle2(clipBounds.getLeft(), bufferBounds.getTop(), bufferBounds.getWidth(), bufferBounds.getHeight()));
            bufferBounds.offset(0, pendingRows);
            // Trims the last band to the clip. Example: clip height 10 with band height 4 gives
            // bands starting at 0, 4 and 8, and the last is cut to 2 rows.
            if (bufferBounds.getBottom() > clipBounds.getBottom()) {
                Rectangle2 remainingRect = Rectangle2.fromEdges(
                        bufferBounds.getLeft(), bufferBounds.getTop(),
                        bufferBounds.getRight(), clipBounds.getBottom());
                remainingRect.copyTo(bufferBounds);
            }
            pendingRows = 0;
        }
    }

    private void emitRegion(Rectangle2 fragment) {
        // A segmented buffer sends one downstream call per segment overlapping the region, each
        // with that segment's own pixel array. The canvas-size argument is the region's right and
        // bottom corner.
        if (TypeHelper.isInstanceOf(buffer, PixelBuffer.class)) {
            Iterator enumerator = ((PixelBuffer)buffer).getSegments(true).iterator();
            try {
                while (enumerator.hasNext()) {
                    ArraySegment segment = (ArraySegment) enumerator.next();
                    Rectangle2 rc = Rectangle2.intersect(segment.rect, fragment);
                    if (!rc.isEmpty()) {
                        downstream.process(rc, segment.getInts(),
                                rc.getLocation(), new Point2(rc.getRight(), rc.getBottom()));
                    }
                }
            }finally {
                // Disposes the iterator in finally, so an exception thrown downstream does not
                // skip its cleanup.
                if (TypeHelper.canCast(enumerator, Disposable.class)) ((Disposable)enumerator).dispose();
            }
        } else if (TypeHelper.isInstanceOf(buffer, IntArray.class)) {
            // A plain array is passed whole, and the region rectangle tells downstream which part
            // is valid.
            downstream.process(fragment, (int[]) buffer.getData(),
                    fragment.getLocation(), new Point2(fragment.getRight(), fragment.getBottom()));
        }
    }

    // Floyd-Steinberg weights: 7/16 right, 3/16 below-left, 5/16 below, 1/16 below-right
    private void diffuseError(int[] rowCurrent, int[] rowNext) {
        // Visits pixels 1 through width. The padding slots make i + 1 and i - 1 valid array
        // indexes.
        int length = getWidth() + 1;
        for (int i = 1; i < length; i++) {
            int c1 = rowCurrent[i];
            int c2 = rowCurrent[i + 1];
            int c3 = rowNext[i - 1];
            int c4 = rowNext[i];
            int c5 = rowNext[i + 1];

            // With transparency enabled, a pixel is left untouched and spreads no error when it or
            // any neighbor equals transparentKey.
            if (transparencyEnabled && (c1 == transparentKey || c2 == transparentKey || c3 == transparentKey
                    || c4 == transparentKey || c5 == transparentKey))
                continue;

            // The error is measured against the color after transparency replacement, so a
            // replaced color affects what its neighbors receive.
            int newC1 = palette2[colorSource.getNearestColorIndex(c1)];
            newC1 = applyTransparency(newC1);
            int oldR = (newC1 >> 16) & 0xFF;
            int oldG = (newC1 >> 8) & 0xFF;
            int oldB = (newC1) & 0xFF;
            int sourceR = (c1 >> 16) & 0xFF;
            int sourceG = (c1 >> 8) & 0xFF;
            int sourceB = (c1) & 0xFF;

            // Example: source red 200 quantized to red 192 gives a delta of 8/16 = 0.5. A right
            // neighbor with red 100 becomes (int)(100 + 3.5) = 103, because the cast truncates.
            double deltaR = (sourceR - oldR) / 16.0;
            double deltaG = (sourceG - oldG) / 16.0;
            double deltaB = (sourceB - oldB) / 16.0;

            // Stores the quantized color in place, so it is what processRow later copies out.
            rowCurrent[i] = newC1;
            // Each neighbor gets alpha forced to 0xFF, with each channel clamped after adding its
            // weighted error.
            rowCurrent[i + 1] = applyTransparency(0xFF000000 |
                    (clampChannel((int) (((c2 >> 16) & 0xFF) + deltaR * 7)) << 16) |
                    (clampChannel((int) (((c2 >> 8) & 0xFF) + deltaG * 7)) << 8) |
                    (clampChannel((int) ((c2 & 0xFF) + deltaB * 7)))
            );
            rowNext[i - 1] = applyTransparency(0xFF000000 |
                    (clampChannel((int) (((c3 >> 16) & 0xFF) + deltaR * 3)) << 16) |
                    (clampChannel((int) (((c3 >> 8) & 0xFF) + deltaG * 3)) << 8) |
                    (clampChannel((int) ((c3 & 0xFF) + deltaB * 3)))
            );
            rowNext[i] = applyTransparency(0xFF000000 |
                    (clampChannel((int) (((c4 >> 16) & 0xFF) + deltaR * 5)) << 16) |
                    (clampChannel((int) (((c4 >> 8) & 0xFF) + deltaG * 5)) << 8) |
                    (clampChannel((int) ((c4 & 0xFF) + deltaB * 5)))
            );
            rowNext[i + 1] = applyTransparency(0xFF000000 |
                    (clampChannel((int) (((c5 >> 16) & 0xFF) + deltaR * 1)) << 16) |
                    (clampChannel((int) (((c5 >> 8) & 0xFF) + deltaG * 1)) << 8) |
                    (clampChannel((int) ((c5 & 0xFF) + deltaB * 1)))
            );
        }
    }

    /**
     * Limits a channel to 0..255. Example: 270 becomes 255, and -4 becomes 0.
     */
    private static int clampChannel(int value) {
        if (value > 255)
            return 0xFF;
        else
            return Math.max(value, 0);
    }

}
