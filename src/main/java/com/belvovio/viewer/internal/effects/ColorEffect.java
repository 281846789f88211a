/*
 * Wraps a layer effect resource of kind 4, checking its kind and casting it to ColorOverlayEffect.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.ColorOverlayEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ResourceException;

public class ColorEffect implements Effect {
    private ColorOverlayEffect resource;

    ColorEffect(LayerEffect resource) {
        // Any other kind is rejected before the cast, so the cast below cannot meet an unexpected
        // kind.
        if (resource.getKind() != 4) {
            throw new ResourceException("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (ColorOverlayEffect) resource;
    }
}
