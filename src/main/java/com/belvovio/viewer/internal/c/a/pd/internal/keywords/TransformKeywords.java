/*
 * Converts between transform-function keywords and TransformFunction values. format maps the
 * numeric code from getValue to a keyword. tryParse lowercases the text, finds its position in
 * keywordTable and stores the matching constant in result[0]. The two numberings differ: the table
 * starts with "scale" and "none", whereas format's codes start with none at 0, rotate at 1 and
 * scale at 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.c.a.pd.internal.values.TransformFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex;

/// <summary>
/// Provides string <-> TransformFunction conversion routines.
/// </summary>
public class TransformKeywords extends EnumConverter<TransformFunction> {
    /**
     * Positions here, not TransformFunction codes, drive tryParse's cases, so "scale" is index 0
     * here but code 2 in format. The table holds twelve keywords, including "translatez", which
     * format never produces.
     */
    private static final NameIndex keywordTable = new NameIndex(
        "scale", "none", "rotate", "scalex", "scaley", "skew", "skewx", "skewy", "translate", "translatex", "translatey", "translatez"
    );

    /**
     * Covers codes 0 to 10 only; any other code throws ArgumentOutOfRangeException.
     */
    @Override
    public String format(TransformFunction value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "rotate";

            case 2:
                return "scale";

            case 3:
                return "scalex";

            case 4:
                return "scaley";

            case 5:
                return "skew";

            case 6:
                return "skewx";

            case 7:
                return "skewy";

            case 8:
                return "translate";

            case 9:
                return "translatex";

            case 10:
                return "translatey";

            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }

    /**
     * Writes the parsed constant into result[0] and returns true, while unknown keywords throw
     * ArgumentOutOfRangeException. For example, "SkewY" lowercases to "skewy", which is index 7
     * and gives SKEW_Y.
     */
    @Override
    public boolean tryParse(String value, TransformFunction[] result) {
        switch (keywordTable.indexOf(StringHelper.toLowerCase(value))) {
            case 0:
                result[0] = TransformFunction.SCALE;
                return true;

            case 1:
                result[0] = TransformFunction.TRANSFORM_NONE;
                return true;

            case 2:
                result[0] = TransformFunction.ROTATE;
                return true;

            case 3:
                result[0] = TransformFunction.SCALE_X;
                return true;

            case 4:
                result[0] = TransformFunction.SCALE_Y;
                return true;

            case 5:
                result[0] = TransformFunction.SKEW;
                return true;

            case 6:
                result[0] = TransformFunction.SKEW_X;
                return true;

            case 7:
                result[0] = TransformFunction.SKEW_Y;
                return true;

            case 8:
                result[0] = TransformFunction.TRANSLATE;
                return true;

            case 9:
                result[0] = TransformFunction.TRANSLATE_X;
                return true;

            case 10:
                result[0] = TransformFunction.TRANSLATE_Y;
                return true;

            // "translatez" maps to no transform
            case 11:
                result[0] = TransformFunction.TRANSFORM_NONE;
                return true;

            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }
}
