/*
 * Default resolution for a style value: a value of exactly one item whose text is "inherit" is
 * replaced by the node's inherited value for the same key. Anything else is returned as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.valuehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public abstract class InheritValueHandler {
    public ComputedValue resolveValue(int ikey, ComputedValue value, AbstractConverter converter, StyleNode node) {
        // A value with several items is never checked for inherit.
        if (value.getItems().size() == 1) {
            String val = ((ComputedValue) value.getItems().get_Item(0)).getText();
            if (val != null && StringHelper.areEqual(val, "inherit")) {
                return node.getInheritedValue(ikey);
            }
        }

        return value;
    }
}
