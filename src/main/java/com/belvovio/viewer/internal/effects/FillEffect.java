/*
 * Wraps a layer effect resource of kind 0, checking the kind before casting it to
 * DropShadowEffect.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.DropShadowEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ResourceException;

public class FillEffect implements PaintEffect {
    private final DropShadowEffect resource;

    FillEffect(LayerEffect resource) {
        // Rejecting a wrong kind here stops the cast below from meeting an unexpected resource.
        if (resource.getKind() != 0) {
            throw new ResourceException("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (DropShadowEffect) resource;
    }
}
