/*
 * Enum-style type with twelve named themes, Artwork through Headlamp, numbered 0 to 11 and backed
 * by Integer. The private constructor means callers can only use the registered values.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ViewTheme extends EnumBase {
    
    static {
        register(new EnumBuilder(ViewTheme.class, Integer.class) {
            {
                addValue("Artwork", 0L);
                addValue("None", 1L);
                addValue("White", 2L);
                addValue("Day", 3L);
                addValue("Night", 4L);
                addValue("Hard", 5L);
                addValue("Primary", 6L);
                addValue("Blue", 7L);
                addValue("Red", 8L);
                addValue("Cube", 9L);
                addValue("CAD", 10L);
                addValue("Headlamp", 11L);
            }
        });
    }

    private ViewTheme() {
        
    }
}
