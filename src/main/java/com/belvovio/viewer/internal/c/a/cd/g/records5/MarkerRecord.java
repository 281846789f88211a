package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.io2.BinaryWriter;

public class MarkerRecord extends TypedRecord {
    private short trailer;
    private short checksum;

    /**
     * @return The checksum.
     */
    public short getChecksum() {
        return this.checksum;
    }

    /**
     * @param value The checksum.
     */
    public void setChecksum(short value) {
        this.checksum = value;
    }

    /**
     * @return The trailer.
     */
    public short getTrailer() {
        return this.trailer;
    }

    /**
     * @param value The trailer.
     */
    public void setTrailer(short value) {
        this.trailer = value;
    }

    /**
     * Writes this object to the specified stream.
     *
     * @param writer The stream.
     */
    @Override
    public void write(BinaryWriter writer) {
        // Written as stored. The size is not computed from the fields that follow.
        writer.writeInt(this.getSize());
        writer.writeShort(this.getChecksum());
        writer.writeShort(this.getTrailer());
        writer.writeShort(this.getVersion());
        writer.writeShort(this.getKind());
    }
}
