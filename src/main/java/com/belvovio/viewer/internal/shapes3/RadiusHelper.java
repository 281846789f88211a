/*
 * Copies a rotation's radians into the table's radius and does nothing when the rotation is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Rotation2;

class RadiusHelper {
    public static void applyRadius(StringTable table, Rotation2 rotation) {
        if (rotation != null) {
            table.setRadius(rotation.getRadians());
        }
    }
}
