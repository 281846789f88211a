/*
 * Reads a shape: optional bounds when bit 0x2 is set, then up to two float-array children chosen
 * by bits 0x4, 0x8 and 0x10.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Bundle;
import com.belvovio.viewer.internal.c.a.s.c.drawing.FloatArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ShapeReader {
    private final int flags;
    
    public ShapeReader(final int flags) {
        this.flags = flags;
    }
    
    public final Bundle readShape(final BinaryReader r) {
        final Bundle shape = new Bundle();
        if ((this.flags & 0x2) > 0) {
            shape.setBounds(FloatRectReader.readFloatRect(r));
        }
        // There are always two slots, and any slot not read stays null. With 0x4 clear, bit 0x8
        // adds a rectangle in slot 1, and 0x10 then reads one into slot 0 first. With 0x4 set and
        // 0x8 clear, slot 0 gets a rectangle if 0x10 is set, or a style otherwise. When 0x4 and
        // 0x8 are both set, nothing is read.
        final FloatArrayRecord[] objs = new FloatArrayRecord[2];
        if ((this.flags & 0x4) == 0x0) {
            if ((this.flags & 0x8) == 0x0) {
                if ((this.flags & 0x10) != 0x0) {}
            }
            else if ((this.flags & 0x10) == 0x0) {
                objs[1] = RectangleReader.readRectangle(r);
            }
            else {
                objs[0] = RectangleReader.readRectangle(r);
                objs[1] = RectangleReader.readRectangle(r);
            }
        }
        else if ((this.flags & 0x8) == 0x0) {
            if ((this.flags & 0x10) == 0x0) {
                objs[0] = StyleReader.readStyle(r);
            }
            else {
                objs[0] = RectangleReader.readRectangle(r);
            }
        }
        shape.setChildren(objs);
        return shape;
    }
}
