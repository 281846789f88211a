/*
 * Keeps a list of byte-array resources, each paired with an integer id, so that repeated content
 * is stored once and referenced by id. getOrAddId matches existing content and otherwise hands out
 * sequential ids starting at 1. getData resolves an id back to its bytes. writeResources emits
 * every entry as base64 text inside one Resources element, but only when the owning registry is an
 * ExportContext. All lookups are linear scans over the list in insertion order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.rendering.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.hashing.HashUtils;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.system.Convert;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Arrays;
import java.util.Iterator;

public class ResourceTable {
    /**
     * Insertion order is kept, and writeResources emits the entries in that order.
     */
    private final ObjectList<ResourceEntry> entries = new ObjectList<ResourceEntry>();
    private final SerializerRegistry context;
    /**
     * Advanced only when getOrAddId adds a new entry; addEntry leaves it unchanged.
     */
    private int nextId = 1;

    public ResourceTable(SerializerRegistry context) {
        this.context = context;
    }

    /**
     * Adds the entry without checking for a duplicate key or duplicate content. findById returns
     * the first entry with a matching id.
     */
    public void addEntry(int key, byte[] resource) {
        entries.addItem(new ResourceEntry(key, resource));
    }

    /**
     * Example on an empty table: getOrAddId(a) returns 1, and getOrAddId(b) with different bytes
     * returns 2. A later call with a copy of a's bytes returns 1 again and adds nothing.
     */
    public int getOrAddId(byte[] resource) {
        ResourceEntry[] results = {null};
        final boolean found = findByHash(resource, results);
        ResourceEntry entry = results[0];
        if (found) {
            return entry.getId();
        } else {
            ResourceEntry resourceEntry = new ResourceEntry(nextId++, resource);
            entries.addItem(resourceEntry);
            return resourceEntry.getId();
        }
    }

    public byte[] getData(int resourceId) {
        ResourceEntry[] results = {null};
        if (findById(resourceId, results)) {
            return results[0].getData();
        } else {
            // An unknown id throws ArgumentException instead of returning null.
            throw new ArgumentException(StringHelper.format("Key '{0}' is not found.", new Object[]{resourceId}));
        }
    }

    // Resources are matched by the hash code of their content, then by the bytes themselves.
    private boolean findByHash(byte[] resource, ResourceEntry[] result) {
        int targetHash = computeHash(resource);
        Iterator enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                ResourceEntry resourceEntry = (ResourceEntry) enumerator.next();
                // The hash comparison only skips the byte comparison quickly. Arrays.equals
                // decides the match, so different contents that share a hash still get separate
                // ids.
                if (resourceEntry.getHash() == targetHash && Arrays.equals(resourceEntry.getData(), resource)) {
                    result[0] = resourceEntry;
                    return true;
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        // The slot is cleared on a miss, so callers never read a stale entry.
        result[0] = null;
        return false;
    }

    private boolean findById(int resourceId, ResourceEntry[] result) {
        Iterator enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                ResourceEntry resourceEntry = (ResourceEntry) enumerator.next();
                if (resourceEntry.getId() == resourceId) {
                    result[0] = resourceEntry;
                    return true;
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        result[0] = null;
        return false;
    }

    private static int computeHash(byte[] resource) {
        // Uses the Java hashCode of the value returned by HashUtils.hash for the bytes.
        return HashUtils.hash(resource).hashCode();
    }

    void writeResources() {
        // An empty table writes nothing at all, not even an empty Resources element.
        if (entries.size() == 0)
            return;

        // Writing needs the XmlElementWriter that only an ExportContext holds. With any other
        // registry this method does nothing.
        ExportContext context = TypeHelper.as(this.context, ExportContext.class);
        if (context == null)
            return;

        XmlElementWriter writer = context.getWriter();
        writer.beginElement("Resources");
        Iterator enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                ResourceEntry resourceEntry = (ResourceEntry) enumerator.next();
                writer.beginElement("Resource");
                writer.writeIntAttribute("Id", resourceEntry.getId());
                // Each Resource carries its id as an attribute and its bytes as base64 text
                // content.
                writer.writeText(Convert.toBase64String(resourceEntry.getData()));
                writer.endElement();
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        writer.endElement();
    }

    private static class ResourceEntry {
        private int hash;
        private final byte[] data;
        private final int id;

        public ResourceEntry(int key, byte[] resource) {
            this.id = key;
            this.data = resource;

            // A null resource is never hashed and keeps hash 0.
            if (resource != null)
                this.hash = computeHash(resource);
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
