/*
 * Models a fixed 20-byte color balance record: nine signed balance values for shadows, midtones
 * and highlights on the cyan-red, magenta-green and yellow-blue axes, plus a preserve-luminosity
 * flag. The byte[] constructor parses nine shorts at offsets 0 to 16 and the flag at offset 18.
 * writeTo emits the same layout after the default header, with a zero pad byte at offset 19.
 * Setters enforce the range -100 to 100, but parsing does not. writeTo serializes from the fields,
 * not from rawData.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Represents the Color Balance record.
 */
public class ColorBalanceRecord extends ImageResource {

    public static final int TYPE_CODE = 1651273315;
    /**
     * Nine shorts (18 bytes), plus the flag byte and one pad byte.
     */
    public static final int DATA_SIZE = 20;
    /**
     * Appended to each label below, which gives for example "Shadows Cyan Red Balance must be in
     * range from -100 to +100".
     */
    private static final String RANGE_ERROR_SUFFIX = " Balance must be in range from -100 to +100";
    public static final String SHADOWS_CYAN_RED_MESSAGE =
        StringUtils.concat(new String[] { "Shadows Cyan Red", RANGE_ERROR_SUFFIX });
    public static final String SHADOWS_MAGENTA_GREEN_MESSAGE =
        StringUtils.concat(new String[] { "Shadows Magenta Green", RANGE_ERROR_SUFFIX });
    public static final String SHADOWS_YELLOW_BLUE_MESSAGE =
        StringUtils.concat(new String[] { "Shadows Yellow Blue", RANGE_ERROR_SUFFIX });
    public static final String MIDTONES_CYAN_RED_MESSAGE =
        StringUtils.concat(new String[] { "Midtones Cyan Red", RANGE_ERROR_SUFFIX });
    public static final String MIDTONES_MAGENTA_GREEN_MESSAGE =
        StringUtils.concat(new String[] { "Midtones Magenta Green", RANGE_ERROR_SUFFIX });
    public static final String MIDTONES_YELLOW_BLUE_MESSAGE =
        StringUtils.concat(new String[] { "Midtones Yellow Blue", RANGE_ERROR_SUFFIX });
    public static final String HIGHLIGHTS_CYAN_RED_MESSAGE =
        StringUtils.concat(new String[] { "Highlights Cyan Red", RANGE_ERROR_SUFFIX });
    public static final String HIGHLIGHTS_MAGENTA_GREEN_MESSAGE =
        StringUtils.concat(new String[] { "Highlights Magenta Green", RANGE_ERROR_SUFFIX });
    public static final String HIGHLIGHTS_YELLOW_BLUE_MESSAGE =
        StringUtils.concat(new String[] { "Highlights Yellow Blue", RANGE_ERROR_SUFFIX });

    /**
     * Starts at 0 until it is parsed from data or set; only the setter checks the range.
     */
    private short shadowsCyanRed;
    private short shadowsMagentaGreen;
    private short shadowsYellowBlue;
    private short midtonesCyanRed;
    private short midtonesMagentaGreen;
    private short midtonesYellowBlue;
    private short highlightsCyanRed;
    private short highlightsMagentaGreen;
    private short highlightsYellowBlue;
    /**
     * Any boolean is accepted, and the value round-trips through offset 18.
     */
    private boolean preserveLuminosity;

    /**
     * Initializes a new instance of the <see cref="ColorBalanceRecord" /> class.
     */
    public ColorBalanceRecord() {
        // rawData starts as 20 zero bytes, while the fields keep their defaults of 0 and false.
        this.setRawData(new byte[DATA_SIZE]);
    }

    /**
     * Initializes a new instance of the <see cref="ColorBalanceRecord" /> class.
     *
     * @param data The data.
     */
    public ColorBalanceRecord(byte[] data) {
        // A null array is accepted: rawData stays unset and every field keeps 0 or false.
        if (data == null) {
            return;
        }

        // The length must match exactly, so 19 or 21 bytes are rejected before any field is read.
        if (data.length != DATA_SIZE) {
            throw new ArgumentException2("Wrong data length");
        }

        this.setRawData(data);
        // Values are stored without the -100 to 100 check, so a parsed 150 is kept here even
        // though setShadowsCyanRed(150) would throw.
        this.shadowsCyanRed = ByteConverter2.readShort(data, 0);
        this.shadowsMagentaGreen = ByteConverter2.readShort(data, 2);
        this.shadowsYellowBlue = ByteConverter2.readShort(data, 4);
        this.midtonesCyanRed = ByteConverter2.readShort(data, 6);
        this.midtonesMagentaGreen = ByteConverter2.readShort(data, 8);
        this.midtonesYellowBlue = ByteConverter2.readShort(data, 10);
        this.highlightsCyanRed = ByteConverter2.readShort(data, 12);
        this.highlightsMagentaGreen = ByteConverter2.readShort(data, 14);
        this.highlightsYellowBlue = ByteConverter2.readShort(data, 16);
        // Byte 18 carries the flag. Byte 19 is never read, and writeTo always writes 0 there.
        this.preserveLuminosity = Base64Codec.toBoolean(data[18]);
    }

    /**
     * Gets or sets the preserve luminosity.
     *
     * @return the preserve luminosity.
     */
    public final boolean getPreserveLuminosity() {
        return preserveLuminosity;
    }

    public final void setPreserveLuminosity(boolean value) {
        preserveLuminosity = value;
    }

    public final short getShadowsCyanRed() {
        return this.shadowsCyanRed;
    }

