/*
 * Typed wrapper over a LayerEffect of kind 2 that exposes its gradient fill settings.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.ColorOverlayEffect3;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;

public class PathEffect implements Effect2 {
    private ColorOverlayEffect3 path;

    /**
     * Any other kind throws BaseException, so the cast below only ever sees kind 2 resources.
     */
    PathEffect(LayerEffect resource) {
        if (resource.getKind() != 2) {
            throw new BaseException("Resource you have specified for effect creation is incorrect");
        }
        this.path = (ColorOverlayEffect3) resource;
    }

    /**
     * Reads the wrapped effect's color each time, so changes to the resource show here.
     */
    public final GradientFillSettings getPath() {
        return path.getColor();
    }
}
