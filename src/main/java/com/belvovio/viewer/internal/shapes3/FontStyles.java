/*
 * Converts font data between a FontFace2 element and a FontSpec3. toFontInfo reads the typeface,
 * charset, pitch family and a hex panose string into a FontSpec3. applyFont and applyFontLazy
 * write a descriptor's name, panose, family and pitch back onto a FontFace2. The panose is held as
 * ten bytes on the FontSpec3 side and as a hex string on the element side.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.FontFace2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FontStyles {
    public static FontSpec3 toFontInfo(FontFace2 fontFace) {
        // A null face gives a spec built from a null name, with no charset or panose bytes.
        if (fontFace == null) {
            return new FontSpec3((String) null);
        }

        String panose = fontFace.getPanose();
        byte[] data = null;

        // The panose string holds ten bytes as pairs of hex digits
        if (panose != null && !"".equals(panose)) {
            data = new byte[10];
            // Each byte joins two digits with the high nibble first, so "1F" gives 1*16+15 = 31. A
            // string shorter than twenty characters makes charAt throw.
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) (((parseHexDigit(panose.charAt(i * 2)) & 0xff) << 4) + (parseHexDigit(panose.charAt(i * 2 + 1)) & 0xff));
        }

        return new FontSpec3(fontFace.getTypeface(), fontFace.getCharset(), fontFace.getPitchFamily(), 0, data);
    }

    /**
     * Accepts 0-9, A-F and a-f. Any other character, including those between '9' and 'A', throws
     * InvalidStateException.
     */
    private static byte parseHexDigit(char ch) {
        if (ch <= '9') {
            if (ch >= '0') {
                return (byte) (ch - '0');
            } else
                throw new InvalidStateException("Not hex value.");
        }
        if (ch <= 'F') {
            if (ch >= 'A') {
                return (byte) (ch - 'A' + 10);
            } else
                throw new InvalidStateException("Not hex value.");
        }

        if (ch < 'a' || ch > 'f')
            throw new InvalidStateException("Not hex value.");
        return (byte) (ch - 'a' + 10);
    }

    public static void applyFontLazy(FontDescriptor font, NullaryFunction<FontFace2> fontFace) {
        // A null descriptor returns before the supplier is invoked, so the face is built only when
        // there is something to write.
        if (font == null) {
            return;
        }

        applyFont(font, fontFace.invoke());
    }

    public static void applyFont(FontDescriptor font, FontFace2 fontFace) {
        // With no descriptor, the face's typeface is cleared to an empty string and nothing else
        // is written.
        if (font == null) {
            fontFace.setTypeface("");
            return;
        }

        String v = font.getFontName();
        if (v == null) {
            v = "";
        }

        fontFace.setTypeface(v);

        // The cast requires the descriptor to be a FontSpec3, so other FontDescriptor types throw
        // ClassCastException here.
        writeFontInfo((FontSpec3) font, fontFace);
    }

    private static void writeFontInfo(FontSpec3 font, FontFace2 fontFace) {
        byte[] data = font.getPanose();
        // Without panose bytes, the face's current panose is left unchanged. With them, the first
        // ten bytes are written through the x2 pattern.
        if (data != null) {
            fontFace.setPanose(StringUtil.format("{0:x2}{1:x2}{2:x2}{3:x2}{4:x2}{5:x2}{6:x2}{7:x2}{8:x2}{9:x2}", data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9]));
        }
        fontFace.setPitchFamily(font.getFamily());
        fontFace.setCharset(font.getPitch());
    }
}
