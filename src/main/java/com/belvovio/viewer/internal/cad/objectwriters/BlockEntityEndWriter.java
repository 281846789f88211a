/*
 * Writes a block entity as BlockEntityWriter does, framed by beginWrite and alignStream, with
 * strings sent raw. Before the inherited references are written, it may add one reference to the
 * block's owner.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BlockEntityEndWriter extends BlockEntityWriter {

    public BlockEntityEndWriter(BitBuffer buffer, CadBlockEntity drawingBlock, DrawingHeader header) {
        super(buffer, drawingBlock, header);
    }

    @Override
    public void write() {
        beginWrite();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        prepareWrite();
        super.beforeWrite();
    }

    @Override
    public void writeReferences(HandleEntityCollection r) {
        // Nothing is added when the block has no soft owner, but the inherited references are
        // still written below.
        if (!Strings.isNull(this.getBlockEntity().getSoftOwner())) {
            // The owner handle is kept in a one-element array that the anonymous predicate reads.
            long[] blockEntityHandle = new long[]{HandleConverter.toLong(this.getBlockEntity().getSoftOwner(), 16)};
            ObjectWriterBase blockEntity = r.getByHandle(blockEntityHandle[0]);
            // foundItem is null when no collected reference has the owner handle as its offset.
            IndexEntry foundItem = this.handleReferences.find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entry) {
                    return entry.getOffset() == blockEntityHandle[0];
                }
            });
            // A reference is added only when all three hold: the end-block name entity also has a
            // soft owner, r holds a writer for the owner handle, and no matching entry was found.
            if (!Strings.isNull(
                this.getBlockEntity().getCadEndBlockNameEntity().getSoftOwner()) && blockEntity != null && foundItem == null) {
                // Example: with this handle 32 and owner 31, 32 - 1 equals the owner, so relHandle
                // is 0 and the minus-one code is used. With owner 28, relHandle is 32 - 28 = 4,
                // and the minus-offset code is used with offset 4.
                long relHandle = getHandle() - 1 != blockEntityHandle[0] ? getHandle() - blockEntityHandle[0] : 0;
                IndexEntry index = new IndexEntry();
                index.setIndex(relHandle != 0 ? HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE : HandleCodes.HANDLE_MINUS_ONE_REFERENCE);
                // The byte count is taken for the relative value, not for the owner handle.
                index.setCount(countHandleBytes(relHandle));
                index.setOffset(relHandle);
                this.handleReferences.addItem(index);
            }
        }
        super.writeReferences(r);
    }
}
