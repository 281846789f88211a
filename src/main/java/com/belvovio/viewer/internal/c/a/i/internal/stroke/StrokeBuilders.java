/*
 * Chooses a stroke builder from the two side styles: StrokeBuilder when both are one of 16, 0, 1,
 * 2 or 3, PlainStrokeBuilder otherwise. For example, styles (0, 16) give a StrokeBuilder and
 * styles (4, 0) do not.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

import com.belvovio.viewer.internal.core.graphics.render.internal.transform.PathConsumer;

public class StrokeBuilders
{
    public static PathSink create(final float tolerance, final PathConsumer sink, final int leftStyle, final int rightStyle, final int joinStyle) {
        if (isValidPair(leftStyle, rightStyle)) {
            return new StrokeBuilder(tolerance, sink, leftStyle, rightStyle, joinStyle);
        }
        return new PlainStrokeBuilder(tolerance, sink, leftStyle, rightStyle, joinStyle);
    }
    
    public static boolean isValidPair(final int leftStyle, final int rightStyle) {
        return isValidMode(leftStyle) && isValidMode(rightStyle);
    }
    
    public static boolean isValidMode(final int mode) {
        return mode == 16 || mode == 0 || mode == 1 || mode == 2 || mode == 3;
    }
}
