package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

import java.io.ByteArrayOutputStream;

/**
 The ColorData is the section responsible for storing of the color data 
 */
public class ColorData {
    
    /**
 The actual color data bytes.
 */
    private byte[] colorBytes = new byte[0];
    /**
 The actual color data bytes.
 */
    
    public final byte[] getColorBytes() {
        // Returns the stored array itself, so a caller's changes to it change what write emits.
        return this.colorBytes;
    }
    
    /**
     * A null value is stored as an empty array. This keeps colorBytes non-null, so write always
     * emits a valid length.
     */
    public final void setColorBytes(byte[] value) {
        if (value != null) {
            this.colorBytes = value;
        } else {
            this.colorBytes = new byte[0];
        }
    }
    
    /**
 Reads a color data section from a stream.
 
  @param stream The stream to read from.
 
  @return ColorData
 
 */
    public static ColorData read(StreamContainer2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        ColorData data = new ColorData();
        byte[] lengthBytes = new byte[4];
        if (stream.read(lengthBytes) != lengthBytes.length) {
            throw new ImageLoadException("Cannot read ColorData section. There is not enough bytes to read from.");
        }
        int length = BigEndianBytes.readInt(lengthBytes, 0);
        // A negative value means the high bit of the big-endian length was set. It is rejected
        // before any buffer is sized from it.
        if (length < 0) {
            throw new ImageLoadException("Cannot read ColorData section. The section length is invalid.");
        }
        data.colorBytes = readSectionBytes(stream, length);
        return data;
    }

    private static byte[] readSectionBytes(StreamContainer2 stream, int length) {
        // Reads in chunks of at most 81920 bytes, so a large declared length is not allocated all
        // at once. For example, a length of 200000 reads 81920, 81920 and then 36160.
        int chunkSize = Math.min(length, 81920);
        ByteArrayOutputStream output = new ByteArrayOutputStream(chunkSize);
        byte[] buffer = new byte[chunkSize];
        int remaining = length;
        // With a length of 0 the loop still runs once, with a zero-length chunk.
        do {
            byte[] chunk = remaining >= buffer.length ? buffer : new byte[remaining];
            if (stream.read(chunk) != chunk.length) {
                throw new ImageLoadException("Cannot read ColorData section. There is not enough bytes to read from.");
            }
            output.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        } while (remaining > 0);
        return output.toByteArray();
    }
    
    /**
 Writes the color data section to the specified stream.
 
  @param stream The stream to write to.
 */
    public final void write(StreamContainer2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Writes a 4-byte big-endian length prefix and then the bytes, the same layout that read
        // expects.
        stream.write(BigEndianBytes.intToBytes(this.colorBytes.length));
        stream.write(this.colorBytes);
    }
}
