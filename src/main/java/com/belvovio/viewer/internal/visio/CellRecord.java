/*
 * Reads a fixed-size binary cell record and decides whether it is supported. The record holds four
 * 32-bit ints (cell, row, section and shape ids), a 16-bit unit code and one flag byte, all stored
 * through BinaryRecord setters by read. isSupported then filters on the section and cell indices
 * set there.
 */
package com.belvovio.viewer.internal.visio;

class CellRecord extends BinaryRecord {
    // Sets the shared flag when no runtime state has been created.
    public static void updateConstantFlag() {
        ConstantNode.enabled = RuntimeState.current == null;
    }

    public CellRecord(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    @Override
    public int getSize() {
        // Four 4-byte ints, a 2-byte unit code and 1 flag byte make 19, matching the offsets used
        // in read.
        return 19;
    }

    @Override
    public boolean isSupported() {
        // Any section other than 0 is supported; in section 0 only the listed cell indices are,
        // e.g. section 0 cell 44 gives true, cell 71 gives true, cell 50 gives false.
        if (this.getSectionIndex() == 0 && this.getCellIndex() != 113 && this.getCellIndex() != 112 && this.getCellIndex() != 72 && this.getCellIndex() != 71) {
            if (this.getCellIndex() != 107 && this.getCellIndex() != 106 && this.getCellIndex() != 109 && this.getCellIndex() != 105 && this.getCellIndex() != 102 && this.getCellIndex() != 101 && this.getCellIndex() != 100 && this.getCellIndex() != 44 && this.getCellIndex() != 111 && this.getCellIndex() != 117) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void read(byte[] data, int offset) throws Exception {
        this.setCellIndex(BytesReader.readInt32(data, offset + 0));
        this.setRowIndex(BytesReader.readInt32(data, offset + 4));
        this.setSectionIndex(BytesReader.readInt32(data, offset + 8));
        this.setShapeId(BytesReader.readInt32(data, offset + 12));
        this.setUnitCode(BytesReader.readInt16(data, offset + 16));
        // The cast sign-extends the byte, so a stored 0xFF becomes -1 rather than 255.
        this.setFlags((short) data[offset + 18]);
    }
}
