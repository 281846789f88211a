/*
 * Parses stroke-miterlimit on top of the numeric parser. It is inherited, has its own default
 * constant and no keyword table. resolve adds two checks on the base result: the value must be a
 * unitless number, and it must be at least one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// stroke-miterlimit
/// </summary>
public class StrokeMiterLimitProperty extends NumericUnitParser
{
    @Override
    public String getName()
    {
        return "stroke-miterlimit";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.STROKE_MITERLIMIT;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue defaultValue()
    {
        return CssIdentifiers.DEFAULT_MITER_LIMIT;
    }

    /**
     * Examples: "4" and "1" pass, "0.5" fails the lower bound and "4px" fails the unit test. Both
     * failures raise invalidPropertyValue with the value's CSS text. The unit test runs first, so
     * getFloatValue is asked for CSS_NUMBER only once the type matches. If the cast gives null,
     * null is returned rather than the base class's result.
     */
    @Override
    public CSSValue resolve(ComponentValue list, StyleResolver resolver)
    {
        PrimitiveValueBase value =
                TypeHelper.<PrimitiveValueBase>cast(super.resolve(list, resolver),
                                                    PrimitiveValueBase.class);
        if (value != null)
        {
            if ((value.getPrimitiveType() & 0xffff) != CSSPrimitiveValue.CSS_NUMBER)
            {
                throw ParseErrors.invalidPropertyValue(value.getCSSText());
            }

            if (value.getFloatValue(CSSPrimitiveValue.CSS_NUMBER) < 1)
            {
                throw ParseErrors.invalidPropertyValue(value.getCSSText());
            }
        }
        return value;
    }
}
