/*
 * Renders a layer's effects and blends them onto a canvas pixel buffer. writePixels skips fully
 * transparent layers, builds a target rectangle and calls renderEffect, which shifts it by the
 * stored offset and asks applyEffectsToPixels for an effects image. That method finds the layer's
 * LayerEffects, checks the master switch, masks the pixels, runs applyEffects and applies the
 * layer mask. renderEffect then blends the overlapping part back using the layer's opacity.
 * applyEffects sorts the effects by kind and merges each one's output into a buffer that grows to
 * fit.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.DropShadowEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;

import java.util.Arrays;
import java.util.Comparator;

public class EffectRenderer implements PixelSink {
    private final PsdLayer source;
    /**
     * Own Rectangle2 instance, filled by copyTo in the constructor; renderEffect adds its left and
     * top to every target area.
     */
    private final Rectangle2 offset = new Rectangle2();

    public EffectRenderer(PsdLayer source, Rectangle2 offset) {
        this.source = source;
        offset.copyTo(this.offset);
    }

    public static Pair<int[], Rectangle2> applyEffects(int[] pixels, LayerEffects effects, Rectangle2 bounds, Point2 canvasSize, Point2 canvasOffset, PsdLayer source) {
        Pair<int[], Rectangle2> original = new Pair<int[], Rectangle2>(pixels, bounds);
        // current starts as a clone, so blending never writes into the caller's array, while
        // original keeps the input untouched.
        Pair<int[], Rectangle2> current = new Pair<int[], Rectangle2>(pixels.clone(), bounds);

        LayerEffect[] items = effects.getLayers().toArray(new LayerEffect[0]);
        // Ascending by getKind, so effects combine in kind order; Arrays.sort on objects is
        // stable, so equal kinds keep their list order.
        Arrays.sort(items, new Comparator() {
            public int compareKinds(LayerEffect x, LayerEffect y) {
                return x.getKind() - y.getKind();
            }

            @Override
            public int compare(Object x, Object y) {
                return compareKinds((LayerEffect) x, (LayerEffect) y);
            }
        });

        for (LayerEffect item : items) {
            if (item.isEnabled()) {
                // Every effect is given the original pixels and bounds, not the accumulated
                // result, so no effect sees another's output; a null result skips the effect.
                Pair<int[], Rectangle2> result = item.apply(original.getFirst(), effects, original.getSecond(), canvasSize, canvasOffset, source);
                if (result == null) {
                    continue;
                }
                // The buffer is reallocated only if the union is wider or taller; for example, if
                // current is 10x10 and the union is 14x14, a 196-element array is made and the old
                // pixels are copied into their place. A union that only moves the origin keeps the
                // current buffer.
                Rectangle2 newSize = Rectangle2.union(current.getSecond(), result.getSecond());
                if ((newSize.getWidth() > current.getSecond().getWidth()) || (newSize.getHeight() > current.getSecond().getHeight())) {
                    int[] newPixels = new int[newSize.getWidth() * newSize.getHeight()];
                    PixelOps.copyPixels(newPixels, newSize, current.getFirst(), current.getSecond());
                    current = new Pair<int[], Rectangle2>(newPixels, newSize);
                }
                // A drop shadow goes through blendLayer with a fixed key and opacity byte 0xFF,
                // and its returned pair replaces current; every other effect is blended in place
                // with its own flags and opacity.
                if (TypeHelper.isInstance(item, DropShadowEffect.class)) {
                    current =
                            PixelOps.blendLayer(result.getSecond(), result.getFirst(), current.getSecond(), current.getFirst(),
                                    1852797549L, (byte) -1);
                } else {
                    PixelOps.blendPixels(current.getFirst(), current.getSecond(), result.getFirst(), result.getSecond(),
                            item.getBlendFlags(), item.getOpacity());
                }
            }
        }
        return current;
    }

    @Override
    public final void writePixels(Rectangle2 clipRect, int[] argbPixels, Point2 canvasSize, Point2 canvasOffset) {
        // Both opacities are read as unsigned bytes, so each test passes only when the value is
        // exactly 0, and either one being 0 skips rendering.
        if ((source.getOpacityByte() & 0xFF) <= 0) {
            return;
        }
        if ((source.getOpacity() & 0xFF) <= 0) {
            return;
        }
        // Left and top come from canvasSize, width and height from the difference; for example,
        // canvasSize (10,20) and canvasOffset (110,70) give a 100x50 rectangle at (10,20).
        Rectangle2 destRect = new Rectangle2(canvasSize.getX(), canvasSize.getY(), canvasOffset.getX() - canvasSize.getX(), canvasOffset.getY() - canvasSize.getY());
        renderEffect(argbPixels, destRect, canvasSize, canvasOffset, source);
    }

    /**
     * Returns the last header that casts to LayerEffects, or null for a null array or when none
     * match.
     */
    private static LayerEffects findLayer(ContentHeader[] headers) {
        LayerEffects effects = null;
        if (headers != null) {
            for (ContentHeader header : headers) {
                LayerEffects e = TypeHelper.tryCast(header, LayerEffects.class);
                if (e != null) {
                    effects = e;
                }
            }
        }
        return effects;
    }

    /**
     * True only when the effects exist, are enabled and carry a masterFXSwitch whose BooleanValue
     * is true; a missing switch turns every effect off.
     */
    private static boolean isMasterFXEnabled(LayerEffects effects) {
        if (effects != null) {
            KeyedResource mfx = effects.findEffect("masterFXSwitch");
            if (mfx != null) {
                boolean value = ((BooleanValue) mfx).getValue();
                return effects.getEnabled() && value;
            }
        }
        return false;
    }

    private void renderEffect(int[] pixels, Rectangle2 area, Point2 canvasSize, Point2 canvasOffset, PsdLayer source) {
        // Only the position moves: area (5,5,20,10) with offset left 3, top 2 becomes (8,7,20,10).
        area = new Rectangle2(area.getLeft() + offset.getLeft(),
                area.getTop() + offset.getTop(),
                area.getWidth(), area.getHeight());

        Pair<int[], Rectangle2> result = applyEffectsToPixels(pixels, area, canvasSize, canvasOffset, source);
        if (result != null) {
            // Only the part of the effects image that overlaps the area is extracted and blended,
            // with the layer's info key as blend flags and the layer's opacity.
            Rectangle2 renderedArea = Rectangle2.intersect(result.getSecond(), area);
            int[] fxSrcPixels = PixelOps.extractPixels(result.getFirst(), result.getSecond(), renderedArea);
            PixelOps.blendPixels(pixels, area, fxSrcPixels, renderedArea, source.getLayerInfoKey(),
                    source.getOpacity());
        }
    }

    /**
     * Resources and the layer mask come from the stored layer, while the mask, canvas and effects
     * use the source parameter; writePixels passes the same layer for both.
     */
    private Pair<int[], Rectangle2> applyEffectsToPixels(int[] pixels, Rectangle2 bounds, Point2 canvasSize, Point2 canvasOffset, PsdLayer source) {
        LayerEffects layerEffects = findLayer(this.source.getResources());
        if (isMasterFXEnabled(layerEffects)) {
            // Pixels are kept only where the mask is non-zero and the rest stay 0; the loop
            // indexes both arrays up to pixels.length, so the mask must be at least that long.
            int[] fxPixels = PixelOps.createMask(bounds, source);
            for (int i = 0; i < pixels.length; ++i) {
                if (fxPixels[i] != 0) {
                    fxPixels[i] = pixels[i];
                }
            }
            // The canvas layer is set on the effects collection before applyEffects runs the
            // individual effects.
            layerEffects.setCanvas(source);
            Pair<int[], Rectangle2> result =
                    applyEffects(fxPixels, layerEffects, bounds.copy(), canvasSize.copy(), canvasOffset.copy(), source);
            // The layer mask is applied to the combined result within its own, possibly enlarged,
            // bounds.
            PixelOps.applyLayerMask(result.getSecond(), this.source.getLayerMask(), result.getFirst());
            return result;
        }
        return null;
    }
}
