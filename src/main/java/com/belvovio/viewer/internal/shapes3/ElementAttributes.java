/*
 * Copies the direction and pattern values between a Padding object and a DirectionPattern, one
 * method for each direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DirectionPattern;

class ElementAttributes {
    public ElementAttributes() {
    }

    public static void writeAttributes(Padding writer, DirectionPattern directionPattern) {
        // A null pattern leaves the writer's direction and pattern unchanged.
        if (directionPattern == null) {
            return;
        }

        writer.setDirection(directionPattern.getDirection());
        writer.setPattern(directionPattern.getPattern());
    }

    public static void readAttributes(Padding reader, DirectionPattern directionPattern) {
        directionPattern.setDirection(reader.getDirection());
        directionPattern.setPattern(reader.getPattern());
    }
}
