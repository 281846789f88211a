/*
 * Registers three named values, Serif, SansSerif and Monospace, numbered 0 to 2, as an
 * Integer-backed enumeration when the class loads.
 */
package com.belvovio.viewer.internal.shared.platform.system.lib.fonts;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class GenericFontFamilies extends EnumDefinitions
{
    static {
        EnumDefinitions.register(new EnumValueBuilder(GenericFontFamilies.class, Integer.class) {{
            addValue("Serif", 0L);
            addValue("SansSerif", 1L);
            addValue("Monospace", 2L);
        }});
    }
}
