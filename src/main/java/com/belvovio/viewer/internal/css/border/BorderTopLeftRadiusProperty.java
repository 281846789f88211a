/*
 * Parses border-top-left-radius into a list with one corner-radius value per node, each parsed by
 * CornerRadiusProperty. The initial value is a list holding a single zero. This class sets no
 * limit on the number of values.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueNode;
import com.belvovio.viewer.internal.core.rendering.html.internal.properties.CornerRadiusProperty;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValue;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValueList;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.keywords.CssKeywords;

/**
 * CSS border-top-left-radius property.
 */
public class BorderTopLeftRadiusProperty extends CornerRadiusProperty {

    @Override
    public String getName() {
        return "border-top-left-radius";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_TOP_LEFT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return new CssValueList(CssKeywords.ZERO);
    }

    @Override
    public CssValue parseValue(ValueNode values, StyleResolver styles) {
        CssValueList valueList = new CssValueList();
        // The test comes before the body, so a null first node yields an empty list rather than an
        // error. Three nodes give a three-item list, because nothing here caps or pads the count.
        while (values != null) {
            valueList.add(super.parseValue(values, styles));
            values = values.next();
        }
        return valueList;
    }
}
