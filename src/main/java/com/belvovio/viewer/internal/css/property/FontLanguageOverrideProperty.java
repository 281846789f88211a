/*
 * Registers the property named "font-language-override" on top of ColorValueParser. A static
 * table, filled once at class load, holds only normal, mapped to its CssValues token, and
 * conversion is left to the base class.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class FontLanguageOverrideProperty extends ColorValueParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public FontLanguageOverrideProperty() {
    }

    @Override
    public String getName() {
        return "font-language-override";
    }

    @Override
    public Code getGrammar() {
        return Code.FONT_LANGUAGE_OVERRIDE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // The single-entry map is static and handed out directly, so it is shared by every
        // instance.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("normal", CssValues.Predefined.normal);
        //CHECKSTYLE:ON
    }
    
}
