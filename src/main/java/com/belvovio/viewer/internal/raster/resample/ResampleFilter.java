/*
 * Resizes a block of ARGB pixels with a separable filter kernel chosen by filterType and passes
 * the result to the sink. writePixels maps the incoming region to its output rectangle and splits
 * the pixels into four per-channel grids, padding them with replicated edges when enlarging. It
 * resamples the grids horizontally and then vertically to a virtual size, crops the centred target
 * window back into packed pixels, and writes that rectangle downstream. WeightTable and
 * Contribution hold, for each output column or row, the source indices and kernel weights that
 * feed it.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.cubic.Kernel2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

class ResampleFilter extends AbstractResizer
{
    /**
     * Kernel kind handed to Kernel2.create on every writePixels call. It is not interpreted here.
     */
    private final int filterType;

    public ResampleFilter(int srcWidth, int srcHeight, int targetWidth, int targetHeight, PixelSink intermediate, int filterType, MemoryManager memory)
    {
        super(srcWidth, srcHeight, targetWidth, targetHeight, intermediate, memory);
        this.filterType = filterType;
    }

    @Override
    public void writePixels(Rectangle2 region, int[] pixels, Point2 location, Point2 rightBottom)
    {
        // The mapped rectangle gives both the output position (left, top) and the output size. An
        // empty or negative mapping writes nothing.
        Rectangle2 rect = mapToSourceRect(region.copy()).copy();
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0)
        {
            return;
        }
        int left = rect.getLeft();
        int top = rect.getTop();
        PixelSink stream = getSink();
        // A new kernel is built on each call. Its support sets both the padding and how far each
        // weight table reaches.
        Kernel2 kernel = Kernel2.create(filterType);
        int width = region.getWidth();
        int height = region.getHeight();
        int targetWidth = rect.getWidth();
        int targetHeight = rect.getHeight();
        int margin = 0;


        // Enlarging in either direction turns on padding by the kernel support rounded up. The
        // same flag also turns on the alpha inversion in splitChannels and mergeChannels.
        boolean antiAlias = (targetWidth > width) || (targetHeight > height);
        if (antiAlias) margin = TypeHelper.toInt(MathOps.ceiling(kernel.getSupport()));

        // The virtual size is the padded input scaled by the output-to-input ratio, so the padding
        // is scaled as well. Without padding this is just the target size. Example: width 10,
        // targetWidth 20 and support 2 give margin 2 and round(14 * 2.0) = 28, of which
        // mergeChannels keeps the middle 20.
        int virtWidth = TypeHelper.toInt(MathOps.roundHalfEven((width + margin * 2) * ((double) targetWidth / width)));
        int virtHeight = TypeHelper.toInt(MathOps.roundHalfEven((height + margin * 2) * ((double) targetHeight / height)));

        // Channels come back indexed [channel][x][y] at the padded size.
        int[][][] channels = splitChannels(pixels, width, height, margin, antiAlias);

        // The kernel supplied here also fixes how many contributions each weight table can hold.
        int[][][] rc = resampleChannels(
            channels,
            virtWidth,
            virtHeight,
            kernel);

        // The same flag restores alpha on the way out, and the crop drops the scaled margin.
        int[] targetPixels = mergeChannels(rc, targetWidth, targetHeight, antiAlias);

        Rectangle2 targetRect = new Rectangle2(left, top, targetWidth, targetHeight);
        // Writes the resampled block at the mapped position. The last point passed is the
        // rectangle's right and bottom edge.
        stream.writePixels(targetRect.copy(), targetPixels, targetRect.getLocation().copy(), new Point2(targetRect.getRight(), targetRect.getBottom()));
    }

    /**
     * Weights for one output column or row. Only the first count entries of contributions are
     * filled, and weightSum is their total, used to normalize the weighted sum.
     */
    private static class WeightTable extends TypedBase implements Cloneable
    {
        public int count;
        /** Source pixel contributions to one destination pixel. */
        public Contribution[] contributions;
        public double weightSum;

        /// <summary>
        /// Initializes a new instance of the <see cref="WeightTable"/> class.
        /// </summary>
        public WeightTable()
        {
        }

        /*
         * Copy data to another object.
         */
        public void copyTo(WeightTable obj)
        {
            obj.count = this.count;
            // Shares the same contributions array instead of duplicating it, so a copy and its
            // source see each other's entry changes.
            obj.contributions = this.contributions;
            obj.weightSum = this.weightSum;
        }

        /*
         * Make a copy of the object.
         */
        public WeightTable copy()
        {
            WeightTable obj = new WeightTable();
            this.copyTo(obj);
            return obj;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        /*
         * Compare with another object.
         */
        private boolean equalsTable(WeightTable obj)
        {
            // Compares count, the contributions through DelegateUtils.areEqual, and weightSum
            // using exact double equality.
            return (obj.count == this.count)
                        && DelegateUtils.areEqual(obj.contributions, this.contributions)
                        && (obj.weightSum == this.weightSum);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof WeightTable))
            {
                return false;
            }

            return equalsTable((WeightTable)obj);
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        /**
         * These hooks delegate to copy and copyTo. CloneTo throws ClassCastException for an
         * argument that is not a WeightTable.
         */
        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object obj)
        {
            copyTo((WeightTable) obj);
        }
    }

    /**
     * One source sample feeding an output pixel. index is a column or row in the padded channel
     * grid, and weight is the raw kernel value before normalization.
     */
    private static class Contribution extends TypedBase implements Cloneable
    {
        public int index;
        public double weight;

        
        public Contribution()
        {
        }

        
        public void copyTo(Contribution obj)
        {
            obj.index = this.index;
            obj.weight = this.weight;
        }

        
        public Contribution copy()
        {
            Contribution obj = new Contribution();
            this.copyTo(obj);
            return obj;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        
        private boolean equalsContribution(Contribution obj)
        {
            // Weights are compared with exact double equality, so values that differ in the last
            // bit are not equal.
            return (obj.index == this.index)
                        && (obj.weight == this.weight);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof Contribution))
            {
                return false;
            }

            return equalsContribution((Contribution)obj);
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        /**
         * Throws ClassCastException for an argument that is not a Contribution.
         */
        @Override
        public void CloneTo(Object obj)
        {
            copyTo((Contribution) obj);
        }
    }

    /**
     * Registers factories with TypeHelper that produce fresh, empty WeightTable and Contribution
     * instances. The array allocations in resampleChannels name these types through
     * TypeHelper.typeOf.
     */
    static 
    {
        TypeHelper.register(WeightTable.class,  new Provider2() {public WeightTable copy(){
            return new WeightTable();} 
            @Override
             public Object get()
             {
                return copy();
             }});
        TypeHelper.register(Contribution.class,  new Provider2() {public Contribution copy(){
            return new Contribution();} 
             @Override
             public Object get()
             {
                return copy();
             }});
    }

    /*
     * Resamples every channel to the virtual size, first horizontally, then vertically.
     */
    private static int[][][] resampleChannels(int[][][] channels, int virtWidth, int virtHeight, Kernel2 kernel)
    {
        // Returns null when there are no channels or a virtual size is below 1. Otherwise the
        // result is [channel][virtWidth][virtHeight], with every value clamped to 0..65535.
        if (channels == null || channels.length == 0 || virtWidth < 1 || virtHeight < 1) return null;

        // The input size is read from the first channel's two dimensions. All channels share that
        // size because splitChannels builds them together.
        int vWidth = ArrayUtils2.wrap(channels[0], 2).length(0);
        int vHeight = ArrayUtils2.wrap(channels[0], 2).length(1);

        int cc = channels.length;
        int[][][] horzChannels = new int[cc][][];
        int[][][] vertChannels = new int[cc][][];
        ((Integer) TypeHelper.defaultValue(int.class)).intValue();

        double frac = 0.0;
        int index1 = 0;
        int index2 = 0;

        // A ratio above 1 enlarges and a ratio below 1 shrinks. Each axis picks its own branch
        // below.
        double scaleFactor = (double)virtWidth / vWidth;
        for (int c = 0; c < cc; c++)
        {
            // The horizontal pass keeps the input height, and the vertical pass fills the full
            // virtual size.
            horzChannels[c] = new int[virtWidth][vHeight];
            vertChannels[c] = new int[virtWidth][virtHeight];
        }

        double scaleY = (double)virtHeight / vHeight;

        // One table per output column. Its entries are dereferenced directly below, without null
        // checks.
        WeightTable[] weightTable = (WeightTable[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(WeightTable.class), virtWidth));

        //width resampling
        int contributionSize;
        double radius;
        double scale;
        double density;
        double center;
        int left;
        int right;
        double total;
        double val;

        // When shrinking, the kernel is stretched: the radius grows by 1/scaleFactor and weights
        // are taken at distances multiplied by scaleFactor, so each output pixel averages a wider
        // source span. Example: scaleFactor 0.5 and support 2 give radius 4 and room for
        // floor(9.0) = 9 contributions. Column 0 then has center 1.0, so j runs from -3 to 5 and
        // the negative indices are skipped.
        if (scaleFactor < 1.0)
        {
            radius = kernel.getSupport() / scaleFactor;
            for (int i = 0; i < virtWidth; i++)
            {
                weightTable[i].count = 0;
                weightTable[i].contributions = (Contribution[]) (Contribution[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(Contribution.class), TypeHelper.toInt(MathOps.floor(2.0 * radius + 1.0))));
                weightTable[i].weightSum = 0;
                // center is the output pixel's midpoint mapped into input coordinates, and (center
                // - j - 0.5) is its distance from the midpoint of input pixel j.
                center = (i + 0.5) / scaleFactor;
                left = TypeHelper.toInt((center - radius));
                right = TypeHelper.toInt((center + radius));

                for (int j = left; j <= right; j++)
                {
                    density = kernel.weight(((center - j - 0.5) * scaleFactor));
                    // Near-zero weights and indices outside 0..vWidth-1 are left out of both the
                    // list and weightSum. Edge pixels are therefore normalized only over the
                    // samples that exist.
                    if (MathOps.abs(density) < 1e-8) continue;

                    if ((j < 0) || (j >= vWidth)) continue;

                    weightTable[i].contributions[weightTable[i].count].index = j;
                    weightTable[i].contributions[weightTable[i].count].weight = density;
                    weightTable[i].weightSum += density;
                    weightTable[i].count++;
                }
            }
        }
        else
        {
            // When enlarging, the kernel keeps its own support in input pixels, and the bounds are
            // floored and ceiled. Example: scaleFactor 2 and support 2 put column 0's center at
            // 0.25, so j runs from floor(-1.75) = -2 to ceiling(2.25) = 3.
            for (int i = 0; i < virtWidth; i++)
            {
                weightTable[i].count = 0;
                weightTable[i].contributions = (Contribution[]) (Contribution[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(Contribution.class), TypeHelper.toInt(MathOps.floor(2.0 * kernel.getSupport() + 1.0))));
                weightTable[i].weightSum = 0;
                center = (i + 0.5) / scaleFactor;
                left = TypeHelper.toInt(MathOps.floor((center - kernel.getSupport())));
                right = TypeHelper.toInt(MathOps.ceiling((center + kernel.getSupport())));

                for (int j = left; j <= right; j++)
                {
                    // No scaling of the distance here, because output pixels are narrower than
                    // input pixels.
                    density = kernel.weight((center - j - 0.5));
                    if (MathOps.abs(density) < 1e-8) continue;

                    if ((j < 0) || (j >= vWidth)) continue;

                    weightTable[i].contributions[weightTable[i].count].index = j;
                    weightTable[i].contributions[weightTable[i].count].weight = density;
                    weightTable[i].weightSum += density;
                    weightTable[i].count++;
                }
            }
        }

        // Horizontal pass: for every channel and input row, each output column is the weighted sum
        // of its contributions divided by weightSum.
        for (int c = 0; c < cc; c++)
        {
            for (int y = 0; y < vHeight; y++)
            {
                for (int X = 0; X < virtWidth; X++)
                {
                    total = 0.0;
                    for (int k = 0; k < weightTable[X].count; k++)
                    {
                        frac = weightTable[X].contributions[k].weight;
                        if (MathOps.abs(frac) < 1e-8) continue;

                        // Samples are masked to 16 bits before weighting. Values from
                        // splitChannels lie in 0..255, so the mask leaves them unchanged.
                        index1 = weightTable[X].contributions[k].index;
                        //sum weighted values
                        val = channels[c][index1][y] & 0xffff;

                        // A zero sample adds nothing, so skipping it does not change the sum.
                        if (val != 0.0)
                        {
                            total += val * frac;
                        }
                    }
                    //normalize by the weight sum
                    total = total / weightTable[X].weightSum;
                    //cap 0 - 0xffff
                    total = MathOps.min(MathOps.max(total, 0.0), 65535.0);
                    // Clamping before conversion keeps the stored value within 0..65535.
                    horzChannels[c][X][y] = TypeHelper.toIntValue(total);
                }
            }
        }

        // A fresh table array sized for the output rows replaces the column tables. The vertical
        // weights depend on scaleY and vHeight, so the column tables cannot be reused.
        weightTable = (WeightTable[]) (WeightTable[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(WeightTable.class), virtHeight));

        //height resampling
        if (scaleY < 1.0)
        {
            // Same stretched-kernel scheme as the horizontal shrink branch, measured along the
            // height against vHeight.
            radius = kernel.getSupport() / scaleY;
            for (int i = 0; i < virtHeight; i++)
            {
                weightTable[i].count = 0;
                weightTable[i].contributions = (Contribution[]) (Contribution[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(Contribution.class), TypeHelper.toInt(MathOps.floor(2.0 * radius + 1.0))));
                weightTable[i].weightSum = 0;
                center = (i + 0.5) / scaleY;
                left = TypeHelper.toInt((center - radius));
                right = TypeHelper.toInt((center + radius));

                for (int j = left; j <= right; j++)
                {
                    density = kernel.weight(((center - j - 0.5) * scaleY));
                    if (MathOps.abs(density) < 1e-8) continue;

                    if ((j < 0) || (j >= vHeight)) continue;

                    weightTable[i].contributions[weightTable[i].count].index = j;
                    weightTable[i].contributions[weightTable[i].count].weight = density;
                    weightTable[i].weightSum += density;
                    weightTable[i].count++;
                }
            }
        }
        else
        {
            for (int i = 0; i < virtHeight; i++)
            {
                weightTable[i].count = 0;
                weightTable[i].contributions = (Contribution[]) (Contribution[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(Contribution.class), TypeHelper.toInt(MathOps.floor(2.0 * kernel.getSupport() + 1.0))));
                weightTable[i].weightSum = 0;
                center = (i + 0.5) / scaleY;
                // Bounds here go through TypeHelper.toInt directly, as in the shrink branches.
                // Indices outside 0..vHeight-1 are still skipped inside the loop.
                left = TypeHelper.toInt((center - kernel.getSupport()));
                right = TypeHelper.toInt((center + kernel.getSupport()));

                for (int j = left; j <= right; j++)
                {
                    density = kernel.weight((center - j - 0.5));
                    if (MathOps.abs(density) < 1e-8) continue;

                    if ((j < 0) || (j >= vHeight)) continue;

                    weightTable[i].contributions[weightTable[i].count].index = j;
                    weightTable[i].contributions[weightTable[i].count].weight = density;
                    weightTable[i].weightSum += density;
                    weightTable[i].count++;
                }
            }
        }

        // As in the horizontal pass, the vertical sum is divided by weightSum, which already
        // accounts for scaleY when shrinking.
        for (int c = 0; c < cc; c++)
        {
            for (int x = 0; x < virtWidth; x++)
            {
                // The vertical pass reads the horizontal result along each output column and fills
                // every output row from that row's table.
                for (int Y = 0; Y < virtHeight; Y++)
                {
                    total = 0.0;
                    // The row tables are shared by every channel and column, since they depend
                    // only on the row position.
                    for (int k = 0; k < weightTable[Y].count; k++)
                    {
                        frac = weightTable[Y].contributions[k].weight;
                        if (MathOps.abs(frac) < 1e-8) continue;


                        index2 = weightTable[Y].contributions[k].index;
                        //sum weighted values
                        val = horzChannels[c][x][index2] & 0xffff;
                        total += val * frac;
                    }
                    //normalize by the weight sum
                    total = total / weightTable[Y].weightSum;
                    //cap 0 - 65535
                    total = MathOps.min(MathOps.max(total, 0.0), 65535.0);
                    vertChannels[c][x][Y] = TypeHelper.toIntValue(total);
                }
            }
        }

        horzChannels = (int[][][]) null;
        return vertChannels;
    }

    /**
     * Splits the color channels.
     *
     * @param pixels       The pixel array.
     * @param width        The image width.
     * @param height       The image height.
     * @param margin       The margin.
     * @param channelInvert Invert the alpha channel values.
     * @return Returns the channels of the image.
     */
    private static int[][][] splitChannels(int[] pixels, int width, int height, int margin, boolean channelInvert)
    {
        // The grid is padded by margin on every side. With margin 2, a 10x8 block becomes 14x12.
        int vWidth = width + margin * 2;
        int vHeight = height + margin * 2;

        int cc = 4;
        int[][][] channels = new int[cc][][];
        for (int c = 0; c < cc; c++)
        {
            channels[c] = new int[vWidth][vHeight];
        }

        for (int Y = 0; Y < vHeight; Y++)
        {
            // Padded rows and columns outside the block clamp to the nearest edge pixel, so the
            // margin repeats the border. Example: with margin 2, Y 0 and 1 both read source row 0.
            int ys = Y - margin;
            if (ys < 0)
            {
                ys = 0;
            }
            if (ys >= height)
            {
                ys = height - 1;
            }
            for (int X = 0; X < vWidth; X++)
            {
                // Columns are clamped the same way, so the corners of the margin repeat the corner
                // pixels.
                int xs = X - margin;
                if (xs < 0)
                {
                    xs = 0;
                }
                if (xs >= width)
                {
                    xs = width - 1;
                }
                // Pixels are row-major with stride width, while the channels are stored [x][y].
                int pixelValue = pixels[ys * width + xs];

                //channels order: 0: blue, 1: green, 2 : red, 3 : alpha
                byte blueComponent = (byte) (pixelValue & 0xff); //blue
                // Packed as ARGB. For example, 0x80FF4020 splits into alpha 0x80, red 0xFF, green
                // 0x40 and blue 0x20.
                byte greenComponent = (byte) (pixelValue >> 8 & 0xff);     //green
                byte redComponent = (byte) (pixelValue >> 16 & 0xff);  //red
                byte alphaComponent = (byte) (pixelValue >> 24 & 0xff);  //alpha value

                if (channelInvert)
                {
                    // Inversion maps alpha a to 255 - a, so 0x80 becomes 0x7F. mergeChannels
                    // applies the same flip to undo it.
                    alphaComponent = (byte) ~(alphaComponent & 0xff);
                }

                // The & 0xff turns the signed bytes back into values from 0 to 255.
                channels[3][X][Y] = alphaComponent & 0xff;
                channels[2][X][Y] = redComponent & 0xff;
                channels[1][X][Y] = greenComponent & 0xff;
                channels[0][X][Y] = blueComponent & 0xff;
            }
        }

        return channels;
    }

    /**
     * Packs the channel grids back into row-major ARGB ints at the target size, reading a window
     * centred in the larger virtual grid. channelInvert must match the flag used in splitChannels.
     */
    private static int[] mergeChannels(int[][][] channels, int targetWidth, int targetHeight, boolean channelInvert)
    {
        int rw = ArrayUtils2.wrap(channels[0], 2).length(0);
        int rh = ArrayUtils2.wrap(channels[0], 2).length(1);

        // The crop splits the extra size evenly, rounding half to even. Example: 28 virtual
        // columns for a target of 20 give clipX = round(4.0) = 4, and 27 for 20 give round(3.5) =
        // 4.
        int clipX = TypeHelper.toInt(MathOps.roundHalfEven(((double) rw - targetWidth) / 2.0));
        int clipY = TypeHelper.toInt(MathOps.roundHalfEven(((double) rh - targetHeight) / 2.0));
        int[] targetPixels = new int[targetWidth * targetHeight];

        int index = 0;

        for (int Y = 0; Y < targetHeight; Y++)
        {
            for (int X = 0; X < targetWidth; X++)
            {
                int pos = X + clipX;
                int posY = Y + clipY;
                // Each value is clamped to 0..255 before narrowing to a byte, because resampled
                // channels may hold up to 65535.
                byte al = (byte) MathOps.minUnsigned(MathOps.maxUnsigned(channels[3][pos][posY], 0), 0xff);
                byte rl = (byte) MathOps.minUnsigned(MathOps.maxUnsigned(channels[2][pos][posY], 0), 0xff);
                byte gl = (byte) MathOps.minUnsigned(MathOps.maxUnsigned(channels[1][pos][posY], 0), 0xff);
                byte bl = (byte) MathOps.minUnsigned(MathOps.maxUnsigned(channels[0][pos][posY], 0), 0xff);

                if (channelInvert)
                {
                    al = (byte) ~(al & 0xff);
                }
                // Reassembles ARGB. Masking each byte keeps sign extension out of the higher
                // fields.
                targetPixels[index++] = (al & 0xff) << 24 | (rl & 0xff) << 16 | (gl & 0xff) << 8 | bl & 0xff;
            }
        }

        return targetPixels;
    }
}
