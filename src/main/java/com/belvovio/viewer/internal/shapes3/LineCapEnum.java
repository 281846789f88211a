/*
 * A static initializer runs on first use of the class and registers an Integer-backed name table.
 * NotDefined maps to -1, and None, Curved, Freehand and Scribble map to 0 through 3.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LineCapEnum extends EnumHelper
{
    private LineCapEnum()
    {
    }
    
    static 
    {
        EnumHelper.register(new SimpleEnumInfo(LineCapEnum.class, Integer.class) {
            {
                this.addValue("NotDefined", -1L);
                this.addValue("None", 0L);
                this.addValue("Curved", 1L);
                this.addValue("Freehand", 2L);
                this.addValue("Scribble", 3L);
            }
        });
    }
}
