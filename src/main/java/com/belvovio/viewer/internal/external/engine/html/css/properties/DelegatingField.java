/*
 * Declares list-style-type on top of IdentifierValueParser, mapping fifteen keywords to their
 * tokens under the LIST_STYLE_TYPE grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class DelegatingField extends IdentifierValueParser {
    /**
     * The static block fills this table once, when the class loads, and every instance shares it.
     * The list-style shorthand normalizes the raw text of a keyword before it looks the keyword up
     * here.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("disc", CssValues.disc);
        keywords.put("circle", CssValues.circle);
        keywords.put("square", CssValues.square);
        keywords.put("decimal", CssValues.decimal);
        keywords.put("decimal-leading-zero", CssValues.decimalLeadingZero);
        keywords.put("lower-roman", CssValues.lowerRoman);
        keywords.put("upper-roman", CssValues.upperRoman);
        keywords.put("lower-greek", CssValues.lowerGreek);
        keywords.put("lower-latin", CssValues.lowerLatin);
        keywords.put("upper-latin", CssValues.upperLatin);
        keywords.put("armenian", CssValues.armenian);
        keywords.put("georgian", CssValues.georgian);
        keywords.put("lower-alpha", CssValues.lowerAlpha);
        keywords.put("upper-alpha", CssValues.upperAlpha);
        // None is also a list-style-image keyword, so in the list-style shorthand a bare none goes
        // to both list-style-type and list-style-image.
        keywords.put("none", CssValues.none);
    }

    @Override
    public String getName() {
        return "list-style-type";
    }

    @Override
    public Code getGrammar() {
        return Code.LIST_STYLE_TYPE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared map itself rather than a copy, so a change made through it alters the
        // keywords accepted by every instance and by the list-style shorthand.
        return keywords;
    }
}
