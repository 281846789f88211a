/*
 * Adds four V5 fields (intent, profile data, profile size and a reserved word) after the V4
 * layout. They are read from an array of 124 or more bytes and written only when headerSize
 * reaches 124.
 */
package com.belvovio.viewer.internal.bitmap.header;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.bytestream.BinaryStreamIO;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class BitmapV5Header extends BitmapV4Header {
    private long intent;
    private long profileData;
    private long profileSize;
    private long reserved;

    /**
     * Runs the V4 default chain, so headerSize is 108 and writeTo leaves out the V5 fields until
     * headerSize is set to 124 or more.
     */
    public BitmapV5Header() {
    }

    public BitmapV5Header(byte[] dibSectionBytes) {
        super(dibSectionBytes);

        // Offsets 108-123 follow the gamma values; shorter arrays leave all four fields at 0.
        if (dibSectionBytes.length >= 124) {
            this.intent = ByteConverter2.readUInt32(dibSectionBytes, 108);
            this.profileData = ByteConverter2.readUInt32(dibSectionBytes, 112);
            this.profileSize = ByteConverter2.readUInt32(dibSectionBytes, 116);
            this.reserved = ByteConverter2.readUInt32(dibSectionBytes, 120);
        }
    }

    public long getIntent() {
        return this.intent;
    }

    public void setIntent(long valueToSet) {
        this.intent = valueToSet;
    }

    public long getProfileData() {
        return this.profileData;
    }

    public void setProfileData(long valueToSet) {
        this.profileData = valueToSet;
    }

    public long getProfileSize() {
        return this.profileSize;
    }

    public void setProfileSize(long valueToSet) {
        this.profileSize = valueToSet;
    }

    public long getReserved() {
        return this.reserved;
    }

    public void setReserved(long valueToSet) {
        this.reserved = valueToSet;
    }

    /**
     * Writes the V4 layout, then the four V5 fields when headerSize says 124 bytes.
     */
    @Override
    public void writeTo(OffsetStream targetStream) {
        super.writeTo(targetStream);
        // Any size of 124 or more adds 16 bytes. The V4 call above may already have switched
        // compression to 3.
        if (this.getHeaderSize() >= 124) {
            BinaryStreamIO writer = new BinaryStreamIO(targetStream);
            writer.writeUInt32(this.intent);
            writer.writeUInt32(this.profileData);
            writer.writeUInt32(this.profileSize);
            writer.writeUInt32(this.reserved);
        }
    }

    /**
     * Copies only the V5 fields; copyV4Fields has to be called as well to carry the V4 state.
     */
    static void copyV5Fields(BitmapV5Header source, BitmapV5Header destination) {
        destination.intent = source.intent;
        destination.profileData = source.profileData;
        destination.profileSize = source.profileSize;
        destination.reserved = source.reserved;
    }
}
