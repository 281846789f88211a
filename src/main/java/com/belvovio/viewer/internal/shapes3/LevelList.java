package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * Represents the list of component's levels
 */
class LevelList {

    private ItemList<Object> levels;

    /**
     * Gets the level
     *
     * @param level The level index
     * @return The level object. If the level isn't existed, then return null
     * @throws ArgumentOutOfRangeException2
     *             Throws if <paramref name="level"/> is negative
     */
    public final Object getLevel(int level) {
        if (level < 0) {
            throw new ArgumentOutOfRangeException2("level must be >= 0");
        }

        // Indices past the end read as unset instead of throwing.
        if (level >= levels.size()) {
            return null;
        }

        return (levels.get_Item(level) != null) ? levels.get_Item(level) : null;
    }

    /**
     * Sets the level
     *
     * @param level The level index
     * @param value The value
     * @throws ArgumentOutOfRangeException2
     *             Throws if <paramref name="level"/> is negative
     */
    public final void setLevel(int level, Object value) {
        if (level < 0) {
            throw new ArgumentOutOfRangeException2("level must be >= 0");
        }

        // Pads with nulls so the index exists. For example, setLevel(2, x) on an empty list leaves
        // three levels, with 0 and 1 null.
        for (int i = levels.size(); i <= level; i++) {
            levels.addItem(null);
        }

        // A null value still extends the list but never clears an existing level.
        if (value != null) {
            levels.set_Item(level, value);
        }
    }

    /**
     * Gets the number of defined levels
     *
     * @return The number of levels
     */
    final int getLevelCount() {
        return levels.size();
    }

    public LevelList() {
        levels = new ItemList<Object>();
    }
}
