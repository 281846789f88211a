/*
 * Static helpers for fonts: a substring test for symbol-style families, a fixed table swapping
 * five font names for alternatives, conversions between character codes and the 0xF000-offset
 * symbol range, and a round trip of raw font bytes through the font loader.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.fonts.FontFile;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontLoader;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontSourceDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.fonts.MemoryStreamSource;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontNameMapper {

    /**
     * Identify font as 'symbol'
     *
     * @param fontName font name
     * @return result of check
     */
    public static boolean isSymbolFont(String fontName) {
        // Matching is by substring, so names such as "Wingdings 2" also count; a name containing
        // none of the four words gives false.
        return 0 <= StringUtil.indexOf(fontName, "Symbol") ||
                0 <= StringUtil.indexOf(fontName, "Webdings") ||
                0 <= StringUtil.indexOf(fontName, "Wingdings") ||
                0 <= StringUtil.indexOf(fontName, "Dingbats");
    }

    /**
     * Remap font name with more appropriate
     *
     * @param fontName font name
     * @return font name
     */
    public static String mapFontName(String fontName) {
        // Only exact matches are replaced; any other name, including null, is returned unchanged.
        if ("Helv".equals(fontName)) {
            return "Arial";
        }
        if ("Tms Rmn".equals(fontName)) {
            return "Times New Roman";
        }
        if ("MS Serif".equals(fontName)) {
            return "Times New Roman";
        }
        if ("MS Sans Serif".equals(fontName)) {
            return "Microsoft Sans Serif";
        }
        if ("Courier".equals(fontName)) {
            return "Courier New";
        }

        return fontName;
    }

    public static char decodeSymbolChar(int charCode) {
        // Codes 0xF020 to 0xF0FF lose 0xF000, e.g. 0xF041 becomes 0x41; since the test runs on the
        // value cut to 16 bits, 0x1F041 maps to 0x41 as well.
        return FontNameMapper.isSymbolRange((char) (charCode)) ? (char) (charCode - 0xF000) : (char) (charCode);
    }

    public static boolean isSymbolRange(int charCode) {
        return charCode >= 0xF020 && charCode <= 0xF0FF;
    }

    public static char encodeSymbolChar(int charCode) {
        // No range check: 0x41 gives 0xF041, and decodeSymbolChar reverses it only for results
        // from 0xF020 to 0xF0FF.
        return (char) (0xF000 + charCode);
    }

    public static byte[] convertBytes(byte[] fontBytes) {
        // Loads the bytes as a font, copies font 0 and returns the data of its first file
        // definition's stream; each cast throws if the loader returns another type.
        return ((MemoryStreamSource) ((FontFile) ((FontFile) new FontLoader().load
                (new FontSourceDescriptor(0,
                        new MemoryStreamSource(fontBytes)))).copyFont(0)).getSource().getFileDefinitions()[0]
                .getStreamSource()).getData();
    }

}
