/*
 * Converts the keywords none and all to and from NoneAllValue values for the EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.NoneAllValue;

class NoneAllConverter extends EnumConverter<NoneAllValue> {
    /**
     * Positions match formatValue's numbers, "none" 0 and "all" 1, so both directions use the same
     * order.
     */
    private static final KeywordTable names = new KeywordTable("none", "all");

    @Override
    public String formatValue(NoneAllValue value) {
        // Any getValue() other than 0 or 1 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "all";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, NoneAllValue[] result) {
        // Text not found in the table reaches the default branch, and the method returns false
        // with result[0] unchanged.
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = NoneAllValue.None;
                return true;
            case 1:
                result[0] = NoneAllValue.All;
                return true;
            default:
                break;
        }
        return false;
    }
}
