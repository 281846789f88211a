/*
 * Reads an XRECORD object from the bit stream: handle and extended data, a reactor count, then a
 * byte-counted payload of code/value pairs, then trailing handle references. The empty readHeader,
 * readSubHeader and readFooter hooks let subclasses read extra fields at fixed points, and
 * createCodeReader chooses how the payload bytes are decoded. After read, populateReferences turns
 * the collected soft-pointer and hard-ownership handles into owner handles on the record, and
 * readXdata writes the same handle list out through the writer.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.drawing.cad.core.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.lib.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class CadXRecordLoader extends CadObjectLoader {
    private CadXRecord xRecord;
    private ItemList<IndexEntry> handles;

    /**
     * Initializes a new instance of the CadXRecordLoader class with CadXRecord and the bit number.
     *
     * @param xRecord The XRECORD object.
     * @param value   The bit number.
     * @param el      The drawing header.
     */
    public CadXRecordLoader(CadXRecord xRecord, int value, DrawingHeader el) {
        super(xRecord, value, el);
        this.xRecord = xRecord;
        this.setHandles(new ItemList<IndexEntry>());
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = (IndexEntry) iterator.next();
                // Each soft-pointer entry whose target loader is found overwrites the soft owner,
                // so the last such entry in the list wins.
                if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader loader = cadObjectCollection.getObject(item.getOffset());
                    if (loader != null)
                        this.xRecord.setSoftOwner(CadHandleFactory.format(loader.getBaseHandle(), "X"));
                } else if (item.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    // A hard-ownership entry sets the hard owner only when the target resolves to
                    // a DictionaryObject; any other target is ignored.
                    DictionaryObject dictionary = TypeHelper.safeCast(
                            cadObjectCollection.getObject(item.getOffset()), DictionaryObject.class);
                    if (dictionary != null)
                        this.xRecord.setHardOwner(
                                CadHandleFactory.format(dictionary.getBaseHandle(), "X"));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Gets the XRECORD object.
     */
    @Tag(text = "CadXRecord")
    public final CadXRecord getXRecord() {
        return this.xRecord;
    }

    /**
     * Gets the list of object handles.
     */
    @Tag(text = "Handles")
    protected final ItemList<IndexEntry> getHandles() {
        return this.handles;
    }

    @Tag(text = "Handles")
    protected final void setHandles(ItemList<IndexEntry> value) {
        this.handles = value;
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(this.xRecord);
    }

    /**
     * Reads entity
     */
    @Override
    public void read() {
        this.xRecord.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readExtendedData(this.xRecord.getXdataContainer());

        // The hooks run in a fixed order around the reactor count and payload; a subclass override
        // consumes bits at exactly that point.
        this.readHeader();

        this.xRecord.setNumreactors(this.readBitLong());

        this.readSubHeader();

        int vars = this.readBitLong();
        // The payload length is accepted only when it is positive and fits the whole bytes left.
        // With 800 bits total at position 300 there are 62 bytes, so a length of 40 is read and a
        // length of 70 is skipped without consuming anything.
        long remainingBytes = (this.getStream().getBitSize() - this.getBitPosition()) / 8;
        if (vars > 0 && vars <= remainingBytes) {
            byte[] buffer = new byte[vars];
            for (int i = 0; i < vars; i++)
                buffer[i] = this.readByteCompact();

            CadCodeValue value;
            Object dummy = null;
            CadCodeValueReader helper = this.createCodeReader(buffer);
            // Decoding stops at the first null from the reader. Codes 310 and 311 go to the binary
            // fields, with a repeat overwriting the earlier value, and all other pairs are
            // appended in order.
            while ((value = helper.readCodeValue()) != null) {
                if (value.getAttribute() == 310)
                    this.xRecord.setBinaryData310(value.getBinaryData());
                else if (value.getAttribute() == 311)
                    this.xRecord.setBinaryData311(value.getBinaryData());
                else
                    this.xRecord.getCodeValues().addItem(value);
            }
        }

        this.readFooter();

        this.beforeRead();
    }

    protected void readHeader() {
    }

    protected void readSubHeader() {
    }

    protected void readFooter() {
    }

    @Override
    protected void beforeRead() {
        int subItems = 24;
        // Collects handle references until fewer than 24 bits remain in the stream.
        while (this.getBitPosition() < this.getStream().getBitSize() - subItems) {
            this.getHandles().addItem(this.readHandleRef());
        }
    }


    @Override
    protected void readXdata(BitBuffer buffer) {
        // Writes each collected handle reference through the writer in list order.
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = (IndexEntry) iterator.next();
                this.writer.writeHandleRef(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Defaults to one-byte values for codes 280 to 289; subclasses return a different reader to
     * change how the payload is decoded.
     */
    protected CadCodeValueReader createCodeReader(byte[] data) {
        return new CadByteCodeReader(data, this.getHeader());
    }
}
