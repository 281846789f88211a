package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssValueProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * CSS3 border-*-radius property implementation.
 */
public class BorderTopRightRadiusProperty extends CssValueProperty {
    /**
     * Returns the name of this property.
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    /**
     * Returns the kind of this value.
     *
     * @return the kind of this value
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.borderTopRightRadius;
    }

    /**
     * Returns true if this property is inherited.
     *
     * @return true if this property is inherited
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Returns the initial value of this property.
     *
     * @return the initial value of this property
     */
    @Override
    public CssValue getInitialValue() {
        // A one-item list, matching the list shape that parseValue produces.
        return new CssValueList(Keywords.zero);
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        CssValueList list = new CssValueList();
        // Each node is parsed by the superclass. A null node gives an empty list rather than an
        // error, and the number of values is not checked here.
        while (node != null) {
            // two values can be specified (horisontal and vertical values)
            list.add(super.parseValue(node, resolver));

            node = node.getNext();
        }
        return list;
    }
}
