/*
 * Expands the non-inherited rest shorthand into rest-before and rest-after in the given
 * declaration, passing the importance flag through unchanged. It defines no override of
 * defaultValue, and it chooses between a one-value and a two-value path by whether a second
 * component follows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class RestProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "rest";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.REST;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver style, StyleDeclaration decl, ComponentValue component, boolean important) {
        // When a second component exists, the chain is flattened and its first two items go to the
        // two longhands in order. "weak strong" gives weak before and strong after. Any items past
        // the second are not read here.
        if (component.getNext() != null) {
            IGenericList<ComponentValue> comps = CssValue.toList(component);
            this.setProperty(decl, "rest-before", comps.get_Item(0), important);
            this.setProperty(decl, "rest-after", comps.get_Item(1), important);
        } else {
            // A lone component is passed as-is to both longhands without building a list, so
            // "medium" sets both to medium.
            this.setProperty(decl, "rest-before", component, important);
            this.setProperty(decl, "rest-after", component, important);
        }
    }
}
