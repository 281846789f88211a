/*
 * Validates padding-bottom by running the inherited parse and then rejecting negative lengths.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class PaddingBottomProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "padding-bottom";
    }

    @Override
    public int getCode() {
        return 199;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        // Parsing is delegated first. Only a non-null AbstractValue that is an IntWithUnit or
        // NumberWithUnit is checked further, so keywords and other results pass through unchanged.
        final Node2 parseResult = super.parseValue(term, context);
        final AbstractValue cssValue = TypeUtil.cast(parseResult, AbstractValue.class);
        if (cssValue != null && (TypeUtil.isInstance(cssValue, IntWithUnit.class) ||
                TypeUtil.isInstance(cssValue, NumberWithUnit.class)) &&
                cssValue.measure(cssValue.getSize()) < 0.0f) {
            throw CssErrors.invalidValue(cssValue.format());
        }
        return parseResult;
    }
}
