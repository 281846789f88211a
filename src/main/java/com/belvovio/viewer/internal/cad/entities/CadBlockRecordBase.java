/*
 * Common read, write and reference logic for block table records, with empty hooks that subclasses
 * override to insert fields at fixed points in the sequence. read fills the table object and local
 * fields in a fixed order, then collects handle references in beforeRead. write emits the same
 * sequence, with the XRef flags forced to false and several fields written as zeros.
 * populateReferences finds the owning block entity record through a hard ownership handle and
 * copies this record's base point, path and description into it. It then passes the chained
 * objects that follow to that block and applies pointer references to the table object.
 * populateOwner adds the table object to the document's block records.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class CadBlockRecordBase
        extends CadObjectLoader {
    protected CadBlockTableObject tableObject;
    private final Cad3DPoint basePoint;
    private String xrefPathName;
    protected String description;
    /**
     * Count of name-run bytes that a subclass may set on read; the matching write hook emits that
     * many bytes.
     */
    protected int nameLength;
    /**
     * Handle references collected by beforeRead in stream order; used by writeHandles and by the
     * reference passes.
     */
    private ItemList<IndexEntry> blockHandles;
    /**
     * Set from the stream on read but forced false on write, together with xRefOverId.
     */
    private boolean blockIsXRef;
    private boolean xRefOverId;

    public CadBlockRecordBase(CadBlockTableObject tableObject, int index, DrawingHeader drawingHeader) {
        super(tableObject, index, drawingHeader);
        this.tableObject = tableObject;
        basePoint = new Cad3DPoint();
        setBlockHandles(new ItemList<IndexEntry>());
        nameLength = 0;
    }

    @Tag(Text = "CadBlockTableObject")
    public final CadBlockTableObject getTableObject() {
        return tableObject;
    }

    @Tag(Text = "BlockEntityBasePoint")
    public final Cad3DPoint getBasePoint() {
        return basePoint;
    }

    @Tag(Text = "XrefPathName")
    public final String getXrefPathName() {
        return xrefPathName;
    }

    @Tag(Text = "Handles")
    protected final ItemList<IndexEntry> getBlockHandles() {
        return this.blockHandles;
    }

    @Tag(Text = "Handles")
    protected final void setBlockHandles(ItemList<IndexEntry> value) {
        this.blockHandles = value;
    }

    @Tag(Text = "BlockIsXRef")
    protected final boolean isBlockXRef() {
        return blockIsXRef;
    }

    @Tag(Text = "BlockIsXRef")
    protected final void setBlockXRef(boolean value) {
        blockIsXRef = value;
    }

    @Tag(Text = "XRefOverId")
    protected final boolean isXRefOverId() {
        return xRefOverId;
    }

    @Tag(Text = "XRefOverId")
    protected final void setXRefOverId(boolean value) {
        xRefOverId = value;
    }

    @Override
    public void read() {
        // The object handle is set first, so it is available when this record later becomes the
        // soft owner of its block.
        tableObject.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        readXdata(tableObject.getXdataContainer());
        onReadStart();
        // Read and discarded; write emits 0 at this point.
        readBitLong();
        onReadBody();
        tableObject.setBlockName(this.readString());
        // This bit, the pointer count and the next bit are discarded; write emits false, a 0 short
        // through writeFlags, and false.
        readBit();
        getPointerCount();
        readBit();
        getXdataHandler().read();
        getTableObject().setAnonymous(readBit());
        // Discarded bit; write emits false.
        readBit();
        setBlockXRef(readBit());
        setXRefOverId(readBit());
        onReadEnd();
        // The hook gets the XRef flag just read, so subclasses can read fields present only for
        // some blocks.
        onXRefResolved(isBlockXRef());
        readPoint3D(basePoint);
        xrefPathName = readString();
        onReadName();
        onReadFlags();
        // beforeRead comes last because it consumes handle references up to the tail of the
        // stream.
        beforeRead();
    }

    @Override
    public void write(BitBuffer stream) {
        streamHelper.writeXdata(tableObject.getXdataContainer());
        onWriteStart();
        streamHelper.writeInt(0);
        onWriteBody();
        this.setName4(tableObject.getBlockName());
        streamHelper.writeBit(false);
        // Stands in the position that getPointerCount reads.
        this.writeFlags((short) 0);
        streamHelper.writeBit(false);
        getObjectHandleRef().setResolved(false);
        streamHelper.writeBit(getTableObject().isAnonymous());
        streamHelper.writeBit(false);
        // Both XRef flags are cleared before writing, so onWriteXRef always sees false.
        setBlockXRef(false);
        streamHelper.writeBit(isBlockXRef());
        setXRefOverId(false);
        streamHelper.writeBit(isXRefOverId());
        onWriteEnd();
        onWriteXRef(isBlockXRef());
        streamHelper.writePoint3D(basePoint);
        this.setName4(xrefPathName);
        onWriteName();
        onWriteFlags();
        // Handles are written last, mirroring beforeRead.
        writeHandles(stream);
    }

    /**
     * Returns the first block entity record reached through a hard ownership handle with a nonzero
     * offset, or null if none is found. Before returning, it copies base point, path and
     * description into that record's block entity. The table takes the block's name, and this
     * record's handle becomes the block's soft owner.
     */
    protected final CadBlockEntityRecord findOwnerBlock(CadObjectCollection objects) {
        CadBlockEntityRecord ownerBlock = null;
        Iterator<IndexEntry> iterator = getBlockHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handle = iterator.next();
                if ((handle.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) && (handle.getOffset() != 0L)) {
                    // TypeHelper.as yields null for other types, so the scan continues past them.
                    ownerBlock = TypeHelper.as(objects.getObject(handle.getOffset()), CadBlockEntityRecord.class);
                    if (ownerBlock != null) {
                        ownerBlock.getBlockEntity().setBasePoint(getBasePoint());
                        ownerBlock.getBlockEntity().setXRefPathName(getXrefPathName());
                        ownerBlock.getBlockEntity().setDescription(description);
                        tableObject.setBlockName(ownerBlock.getBlockEntity().getName());
                        ownerBlock.getBlockEntity().setSoftOwner(tableObject.getObjectHandle());
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        return ownerBlock;
    }

    /**
     * Empty hooks that read and write call at fixed points; each read hook pairs with a write hook
     * at the same position, so an override must keep both in step.
     */
    protected void onReadStart() {
    }

    protected void onReadBody() {
    }

    protected void onReadEnd() {
    }

    protected void onXRefResolved(boolean xref) {
    }

    protected void onReadName() {
    }

    protected void onReadFlags() {
    }

    protected void onWriteStart() {
    }

    protected void onWriteBody() {
    }

    protected void onWriteEnd() {
    }

    protected void onWriteName() {
    }

    protected void onWriteFlags() {
    }

    protected void onWriteXRef(boolean xref) {
    }

    @Override
    protected void beforeRead() {
        // Reads handle references up to the reserved tail of the stream.
        int reserve = 24;
        // Example: with a stream length of 1000 bits, reading stops once the position reaches 976,
        // so the last 24 bits are never read as handles.
        while (getBitPosition() < getStream().getLength() - reserve) {
            getBlockHandles().addItem(readHandleRef());
        }
    }

    @Override
    protected void writeHandles(BitBuffer stream) {
        Iterator<IndexEntry> iterator = getBlockHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handle = iterator.next();
                // Handles are written in the order they were collected.
                streamHelper.writeIndexEntry(handle);
            }
        } finally {
            if (TypeHelper.is(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

    /**
     * The base version reads a bit short; an override can return without reading to drop the field
     * from the read sequence.
     */
    protected short getPointerCount() {
        return readBitShort();
    }

    @Override
    public String readString() {
        return readText();
    }

    protected void writeFlags(short value) {
        streamHelper.writeShort(value);
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    /**
     * Copies base point, path and description into the block entity and replaces the table's block
     * name with the block's name. This record's handle becomes the block's soft owner.
     */
    protected final void applyBlockEntity(CadBlockEntityRecord blockEntity) {
        blockEntity.getBlockEntity().setBasePoint(getBasePoint());
        blockEntity.getBlockEntity().setXRefPathName(getXrefPathName());
        blockEntity.getBlockEntity().setDescription(description);
        tableObject.setBlockName(blockEntity.getBlockEntity().getName());
        blockEntity.getBlockEntity().setSoftOwner(tableObject.getObjectHandle());
    }

    /**
     * Applies one handle reference through three independent checks. A target that is a block name
     * handler sets the owner block's end-block handle, layer and entity, whatever the handle code.
     * A hard pointer sets the layout pointer. A soft pointer to a Countable sets the table
     * object's soft owner to that Countable's owner.
     */
    protected final void applyReference(CadObjectCollection objects, IndexEntry indx, CadBlockEntityRecord ownerBlock) {
        BlockNameHandler blockNameHandler = TypeHelper.as(objects.getObject(indx.getOffset()),
                BlockNameHandler.class);
        if ((blockNameHandler != null) && (ownerBlock != null)) {
            ownerBlock.getBlockEntity().setEndBlockHandle(blockNameHandler.getBlockNameEntity().getObjectHandle());
            ownerBlock.getBlockEntity().setEndBlockLayerName(blockNameHandler.getBlockNameEntity().getLayerName());
            ownerBlock.getBlockEntity().setCadEndBlockNameEntity(blockNameHandler.getBlockNameEntity());
        }
        if ((indx.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) && (indx.getOffset() != 0L)) {
            CadLayoutBase cadLayout = TypeHelper.as(objects.getObject(indx.getOffset()), CadLayoutBase.class);
            // Each hard pointer overwrites the layout pointer, with the string 0 when its target
            // is not a layout, so the last one wins.
            tableObject.setHardPointerToLayout(cadLayout != null ? cadLayout.getLayout().getObjectHandle() : "0");
        }

        if ((indx.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) && (indx.getOffset() != 0L)) {
            Countable countable = TypeHelper.as(objects.getObject(indx.getOffset()), Countable.class);
            if (countable != null) {
                tableObject.setSoftOwner(countable.getOwnerObject().getObjectHandle());
            }
        }
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        // A copy of the handles, so entries up to the owner can be dropped for the chain while the
        // full list stays intact for applyReference.
        ItemList<IndexEntry> handleRefs = new ItemList<IndexEntry>();
        handleRefs.addRange(getBlockHandles());
        CadBlockEntityRecord ownerBlock = null;
        for (int i = 0; i < getBlockHandles().size(); i++) {
            IndexEntry indx = getBlockHandles().get_Item(i);
            if ((indx.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) && (indx.getOffset() != 0L)) {
                ownerBlock = TypeHelper.as(objects.getObject(indx.getOffset()), CadBlockEntityRecord.class);
                if (ownerBlock != null) {
                    applyBlockEntity(ownerBlock);
                    // Example: an owner found at index 2 removes entries 0 through 2, so the chain
                    // starts at entry 3.
                    handleRefs.removeRange(0, i + 1);
                    break;
                }
            }

        }

        // Contents are attached only when an owner was found and neither XRef flag is set.
        if ((ownerBlock != null) && (!isBlockXRef() && !isXRefOverId())) {
            EntityChainCollector entityChainCollector = new EntityChainCollector(handleRefs, objects);
            Iterable<CadObjectLoader> curObjects = entityChainCollector.collectChain();
            Iterator<CadObjectLoader> iterator = curObjects.iterator();
            try {
                while (iterator.hasNext()) {
                    CadObjectLoader current = iterator.next();
                    // Block entity records and block name handlers in the chain are skipped rather
                    // than passed to populateBlock.
                    if (!TypeHelper.isInstanceOf(current, CadBlockEntityRecord.class) && !TypeHelper.isInstanceOf(current, BlockNameHandler.class)) {
                        current.populateBlock(ownerBlock.getBlockEntity());
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, DisposableIterator.class)) {
                    ((DisposableIterator) iterator).dispose();
                }
            }
        }

        // References are applied over the full list, including entries before the owner, after
        // contents are attached.
        Iterator<IndexEntry> iterator = getBlockHandles().iterator();
        try {
            while (iterator.hasNext()) {
                applyReference(objects, iterator.next(), ownerBlock);
            }
        } finally {
            if (TypeHelper.is(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // The subclass hook runs last, once applyReference has set any layout pointer.
        resolveReferences(objects);
    }

    protected void resolveReferences(CadObjectCollection objects) {
    }

    @Override
    public void populateOwner(CadDocument document) {
        // Adds the table object without checking its name or flags.
        document.getBlockRecords().addItem(tableObject);
    }
}
