/*
 * Holds a culture name split on dashes into primary, secondary and tertiary parts.
 */
package com.belvovio.viewer.internal.calendar3;

class CultureName {

    private final String primary;
    private final String secondary;
    private final String tertiary;

    CultureName(String primary, String secondary, String tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * The text before the first dash is primary. When a second dash follows, the middle part
     * becomes tertiary and the rest becomes secondary; missing parts stay empty. Example:
     * "zh-Hant-TW" gives "zh", "TW", "Hant", and "en-US" gives "en", "US", "".
     */
    static CultureName parse(String name) {
        String first;
        String second = "";
        String third = "";
        int dash = name.indexOf('-');
        if (dash >= 0) {
            first = name.substring(0, dash);

            second = name.substring(dash + 1);

            dash = second.indexOf('-');
            if (dash >= 0) {
                third = second.substring(0, dash);
                second = second.substring(dash + 1);
            }
        } else {
            first = name;
        }
        return new CultureName(first, second, third);
    }

    String getPrimary() {
        return primary;
    }

    String getSecondary() {
        return secondary;
    }

    String getTertiary() {
        return tertiary;
    }
}
