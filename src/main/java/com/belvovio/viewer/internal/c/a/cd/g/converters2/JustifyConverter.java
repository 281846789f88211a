/*
 * Converts text-justify values to and from seven keywords, from auto through kashida. toKeyword
 * switches on the value's numeric code, and fromKeyword switches on the keyword's position in
 * justifyNames. In this file both run in the same order, so case n of toKeyword and table position
 * n name the same keyword. parse and format are the BitFlags-typed entry points that cast and
 * delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.shared.layout.css.constants.TextJustifyValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class JustifyConverter extends KeywordConverter {
    /**
     * Seven names at positions 0–6; 'distribute', for instance, is found at 5 and becomes
     * TextJustifyValue.Distribute.
     */
    private static final StringIndexMap justifyNames = new StringIndexMap("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida");

    /**
     * Any code below 0 or above 6 reaches the throw after the switch.
     */
    public String toKeyword(TextJustifyValue value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "none";
            case 2:
                return "inter-word";
            case 3:
                return "inter-ideograph";
            case 4:
                return "inter-cluster";
            case 5:
                return "distribute";
            case 6:
                return "kashida";
        }
        throw new ArgumentException2("value");
    }

    /**
     * On success only value[0] is written; an unknown keyword throws and leaves the array
     * untouched.
     */
    public boolean fromKeyword(String keyword, TextJustifyValue[] value) {
        switch (JustifyConverter.justifyNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = TextJustifyValue.Auto;
                return true;
            case 1:
                value[0] = TextJustifyValue.None;
                return true;
            case 2:
                value[0] = TextJustifyValue.InterWord;
                return true;
            case 3:
                value[0] = TextJustifyValue.InterIdeograph;
                return true;
            case 4:
                value[0] = TextJustifyValue.InterCluster;
                return true;
            case 5:
                value[0] = TextJustifyValue.Distribute;
                return true;
            case 6:
                value[0] = TextJustifyValue.Kashida;
                return true;
        }
        throw new ArgumentException2("value");
    }

    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (TextJustifyValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((TextJustifyValue) value);
    }
}
