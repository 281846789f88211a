package com.belvovio.viewer.internal.shapes3;

/**
 * Represents the tag of a column.
 */
public class ColumnTag extends ChildObject<Column> implements ShapeInfo {
    /**
     * Initializes a new instance of the {@link ColumnTag} class.
     *
     * @param column The column.
     */
    ColumnTag(Column column) {
        super(column);
    }

    final Column getColumn() {
        return parentValue;
    }

    /**
     * Gets the table the column belongs to.
     *
     * @return The table.
     */
    final TableShape getOwner() {
        return parentValue.getInnerCollection();
    }

    /**
     * Never changed by the code here, so the id is always one more than the owner's layout-cache
     * shape id.
     */
    private long idCounter = 1;

    /**
     * Gets the child shape identifier.
     *
     * @return The child shape identifier.
     */
    @Override
    public final long getShapeId() {
        // Both parts and the sum are kept as unsigned 32-bit values. For example, 0xFFFFFFFF + 1
        // wraps to 0.
        return (long) ((idCounter & 0xFFFFFFFFL) + (getOwner().getLayoutCache().getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    private ColorSchemeInfo owner;

    /**
     * Gets the style definition.
     *
     * @return The style.
     */
    @Override
    public final ColorSchemeInfo getStyle() {
        // The ancestor lookup runs once and its result is cached. A null result is not cached, so
        // the lookup repeats on later calls.
        if (owner == null) {
            ColorSchemeInfo[] result = new ColorSchemeInfo[]{owner};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, parentValue, result);
            owner = result[0];
        }

        return owner;
    }
}
