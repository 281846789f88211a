/*
 * Handles move-to, code 177: identifiers map to normal or here when known and otherwise become
 * string values, and any other term type is rejected.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class MoveTo extends NameHandler {
    /**
     * Static, built once, and shared by every instance through getNamedLookup.
     */
    private static final StringKeyedCache<Node2>
            moveValues;

    public MoveTo() {
    }

    static {
        moveValues = new StringKeyedCache<Node2>();
        moveValues.put("normal", CssConstants.Values.normal);
        moveValues.put("here", CssConstants.Values.here);
    }

    @Override
    public String getKeyword() {
        return "move-to";
    }

    @Override
    public int getCode() {
        return 177;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return moveValues;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext styleTxt) {
        switch (term.getType()) {
            case 35:
                // Lookup uses the normalized text but the fallback keeps the raw text; a name
                // normalizing to here returns CssConstants.Values.here, while an unknown name such
                // as foo becomes a string value, not an error.
                Node2 value = getNamedLookup().get(StringUtil.normalize(term.getStringValue()));
                return value != null ? value : StringValue.ofStringTyped(term.getStringValue());
        }

        // Reached for every term type other than 35; newCodeError is given that type.
        throw newCodeError(term.getType());
    }
}
