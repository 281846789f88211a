/*
 * Converts `font-size-adjust` values with the numeric parser, which also handles keywords, and
 * allows only the keyword "auto". After the base conversion, convert rejects a length token whose
 * unit code is not one of the two that the checks let through.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

public class FontSizeAdjustProperty extends NumericFunctionParser
{
    /**
     * The keyword map holds one entry, filled by the static block. It is what functionValues
     * returns to the base parser.
     */
    private static StringKeyMap<Token> keywords;

    @Override
    public String getName()
    {
        return "font-size-adjust";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT_SIZE_ADJUST;
    }

    @Override
    public StringKeyMap<Token> functionValues()
    {
        return keywords;
    }

    /**
     * Delegates the conversion to NumericFunctionParser, then checks the result. Only tokens with
     * code 1 whose unit is not 23 are examined, and such a token is rejected only if it downcasts
     * to a LengthValue whose unit is not 1. Every other result is returned unchanged.
     */
    @Override
    public Token convert(PropertyValue value, CssContext css)
    {
        Token converted = super.convert(value, css);
        if (converted.getCode() == 1 && ((ValueToken)converted).getUnit() != 23)
        {
            LengthValue length = TypeHelper.downcast(converted, LengthValue.class);
            if (length != null && length.getUnit() != 1)
            {
                // The error message carries the rendered length.
                throw CssErrors.invalidPropertyValue(length.render());
            }
        }
        return converted;
    }

    static {
        FontSizeAdjustProperty.keywords = new StringKeyMap<Token>();
        FontSizeAdjustProperty.keywords.put("auto", CssValues.Predefined.auto);
    }
}
