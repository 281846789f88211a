/*
 * Defines border-left-style as a non-inherited keyword property with ten accepted names and none
 * as its initial value. resolve turns the initial keyword into none and passes every other value
 * to the inherited value parser. BorderLeftWidth reads this property's resolved value to decide
 * whether the left width collapses to zero.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.layout.Offsets;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.util.KeywordMap;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.StyleState;
import com.belvovio.viewer.internal.core.html.engine.internal.values.constants.Keywords;

public class BorderLeftStyle extends CssValueParser {
    /**
     * Maps each lowercase style name to its shared keyword constant. It is built once in the
     * static block and handed out through getValues.
     */
    private static KeywordMap<CssValue> valuesByName;

    static {
        BorderLeftStyle.valuesByName = new KeywordMap<CssValue>();
        BorderLeftStyle.valuesByName.put("none", Keywords.NONE);
        BorderLeftStyle.valuesByName.put("hidden", Keywords.HIDDEN);
        BorderLeftStyle.valuesByName.put("dotted", Keywords.DOTTED);
        BorderLeftStyle.valuesByName.put("dashed", Keywords.DASHED);
        BorderLeftStyle.valuesByName.put("solid", Keywords.SOLID);
        BorderLeftStyle.valuesByName.put("double", Keywords.DOUBLE);
        BorderLeftStyle.valuesByName.put("groove", Keywords.GROOVE);
        BorderLeftStyle.valuesByName.put("ridge", Keywords.RIDGE);
        BorderLeftStyle.valuesByName.put("inset", Keywords.INSET);
        BorderLeftStyle.valuesByName.put("outset", Keywords.OUTSET);
    }

    @Override
    public String getName() {
        return "border-left-style";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER_LEFT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getValues() {
        return BorderLeftStyle.valuesByName;
    }

    @Override
    public CssValue resolve(final StyleState state, final StyleResolver resolver, final String propertyKey, final Offsets offsets, final CssValue value, final int offset) {
        // An explicit initial gives the same keyword that getInitialValue reports. The identity
        // check matches only the shared Keywords.INITIAL instance.
        if (value == Keywords.INITIAL) {
            return Keywords.NONE;
        }
        return super.resolve(state, resolver, propertyKey, offsets, value, offset);
    }
}
