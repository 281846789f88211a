/*
 * Checks whether an image drawn through a render context's transform is being scaled down and, if
 * so, smooths or shrinks it first. smooth reads the transform's scale and, when either axis is
 * below 1, builds the Smoother chosen by the enum and passes it the reciprocal scales as factors.
 * The Gaussian smoothers turn those factors into an odd kernel size and a sigma through shared
 * helpers and hand the work to blur routines. The area-average scalers instead resize the bitmap
 * and change the context's transform in place.
 */
package com.belvovio.viewer.internal.filter.blur;

import com.belvovio.viewer.internal.render.core.impl.drawing.imaging.Bitmap;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.render.core.impl.drawing.imaging.Point;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.render.core.impl.drawing.imaging.Rectangle;
import com.belvovio.viewer.internal.render.core.impl.drawing.imaging.Color;
import com.belvovio.viewer.internal.render.core.impl.drawing.rendering.RenderContext;
import com.belvovio.viewer.internal.render.core.impl.drawing.pixels.BitmapData;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.render.core.impl.drawing.scaling.AreaAverageResampler;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageSmoother
{
    public Bitmap smooth(Bitmap image, RenderContext t, SmootherAlgorithm smootherAlgorithm)
    {
        float scaleX = (float) t.getTransform().getScaleX();
        float scaleY = (float) t.getTransform().getScaleY();

        // Magnitudes between 0 and 0.01 are raised to 0.01 with their sign kept, so each factor
        // passed on is at most 100. A scale of -0.004 becomes -0.01, and later a factor of 100. An
        // exact 0 is left unchanged and is caught below.
        final float EPS = 0.01f;

        // limiting scale factor by abs(EPS)
        if (scaleX < 0 && scaleX > -EPS)
        {
            scaleX = Math.min(scaleX, -EPS);
        }
        else if (scaleX > 0 && scaleX < EPS)
        {
            scaleX = Math.max(scaleX, EPS);
        }

        if (scaleY < 0 && scaleY > -EPS)
        {
            scaleY = Math.min(scaleY, -EPS);
        }
        else if (scaleY > 0 && scaleY < EPS)
        {
            scaleY = Math.max(scaleY, EPS);
        }

        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);

        // Smoothing runs when either axis shrinks: scaleX 0.5 with scaleY 2 passes factors 2 and
        // 0.5.
        if (scaleX >= 1 && scaleY >= 1)
        {
            // no need to scale down
            return image; // not smoothed
        }
        else if (scaleX == 0 || scaleY == 0)
        {
            return image; // nothing to draw in this case (scale down to "0")
        }

        // Each factor is the reciprocal of its scale, so a scale of 0.25 gives 4. A new Smoother
        // is made on every call.
        return createSmoother(smootherAlgorithm).apply(image, t, 1f / scaleX, 1f / scaleY);
    }

    /**
     * A null argument makes the switch throw NullPointerException before any case is tried.
     */
    Smoother createSmoother(SmootherAlgorithm smootherAlgorithm)
    {
        switch (smootherAlgorithm)
        {
            case ASPOSE_MS_GAUSSIAN:
                return new AsposeMsGaussianSmoother();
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
                return new AwtAreaAverageScaler();
            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new AsposeMsAreaAverageScaler();
            default:
                throw new IllegalArgumentException("Not processed smootherAlgo [" + smootherAlgorithm + "]");
        }
    }

    /**
     * Both axes share the larger kernel: factors 2 and 1.3 give kernels 5 and 3, so the result is
     * 5.
     */
    private static int maxKernelSize(float scaleX, float scaleY)
    {
        return Math.max(oddKernelSize(scaleX), oddKernelSize(scaleY));
    }

    /**
     * Rounds 2x up and bumps an even result to the next odd number, so the kernel has a centre
     * tap. x 2 gives 4 and then 5, x 1.3 gives 3, and x 0.5 gives 1.
     */
    private static int oddKernelSize(float x)
    {
        int k = (int) Math.ceil(2 * x);
        if (k % 2 == 0)
            k += 1;

        return k;
    }

    /**
     * (kernelSize + 1) / 2 is integer division done before the cast: kernel 5 gives 3 / 3 = 1.0,
     * and kernel 3 gives 2 / 3, about 0.667.
     */
    private static double sigmaFromRadius(int kernelSize)
    {
        return (double) ((kernelSize + 1) / 2) / 3;
    }

    /**
     * Copies the full pixel area between two bitmaps of equal size, asking for the destination's
     * pixel format on both locks. The bytes pass through a separate buffer, so each lock is
     * released before the next one is taken. byteCount is the stride in bytes times the height,
     * and arraycopy throws if either raw array is shorter than that.
     */
    private static void copyPixelData(Bitmap from, Bitmap to)
    {
        Rectangle fullDataRect = new Rectangle(0, 0, from.getWidth(), from.getHeight());
        BitmapData pd = from.lockPixels(fullDataRect, 3, to.getPixelFormat());
        int byteCount = DoubleMath.toBytes(pd.getStride()) * from.getHeight();
        byte[] buffer = new byte[byteCount];
        System.arraycopy((byte[]) pd.getPixelData().getRawBuffer().getArray(), 0, buffer, 0, byteCount);
        from.releasePixels(pd);

        pd = to.lockPixels(fullDataRect, 3, to.getPixelFormat());
        System.arraycopy(buffer, 0, (byte[]) pd.getPixelData().getRawBuffer().getArray(), 0, byteCount);
        to.releasePixels(pd);
    }

    static class AsposeMsGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            Bitmap dest;

            // Whichever branch runs, dest only supplies the size and format, because every pixel
            // is overwritten below from the blurred array.
            if (ImageBase.hasAlphaFlag(src.getPixelFormat()))
            {
                dest = new Bitmap(src.getWidth(), src.getHeight(), 2498570);
                Graphics2.create(dest).drawImage(src, new Point(0, 0));
            }
            else
            {
                dest = (Bitmap) src.deepClone();
            }

            int width = src.getWidth();
            int height = src.getHeight();

            // pixels is indexed [x][y][channel], with channels in alpha, red, green, blue order to
            // match the Color.fromArgb arguments. PixelBlur.blurPixels gets this array, and the
            // same array is read back afterwards.
            int[][][] pixels = new int[width][height][4];

            for (int i = 0; i < width; i++)
            {
                for (int j = 0; j < height; j++)
                {
                    Color color = src.getPixel(i, j);

                    pixels[i][j][0] = color.getAlpha() & 255;
                    pixels[i][j][1] = color.getRed() & 255;
                    pixels[i][j][2] = color.getGreen() & 255;
                    pixels[i][j][3] = color.getBlue() & 255;
                }
            }

            PixelBlur.blurPixels(pixels, scaleFactorX, scaleFactorY);

            for (int w = 0; w < width; w++)
            {
                for (int h = 0; h < height; h++)
                {
                    dest.setPixel(w, h, Color.fromArgb(
                            pixels[w][h][0], pixels[w][h][1], pixels[w][h][2], pixels[w][h][3]));
                }
            }

            return dest;
        }
    }

    static class FastGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            Bitmap dest;

            // A bitmap not already in format 2498570 or 137224 is copied into the first of these
            // when bit 0x40000 of its format is set, and into the second otherwise. Factors 2 and
            // 1.3 give kernel 5 and a sigma of 1.0 for BoxBlur.
            if (src.getPixelFormat() != 2498570 && src.getPixelFormat() != 137224)
            {
                boolean hasAlpha = (src.getPixelFormat() & 0x40000) != 0;
                dest = new Bitmap(src.getWidth(), src.getHeight(), hasAlpha ? 2498570 : 137224);
                copyPixelData(src, dest);
            }
            else
            {
                dest = (Bitmap) src.deepClone();
            }

            BoxBlur.blur(dest, sigmaFromRadius(maxKernelSize(scaleFactorX, scaleFactorY)), 1);

            return dest;
        }
    }

    static class SlidesGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            // Sources in any other format are copied into a new 2498570 bitmap. The kernel size
            // itself, not a sigma, is passed as the radius.
            if (src.getPixelFormat() != 2498570)
            {
                Bitmap dest = new Bitmap(src.getWidth(), src.getHeight(), 2498570);
                copyPixelData(src, dest);
                src = dest;
            }

            return AdaptiveBlur.blurWithRadius(src, maxKernelSize(scaleFactorX, scaleFactorY));
        }
    }

    static class SharedGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            // The int constructor uses the kernel size as sigma with edgeAction 0, so a factor of
            // 2 gives sigma 5 and both passes run.
            return new GaussianBlurFilter(maxKernelSize(scaleFactorX, scaleFactorY)).blur(src);
        }
    }

    static class SvgGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            // The odd size is the kernel size and also yields the sigma: size 5 gives 1.0.
            int size = maxKernelSize(scaleFactorX, scaleFactorY);

            return GaussianBlur.blur(src, GaussianBlur.createGaussianKernel(size, sigmaFromRadius(size)));
        }
    }

    static class AwtConvolveGaussian1DSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            // Each axis keeps its own kernel and sigma: factors 2 and 1.3 give 5 with sigma 1.0
            // for x, and 3 with sigma about 0.667 for y.
            int xKernel = oddKernelSize(scaleFactorX);
            int yKernel = oddKernelSize(scaleFactorY);

            double xSigma = sigmaFromRadius(xKernel);
            double ySigma = sigmaFromRadius(yKernel);

            return Bitmap.fromAwtImage(ImageBlur.blurImage(Bitmap.toAwtImage(src), xKernel, yKernel, xSigma, ySigma));
        }
    }

    static class AwtConvolveGaussian2DSmoother implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            int xKernel = oddKernelSize(scaleFactorX);
            int yKernel = oddKernelSize(scaleFactorY);

            double xSigma = sigmaFromRadius(xKernel);
            double ySigma = sigmaFromRadius(yKernel);

            return Bitmap.fromAwtImage(ImageBlur.blurSinglePass(Bitmap.toAwtImage(src), xKernel, yKernel, xSigma, ySigma));
        }
    }

    /**
     * Ignores the factors and reads the context's own scale, which is not clamped to 0.01 here.
     */
    static abstract class AbstractScaler implements Smoother
    {
        @Override
        public Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY)
        {
            float initialScaleX = (float) scaleT.getTransform().getScaleX();
            float initialScaleY = (float) scaleT.getTransform().getScaleY();

            // Changes the caller's transform in place by 1/|scale| on each axis, and the resize
            // below applies that scale instead.
            scaleT.getTransform().scale(1.0 / Math.abs(initialScaleX), 1.0 / Math.abs(initialScaleY));

            // The size is the rounded source size times the absolute scale, never below 1. 300 px
            // at 0.25 gives 75, and 3 px at 0.1 rounds to 0 and becomes 1.
            int dWidth = Math.max(1, Math.round(src.getWidth() * Math.abs(initialScaleX)));
            int dHeight = Math.max(1, Math.round(src.getHeight() * Math.abs(initialScaleY)));

            return resize(src, dWidth, dHeight);
        }

        protected abstract Bitmap resize(Bitmap src, int dWidth, int dHeight);
    }

    static class AwtAreaAverageScaler extends AbstractScaler
    {
        protected Bitmap resize(Bitmap src, int dWidth, int dHeight)
        {
            // The SCALE_SMOOTH instance is drawn at the origin of a graphics made from the new
            // bitmap's AWT image, and that graphics is disposed once the drawing is done.
            Image img = Bitmap.toAwtImage(src).getScaledInstance(dWidth, dHeight, Image.SCALE_SMOOTH);
            Bitmap res = new Bitmap(dWidth, dHeight, 2498570);
            Graphics2D g = Bitmap.toAwtImage(res).createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();

            return res;
        }
    }

    static class AsposeMsAreaAverageScaler extends AbstractScaler
    {
        protected Bitmap resize(Bitmap src, int dWidth, int dHeight)
        {
            // A 4-byte ABGR target of the final size is filled by AreaAverageResampler and then
            // converted back to a Bitmap.
            BufferedImage destImg = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_4BYTE_ABGR);

            new AreaAverageResampler().resample(Bitmap.toAwtImage(src), destImg);

            return Bitmap.fromAwtImage(destImg);
        }
    }

    /**
     * The factors are the reciprocals of the transform's scale magnitudes, at most 100 when they
     * come from smooth. The scalers also change scaleT's transform.
     */
    interface Smoother
    {
        Bitmap apply(Bitmap src, RenderContext scaleT, float scaleFactorX, float scaleFactorY);
    }

    public enum SmootherAlgorithm
    {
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
         * values() already builds a new array on each call, and the clone adds one more copy that
         * callers may change freely.
         */
        public static SmootherAlgorithm[] copyValues()
        {
            return SmootherAlgorithm.values().clone();
        }
    }
}
