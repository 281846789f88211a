/*
 * Serializes the shared fields of a block record object. write() runs a fixed sequence: xdata, a
 * header hook, a zero modular int, a name hook, then the block name and a run of flag bits. It
 * continues with a base point, the xref path, layout and reference hooks, and finally the handle
 * references. Subclasses such as BlockRecordEntryWriter fill the empty hooks to change the layout.
 * findBlockHeader matches a Binding by block name and copies its description and xref path into
 * fields that later writes emit. Because write() reads those fields, findBlockHeader must run
 * before write() for them to carry the block's values.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.handles.HandleReference;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;
import com.belvovio.viewer.internal.c.a.cd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.cd.internal.system.IDisposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

/**
 * Writes the common fields of the BLOCK_HEADER object.
 */
class BlockRecordWriter2 extends ObjectWriterBase {

    protected CadBlockTableObject blockTableObject;
    private final Cad3DPoint basePoint;
    /**
     * Set only by findBlockHeader and written after the base point. It stays null when no matching
     * block is found.
     */
    private String xRefPathName;
    private boolean dependentFlag;
    private boolean referencedFlag;
    /**
     * Copied from the matching block by findBlockHeader. BlockRecordEntryWriter writes it after
     * its layout bytes.
     */
    protected String description;
    /**
     * Number of 1 bytes BlockRecordEntryWriter writes before its terminating 0 byte.
     */
    protected int itemCount;
    protected int dataCount;
    protected boolean included;
    private ItemList<HandleReference> entries;

    protected final boolean isDependent() {
        return dependentFlag;
    }

    protected final void setDependent(boolean value) {
        dependentFlag = value;
    }

    protected final boolean isReferenced() {
        return referencedFlag;
    }

    protected final void setReferenced(boolean value) {
        referencedFlag = value;
    }

    public BlockRecordWriter2(BitStream stream, CadBlockTableObject blockTableObject, FileHeader header) {
        super(49, header);
        setStream(stream);

        this.blockTableObject = blockTableObject;
        // The base point is created here and written as it stands after the flags.
        basePoint = new Cad3DPoint();
        setEntries(new ItemList<HandleReference>());
        included = true;
    }


    public final CadBlockTableObject getBlockTableObject() {
        return blockTableObject;
    }


    /**
     * Writes the entire block.
     */
    @Override
    public void write() {

        writeXData(blockTableObject.getXdataContainer());

        writeHeaderFields();

        writeModularInt(0);

        writeNameFields();

        // Goes through getBlockName2, so a subclass can write a different name than the table
        // object's.
        writeString(getBlockName2());
        writeBitBoolean(false);

        writeFlags((short) 0);
        writeBitBoolean(true);

        getStreamWriter().writeBit(false);

        writeBitBoolean(getBlockTableObject().isAnonymous());

        writeBitBoolean(false);
        // Both flags are reset right before they are written. This means both bits are false on
        // every write, and writeXdataFlag receives false.
        setDependent(false);
        writeBitBoolean(isDependent());
        setReferenced(false);
        writeBitBoolean(isReferenced());
        writeExtraFields();

        writeXdataFlag(isDependent());
        writeRawPoint3D(basePoint);
        writeString(xRefPathName);
        writeLayoutFields();
        writeReferenceFields();

        writeEntries();
    }

    protected final ItemList<HandleReference> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<HandleReference> value) {
        entries = value;
    }


    /**
     * Writes all handle references.
     */
    @Override
    protected void writeEntries() {
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeEntry((HandleReference) iterator.next());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Every string this writer emits, including the block name, xref path and description, goes
     * through writeTextEntry.
     */
    @Override
    public void writeString(String val) {
        writeTextEntry(val);
    }

    protected void writeHeaderFields() {
    }

    protected void writeNameFields() {
    }

    /**
     * The flags are written as a raw short, and write() passes 0.
     */
    protected void writeFlags(short flags) {
        writeRawShort(flags);
    }

    protected void writeExtraFields() {
    }

    protected void writeXdataFlag(boolean value) {
    }

    protected void writeLayoutFields() {
    }

    protected void writeReferenceFields() {
    }


    protected final Binding findBlockHeader(HandleEntityCollection entities) {
        Binding blockEntity = null;

        // With a null or empty block name no search happens, and null is returned with description
        // and xRefPathName left unchanged.
        if (!Strings.isNullOrEmpty(getBlockTableObject().getBlockName())) {
            Iterator iterator = entities.iterator();
            try {
                while (iterator.hasNext()) {
                    Binding candidate = Operators.as((ObjectWriterBase) iterator.next(), Binding.class);
                    // Only Binding writers count, and the block name must equal the table object's
                    // block name exactly. The first match wins.
                    if (candidate != null && Strings.areEqual(candidate.getBlockEntity().getName(),
                            getBlockTableObject().getBlockName())) {
                        blockEntity = candidate;
                        description = blockEntity.getBlockEntity().getDescription();
                        xRefPathName = blockEntity.getBlockEntity().getXRefPathName();
                        break;
                    }
                }
            } finally {
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // Returns null when nothing matched. In that case description and xRefPathName keep their
        // earlier values.
        return blockEntity;
    }

    protected String getBlockName2() {
        return blockTableObject.getBlockName();
    }
}
