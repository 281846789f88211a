/*
 * Holds the local formatting of one entry, keyed by an id, in five collections that are created
 * lazily. Local getters create an empty collection on first use, while the has checks treat an
 * empty collection as absent. Equality and hashing cover the id and all five collections, ignoring
 * the style's excluded ids. Inheriting lookups search the overrides with this id in each ancestor
 * of the target format set, then the target itself, then defaults, so the target must be set
 * before they run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ValuePair;

public final class PageRun implements IndexedSource, PropertySource, IndexedStore, IndexedValues, Cloneable {
    private AttributeMap characterProps;
    private int id;
    private PageBreakBox paragraphProps;
    private CellStyle paraAttrs;
    private CellStyle runAttrs;
    private FormatSet target;
    private Paragraph2 tableAttrs;

    /**
     * Leaves the target null; setTarget must be called before any inheriting lookup, because
     * findInherited dereferences the target.
     */
    PageRun(int id2) {
        this(id2, null);
    }

    PageRun(int id2, FormatSet target2) {
        this.id = id2;
        this.target = target2;
    }

    /**
     * The shallow clone would share the five collections, so each non-null one is replaced with
     * its own copy. Null collections stay null, the id is copied, and the target reference stays
     * shared with the original.
     */
    final PageRun copy() {
        PageRun clone = (PageRun) cloneSelf();
        if (this.paragraphProps != null) {
            clone.paragraphProps = (PageBreakBox) this.paragraphProps.copy();
        }
        if (this.characterProps != null) {
            clone.characterProps = (AttributeMap) this.characterProps.copy();
        }
        if (this.runAttrs != null) {
            clone.runAttrs = (CellStyle) this.runAttrs.copy();
        }
        if (this.paraAttrs != null) {
            clone.paraAttrs = (CellStyle) this.paraAttrs.copy();
        }
        if (this.tableAttrs != null) {
            clone.tableAttrs = (Paragraph2) this.tableAttrs.copy();
        }
        return clone;
    }

    @Override
    public final boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact class; the checks above already return for a null argument and for
        // the same instance.
        if (PageRun.class != obj.getClass()) {
            return false;
        }
        return matches((PageRun) obj);
    }

    final boolean matches(PageRun other) {
        // Uses the lazy getters, so a comparison creates any missing collection, on both this run
        // and the other, as an empty one. Collections are compared as character, paragraph, table,
        // paragraph-attr, then run-attr, skipping the ids in Style.compareExcludedIds.
        if (other == null || this.id != other.id || !getCharacterProps().equalsExcluding(other.getCharacterProps(), Style.compareExcludedIds) || !getParagraphProps().equalsExcluding(other.getParagraphProps(), Style.compareExcludedIds) || !getTableAttrs().equalsExcluding(other.getTableAttrs(), Style.compareExcludedIds) || !getParaAttrs().equalsExcluding(other.getParaAttrs(), Style.compareExcludedIds) || !getRunAttrs().equalsExcluding(other.getRunAttrs(), Style.compareExcludedIds)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the id and each collection's hash together by multiplying by 397 and then XOR-ing,
        // in the same collection order as matches; int arithmetic wraps on overflow. A missing or
        // empty collection adds 0 without being created, so id 0 with no properties hashes to 0.
        return (((((((((this.id * 397) ^ (hasCharacterProps() ? this.characterProps.hashExcluding(Style.compareExcludedIds) : 0)) * 397) ^ (hasParagraphProps() ? this.paragraphProps.hashExcluding(Style.compareExcludedIds) : 0)) * 397) ^ (hasTableAttrs() ? this.tableAttrs.hashExcluding(Style.compareExcludedIds) : 0)) * 397) ^ (hasParaAttrs() ? this.paraAttrs.hashExcluding(Style.compareExcludedIds) : 0)) * 397) ^ (hasRunAttrs() ? this.runAttrs.hashExcluding(Style.compareExcludedIds) : 0);
    }

    final void setTarget(FormatSet target2) {
        this.target = target2;
    }

    @Override
    @Deprecated
    public final Object getValueAt(int id2) {
        // Reads only the local table collection and does no inherited lookup; returns null when
        // that collection was never created.
        if (this.tableAttrs != null) {
            return this.tableAttrs.get(id2);
        }
        return null;
    }

    @Override
    @Deprecated
    public final Object getRawValueAt(int id2) {
        // Searches the ancestors' table overrides (type 2), then falls back to Paragraph2's static
        // default. The local table collection is not consulted here.
        Object v = findInherited(2, id2);
        if (v != null) {
            return v;
        }
        return Paragraph2.getDefaultValue(id2);
    }

    @Override
    @Deprecated
    public final void setRaw(int id2, Object o) {
        // Creates the table collection on first write.
        getTableAttrs().setValue(id2, o);
    }

    @Override
    @Deprecated
    public final ValuePair<Integer, Integer> getRange() {
        // Returns the static range held by Paragraph2, the same whatever this run contains.
        return Paragraph2.textureSlotMap;
    }

    @Override
    @Deprecated
    public final Object get(int id2) {
        // Like getRawValueAt, it checks the ancestors first, but it then falls back to the
        // target's label for the id instead of the static default.
        return lookupValue(id2);
    }

    @Override
    @Deprecated
    public final void setParagraphValue(int id2, Object o) {
        // Creates the paragraph collection on first write.
        getParagraphProps().setValue(id2, o);
    }

    @Override
    @Deprecated
    public final void removeParagraphValue(int id2) {
        // Removing and clearing skip a null collection instead of creating one.
        if (this.paragraphProps != null) {
            this.paragraphProps.remove(id2);
        }
    }

    @Override
    @Deprecated
    public final void clearParagraphProps() {
        if (this.paragraphProps != null) {
            this.paragraphProps.clear();
        }
    }

    @Override
    @Deprecated
    public final Object resolveParagraphValue(int id2) {
        // Checks the ancestors' paragraph overrides (type 1), then the target's indexed property
        // at index 0, then the style sheet defaults. Local paragraph props are skipped here;
        // getParagraphOrResolved checks them first.
        Object v = findInherited(1, id2);
        if (v != null) {
            return v;
        }
        Object v2 = this.target.getIndexedProperty(id2, 0);
        if (v2 != null) {
            return v2;
        }
        return this.target.getStyleSheet().getDefaults().getDefaultAt(id2);
    }

    @Override
    @Deprecated
    public final Object getParagraphPropAt(int id2) {
        if (this.paragraphProps != null) {
            return this.paragraphProps.getAt(id2);
        }
        return null;
    }

    @Override
    @Deprecated
    public final Object getParagraphEntry(int id2, int index) {
        if (this.paragraphProps != null) {
            return this.paragraphProps.getFromCache(id2, index);
        }
        return null;
    }

    @Override
    @Deprecated
    public final Object getParagraphOrResolved(int id2) {
        // The local value wins, and only a null local value falls through to inherited resolution.
        Object v = this.paragraphProps != null ? this.paragraphProps.get(id2) : null;
        if (v != null) {
            return v;
        }
        return resolveParagraphValue(id2);
    }

    @Override
    @Deprecated
    public final Object getCharacterValue(int id2) {
        // Equivalent to asking for entry 0 of the character collection.
        return getCharacterEntry(id2, 0);
    }

    @Override
    @Deprecated
    public final Object getCharacterEntry(int id2, int index) {
        if (this.characterProps != null) {
            return this.characterProps.getFromCache(id2, index);
        }
        return null;
    }

    @Override
    @Deprecated
    public final Object resolveCharacterValue(int id2) {
        // Checks the ancestors' character overrides (type 0), then asks the target for its
        // character property with the flag set to true.
        Object v = findInherited(0, id2);
        if (v != null) {
            return v;
        }
        return this.target.getCharacterProperty(id2, true);
    }

    @Override
    @Deprecated
    public final void setCharacterValue(int id2, Object o) {
        // Creates the character collection on first write.
        getCharacterProps().setValue(id2, o);
    }

    @Override
    @Deprecated
    public final void removeCharacterValue(int id2) {
        if (this.characterProps != null) {
            this.characterProps.remove(id2);
        }
    }

    @Override
    @Deprecated
    public final void clearCharacterProps() {
        if (this.characterProps != null) {
            this.characterProps.clear();
        }
    }

    // Walks up the based-on chain of the target and returns the first value found in the matching override collection.
    private Object findInherited(int collectionType, int id2) {
        Disposable collection;
        FormatSet parentFormat = this.target;
        while (true) {
            // The walk starts at the target's parent, so the target's own overrides are never
            // consulted. It ends as soon as a based-on value is null or not a FormatSet.
            FormatSet parentFormat2 = ArchiveUtil.castIfInstance(parentFormat.getBasedOn(), FormatSet.class);
            if (parentFormat2 == null) {
                return null;
            }
            // Only overrides keyed by this run's id count. A missing override, a missing
            // collection of the requested type, or a null value moves the walk one level up: with
            // target T based on A based on B, a value found only in B is returned after A is
            // passed over.
            if (parentFormat2.getOverrides().containsOverride(this.id) && (collection = parentFormat2.getOverrides().getOverride(this.id).getCollectionByType(collectionType)) != null) {
                Object res = collection.get(id2);
                if (res != null) {
                    return res;
                }
            }
            parentFormat = parentFormat2;
        }
    }

    private Object lookupValue(int id2) {
        Object res = findInherited(2, id2);
        if (res != null) {
            return res;
        }
        // The target's label is the final fallback.
        return this.target.getLabel(id2);
    }

    final int getId() {
        return this.id;
    }

    final PageBreakBox getParagraphProps() {
        // Created on first access so callers can write without null checks; reading through any of
        // these getters can therefore allocate.
        if (this.paragraphProps == null) {
            this.paragraphProps = new PageBreakBox();
        }
        return this.paragraphProps;
    }

    final void setParagraphProps(PageBreakBox paragraphProps2) {
        this.paragraphProps = paragraphProps2;
    }

    final boolean hasParagraphProps() {
        // An empty collection counts as absent, the same rule that hashCode and hasProperties
        // follow.
        return this.paragraphProps != null && this.paragraphProps.getCount() > 0;
    }

    final AttributeMap getCharacterProps() {
        if (this.characterProps == null) {
            this.characterProps = new AttributeMap();
        }
        return this.characterProps;
    }

    final void setCharacterProps(AttributeMap characterProps2) {
        this.characterProps = characterProps2;
    }

    final boolean hasCharacterProps() {
        return this.characterProps != null && this.characterProps.getCount() > 0;
    }

    final CellStyle getRunAttrs() {
        if (this.runAttrs == null) {
            this.runAttrs = new CellStyle();
        }
        return this.runAttrs;
    }

    final void setRunAttrs(CellStyle runAttrs2) {
        this.runAttrs = runAttrs2;
    }

    final boolean hasRunAttrs() {
        return this.runAttrs != null && this.runAttrs.getCount() > 0;
    }

    final CellStyle getParaAttrs() {
        if (this.paraAttrs == null) {
            this.paraAttrs = new CellStyle();
        }
        return this.paraAttrs;
    }

    final void setParaAttrs(CellStyle paraAttrs2) {
        this.paraAttrs = paraAttrs2;
    }

    final boolean hasParaAttrs() {
        return this.paraAttrs != null && this.paraAttrs.getCount() > 0;
    }

    final Paragraph2 getTableAttrs() {
        if (this.tableAttrs == null) {
            this.tableAttrs = new Paragraph2();
        }
        return this.tableAttrs;
    }

    final void setTableAttrs(Paragraph2 tableAttrs2) {
        this.tableAttrs = tableAttrs2;
    }

    final boolean hasTableAttrs() {
        return this.tableAttrs != null && this.tableAttrs.getCount() > 0;
    }

    final boolean hasProperties() {
        // True when any of the five collections holds at least one entry.
        return hasRunAttrs() || hasParaAttrs() || hasTableAttrs() || hasParagraphProps() || hasCharacterProps();
    }

    final CachedObjectStore getCollectionByType(int type) {
        // Codes 0, 1 and 2 match the types findInherited asks of ancestor overrides; the two
        // CellStyle collections have no code. A collection not created yet comes back as null, not
        // as an empty one.
        switch (type) {
            case 0:
                return this.characterProps;
            case 1:
                return this.paragraphProps;
            case 2:
                return this.tableAttrs;
            default:
                // Any other code is a caller error.
                throw new IllegalStateException("Unexpected AttrCollectionType value.");
        }
    }

    protected final Object cloneSelf() {
        try {
            // Object.clone copies fields shallowly; the class implements Cloneable, so the catch
            // only satisfies the checked signature.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
