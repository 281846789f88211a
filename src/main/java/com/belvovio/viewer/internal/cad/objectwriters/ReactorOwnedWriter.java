/*
 * Writes a raster-variables object: extended data, a fixed preamble with the reactor count, and
 * then class version, image frame flag, display quality and units as modular ints, followed by the
 * handle references. prepareHandles collects those references from the soft owner hex string.
 * write finishes with beforeWrite, which writes them, so prepareHandles must be called first.
 * Without a soft owner, no handle references are written.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.helpers.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.objects.CadRasterVariables;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ReactorOwnedWriter extends ObjectWriterBase {
    private final CadRasterVariables entity;


    /**
     * Private here, unlike in the sibling writers, so subclasses cannot add entries directly.
     */
    private ItemList<IndexEntry> entries;


    /**
     * @param stream The stream
     */
    public ReactorOwnedWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadRasterVariables entity,
                              DrawingHeader header) {
        super(105, header);
        setStream(stream);
        this.entity = entity;
        setEntries(new ItemList<IndexEntry>());
    }


    @Override
    public void write() {
        writeXData(entity.getXdataContainer());
        getStreamWriter().writeInt(0);
        this.writeModularInt(entity.getNumreactors());
        getStreamWriter().writeFlag(true);
        getStreamWriter().writeBit(false);

        // These four values follow the preamble in this fixed order.
        this.writeModularInt(entity.getClassVersion());
        this.writeModularInt(entity.getImageFrameFlag());
        this.writeModularInt(entity.getImageDisplayQuality());
        this.writeModularInt(entity.getInsertingImagesUnits());
        beforeWrite();
    }


    @Override
    public void prepareHandles(HandleEntityCollection handleCollection) {
        if (!Strings.isNullOrEmpty(entity.getSoftOwner())) {

            // Parsed in base 16; countHandleBytes sizes the reference from the parsed value.
            long handle = HandleConverter.parseLong(entity.getSoftOwner(), 16);

            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            this.getEntries().addItem(entry);

            // When reactors exist, the same entry object is appended again, so the owner handle is
            // written twice; calling prepareHandles again would append further copies.
            if (entity.getNumreactors() > 0) {
                this.getEntries().addItem(entry);
            }
        }
    }


    private ItemList<IndexEntry> getEntries() {
        return entries;
    }

    private void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }


    @Override
    protected void beforeWrite() {
        Iterator iterator = this.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeHandleReference((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
