package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.GradientParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Represents 'border-image-source' CSS property.
 **/
public class BorderImageSourceProperty extends GradientParser {
    /**
     * "none" is the only keyword recognized here. The map is static, and getKeywords returns it
     * itself, so all instances share it.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("none", CssValues.Predefined.none);
    }

    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-image-source";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderImageSource;
    }

    /**
     * Gets the keywords of the identifier value.
     *
     * @return The keywords.
     */
    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
