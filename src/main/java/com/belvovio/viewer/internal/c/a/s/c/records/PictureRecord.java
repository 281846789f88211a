/*
 * Raw data record that PropertyList creates for flagged property 0x3A9, exposing its bytes through
 * BinaryDataHolder. setData passes new bytes to the base and then, if a BlockSet is attached,
 * invalidates it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PictureRecord extends RawDataRecord implements BinaryDataHolder {

    public PictureRecord(int type, int pos) {
        super(type, pos);
    }

    private BlockSet blockSet;

    @Override
    public byte[] getData() {
        return super.getData();
    }

    @Override
    protected final void setData(byte[] value) {
        super.setData(value);
        if (this.blockSet != null) {
            this.blockSet.invalidate();
        }
    }

    @Override
    public final byte[] getBinaryData() {
        return this.getData();
    }
}
