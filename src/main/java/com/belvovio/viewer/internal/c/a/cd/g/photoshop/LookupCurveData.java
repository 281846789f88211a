/*
 * Holds one 256-entry table per channel, each starting as an identity table, and treats a channel
 * as in use only when its table differs from identity. parse fills the tables for channels flagged
 * in the input. getPayloadBytes and getHeaderBytes write only the channels in use and size their
 * buffers from countActive, so both outputs and their sizes follow the current table contents.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.common.imaging.psd.format.text.Encoding;
import com.belvovio.viewer.internal.common.imaging.psd.format.exceptions.InvalidDataException;

/**
 * Defines a set of mono curves as a collection of 256-byte lookup tables.
 */
public final class LookupCurveData extends CurveData {

    private final byte[][] lookupTables;

    /**
     * Initializes a new instance of the  class.
     *
     * @param channelCount
     */
    public LookupCurveData(int channelCount) {
        super(channelCount);
        this.lookupTables = CurveData.createTables(channelCount);
    }

    public int getDataSize() {
        // Version short, 4-byte flag mask, then 256 bytes per active table; two active channels
        // give 6 + 512 = 518.
        return 2 + 2 + 2 + this.countActive() * 256;
    }

    public int getAllocSize() {
        // Four bytes of "Crv ", a version short, an active-count int, then a 2-byte index plus a
        // 256-byte table per active channel; one active channel gives 10 + 258 = 268.
        return 4 + 2 + 4 + this.countActive() * 258;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getPayloadBytes() {
        int pos = 2 + 2 + 2;
        byte[] b = new byte[this.getDataSize()];

        ByteConverter2.writeShort((short) 1, b, 0);
        ByteConverter2.writeInt(this.getFlagMask(), b, 2);

        int where = 0;
        for (int i = 0; i < this.lookupTables.length; i++) {
            if (!this.isActive(i)) {
                continue;
            }

            byte[] curve = this.lookupTables[i];
            // where counts only the tables already written, so active tables are packed without
            // gaps even when an inactive channel lies between them.
            System.arraycopy(curve, 0, b, pos + where * 256, curve.length);
            where++;
        }

        return b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getHeaderBytes() {
        byte[] typeBuffer = Encoding.getEncoding("Latin1").getBytes("Crv ");
        int pos = typeBuffer.length + 2 + 4;
        byte[] b = new byte[this.getAllocSize()];
        System.arraycopy(typeBuffer, 0, b, 0, typeBuffer.length);
        byte[] nameBuffer = ByteConverter2.toBytes((short) 3);
        System.arraycopy(nameBuffer, 0, b, typeBuffer.length, nameBuffer.length);
        byte[] buffer = ByteConverter2.toBytes(this.countActive());
        System.arraycopy(buffer, 0, b, typeBuffer.length + nameBuffer.length, buffer.length);

        // temp is reused for every channel; each pass overwrites its index and all 256 table
        // bytes, so nothing carries over.
        byte[] temp = new byte[2 + 256];
        int where = 0;
        int count = this.getCurveCount();
        for (short i = 0; i < count; i++) {
            if (!this.isActive(i)) {
                continue;
            }

            byte[] tableData = this.lookupTables[i];
            byte[] index = ByteConverter2.toBytes(i);
            System.arraycopy(index, 0, temp, 0, index.length);
            System.arraycopy(tableData, 0, temp, 1 * 2, tableData.length);
            System.arraycopy(temp, 0, b, pos + where * temp.length, temp.length);
            where++;
        }

        return b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[][] getTables() {
        byte[][] tables = new byte[this.getChannelCount()][];
        // Copies only references, so the outer array is new but its inner tables are the ones this
        // object holds.
        System.arraycopy(this.lookupTables, 0, tables, 0, tables.length);
        return tables;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(byte[] rawData) {
        // The mask is rebuilt from the unsigned shorts at offsets 2 and 4, the four bytes
        // getPayloadBytes fills with the flag mask.
        int bitFlags = (ByteConverter2.readUnsignedShort(rawData, 2) << 16)
                | ByteConverter2.readUnsignedShort(rawData, 4);
        int nextOffs = 2 + 2 + 2;
        int channels = this.getChannelCount();
        for (int channel = 0; channel < channels; channel++) {
            if (CurveData.isBitSet(bitFlags, channel) == false) {
                continue;
            }

            byte[] curve = new byte[256];
            // Each flagged channel needs a full 256 bytes after the previous one; unflagged
            // channels keep their identity table.
            if (nextOffs + curve.length > rawData.length) {
                throw new InvalidDataException("Invalid curve data");
            }
            System.arraycopy(rawData, nextOffs, curve, 0, curve.length);
            nextOffs += curve.length;
            this.lookupTables[channel] = curve;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isActive(int index) {
        byte[] curve = this.lookupTables[index];
        for (int j = 0; j < curve.length; j++) {
            // A table that equals its index at every position is the identity curve and counts as
            // unused; a table whose entry 10 holds 12 is active.
            if ((curve[j] & 0xFF) != j) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getCurveCount() {
        return this.lookupTables.length;
    }

    private int countActive() {
        int result = 0;
        int count = this.getCurveCount();
        for (int i = 0; i < count; i++) {
            if (this.isActive(i)) {
                result++;
            }
        }
        return result;
    }
}
