/*
 * Describes a font by family, size and style and measures text widths with it through
 * BitmapDecoder. The resolved font lives in cachedFont: it can be inherited from another spec or
 * passed in, and with lazyLoad set the first lookup by family and style is stored there for later
 * calls. Without lazyLoad and without a cached font, each measurement looks the font up again.
 * Sizes can be scaled through AttributeBase.scaleSize when a caller asks for it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.office.engine.shapes.system.lang.StringUtils;

class FontSpec2 {
    private final String familyName;
    private final int size;
    private final int style;
    private ArgumentSource cachedFont;
    private final boolean lazyLoad;

    FontSpec2(String familyName, int size, int style, boolean lazyLoad, FontSpec2 other) {
        this.familyName = familyName;
        this.size = size;
        this.style = style;
        this.lazyLoad = lazyLoad;
        // The cached font is reused only when family and style match; size is left out because it
        // is applied per measurement, so specs that differ only in size share one font.
        if (other != null && StringUtils.areEqual(familyName, other.familyName) && style == other.style) {
            this.cachedFont = other.cachedFont;
        }

    }

    FontSpec2(String familyName, int size, int style, ArgumentSource cachedFont) {
        this.familyName = familyName;
        this.size = size;
        this.style = style;
        this.lazyLoad = false;
        this.cachedFont = cachedFont;
    }

    boolean isSameFont(FontSpec2 other) {
        // Unlike the constructor's sharing test, this also needs the same size.
        return this == other || this.size == other.size && this.style == other.style && StringUtils.areEqual(this.familyName, other.familyName);
    }

    boolean matches(String familyName, int size, int style) {
        return size == this.size && style == this.style && StringUtils.areEqual(familyName, this.familyName);
    }

    double measureString(String input) {
        return this.measureString(input, false, false, 1.0);
    }

    double measureString(String input, boolean strict, boolean scale, double scaleFactor) {
        // With scale set, the size goes through AttributeBase.scaleSize with the factor; otherwise
        // the stored size is used as is.
        float fontSize = scale ? AttributeBase.scaleSize(this.size, (float) scaleFactor) : this.size;
        if (this.cachedFont != null) {
            return BitmapDecoder.measureText(input, this.cachedFont, fontSize, strict);
        } else if (this.lazyLoad) {
            this.cachedFont = BitmapDecoder.findFont(this.familyName, this.style);
            if (this.cachedFont == null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("Cannot find font: " + this.familyName);
                }

                return input.length();
            } else {
                return BitmapDecoder.measureText(input, this.cachedFont, fontSize, strict);
            }
        } else {
            return BitmapDecoder.measureText(input, BitmapDecoder.findFont(this.familyName, this.style), fontSize, strict);
        }
    }

    double measureChar(char ch) {
        return this.measureChar(ch, false, false, 1.0);
    }

    double measureChar(char ch, boolean strict, boolean scale, double scaleFactor) {
        float fontSize = scale ? AttributeBase.scaleSize(this.size, (float) scaleFactor) : this.size;
        if (this.cachedFont != null) {
            return BitmapDecoder.measureChar(ch, this.cachedFont, fontSize, strict);
        } else if (this.lazyLoad) {
            this.cachedFont = BitmapDecoder.findFont(this.familyName, this.style);
            if (this.cachedFont == null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("Cannot find font: " + this.familyName);
                }

                // A missing font counts the character as width 1.
                return 1.0;
            } else {
                return BitmapDecoder.measureChar(ch, this.cachedFont, fontSize, strict);
            }
        } else {
            return BitmapDecoder.measureChar(ch, BitmapDecoder.findFont(this.familyName, this.style), fontSize, strict);
        }
    }

    /**
     * Returns how many leading characters fit within targetWidth: with widths 5, 5, 5 and a target
     * of 12 the total passes 12 at index 2, so 2 is returned; a total equal to the target still
     * fits.
     */
    int fitCharCount(double targetWidth, char[] chars, boolean strict, boolean scale, double scaleFactor) {
        float fontSize = scale ? AttributeBase.scaleSize(this.size, (float) scaleFactor) : this.size;
        ArgumentSource font = this.cachedFont;
        if (font == null) {
            font = BitmapDecoder.findFont(this.familyName, this.style);
            if (font == null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("Cannot find font: " + this.familyName);
                }

                // Without a font every character is taken as fitting.
                return chars.length;
            }

            // The font found here is kept only with lazyLoad, as in the measure methods.
            if (this.lazyLoad) {
                this.cachedFont = font;
            }
        }
        double totalWidth = 0.0;

        for (int i = 0; i < chars.length; ++i) {
            totalWidth += BitmapDecoder.measureChar(chars[i], font, fontSize, strict);
            if (totalWidth > targetWidth) {
                return i;
            }
        }

        return chars.length;
    }

    double measureDigits(boolean strict, boolean scale, double scaleFactor) {
        // Average width of one digit: the ten digits measured together, divided by 10.
        double totalWidth = this.measureString("0123456789", strict, scale, scaleFactor);
        return totalWidth / 10.0;
    }

    String getFamilyName() {
        return this.familyName;
    }

    int getSize() {
        return this.size;
    }

    int getStyle() {
        return this.style;
    }

    ArgumentSource getCachedFont() {
        return this.cachedFont;
    }
}
