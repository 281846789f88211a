/*
 * Wraps a layer effect resource of kind 7, checking the kind before casting it to
 * InnerShadowEffect.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.InnerShadowEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ResourceException;

public class ShapeEffect implements PaintEffect {
    private final InnerShadowEffect resource;

    /**
     * Unlike the other wrappers this constructor is public, so callers can build it directly.
     */
    public ShapeEffect(LayerEffect resource) {
        if (resource.getKind() != 7) {
            throw new ResourceException("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (InnerShadowEffect) resource;
    }
}
