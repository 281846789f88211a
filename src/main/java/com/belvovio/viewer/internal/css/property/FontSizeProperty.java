/*
 * Parses `font-size` values with the numeric parser, using ten size keywords that include the
 * relative "larger" and "smaller". convert maps "initial" to the default "medium" and rejects
 * negative lengths. The keyword map is built once in the static block and exposed through
 * functionValues. The shorthand parser also reads it to recognise size words.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class FontSizeProperty extends NumericFunctionParser
{
    /**
     * Static, so every instance shares one map. It is filled once when the class is initialised.
     */
    private static StringKeyMap<Token> keywords;

    @Override
    public String getName()
    {
        return "font-size";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT_SIZE;
    }

    /**
     * The value substituted for "initial". It is used by convert below.
     */
    public Token defaultValue()
    {
        return CssValues.Predefined.medium;
    }

    @Override
    public StringKeyMap<Token> functionValues()
    {
        return keywords;
    }

    /**
     * Delegates the conversion to NumericFunctionParser, then applies two rules. The "initial"
     * token is replaced by defaultValue. A token that downcasts to an IntegerLengthValue or a
     * LengthValue is rejected if it is below zero when scaled in its own unit. Tokens of any other
     * kind, and non-length CssValues, pass through unchecked.
     */
    @Override
    public Token convert(PropertyValue value, CssContext css)
    {
        Token converted = super.convert(value, css);
        // The token is compared by identity with the shared predefined instance.
        if (converted == CssValues.Predefined.initial)
        {
            return this.defaultValue();
        }
        CssValue size = TypeHelper.downcast(converted, CssValue.class);
        // Negative lengths are rejected.
        if ((size != null && ((TypeHelper.isInstance(size, IntegerLengthValue.class) || TypeHelper.isInstance(size, LengthValue.class)))) && size.scale(size.getUnit()) < 0.0F)
        {
            // The error message carries the rendered value, for example the text of a negative
            // length.
            throw CssErrors.invalidPropertyValue(size.render());
        }
        return converted;
    }

    static {
        FontSizeProperty.keywords = new StringKeyMap<Token>();
        FontSizeProperty.keywords.put("xx-small", CssValues.Predefined.xxSmall);
        FontSizeProperty.keywords.put("x-small", CssValues.Predefined.xSmall);
        FontSizeProperty.keywords.put("small", CssValues.Predefined.small);
        FontSizeProperty.keywords.put("medium", CssValues.Predefined.medium);
        FontSizeProperty.keywords.put("large", CssValues.Predefined.large);
        FontSizeProperty.keywords.put("x-large", CssValues.Predefined.xLarge);
        FontSizeProperty.keywords.put("xx-large", CssValues.Predefined.xxLarge);
        FontSizeProperty.keywords.put("xxx-large", CssValues.Predefined.xxxLarge);
        FontSizeProperty.keywords.put("larger", CssValues.Predefined.larger);
        FontSizeProperty.keywords.put("smaller", CssValues.Predefined.smaller);
    }
}
