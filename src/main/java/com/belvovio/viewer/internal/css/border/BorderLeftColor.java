/*
 * Defines border-left-color as a non-inherited color property whose initial value is the
 * current-color keyword. resolveCurrentColor treats null, current color and initial the same way.
 * For these it resolves the color property for the same state and key and returns that result, so
 * an unset left border follows the element's color. Any other value goes to the inherited color
 * logic.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.layout.Offsets;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssColorParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.StyleState;
import com.belvovio.viewer.internal.core.html.engine.internal.values.constants.Keywords;

public class BorderLeftColor extends CssColorParser {
    @Override
    public String getName() {
        return "border-left-color";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER_LEFT_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.CURRENT_COLOR;
    }

    @Override
    public CssValue resolveCurrentColor(final StyleState state, final StyleResolver resolver, final String propertyKey, final Offsets offsets, final CssValue value, final int offset) {
        // The checks use ==, so only the shared Keywords instances match; an equal but distinct
        // object falls through to super.
        if (value == null || Keywords.CURRENT_COLOR == value || Keywords.INITIAL == value) {
            return resolver.resolveProperty(state, propertyKey, resolver.getIndexByKey(PropertyId.COLOR));
        }
        return super.resolveCurrentColor(state, resolver, propertyKey, offsets, value, offset);
    }
}
