/*
 * Parses font-size-adjust with the inherited named-value logic and then rejects certain numeric
 * results. The only keyword is auto, which maps to the none constant.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;

public class FontSizeAdjustProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "font-size-adjust";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 117;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return FontSizeAdjustProperty.keywords;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Node2 parseValue(final CssTerm term, final StylesheetContext sheet) {
        final Node2 value = super.parseValue(term, sheet);
        // Only results of kind 1 are checked further, and among those a size of 21 is exempt.
        // Every other result is returned unchanged.
        if (value.getKind() == 1 && ((SizedValue)value).getSize() != 21) {
            // When the cast does not produce a NumberWithUnit, the n != null test lets the value
            // through unchecked.
            final NumberWithUnit n = TypeUtil.<NumberWithUnit>cast(value, NumberWithUnit.class);
            // A NumberWithUnit of size 1 is accepted. For example, one of size 2 fails with an
            // invalid-value error carrying its formatted text.
            if (n != null && n.getSize() != 1) {
                throw CssErrors.invalidValue(n.format());
            }
        }
        return value;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("auto", CssConstants.Values.none);
    }
}
