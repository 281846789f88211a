package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;

import java.util.Iterator;

/**
 * Reads and writes a block table object.
 */
class Countable extends CadObjectLoader {
    private final CadBlockTableObject table;
    private ItemList<IndexEntry> handles;

    /**
     * Initializes a new instance of the {@link Countable} class.
     *
     * @param table  The block table to store the loaded data.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public Countable(CadBlockTableObject table, int index, DrawingHeader header) {
        super(table, index, header);
        this.table = table;
        // The list starts empty, so beforeRead and writeHandles never see null.
        setHandles(new ItemList<IndexEntry>());
    }

    /**
     * Resolves object references after all objects are loaded.
     *
     * @param objects The object collection used for reference resolution.
     */
    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator itHandles = getHandles().iterator();
        try {
            while (itHandles.hasNext()) {
                IndexEntry handle = (IndexEntry) itHandles.next();
                // Each soft pointer sets the owner, so the last one wins. A handle with no loaded
                // object gives the owner "0".
                if (handle.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader obj = objects.getObject(handle.getOffset());
                    table.setSoftOwner(obj != null ? CadHandleFactory.formatHandle(obj.getBaseHandle()) : "0");
                }
            }
        } finally {
            if (TypeHelper.isInstance(itHandles, DisposableIterator.class)) {
                ((DisposableIterator) itHandles).dispose();
            }
        }
    }

    /**
     * Gets the loaded block table.
     */
    @Tag(text = "CadBlockTableObject")
    public final CadBlockTableObject getTable() {
        return table;
    }

    /**
     * Gets the table handles.
     */
    @Tag(text = "Handles")
    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    /**
     * Sets the table handles.
     */
    @Tag(text = "Handles")
    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    /**
     * Reads the table entity from the binary stream.
     */
    @Override
    public void read() {
        // The object handle is set from the base handle before any stream data is read.
        table.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        readXdataContainer(table.getXdataContainer());
        // Subclasses fill the count, flag and extra flag hooks. This order must match write():
        // count, common, flag, extra flag, common, handles.
        readCount();
        readCommon();
        readFlag();
        readExtraFlag();
        readCommon();
        beforeRead();
    }

    /**
     * Resolves owner references after all objects are loaded.
     *
     * @param cadDoc The loaded CadDocument.
     */
    @Override
    public void populateOwner(CadDocument cadDoc) {
        // The symbol table group codes are reset before the handle and owner are copied. The owner
        // copied is the one populateReferences stored.
        cadDoc.getBlockRecords().getCadSymbolTableGroupCodes().init();
        cadDoc.getBlockRecords().getCadSymbolTableGroupCodes().setObjectHandle(getTable().getObjectHandle());
        cadDoc.getBlockRecords().getCadSymbolTableGroupCodes().setSoftOwner(getTable().getSoftOwner());
    }

    /**
     * Writes the object to the binary stream.
     *
     * @param buffer The target bit buffer.
     */
    @Override
    public void write(BitBuffer buffer) {
        writer.writeXdata(table.getXdataContainer());
        writeCount();
        // Zero is written where read() calls readCommon; the second writeInt(0) does the same.
        writer.writeInt(0);
        writeFlag();
        writer.writeInt(0);
        writeHandles(buffer);
    }

    /**
     * Reads the object count.
     */
    protected void readCount() {
        // Nothing to do.

    }

    /**
     * Reads an extra flag.
     */
    protected void readExtraFlag() {
        // Nothing to do.

    }

    /**
     * Reads an object flag.
     */
    protected void readFlag() {
        // Nothing to do.

    }

    /**
     * Reads the handles that follow the object data.
     */
    @Override
    protected void beforeRead() {
        // The last 24 positions of the stream are not read as handles.
        final int HANDLER_SECTION_SIZE = 24;
        // Handles are read until the position reaches the stream length minus 24. For example, a
        // length of 200 stops at 176.
        while (this.getBitPosition() < (this.getStream().getLength() - HANDLER_SECTION_SIZE)) {
            // Handles are appended in stream order, and writeHandles emits them in that order.
            this.getHandles().addItem(readHandleRef());
        }
    }

    /**
     * Writes the object reference handles.
     *
     * @param buffer The target bit buffer.
     */
    @Override
    protected void writeHandles(BitBuffer buffer) {
        Iterator itHandles = getHandles().iterator();
        try {
            while (itHandles.hasNext()) {
                IndexEntry handle = (IndexEntry) itHandles.next();
                // Handles are written in list order, the order in which beforeRead collected them.
                writer.writeHandle(handle);
            }
        } finally {
            if (TypeHelper.isInstance(itHandles, DisposableIterator.class)) {
                ((DisposableIterator) itHandles).dispose();
            }
        }
    }

    /**
     * Writes the object count.
     */
    protected void writeCount() {
        // Nothing to do.

    }

    /**
     * Writes an object flag.
     */
    protected void writeFlag() {
        // Nothing to do.

    }
}
