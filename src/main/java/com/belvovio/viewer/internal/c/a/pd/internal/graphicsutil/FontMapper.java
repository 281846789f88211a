/*
 * Resolves an encoded font name into a system font. parseFontName splits the name into words,
 * turns bold, italic and underline words into bit flags 1, 2 and 4, and rejoins the remaining
 * words as the family name. mapStandardFont then rewrites a few standard aliases. createFont
 * passes that name, the size and the flags to the shared SystemFontResolver instance, and
 * ParsedFont carries name and flags between these steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsutil;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cloning.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

public class FontMapper {
    public DrRectangle createFont(String fontName, float fontSize) {
        // The parsed result is copied before use; the copy carries the same name and flags.
        ParsedFont parsedFont = parseFontName(fontName).copy();
        return SystemFontResolver.getInstance().createFont(parsedFont.name, fontSize, parsedFont.flags);
    }

    /**
     * Each comparison uses the upper-cased name, so matching ignores case; a name not listed comes
     * back unchanged, and a null name throws from toUpperCase.
     */
    public static String mapStandardFont(String fontName) {
        if (StringHelper.equals("HELV", fontName.toUpperCase()) || StringHelper.equals("HELVETICA", fontName.toUpperCase())) {
            return "Arial";
        } else if (StringHelper.equals("", fontName.toUpperCase()) || StringHelper.equals("TIMES ROMAN", fontName.toUpperCase())) {
            return "Times New Roman";
        } else if (StringHelper.equals("MS SERIF", fontName.toUpperCase()) || StringHelper.equals("MS SANS SERIF", fontName.toUpperCase())) {
            return "Microsoft Sans Serif";
        } else if (StringHelper.equals("COURIER", fontName.toUpperCase())) {
            return "Courier New";
        } else
            return fontName;
    }

    /**
     * Splits an encoded font name into words and extracts the bold, italic
     * and underline flags from them.
     */
    private static ParsedFont parseFontName(String encodedFontName) {
        TextBuilder sb = new TextBuilder(encodedFontName.length());
        boolean prevUpper = false;
        boolean spaceAdded = false;
        // First pass: each non-letter becomes a space, and a space is inserted before an uppercase
        // letter that follows a lowercase one, unless it is at index 0 or right after a separator.
        // For example "ArialBold,Italic" becomes "Arial Bold Italic", while a run of capitals such
        // as "HELV" stays whole.
        for (int i = 0; i < encodedFontName.length(); i++) {
            char ch = encodedFontName.charAt(i);
            if (Char.isLetter(ch)) {
                if (Char.isUpperCase(ch) && !prevUpper && i != 0 && !spaceAdded) {
                    sb.append(' ');
                }
                sb.append(ch);
                prevUpper = Char.isUpperCase(ch);
                spaceAdded = false;
            } else {
                sb.append(' ');
                spaceAdded = true;
            }
        }

        final String[] parts = StringHelper.split(sb.toString(), new char[]{});
        int flags = 0;
        TextBuilder strippedFontName = new TextBuilder();
        for (String part : parts) {
            // Empty parts add nothing to the name or the flags.
            if (part.length() == 0)
                continue;
            boolean bParsed = false;
            if (isBold(part)) {
                flags |= 0x1;
                bParsed = true;
            }
            if (isItalic(part)) {
                flags |= 0x2;
                bParsed = true;
            }
            if (isUnderline(part)) {
                flags |= 0x4;
                bParsed = true;
            }

            // Only words that set no flag join the name, separated by single spaces; for "Arial
            // Bold Italic" the name is "Arial" and the flags are 0x3.
            if (!bParsed) {
                if (strippedFontName.getLength() == 0) {
                    strippedFontName.append(part);
                } else {
                    strippedFontName.append(StringHelper.concat(new Object[]{' ', part}));
                }
            }
        }

        ParsedFont result = new ParsedFont();
        result.name = mapStandardFont(strippedFontName.toString());
        result.flags = flags;
        return result;
    }

    private static class ParsedFont extends CloneableBase {
        public ParsedFont() {
        }

        public void copyTo(ParsedFont ret) {
            ret.name = name;
            ret.flags = flags;
        }

        public ParsedFont copy() {
            ParsedFont copy = new ParsedFont();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equality means the same name and the same flags.
         */
        private boolean matches(ParsedFont obj) {
            return ObjectHelper.equals(obj.name, name) && obj.flags == flags;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here; otherwise the next check returns
            // false for it.
            assert (obj != null);
            if (ObjectHelper.referenceEquals(null, obj))
                return false;

            if (ObjectHelper.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof ParsedFont))
                return false;
            return matches((ParsedFont) obj);
        }

        public static boolean sameFont(ParsedFont obj1, ParsedFont obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((ParsedFont) o);
        }

        // fields
        public String name;
        public int flags;
    }

    private static boolean isBold(String s) {
        return StringHelper.equals(s.toUpperCase(), "BOLD");
    }

    private static boolean isItalic(String s) {
        String strU = s.toUpperCase();
        // OBLIQUE counts as italic, so both words set flag 0x2; all three checks ignore case.
        return StringHelper.equals(strU, "ITALIC") || StringHelper.equals(strU, "OBLIQUE");
    }

    private static boolean isUnderline(String s) {
        return StringHelper.equals(s.toUpperCase(), "UNDERLINE");
    }
}
