/*
 * Parses border-top-color as a color, with currentColor as the initial value. resolveValue sends
 * any concrete color to CssColorParser. A null value, currentColor and inherit are instead
 * resolved to the value the resolver gives for the color property in the same parse context.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssColorParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.rendering.html.internal.units.CssScope;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValue;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.ParseContext;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.keywords.CssKeywords;

/**
 * CSS border-top-color property.
 */
public class BorderTopColorProperty extends CssColorParser {

    @Override
    public String getName() {
        return "border-top-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_TOP_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.CURRENT_COLOR;
    }

    @Override
    public CssValue resolveValue(ParseContext parseContext, StyleResolver resolver,
                                 String propertyName, CssScope scope, CssValue result, int zoom) {
        // All three fallback cases are handled alike. inherit therefore takes the element's
        // resolved color, not the parent's border-top-color. For example, with color red and no
        // border-top-color, the border resolves to red.
        if (result != null
                && CssKeywords.CURRENT_COLOR != result
                && CssKeywords.INHERIT != result) {
            return super.resolveValue(parseContext, resolver, propertyName, scope, result, zoom);
        }
        return resolver.resolveContextValue(parseContext, propertyName,
                resolver.getIndexByKey(PropertyId.COLOR));
    }
}
