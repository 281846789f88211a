/*
 * Turns the alpha channel of an ARGB pixel block into a distance mask for a stroke of a given
 * radius. The constructor picks a per-pixel predicate from the position and builds the distance
 * kernel once. process walks the interior pixels; for each, the predicate stamps the kernel into
 * the alpha array, weighted by the pixel's alpha or its inverse, and reports whether the pixel has
 * nonzero alpha, which process uses to find the box of visible content. getAlpha, getBounds and
 * getExpandedBounds hold results only after process has run.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWorkItem;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.lang.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.lang.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.lang.TypedBase;

/**
 * Builds a distance alpha mask according to the provided stroke position
 * (inside/outside) and radius, together with the mask bounds expanded by the stroke size.
 * <p>The alpha mask has values from 0 to 255 to indicate the alpha value
 * of the corresponding pixel. As is, it only holds distance values, not opacity ones.
 */
public class StrokeMask implements PixelProcessor {
    private final short position;
    private final double radius;
    /**
     * Set to 0 and final, so the kernel uses plain Euclidean distance.
     */
    private final double spread;
    /**
     * Square of side 2 * ceil(radius + 0.01) + 1, indexed [dy + frameSize][dx + frameSize]; values
     * can exceed 255 and are clamped when stamped.
     */
    private int[][] kernel;
    /**
     * One byte per input pixel, read as unsigned; each process call replaces it with a fresh
     * zeroed array.
     */
    private byte[] alpha;
    private Rectangle2 bounds;
    private Rectangle2 expandedBounds;
    private MaskPredicate maskPredicate;

    public final byte[] getAlpha() {
        return alpha;
    }

