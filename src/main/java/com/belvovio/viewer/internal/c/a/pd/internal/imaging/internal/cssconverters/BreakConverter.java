/*
 * Converts between the nine break keywords and ResizeFilter values in both directions, for use by
 * the EnumConverter base. formatValue switches on the numeric value. tryParse looks up the
 * normalized text in a keyword table and maps the table position it finds to a constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.ResizeFilter;

class BreakConverter extends EnumConverter<ResizeFilter> {
    /**
     * Keyword order matters because tryParse's case numbers are positions in this table. Inserting
     * or reordering an entry changes which constant each keyword maps to.
     */
    private static final KeywordTable names = new KeywordTable("auto", "always", "avoid", "left", "right", "page", "column", "avoid-page", "avoid-column");

    @Override
    public String formatValue(ResizeFilter value) {
        // Maps getValue() 0 to 8 to keywords in the same order as the table, so a value of 7
        // yields "avoid-page". Any other number throws ArgumentException rather than returning
        // null.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "page";
            case 6:
                return "column";
            case 7:
                return "avoid-page";
            case 8:
                return "avoid-column";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ResizeFilter[] result) {
        // The table position selects the constant: for example, "column" is entry 6 and gives
        // ResizeFilter.Column. A position with no case falls to the default and leaves result[0]
        // untouched.
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = ResizeFilter.Auto;
                return true;
            case 1:
                result[0] = ResizeFilter.Always;
                return true;
            case 2:
                result[0] = ResizeFilter.Avoid;
                return true;
            case 3:
                result[0] = ResizeFilter.Left;
                return true;
            case 4:
                result[0] = ResizeFilter.Right;
                return true;
            case 5:
                result[0] = ResizeFilter.Page;
                return true;
            case 6:
                result[0] = ResizeFilter.Column;
                return true;
            case 7:
                result[0] = ResizeFilter.AvoidPage;
                return true;
            case 8:
                result[0] = ResizeFilter.AvoidColumn;
                return true;
            default:
                break;
        }
        return false;
    }
}
