/*
 * Represents a colour as four channel values, red, green, blue and alpha, each a
 * CSSPrimitiveValue. The static factories wrap float channels in LengthValue with unit code 1, and
 * the named variants build a NamedRgbColorValue instead. Text comes from
 * CssSerializer.serialize(this), and equality compares the value type and that serialized text.
 * getRGBColorValue passes the stored channels to an RGBColor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueComparer;

public class RgbColorValue extends PrimitiveValueBase {
    private CSSPrimitiveValue green;
    private CSSPrimitiveValue blue;
    private CSSPrimitiveValue alpha;
    private CSSPrimitiveValue red;

    public RgbColorValue(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue) {
        this(CssIdentifiers.DEFAULT_RED, red, green, blue);
    }

    public RgbColorValue(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue,
                         CSSPrimitiveValue alpha) {
        super(27);
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.red = red;
    }

    /**
     * Unit code 1 maps to an empty suffix in LengthValue.unitNames, so each channel serializes as
     * a bare number.
     */
    public static RgbColorValue ofRgbWithName(float r, float g, float b, String name) {
        return new NamedRgbColorValue(LengthValue.of(r, 1),
                LengthValue.of(g, 1),
                LengthValue.of(b, 1), name);
    }

    public static RgbColorValue ofRgb(float r, float g, float b) {
        return new RgbColorValue(LengthValue.of(r, 1),
                LengthValue.of(g, 1),
                LengthValue.of(b, 1));
    }

    /**
     * Alpha is wrapped with the same unit code 1 as the colour channels.
     */
    public static RgbColorValue ofRgbaWithName(float r, float g, float b, float a, String name) {
        return new NamedRgbColorValue(LengthValue.of(r, 1),
                LengthValue.of(g, 1),
                LengthValue.of(b, 1),
                LengthValue.of(a, 1), name);
    }

    public static RgbColorValue ofRgba(float r, float g, float b, float a) {
        return new RgbColorValue(LengthValue.of(r, 1),
                LengthValue.of(g, 1),
                LengthValue.of(b, 1),
                LengthValue.of(a, 1));
    }

    @Override
    public String getCSSText() {
        // Equality compares this output, so the serializer alone decides which colours count as
        // equal.
        return CssSerializer.serialize(this);
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
	public RGBColor getRGBColorValue() {
		// The stored channel objects are passed to RGBColor in red, green, blue, alpha order.
		return new RGBColor(red, green, blue, alpha);
	}

    public String getName() {
        // null here stands for an unnamed colour; NamedRgbColorValue overrides this to return its
        // name.
        return null;
    }

    @Override
	protected boolean equals(CSSValue obj) {
		RgbColorValue rgb = TypeHelper.cast(obj, RgbColorValue.class);

		if (ObjectHelper.referenceEquals(null, rgb))
			return false;

		if (ObjectHelper.referenceEquals(this, rgb))
			return true;

		// Each comparison serializes both colours, so any two with the same value type and the
		// same text are equal, whatever channel objects they hold.
		return ValueComparer.areEqual(getCSSValueType(), rgb.getCSSValueType()) && StringHelper.equals(getCSSText(), rgb.getCSSText());
	}
}
