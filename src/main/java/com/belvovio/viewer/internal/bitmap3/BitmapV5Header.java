/*
 * Adds the intent, profile data, profile size and reserved words that follow the V4 fields, read
 * from offsets 108 to 123 when the buffer holds at least 124 bytes. Writing uses the header size
 * to decide whether these 16 bytes are appended.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.external.library.imaging.StreamContainer;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class BitmapV5Header extends BitmapV4Header {
    private long intent;
    private long profileData;
    private long profileSize;
    private long reserved;

    /**
     * Inherits the V4 defaults, including a header size of 108, so writeHeader leaves out the V5
     * fields until the size is set to 124 or more.
     */
    public BitmapV5Header() {
    }

    public BitmapV5Header(byte[] header) {
        super(header);
        // A shorter buffer keeps whatever the V4 parser read and leaves these four fields at zero.
        if (header.length < 124) {
            return;
        }
        intent = BitConverter2.readUInt32(header, 108);
        profileData = BitConverter2.readUInt32(header, 112);
        profileSize = BitConverter2.readUInt32(header, 116);
        reserved = BitConverter2.readUInt32(header, 120);
    }

    /**
     * Writes the V4 layout, then the four V5 fields when the header size says 124 bytes.
     */
    @Override
    public void writeHeader(StreamContainer stream) {
        super.writeHeader(stream);
        if (getHeaderSize() >= 124) {
            BinaryWriter writer = new BinaryWriter(stream.getStream());
            writer.writeLongAsInt(intent);
            writer.writeLongAsInt(profileData);
            writer.writeLongAsInt(profileSize);
            writer.writeLongAsInt(reserved);
        }
    }

    /**
     * Copies only the four V5 fields; the V4 part needs copyV4Fields.
     */
    static void copyV5Fields(BitmapV5Header source, BitmapV5Header target){
        target.intent = source.intent;
        target.profileData = source.profileData;
        target.profileSize = source.profileSize;
        target.reserved = source.reserved;
    }
}
