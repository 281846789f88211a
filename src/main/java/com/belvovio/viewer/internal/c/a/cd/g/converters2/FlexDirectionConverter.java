/*
 * Converts flex-direction values between FlexDirection constants and their keyword strings.
 * Formatting runs formatValue, then toKeyword, which switches on the constant's numeric value.
 * Parsing runs the BitFlags[] parseKeyword, then the typed overload, which finds the normalized
 * token's position in the keyword table and stores the matching constant in slot 0 of the caller's
 * array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FlexDirection;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FlexDirectionConverter extends KeywordConverter {

    /**
     * The table order is the index order the parse switch relies on: "column" sits at index 2 and
     * yields COLUMN.
     */
    private static final StringIndexMap flexDirectionKeywords = new StringIndexMap("row", "row-reverse", "column", "column-reverse");

    public String toKeyword(FlexDirection value) {

        switch (value.getValue()) {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
        }

        throw new ArgumentException2("value");
    }

    /**
     * The array is a one-element out slot. A token outside indexes 0–3 throws ArgumentException2
     * rather than returning false, so any normal return is true.
     */
    public boolean parseKeyword(String token, FlexDirection[] value) {

        int raw = flexDirectionKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FlexDirection.ROW;
                return true;
            case 1:
                value[0] = FlexDirection.ROW_REVERSE;
                return true;
            case 2:
                value[0] = FlexDirection.COLUMN;
                return true;
            case 3:
                value[0] = FlexDirection.COLUMN_REVERSE;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The array cast succeeds only when the array's runtime element type is FlexDirection or a
        // subtype of it, such as the array KeywordConverter.newArray builds from this class's
        // typed overload.
        return parseKeyword(token, (FlexDirection[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FlexDirection) value);
    }
}
