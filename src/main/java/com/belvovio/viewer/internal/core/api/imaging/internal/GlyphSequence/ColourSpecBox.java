/*
 * Models a colour specification box whose data holds a method byte and two more bytes, then either
 * a four-byte enumerated colour space or an ICC profile. The box can be built from a profile
 * stream, from an enumerated space, or from raw data parsed back into method and value. The
 * setters re-encode the shared data array and update method, enumValue and colourSpaceStream
 * together, so Box.write emits the current choice.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence;

import com.belvovio.viewer.internal.core.api.imaging.codec.errors.CodecException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.binary.BinaryFormat;
import com.belvovio.viewer.internal.core.api.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ColourSpecBox extends TypedBox
{
	/**
	 * Holds the profile source for the RestrictedIcc method; setEnumValue clears it.
	 */
	private Stream2 colourSpaceStream;

    private int method;
    /**
     * Defaults to SRgb, so a box built from an ICC profile still reports SRgb until
     * setColourSpaceStream replaces it with Unknown.
     */
    private int enumValue = EnumColourSpace.SRgb;

    public ColourSpecBox() {
        this(EnumColourSpace.SRgb);
    }

    /**
     * encodeIcc reads the profile from the stream, and the same stream object is then kept as
     * colourSpaceStream.
     */
    public ColourSpecBox(Stream2 iccProfile) {
        super(BoxType.COLR, encodeIcc(iccProfile));
        colourSpaceStream = iccProfile;
        method = ColourMethod.RestrictedIcc;
    }

    public ColourSpecBox(int colourSpace) {
        super(BoxType.COLR, encodeEnum(colourSpace));
        enumValue = colourSpace;
        method = ColourMethod.Enumerated;
    }

    public ColourSpecBox(int type, byte[] boxData)
    {
		super(type, boxData);
        // Seven bytes is the minimum: the method byte, two further bytes, and a four-byte value at
        // offset 3.
        if (boxData.length < 7) {
            throw new CodecException(
                    StringHelper.format("Invalid length of box data {0}", boxData.length));
        }

        // The first byte, read unsigned, selects the method: 1 means enumerated, 2 means
        // restricted ICC, and any other value is rejected.
        method = boxData[0] & (int) 0xFF;
        switch (method) {
            case ColourMethod.Enumerated:
                // Reads the unsigned 32-bit value in bytes 3 to 6 as the colour space.
                enumValue = (int) (ByteConverter2.readUnsignedInt(boxData, 3) & 0xFFFFFFFFL);
                break;
            case ColourMethod.RestrictedIcc:
                // Wraps the box's own copy of the bytes from offset 3 to the end, so a 20-byte box
                // gives a 17-byte profile stream.
                colourSpaceStream = new MemoryStream2(data, 3, data.length - 3);
                break;
            default:
                throw new CodecException(
                        StringHelper.format("Invalid method identifier value {0}", method));
        }
	}

    public Stream2 getColourSpaceStream() {
        return colourSpaceStream;
    }

    public void setColourSpaceStream(Stream2 value) {
        colourSpaceStream = value;
        // A null or empty stream only replaces the field; data, method and enumValue keep their
        // previous values.
        if ((colourSpaceStream != null) && (colourSpaceStream.getLength() > 0)) {
            data = encodeIcc(colourSpaceStream);
            method = ColourMethod.RestrictedIcc;
            enumValue = EnumColourSpace.Unknown;
        }
    }

    public int getEnumValue() {
        return enumValue;
    }

    public void setEnumValue(int value) {
        enumValue = value;
        // Unknown cannot be encoded, so it only updates the field and leaves data, method and
        // stream as they were.
        if (enumValue != EnumColourSpace.Unknown) {
            data = encodeEnum(enumValue);
            method = ColourMethod.Enumerated;
            colourSpaceStream = null;
        }
    }

    /**
     * Rejects a null or empty stream. Otherwise returns the bytes {2,0,0} followed by getLength()
     * bytes read from the stream, so a 100-byte profile gives 103 bytes.
     */
    public static byte[] encodeIcc(Stream2 iccProfile) {
        if (iccProfile == null) {
            throw new ArgumentNullException("iccProfile");
        }
        if (iccProfile.getLength() <= 0) {
            throw new CodecException(
                    StringHelper.format("Invalid ICC profile length {0}", iccProfile.getLength()));
        }

        byte[] metadata = new byte[] {2, 0, 0};
        byte[] boxData = new byte[(int) iccProfile.getLength()];
        iccProfile.read(boxData, 0, boxData.length);
        byte[] data = new byte[(int) (metadata.length + iccProfile.getLength())];
        System.arraycopy(metadata, 0, data, 0, metadata.length);
        System.arraycopy(boxData, 0, data, metadata.length, boxData.length);
        return data;
    }

    /**
     * Returns {1,0,0} followed by the colour space written as a four-byte unsigned value in the
     * default binary format, 7 bytes in all. Unknown is rejected.
     */
    public static byte[] encodeEnum(int colourSpace) {
        if (colourSpace == EnumColourSpace.Unknown) {
            throw new CodecException(
                    StringHelper.format("Invalid color space {0}", colourSpace));
        }

        byte[] metadata = new byte[] {1, 0, 0};
        MemoryStream2 ms = new MemoryStream2();
        ms.write(metadata, 0, metadata.length);
        try {
            BinaryWriter writer = new BinaryWriter(BinaryFormat.getDefault(), ms, true);
            try {
                writer.writeUInt32(colourSpace);
            } finally {
                // The writer is flushed, not disposed, and ms is closed only after toArray has
                // taken its bytes.
                writer.flush();
            }

            return ms.toArray();
        } finally {
            ms.close();
        }
    }

    /**
     * These are the values of the method byte at offset 0 of the box data.
     */
    static final class ColourMethod extends EnumBase {

        public static final int Enumerated = 0x1;
        public static final int RestrictedIcc = 0x2;
        public static final int Unknown = 0x0;

        private ColourMethod() {
        }

        static {
            register(new MethodNames());
        }

        private static final class MethodNames extends PlainEnumInfo {

            MethodNames() {
                super(ColourMethod.class, Integer.class);
                addConstant("Ecs", 0x1L);
                addConstant("Icp", 0x2L);
                addConstant("Unknown", 0x0L);
            }
        }
    }

    /**
     * These are the colour space values stored in the four bytes at offset 3 when the method is
     * Enumerated.
     */
    static final class EnumColourSpace extends EnumBase {

        public static final int SRgb = 0x10;
        public static final int Monochrome = 0x11;
        public static final int YCbCr = 0x16;
        public static final int Unknown = 0x0;

        private EnumColourSpace() {
        }

        static {
            register(new EnumNames());
        }

        private static final class EnumNames extends PlainEnumInfo {

            EnumNames() {
                super(EnumColourSpace.class, Integer.class);
                addConstant("SRgb", 0x10L);
                addConstant("Monochrome", 0x11L);
                addConstant("YCbCr", 0x16L);
                addConstant("Unknown", 0x0L);
            }
        }
    }
}
