/*
 * Converts white-space values to and from collapse, preserve and preserve-breaks. The numeric
 * codes in toKeyword and the table positions in fromKeyword follow the same order. parse and
 * format cast BitFlags arguments and delegate to these two.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.shared.layout.css.constants.WhiteSpaceValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class WhiteSpaceConverter extends KeywordConverter {
    /**
     * Case numbers in fromKeyword are positions here; 'preserve-breaks' at 2 becomes
     * WhiteSpaceValue.PreserveBreaks.
     */
    private static final StringIndexMap whiteSpaceNames = new StringIndexMap("collapse", "preserve", "preserve-breaks");

    /**
     * Only codes 0–2 have keywords; others throw.
     */
    public String toKeyword(WhiteSpaceValue value) {
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "preserve";
            case 2:
                return "preserve-breaks";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Sets value[0] and returns true on a match; an unmatched keyword throws instead of returning
     * false.
     */
    public boolean fromKeyword(String keyword, WhiteSpaceValue[] value) {
        switch (WhiteSpaceConverter.whiteSpaceNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = WhiteSpaceValue.Collapse;
                return true;
            case 1:
                value[0] = WhiteSpaceValue.Preserve;
                return true;
            case 2:
                value[0] = WhiteSpaceValue.PreserveBreaks;
                return true;
        }
        throw new ArgumentException2("value");
    }

    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (WhiteSpaceValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((WhiteSpaceValue) value);
    }
}
