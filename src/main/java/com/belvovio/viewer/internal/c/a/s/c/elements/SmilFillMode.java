/*
 * Registers fill mode names with their numeric values 0 to 6 in EnumHelper when the class is first
 * initialised; the private constructor keeps it from being created, so it serves only this
 * registration.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class SmilFillMode extends EnumHelper
{
    private SmilFillMode()
    {
    }

    static
    {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(SmilFillMode.class, Integer.class)
        {
            {
                addValue("NotDefined", (long)0);
                addValue("fRemove", (long)1);
                addValue("fFreeze", (long)2);
                addValue("fHold", (long)3);
                addValue("fAuto", (long)4);
                addValue("fDefault", (long)5);
                addValue("fTransition", (long)6);
            }
        });
    }
}
