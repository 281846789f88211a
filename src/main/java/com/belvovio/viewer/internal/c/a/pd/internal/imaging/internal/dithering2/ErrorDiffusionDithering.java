package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ColorUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

/**
 * Dithering processor which applies the Floyd–Steinberg error diffusion algorithm.
 */
public class ErrorDiffusionDithering extends Dithering {

    private final FrameWriteCallback outputProcessor2;
    private final int[] outputBuffer;
    /**
     * Each row buffer has one guard cell at each end, so pixel column c is stored at index c + 1.
     * This keeps x - 1 and x + 1 inside the array in diffuseError. Example: width 4 gives length
     * 6, with pixels at 1..4.
     */
    private final int[] previousErrors;
    private final int[] currentErrors;
    private final int[] paletteColors;
    private int pendingCount;
    private Rectangle2 pendingRect = new Rectangle2();
    private int rowCounter;

    /**
     * Initializes a new instance of the {@link ErrorDiffusionDithering} class.
     *
     * @param width      Width of the source/destination pixel data.
     * @param height     Height of the source/destination pixel data.
     * @param rectangle  Determinate the bounds which should be read within source pixels buffer.
     * @param bits       Number of bits per pixel in destination image.
     * @param indexer    Palette of the destination image, or null to use a grayscale palette.
     * @param output     Output processor object.
     * @param enabled    Determines whether transparent pixels should be taken into account.
     * @param index      Pixel value which is treated as transparent.
     * @param type       Value which replaces transparent pixels.
     */
    public ErrorDiffusionDithering(int width, int height, Rectangle2 rectangle, int bits, ColorPalette2 indexer, FrameWriteCallback output, boolean enabled, int index, int type) {
        super(width, height, bits, rectangle, output, enabled, index, type, indexer);
        outputProcessor2 = output;
        previousErrors = new int[width + 2];
        currentErrors = new int[width + 2];
        PixelBuffer buffer = ColorUtils.allocatePixelBuffer(rectangle.copy());
        // An empty buffer throws, because completed rows are queued in outputBuffer until
        // pendingRect.height() rows are ready.
        if (buffer.getBounds().height() < 1 || buffer.getBounds().width() < 1) {
            throw new ImageException2("Cannot allocate buffer. Fatal exception.");
        }
        outputBuffer = buffer.getData();
        buffer.getBounds().copyTo(pendingRect);
        paletteColors = new int[palette.getEntriesCount()];
        // Offsets and lengths passed to blockCopy are shifted left by 2, four per int. Example: 16
        // entries gives 64.
        ArrayAllocator.blockCopy(palette.getArgb32Entries(), 0, paletteColors, 0, palette.getEntriesCount() << 2);
    }

    public FrameWriteCallback getOutputProcessor() {
        return outputProcessor2;
    }

