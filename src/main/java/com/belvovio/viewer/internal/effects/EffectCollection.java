/*
 * Keeps an array of Effect wrappers in step with a LayerEffects container and an optional
 * StyleListResource of patterns. setSource rebuilds the wrappers whenever either source changes by
 * reference. While rebuilding, it re-applies a pattern to each path or stroke fill whose
 * description matches a pattern's name. createGradientFill and createFrameEffect add a fresh
 * resource to the container, remove the matching "Multi" entry, and then replace any same-type
 * entry in both the container list and the wrapper array. getFillSettings creates the pattern set
 * on first use and announces it through createdEvent.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.EffectType;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.GradientOverlay;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.StrokeEffect2;
import com.belvovio.viewer.internal.core.common.drawing.system.util.MulticastSource;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternSettings;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Pattern2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class EffectCollection {
    private LayerEffects container;
    private Effect[] effects = new Effect[0];
    private StyleListResource effectSet;
    /**
     * Listeners here are called only when getFillSettings has to create the pattern set itself.
     */
    public final MulticastSource<ImageEffect> createdEvent = new MulticastSource<ImageEffect>();

    EffectCollection(LayerEffects container, StyleListResource effectSet) {
        setSource(container, effectSet);
    }

    public static EffectCollection create(LayerEffects container, StyleListResource effectSet) {
        return new EffectCollection(container, effectSet);
    }

    public final Effect[] getEffects() {
        return this.effects;
    }

    /**
     * The order matters. The new resource is added first and the "gradientFillMulti" entry is
     * removed. putLayerEffect then swaps the overlay into the first resource of the same runtime
     * type, and replaceEffect does the same in the wrapper array, so each type keeps a single
     * entry.
     */
    public final GradientEffect createGradientFill() {
        final LayerEffects layer = container;
        final NamedArrayValue resource = GradientOverlay.createDefault();
        layer.addEffect(resource);
        layer.removeEffect("gradientFillMulti");
        final GradientOverlay overlay = new GradientOverlay(resource);
        overlay.setEnabled(true);
        putLayerEffect(layer, overlay);
        final GradientEffect result = gradientEffect(overlay);
        replaceEffect(result);
        return result;
    }

    public final StrokeEffect createFrameEffect(int kind) {
        final LayerEffects layer = container;
        NamedArrayValue resource = StrokeEffect2.createDescriptor(kind);
        layer.addEffect(resource);
        layer.removeEffect("frameFXMulti");
        StrokeEffect2 effect = new StrokeEffect2(resource);
        effect.setEnabled(true);
        // For kind 2 the stroke's brush is treated as GradientFillSettings and filled from the
        // last pattern in the set. That pattern may be newly created there, and creating it can
        // fire createdEvent.
        if (kind == 2) {
            Pattern2 fillSettings = getFillSettings(layer.getContainer());
            GradientFillSettings fillSettings2 = (GradientFillSettings) effect.getBrush();
            fillSettings2.applyPreset(fillSettings);
        }
        putLayerEffect(layer, effect);
        final StrokeEffect result = strokeEffect(effect);
        replaceEffect(result);
        return result;
    }


    public final void setSource(LayerEffects layer, StyleListResource patterns) {
        // Comparison is by reference. Passing the same pair again skips the rebuild, while a null
        // layer clears nothing and leaves the old effects array in place.
        if (layer != this.container || patterns != this.effectSet) {
            this.container = layer;
            this.effectSet = patterns;
            refreshEffects(layer);
        }
    }

    private static ColorEffect colorEffect(LayerEffect resource) {
        return new ColorEffect(resource);
    }

    private static FillEffect fillEffect(LayerEffect resource) {
        return new FillEffect(resource);
    }

    private static ShapeEffect shapeEffect(LayerEffect resource) {
        return new ShapeEffect(resource);
    }

    private static StrokeEffect strokeEffect(LayerEffect resource) {
        return new StrokeEffect(resource);
    }

    private static GradientEffect gradientEffect(LayerEffect resource) {
        return new GradientEffect(resource);
    }

    private static PathEffect pathEffect(LayerEffect resource) {
        return new PathEffect(resource);
    }

    /**
     * Works on a fresh list built from the layer's current effects. It replaces the first entry
     * with the same runtime type, or appends when there is none, and then sets that list back on
     * the layer.
     */
    private static void putLayerEffect(LayerEffects layer, LayerEffect resource) {
        TypeDescriptor type = DelegateUtils.getTypeInfo(resource);
        ItemList<LayerEffect> effects = new ItemList<LayerEffect>();
        effects.addAll(layer.getLayers());
        boolean found = false;

        for (int i = 0; i < effects.size(); i++) {
            if (DelegateUtils.getTypeInfo(effects.get_Item(i)) == type) {
                effects.set_Item(i, resource);
                found = true;
                break;
            }
        }

        if (!found) {
            effects.addItem(resource);
        }

        layer.setContainer(effects);
    }

    private void refreshEffects(LayerEffects layer) {
        if (layer == null) {
            return;
        }

        ItemList<LayerEffect> layerEffects = layer.getLayers();
        ItemList<Effect> resultEffects = new ItemList<Effect>();

        Iterator<LayerEffect> iterator = layerEffects.iterator();
        try {
            while (iterator.hasNext()) {
                LayerEffect layerEffect = iterator.next();
                // Each resource is wrapped on its own. One that throws a RuntimeException, whether
                // from an unsupported kind or a failed cast, is dropped and the rest still load.
                try {
                    final Effect effect = createEffect(layerEffect);

                    if (effect != null) {
                        resultEffects.addItem(effect);
                        GradientFillSettings gradientFill = null;

                        final PathEffect pe = TypeHelper.as(effect, PathEffect.class);
                        if (pe != null) {
                            gradientFill = pe.getPath();
                        }

                        StrokeEffect se = TypeHelper.as(effect, StrokeEffect.class);
                        // Only a stroke painted with PatternSettings takes part in the
                        // pattern-name match.
                        if (se != null && TypeHelper.is(se.getPaint(), PatternSettings.class)) {
                            gradientFill = (GradientFillSettings) se.getPaint();
                        }
                        if (effectSet != null && gradientFill != null) {
                            for (Pattern2 set : effectSet.getStyles()) {
                                // Matching is case-insensitive and stops at the first pattern
                                // whose name equals the fill's description.
                                if (Strings.compare(set.getUnicodeName(), gradientFill.getMimeType(), true) == 0) {
                                    gradientFill.applyPreset(set);
                                    break;
                                }
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                    // resources that cannot be wrapped are skipped
                }
            }
        } finally {
            // The finally block releases the iterator when it is Disposable, even if iterating
            // fails.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The array is replaced only after every resource has been tried, so a skipped resource
        // simply does not appear in it.
        this.effects = resultEffects.toArray(new Effect[0]);
    }

    /**
     * Same replace-or-append rule as putLayerEffect, applied to the wrapper array by runtime type.
     */
    private void replaceEffect(Effect result) {
        final TypeDescriptor type = DelegateUtils.getTypeInfo(result);
        ItemList<Effect> effects = new ItemList<Effect>(this.effects);
        boolean found = false;
        for (int i = 0; i < effects.size(); i++) {
            if (DelegateUtils.getTypeInfo(effects.get_Item(i)) == type) {
                effects.set_Item(i, result);
                found = true;
                break;
            }
        }
        if (!found) {
            effects.addItem(result);
        }
        this.effects = effects.toArray(new Effect[0]);
    }

    private static Effect createEffect(LayerEffect layerEffect) {
        // Only kinds 0, 2, 3, 4, 7 and 8 map to wrappers. Any other kind throws, with the enum
        // name of the kind in the message.
        switch (layerEffect.getKind()) {
            case 0:
                return fillEffect(layerEffect);
            case 2:
                return pathEffect(layerEffect);
            case 3:
                return gradientEffect(layerEffect);
            case 4:
                return colorEffect(layerEffect);
            case 7:
                return shapeEffect(layerEffect);
            case 8:
                return strokeEffect(layerEffect);
            default:
                throw new NotSupportedException2(Strings.concat(new String[]{"Creating of ", EnumUtil.toString(EffectType.class, layerEffect.getKind()), " is not supported"}));
        }
    }

    /**
     * Either way a style is appended: from the header's data when the set is new, or the default
     * style otherwise. The last element is therefore the style just added.
     */
    private Pattern2 getFillSettings(PsdHeader data) {
        if (this.effectSet == null) {
            this.effectSet = StyleListResource.create(data.getDepth());
            this.effectSet.addStyle(data);
            ValueHandler onCreate = this.createdEvent.createHandler();
            if (onCreate != null) {
                onCreate.handle(this, new ImageEffect(this.effectSet));
            }
        } else {
            StyleListResource.addDefaultStyle(this.effectSet);
        }
        return this.effectSet.getStyles()[this.effectSet.getStyles().length - 1];
    }
}
