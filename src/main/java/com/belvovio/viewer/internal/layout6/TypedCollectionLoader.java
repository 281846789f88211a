/*
 * Loads lists of items of one class from property nodes: loadByName turns a parent and path into a
 * node collection and delegates to loadWith, which, like fillFrom, hands the inherited reader a
 * ClassFactory for the element class.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

/**
 Reads collections of items of a given class, creating them through a
 {@link ValueHelpers.ClassFactory} for that class.

 @param <T> the collection element object type.
 */
abstract class TypedCollectionLoader<T> extends AbstractValueReader<T> {
    private Class<T> elementClass;

    protected TypedCollectionLoader(Class<T> elementClass, Context ctx, PathExpression selector) {
        super(ctx, selector);
        this.elementClass = elementClass;
    }

    public final VersionedList<T> loadByName(PropertyContext parent, String path) {
        ItemCollection<PropertyContext> node = ValueHelpers.createNode(parent, path);
        return this.loadWith(node, path);
    }

    public final VersionedList<T> loadWith(ItemCollection<PropertyContext> node, String path) {
        // A new ClassFactory is built on each call; loadWith returns the list readItemsFrom
        // produces, while fillFrom passes the caller's target to readItemsInto instead.
        return readItemsFrom(node, path, new ValueHelpers.ClassFactory(elementClass));
    }

    public final void fillFrom(ItemCollection<PropertyContext> node, String path, IndexedList<T> target) {
        readItemsInto(node, path, new ValueHelpers.ClassFactory(elementClass), target);
    }
}
