/*
 * Renders a layer's effects as a PixelProcessor. process returns early for layers whose effective
 * or own opacity is zero. Otherwise renderInto offsets the requested rectangle by the constructor
 * bounds, and renderEffects finds the last LayerInfoResource among the layer's resources.
 * renderEffects stops if that resource's "masterFXSwitch" is missing or false; otherwise it builds
 * a covered copy of the input pixels and hands it to applyEffects. applyEffects sorts the effects
 * by kind and blends each enabled effect's overlay into a growing result buffer. That result is
 * masked with the layer mask, cut to the target area and blended into the caller's pixels using
 * the layer's tag and opacity.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.effects;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.imaging.formats.ps.Point;
import com.belvovio.viewer.internal.imaging.formats.ps.Rectangle;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layers.resources.ResourceEntry;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.array.Array;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AsyncComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.BorderEffect;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.fill.ColorOverlayEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OuterGlowEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.types.TypeHelper;

public class EffectsProcessor implements PixelProcessor {
    private PsdLayer layer;
    private Rectangle bounds;

    public EffectsProcessor(final PsdLayer layer, final Rectangle bounds) {
        this.layer = layer;
        this.bounds = bounds;
    }

    /**
     * Each effect renders from the unchanged input pixels and bounds in baseResult, never from the
     * accumulated result, so every effect sees the original layer and only the blending is
     * cumulative.
     */
    public static Pair<int[], Rectangle> applyEffects(final int[] pixels, final LayerInfoResource fxGroup, final Rectangle documentBounds, final Point p1, final Point p2, final PsdLayer baseLayer) {
        Pair<int[], Rectangle> baseResult = new Pair<int[], Rectangle>(pixels, documentBounds);
        // The result starts as a copy, so blending never writes into the caller's pixel array.
        Pair<int[], Rectangle> result = new Pair<int[], Rectangle>(new int[pixels.length], documentBounds);
        System.arraycopy(baseResult.getFirst(), 0, result.getFirst(), 0, baseResult.getFirst().length);
        final LayerEffect[] array = fxGroup.getLayerData().getEffects().toArray(new LayerEffect[0]);
        // Ascending getKind fixes the blend order, with lower kinds blended first; equal kinds
        // compare as 0.
        Array.sort(array, new AsyncComparer<LayerEffect>() {
            @Override
            public int compare(final LayerEffect x, final LayerEffect y) {
                final int xv = x.getKind();
                final int yv = y.getKind();
                if (xv < yv) {
                    return -1;
                }
                return (xv == yv) ? 0 : 1;
            }
        });
        int ef = 0;
        while (ef < array.length) {
            final LayerEffect e = array[ef];
            if (e.getEnabled()) {
                final Pair<int[], Rectangle> fxResult = e.renderOverlay(baseResult.getFirst(), fxGroup, baseResult.getSecond(), p1, p2, baseLayer);
                // An effect whose renderOverlay returns null is skipped and leaves the result
                // unchanged.
                if (fxResult != null) {
                    // The new bounds are the union of the result and effect bounds, clipped to the
                    // p1–p2 rectangle. Example: the result is (0,0,10,10), the effect is
                    // (-2,-2,14,14) and the clip is (0,0,20,20). The union is (-2,-2,14,14) and
                    // the clipped bounds are (0,0,12,12).
                    final Rectangle newBounds = Rectangle.intersect(Rectangle.union(result.getSecond(), fxResult.getSecond()), new Rectangle(p1.getX(), p1.getY(), p2.getX() - p1.getX(), p2.getY() - p1.getY()));
                    // The buffer is reallocated only when the width or height grows, and the old
                    // pixels are copied into their place in the larger area. A shift without
                    // growth keeps the old buffer and bounds.
                    if (newBounds.getWidth() > result.getSecond().getWidth() || newBounds.getHeight() > result.getSecond().getHeight()) {
                        final int[] temp = new int[newBounds.getWidth() * newBounds.getHeight()];
                        PixelBlender.copyRegion(temp, newBounds, result.getFirst(), result.getSecond());
                        result = new Pair<int[], Rectangle>(temp, newBounds);
                    }
                    final BorderEffect borderEffect = TypeHelper.castTo(e, BorderEffect.class);
                    // Color overlays blend with a fixed mode constant, and outer glows pass
                    // getColor6 as the mode. Border effects with style 0 or 1 are drawn with the
                    // effect's opacity. Every other effect is area-blended with getColor6 and its
                    // opacity.
                    if (TypeHelper.isInstanceOf(e, ColorOverlayEffect.class)) {
                        result = PixelBlender.blendLayer(fxResult.getSecond(), fxResult.getFirst(), result.getSecond(), result.getFirst(), 1852797549L, (byte) (-1));
                    } else if (TypeHelper.isInstanceOf(e, OuterGlowEffect.class)) {
                        result = PixelBlender.blendLayer(fxResult.getSecond(), fxResult.getFirst(), result.getSecond(), result.getFirst(), e.getColor6(), (byte) (-1));
                    } else if (borderEffect != null && (borderEffect.getStyle() == 0 || borderEffect.getStyle() == 1)) {
                        PixelBlender.drawWithOpacity(result.getFirst(), result.getSecond(), fxResult.getFirst(), fxResult.getSecond(), e.getOpacity());
                    } else {
                        PixelBlender.blendArea(result.getFirst(), result.getSecond(), fxResult.getFirst(), fxResult.getSecond(), e.getColor6(), e.getOpacity());
                    }
                }
            }
            ++ef;
        }
        return result;
    }

    @Override
    public final void process(final Rectangle layerRect, final int[] pixels, final Point min, final Point max) {
        // Masking with 0xFF reads the opacity as an unsigned byte, so this returns only when it is
        // exactly zero, leaving the pixels untouched.
        if ((this.layer.getEffectiveOpacity() & 0xFF) <= 0) {
            return;
        }
        if ((this.layer.getOpacity() & 0xFF) <= 0) {
            return;
        }
        this.renderInto(pixels, new Rectangle(min.getX(), min.getY(), max.getX() - min.getX(), max.getY() - min.getY()), min, max, this.layer);
    }

    /**
     * Scans every resource and keeps the last LayerInfoResource found; it returns null when there
     * is none or the array is null.
     */
    private static LayerInfoResource findFxGroup(final ImageResource[] resources) {
        LayerInfoResource result = null;
        if (resources != null) {
            for (int i = 0; i < resources.length; ++i) {
                final ImageResource r = resources[i];
                final LayerInfoResource info = TypeHelper.castTo(r, LayerInfoResource.class);
                if (info != null) {
                    result = info;
                }
            }
        }
        return result;
    }

    /**
     * Effects count as off unless "masterFXSwitch" exists and is true. A null group also yields
     * false, which keeps renderEffects from using a null fxGroup.
     */
    private static boolean isMasterFxEnabled(final LayerInfoResource fxGroup) {
        if (fxGroup != null) {
            final ResourceEntry effectsMaster = fxGroup.findResource("masterFXSwitch");
            if (effectsMaster != null) {
                return ((BooleanValue) effectsMaster).getValue();
            }
        }
        return false;
    }

    private void renderInto(final int[] pixels, final Rectangle bounds, final Point min, final Point max, final PsdLayer baseLayer) {
        // Shifts the requested rectangle by this processor's left and top offsets and keeps its
        // size.
        final Rectangle fxBounds = new Rectangle(bounds.getLeft() + this.bounds.getLeft(), bounds.getTop() + this.bounds.getTop(), bounds.getWidth(), bounds.getHeight());
        final Pair<int[], Rectangle> fx = this.renderEffects(pixels, fxBounds, min, max, baseLayer);
        if (fx != null) {
            // Clips the effect output to the target area before cutting it out, so only
            // overlapping pixels are blended back.
            final Rectangle drawBounds = Rectangle.intersect((Rectangle) fx.getSecond(), fxBounds);
            final int[] fxPixels = PixelBlender.cutPixels(fx.getFirst(), fx.getSecond(), drawBounds);
            PixelBlender.blendArea(pixels, fxBounds, fxPixels, drawBounds, baseLayer.getTag4(), baseLayer.getOpacity());
        }
    }

    private Pair<int[], Rectangle> renderEffects(int[] pixels, final Rectangle layerRect, final Point min, final Point max, final PsdLayer baseLayer) {
        final LayerInfoResource fxGroup = findFxGroup(this.layer.getResources());
        if (!isMasterFxEnabled(fxGroup)) {
            return null;
        }
        // The rendered layer pixels serve as coverage: where they are nonzero the input pixel is
        // taken, and where they are zero the value stays zero.
        final int[] outPixels = PixelBlender.renderPixels(layerRect, baseLayer);
        for (int i = 0; i < pixels.length; ++i) {
            if (outPixels[i] != 0) {
                outPixels[i] = pixels[i];
            }
        }
        pixels = outPixels;
        // Masks are initialized on the group before any effect renders from it.
        fxGroup.initializeMasks(baseLayer);
        final Pair<int[], Rectangle> result = applyEffects(pixels, fxGroup, layerRect, min, max, baseLayer);
        // The layer mask, using the header flags, is applied to the combined effect result before
        // it is returned.
        PixelBlender.applyLayer(result.getSecond(), this.layer.getLayerMask(), result.getFirst(), this.layer.getHeader().getFlags());
        return result;
    }
}
