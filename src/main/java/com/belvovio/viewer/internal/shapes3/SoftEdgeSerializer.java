/*
 * Writes no soft edge data. Both writeSoftEdge overloads return at once for a null source and
 * otherwise only add a level 3 warning to the parent serializer's document.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;

class SoftEdgeSerializer {
    static void writeSoftEdgeLegacy(StringTable source, PropertyHolder parent, ShapeContext2 ctx) {

    }

    static void writeSoftEdge(StringTable source, ShapeFormatBase parent) {
        if (source == null) {
            return;
        }

        parent.getSerializer().getDocument().getWarnings().addWarning("Serialization of the SoftEdge effect is not imlemented yet.", 3);
    }

    static void writeSoftEdge(ValueProvider source, ShapeFormatBase parent) {
        if (source == null) {
            return;
        }

        parent.getSerializer().getDocument().getWarnings().addWarning("Serialization of the SoftEdge effect is not imlemented yet.", 3);
    }
}
