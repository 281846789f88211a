/*
 * Looks up a record's model value index in the document's model values and sets that value as the
 * node's start state. The plain read and code 1 read the index the same way, and other codes are
 * ignored. When the record ends, the node is marked kind 2 and passed to the context's target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.RecordContext;

/**
 * Handles records that reference a single model value by index.
 */
public class IndexRecordHandler implements RecordHandler<RenderNode> {

    /**
     * @see RecordHandler#read(RecordContext, Object)
     */
    @Override
    public final void read(RecordContext context, RenderNode node) {
        readIndexRecord(context, node);

    }

    /**
     * @see RecordHandler#read(RecordContext, Object, byte, int)
     */
    @Override
    public final void read(RecordContext context, RenderNode node, byte code, int size) {

        switch (code) {
            case 1:
                readIndexRecord(context, node);
                break;

            default:
                // Other codes consume no data and leave the node unchanged.
                break;
        }
    }

    /**
     * @see RecordHandler#read(RecordContext, Object, int)
     */
    @Override
    public final void read(RecordContext context, RenderNode node, int size) {
        // The kind is fixed at 2 for every node this handler finishes.
        node.setKind(2);
        context.target().accept(node);
    }

    private static void readIndexRecord(RecordContext context, RenderNode node) {
        // The index comes from the header reader as unsigned 16 bits, then the stream skips 2
        // bytes before the lookup.
        int imageIndex = context.header().readUInt16() & 0xFFFF;
        context.stream().seek(2, 1);

        node.setStartState((ModelValue) context.document().getModelValues().get(imageIndex));
    }
}
