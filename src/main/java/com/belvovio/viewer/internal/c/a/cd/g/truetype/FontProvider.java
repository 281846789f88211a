/*
 * Abstract font lookup by family name, returning either one FontEntry matched with flags or a
 * whole FontFamily2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

public abstract class FontProvider {
    public abstract FontEntry findFont(String familyName, int flags);

    public abstract FontFamily2 findFontByName(String familyName);
}
