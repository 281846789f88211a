/*
 * Assembles the page's initial body block from three parts, in this order. First comes a header
 * entry written by BorderStep and then referenced by its id. Next comes one embedded entry per
 * layer group through LayerStep. Last comes a footer that links the item table built by ItemStep
 * through its storage chunk. Reordering emit's three calls reorders the block's elements.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.base.EmbeddedRecordWriter;
import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.engine.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.FileNodeListReference;
import com.belvovio.viewer.internal.records3.PropertyList;
import com.belvovio.viewer.internal.records3.ReferenceRecord2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

public class SectionBuilder extends Stage<PageContext> {
    public SectionBuilder(PageContext context) {
        super(context);
    }

    @Override
    protected void emit(List<Element2> elements) {
        emitHeader(elements);
        emitLayers(elements);
        emitFooter(elements);
    }

    private void emitHeader(List<Element2> elements) {
        ObjectId id = ObjectId.createNew();
        // The same fresh id goes to the writer and to the step, so BorderStep's assignment and the
        // reference added next both name this entry.
        EmbeddedRecordWriter.writeEntry(context, elements, id, new BorderStep(context, id));
        elements.addItem(new ReferenceRecord2(new CommandHeader(4, 0x18, (byte) 1, (byte) 0, (byte) 0), id));
    }

    private void emitLayers(List<Element2> elements) {
        for (Guid3 guid : context.getContext().getNodeLookup().getKeys()) {
            // Each group's id is formed from its guid with a fixed second value of 1; LayerStep
            // reads the guid back out of it to find the group.
            ObjectId id = new ObjectId(guid.getValue(), 1);
            EmbeddedRecordWriter.writeEntry(context, elements, id, new LayerStep(context, id));
        }
    }

    // builds the item block and references it through the chunk named by its first property
    private void emitFooter(List<Element2> elements) {
        BodyBlock block = new ItemStep(context).build();
        // The cast assumes the block's first property is a PropertyList; any other type throws
        // ClassCastException.
        StoreRecord chunk = context.getChunks().getChunk(TypeCast.toLong(((PropertyList) block.getProperties().get_Item(0)).getValue(), 10));
        // The size adds a fixed encoded 4 to the encoded chunk length, so a longer chunk changes
        // the header's size field.
        long size = TypeCast.encode((byte) 4, 6) + TypeCast.encode(chunk.getLength(), 10);
        CommandHeader header = new CommandHeader(0x90, size, chunk.getStart().toByte(), chunk.getEnd().toByte(), (byte) 2);
        elements.addItem(new FileNodeListReference(header, chunk, block));
    }
}
