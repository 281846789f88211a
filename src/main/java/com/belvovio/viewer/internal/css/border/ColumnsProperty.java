/*
 * Expands the columns shorthand into column-width and column-count. A single token goes straight
 * to column-width. Otherwise the value is split, and its first two parts are assigned in order:
 * width, then count.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.DeclarationSink;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.Token;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.TokenUtils;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.ShorthandProperty;
import com.belvovio.viewer.internal.components.html.engine.system.collections.generic.ReadOnlyList;

public class ColumnsProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "columns";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.COLUMNS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyRules(StyleResolver resolver, DeclarationSink target, Token value, boolean important) {
        // When the value is a single token, it is always treated as a width, and column-count
        // receives no declaration from this shorthand.
        if (value.getNext() == null) {
            this.setLonghand(target, "column-width", value, important);
        } else {
            // Position alone decides the longhand, not the token type. For "12em 3", the first
            // part goes to column-width and the second to column-count. Any parts after the second
            // are never read.
            ReadOnlyList pair = TokenUtils.split(value);
            this.setLonghand(target, "column-width", (Token)pair.get_Item(0), important);
            this.setLonghand(target, "column-count", (Token)pair.get_Item(1), important);
        }
    }
}
