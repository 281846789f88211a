/*
 * Builds a CompositeRecord from up to three optional parts, chosen by bits of the flag value given
 * to the constructor. The parts are read from one stream in a fixed order: header, then body, then
 * footer. The stream must therefore sit at the first part whose bit is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.CompositeRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.FloatArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class AttributeReader {
    private final int attributeFlags;

    public AttributeReader(int attributeFlags) {
        this.attributeFlags = attributeFlags;
    }

    public final CompositeRecord readAttributes(BinaryReader reader) {
        CompositeRecord result = new CompositeRecord();
        // Bit 2 adds a float rectangle as the header; when it is clear, no header bytes are
        // consumed.
        if ((this.attributeFlags & 2) == 2) {
            result.setHeader(FloatRectReader.readFloatRect(reader));
        }

        FloatArrayRecord float4Style = null;
        // The body is read only when exactly one of bits 4 and 8 is set. With both or neither set,
        // no bytes are consumed and the body is set to null.
        if ((this.attributeFlags & 4) != 0 && (this.attributeFlags & 8) == 0) {
            float4Style = StyleReader.readStyle(reader);
        } else if ((this.attributeFlags & 4) == 0 && (this.attributeFlags & 8) != 0) {
            float4Style = RectangleReader.readRectangle(reader);
        }

        result.setBody(float4Style);
        // Bit 64 adds a trailing frame, read only after any header and body.
        if ((this.attributeFlags & 64) == 64) {
            result.setFooter(FrameReader.readFrame(reader));
        }

        return result;
    }
}
