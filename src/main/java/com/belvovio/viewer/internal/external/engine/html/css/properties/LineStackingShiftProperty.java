/*
 * Declares line-stacking-shift on top of IdentifierValueParser, accepting consider-shifts and
 * disregard-shifts as its two keywords under the LINE_STACKING_SHIFT grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class LineStackingShiftProperty extends IdentifierValueParser {
    /**
     * The static block builds this table once, when the class loads, and every instance shares it;
     * keys are stored in lowercase, hyphenated form.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("consider-shifts", CssValues.considerShifts);
        keywords.put("disregard-shifts", CssValues.disregardShifts);
    }

    @Override
    public String getName() {
        return "line-stacking-shift";
    }

    @Override
    public Code getGrammar() {
        return Code.LINE_STACKING_SHIFT;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared map itself, not a copy, so a change made through it affects every
        // instance.
        return keywords;
    }


}
