/*
 * Fills a cell's node list in three steps: a subclass reads the keyed record slices, the default
 * dispatcher adds references for entry keys matching the span list, and the leading nodes are then
 * checked for a type. Subclasses turn object ids into cells through loadObject.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.shared.layout6.exceptions.InvalidOperationException2;

abstract class ChunkProcessor {
    private final Context context;
    private final RecordParser2 cache = new RecordParser2();

    protected ChunkProcessor(Context context) {
        this.context = context;
    }

    private void validateEntries(Cell5 elm) {
        for (int i = 0; i < elm.getPageSetCount(); i++) {
            if (elm.getNode().get(i).getType() == null) {
                throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
            }
        }
    }

    protected RecordDispatcher getDefaultProcessor() {
        return CodeTable3.getInstance();
    }

    /**
     * The type check runs last so it sees nodes added by both earlier steps.
     */
    public final void process(Cell5 elm, ByteSlice2 spanList, IndexedStore<ByteSlice2> items) {
        processRecords(elm, items);
        applyRecord(elm, spanList.copy());
        validateEntries(elm);
    }

    protected abstract void processRecords(Cell5 elm, IndexedStore<ByteSlice2> items);

    protected final Cell loadObject(int objectId, ByteSlice2 spanList, IndexedStore<ByteSlice2> items) {
        Definition cat = context.getDefinitions().findById(objectId);
        // A missing definition is created and registered, so a later call with the same id reuses
        // it.
        if (cat == null) {
            cat = Definition.createInDocument(context, objectId);
            context.getDefinitions().add(cat);
        }

        Cell elm = cat.createRef();

        // matchAndApply is tried only for renderable definitions; when it is skipped or returns
        // false, execute fills the cell instead.
        if (!cat.isRenderable() || !cache.matchAndApply(context.getOptions(), elm, spanList.copy(), items)) {
            cache.execute(elm, spanList.copy(), items);
        }

        return elm;
    }

    private void applyRecord(Cell5 elm, ByteSlice2 spanList) {
        getDefaultProcessor().dispatch(elm, spanList.copy());
    }
}
