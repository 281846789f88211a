/*
 * Value record whose default is 1 when the format tag is "(FillPatternScale", otherwise 0.
 */
package com.belvovio.viewer.internal.dwf.whip.parser;

public class DwfWhipFillPatternScale extends DwfWhipValueRecord {
    @Override
    public int defaultValue() {
        if ("(FillPatternScale".equals(this.getFormatTag()))
            return 1;

        return 0;
    }
}
