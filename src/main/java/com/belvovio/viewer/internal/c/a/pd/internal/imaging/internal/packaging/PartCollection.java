package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ReadOnly;

/**
 * Represents the collection object of all parts in a package file.
 */
public class PartCollection implements ElementMap {
    /*
     * Internal implementation of the part collection.
     */
    private final FontRegistry partMap;

    /**
     * Initializes a new instance of the {@link PartCollection} class.
     */
    public PartCollection() {
        this.partMap = new FontRegistry(false);
    }

    /**
     * Number of parts in the part collection.
     */
    public int size() {
        return this.partMap.size();
    }

    /**
     * Add a new part to the collection.
     *
     * @param part The part that should be added.
     */
    public void add(PackagePart part) {
        // Parts are keyed by getPartName. A part can only be found again with that exact name.
        this.partMap.put(part.getPartName(), part);
    }

    /**
     * Determines whether the collection contains the specified part.
     *
     * @param name The part name.
     */
    public boolean contains(String name) {
        return this.partMap.containsKey(name);
    }

    /**
     * Gets the part with the specified name, or null if there is none.
     */
    public PackagePart findPart(String name) {
        // Returns null for an unknown name. PackageBase.requirePart is the form that throws
        // instead.
        return (PackagePart) this.partMap.get(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @ReadOnly
    public GenericIterator<Object> iterator() {
        // Every element is a PackagePart, which is why PackageBase.loadRelationships can cast
        // while iterating.
        return this.partMap.values().iterator();
    }
}
