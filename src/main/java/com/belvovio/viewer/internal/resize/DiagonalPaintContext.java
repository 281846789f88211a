/*
 * Resamples with a 7×7 table of weights built from a windowed-sinc formula of radius three, fixed
 * per instance from the scale factors. process accepts either the whole source image in one call,
 * which is sampled in place, or successive strips. Strips are pushed into a seven-row ring held in
 * an int array, or in a byte stream if that array cannot be allocated. A source row is filtered
 * once the three rows below it have been pushed, and the last rows are flushed when the strip
 * reaching the image bottom arrives. processRow maps each target pixel back to a source pixel,
 * asks the ring for a weighted average around it and passes blocks downstream. getState and
 * setState save and restore the ring position between calls.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DownscaledImage;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocatedBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.state.Restorable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

/**
 * Lanczos resampling filter with a radius of three pixels.
 */
public class DiagonalPaintContext extends ResampleFilterKernel implements Restorable {

    /**
     * Holds a buffer's ring position, the next write slot and the last pushed source row, so
     * getState can hand it out and setState can put it back; pixel contents are not included.
     */
    private static class AntiDiagonalPaintContext {

        private int writeIndex;

        public final int getWriteIndex() {
            return this.writeIndex;
        }

        public final void setWriteIndex(int value) {
            this.writeIndex = value;
        }

        private int currentRow;

        public final int getCurrentRow() {
            return this.currentRow;
        }

        public final void setCurrentRow(int value) {
            this.currentRow = value;
        }
    }

    /**
     * Common contract for the row buffers: allocate reserves room for a number of pixels (process
     * passes seven rows' worth), pushRow appends one source row in ring order, sample returns the
     * filtered pixel centred at a source position, and saveState/restoreState copy the ring
     * position.
     */
    private abstract static class ArchiveException extends DisposableResource {

        /**
         * 7×7 table indexed [dx + 3][dy + 3] by a tap's offset from the centre pixel.
         */
        protected final double[][] weights;
        protected final int blockWidth;
        protected final int blockHeight;

        protected ArchiveException(int blockWidth, int blockHeight, double[][] weights) {
            this.weights = weights;
            this.blockWidth = blockWidth;
            this.blockHeight = blockHeight;
        }

        public abstract void allocate(int rows);

        public abstract void pushRow(int[] pixels, int offset, int length, int row);

        public abstract int sample(int x, int y);

        public abstract void saveState(AntiDiagonalPaintContext state);

        public abstract void restoreState(AntiDiagonalPaintContext state);
    }

    /**
     * Keeps rows in an int array: either the caller's whole image via setBuffer, or a seven-row
     * ring reserved by allocate.
     */
    private static class AdaptiveResampler extends ArchiveException {

        private int[] pixels;
        private int writeIndex;
        private int currentRow;

        public AdaptiveResampler(int blockWidth, int blockHeight, double[][] weights) {
            super(blockWidth, blockHeight, weights);
        }

        /**
         * Wraps a full image in place. With writeIndex at the array end and currentRow at the last
         * row, sample sees every row as already pushed; e.g. a 10×4 image gives currentRow 3 and
         * writeIndex 40.
         */
        public final void setBuffer(int[] pixels) {
            this.pixels = pixels;
            this.currentRow = pixels.length / this.blockWidth - 1;
            this.writeIndex = this.pixels.length;
        }

        @Override
        public void allocate(int rows) {
            this.pixels = new int[rows];
        }

        @Override
        public void pushRow(int[] pixels, int offset, int length, int row) {
            // Wraps to the start when the ring is full. The check runs once per row, so the array
            // length must be a whole number of rows for no row to be split across the end.
            if (this.writeIndex == this.pixels.length) {
                this.writeIndex = 0;
            }

            for (int i = 0; i < length; i++) {
                this.pixels[this.writeIndex++] = pixels[offset++];
            }

            // The last pushed row number anchors sample's walk back from writeIndex.
            this.currentRow = row;
        }

