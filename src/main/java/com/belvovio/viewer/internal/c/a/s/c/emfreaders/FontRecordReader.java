/*
 * Reads a style whose fields are all optional, each one present only when its bit is set in the
 * constructor's flag word.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Style;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class FontRecordReader {
    private final int flags;
    
    public FontRecordReader(final int flags) {
        this.flags = flags;
    }
    
    /**
     * Bits are tested from 0x1 up to 0x1000 in the order their fields lie in the stream, and
     * reordering the checks would misalign every later field. For example, flags 0x11 reads the
     * six-float bounds and then one float scale, and nothing else. Bits above 0x1000 are ignored.
     */
    public final Style readFont(final BinaryReader r) {
        final Style font = new Style();
        if ((this.flags & 0x1) > 0) {
            font.setBounds(FloatRectReader.readFloatRect(r));
        }
        if ((this.flags & 0x2) > 0) {
            font.setCount(r.readInt32());
        }
        if ((this.flags & 0x4) > 0) {
            font.setDepth(r.readInt32());
        }
        if ((this.flags & 0x8) > 0) {
            font.setLevel(r.readInt32());
        }
        if ((this.flags & 0x10) > 0) {
            font.setScale(r.readFloat());
        }
        if ((this.flags & 0x20) > 0) {
            font.setOrdinal(r.readInt32());
        }
        if ((this.flags & 0x40) > 0) {
            font.setExtent(r.readInt32());
        }
        if ((this.flags & 0x80) > 0) {
            font.setAngle(r.readFloat());
        }
        if ((this.flags & 0x100) > 0) {
            font.setCurve(RunReader.readRun(r));
        }
        if ((this.flags & 0x200) > 0) {
            font.setMode(r.readInt32());
        }
        if ((this.flags & 0x400) > 0) {
            font.setPalette(ImageReader2.readImage(r));
        }
        if ((this.flags & 0x800) > 0) {
            font.setSlot(GraphicsObjectReader.readGraphicsObject(r));
        }
        if ((this.flags & 0x1000) > 0) {
            font.setConfig(SizedRecordReader.readSizedRecord(r));
        }
        return font;
    }
}
