package com.belvovio.viewer.internal.shapes;

/**
 * Defines the methods that are used for a variable's
 * value set.
 */
interface ValueSource extends StringFilter
{
    /**
     * Gets a value that indicates whether the value source is set.
     */
    boolean isSet();

    /**
     * Gets the key/name for this value set.
     */
    String getKey();

    /**
     * Returns true if the value for the specified
     * cell key is in the value collection.
     */
    boolean contains(CellKey key);

    /**
     * Gets the index for the specified named value.
     */
    int indexOfName(String name);

    /**
     * Gets the index for the specified cell key.
     */
    int indexOfCell(CellKey key);
}
