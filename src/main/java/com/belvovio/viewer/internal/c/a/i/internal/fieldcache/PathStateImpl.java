package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PathStateImpl implements HatchPath{

    private ObjectList<PathSegmentList> items;
    /**
     * Gets the boundaries.
     *
     * @return The boundaries.
     */
    @Override
    public final ObjectList<PathSegmentList> getBoundaries() {
        return items;
    }
    /**
     * Sets the boundaries.
     *
     * @param value The boundaries.
     */
    @Override
    public final void setBoundaries(ObjectList<PathSegmentList> value) {
        items = value;
    }

    private ObjectList<String> names;
    /**
     * Gets the names.
     *
     * @return The names.
     */
    @Override
    public final ObjectList<String> getNames() {
        return names;
    }
    /**
     * Sets the names.
     *
     * @param value The names.
     */
    @Override
    public final void setNames(ObjectList<String> value) {
        names = value;
    }

    private int capacity;
    /**
     * Gets the maximum number of boundaries.
     *
     * @return The maximum number of boundaries.
     */
    @Override
    public final int getMaxBoundaries() {
        return capacity;
    }
    /**
     * Sets the maximum number of boundaries.
     *
     * @param value The maximum number of boundaries.
     */
    @Override
    public final void setMaxBoundaries(int value) {
        capacity = value;
    	this.getNames().setCapacity(value);
    }

    private int count;
    /**
     * Gets the type code.
     *
     * @return The type code.
     */
    @Override
    public final int getTypeCode() {
        return count;
    }
    /**
     * Sets the type code.
     *
     * @param value The type code.
     */
    @Override
    public final void setTypeCode(int value) {
        count = value;
    }

    public PathStateImpl(){
    	this.setBoundaries(new ObjectList<PathSegmentList>());
    	this.setNames(new ObjectList<String>());
    }

}
