/*
 * Logs a fixed message at level 3 through the document logger reached from the options' parent
 * whenever a report method gets a non-null fill overlay operation or stateful object; null input
 * logs nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;

class FillOverlaySerializer {
    static void writeFillOverlay(IContrastOperation fillOverlay, PropertyHolder properties,
                                 ShapeContext2 slideContext) {
    }

    static void reportUnsupportedFillOverlay(IContrastOperation op, ShapeFormatBase options) {
        if (op == null) return;

        options.getParent().getDocument().getLogger().log("Serialization of the FillOverlay effect is not imlemented yet.",
                3);
    }

    static void reportUnsupportedStatefulOverlay(Stateful st, ShapeFormatBase options) {
        if (st == null) return;

        options.getParent().getDocument().getLogger().log("Serialization of the FillOverlay effect is not imlemented yet.",
                3);
    }
}
