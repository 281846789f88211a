package com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian.EndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DefaultBlock;

/**
 * Colour specification box contains an ICC profile and defines the colour space of the image.
 * internal CLASS, DO NOT USE.
 */
public class ColourSpecBox extends DataBox {
    /**
     * Box contents are: byte 0 method, bytes 1 and 2 set to 0 when built here, then either a
     * 4-byte colour space or the ICC profile from byte 3.
     */
    private Stream2 iccProfile;
    private int method;
    /**
     * The field starts as SRGB, so the ICC constructors leave it at SRGB, not 0.
     */
    private int enumeratedColourSpace = ColourSpaceType.SRGB;

    /**
     * Initializes a new instance of the ColourSpecBox class.
     */
    public ColourSpecBox() {
        // The default is an enumerated sRGB box.
        this(ColourSpaceType.SRGB);
    }

    /**
     * Initializes a new instance of the ColourSpecBox class.
     *
     * @param iccProfile ICC profile.
     */
    public ColourSpecBox(Stream2 iccProfile) {
        // createIccBox reads the profile from the stream's current position, so the stored stream
        // has been read to its end.
        super(BoxType.bottom, createIccBox(iccProfile));
        this.iccProfile = iccProfile;
        method = MethodType.ICC;
    }

    /**
     * Initializes a new instance of the ColourSpecBox class.
     *
     * @param enumeratedColourSpace The colour space
     */
    public ColourSpecBox(int enumeratedColourSpace) {
        super(BoxType.bottom, createEnumBox(enumeratedColourSpace));
        this.enumeratedColourSpace = enumeratedColourSpace;
        method = MethodType.ENUMERATED;
    }

    /**
     * Initializes a new instance of the ColourSpecBox class.
     *
     * @param boxType Box type
     * @param boxData Box contents
     */
    public ColourSpecBox(int boxType, byte[] boxData) {
        super(boxType, boxData);

        // 7 is the 3-byte prefix plus a 4-byte colour space, which is the smallest valid
        // enumerated box.
        if (data.length < 7) {
            throw new DefaultBlock(StringUtils.format("Invalid length of box data {0}", new Object[] { Integer.valueOf(data.length) }));
        }

        // Masked so the method byte is read as 0 to 255.
        method = data[0] & 0xFF;
        switch (method) {
            case MethodType.ENUMERATED:
                enumeratedColourSpace = (int) (ByteConverter2.readUnsignedInt(data, 3) & 0xFFFFFFFFL);
                break;
            case MethodType.ICC:
                // The profile is every byte after the 3-byte prefix.
                iccProfile = new MemoryStream2(data, 3, data.length - 3);
                break;
            default:
                // Any method other than enumerated (1) or ICC (2) is rejected.
                throw new DefaultBlock(StringUtils.format("Invalid method identifier value {0}", new Object[] { Integer.valueOf(method) }));
        }
    }

    /**
     * Gets the ICC profile, if the ICC profile is available and colour space method is set to ICC. Returns null, otherwise.
     *
     * @return The ICC profile or null
     */
    public Stream2 getIccProfile() {
        return iccProfile;
    }

    /**
     * Sets the ICC profile.
     *
     * @param value The ICC profile.
     */
    public void setIccProfile(Stream2 value) {
        iccProfile = value;
        // A null or empty stream is stored but leaves data, method and the colour space unchanged.
        if (iccProfile != null && iccProfile.getLength() > 0L) {
            data = createIccBox(iccProfile);
            method = MethodType.ICC;
            enumeratedColourSpace = ColourSpaceType.UNKNOWN;
        }
    }

    /**
     * Gets the enumerated colour space if the colour space is specified by an identifier. Returns 0, otherwise.
     *
     * @return The enumerated colour space or 0
     */
    public int getEnumeratedColourSpace() {
        return enumeratedColourSpace;
    }

    /**
     * Sets the enumerated colour space.
     *
     * @param value The enumerated colour space.
     */
    public void setEnumeratedColourSpace(int value) {
        enumeratedColourSpace = value;
        // UNKNOWN is stored but keeps the current data and method, because createEnumBox would
        // reject it.
        if (enumeratedColourSpace != ColourSpaceType.UNKNOWN) {
            data = createEnumBox(enumeratedColourSpace);
            method = MethodType.ENUMERATED;
            iccProfile = null;
        }
    }

