/*
 * Parses border-top-right-radius into a list of corner-radius values, one per value node, each
 * parsed by CornerRadiusProperty. The initial value is a single-item list holding zero.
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
 * CSS border-top-right-radius property.
 */
public class BorderTopRightRadiusProperty extends CornerRadiusProperty {

    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_TOP_RIGHT_RADIUS;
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
        // Empty input (null) returns an empty list. Every further node adds one item, with no
        // padding and no upper bound applied here.
        while (values != null) {
            valueList.add(super.parseValue(values, styles));
            values = values.next();
        }
        return valueList;
    }
}