    /**
     * Dithers specified part of provided image
     *
     * @param partialBounds Determinate the bounds which should be read within source pixels buffer.
     * @param palette       Pixel data which should be dithered.
     * @param pixelBuffer   Point passed on by the caller.
     * @param rawdata       Point passed on by the caller.
     */
    @Override
    public void dither(Rectangle2 partialBounds, int[] palette, Point2 pixelBuffer, Point2 rawdata) {
        int ix = 0, lengthToFetch = partialBounds.width() * partialBounds.height(), lastY = partialBounds.top(), x0 = partialBounds.x();
        boolean atEndOfRow = partialBounds.left() == getWidth(), fillWithTransparent = false;
        while (ix < lengthToFetch || fillWithTransparent) {
            int pixLength = MathHelper.min(getWidth(), partialBounds.width());
            int[] target = currentErrors;
            // rowCounter outlives a single call. The first complete row goes into previousErrors
            // and every later row into currentErrors.
            if (rowCounter == 0) {
                target = previousErrors;
            }
            // This is a padding row past the last image row, filled entirely with the replacement
            // value so the final real row still has a row below it to diffuse into.
            if (fillWithTransparent) {
                for (int j = 0; j < target.length; j++) {
                    target[j] = currentTransparentValue;
                }
            } else {
                // Guard cells hold the replacement value. Source pixels land at x0 + 1 onward.
                target[0] = currentTransparentValue;
                target[getWidth() + 1] = currentTransparentValue;
                ArrayAllocator.blockCopy(palette, ix << 2, target, (x0 + 1) << 2, pixLength << 2);
            }
            ix += pixLength;
            // A row counts as complete only when partialBounds.left() equals the width. Otherwise
            // the next chunk continues filling the same buffer.
            if (!atEndOfRow) {
                continue;
            }
            rowCounter++;
            // Two buffered rows are needed before error can be pushed down from the upper one.
            if (rowCounter < 2) {
                continue;
            }
            diffuseError(previousErrors, currentErrors);
            // The output row lags two rows behind the rows consumed. Example: lastY 10, width 100,
            // after two rows ix is 200, so targetY = 2 - 2 + 10 = 10.
            int targetY = ix / partialBounds.width() - 2 + lastY;
            ditherRow(targetY);
            if (targetY == bounds.bottom() - 1 || targetY == getHeight() - 1) {
                // last line reached, we'll just quit once the pending data is flushed.
                break;
            } else {
                // copy current row (which contains the new errors as well) to previous row
                System.arraycopy(currentErrors, 0, previousErrors, 0, previousErrors.length);
                // When the second-to-last image row is dithered, no source row remains. The loop
                // then runs once more with ix past lengthToFetch to pad.
                fillWithTransparent = targetY == getHeight() - 2;
            }
        }
        // This writes only if a full batch is pending. See flushPending.
        flushPending();
    }

    private void ditherRow(int targetY) {
        Rectangle2 targetRow = new Rectangle2(0, targetY, getWidth(), 1);
        Rectangle2 intersection = Rectangle2.intersect(bounds, targetRow);
        // Rows outside bounds are dropped without touching the pending state.
        if (intersection.width() > 0 && intersection.height() > 0) {

            if (pendingRect.width() == bounds.width()) {

                // The flush runs first so that a full batch is emitted before slot pendingCount is
                // written. The slot offset is pendingCount * pendingRect.width().
                flushPending();
                //we're lucky, the row can be written immediately:
                ArrayAllocator.blockCopy(previousErrors, (bounds.x() + 1) << 2, outputBuffer, (pendingCount * pendingRect.width()) << 2, pendingRect.width() << 2);

                pendingCount++;

            } else {

                //row is wider than the pending buffer, write it in chunks immediately without putting it in queue;
                int x = bounds.x(), right = bounds.left(), chunkLengthL = MathHelper.min(right - x, pendingRect.width());
                while (chunkLengthL > 0) {
                    ArrayAllocator.blockCopy(previousErrors, (x + 1) << 2, outputBuffer, 0 << 2, chunkLengthL << 2);

                    Rectangle2 chunk = new Rectangle2(x, pendingRect.top(), chunkLengthL, 1);
                    outputProcessor2.dither(chunk, outputBuffer, chunk.location(), new Point2(chunk.left(), chunk.bottom()));

                    x += chunkLengthL;
                    chunkLengthL = MathHelper.min(right - x, pendingRect.width());
                }

                // The pending rectangle advances one row per directly written row, keeping its top
                // aligned with the next output row.
                pendingRect.offset(0, 1);

            }

        }
    }

    private void flushPending() {
        // Nothing is written until pendingCount reaches pendingRect.height().
        if (pendingCount < pendingRect.height()) {
            return;
        }
        Rectangle2 region = new Rectangle2(bounds.x(), pendingRect.top(), pendingRect.width(), pendingRect.height());
        outputProcessor2.dither(region, outputBuffer, region.location(), new Point2(pendingRect.left(), pendingRect.bottom()));
        pendingRect.offset(0, pendingCount);

        // The next batch is clipped so that it never extends below bounds.bottom().
        if (pendingRect.bottom() > bounds.bottom()) {
            Rectangle2.fromLTRB(pendingRect.x(), pendingRect.top(), pendingRect.left(), bounds.bottom()).copyTo(pendingRect);
        }

        pendingCount = 0;
    }

