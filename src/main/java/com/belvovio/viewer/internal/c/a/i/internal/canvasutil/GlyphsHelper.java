/*
 * Prepares text items for output by stripping line breaks and turning symbol-font text into
 * backslash-u escapes. It also tests an item's level flags together with its fill and stroke
 * sources. The level is read through FlagMapper, where 1 sets the first flag, 2 the second and 3
 * both.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public final class GlyphsHelper {
    public static String getGlyphsText(TextItem glyphs) {
        if (glyphs == null) {
            throw new ArgumentNullException("glyphs");
        }

        // Carriage returns and line feeds are both removed, so a CRLF pair disappears entirely
        // rather than leaving a space.
        String glyhpsText = StringHelper.replace(glyphs.getText(), "\r", StringHelper.EMPTY);
        glyhpsText = StringHelper.replace(glyhpsText, "\n", StringHelper.EMPTY);

        // Only a font named symbol, in any letter case, is escaped; the lowercasing does not
        // depend on the locale.
        final String fontName = StringHelper.toLowerInvariant(glyphs.getFont().getName());
        return "symbol".equals(fontName) ? toUnicodeEscapes(glyhpsText) : glyhpsText;
    }

    public static boolean hasFontData(TextItem glyphs) {
        if (glyphs == null) {
            throw new ArgumentNullException("glyphs");
        }

        // Level 1 or 3 alone is not enough; a fill source must also be present.
        return FlagMapper.hasFirstFlag(glyphs.getLevel()) && glyphs.getFillSource() != null;
    }

    public static boolean hasAdvances(TextItem glyphs) {
        if (glyphs == null) {
            throw new ArgumentNullException("glyphs");
        }

        // A stroke source whose width is zero or negative counts as absent.
        return FlagMapper.hasSecondFlag(glyphs.getLevel()) &&
                glyphs.getStrokeSource() != null && glyphs.getStrokeSource().getWidth() > 0;
    }

    /**
     * Each char gets its own escape made from its encoded bytes as hex digits with the hyphens
     * removed.
     */
    private static String toUnicodeEscapes(String text) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            byte[] doubleByte = encodeChar(text.charAt(i));
            String escape = StringHelper.concat(
                    new String[]{
                            "\\u",
                            StringHelper.replace(ByteConverter2.toHyphenString(doubleByte), "-", StringHelper.EMPTY)});

            sb.append(escape);
        }

        return sb.toString();
    }

    private static byte[] encodeChar(char ch) {
        String character = CharHelper.charToString(ch);
        byte[] bytes = Encoding2.getUnicode().getBytes(character);
        // A zero first byte is rewritten so a leading 00 never appears in the escape.
        if ((bytes[0] & 0xFF) == 0) {
            bytes[0] = (byte) 0xF0;
        }

        return bytes;
    }

    private GlyphsHelper() {
    }
}
