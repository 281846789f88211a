/*
 * Declares the speech-rate property on NamedValueHandler with a table of seven rate keywords, and
 * adds a check on parsed values. parseValue lets the base class parse the term, then rejects any
 * NumberWithUnit result whose size is not 1. Every other result, including keyword constants from
 * the table, is returned unchanged.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class SpeechRateProperty extends NamedValueHandler {
    private static final StringKeyedCache<StyleValue> speechRateValues;
    @Override
    public String getKeyword() { return "speech-rate"; }

    @Override
    public int getCode() { return 235; }

    @Override
    public StringKeyedCache<StyleValue> getNamedLookup() {
        return speechRateValues;
    }

    @Override
    public StyleValue parseValue(CssTerm c, StylesheetContext context) {
        StyleValue ret = super.parseValue(c, context);
        // The type test runs before the cast to SizedValue, so a result that is not a
        // NumberWithUnit skips the cast. A NumberWithUnit reporting size 2, for example, throws
        // unsupportedUnit with the term's type.
        if (TypeUtil.isInstance(ret, NumberWithUnit.class) && ((SizedValue) ret).getSize() != 1) throw CssErrors.unsupportedUnit(c.getType());
        return ret;
    }

    static {
        speechRateValues = new StringKeyedCache<StyleValue>();
        speechRateValues.put("x-slow", CssConstants.Values.xSlow);
        speechRateValues.put("slow", CssConstants.Values.slow);
        speechRateValues.put("medium", CssConstants.Values.medium);
        speechRateValues.put("fast", CssConstants.Values.fast);
        speechRateValues.put("x-fast", CssConstants.Values.xFast);
        speechRateValues.put("faster", CssConstants.Values.faster);
        speechRateValues.put("slower", CssConstants.Values.slower);
    }
}
