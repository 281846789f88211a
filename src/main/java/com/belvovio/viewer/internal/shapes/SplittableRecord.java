/*
 * Builds record type 2152 holding a list of cell areas and splits it into continuation records
 * when it exceeds 8224 bytes. fillRecord writes a fixed header, 8 bytes per area and a trailing
 * flags value, and routes each value through writeShort. writeShort moves into a fresh
 * continuation buffer whenever the current one fills. writeTo emits the main record followed by
 * every continuation, in order. offset is never reset, so fillRecord is meant to run once per
 * instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import java.util.ArrayList;

class SplittableRecord extends DataRecord2 {
    private byte[] buffer = null;
    /**
     * offset is the write position in whichever buffer data points at. remaining counts payload
     * bytes not yet given a buffer.
     */
    private int offset = 0;
    private int remaining = 0;
    private ArrayList continuations = null;

    SplittableRecord() {
        setTypeFromInt(2152);
    }

    void fillRecord(Block block) {
        int count = block.items.size();
        // The total is a 27-byte header, 8 bytes per area and 4 trailing bytes: 10 areas need 111
        // bytes.
        this.remaining = count * 8 + 31;
        setDataLength((short) Math.min(this.remaining, 8224));
        if (getDataLength() > 8224) {
            setDataLength((short) 8224);
        }

        this.remaining -= getDataLength();
        this.data = new byte[getDataLength()];
        this.buffer = this.data;
        // Bytes 0 and 1 are 0x68, 0x08, which is the record type 2152 in little-endian. The count
        // is written at offset 19 and the areas start at offset 27.
        this.data[this.offset] = 104;
        this.data[this.offset + 1] = 8;
        this.offset += 12;
        this.data[this.offset] = 3;
        this.offset += 7;
        System.arraycopy(ByteConverter2.toBytes(count), 0, this.data, this.offset, 2);
        this.offset += 2;
        this.data[this.offset] = 4;
        this.offset += 6;

        for (int i = 0; i < count; ++i) {
            CellArea area = (CellArea) block.items.get(i);
            this.writeShort(area.startColumn);
            this.writeShort(area.endColumn);
            this.writeShort(area.startRow);
            this.writeShort(area.endRow);
        }

        System.arraycopy(ByteConverter2.toBytes(block.flags), 0, this.data, this.offset, 2);
        this.offset += 4;
        // data may point at a continuation buffer by now, so it is pointed back at the first
        // buffer, which holds the main record's payload.
        this.data = this.buffer;
    }

    // Writes a little-endian short; when the record is full, the rest goes into a new continuation record.
    private void writeShort(int number) {
        // When only one byte fits (offset 8223), the low byte ends this buffer and the high byte
        // opens the next one.
        if (this.offset + 2 > 8224) {
            boolean writeOne = this.offset == 8223;
            if (writeOne) {
                this.data[this.offset] = (byte) number;
            }

            StyleRecord11 chunk = new StyleRecord11();
            if (this.continuations == null) {
                this.continuations = new ArrayList();
            }

            this.continuations.add(chunk);
            // Each continuation adds a 4-byte header of its own, and a continuation is itself
            // capped at 8224 bytes.
            this.remaining += 4;
            int rem = this.remaining;
            if (rem > 8224) {
                rem = 8224;
            }

            chunk.setDataLength((short) rem);
            this.remaining -= rem;
            byte[] buf = new byte[rem];
            chunk.setData(buf);
            this.data = buf;
            this.offset = 0;
            this.data[this.offset] = 18;
            this.data[this.offset + 1] = 8;
            this.offset += 4;
            if (writeOne) {
                this.data[this.offset] = (byte) (number >> 8);
                ++this.offset;
            }
        } else {
            this.data[this.offset] = (byte) number;
            this.data[this.offset + 1] = (byte) (number >> 8);
            this.offset += 2;
        }
    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        super.writeTo(writer);
        if (this.continuations != null) {
            for (StyleRecord11 record : (ArrayList<StyleRecord11>) this.continuations) {
                record.writeTo(writer);
            }
        }

    }
}
