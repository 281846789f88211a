/*
 * Translates the five text-decoration-skip keywords (none, objects, spaces, ink, edges) to codes 0
 * to 4 and back. nameOf switches on the code to get its text. tryParse normalizes the token with
 * StringUtil.normalize, looks it up in the static keywords StringIndexMap and writes the code into
 * value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class TextDecorationSkipValues extends KeywordMapping {
    // region Const vals
    public static final int None = 0;
    public static final int Objects = 1;
    public static final int Spaces = 2;
    public static final int Ink = 3;
    public static final int Edges = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "none",
            "objects",
            "spaces",
            "ink",
            "edges");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // The codes are sequential, not flags, so one call names one keyword. A code outside 0 to
        // 4 throws.
        switch (value) {
            case None:
                return "none";

            case Objects:
                return "objects";

            case Spaces:
                return "spaces";

            case Ink:
                return "ink";

            case Edges:
                return "edges";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case numbers track list positions, which equal the constants, so case 3 (ink) stores
        // Ink, 3.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = None;
                return true;

            case 1:
                value[0] = Objects;
                return true;

            case 2:
                value[0] = Spaces;
                return true;

            case 3:
                value[0] = Ink;
                return true;

            case 4:
                value[0] = Edges;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
