/*
 * Reduces aliasing when a bitmap is drawn with a downscaling transform, by blurring it or resizing
 * it before it is drawn. smooth reads the transform's x and y scale and returns the source as is
 * when neither axis shrinks. Otherwise it picks a Smoother for the chosen algorithm and passes it
 * 1/|scale| per axis as sigma. Several blur smoothers turn a sigma into an odd kernel size with
 * kernelSize and then into a kernel sigma with kernelSigma. The area-average smoothers ignore the
 * sigmas, shrink the bitmap to its drawn size and divide that scale out of the caller's transform,
 * so the caller sees a changed transform afterwards.
 */
package com.belvovio.viewer.internal.blur;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.scaling.AreaAverageScaler;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Smooths images that are drawn downscaled, using one of several blur or area-average algorithms.
 */
public class ImageSmoother {
    public enum SmootherAlgorithm {
        ASPOSE_MS_GAUSSIAN,
        FAST_GAUSSIAN,
        SLIDES_GAUSSIAN,
        SHARED_GAUSSIAN,
        SVG_GAUSSIAN,
        AWT_CONVOLVE_GAUSSIAN_1D,
        AWT_CONVOLVE_GAUSSIAN_2D,
        AWT_AREA_AVG_SCALE_SMOOTHER,
        ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;

        /**
         * Returns a fresh array of the constants, so a caller may change it without affecting
         * later calls.
         */
        public static SmootherAlgorithm[] copyValues() {
            return values().clone();
        }
    }

