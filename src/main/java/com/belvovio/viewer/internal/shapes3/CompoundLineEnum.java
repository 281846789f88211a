/*
 * A static initializer runs on first use of the class and registers a Byte-backed table of
 * compound line names. NotDefined maps to -1, and Single through ThickBetweenThin map to 0 through
 * 4; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CompoundLineEnum extends EnumHelper
{
    private CompoundLineEnum()
    {
    }
    
    static 
    {
        EnumHelper.register(new SimpleEnumInfo(CompoundLineEnum.class, Byte.class) {
            {
                this.addValue("NotDefined", -1L);
                this.addValue("Single", 0L);
                this.addValue("ThinThin", 1L);
                this.addValue("ThickThin", 2L);
                this.addValue("ThinThick", 3L);
                this.addValue("ThickBetweenThin", 4L);
            }
        });
    }
}
