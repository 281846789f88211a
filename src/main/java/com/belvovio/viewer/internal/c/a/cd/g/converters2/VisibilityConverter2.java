/*
 * Converts visibility values to and from "show" and "hide". toKeyword uses the value's number, and
 * parseKeyword uses the normalized text's index in a static token map. The BitFlags overrides cast
 * and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.VisibilityValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class VisibilityConverter2 extends KeywordConverter {
    // Token order is "hide", "show", the reverse of the value numbering.
    private static final StringIndexMap visibilityTokens = new StringIndexMap("hide", "show");

    public String toKeyword(VisibilityValue value) {
        // Number 0 prints "show" and 1 prints "hide", while parsing "show" finds index 1 and sets
        // SHOW.
        switch (value.getValue()) {
            case 0:
                return "show";
            case 1:
                return "hide";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String text, VisibilityValue[] tokens) {
        // Only the two keywords succeed; any other index throws, and a match writes tokens[0], so
        // the array must be non-empty.
        switch (visibilityTokens.indexOf(Strings.normalize(text))) {
            case 0:
                tokens[0] = VisibilityValue.HIDE;
                return true;
            case 1:
                tokens[0] = VisibilityValue.SHOW;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseKeyword(String text, BitFlags[] values) {
        return parseKeyword(text, (VisibilityValue[]) values);
    }

    @Override
    public String toKeyword(BitFlags value) {
        return toKeyword((VisibilityValue) value);
    }
}
