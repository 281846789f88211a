/*
 * Converts flex-wrap values between FlexWrap constants and keywords. toKeyword switches on the
 * constant's numeric value. parseKeyword looks up the normalized token in the keyword table and
 * writes the matching constant into slot 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FlexWrap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FlexWrapConverter extends KeywordConverter {

    /**
     * The keyword indexes drive the parse switch: "wrap-reverse" is at index 2 and becomes
     * WRAP_REVERSE.
     */
    private static final StringIndexMap flexWrapKeywords = new StringIndexMap("nowrap", "wrap", "wrap-reverse");

    public String toKeyword(FlexWrap value) {

        switch (value.getValue()) {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
        }

        // Reached for any numeric value other than 0, 1 or 2.
        throw new ArgumentException2("value");
    }

    /**
     * Writes only value[0], so the caller must pass an array of length one or more. An unlisted
     * token throws instead of returning false.
     */
    public boolean parseKeyword(String token, FlexWrap[] value) {

        int raw = flexWrapKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FlexWrap.NOWRAP;
                return true;
            case 1:
                value[0] = FlexWrap.WRAP;
                return true;
            case 2:
                value[0] = FlexWrap.WRAP_REVERSE;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast needs an array whose runtime element type is FlexWrap or a subtype.
        return parseKeyword(token, (FlexWrap[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FlexWrap) value);
    }
}
