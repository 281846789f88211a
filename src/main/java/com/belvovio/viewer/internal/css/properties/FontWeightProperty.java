/*
 * Parses font-weight into shared Values constants. A name is lowercased and looked up in a
 * five-entry table. A type 13 term must be one of the nine multiples of 100 from 100 to 900, each
 * mapped to its own constant. A type 12 term returns Values.defaultMarker, and any other term
 * throws. getNamedLookup exposes the same table that parseValue uses.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class FontWeightProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node> fontWeightValues = new StringKeyedCache<Node>();

    static {
        FontWeightProperty.fontWeightValues.put("normal", Values.normal);
        FontWeightProperty.fontWeightValues.put("bold", Values.bold);
        FontWeightProperty.fontWeightValues.put("bolder", Values.bolder);
        FontWeightProperty.fontWeightValues.put("lighter", Values.lighter);
        // 'initial' reuses Values.normal, so it resolves to the very same object as 'normal'.
        FontWeightProperty.fontWeightValues.put("initial", Values.normal);
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return FontWeightProperty.fontWeightValues;
    }

    @Override
    public String getKeyword() {
        return "font-weight";
    }

    @Override
    public int getCode() {
        return 127;
    }

    @Override
    public Node parseValue(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 35:
                // Lowercasing the text first lets 'BOLD' find the bold entry. The error thrown
                // below still reports the text as it was written.
                Node result = (Node) this.getNamedLookup().get(StringUtil.toLower(term.getStringValue()));

                if (result == null) {
                    throw this.newNameError(term.getStringValue());
                }

                return result;
            case 13:
                // Only exact values match. 400 returns fourHundredNumber, while 450 or 1000 fall
                // to the default branch and throw.
                switch (term.getIntValue()) {
                    case 100:
                        return Values.hundredNumber;
                    case 200:
                        return Values.twoHundredNumber;
                    case 300:
                        return Values.threeHundredNumber;
                    case 400:
                        return Values.fourHundredNumber;
                    case 500:
                        return Values.fiveHundredNumber;
                    case 600:
                        return Values.sixHundredNumber;
                    case 700:
                        return Values.sevenHundredNumber;
                    case 800:
                        return Values.eightHundredNumber;
                    case 900:
                        return Values.nineHundredNumber;
                    default:
                        throw CssErrors.unsupportedUnit(term.getType());
                }
            case 12:
                return Values.defaultMarker;
        }

        // Reached by any term type other than 35, 13 or 12.
        throw CssErrors.unsupportedUnit(term.getType());
    }
}
