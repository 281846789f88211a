/*
 * Blur-effect serialization entry points for circle shapes and markers. The two format-based
 * overloads return quietly on a null subject and otherwise send a level-3 warning through the
 * document's warning callback, reached through the format's parent, instead of writing output.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;

class BlurSerializer {
    static void serialize(CircleShape circleShape, PropertyHolder object, ShapeContext2 context) {
    }

    static void serialize(CircleShape circleShape, ShapeFormatBase format) {
        if (circleShape == null) {
            return;
        }
        format.getParent().getDocument().getWarningCallback().warning("Serialization of the Blur effect is not imlemented yet.", 3);
    }

    static void serialize(CircleMarker circleMarker, ShapeFormatBase format) {
        if (circleMarker == null) {
            return;
        }
        format.getParent().getDocument().getWarningCallback().warning("Serialization of the Blur effect is not imlemented yet.", 3);
    }
}
