/*
 * Scores how alike two images are with a structural similarity (SSIM) measure. Each image is
 * redrawn to ARGB, upscaled when its shorter side is under 256 pixels, and reduced to a matrix of
 * luminance values. ssim blurs those matrices, and their products, with one shared 11x11 Gaussian
 * kernel to get local means, variances and covariance, then averages the per-pixel SSIM map.
 * Matrix2's divide, square and subtract overwrite their first argument, so the order of steps in
 * ssim decides which inputs are still intact.
 */
package com.belvovio.viewer.internal.layout4;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

class ImageSimilarity {

    /**
     * SSIM calculation filter.
     */
    private final static Matrix2 kernel;

    static {
        final int size = 11;
        final double sigma = 1.5;
        // Built once and shared by every convolve call; with size 11 the center weight before
        // normalizing is exp(0) = 1.
        kernel = gaussianKernel(size, sigma);
    }

    /**
     * Calculates how similar two images are to each other.
     * Both images are converted to a grayscale representation, scaled up so that the smaller side of
     * each image is at least 256px, and then compared using a modified SSIM impl.
     *
     * @param img1 a first image to compare
     * @param img2 a second image to compare
     * @return a similarity score, where {@code 1} means that images are absolutely identical.
     */
    public static final double similarity(BufferedImage img1, BufferedImage img2) {
        final Matrix2 grayscale1 = toGrayscaleMatrix(img1);
        final Matrix2 grayscale2 = toGrayscaleMatrix(img2);
        return ssim(grayscale1, grayscale2);
    }

    private static double ssim(Matrix2 img1, Matrix2 img2) {
        // For 8-bit intensities these are 2.55^2 = 6.5025 and 7.65^2 = 58.5225; they keep each
        // fraction finite where means and variances are near zero.
        final double cons1 = MathUtils.pow(0.01 * 255, 2);
        final double cons2 = MathUtils.pow(0.03 * 255, 2);
        final Matrix2 mu1 = convolve(img1, kernel);
        final Matrix2 mu2 = convolve(img2, kernel);
        // mu12 must be taken before the next two lines overwrite mu1 and mu2 with their squares.
        final Matrix2 mu12 = Matrix2.multiply(mu1, mu2);
        // square works in place, so mu1 and mu2 become squared means here
        final Matrix2 sq1 = Matrix2.square(mu1);
        final Matrix2 sq2 = Matrix2.square(mu2);
        // Must run before the two lines below, because Matrix2.square squares img1 and img2 in
        // place; subtract likewise overwrites its first argument.
        final Matrix2 var12 = Matrix2.subtract(convolve(Matrix2.multiply(img1, img2), kernel), mu12);
        final Matrix2 var1 = Matrix2.subtract(convolve(Matrix2.square(img1), kernel), sq1);
        final Matrix2 var2 = Matrix2.subtract(convolve(Matrix2.square(img2), kernel), sq2);

        double sum = 0.0;
        // Identical inputs make every numerator equal its denominator, so each pixel adds 1 and
        // the average is 1.
        for (int i = 0; i < mu12.getLength(); ++i) {
            final double m12 = mu12.getByIndex(i);
            final double v12 = var12.getByIndex(i);
            sum += (1.0 * (2.0 * m12 + cons1) * (2.0 * v12 + cons2))
                    / ((sq1.getByIndex(i) + sq2.getByIndex(i) + cons1) * (var1.getByIndex(i) + var2.getByIndex(i) + cons2));
        }
        return sum / mu12.getLength();
    }

