/*
 * Evaluates counter-increment values term by term into a ValueList, dispatching on each term's
 * numeric type. Some types end evaluation early with a single constant, and an unhandled type
 * raises a parser error.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.components.html.engine.css.parser.CssParserErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class CounterIncrementProperty extends NamedValueHandler {
    /**
     * Holds only none; evaluate consults it directly through getNamedLookup.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "counter-increment";
    }

    @Override
    public int getCode() {
        return 84;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("none", CssConstants.Values.none);
    }

    @Override
    public Node2 evaluate(CssTerm value, StylesheetContext context) {
        ValueList valueList = new ValueList();
        // A null value skips the loop and returns an empty list.
        while(value != null) {
            switch (value.getType()) {
                case 35:
                    // A type-35 string found in the table returns none at once, dropping any
                    // values already collected; any other string is kept as a typed string value.
                    Node2 node = (Node2) getNamedLookup().get(value.getStringValue());
                    if(node != null) {
                        return CssConstants.Values.none;
                    }
                    valueList.add(StringValue.ofStringTyped(value.getStringValue()));
                    break;
                case 12:
                    // A type-12 term returns the defaultMarker constant in place of the whole
                    // list.
                    return CssConstants.Values.defaultMarker;
                case 13:
                     // A type-13 term keeps its integer with unit code 1; a type-35 "x" followed
                     // by a type-13 2 yields a list of the string x and the integer 2.
                     valueList.add(new IntWithUnit(value.getIntValue(), (short) 1));
                     break;
                default:
                    // Any other type throws from unsupportedUnit with that type, so no partial
                    // list is returned.
                    throw CssParserErrors.unsupportedUnit(value.getType());
            }

            value = value.getNext();
        }

        return valueList;
    }
}