    public final void setShadowsCyanRed(short value) {
        // The bounds are inclusive: 100 and -100 are accepted, while 101 throws and leaves the
        // previous value in place.
        if (value >= -100 && value <= 100) {
            this.shadowsCyanRed = value;
        } else {
            // The exception carries this field's own message, and the field has not changed when
            // it is thrown.
            throw new ArgumentOutOfRangeException(SHADOWS_CYAN_RED_MESSAGE);
        }
    }

    public final short getShadowsMagentaGreen() {
        return this.shadowsMagentaGreen;
    }

    public final void setShadowsMagentaGreen(short value) {
        // The same inclusive -100 to 100 rule applies to every balance setter, each throwing with
        // the message for its own field.
        if (value >= -100 && value <= 100) {
            this.shadowsMagentaGreen = value;
        } else {
            throw new ArgumentOutOfRangeException(SHADOWS_MAGENTA_GREEN_MESSAGE);
        }
    }

    public final short getShadowsYellowBlue() {
        return this.shadowsYellowBlue;
    }

    public final void setShadowsYellowBlue(short value) {
        if (value >= -100 && value <= 100) {
            this.shadowsYellowBlue = value;
        } else {
            throw new ArgumentOutOfRangeException(SHADOWS_YELLOW_BLUE_MESSAGE);
        }
    }

    public final short getMidtonesCyanRed() {
        return this.midtonesCyanRed;
    }

    public final void setMidtonesCyanRed(short value) {
        if (value >= -100 && value <= 100) {
            this.midtonesCyanRed = value;
        } else {
            throw new ArgumentOutOfRangeException(MIDTONES_CYAN_RED_MESSAGE);
        }
    }

    public final short getMidtonesMagentaGreen() {
        return this.midtonesMagentaGreen;
    }

    public final void setMidtonesMagentaGreen(short value) {
        if (value >= -100 && value <= 100) {
            this.midtonesMagentaGreen = value;
        } else {
            throw new ArgumentOutOfRangeException(MIDTONES_MAGENTA_GREEN_MESSAGE);
        }
    }

    public final short getMidtonesYellowBlue() {
        return this.midtonesYellowBlue;
    }

    public final void setMidtonesYellowBlue(short value) {
        if (value >= -100 && value <= 100) {
            this.midtonesYellowBlue = value;
        } else {
            throw new ArgumentOutOfRangeException(MIDTONES_YELLOW_BLUE_MESSAGE);
        }
    }

    public final short getHighlightsCyanRed() {
        return this.highlightsCyanRed;
    }

    public final void setHighlightsCyanRed(short value) {
        if (value >= -100 && value <= 100) {
            this.highlightsCyanRed = value;
        } else {
            throw new ArgumentOutOfRangeException(HIGHLIGHTS_CYAN_RED_MESSAGE);
        }
    }

    public final short getHighlightsMagentaGreen() {
        return this.highlightsMagentaGreen;
    }

    public final void setHighlightsMagentaGreen(short value) {
        if (value >= -100 && value <= 100) {
            this.highlightsMagentaGreen = value;
        } else {
            throw new ArgumentOutOfRangeException(HIGHLIGHTS_MAGENTA_GREEN_MESSAGE);
        }
    }

    public final short getHighlightsYellowBlue() {
        return this.highlightsYellowBlue;
    }

    public final void setHighlightsYellowBlue(short value) {
        if (value >= -100 && value <= 100) {
            this.highlightsYellowBlue = value;
        } else {
            throw new ArgumentOutOfRangeException(HIGHLIGHTS_YELLOW_BLUE_MESSAGE);
        }
    }

    /**
     * Gets the type id.
     *
     * @return the type id.
     */
    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    /**
     * Gets the size of the data.
     *
     * @return The size of the data.
     */
    @Override
    public int getDataSize() {
        // Fixed at 20 whatever rawData holds, which matches the bytes writeTo emits after the
        // header.
        return DATA_SIZE;
    }

    /**
     * Gets the version of the record.
     *
     * @return The record version.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Writes the resource to the stream.
     *
     * @param stream  The stream.
     * @param version The version (not used).
     */
    @Override
    public void writeTo(OffsetStream stream, int version) {
        // Header first, then the payload at the offsets the byte[] constructor reads: nine shorts
        // at offsets 0 to 16, in the same order.
        this.writeDefaultHeader(stream);

        // Values go out as stored, so an out-of-range value parsed from data is written back
        // unchanged.
        stream.write(ByteConverter2.shortToBytes(this.shadowsCyanRed));
        stream.write(ByteConverter2.shortToBytes(this.shadowsMagentaGreen));
        stream.write(ByteConverter2.shortToBytes(this.shadowsYellowBlue));
        stream.write(ByteConverter2.shortToBytes(this.midtonesCyanRed));
        stream.write(ByteConverter2.shortToBytes(this.midtonesMagentaGreen));
        stream.write(ByteConverter2.shortToBytes(this.midtonesYellowBlue));
        stream.write(ByteConverter2.shortToBytes(this.highlightsCyanRed));
        stream.write(ByteConverter2.shortToBytes(this.highlightsMagentaGreen));
        stream.write(ByteConverter2.shortToBytes(this.highlightsYellowBlue));
        // The flag goes at offset 18, converted with Base64Codec.fromBoolean, the counterpart of
        // the toBoolean call the constructor uses.
        stream.writeByte(Base64Codec.fromBoolean(this.preserveLuminosity));
        // The pad byte at offset 19 brings the payload to DATA_SIZE.
        stream.writeByte((byte) 0);
    }
}
