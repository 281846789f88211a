/*
 * Maps open and closed to and from OpenCloseValue constants. formatValue turns getValue() 0 or 1
 * into its keyword. tryParse normalizes the text, looks up its index in the two-entry static table
 * and writes the constant into r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.OpenCloseValue;

class OpenCloseConverter extends EnumConverter<OpenCloseValue> {
    private static final KeywordTable keywords = new KeywordTable("open", "closed");

    @Override
    public String formatValue(OpenCloseValue value) {
        // Any number other than 0 or 1 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, OpenCloseValue[] r) {
        // Index 0 gives Open and index 1 gives Closed; only these two indices write r[0].
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = OpenCloseValue.Open;
                return true;
            case 1:
                r[0] = OpenCloseValue.Closed;
                return true;
            // Every other index returns false.
            default:
                return false;
        }
    }
}
