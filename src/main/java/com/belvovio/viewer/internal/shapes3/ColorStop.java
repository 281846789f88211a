/*
 * Single gradient stop that pairs a position with a ColorResolver; resolveColor hands a slide node
 * and style to the resolver, and getColor returns whatever resolved color the resolver currently
 * holds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ColorStop implements Marker, Offset {
    ColorResolver colorResolver;
    private float position;

    ColorStop(float position, ColorFormat color) {
        this.position = position;
        this.colorResolver = new ColorResolver(color);
    }

    /**
     * The copy constructor builds a new ColorResolver from the source's, so the two stops do not
     * share one resolver object.
     */
    ColorStop(ColorStop src) {
        this.position = src.position;
        this.colorResolver = new ColorResolver(src.colorResolver);
    }

    final void resolveColor(SlideNode record, ChartFormatValue style) {
        this.colorResolver.resolveColor(record, style);
    }

    @Override
    public final float getPosition() {
        return this.position;
    }

    ArgbColor getColor() {
        return this.colorResolver.getResolvedColor();
    }

    @Override
    public boolean equals(Object obj) {
        ColorStop other = TypeUtil.cast(obj, ColorStop.class);
        if (other == null) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Equal when the positions match under CommonUtil.floatEquals and the resolvers compare
        // equal through CommonUtil.objectEquals.
        if (!CommonUtil.floatEquals(this.position, other.position) || !CommonUtil.objectEquals(this.colorResolver, other.colorResolver)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
