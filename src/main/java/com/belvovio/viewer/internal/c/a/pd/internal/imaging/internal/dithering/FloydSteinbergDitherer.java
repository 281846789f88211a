/*
 * Quantizes image rows to a palette with Floyd–Steinberg error diffusion and passes the result to
 * the next processing stage in buffered regions. process copies incoming pixels into two padded
 * row arrays. Once a second full row is present, diffuseError quantizes the upper row and pushes
 * its error into both rows, and flushRow copies that upper row into an output buffer that
 * initBuffer creates on first use. flushBuffer and emitRegion pass buffered regions to nextStage.
 * The row arrays, their swap order and the row counters persist between process calls, so each
 * call continues from the rows the previous call left.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBuffers;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

class FloydSteinbergDitherer extends Ditherer {

    /**
     * ARGB values of the palette entries, indexed by the color index the active palette returns.
     */
    private final int[] paletteArgb;
    /**
     * Row being quantized, stored at offset 1, so index 0 and index width+1 are padding cells that
     * absorb error pushed past the left and right edges; both padding cells start as
     * replacementColor.
     */
    private int[] currentErrors;
    /**
     * Row below currentErrors, which receives the downward share of the error; the two arrays
     * trade roles after every emitted row.
     */
    private int[] nextErrors;

    /**
     * Output buffer, created by initBuffer on the first process call and disposed in
     * releaseManagedResources.
     */
    private PixelSink buffer;
    /**
     * Image area the buffer currently stands for; it moves down as rows are emitted.
     */
    private Rectangle2 bufferBounds = new Rectangle2();
    /**
     * Count of full rows placed in the row arrays so far; the first row goes into currentErrors,
     * and diffusion starts only once a second row is present.
     */
    private int pendingRows;
    /**
     * Rows copied into the buffer since it was last emitted; only the full-width branch of
     * flushRow advances it.
     */
    private int bufferedRows;
    /**
     * Palette used for nearest-color lookup: the plain palette in memory-limited mode, otherwise
     * the cached mapper.
     */
    private ColorPalette4 activePalette;

    FloydSteinbergDitherer(
            int width, int height,
            Rectangle2 bounds,
            int bits,
            ColorPalette4 palette,
            PixelProcessor nextStage,
            boolean transparencyEnabled,
            int transparentColorIndex,
            int replacementColorIndex) {
        super(width, height, bits, bounds, nextStage, transparencyEnabled, transparentColorIndex, replacementColorIndex, palette);
        currentErrors = new int[width + 2];
        nextErrors = new int[width + 2];
        currentErrors[0] = replacementColor;
        currentErrors[width + 2 - 1] = replacementColor;
        nextErrors[0] = replacementColor;
        nextErrors[width + 2 - 1] = replacementColor;
        paletteArgb = new int[this.palette.getEntriesCount()];
        System.arraycopy(this.palette.getArgb32Entries(), 0, paletteArgb, 0, this.palette.getEntriesCount());
    }

    /**
     * Consumes one area of input pixels row by row. Each time a row completes, except the first,
     * the row above it is diffused, quantized and flushed, and the loop stops once the last row of
     * the bounds or of the image has been emitted.
     */
    @Override
    public void process(Rectangle2 points, int[] pixels, Point2 min, Point2 max) {
        initBuffer();
        int lastPixelIndex = 0;
        int pixelCount = points.getWidth() * points.getHeight();

        // A positive limit caps the pixels one call may carry; zero or less means no cap.
        if (PixelBuffers.getMaxPixels() > 0) {
            if (pixelCount > PixelBuffers.getMaxPixels()) // exceeded the maximum allowed pixel count
                throw new OutOfMemoryError(); // can not allocate buffer
        }

        // Number of pixels copied per loop step; lastPixelIndex advances by this amount.
        int chunkWidth = MathHelper.getChunkSize(getWidth(), points.getWidth());
        int startY = points.getTop();
        int startX = points.getLeft();
        boolean flushingMode = false;
        // Only an area that reaches the image's right edge completes a row; narrower areas never
        // advance pendingRows.
        boolean endOfWidth = points.getRight() == getWidth();

        // In flushingMode no input is read, so the loop keeps running after the pixels are used up
        // in order to diffuse and emit the final image row.
        while (lastPixelIndex < pixelCount || flushingMode) {
            int[] outputErrors = nextErrors;
            if (pendingRows == 0)
                outputErrors = currentErrors;

            // Copy the input image to prepare it for error buffer updates.
            if (flushingMode) {
                // Fills the lower row with replacementColor so the last real row still has a row
                // below to push error into.
                for (int i = 1; i < getWidth(); i++)
                    outputErrors[i] = replacementColor;
            } else {
                // Offset startX + 1 skips the left padding cell.
                System.arraycopy(pixels, lastPixelIndex, outputErrors, startX + 1, chunkWidth);
            }

            lastPixelIndex += chunkWidth;
            if (!endOfWidth)
                continue;

            pendingRows++;
            // A single row can't be diffused yet, because part of its error flows into the next
            // row.
            if (pendingRows <= 1)
                continue;

            diffuseError(currentErrors, nextErrors);
            // Index of the row just finished, which is two rows behind the count of rows read.
            // Example: for an area 100 wide starting at y 0, after two rows lastPixelIndex is 200,
            // so 200/100 - 2 + 0 gives row 0.
            int currentRow = (lastPixelIndex / points.getWidth()) - 2 + startY;
            flushRow(currentRow);
            if (currentRow == this.bounds.getBottom() - 1 || currentRow == getHeight() - 1)
                break;

            // Swap buffers.
            outputErrors = currentErrors;
            currentErrors = nextErrors;
            nextErrors = outputErrors;
            // When the finished row is the second to last, the last row is now in currentErrors
            // with no input left to follow it, so the next pass fills the lower row instead of
            // reading pixels.
            flushingMode = currentRow == getHeight() - 2;
        }
        // Emits the buffer only if it is full; a partly filled buffer is kept for later calls.
        flushBuffer();
    }

    /**
     * Disposes the output buffer only when it is Disposable, then lets the base class release its
     * own resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (buffer instanceof Disposable) {
            Disposable disposable = (Disposable) buffer;
            disposable.dispose();
            buffer = null;
        }

        super.releaseManagedResources();
    }

    private void initBuffer() {
        if (this.buffer != null)
            return;

        // Memory-limited mode: the render mode supplies a buffer for the whole bounds, and lookups
        // go through the plain palette.
        if (getRenderMode().isMemoryLimited()) {
            this.buffer = getRenderMode().createBuffer(this.bounds);
            this.bounds.CloneTo(this.bufferBounds);
            this.activePalette = this.palette;
        } else {
            // Otherwise an int array of the bounds size is requested and its returned dimensions
            // are used as given, so the buffer can cover fewer rows or columns than the bounds.
            PathGroup array = ArrayFactory
                    .forKind(0)
                    .createArray(int.class, this.bounds.getWidth(), this.bounds.getHeight());
            // An empty array means the allocation failed.
            if (array.getHeight() < 1 || array.getWidth() < 1) {
                throw new NotInitializedException("Cannot allocate buffer. Fatal exception."); // may be cannot allocate array of such size
            }

            this.buffer = new IntBuffer(array.getData());
            this.bufferBounds = new Rectangle2(this.bounds.getX(), this.bounds.getY(), array.getWidth(), array.getHeight());
            this.activePalette = this.paletteMapper;
        }
    }

    /**
     * Copies the current row from currentErrors, skipping its left padding cell, into the output
     * buffer; rows outside the bounds are dropped.
     */
    private void flushRow(int index) {
        Rectangle2 currentLine = new Rectangle2(0, index, getWidth(), 1);
        Rectangle2 intersect = Rectangle2.intersect(this.bounds, currentLine);
        if (intersect.getWidth() <= 0 || intersect.getHeight() <= 0)
            return;

        // Check for an edge case: buffer operates with the whole image strips.
        // In this case output can be enqueued to the buffer without immediately flushing it into the next stage.
        if (this.bufferBounds.getWidth() == this.bounds.getWidth()) {
            // Emits the buffer first if it is already full, so the new row always has room.
            flushBuffer();
            // Rows are stored back to back: with a width of 100 and 3 rows buffered, the row
            // starts at index 300.
            int startIndex = this.bufferedRows * bufferBounds.getWidth();
            RasterImage2.copyPixels(
                    currentErrors, this.bounds.getLeft() + 1L,
                    this.buffer, startIndex,
                    this.bufferBounds.getWidth());
            this.bufferedRows++;
        } else {
            // Otherwise buffer operates with pixel chunks less than an image strip width.
            // This means we must break copying errors buffer into the dithering buffer and immediately flush it.
            int startIndex = this.bounds.getLeft();
            int endIndex = this.bounds.getRight();
            // Each step copies at most one buffer width of the row to the start of the buffer and
            // emits it at once as a one-row region.
            int chunk = MathHelper.getChunkSize(endIndex - startIndex, this.bufferBounds.getWidth());
            while (chunk > 0) {
                RasterImage2.copyPixels(currentErrors, startIndex + 1L, this.buffer, 0, chunk);
                emitRegion(new Rectangle2(startIndex, this.bufferBounds.getTop(), chunk, 1));
                startIndex += chunk;
                chunk = MathHelper.getChunkSize(endIndex - startIndex, this.bufferBounds.getWidth());
            }

            // Moves the buffer's area down to the next row.
            this.bufferBounds.offset(0, 1);
        }
    }

    /**
     * Emits the buffer once all of its rows hold data, then moves the buffer area down by those
     * rows and trims its bottom to the bounds. Example: bounds rows 0 to 9 with a 4-row buffer
     * give batches 0–3 and 4–7, then the area 8–11 is cut to 8–9, so the final batch is emitted
     * after only 2 rows.
     */
    private void flushBuffer() {
        if (this.bufferedRows <= this.bufferBounds.getHeight() - 1) // still have room to store one more row.
            return;

        emitRegion(new Rectangle2(this.bounds.getLeft(), this.bufferBounds.getTop(), this.bufferBounds.getWidth(), this.bufferBounds.getHeight()));

        this.bufferBounds.offset(0, this.bufferedRows);
        if (this.bufferBounds.getBottom() > this.bounds.getBottom()) { // set the new buffer bounds to fit for maximum the whole image area.
            Rectangle2.fromLeftTopRightBottom(
                            this.bufferBounds.getLeft(),
                            this.bufferBounds.getTop(),
                            this.bufferBounds.getRight(),
                            this.bounds.getBottom())
                    .CloneTo(this.bufferBounds);
        }

        this.bufferedRows = 0;
    }

    /**
     * Hands an area to the next stage. For a region buffer, each stored segment is clipped to the
     * area and passed on separately; for a plain int buffer, the whole array goes out with the
     * area.
     */
    private void emitRegion(Rectangle2 aoi) {
        if (DrawingSettings.isInstanceOf(this.buffer, RegionBuffer.class)) {
            Iterator iterator = ((RasterImage2) this.buffer).iterateSegments(true).iterator();
            try {
                while (iterator.hasNext()) {
                    ArraySegment segment = (ArraySegment) iterator.next();
                    Rectangle2 outputBounds = Rectangle2.intersect(segment.copyState, aoi);
                    if (!outputBounds.isEmpty()) {
                        nextStage.process(
                                outputBounds,
                                segment.getInts(),
                                outputBounds.getLocation(),
                                new Point2(outputBounds.getRight(), outputBounds.getBottom()));
                    }
                }
            } finally {
                // The segment iterator is disposed even when nextStage throws.
                if (DrawingSettings.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else if (DrawingSettings.isInstanceOf(this.buffer, IntBuffer.class)) {
            nextStage.process(
                    aoi,
                    (int[]) this.buffer.getPixels(),
                    aoi.getLocation(),
                    new Point2(aoi.getRight(), aoi.getBottom()));
        }
    }

    /**
     * Quantizes each pixel of line1 and spreads its error per channel: 7/16 to the right, 3/16
     * below left, 5/16 below and 1/16 below right, clamped to 0–255 with alpha forced to 255. Each
     * write lands on a cell that a later step reads, so error accumulates along the row and into
     * line2.
     */
    private void diffuseError(int[] line1, int[] line2) {
        for (int x = 1; x < getWidth() + 1; x++) {
            int pix1 = line1[x];
            int pix2 = line1[x + 1];
            int pix3 = line2[x - 1];
            int pix4 = line2[x];
            int pix5 = line2[x + 1];
            if (transparencyEnabled) {
                // A pixel is left unquantized and spreads no error if it or any of its four
                // neighbors is transparent, so transparent cells keep their exact value.
                if (pix1 == transparentColor || pix2 == transparentColor || pix3 == transparentColor || pix4 == transparentColor || pix5 == transparentColor) {
                    //ignore transparent pixels
                    continue;
                }
            }
            int nearestColor = paletteArgb[this.activePalette.getNearestColorIndex(pix1)];
            nearestColor = replaceTransparent(nearestColor);

            int rUpdateValue = nearestColor >> 16 & 0xff;
            int gUpdateValue = nearestColor >> 8 & 0xff;
            int bUpdateValue = nearestColor & 0xff;

            int originalPixelR = pix1 >> 16 & 0xff;
            int originalPixelG = pix1 >> 8 & 0xff;
            int originalPixelB = pix1 & 0xff;

            // The error is already divided by 16, so the weights below count sixteenths. Example:
            // red 200 mapped to 255 gives -55/16 = -3.4375, and a right neighbor with red 100
            // becomes (int)(100 - 24.0625) = 75.
            double errorR = (originalPixelR - ((double) rUpdateValue)) / 16.0;
            double errorG = (originalPixelG - ((double) gUpdateValue)) / 16.0;
            double errorB = (originalPixelB - ((double) bUpdateValue)) / 16.0;

            // The quantized value replaces the pixel, so after the pass line1 holds output colors.
            line1[x] = nearestColor;

            int errorRedTopRight = pix2 >> 16 & 0xff;
            int errorGreenTopRight = pix2 >> 8 & 0xff;
            int errorBlueTopRight = pix2 & 0xff;
            line1[x + 1] = replaceTransparent((0xff << 24)
                    | (clamp((int) (errorRedTopRight + 7 * errorR)) << 16)
                    | (clamp((int) (errorGreenTopRight + 7 * errorG)) << 8)
                    | clamp((int) (errorBlueTopRight + 7 * errorB)));

            int errorRedBottomLeft = pix3 >> 16 & 0xff;
            int errorGreenBottomLeft = pix3 >> 8 & 0xff;
            int errorBlueBottomLeft = pix3 & 0xff;
            line2[x - 1] = replaceTransparent((0xff << 24)
                    | (clamp((int) (errorRedBottomLeft + 3 * errorR)) << 16)
                    | (clamp((int) (errorGreenBottomLeft + 3 * errorG)) << 8)
                    | clamp((int) (errorBlueBottomLeft + 3 * errorB)));

            int errorRedBottomCenter = pix4 >> 16 & 0xff;
            int errorGreenBottomCenter = pix4 >> 8 & 0xff;
            int errorBlueBottomCenter = pix4 & 0xff;
            line2[x] = replaceTransparent((0xff << 24)
                    | (clamp((int) (errorRedBottomCenter + 5 * errorR)) << 16)
                    | (clamp((int) (errorGreenBottomCenter + 5 * errorG)) << 8)
                    | clamp((int) (errorBlueBottomCenter + 5 * errorB)));

            int errorRedBottomRight = pix5 >> 16 & 0xff;
            int errorGreenBottomRight = pix5 >> 8 & 0xff;
            int errorBlueBottomRight = pix5 & 0xff;
            line2[x + 1] = replaceTransparent((0xff << 24)
                    | (clamp((int) (errorRedBottomRight + 1 * errorR)) << 16)
                    | (clamp((int) (errorGreenBottomRight + 1 * errorG)) << 8)
                    | clamp((int) (errorBlueBottomRight + 1 * errorB)));
        }
    }

    /**
     * Limits a channel value to the range 0–255.
     */
    private static int clamp(int val) {
        if (val > 255)
            return 255;
        return Math.max(val, 0);
    }
}
