package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

final class ViewSettingsLoader extends ViewerProcessorBase {
    @Override
    protected void processPrimary() {
        ByteSlice2 record = BufferLookup.find(getCache(), 574619656, ByteSlice2.EMPTY.copy()).copy();

        if (!record.isNotEmpty()) {
            return;
        }

        int idx = 2236;
        int count = record.byteAt(idx++) & 255;

        IndexedList source = new VersionedList<Integer>(count);
        for (int i = 0; i < count; ++i) {
            source.addItem(record.byteAt(idx++) & 255);
        }

        getCellStyles().add(new IntegerIndex(source));
    }

    @Override
    protected void processSecondary() {
        ByteSlice2 record = BufferLookup.find(getCache(), 574619656, ByteSlice2.EMPTY.copy()).copy();

        if (!record.isNotEmpty()) {
            return;
        }

        int idx = 2236;
        int count = record.byteAt(idx++) & 255;

        IndexedList list = new VersionedList<Integer>(count);
        for (int i = 0; i < count; ++i) {
            list.addItem(record.byteAt(idx++) & 255);
        }

        getPageLayout().set(new IndexList(list));
    }

    @Override
    protected void readExtraRecord(ByteSlice2 record) {
        new PageLayoutApplier(5147).applyPageLayout(getDrawingContext(), record.copy());
    }

    @Override
    protected void applyRecordFlags(ByteSlice2 record) {
        getDrawingContext().setScale(record.byteAt(5086) & 0xFF);
        getDrawingContext().setAutoFit((record.byteAt(5087) & 0xFF) != 0);
        getDrawingContext().setLocked((record.byteAt(5088) & 0xFF) != 0);
        getDrawingContext().setVisible((record.byteAt(5089) & 0xFF) != 0);
    }
}
