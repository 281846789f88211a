/*
 * Expands the border-radius shorthand into the four corner longhands. applyValue splits the value
 * into component tokens. Tokens before the separator token go into a horizontal list and tokens
 * after it into a vertical list, and each list is capped at four. Each list is then widened
 * through expandToFourSides, and each corner gets one or two values through setPropertyList.
 * Corners are written in the order top-left, top-right, bottom-right, bottom-left, matching
 * indices 0 to 3 of the expanded lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

import java.util.Iterator;

public class BorderRadiusProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver context, StyleDeclaration style, ComponentValue value, boolean important) {
        IGenericList horizontal = new GenericList<>();
        IGenericList vertical = new GenericList<>();
        IGenericList seperated = CssValue.toList(value);
        // current points at the list being filled; it starts on horizontal, so every token before
        // a separator counts as a horizontal radius.
        IGenericList current = horizontal;
        Iterator iterator = seperated.iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue val = (ComponentValue) iterator.next();
                // Token type 4 switches to the vertical radii; a second one is rejected.
                if (val.getTokenType() == 4) {
                    if (current == vertical) {
                        throw unexpectedToken(val.getTokenType());
                    }
                    // The separator token itself is never stored in either list; it only moves
                    // current.
                    current = vertical;
                } else {
                    current.addItem(val);
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even when unexpectedToken is
            // thrown in the middle of the loop.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Five or more values on either side fail at the fifth token (index 4). Horizontal is
        // checked first, so when both lists are too long the reported token comes from the
        // horizontal list.
        if (horizontal.size() > 4) {
            throw invalidToken((ComponentValue) horizontal.get_Item(4));
        } else if (vertical.size() > 4) {
            throw invalidToken((ComponentValue) vertical.get_Item(4));
        } else {
            IGenericList<ComponentValue> primaryValues = expandToFourSides(ComponentValue.class, horizontal);
            // With no separator, vertical stays empty and is reused unchanged, so
            // extendedValues.size() is 0 and the single-value branch below runs instead of the
            // paired one.
            IGenericList<ComponentValue> extendedValues = vertical.size() == 0 ? vertical : expandToFourSides(ComponentValue.class, vertical);
            if (extendedValues.size() != 0) {
                // Each corner gets a pair: its horizontal radius, then its vertical radius, both
                // taken from the same index of their expanded lists.
                setPropertyList(style, "border-top-left-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(0), (ComponentValue) extendedValues.get_Item(0)}), important);
                setPropertyList(style, "border-top-right-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(1), (ComponentValue) extendedValues.get_Item(1)}), important);
                setPropertyList(style, "border-bottom-right-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(2), (ComponentValue) extendedValues.get_Item(2)}), important);
                setPropertyList(style, "border-bottom-left-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(3), (ComponentValue) extendedValues.get_Item(3)}), important);
                return;
            }
            // Without vertical radii each corner gets a one-item list read from indices 0 to 3 of
            // the expanded horizontal list, so the corner longhand later decides how to treat a
            // single radius.
            setPropertyList(style, "border-top-left-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(0)}), important);
            setPropertyList(style, "border-top-right-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(1)}), important);
            setPropertyList(style, "border-bottom-right-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(2)}), important);
            setPropertyList(style, "border-bottom-left-radius", ArrayUtil.asList(new ComponentValue[]{(ComponentValue) primaryValues.get_Item(3)}), important);
        }
    }
}
