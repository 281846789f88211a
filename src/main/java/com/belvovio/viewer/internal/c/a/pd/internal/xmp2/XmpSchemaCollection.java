/*
 * Keeps an ordered list of schemas that callers add, remove, look up by namespace URI and
 * duplicate. Entries are not checked for null or for duplicates, and deepCopy copies each one
 * through XmpSchema.deepCopy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class XmpSchemaCollection implements ReadOnlyList<XmpSchema> {
    private final ItemList<XmpSchema> schemas = new ItemList<XmpSchema>();

    public int getCount() {
        return this.schemas.size();
    }

    public void addSchema(XmpSchema schema) {
        this.schemas.addItem(schema);
    }

    public void removeSchema(XmpSchema schema) {
        this.schemas.removeItem(schema);
    }

    public XmpSchema[] getSchemas() {
        return this.schemas.toArray(new XmpSchema[0]);
    }

    public XmpSchema findSchema(String namespaceUri) {
        Iterator<XmpSchema> iterator = this.schemas.iterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema schema = iterator.next();
                // The first schema whose namespace URI matches is returned, so later schemas with
                // the same URI are never found, and no match returns null. The match uses
                // StringUtils.equalsWith with the comparison option passed here.
                if (StringUtils.equalsWith(schema.getNamespaceUri(), namespaceUri, (short) 5)) {
                    return schema;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator,Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return null;
    }

    public void clearSchemas() {
        this.schemas.clear();
    }

    @Override
    public ItemList.Enumerator<XmpSchema> iterator() {
        return this.schemas.iterator();
    }

    public final XmpSchemaCollection deepCopy() {
        XmpSchemaCollection copy = new XmpSchemaCollection();

        Iterator<XmpSchema> iterator = this.iterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema schema = iterator.next();
                // A null entry stays null in the copy, so positions line up with the original
                // list.
                copy.addSchema((schema != null) ? schema.deepCopy() : null);
            }
        } finally {
            if (TypeHelper.isInstance(iterator,Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return copy;
    }
}
