/*
 * Blurs or shrinks an image according to how much its content transform scales it down. smooth
 * reads the x and y scale from the transform. When either axis shrinks, it passes the reciprocal
 * factors (2 for a half-size draw) to the Smoother that smootherFor creates for the chosen
 * algorithm. The Gaussian smoothers turn a factor into an odd kernel size with kernelSize and,
 * where needed, a sigma with sigmaFor; some first copy the pixels into a format their blur expects
 * with copyPixelData. The scale smoothers resize the image instead and divide the scale out of the
 * transform.
 */
package com.belvovio.viewer.internal.shaded.imaging.toolkit.core.smoothing;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.shaded.imaging.toolkit.core.scaling.AreaAveragingScaler;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageSmoother {
    /**
     * Nonzero scale magnitudes below 0.01 are pushed out to 0.01 on their own sign side, so a
     * factor never exceeds 100. A scale of exactly 0 is left alone and returns the image below.
     * When both magnitudes are at least 1, the same object comes back. If only one axis shrinks,
     * the other gets a factor of at most 1; scales 0.25 and 2 give factors 4 and 0.5.
     */
    public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, SmootherAlgorithm algorithm) {
        float scaleX = (float) contentTransformation.getTransform().getScaleX();
        float scaleY = (float) contentTransformation.getTransform().getScaleY();
        if ((scaleX) < 0 && (scaleX) > (-0.01f)) {
            scaleX = Math.min(scaleX, -0.01f);
        } else if ((scaleX) > 0 && (scaleX) < 0.01f) {
            scaleX = Math.max(scaleX, 0.01f);
        }
        if ((scaleY) < 0 && (scaleY) > (-0.01f)) {
            scaleY = Math.min(scaleY, -0.01f);
        } else if ((scaleY) > 0 && (scaleY) < 0.01f) {
            scaleY = Math.max(scaleY, 0.01f);
        }
        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);
        if (scaleX >= 1 && scaleY >= 1) {
            return image;
        }
        if (scaleX == 0 || scaleY == 0) {
            return image;
        }
        return smootherFor(algorithm).smooth(image, contentTransformation, 1f / scaleX, 1f / scaleY);
    }

    /**
     * Builds a new Smoother on every call. Each current constant has a case; a null algo throws
     * NullPointerException from the switch itself.
     */
    Smoother smootherFor(SmootherAlgorithm algo) {
        switch (algo) {
            case ASPOSE_MS_GAUSSIAN:
                return new MsGaussianSmoother();
            case FAST_GAUSSIAN:
                return new FastGaussianSmoother();
            case SLIDES_GAUSSIAN:
                return new SlidesGaussianSmoother();
            case SHARED_GAUSSIAN:
                return new SharedGaussianSmoother();
            case SVG_GAUSSIAN:
                return new SvgGaussianSmoother();
            case AWT_CONVOLVE_GAUSSIAN_1D:
                return new Gaussian1DSmoother();
            case AWT_CONVOLVE_GAUSSIAN_2D:
                return new Gaussian2DSmoother();
            case AWT_AREA_AVG_SCALE_SMOOTHER:
                return new AwtAreaAverageScaler();
            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new MsAreaAverageScaler();
            default:
                throw new IllegalArgumentException("Not processed smootherAlgo [" + algo + "]");
        }
    }

    /**
     * Serves smoothers whose blur takes one size for both axes. The larger axis wins, so the
     * weaker axis is blurred as much as the stronger.
     */
    private static int maxKernelSize(final float sigmaX, final float sigmaY) {
        final int kernelSizeX = kernelSize(sigmaX);
        final int kernelSizeY = kernelSize(sigmaY);
        return Math.max(kernelSizeX, kernelSizeY);
    }

    // Kernel size is always odd.
    private static int kernelSize(final float sigmaX) {
        // Factor 2 gives ceil(4) = 4, bumped to 5; factor 2.3 gives 5; factor 1 gives 2, bumped to
        // 3.
        int kernelSize = (int) Math.ceil(sigmaX * 2);
        if (kernelSize % 2 == 0) kernelSize++;

        return kernelSize;
    }

    private static double sigmaFor(int kernelSize) {
        // (kernelSize + 1) / 2 is integer division, which is exact for the odd sizes kernelSize
        // returns. Size 5 gives 3 / 3 = 1.0, and size 7 gives 4 / 3, about 1.33.
        return ((kernelSize + 1) / 2) / 3d;
    }

    /**
     * Copies |stride| * height bytes, locking both bitmaps with dst's pixel format. Staging
     * through a temporary array lets src be unlocked before dst is locked. Both buffer handles
     * must hold byte arrays, or the casts throw ClassCastException. dst's array must be at least
     * numBytes long, or arraycopy throws.
     */
    private static void copyPixelData(RasterBitmap src, RasterBitmap dst) {
        IntRectangle bounds = new IntRectangle(0, 0, src.getWidth(), src.getHeight());
        RasterFrame srcData = src.lockBits(bounds, 3, dst.getPixelFormat());
        int numBytes = MathHelper.abs(srcData.getStride()) * src.getHeight();

        byte[] buffer = new byte[numBytes];
        byte[] src1 = ((byte[]) ((byte[]) srcData.getBuffer().getHandle().getData()));
        System.arraycopy(src1, 0, buffer, 0, numBytes);
        src.unlockBits(srcData);
        RasterFrame dstData = dst.lockBits(bounds, 3, dst.getPixelFormat());
        byte[] dst1 = ((byte[]) ((byte[]) dstData.getBuffer().getHandle().getData()));
        System.arraycopy(buffer, 0, dst1, 0, numBytes);
        dst.unlockBits(dstData);
    }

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

        public static SmootherAlgorithm[] copyValues() {
            return (SmootherAlgorithm[]) values().clone();
        }
    }

    static class MsAreaAverageScaler extends AbstractScaleSmoother {
        @Override
        protected RasterBitmap scaleImage(RasterBitmap image, int newWidth, int newHeight) {
            BufferedImage smoothedImg = new BufferedImage(newWidth, newHeight, 6);
            new AreaAveragingScaler().scale(RasterBitmap.toBufferedImage(image), smoothedImg);
            return RasterBitmap.wrap(smoothedImg);
        }
    }

    static class AwtAreaAverageScaler extends AbstractScaleSmoother {
        @Override
        protected RasterBitmap scaleImage(RasterBitmap image, int newWidth, int newHeight) {
            // The smooth-scaled Image is drawn through the BufferedImage obtained from the new
            // bitmap, and that bitmap is what is returned.
            Image scaledImage = RasterBitmap.toBufferedImage(image).getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
            RasterBitmap scaledImageBmp = new RasterBitmap(newWidth, newHeight, 2498570);
            Graphics2D g = RasterBitmap.toBufferedImage(scaledImageBmp).createGraphics();
            g.drawImage(scaledImage, 0, 0, null);
            g.dispose();
            return scaledImageBmp;
        }
    }

    static class Gaussian2DSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            // Each axis gets its own odd size and sigma. Factors 2 and 4 give sizes 5 and 9, with
            // sigmas 1.0 and about 1.67.
            int kernelRadiusX = kernelSize(scaleX);
            int kernelRadiusY = kernelSize(scaleY);
            double sigmaX = sigmaFor(kernelRadiusX);
            double sigmaY = sigmaFor(kernelRadiusY);
            return RasterBitmap.wrap(ConvolveGaussianBlur.blur2D(RasterBitmap.toBufferedImage(image), kernelRadiusX, kernelRadiusY, sigmaX, sigmaY));
        }
    }

    static class Gaussian1DSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            // Same per-axis sizes and sigmas as Gaussian2DSmoother, passed to blur1D instead.
            int kernelRadiusX = kernelSize(scaleX);
            int kernelRadiusY = kernelSize(scaleY);
            double sigmaX = sigmaFor(kernelRadiusX);
            double sigmaY = sigmaFor(kernelRadiusY);
            return RasterBitmap.wrap(ConvolveGaussianBlur.blur1D(RasterBitmap.toBufferedImage(image), kernelRadiusX, kernelRadiusY, sigmaX, sigmaY));
        }
    }

    static class SvgGaussianSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            int kernelSize = maxKernelSize(scaleX, scaleY);
            double sigma = sigmaFor(kernelSize);
            return GaussianBlur2.blur(image, GaussianBlur2.createGaussianKernel(kernelSize, sigma));
        }
    }

    static class SharedGaussianSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            // GaussianKernel takes the kernel size as its radius, so the window spans 2 * size + 1
            // pixels; factor 2 gives size 5 and 11 taps. The one-argument constructor selects both
            // passes.
            int kernelSize = maxKernelSize(scaleX, scaleY);
            GaussianKernel kernel = new GaussianKernel(kernelSize);
            RasterBitmap processedImage = kernel.blur(image);
            return processedImage;
        }
    }

    static class SlidesGaussianSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            // GaussianBlur.blur reads four bytes per pixel and creates its output in format
            // 2498570, so any other format is first copied into a bitmap of that format.
            if (image.getPixelFormat() != 2498570) {
                RasterBitmap tmpBmp = new RasterBitmap(image.getWidth(), image.getHeight(), 2498570);
                copyPixelData(image, tmpBmp);
                image = tmpBmp;
            }
            int kernelSize = maxKernelSize(scaleX, scaleY);
            RasterBitmap processedImage = GaussianBlur.blur(image, kernelSize);
            return processedImage;
        }
    }

    static class FastGaussianSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            RasterBitmap tmpBmp;
            // Bitmaps already in 2498570 or 137224 are copied as they stand. Any other format is
            // converted: to 2498570 when bit 262144 of its format is set, to 137224 otherwise.
            // Either way the blur gets tmpBmp, never the caller's image object.
            if (image.getPixelFormat() != 2498570 && image.getPixelFormat() != 137224) {
                boolean hasAlpha = (image.getPixelFormat() & 262144) != 0;
                tmpBmp = new RasterBitmap(image.getWidth(), image.getHeight(), hasAlpha ? 2498570 : 137224);
                copyPixelData(image, tmpBmp);
            } else {
                tmpBmp = (RasterBitmap) image.copy();
            }

            int kernelSize = maxKernelSize(scaleX, scaleY);
            double sigma = sigmaFor(kernelSize);
            FastGaussianBlur.blur(tmpBmp, sigma, 1);
            return tmpBmp;
        }
    }

    static class MsGaussianSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap sourceImage, Matrix2 contentTransformation, float scaleX, float scaleY) {
            RasterBitmap resultBmp;
            // When hasFlag16 holds for the source format, resultBmp is a new 2498570 bitmap with
            // the source drawn onto it; otherwise it is a copy. Every pixel is overwritten below,
            // so this choice fixes the result's size and format, not its content.
            if (ImageWriter2.hasFlag16(sourceImage.getPixelFormat())) {
                resultBmp = new RasterBitmap(
                        sourceImage.getWidth(),
                        sourceImage.getHeight(),
                        2498570);
                Canvas2.forBitmap(resultBmp).drawImage(sourceImage, new IntPoint(0, 0));
            } else {
                resultBmp = (RasterBitmap) sourceImage.copy();
            }
            // Channels are indexed [x][y][c], with c from 0 to 3 for alpha, red, green and blue,
            // each masked to 0..255. MsGaussianBlur.blur receives the factors directly, and its
            // results are read back from this same array.
            int[][][] channels = new int[sourceImage.getWidth()][sourceImage.getHeight()][4];
            for (int x = 0; x < sourceImage.getWidth(); x++) {
                for (int y = 0; y < sourceImage.getHeight(); y++) {
                    ArgbColor p = sourceImage.getPixel(x, y);
                    channels[x][y][0] = p.getAlpha() & 0x000000FF;
                    channels[x][y][1] = p.getRed() & 0x000000FF;
                    channels[x][y][2] = p.getGreen() & 0x000000FF;
                    channels[x][y][3] = p.getBlue() & 0x000000FF;
                }
            }
            MsGaussianBlur.blur(channels, scaleX, scaleY);
            for (int x = 0; x < sourceImage.getWidth(); x++) {
                for (int y = 0; y < sourceImage.getHeight(); y++) {
                    resultBmp.setPixel(x, y, ArgbColor.fromArgb(channels[x][y][0], channels[x][y][1], channels[x][y][2], channels[x][y][3]));
                }
            }
            return resultBmp;
        }
    }

    /**
     * scaleX and scaleY are the reciprocal factors from ImageSmoother.smooth, for example 4 for a
     * quarter-size draw.
     */
    static interface Smoother {
        RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY);
    }

    static abstract class AbstractScaleSmoother implements Smoother {
        @Override
        public RasterBitmap smooth(RasterBitmap image, Matrix2 contentTransformation, float scaleX, float scaleY) {
            // Rereads the raw scale from the transform rather than using the factors passed in.
            // The transform from getTransform is scaled by 1 / |scale| per axis, and the image is
            // resized to round(size * |scale|), at least 1 pixel. For example, 200 x 100 with
            // scales 0.5 and 0.25 becomes 100 x 25 while the transform is scaled by 2 and 4. An
            // axis whose scale is at least 1 gets enlarged.
            float scaleFactorX = (float) contentTransformation.getTransform().getScaleX();
            float scaleFactorY = (float) contentTransformation.getTransform().getScaleY();
            contentTransformation.getTransform().scale(1.0 / Math.abs(scaleFactorX), 1.0 / Math.abs(scaleFactorY));
            int newWidth = Math.max(1, Math.round(image.getWidth() * Math.abs(scaleFactorX)));
            int newHeight = Math.max(1, Math.round(image.getHeight() * Math.abs(scaleFactorY)));
            return scaleImage(image, newWidth, newHeight);
        }

        protected abstract RasterBitmap scaleImage(RasterBitmap image, int newWidth, int newHeight);
    }
}
