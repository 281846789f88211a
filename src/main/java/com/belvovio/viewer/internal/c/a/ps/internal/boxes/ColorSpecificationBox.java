/*
 * Models the colour specification box, whose content is a method byte, two zero bytes (PREC and
 * APPROX), then either a 4-byte big-endian enumerated colour space or the raw ICC profile bytes.
 * Boxes are built from a colour space, from an ICC profile, or by parsing existing content;
 * encodeColorSpace and encodeIccProfile produce the bytes stored in ContentBox.data, which
 * Box.writeTo emits. The setters keep data, method and the other field in step once they receive a
 * usable value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.boxes;

import com.belvovio.viewer.internal.c.a.ps.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.io.BigEndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class ColorSpecificationBox extends ContentBox {

    /**
     * Set only for the ICC method; setColorSpace clears it.
     */
    private ImageSource iccProfile;
    private int method;
    /**
     * Left at this default by the ICC-profile constructor and by parsing ICC content, so
     * getColorSpace reports SRGB there until setIccProfile sets UNKNOWN.
     */
    private int colorSpace = ColorSpaceValues.SRGB;

    /**
     * Values of the method byte at offset 0 of the box content.
     */
    static final class ColorMethodValues extends EnumBase
    {
        public static final int ENUMERATED  = 1;
        public static final int ICC_PROFILE = 2;
        public static final int UNKNOWN     = 0;

        private ColorMethodValues() { }

        static
        {
            ColorMethodValues.register(new ColorMethodEntries());
        }

        private static final class ColorMethodEntries extends ConstantEntry
        {
            ColorMethodEntries()
            {
                super(ColorMethodValues.class, Integer.class);
                addConstant("Ecs",      1L); /*  Enumerated*/
                addConstant("Icp",      2L); /*  ICCProfile*/
                addConstant("Unknown",  0L); /*  Unknown*/
            }
        }
    }

    /**
     * Enumerated colour space codes stored in the 4-byte field at offset 3.
     */
    static final class ColorSpaceValues extends EnumBase
    {
        public static final int SRGB       = 16;
        public static final int MONOCHROME = 17;
        public static final int YCBCR      = 22;
        public static final int UNKNOWN    = 0;

        private ColorSpaceValues() { }

        static
        {
            ColorSpaceValues.register(new ColorSpaceEntries());
        }

        private static final class ColorSpaceEntries extends ConstantEntry
        {
            ColorSpaceEntries()
            {
                super(ColorSpaceValues.class, Integer.class);
                addConstant("SRgb",         16L); /*  SRGB*/
                addConstant("Monochrome",   17L); /*  MONOCHROME*/
                addConstant("YCbCr",        22L); /*  YCBCR*/
                addConstant("Unknown",      0L); /*  UNKNOWN*/
            }
        }
    }

    public ColorSpecificationBox()
    {
        // The default box is enumerated sRGB, with content {1, 0, 0, 0, 0, 0, 16}.
        this(ColorSpaceValues.SRGB);
    }

    public ColorSpecificationBox(ImageSource iccProfile)
    {
        super(BoxType.COLOUR_SPEC, encodeIccProfile(iccProfile));
        this.iccProfile = iccProfile;
        method = ColorMethodValues.ICC_PROFILE;
    }

    public ColorSpecificationBox(int colorSpace)
    {
        super(BoxType.COLOUR_SPEC, encodeColorSpace(colorSpace));
        this.colorSpace = colorSpace;
        method = ColorMethodValues.ENUMERATED;
    }

    public ColorSpecificationBox(int type, byte[] boxData) {
        super(type, boxData);

        // Init specification box method
        int minDataLength = 3 + 4;
        if (boxData.length < minDataLength) {
            throw new InvalidDataException(
                    StringFormatter.format(
                            "Invalid length of box data {0}",
                            new Object[]{boxData.length}));
        }


        // Masking makes the byte unsigned, so 0xFF reads as 255 and reaches the invalid-method
        // branch.
        method = (int) boxData[0] & 0xff;

        // Read Colour Specific data
        switch (method) {
            case ColorMethodValues.ENUMERATED:
                // Read enumerated ColourSpace value
                int offset = 3;
                // Reads bytes 3 to 6 big-endian, e.g. 00 00 00 16 hex gives 22, YCBCR.
                colorSpace = (int) BigEndianBytes.readUnsignedInt(boxData, offset);
                break;
            case ColorMethodValues.ICC_PROFILE:
                // Read ICC profile data
                offset = 3;
                // The profile is everything after the 3 header bytes, e.g. 503 content bytes give
                // a 500-byte profile.
                iccProfile = new ByteArrayStream(boxData, offset, boxData.length - offset);
                break;
            default:
                // Invalid method ID
                throw new InvalidDataException(
                        StringFormatter.format(
                                "Invalid method identifier value {0}",
                                new Object[]{method}));
        }
    }

    public ImageSource getIccProfile() {
        return iccProfile;
    }

    public void setIccProfile(ImageSource value) {
        iccProfile = value;
        // A null or empty profile is stored but leaves data and method as they were, so the
        // written box keeps its previous content.
        if (iccProfile != null && iccProfile.getLength() > 0) {
            data = encodeIccProfile(iccProfile);
            method = ColorMethodValues.ICC_PROFILE;
            colorSpace = ColorSpaceValues.UNKNOWN;
        }
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int value) {
        colorSpace = value;
        // Setting UNKNOWN updates only the field; data, method and iccProfile keep their previous
        // values.
        if (colorSpace != ColorSpaceValues.UNKNOWN) {
            data = encodeColorSpace(colorSpace);
            method = ColorMethodValues.ENUMERATED;
            iccProfile = null;
        }
    }

    /**
     * Reads the full profile length into memory and prefixes the 3-byte ICC header, e.g. a
     * 500-byte profile yields 503 bytes; null and non-positive lengths are rejected before any
     * read.
     */
    public static byte[] encodeIccProfile(ImageSource iccProfile)
    {
        if (iccProfile == null)
        {
            throw new ArgumentNullException("iccProfile");
        }

        if (iccProfile.getLength() <= 0)
        {
            throw new InvalidDataException(StringFormatter.format("Invalid ICC profile length {0}",
                    new Object[]{iccProfile.getLength()}));
        }

        // Create colour specification box data
        byte[] encodedIccProfile = new byte[(int) iccProfile.getLength()];
        iccProfile.read(encodedIccProfile, 0, encodedIccProfile.length);

        byte[] dataIcc = new byte[]
                {
                        ColorMethodValues.ICC_PROFILE, // METHOD = icc
                        0,                             // PREC
                        0                              // APPROX
                };

        // The int cast limits the profile to what fits in a Java array.
        byte[] data = new byte[dataIcc.length + (int) iccProfile.getLength()];
        System.arraycopy(dataIcc, 0, data, 0, dataIcc.length);
        System.arraycopy(encodedIccProfile, 0, data, dataIcc.length, encodedIccProfile.length);
        return data;
    }

    /**
     * Builds the 7-byte enumerated content, e.g. 22 gives {1, 0, 0, 0, 0, 0, 22}; UNKNOWN is
     * rejected, matching setColorSpace, which does not encode it.
     */
    public static byte[] encodeColorSpace(int colorSpace)
    {
        if (colorSpace == ColorSpaceValues.UNKNOWN)
        {
            throw new InvalidDataException(StringFormatter.format("Invalid color space {0}",
                    new Object[]{colorSpace}));
        }

        byte[] dataColorSpace = new byte[]
                {
                        ColorMethodValues.ENUMERATED, // METHOD = enumerated color space
                        0,                            // PREC
                        0                             // APPROX
                };

        // Widened to long because writeUInt32 takes a long; the value fills the 4-byte buffer as
        // big-endian bytes.
        final long colorSpaceExpand = colorSpace;
        ByteArrayStream ms = new ByteArrayStream(new byte[4]);
        try {
            final BigEndianBinaryWriter bw = new BigEndianBinaryWriter(Stream.getDefault(), ms, true);
            try {
                bw.writeUInt32(colorSpaceExpand);
            } finally {
                bw.close();
            }

            byte[] encodedColorSpace = ms.toArray();
            byte[] data = new byte[dataColorSpace.length + encodedColorSpace.length];
            System.arraycopy(dataColorSpace, 0, data, 0, dataColorSpace.length);
            System.arraycopy(encodedColorSpace, 0, data, dataColorSpace.length,
                    encodedColorSpace.length);
            return data;
        } finally {
            ms.close();
        }
    }
}
