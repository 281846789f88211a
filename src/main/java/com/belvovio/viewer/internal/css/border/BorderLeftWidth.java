/*
 * Defines border-left-width as a non-inherited length property that also accepts thin, medium and
 * thick, with medium as its initial value. resolve first looks up the resolved border-left-style
 * for the same state and key. A none or hidden style makes the width zero. Otherwise initial
 * becomes medium, and any other value goes to the inherited length resolution.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.layout.Offsets;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.html.engine.internal.properties.CssLengthParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.util.KeywordMap;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.StyleState;
import com.belvovio.viewer.internal.core.html.engine.internal.values.constants.Keywords;

public class BorderLeftWidth extends CssLengthParser {
    /**
     * Static keyword table shared by all instances and returned by getValues.
     */
    private static KeywordMap<CssValue> valuesByName;

    static {
        BorderLeftWidth.valuesByName = new KeywordMap<CssValue>();
        BorderLeftWidth.valuesByName.put("thin", Keywords.THIN);
        BorderLeftWidth.valuesByName.put("medium", Keywords.MEDIUM);
        BorderLeftWidth.valuesByName.put("thick", Keywords.THICK);
    }

    @Override
    public String getName() {
        return "border-left-width";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER_LEFT_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getValues() {
        return BorderLeftWidth.valuesByName;
    }

    @Override
    public CssValue resolve(final StyleState state, final StyleResolver resolver, final String propertyKey, final Offsets offsets, final CssValue value, final int offset) {
        // The style check comes before everything else, so a none or hidden style gives zero even
        // when the width is explicit or initial. For example, a 5px width with style none resolves
        // to ZERO.
        final CssValue parameter = resolver.resolveProperty(state, propertyKey, resolver.getIndexByKey(PropertyId.BORDER_LEFT_STYLE));
        if (Keywords.NONE == parameter || Keywords.HIDDEN == parameter) {
            return Keywords.ZERO;
        }
        // This is reached only when the style is neither none nor hidden, and it matches the value
        // from getInitialValue.
        if (value == Keywords.INITIAL) {
            return Keywords.MEDIUM;
        }
        return super.resolve(state, resolver, propertyKey, offsets, value, offset);
    }
}
