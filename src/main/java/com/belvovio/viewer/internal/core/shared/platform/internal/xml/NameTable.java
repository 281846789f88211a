/*
 * Interns NameKey entries so that each distinct namespace URI, local name and prefix triple maps
 * to one shared key. Strings are first atomized through the StringAtomizer, and the same atomizer
 * also atomizes the qualified names built as prefix:localName. The lookupKey probe and the
 * character buffer are reused across calls, so they are mutable state shared by every caller of
 * this table.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

// Interns name keys and builds prefixed names from atomized strings.
class NameTable {
    private StringAtomizer atomizer;
    private Hashtable2 table;
    /**
     * A probe key that is reset on each lookup, so searching creates no new NameKey.
     */
    private NameKey lookupKey;
    private char[] buffer; // Reusable buffer for creating full names

    public NameTable(StringAtomizer atomizer) {
        this.table = new Hashtable2();
        this.lookupKey = new NameKey(StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY);
        this.atomizer = atomizer;
    }

    // Return the prefixed name (prefix ":" localName)
    public String makeQualifiedName(String prefix, String localName) {
        String fullName;

        if ((prefix == null) || (prefix.length() == 0)) {
            fullName = localName;
        }
        else {
            if (this.buffer == null) this.buffer = new char[20];

            // Grows to the needed length or double the current size, whichever is larger; for
            // example, prefix "xs" and a 21-char local name need 24, so a 20-char buffer becomes
            // max(24, 40) = 40.
            if (this.buffer.length < prefix.length() + localName.length() + 1)
                this.buffer = new char[Math.max(prefix.length() + localName.length() + 1, this.buffer.length << 1)];

            StringHelper.copyTo(prefix, 0, this.buffer, 0, prefix.length());
            this.buffer[prefix.length()] = ':';
            StringHelper.copyTo(localName, 0, this.buffer, prefix.length() + 1, localName.length());
            // Only the first prefix + 1 + localName characters are valid, since the buffer may be
            // longer.
            fullName = this.atomizer.add(this.buffer, 0, prefix.length() + localName.length() + 1);
        }

        return fullName;
    }

    // Insert key into table
    public NameKey intern(String namespaceUri, String localName, String prefix, boolean atomizedNames) {
        if (!atomizedNames) {
            namespaceUri = this.atomizer.add(namespaceUri);
            localName = this.atomizer.add(localName);
            prefix = this.atomizer.add(prefix);
        }

        // Passes true because all three names are atomized at this point.
        NameKey nameKey = this.lookup(namespaceUri, localName, prefix, true);

        if (nameKey == null) {
            nameKey = new NameKey(namespaceUri, localName, prefix);
            // Stores the key as its own value, so lookup gets the interned instance back.
            this.table.setItem(nameKey, nameKey);
        }

        return nameKey;
    }

    // Find key in the table
    public NameKey find(String namespaceUri, String localName, String prefix, boolean atomizedNames) {
        return this.lookup(namespaceUri, localName, prefix, atomizedNames);
    }

    // Lookup key in the table
    private NameKey lookup(String namespaceUri, String localName, String prefix, boolean atomizedNames) {
        NameKey nameKey;

        // For names that are not yet atomized, a null from atomizer.get on any of the three ends
        // the search with null and leaves the table unprobed.
        if (atomizedNames || (((namespaceUri = this.atomizer.get(namespaceUri)) != null) &&
                ((localName = this.atomizer.get(localName)) != null) &&
                ((prefix = this.atomizer.get(prefix)) != null))) {
            this.lookupKey.set(namespaceUri, localName, prefix);
            Object obj = this.table.getItem(this.lookupKey);
            nameKey = (obj instanceof NameKey) ? ((NameKey) (obj)) : null;
        }
        else {
            nameKey = null;
        }

        return nameKey;
    }
}
