/*
 * Rebuilds interior pixels of an image whose 64-bit pixels each pack four 16-bit channels. It
 * first resamples the input through an ImageResampler built on a LanczosKernel. It then slides a
 * 7x7 window, sampled at every second pixel, over a snapshot of the result. The nested Region
 * supplies cell averages, Sobel gradients and a 3x3 basis interpolation for each window. Radial,
 * gradient and Laplacian weights for the eight neighbours of the centre cell are multiplied,
 * folded into four weights per channel, and used to blend four interpolated values into the
 * window's centre pixel. The static alpha, beta, gamma and Region epsilon are shared by all
 * callers, so changing them affects every later call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.library.graphics.imaging.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.library.graphics.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.library.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.library.graphics.imaging.internal.conversion.Converter;
import com.belvovio.viewer.internal.library.graphics.imaging.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Holds no per-instance state; everything it depends on besides the arguments is in the static
 * tuning values.
 */
public class EdgeAwareFilter implements Filter {
    /**
     * Length of every per-channel weight and value array, one entry per 16-bit channel of a packed
     * pixel, the same count as Region.CHANNEL_COUNT.
     */
    private static final int windowSize = 4;

    /**
     * Divisor of the squared distance in the radial weight exp(-d²/alpha); with samples two pixels
     * apart, d² is 4 for edge neighbours and 8 for corners, giving about 0.998 and 0.996 at this
     * value.
     */
    private static double alpha = 1981.000000001;
    /**
     * Divisor in the gradient weight exp(-g²/beta); a Sobel magnitude g of 0 gives weight 1, and
     * larger magnitudes push that neighbour's weight toward 0.
     */
    private static double beta = 127.500000001;
    /**
     * Divisor in the Laplacian weight exp(-v²/gamma), where v is a second difference of cell
     * averages through the centre; v = 0 gives weight 1.
     */
    private static double gamma = 46.000000001;

    public static double getAlpha() {
        return alpha;
    }

    /**
     * Static, so the new value applies to every later filter call in the process, not to one
     * instance.
     */
    public static void setAlpha(double value) {
        alpha = value;
    }

    public static double getBeta() {
        return beta;
    }

    public static void setBeta(double value) {
        beta = value;
    }

    public static double getGamma() {
        return gamma;
    }

    public static void setGamma(double value) {
        gamma = value;
    }

    @Override
    public final long[] filter(long[] packedImage, int stride, int width, int bpp) {
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }

        // A new kernel and resampler are built on each call, so nothing carries over between
        // calls.
        LanczosKernel lanczos = new LanczosKernel();

        long[] result = new ImageResampler(lanczos).resample(packedImage, stride, width, bpp);

        writeFilteredPixels(result, width, bpp);