    private void setAlpha(byte[] value) {
        alpha = value;
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final Rectangle2 getExpandedBounds() {
        return expandedBounds;
    }

    private void setExpandedBounds(Rectangle2 value) {
        expandedBounds = value;
    }

    public StrokeMask(double radius, short position) {
        this.radius = radius;
        this.position = position;
        this.spread = 0;

        // Position 0 stamps from pixels that are not fully opaque and position 2 from pixels with
        // nonzero alpha; position 1 is rejected.
        switch (position) {
            case 0:
                maskPredicate = new MaskPredicate() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(StrokeMask.this) +
                                "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.InsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean test(int[] pixels, int i) {
                        return StrokeMask.this.testOutside(pixels, i);
                    }
                };
                break;
            case 1:
                throw new ImageException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                maskPredicate = new MaskPredicate() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) +
                                "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.OutsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean test(int[] pixels, int i) {
                        return StrokeMask.this.testInside(pixels, i);
                    }
                };
                break;
        }

        buildKernel();
    }

    /**
     * Processes the pixels within passed bounds and sets the alpha mask and the expanded bounds for them.
     */
    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2) {
        // This check keeps the scanned range non-empty; a 3 by 3 block scans only index 4, its
        // centre.
        if (bounds.getWidth() < 3 || bounds.getHeight() < 3) {
            throw new ImageException("Can not process bounds where width or height is less than 3");
        }

        setBounds(bounds);
        setAlpha(new byte[pixels.length]);

        // The range runs from (1, 1) up to but not including the last pixel of the second-to-last
        // row, so the top and bottom rows are never tested; for width 5 and height 4 it tests
        // indices 6 to 13.
        int i = bounds.getWidth() + 1;
        int e = bounds.getWidth() * (bounds.getHeight() - 1) - 1;

        int xMin = Integer.MAX_VALUE;
        int xMax = Integer.MIN_VALUE;
        int yMin = Integer.MAX_VALUE;
        int yMax = Integer.MIN_VALUE;

        for (int pi = i; pi < e; pi++) {
            // The predicate stamps the kernel as a side effect, so alpha is filled during this
            // same scan that builds the box.
            if (maskPredicate.test(pixels, pi)) {
                int y = pi / bounds.getWidth();
                int x = pi - y * bounds.getWidth();

                xMin = x < xMin ? x : xMin;
                xMax = x > xMax ? x : xMax;
                yMin = y < yMin ? y : yMin;
                yMax = y > yMax ? y : yMax;
            }
        }

        // Nothing visible was found, so the expanded bounds become an empty rectangle, while alpha
        // keeps any stamps already made.
        if (xMin == Integer.MAX_VALUE) {
            setExpandedBounds(new Rectangle2());
            return;
        }
        Rectangle2 maskBounds = new Rectangle2(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
        // Grows the box by the kernel half size on every side; with radius 2, ceil(2.01) = 3, so a
        // 5 by 5 box at (10, 10) becomes 11 by 11 at (7, 7).
        int maxFrameSize = TypeHelper.castToInt(MathUtils.ceiling(radius + 0.01));
        int frameSize = maxFrameSize * 2;
        setExpandedBounds(new Rectangle2(maskBounds.getX() - maxFrameSize, maskBounds.getY() - maxFrameSize,
                maskBounds.getWidth() + frameSize, maskBounds.getHeight() + frameSize));
    }

    /**
     * Builds a distance kernel by given radius.
     * The kernel size is equal to 2 * frameSize + 1.
     * Cells within a distance of radius + 1 hold 255 * (radius + 1 - distance), the others hold 0.
     */
    private void buildKernel() {
        int frameSize = TypeHelper.castToInt(MathUtils.ceiling(radius + 0.01));
        int maxSize = TypeHelper.castToInt(MathUtils.ceiling(2 * frameSize + 1d));
        kernel = new int[maxSize][];
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] = new int[maxSize];
        }

        // Membership is decided on squared distance, so no square root is needed for the test;
        // radius 2 gives a limit of 9.
        double r = (radius + 1) * (radius + 1);
        for (int dy = -frameSize; dy <= frameSize; dy++) {
            for (int dx = -frameSize; dx <= frameSize; dx++) {
                if (dx * dx + dy * dy <= r) {
                    // With radius 2 the centre gets 255 * 3 = 765, offset (1, 1) about 404, offset
                    // (2, 2) about 43, and offset (3, 0), at distance exactly 3, gets 0.
                    kernel[dy + frameSize][dx + frameSize] =
                            TypeHelper.castToInt(255 * (radius + 1 - MathUtils.sqrt(dx * dx + dy * dy + spread)));
                }
            }
        }
    }

    private void blendKernel(int i, byte alpha) {
        int frameSize = TypeHelper.castToInt(MathUtils.ceiling(radius + 0.01));
        int column = i % getBounds().getWidth();

        for (int dy = -frameSize; dy <= frameSize; dy++) {
            for (int dx = -frameSize; dx <= frameSize; dx++) {

                // Offsets that leave the row of i are skipped, so no stamp wraps to the other edge.
                int kernelIndex = i + dy * getBounds().getWidth() + dx;
                if (kernelIndex >= 0 && kernelIndex < getAlpha().length && column + dx >= 0
                        && column + dx < getBounds().getWidth()) {
                    int kv = kernel[dy + frameSize][dx + frameSize];
                    if (kv != 0 && ((int) getAlpha()[kernelIndex] & 0xff) < 255) {
                        // The missing strength shifts the kernel down: kv 404 with strength 200
                        // gives 404 - 55 = 349, clamped to 255; kv 43 with strength 100 drops
                        // below 0 and clamps to 0.
                        int k = kv - (255 - (alpha & 0xff));
                        k = k < 0 ? 0 : k > 255 ? 255 : k;
                        // Overlapping stamps keep the larger value, so a pixel's alpha never
                        // decreases during one process call.
                        if (((int) getAlpha()[kernelIndex] & 0xff) != 0) {
                            k = MathUtils.max((int) getAlpha()[kernelIndex] & 0xff, k);
                        }

                        getAlpha()[kernelIndex] = (byte) k;
                    }
                }
            }
        }
    }

    /**
     * Position 2: only pixels with some alpha stamp, using that alpha as strength.
     */
    private boolean testInside(int[] pixels, int i) {
        int alphaValue = pixels[i] >> 24 & 0xff;
        if (alphaValue != 0) {
            blendKernel(i, (byte) alphaValue);
        }

        return alphaValue > 0;
    }

    /**
     * Position 0: fully transparent pixels stamp at strength 255 and fully opaque ones not at all,
     * yet the return value still flags nonzero alpha.
     */
    private boolean testOutside(int[] pixels, int i) {
        int alphaValue = pixels[i] >> 24 & 0xff;
        if (alphaValue < 255) {
            blendKernel(i, (byte) (255 - alphaValue));
        }

        return alphaValue > 0;
    }

    /**
     * startTask runs test through AsyncInvoker and awaitResult returns its boolean from the stored
     * result.
     */
    private static abstract class MaskPredicate extends TypedBase {
        public abstract boolean test(int[] pixels, int i);

        public final AsyncResult startTask(final int[] pixels, final int i, AsyncCallback callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, callback, state) {
                @Override
                public void invoke() {
                    MaskPredicate.this.pushResult(MaskPredicate.this.test(pixels, i));
                }
            });
        }

        public final boolean awaitResult(AsyncResult asyncResult) {
            AsyncInvoker.endInvoke(this, asyncResult);
            return TypeHelper.unbox(peekResult(), boolean.class).booleanValue();
        }
    }
}