        @Override
        public int sample(int x, int y) {
            // Taps are clipped to the image, so border pixels use fewer taps, and the division by
            // norm below rescales for the missing weight.
            int startX = MathUtils.max(0, x - TAP_RADIUS),
                endX = MathUtils.min(this.blockWidth - 1, x + TAP_RADIUS),
                startY = MathUtils.max(0, y - TAP_RADIUS),
                endY = MathUtils.min(this.blockHeight - 1, y + TAP_RADIUS);

            // writeIndex sits one past the end of currentRow, so this lands one past the end of
            // row endY, and the loop steps back a row before each read. E.g. width 10, writeIndex
            // 40, currentRow 3, endY 2: index is 30, then 20, the start of row 2.
            int index = this.writeIndex - (this.currentRow - endY) * this.blockWidth;

            double alpha = 0, red = 0, green = 0, blue = 0, norm = 0;
            int[] buffer = this.pixels;

            for (int i = endY; i >= startY; i--) {
                index -= this.blockWidth;
                // A negative index means the ring wrapped, so reading continues from its last row
                // slot.
                if (index < 0) index = buffer.length - this.blockWidth;

                for (int j = startX; j <= endX; j++) {
                    // Weights are looked up by whole-pixel offset from the centre, not by the
                    // fractional source position, so every output pixel uses the same table.
                    double w = this.weights[j - x + 3][i - y + 3];
                    int p = buffer[j + index];
                    // Channels are read as unsigned bytes: alpha from the top eight bits, then
                    // red, green and blue.
                    byte a = (byte) (p >> 24);
                    byte r = (byte) ((p >> 16) & 0xff);
                    byte g = (byte) ((p >> 8) & 0xff);
                    byte b = (byte) (p & 0xff);

                    alpha += w * (a & 0xff);
                    red += w * (r & 0xff);
                    green += w * (g & 0xff);
                    blue += w * (b & 0xff);

                    norm += w;
                }
            }

            if (norm == 0) {
                // Prevent division by zero when the weights of the pixel block sum to zero
                norm = 1;
            }

            // Test if value is greater than 255 or less than 0
            int a = TypeHelper.castToInt(alpha / norm + 0.5);
            int r = TypeHelper.castToInt(red / norm + 0.5);
            int g = TypeHelper.castToInt(green / norm + 0.5);
            int b = TypeHelper.castToInt(blue / norm + 0.5);
            // Kernel values are negative at offsets that scale to between one and two units, so
            // weighted sums can leave the byte range even after dividing by norm.
            if (a < 0) a = 0;
            if (r < 0) r = 0;
            if (g < 0) g = 0;
            if (b < 0) b = 0;
            if (a > 255) a = 255;
            if (r > 255) r = 255;
            if (g > 255) g = 255;
            if (b > 255) b = 255;

            // Repacked in the same ARGB bit layout that sample reads.
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        @Override
        public void saveState(AntiDiagonalPaintContext state) {
            state.setCurrentRow(this.currentRow);
            state.setWriteIndex(this.writeIndex);
        }

        @Override
        public void restoreState(AntiDiagonalPaintContext state) {
            this.currentRow = state.getCurrentRow();
            this.writeIndex = state.getWriteIndex();
        }
    }

    /**
     * Same ring layout as the array buffer, but each pixel takes four bytes (alpha, red, green,
     * blue) in a stream from CacheAwareAllocator; writeIndex counts pixels, so byte offsets are
     * writeIndex * 4.
     */
    private static class BasicAllocator extends ArchiveException {

        private StreamContainer2 stream;
        private int writeIndex;
        private int currentRow;

        public BasicAllocator(int blockWidth, int blockHeight, double[][] weights) {
            super(blockWidth, blockHeight, weights);
        }

        @Override
        public void allocate(int rows) {
            // Widened to long before multiplying by four bytes per pixel, so large rings do not
            // overflow int.
            this.stream = CacheAwareAllocator.createStream((long) rows * 4);
        }

        @Override
        public void pushRow(int[] pixels, int offset, int length, int row) {
            // Wraps when the write position reaches the stream length, the byte-level form of the
            // array buffer's full-ring check.
            if ((long) this.writeIndex * 4 == this.stream.getLength()) {
                this.writeIndex = 0;
            }

            this.stream.seek((long) this.writeIndex * 4, 0);

            byte[] data = new byte[4];
            for (int i = 0; i < length; i++) {
                int pixel = pixels[offset++];
                data[0] = (byte) (pixel >> 24);
                data[1] = (byte) ((pixel >> 16) & 0xff);
                data[2] = (byte) ((pixel >> 8) & 0xff);
                data[3] = (byte) (pixel & 0xff);
                this.stream.write(data);
                this.writeIndex++;
            }

            this.currentRow = row;
        }

