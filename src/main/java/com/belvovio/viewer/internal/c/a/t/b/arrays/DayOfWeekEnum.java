/*
 * Registers the weekday constants for DayOfWeekEnum in a static initializer. Sunday maps to 0
 * through Saturday to 6, with Integer as the underlying type.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

/** 
 Indicates the day of the week.
 
*/
public final class DayOfWeekEnum extends EnumBase {
    static {
        register(new PlainEnumInfo(DayOfWeekEnum.class, Integer.class) {{
            defineValue("Sunday", 0L);
            defineValue("Monday", 1L);
            defineValue("Tuesday", 2L);
            defineValue("Wednesday", 3L);
            defineValue("Thursday", 4L);
            defineValue("Friday", 5L);
            defineValue("Saturday", 6L);
        }});
    }
}
