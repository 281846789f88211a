/*
 * Parses border-spacing, an inherited property, into a two-item list of spacings. parseValue walks
 * the linked value nodes and parses each one through MultiValueProperty. It rejects negative
 * lengths and percentages, copies a single value into the second slot and rejects a third value.
 * The initial value is a list holding a single zero.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueException;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueNode;
import com.belvovio.viewer.internal.core.rendering.html.internal.properties.MultiValueProperty;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.rendering.html.internal.units.CssLength;
import com.belvovio.viewer.internal.core.rendering.html.internal.units.CssNumber;
import com.belvovio.viewer.internal.core.rendering.html.internal.units.CssPercentage;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValue;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValueList;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * CSS border-spacing property.
 */
public class BorderSpacingProperty extends MultiValueProperty {

    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        CssValueList valueList = new CssValueList();
        valueList.add(CssKeywords.ZERO);
        return valueList;
    }

    @Override
    public CssValue parseValue(ValueNode values, StyleResolver styles) {
        ObjectList<CssValue> valueList = new ObjectList<CssValue>();
        // The do-while runs its body before testing, and values.next() is called on the first
        // node, so that node must be non-null on entry.
        do {
            CssValue nextValue = super.parseValue(values, styles);
            // Only parsed values that are lengths or percentages are sign-checked. Other results,
            // including a CssNumber of neither kind, are added unchecked.
            CssNumber lengthValue = TypeHelper.tryCast(nextValue, CssNumber.class);
            if (lengthValue != null
                    && (TypeHelper.isInstance(lengthValue, CssLength.class)
                    || TypeHelper.isInstance(lengthValue, CssPercentage.class))) {
                // The value is read in its own unit, so the sign test needs no unit conversion.
                // For example, "-2px" throws a ValueException carrying its text.
                if (lengthValue.getValue(lengthValue.getUnit()) < 0) {
                    throw ValueException.createError(lengthValue.getText());
                }
            }
            valueList.addItem(nextValue);
            values = values.next();
        } while (values != null);

        // For example, "3px" becomes [3px, 3px] and "3px 4px" is kept as is. With "1px 2px 3px"
        // the list reaches size 3 and the error names 3px. The size check runs only after every
        // node is parsed, so a negative third value raises the negative-value error first.
        if (valueList.size() == 1) {
            valueList.addItem(valueList.get_Item(0));
        }
        if (valueList.size() > 2) {
            throw createError(valueList.get_Item(2).toString());
        }
        return new CssValueList(valueList);
    }
}
