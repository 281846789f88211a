/*
 * Resizes a 32-bit ARGB image with a 7×7 Lanczos weight table (a = 3) that is built once from the
 * scale factors. process takes the source either whole or in bands. Bands are pushed row by row
 * into a seven-row ring buffer, held in an int array or, if that allocation throws
 * OutOfMemoryError, in a stream. Each destination row is produced three source rows behind the
 * newest pushed row, so the rows below it are already present. filterRow maps a source row to its
 * destination rectangle, computes each pixel with filterAt and hands the pixels to the processor
 * in chunks. The ring persists across calls, and its write position can be saved and restored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32Tile;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.common.graphics.drawing.internal.state.StateGuard;

public class LanczosResampler extends ResizeTransform implements StateGuard {

    private static final int RADIUS = 3;
    /**
     * Source image dimensions: the row length inside every ring buffer and the size used to detect
     * a whole-image area in process.
     */
    private final int width;
    private final int height;
    /**
     * Indexed as [column offset + 3][row offset + 3] and shared by every resampler this instance
     * creates.
     */
    private final double[][] kernel;
    /**
     * Null until the first call with a partial area, then reused across calls so rows pushed in
     * earlier bands stay available; releaseManagedResources closes it.
     */
    private Resampler buffer;

    public LanczosResampler(int rect1Width, int rect1Height, int rect2Width, int rect2Height, PixelProcessor processor, MemoryManager manager) {
        super(rect1Width, rect1Height, rect2Width, rect2Height, processor, manager);
        this.width = rect1Width;
        this.height = rect1Height;
        // The kernel depends on scale factors held by the base class, so it can only be built
        // after super has run.
        this.kernel = createKernel(getScaleX(), getScaleY());
    }

    @Override
    public final Object saveState() {
        ResamplerState state;
        if (this.buffer != null) {
            state = new ResamplerState();
            this.buffer.saveState(state);
            return state;
        }
        state = null;
        return state;
    }

    @Override
    public final void restoreState(Object state) {
        ResamplerState savedState;
        // A state of any other type, or a call before the buffer exists, is ignored silently.
        if (this.buffer != null && TypeHelper.isInstanceOf(state, ResamplerState.class)) {
            savedState = (ResamplerState) state;
            this.buffer.restoreState(savedState);
        }
    }

    @Override
    public void process(Rectangle2 area, int[] pixels, Point2 point1, Point2 point2) {
        int areaHeight = area.getHeight();
        int areaWidth = area.getWidth();
        int areaTop = area.getTop();
        int fullHeight = this.height;
        int fullWidth = this.width;
        // The whole image arrived at once, so the caller's array itself serves as the buffer and
        // no rows are copied.
        if (areaWidth == fullWidth && areaHeight == fullHeight && area.getLeft() == 0 && areaTop == 0) {
            MemoryResampler resampler = new MemoryResampler(fullWidth, fullHeight, this.kernel);
            try {
                resampler.attachBuffer(pixels);

                for (int y = 0; y < areaHeight; ++y) {
                    this.filterRow(resampler, y);
                }
            } finally {
                // The wrapper is closed even when filtering throws.
                resampler.close();
            }
        } else {
            if (this.buffer == null) {
                // Ring buffer holding the 7 source rows the kernel needs
                int capacity = fullWidth * 7;
                this.buffer = new MemoryResampler(fullWidth, fullHeight, this.kernel);
                boolean allocated = false;

                try {
                    this.buffer.allocate(capacity);
                    allocated = true;
                } catch (OutOfMemoryError error) {
                    // The half-built memory resampler is closed before it is replaced; allocated
                    // stays false, which triggers the fallback below.
                    this.buffer.close();
                }

                // Fall back to a stream-backed buffer when memory is short
                if (!allocated) {
                    // The stream buffer gets the same capacity in pixels, stored as four bytes
                    // each.
                    this.buffer = new FileResampler(fullWidth, fullHeight, this.kernel);
                    this.buffer.allocate(capacity);
                }
            } else if (area.getX() == 0 && areaTop == 0) {
                // A band at the image origin starts a new pass, so positions left from the
                // previous pass are discarded.
                this.buffer.reset();
            }

            int areaBottom = area.getBottom();

            for (int y = 0; y < areaHeight; ++y) {
                // A source row may arrive in several pieces of areaWidth pixels, which are
                // appended one after another in the ring.
                this.buffer.pushRows(pixels, y * areaWidth, areaWidth, areaTop + y);
                // A row is only complete once a piece ends on the right edge. Example: width 100,
                // a band spanning x 50 to 100 has right 100 and triggers filtering; a band
                // spanning x 0 to 50 does not.
                if (area.getRight() % fullWidth == 0) {
                    boolean lastRow = areaBottom == fullHeight && y == areaHeight - 1;
                    int i;
                    if (lastRow) {
                        // At the bottom of the image the lagging row and the three after it are
                        // all emitted. Example: height 20 gives rows 16 to 19, whose windows clamp
                        // at row 19.
                        for (i = 0; i <= 3; ++i) {
                            this.filterRow(this.buffer, areaTop + y + i - 3);
                        }
                    } else {
                        // Filtering row r needs rows up to r + 3, so after pushing row 10, row 7
                        // is filtered; the first three pushes give negative rows, which filterRow
                        // skips.
                        this.filterRow(this.buffer, areaTop + y - 3);
                    }
                }
            }
        }

        // The pixel cache is flushed on both paths, after all rows of this call.
        this.getPixelCache().flush();
    }

    @Override
    protected void releaseManagedResources() {
        if (this.buffer != null) {
            this.buffer.close();
            // Clearing the field makes a later partial call build a fresh buffer.
            this.buffer = null;
        }

        super.releaseManagedResources();
    }

    // Lanczos weights with a = 3: sinc(x) * sinc(x / 3); the NaN at x = 0 becomes 1
    private static double[][] createKernel(double scaleX, double scaleY) {
        // Example: at scale 0.5, tap 1 gives d = 0.5 and weight 3·1·0.5/(π²·0.25) ≈ 0.608. At
        // scale 1, taps 1 and 2 land on zeros of sin(πd), so their weights are only rounding
        // noise, and tap 3 is zeroed.
        double[][] weights = new double[7][7];

        for (int j = -3; j <= 3; ++j) {
            double distanceY = (double) j * scaleY;
            // The constants are π and π²; the expression equals sinc(d)·sinc(d/3) with sinc(x) =
            // sin(πx)/(πx). At d = 0 it is 0/0, hence the NaN check.
            double weightY = 3.0D * Math.sin(distanceY * 3.141592653589793D) * Math.sin(distanceY * 3.141592653589793D / 3.0D) / (9.869604401089358D * distanceY * distanceY);
            if (DoubleUtil.isNaN(weightY)) {
                weightY = 1.0D;
            } else if (Math.abs(distanceY) >= 3.0D) {
                // The window has radius 3; taps at a distance of 3 or more get no weight.
                weightY = 0.0D;
            }

            for (int i = -3; i <= 3; ++i) {
                double distanceX = (double) i * scaleX;
                double weightX = 3.0D * Math.sin(distanceX * 3.141592653589793D) * Math.sin(distanceX * 3.141592653589793D / 3.0D) / (9.869604401089358D * distanceX * distanceX);
                if (DoubleUtil.isNaN(weightX)) {
                    weightX = 1.0D;
                } else if (Math.abs(distanceX) >= 3.0D) {
                    weightX = 0.0D;
                }

                // The first index is the column tap and the second the row tap; filterAt reads it
                // in the same order.
                weights[i + 3][j + 3] = weightX * weightY;
            }
        }

        return weights;
    }

    /**
     * Negative rows come from the three-row lag and are skipped. When the mapped destination
     * rectangle is empty, the source row produces no output.
     */
    private void filterRow(Resampler buffer, int row) {
        if (row >= 0) {
            Rectangle2 destination = this.toDestinationRect(new Rectangle2(0, row, this.width, 1));
            int destinationWidth = destination.getWidth();
            if (destinationWidth > 0 && destination.getHeight() > 0) {
                int left = destination.getLeft();
                int top = destination.getTop();
                // The tile's real size comes from the allocation, not the request, so tileWidth
                // and the tile height drive the chunking below.
                Allocation allocation = AllocatorFactory.getSharedAllocator(0).allocate(int.class, destinationWidth, destination.getHeight());
                Rectangle2 tileBounds = new Rectangle2(destination.getX(), destination.getY(), allocation.getWidth(), allocation.getHeight());
                Argb32Tile tile = new Argb32Tile(tileBounds, (int[]) allocation.getData());
                int tileWidth = tile.getBounds().getWidth();
                int processed = 0;
                int total = destinationWidth * destination.getHeight();
                int chunkWidth = tileWidth;
                int chunkHeight = tile.getBounds().getHeight();
                int offsetX = 0;
                int offsetY = 0;
                double ratioX = this.getRatioX();
                double ratioY = this.getRatioY();
                PixelProcessor processor = this.getProcessor();

                // Each pass clips the chunk to the destination's right and bottom edges, fills it
                // and sends it to the processor, until the destination's pixel count is reached.
                while (processed < total) {
                    int chunkRight = left + offsetX + chunkWidth;
                    if (chunkRight > destination.getRight()) {
                        chunkWidth -= chunkRight - destination.getRight();
                    }

                    int chunkBottom = top + offsetY + chunkHeight;
                    if (chunkBottom > destination.getBottom()) {
                        chunkHeight -= chunkBottom - destination.getBottom();
                    }

                    int[] tilePixels = tile.getPixels();
                    for (int y = 0; y < chunkHeight; ++y) {
                        for (int x = 0; x < chunkWidth; ++x) {
                            // Each destination pixel centre is scaled back into source space.
                            // Example: with ratioX 2, destination x 3 samples source column from
                            // 2·3.5 = 7.
                            tilePixels[x + y * tileWidth] = buffer.filterAt(
                                    TypeHelper.castToInt32(ratioX * (x + left + offsetX + 0.5D)),
                                    TypeHelper.castToInt32(ratioY * (y + top + offsetY + 0.5D)));
                        }
                    }

                    Rectangle2 chunk = new Rectangle2(left + offsetX, top + offsetY, chunkWidth, chunkHeight);
                    processor.process(chunk, tilePixels, chunk.getLocation(), new Point2(chunk.getRight(), chunk.getBottom()));
                    processed += chunkWidth * chunkHeight;
                    // A multi-row chunk moves down by its height. Single-row chunks walk across
                    // and then wrap to the next row, restoring chunkWidth, which clipping may have
                    // shrunk.
                    if (chunkHeight > 1) {
                        offsetY += chunkHeight;
                        continue;
                    }

                    offsetX += chunkWidth;
                    if (offsetX >= destinationWidth) {
                        offsetX = 0;
                        offsetY++;
                        chunkWidth = tileWidth;
                    }
                }
            }
        }
    }

    /**
     * Ring buffer contract: allocate takes a capacity in pixels, pushRows appends count pixels
     * belonging to a source row, and filterAt returns the packed ARGB result for a source column
     * and row. The kernel is indexed relative to that position.
     */
    private abstract static class Resampler extends DisposableObject2 {

        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        protected Resampler(int width, int height, double[][] array) {
            this.kernel = array;
            this.width = width;
            this.height = height;
        }

        public abstract void allocate(int size);

        public abstract void pushRows(int[] buffer, int offset, int count, int row);

        public abstract void reset();

        public abstract int filterAt(int colorOffset, int rowOffset);

        public abstract void saveState(ResamplerState state);

        public abstract void restoreState(ResamplerState state);
    }

    /**
     * Holds a ring buffer's write index and the number of the newest row it holds.
     */
    private static class ResamplerState {

        public final int getIndex() {
            return this.index;
        }

        public final void setIndex(int value) {
            this.index = value;
        }

        private int index;

        public final int getRow() {
            return this.row;
        }

        public final void setRow(int value) {
            this.row = value;
        }

        private int row;
    }

    /**
     * Keeps the ring in an int array. index is the slot after the last written pixel, and row is
     * the source row number of the latest push.
     */
    private static class MemoryResampler extends Resampler {

        private int[] pixels;
        private int index;
        private int row;

        public MemoryResampler(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        public final void attachBuffer(int[] buffer) {
            this.pixels = buffer;
            // Positions the ring as if every row had been pushed. Example: 100×50 gives row 49 and
            // index 5000.
            this.row = this.pixels.length / this.width - 1;
            this.index = this.pixels.length;
        }

        @Override
        public void allocate(int size) {
            this.pixels = new int[size];
        }

        @Override
        public void pushRows(int[] buffer, int offset, int count, int row) {
            // The index wraps only when it is exactly at the end, so pushes must land on the
            // array's end, as seven full-width rows do.
            if (this.index == this.pixels.length) {
                this.index = 0;
            }

            System.arraycopy(buffer, offset, this.pixels, this.index, count);
            this.index += count;
            this.row = row;
        }

        @Override
        public void reset() {
            this.row = 0;
            this.index = 0;
        }

        @Override
        public int filterAt(int colorOffset, int rowOffset) {
            int firstColumn = MathHelper.max(0, colorOffset - 3);
            int lastColumn = MathHelper.min(this.width - 1, colorOffset + 3);
            int firstRow = MathHelper.max(0, rowOffset - 3);
            int lastRow = MathHelper.min(this.height - 1, rowOffset + 3);
            // Slot just past the end of lastRow. Example: width 10, length 70, index 30, newest
            // row 20, lastRow 19 gives 20, so the loop below reads row 19 at slot 10, row 18 at
            // slot 0, and row 17 wraps to slot 60.
            int rowStart = this.index - (this.row - lastRow) * this.width;
            double alphaSum = 0.0D;
            double redSum = 0.0D;
            double greenSum = 0.0D;
            double blueSum = 0.0D;
            double weightSum = 0.0D;
            int[] data = this.pixels;
            int rowShift = -rowOffset + 3;
            int columnShift = -colorOffset + 3;

            for (int y = lastRow; y >= firstRow; --y) {
                rowStart -= this.width;
                // Stepping back past slot 0 continues from the last row slot of the ring.
                if (rowStart < 0) {
                    rowStart = data.length - this.width;
                }

                int kernelRow = y + rowShift;

                for (int x = firstColumn; x <= lastColumn; ++x) {
                    double weight = this.kernel[x + columnShift][kernelRow];
                    int pixel = this.pixels[x + rowStart];
                    byte alpha = (byte) (pixel >> 24 & 255);
                    byte red = (byte) (pixel >> 16 & 255);
                    byte green = (byte) (pixel >> 8 & 255);
                    byte blue = (byte) (pixel & 255);
                    // Fully transparent pixels do not contribute
                    if ((alpha & 255) > 0) {
                        alphaSum += weight * (double) (alpha & 255);
                        redSum += weight * (double) (red & 255);
                        greenSum += weight * (double) (green & 255);
                        blueSum += weight * (double) (blue & 255);
                        weightSum += weight;
                    }
                }
            }
            // With no weight collected, for example when every pixel in the window is transparent,
            // the sums are all zero and dividing by 1 yields transparent black.
            if (weightSum == 0.0D) {
                weightSum = 1.0D;
            }

            // Dividing by the collected weight turns the sums into a weighted average. Negative
            // lobes can push it outside 0 to 255, hence the clamps below.
            int redValue = TypeHelper.castToInt32(redSum / weightSum + 0.5);
            int greenValue = TypeHelper.castToInt32(greenSum / weightSum + 0.5);
            int blueValue = TypeHelper.castToInt32(blueSum / weightSum + 0.5);
            int alphaValue = TypeHelper.castToInt32(alphaSum / weightSum + 0.5);
            if (redValue < 0) {
                redValue = 0;
            }

            if (greenValue < 0) {
                greenValue = 0;
            }

            if (blueValue < 0) {
                blueValue = 0;
            }

            if (alphaValue < 0) {
                alphaValue = 0;
            }

            if (redValue > 255) {
                redValue = 255;
            }

            if (greenValue > 255) {
                greenValue = 255;
            }

            if (blueValue > 255) {
                blueValue = 255;
            }

            if (alphaValue > 255) {
                alphaValue = 255;
            }

            // Packs the channels back as alpha, red, green, blue from high byte to low.
            return alphaValue << 24 | redValue << 16 | greenValue << 8 | blueValue;
        }

        @Override
        public void saveState(ResamplerState state) {
            // Only positions are saved; the ring contents stay as they are.
            state.setRow(this.row);
            state.setIndex(this.index);
        }

        @Override
        public void restoreState(ResamplerState state) {
            this.row = state.getRow();
            this.index = state.getIndex();
        }
    }

    /**
     * Keeps the same ring as MemoryResampler in a stream of four bytes per pixel; index and row
     * have the same meaning, counted in pixels.
     */
    private static class FileResampler extends Resampler {

        private OffsetStream stream;
        private int index;
        private int row;

        public FileResampler(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int size) {
            // Capacity in pixels becomes bytes; the multiplication is done in long so large rings
            // do not overflow int.
            this.stream = StreamFactory.create((long) size * 4L);
        }

        @Override
        public void pushRows(int[] buffer, int offset, int count, int row) {
            // Wraps to the start once the write position reaches the stream's end, matching the
            // array version.
            if (this.index * 4L == this.stream.getLength()) {
                this.index = 0;
            }

            this.stream.seek(this.index * 4L, 0);
            byte[] bytes = new byte[4];

            for (int i = 0; i < count; ++i) {
                int pixel = buffer[offset++];
                // Each pixel is written as alpha, red, green, blue bytes, high byte first.
                bytes[0] = (byte) (pixel >> 24);
                bytes[1] = (byte) (pixel >> 16 & 255);
                bytes[2] = (byte) (pixel >> 8 & 255);
                bytes[3] = (byte) (pixel & 255);
                this.stream.write(bytes);
                ++this.index;
            }

            this.row = row;
        }

        @Override
        public void reset() {
            this.row = 0;
            this.index = 0;
        }

        @Override
        public int filterAt(int colorOffset, int rowOffset) {
            int firstColumn = MathHelper.max(0, colorOffset - 3);
            int lastColumn = MathHelper.min(this.width - 1, colorOffset + 3);
            int firstRow = MathHelper.max(0, rowOffset - 3);
            int lastRow = MathHelper.min(this.height - 1, rowOffset + 3);
            // Same row arithmetic as the array version, in pixel units; the stream length divided
            // by four is the ring capacity.
            long rowStart = this.index - (long) (this.row - lastRow) * (long) this.width;
            double alphaSum = 0.0D;
            double redSum = 0.0D;
            double greenSum = 0.0D;
            double blueSum = 0.0D;
            double weightSum = 0.0D;

            for (int y = lastRow; y >= firstRow; --y) {
                rowStart -= (long) this.width;
                if (rowStart < 0L) {
                    rowStart = Long.valueOf((long) this.stream.getLength() / 4L - (long) this.width);
                }

                // Seeks once per row to its first column in the window, then reads the following
                // pixels in sequence.
                this.stream.seek((rowStart + (long) firstColumn) * 4L, 0);
                byte[] bytes = new byte[4];

                for (int x = firstColumn; x <= lastColumn; ++x) {
                    // Column and row offsets fall within 0 to 6 because the window was clamped
                    // around the sampled position.
                    double weight = this.kernel[x - colorOffset + 3][y - rowOffset + 3];
                    this.stream.read(bytes);
                    byte alpha = bytes[0];
                    byte red = bytes[1];
                    byte green = bytes[2];
                    byte blue = bytes[3];
                    alphaSum += weight * (double) (alpha & 255);
                    redSum += weight * (double) (red & 255);
                    greenSum += weight * (double) (green & 255);
                    blueSum += weight * (double) (blue & 255);
                    weightSum += weight;
                }
            }

            if (weightSum == 0.0D) {
                weightSum = 1.0D;
            }

            int redValue = TypeHelper.castToInt32(redSum / weightSum + 0.5);
            int greenValue = TypeHelper.castToInt32(greenSum / weightSum + 0.5);
            int blueValue = TypeHelper.castToInt32(blueSum / weightSum + 0.5);
            int alphaValue = TypeHelper.castToInt32(alphaSum / weightSum + 0.5);
            if (redValue < 0) {
                redValue = 0;
            }

            if (greenValue < 0) {
                greenValue = 0;
            }

            if (blueValue < 0) {
                blueValue = 0;
            }

            if (alphaValue < 0) {
                alphaValue = 0;
            }

            if (redValue > 255) {
                redValue = 255;
            }

            if (greenValue > 255) {
                greenValue = 255;
            }

            if (blueValue > 255) {
                blueValue = 255;
            }

            if (alphaValue > 255) {
                alphaValue = 255;
            }

            return alphaValue << 24 | redValue << 16 | greenValue << 8 | blueValue;
        }

        @Override
        public void saveState(ResamplerState state) {
            state.setRow(this.row);
            state.setIndex(this.index);
        }

        @Override
        public void restoreState(ResamplerState state) {
            this.row = state.getRow();
            this.index = state.getIndex();
        }

        @Override
        protected void releaseManagedResources() {
            // The stream is disposed before the base class releases its own resources.
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }
}
