package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.bitcodec.PackedIntCodec;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Reads packed index entries from a bit array at a moving bit offset, or writes tagged values into
 * a bit buffer.
 */
public class CadEntityReader {

    private BitArray2 source;
    private long offset;
    protected BitBuffer buffer;


    /**
     * Initializes a new instance.
     *
     * @param source Array of bits containing the entity.
     * @param offset Starting bit position.
     */
    public CadEntityReader(BitArray2 source, long offset) {
        this.offset = offset;
        this.source = source;
        buffer = new BitBuffer();
    }


    /**
     * Initializes a new instance.
     *
     * @param number Buffer to write to.
     */
    public CadEntityReader(BitBuffer number) {
        // source is left null here, so readEntity needs an instance built with the bit-array
        // constructor.
        buffer = number;
    }


    /**
     * Reads the entry from the bit array.
     *
     * @return The decoded index entry.
     */
    public IndexEntry readEntity() {
        return readEntityInternal();
    }

    /**
     * Writes a value with its tag to the buffer.
     *
     * @param amount Value to write.
     * @param code   Tag to write.
     */
    public final void updateRange(int amount, int code) {
        applyRange(amount, code);
    }

    private IndexEntry readEntityInternal() {
        PackedIntCodec pack = new PackedIntCodec(source, offset);
        pack.readNumber();
        // Moves the offset past the entry just read, so repeated calls return consecutive entries.
        this.offset = pack.getPosition();
        return pack.getHeader();
    }

    private void applyRange(int range, int code) {
        // Each call makes a new codec over the same buffer, so successive writes add to one
        // buffer.
        PackedIntCodec pack = new PackedIntCodec(this.buffer);
        pack.writeNumberWithTag(range, code);
    }
}
