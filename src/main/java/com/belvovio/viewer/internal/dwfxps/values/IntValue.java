package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Integer number value.
 */
public class IntValue extends ParsedValue {
    /**
     * Stays at its default of 0 until a parse succeeds.
     */
    private int value;

    private void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets the parsed integer value.
     *
     * @return The last successfully parsed value, or 0 when none.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Try parse string to the Int32 value.
     *
     * @param svalue    String value to parse.
     * @return True, when string have the Int32 value.
     */
    public boolean parse(String svalue)
    {
        // Null, empty or unparseable input returns false, and a RuntimeException is turned into
        // false.
        try
        {
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            int[] referencedValue = new int[]{0};
            final boolean result = IntFormatter.tryParseInt(svalue, 511, Binder.getNumberStyles(), referencedValue);
            int value = referencedValue[0];
            if (result == false)
            {
                return false;
            }
            // Updated only on success, so a failed parse keeps the previous value.
            setValue(value);
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
