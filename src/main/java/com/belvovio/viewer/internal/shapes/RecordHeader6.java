/*
 * Holds the length and byte data taken from an EncryptedBlock, and sets compressed when that
 * length is exactly 4.
 */
package com.belvovio.viewer.internal.shapes;

class RecordHeader6
{
    private byte[] data;
    private int length;
    boolean compressed;
    
    public RecordHeader6() {
    }
    
    static RecordHeader6 read(final EncryptedBlock encryptedBlock) throws Exception {
        final RecordHeader6 header;
        (header = new RecordHeader6()).setLength(encryptedBlock.getLength());
        header.setData(encryptedBlock.getData());
        // No other field or the data contents are checked, so any other length, zero included,
        // leaves compressed false.
        header.compressed = (encryptedBlock.getLength() == 4);
        return header;
    }
    
    byte[] getData() {
        return this.data;
    }
    
    void setData(final byte[] data) {
        this.data = data;
    }
    
    int getLength() {
        return this.length;
    }
    
    void setLength(final int length) {
        this.length = length;
    }
}
