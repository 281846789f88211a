/*
 * Resizes pixels with a separable resampling kernel of a given radius. The source is split into
 * four channel planes, each plane is filtered along x and then along y, and the planes are merged
 * back into packed ARGB ints for the PixelProcessor. When either dimension grows, the planes are
 * padded by repeating edge pixels, and alpha is inverted before filtering and restored afterwards.
 * The padded result is then cropped back to the target size around its centre. The weight tables
 * are arrays of WeightRow objects, each holding WeightEntry pairs of source index and weight.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.filter.ResamplingFunction;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.types.TypeFactory;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.types.TypeHelper;

public class ResampleFilter extends ResampleFilterKernel {

    /**
     * Passed to ResamplingFunction.create on every process call.
     */
    private final int radius;

    // register factories used to create the weight arrays
    static {
        // Registers factories so that TypeHelper.getFactory can supply WeightRow and WeightEntry
        // instances when Array2.createArray builds the weight tables in resampleChannels.
        TypeHelper.registerFactory(WeightRow.class, new TypeFactory() {
            public WeightRow newInstance() {
                return new WeightRow();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
        TypeHelper.registerFactory(WeightEntry.class, new TypeFactory() {
            public WeightEntry newInstance() {
                return new WeightEntry();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    public ResampleFilter(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelProcessor processor, int radius, MemoryScope memory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, processor, memory);
        this.radius = radius;
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        Rectangle2 rectangle = clipRectangle(pixelsRectangle);

        if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0) {
            int startX = rectangle.getLeft();
            int startY = rectangle.getTop();

            PixelProcessor processor = getProcessor();

            // create resampling filter  
            ResamplingFunction resampleFilter = ResamplingFunction.create(radius);

            // get old and new frame dimension  
            int oldWidth = pixelsRectangle.getWidth();
            int oldHeight = pixelsRectangle.getHeight();
            int newWidth = rectangle.getWidth();
            int newHeight = rectangle.getHeight();

            // Do we just up or downsize?  
            boolean upSize = (newWidth > oldWidth || newHeight > oldHeight);

            // Determine border size (ignored when downsizing)  
            int borderSize = upSize ? TypeHelper.toInt(MathUtils.ceil(resampleFilter.getSupport())) : 0;

            // Scales the padded size by the same ratio as the image. A 100-wide source going to
            // 200 with a border of 2 gives 104 * 2.0 = 208 columns, so the border keeps its
            // relative size after resampling.
            double multWidth = (oldWidth + 2 * borderSize) * ((double) newWidth / (double) oldWidth);
            double multHeight = (oldHeight + 2 * borderSize) * ((double) newHeight / (double) oldHeight);
            int extendedNewWidth = TypeHelper.toInt(MathUtils.round(multWidth));
            int extendedNewHeight = TypeHelper.toInt(MathUtils.round(multHeight));

            // Growth in either dimension counts as upsizing. Then borderSize is the kernel support
            // rounded up (2 for a support of 2.0), and splitChannels pads each plane by that many
            // repeated edge pixels and inverts alpha. When shrinking, the border is 0.
            int[][][] channels = splitChannels(pixels, oldWidth, oldHeight, borderSize, upSize);
            int[][][] resampledChannels = resampleChannels(channels, extendedNewWidth, extendedNewHeight, resampleFilter);
            // mergeChannels crops the centred newWidth by newHeight window out of the extended
            // result, which drops the resampled border.
            pixels = mergeChannels(resampledChannels, newWidth, newHeight, upSize);

            // The result is placed at the top-left corner of the clipped rectangle, not at the
            // corner of the source rectangle.
            Rectangle2 resultRectangle = new Rectangle2(startX, startY, newWidth, newHeight);
            processor.process(resultRectangle, pixels, resultRectangle.toPoint(),
                    new Point2(resultRectangle.getRight(), resultRectangle.getBottom()));
        }
    }

    /**
     * Resamples each plane to newWidth by newHeight in two passes: a horizontal pass into tmp,
     * sized newWidth by the old height, then a vertical pass into dest. Planes are indexed
     * [channel][x][y], and all planes are taken to have the size of the first. Returns null when
     * there are no planes or the target size is below 1.
     */
    private static int[][][] resampleChannels(int[][][] channels, int newWidth, int newHeight, ResamplingFunction filter) {
        // check numbers of channels
        if (channels == null || channels.length == 0) {
            return null;
        }

        // check number of rows and columns
        if ((newWidth < 1) || (newHeight < 1))
            return null;

        int oldWidth = channels[0].length;
        int oldHeight = channels[0][0].length;
        // Called from process, numChannels is 4, because splitChannels always builds four planes.
        int numChannels = channels.length;

        // create temporary and result arrays
        int[][][] tmp = new int[numChannels][][];
        int[][][] dest = new int[numChannels][][];
        for (int i = 0; i < numChannels; i++) {
            tmp[i] = new int[newWidth][oldHeight];
            dest[i] = new int[newWidth][newHeight];
        }

        // calculate scale factors
        double scaleWidth = (double) newWidth / oldWidth;
        double scaleHeight = (double) newHeight / oldHeight;

        // allocate memory for internal contribution arrays
        WeightRow[] hContrib = (WeightRow[]) Array2.toArray(Array2.createArray(TypeHelper.getFactory(WeightRow.class), newWidth));
        // allocate arrays for all contributions
        if (scaleWidth < 1.0) {
            // scaling down
            double filterSupport = filter.getSupport() / scaleWidth;

            // Builds one WeightRow per output column. When downscaling, the window widens by 1 /
            // scale and the kernel is evaluated at distances scaled back down, so each output
            // column averages over the source columns it covers. With a support of 1.0 and a scale
            // of 0.5, the window is 2.0 on each side and each row has room for floor(5.0) = 5
            // entries.
            for (int x = 0; x < newWidth; x++) {
                hContrib[x].count = 0;
                hContrib[x].weights = (WeightEntry[]) Array2.toArray(Array2.createArray(TypeHelper.getFactory(WeightEntry.class), TypeHelper.toInt(MathUtils.floor(2.0 * filterSupport + 1))));
                hContrib[x].sum = 0;
                // determine center point
                double center = (x + 0.5) / scaleWidth;

                // determine start point
                int left = TypeHelper.toInt(center - filterSupport);
                // determine end point
                int right = TypeHelper.toInt(center + filterSupport);
                for (int i = left; i <= right; i++) {
                    // center is (x + 0.5) / scale, the output column's centre in source
                    // coordinates, and center - i - 0.5 is its distance from the centre of source
                    // pixel i. With a scale of 0.5, column 0 has a center of 1.0; for i = 1 the
                    // distance is -0.5, which becomes -0.25 before the kernel is applied.
                    double iScale = filter.weight((center - i - 0.5) * scaleWidth);
                    // Near-zero weights and indices outside the source are skipped, so sum holds
                    // only the weights that are actually stored.
                    if (MathUtils.abs(iScale) < 1e-8)
                        continue;
                    if (i < 0 || i >= oldWidth)
                        continue;
                    hContrib[x].weights[hContrib[x].count].index = i;
                    hContrib[x].weights[hContrib[x].count].weight = iScale;
                    hContrib[x].sum += iScale;
                    hContrib[x].count++;
                }
            }
        } else {
            // scaling up
            for (int x = 0; x < newWidth; x++) {
                hContrib[x].count = 0;
                hContrib[x].weights = (WeightEntry[]) Array2.toArray(Array2.createArray(TypeHelper.getFactory(WeightEntry.class), TypeHelper.toInt(MathUtils.floor(2.0 * filter.getSupport() + 1))));
                hContrib[x].sum = 0;

                double center = (x + 0.5) / scaleWidth;
                // When upscaling, the window is the plain filter support, with the bounds rounded
                // outward by floor and ceil, and the kernel is evaluated at unscaled source
                // distances.
                int left = TypeHelper.toInt(MathUtils.floor(center - filter.getSupport()));
                int right = TypeHelper.toInt(MathUtils.ceil(center + filter.getSupport()));
                for (int i = left; i <= right; i++) {
                    double iScale = filter.weight(center - i - 0.5);
                    if (MathUtils.abs(iScale) < 1e-8)
                        continue;
                    if (i < 0 || i >= oldWidth)
                        continue;
                    hContrib[x].weights[hContrib[x].count].index = i;
                    hContrib[x].weights[hContrib[x].count].weight = iScale;
                    hContrib[x].sum += iScale;
                    hContrib[x].count++;
                }
            }
        }

        // for all channels do
        for (int channelNum = 0; channelNum < numChannels; channelNum++) {
            // multiply horizontal weights
            for (int y = 0; y < oldHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    // calculate weighted sum
                    double sum = 0;
                    for (int i = 0; i < hContrib[x].count; i++) {
                        double weight = hContrib[x].weights[i].weight;
                        if (MathUtils.abs(weight) < 1e-8)
                            continue;
                        sum += (channels[channelNum][hContrib[x].weights[i].index][y] & 0xFFFF) * weight;
                    }
                    // Dividing by the row's weight sum normalises the result so that the stored
                    // weights act as if they added up to one. The value is then clamped to the
                    // range 0 to 65535.
                    tmp[channelNum][x][y] = TypeHelper.toUInt16(MathUtils.min(MathUtils.max(sum / hContrib[x].sum, 0.0), 65535.0));
                }
            }
        }

        // allocate memory for internal contribution arrays
        WeightRow[] vContrib = (WeightRow[]) Array2.toArray(Array2.createArray(TypeHelper.getFactory(WeightRow.class), newHeight));

        // allocate arrays for all contributions
        if (scaleHeight < 1.0) {
            // scaling down
            double filterSupport = filter.getSupport() / scaleHeight;

            // The row tables are built the same way as the column tables, one WeightRow per output
            // row, against oldHeight.
            for (int y = 0; y < newHeight; y++) {
                vContrib[y].count = 0;
                vContrib[y].weights = (WeightEntry[]) Array2.toArray(Array2.createArray(TypeHelper.getFactory(WeightEntry.class), TypeHelper.toInt(MathUtils.floor(2.0 * filterSupport + 1))));
                vContrib[y].sum = 0;
                double center = (y + 0.5) / scaleHeight;
                int left = TypeHelper.toInt(center - filterSupport);
                int right = TypeHelper.toInt(center + filterSupport);
                for (int i = left; i <= right; i++) {
                    double iScale = filter.weight((center - i - 0.5) * scaleHeight);
                    if (MathUtils.abs(iScale) < 1e-8)
                        continue;
                    if (i < 0 || i >= oldHeight)
                        continue;
                    vContrib[y].weights[vContrib[y].count].index = i;
                    vContrib[y].weights[vContrib[y].count].weight = iScale;
                    vContrib[y].sum += iScale;
                    vContrib[y].count += 1;
                }
            }
        } else {
            // scaling up
            for (int y = 0; y < newHeight; y++) {
                vContrib[y].count = 0;
                vContrib[y].weights = (WeightEntry[]) Array2.toArray(Array2.createArray(TypeHelper.getFactory(WeightEntry.class), TypeHelper.toInt(MathUtils.floor(2.0 * filter.getSupport() + 1))));
                vContrib[y].sum = 0;
                double center = (y + 0.5) / scaleHeight;
                int left = TypeHelper.toInt(center - filter.getSupport());
                int right = TypeHelper.toInt(center + filter.getSupport());

                for (int i = left; i <= right; i++) {
                    double iScale = filter.weight(center - i - 0.5);
                    if (MathUtils.abs(iScale) < 1e-8)
                        continue;
                    if (i < 0 || i >= oldHeight)
                        continue;
                    vContrib[y].weights[vContrib[y].count].index = i;
                    vContrib[y].weights[vContrib[y].count].weight = iScale;
                    vContrib[y].sum += iScale;
                    vContrib[y].count += 1;
                }
            }
        }

        // for all channels do
        for (int channelNum = 0; channelNum < numChannels; channelNum++) {
            // multiply vertical weights
            for (int x = 0; x < newWidth; x++) {
                for (int y = 0; y < newHeight; y++) {
                    // calculate weighted sum
                    double sum = 0;
                    for (int i = 0; i < vContrib[y].count; i++) {
                        double weight = vContrib[y].weights[i].weight;
                        if (MathUtils.abs(weight) < 1e-8)
                            continue;
                        // Reads from tmp, the horizontally resampled planes, so this pass
                        // completes the separable filter in both directions.
                        sum += (tmp[channelNum][x][vContrib[y].weights[i].index] & 0xFFFF) * weight;
                    }
                    dest[channelNum][x][y] = TypeHelper.toUInt16(MathUtils.min(MathUtils.max(sum / vContrib[y].sum, 0.0), 65535.0));
                }
            }
        }

        return dest;
    }

    /**
     * Splits packed ARGB into four planes indexed [channel][x][y]: 3 is alpha, 2 red, 1 green and
     * 0 blue, each from 0 to 255. Each plane has borderSize extra cells on every side.
     */
    private static int[][][] splitChannels(int[] pixels, int width, int height, int borderSize, boolean upsize) {

        int extendedWidth = width + 2 * borderSize;
        int extendedHeight = height + 2 * borderSize;

        int[][][] channels = new int[4][][];
        for (int i = 0; i < 4; i++) {
            channels[i] = new int[extendedWidth][extendedHeight];
        }

        byte a;
        byte r;
        byte g;
        byte b;

        for (int y = 0; y < extendedHeight; y++) {
            // Clamping both source coordinates copies edge pixels into the border; with a border
            // of 2, padded columns 0 and 1 both read source column 0.
            int srcY = y - borderSize;
            if (srcY < 0) {
                srcY = 0;
            }
            if (srcY >= height) {
                srcY = height - 1;
            }

            for (int x = 0; x < extendedWidth; x++) {
                int srcX = x - borderSize;
                if (srcX < 0) {
                    srcX = 0;
                }
                if (srcX >= width) {
                    srcX = width - 1;
                }
                int pos = srcY * width + srcX;

                int pixel = pixels[pos];
                r = (byte) ((pixel >> 16) & 0xFF);
                g = (byte) ((pixel >> 8) & 0xFF);
                b = (byte) (pixel & 0xFF);
                a = (byte) ((pixel >> 24) & 0xFF);

                // When upsizing, 255 - alpha is stored, so an opaque 255 becomes 0; mergeChannels
                // inverts it back.
                if (upsize) {
                    // invert alpha values (used later)
                    a = (byte) ~(a & 0xFF);
                }

                channels[3][x][y] = a & 0xFF;
                channels[2][x][y] = r & 0xFF;
                channels[1][x][y] = g & 0xFF;
                channels[0][x][y] = b & 0xFF;
            }
        }
        return channels;
    }

    /**
     * Crops a width by height window centred in the planes and packs it back into ARGB ints. With
     * 208 resampled columns and a width of 200, reading starts at column round(8 / 2.0) = 4.
     */
    private static int[] mergeChannels(int[][][] channels, int width, int height, boolean upsize) {
        int oldWidth = channels[0].length;
        int oldHeight = channels[0][0].length;

        int startX = TypeHelper.toInt(MathUtils.round((oldWidth - width) / 2.0));
        int startY = TypeHelper.toInt(MathUtils.round((oldHeight - height) / 2.0));

        int[] pixels = new int[width * height];
        byte a;
        byte r;
        byte g;
        byte b;

        int pos = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int xSrc = x + startX;
                int ySrc = y + startY;
                // Each channel is clamped to 0 to 255 before it is narrowed to a byte, because the
                // resampled planes can hold values up to 65535.
                a = (byte) MathUtils.min(MathUtils.max(channels[3][xSrc][ySrc], 0), 255);
                r = (byte) MathUtils.min(MathUtils.max(channels[2][xSrc][ySrc], 0), 255);
                g = (byte) MathUtils.min(MathUtils.max(channels[1][xSrc][ySrc], 0), 255);
                b = (byte) MathUtils.min(MathUtils.max(channels[0][xSrc][ySrc], 0), 255);

                if (upsize) {
                    // restore the inverted alpha values
                    a = (byte) ~(a & 0xFF);
                }

                pos = (y) * width + (x);
                pixels[pos++] = (((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
            }
        }

        return pixels;
    }

    /**
     * Contribution list for one output column or row. Entries below count are in use out of the
     * weights array, and sum is their total, used to normalise the weighted sum.
     */
    private static class WeightRow extends CloneableBase {
        int count;
        private WeightEntry[] weights;
        private double sum;

        public WeightRow() {
        }

        public void copyTo(WeightRow obj) {
            obj.count = this.count;
            // copyTo assigns the same weights array reference, so a copy and its source see the
            // same entries.
            obj.weights = this.weights;
            obj.sum = this.sum;
        }

        public WeightRow copy() {
            WeightRow obj = new WeightRow();
            this.copyTo(obj);
            return obj;
        }

        private boolean matches(WeightRow val_) {
            return (val_.count == this.count) && ObjectUtil.areEqual(val_.weights, this.weights) && (val_.sum == this.sum);
        }

        @Override
        public boolean equals(Object val_) {
            if (this == val_) return true;
            if (!(val_ instanceof WeightRow)) return false;
            return this.matches((WeightRow) val_);
        }

        @Override
        public int hashCode() {
            // Combines count with the high bits of sum's IEEE bits, so rows with equal count and
            // sum hash alike.
            return this.count ^ (int) (Double.doubleToLongBits(this.sum) >> 24);
        }

        public static boolean areEqual(WeightRow first, WeightRow second) {
            return first.equals(second);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((WeightRow) obj);
        }
    }

    /**
     * One contribution: index is the source column or row, and weight is the kernel value for it.
     */
    private static class WeightEntry extends CloneableBase {
        private int index;
        private double weight;

        public WeightEntry() {
        }

        public void copyTo(WeightEntry obj) {
            obj.index = this.index;
            obj.weight = this.weight;
        }

        public WeightEntry copy() {
            WeightEntry obj = new WeightEntry();
            this.copyTo(obj);
            return obj;
        }

        private boolean matches(WeightEntry val_) {
            return (val_.index == this.index) && (val_.weight == this.weight);
        }

        @Override
        public boolean equals(Object val) {
            if (this == val) return true;
            if (!(val instanceof WeightEntry)) return false;
            return this.matches((WeightEntry) val);
        }

        @Override
        public int hashCode() {
            return this.index ^ (int) (Double.doubleToLongBits(this.weight) >> 24);
        }

        public static boolean areEqual(WeightEntry first, WeightEntry second) {
            return first.equals(second);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((WeightEntry) obj);
        }
    }
}
