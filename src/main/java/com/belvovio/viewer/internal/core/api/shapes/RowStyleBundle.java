/*
 * Computes a table row's style. It starts from the table style's state handler, then merges the
 * band, column, last-row and first-row tracks of the table's group. hasEdgeChanges repeats the
 * same track selection to report whether any of those merges changes edges. Keep the two methods'
 * conditions in step.
 */
package com.belvovio.viewer.internal.core.api.shapes;

class RowStyleBundle extends StyleBundle<RowFormat, RowStyleBundle> implements ShapeMarker3
{
    /**
     * INSTANCE is built with a null owner, and getInstance returns it for every row, ignoring its
     * argument.
     */
    private static final RowStyleBundle INSTANCE = createDefault();

    RowStyleBundle(RowFormat owner)
    {
        super(owner);
    }

    private static RowStyleBundle createDefault()
    {
        RowStyleBundle bundle = new RowStyleBundle(null);
        initialize(bundle);
        return bundle;
    }

    static RowStyleBundle getInstance(RowFormat row)
    {
        return INSTANCE;
    }

    @Override
    void applyStyle(Marker marker, RowFormat row)
    {
        copyFrom(marker);

        // The table style supplies fill, borders, outline and glow. Later group merges are applied
        // on top of these.
        PropertyStateHandler state = getOwner().getTable().getTableStyle().getStateHandler();
        getFillData().copyFrom(state.getFillData());

        getBorderTopData().assignFrom(state.getBorderTopData());
        getBorderBottomData().assignFrom(state.getBorderBottomData());

        // Only the first row takes the right border from the state. The other rows take the
        // outline. A one-row table gets both the right and the left state borders.
        if (getOwner().getRow().getIndex() == 0)
            getBorderRightData().assignFrom(state.getBorderRightData());
        else
            getBorderRightData().assignFrom(state.getOutlineData());

        if (getOwner().getRow().getIndex() == getOwner().getTable().getRows().size() - 1)
            getBorderLeftData().assignFrom(state.getBorderLeftData());
        else
            getBorderLeftData().assignFrom(state.getOutlineData());
        getOutlineData().assignFrom(state.getOutlineData());
        getGlowData().assignFrom(state.getGlowData());

        int rowIndex = row.getRow().getIndex();
        ShapeGroup4 group = row.getTable().getGroup();

        if (group != null)
        {
            if (row.getTable().hasBandRows())
            {
                // When a first row exists it shifts band parity by one. For example, rowIndex 1
                // gives groupRowIndex 2, which is even, so the second track is used.
                int groupRowIndex = rowIndex + (row.getTable().hasFirstRow() ? 1 : 0);

                EdgeSet edge = (groupRowIndex % 2 == 0) ? group.getSecondTrack() : group.getThirdTrack();
                // The first and last special rows skip mergeFrom of the band edge but still
                // receive mergeAllStyles.
                if (!((rowIndex == 0 && row.getTable().hasFirstRow()) || (rowIndex == row.getTable().getRows().size() - 1 && row.getTable().hasLastRow())))
                    mergeFrom(edge);
                mergeAllStyles(edge);
            }

            if (row.getTable().hasFirstCol())
                applyEdge(getBorderTopData(), group.getSeventhTrack().getLeftEdge());

            if (row.getTable().hasLastCol())
                applyEdge(getBorderBottomData(), group.getSixthTrack().getRightEdge());

            // The last-row and first-row tracks are merged after the band and column edges.
            if (rowIndex == row.getTable().getRows().size() - 1 && row.getTable().hasLastRow())
            {
                mergeFrom(group.getEighthTrack());
                mergeAllStyles(group.getEighthTrack());
            }

            if (rowIndex == 0 && row.getTable().hasFirstRow())
            {
                mergeFrom(group.getEleventhTrack());
                mergeAllStyles(group.getEleventhTrack());
            }
        }
    }

    /**
     * Returns false when the table has no group. Otherwise it returns true if any merge check
     * reports a change. Column edges count toward the all-edge flag.
     */
    static boolean hasEdgeChanges(RowFormat format)
    {

        boolean hasAnyEdgeChanges = false;
        boolean hasAllEdgeChanges = false;
        int rowIndex = format.getRow().getIndex();
        ShapeGroup4 group = format.getTable().getGroup();

        if (group != null)
        {
            if (format.getTable().hasBandRows())
            {
                int groupRowIndex = rowIndex + (format.getTable().hasFirstRow() ? 1 : 0);

                EdgeSet edge = (groupRowIndex % 2 == 0) ? group.getSecondTrack() : group.getThirdTrack();

                if (!((rowIndex == 0 && format.getTable().hasFirstRow()) || (rowIndex == format.getTable().getRows().size() - 1 && format.getTable().hasLastRow())))
                {
                    hasAnyEdgeChanges |= mergeEdgeChanged(format, edge);
                }

                hasAllEdgeChanges |= mergeAllEdgeChanged(format, edge);
            }
            if (format.getTable().hasFirstCol())
                hasAllEdgeChanges |= mergeEdgeChanged(format, group.getSeventhTrack().getLeftEdge());

            if (format.getTable().hasLastCol())
                hasAllEdgeChanges |= mergeEdgeChanged(format, group.getSixthTrack().getRightEdge());

            if (rowIndex == format.getTable().getRows().size() - 1 && format.getTable().hasLastRow())
            {
                hasAnyEdgeChanges |= mergeEdgeChanged(format, group.getEighthTrack());
                hasAllEdgeChanges |= mergeAllEdgeChanged(format, group.getEighthTrack());
            }

            if (rowIndex == 0 && format.getTable().hasFirstRow())
            {
                hasAnyEdgeChanges |= mergeEdgeChanged(format, group.getEleventhTrack());
                hasAllEdgeChanges |= mergeAllEdgeChanged(format, group.getEleventhTrack());
            }
            return hasAnyEdgeChanges || hasAllEdgeChanges;
        }
        return false;
    }
}
