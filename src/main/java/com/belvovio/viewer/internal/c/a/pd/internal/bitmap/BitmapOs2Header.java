package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

/**
 * Class for OS2 and OS2 V2 BMP Headers. OS2 V2 Header is an extension of the
 * Bitmap Core extension.
 *
 * @see BitmapHeaderBase
 */
public class BitmapOs2Header extends BitmapInfoHeader {
    /**
     * Extra fields of the 64-byte OS/2 version 2 header.
     */
    private int units;
    private int recordingAlgorithm;
    private int halftoningAlgorithm;
    private int halftoningSize1;
    private int halftoningSize2;
    private int colorEncoding;
    private int identifier;
    private int halftoning;

    /**
     * Fields at offsets 40 to 63 are read only when the buffer holds at least 64 bytes; otherwise
     * they stay zero.
     */
    BitmapOs2Header(byte[] data) {
        super(data);
        if (data.length >= OS2_V2_HEADER_SIZE) {
            // The mask makes units unsigned, from 0 to 65535, matching the readUInt16 fields that
            // follow.
            this.units = ByteConverter2.readInt16(data, 40) & 0xFFFF;
            this.recordingAlgorithm = ByteConverter2.readUInt16(data, 42);
            this.halftoningAlgorithm = ByteConverter2.readUInt16(data, 44);
            this.halftoningSize1 = ByteConverter2.readUInt16(data, 46);
            // From here on the fields are read as signed 32-bit, so large values show as negative.
            this.halftoningSize2 = ByteConverter2.readInt32(data, 48);
            this.colorEncoding = ByteConverter2.readInt32(data, 52);
            this.identifier = ByteConverter2.readInt32(data, 56);
            this.halftoning = ByteConverter2.readInt32(data, 60);
        }
    }

    public static BitmapOs2Header parseOs2(byte[] data) {
        return new BitmapOs2Header(data);
    }

    /**
     * Gets the units used to measure the resolution of the bitmap.
     *
     * @return The measurement unit.
     */
    public int getUnits() {
        return units;
    }

    /**
     * Gets the pixel recording algorithm.
     *
     * @return The recording algorithm.
     */
    public int getRecordingAlgorithm() {
        return recordingAlgorithm;
    }

    /**
     * Gets the halftoning algorithm.
     *
     * @return The halftoning algorithm.
     */
    public int getHalftoningAlgorithm() {
        return halftoningAlgorithm;
    }

    /**
     * Gets the size of the first halftoning algorithm parameter.
     *
     * @return The size of the first halftoning algorithm parameter.
     */
    public int getHalftoningSize1() {
        return halftoningSize1;
    }

    /**
     * Gets the size of the second halftoning algorithm parameter.
     *
     * @return The size of the second halftoning algorithm parameter.
     */
    public int getHalftoningSize2() {
        return halftoningSize2;
    }

    /**
     * Gets the color encoding algorithm.
     *
     * @return The color encoding algorithm.
     */
    public int getColorEncoding() {
        return colorEncoding;
    }

    /**
     * Gets the application defined meaning of field.
     *
     * @return The identifier.
     */
    public int getIdentifier() {
        return identifier;
    }

    /**
     * Get the halftoning algorithm.
     *
     * @return The halftoning algorithm info.
     */
    public int getHalftoning() {
        return halftoning;
    }
}
