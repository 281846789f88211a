/*
 * Resolves one side of a four-sided shorthand by choosing an item by position and converting it
 * through the resolver. Top takes item 0, right takes item 1 or else 0, bottom takes item 2 or
 * else 0, and left takes item 3, or else 1, or else 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ShorthandHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BorderSideHandler extends ShorthandHandler {
    @Override
    protected CssValue resolve(int index, CssValue value, ValueConverter resolver, StyleContext context) {
        String name = PropertyNames.getName(index);
        CssValue result = null;
        int size = value.getItems().size();
        if (StringHelper.indexOf(name, "-top") >= 0) {
            result = getComponent(value, 0);
        } else if (StringHelper.indexOf(name, "-right") >= 0) {
            result = getComponent(value, size > 1 ? 1 : 0);
        } else if (StringHelper.indexOf(name, "-bottom") >= 0) {
            result = getComponent(value, size > 2 ? 2 : 0);
        } else if (StringHelper.indexOf(name, "-left") >= 0) {
            // With three items, left skips to item 1 and so matches right; with one item, every
            // side uses item 0.
            result = getComponent(value, size > 3 ? 3 : size > 1 ? 1 : 0);
        }
        if (result != null) {
            return resolver.convert(context, result, null);
        }
        // Reached with null only when the property name contains none of the four side suffixes.
        return result;
    }
}
