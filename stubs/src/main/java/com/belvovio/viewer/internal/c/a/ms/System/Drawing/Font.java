// Stand-in for an absent class of the bundled engine: the runtime's drawing Font, on java.awt.Font.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;

/**
 * A font: family, size, style bits (1 bold, 2 italic, 4 underline, 8 strikeout) and the unit of
 * the size (1 display, 2 pixel, 3 point, 4 inch, 5 document, 6 millimetre), drawn at 96 dpi.
 */
public final class Font implements IDisposable {
    private final FontFamily family;
    private final float size;
    private final int style;
    private final int unit;

    /**
     * Creates the font of the family.
     */
    public Font(final FontFamily family, final float emSize, final int style, final int unit) {
        if (family == null) {
            throw new ArgumentNullException("family");
        }
        if (!(emSize > 0) || Float.isInfinite(emSize)) {
            throw new ArgumentException("Value of '" + emSize + "' is not valid for 'emSize'.");
        }
        this.family = family;
        this.size = emSize;
        this.style = style;
        this.unit = unit;
    }

    /**
     * Creates the font of the named family; a name that is not installed gives the default
     * family, whose name the font then reports.
     */
    public Font(final String familyName, final float emSize, final int style, final int unit) {
        this(resolve(familyName), emSize, style, unit);
    }

    private static FontFamily resolve(final String familyName) {
        String installed = familyName == null ? null : FontFamily.findInstalled(familyName);
        return installed == null ? SystemFonts.defaultFamily() : new FontFamily(installed, null);
    }

    /** The family. */
    public FontFamily getFontFamily() {
        return this.family;
    }

    /** The family name. */
    public String getName() {
        return this.family.getName();
    }

    /**
     * The size in pixels at 96 dpi.
     */
    public float getSizeInPixels() {
        switch (this.unit) {
            case 3:
                return this.size * 96f / 72f;
            case 4:
                return this.size * 96f;
            case 5:
                return this.size * 96f / 300f;
            case 6:
                return this.size * 96f / 25.4f;
            default:
                return this.size;
        }
    }

    /**
     * The JDK font of the same family, style and pixel size.
     */
    public java.awt.Font toAwtFont() {
        return this.family.toAwtFont(this.style, getSizeInPixels());
    }

    /**
     * Releases the font; nothing is held outside the JVM.
     */
    @Override
    public void dispose() {
    }

    @Override
    public String toString() {
        return "[Font: Name=" + getName() + ", Size=" + this.size + ", Units=" + this.unit + "]";
    }
}
