/*
 * Handles inner shadow effects during serialization without writing any data: the context overload
 * does nothing, and each writeInnerShadow overload returns silently for null but otherwise logs a
 * message at level 3 through the owning document's logger.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;

class EffectSerializer {
    static void writeInnerShadowWithContext(ComparisonKey value, PropertyHolder propertyHolder, ShapeContext2 context) {
        // Nothing is written for this effect.
    }

    static void writeInnerShadow(ComparisonKey value, ShapeFormatBase baseFormat) {
        if (value == null) {
            return;
        }

        baseFormat.getParent().getDocument().getLogger().write("Serialization of the InnerShadow effect is not imlemented yet.", 3);
    }

    static void writeInnerShadow(InnerShadow value, ShapeFormatBase baseFormat) {
        if (value == null) {
            return;
        }

        baseFormat.getParent().getDocument().getLogger().write("Serialization of the InnerShadow effect is not imlemented yet.", 3);
    }
}
