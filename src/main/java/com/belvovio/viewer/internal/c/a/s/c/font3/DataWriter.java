package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * A list of {@link Titled} items.
 */
public class DataWriter {
    /**
     * The items.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Titled> items =
            new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Titled>();

    /**
     * Adds the titled.
     *
     * @param value The value.
     */
    public final void add(Titled value) {
        // Passes straight to the backing list; this class adds no null or duplicate checks of its
        // own.
        items.addItem(value);
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public final int count() {
        return items.size();
    }

    /**
     * Gets the titled by the specified index.
     *
     * @param index The index.
     * @return The titled.
     */
    public final Titled get(int index) {
        // Out-of-range indexes behave as the backing list does.
        return items.get_Item(index);
    }
}
