/*
 * Specializes the base object map writer: type codes go out as type shorts, the offset delta is
 * written as a handle, and entry size, record length and offset delta are counted in bits with a
 * fixed 10-bit allowance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objectmap;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;

/// <summary>
/// DWG format object map writer;
/// </summary>
public class ObjectMapWriter extends BaseObjectMapWriter {

    public ObjectMapWriter(DrawingHeader dwgHeader, BitBuffer stream, ObjectRecordList rawEntries, EntityCollection entitySink, SectionContext handleMap) {
        super(dwgHeader, stream, rawEntries, entitySink, handleMap);
    }

    @Override
    protected void writeShortValue(int value) {
        super.writeTypeShort((short) value);
    }

    @Override
    protected void setPosition(long value) {
        super.writeHandle(value);
    }

    @Override
    protected int getEntrySize(ObjectRecord entry) {
        // Bit count rounded up to whole bytes: with a 2-byte handle and 60 data bits, 10 + 24 + 60
        // = 94 rounds to 96, giving 12.
        int size = 10 + (super.getSignificantByteCount(entry.getHandle()) + 1) * 8 + (int) entry.getData().getLength();

        if (size % 8 != 0) {
            size = size + 8 - size % 8;
        }

        return size / 8;
    }

    @Override
    protected void advanceOffset(ObjectRecord entry, long prevStreamValue) {
        // Adds 16 bits, the bits just written by writeHandle(), 10 bits and the handle's
        // significant bytes plus one in bits to the record's stored length.
        entry.setLength(entry.getLength() + (16 + prevStreamValue + 10 + ((super.getSignificantByteCount(entry.getHandle()) + 1) * 8)));
    }

    @Override
    protected long computeOffsetDelta(ObjectRecord prevItem) {
        // Data length plus 10 bits, rounded up to a byte, less the stored length and 10: with 60
        // data bits and length 0, 70 rounds to 72 and the result is 62.
        long diff = 10 + prevItem.getData().getLength();
        if (diff % 8 != 0) {
            diff = diff + 8 - diff % 8;
        }

        return diff - prevItem.getLength() - 10;
    }
}
