/*
 * Two string helpers for font output: one reverses text that contains right-to-left characters,
 * and the other builds a font-substitution message.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.runtime.ArrayFiller;
import com.belvovio.viewer.internal.runtime.StringBuilderUtils;

public class FontTextUtils {
    public static String reverseIfRtl(String text) {
        // The pattern covers the Hebrew block and the Arabic presentation-form blocks; text
        // without such characters comes back unchanged.
        if (!RegexSplitter.isMatch(text, "[\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]+", 66)) {
            return text;
        }

        char[] chars = text.toCharArray();
        String result = "";
        ArrayFiller.reverse(chars);
        for (char c : chars) {
            result += c;
        }

        return result;
    }

    public static String buildSubstitutionMessage(Font2 font) {
        StringBuilder builder = new StringBuilder();
        builder.append("Font substitution: Font [ ");
        builder.append(font.getName());

        int style = font.getStyle();
        // Only the two low style bits count: style 3 yields "; Bold; Italic", while 0 or 4 yields
        // "; Regular".
        if ((style & 3) == 0) {
            builder.append("; Regular");
        } else {
            if ((style & 1) == 1) {
                builder.append("; Bold");
            }
            if ((style & 2) == 2) {
                builder.append("; Italic");
            }
        }

        builder.append(" ] has been substituted");
        return StringBuilderUtils.asString(builder);
    }
}
