/*
 * Expands border-style into four side declarations in top, right, bottom, left order, using the
 * usual CSS one-to-four value pattern. The flattened collection is padded in place to four
 * entries, and each side's entry is set on the declaration sink with the same importance flag.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.DeclarationSink;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueNode;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueUtils;
import com.belvovio.viewer.internal.core.rendering.html.internal.properties.ShorthandProperty;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.rendering.html.utils.system.generic.Collection;

/**
 * CSS border-style shorthand, split into the four side style properties.
 */
public class BorderStyleShorthand extends ShorthandProperty {

    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyShorthand(StyleResolver resolver, DeclarationSink declarations, ValueNode values,
                               boolean isImportant) {
        Collection<ValueNode> flatValues = ValueUtils.flatten(values);
        // For example, a gives a a a a; a b gives a b a b; a b c gives a b c b. Four values pass
        // through unchanged.
        switch (flatValues.size()) {
            case 1:
                flatValues.addItem(flatValues.get_Item(0));
                flatValues.addItem(flatValues.get_Item(0));
                flatValues.addItem(flatValues.get_Item(0));
                break;
            case 2:
                flatValues.addItem(flatValues.get_Item(0));
                flatValues.addItem(flatValues.get_Item(1));
                break;
            case 3:
                flatValues.addItem(flatValues.get_Item(1));
                break;
        }
        // Padding runs only for one to three values and always leaves exactly four, so this error
        // can come only from five or more input values. The error names the fifth value.
        if (flatValues.size() > 4) {
            throw createError(flatValues.get_Item(4));
        }

        declarations.set("border-top-style", flatValues.get_Item(0), isImportant);
        declarations.set("border-right-style", flatValues.get_Item(1), isImportant);
        declarations.set("border-bottom-style", flatValues.get_Item(2), isImportant);
        declarations.set("border-left-style", flatValues.get_Item(3), isImportant);
    }
}
