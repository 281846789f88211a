/*
 * Value record that defaults to 1 for the "(Units" format tag, else 0.
 */
package com.belvovio.viewer.internal.dwf.whip.parser;

public class DwfWhipUnits extends DwfWhipValueRecord {
    @Override
    public int defaultValue() {
        if ("(Units".equals(this.getFormatTag()))
            return 1;

        return 0;
    }
}
