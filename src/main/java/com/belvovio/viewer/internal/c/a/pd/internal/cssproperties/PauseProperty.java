/*
 * Expands the pause shorthand into its pause-before and pause-after longhands. Both are written
 * through ShorthandParser.setProperty into the same declaration, with the shorthand's importance
 * flag. One or two components are accepted, and one component serves both sides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PauseProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "pause";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PAUSE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.ZERO;
    }

    @Override
    public void applyValue(StyleResolver style, StyleDeclaration decl, ComponentValue component, boolean important) {
        // The component chain is flattened into an indexable list so its size can be checked and
        // its items read by position.
        IGenericList<ComponentValue> comps = CssValue.toList(component);

        if (comps.size() > 2) {
            // A third component makes the whole shorthand fail, and the error is built from that
            // component. For "1s 2s 3s" the error is built from "3s".
            throw super.createError(comps.get_Item(2));
        }

        // A single value applies to both pause-before and pause-after
        if (comps.size() == 1) {
            // Appending the first item again gives the list two entries. "500ms" then sets both
            // longhands to 500ms, while "1s 2s" gives 1s before and 2s after.
            comps.addItem(comps.get_Item(0));
        }

        this.setProperty(decl, "pause-before", comps.get_Item(0), important);
        this.setProperty(decl, "pause-after", comps.get_Item(1), important);
    }
}
