/*
 * Parses pause-after by converting a single term into a NumberWithUnit, choosing the unit code
 * from the term's type. No keywords are accepted.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.BaseHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;

public class PauseAfterProperty extends BaseHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "pause-after";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 208;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Node2 parseValue(final CssTerm term, final StylesheetContext sheet) {
        // Only this term is read, not its successors. Its float value is kept as is and only the
        // unit code varies.
        switch (term.getType()) {
            case 23: {
                // Type 23 maps to unit 2, type 31 to 14 and type 32 to 15. For example, a type-31
                // term with value 0.5 becomes NumberWithUnit(0.5, 14).
                return new NumberWithUnit(term.getFloatValue(), (short)2);
            }
            case 31: {
                return new NumberWithUnit(term.getFloatValue(), (short)14);
            }
            case 32: {
                return new NumberWithUnit(term.getFloatValue(), (short)15);
            }
            default: {
                // Any other type fails with an unsupported-unit error that carries that type code.
                throw CssErrors.unsupportedUnit(term.getType());
            }
        }
    }
}
