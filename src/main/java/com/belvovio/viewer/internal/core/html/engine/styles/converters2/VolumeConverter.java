/*
 * Translates the six volume keywords, "silent", "x-soft", "soft", "medium", "loud" and "x-loud",
 * to and from EnumSet12 constants. The keywords table lists them from quietest to loudest, and
 * that same order gives the numeric codes in toKeyword and the ValueN constants in parse. The
 * BitFlags overrides cast and forward to the typed methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet12;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class VolumeConverter extends KeywordConverter {
    /**
     * A keyword's position here equals its code in toKeyword, from "silent" 0 through "x-loud" 5.
     */
    private static final StringIndexMap keywords = new StringIndexMap("silent",
            "x-soft",
            "soft",
            "medium",
            "loud",
            "x-loud"
    );

    /**
     * Only codes 0 to 5 have a keyword; any other code throws ArgumentException2.
     */
    public String toKeyword(EnumSet12 value) {
        switch (value.getValue()) {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The normalized text's position n selects Valuen, for example "medium" at 3 gives Value3, and
     * the constant is stored in value[0]. Text not in the table throws ArgumentException2 instead
     * of returning false, so a normal return is always true.
     */
    public boolean parse(String text, EnumSet12[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet12.Value0;
                return true;
            case 1:
                value[0] = EnumSet12.Value1;
                return true;
            case 2:
                value[0] = EnumSet12.Value2;
                return true;
            case 3:
                value[0] = EnumSet12.Value3;
                return true;
            case 4:
                value[0] = EnumSet12.Value4;
                return true;
            case 5:
                value[0] = EnumSet12.Value5;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException unless the array was created as EnumSet12[].
        return parse(text, (EnumSet12[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        // Throws ClassCastException if the flags object is not an EnumSet12.
        return toKeyword((EnumSet12)value);
    }



}
