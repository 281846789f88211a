/*
 * Copies the direction value between a Spacing and a DirectionElement, in either direction.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapePropertyBridge {
    public static void copyShapeProperties(Spacing character, com.belvovio.viewer.internal.c.a.s.c.elements.DirectionElement source) {
        // A null source leaves the character's direction untouched.
        if (source == null)
            return;

        {
            character.setDirection(source.getDirection());
        }
    }

    public static void applyShapeProperties(Spacing character, com.belvovio.viewer.internal.c.a.s.c.elements.DirectionElement target) {
        target.setDirection(character.getDirection());
    }
}
