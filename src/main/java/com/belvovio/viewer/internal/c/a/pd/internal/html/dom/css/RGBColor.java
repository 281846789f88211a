/*
 * Holds a color as four CSSPrimitiveValue channels fixed at construction and turns them into a
 * Color2 on demand through toNative. The getters are the only access to the channels, and DOM
 * names are given for red, green and blue but not for alpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Represents a RGB color value. Read-only.
 */
@DOMObjectAttribute()
@DOMNameAttribute(name = "RGBColor")
public class RGBColor extends DOMObject {
    private final CSSPrimitiveValue red;
    private final CSSPrimitiveValue green;
    private final CSSPrimitiveValue blue;
    private final CSSPrimitiveValue alpha;

    /**
     * Alpha comes first here, while the three-argument form takes only red, green and blue and
     * fills alpha with the shared default.
     */
    public RGBColor(CSSPrimitiveValue alpha, CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public RGBColor(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue) {
        this(CSSKeywords.CssIdentifiers.DEFAULT_ALPHA, red, green, blue);
    }

    @DOMNameAttribute(name = "red")
    public CSSPrimitiveValue getRed() {
        return red;
    }

    @DOMNameAttribute(name = "green")
    public CSSPrimitiveValue getGreen() {
        return green;
    }

    @DOMNameAttribute(name = "blue")
    public CSSPrimitiveValue getBlue() {
        return blue;
    }

    public CSSPrimitiveValue getAlpha() {
        return alpha;
    }

    /**
     * Alpha is multiplied by 255 while red, green and blue pass through unchanged, so alpha is
     * treated as a fraction and the others as values already on the 0 to 255 scale; an alpha of
     * 0.5 becomes 127.5 before conversion.
     */
    public Color2 toNative() {
        return Color2.fromArgb(
                TypeHelper.convert(getAlpha().getFloatValue(1) * 255.0f, 13),
                TypeHelper.convert(getRed().getFloatValue(1), 13),
                TypeHelper.convert(getGreen().getFloatValue(1), 13),
                TypeHelper.convert(getBlue().getFloatValue(1), 13));
    }
}
