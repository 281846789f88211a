/*
 * Scoped prefix-to-namespace resolver kept as a stack of entries. Each entry holds a prefix, a
 * URI, the depth it was added at and the index of the entry it shadows for the same prefix.
 * pushScope only raises the depth, addMapping pushes entries at that depth, and popScope drops the
 * entries of the current depth. Lookups search from the top, so the innermost mapping wins. Once
 * the top index reaches 16, a prefix index dictionary is built; addMapping and popScope keep it in
 * step.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.a.Cursor;
import com.belvovio.viewer.internal.c.a.t.b.a.EnumerableCollection;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

public class XmlNamespaceManager implements EnumerableCollection, NamespaceScope {
    /**
     * Slots 0 to top are live. Slots above top may still hold entries left behind by popScope and
     * are overwritten by set.
     */
    private NamespaceEntry[] entries;
    private int top = 0;
    private NameTable nameTable;
    /**
     * Current scope depth, starting at 1 for the base scope. The built-in entries use depths -1
     * and 0, so popScope never removes them.
     */
    private int depth;
    /**
     * Maps a prefix to the index of its innermost entry; used only while indexed is true.
     */
    private Dictionary2<String, Integer> index;
    private boolean indexed;
    private String xmlPrefix;
    private String xmlnsPrefix;

    public XmlNamespaceManager() {
    }

    public XmlNamespaceManager(NameTable table) {
        this.nameTable = table;
        this.xmlPrefix = table.intern("xml");
        this.xmlnsPrefix = table.intern("xmlns");
        // The slots are used right away without being created here, so createInstance must fill
        // them; the factory registered in the static block supplies the NamespaceEntry objects.
        this.entries = (NamespaceEntry[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(NamespaceEntry.class), 8));
        String emptyValue = table.intern(StringHelper.EMPTY);
        // Three fixed entries: the empty prefix mapped to the interned empty string, and xmlns and
        // xml mapped to their reserved namespaces.
        this.entries[0].set(emptyValue, emptyValue, -1, -1);
        this.entries[1].set(this.xmlnsPrefix, table.intern("http://www.w3.org/2000/xmlns/"), -1, -1);
        this.entries[2].set(this.xmlPrefix, table.intern("http://www.w3.org/XML/1998/namespace"), 0, -1);
        this.top = 2;
        this.depth = 1;
    }

    public NameTable getNameTable() {
        return this.nameTable;
    }

    public String getDefaultNamespace() {
        String uri = this.getNamespaceUri(StringHelper.EMPTY);
        return uri == null ? StringHelper.EMPTY : uri;
    }

    public void pushScope() {
        ++this.depth;
    }

    public boolean popScope() {
        int i = this.top;
        // The base scope cannot be popped, so false is returned and nothing changes.
        if (this.depth == 1) {
            return false;
        } else {
            // Walks down from top while entries belong to the current depth, pointing each
            // prefix's index slot back at the entry it shadowed, or -1. Example: at depth 2 with
            // entries 3 and 4 added there, top returns to 2 and depth to 1.
            while (this.entries[i].depth == this.depth) {
                if (this.indexed) {
                    this.index.set_Item(this.entries[i].prefix, this.entries[i].previous);
                }

                --i;
            }

            this.top = i;
            --this.depth;
            return true;
        }
    }

    public void addMapping(String prefix, String uri) {
        if (uri == null) {
            throw new ArgumentNullException3("uri");
        } else if (prefix == null) {
            throw new ArgumentNullException3("prefix");
        } else {
            // Interning lets findEntry match prefixes by reference on its first pass.
            prefix = this.nameTable.intern(prefix);
            uri = this.nameTable.intern(uri);
            if (NameComparer.isEqual(this.xmlPrefix, prefix) && !StringHelper.areEqual(uri, "http://www.w3.org/XML/1998/namespace")) {
                throw new ArgumentException2(ExceptionMessages.getMessage("Prefix \"xml\" is reserved for use by XML and can be mapped only to namespace name \"http://www.w3.org/XML/1998/namespace\"."));
            } else if (NameComparer.isEqual(this.xmlnsPrefix, prefix)) {
                throw new ArgumentException2(ExceptionMessages.getMessage("Prefix \"xmlns\" is reserved for use by XML."));
            } else {
                // An entry for the same prefix at the current depth is overwritten in place. One
                // from an outer scope is kept and chained through previous, so popScope can
                // restore it.
                int found = this.findEntry(prefix);
                int previous = -1;
                if (found != -1) {
                    if (this.entries[found].depth == this.depth) {
                        this.entries[found].uri = uri;
                        return;
                    }

                    previous = found;
                }

                // Doubles the array when the next push would pass the last slot. Example: length 8
                // with top 7 grows to 16 before entry 8 is written.
                if (this.top == this.entries.length - 1) {
                    NamespaceEntry[] grown = (NamespaceEntry[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(NamespaceEntry.class), this.entries.length * 2));
                    BaseArray.copyArrayRange(BaseArray.wrap(this.entries), 0, BaseArray.wrap(grown), 0, this.entries.length);
                    this.entries = grown;
                }

                this.entries[++this.top].set(prefix, uri, this.depth, previous);
                // When top reaches 16, the index is built from all live entries in order, so for a
                // repeated prefix the later, inner entry wins. After that, each push updates it
                // directly.
                if (this.indexed) {
                    this.index.set_Item(prefix, this.top);
                } else if (this.top >= 16) {
                    this.index = new Dictionary2(this.top);

                    for (int i = 0; i <= this.top; ++i) {
                        this.index.set_Item(this.entries[i].prefix, i);
                    }

                    this.indexed = true;
                }

            }
        }
    }

    @Override
    public Cursor getEnumerator() {
        // Collects each distinct prefix that has a non-null URI; the dictionary keys keep
        // duplicates out.
        Dictionary2<String, String> prefixes = new Dictionary2(this.top + 1);

        for (int i = 0; i <= this.top; ++i) {
            if (this.entries[i].uri != null) {
                prefixes.set_Item(this.entries[i].prefix, this.entries[i].prefix);
            }
        }

        return prefixes.getKeys().createEnumerator();
    }

    @Override
    public Dictionary3<String, String> getNamespacesInScope(int scope) {
        int start = 0;
        // Scope 0 starts at entry 2 and so includes xml. Scope 1 starts at 3 and skips all
        // built-in entries. Scope 2 starts at the first entry of the current depth, and any other
        // value starts at 0.
        switch (scope) {
            case 0:
                start = 2;
                break;
            case 1:
                start = 3;
                break;
            case 2:
                start = this.top;

                // Steps down past the current depth's entries; entry 2 has depth 0, so the walk
                // stops there at the latest.
                while (this.entries[start].depth == this.depth) {
                    --start;
                }

                ++start;
        }

        Dictionary2<String, String> result = new Dictionary2(this.top - start + 1);

        // Entries are applied from bottom to top, so an inner mapping overwrites an outer one for
        // the same prefix.
        while (start <= this.top) {
            String prefix = this.entries[start].prefix;
            String uri = this.entries[start].uri;
            if (uri != null) {
                // Scope 2 keeps every entry as it is, an empty default included.
                if (uri.length() > 0 || prefix.length() > 0 || scope == 2) {
                    result.set_Item(prefix, uri);
                } else {
                    // an empty prefix mapped to an empty URI drops the default mapping
                    result.removeItemByKey(prefix);
                }
            }

            ++start;
        }

        return result;
    }

    @Override
    public String getNamespaceUri(String prefix) {
        int found = this.findEntry(prefix);
        return found == -1 ? null : this.entries[found].uri;
    }

    /**
     * Returns the index of the innermost entry for prefix that has a non-null URI, or -1.
     */
    private int findEntry(String prefix) {
        int i;
        if (this.indexed) {
            Integer[] buffer = new Integer[]{0};
            boolean found = this.index.tryGetValue(prefix, buffer);
            i = buffer[0];
            if (found) {
                // Follows previous links past entries whose URI is null; a link of -1 ends the
                // chain and is returned as not found.
                while (i != -1 && this.entries[i].uri == null) {
                    i = this.entries[i].previous;
                }

                return i;
            } else {
                return -1;
            }
        } else {
            // The first pass compares by reference, which matches interned prefixes cheaply. The
            // second pass falls back to value equality for strings that did not come from the name
            // table.
            for (i = this.top; i >= 0; --i) {
                if (this.entries[i].prefix == prefix && this.entries[i].uri != null) {
                    return i;
                }
            }

            for (i = this.top; i >= 0; --i) {
                if (StringHelper.areEqual(this.entries[i].prefix, prefix) && this.entries[i].uri != null) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public String lookupPrefix(String uri) {
        // Returns the innermost prefix bound to uri that is not shadowed. Example: outer a maps to
        // u1 and inner a to u2. Looking up u1 finds the outer entry, but a now resolves to u2, so
        // it is skipped, and null is returned if nothing else matches.
        for (int i = this.top; i >= 0; --i) {
            if (StringHelper.areEqual(this.entries[i].uri, uri)) {
                String prefix = this.entries[i].prefix;
                if (StringHelper.areEqual(this.getNamespaceUri(prefix), uri)) {
                    return prefix;
                }
            }
        }

        return null;
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    private static class NamespaceEntry extends Container2 {
        public String prefix;
        public String uri;
        public int depth;
        /**
         * Index of the entry this one shadows for the same prefix, or -1 if there is none.
         */
        public int previous;

        public NamespaceEntry() {
        }

        public final void set(String prefix, String uri, int depth, int previous) {
            this.prefix = prefix;
            this.uri = uri;
            this.depth = depth;
            this.previous = previous;
        }

        public void copyTo(NamespaceEntry target) {
            if (target == null) {
                target = new NamespaceEntry();
            }

            target.prefix = this.prefix;
            target.uri = this.uri;
            target.depth = this.depth;
            target.previous = this.previous;
        }

        public NamespaceEntry copy() {
            NamespaceEntry target = new NamespaceEntry();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(NamespaceEntry other) {
            return !ObjectUtils.equalsValue(other.prefix, this.prefix) ? false : (!ObjectUtils.equalsValue(other.uri, this.uri) ? false : (other.depth != this.depth ? false : other.previous == this.previous));
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals((Object) null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if (obj instanceof NamespaceEntry) {
                NamespaceEntry other = (NamespaceEntry) obj;
                return this.sameAs(other);
            } else {
                return false;
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    static {
        // Supplies new NamespaceEntry objects for the array creation done in the constructor and
        // in addMapping.
        TypeHelper.registerFactory(NamespaceEntry.class, new Supplier() {
            @Override
            public NamespaceEntry get() {
                return copy();
            }

            public NamespaceEntry copy() {
                return new NamespaceEntry();
            }
        });
    }
}
