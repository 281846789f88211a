/*
 * Builds a one-byte-per-pixel alpha mask around the shape in an ARGB pixel array by stamping a
 * round falloff kernel. The constructor turns area into a predicate (0 outside, 2 inside, 1
 * rejected) and builds the kernel from radius. process scans the interior pixels, and each
 * predicate call both stamps the mask and reports whether the pixel has any alpha. It then stores
 * a fresh mask, the input frame in bounds, and in cachedBounds the box of hit pixels grown by the
 * rounded radius. Callers read getMask and getCachedBounds after process.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

import java.lang.ref.WeakReference;

public class StrokeOutline implements PixelProcessor {

    /**
     * Always 0.0, added under the square root in buildKernel.
     */
    private final double offset;
    private final double radius;
    private WeakReference<PixelPredicate> predicateRef;
    private PixelPredicate predicate;
    /**
     * Same length as the pixel array and replaced on each process call.
     */
    private byte[] mask;
    /**
     * Frame of the pixel array, whose width is the row stride used by applyKernel.
     */
    private Rectangle2 bounds = new Rectangle2();
    private Rectangle2 cachedBounds = new Rectangle2();

    public StrokeOutline(double radius, short area) {
        this.radius = radius;
        this.offset = 0.0d;

        switch (area) {
            case 0:
                this.predicateRef = new WeakReference<PixelPredicate>(this.predicate = new PixelPredicate() {
                    @Override
                    public boolean test(int[] pixels, int x) {
                        return applyOutside(pixels, x);
                    }
                });
                break;
            case 1:
                throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.predicateRef = new WeakReference<PixelPredicate>(this.predicate = new PixelPredicate() {
                    @Override
                    public boolean test(int[] pixels, int x) {
                        return applyInside(pixels, x);
                    }
                });
                break;
            default:
                break;
        }
        this.buildKernel();
    }

    public final byte[] getMask() {
        return mask;
    }

    public final Rectangle2 getBounds() {
        return bounds.Clone();
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value.Clone();
    }

    public final Rectangle2 getCachedBounds() {
        return cachedBounds.Clone();
    }

    private void setCachedBounds(Rectangle2 value) {
        cachedBounds = value.Clone();
    }

    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 p1, Point2 p2) {
        PixelPredicate pred = this.predicateRef.get();
        // The predicate field keeps the referent reachable, so the reference is not cleared and
        // this early return, which would leave the mask and bounds as they were, is not taken.
        if (pred == null) {
            return;
        }
        // The scan skips the outer rows, so it needs at least one inner row and column.
        if (bounds.getWidth() < 3 || bounds.getHeight() < 3) {
            throw new ArgumentException2("Can not process bounds where width or height is less than 3");
        }
        this.setBounds(bounds);
        this.mask = new byte[pixels.length];
        // E.g. width 5 and height 4 give x0 = 6 and x1 = 14, scanning indices 6-13. Rows 0 and 3
        // are skipped, but row 1 column 4 (index 9) and row 2 column 0 (index 10) are still
        // scanned.
        int x0 = bounds.getWidth() + 1;
        int x1 = bounds.getWidth() * (bounds.getHeight() - 1) - 1;
        int l = Integer.MAX_VALUE;
        int r = Integer.MIN_VALUE;
        int t = Integer.MAX_VALUE;
        int b = Integer.MIN_VALUE;
        for (int x = x0; x < x1; x++) {
            // Both predicates return alpha > 0, so in either mode the box covers pixels with any
            // alpha.
            if (pred.test(pixels, x)) {
                int y = x / bounds.getWidth();
                int column = x - y * bounds.getWidth();
                l = Math.min(column, l);
                r = Math.max(column, r);
                t = Math.min(y, t);
                b = Math.max(y, b);
            }
        }
        // No scanned pixel had alpha, so cachedBounds becomes an empty rectangle.
        if (l == Integer.MAX_VALUE) {
            this.setCachedBounds(new Rectangle2());
            return;
        }
        // Reassigns only the parameter, and the bounds field keeps the input frame.
        bounds = new Rectangle2(l, t, (r - l) + 1, (b - t) + 1);
        // E.g. radius 2.5 gives round(2.51) = 3, so the box grows by 3 on each side and by 6 in
        // width and height.
        int s = TypeHelper.toInt(MathHelper.round(this.radius + 0.01d));
        int d = s * 2;
        this.setCachedBounds(new Rectangle2(bounds.getX() - s, bounds.getY() - s, bounds.getWidth() + d,
                bounds.getHeight() + d));
    }

    private int[][] kernel;

    /**
     * Square of side 2s + 1 with s = round(radius + 0.01). Cells with x² + y² ≤ (radius+1)² get
     * 255·(radius + 1 − distance), and all others stay 0. E.g. radius 2 gives a 5×5 kernel with a
     * centre of 765, a neighbour of 510, and a corner (8 ≤ 9) of about 44, so values can exceed
     * 255.
     */
    private void buildKernel() {
        int sizeDelta = TypeHelper.toInt(MathHelper.round(this.radius + 0.01d));
        int size = TypeHelper.toInt(MathHelper.round(sizeDelta * 2.0d + 1));
        this.kernel = new int[size][];
        for (int i = 0; i < this.kernel.length; i++) {
            this.kernel[i] = new int[size];
        }
        double radiusSquared = (this.radius + 1.0d) * (this.radius + 1.0d);
        for (int y = -sizeDelta; y <= sizeDelta; y++) {
            for (int x = -sizeDelta; x <= sizeDelta; x++) {
                if ((x * x) + (y * y) <= radiusSquared) {

                    kernel[y + sizeDelta][x + sizeDelta] = TypeHelper.toInt(255.0d * (this.radius + 1.0d
                            - MathHelper.sqrt((x * x) + (y * y) + this.offset)));
                }
            }
        }
    }

    /**
     * Stamps the kernel centred on index. Cells already at 255 are left alone, and the result k −
     * (255 − alpha) is clamped to 0-255, e.g. k 510 with alpha 128 gives 383 and then 255.
     */
    private void applyKernel(int index, byte alpha) {
        int sizeDelta = TypeHelper.toInt(MathHelper.round(this.radius + 0.01d));
        for (int y = -sizeDelta; y <= sizeDelta; y++) {
            for (int x = -sizeDelta; x <= sizeDelta; x++) {
                int pixelIndex = index + (y * this.getBounds().getWidth()) + x;
                // Column check keeps the kernel from wrapping onto the neighbouring row at the
                // left or right edge.
                int column = index % this.getBounds().getWidth() + x;
                if (pixelIndex < 0 || pixelIndex >= this.getMask().length || column < 0
                        || column >= this.getBounds().getWidth()) {
                    continue;
                }
                int k = this.kernel[y + sizeDelta][x + sizeDelta];
                if (k == 0) {
                    continue;
                }
                byte old = this.getMask()[pixelIndex];
                if (((old & 0xff) >= 255)) {
                    continue;
                }
                int resultAlpha = k - (255 - (alpha & 0xFF));
                resultAlpha = resultAlpha < 0 ? 0 : Math.min(resultAlpha, 255);
                // A nonzero cell keeps the larger of the old and the new value.
                if ((old & 0xff) != 0) {
                    resultAlpha = Math.max(old & 0xff, resultAlpha);
                }
                this.getMask()[pixelIndex] = (byte) resultAlpha;
            }
        }
    }

    /**
     * Stamps with the pixel's own alpha wherever it is nonzero.
     */
    private boolean applyInside(int[] pixels, int x) {
        int alpha = (pixels[x] >> 24) & 0xff;
        if (alpha != 0) {
            this.applyKernel(x, (byte) alpha);
        }
        return alpha > 0;
    }

    /**
     * Stamps with the inverse alpha wherever the pixel is not fully opaque, so fully transparent
     * pixels stamp at full strength.
     */
    private boolean applyOutside(int[] pixels, int x) {
        int alpha = (pixels[x] >> 24) & 0xFF;
        if (alpha < 255) {
            this.applyKernel(x, (byte) (255 - alpha));
        }
        return alpha > 0;
    }

    private interface PixelPredicate {
        boolean test(int[] pixels, int x);
    }
}
