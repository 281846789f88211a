/*
 * Base for shorthand properties, which are not resolved to one value but expanded by applyValue
 * into longhand entries on a StyleDeclaration. Because resolve always throws and defaultValue
 * returns null, the inherited resolveValue yields null for a shorthand with no current value. The
 * protected helpers write longhands into the declaration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

public abstract class ShorthandParser extends BaseValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        // Shorthands must be routed to applyValue, since calling resolve on one always throws.
        throw new NotSupportedException("See individual properties.");
    }

    public abstract void applyValue(StyleResolver styleResolver, StyleDeclaration styleDeclaration, ComponentValue componentValue, boolean isImportant);

    @Override
    public CSSValue defaultValue() {
        return null;
    }

    protected void setProperty(StyleDeclaration rules, String name, ComponentValue value, boolean isImportant) {
        // Passes the ComponentValue and the important flag straight to the declaration.
        rules.setProperty(name, value, isImportant);
    }

    protected void setPropertyList(StyleDeclaration rules, String name, IGenericList<ComponentValue> value, boolean isImportant) {
        // An empty list sets nothing and leaves any existing entry for that name in place.
        // Otherwise linkAll is applied to the whole list, and its first value is stored.
        if (value.size() == 0) {
            return;
        }
        rules.setProperty(name, CssValue.linkAll(value).getFirst(), isImportant);
    }

    protected ComponentValue initialToken() {
        // Each call builds a new token, so callers never share one instance between declarations.
        return CssValue.createFunction(null, (short) 51, "initial", null);
    }
}
