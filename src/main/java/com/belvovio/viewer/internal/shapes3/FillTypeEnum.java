/*
 * A static initializer runs on first use of the class and registers a Byte-backed name table.
 * NotDefined maps to -1, and None, Triangle, Stealth, Diamond, Oval and Open map to 0 through 5;
 * the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FillTypeEnum extends EnumHelper
{
    private FillTypeEnum()
    {
    }
    
    static 
    {
        EnumHelper.register(new SimpleEnumInfo(FillTypeEnum.class, Byte.class) {
            {
                this.addValue("NotDefined", -1L);
                this.addValue("None", 0L);
                this.addValue("Triangle", 1L);
                this.addValue("Stealth", 2L);
                this.addValue("Diamond", 3L);
                this.addValue("Oval", 4L);
                this.addValue("Open", 5L);
            }
        });
    }
}
