/*
 * Reads and writes a placeholder CAD object whose body is extended data, a reactor count and a
 * trailing run of handle references, and registers that object in the document. read() sets the
 * object handle from the base handle and reads xdata. It then runs the writeReactors and
 * writeExtra hooks around the reactor count, and finally beforeRead() collects handle references
 * into items. write() emits the same layout and ends by writing the collected items, and
 * populateReferences() later scans those items for a soft pointer owner. Subclasses change the
 * layout through the four empty hooks and the string and read/write overrides.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.runtime.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Object reactor entity.
 */
public class ObjectReactorEntity extends CadObjectLoader {

    private CadPlaceholderObject object;
    /**
     * Filled by beforeRead() during read; readXdata() writes these entries back out and
     * populateReferences() scans them for the soft owner.
     */
    private ItemList<IndexEntry> items;

    protected final CadPlaceholderObject getObject() {
        return object;
    }

    protected final void setObject(CadPlaceholderObject value) {
        object = value;
    }

    public ObjectReactorEntity(CadPlaceholderObject obj, int baseHandle, DrawingHeader header) {
        super(obj, baseHandle, header);
        this.setObject(obj);
        this.items = new ItemList<IndexEntry>();
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(getObject());
    }

    @Override
    public void read() {
        getObject().setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));
        readXData(getObject().getXdataContainer());
        writeReactors();
        // Taken after the writeReactors() hook, so a subclass that consumes extra data there
        // shifts where the count is read from.
        getObject().setNumreactors(readBitLong());
        writeExtra();
        getXdataHandler().complete();
        beforeRead();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writer.writeXdata(getObject().getXdataContainer());
        writeHandleCount();
        // A zero reactor count is written here, whatever value read() stored with
        // setNumreactors().
        writer.writeBitLong(0);
        writeFlagState();
        getObjectHandleRef().setEnabled(false);

        readXdata(bitBuffer);
    }

    protected void writeReactors() {
    }

    protected void writeExtra() {
    }

    protected void writeHandleCount() {
    }

    protected void writeFlagState() {
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeString(String value) {
        writeText(value);
    }

    @Override
    protected void beforeRead() {
        // The last 24 bits of the stream are left unread; handle references are collected only
        // while the position is before that point, so a body ending inside that trailer adds no
        // items.
        int trailerSize = 24;
        while (getBitPosition() < getStream().getBitLength() - trailerSize) {
            items.addItem(readHandleRef());
        }
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        Iterator<IndexEntry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = iterator.next();
                writer.writeHandleRef(item);
            }
        } finally {
            // Release the iterator when it holds resources.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator<IndexEntry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = iterator.next();
                // Only soft pointer entries set the owner, and each one overwrites the previous,
                // so with several the last one iterated wins.
                if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    getObject().setSoftOwner(CadHandleFactory.create(item.getOffset(), "X"));
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
