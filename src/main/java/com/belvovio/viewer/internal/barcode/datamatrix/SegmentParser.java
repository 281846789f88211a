/*
 * Splits text into EncodationSegment objects at unescaped backslashes. Within a run of
 * backslashes, every backslash but the last is copied. The last one splits the text when the run
 * is odd and is copied when the run is even. So "ascii:AB\c40:CD" yields "ascii:AB" and "c40:CD",
 * while A\\B (two backslashes) stays one piece. Empty pieces are dropped, and each remaining piece
 * is parsed by the EncodationSegment string constructor.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SegmentParser {
    public static List<EncodationSegment> parseSegments(String text) {
        // split content by backslash
        List<String> preSegments = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int backslashesCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '\\') {
                backslashesCount = 0;
                sb.append(text.charAt(i));
            } else { // is backslash
                // A backslash that is followed by another backslash, or that ends the text, is
                // counted and kept as text.
                if ((text.charAt(i) != '\\') ||
                        (text.charAt(i) == '\\' && i < text.length() - 1 && text.charAt(i + 1) == '\\') ||
                        i == text.length() - 1)
                // this symbol not starts possible terminator
                {
                    backslashesCount++;
                    sb.append(text.charAt(i));
                }
                else if (text.charAt(i) == '\\' && i < text.length() - 1 && text.charAt(i + 1) != '\\') {
                    // possible terminator
                    backslashesCount++;
                    // if count is odd than this is terminator
                    if (backslashesCount % 2 == 1) {
                        // With three backslashes before a letter, two are copied before the split,
                        // so the content ends in one backslash once EncodationSegment collapses
                        // the pair.
                        String s = sb.toString();
                        if (!StringUtils.isEmpty(s))
                            preSegments.add(s);
                        sb = new StringBuilder();
                    } else
                        sb.append(text.charAt(i));
                }
            }

            // The final piece is flushed on the last character; an empty text never enters the
            // loop and gives an empty list.
            if (i == text.length() - 1) {
                String s = sb.toString();
                if (!StringUtils.isEmpty(s))
                    preSegments.add(s);
            }
        }

        // then convert it to segments
        List<EncodationSegment> segments = new ArrayList<EncodationSegment>();
        for (String s : preSegments) {
            if (!StringUtils.isEmpty(s)) segments.add(new EncodationSegment(s));
        }
        return segments;
    }
}
