/*
 * Builds a byte coverage mask for a stroke from an ARGB pixel buffer, together with the rectangle
 * the stroke can reach. The constructor picks the per-pixel test for inside or outside strokes and
 * precomputes a circular weight kernel. writePixels then resets the mask and runs the test over
 * interior pixels, and each test stamps the kernel into the mask. It also records the bounding box
 * of non-transparent pixels, grown by the kernel radius. Center strokes are refused with an
 * exception.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ProcessingException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.core.runtime.Delegate;

public class StrokeFillMapLoader implements PixelSink {
    private byte[] mask;
    private MaskTest maskTest;
    /**
     * Stroke width in pixels; it sets both the kernel radius and how fast the weights fall off.
     */
    private final double radius;
    /**
     * Fixed at 0.0 by the constructor and added under the square root in buildKernel.
     */
    private final double distanceOffset;
    private final short strokeStyle;
    /**
     * Square weight grid with side 2 × kernelRadius + 1. Cells outside the disc stay 0, and centre
     * weights can exceed 255.
     */
    private int[][] kernel;
    private Rectangle2 sourceBounds = new Rectangle2();
    private Rectangle2 effectBounds = new Rectangle2();

    // Stamps the stroke kernel for one pixel into the mask and reports whether the pixel is not fully transparent.
    private static abstract class MaskTest extends Delegate {
        public abstract boolean test(int[] argb, int index);
    }

    public StrokeFillMapLoader(double radius, short strokeStyle) {
        this.radius = radius;
        this.strokeStyle = strokeStyle;
        this.distanceOffset = 0.0d;
        // Code 0 stamps from pixels that are not fully opaque, and code 2 from pixels that are not
        // fully transparent; code 1 throws at once.
        switch (strokeStyle) {
            case 0:
                this.maskTest = new MaskTest() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + "Aspose.Imaging.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.InsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean test(int[] argb, int idx) {
                        return StrokeFillMapLoader.this.processInside(argb, idx);
                    }
                };
                break;
            case 1:
                throw new ProcessingException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.maskTest = new MaskTest() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + "Aspose.Imaging.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeFillMapPartialLoader.OutsideProcess(System.Int32[],int)";
                    }

                    @Override
                    public boolean test(int[] argb, int idx) {
                        return StrokeFillMapLoader.this.processOutside(argb, idx);
                    }
                };
                break;
            default:
                break;
        }
        buildKernel();
    }

    public final byte[] getMask() {
        return this.mask;
    }

    private void setMask(byte[] value) {
        this.mask = value;
    }

    public final Rectangle2 getSourceBounds() {
        return this.sourceBounds.copy();
    }

    public final void setSourceBounds(Rectangle2 value) {
        this.sourceBounds = value.copy();
    }

    public final Rectangle2 getEffectBounds() {
        return this.effectBounds.copy();
    }

    private void setEffectBounds(Rectangle2 value) {
        this.effectBounds = value.copy();
    }

    @Override
    public final void writePixels(Rectangle2 originalBounds, int[] pixels, Point2 blend, Point2 mask) {
        // Below 3 in either dimension there are no interior pixels to scan.
        if (originalBounds.getWidth() < 3 || originalBounds.getHeight() < 3) {
            throw new ProcessingException("Can not process bounds where width or height is less than 3");
        }
        setSourceBounds(originalBounds.copy());
        // Each call gets a fresh zeroed mask sized like the pixel buffer, so stamps from earlier
        // calls never carry over.
        setMask(new byte[pixels.length]);
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        // Skips the first and last row and the outermost pixels.
        for (int i = originalBounds.getWidth() + 1; i < (originalBounds.getWidth() * (originalBounds.getHeight() - 1)) - 1; i++) {
            // Edge columns of middle rows are still visited; for example, width 4 and height 3
            // scans only indices 5 and 6. The test stamps the mask itself, and its result only
            // decides whether the pixel joins the bounding box.
            if (this.maskTest.test(pixels, i)) {
                int y = i / originalBounds.getWidth();
                int x = i - (originalBounds.getWidth() * y);
                minX = x < minX ? x : minX;
                maxX = x > maxX ? x : maxX;
                minY = y < minY ? y : minY;
                if (y > maxY) {
                    maxY = y;
                }
            }
        }
        // No pixel with alpha above 0 was found, so the effect bounds become empty; the mask keeps
        // whatever the tests already stamped.
        if (minX == Integer.MAX_VALUE) {
            setEffectBounds(new Rectangle2());
            return;
        }
        Rectangle2 effectBounds = new Rectangle2(minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        // Grows the box by the kernel radius on every side: x 10..20 with radius 2.5 gives
        // kernelRadius 3, then x 7 and width 17.
        int kernelRadius = TypeHelper.toInt(MathOps.roundHalfEven(this.radius + 0.01d));
        setEffectBounds(new Rectangle2(effectBounds.getX() - kernelRadius, effectBounds.getY() - kernelRadius, effectBounds.getWidth() + (kernelRadius * 2), effectBounds.getHeight() + (kernelRadius * 2)));
    }

    // Builds a circular kernel whose weights fall off with the distance from the center.
    private void buildKernel() {
        // The 0.01 pushes an exact half past half-even rounding: radius 2.5 gives 3 rather than 2,
        // while radius 2 stays 2.
        int kernelRadius = TypeHelper.toInt(MathOps.roundHalfEven(this.radius + 0.01d));
        int size = TypeHelper.toInt(MathOps.roundHalfEven(kernelRadius * 2.0d + 1.0d));
        this.kernel = new int[size][];
        for (int i = 0; i < this.kernel.length; i++) {
            this.kernel[i] = new int[size];
        }
        // A cell counts when its squared distance is within (radius + 1)². For radius 2.5 that
        // limit is 12.25, so (3,0) at 9 counts and (3,3) at 18 stays 0.
        double limit = (this.radius + 1.0d) * (this.radius + 1.0d);
        for (int i = -kernelRadius; i <= kernelRadius; i++) {
            for (int k = -kernelRadius; k <= kernelRadius; k++) {
                if (k * k + i * i <= limit) {
                    // Weight falls linearly with distance: radius 2.5 gives about 892 at the
                    // centre and about 127 at distance 3.
                    this.kernel[i + kernelRadius][k + kernelRadius] = TypeHelper.toInt(255.0d
                            * (this.radius + 1.0d - MathOps.sqrt(k * k + i * i + this.distanceOffset)));
                }
            }
        }
    }

    /**
     * Stamps the kernel centred on index into the mask, using the source width from writePixels,
     * so sourceBounds and mask must be set first.
     */
    private void stamp(int index, byte alpha) {
        int kernelRadius = TypeHelper.toInt(MathOps.roundHalfEven(this.radius + 0.01d));
        int width = getSourceBounds().getWidth();
        int column = index % width;
        for (int i = -kernelRadius; i <= kernelRadius; i++) {
            for (int k = -kernelRadius; k <= kernelRadius; k++) {
                int target = index + i * getSourceBounds().getWidth() + k;
                // The column check keeps the kernel from wrapping across a row edge; the length
                // check covers the top and bottom.
                if (target >= 0 && target < getMask().length && column + k >= 0 && column + k < width) {
                    int weight = this.kernel[i + kernelRadius][k + kernelRadius];
                    if (weight != 0) {
                        byte current = getMask()[target];
                        if ((current & 0xff) < 255) {
                            // Weaker source alpha lowers the weight: weight 127 with alpha 200
                            // gives 127 − 55 = 72, then the result is clamped to 0..255.
                            int value = weight - (255 - (alpha & 0xff));
                            int clamped = value < 0 ? 0 : value > 255 ? 255 : value;
                            // An already covered cell keeps the larger of the old and new values,
                            // so overlapping stamps never reduce coverage.
                            if ((current & 0xff) != 0) {
                                clamped = MathOps.max(current & 0xff, clamped);
                            }
                            getMask()[target] = (byte) clamped;
                        }
                    }
                }
            }
        }
    }

    /**
     * Outside stroke: each visible pixel spreads its own alpha outward through the kernel.
     */
    private boolean processOutside(int[] argb, int i) {
        int alpha = argb[i] >> 24 & 0xff;
        if (alpha != 0) {
            stamp(i, (byte) alpha);
        }
        return alpha > 0;
    }

    /**
     * Inside stroke: pixels that are not fully opaque stamp their transparency, spreading into the
     * shape, but only visible pixels count toward the bounds.
     */
    private boolean processInside(int[] argb, int i) {
        int alpha = argb[i] >> 24 & 0xff;
        if (alpha < 255) {
            stamp(i, (byte) (255 - alpha));
        }
        return alpha > 0;
    }
}
