/*
 * Identifies a name by its namespace URI, local name and prefix, and acts as both key and value in
 * NameTable's hash table. The hash is computed in set and stored, so every field change must go
 * through set to keep equals and hashCode consistent. The qualified name is built lazily by
 * NameTable on first request and then kept.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

// Key of a NameTable entry
class NameKey {
	public String namespaceUri;
	public String localName;
	public String prefix;

	public int hash;
	private String cachedName; // cached qualified name

	public NameKey(String namespaceUri, String localName, String prefix) {
		set(namespaceUri, localName, prefix);
	}

	// Reset key.
	public void set(String namespaceUri, String localName, String prefix) {
		this.namespaceUri = namespaceUri;
		this.localName = localName;
		this.prefix = prefix;
		// The prefix is left out of the hash, and an empty namespace adds 0, so keys that differ
		// only in prefix share a bucket and only equals tells them apart; localName and
		// namespaceUri must be non-null here.
		this.hash = localName.hashCode() + (namespaceUri.length() > 0 ? namespaceUri.hashCode() : 0);
	}

	@Override
	public boolean equals(Object obj) {
		NameKey nameKey = (obj instanceof NameKey) ? ((NameKey) (obj)) : null;

		// Compares the stored hash first as a cheap reject before the three name comparisons.
		return (nameKey != null) && (nameKey.hash == this.hash) &&
				TypeNames.areSame(nameKey.localName, this.localName) &&
				TypeNames.areSame(nameKey.prefix, this.prefix) &&
				TypeNames.areSame(nameKey.namespaceUri, this.namespaceUri);
	}

	@Override
	public int hashCode() {
		return this.hash;
	}

	// Return cached qualified name
	public String getName(NameTable nameTable) {
		// The cache is never cleared, so calling set after getName keeps the old name.
		if (this.cachedName == null) {
			this.cachedName = nameTable.makeQualifiedName(this.prefix, this.localName);
		}

		return this.cachedName;
	}
}
