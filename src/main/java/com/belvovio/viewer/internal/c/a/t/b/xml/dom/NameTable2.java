package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.nodes.DomNode;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.system.StringHelper;

/**
 * Table of shared NamespacedName entries, chained through each entry's parent field. The bucket
 * count is always a power of two, so hash & mask picks the bucket. It starts at 64 and doubles.
 */
public class NameTable2 {
    private NamespacedName[] buckets;
    private int size;
    private int mask;
    private RenderState owner;
    private NameTable stringTable;

    /**
     * Initializes a new instance of the {@link NameTable2} class.
     *
     * @param owner The document for which the object is allocated.
     */
    public NameTable2(RenderState owner) {
        this.owner = owner;
        this.stringTable = owner.getNameTable();
        this.buckets = new NamespacedName[64];
        this.mask = 0x3F; // mask = (size - 1) ; size should be power of 2 
    }

    /**
     * Returns a shared {@link NamespacedName} instance if it exists in the
     * table. Otherwise, returns {@code null}.
     *
     * @param namespaceURI Namespace of the atomized name.
     * @param localName    Local-part of the atomized name.
     * @param prefix       Namespace prefix associated with the atomized name.
     * @param parent       The parent node.
     * @return A shared {@link NamespacedName} instance, or {@code null} if one
     * isn't in the table.
     */
    public final NamespacedName find(String namespaceURI, String localName, String prefix, DomNode parent) {
        // Null namespace and prefix become empty, so find and add treat both spellings of "none"
        // as one key.
        if (namespaceURI == null) {
            namespaceURI = StringHelper.empty;
        }

        if (prefix == null) {
            prefix = StringHelper.empty;
        }

        final int hash = NamespacedName.hashName(localName);
        for (NamespacedName current = buckets[hash & mask]; current != null; current = current.parent) {
            // Reference equality is a fast path for interned strings, and areEqual covers the
            // rest. The entry must also pass isRoot for this parent, so one name can have several
            // entries.
            if (current.hashCode() == hash && (current.getLocalName() == localName || StringHelper.areEqual(current.getLocalName(), localName)) &&
                    (current.getNamespace() == namespaceURI || StringHelper.areEqual(current.getNamespace(), namespaceURI)) &&
                    (current.getQualifier() == prefix || StringHelper.areEqual(current.getQualifier(), prefix)) && current.isRoot(parent)) {
                return current;
            }
        }

        return null;
    }

    /**
     * Returns a shared {@link NamespacedName} instance if it exists in the
     * table. Otherwise, adds a new entry to the table.
     *
     * @param namespaceURI Namespace of the atomized name.
     * @param localName    Local-part of the atomized name.
     * @param prefix       Namespace prefix associated with the atomized name.
     * @param parent       The parent node.
     * @return The shared {@link NamespacedName} instance, newly added if it
     * wasn't in the table.
     */
    public final NamespacedName add(String namespaceURI, String localName, String prefix, DomNode parent) {
        if (namespaceURI == null) {
            namespaceURI = StringHelper.empty;
        }

        if (prefix == null) {
            prefix = StringHelper.empty;
        }

        final int hash = NamespacedName.hashName(localName);
        // Same search as find, so add returns an existing entry instead of adding a duplicate.
        for (NamespacedName nn = this.buckets[hash & this.mask]; nn != null; nn = nn.parent) {
            if (nn.hashCode() == hash && (nn.getLocalName() == localName || StringHelper.areEqual(nn.getLocalName(), localName)) &&
                    (nn.getNamespace() == namespaceURI || StringHelper.areEqual(nn.getNamespace(), namespaceURI)) &&
                    (nn.getQualifier() == prefix || StringHelper.areEqual(nn.getQualifier(), prefix)) && nn.isRoot(parent)) {
                return nn;
            }
        }

        // Stored strings go through the owner's name table first, so later lookups with those
        // strings can hit the reference check.
        String safeNs = stringTable.intern(namespaceURI);
        String safeLocal = stringTable.intern(localName);
        String safePrefix = stringTable.intern(prefix);
        int ix = hash & mask;
        // The new entry becomes the head of its chain and links to the old head.
        NamespacedName newEntry = NamespacedName.create(safeNs, safeLocal, safePrefix, hash, owner, buckets[ix], parent);
        buckets[ix] = newEntry;
        // Compares the count before the increment. With mask 63, the 64th entry triggers growth to
        // 128 buckets.
        if (size++ == mask) {
            grow();
        }

        return newEntry;
    }

    private void grow() {
        // Example: mask 63 becomes 127, giving 128 buckets. The mask stays one below a power of
        // two.
        final int newMask = (2 * mask) + 1; // Double the capacity
        final NamespacedName[] oldBuckets = buckets;
        final NamespacedName[] newBuckets = new NamespacedName[newMask + 1];
        for (int j = 0; j < oldBuckets.length; j++) {
            NamespacedName current = oldBuckets[j];
            while (current != null) {
                // Entries are placed again by their stored hash. Each is pushed at the head of its
                // new chain, so the order within a bucket reverses.
                final int ix = current.hashCode() & newMask;
                NamespacedName next = current.parent;
                current.parent = newBuckets[ix];
                newBuckets[ix] = current;
                current = next;
            }
        }

        buckets = newBuckets;
        mask = newMask;
    }
}
