/*
 * Converts the column-fill keywords balance and auto to and from Selection values for the
 * EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Selection;

class ColumnFillConverter extends EnumConverter<Selection> {
    /**
     * Table order matches formatValue's numbering here, so position 0 and getValue() 0 both stand
     * for "balance".
     */
    private static final KeywordTable names = new KeywordTable("balance", "auto");

    @Override
    public String formatValue(Selection value) {
        // Any getValue() other than 0 or 1 throws ArgumentException instead of producing a
        // keyword.
        switch (value.getValue()) {
            case 0:
                return "balance";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Selection[] result) {
        // A miss in the table reaches the default branch, and the method reports false without
        // writing result[0].
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = Selection.Balance;
                return true;
            case 1:
                result[0] = Selection.Auto;
                return true;
            default:
                break;
        }
        return false;
    }
}
