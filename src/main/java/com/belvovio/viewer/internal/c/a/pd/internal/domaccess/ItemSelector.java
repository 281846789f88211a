/*
 * Handles indexed reads on a DOM collection from script values. A numeric argument selects an item
 * from the target's IDOMCollectionIndexer, and a DOMObject found there is returned as the member
 * of its DomBinding for the stored browsing context. An argument that is not numeric falls back to
 * ordinary property lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domaccess;

import com.belvovio.viewer.internal.html.collections.IDOMCollectionIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.IndexedAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.BaseFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class ItemSelector<T extends IDOMCollectionIndexer<TR>, TR> extends BaseFunction implements IndexedAccessor {
    /**
     * This context is passed to DomBinding.getOrAttach, so every node returned is bound to it.
     */
    private final BrowsingContext document;

    public ItemSelector(BrowsingContext document) {
        this.document = document;
    }

    @Override
    public void evaluate() {

    }

    @Override
    public PropertyValue getItem(PropertyValue target, PropertyValue argument) {
        int index;
        try {
            // If toInt throws a RuntimeException, the argument is used as a property name instead
            // of an index.
            index = argument.toInt();
        } catch (RuntimeException ex) {
            // not a numeric index: fall back to a regular property lookup
            return target.getProperty(argument);
        }
        // The target is assumed to wrap an IDOMCollectionIndexer; any other object makes this cast
        // throw ClassCastException.
        Object result = ((IDOMCollectionIndexer) target.toObject()).get_Item(index);
        if (result == null) {
            return undefined();
        }

        // A non-null item that is not a DOMObject also comes back as undefined. For example,
        // argument 2 returns the bound member only if item 2 is a DOMObject.
        DOMObject node = TypeHelper.castOrNull(result, DOMObject.class);
        if (node == null) {
            return undefined();
        }

        return DomBinding.getOrAttach(node, document).getMember();
    }

    // assignment by index is ignored
    @Override
    public void setItem(PropertyValue target, PropertyValue argument, PropertyValue value) {

    }
}
