/*
 * Wraps a layer effect resource of kind 3, casting it to GradientOverlay, and exposes that
 * overlay's gradient settings.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.GradientOverlay;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFill;

public class GradientEffect implements Effect {
    private GradientOverlay resource;

    GradientEffect(LayerEffect resource) {
        // This check throws BaseException, whereas the other effect wrappers use ResourceException
        // for the same mismatch.
        if (resource.getKind() != 3) {
            throw new BaseException("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (GradientOverlay) resource;
    }

    public final GradientFill getFillSettings() {
        // Hands back whatever the overlay reports, so edits made on the result act on the wrapped
        // resource.
        return resource.getGradientSettings();
    }
}
