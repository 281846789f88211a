/*
 * Reads one paragraph-style record from the state's color-space stream into the ParagraphStyle
 * that createElement supplies. Two length-prefixed ANSI strings come first, then a 16-bit field
 * mask stored in size that widens to 32 bits when bit 15 is set. Each set mask bit then pulls one
 * more field in a fixed order. A null state throws, while a wrong element type, a missing stream
 * or any RuntimeException during reading gives false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ParagraphStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class CountedRecordParser extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new ParagraphStyle();
    }

    @Override
    public boolean parse(RenderState state, StyleElement newElement) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        // A null cast result makes parse return false before any byte is read.
        ParagraphStyle data = TypeHelper.castTo(newElement, ParagraphStyle.class);
        if (data == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            // a length byte of 255 announces a wider length field
            int i = state.getColorSpace().readBytes(1)[0] & 0xFF;
            if (i == 255)
                i = state.getColorSpace().readExtendedCount();
            data.setName(state.getColorSpace().readAnsiString(i));
            // The caption uses the same length scheme as the name: one byte, or an extended count
            // when that byte is 255.
            i = state.getColorSpace().readBytes(1)[0] & 0xFF;
            if (i == 255)
                i = state.getColorSpace().readExtendedCount();
            data.setCaption(state.getColorSpace().readAnsiString(i));
            // The low 16 bits always come from the stream; bit 15 (32768) pulls a second short
            // into the high half. Example: shorts 0x8003 then 0x0004 give size 0x00048003, so bold
            // and italic bytes follow, and bit 18 (262144) adds an auto-fit byte at the end. Bit
            // 15 itself brings no field.
            data.setSize(state.getColorSpace().readUnsignedShort() & 0xFFFF);
            if ((((data.getSize() & 32768L) & 0xFFFFFFFFL) != 0))
                data.setSize(data.getSize() | ((state.getColorSpace().readUnsignedShort() & 0xFFFF) << 16));
            if ((((data.getSize() & 1L) & 0xFFFFFFFFL) != 0))
                data.setBold(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 2L) & 0xFFFFFFFFL) != 0))
                data.setItalic(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 4L) & 0xFFFFFFFFL) != 0))
                data.setUnderline(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 8L) & 0xFFFFFFFFL) != 0))
                data.setStrike(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 16L) & 0xFFFFFFFFL) != 0))
                data.setCaps(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 32L) & 0xFFFFFFFFL) != 0))
                data.setSmallCaps(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 64L) & 0xFFFFFFFFL) != 0))
                data.setSuperscript(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 128L) & 0xFFFFFFFFL) != 0))
                data.setSubscript(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 256L) & 0xFFFFFFFFL) != 0))
                data.setHidden(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 512L) & 0xFFFFFFFFL) != 0))
                data.setKerning(state.getColorSpace().readBytes(1)[0]);
            // Bit 11 is tested before bit 10, so leading and indent come before the font-family
            // string in the stream; swapping these two blocks would misread every later field.
            if ((((data.getSize() & 2048L) & 0xFFFFFFFFL) != 0)) {
                data.setLeading(state.getColorSpace().readFloat());
                data.setIndent(state.getColorSpace().readFloat());
            }
            if ((((data.getSize() & 1024L) & 0xFFFFFFFFL) != 0)) {
                // The font-family length is one byte with no 255 escape, unlike name and caption;
                // a zero length reads nothing and leaves the family as Strings.EMPTY.
                i = state.getColorSpace().readBytes(1)[0] & 0xFF;
                data.setFontFamily(Strings.EMPTY);
                if (i > 0) {
                    data.setFontFamily(state.getColorSpace().readAnsiString(i));
                }
            }
            // 196608 covers bits 16 and 17 together, so either bit brings the same single
            // wrap-mode byte.
            if ((((data.getSize() & 196608L) & 0xFFFFFFFFL) != 0))
                data.setWrapMode(state.getColorSpace().readBytes(1)[0]);
            if ((((data.getSize() & 262144L) & 0xFFFFFFFFL) != 0))
                data.setAutoFit(state.getColorSpace().readBytes(1)[0]);

            return true;
        } catch (RuntimeException e) {
            // A short stream or other runtime failure ends parsing here; fields already set on
            // data stay set.
            return false;
        }
    }
}
