/*
 * Helpers for font styling: turning a length string into a number, testing a requested style name,
 * normalising whitespace, and mapping between variant names and (style, family) code pairs. The
 * private map variantsByName is filled once by the static initializer through registerVariant, and
 * afterwards only getVariant reads it. toStyleName builds a name from the codes directly without
 * consulting the map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;

import java.util.HashMap;

final class FontStyles {
    /**
     * Holds the 14 names registered in the static block; nothing else in the class writes to it.
     */
    private static HashMap<String, CellPosition> variantsByName = new HashMap<String, CellPosition>();

    /**
     * Returns fallback when the trimmed text doesn't match or the number group parses to NaN.
     * The unit is matched but ignored, so "12.5pt" gives 12.5 and "50%" gives 50.
     */
    static double parseLength(String value, double fallback) {
        // The pattern is built on every call. Group 1 is the optionally signed decimal and group 2
        // the optional unit, so "-.5em" gives group 1 "-.5".
        Regex2 regex = new Regex2("^(-?[0-9]*\\.?[0-9]*)(em|ex|px|in|cm|mm|pt|pc|%)?$");
        RegexMatch m = regex.match(StringUtil.trim(value));
        if (!m.isSuccess() || m.getGroups().getCount() < 2) {
            return fallback;
        }
        double result = IntFormatter.parseDouble(m.getGroups().getGroup(1).getValue());
        if (!Double.isNaN(result)) {
            return result;
        }
        return fallback;
    }

    // With strict matching the name must equal the expected style; otherwise any "normal" or "italic" name passes.
    static boolean matchesStyle(String requested, boolean isBold, boolean isItalic) {
        // With isBold set, only "italic" (when isItalic) or "normal" is accepted, so ("bold",
        // true, false) is false. With isBold clear, isItalic is not read.
        if (isBold) {
            return StringUtil.areEqual(requested, isItalic ? "italic" : "normal");
        }
        boolean matched = "normal".equals(requested) || "italic".equals(requested);
        return matched;
    }

    static CellPosition getVariant(String name) {
        ValueHolder<CellPosition> out = new ValueHolder<>(null);
        // The lookup's boolean decides the result, not the holder, so an unknown name returns
        // null.
        boolean missing = !ArchiveUtil.tryGetValue(variantsByName, name, out);
        CellPosition value = out.get();
        if (missing) {
            value = null;
        }
        return value;
    }

    // family: 1 = script, 2 = fraktur, 3 = double-struck, 4 = sans-serif, 5 = monospace, other = default.
    // style: 1 = bold, 2 = italic, 3 = bold-italic, other = normal.
    static String toStyleName(int style, int family) {
        // Families 1 and 2 only tell style 1 apart, so (3, 1) gives "script". Families 3 and 5
        // ignore style, and other families fall through to the plain names below.
        switch (family) {
            case 1:
                if (style == 1) {
                    return "bold-script";
                }
                return "script";
            case 2:
                if (style == 1) {
                    return "bold-fraktur";
                }
                return "fraktur";
            case 3:
                return "double-struck";
            case 4: {
                switch (style) {
                    case 1: return "bold-sans-serif";
                    case 2: return "sans-serif-italic";
                    case 3: return "sans-serif-bold-italic";
                    default: return "sans-serif";
                }
            }
            case 5:
                return "monospace";
        }
        switch (style) {
            case 1: return "bold";
            case 2: return "italic";
            case 3: return "bold-italic";
            default: return "normal";
        }
    }

    // Collapse runs of whitespace into a single space, while preserving non-whitespace characters.
    static String collapseWhitespace(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean prevWhitespace = true; // drop leading whitespace
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean isWhitespace = c == ' ' || c == '\t' || c == '\r' || c == '\n';
            if (!isWhitespace) {
                // prevWhitespace starts true, and this length check keeps a leading space out.
                // Trailing whitespace is never emitted because a space is only added before a
                // visible character, so "  a \t b\n" becomes "a b".
                if (prevWhitespace && sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(c);
            }
            prevWhitespace = isWhitespace;
        }
        return sb.toString();
    }


    static {
        // toStyleName on each of these 14 (style, family) pairs returns the same name, so names
        // and codes round-trip through getVariant and toStyleName.
        registerVariant("normal", 0, 0);
        registerVariant("bold", 1, 0);
        registerVariant("italic", 2, 0);
        registerVariant("bold-italic", 3, 0);
        registerVariant("script", 2, 1);
        registerVariant("bold-script", 1, 1);
        registerVariant("fraktur", 2, 2);
        registerVariant("bold-fraktur", 1, 2);
        registerVariant("sans-serif", 0, 4);
        registerVariant("bold-sans-serif", 1, 4);
        registerVariant("sans-serif-italic", 2, 4);
        registerVariant("sans-serif-bold-italic", 3, 4);
        registerVariant("double-struck", 2, 3);
        registerVariant("monospace", 2, 5);
    }

    private static void registerVariant(String name, int style, int family) {
        ArchiveUtil.put(variantsByName, name, new CellPosition(style, family));
    }
}
