/*
 * Splits a string into pairs of a code value and its starting char index, joining each surrogate
 * pair into one supplementary code point. A shared singleton compiles the pattern once; if that
 * fails, ready stays false and every char is emitted on its own.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.libraries.office.visio.base.system.collections.IndexFinder;
import com.belvovio.viewer.internal.libraries.office.visio.base.system.text.regex.RegexMatch;
import com.belvovio.viewer.internal.libraries.office.visio.base.system.text.regex.RegexPattern;

import java.util.ArrayList;

public class SurrogateSplitter {

    private RegexPattern surrogatePattern;
    private boolean ready;

    private SurrogateSplitter() {
        try {
            ready = false;
            // The class spans from the first to the last surrogate pair, covering the
            // supplementary range as two-char matches.
            surrogatePattern = new RegexPattern("[\uD800\uDC00-\uDBFF\uDFFF]");
            ready = true;
        } catch (Exception e) {
            ready = false;
        }
    }

    public IntPair[] splitSurrogates(String source) {
        // Null or empty input gives an empty array.
        if (source == null || source.length() == 0) return new IntPair[0];

        ArrayList<IntPair> result = new ArrayList<>();
        int prevMatchEnd = 0;

        if (ready) {
            for (RegexMatch match : (Iterable<RegexMatch>) surrogatePattern.findAll(source)) {
                // Chars between the previous match and this one are emitted singly with their own
                // indexes.
                for (int i = prevMatchEnd; i < match.getIndex(); i++)
                    IndexFinder.add(result, new IntPair(source.charAt(i), i));
                // Example: high 0xD83D and low 0xDE00 give 0x10000 + 0x200 + 0x3D*0x400 = 0x1F600,
                // recorded at the high surrogate's index.
                int value = 0x10000 + (match.getValue().charAt(1) - 0xDC00) + (match.getValue().charAt(0) - 0xD800) * 0x400;
                IndexFinder.add(result, new IntPair(value, match.getIndex()));
                prevMatchEnd = match.getIndex() + 2;
            }
        }

        // Emits the trailing chars after the last match, or the whole string when not ready.
        for (int i = prevMatchEnd; i < source.length(); i++)
            IndexFinder.add(result, new IntPair(source.charAt(i), i));

        IntPair[] resultArray = new IntPair[result.size()];
        for (int i = 0; i < result.size(); i++) resultArray[i] = result.get(i);
        return resultArray;
    }

    private static final SurrogateSplitter instance = new SurrogateSplitter();

    public static SurrogateSplitter getInstance() {
        return instance;
    }
}
