/*
 * Holds an optional name, twelve colour slots and an OutlineHolder filled from a ColorTheme's font
 * scheme. Slots are taken from a theme only where its entry has a colour type other than -1 and
 * stay null otherwise. mergeFrom layers another XO first and then a theme over the current state.
 * Lookups read their byte index as unsigned, and equality compares only the twelve slots.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class XO implements Marker, Marker3 {
    String name;
    ColorFormat[] colors;
    OutlineHolder fontScheme;

    XO() {
        this(null);
    }

    /**
     * With a null theme, the name is null, all twelve slots are null and the OutlineHolder is new
     * and unfilled. In both branches a new holder is created rather than the theme's own being
     * kept.
     */
    XO(ColorTheme colorTheme) {
        this.name = null;
        this.colors = new ColorFormat[12];
        if (colorTheme != null) {
            if (!StringUtil.isEmpty(colorTheme.getName())) {
                this.name = colorTheme.getName();
            }
            for (int i = 0; i < 12; i++) {
                ColorFormat x = colorTheme.colorSchemes[i];
                if (x.getColorType() != -1) {
                    this.colors[i] = x;
                }
            }
            this.fontScheme = new OutlineHolder();
            this.fontScheme.copyFrom(colorTheme.getFontScheme());
            return;
        }
        this.fontScheme = new OutlineHolder();
        for (int i2 = 0; i2 < 12; i2++) {
            this.colors[i2] = null;
        }
    }

    com.belvovio.viewer.internal.drawing8.ArgbColor resolveThemeColor(byte b) {
        // The byte is read as unsigned, so (byte) -1 becomes 255. That index is past the twelve
        // slots and yields the empty colour instead of an exception.
        int i = (b & 255) - 0;
        if (i < 0 || i >= this.colors.length || this.colors[i] == null) {
            return com.belvovio.viewer.internal.drawing8.ArgbColor.getEmpty();
        }
        return this.colors[i].getColorValue();
    }

    com.belvovio.viewer.internal.drawing8.ArgbColor getDark1Color() {
        return resolveThemeColor((byte) 0);
    }

    final String getName() {
        return this.name;
    }

    /**
     * Unlike resolveThemeColor, an index past the end throws ViewerException, while an in-range
     * empty slot returns null.
     */
    final ColorFormat getColorAt(byte b) {
        int i = (b & 255) - 0;
        if (i < 0 || i >= this.colors.length) {
            throw new ViewerException("ColorScheme: wrong index");
        }
        return this.colors[i];
    }

    /**
     * The other XO replaces name, slots and font scheme wholesale. The theme then overrides the
     * name only when it is non-empty and each slot only where its colour type is not -1, so a slot
     * set from xo survives a theme entry of type -1.
     */
    final void mergeFrom(XO xo, ColorTheme colorTheme) {
        if (xo != null) {
            this.name = xo.name;
            for (int i = 0; i <= 11; i++) {
                this.colors[i] = xo.colors[i];
            }
            this.fontScheme.copyFrom(xo.fontScheme);
        }
        if (colorTheme != null) {
            if (!StringUtil.isEmpty(colorTheme.getName())) {
                this.name = colorTheme.getName();
            }
            for (int i2 = 0; i2 <= 11; i2++) {
                if (colorTheme.colorSchemes[i2].getColorType() != -1) {
                    ColorFormat x = colorTheme.colorSchemes[i2];
                    if (x != null) {
                        this.colors[i2] = x;
                    }
                }
            }
            this.fontScheme.copyFrom(colorTheme.getFontScheme());
        }
    }

    final boolean matches(XO xo) {
        if (xo == null) {
            return false;
        }
        for (int i = 0; i <= 11; i++) {
            if (!ObjectUtils.equalsValue(this.colors[i], xo.colors[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The constant hash keeps equal objects consistent with equals, which compares slots that can
     * change after construction.
     */
    @Override
    public int hashCode() {
        return 23454;
    }

    @Override
    public boolean equals(Object value) {
        XO asT = TypeUtil.cast(value, XO.class);
        if (asT == null) {
            return false;
        }
        return matches(asT);
    }
}
