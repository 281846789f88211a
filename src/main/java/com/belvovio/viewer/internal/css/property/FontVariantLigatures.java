/*
 * Supplies the font-variant-ligatures keyword map to the inherited identifier parser along with
 * the property name and grammar code. FontVariant borrows the same map to route its shorthand
 * values to this longhand.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class FontVariantLigatures extends IdentifierValueParser {

    /**
     * This is the fourth map FontVariant consults, after alternates, caps and east-asian, so a
     * name here is routed to ligatures only when all three of those maps miss it.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        // In the shorthand, 'none' reaches this list unless an earlier map claims it, while
        // 'normal' never reaches any map because it is applied to all six longhands first.
        keywords.put("normal", Predefined.normal);
        keywords.put("none", Predefined.none);
        // Each feature is paired with a no- form held as a separate key, so both members of a pair
        // resolve independently and the map does not keep them exclusive.
        keywords.put("common-ligatures", Predefined.commonLigatures);
        keywords.put("no-common-ligatures", Predefined.noCommonLigatures);
        keywords.put("discretionary-ligatures", Predefined.discretionaryLigatures);
        keywords.put("no-discretionary-ligatures", Predefined.noDiscretionaryLigatures);
        keywords.put("historical-ligatures", Predefined.historicalLigatures);
        keywords.put("no-historical-ligatures", Predefined.noHistoricalLigatures);
        keywords.put("contextual", Predefined.contextual);
        keywords.put("no-contextual", Predefined.noContextual);
    }

    public FontVariantLigatures() {
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override()
    public String getName() {
        return "font-variant-ligatures";
    }

    @Override()
    public Code getGrammar() {
        return Code.FONT_VARIANT_LIGATURES;
    }
}
