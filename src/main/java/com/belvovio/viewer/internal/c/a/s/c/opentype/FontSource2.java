/*
 * Declares font lookup by style name and resolution, and family lookup by name.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

public abstract class FontSource2 {
    public abstract AllocatorFactory getFont(String styleName, int resolution);

    public abstract FontFamilyEntry findFont(String name);
}
