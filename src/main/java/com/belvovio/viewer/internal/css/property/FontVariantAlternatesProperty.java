/*
 * Parses `font-variant-alternates`. The plain keywords are resolved by the identifier parser
 * through the keyword map. Two functional forms, stylistic and styleset, are built here into a
 * FunctionValue, with a keyword argument taken from the neighbouring node. Other function tokens,
 * such as swash, fall through to the base parser. The keyword map also lets the shorthand
 * recognise these words as variants.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.FunctionValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class FontVariantAlternatesProperty extends IdentifierValueParser
{
    private static StringKeyMap<Token> keywords;
    /**
     * Gives the index of each name passed to its constructor: "stylistic" is 0 and "styleset" is
     * 1. Any other name matches neither case in convert.
     */
    private static final StringIndexMap featureNames;

    @Override
    public String getName()
    {
        return "font-variant-alternates";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT_VARIANT_ALTERNATES;
    }

    @Override
    public StringKeyMap<Token> functionValues()
    {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue value, CssContext css)
    {
        String normalized;
        // Only type-41 nodes are treated as function tokens. All other types go straight to the
        // base parser.
        if (value.getType() == 41)
        {
            // Function token: its name without the last character.
            normalized = Strings.normalize(value.getText());
            // For example, the text "styleset(" gives the name "styleset", which is index 1 and is
            // handled as a function.
            String nname = Strings.substring(normalized, 0, normalized.length() - 1);
            switch (featureNames.indexOf(nname))
            {
                case 0  : 
                case 1  : 
                {
                    // The argument is read from the node before the function token, as a raw
                    // keyword. If that node is missing, the function name is reported as an
                    // unknown keyword.
                    PropertyValue param = value.getPrevious();
                    if (param == null)
                    {
                        throw keywordError(nname);
                    }
                    // The result keeps the function name and wraps the argument's raw text as a
                    // keyword variant. It does not check the argument against the keyword map.
                    return new FunctionValue(nname, KeywordValue.ofKeywordVariant(param.getRaw()));
                }
            }
        }
        return super.convert(value, css);
    }

    static {
        // The keyword map also lists the function names as bare keywords, so a name used without
        // its function syntax still converts as a keyword.
        FontVariantAlternatesProperty.keywords = new StringKeyMap<Token>();
        FontVariantAlternatesProperty.keywords.put("normal", CssValues.Predefined.normal);
        FontVariantAlternatesProperty.keywords.put("stylistic", CssValues.Predefined.stylistic);
        FontVariantAlternatesProperty.keywords.put("historical-forms", CssValues.Predefined.historicalForms);
        FontVariantAlternatesProperty.keywords.put("styleset", CssValues.Predefined.styleset);
        FontVariantAlternatesProperty.keywords.put("character-variant", CssValues.Predefined.characterVariant);
        FontVariantAlternatesProperty.keywords.put("swash", CssValues.Predefined.swash);
        FontVariantAlternatesProperty.keywords.put("ornaments", CssValues.Predefined.ornaments);
        FontVariantAlternatesProperty.keywords.put("annotation", CssValues.Predefined.annotation);
        featureNames = new StringIndexMap("stylistic", "styleset");
    }
}
