/*
 * Computes the drawing style of one table column from the table-wide state and from per-column
 * merge data. applyLayout starts from a passed marker and copies fill and borders from the table
 * state; only the first and last columns keep the outer top and bottom borders. It then layers
 * band, first-column and last-column tracks according to the owner's flags. hasLines walks the
 * same branches to report whether any of those tracks would add a style or line, so the two
 * methods must change together.
 */
package com.belvovio.viewer.internal.shapes3;

class LineItemLayout extends StyleBundle<ColumnTag, LineItemLayout> implements Table {

    /**
     * Built once at class load, and returned by getInstance for every column whatever argument is
     * passed.
     */
    private static final LineItemLayout DEFAULT = createDefault();

    LineItemLayout(ColumnTag owner) {
        super(owner);
    }

    private static LineItemLayout createDefault() {
        LineItemLayout drawData = new LineItemLayout((ColumnTag) null);
        StyleBundle.copyFrom(drawData);
        return drawData;
    }

    static LineItemLayout getInstance(ColumnTag control) {
        return DEFAULT;
    }

    @Override
    void applyLayout(Marker tableDrawData, ColumnTag control) {
        // Runs before the copies below, which then write their own fields over whatever it set.
        initFrom(tableDrawData);

        PropertyStateHandler ownerDrawData = getOwner().getOwner().getTableModelImpl().getStateHandler();


        getFillData().assign(ownerDrawData.getFillData());
        getBorderRightData().copyFrom(ownerDrawData.getBorderRightData());
        getBorderLeftData().copyFrom(ownerDrawData.getBorderLeftData());

        // Only the first column takes the table's top border; every other column takes the table's
        // glow data as its top border. The last column is treated the same way for the bottom
        // border.
        if (getOwner().getColumn().getIndex() == 0) {
            getBorderTopData().copyFrom(ownerDrawData.getBorderTopData());
        } else {
            getBorderTopData().copyFrom(ownerDrawData.getGlowData());
        }

        if (getOwner().getColumn().getIndex() == getOwner().getOwner().getColumns().size() - 1) {
            getBorderBottomData().copyFrom(ownerDrawData.getBorderBottomData());
        } else {
            getBorderBottomData().copyFrom(ownerDrawData.getGlowData());
        }
        getOutlineData().copyFrom(ownerDrawData.getOutlineData());
        getGlowData().copyFrom(ownerDrawData.getGlowData());


        int columnIndex = control.getColumn().getIndex();
        ShapeGroup4 mergeData = control.getOwner().getMergeData();
        if (mergeData != null) {

            if (control.getOwner().isFlagSeven()) {
                // Bands alternate between the fourth and fifth tracks by column parity, shifted by
                // one when flag three is set. For column 1 with the flag, (1+1)%2=0 selects the
                // fourth track; without the flag it selects the fifth.
                EdgeSet style = ((columnIndex + (control.getOwner().isFlagThree() ? 1 : 0)) % 2) == 0
                        ? mergeData.getFourthTrack() : mergeData.getFifthTrack();
                // The band's mergeFrom is skipped for a first column under flag three and a last
                // column under flag five, because those columns get the seventh or sixth track
                // below; mergeAllStyles still runs for them.
                if (!(columnIndex == 0 && control.getOwner().isFlagThree())
                        && !(columnIndex == control.getOwner().getColumns().size() - 1 && control.getOwner().isFlagFive())) {
                    mergeFrom(style);
                }
                mergeAllStyles(style);
            }
            if (control.getOwner().isFlagTwo()) {
                mergeTemplate(getBorderRightData(), mergeData.getSeventhTrack().getTopEdge());
            }
            if (control.getOwner().isFlagFour()) {
                mergeTemplate(getBorderLeftData(), mergeData.getSixthTrack().getBottomEdge());
            }

            // These run after banding, so for the edge columns the sixth or seventh track is
            // merged last.
            if (columnIndex == control.getOwner().getColumns().size() - 1 && control.getOwner().isFlagFive()) {
                mergeFrom(mergeData.getSixthTrack());
                mergeAllStyles(mergeData.getSixthTrack());
            }
            if (columnIndex == 0 && control.getOwner().isFlagThree()) {
                mergeFrom(mergeData.getSeventhTrack());
                mergeAllStyles(mergeData.getSeventhTrack());
            }
        }
    }

    /**
     * Returns false when there is no merge data. Otherwise it ORs the checks of every branch
     * applyLayout would take, so one matching track is enough.
     */
    static boolean hasLines(ColumnTag target) {
        boolean isBorderReady = false;
        boolean isLineFound = false;
        int columnIndex = target.getColumn().getIndex();
        ShapeGroup4 data = target.getOwner().getMergeData();
        if (data != null) {
            if (target.getOwner().isFlagSeven()) {
                EdgeSet drawData = ((columnIndex + (target.getOwner().isFlagThree() ? 1 : 0)) % 2) == 0
                        ? data.getFourthTrack() : data.getFifthTrack();
                if (!(columnIndex == 0 && target.getOwner().isFlagThree())
                        && !(columnIndex == target.getOwner().getColumns().size() - 1 && target.getOwner().isFlagFive())) {
                    isBorderReady |= hasEdgeStyle(target, drawData);
                }

                isLineFound |= hasEdgeMerge(target, drawData);

            }
            if (target.getOwner().isFlagTwo()) {
                isLineFound |= hasLineStyle(target, data.getSeventhTrack().getTopEdge());
            }
            if (target.getOwner().isFlagFour()) {
                isLineFound |= hasLineStyle(target, data.getSixthTrack().getBottomEdge());
            }
            if (columnIndex == target.getOwner().getColumns().size() - 1 && target.getOwner().isFlagFive()) {
                isBorderReady |= hasEdgeStyle(target, data.getSixthTrack());
                isLineFound |= hasEdgeMerge(target, data.getSixthTrack());
            }
            if (columnIndex == 0 && target.getOwner().isFlagThree()) {
                isBorderReady |= hasEdgeStyle(target, data.getSeventhTrack());
                isLineFound |= hasEdgeMerge(target, data.getSeventhTrack());
            }
            return isBorderReady || isLineFound;
        }
        return false;
    }

}
