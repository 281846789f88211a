/*
 * Typed wrapper over a LayerEffect of kind 8, forwarding writes to the wrapped StrokeEffect2 and
 * exposing its brush.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.StrokeEffect2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;

public class StrokeEffect implements Effect2 {
    private final StrokeEffect2 stroke;

    /**
     * Rejects any kind other than 8 with BaseException before casting.
     */
    StrokeEffect(LayerEffect resource) {
        if (resource.getKind() != 8) {
            throw new BaseException("Resource you have specified for effect creation is incorrect");
        }
        this.stroke = (StrokeEffect2) resource;
    }


    /**
     * Writes go straight to the wrapped StrokeEffect2, so changes show in the resource the wrapper
     * was built from.
     */
    public final void setThickness(short value) {
        stroke.setStyle(value);
    }

    public final void setColor(int value) {
        stroke.setSize(value);
    }

    public final ObservableElement getPaint() {
        return stroke.getBrush();
    }
}
