/*
 * Applies a per-pixel mask to image data by scaling or replacing alpha. The mask comes from a
 * layer record, a raw byte array, or the alpha channel of pixels loaded from a data loader. It is
 * stored as one byte per pixel, in row-major order over maskBounds. Both process and applyMask
 * walk the target rectangle, reading a mask byte where the pixel lies inside the mask area and
 * falling back to the stored opacity elsewhere. A null layer or one with empty bounds leaves the
 * blend function null, which makes both entry points do nothing.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class LayerMaskProcessor implements PixelProcessor {

    private BlendFunction blendFunction;
    private byte opacity;
    private byte[] maskData;
    private Rectangle2 maskBounds = new Rectangle2();

    public LayerMaskProcessor(LayerRecord layer, Rectangle2 bounds) {
        this(layer, bounds, false);
    }

    public LayerMaskProcessor(LayerRecord layer, Rectangle2 bounds, boolean useActiveLayerBounds) {
        if (layer != null && !layer.getBounds().isEmpty()) {
            // Mask bounds are shifted into the caller's coordinates: a layer at (110,50) with
            // bounds at (100,40) gives an origin of (10,10).
            this.maskBounds = new Rectangle2(
                    layer.getBounds().getLeft() - bounds.getLeft(),
                    layer.getBounds().getTop() - bounds.getTop(),
                    layer.getBounds().getWidth(),
                    layer.getBounds().getHeight());
            // With this flag, the mask keeps its size but is placed at the bounds' own top-left
            // corner.
            if (useActiveLayerBounds) {
                this.maskBounds.setLocation(new Point2(bounds.getLeft(), bounds.getTop()));
            }
            this.opacity = layer.getOpacity();
            this.blendFunction = selectBlendFunction(layer.getClipping());
            this.maskData = layer.getChannelData();
        }
    }

    public LayerMaskProcessor(byte[] maskData, Rectangle2 maskBounds) {
        maskBounds.copyTo(this.maskBounds);
        this.blendFunction = ALPHA_MULTIPLY;
        // With zero opacity, pixels outside the mask area end up with alpha 0.
        this.opacity = 0;
        this.maskData = maskData;
    }

    public LayerMaskProcessor(DataLoader mask, Rectangle2 bounds) {
        CompositeMode mainImage = new CompositeMode();
        bounds.copyTo(this.maskBounds);
        // Only the alpha byte of each loaded ARGB pixel is kept as mask data.
        mask.loadPartialArgb32Pixels(bounds.copy(), mainImage);
        this.blendFunction = ALPHA_MULTIPLY;
        this.opacity = 0;
        this.maskData = LayerMaskProcessor.toAlphaBytes(mainImage.getPixels());
    }

    @Override
    public final void process(Rectangle2 rectangle2, int[] values, Point2 point2, Point2 point21) {
        // The blend-function test comes first, so a processor built from a null or empty layer
        // never reads its unset mask data.
        if (this.blendFunction != null && this.maskData.length > 0) {
            blendMask(values, rectangle2, maskData, maskBounds, opacity, blendFunction);
        }
    }

    /**
     * Scales each byte of argb, one byte per pixel of rect, by the mask, rather than the alpha of
     * packed ints: mask 128 turns 200 into 128*200/255 = 100.
     */
    public final void applyMask(Rectangle2 rect, byte[] argb) {
        byte[] maskData = this.maskData;
        Rectangle2 maskBounds = this.maskBounds.copy();
        byte maskOpacity = this.opacity;

        if (this.blendFunction == null || maskBounds.isEmpty()) return;

        Rectangle2 intersectRect = Rectangle2.intersect(maskBounds, rect);

        // pixels outside the mask area take the default opacity
        for (int x = rect.getLeft(); x < rect.getRight(); x++) {
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                // Row-major index within rect; the mask index below has the same form relative to
                // maskBounds.
                int index = x - rect.getLeft() + (y - rect.getTop()) * rect.getWidth();
                byte mask =
                        x >= intersectRect.getLeft() &&
                                x < intersectRect.getRight() &&
                                y >= intersectRect.getTop() &&
                                y < intersectRect.getBottom() ?
                                maskData[x - maskBounds.getLeft() + (y - maskBounds.getTop()) *
                                        maskBounds.getWidth()] : maskOpacity;
                argb[index] = (byte) ((mask & 0xFF) * (argb[index] & 0xFF) / 255);
            }
        }
    }


    private static byte[] toAlphaBytes(int[] values) {
        byte[] alphaValues = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Shifts the top byte down and masks it, keeping only alpha.
            alphaValues[i] = (byte) ((values[i] >> 24) & 255);
        }
        return alphaValues;
    }

    /**
     * Same walk as applyMask, but each packed pixel and its mask byte are passed to the blend
     * function.
     */
    private static void blendMask(int[] pixels, Rectangle2 rect, byte[] maskData, Rectangle2 maskRect, byte maskOpacity, BlendFunction blendFunction) {
        if (maskRect.isEmpty()) {
            return;
        }

        Rectangle2 intersectRect = Rectangle2.intersect(maskRect, rect);

        for (int x = rect.getLeft(); x < rect.getRight(); x++) {
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                int index = x - rect.getLeft() + (y - rect.getTop()) * rect.getWidth();
                byte mask = x >= intersectRect.getLeft() && x < intersectRect.getRight() && y >= intersectRect.getTop() && y < intersectRect.getBottom()
                        ? maskData[x - maskRect.getLeft() + (y - maskRect.getTop()) * maskRect.getWidth()]
                        : maskOpacity;
                pixels[index] = blendFunction.blend(pixels[index], mask);
            }
        }
    }

    private static final BlendFunction ALPHA_MULTIPLY = new BlendFunction() {
        @Override
        public int blend(int argb, byte mask) {
            // Scales alpha by the mask, so alpha 255 with mask 64 gives 64; the colour bytes pass
            // through unchanged.
            int alpha = ((argb >> 24) & 255);
            alpha = (mask & 255) * alpha / 255;
            return ((((byte) alpha) & 255) << 24) |
                    ((((byte) ((argb >> 16) & 255)) & 255) << 16) |
                    ((((byte) ((argb >> 8) & 255)) & 255) << 8) |
                    (((byte) (argb & 255)) & 255);
        }
    };

    private static final BlendFunction ALPHA_REPLACE = new BlendFunction() {
        @Override
        public int blend(int argb, byte mask) {
            // Discards the pixel's alpha and puts the mask byte in its place.
            return ((mask & 255) << 24) |
                    ((((argb >> 16) & 255)) << 16) |
                    ((((argb >> 8) & 255)) << 8) |
                    (argb & 255);
        }
    };

    private static BlendFunction selectBlendFunction(byte clipping) {
        // An exact comparison with 8, not a bit test, so a clipping value with other bits also set
        // still selects multiplication.
        return clipping == LayerMaskFlags.USER_MASK_FROM_RENDERING_OTHER_DATA
                ? ALPHA_REPLACE
                : ALPHA_MULTIPLY;
    }

    interface BlendFunction {
        int blend(int argb, byte alpha);
    }
}
