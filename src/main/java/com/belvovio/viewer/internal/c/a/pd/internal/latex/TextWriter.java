/*
 * Writes a glyph run as a positioned LaTeX text command that carries font size, font selection and
 * colour. writeText resolves the font settings, escapes the text through a fixed sequence of
 * passes and appends the command to latexBuilder. For a single character that has a known LaTeX
 * symbol, it also registers a mapping from the character code to that command with the builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.writer.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.math.LargeOperatorBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.math.LatexSymbolParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TextWriter extends ElementWriter {
    private static final int CYRILLIC_END = 1280;
    private static final int CYRILLIC_START = 1024;
    private static final String EMPTY = "";
    /**
     * The backslash comes first so that backslashes added for later characters are not escaped
     * again. Example: "a$b" becomes "a\$b"; if "$" ran first, the backslash pass would turn it
     * into "a\\$b".
     */
    private static final String[] ESCAPE_CHARS = new String[]{"\\", "$", "%", "_", "}", "&", "#", "{", "^", "`"};
    /**
     * The map is a LinkedHashMap, so substitutions run in the order the entries were put.
     */
    private static final Map<String, String> FONT_SUBSTITUTIONS = createFontMap();

    public TextWriter(LatexBuilder builder) {
        super(builder);
    }

    private static Map<String, String> createFontMap() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("", "ff");
        result.put("", "");
        result.put("", "");
        result.put("", "");
        result.put("", "");
        return result;
    }

    @Override
    protected void write(Node2 node) {
        GlyphRun g = (GlyphRun) node;
        colorName(g.getStyle());
        writeText(g);
    }

    private void writeText(GlyphRun node) {
        Font2 font = node.getMetrics();
        // The size is truncated to an int for font resolution, while the \fontsize value below
        // uses the full float size. The returned map is read for "ENCODING" and "FAMILY".
        Map<String, String> italic = LatexUtils.getFontSettings(FontUtils.resolveFont(font.getFamily(), (int) font.getSize(), font.getStyle()));
        String text = node.getText();
        TextBuilder builder = new TextBuilder();
        builder.append("\\put(")
                .append(FloatHelper.format(node.getOrigin().x, "0.######", LatexUtils.defaultSettings))
                .append(",")
                .append(FloatHelper.format(node.getOrigin().y, "0.######", LatexUtils.defaultSettings))
                .append("){")
                .append("\\fontsize{")
                .append(FloatHelper.format(font.getSize(), "0.######", LatexUtils.defaultSettings))
                .append("}{1}")
                .append("\\usefont{")
                .append(containsCyrillic(text) ? "" : italic.get("ENCODING"))
                .append("}{")
                .append(italic.get("FAMILY"))
                .append("}{")
                .append(getWeightTag(font))
                .append("}{")
                .append(getSlantTag(font))
                .append("}")
                .append("\\selectfont");
        Color2 color = node.getStyle();
        builder.append("\\color{").append(LatexUtils.getColorKey(color)).append("}");
        String text2 = escapeText(text);
        builder.append(text2)
                .append("}");

        String result = builder.toString();


        latexBuilder.appendText(result);
        // The mapping check uses the escaped text, so a character that escaping prefixes with a
        // backslash is two characters long and gets no mapping.
        String[] mapping = encodeSymbol(text2);
        if (mapping != null) {
            // mapping[1] is the decimal character code and mapping[0] is the LaTeX command.
            latexBuilder.addUnicodeMapping(mapping[1], mapping[0]);
        }
    }

    /**
     * Returns {command, decimal code} for a single-character string, or null for any other length
     * or an unknown character. The symbol parser is tried first; it keeps text-mode commands bare
     * and wraps math ones in $…$. The large-operator lookup is the fallback, and its command is
     * always wrapped. Example: a character with code 8721 yields the code string "8721".
     */
    private static String[] encodeSymbol(String text) {
        String[] result = null;
        if (text.length() != 1) {
            return result;
        }
        LatexSymbolParser.SymbolEntry entry = LatexSymbolParser.findSymbolByValue(text);
        if (entry != null) {
            result = new String[2];
            result[0] = entry.isTextMode() ? entry.getCommand() : "$" + entry.getCommand() + "$";
            // The code is taken from the entry's own value, not from the input text.
            result[1] = "" + (int) entry.getValue().toCharArray()[0];
        } else {
            result = LargeOperatorBuilder.findByGlyph(text);
            if (result == null) {
                return null;
            }
            result[0] = "$" + result[0] + "$";
            result[1] = "" + (int) result[1].toCharArray()[0];
        }
        return result;
    }

    /**
     * Escaping runs after the substitutions, so any special character a substitution introduces is
     * escaped too.
     */
    private static String escapeText(String s) {
        s = applyFontSubstitutions(s);
        s = escapeSpecialChars(s);
        s = StringHelper.replace(s, "\0\0\0\0", "?");
        s = StringHelper.replace(s, "\f", "?");
        s = replaceControlChars(s, '?');
        return s;
    }

    private static String replaceControlChars(String s, char c) {
        final int limit = 32;
        for (int i = 0; i < limit; i++) {
            s = StringHelper.replace(s, TypeHelper.toRadixString(Integer.valueOf(i), 9), c);
        }
        return s;

    }

    private static String applyFontSubstitutions(String s) {
        String value = s;
        for (Map.Entry<String, String> item : FONT_SUBSTITUTIONS.entrySet()) {
            String key = item.getKey();
            if (StringHelper.indexOf(value, key) == -1) {
                continue;
            }
            value = StringHelper.replace(value, key, item.getValue());
        }
        return value;
    }

    /**
     * Any character from 1024 to 1279, the block U+0400–U+04FF, makes this true, and a single such
     * character is enough; writeText then leaves the encoding slot empty.
     */
    private static boolean containsCyrillic(String s) {
        for (int i = 0, length = s.length(); i < length; i++) {
            char ch = s.charAt(i);
            if (ch >= 1024 && ch < 1280) {
                return true;
            }
        }
        return false;
    }

    private static String escapeSpecialChars(String s) {
        for (String ch : ESCAPE_CHARS) {
            if (StringHelper.indexOf(s, ch) == -1) {
                continue;
            }
            s = StringHelper.replace(s, ch, "\\" + ch);
        }
        return s;
    }

    private static String getWeightTag(Font2 font) {
        return font.isBold() ? "" : "";
    }

    private static String getSlantTag(Font2 font) {
        return font.isItalic() ? "" : "";
    }
}
