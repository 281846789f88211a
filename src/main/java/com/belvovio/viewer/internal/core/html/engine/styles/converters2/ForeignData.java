/*
 * Translates eight alignment keywords, such as "baseline", "sub", "top" and "text-bottom", to and
 * from EnumSet09 constants. The keywords table and the numeric codes in toKeyword use different
 * orders, and parse carries the translation between them. The BitFlags overrides cast and
 * delegate, so the KeywordConverter base works through them.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet09;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ForeignData extends KeywordConverter {
    /**
     * Table positions are not the numeric codes: "middle" is position 1 but code 5, and "bottom"
     * is position 7 but code 6.
     */
    private static final StringIndexMap keywords = new StringIndexMap("baseline",
            "middle",
            "sub",
            "super",
            "text-top",
            "text-bottom",
            "top",
            "bottom"
    );

    /**
     * Codes run 0 to 7 in the order baseline, sub, super, top, text-top, middle, bottom,
     * text-bottom. Any other code throws ArgumentException2.
     */
    public String toKeyword(EnumSet09 value) {
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Each case turns a table position into the constant whose number matches the code used in
     * toKeyword. For example, "middle" at position 1 gives Value5, and toKeyword code 5 returns
     * "middle". Unknown text throws ArgumentException2 instead of returning false.
     */
    public boolean parse(String text, EnumSet09[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet09.Value0;
                return true;
            case 1:
                value[0] = EnumSet09.Value5;
                return true;
            case 2:
                value[0] = EnumSet09.Value1;
                return true;
            case 3:
                value[0] = EnumSet09.Value2;
                return true;
            case 4:
                value[0] = EnumSet09.Value4;
                return true;
            case 5:
                value[0] = EnumSet09.Value7;
                return true;
            case 6:
                value[0] = EnumSet09.Value3;
                return true;
            case 7:
                value[0] = EnumSet09.Value6;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException unless the array was created as EnumSet09[].
        return parse(text, (EnumSet09[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((EnumSet09)value);
    }



}
