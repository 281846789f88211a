/*
 * Writes a line type table entry. write resets the stream and record positions, emits the name, a
 * hook bit, flags and the xdata flag, and then calls writeBody for the description, pattern
 * values, per-element values and a trailer of encoded text strings. linkHandles fills the handle
 * entry list with a soft pointer to an owning LineTypeTableWriter and a zero hard pointer, which
 * writeOwnedEntries then writes. The SLASH state set during writeBody records whether any element
 * code has bit 2 set. Subclasses read it in writeTrailer and reshape the layout through
 * writeFlags, writeXdataFlag and writeTrailer.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.lib.core.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.lib.core.impl.system.ArrayConverter;
import com.belvovio.viewer.internal.cad.lib.core.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * LTYPE entry writer to DWG format
 */
public class LineTypeEntry extends OwnedObjectWriterBase {
    private final CadLineTypeTableObject lineType;

    /**
     * This is set false only in the constructor. Once it becomes true in writeBody it stays true,
     * since the loop stops updating it.
     */
    private boolean SLASH;

    protected final boolean isSlash() {
        return SLASH;
    }

    protected final void setSlash(boolean value) {
        SLASH = value;
    }

    /**
     * Initializes a new instance of the {@link LineTypeEntry}
     * class.
     *
     * @param handle    The handle.
     * @param lineType  Type of the line.
     * @param version   The version.
     */
    public LineTypeEntry(ObjectHandle handle, CadLineTypeTableObject lineType, DwgVersion version) {
        super(handle, lineType, 57, version);
        this.lineType = lineType;
        setSlash(false);
    }

    public final CadLineTypeTableObject getLineType() {
        return lineType;
    }

    @Override
    public void write() {
        writeXData(getOwnedObject().getXdataContainer());
        // These resets come after writeXData and before any named field, so the name and
        // everything after it start from position 0.
        getStreamWriter().setPosition(0);
        setRecordPosition(0);
        getStreamWriter().setFlagEnabled(true);
        writeString(getName());
        writeBitBoolean(writeHookE());
        // The flags value passed here is always zero; a subclass decides whether and how it is
        // written.
        writeFlags((short) 0);
        // writeHookF returns false in this class, so the xdata flag bit is false unless a subclass
        // overrides it.
        writeXdataFlag(writeHookF());
        // Owned entries follow only when writeBody returns true, which it always does here.
        if (writeBody()) {
            writeOwnedEntries();
        }
    }

    @Override
    public boolean writeBody() {
        writeString(getLineType().getDescription());
        writeDouble(getLineType().getPatternLength());
        // The alignment code and element count are narrowed to one byte each, while the loop below
        // uses the full int count.
        writeByte((byte) getLineType().getAlignmentCode());
        writeByte((byte) getLineType().getNumberOfLinetypeElements());

        // Element j is read by index from parallel lists, so every list must hold at least
        // getNumberOfLinetypeElements items.
        for (int j = 0; j < getLineType().getNumberOfLinetypeElements(); j++) {
            writeDouble(getLineType().getDashDotLengthValues().get_Item(j));
            writeRawShort((short) getLineType().getShapeNumberValues().get_Item(j));
            writeRawDouble(getLineType().getOffsetXValues().get_Item(j));
            writeRawDouble(getLineType().getOffsetYValues().get_Item(j));
            writeDouble(getLineType().getScaleValues().get_Item(j));
            writeDouble(getLineType().getRotationAngleValues().get_Item(j));
            writeDouble(getLineType().getLineTypeElementValues().get_Item(j));

            // The element code is written twice: once above as a double, and again below as a
            // masked raw short.
            short codeValue = getLineType().getLineTypeElementValues().get_Item(j);
            // remembers whether any element has flag bit 2 set
            if (!isSlash()) {
                // Bit 2 is tested per element. Code 10 (binary 1010) gives 10 & 2 = 2, so SLASH
                // becomes true, while code 8 leaves it false.
                setSlash((codeValue & 2) == 2);
            }
            // The mask 0xFFF8 clears the low three bits: 10 is written as 8, and 7 as 0.
            writeRawShort((short) (codeValue & 0xFFF8));
        }

        // The trailer comes after all elements; here it is a 256-byte name table.
        writeTrailer();
        return true;
    }

    @Override
    public void linkHandles(HandleEntityCollection ownerCollection) {
        // A null or empty soft owner skips this. Otherwise the handle is converted with base 16,
        // and an entry is appended only if it resolves to a LineTypeTableWriter and no soft
        // pointer with that offset exists.
        if (!Strings.isNullOrEmpty(getLineType().getSoftOwner())) {
            final long[] handle = {HandleConverter.toHandle(getLineType().getSoftOwner(), 16)};
            LineTypeTableWriter entity = TypeHelper.as(ownerCollection.getByHandle(handle[0]), LineTypeTableWriter.class);
            IndexEntry handleEntry = getHandleEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entryCallback) {
                    return entryCallback.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entryCallback.getOffset() == handle[0];
                }
            });
            if (entity != null && handleEntry == null) {
                handleEntry = new IndexEntry();
                handleEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                handleEntry.setCount(countHandleBytes(handle[0]));
                handleEntry.setOffset(handle[0]);
                getHandleEntries().addItem(handleEntry);
            }
        }
        // The zero hard pointer is appended at the end of the list, not inserted first, and only
        // when absent, so repeated calls add one.
        IndexEntry zeroHandleEntry = getHandleEntries().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                return entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && entry.getCount() == 0 && entry.getOffset() == 0L;
            }
        });
        if (zeroHandleEntry == null) {
            zeroHandleEntry = new IndexEntry();
            zeroHandleEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            zeroHandleEntry.setCount(0);
            zeroHandleEntry.setOffset(0L);
            getHandleEntries().addItem(zeroHandleEntry);
        }
    }

    @Override
    protected String getName() {
        return getLineType().getName();
    }

    @Override
    protected boolean writeHookE() {
        return false;
    }

    @Override
    protected boolean writeHookF() {
        return false;
    }

    protected void writeTrailer() {
        this.writeNameTable(256);
    }

    /**
     * Writes the text strings, each followed by two zero bytes, and pads the buffer with zeros
     * up to the given length.
     */
    protected final void writeNameTable(int bufferLength) {
        // The list is created with bufferLength as its size argument. Each string is encoded with
        // Charsets.getEncoding and followed by two zero bytes.
        ItemList trailer = new ItemList<>(bufferLength);
        Iterator iterator = lineType.getTextStringsValues().iterator();
        try {
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                trailer.addRange(ArrayConverter.asEnumerable(ArrayConverter.wrapBytes(Charsets.getEncoding().getBytes(str))));
                trailer.addItem((byte) 0);
                trailer.addItem((byte) 0);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Padding fills up to bufferLength. For example, two 3-byte strings take 10 bytes and get
        // 246 zeros to reach 256. If the strings already exceed bufferLength, nothing is added and
        // the longer buffer is written whole.
        for (int i = trailer.size(); i < bufferLength; i++) {
            trailer.addItem((byte) 0);
        }
        // The bytes are appended straight to the stream as a BitArray2 rather than through the
        // field writers.
        getStream().appendBuffer(new BitArray2(ArrayUtils.toByteArray(trailer)));
    }

    /**
     * By default the flags are written as a raw short; subclasses may replace or drop them.
     */
    protected void writeFlags(short flags) {
        writeRawShort(flags);
    }

    protected void writeXdataFlag(boolean value) {
        writeBitBoolean(value);
    }
}
