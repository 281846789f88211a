/*
 * Turns a keyed resource into a layer effect by its key name, with six names each mapping to one
 * effect class. On a match it builds the effect from the resource, switches the layer style on,
 * adds the effect to the style's resource list and returns that same instance. A null resource or
 * an unknown name returns null and leaves the style unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

public final class LayerEffectFactory {
    private LayerEffectFactory() {
    }

    /**
     * layerStyle must be non-null whenever the name matches. Each call adds a new effect, so
     * passing the same resource twice leaves two effects in the list.
     */
    public static Effect2 createEffect(KeyedResource resource, LayerStyle layerStyle) {
        if (resource == null)
            return null;
        // Names are checked in this order and the first match returns, so later branches see only
        // unmatched names.
        if (StringUtils.equalsString(resource.getKeyName().getName(), "patternFill")) {
            // Pattern Fill
            patternFill effect = new patternFill(resource);
            layerStyle.setEnabled(true);

            if (!layerStyle.isEnabled()) {
                throw new ColorSectionException("Pattern overlay resource has not valid fields");
            } else {
                // The stored object and the returned object are the same, so later changes to the
                // returned effect show in the style.
                layerStyle.getResources().addItem(effect);
                return effect;
            }

        } else if (StringUtils.equalsString(resource.getKeyName().getName(), "IrSh")) {
            // Inner shadow
            InnerShadow effect = new InnerShadow(resource);
            layerStyle.setEnabled(true);
            if (!layerStyle.isEnabled()) {
                throw new ColorSectionException("Inner shadow resource has invalid field(s)");
            } else {
                layerStyle.getResources().addItem(effect);
                return effect;
            }

        } else if (StringUtils.equalsString(resource.getKeyName().getName(), "DrSh")) {
            // Drop shadow
            DropShadowEffect effect = new DropShadowEffect(resource);
            layerStyle.setEnabled(true);
            if (!layerStyle.isEnabled()) {
                throw new ColorSectionException("Drop shadow resource has not valid fields");
            } else {
                layerStyle.getResources().addItem(effect);
                return effect;
            }

        } else if (StringUtils.equalsString(resource.getKeyName().getName(), "SoFi")) {
            // Color fill
            ColorOverlayEffect2 effect = new ColorOverlayEffect2(resource);
            layerStyle.setEnabled(true);
            if (!layerStyle.isEnabled()) {
                throw new ColorSectionException("Solid Fill(Color Overlay) resource has not valid fields");
            } else {
                layerStyle.getResources().addItem(effect);
                return effect;
            }

        } else if (StringUtils.equalsString(resource.getKeyName().getName(), "GrFl")) {
            // Gradient fill
            ColorOverlayEffect effect = new ColorOverlayEffect(resource);
            layerStyle.setEnabled(true);
            if (!layerStyle.isEnabled()) {
                throw new ColorSectionException("Gradient Fill(Gradient Overlay) resource has not valid fields");
            } else {
                layerStyle.getResources().addItem(effect);
                return effect;
            }

        } else if (StringUtils.equalsString(resource.getKeyName().getName(), "FrFX")) {
            // Stroke
            StrokeEffect effect = new StrokeEffect(resource);
            layerStyle.setEnabled(true);
            if (!layerStyle.isEnabled()) {
                throw new ColorSectionException("Stroke resource has not valid fields");
            } else {
                layerStyle.getResources().addItem(effect);
                return effect;
            }
        }
        // An unknown name is not an error here, so callers must handle null.
        return null;
    }
}
