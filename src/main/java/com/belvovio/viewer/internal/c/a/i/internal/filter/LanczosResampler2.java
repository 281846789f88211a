/*
 * Resizes 64-bit pixels, made of four 16-bit lanes, with a separable Lanczos window of radius 3
 * and feeds destination tiles to the 64-bit processor from getSource(). When process64 receives
 * the whole image at origin 0,0, it reads the array in place. Otherwise, rows arriving in bands
 * are copied into a seven-row ring, held in memory or, if that allocation fails, in a temporary
 * stream. Each destination row is produced three source rows late so its window is complete.
 * processRow maps one source row to destination pixels and calls the buffer's interpolate for
 * each; saveState and restoreState capture the ring's write position and last row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.LongProcessor;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.state.StateGuard;

public class LanczosResampler2 extends ResizeTransform implements LongProcessor, StateGuard {
    /**
     * Half-width of the window in source pixels; the kernel and the ring both span 2 * RADIUS + 1
     * = 7 samples.
     */
    private static final int RADIUS = 3;

    private final int width;
    private final int height;
    /**
     * Weights indexed [x offset + RADIUS][y offset + RADIUS], built once from the scale factors in
     * the constructor.
     */
    private final double[][] kernel;
    /**
     * Ring used for banded input; it is created on the first banded call and reused by later calls
     * until disposed.
     */
    private KernelBuffer buffer;

    public LanczosResampler2(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, LongProcessor inner,
                             MemoryManager allocator) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, inner, allocator);
        this.width = sourceWidth;
        this.height = sourceHeight;
        kernel = buildKernel(getScaleX(), getScaleY());
    }

    @Override
    public final Object saveState() {
        // Returns null while no ring exists, which is the case when only full-image calls have
        // been made; restoreState then does nothing.
        RowState state = null;
        if (buffer != null) {
            state = new RowState();
            buffer.saveState(state);
        }
        return state;
    }

    @Override
    public final void restoreState(Object state) {
        // Anything that is not a RowState, including null, is ignored.
        if ((buffer != null) && (TypeHelper.isInstance(state, RowState.class))) {
            buffer.restoreState((RowState) state);
        }
    }

    @Override
    public void process(Rectangle2 sourceRectangle, int[] sourcePixels, Point2 destinationPoint,
                        Point2 destinationLimit) {
        // Only the 64-bit path is supported.
        throw new NotSupportedException();
    }

    @Override
    public final void process64(Rectangle2 sourceRectangle, long[] sourcePixels, Point2 destinationPoint,
                                Point2 destinationLimit) {
        // Whole-image input: the source array already holds every row, so it is attached instead
        // of copied and each row is resampled straight away.
        if ((sourceRectangle.getWidth() == width) && (sourceRectangle.getHeight() == height)
                && (sourceRectangle.getLeft() == 0) && (sourceRectangle.getTop() == 0)) {

            MemoryBuffer memory = new MemoryBuffer(width, height, kernel);
            try {
                memory.attach(sourcePixels);
                for (int y = 0; y < sourceRectangle.getHeight(); y++) {
                    processRow(memory, y);
                }
            } finally {
                // close runs in finally so the wrapper is released even when a row fails.
                memory.close();
            }
        } else {
            if (buffer == null) {
                // Seven rows of longs: for a 1000-pixel-wide image that is 7000 longs, or 56000
                // bytes if the stream fallback is used.
                int length = width * ((RADIUS * 2) + 1);
                boolean priorMem = false;
                buffer = new MemoryBuffer(width, height, kernel);
                try {
                    buffer.allocate(length);
                    priorMem = true;
                } catch (OutOfMemoryError e) {
                }
                if (!priorMem) {
                    buffer = new FileBuffer(width, height, kernel);
                    buffer.allocate(length);
                }
            }

            for (int y = 0; y < sourceRectangle.getHeight(); y++) {
                // Each source row goes into the ring before any destination row that needs it is
                // produced.
                buffer.writeRows(sourcePixels, y * sourceRectangle.getWidth(), sourceRectangle.getWidth(),
                        sourceRectangle.getTop() + y);
                // Output is produced only for bands that end at a multiple of the image width;
                // other bands are only stored.
                boolean hasRects = (sourceRectangle.getRight() % width == 0);
                if (hasRects) {
                    // On the image's final row, the last RADIUS + 1 source rows are resampled,
                    // since no later rows will arrive to trigger them; with height 100 that is
                    // rows 96 to 99.
                    boolean lastBlock = (sourceRectangle.getBottom() == height)
                            && (y == sourceRectangle.getHeight() - 1);
                    if (lastBlock) {
                        for (int destinationY = 0; destinationY <= RADIUS; destinationY++) {
                            processRow(buffer, sourceRectangle.getTop() + y + destinationY - RADIUS);
                        }
                    } else {
                        // Otherwise, resample the row RADIUS above the one just written, whose
                        // window reaches exactly down to it. For the first three rows the index is
                        // negative and processRow skips it.
                        processRow(buffer, (sourceRectangle.getTop() + y - RADIUS));
                    }
                }
            }
        }
        // The flush runs on both paths, after all rows of this call.
        this.getPixelCache().flush();
    }

    @Override
    protected void releaseManagedResources() {
        // The full-image wrapper is local to process64, so only the ring needs disposing here.
        if (buffer != null) {
            buffer.dispose();
        }

        super.releaseManagedResources();
    }

    // Separable Lanczos weights; the center sample gives NaN (0 / 0) and is set to 1.
    private static double[][] buildKernel(double scaleX, double scaleY) {
        // Weights are separable: each entry is the product of an x-tap and a y-tap weight.
        double[][] result = new double[(RADIUS * 2) + 1][(RADIUS * 2) + 1];
        for (int y = -RADIUS; y <= RADIUS; y++) {
            // Tap offsets are scaled by getScaleY(). At scale 0.5, offset 1 becomes 0.5 and gets 3
            // * sin(pi/2) * sin(pi/6) / (pi^2 * 0.25), about 0.608. Some taps, such as s = 1.5,
            // come out negative.
            double sinc = (y) * scaleY;
            double weightY = 3.0 * MathHelper.Sin(sinc * Math.PI) * MathHelper.Sin(sinc * Math.PI / 3.0)
                    / (Math.PI * Math.PI * sinc * sinc);
            if (DoubleUtil.isNaN(weightY)) {
                weightY = 1;
            } else if (Math.abs(sinc) >= 3) {
                // The window has radius 3; taps at |s| >= 3 get no weight.
                weightY = 0;
            }
            // The x factor repeats the y calculation using getScaleX().
            for (int x = -RADIUS; x <= RADIUS; x++) {
                sinc = (x) * scaleX;
                double weightX = 3.0 * MathHelper.Sin(sinc * Math.PI) * MathHelper.Sin(sinc * Math.PI / 3.0)
                        / (Math.PI * Math.PI * sinc * sinc);
                if (DoubleUtil.isNaN(weightX)) {
                    weightX = 1;
                } else if (Math.abs(sinc) >= 3) {
                    weightX = 0;
                }
                result[x + RADIUS][y + RADIUS] = weightX * weightY;
            }
        }
        return result;
    }

    private void processRow(KernelBuffer kernelBuffer, int sourceY) {
        // Negative rows come from the three-row lag in banded processing and have no output.
        if (sourceY < 0) {
            return;
        }

        // Destination pixels fed by this single source row; a zero-area result means the row maps
        // to no destination pixel.
        Rectangle2 transformedRectangle = toDestinationRect(new Rectangle2(0, sourceY, width, 1)).copy();
        if (transformedRectangle.getWidth() <= 0) {
            return;
        }

        if (transformedRectangle.getHeight() <= 0) {
            return;
        }

        int left = transformedRectangle.getLeft();
        int top = transformedRectangle.getTop();
        // Tile from the shared allocator; its width and height set the first tile, which the loop
        // clips at the right and bottom edges.
        Allocation chunk = AllocatorFactory.getSharedAllocator(0).createAllocation(long.class,
                transformedRectangle.getWidth(), transformedRectangle.getHeight());
        Rectangle2 currentRect = new Rectangle2(transformedRectangle.getX(), transformedRectangle.getY(),
                chunk.getWidth(), chunk.getHeight());
        int[] stride = new int[]{currentRect.getWidth()};
        int done = 0;
        int total = transformedRectangle.getWidth() * transformedRectangle.getHeight();
        int maxWidth = currentRect.getWidth();
        int maxHeight = currentRect.getHeight();
        int currentX = 0;
        int currentY = 0;
        double factorX = getInvScaleX();
        double factorY = releaseResources();
        LongProcessor inner = (LongProcessor) getSource();

        while (done < total) {
            // Shrink the tile where it would pass the destination edge; with left 0, right 10,
            // currentX 6 and a tile width of 8, maxWidth becomes 4.
            if (left + currentX + maxWidth > transformedRectangle.getRight()) {
                maxWidth -= (left + currentX + maxWidth) - transformedRectangle.getRight();
            }
            if (top + currentY + maxHeight > transformedRectangle.getBottom()) {
                maxHeight -= (top + currentY + maxHeight) - transformedRectangle.getBottom();
            }

            long[] pixels = (long[]) chunk.getArray();
            for (int y = 0; y < maxHeight; y++) {
                for (int x = 0; x < maxWidth; x++) {
                    // Destination pixel centers (x + 0.5) are mapped back to the source and
                    // truncated. An inverse scale of 2.0 maps destination x 3 to 7.0, which is 7.
                    int sx = (int) Math.floor(factorX * (x + left + currentX + 0.5));
                    int sy = (int) Math.floor(factorY * (y + top + currentY + 0.5));
                    // interpolate reads the 7x7 window around (sx, sy) from the buffer, so rows up
                    // to sy + RADIUS must already be written.
                    pixels[x + y * stride[0]] = kernelBuffer.interpolate(sx, sy);
                }
            }

            Rectangle2 bounds = new Rectangle2(left + currentX, top + currentY, maxWidth, maxHeight);
            inner.process64(bounds, (long[]) chunk.getArray(), bounds.getLocation(),
                    new Point2(bounds.getRight(), bounds.getBottom()));

            done += maxWidth * maxHeight;
            // Multi-row tiles advance downward, while single-row tiles walk along the row and wrap
            // to the next one with the tile width reset; done counts pixels, so the loop ends
            // after width * height of them.
            if (maxHeight > 1) {
                currentY += maxHeight;
            } else {
                currentX += maxWidth;
                if (currentX >= transformedRectangle.getWidth()) {
                    currentX = 0;
                    currentY = currentY + 1;
                    maxWidth = currentRect.getWidth();
                }
            }
        }
    }

    /**
     * Snapshot of a ring's position: limit holds the last row written and position holds the write
     * index.
     */
    private static class RowState {
        private int position;
        private int limit;

        public final int getPosition() {
            return this.position;
        }

        public final void setPosition(int value) {
            this.position = value;
        }

        public final int getLimit() {
            return this.limit;
        }

        public final void setLimit(int value) {
            this.limit = value;
        }
    }

    /**
     * Ring of rows stored in a temporary stream at eight bytes per pixel, used when the in-memory
     * ring cannot be allocated.
     */
    private static class FileBuffer extends KernelBuffer {
        private OffsetStream file;
        /**
         * Next pixel slot to write, counted in pixels; it wraps to 0 when it reaches the end of
         * the stream.
         */
        private int writeIndex;
        /**
         * Source row number of the most recent write; interpolate locates older rows by counting
         * back from it.
         */
        private int lastRow;
        private static final int PIXEL_BYTES = 8;

        public FileBuffer(int w, int h, double[][] k) {
            super(w, h, k);
        }

        @Override
        public void allocate(int count) {
            file = StreamFactory.createTempStream((long) count * PIXEL_BYTES);
        }

        @Override
        public void writeRows(long[] data, int offset, int count, int row) {
            // Once the stream is full, writing restarts at slot 0 and overwrites the oldest row.
            if ((long) writeIndex * PIXEL_BYTES == file.getLength()) {
                writeIndex = 0;
            }

            file.seek((long) writeIndex * PIXEL_BYTES, 0);
            byte[] bytes = new byte[PIXEL_BYTES];
            for (int i = 0; i < count; i++) {
                long pixel = data[offset++];
                // Bytes are stored in the order bits 40-47, 32-39, 24-31, 16-23, 8-15, 0-7, then
                // 56-63 and 48-55; interpolate reads them back in that layout.
                bytes[6] = (byte) ((pixel >> 56) & 255);
                bytes[7] = (byte) ((pixel >> 48) & 255);
                bytes[0] = (byte) ((pixel >> 40) & 255);
                bytes[1] = (byte) ((pixel >> 32) & 255);
                bytes[2] = (byte) ((pixel >> 24) & 255);
                bytes[3] = (byte) ((pixel >> 16) & 255);
                bytes[4] = (byte) ((pixel >> 8) & 255);
                bytes[5] = (byte) (pixel & 255);
                file.write(bytes);
                writeIndex++;
            }

            lastRow = row;
        }

        @Override
        public long interpolate(int x, int y) {
            // The window is clipped to the image, so near an edge fewer taps are read and only
            // their weights go into the normalising sum.
            int startX = MathHelper.Max(0, x - RADIUS);
            int endX = MathHelper.Min(width - 1, x + RADIUS);
            int startY = MathHelper.Max(0, y - RADIUS);
            int endY = MathHelper.Min(height - 1, y + RADIUS);
            // The last write ended at writeIndex for lastRow, and each earlier row sits one width
            // before it; each loop step first moves back a width to reach the start of row cy.
            long position = (long) (writeIndex) - (long) (lastRow - endY) * width;
            double red = 0;
            double green = 0;
            double blue = 0;
            double alpha = 0;
            double sum = 0;

            for (int cy = endY; cy >= startY; cy--) {
                position -= width;
                if (position < 0) {
                    // Stepping back before the start wraps to the last row slot of the ring.
                    position = file.getLength() / PIXEL_BYTES - width;
                }
                file.seek((position + startX) * PIXEL_BYTES, 0);
                byte[] bytes = new byte[PIXEL_BYTES];
                for (int cx = startX; cx <= endX; cx++) {
                    // Weights are picked by the tap's offset from the centre, so a tap at cx = x -
                    // 3 uses index 0.
                    double weight = kernel[cx - x + RADIUS][cy - y + RADIUS];
                    file.read(bytes);

                    // r0 reads bits 48-63, a0 bits 32-47, b0 bits 16-31 and g0 bits 0-15; after
                    // the crossed sums below, every lane is averaged back into the same bit
                    // position of the result.
                    int r0 = ((bytes[6] & 255) << 8) | (bytes[7] & 255);
                    int g0 = ((bytes[4] & 255) << 8) | (bytes[5] & 255);
                    int b0 = ((bytes[2] & 255) << 8) | (bytes[3] & 255);
                    int a0 = ((bytes[0] & 255) << 8) | (bytes[1] & 255);

                    red += weight * r0;
                    green += weight * a0;
                    blue += weight * b0;
                    alpha += weight * g0;
                    sum += weight;
                }
            }
            // Dividing by the summed weights normalises the result even with a clipped window;
            // clamping follows because negative taps can push a lane below 0 or above 65535.
            long greenValue = TypeHelper.round((green / sum) + 0.5);
            long blueValue = TypeHelper.round((blue / sum) + 0.5);
            long alphaValue = TypeHelper.round((alpha / sum) + 0.5);
            long redValue = TypeHelper.round((red / sum) + 0.5);

            if (greenValue < 0) {
                greenValue = 0;
            }
            if (blueValue < 0) {
                blueValue = 0;
            }
            if (alphaValue < 0) {
                alphaValue = 0;
            }
            if (redValue < 0) {
                redValue = 0;
            }
            if (greenValue > 65535) {
                greenValue = 65535;
            }
            if (blueValue > 65535) {
                blueValue = 65535;
            }
            if (alphaValue > 65535) {
                alphaValue = 65535;
            }
            if (redValue > 65535) {
                redValue = 65535;
            }

            return (redValue << 48) | (greenValue << 32) | (blueValue << 16) | alphaValue;
        }

        @Override
        public void saveState(RowState state) {
            // limit carries lastRow and position carries writeIndex, so restoreState puts the ring
            // back exactly.
            state.setLimit(lastRow);
            state.setPosition(writeIndex);
        }

        @Override
        public void restoreState(RowState state) {
            lastRow = state.getLimit();
            writeIndex = state.getPosition();
        }

        @Override
        protected void releaseManagedResources() {
            file.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * In-memory ring, or a direct view of a whole image when attached; rows of width longs are
     * laid end to end.
     */
    private static class MemoryBuffer extends KernelBuffer {
        private long[] data;
        private int writeIndex;
        private int lastRow;
        private static final int PIXEL_BYTES = 8;

        public MemoryBuffer(int w, int h, double[][] k) {
            super(w, h, k);
        }

        public final void attach(long[] sourcePixels) {
            // The caller's array is used as it is; setting lastRow to the final row and writeIndex
            // to the end lets interpolate count rows back just as it does in the ring. A 10-wide,
            // 5-row image gives lastRow 4 and writeIndex 50.
            data = sourcePixels;
            lastRow = (sourcePixels.length / width) - 1;
            writeIndex = data.length;
        }

        @Override
        public void allocate(int count) {
            data = new long[count];
        }

        @Override
        public void writeRows(long[] sourcePixels, int sourceOffset, int sourceWidth, int row) {
            // Wrap to slot 0 once the ring is full; the oldest row is then overwritten.
            if (writeIndex == data.length) {
                writeIndex = 0;
            }
            System.arraycopy(sourcePixels, sourceOffset, data, writeIndex, sourceWidth);
            writeIndex += sourceWidth;
            lastRow = row;
        }

        @Override
        public long interpolate(int x, int y) {
            int startX = MathHelper.Max(0, x - RADIUS);
            int endX = MathHelper.Min(width - 1, x + RADIUS);
            int startY = MathHelper.Max(0, y - RADIUS);
            int endY = MathHelper.Min(height - 1, y + RADIUS);
            // With width 10, a 70-slot ring, writeIndex 30 and lastRow 12, endY 12 gives 30, then
            // 20 in the first step, which is where row 12 was written; row 9 lands on -10 and
            // wraps to 60.
            int position = writeIndex - (lastRow - endY) * width;
            double red = 0;
            double green = 0;
            double blue = 0;
            double alpha = 0;
            double pixel = 0;

            long[] pixels = data;
            double[][] weights = kernel;
            // These offsets turn image coordinates into kernel indices, so cx + wx equals cx - x +
            // RADIUS.
            int wy = -y + RADIUS;
            int wx = -x + RADIUS;
            byte[] bytes = new byte[PIXEL_BYTES];

            for (int cy = endY; cy >= startY; cy--) {
                position -= width;
                if (position < 0) {
                    position = pixels.length - width;
                }
                int wyy = cy + wy;
                for (int cx = startX; cx <= endX; cx++) {
                    double weight = weights[cx + wx][wyy];
                    long value = pixels[cx + position];
                    // The lanes are split into bytes in the same layout FileBuffer writes, so both
                    // buffers decode them alike.
                    bytes[6] = (byte) ((value >> 56) & 255);
                    bytes[7] = (byte) ((value >> 48) & 255);
                    bytes[0] = (byte) ((value >> 40) & 255);
                    bytes[1] = (byte) ((value >> 32) & 255);
                    bytes[2] = (byte) ((value >> 24) & 255);
                    bytes[3] = (byte) ((value >> 16) & 255);
                    bytes[4] = (byte) ((value >> 8) & 255);
                    bytes[5] = (byte) (value & 255);

                    int r0 = ((bytes[6] & 255) << 8) | (bytes[7] & 255);
                    int g0 = ((bytes[4] & 255) << 8) | (bytes[5] & 255);
                    int b0 = ((bytes[2] & 255) << 8) | (bytes[3] & 255);
                    int a0 = ((bytes[0] & 255) << 8) | (bytes[1] & 255);
                    // Only taps whose top 16-bit lane is nonzero are added, both to the lane sums
                    // and to the weight total.
                    if (r0 > 0) {
                        red += weight * r0;
                        green += weight * a0;
                        blue += weight * b0;
                        alpha += weight * g0;
                        pixel += weight;
                    }
                }
            }
            // Each lane is divided by the accepted weight, then clamped to 0..65535, in the same
            // way as in FileBuffer.
            long greenValue = TypeHelper.round((green / pixel) + 0.5);
            long blueValue = TypeHelper.round((blue / pixel) + 0.5);
            long alphaValue = TypeHelper.round((alpha / pixel) + 0.5);
            long redValue = TypeHelper.round((red / pixel) + 0.5);

            if (greenValue < 0) {
                greenValue = 0;
            }
            if (blueValue < 0) {
                blueValue = 0;
            }
            if (alphaValue < 0) {
                alphaValue = 0;
            }
            if (redValue < 0) {
                redValue = 0;
            }
            if (greenValue > 65535) {
                greenValue = 65535;
            }
            if (blueValue > 65535) {
                blueValue = 65535;
            }
            if (alphaValue > 65535) {
                alphaValue = 65535;
            }
            if (redValue > 65535) {
                redValue = 65535;
            }

            return (redValue << 48) | (greenValue << 32) | (blueValue << 16) | alphaValue;
        }

        @Override
        public void saveState(RowState state) {
            // The snapshot fields mirror FileBuffer's: limit for lastRow, position for writeIndex.
            state.setLimit(lastRow);
            state.setPosition(writeIndex);
        }

        @Override
        public void restoreState(RowState state) {
            lastRow = state.getLimit();
            writeIndex = state.getPosition();
        }
    }

    /**
     * Common base for the two ring stores: it holds the shared kernel and image size and declares
     * the write, interpolate and state operations that process64 and processRow call.
     */
    private abstract static class KernelBuffer extends DisposableObject2 {
        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        /**
         * number is the image width and number2 its height.
         */
        protected KernelBuffer(int number, int number2, double[][] array) {
            this.kernel = array;
            this.width = number;
            this.height = number2;
        }

        public abstract void allocate(int count);
        public abstract void writeRows(long[] data, int sourceOffset, int sourceWidth, int row);
        public abstract long interpolate(int x, int y);
        public abstract void saveState(RowState state);
        public abstract void restoreState(RowState state);
    }
}
