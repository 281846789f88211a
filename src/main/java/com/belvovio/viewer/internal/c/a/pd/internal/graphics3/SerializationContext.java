/*
 * Holds the state shared by one serialization run: the culture used for formatting, a resource
 * table bound to this context, and the list of element serializers. findSerializer and
 * findSerializerByName walk that list in registry order. Each returns the first serializer that
 * accepts the element or the name, or null when none does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

import java.util.Iterator;

/**
 * Context of graphics serialization process.
 */
public class SerializationContext {
    /**
     * One registry shared by all contexts; the only thing it does is produce serializer lists.
     */
    private static final SerializerRegistry registry = SerializerRegistry.create();
    /**
     * The formatting culture for this context; it is public and mutable, and en-US unless
     * reassigned.
     */
    public CultureInfo2 culture = new CultureInfo2("en-US");
    private IGenericList<BaseBrushSerializer> serializers;
    private ResourceTable resourceTable;

    protected SerializationContext() {
        this.resourceTable = new ResourceTable(this);
    }

    /**
     * The list is built on the first lookup and reused afterwards. Since the registry builds a new
     * list on each call, every context gets its own serializer instances.
     */
    private IGenericList<BaseBrushSerializer> getSerializers() {
        if (serializers == null)
            serializers = registry.getSerializers();
        return serializers;
    }

    /**
     * Gets resource table.
     *
     * @return resource table
     */
    public ResourceTable getResources() {
        return resourceTable;
    }

    /**
     * Finds serializer for specified element.
     *
     * @param element element
     * @return serializer
     */
    public BaseBrushSerializer findSerializer(Element2 element) {
        Iterator<BaseBrushSerializer> iterator = getSerializers().iterator();
        try {
            while (iterator.hasNext()) {
                BaseBrushSerializer ser = iterator.next();
                // Order decides the result: the first serializer whose isSupported accepts the
                // element is returned, even if a later one would also match.
                if (ser.isSupported(element)) {
                    return ser;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Finds serializer for specified type name.
     *
     * @param name name
     * @return serializer
     */
    public BaseBrushSerializer findSerializerByName(String name) {
        Iterator<BaseBrushSerializer> iterator = getSerializers().iterator();
        try {
            while (iterator.hasNext()) {
                BaseBrushSerializer ser = iterator.next();
                if (ser.matchesName(name)) {
                    return ser;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }
}
