/*
 * Writes a raster image definition reactor under type code 94. The order is extended data, a
 * reactor count, two flags, a class version, then the reactor handle entries. writeReferences
 * builds those entries from the soft owner, and write emits them through beforeWrite, so the
 * references need collecting first. The list accessors are private here, unlike in DbColorWriter,
 * so subclasses cannot reach the list.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class RasterImageDefReactorWriter extends ObjectWriterBase {
    private final CadRasterImageDefReactor reactor;

    public RasterImageDefReactorWriter(BitBuffer buffer, CadRasterImageDefReactor object, DrawingHeader header) {
        super(94, header);
        this.setStream(buffer);
        reactor = object;
        setReactorItems(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        writeXData(reactor.getXdataContainer());
        // These calls go through getStreamWriter, so the field writer in use decides how, or
        // whether, each value is encoded.
        this.getStreamWriter().writeIntValue(0);
        writeModularInt(reactor.getNumreactors());

        this.getStreamWriter().writeBitFlag(true);

        this.getStreamWriter().writeBoolFlag(false);
        writeModularInt(reactor.getClassVersion2());
        // Emits the collected reactor entries last; before writeReferences runs, the list is empty
        // and nothing is added.
        beforeWrite();
    }

    @Override
    public void writeReferences(HandleEntityCollection r) {
        if (!Strings.isNull(reactor.getSoftOwner())) {
            long imageDefHandle = HandleConverter.toLong(reactor.getSoftOwner(), 16);
            IndexEntry index = new IndexEntry();
            index.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            index.setCount(countHandleBytes(imageDefHandle));
            index.setOffset(imageDefHandle);
            this.getReactorItems().addItem(index);

            // A positive reactor count adds the same entry object again, and each call to this
            // method appends anew.
            if (reactor.getNumreactors() > 0) {
                this.getReactorItems().addItem(index);
            }
        }
    }

    private ItemList<IndexEntry> reactorItems;

    private ItemList<IndexEntry> getReactorItems() {
        return reactorItems;
    }

    private void setReactorItems(ItemList<IndexEntry> value) {
        reactorItems = value;
    }

    @Override
    protected void beforeWrite() {
        Iterator<IndexEntry> iterator = this.getReactorItems().iterator();
        try {
            while (iterator.hasNext()) {
                writeIndexEntry(iterator.next());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
