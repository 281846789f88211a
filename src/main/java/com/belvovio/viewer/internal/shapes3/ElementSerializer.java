/*
 * Writes a direction property's value to a PushFill and reads it back.
 */
package com.belvovio.viewer.internal.shapes3;

class ElementSerializer {
    public static void write(PushFill out, com.belvovio.viewer.internal.c.a.s.c.elements.DirectionProperty direction) {
        // A null property writes nothing, whereas read always calls setDirection and so needs a
        // non-null target.
        if (direction == null) {
            return;
        }
        out.writeValue(direction.getDirection());
    }

    public static void read(PushFill in, com.belvovio.viewer.internal.c.a.s.c.elements.DirectionProperty direction) {
        direction.setDirection(in.readValue());
    }
}
