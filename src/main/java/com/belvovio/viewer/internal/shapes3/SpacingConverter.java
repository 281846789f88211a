/*
 * Moves a TextDirectionElement3's direction through an IndentLevel as a level value. Writing
 * ignores a null element, while reading requires a non-null one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionElement3;

class SpacingConverter {
    public static void writeSpacing(IndentLevel writer, TextDirectionElement3 spacing) {
        if (spacing == null) {
            return;
        }
        writer.writeLevel(spacing.getDirection());
    }

    public static void readSpacing(IndentLevel reader, TextDirectionElement3 spacing) {
        spacing.setDirection(reader.readLevel());
    }
}
