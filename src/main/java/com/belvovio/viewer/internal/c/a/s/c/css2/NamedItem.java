package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * A named item with an associated list of names.
 */
public class NamedItem {

    /**
     * Item name.
     */
    private final String name;

    /**
     * Associated names.
     */
    private ItemList<String> names;

    // //////////////////////////////////////////////////////
    // /////////////////// Constructors /////////////////////
    // //////////////////////////////////////////////////////
    /**
     * Creates a new instance of {@link NamedItem} class with specified name.
     *
     * @param name The item name.
     */
    public NamedItem(String name) {
        this.name = name;
        // Every item built this way shares the single EMPTY_NAMES list, so adding to getNames() on
        // one such item changes the names of all of them.
        setNames(NamedItem.emptyNames());
    }

    /**
     * Creates a new instance of {@link NamedItem} class with specified name and names.
     *
     * @param name   The item name.
     * @param styles The list of names.
     */
    public NamedItem(String name, String[] styles) {
        this.name = name;
        setNames(new ItemList<String>(SystemArray.toGenericList(styles)));
    }

    // //////////////////////////////////////////////////////
    // ///////////////////// Methods ////////////////////////
    // //////////////////////////////////////////////////////

    /**
     * Returns the empty names.
     *
     * @return Empty names.
     */
    public static ItemList<String> emptyNames() {
        // This is always the same static instance, never a new list, so callers must not add to
        // it.
        return EMPTY_NAMES;
    }

    /**
     * Returns the item name
     *
     * @return Item name
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the names of particular element
     *
     * @return Names of particular element
     */
    public final ItemList<String> getNames() {
        // This is the stored list itself rather than a copy, so changes made through it are seen
        // by this item.
        return names;
    }

    /**
     * @param value the value to set
     */
    private void setNames(ItemList<String> value) {
        names = value;
    }

    /**
     * Returns the string representation of {@link NamedItem}.
     */
    @Override
    public String toString() {
        return name;
    }

    // //////////////////////////////////////////////////////
    // //////////////////// Invariables /////////////////////
    // //////////////////////////////////////////////////////

    /**
     * Empty names
     */
    private static final ItemList<String> EMPTY_NAMES = new ItemList<String>(0);

}
