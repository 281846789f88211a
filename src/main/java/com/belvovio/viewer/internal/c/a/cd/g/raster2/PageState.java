/*
 * Holds per-page state: bounds as a ColorValue, a DefaultGraphics transform and a metrics
 * rectangle.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;

public class PageState {
    private ColorValue bounds;
    private DefaultGraphics transform;
    private RectangleF2 metrics;

    public final ColorValue getBounds() {
        return bounds;
    }

    public final void setBounds(ColorValue value) {
        bounds = value;
    }

    public final DefaultGraphics getTransform() {
        return transform;
    }

    public final void setTransform(DefaultGraphics value) {
        transform = value;
    }

    /**
     * All three fields start as new default objects, so the getters return non-null values until a
     * setter is given null.
     */
    public PageState() {
        metrics = new RectangleF2();
        setBounds(new ColorValue());
        setTransform(new DefaultGraphics());
    }
}
