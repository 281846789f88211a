/*
 * Translates dominant-baseline values to and from twelve keywords, from "auto" to
 * "text-before-edge". toKeyword maps the value's number to a keyword. parseKeyword maps the
 * normalized text's index in a static token map to the matching constant and writes it into the
 * first slot of the caller's array. Both directions list the keywords in one order: "central"
 * parses at index 8 to CENTRAL, and number 8 prints "central". The BitFlags overrides cast the
 * generic arguments to the typed ones and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.DominantBaselineValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class DominantBaselineConverter2 extends KeywordConverter {
    /**
     * Each keyword's index here must match its case in parseKeyword, and toKeyword lists the same
     * keywords by number in this order, so adding a keyword touches all three places.
     */
    private static final StringIndexMap dominantBaselineTokens =
            new StringIndexMap("auto", "use-script", "no-change", "reset-size", "alphabetic", "hanging",
                    "ideographic", "mathematical", "central", "middle", "text-after-edge", "text-before-edge");

    public String toKeyword(DominantBaselineValue value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";
            default:
                // Numbers outside 0 to 11 throw here, and a null value fails earlier, at
                // getValue(), with NullPointerException.
                throw new ArgumentException2("value");
        }
    }

    /**
     * Fills tokens[0] on every match, so the array must be non-empty; the method never returns
     * false.
     */
    public boolean parseKeyword(String text, DominantBaselineValue[] tokens) {
        switch (dominantBaselineTokens.indexOf(Strings.normalize(text))) {
            case 0:
                tokens[0] = DominantBaselineValue.AUTO;
                return true;
            case 1:
                tokens[0] = DominantBaselineValue.USE_SCRIPT;
                return true;
            case 2:
                tokens[0] = DominantBaselineValue.NO_CHANGE;
                return true;
            case 3:
                tokens[0] = DominantBaselineValue.RESET_SIZE;
                return true;
            case 4:
                tokens[0] = DominantBaselineValue.ALPHABETIC;
                return true;
            case 5:
                tokens[0] = DominantBaselineValue.HANGING;
                return true;
            case 6:
                tokens[0] = DominantBaselineValue.IDEOGRAPHIC;
                return true;
            case 7:
                tokens[0] = DominantBaselineValue.MATHEMATICAL;
                return true;
            case 8:
                tokens[0] = DominantBaselineValue.CENTRAL;
                return true;
            case 9:
                tokens[0] = DominantBaselineValue.MIDDLE;
                return true;
            case 10:
                tokens[0] = DominantBaselineValue.TEXT_AFTER_EDGE;
                return true;
            case 11:
                tokens[0] = DominantBaselineValue.TEXT_BEFORE_EDGE;
                return true;
            default:
                // Unmatched text throws, with "token" as the argument name.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseKeyword(String text, BitFlags[] values) {
        // ClassCastException is thrown if the array is not a DominantBaselineValue[] at runtime.
        return parseKeyword(text, (DominantBaselineValue[]) values);
    }

    @Override
    public String toKeyword(BitFlags value) {
        // A BitFlags that is not a DominantBaselineValue throws ClassCastException here.
        return toKeyword((DominantBaselineValue) value);
    }
}
