/*
 * Gives script code indexed access to a DOM collection: a numeric index fetches the item and
 * returns its binding's script member, and any other value falls back to an ordinary property
 * lookup. Writes and refresh have no effect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.BaseFunction;
import com.belvovio.viewer.internal.html.collections.IDOMCollectionIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class CollectionItemFunction<T extends IDOMCollectionIndexer<TR>, TR> extends BaseFunction implements IndexAccessor {

    private final IBrowsingContext context;

    public CollectionItemFunction(IBrowsingContext context) {
        this.context = context;
    }

    @Override
    public PropertyValue getItem(PropertyValue index, PropertyValue value) {
        int i;
        // If value cannot be converted to an integer, the lookup becomes a property read on index
        // instead of an item read.
        try {
            i = value.toInt();
        } catch (java.lang.RuntimeException ex) {
            return index.getProperty(value);
        }

        // For example, a value of 2 reads item 2 of the collection that index wraps; a null item
        // yields the empty value rather than a binding.
        Object item = ((IDOMCollectionIndexer) index.unwrap()).get_Item(i);
        if (item != null) {
            return DomBinding.getBinding(TypeHelper.as(item, DOMObject.class)).getMember();
        }

        return getEmptyValue();
    }

    @Override
    public void setItem(PropertyValue payload, PropertyValue index, PropertyValue value) {

    }

    @Override
    public void refresh() {
    }
}
