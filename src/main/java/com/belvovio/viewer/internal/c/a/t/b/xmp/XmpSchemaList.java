/*
 * Keeps XmpSchema objects in insertion order and finds one by namespace URI. Duplicates are
 * allowed: findSchema returns the first match under comparison mode 5, or null when none matches.
 * The enumerator, cursor and iterator all walk the same list.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.engine.runtime.impl.collections.Cursor;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public final class XmpSchemaList implements ItemCollection<XmpSchema> {

    private final VersionedList<XmpSchema> schemas = new VersionedList<XmpSchema>();

    public final void addSchema(XmpSchema schema) {
        this.schemas.addItem(schema);
    }

    public final XmpSchema[] getSchemaArray() {
        return schemas.toArray(new XmpSchema[0]);
    }

    public final XmpSchema findSchema(String namespaceUri) {
        Iterator<XmpSchema> iterator = this.schemas.itemIterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema schema = iterator.next();
                if (StringHelper.areEqualComparison(schema.getNamespaceUri(), namespaceUri, (short) 5)) {
                    return schema;
                }
            }
        } finally {
            // The iterator is also disposed on the early return from inside the loop, since
            // finally runs then too.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return null;
    }

    @Override
    public final ItemEnumerator<XmpSchema> getEnumerator() {
        return this.schemas.itemIterator();
    }

    @Override
    public Cursor getCursor() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

}
