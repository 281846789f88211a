/*
 * Pairs a Color2 style with a Distance position and turns them into drawing ColorStops, resolving
 * the color against a color scheme and a color mapping. One overload uses the stored position
 * converted to float. The other takes an explicit position, which GradientBrush uses for its
 * padding stops at 0 and 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.HexColor;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.ColorScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.theming.ColorMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

public class GradientStop2 {

    private Color2 style;
    /**
     * Starts as a default Distance; it becomes null only if setPosition is given null.
     */
    private Distance position = new Distance();

    public GradientStop2 copy() {
        GradientStop2 stop = new GradientStop2();
        // The style is duplicated through its own copy, but the new stop receives the same
        // Distance instance as this one.
        stop.setStyle(this.getStyle().copy());
        stop.setPosition(this.getPosition());

        return stop;
    }

    public ColorStop toDrawingStop(float position, ColorScheme target, ColorMapping context) {
        return new ColorStop(getStyle().resolve(target, context),
                position);
    }

    public ColorStop toDrawingStop(ColorScheme target, ColorMapping context) {
        return new ColorStop(getStyle().resolve(target, context),
                (float)getPosition().toDouble());
    }

    public Color2 getStyle() {
        // Created on demand as a HexColor, so toDrawingStop always has a style to resolve.
        if (style == null) {
            style = new HexColor();
        }
        return style;
    }

    public void setStyle(Color2 style) {
        this.style = style;
    }

    public Distance getPosition() {
        return position;
    }

    public void setPosition(Distance position) {
        this.position = position;
    }
}
