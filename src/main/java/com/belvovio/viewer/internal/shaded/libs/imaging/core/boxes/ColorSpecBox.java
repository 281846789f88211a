/*
 * Represents a colour specification box in two directions. Built from an enumerated colour space,
 * it encodes a 7-byte payload. Parsed from raw payload bytes, it reads the method byte and then
 * either the enumerated colour space or the trailing profile bytes.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes;

import com.belvovio.viewer.internal.shaded.libs.imaging.common.exceptions.InvalidBoxException;
import com.belvovio.viewer.internal.converted.shared.graphics.core.binary.BitConverter2;
import com.belvovio.viewer.internal.converted.shared.graphics.core.binary.EndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.util.ByteConverter;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ColorSpecBox extends DataBox {
    private int method = 0;
    /**
     * Keeps 16 unless a method-1 payload supplies another value; a method-2 box leaves it at 16.
     */
    private int enumeratedColorSpace = 16;
    /**
     * Set only for method 2 and null otherwise.
     */
    private OutputSink iccProfile;

    public ColorSpecBox() {
        this(16);
    }

    public ColorSpecBox(int colorSpace) {
        super(1668246642, encodeColorSpace(colorSpace));
        this.enumeratedColorSpace = colorSpace;
        this.method = 1;
    }

    public ColorSpecBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        // Seven bytes are needed for the 4-byte read at offset 3 in method 1, and the same minimum
        // applies to method 2.
        if (this.boxData.length < 7) {
            throw new InvalidBoxException(Strings.format("Invalid length of box data {0}", new Object[]{this.boxData.length}));
        }
        // Masked so the byte reads as 0 to 255.
        this.method = this.boxData[0] & 0xFF;
        switch (this.method) {
            case 1:
                this.enumeratedColorSpace = (int) (ByteConverter.readUInt32(this.boxData, 3) & 0xffffffffL);
                break;
            case 2:
                // Passes offset 3 and count length minus 3, so a 20-byte payload yields 17 profile
                // bytes.
                this.iccProfile = new ByteStream(this.boxData, 3, this.boxData.length - 3);
                break;
            default:
                throw new InvalidBoxException(Strings.format("Invalid method identifier value {0}", new Object[]{this.method}));
        }
    }

    public OutputSink getIccProfile() {
        return this.iccProfile;
    }

    /**
     * Produces the bytes 1, 0, 0 followed by the colour space as a big-endian 32-bit number, so 16
     * becomes 1,0,0,0,0,0,16. Zero is rejected.
     */
    public static byte[] encodeColorSpace(int colorSpace) {
        if (colorSpace == 0) {
            throw new InvalidBoxException(Strings.format("Invalid color space {0}", new Object[]{colorSpace}));
        }
        byte[] colorSpec = {1, 0, 0};
        long colorNo = colorSpace;
        ByteStream stream = new ByteStream(new byte[4]);
        try {
        EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, true);
            try {
                writer.writeUInt32(colorNo);
            } finally {
                writer.close();
            }
            byte[] colorNoBytes = stream.toArray();
            byte[] data = new byte[colorSpec.length + colorNoBytes.length];
            System.arraycopy(colorSpec, 0, data, 0, colorSpec.length);
            System.arraycopy(colorNoBytes, 0, data, colorSpec.length, colorNoBytes.length);
            return data;
        } finally {
            stream.close();
        }
    }
}
