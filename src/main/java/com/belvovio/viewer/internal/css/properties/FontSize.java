/*
 * Parses font-size. Absolute sizes from xx-small to xxx-large, plus the relative larger and
 * smaller, come from the keyword table, and the NamedValueHandler base builds the node. The parse
 * override then replaces the initial keyword with the default node medium. It also rejects an
 * IntWithUnit or NumberWithUnit that measures below zero. A caller therefore gets the medium node
 * for initial, an unchanged result otherwise, or an exception for a negative length.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class FontSize extends NamedValueHandler {

    /**
     * These keys are the named font sizes. The static block below fills them once, and all
     * instances share the table.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("xx-small", CssConstants.Values.xxSmall);
        keywords.put("x-small", CssConstants.Values.xSmall);
        keywords.put("small", CssConstants.Values.small);
        keywords.put("medium", CssConstants.Values.medium);
        keywords.put("large", CssConstants.Values.large);
        keywords.put("x-large", CssConstants.Values.xLarge);
        keywords.put("xx-large", CssConstants.Values.xxLarge);
        keywords.put("xxx-large", CssConstants.Values.xxxLarge);
        keywords.put("larger", CssConstants.Values.larger);
        keywords.put("smaller", CssConstants.Values.smaller);
    }

    @Override
    public String getKeyword() {
        return "font-size";
    }

    @Override
    public int getCode() {
        return 116;
    }

    /**
     * Gets the default Node.
     * @return The Node.
     */
    public Node2 getDefaultValue() {
        // parse returns this same node when the base yields initial, so changing it changes what
        // initial means for font-size.
        return CssConstants.Values.medium;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        Node2 result = super.parse(term, context);
        // This is an identity test against the shared initial constant, so only that exact node is
        // replaced by medium.
        if (result == CssConstants.Values.initial) {
            return getDefaultValue();
        }

        // Because of the null test below, a result that is not an AbstractValue is returned
        // without the sign check.
        AbstractValue number = TypeUtil.cast(result, AbstractValue.class);

        if (number != null && (TypeUtil.isInstance(number, IntWithUnit.class) || TypeUtil.isInstance(number, NumberWithUnit.class))) {
            // The value is measured in its own getSize unit. Zero passes, and only a result
            // strictly below zero throws, with the error built from the value's formatted text.
            if (number.measure(number.getSize()) < 0) {
                throw CssErrors.invalidValue(number.format());
            }
        }

        return result;
    }
}
