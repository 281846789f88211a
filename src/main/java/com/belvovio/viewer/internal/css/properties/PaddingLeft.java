/*
 * Handles padding-left, code 200, by parsing with DefaultHandler and then rejecting sized values
 * that measure below zero.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class PaddingLeft extends DefaultHandler {
    public PaddingLeft() {
    }

    @Override
    public String getKeyword() {
        return "padding-left";
    }

    @Override
    public int getCode() {
        return 200;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext styleTxt) {
        // Base parsing runs first; the check below only inspects its result.
        Node2 sizeValue = super.parseValue(term, styleTxt);
        AbstractValue value = (AbstractValue) TypeUtil.cast(sizeValue, AbstractValue.class);
        // Only IntWithUnit or NumberWithUnit values are checked, and only a measure strictly below
        // zero fails, so zero passes; a null cast result or any other value kind is returned
        // unchanged. The error text comes from value.format().
        if (value != null && (TypeUtil.isInstance(value, IntWithUnit.class) || TypeUtil.isInstance(value, NumberWithUnit.class)) && value.measure(value.getSize()) < 0.0F) {
            throw CssErrors.invalidValue(value.format());
        } else {
            return sizeValue;
        }
    }
}
