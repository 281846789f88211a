/*
 * Body for type 7 records that keeps one uint address between two skipped spans;
 * Record.needsFollowUp reads that address and moves the reader by it.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class FreeSpaceBody extends RecordBody {
    @Override
    public int getType() {
        return 7;
    }

    /**
     * Address
     */
    private long address;

    public final long getAddress() {
        return address;
    }

    public final void setAddress(long value) {
        address = value;
    }

    /**
     * Read record body
     */
    @Override
    public void read(ByteReader input, Record.ParseContext context) {
        input.skip(TypeHelper.convert(16, 9));
        setAddress(input.readUInt());
        input.skip(TypeHelper.convert(33, 9));
    }
}