    /**
     * @param transformMatrix NOTE: This parameter may change!
     */
    public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, ImageSmoother.SmootherAlgorithm smootherAlgorithm) {
        float scaleX = (float) transformMatrix.getTransform().getScaleX();
        float scaleY = (float) transformMatrix.getTransform().getScaleY();
        // Scales near zero are pushed out to a magnitude of 0.01 with their sign kept, e.g. 0.004
        // becomes 0.01 and -0.004 becomes -0.01; this caps sigma at 100 and the kernel size at
        // 201, while an exact 0 is left for the check below.
        if (scaleX < 0 && scaleX > -0.01) {
            scaleX = Math.min(scaleX, -0.01f);
        } else if (scaleX > 0 && scaleX < 0.01) {
            scaleX = Math.max(scaleX, 0.01f);
        }
        if (scaleY < 0 && scaleY > -0.01) {
            scaleY = Math.min(scaleY, -0.01f);
        } else if (scaleY > 0 && scaleY < 0.01) {
            scaleY = Math.max(scaleY, 0.01f);
        }
        float sX = Math.abs(scaleX);
        float sY = Math.abs(scaleY);
        // No smoothing is done when both axes keep or enlarge their size; if only one axis
        // shrinks, the other still gets a sigma of at most 1, e.g. scale 2 gives sigma 0.5 and
        // kernel size 1.
        if (sX >= 1 && sY >= 1) {
            return src;
        } else if (sX == 0 || sY == 0) {
            return src;
        }
        // Sigma is the reciprocal of the scale magnitude, e.g. scale 0.25 gives sigma 4, kernel
        // size 9 and kernel sigma 5 / 3.0 ≈ 1.67 in the smoothers that use them; the transform
        // passed on is the caller's own object.
        return smootherFor(smootherAlgorithm)
                .smooth(src, transformMatrix, 1f / sX, 1f / sY);
    }

    /**
     * Builds a new Smoother on every call; a null argument fails with a NullPointerException from
     * the enum switch before the default branch is reached.
     */
    Smoother smootherFor(ImageSmoother.SmootherAlgorithm s) {
        switch (s) {
            case ASPOSE_MS_GAUSSIAN:
                return new AsposeGaussianSmoother();
            case FAST_GAUSSIAN:
                return new FastGaussianSmoother();
            case SLIDES_GAUSSIAN:
                return new SlidesGaussianSmoother();
            case SHARED_GAUSSIAN:
                return new SharedGaussianSmoother();
            case SVG_GAUSSIAN:
                return new SvgGaussianSmoother();
            case AWT_CONVOLVE_GAUSSIAN_1D:
                return new AwtConvolveGaussian1DSmoother();
            case AWT_CONVOLVE_GAUSSIAN_2D:
                return new AwtConvolveGaussian2DSmoother();
            case AWT_AREA_AVG_SCALE_SMOOTHER:
                return new AwtAreaAverageSmoother();
            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new AsposeAreaAverageSmoother();
            default:
                throw new IllegalArgumentException("Not processed smootherAlgo [" + s + "]");
        }
    }

    private static int maxKernelSize(float sigmaX, float sigmaY) {
        return Math.max(kernelSize(sigmaX), kernelSize(sigmaY));
    }

    /**
     * Rounds 2 * sigma up and then to the next odd number so the kernel has a center tap: sigma
     * 2.5 gives 5, sigma 4 gives 8 and then 9, sigma 0.3 gives 1.
     */
    private static int kernelSize(float sigma) {
        int size = (int) Math.ceil(sigma * 2);
        if (size % 2 == 0) {
            size++;
        }
        return size;
    }

    /**
     * The first division is on ints, but as kernelSize is odd, kernelSize + 1 is even and nothing
     * is lost: size 9 gives 5 / 3.0 ≈ 1.67, size 3 gives 2 / 3.0 ≈ 0.67.
     */
    private static double kernelSigma(int kernelSize) {
        return (kernelSize + 1) / 2 / 3.0;
    }

    /**
     * Contract shared by all algorithms: given the source and per-axis sigmas, return the smoothed
     * bitmap; an implementation may ignore the sigmas or the transform.
     */
    interface Smoother {
        /**
         * @param transformMatrix NOTE: This parameter may change!
         */
        RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY);
    }

    static class AwtAreaAverageSmoother extends ScaleSmoother {

        @Override
        protected RasterBitmap resize(RasterBitmap src, int width, int height) {
            // AWT's SCALE_SMOOTH scaling produces the shrunken image, which is then drawn at the
            // origin onto a new bitmap of format 2498570 through a Graphics2D on its BufferedImage
            // view.
            Image tmpAwtImage = RasterBitmap.toBufferedImage(src).
                    getScaledInstance(width, height, Image.SCALE_SMOOTH);
            RasterBitmap tmpSrc = new RasterBitmap(width, height, 2498570);
            Graphics2D g = RasterBitmap.toBufferedImage(tmpSrc).createGraphics();
            g.drawImage(tmpAwtImage, 0, 0, null);
            g.dispose();
            return tmpSrc;
        }
    }

    static class AsposeAreaAverageSmoother extends ScaleSmoother {

        @Override
        protected RasterBitmap resize(RasterBitmap src, int width, int height) {
            // Scales the source into a target of exactly width × height and converts that back to
            // a RasterBitmap.
            BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            new AreaAverageScaler().scale(RasterBitmap.toBufferedImage(src), out);
            return RasterBitmap.fromBufferedImage(out);
        }
    }

    /**
     * Template for the area-average smoothers: smooth works out the target size and updates the
     * transform, and subclasses only supply resize.
     */
    abstract static class ScaleSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            // Reads the raw scale again, so the 0.01 clamp in ImageSmoother.smooth does not apply
            // here; the sigma arguments are not used.
            float scaleX = (float) transformMatrix.getTransform().getScaleX();
            float scaleY = (float) transformMatrix.getTransform().getScaleY();
            // the scale is applied by resizing, so it is removed from the transform
            transformMatrix.getTransform().scale(1.0 / Math.abs(scaleX), 1.0 / Math.abs(scaleY));
            // Sizes are rounded and kept at least 1, e.g. width 500 at scale 0.25 gives 125, and
            // width 30 at scale 0.01 rounds to 0 and becomes 1.
            int newWidth = Math.max(1, Math.round(src.getWidth() * Math.abs(scaleX)));
            int newHeight = Math.max(1, Math.round(src.getHeight() * Math.abs(scaleY)));
            return resize(src, newWidth, newHeight);
        }

        protected abstract RasterBitmap resize(RasterBitmap source, int width, int height);
    }

    static class AwtConvolveGaussian2DSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            // Full 2D convolution with a size_X × size_Y kernel, e.g. sigmas 4 and 2 give a 9 × 5
            // kernel, so the work per pixel grows with the product of both sizes.
            int size_X = kernelSize(sigmaX);
            int size_Y = kernelSize(sigmaY);
            double kernelSigma_X = kernelSigma(size_X);
            double kernelSigma_Y = kernelSigma(size_Y);
            BufferedImage tmpAwtImage = GaussianConvolution.gaussianBlur(RasterBitmap.toBufferedImage(src), size_X, size_Y, kernelSigma_X, kernelSigma_Y);
            return RasterBitmap.fromBufferedImage(tmpAwtImage);
        }
    }

    static class AwtConvolveGaussian1DSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            // Same kernel sizes as the 2D variant, applied as a horizontal and then a vertical
            // pass, so the work per pixel grows with their sum.
            int size_X = kernelSize(sigmaX);
            int size_Y = kernelSize(sigmaY);
            double kernelSigma_X = kernelSigma(size_X);
            double kernelSigma_Y = kernelSigma(size_Y);
            BufferedImage tmpAwtImage = GaussianConvolution.separableGaussianBlur(RasterBitmap.toBufferedImage(src), size_X, size_Y, kernelSigma_X, kernelSigma_Y);
            return RasterBitmap.fromBufferedImage(tmpAwtImage);
        }
    }

    static class SvgGaussianSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            // One square kernel sized by the larger of the two per-axis sizes, so both axes get
            // the same blur.
            int size = maxKernelSize(sigmaX, sigmaY);
            return ConvolutionFilter.convolve(src, ConvolutionFilter.createGaussianKernel(size, kernelSigma(size)));
        }
    }

    static class SharedGaussianSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            // The larger per-axis kernel size is given to the box filter for both axes.
            return new BoxBlurFilter(maxKernelSize(sigmaX, sigmaY))
                    .blur(src);
        }
    }

    static class SlidesGaussianSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            // A bitmap of any other format is first copied into format 2498570, the same format
            // that SlidingWindowBlur gives its result.
            if (src.getFormat() != 2498570) {
                RasterBitmap tmpSrc = new RasterBitmap(src.getWidth(), src.getHeight(), 2498570);
                copyPixels(src, tmpSrc);
                src = tmpSrc;
            }
            // The kernel size is used as the window radius, so a size of 9 gives a window of 19
            // samples.
            return SlidingWindowBlur.slidingWindowBlur(src, maxKernelSize(sigmaX, sigmaY));
        }
    }

    static class FastGaussianSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap src, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            RasterBitmap copy;
            // Blurs a copy, so src keeps its pixels; formats 2498570 and 137224 are cloned
            // directly, and any other format is converted into one of the two, picked by bit
            // 0x40000 of its format value.
            if (src.getFormat() == 2498570 || src.getFormat() == 137224) {
                copy = (RasterBitmap) src.deepClone();
            } else {
                boolean alpha = (src.getFormat() & 0x40000) != 0;
                copy = new RasterBitmap(src.getWidth(), src.getHeight(), alpha ? 2498570 : 137224);
                copyPixels(src, copy);
            }
            int kernelSize = maxKernelSize(sigmaX, sigmaY);
            // The kernel sigma serves as the blur radius, e.g. kernel size 9 gives 1.67.
            double radius = kernelSigma(kernelSize);
            StackBlur.blur(copy, radius, 1);
            return copy;
        }
    }

    static class AsposeGaussianSmoother implements Smoother {

        @Override
        public RasterBitmap smooth(RasterBitmap image, TransformMatrix transformMatrix, float sigmaX, float sigmaY) {
            RasterBitmap copyImage;
            // Indexed formats are redrawn into a new bitmap of format 2498570 and other formats
            // are cloned; the copy only receives the output, since pixels are read from image.
            if (PixelFormats.isIndexedPixelFormat(image.getFormat())) {
                copyImage = new RasterBitmap(image.getWidth(), image.getHeight(), 2498570);
                Graphics2.create(copyImage).drawImage(image, new IntPoint(0, 0));
            } else {
                copyImage = (RasterBitmap) image.deepClone();
            }
            int width = image.getWidth();
            int height = image.getHeight();
            // Holds the pixels as [x][y][channel] with channels alpha, red, green and blue, the
            // layout GaussianBlur.blur expects; it costs width × height × 4 ints plus one small
            // array per pixel.
            int[][][] arrImage = new int[width][height][4];
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    ArgbColor color = image.getPixel(x, y);
                    arrImage[x][y][0] = color.getAlpha() & 0xFF;
                    arrImage[x][y][1] = color.getRed() & 0xFF;
                    arrImage[x][y][2] = color.getGreen() & 0xFF;
                    arrImage[x][y][3] = color.getBlue() & 0xFF;
                }
            }
            // The raw sigmas are passed, because GaussianBlur derives its own kernel size and
            // sigma from them.
            GaussianBlur.blur(arrImage, sigmaX, sigmaY);
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    copyImage.setPixel(x, y, ArgbColor.fromArgb(arrImage[x][y][0], arrImage[x][y][1], arrImage[x][y][2], arrImage[x][y][3]));
                }
            }
            return copyImage;
        }
    }

    // Copies the raw pixel bytes of src, read in the destination's pixel format, into dst
    private static void copyPixels(RasterBitmap src, RasterBitmap dst) {
        // The byte count is |stride| × height of the src lock, and the same area and count are
        // used for dst, so both bitmaps must have the same size; src is unlocked before dst is
        // locked, and the bytes pass through a separate array in between.
        IntRect area = new IntRect(0, 0, src.getWidth(), src.getHeight());
        BitmapData2 srcData = src.lockPixels(area, 3, dst.getFormat());
        int bytesCount = MathUtils.absInt(srcData.getStride()) * src.getHeight();
        byte[] bytes = new byte[bytesCount];
        System.arraycopy((byte[]) srcData.getPixels().getId().getArray(), 0, bytes, 0, bytesCount);
        src.unlockRegion(srcData);
        BitmapData2 dstData = dst.lockPixels(area, 3, dst.getFormat());
        System.arraycopy(bytes, 0, (byte[]) dstData.getPixels().getId().getArray(), 0, bytesCount);
        dst.unlockRegion(dstData);
    }
}
