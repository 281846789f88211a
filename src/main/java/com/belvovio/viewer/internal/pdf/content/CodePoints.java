/*
 * Converts between Java strings and arrays of IntPoint code points, decoding surrogate pairs with
 * a regex and encoding supplementary values back into pairs. One shared instance is built when the
 * class loads. If its regex cannot be built, splitCodePoints gives each char its own point. Each
 * IntPoint from splitCodePoints also carries the char index where it starts, which fromCodePoints
 * ignores.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.system.StringBuilderUtils;
import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.codec.regex.RegexMatch;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

import java.util.ArrayList;

public class CodePoints {
    private boolean available = false;
    private RegexSplitter surrogateMatcher;

    private static final CodePoints instance = new CodePoints();

    private CodePoints() {
        try {
            surrogateMatcher = new RegexSplitter(
                    "[\ud800\udc00-\udbff\udfff]");
            available = true;
        } catch (Exception ex) {
            available = false;
        }
    }

    public IntPoint[] splitCodePoints(String str) {
        if (str == null || str.length() == 0) {
            return new IntPoint[0];
        }
        ArrayList buffer = new ArrayList();
        int position = 0;
        if (available) {
            Iterable<RegexMatch> matches = (Iterable<RegexMatch>) surrogateMatcher.findAll(str);
            for (RegexMatch match : matches) {
                // Chars between the previous pair and this match are copied one by one, each with
                // its own index.
                for (int i = position; i < match.getStart(); i++) {
                    IntPoint point = new IntPoint(str.charAt(i), i);
                    ListUtils.add(buffer, point);
                }

                int x = match.getMatchedText().charAt(1) - 56320
                        + (match.getMatchedText().charAt(0) - 55296) * 1024
                        + 65536;
                ListUtils.add(buffer, new IntPoint(x, match.getStart()));

                position = match.getStart() + 2;
            }
        }
        // Copies what follows the last pair, or the whole string when the regex is unavailable or
        // finds nothing.
        for (int i = position; i < str.length(); i++) {
            IntPoint point = new IntPoint(str.charAt(i), i);
            ListUtils.add(buffer, point);
        }

        IntPoint[] result = new IntPoint[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            result[i] = (IntPoint) buffer.get(i);
        }

        return result;

    }

    public char[] toChars(int codePoint) {
        if (codePoint < 65536) {
            return new char[] {(char) codePoint};
        } else {
            // Inverse of the decoding in splitCodePoints: 128512 - 65536 = 62976 splits into 61
            // and 512, giving 55357 and 56832.
            char[] toSurrogates = {
                    (char) ((codePoint - 65536) / 1024 + 55296),
                    (char) ((codePoint - 65536) % 1024 + 56320)};
            return toSurrogates;
        }
    }

    public String codePointToString(int codePoint) {
        StringBuilder result = new StringBuilder();
        char[] chars = this.toChars(codePoint);
        for (char c : chars) {
            result.append(c);
        }

        return StringBuilderUtils.asString(result);
    }

    public String fromCodePoints(IntPoint[] codePoints) {
        StringBuilder result = new StringBuilder(codePoints.length);
        for (IntPoint codePoint : codePoints) {
            result.append(this.codePointToString(codePoint.x));
        }

        return StringBuilderUtils.asString(result);
    }

    public static CodePoints getInstance() {
        return instance;
    }

}
