/*
 * Renders a layer's effects into a pixel buffer as a PixelProcessor. process skips the layer when
 * its opacity or effective opacity is zero. Otherwise applyToPixels shifts the requested area by
 * the stored bounds, and processEffects finds the layer's LayerEffects block and checks its master
 * switch. It then builds a source buffer from layer and target pixels, runs applyEffects and
 * applies the layer mask. applyEffects renders each enabled resource in ascending type code order
 * from the same source and grows the output canvas when a result extends past it. The combined
 * result is cut to the requested area and blended into the caller's buffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.DropShadow;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;

import java.util.Arrays;
import java.util.Comparator;

public class EffectProcessor implements PixelProcessor {
    private final PsdLayer layer;
    /**
     * Filled from the caller's rectangle through copyTo rather than sharing it; applyToPixels adds
     * its left and top to every requested area.
     */
    private final Rectangle2 bounds = new Rectangle2();

    public EffectProcessor(PsdLayer layer, Rectangle2 bounds) {
        this.layer = layer;
        bounds.copyTo(this.bounds);
    }

    public static ImageResult<int[], Rectangle2> applyEffects(final int[] pixels, LayerEffects effects, Rectangle2 rect, Point2 from, Point2 to, PsdLayer layer) {
        ImageResult<int[], Rectangle2> source = new ImageResult<int[], Rectangle2>(pixels, rect);
        // Every effect renders from source, the unprocessed input. Output is combined in target,
        // which starts as a clone, so blending does not write into the pixels array.
        ImageResult<int[], Rectangle2> target = new ImageResult<int[], Rectangle2>(pixels.clone(), rect);
        EffectResource[] itemsArr = effects.getItems().toArray(new EffectResource[0]);

        // effects are applied in the order of their type
        Arrays.sort(itemsArr, new Comparator<EffectResource>() {
            // Arrays.sort on objects is stable, so equal codes keep the descriptor's order; codes
            // 0, 2 and 7 sort drop shadow, then pattern fill, then inner shadow.
            private int compareTypes(EffectResource resource1, EffectResource resource2) {
                return resource1.getEffectType() - resource2.getEffectType();
            }

            @Override
            public int compare(EffectResource resource1, EffectResource resource2) {
                return compareTypes(resource1, resource2);
            }
        });


        for (EffectResource resource : itemsArr) {
            if (resource.isEnabled()) {
                // Each resource gets the same source pixels and bounds, not the previous effect's
                // output; a null result means there is nothing to draw.
                final ImageResult<int[], Rectangle2> result = resource.render(source.getPixels(), effects, source.getBounds(), from, to, layer);

                if (result != null) {
                    // For example, a target at 0,0 sized 10x10 and a result at 5,5 sized 10x10
                    // give a union of 0,0 sized 15x15. A new 225-pixel canvas is allocated and the
                    // old pixels are copied in.
                    final Rectangle2 resultBounds = Rectangle2.union(target.getBounds(), result.getBounds());
                    if (resultBounds.getWidth() > target.getBounds().getWidth() || resultBounds.getHeight() > target.getBounds().getHeight()) {
                        final int[] resizedImage = new int[resultBounds.getWidth() * resultBounds.getHeight()];

                        ArgbPixelUtils.copyPixels(resizedImage, resultBounds, target.getPixels(), target.getBounds());
                        target = new ImageResult<int[], Rectangle2>(resizedImage, resultBounds);
                    }


                    // Drop shadows go through composeRegion, which returns a new target, at full
                    // opacity 255 and without the resource's own blend mode or opacity. Every
                    // other effect is blended into target's array in place.
                    if (TypeHelper.isOfType(resource, DropShadow.class)) {
                        // 1852797549 is the 'norm' blend mode key
                        target = ArgbPixelUtils.composeRegion(result.getBounds(), result.getPixels(), target.getBounds(), target.getPixels(), 1852797549L, (byte)255);
                    } else {
                        ArgbPixelUtils.blendPixels(target.getPixels(), target.getBounds(), result.getPixels(), result.getBounds(), resource.getBlendMode(), resource.getOpacity());
                    }
                }
            }
        }

        return target;
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 from, Point2 to) {
        // & 0xff reads each signed byte as 0..255, so (byte)200 counts as 200, not -56. A zero in
        // either value skips the layer entirely.
        if (((layer.getEffectiveOpacity() & 0xff) > 0) && ((layer.getOpacity() & 0xff) > 0)) {
            // from and to are opposite corners; for example, from (10,20) and to (50,60) give a
            // 40x40 rectangle at 10,20.
            applyToPixels(pixels, new Rectangle2(from.getX(), from.getY(), to.getX() - from.getX(), to.getY() - from.getY()), from, to, layer);
        }
    }

    /**
     * When several blocks are LayerEffects, the last one wins; the result is null when blocks is
     * null or none match.
     */
    private static LayerEffects findMasterEffects(PsdBlock[] blocks) {
        LayerEffects effects = null;
        if (blocks != null) {
            for (PsdBlock block : blocks) {
                final LayerEffects currentEffects = TypeHelper.tryCast(block, LayerEffects.class);
                if (currentEffects != null) {
                    effects = (LayerEffects)((currentEffects instanceof LayerEffects) ? currentEffects : null);
                }
            }
        }

        return effects;
    }

    private static boolean isMasterFXEnabled(LayerEffects fxResource) {
        if (fxResource != null) {
            // Effects run only when the descriptor is enabled and its masterFXSwitch entry is
            // true. A missing entry counts as off, and the entry must be a BooleanItem or the cast
            // fails.
            final ResourceBlock2 resource = fxResource.findEffect("masterFXSwitch");
            if (resource != null) {
                final boolean value = ((BooleanItem) resource).getValue();
                return fxResource.isEnabled() && value;
            }
        }

        return false;
    }

    private void applyToPixels(int[] target, Rectangle2 rect, Point2 from, Point2 to, PsdLayer resource) {
        // Shifts the area by the stored offset; for example, a rect at 10,20 with bounds at 100,50
        // becomes 110,70 with the same size.
        final Rectangle2 layerRect = new Rectangle2(rect.getLeft() + bounds.getLeft(), rect.getTop() + bounds.getTop(), rect.getWidth(), rect.getHeight());
        final ImageResult<int[], Rectangle2> processeResult = processEffects(target, layerRect, from, to, resource);
        if (processeResult != null) {
            // Effects may extend past the requested area, so only their overlap with it is cut out
            // and blended.
            final Rectangle2 intersectRect = Rectangle2.intersect(processeResult.getBounds(), layerRect);
            ArgbPixelUtils.blendPixels(target, layerRect, ArgbPixelUtils.cutIntArea(processeResult.getPixels(), processeResult.getBounds(), intersectRect), intersectRect, resource.getLayerId(), resource.getOpacity());
        }
    }

    private ImageResult<int[], Rectangle2> processEffects(int[] target, Rectangle2 rect, Point2 from, Point2 to, PsdLayer resource) {
        PsdBlock[] blocks = layer.initialize();
        LayerEffects effects = findMasterEffects(blocks);

        if (isMasterFXEnabled(effects)) {
            // Holds the layer's own pixels for the area. The loop runs to target.length, so
            // fetchPixels must return at least that many entries.
            final int[] source = ArgbPixelUtils.fetchPixels(rect, resource);
            for (int i = 0; i < target.length; i++) {
                // Where the layer pixel is zero it stays zero; everywhere else it takes the
                // caller's current pixel.
                if (source[i] != 0) source[i] = target[i];
            }
            // The layer is attached to the descriptor before rendering; applyEffects also hands
            // the same layer to each resource.
            effects.attachSurface(resource);
            final ImageResult<int[], Rectangle2> result = applyEffects(source, effects, rect.copy(), from.copy(), to.copy(), resource);
            // The mask is applied once, over the result's full bounds, after all effects are
            // combined.
            ArgbPixelUtils.applyMaskData(result.getBounds(), layer.getLayerMask(), result.getPixels());
            return result;
        }

        return null;
    }
}
