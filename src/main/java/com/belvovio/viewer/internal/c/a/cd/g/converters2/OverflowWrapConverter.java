/*
 * Converts overflow-wrap keywords ("normal", "break-word") to and from OverflowWrap constants.
 * Parsing looks up the normalized token in a two-entry list. Formatting switches on the constant's
 * numeric code. The EnumValue overrides cast and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.OverflowWrap;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class OverflowWrapConverter extends KeywordConverter {
    /**
     * WordWrapConverter uses the same two keywords but yields WordWrap constants, so the converter
     * chosen, not the text, decides the resulting type.
     */
    private static final StringIndexMap overflowWrapKeywords = new StringIndexMap(new String[]{"normal", "break-word"});

    public String toKeyword(OverflowWrap value) {
        // Code 0 gives "normal" and code 1 gives "break-word"; any other code throws.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, OverflowWrap[] value) {
        // An unknown token throws instead of returning false; a match writes value[0] only.
        switch (overflowWrapKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = OverflowWrap.NORMAL;
                return true;
            case 1:
                value[0] = OverflowWrap.BREAK_WORD;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // The caller's array must really be an OverflowWrap[], or the cast throws.
        return parseKeyword(token, (OverflowWrap[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        return toKeyword((OverflowWrap) value);
    }
}
