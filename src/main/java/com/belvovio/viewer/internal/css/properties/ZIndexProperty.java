/*
 * Parses z-index with the inherited NamedValueHandler logic, which accepts "auto", and then limits
 * which sized results are allowed. Nodes of other kinds pass unchanged, and the override never
 * builds a value of its own.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class ZIndexProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", CssConstants.Values.auto);
    }

    @Override
    public String getKeyword() {
        return "z-index";
    }

    @Override
    public int getCode() {
        return 289;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        final Node2 value = super.parse(term, context);

        // A sized node with size code 21 skips the check entirely; any other sized node goes on to
        // the AbstractValue test below.
        final boolean checkUnit = value.getKind() == 1 && ((SizedValue) value).getSize() != 21;
        if (checkUnit) {
            final AbstractValue number = TypeUtil.cast(value, AbstractValue.class);
            // A checked node must report size 1: size 1 passes, while size 5 throws invalidValue
            // with the formatted number. A node that is not an AbstractValue passes untouched.
            if (number != null && number.getSize() != 1) {
                throw CssErrors.invalidValue(number.format());
            }
        }

        return value;
    }
}
