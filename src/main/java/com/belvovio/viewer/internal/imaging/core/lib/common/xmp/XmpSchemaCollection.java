/*
 * Keeps XMP schemas in a list in the order they were added, with lookup by namespace URI and
 * several ways to walk them. addSchema does not check for duplicates, so a caller that needs
 * unique namespaces must test with findByNamespace first.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;
import com.belvovio.viewer.internal.collections3.IEnumerator2;
import com.belvovio.viewer.internal.imaging.core.lib.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.Iterator;

public final class XmpSchemaCollection implements IEnumerable2<XmpSchema> {
    private final ArrayList2<XmpSchema> schemas = new ArrayList2<XmpSchema>();

    public final void addSchema(XmpSchema schema) {
        schemas.add(schema);
    }

    public final XmpSchema[] toArray() {
        return schemas.toArray(new XmpSchema[0]);
    }

    public final XmpSchema findByNamespace(String namespaceUri) {
        Iterator iterator = schemas.createEnumerator();
        try {
            while (iterator.hasNext()) {
                XmpSchema s = (XmpSchema) iterator.next();
                // The first schema whose URI matches under mode 5 is returned; no match, including
                // an empty list, gives null.
                if (StringUtils.equalsWith(s.getNamespaceUri(), namespaceUri, (short) 5)) {
                    return s;
                }
            }
            return null;
        } finally {
            // Disposal runs on both the match return and the null return.
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final IEnumerator2<XmpSchema> getEnumerator() {
        return schemas.createEnumerator();
    }

    /**
     * Both this and iterator() ask the list for an enumerator on each call, through getEnumerator.
     */
    public BaseIterator getBaseIterator() {
        return getEnumerator();
    }

    public Iterator iterator() {
        return getEnumerator();
    }
}