    /**
     * Creates the box contents.
     *
     * @param iccProfileIn ICC profile.
     * @return Box contents
     */
    public static byte[] createIccBox(Stream2 iccProfileIn) {
        if (iccProfileIn == null) {
            throw new ArgumentNullException("iccProfile");
        }

        if (iccProfileIn.getLength() <= 0) {
            throw new DefaultBlock(StringUtils.format("Invalid ICC profile length {0}", new Object[] { Long.valueOf(iccProfileIn.getLength()) }));
        }

        byte[] data = new byte[] { MethodType.ICC, 0, 0 };
        // The profile length is cast to int, so profiles must fit in a Java array.
        byte[] profile = new byte[(int) iccProfileIn.getLength()];
        iccProfileIn.read(profile, 0, profile.length);
        // Example: a 500-byte profile yields 503 bytes of box data.
        byte[] result = new byte[(int) (data.length + iccProfileIn.getLength())];

        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(profile, 0, result, data.length, profile.length);

        return result;
    }

    /**
     * Creates the box contents.
     *
     * @param enumeratedColourSpaceIn The enumerated colour space.
     * @return Box contents
     */
    public static byte[] createEnumBox(
            int enumeratedColourSpaceIn) {
        // 0 cannot be encoded, so the box always carries a real colour space.
        if (enumeratedColourSpaceIn == ColourSpaceType.UNKNOWN) {
            throw new DefaultBlock(StringUtils.format("Invalid color space {0}", new Object[] { Integer.valueOf(enumeratedColourSpaceIn) }));
        }

        byte[] buffer = new byte[] { MethodType.ENUMERATED, 0, 0 };

        MemoryStream2 mem = new MemoryStream2(new byte[4]);
        try {
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), mem, true);
            try {
                // Written big-endian, as ColourSpecBox(int, byte[]) expects when it reads from
                // offset 3.
                writer.writeUInt(enumeratedColourSpaceIn);
            } finally {
                writer.close();
            }

            byte[] colourSpace = mem.toArray();
            byte[] data = new byte[buffer.length + colourSpace.length];
            System.arraycopy(buffer, 0, data, 0, buffer.length);
            System.arraycopy(colourSpace, 0, data, buffer.length, colourSpace.length);
            return data;
        } finally {
            mem.close();
        }
    }

    final static class ColourSpaceType extends EnumBase {
        static 
        {
            EnumBase.register(new ColourSpaceTypeRegistry());
        }
        
        private static final class ColourSpaceTypeRegistry extends ConstantEnumBuilder {
            ColourSpaceTypeRegistry()
            {
                super(ColourSpaceType.class, Integer.class);
                // These values mirror SRGB, MONOCHROME, YCBCR and UNKNOWN below.
                addConstant("SRgb", 16L);
                addConstant("Monochrome", 17L);
                addConstant("YCbCr", 22L);
                addConstant("Unknown", 0L);
            }            
        }

        /**
         * RGB colour space.
         */
        public static final int SRGB = 16;

        /**
         * Greyscale.
         */
        public static final int MONOCHROME = 17;

        /**
         * YCC colour space.
         */
        public static final int YCBCR = 22;

        
        public static final int UNKNOWN = 0;

        private ColourSpaceType() {
        }
    }

    final static class MethodType extends EnumBase {
        static 
        {
            EnumBase.register(new Action());
        }
        
        private static final class Action extends ConstantEnumBuilder {

            Action()
            {
                super(MethodType.class, Integer.class);
                // These values match the method byte at data[0]: 1 enumerated, 2 ICC.
                addConstant("Ecs", 1L);
                addConstant("Icp", 2L);
                addConstant("Unknown", 0L);
                
            }            
        }

        /**
         * Enumerated method.
         */
        public static final int ENUMERATED = 1;

        /**
         * Restricted ICC method.
         */
        public static final int ICC = 2;

        
        public static final int UNKNOWN = 0;

        private MethodType() {
        }
    }
}