    /**
     * This applies Floyd–Steinberg weights 7, 3, 5 and 1 out of 16 to the right, below-left, below
     * and below-right cells. Example: red 200 quantized to 255 gives re = -55/16 = -3.4375, so the
     * right neighbor gets about -24.
     */
    private void diffuseError(int[] previousErrors, int[] currentErrors) {
        for (int x = 1; x < getWidth() + 1; x++) {
            int pixel = previousErrors[x];
            int pixelRight = previousErrors[x + 1];
            int pixelBelowLeft = currentErrors[x - 1];
            int pixelBelow = currentErrors[x];
            int pixelBelowRight = currentErrors[x + 1];

            // in case of transparent pixel we skip further processing (assuming this pixel will have
            // approximately the same color like it's neighbor).
            if (transparencyEnabled && (pixel == currentTransparentIndex || pixelRight == currentTransparentIndex || pixelBelowLeft == currentTransparentIndex || pixelBelow == currentTransparentIndex || pixelBelowRight == currentTransparentIndex)) {
                continue;
            }

            int pindex = paletteIndexer.findNearestIndex(pixel);
            pindex = paletteColors[pindex];
            // A quantized color equal to the transparent index is replaced before the error is
            // measured against it.
            pindex = applyTransparency(pindex);
            int tr = (pindex >> 16) & 0xff, tg = (pindex >> 8) & 0xff, tb = (pindex) & 0xff;
            int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = (pixel) & 0xff;

            double re = (r - tr) / 16.0;
            double ge = (g - tg) / 16.0;
            double be = (b - tb) / 16.0;

            previousErrors[x] = pindex;

            // Alpha is forced to 0xff and each channel is clamped to 0..255 before repacking.
            previousErrors[x + 1] = 0xff000000 | (clampChannel(TypeHelper.toInt(((pixelRight >> 16) & 0xff) + 7 * re)) << 16) | (clampChannel(TypeHelper.toInt(((pixelRight >> 8) & 0xff) + 7 * ge)) << 8) | (clampChannel(TypeHelper.toInt((pixelRight & 0xff) + 7 * be)));
            previousErrors[x + 1] = applyTransparency(previousErrors[x + 1]);

            currentErrors[x - 1] = 0xff000000 | (clampChannel(TypeHelper.toInt(((pixelBelowLeft >> 16) & 0xff) + 3 * re)) << 16) | (clampChannel(TypeHelper.toInt(((pixelBelowLeft >> 8) & 0xff) + 3 * ge)) << 8) | (clampChannel(TypeHelper.toInt((pixelBelowLeft & 0xff) + 3 * be)));
            currentErrors[x - 1] = applyTransparency(currentErrors[x - 1]);

            currentErrors[x] = 0xff000000 | (clampChannel(TypeHelper.toInt(((pixelBelow >> 16) & 0xff) + 5 * re)) << 16) | (clampChannel((TypeHelper.toInt(((pixelBelow >> 8) & 0xff) + 5 * ge))) << 8) | (clampChannel(TypeHelper.toInt((pixelBelow & 0xff) + 5 * be)));
            currentErrors[x] = applyTransparency(currentErrors[x]);

            currentErrors[x + 1] = 0xff000000 | (clampChannel(TypeHelper.toInt(((pixelBelowRight >> 16) & 0xff) + re)) << 16) | (clampChannel(TypeHelper.toInt(((pixelBelowRight >> 8) & 0xff) + ge)) << 8) | (clampChannel(TypeHelper.toInt((pixelBelowRight & 0xff) + be)));
            currentErrors[x + 1] = applyTransparency(currentErrors[x + 1]);
        }
    }

    private int clampChannel(int targetValue) {
        return MathHelper.max(0, MathHelper.min(255, targetValue));
    }
}
