/*
 * Base loader for owned table-like objects, reading and writing a common header into the wrapped
 * CadOwnedObjectBase. read takes the handle, extended data, reactor count, a name, two flag bits
 * and a short, in a fixed order. write emits the same sequence with zero reactors, no XDATA and
 * values from getter hooks. Protected hooks let subclasses change single fields while keeping the
 * order, and isDeferred and writesExtraData switch handle references on. The base getter hooks
 * throw, so write works only in a subclass that overrides them.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadOwnedEntity extends CadObjectLoader {
    private ItemList<IndexEntry> ownedItems;
    private CadOwnedObjectBase ownedObject;
    /**
     * Set by read or by readCommonFields, and returned by getStyleName2.
     */
    protected String styleName;
    /**
     * Set by read from readFlagA; flagB is set from readFlagB.
     */
    protected boolean flagA;
    protected boolean flagB;
    /**
     * Set only by readCommonFields, as is dataShort.
     */
    protected byte flags;
    protected short dataShort;

    protected final ItemList<IndexEntry> getOwnedItems() {
        return ownedItems;
    }

    protected final void setOwnedItems(ItemList<IndexEntry> value) {
        ownedItems = value;
    }

    public CadOwnedEntity(CadOwnedObjectBase ownedObj, int objectIndex, DrawingHeader document) {
        super(ownedObj, objectIndex, document);
        ownedObject = ownedObj;
        setOwnedItems(new ItemList<IndexEntry>());
    }

    public final String getStyleName2() {
        return styleName;
    }

    public final CadOwnedObjectBase getOwnedObject() {
        return ownedObject;
    }

    @Override
    public void read() {
        getOwnedObject().setObjectHandle(CadHandleFactory.format(getBaseHandle(), "X"));
        // Dimension style tables also keep their own handle as their dimension-style handle.
        if (TypeHelper.is(getOwnedObject(), CadDimensionStyleTable.class)) {
            ((CadDimensionStyleTable) getOwnedObject()).setHandleDimstyle(getOwnedObject().getObjectHandle());
        }

        readXData(getOwnedObject().getXdataContainer());
        getXdataHandler().start();
        // The reactor count is read between start and the XDATA flag, matching the stream order.
        getOwnedObject().setNumreactors(readNumReactors());

        // The flag is passed to the flag hooks; the base versions ignore it and read one bit each.
        boolean hasXData = getXdataHandler().readXDataFlag();

        this.styleName = readString();

        flagA = readFlagA(hasXData);

        // The short is read to keep the stream position aligned; its value is not stored here.
        readShortValue();

        flagB = readFlagB(hasXData);

        getXdataHandler().finish();

        // Handle references are read only when a subclass returns true from isDeferred, because
        // the base returns false.
        if (isDeferred())
            readHandleRefs();
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
    }

    public boolean isDeferred() {
        return false;
    }

    @Override
    public void write(BitBuffer writer) {
        bitWriter.writeXData(getOwnedObject().getXdataContainer());

        // The handle reference is set to match what is written: count 0, no XDATA and flag false.
        getObjectHandleRef().setCount(0);

        writeNumReactors(0);
        boolean hasXData = false;
        getObjectHandleRef().setHasXData(hasXData);
        // Each getter hook throws in this class, so a subclass must override it before write is
        // called.
        writeString(getStyleNameToWrite());
        writeFlagA(hasXData, getFlagAToWrite());
        writeShortValue((short) 0);
        writeFlagB(hasXData, getFlagBToWrite());

        getObjectHandleRef().setFlag(false);

        // Handle references are written only when a subclass returns true from writesExtraData.
        if (writesExtraData())
            writeHandles(writer);
    }

    public boolean writesExtraData() {
        return false;
    }

    /**
     * Alternative header layout for subclasses: a flag byte, a fixed 32-length name and a handle
     * short. writeCommonFields writes the same three values in the same order.
     */
    protected final void readCommonFields() {
        flags = readByteCompact();
        styleName = readFixedString(getHeader(), 32);
        dataShort = readHandleShort();
        getOwnedObject().setObjectHandle(CadHandleFactory.format(getBaseHandle(), "X"));
    }

    protected final void writeCommonFields() {
        bitWriter.writeRawChar(getFlagsToWrite());
        bitWriter.writeFixedString(getStyleNameToWrite(), 32);
        bitWriter.writeHandleShort(getDataShortToWrite());
    }

    // Reads handle references until only the trailing 24 bits are left.
    @Override
    protected void readHandleRefs() {
        int size = 24;
        // Each reference read is kept in ownedItems so writeHandles can emit it again.
        while (getBitPosition() < getStream().getBitLength() - size) {
            IndexEntry idx = readHandleRef();
            getOwnedItems().addItem(idx);
        }
    }

    @Override
    protected void writeHandles(BitBuffer writer) {
        Iterator indexEntry$enum = getOwnedItems().iterator();
        try {
            while (indexEntry$enum.hasNext()) {
                IndexEntry re = (IndexEntry) indexEntry$enum.next();

                // References are written back in the order they were read.
                bitWriter.writeHandle(re);
            }
        } finally {
            if (TypeHelper.as(indexEntry$enum, Disposable.class) != null)
                ((Disposable) indexEntry$enum).dispose();
        }
    }

    protected int readNumReactors() {
        return readBitLong();
    }

    protected short readShortValue() {
        return readBitShort();
    }

    protected boolean readFlagA(boolean hasXData) {
        return readBit();
    }

    protected boolean readFlagB(boolean hasXData) {
        return readBit();
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeString(String value) {
        writeText(value);
    }

    protected String getStyleNameToWrite() {
        throw new NotImplementedException2();
    }

    protected boolean getFlagAToWrite() {
        throw new NotImplementedException2();
    }

    protected boolean getFlagBToWrite() {
        throw new NotImplementedException2();
    }

    protected byte getFlagsToWrite() {
        throw new NotImplementedException2();
    }

    protected short getDataShortToWrite() {
        throw new NotImplementedException2();
    }

    protected void writeNumReactors(int value) {
        bitWriter.writeBitLong(value);
    }

    protected void writeShortValue(short value) {
        bitWriter.writeBitShort(value);
    }

    /**
     * The first argument is ignored; only cond is written, as one bit.
     */
    protected void writeFlagA(boolean value, boolean cond) {
        bitWriter.writeBit(cond);
    }

    protected void writeFlagB(boolean value, boolean cond) {
        bitWriter.writeBit(cond);
    }
}
