/*
 * Static tests for whether an element needs extra handling: a transform counts only when present
 * and non-empty, an effect only when its content path has a nonzero count, and a path draws only
 * with a pen or brush.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

public final class ElementChecks {

    public static boolean hasEffectOrMatrix(final Decorated element) {
        return hasMatrix(element) || hasEffect(element);
    }

    public static boolean hasMatrix(final Decorated element) {
        return element.getTransform() != null && !element.getTransform().isEmpty();
    }

    public static boolean hasEffect(Decorated element) {
        return element.getContent() != null && element.getContent().getCount() != 0;
    }

    public static boolean hasContent(final GraphicsPath path) {
        return path.getPen() != null || path.getBrush() != null;
    }
}