        return result;
    }


    /**
     * For each window start (col, row), reads a 13-pixel-square window from a snapshot and
     * overwrites the pixel at (col + 5, row + 5) with the filtered value.
     */
    private static void writeFilteredPixels(long[] packedImage, int width, int bpp) {
        // Each window spans offsets 0 to 12, so subtracting 12 keeps its last sample inside the
        // row, and the extra 1 drops one more start position; for width 20, col runs 0 to 6 and
        // samples reach column 18.
        int newWidth = width - 12 - 1;
        // The row bound follows the same rule but is taken from bpp.
        int newHeight = bpp - 12 - 1;

        // Windows read from this snapshot, so pixels already rewritten in this pass never feed
        // later windows; reading packedImage directly would make each result depend on traversal
        // order.
        final long[] copy = packedImage.clone();

        for (int row = 0; row < newHeight; row++) {
            for (int col = 0; col < newWidth; col++) {
                // The returned left and top are col + 5 and row + 5, the floored centre of the
                // window, so each write lands inside the window it came from.
                ImageMetrics resampled = resamplePixel(extractRegion(copy, width, col, row));
                // pack the four 16-bit channels back into one value
                packedImage[resampled.getTop() * width + resampled.getLeft()] = (resampled.getRight() & 0xFFFFL) << 48 | (resampled.getBottom() & 0xFFFFL) << 32 | (resampled.getStride() & 0xFFFFL) << 16 |
                        (long) resampled.getBitsPerPixel() & 0xFFFFL;
            }
        }

    }

    /**
     * Builds the 7x7 sample grid for the window whose first sample is pixel (x, y), indexed
     * [column][row] so the first index follows x, the layout Region.validateGrid requires.
     */
    private static Region extractRegion(long[] image, int width, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        AffineTransform[][] region = new AffineTransform[7][7];

        // 7x7 samples taken at every second pixel
        for (int rowR = 0; rowR < 7; rowR++) {
            // Doubling the step gives offsets 0, 2, ..., 12, so the 7 samples span 13 pixels.
            int rowRX = rowR + rowR;
            int row = y + rowRX;
            for (int colR = 0; colR < 7; colR++) {
                int colRX = colR + colR;
                int col = x + colRX;
                long packedPixel = image[row * width + col];

                // AffineTransform serves only as a six-field record: translate holds the sample's
                // position, and the scale and shear fields hold its four channels.
                region[colR][rowR] = new AffineTransform();
                // The +0.5 puts the sample at its pixel centre; for x = 0 and colR = 1 the sample
                // sits at 2.5.
                region[colR][rowR].setTranslateX((double) col + 0.5);
                region[colR][rowR].setTranslateY((double) row + 0.5);
                // Bits 48-63, 32-47, 16-31 and 0-15 go to scaleX, shearY, shearX and scaleY, in
                // the same order writeFilteredPixels packs channels 0 to 3 back.
                region[colR][rowR].setScaleX((int) (packedPixel >> 0x30) & 0xFFFF);
                region[colR][rowR].setShearY((int) (packedPixel >> 0x20) & 0xFFFF);
                region[colR][rowR].setShearX((int) (packedPixel >> 0x10) & 0xFFFF);
                region[colR][rowR].setScaleY((int) (packedPixel & 0xFFFFL));
            }
        }


        return new Region(region);
    }

    /**
     * Computes the new centre pixel by blending, per channel, four interpolations taken one pixel
     * apart around the centre, using the weights from computeDirectionalWeights; ImageMetrics
     * carries the result, with left and top as the target position and right, bottom, stride and
     * bitsPerPixel as channels 0 to 3.
     */
    private static ImageMetrics resamplePixel(Region region) {

        double[] a = new double[windowSize];
        double[] b = new double[windowSize];
        double[] c = new double[windowSize];
        double[] d = new double[windowSize];

        // Fills a to d in place; for each channel i, a[i] + b[i] + c[i] + d[i] equals 1.
        computeDirectionalWeights(region, a, b, c, d);

        double x = 0.0;
        double y = 0.0;

        // One-element arrays act as out parameters for getPosition.
        final double[] pa = new double[1];
        pa[0] = 0.0;

        final double[] pb = new double[1];
        pb[0] = 0.0;

        // Cell (3,3) of the padded grid is sample (2,2), centred at offset 4.5 from the window
        // start; adding half a 2-pixel cell gives x = col + 5.5 and y = row + 5.5.
        region.getPosition(3, 3, pa, pb);
        x = pa[0];
        y = pb[0];

        // All four points lie in the cell anchored at offset 4.5 and normalise to (0.5, 0.5), (0,
        // 0.5), (0, 0) and (0.5, 0), so none exceeds interpolate's one-cell limit.
        double[] vA = region.interpolate(3, 3, x, y);
        double[] vB = region.interpolate(3, 3, x - 1.0, y);
        double[] vC = region.interpolate(3, 3, x - 1.0, y - 1.0);
        double[] vD = region.interpolate(3, 3, x, y - 1.0);

        ImageMetrics result = new ImageMetrics();
        result.setLeft(Converter.toInt(MathHelper.Floor(x)));
        result.setTop(Converter.toInt(MathHelper.Floor(y)));
        // Flooring, clamping to 0..65535 and masking keep each channel a valid 16-bit value; a sum
        // of 70000.4 becomes 65535 and -3.2 becomes 0.
        result.setRight(MathHelper.Max(MathHelper.Min(Converter.toInt(MathHelper.Floor(a[0] * vA[0] + b[0] * vB[0] + c[0] * vC[0] + d[0] * vD[0])), 65535), 0) & 0xFFFF);
        result.setBottom(MathHelper.Max(MathHelper.Min(Converter.toInt(MathHelper.Floor(a[1] * vA[1] + b[1] * vB[1] + c[1] * vC[1] + d[1] * vD[1])), 65535), 0) & 0xFFFF);
        result.setStride(MathHelper.Max(MathHelper.Min(Converter.toInt(MathHelper.Floor(a[2] * vA[2] + b[2] * vB[2] + c[2] * vC[2] + d[2] * vD[2])), 65535), 0) & 0xFFFF);
        result.setBitsPerPixel(MathHelper.Max(MathHelper.Min(Converter.toInt(MathHelper.Floor(a[3] * vA[3] + b[3] * vB[3] + c[3] * vC[3] + d[3] * vD[3])), 65535), 0) & 0xFFFF);

        return result;
    }

    /**
     * Returns ten weights indexed by neighbour position: index 0 is a zero placeholder, and
     * indices 1 to 9 walk cells 2..4 row by row, so k = 1 + 3*(rowR - 2) + (colR - 2), the layout
     * the other two weight lists share.
     */
    private static DoubleList computeRadialWeights(Region region) {
        double x = 0.0;
        double y = 0.0;
        double px = 0.0;
        double py = 0.0;

        if (region == null) {
            throw new ArgumentNullException("region");
        }

        DoubleList result = new DoubleList();
        result.add(0.0);

        final double[] pa = new double[1];
        pa[0] = 0.0;

        final double[] pb = new double[1];
        pb[0] = 0.0;

        region.getPosition(3, 3, pa, pb);

        x = pa[0];
        y = pb[0];

        // getPosition takes colR first because the grid's first index is the x axis.
        for (int rowR = 2; rowR < 5; rowR++) {
            for (int colR = 2; colR < 5; colR++) {
                region.getPosition(colR, rowR, pa, pb);

                px = pa[0];
                py = pb[0];

                // The weight falls off with squared distance from the centre cell, exp(-4/alpha)
                // for edge neighbours and exp(-8/alpha) for corners when cells are 2 pixels apart.
                result.add(MathHelper.Exp(-((px - x) * (px - x) + (py - y) * (py - y)) / alpha));
            }
        }

        // Index 5 is the centre (rowR 3, colR 3); zeroing it after the loop keeps ten entries
        // while leaving the centre out of every sum.
        result.set(5, 0.0);

        return result;
    }

    /**
     * Same ten-entry layout as computeRadialWeights, but each entry is a per-channel array
     * exp(-g²/beta) of the Sobel magnitude g at that cell, so flat neighbours weigh near 1 and
     * neighbours on strong edges near 0.
     */
    private static ObjectList<double[]> computeGradientWeights(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        ObjectList<double[]> result = new ObjectList<double[]>();
        result.addItem(new double[windowSize]);

        for (int rowR = 2; rowR < 5; rowR++) {
            for (int colR = 2; colR < 5; colR++) {
                // gradientMagnitude returns a new array each time, so it is overwritten in place
                // below without touching other entries.
                double[] gradient = region.gradientMagnitude(colR, rowR);

                for (int i = 0; i < gradient.length; i++) {
                    gradient[i] = MathHelper.Exp(-(gradient[i] * gradient[i]) / beta);
                }

                result.addItem(gradient);
            }
        }
        // Zeros the centre entry, matching the radial list.
        result.set_Item(5, new double[windowSize]);

        return result;
    }

    /**
     * Measures per channel how sharply cell averages bend along four lines through the centre
     * cell: the diagonal, the second-index axis, the anti-diagonal and the first-index axis. A
     * straight run such as 10, 20, 30 gives 2*20 - 10 - 30 = 0 and weight 1, while a spike such as
     * 10, 50, 10 gives 80 and a weight near 0.
     */
    private static ObjectList<double[]> computeLaplacianWeights(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        double[] a = new double[windowSize];
        double[] b = new double[windowSize];
        double[] c = new double[windowSize];
        double[] d = new double[windowSize];

        double[] local0 = region.cellAverage(3, 3);

        double[] local1 = region.cellAverage(2, 2); // top left
        double[] local2 = region.cellAverage(4, 4); // bottom right

        double[] local3 = region.cellAverage(3, 2); // top
        double[] local4 = region.cellAverage(3, 4); // bottom

        double[] local5 = region.cellAverage(4, 2); // top right
        double[] local6 = region.cellAverage(2, 4); // bottom left

        double[] local7 = region.cellAverage(2, 3); // left
        double[] local8 = region.cellAverage(4, 3); // right

        for (int i = 0; i < windowSize; i++) {
            a[i] = 2.0 * local0[i] - local1[i] - local2[i];
            b[i] = 2.0 * local0[i] - local3[i] - local4[i];
            c[i] = 2.0 * local0[i] - local5[i] - local6[i];
            d[i] = 2.0 * local0[i] - local7[i] - local8[i];

            // exp(-v²/gamma) maps any difference into (0, 1]; a difference of 5 gives exp(-25/46),
            // about 0.58.
            a[i] = MathHelper.Exp(-a[i] * a[i] / gamma);
            b[i] = MathHelper.Exp(-b[i] * b[i] / gamma);
            c[i] = MathHelper.Exp(-c[i] * c[i] / gamma);
            d[i] = MathHelper.Exp(-d[i] * d[i] / gamma);
        }

        final double[] ab = a;
        final double[] bb = b;
        final double[] cb = c;
        final double[] db = d;
        final double[] eb = a;


        // List indices k and 10 - k share one array because those neighbour positions sit opposite
        // each other through the centre, so both take the curvature of the line joining them;
        // indices 0 and 5 are zero, as in the other two lists. The shared arrays are only read
        // afterwards.
        ObjectList<double[]> result = new ObjectList<double[]>();
        result.addItem(new double[windowSize]); // 1
        result.addItem(ab); // 2
        result.addItem(bb); // 3
        result.addItem(cb); // 4
        result.addItem(db); // 5
        result.addItem(new double[windowSize]); // 6
        result.addItem(db); // 7
        result.addItem(cb); // 8
        result.addItem(bb); // 9
        result.addItem(eb); // 10

        return result;
    }

    /**
     * Multiplies the three ten-entry lists entry by entry, then folds the eight neighbour weights
     * into four overlapping groups, writing per-channel results into a, b, c and d, which must
     * each hold at least windowSize entries.
     */
    private static void computeDirectionalWeights(Region region, double[] a, double[] b, double[] c, double[] d) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        final DoubleList radial = computeRadialWeights(region);
        final ObjectList<double[]> gradient = computeGradientWeights(region);
        final ObjectList<double[]> laplacian = computeLaplacianWeights(region);
        final ObjectList<double[]> weights = new ObjectList<double[]>();

        // All three lists have ten entries, so k runs 0 to 9; entries 0 and 5 come out all zero
        // and drop out of the sums below.
        for (int k = 0; k < radial.size(); k++) {
            double kr = radial.get(k);
            double[] kg = gradient.get_Item(k);
            double[] kl = laplacian.get_Item(k);
            double[] ks = new double[windowSize];

            for (int i = 0; i < windowSize; i++) {
                ks[i] = kr * kg[i] * kl[i];
            }

            weights.addItem(ks);
        }

        for (int i = 0; i < windowSize; i++) {
            // Corners 1, 3, 7 and 9 count once and edges 2, 4, 6 and 8 twice, because each edge
            // neighbour falls in two of the groups below and each corner in one; dividing by this
            // total makes the four results sum to 1. If every product underflows to 0, di is 0 and
            // the quotients are NaN.
            double di = weights.get_Item(1)[i] + weights.get_Item(3)[i] +
                    weights.get_Item(7)[i] + weights.get_Item(9)[i] +
                    2.0 * (weights.get_Item(2)[i] + weights.get_Item(4)[i] +
                            weights.get_Item(6)[i] + weights.get_Item(8)[i]);


            // a takes the neighbours at larger x (6), larger y (8) and both (9); b, c and d take
            // the three neighbours around the other corners of the centre cell in the same way.
            a[i] = (weights.get_Item(6)[i] + weights.get_Item(8)[i] +
                    weights.get_Item(9)[i]) / di;
            b[i] = (weights.get_Item(2)[i] + weights.get_Item(3)[i] +
                    weights.get_Item(6)[i]) / di;
            c[i] = (weights.get_Item(1)[i] + weights.get_Item(2)[i] +
                    weights.get_Item(4)[i]) / di;
            d[i] = (weights.get_Item(4)[i] + weights.get_Item(7)[i] +
                    weights.get_Item(8)[i]) / di;
        }
    }


    /**
     * Holds the samples in a grid one larger on each axis, with sample (i, j) at grid[i + 1][j +
     * 1] and row and column 0 left null; callers use these padded indices, and any index that
     * touches 0 dereferences a null entry.
     */
    private static class Region {

        private static final int KERNEL_SIZE = 3;
        private static final int CHANNEL_COUNT = 4;
        /**
         * Applied only in cellAverage, so averages are 0.03 times the raw 16-bit values; four raw
         * values of 1000 average to 30.
         */
        private static final double SCALE = 0.03;

        /**
         * Spacing between neighbouring samples, 2 pixels for grids built by extractRegion; used to
         * normalise points in interpolate and to offset positions by half a cell in getPosition.
         */
        private final double cellWidth;
        private final double cellHeight;

        private final AffineTransform[][] grid;

        /**
         * gradientMagnitude indexes these as [l][k] with l stepping along the grid's first index,
         * so sobelX changes sign across x and sobelY is its transpose.
         */
        private final double[][] sobelX = {
                {-1, -2, -1},
                {0, 0, 0},
                {1, 2, 1}};

        private final double[][] sobelY = {
                {-1, 0, 1},
                {-2, 0, 2},
                {-1, 0, 1}};


        /**
         * Validates the layout before reading spacing, then copies every field of each sample into
         * a new AffineTransform, so later changes to the caller's objects do not reach the grid.
         */
        public Region(AffineTransform[][] pixels) {
            if (pixels == null) {
                throw new ArgumentNullException("pixels");
            }

            validateGrid(pixels);


            // validateGrid has already required at least 3 samples per axis, so index 1 exists on
            // both axes.
            cellWidth = pixels[1][0].getTranslateX() - pixels[0][0].getTranslateX();
            cellHeight = pixels[0][1].getTranslateY() - pixels[0][0].getTranslateY();

            final int first = pixels.length;
            final int second = pixels[0].length;
            grid = new AffineTransform[first + 1][second + 1];

            for (int i = 0; i < first; i++) {
                for (int j = 0; j < second; j++) {
                    final AffineTransform pixel = pixels[i][j];

                    grid[i + 1][j + 1] = new AffineTransform();
                    grid[i + 1][j + 1].setTranslateX(pixel.getTranslateX());
                    grid[i + 1][j + 1].setTranslateY(pixel.getTranslateY());
                    grid[i + 1][j + 1].setScaleX(pixel.getScaleX());
                    grid[i + 1][j + 1].setShearY(pixel.getShearY());
                    grid[i + 1][j + 1].setShearX(pixel.getShearX());
                    grid[i + 1][j + 1].setScaleY(pixel.getScaleY());
                }
            }
        }

        /**
         * Averages the 2x2 block grid[i..i+1][j..j+1] per channel and scales it by SCALE; for a
         * 7x7 input, i and j must lie in 1..6 because index 0 is null padding and i + 1 must
         * exist. cellAverage(2, 2) covers samples (1,1), (2,1), (1,2) and (2,2).
         */
        public final double[] cellAverage(int i, int j) {
            final double[] result = new double[CHANNEL_COUNT];
            double c = SCALE;
            result[0] = (grid[i][j].getScaleX() + grid[i + 1][j].getScaleX() + grid[i][j + 1].getScaleX() + grid[i + 1][j + 1].getScaleX()) / 4.0 * c;
            result[1] = (grid[i][j].getShearY() + grid[i + 1][j].getShearY() + grid[i][j + 1].getShearY() + grid[i + 1][j + 1].getShearY()) / 4.0 * c;
            result[2] = (grid[i][j].getShearX() + grid[i + 1][j].getShearX() + grid[i][j + 1].getShearX() + grid[i + 1][j + 1].getShearX()) / 4.0 * c;
            result[3] = (grid[i][j].getScaleY() + grid[i + 1][j].getScaleY() + grid[i][j + 1].getScaleY() + grid[i + 1][j + 1].getScaleY()) / 4.0 * c;

            return result;
        }

        /**
         * Writes the centre of cell (i, j), half a cell past its first sample, into x[0] and y[0];
         * a sample at 4.5 gives 5.5 when cells are 2 pixels wide.
         */
        public final void getPosition(int i, int j, double[] x, double[] y) {
            x[0] = grid[i][j].getTranslateX() + cellWidth / 2.0;
            y[0] = grid[i][j].getTranslateY() + cellHeight / 2.0;
        }

        /**
         * Applies the Sobel pair to the cell averages around cell (i, j) and returns the
         * per-channel magnitude sqrt(gx² + gy²). Outside 2 <= i < rowCount() and 2 <= j <
         * columnCount() it returns zeros, which keeps neighbour cells i - 1 to i + 1 inside
         * cellAverage's range 1..6.
         */
        public final double[] gradientMagnitude(int i, int j) {
            double[] result = new double[CHANNEL_COUNT];
            if (i >= 2 && j >= 2 && i < rowCount() && j < columnCount()) {
                double[] gradX = new double[CHANNEL_COUNT];
                double[] gradY = new double[CHANNEL_COUNT];

                for (int k = 0; k < sobelX.length; k++) {
                    for (int l = 0; l < sobelX[0].length; l++) {
                        // l and k run 0..2, so cells i - 1 to i + 1 and j - 1 to j + 1 are
                        // visited.
                        double[] c0 = cellAverage(l + i - 1, k + j - 1);
                        double[] c1 = cellAverage(l + i - 1, k + j - 1);
                        double s0 = sobelX[l][k];
                        double s1 = sobelY[l][k];

                        for (int c = 0; c < CHANNEL_COUNT; c++) {
                            gradX[c] += c0[c] * s0;
                            gradY[c] += c1[c] * s1;
                        }
                    }
                }


                for (int c = 0; c < CHANNEL_COUNT; c++) {
                    // For example, gx = 3 and gy = 4 give a magnitude of 5 for that channel.
                    result[c] = Math.sqrt(gradX[c] * gradX[c] + gradY[c] * gradY[c]);
                }
            }

            return result;
        }

        /**
         * Requires at least KERNEL_SIZE samples per axis, then checks each sample against its
         * neighbours: x grows strictly along the first index and y along the second, x stays
         * within 1e-08 along the second index and y within 1e-08 along the first, and the diagonal
         * neighbour is larger on both axes. An empty outer array throws
         * ArrayIndexOutOfBoundsException when grid[0] is read.
         */
        private static void validateGrid(AffineTransform[][] grid) {
            int first = grid.length;
            int second = grid[0].length;

            if (first < KERNEL_SIZE || second < KERNEL_SIZE) {
                throw new ImagingException2(StringHelper.format("The region should be at least {0} points along each axis", new Object[]{KERNEL_SIZE}));
            }

            for (int i = 0; i < first - 1; i++) {
                for (int j = 0; j < second - 1; j++) {
                    if (!(grid[i][j].getTranslateX() < grid[i + 1][j].getTranslateX()) ||
                            !(MathHelper.Abs(grid[i][j].getTranslateY() - grid[i + 1][j].getTranslateY()) <= 1e-08) ||
                            !(MathHelper.Abs(grid[i][j].getTranslateX() - grid[i][j + 1].getTranslateX()) <= 1e-08) ||
                            !(grid[i][j].getTranslateY() < grid[i][j + 1].getTranslateY()) ||
                            !(grid[i][j].getTranslateX() < grid[i + 1][j + 1].getTranslateX()) ||
                            !(grid[i][j].getTranslateY() < grid[i + 1][j + 1].getTranslateY())) {
                        throw new ImagingException2("Invalid region structure");
                    }
                }
            }
        }


        /**
         * Lets interpolate pick a basis by kernel position through the basisFunctions table.
         */
        private interface BlendFunction {
            /**
             * Applies the function and returns the calculated value.
             */
            double apply(double targetX, double targetY);
        }

        /**
         * basisFunctions[i][j] weights grid[row + i][col + j] in interpolate; the first index
         * follows x and the second y, matching the grid.
         */
        private final BlendFunction[][] basisFunctions = {
                {new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis00(targetX, targetY);
                    }
                }, new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis01(targetX, targetY);
                    }
                }, new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis02(targetX, targetY);
                    }
                }},
                {new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis10(targetX, targetY);
                    }
                }, new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis11(targetX, targetY);
                    }
                }, new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis12(targetX, targetY);
                    }
                }},
                {new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis20(targetX, targetY);
                    }
                }, new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis21(targetX, targetY);
                    }
                }, new BlendFunction() {
                    @Override
                    public double apply(double targetX, double targetY) {
                        return basis22(targetX, targetY);
                    }
                }}};


        /**
         * Mutable through setEpsilon and shared by every Region; in each x-denominator dx *
         * epsilon + x it is the only nonzero term at x = 0, so it must stay nonzero for points
         * with x = 0 to evaluate.
         */
        private static double epsilon = 1e-09;
        private static final double spanLimit = 24688.140000001;
        /**
         * The first rational term is scaled by mixRatio and the second by 1 - mixRatio, so at this
         * value the second term enters with a negative factor of about -1.96.
         */
        private static final double mixRatio = 2.958360001;

        // Each basis blends two rational cubic terms, weighted by mixRatio.
        private static double basis00(double x, double y) {
            // At (0, 0) the first term reduces to mixRatio and the second to 1 - mixRatio, so
            // basis00 is 1, while every other basis carries a factor x or y and is 0;
            // interpolating at (0, 0) therefore returns grid[row][col] itself, clamped.
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return dx * dx * (x + epsilon) * dy * dy * (1.0 + y) * mixRatio / (dx * epsilon + x) + (1.0 + x) * dx * dx * dy * dy * (y + spanLimit) * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis01(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return dx * dx * (x + epsilon) * y * (1.0 + 2.0 * y - 2.0 * y * y) * mixRatio / (dx * epsilon + x) + dx * dx * (1.0 + x) * y * (3.0 * y - 2.0 * y * y + dy * spanLimit) * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis02(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return -(dx * dx * (x + epsilon) * y * y * dy * mixRatio) / (dx * epsilon + x) - dx * dx * (1.0 + x) * y * y * dy * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis10(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return x * (3.0 * x - 2.0 * x * x + dx * epsilon) * dy * dy * (1.0 + y) * mixRatio / (dx * epsilon + x) + x * (1.0 + 2.0 * x - 2.0 * x * x) * dy * dy * (y + spanLimit) * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis11(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return x * (3.0 * x - 2.0 * x * x + dx * epsilon) * y * (1.0 + 2.0 * y - 2.0 * y * y) * mixRatio / (dx * epsilon + x) + x * (1.0 + 2.0 * x - 2.0 * x * x) * y * (3.0 * y - 2.0 * y * y + dy * spanLimit) * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis12(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return -(x * (3.0 * x - 2.0 * x * x + dx * epsilon) * y * y * dy * mixRatio) / (dx * epsilon + x) - x * (1.0 + 2.0 * x - 2.0 * x * x) * y * y * dy * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis20(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return -(x * x * dx * dy * dy * (1.0 + y) * mixRatio) / (dx * epsilon + x) - x * x * dx * dy * dy * (y + spanLimit) * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis21(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;
            return -(x * x * dx * y * (1.0 + 2.0 * y - 2.0 * y * y) * mixRatio) / (dx * epsilon + x) - x * x * dx * y * (3.0 * y - 2.0 * y * y + dy * spanLimit) * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        private static double basis22(double x, double y) {
            double dx = 1.0 - x;
            double dy = 1.0 - y;

            // Both terms carry the factors x, 1 - x, y and 1 - y, so this basis is 0 on every edge
            // of the cell and nonzero only inside it.
            return x * x * dx * y * y * dy * mixRatio / (dx * epsilon + x) + x * x * dx * y * y * dy * (1.0 - mixRatio) / (dy * spanLimit + y);
        }

        public static double getEpsilon() {
            return epsilon;
        }

        public static void setEpsilon(double value) {
            epsilon = value;
        }

        /**
         * Evaluates the 3x3 basis blend anchored at grid[row][col] at point (x, y) in pixel units,
         * returning four channels clamped to 0..65535. The anchor and the next two samples on each
         * axis must exist, so row and col run from 1 to grid.length - 3, which is 5 for a 7x7
         * input; points more than one cell past the anchor are rejected.
         */
        public final double[] interpolate(final int row, final int col, double x, double y) {
            final double[] value = new double[CHANNEL_COUNT];
            if (row < 1 || col < 1 || row + KERNEL_SIZE > grid.length || col + KERNEL_SIZE > grid[0].length) {
                throw new ArgumentOutOfRangeException(StringHelper.format("Indices i = {0}, j = {1} are out of range", new Object[]{row, col}));
            }

            if (x - grid[row][col].getTranslateX() > cellWidth || y - grid[row][col].getTranslateY() > cellHeight) {
                throw new ImagingException2("Invalid point value");
            }

            // Converts to cell units: with the anchor at 4.5 and cellWidth 2, x = 5.5 becomes 0.5.
            x = (x - grid[row][col].getTranslateX()) / cellWidth;
            y = (y - grid[row][col].getTranslateY()) / cellHeight;

            for (int i = 0; i < KERNEL_SIZE; i++) {
                for (int j = 0; j < KERNEL_SIZE; j++) {
                    AffineTransform r = grid[row + i][col + j];

                    double f = basisFunctions[i][j].apply(x, y);
                    value[0] += f * r.getScaleX();
                    value[1] += f * r.getShearY();
                    value[2] += f * r.getShearX();
                    value[3] += f * r.getScaleY();
                }
            }

            for (int c = 0; c < CHANNEL_COUNT; c++) {
                // Several bases are negative, so the weighted sum can leave the 16-bit range;
                // clamping brings each channel back into 0..65535.
                value[c] = MathHelper.Max(MathHelper.Min(value[c], 65535.0), 0.0);
            }

            return value;
        }

        /**
         * The padded length less two, 6 for a 7x7 input, is used by gradientMagnitude as an
         * exclusive upper bound.
         */
        public final int rowCount() {
            return grid.length - 2;
        }

        public final int columnCount() {
            return grid[0].length - 2;
        }
    }

}
