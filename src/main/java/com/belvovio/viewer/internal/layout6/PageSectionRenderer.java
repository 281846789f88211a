package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class PageSectionRenderer extends FrameWalker {
    private FlagTable2 pageTemplate;

    public PageSectionRenderer(Context context) {
        super(context);
    }

    protected final FlagTable2 getPageTemplate() {
        return pageTemplate;
    }

    protected final void setPageTemplate(FlagTable2 value) {
        pageTemplate = value;
    }

    @Override
    protected void initDefaults() {
        setTagTable(new DefaultTagOffsets());
        setPageTemplate(new FlagTable2(getContext(), 2));
    }

    @Override
    public final void writeRecord(Cell4 cell, FrameData legacyShapeFrameStruct, Dictionary3<Integer, BigNumber> values) {
        if (!getInitialized()) {
            initDefaults();
            setInitialized(true);
        }

        setValues(values);
        readFlags(cell, legacyShapeFrameStruct.getOffset().copy(),
                legacyShapeFrameStruct.getExtent().copy());
        if (cell.get(CellTypes.LinkType50.getCode()).getValue()) {
            return;
        }
        writeFlags(cell, legacyShapeFrameStruct.getSize().copy(),
                legacyShapeFrameStruct.getOrigin().copy());
        writeFlags(cell, legacyShapeFrameStruct.getExtent().copy(),
                legacyShapeFrameStruct.getSequence());
        writeSequence(cell, legacyShapeFrameStruct.getSequence());
        getPageTemplate().apply(cell.getNode(),
                legacyShapeFrameStruct.getSequence());
        getPageTemplate().apply(cell.getNode(),
                legacyShapeFrameStruct.getOffset().copy());
        readDataPoints(cell, legacyShapeFrameStruct.getSequence());
        finish(cell);
        writeLabels(cell, legacyShapeFrameStruct.getSequence());
        readSeries(cell, legacyShapeFrameStruct.getSequence());
    }

    // Adds an entry for every odd slot from 279 to 297 present in the segment.
    private void readDataPoints(Cell4 cell, PointList evenLengthSegment) {
        if (evenLengthSegment == null) {
            return;
        }

        Dictionary3<Integer, Integer> identifiers = new Dictionary2<Integer, Integer>();
        identifiers.addItem(279, 205521174);
        identifiers.addItem(281, 205521176);
        identifiers.addItem(283, 205521178);
        identifiers.addItem(285, 205521180);
        identifiers.addItem(287, 205521182);
        identifiers.addItem(289, 205521184);
        identifiers.addItem(291, 205521186);
        identifiers.addItem(293, 205521188);
        identifiers.addItem(295, 205521190);
        identifiers.addItem(297, 205521192);
        for (int i = 279; i < 298; i += 2) {
            ByteSlice2[] found = {new ByteSlice2()};
            boolean exists = evenLengthSegment.tryGet(i, found);
            ByteSlice2 data = found[0];
            if (exists) {
                EntryInfo entry = new EntryInfo();
                entry.setName(IntFormatter.format(identifiers.getItem(i)));
                entry.setIndex(BinaryDates.readInt32(data.copy(), 2));
                entry.setCode(GuidUtils.toText(BinaryDates.readTextRef(data.copy(), 6).getText()));
                cell.getEntries().add(entry);
            }
        }
    }
}
