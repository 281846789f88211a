/*
 * Keyed object store whose reads can pass through a revision attached under key 10010: a lookup
 * tries that revision's properties, then the store's own entries, then optionally the defaults.
 * Fixed keys also hold a wrapped parent (9999) and four entries (12 to 15) that the has-methods
 * test. detach merges the store's own entries into the revision's properties, optionally after
 * pruning them to an allowed key set, and always removes the revision link.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

abstract class CachedObjectStore extends Disposable {
    /**
     * Only level 1 maps to flag 1 and may read the revision; any other level becomes 0, which
     * reads the store's own entry and falls back to defaults on null.
     */
    Object getFromCacheOrSource(int key, int level) {
        return this.lookup(key, toFlag(level), true);
    }

    Object getFromCache(int key, int level) {
        return this.lookup(key, toFlag(level), false);
    }

    protected final Object lookup(int key, int flag, boolean resolveMissing) {
        Object value = this.lookupLevel(key, flag);
        if (!resolveMissing) {
            return value;
        }
        if (value != null) {
            return value;
        }
        // Defaults are consulted only when resolveMissing is set and lookupLevel produced null.
        return this.getDefaults().get(key);
    }

    private static int toFlag(int level) {
        if (level == 1) {
            return 1;
        }
        return 0;
    }

    // Level 2 reads only the revision's properties; level 1 prefers them and
    // stops there when the revision holds key 1000 or 50.
    private Object lookupLevel(int key, int level) {
        if (level == 2 && this.hasSessionOnlyContent()) {
            return this.getSession().getRevProperties().get(key);
        }
        if (level == 1 && this.hasSessionOnlyContent()) {
            CachedObjectStore session = this.getSession().getRevProperties();
            Object value;
            if ((value = session.get(key)) != null) {
                return value;
            }
            // When the revision lacks key, either marker key in it stops the fallback to the
            // store's own entry; e.g. a revision holding key 50 but not key 7 makes lookupLevel
            // return null for key 7.
            if (session.containsKey(1000) || session.containsKey(50)) {
                return null;
            }
        }
        return this.get(key);
    }

    void detach() {
        this.detachFrom(-1, null);
    }

    protected final void detachFrom(int preserveKey, int[] markers) {
        Revision session = this.getSession();
        if (session != null) {
            CachedObjectStore revProps = session.getRevProperties();
            // Pruning happens only when a preserve key is given, the revision holds it directly
            // and a marker list exists; detach passes -1, so it never prunes.
            if (preserveKey >= 0 && revProps.getDirect(preserveKey) != null && markers != null) {
                this.retainOnly(markers);
            }

            // Removing the revision link first keeps it out of the entries handed to mergeFrom.
            this.remove(10010);
            revProps.mergeFrom(this);
        }

        this.remove(10010);
    }

    final void retainOnly(int[] allowedValues) {
        if (allowedValues == null || allowedValues.length == 0) {
            this.clear();
            return;
        }

        for (int item = 0; item < this.getCount(); ) {
            // The allowed list is binary-searched, so it must be sorted ascending; after a removal
            // the index stays put so the entry now at that position is checked next.
            if (ArrayReverser.binarySearch(allowedValues, this.getKeyAt(item), 0, allowedValues.length) < 0) {
                this.removeAt(item);
            } else {
                ++item;
            }
        }
    }

    /**
     * The default for key must be a Nestable; its next() result is stored under key, so later
     * calls return that stored value instead of calling next() again.
     */
    protected final Object getOrCreateValue(int key) {
        Object value;
        if ((value = this.get(key)) != null) {
            return value;
        }
        Object candidate = this.getDefaults().get(key);
        value = ((Nestable) candidate).next();
        this.put(key, value);
        return value;
    }

    final boolean hasSessionOnly() {
        if (getSession() != null && !hasSessionOnlyContent()) {
            return true;
        }

        return false;
    }

    final boolean hasSessionOnlyContent() {
        if (getSession() != null && getSession().getRevProperties().getCount() > 0) {
            return true;
        }

        return false;
    }

    final boolean hasPrimaryEntry() {
        if (getPrimaryEntry() != null) {
            return true;
        }

        return false;
    }

    final boolean hasSecondaryEntry() {
        if (getSecondaryEntry() != null) {
            return true;
        }

        return false;
    }

    final boolean hasAnyContent() {
        // False only when the revision has no properties and none of the four entries at keys 12
        // to 15 is set.
        if (!hasSessionOnlyContent() && !hasSecondaryEntry()
                && !hasPrimaryEntry() && !hasFirstIndexedClone() && !hasSecondIndexedClone()) {
            return false;
        }

        return true;
    }


    final boolean hasFirstIndexedClone() {
        if (getFirstIndexedClone() != null) {
            return true;
        }

        return false;
    }

    final boolean hasSecondIndexedClone() {
        if (getSecondIndexedClone() != null) {
            return true;
        }

        return false;
    }

    final Revision getSession() {
        return (Revision) this.getDirect(10010);
    }

    final void setSession(Revision value) {
        this.put(10010, value);
    }

    final CloneableEntry getPrimaryEntry() {
        return (CloneableEntry) this.getDirect(12);
    }

    final CloneableEntry getSecondaryEntry() {
        return (CloneableEntry) this.getDirect(14);
    }

    final IndexedClone getFirstIndexedClone() {
        return (IndexedClone) this.getDirect(13);
    }

    final IndexedClone getSecondIndexedClone() {
        return (IndexedClone) this.getDirect(15);
    }

    /**
     * Follows a single wrapper at key 9999; with no parent set, the store stands as its own
     * parent.
     */
    final CachedObjectStore resolveParent() {
        if (this.containsKey(9999)) {
            return ((KeyWrapper) this.get(9999)).
                    getValue();
        }
        return this;
    }

    final void setParent(CachedObjectStore parent) {
        this.put(9999, new KeyWrapper(parent));
    }
}
