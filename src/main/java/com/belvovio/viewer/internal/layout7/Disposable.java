/*
 * Keeps an abstract set of attributes keyed by int on top of AttributeBase, and can hand its reads
 * over to an owner's shared set. When an owner is set and this set is not the owner's shared set,
 * the read methods answer from owner.shared. Every write still goes to local storage, and each
 * write first reports this set to owner.changes(). Subclasses supply a defaults set through
 * getDefaults, which the default-aware getters, setters, merge and cleanup methods consult. The
 * copy helpers clone Nestable values with next(), except FontFamily2, skip empty nested values,
 * merge MergeableNode values and resolve IndirectValue against the target; comparison and hashing
 * ignore empty nested values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;
import com.belvovio.viewer.internal.layout7.internal.AttributeBase;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.ref.Cursor;

abstract class Disposable extends AttributeBase {

    /**
     * Null means a standalone set; only setOwner changes it, and deepCopy clears it on the copy it
     * returns.
     */
    private AttributeOwner owner;

    @Override
    public final Object get(int key) {
        // In state 2 this read ignores local storage, so a value written locally with set is not
        // returned here while the owner's shared set serves reads.
        if (sharedState() == 2) {
            return owner.shared.get(key);
        }
        return super.get(key);
    }

    @Override
    public final void set(int key, Object value) {
        // The owner is told about the change before storage is touched, and the same holds for
        // every other write in this class.
        markChanged();
        super.set(key, value);
    }

    @Override
    public final int getCount() {
        if (sharedState() == 2) {
            return owner.shared.getCount();
        }
        return super.getCount();
    }

    @Override
    public final int keyAt(int i) {
        if (sharedState() == 2) {
            return owner.shared.keyAt(i);
        }
        return super.keyAt(i);
    }

    @Override
    public final Object valueAt(int i) {
        if (sharedState() == 2) {
            return owner.shared.valueAt(i);
        }
        return super.valueAt(i);
    }

    @Override
    public final void remove(int key) {
        markChanged();
        super.remove(key);
    }

    @Override
    public final void removeAt(int key) {
        markChanged();
        super.removeAt(key);
    }

    /**
     * Reads through getLocal on the shared set in state 2, and otherwise reads local storage the
     * same way get does.
     */
    public final Object getLocal(int i) {
        if (sharedState() == 2) {
            return owner.shared.getLocal(i);
        }
        return super.get(i);
    }

    @Override
    public final boolean containsKey(int i) {
        if (sharedState() == 2) {
            return owner.shared.containsKey(i);
        }
        return super.containsKey(i);
    }

    @Override
    public final boolean isSet(int i) {
        if (sharedState() == 2) {
            return owner.shared.isSet(i);
        }
        return super.isSet(i);
    }

    @Override
    public final int indexOf(int i) {
        if (sharedState() == 2) {
            return owner.shared.indexOf(i);
        }
        return super.indexOf(i);
    }

    @Override
    public final void clear() {
        markChanged();
        super.clear();
    }

    @Override
    public final void setAt(int i, Object o) {
        markChanged();
        super.setAt(i, o);
    }

    @Override
    public final boolean containsAll(int... keys) {
        if (sharedState() == 2) {
            return owner.shared.containsAll(keys);
        }
        return super.containsAll(keys);
    }

    // 0: no owner, 1: this is the owner's shared set, 2: reads are served by the owner's shared set
    final int sharedState() {
        if (owner == null) {
            return 0;
        }
        // Uses reference comparison because equals compares content, so a distinct set with equal
        // content must still count as state 2.
        if (ArchiveUtil.referenceEquals(owner.shared, this)) {
            return 1;
        }
        return 2;
    }

    final void markChanged() {
        if (owner != null) {
            // Passes this set, not the key, so the owner learns which set changed but not which
            // attribute.
            owner.changes().recordChange(this);
        }
    }

    final Object getOrDefault(int i) {
        Object value;
        // A stored null counts as unset, so it falls back to the default.
        if ((value = getLocal(i)) != null) {
            return value;
        }
        return getDefault(i);
    }

    public final Object getDefault(int i) {
        Disposable defaults;
        int index;
        // A key absent from the defaults set throws instead of yielding null, so each key read
        // this way must have a default entry, even if that entry is null.
        if ((index = (defaults = getDefaults()).indexOf(i)) < 0) {
            throw new IllegalStateException(StringUtil.format("Requested default value for an unknown attribute {0}.", i));
        }
        return defaults.valueAt(index);
    }

    public final void setLocal(int i, Object o) {
        markChanged();
        super.set(i, o);
    }

    public final void setIfNotNull(int i, Object o) {
        if (o != null) {
            setLocal(i, o);
        }
    }

    public final void setIfChanged(int i, Object o) {
        Object defaultValue;
        // When the default is non-null and equal to o, nothing is written and any existing local
        // value stays as it is.
        if ((defaultValue = getDefault(i)) == null || !o.equals(defaultValue)) {
            setLocal(i, o);
        }
    }

    protected final void setOrRemove(int i, Object o, boolean set) {
        if (set) {
            setLocal(i, o);
        } else {
            // Removal also goes through markChanged, so both branches report to the owner.
            remove(i);
        }
    }

    final void moveTo(Disposable target, int i) {
        Object value;
        // The key leaves this set only when it has a non-null value; otherwise the target is left
        // untouched.
        if ((value = getLocal(i)) != null) {
            remove(i);
            target.setLocal(i, value);
        }
    }

    final void copyTo(Disposable target, int i) {
        Object value;
        // Mirrors absence too: a missing value here removes the key from the target.
        if ((value = getLocal(i)) != null) {
            target.setLocal(i, value);
        } else {
            target.remove(i);
        }
    }

    final void copyKeysTo(Disposable target, int... keys) {
        for (int key : keys) {
            copyTo(target, key);
        }
    }

    final void copyEntriesTo(Disposable target) {
        // Values are passed by reference with no cloning of Nestable values, unlike copyAllTo; in
        // state 2 both the keys and the values come from the shared set.
        for (int i = 0; i < getCount(); ++i) {
            int key = keyAt(i);
            target.setLocal(key, get(key));
        }
    }

    final void copyIfPresent(Disposable target, int i) {
        Object value;
        if ((value = get(i)) != null) {
            target.setLocal(i, value);
        }
    }

    final void setIfAbsent(int i, Object o) {
        // An existing key is never overwritten.
        if (!containsKey(i)) {
            setLocal(i, o);
        }
    }

    protected abstract Disposable getDefaults();

    Disposable deepCopy() {
        Disposable copy;
        // Starting from the shared set in state 2 makes the copy hold the values this set reads,
        // and clearing owner makes the copy standalone so its writes report nowhere.
        if (sharedState() == 2) {
            copy = (Disposable) this.owner.shared.shallowCopy();
        } else {
            copy = (Disposable) super.shallowCopy();
        }
        copy.owner = null;
        for (int i = 0; i < getCount(); ++i) {
            int key = keyAt(i);
            Object o;
            // An empty nested value is skipped, which leaves that entry as the shallow copy made
            // it; other Nestable values get their own instance from next().
            if ((o = valueAt(i)) instanceof Nestable) {
                Nestable nested;
                if ((nested = (Nestable) o).isEmpty8()) {
                    continue;
                }
                // A FontFamily2 is kept as the same instance rather than cloned.
                if (!(o instanceof FontFamily2)) {
                    o = nested.next();
                }
            }
            copy.set(key, o);
        }
        return copy;
    }

    final void copyAllTo(Disposable target) {
        // A null listener makes copyValue write each result with set.
        this.copyAllTo(target, (PropertyListener) null);
    }

    final void copyAllTo(Disposable target, boolean includeDefaults) {
        if (includeDefaults) {
            // Defaults are copied first so this set's own values overwrite them in the target.
            getDefaults().copyAllTo(target);
        }
        copyAllTo(target);
    }

    final void copyAllTo(Disposable target, PropertyListener listener) {
        if (target == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dstAttrs");
        }
        for (int i = 0; i < getCount(); ++i) {
            // Each value is transformed by copyValue, so the target may receive a merged, cloned
            // or resolved value rather than the stored one.
            copyValue(target, keyAt(i), valueAt(i), listener);
        }
    }

    private static void copyValue(Disposable target, int i, Object o, PropertyListener listener) {
        Object result;
        if (o instanceof Nestable) {
            Nestable nested;
            if ((nested = (Nestable) o).isEmpty8()) {
                return;
            }
            if (nested instanceof MergeableNode) {
                // Merges with whatever the target holds for that key, which may be null when the
                // key is absent.
                MergeableNode existing = (MergeableNode) target.get(i);
                result = ((MergeableNode) nested).merge(existing);
            } else if (nested instanceof FontFamily2) {
                result = nested;
            } else {
                result = nested.next();
            }
        } else if (o instanceof IndirectValue) {
            IndirectValue indirect;
            // The result depends on the target and the key, so resolving the same IndirectValue
            // into two targets can give different values.
            result = (indirect = (IndirectValue) o).resolve(target, i);
        } else {
            result = o;
        }
        if (listener != null) {
            // With a listener the target is not written here; the listener receives the result
            // instead.
            listener.onPropertyChanged(target, i, result);
            return;
        }
        target.set(i, result);
    }

    final void copyExistingTo(Disposable target, int... keys) {
        if (keys == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: keys");
        }
        for (int i : keys) {
            Object value;
            // Null values are skipped, so the target keeps its own entry for those keys.
            if ((value = this.get(i)) != null) {
                copyValue(target, i, value, null);
            }
        }
    }

    final void mergeAll(Disposable base) {
        // -1 is passed as the sole excluded key, so every key other than -1 is considered.
        mergeExcluding(base, -1);
    }

    final void mergeExcluding(Disposable base, int... excluded) {
        if (base == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: baseAttrs");
        }
        for (int i = 0; i < base.getCount(); ++i) {
            int key = base.keyAt(i);
            // Keys from isNonInheritable are never taken from the base, whatever the excluded list
            // holds.
            if (!ArrayUtil.contains(excluded, key) && !isNonInheritable(key)) {
                int index;
                if ((index = this.indexOf(key)) >= 0) {
                    Object o = base.valueAt(i);
                    Object o2 = this.valueAt(index);
                    // A value equal to the base's is dropped as redundant; a different value is
                    // kept, and if it is a MergeableNode the base value is attached to it.
                    if (o.equals(o2)) {
                        this.removeAt(index);
                    } else {
                        attachIfMergeable(o2, o);
                    }
                } else {
                    Object o;
                    // When this set lacks the key, it stores its own default rather than the base
                    // value, for example base {5: A} with default D for 5 leaves this set holding
                    // 5 = D, with A attached only if D is a MergeableNode; getDefault throws if
                    // the key has no default.
                    if ((o = this.getDefault(key)) instanceof Nestable) {
                        if (!(o instanceof FontFamily2)) {
                            o = ((Nestable) o).next();
                        }
                        attachIfMergeable(o, base.valueAt(i));
                    }
                    this.set(key, o);
                }
            }
        }
    }

    final void removeNonInheritable() {
        int[] keys;
        // Iterates a snapshot of the keys so removals do not shift the positions still to be
        // visited.
        for (int count = (keys = this.getKeys()).length, i = 0; i < count; ++i) {
            int key;
            if (isNonInheritable(key = keys[i])) {
                this.remove(key);
            }
        }
    }

    // Attribute keys that are never taken over from a base attribute set.
    private static boolean isNonInheritable(int i) {
        switch (i) {
            default: {
                return false;
            }
            case 12:
            case 13:
            case 14:
            case 15:
            case 30:
            case 40:
            case 890:
            case 1125:
            case 1580:
            case 1610:
            case 1620:
            case 1630:
            case 1640:
            case 5103:
            case 5106:
            case 5107:
            case 9999:
            case 10010: {
                return true;
            }
        }
    }

    final boolean sameAttributesAs(Disposable other, int[] excluded) {
        return sameAttributes(this, other, excluded);
    }

    final boolean hasOtherAttributes(int[] excluded) {
        // Returns true on the first key outside excluded whose value is not an empty nested value;
        // excluded must not be null.
        for (int i = 0; i < getCount(); ++i) {
            int key = keyAt(i);
            Object o;
            if (ArrayUtil.indexOf(excluded, 0, excluded.length, key) < 0) {
                if (!isEmptyValue(o = valueAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean sameAttributes(Disposable first, Disposable second, int[] excluded) {
        // Walks both sets in index order in lockstep, using Cursor objects to receive the advanced
        // index and key from advance.
        int firstIndex = 0, secondIndex = 0, firstKey = 0, secondKey = 0;
        boolean same = true;
        do {
            Cursor cursor = new Cursor(firstIndex);
            Cursor cursor2 = new Cursor(firstKey);
            boolean firstFound = advance(first, cursor, cursor2, excluded);
            firstIndex = cursor.get();
            firstKey = cursor2.get();
            Cursor cursor3 = new Cursor(secondIndex);
            Cursor cursor4 = new Cursor(secondKey);
            boolean secondFound = advance(second, cursor3, cursor4, excluded);
            secondIndex = cursor3.get();
            secondKey = cursor4.get();
            // Both sets exhausted with no mismatch means equal.
            if (!firstFound && !secondFound) {
                return same;
            }
            // When the current keys differ, the side whose key the other set lacks is checked
            // alone and must be an empty nested value, for example first {1: E, 3: b} and second
            // {3: b} with E empty: key 1 is checked alone as empty, then both reach key 3 and
            // compare equal, then both run out and the result is true.
            if (firstFound && secondFound && firstKey != secondKey) {
                if (second.containsKey(firstKey)) {
                    firstFound = false;
                } else {
                    secondFound = false;
                }
            }
            if (firstFound && secondFound) {
                // Compares values with equals, so two keys match only when their values are equal.
                same = first.valueAt(firstIndex++).equals(second.valueAt(secondIndex++));
            } else if (firstFound) {
                same = isEmptyValue(first.valueAt(firstIndex++));
            } else {
                same = isEmptyValue(second.valueAt(secondIndex++));
            }
        } while (same);
        return same;
    }

    private static boolean isEmptyValue(Object o) {
        if (o instanceof Nestable && ((Nestable) o).isEmpty8()) {
            return true;
        }
        return false;
    }

    final void removeDefaults() {
        removeMatchingDefaults(this.getDefaults());
    }

    /**
     * Removes local entries equal to the given defaults, so only values that differ from them
     * remain; a null default never matches.
     */
    final void removeMatchingDefaults(Disposable defaults) {
        for (int i = 0; i < defaults.getCount(); ++i) {
            int index;
            if ((index = this.indexOf(defaults.keyAt(i))) >= 0) {
                Object o = defaults.valueAt(i);
                Object o2 = this.valueAt(index);
                if (o != null && o.equals(o2)) {
                    // Removing by this set's index does not affect the loop, which walks the
                    // defaults set.
                    this.removeAt(index);
                }
            }
        }
    }

    final int[] getKeys() {
        int[] keys = new int[this.getCount()];
        for (int i = 0; i < this.getCount(); ++i) {
            keys[i] = this.keyAt(i);
        }
        return keys;
    }

    // Moves the index forward to the next key that is not excluded and stores that key.
    private static boolean advance(Disposable attrs, Cursor index, Cursor key, int[] excluded) {
        int count = attrs.getCount();
        int length = excluded != null ? excluded.length : 0;
        // Stops at the first key not in excluded and leaves index on it, so the caller reads that
        // entry's value at the same position.
        while (index.get() < count) {
            key.set(attrs.keyAt(index.get()));
            if (excluded == null || ArrayUtil.indexOf(excluded, 0, length, key.get()) < 0) {
                return true;
            }
            index.set(index.get() + 1);
        }
        return false;
    }

    private static void attachIfMergeable(Object target, Object source) {
        if (target instanceof MergeableNode) {
            ((MergeableNode) target).attach((MergeableNode) source);
        }
    }

    @Override
    public int hashCode() {
        // Mixes only keys and their order, never values, so sets with equal values by key hash
        // alike. Keys holding empty nested values are skipped, as equals ignores them.
        // For a single key 5: sum 5, mixed 5125, 5125 ^ 80 = 5205.
        int hash = 0;
        for (int i = 0; i < this.getCount(); ++i) {
            int sum;
            int mixed;
            if (isEmptyValue(this.valueAt(i))) {
                continue;
            }
            hash = (mixed = (sum = hash + this.keyAt(i)) + (sum << 10)) ^ mixed >> 6;
        }
        return hash;
    }

    final int hashExcluding(int[] excluded) {
        int hash = 0;
        for (int i = 0; i < this.getCount(); ++i) {
            int key = this.keyAt(i);
            // Unlike hashCode, this mixes values and keeps the key of an empty nested value, so
            // the two hashes differ for the same set; excluded must not be null.
            if (ArrayUtil.indexOf(excluded, 0, excluded.length, key) < 0) {
                hash = hash * 397 ^ key;
                Object o;
                if ((o = this.valueAt(i)) != null && !isEmptyValue(o)) {
                    hash = hash * 397 ^ o.hashCode();
                }
            }
        }
        return hash;
    }

    public final boolean sameContent(Disposable other) {
        if (ArchiveUtil.referenceEquals(null, other)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, other)) {
            return true;
        }
        // Content is compared with no keys excluded, so empty nested values are ignored, in line
        // with hashCode skipping them.
        return sameAttributes(this, other, (int[]) null);
    }

    @Override
    public boolean equals(Object other) {
        if (ArchiveUtil.referenceEquals(null, other)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, other)) {
            return true;
        }
        return sameContent(ArchiveUtil.castTo(other, Disposable.class));
    }

    final boolean isUnsetOrDefault(int i) {
        Object value;
        // No local value counts as default; a local value with a null default does not.
        if ((value = this.getLocal(i)) == null) {
            return true;
        }
        Object o;
        if ((o = this.getDefault(i)) == null) {
            return false;
        }
        return value.equals(o);
    }

    final AttributeOwner getOwner() {
        return this.owner;
    }

    /**
     * Replaces the owner without any notification, which changes where reads come from and where
     * writes report.
     */
    final void setOwner(AttributeOwner owner) {
        this.owner = owner;
    }
}
