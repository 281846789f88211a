/*
 * A cell record that is valid only when a zero 32-bit value sits right after its header, field,
 * body and optional extra data.
 */
package com.belvovio.viewer.internal.visio;

class ChecksumRecord extends CellRecord {

    public ChecksumRecord(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    @Override
    public boolean isValid() {
        // Extra data adds 8 bytes to the expected structure length.
        int flag = this.hasExtraData() ? 8 : 0;
        int structLen = getHeaderSize() + getFieldSize() + getBodySize() + flag;

        // At least 4 bytes must follow the structure. For example, header 4, field 2 and body 6
        // with no extra data give 12, so the data must be 16 bytes or more.
        if (getData().length - structLen >= 4) {
            int ext = BytesReader.readInt32(getData(), structLen);
            if (ext == 0)
                return true;
        }

        return false;
    }
}
