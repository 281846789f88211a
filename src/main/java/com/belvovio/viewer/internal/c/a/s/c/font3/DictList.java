package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Dictionary list.
 */
class DictList extends com.belvovio.viewer.internal.rendering.core.runtime.collections.CollectionBase {
    /**
     * Initializes a new instance of the {@link DictList} class.
     */
    public DictList() {
    }

    /**
     * Gets the {@link NamedValue} by the specified index.
     *
     * @param index The index.
     * @return The named value.
     */
    public final NamedValue itemAt(int index) {
        // Casts each stored item to NamedValue; this holds as long as items enter only through
        // add.
        return (NamedValue) getInnerList().get_Item(index);
    }

    /**
     * Adds the named value.
     *
     * @param value The named value.
     */
    public void add(NamedValue value) {
        getInnerList().addItem(value);
    }

    /* (non-Javadoc)
     * @see com.belvovio.viewer.internal.rendering.core.runtime.collections.CollectionBase#get_Item(int)
     */
    @Override
    public Object get_Item(int i) {
        // Routes base-class indexed access through itemAt, so it yields NamedValue.
        return itemAt(i);
    }
}
