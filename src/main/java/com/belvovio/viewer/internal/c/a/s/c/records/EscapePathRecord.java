/*
 * Represents a path entry whose type must be 0x5 or 0x6 and which carries an escape code and a
 * segment count, packed into one 16-bit word. toString names the type through BitWriter and the
 * code through EscapeType.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 Path info of type Escape (0x5) or ClientEscape (0x6).
 */
public class EscapePathRecord
        extends PathInfo {
/**
 Escape code.
 */
    private final int escapeCode;

    public EscapePathRecord(int type, int escapeCode, byte segments) {
        super(type, segments, true);
        this.escapeCode = escapeCode;

        // The check runs after the base constructor and the field assignment, so the base class
        // has already seen the bad type when this throws.
        if (type != 0x05 && type != 0x06) {
            throw new ArgumentException2("Path type can be Escape (0x5) or ClientEscape (0x6).",
                    "type");
        }
    }

    public final int getEscapeCode() {
        return escapeCode;
    }

    /**
     Casts to 16-bit integer.
     @returns 16-bit integer.
     */

    @Override
    public int encode() {
        // Bits 15-13 hold the type, bits 12-8 the escape code and bits 7-0 the segments, so type
        // 5, code 3 and segments 2 give 0xA302.
        int result = 0;
        result |= CommonUtil.unsignedInt((this.getPathType() & 0x7) << 13) & 0xFFFF;
        result |= (this.getEscapeCode() & 0x1F) << 8 & 0xFFFF;
        result |= this.getSegments() & 0xFF & 0xFFFF;
        return result & 0xFFFF;
    }

    /**
     Returns a String that represents this instance.
     @returns A String that represents this instance.
     */

    @Override
    public String toString() {
        return StringUtil.format("EsPathEscapeInfoStructure: Type: {0}, Segments: {1}, Escape: {2}.",
                EnumHelper.getNameOf(TypeUtil.typeOf(BitWriter.class), this.getPathType()),
                this.getSegments(),
                EnumHelper.getNameOf(TypeUtil.typeOf(EscapeType.class), this.getEscapeCode()));
    }

}
