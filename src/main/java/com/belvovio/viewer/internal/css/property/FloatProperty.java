/*
 * Registers the property named "float" on top of TermValueConverter, supplying its name, its
 * grammar code and a static keyword table. The table is filled at class load with none, left and
 * right, and conversion is left to the base class.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.TermValueConverter;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class FloatProperty extends TermValueConverter {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public FloatProperty() {
    }

    @Override
    public String getName() {
        return "float";
    }

    @Override
    public Code getGrammar() {
        return Code.FLOAT;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared static map itself, not a copy.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("none", CssValues.Predefined.none);
        keywords.put("left", CssValues.Predefined.left);
        keywords.put("right", CssValues.Predefined.right);
        //CHECKSTYLE:ON
    }

}
