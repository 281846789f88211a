/*
 * A ContentLine holding one int under INT_SETTING_NAME, parsed with Int32.parse and written back
 * as decimal text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

class IntSetting extends ContentLine {
    private int intValue;
    public int getIntValue() {
        return intValue;
    }

    /**
     * Leaves intValue at 0 until setValue or the int constructor supplies a value.
     */
    public IntSetting() {
        super(INT_SETTING_NAME);
    }

    public IntSetting(final HeaderList transform, final String line) {
        super(INT_SETTING_NAME, transform);
        // Goes through the overridden setValue, so line must be text that Int32.parse accepts.
        setValue(line);
    }

    public IntSetting(final int value) {
        super(INT_SETTING_NAME);
        intValue = value;
    }

    @Override
    protected void setValue(String value) {
        intValue = Int32.parse(value);
    }

    @Override
    protected String getValue() {
        return TypeConverter.toString3(Integer.valueOf(getIntValue()));
    }
}