    /*
     * A "canonical" impl of 2D gaussian kernel, normalized so that its values sum to one.
     */
    private static Matrix2 gaussianKernel(int size, double sigma) {
        final Matrix2 mat = new Matrix2(size, size);
        final double sigma2 = sigma * sigma;
        double sum = 0;
        final double center = (size - 1) / 2.0;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                double exp = -((x - center) * (x - center) + (y - center) * (y - center)) / (2.0 * sigma2);
                double value = Math.exp(exp);
                mat.setValue(x, y, value);
                sum += value;
            }
        }
        // divide scales mat in place so the weights sum to one, keeping blurred values on the
        // 0..255 scale.
        return Matrix2.divide(mat, sum);
    }

    /*
     * A very simple 2D convolution of an image matrix with a kernel.
     */
    private static Matrix2 convolve(Matrix2 img, Matrix2 ker) {
        final int dw = (ker.getWidth() + 1) / 2;
        final int dh = (ker.getHeight() + 1) / 2;
        // Sized to the positions where the kernel fits inside the image: a 256x256 image with the
        // 11x11 kernel gives 246x246.
        final Matrix2 res = new Matrix2(img.getWidth() - ker.getWidth() + 1, img.getHeight() - ker.getHeight() + 1);
        for (int dx = ker.getWidth() - dw + 1; dx < img.getWidth() - ker.getWidth(); ++dx) {
            for (int dy = ker.getHeight() - dh + 1; dy < img.getHeight() - ker.getHeight(); ++dy) {
                double sum = 0;
                // With an 11-wide kernel dw is 6, so x runs from dx-4 to dx+6 and the kernel
                // column is x-dx+4, covering indices 0..10.
                for (int x = dw - ker.getWidth() + 1 + dx; x < 1 + dx + dw; ++x) {
                    for (int y = dh - ker.getHeight() + 1 + dy; y < 1 + dy + dh; ++y) {
                        sum += img.getValue(x, y)
                                * ker.getValue(ker.getWidth() - dw - 1 - dx + x, ker.getHeight() - dh - 1 - dy + y);
                    }
                }
                res.setValue(dx - dw, dy - dh, sum);
            }
        }
        return res;
    }

    /**
     * Cell (x, y) lives at flat index w*y+x, the same row-major order toGrayscaleMatrix uses when
     * it fills by index.
     */
    public static class Matrix2 {
        private final int w, h;
        private final double[] matrix;

        public final int getLength() {
            return this.matrix.length;
        }

        public final int getWidth() {
            return this.w;
        }

        public final int getHeight() {
            return this.h;
        }

        public final double getValue(int x, int y) {
            return matrix[w * y + x];
        }

        public final double getByIndex(int i) {
            return matrix[i];
        }

        public final void setByIndex(int i, double v) {
            this.matrix[i] = v;
        }

        public final void setValue(int x, int y, double v) {
            matrix[w * y + x] = v;
        }

        public Matrix2(int width, int height) {
            w = width;
            h = height;
            matrix = new double[width * height];
        }

        public static Matrix2 divide(Matrix2 mat, double v) {
            for (int i = 0; i < mat.matrix.length; ++i) {
                mat.matrix[i] /= v;
            }
            return mat;
        }

        /**
         * Allocates a new matrix sized from mat1 and leaves both inputs unchanged, unlike divide,
         * square and subtract.
         */
        public static Matrix2 multiply(Matrix2 mat1, Matrix2 mat2) {
            final Matrix2 res = new Matrix2(mat1.getWidth(), mat1.getHeight());
            for (int i = 0; i < mat1.matrix.length; ++i) {
                res.matrix[i] = mat1.matrix[i] * mat2.matrix[i];
            }
            return res;
        }

        public static Matrix2 square(Matrix2 mat) {
            for (int i = 0; i < mat.matrix.length; ++i) {
                mat.matrix[i] = mat.matrix[i] * mat.matrix[i];
            }
            return mat;
        }

        public static Matrix2 subtract(Matrix2 mat1, Matrix2 mat2) {
            for (int i = 0; i < mat1.matrix.length; ++i) {
                mat1.matrix[i] = mat1.matrix[i] - mat2.matrix[i];
            }
            return mat1;
        }
    }

    /**
     * Sizes are truncated toward zero; the Graphics2D is disposed even if drawing throws.
     */
    public static BufferedImage scale(BufferedImage image, float scale) {
        final int destWidth = (int) (image.getWidth() * scale);
        final int destHeight = (int) (image.getHeight() * scale);
        final BufferedImage resized = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = resized.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, destWidth, destHeight, null);
        } finally {
            g.dispose();
        }
        return resized;
    }

    private static Matrix2 toGrayscaleMatrix(BufferedImage img) {
        final int minDiag = 256;
        final int smallestDim = Math.round(Math.min(img.getWidth(), img.getHeight()));
        // Only upscales: a 100x300 image gets 2.56 and becomes 256x768, while a shorter side of
        // 256 or more keeps scale 1.
        final float scale = Math.max(1.0f, (float) minDiag / smallestDim);
        final BufferedImage resized = scale(img, scale);
        final Matrix2 result = new Matrix2(resized.getWidth(), resized.getHeight());

        // The ARGB raster holds one packed int per pixel in row-major order, so element i maps
        // straight to matrix index i; alpha is dropped.
        final DataBuffer dataBuffer = resized.getData().getDataBuffer();
        for (int i = 0; i < dataBuffer.getSize(); ++i) {
            final int pixel = dataBuffer.getElem(i);
            final int r = (pixel >> 16) & 0xFF;
            final int g = (pixel >> 8) & 0xFF;
            final int b = pixel & 0xFF;
            // weighted luminance
            final double wr = 0.3, wg = 0.59, wb = 0.11;
            // The weights sum to 1, so white gives 255 and black gives 0.
            final double avg = wr * r + wg * g + wb * b;
            result.setByIndex(i, avg);
        }
        return result;
    }
}
