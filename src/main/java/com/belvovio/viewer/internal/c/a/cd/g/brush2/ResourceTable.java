/*
 * Stores byte arrays under integer ids and removes duplicates by content. idOf returns the id of
 * byte-equal data already stored, or stores the data under the next id. add stores data under a
 * caller-given id. getData finds bytes by id and throws when the id is absent. writeTo emits a
 * Resources block with each id and its encoded bytes. Every lookup is a linear scan over the items
 * in insertion order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.rendering.document.engine.hashing.Digest;
import com.belvovio.viewer.internal.core.rendering.document.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents the resource table.
 */
public class ResourceTable {

    /**
     * The items are kept in insertion order, which is also the order writeTo emits them.
     */
    private ItemList<Resource2> items;
    /**
     * nextId starts at 1. Only idOf advances it. add keeps the id the caller gives.
     */
    private int nextId;
    private WriterBase owner;

    public ResourceTable(WriterBase owner) {
        this.owner = owner;
        this.nextId = 1;
        items = new ItemList<Resource2>();
    }

    /**
     * add does no duplicate check on id or content. findById returns the first item with a
     * matching id.
     */
    public void add(int id, byte[] data) {
        items.addItem(new Resource2(id, data));
    }

    /**
     * Returns the id of the first resource whose hash and bytes equal those of this data.
     * Otherwise the data is stored under the next id.
     */
    public int idOf(byte[] data) {
        // For example, on a new table idOf(A) returns 1, idOf(B) returns 2, and a byte-equal copy
        // of A returns 1 again while nextId stays at 3.
        Resource2[] localResource = {null};
        boolean hasResource = findByHash(data, localResource);
        Resource2 resource = localResource[0];
        if (hasResource) {
            return resource.getId();
        }

        resource = new Resource2(nextId++, data);
        items.addItem(resource);
        return resource.getId();
    }

    public byte[] getData(int resourceId) {
        Resource2[] localResource = {null};
        boolean hasResource = findById(resourceId, localResource);
        Resource2 resource = localResource[0];
        if (hasResource) {
            return resource.getData();
        }

        // The exception message includes the missing id.
        throw new ArgumentException2(Strings.format("Key '{0}' is not found.", new Object[] {Integer.valueOf(resourceId)}));
    }

    /**
     * Scans in insertion order and stops at the first equal hash with equal bytes. When nothing
     * matches, the holder is reset to null.
     */
    private boolean findByHash(byte[] data, Resource2[] resource) {
        int hash = hashOf(data);
        Iterator enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                resource[0] = (Resource2) enumerator.next();
                // The hash comparison is a quick filter. Arrays.equals then confirms the bytes, so
                // two different arrays with the same hash are never merged.
                if (resource[0].getHash() == hash && Arrays.equals(resource[0].getData(), data)) {
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        resource[0] = null;
        return false;
    }

    private boolean findById(int id, Resource2[] resource) {
        Iterator enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                resource[0] = (Resource2) enumerator.next();
                // When ids repeat, the first stored item in insertion order wins.
                if (resource[0].getId() == id) {
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        resource[0] = null;
        return false;
    }

    private static int hashOf(byte[] data) {
        // The hash is the hashCode of a Digest computed over the bytes.
        return Digest.of(data).hashCode();
    }

    /**
     * Writes the collected resources to the owner's writer.
     */
    void writeTo() {
        // An empty table writes nothing, not even an empty Resources element.
        if (items.size() == 0) {
            return;
        }
        else {
            // When the cast of the owner yields null, nothing is written.
            WriteContext context = TypeHelper.cast(owner, WriteContext.class);
            if (context == null) {
                return;
            }else {
                ElementWriter writer = context.getWriter();
                writer.startElement("Resources");
                Iterator enumerator = items.iterator();
                try {
                    while (enumerator.hasNext()) {
                        Resource2 item = (Resource2) enumerator.next();
                        writer.startElement("Resource");
                        writer.writeIntValue("Id", item.getId());
                        // Each Resource element carries its Id value and the bytes as text encoded
                        // by HandleConverter.
                        writer.writeText(HandleConverter.encode(item.getData()));
                        writer.endElement();
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }

                writer.endElement();
            }
        }
    }

    private static class Resource2 {

        private final int id;
        /**
         * The hash stays 0 when the data is null, because it is computed only for non-null data.
         */
        private int hash;
        private final byte[] data;

        public Resource2(int id, byte[] data) {
            this.id = id;
            this.data = data;
            if (data != null) {
                this.hash = hashOf(data);
            }
        }

        public int getHash() {
            return hash;
        }

        public int getId() {
            return id;
        }

        public byte[] getData() {
            return data;
        }
    }
}
