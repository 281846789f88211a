/*
 * Parses dominant-baseline keywords into DominantBaseline constants and formats them as keywords,
 * supplying tryParse and format for AbstractKeywordConverter, whose parse throws when tryParse
 * fails.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.DominantBaseline;

class DominantBaselineConverter2 extends AbstractKeywordConverter<DominantBaseline> {

    /**
     * Eight keywords at indices 0 to 7; tryParse relies on these positions, so the list order and
     * its case labels must change together.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "central",
            "middle",
            "after-edge",
            "text-after-edge",
            "ideographic",
            "alphabetic",
            "hanging",
            "mathematical"
    );

    @Override
    public String format(DominantBaseline value) {
        // Uses getValue() directly as the switch key; value 2 returns "after-edge", value 7
        // returns "mathematical", and any value below 0 or above 7 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "central";
            case 1:
                return "middle";
            case 2:
                return "after-edge";
            case 3:
                return "text-after-edge";
            case 4:
                return "ideographic";
            case 5:
                return "alphabetic";
            case 6:
                return "hanging";
            case 7:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, DominantBaseline[] result) {
        // The normalized input is looked up in the table, so "text-after-edge" gives index 3 and
        // TEXT_AFTER_EDGE; an unknown keyword falls to default.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = DominantBaseline.CENTRAL;
                return true;
            case 1:
                result[0] = DominantBaseline.MIDDLE;
                return true;
            case 2:
                result[0] = DominantBaseline.AFTER_EDGE;
                return true;
            case 3:
                result[0] = DominantBaseline.TEXT_AFTER_EDGE;
                return true;
            case 4:
                result[0] = DominantBaseline.IDEOGRAPHIC;
                return true;
            case 5:
                result[0] = DominantBaseline.ALPHABETIC;
                return true;
            case 6:
                result[0] = DominantBaseline.HANGING;
                return true;
            case 7:
                result[0] = DominantBaseline.MATHEMATICAL;
                return true;
            // Returns false without touching result[0]; callers going through parse see this as an
            // ArgumentException.
            default:
                return false;
        }
    }
}