        @Override
        public int sample(int x, int y) {
            int startX = MathUtils.max(0, x - TAP_RADIUS),
                endX = MathUtils.min(this.blockWidth - 1, x + TAP_RADIUS),
                startY = MathUtils.max(0, y - TAP_RADIUS),
                endY = MathUtils.min(this.blockHeight - 1, y + TAP_RADIUS);

            // Same starting point as in the array buffer, kept as long because it becomes a byte
            // offset.
            long index = this.writeIndex - (long) (this.currentRow - endY) * this.blockWidth;

            double alpha = 0, red = 0, green = 0, blue = 0, norm = 0;

            for (int i = endY; i >= startY; i--) {
                index -= this.blockWidth;
                if (index < 0) {
                    // Wraps to the last whole row: the stream length in pixels minus one row.
                    index = this.stream.getLength() / 4 - this.blockWidth;
                }

                // One seek per source row to its first tap; the taps startX..endX are then read
                // one after another.
                this.stream.seek((index + startX) * 4, 0);

                byte[] data = new byte[4];
                for (int j = startX; j <= endX; j++) {
                    double w = this.weights[j - x + 3][i - y + 3];
                    this.stream.read(data);
                    byte a = data[0];
                    byte r = data[1];
                    byte g = data[2];
                    byte b = data[3];

                    alpha += w * (a & 0xff);
                    red += w * (r & 0xff);
                    green += w * (g & 0xff);
                    blue += w * (b & 0xff);

                    norm += w;
                }
            }

            if (norm == 0) {
                // Prevent division by zero when the weights of the pixel block sum to zero
                norm = 1;
            }

            // Test if value is greater than 255 or less than 0
            int a = TypeHelper.castToInt(alpha / norm + 0.5);
            int r = TypeHelper.castToInt(red / norm + 0.5);
            int g = TypeHelper.castToInt(green / norm + 0.5);
            int b = TypeHelper.castToInt(blue / norm + 0.5);
            if (a < 0) a = 0;
            if (r < 0) r = 0;
            if (g < 0) g = 0;
            if (b < 0) b = 0;
            if (a > 255) a = 255;
            if (r > 255) r = 255;
            if (g > 255) g = 255;
            if (b > 255) b = 255;

            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        @Override
        public void saveState(AntiDiagonalPaintContext state) {
            state.setCurrentRow(this.currentRow);
            state.setWriteIndex(this.writeIndex);
        }

        @Override
        public void restoreState(AntiDiagonalPaintContext state) {
            this.currentRow = state.getCurrentRow();
            this.writeIndex = state.getWriteIndex();
        }

        @Override
        protected void releaseManagedResources() {
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Kernel half-width: sample reaches three pixels each way, which sets both the 7×7 weight
     * table and the seven-row ring.
     */
    private static final int TAP_RADIUS = 3;

    /**
     * Full source image size. Rows are this wide in every buffer, and taps are clipped to these
     * bounds.
     */
    private final int blockWidth;
    private final int blockHeight;
    private final double[][] weights;
    /**
     * Ring for strip input, created on the first strip and kept across process calls until
     * released.
     */
    private ArchiveException buffer;

    public DiagonalPaintContext(
        int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
        PixelProcessor processor,
        MemoryScope memoryScope) {

        super(sourceWidth, sourceHeight, targetWidth, targetHeight, processor, memoryScope);

        this.blockWidth = sourceWidth;
        this.blockHeight = sourceHeight;
        // Weights depend only on the scale factors, so they are computed once here.
        this.weights = DiagonalPaintContext.createWeights(getScaleX(), getScaleY());
    }

    @Override
    public final Object getState() {
        // Stays null when no strip has arrived yet, as there is no ring to describe.
        AntiDiagonalPaintContext restoreEnv = null;

        if (this.buffer != null) {
            restoreEnv = new AntiDiagonalPaintContext();
            this.buffer.saveState(restoreEnv);
        }

        return restoreEnv;
    }

    @Override
    public final void setState(Object restoreEnv) {
        // Ignored when there is no ring or the object is not a state from getState. Only the ring
        // position is restored, not its pixels.
        if (this.buffer != null && TypeHelper.isInstanceOf(restoreEnv, AntiDiagonalPaintContext.class)) {
            this.buffer.restoreState((AntiDiagonalPaintContext) restoreEnv);
        }
    }

    @Override
    public void process(
        Rectangle2 pixelsRectangle, int[] pixels,
        Point2 start, Point2 end) {

        int height = pixelsRectangle.getHeight();
        int width = pixelsRectangle.getWidth();
        int top = pixelsRectangle.getTop();

        // Allocate buffer
        if (width == this.blockWidth && height == this.blockHeight && pixelsRectangle.getLeft() == 0 && top == 0) {
            // Whole-image input: the caller's array is sampled in place and every row is filtered
            // in this call, so no ring is needed.
            AdaptiveResampler buf = new AdaptiveResampler(this.blockWidth, this.blockHeight, this.weights);
            try {
                buf.setBuffer(pixels);
                for (int y = 0; y < height; y++) {
                    this.processRow(buf, y);
                }
            } finally {
                // Closed in finally, so the temporary wrapper is released even if a row fails.
                buf.close();
            }
        } else {
            if (this.buffer == null) {
                // Seven rows: the row being filtered plus TAP_RADIUS rows above and below it.
                int size = 7 * this.blockWidth;
                this.buffer = new AdaptiveResampler(this.blockWidth, this.blockHeight, this.weights);
                // Stays false only if the int array could not be created.
                boolean allocated = false;
                try {
                    // Try to allocate size
                    this.buffer.allocate(size);
                    allocated = true;
                } catch (OutOfMemoryError ignored) {
                }

                if (!allocated) {
                    // Fall back to slow but less memory hungry allocator
                    this.buffer.close();
                    this.buffer = new BasicAllocator(this.blockWidth, this.blockHeight, this.weights);
                    this.buffer.allocate(size);
                }
            }

            // Bottom tells whether this strip reaches the image's last row.
            int bottom = pixelsRectangle.getBottom();

            for (int y = 0; y < height; y++) {
                // Each strip row is pushed with its absolute row number. Strip pixels are packed
                // with a row stride of the strip width.
                this.buffer.pushRow(pixels, y * width, width, top + y);

                // A row is filtered only when the strip ends on a multiple of the image width,
                // such as the right edge; other strips only add pixels to the ring.
                if (pixelsRectangle.getRight() % this.blockWidth == 0) {
                    // Block is filled
                    if (bottom == this.blockHeight && y == height - 1) {
                        // Reached border
                        for (int i = 0; i <= TAP_RADIUS; i++) {
                            // Filters the last pushed row and the three before it, since no later
                            // rows will arrive to trigger them; e.g. with height 10 and last row
                            // 9, rows 6 to 9.
                            this.processRow(this.buffer, top + y + i - TAP_RADIUS);
                        }
                    } else {
                        // Filters the row three above the one just pushed, the first point at
                        // which all its lower taps are present. For the first three rows the
                        // result is negative, and processRow ignores it.
                        this.processRow(this.buffer, top + y - TAP_RADIUS);
                    }
                }
            }
        }

        // Release unused memory
        getMemoryScope().releaseUnusedMemory();
    }

    @Override
    protected void releaseManagedResources() {

        // Nulled after closing, so getState returns null and a later strip would build a new ring.
        if (this.buffer != null) {
            this.buffer.close();
            this.buffer = null;
        }
        super.releaseManagedResources();
    }

    private static double[][] createWeights(double xRatio, double yRatio) {
        // weight[i][j] holds the horizontal factor for offset i - 3 times the vertical factor for
        // offset j - 3.
        double[][] weight = new double[TAP_RADIUS * 2 + 1][TAP_RADIUS * 2 + 1];

        for (int dj = -TAP_RADIUS; dj <= TAP_RADIUS; dj++) {

            // Offsets are whole source pixels, but the kernel argument is scaled by the ratio,
            // which widens or narrows the kernel; e.g. ratio 0.5, offset 1: 3 * sin(pi/2) *
            // sin(pi/6) / (pi^2 * 0.25) = 1.5 / 2.467, about 0.61.
            double xi = dj * yRatio;
            double wy = (TAP_RADIUS * Math.sin(Math.PI * xi)
                * Math.sin(Math.PI * xi / TAP_RADIUS)) / (Math.PI * Math.PI * xi * xi);
            // At zero the kernel evaluates to 0/0; its limit there is one
            if (DoubleFormatter.isNaN(wy)) wy = 1;

            for (int di = -TAP_RADIUS; di <= TAP_RADIUS; di++) {

                double x = di * xRatio;
                // Same formula with xRatio. At ratio 1 every non-zero offset hits a zero of sin(pi
                // * x), so only the centre weight stays near one.
                double wx = (TAP_RADIUS * Math.sin(Math.PI * x)
                    * Math.sin(Math.PI * x / TAP_RADIUS)) / (Math.PI * Math.PI * x * x);
                // NaN arises only at offset zero, where x is 0.
                if (DoubleFormatter.isNaN(wx)) wx = 1;

                weight[di + TAP_RADIUS][dj + TAP_RADIUS] = wx * wy;
            }
        }

        return weight;
    }

    /**
     * Produces every target pixel whose centre maps into source row sourceY, sampling the buffer
     * around each one. The rows the taps need must already be pushed.
     */
    private void processRow(ArchiveException buffer, int sourceY) {
        // Negative rows come from the first three pushes, when the row three above does not exist.
        if (sourceY < 0) {
            return;
        }

        // A one-row, full-width source rectangle maps to the target rows that sample it; e.g. with
        // scale 0.5, target row r centres on source row 2r + 1, so even source rows yield nothing
        // and return below.
        Rectangle2 area = alignRectangle(new Rectangle2(0, sourceY, this.blockWidth, 1));
        if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            return;
        }

        int areaLeft = area.getLeft();
        int areaTop = area.getTop();

        // Scratch block wrapped as an image at the target area's origin; its width is the row
        // stride used when filling it.
        AllocatedBlock grid = AllocatorFactory.getAllocator(0).allocate(int.class, area.getWidth(), area.getHeight());
        DownscaledImage resampled = new DownscaledImage(
            new Rectangle2(area.getX(), area.getY(), grid.getWidth(), grid.getHeight()),
            (int[]) grid.getArray());
        int length = area.getWidth() * area.getHeight();
        int cursor = 0, col = 0, row = 0;

        int resampledWidth = resampled.getArea().getWidth(),
            columnCount = resampledWidth,
            rowCount = resampled.getArea().getHeight();

        double fx = getInverseScaleX(),
            fy = getInverseScaleY();
        PixelProcessor processor = getProcessor();

        while (cursor < length) {
            // Don't overflow
            int width = areaLeft + col + columnCount;
            if (width > area.getRight()) {
                columnCount -= (width - area.getRight());
            }

            int height = areaTop + row + rowCount;
            if (height > area.getBottom()) {
                rowCount -= (height - area.getBottom());
            }

            int[] data = resampled.getPixels();
            for (int y = 0; y < rowCount; y++) {
                for (int x = 0; x < columnCount; x++) {
                    // Each target centre maps back through the inverse scale to the source pixel
                    // on which sample centres its taps.
                    data[x + y * resampledWidth] = buffer.sample(
                        TypeHelper.castToInt((x + areaLeft + col + 0.5) * fx),
                        TypeHelper.castToInt((y + areaTop + row + 0.5) * fy));
                }
            }

            // Process region
            Rectangle2 region = new Rectangle2(areaLeft + col, areaTop + row, columnCount, rowCount);
            processor.process(region, data, region.toPoint(), new Point2(region.getRight(), region.getBottom()));

            cursor += columnCount * rowCount;

            // Multi-row blocks move down by their height. Single-row blocks move across and wrap
            // to the next row, restoring the full width after an edge clamp.
            if (rowCount > 1) {
                // Next block
                row += rowCount;
            } else {
                col += columnCount;
                if (col >= area.getWidth()) {
                    col = 0;
                    row++;
                    columnCount = resampledWidth;
                }
            }
        }
    }
}
