/*
 * Supplies the font-variant-position keywords to the inherited identifier parser and names the
 * property and its grammar code.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class FontVariantPosition extends IdentifierValueParser {

    /**
     * This is the last map FontVariant consults, so a name missing here too makes the shorthand
     * throw valueError.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("normal", Predefined.normal);
        keywords.put("sub", Predefined.sub);
        // The CSS name 'super' maps to superScript because super is a Java keyword and cannot name
        // a field.
        keywords.put("super", Predefined.superScript);
    }

    public FontVariantPosition() {
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override()
    public String getName() {
        return "font-variant-position";
    }

    @Override()
    public Code getGrammar() {
        return Code.FONT_VARIANT_POSITION;
    }
}
