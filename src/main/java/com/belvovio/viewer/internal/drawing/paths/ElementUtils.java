/*
 * Answers whether an element has an outline that exists and is not empty, an effect path whose
 * count is non-zero, or either of the two, and whether a path has a pen or a brush to paint with.
 */
package com.belvovio.viewer.internal.drawing.paths;

/**
 * Static checks for outlines, effects and fill sources of elements.
 */
public final class ElementUtils {
    public static boolean hasAnyDecoration(Decorated element) {
        return hasOutline(element) || hasEffect(element);
    }

    public static boolean hasOutline(Decorated element) {
        return (element.getOutline() != null) && !element.getOutline().isEmpty();
    }

    public static boolean hasEffect(Decorated element) {
        return (element.getEffect() != null) && (element.getEffect().getCount() != 0);
    }

    public static boolean hasFillSource(GraphicsPath path) {
        return path.getPen() != null || path.getBrush() != null;
    }

    private ElementUtils() {
    }
}
