/*
 * Holds an SVG color as a CSS value made visible to the DOM layer: a color-type code from the
 * constants below, an optional RGB color, an optional ICC color and a CSS text string. The
 * annotations give each member its DOM-facing name. Reading goes through public getters, while the
 * matching setters are private and only assign their fields. The CSS text lives in its own field
 * and is returned as stored, apart from the type and color fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGColor")
public class SvgColor extends CSSValue {
    // Color type defines
    @DOMNameAttribute(name = "SVG_COLORTYPE_UNKNOWN")
    public static final int ColorTypeUnknown = 0;
    /**
     * The color is defined by red, green, blue values ('rgb()').
     */
    @DOMNameAttribute(name = "SVG_COLORTYPE_RGBCOLOR")
    public static final int ColorTypeRgbColor = 1;
    /**
     * The color is defined by color profile, red, green, blue values ('icc-color()').
     */
    @DOMNameAttribute(name = "SVG_COLORTYPE_RGBCOLOR_ICCCOLOR")
    public static final int ColorTypeRgbColorIcc = 2;
    /**
     * The color is the current color.
     */
    @DOMNameAttribute(name = "SVG_COLORTYPE_CURRENTCOLOR")
    public static final int ColorTypeCurrentColor = 3;

    /**
     * Holds one of the ColorType constants and is read back unchanged by getColorType.
     */
    private int colorType;
    private RGBColor rgbColor;
    private SvgIccColor iccColor;
    private String cssText;

    public SvgColor() {
        // The argument is fixed, so every SvgColor, and every SvgPaint built on it, reaches
        // CSSValue with the same setting.
        super(3);
    }

    @DOMNameAttribute(name = "colorType")
    public int getColorType() {
        return colorType;
    }

    /**
     * Private, so Java callers outside this class can read the type but cannot change it; the same
     * holds for the rgbColor and iccColor setters below.
     */
    @DOMNameAttribute(name = "colorType")
    private void setColorType(int colorType) {
        this.colorType = colorType;
    }

    @DOMNameAttribute(name = "rgbColor")
    public RGBColor getRgbColor() {
        return rgbColor;
    }

    @DOMNameAttribute(name = "rgbColor")
    private void setRgbColor(RGBColor rgbColor) {
        this.rgbColor = rgbColor;
    }

    @DOMNameAttribute(name = "iccColor")
    public SvgIccColor getIccColor() {
        return iccColor;
    }

    @DOMNameAttribute(name = "iccColor")
    private void setIccColor(SvgIccColor iccColor) {
        this.iccColor = iccColor;
    }

    @DOMNameAttribute(name = "setRGBColor")
    public void setRgbColorFromText(String rgbColor) {

    }

    @DOMNameAttribute(name = "setRGBColorICCColor")
    public void setRgbColorIccColor(String rgbColor, String iccColor) {

    }

    @DOMNameAttribute(name = "setColor")
    public void setColor(int colorType, String rgbColor, String iccColor) {

    }

    @Override
    public String getCSSText() {
        // Returns the string exactly as last stored by setCSSText, or null if nothing has stored
        // one.
        return cssText;
    }

    @Override
    public void setCSSText(String value) {
        cssText = value;
    }
}
