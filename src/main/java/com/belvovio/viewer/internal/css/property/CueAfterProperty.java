/*
 * Configures the TermValueConverter base for cue-after by supplying the property name, the grammar
 * code and a keyword table holding only none; the conversion itself is inherited.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.TermValueConverter;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class CueAfterProperty extends TermValueConverter {
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    @Override
    public String getName() {
        // CueProperty passes this same name string to the setter for its second term.
        return "cue-after";
    }

    @Override
    public Code getGrammar() {
        return Code.CUE_AFTER;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return CueAfterProperty.keywords;
    }

    static {
        CueAfterProperty.keywords.put("none", CssValues.Predefined.none);
    }
}
