/*
 * Handles width, code 285, using NamedValueHandler parsing with auto as the only name, then
 * rejecting sized values that measure below zero.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Width extends NamedValueHandler {
    /**
     * Static shared cache; getNamedLookup returns it by reference to every instance.
     */
    private static final StringKeyedCache<Node2>
            widthValues;

    public Width() {
    }

    static {
        widthValues = new StringKeyedCache<Node2>();
        widthValues.put("auto", CssConstants.Values.auto);
    }

    @Override
    public String getKeyword() {
        return "width";
    }

    @Override
    public int getCode() {
        return 285;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return widthValues;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext styleTxt) {
        // The base handler produces the value first; this method only adds a range check on its
        // result.
        Node2 sizeValue = super.parseValue(term, styleTxt);
        AbstractValue value = (AbstractValue) TypeUtil.cast(sizeValue, AbstractValue.class);
        // Only IntWithUnit and NumberWithUnit results are measured; a measure strictly below zero
        // throws an invalid-value error built from value.format(), so zero is accepted. A null
        // cast result, and any other value type, is returned unchanged.
        if (value != null && (TypeUtil.isInstance(value, IntWithUnit.class) || TypeUtil.isInstance(value, NumberWithUnit.class)) && value.measure(value.getSize()) < 0.0F) {
            throw CssErrors.invalidValue(value.format());
        } else {
            return sizeValue;
        }
    }
}
