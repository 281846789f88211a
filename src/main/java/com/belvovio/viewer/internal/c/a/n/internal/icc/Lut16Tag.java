/*
 * Parses the 16-bit variant of the Lut8Tag layout. The two entry counts are read as 16-bit values
 * instead of the fixed 256, curve entries are 16-bit values scaled to [0, 1], and entrySize 2 sets
 * the CLUT entry width.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class Lut16Tag extends Lut8Tag
{
    @Override
    protected int readEntryCount(final IccReader reader) {
        return reader.readUInt16();
    }
    
    @Override
    protected float[] readEntries(final IccReader reader, final int count) {
        return reader.readUnorm16Array(count & 0xFFFF);
    }
    
    @Override
    protected byte entrySize() {
        return 2;
    }
    
    @Override
    public boolean isSupported() {
        return true;
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1835430962) {
            throw new ProfileTagException();
        }
    }
}
