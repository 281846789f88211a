/*
 * Supplies the seven `font-variant-caps` keywords to the identifier parser, which does all
 * conversion. The `font` shorthand also reads this map when it sorts identifiers into its variant
 * list.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class FontVariantCapsProperty extends IdentifierValueParser
{
    /**
     * Built once in the static block and shared by all instances.
     */
    private static StringKeyMap<Token> keywords;

    @Override
    public String getName()
    {
        return "font-variant-caps";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT_VARIANT_CAPS;
    }

    /**
     * The shorthand reads this same map through the parser registered for FONT_VARIANT_CAPS.
     * Adding a keyword here therefore also makes it a variant word in the `font` shorthand.
     */
    @Override
    public StringKeyMap<Token> functionValues()
    {
        return keywords;
    }

    static {
        FontVariantCapsProperty.keywords = new StringKeyMap<Token>();
        FontVariantCapsProperty.keywords.put("normal", CssValues.Predefined.normal);
        FontVariantCapsProperty.keywords.put("small-caps", CssValues.Predefined.smallCaps);
        FontVariantCapsProperty.keywords.put("all-small-caps", CssValues.Predefined.allSmallCaps);
        FontVariantCapsProperty.keywords.put("petite-caps", CssValues.Predefined.petiteCaps);
        FontVariantCapsProperty.keywords.put("all-petite-caps", CssValues.Predefined.allPetiteCaps);
        FontVariantCapsProperty.keywords.put("unicase", CssValues.Predefined.unicase);
        FontVariantCapsProperty.keywords.put("titling-caps", CssValues.Predefined.titlingCaps);
    }
}
