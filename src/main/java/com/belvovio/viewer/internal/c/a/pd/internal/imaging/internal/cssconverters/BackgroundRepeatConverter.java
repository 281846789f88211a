/*
 * Converts between BackgroundRepeat values and their four keyword strings. format picks the text
 * by the value's index, and tryParse looks up the normalized text in a shared keyword table. The
 * two directions use different orders: format goes by index as repeat-x, repeat-y, repeat,
 * no-repeat, while tryParse follows the table's order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.BackgroundRepeat;

class BackgroundRepeatConverter extends StrokeStyle2<BackgroundRepeat> {
    /**
     * tryParse's case labels are positions in this list, so inserting or reordering a keyword
     * changes which constant each case sets.
     */
    private static final KeywordTable keywords = new KeywordTable("repeat", "repeat-x", "repeat-y", "no-repeat");

    @Override
    public String format(BackgroundRepeat value) {
        switch (value.getIndex()) {
            case 0:
                return "repeat-x";
            case 1:
                return "repeat-y";
            case 2:
                return "repeat";
            case 3:
                return "no-repeat";
        }

        // Reached for any index other than 0 to 3, so an unlisted value fails loudly instead of
        // producing text.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, BackgroundRepeat[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*repeat*/:
                result[0] = BackgroundRepeat.REPEAT;
                return true;
            case 1 /*repeat-x*/:
                result[0] = BackgroundRepeat.REPEAT_X;
                return true;
            case 2 /*repeat-y*/:
                result[0] = BackgroundRepeat.REPEAT_Y;
                return true;
            case 3 /*no-repeat*/:
                result[0] = BackgroundRepeat.NO_REPEAT;
                return true;
        }

        return false;
    }
}
