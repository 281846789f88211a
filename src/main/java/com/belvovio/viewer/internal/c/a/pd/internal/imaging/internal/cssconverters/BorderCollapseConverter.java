/*
 * Maps the two keywords collapse and separate to and from BorderCollapseValue constants.
 * formatValue turns getValue() 0 or 1 into its keyword. tryParse normalizes the text, looks it up
 * in the static two-entry table and writes the constant into r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.BorderCollapseValue;

class BorderCollapseConverter extends EnumConverter<BorderCollapseValue> {
    private static final KeywordTable keywords = new KeywordTable("collapse", "separate");

    @Override
    public String formatValue(BorderCollapseValue value) {
        // Any number other than 0 or 1 throws ArgumentException rather than yielding a keyword.
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, BorderCollapseValue[] r) {
        // Index 0 parses to Collapse and index 1 to Separate. Any other index leaves r[0]
        // unchanged and returns false.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = BorderCollapseValue.Collapse;
                return true;
            case 1:
                r[0] = BorderCollapseValue.Separate;
                return true;
            default:
                return false;
        }
    }
}
