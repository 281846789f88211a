/*
 * Reads and writes a block table record laid out as a name field of fixed length 32 followed by
 * short handle fields and single bytes. On read, the name from the fixed field is compared with
 * the formatted name code. Names that begin with an asterisk get the code appended, and a null
 * name is replaced by the code. The raw name is kept in nameText, so write can strip the appended
 * code and emit the original text. This record resolves no references.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadBlockNameRecord
        extends CadBlockRecordBase {
    /**
     * Source of the suffix used in read and write; read does not set it, so it keeps its default
     * unless setNameCode is called.
     */
    private int nameCode;
    private boolean nameFlag;
    private short pointerFlags;
    private String nameText;

    public final int getNameCode() {
        return nameCode;
    }

    public final void setNameCode(int value) {
        nameCode = value;
    }

    public final boolean isNameFlag() {
        return nameFlag;
    }

    public final void setNameFlag(boolean value) {
        nameFlag = value;
    }

    public final short getPointerFlags() {
        return pointerFlags;
    }

    private void setPointerFlags(short value) {
        pointerFlags = value;
    }

    public final String getNameText() {
        return nameText;
    }

    private void setNameText(String value) {
        nameText = value;
    }

    public CadBlockNameRecord(CadBlockTableObject obj, int index, DrawingHeader drawingHeader) {
        super(obj, index, drawingHeader);
    }

    @Override
    public void read() {
        // The handle is assigned before any field is read.
        tableObject.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        // A leading byte is read and discarded; write emits 0 in its place.
        readByteCompact();
        tableObject.setBlockName(readTextByIndex(getHeader(), 32));
        String name = IntFormatter.format(getNameCode());
        // The raw name is saved before any suffix is added, so write can restore it.
        setNameText(tableObject.getBlockName());
        if (tableObject.getBlockName() == null) {
            tableObject.setBlockName(name);
        } else if (!Strings.isEqual(tableObject.getBlockName(), name)) {
            if ((tableObject.getBlockName().length() > 0) && (tableObject.getBlockName().charAt(0) == '*')) {
                // Example: a name of *U with code 5 becomes the join of *U and 5, while nameText
                // keeps *U.
                tableObject.setBlockName(Strings.join(new String[]{tableObject.getBlockName(), name}));
            }
        }

        // Stored here, but write resets the field and emits 0.
        setPointerFlags(readHandleShort());
        tableObject.setBlockScalability((short) (readByteCompact() & 0xff));
        // The remaining handle shorts and bytes are read and discarded; write emits a zero for
        // each.
        readHandleShort();
        readByteCompact();
        readHandleShort();
        readByteCompact();
    }

    @Override
    public void write(BitBuffer stream) {
        streamHelper.writeByte((byte) 0);
        String blockName = tableObject.getBlockName();
        // Undoes the suffix added by read: if the name still equals nameText joined with the code,
        // the raw text is written. A renamed block is written as it stands.
        if ((getNameText() != null) && (blockName != null)
                && blockName.equals(Strings.join(
                        new String[]{getNameText(), IntFormatter.format(getNameCode())}))) {
            blockName = getNameText();
        }
        streamHelper.writeFixedString(blockName, 32);
        // Pointer flags are reset to 0 first, so the value read is not written back.
        setPointerFlags((short) 0);
        streamHelper.writeBitValue(getPointerFlags());
        streamHelper.writeByte((byte) tableObject.getBlockScalability());
        streamHelper.writeBitValue((short) 0);
        streamHelper.writeByte((byte) 0);
        streamHelper.writeBitValue((short) 0);
        streamHelper.writeByte((byte) 0);
    }

    /**
     * Empty, so the base reference pass and resolveReferences never run for this record.
     */
    @Override
    public void populateReferences(CadObjectCollection objects) {
    }
}
