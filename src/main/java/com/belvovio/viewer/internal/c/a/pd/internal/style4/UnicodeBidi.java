/*
 * Fixed set of three unicode-bidi keywords, each built from a position into parallel name and code
 * tables; fromCode finds an instance by code with a linear scan.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class UnicodeBidi extends Keyword {
    public static UnicodeBidi NORMAL = new UnicodeBidi(0);
    public static UnicodeBidi EMBED = new UnicodeBidi(1);
    public static UnicodeBidi BIDI_OVERRIDE = new UnicodeBidi(2);
    /**
     * Declared after the three constants so static initialisation sees them already built; placed
     * earlier it would hold nulls.
     */
    private static UnicodeBidi[] VALUES = new UnicodeBidi[]{NORMAL,
            EMBED,
            BIDI_OVERRIDE};

    private UnicodeBidi(int index) {
        super(new String[]{"normal",
                "embed",
                "bidi-override"}[index], new int[]{97,
                38,
                15}[index]);
    }

    public static UnicodeBidi fromCode(int code) {
        for (int i = 0; i < VALUES.length; ++i) {

            if (VALUES[i].getCode() == code) {
                return VALUES[i];
            }
        }
        // The codes are 97, 38 and 15, so fromCode(38) yields EMBED while fromCode(0) ends here.
        throw new ArgumentException3(StringHelper.concat(new String[]{"Illegal unicode-bidi: ",
                IntParser.toString(code)}));
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
