package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.Visibility;

/**
 * CSS Visibility keyword converter.
 */
class VisibilityConverter extends EnumConverter<Visibility> {

    /**
     * This order is the reverse of formatValue, where 0 is "visible" and 2 is "collapse".
     */
    private final static KeywordTable Keywords = new KeywordTable("collapse", "hidden", "visible");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(Visibility value) {
        // Anything outside 0 to 2 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Converts a string into a new instance of the enumeration.
     *
     * @param value The string to parse into a new instance of the enumeration.
     * @param result   The new instance of the enumeration.
     * @return Whether the string could be parsed as a member of the enumeration or not.
     */
    @Override
    public boolean tryParseValue(String value, Visibility[] result) {
        // Table index 0 gives Collapse, not the member that formats from value 0. An unknown
        // keyword returns false.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                result[0] = Visibility.Collapse;
                return true;
            case 1:
                result[0] = Visibility.Hidden;
                return true;
            case 2:
                result[0] = Visibility.Visible;
                return true;
            default:
                return false;
        }
    }
}
