/*
 * Registers with EnumHelper, in a static initializer, an Integer-backed table that pairs the names
 * Any through ExtraBlackINord with the values 0 through 11. The private constructor blocks
 * instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class FontWeight extends EnumHelper {
    static {
        register(
                new SimpleEnumInfo(FontWeight.class, Integer.class) {{
                        addValue(("Any"), 0L);
                        addValue(("NoFit"), 1L);
                        addValue(("VeryLight"), 2L);
                        addValue(("Light"), 3L);
                        addValue(("Thin"), 4L);
                        addValue(("Book"), 5L);
                        addValue(("Medium"), 6L);
                        addValue(("Demi"), 7L);
                        addValue(("Bold"), 8L);
                        addValue(("Heavy"), 9L);
                        addValue(("Black"), 10L);
                        addValue(("ExtraBlackINord"), 11L);
                    }});
        }

  private FontWeight() { }
}
