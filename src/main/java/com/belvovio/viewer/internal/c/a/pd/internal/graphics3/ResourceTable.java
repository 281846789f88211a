/*
 * Keeps a list of binary resources, each with an int id, so that payloads such as embedded fonts
 * can be referenced by id. getOrAddId looks for matching bytes using computeHash and a byte
 * comparison; if none match, it appends a new entry with the next id, starting at 1. addResource
 * registers an entry under an id the caller chooses, and getResourceData finds data by id.
 * writeResources writes every entry as a Base64 Resource element, but only when the context is an
 * ObjectWriter2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.hashing.Sha256Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Arrays;
import java.util.Iterator;

public class ResourceTable {
    /**
     * Used only by writeResources, which writes through it when it is an ObjectWriter2.
     */
    private SerializationContext context;

    /**
     * One stored payload with its id; the hash is computed once in the constructor and stays 0
     * when the data is null.
     */
    private static class ResourceEntry {
        private final int id;
        private final byte[] data;
        private int hash;

        public ResourceEntry(int id, byte[] data) {
            this.id = id;
            this.data = data;
            if (data != null) {
                this.hash = computeHash(data);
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

    /**
     * Lookups compare this int first and then the bytes, so only equal payloads resolve to one id.
     */
    private static int computeHash(byte[] data) {
        return Sha256Hasher.hash(data).getDigest().hashCode();
    }

    /**
     * Kept in insertion order, which is both the search order of the lookups and the output order
     * of writeResources.
     */
    private GenericList<ResourceEntry> items;
    /**
     * The next id that getOrAddId hands out. It starts at 1, and only getOrAddId advances it, so
     * ids passed to addResource do not move it.
     */
    private int nextId;

    public ResourceTable(SerializationContext context) {
        this.items = new GenericList<>();
        this.nextId = 1;
        this.context = context;
    }

    /**
     * Adds explicit resource to the table.
     *
     * @param id id
     * @param data data
     */
    public void addResource(int id, byte[] data) {
        // Appends the entry as given. findById returns the earliest entry with a matching id, so
        // an entry added later under an id already in use is never returned by id.
        items.addItem(new ResourceEntry(id, data));
    }

    /**
     * Gets id of resource with specified data or adds it to the table with a new id.
     *
     * @param data data
     * @return id
     */
    public int getOrAddId(byte[] data) {
        ResourceEntry entry;
        boolean entry_result = false;
        ResourceEntry[] entry_out = new ResourceEntry[1];
        // Same data means the existing id is reused and nothing is added.
        entry_result = findByHash(data, entry_out);
        entry = entry_out[0];
        if (entry_result) {
            return entry.getId();
        }

        // The post-increment hands out the current value, so the first new payload gets id 1, the
        // second gets 2, and so on.
        ResourceEntry newEntry = new ResourceEntry(nextId++, data);
        items.addItem(newEntry);
        return newEntry.getId();
    }

    /**
     * Gets data of resource with specified id.
     *
     * @param id id
     * @return data
     */
    public byte[] getResourceData(int id) {
        ResourceEntry entry;
        boolean entry_result = false;
        ResourceEntry[] entry_out = new ResourceEntry[1];
        entry_result = findById(id, entry_out);
        entry = entry_out[0];

        if (entry_result) {
            return entry.getData();
        } else {
            // An unknown id raises an exception rather than returning null.
            throw new ArgumentException3(StringHelper.format("Key '{0}' is not found.", new Object[]{Integer.valueOf(id)}));
        }
    }

    /**
     * Scans every entry in insertion order; on a miss it sets the out slot to null and returns
     * false.
     */
    private boolean findByHash(byte[] data, ResourceEntry[] entry) {
        int hash = computeHash(data);
        Iterator<ResourceEntry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ResourceEntry item = iterator.next();
                if (item.getHash() == hash && Arrays.equals(item.getData(), data)) {
                    entry[0] = item;
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        entry[0] = null;
        return false;
    }

    /**
     * Scans in insertion order, and the first entry carrying the id wins.
     */
    private boolean findById(int id, ResourceEntry[] entry) {
        Iterator<ResourceEntry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ResourceEntry item = iterator.next();
                if (item.getId() == id) {
                    entry[0] = item;
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        entry[0] = null;
        return false;
    }

    /**
     * Writes resources to the context.
     */
    public void writeResources() {
        // An empty table writes nothing, not even an empty Resources element.
        if (items.size() == 0) {
            return;
        }

        ObjectWriter2 objectWriter;
        // If the cast gives null, the method returns without writing anything.
        objectWriter = TypeHelper.cast(context, ObjectWriter2.class);
        if (objectWriter == null)
            return;

        objectWriter.getWriter().beginObject("Resources");

        Iterator<ResourceEntry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ResourceEntry item = iterator.next();
                objectWriter.getWriter().beginObject("Resource");
                objectWriter.getWriter().writeValue("Id", item.getId());
                // Each Resource element carries its Id as an attribute and its bytes as Base64
                // text.
                String base64 = ValueConverter.toBase64(item.getData());
                objectWriter.getWriter().writeRaw(base64);
                objectWriter.getWriter().endObject();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        objectWriter.getWriter().endObject();
    }
}
