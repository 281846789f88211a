/*
 * Holds one embedded picture record: it imports raw image bytes into a stored payload, writes that
 * payload behind an 8-byte record header and 36 bytes of fixed fields as a nested property block,
 * and parses such a block back. load and parse fill formatType, header and props, and the other
 * methods read that state. reset puts the record into an empty 96 by 96 state when input is
 * missing or unusable. formatType selects the codec id, how getImageBytes rebuilds an image, and
 * whether the stored pixel size is scaled by dpi. The inherited widthPx, heightPx and dpi are also
 * written and read as EMUs at 914400 per 96 pixels.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipCompression;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.util.DataCodec;
import com.belvovio.viewer.internal.pdf.content.ImageMetricsReader;
import com.belvovio.viewer.internal.pdf.content.ImageWriter2;
import com.belvovio.viewer.internal.pdf.content.ScaledRectangle;
import com.belvovio.viewer.internal.core.office.shapes.platform.common.ByteConverter2;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.core.office.shapes.platform.common.io.ByteStream;

/**
 * isEmbedded is always true here, and stride and props type are read straight from header and
 * props; getPropsType therefore needs props to be set, and after reset props is null.
 */
class PictureRecord extends EncryptedBlock {
    /**
     * Format code used by load, parse and the serializers; the constructor starts it at 5 and
     * reset at 0, and parse only ever assigns 2 to 7.
     */
    byte formatType;
    private PictureHeader header;
    private PictureProps props;

    @Override
    byte getPropsType() {
        return props.propsType;
    }

    @Override
    boolean isEmbedded() {
        return true;
    }

    @Override
    int getStride() {
        return header.stride;
    }

    @Override
    void setStride(int stride) {
        header.stride = stride;
    }

    /**
     * Adds delta to the header stride and returns the new total; e.g. stride 40 advanced by 8
     * returns 48.
     */
    @Override
    int advanceStride(int delta) {
        header.stride += delta;
        return header.stride;
    }

    @Override
    int getCodecId() throws Exception {
        // Only formats -1, 0, 1 and 32 inspect the payload; the others map by table, e.g. 4 shares
        // codec 2 with format 2 and 65 maps to 66, while a missing payload or an unknown format
        // yields 7.
        if (getProps() != null && getProps().getPayload() != null) {
            switch (formatType) {
                case -1:
                case 0:
                case 1:
                case 32:
                    return ImageFormatHelper.detectImageType(getProps().getPayload());
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 2;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 64:
                case 66:
                    return 7;
                case 65:
                    return 66;
                default:
                    return 7;
            }
        }

        return 7;
    }

    /**
     * Starts as format 5 at 96 dpi, with an empty header and a props object bound back to this
     * record, so props is non-null here, unlike after reset.
     */
    PictureRecord() {
        this.formatType = (byte)5;
        this.dpi = 96;
        this.header = new PictureHeader();
        this.props = new PictureProps(this);
    }

    @Override
    byte[] getImageBytes() {
        // Formats 2, 3 and 4 differ only in the two flags passed to
        // ZipCompression.deflateWithHeader together with pixel size, dpi and props.extraSize;
        // format 7 goes through ImageFormatHelper.toBmp, other listed formats return the payload
        // as stored, and an unknown format or a missing payload gives null.
        if (getProps() != null && getProps().getPayload() != null) {
            switch (formatType) {
                case -1:
                case 0:
                case 1:
                case 32:
                    return getProps().getPayload();
                case 2:
                    return ZipCompression.deflateWithHeader(false, false, widthPx, heightPx, dpi, getProps().getPayload(), getProps().extraSize);
                case 3:
                    return ZipCompression.deflateWithHeader(true, false, widthPx, heightPx, dpi, getProps().getPayload(), getProps().extraSize);
                case 4:
                    return ZipCompression.deflateWithHeader(false, true, widthPx, heightPx, dpi, getProps().getPayload(), getProps().extraSize);
                case 5:
                case 6:
                    return getProps().getPayload();
                case 7:
                    return ImageFormatHelper.toBmp(getProps().getPayload());
                case 64:
                case 66:
                    return getProps().getPayload();
                case 65:
                    return getProps().getPayload();
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * A zeroed 16-byte imageData keeps write able to copy its 16 bytes, and with props null the
     * size methods return 36 and write stops after the fixed fields.
     */
    private void reset() {
        header = new PictureHeader();
        header.imageData = new byte[16];
        formatType = 0;
        header.kindA = 0;
        header.kindB = 0;
        dpi = 96;
        heightPx = 96;
        widthPx = 96;
        props = null;
    }

    @Override
    void load(byte[] data, int width, int height, String format) throws Exception {
        if (data == null) {
            reset();
            return;
        }
        // compressedLength stays the full input length except for formats 2 to 4, where it becomes
        // the byte count left after the stream position.
        int compressedLength = data.length;
        ByteStream dataStream = new ByteStream(data);
        int[] iminfo = new int[5];
        // iminfo receives [0] format, [1] width, [2] height, [3] dpi and [4] a flag that, when 0,
        // forces 96 dpi and recomputes the size; a non-null return replaces data, which only the
        // format 66 branch reads again.
        byte[] binaryData1 = ImageFormatHelper.readImageWithInfo(format, dataStream, width, height, iminfo);
        if (binaryData1 != null) {
            data = binaryData1;
        }
        byte newFormatType = (byte) iminfo[0];
        int newWidth = iminfo[1];
        int newHeight = iminfo[2];
        byte[] binaryData2;
        switch (iminfo[0]) {
            case 0:
            case 1:
            default:
                // Formats 0, 1 and any unlisted code are re-encoded as PNG and stored as format 6;
                // the bitmap is disposed and the stream closed even when saving fails.
                try {
                    newFormatType = 6;
                    ByteStream strm = new ByteStream();
                    try {
                        Bitmap2 bmp = (Bitmap2)Bitmap2.fromStream(dataStream);
                        try {
                            if(iminfo[4]==0) {
                                bmp.setResolution(96.0f, 96.0f);
                            }
                            bmp.save(strm, ImageFileType.getPng());
                        } finally { if (bmp != null) bmp.dispose(); }
                        binaryData2 = strm.toArray();
                        if(iminfo[4]==0){
                            strm.setPosition(0L);
                            ScaledRectangle metrics1 = ImageMetricsReader.read(strm);
                            // Points become pixels with width as the factor: 72 points at width 96
                            // gives 72*96/72+0.5 = 96.5, truncated to 96.
                            newWidth = (int)(metrics1.getScaledWidth() * width / 72.0 + 0.5);
                            newHeight = (int)(metrics1.getScaledHeight() * height / 72.0 + 0.5);
                        }
                    } finally {
                        if (strm != null) strm.close();
                    }
                } catch (Exception ex) {
                    reset();
                    return;
                }
                break;
            case 2:
            case 3:
            case 4:
                // Only the bytes after the position left by readImageWithInfo are kept and
                // deflated, and that raw count becomes compressedLength.
                compressedLength = (int)(dataStream.getLength() - dataStream.getPosition());
                byte[] beraw = new byte[compressedLength];
                dataStream.read(beraw, 0, beraw.length);
                binaryData2 = ZipCompression.deflateBytes(beraw);
                break;
            case 5:
            case 6:
                // Formats 5 and 6 keep the stream bytes unchanged, in an array sized to the whole
                // stream length.
                binaryData2 = new byte[(int)dataStream.getLength()];
                dataStream.read(binaryData2, 0, binaryData2.length);
                break;
            // Format 66 is also stored as format 6: the bitmap becomes PNG, is measured as in the
            // default branch, and ImageWriter2 combines data with that PNG into the stored bytes;
            // unlike the default branch, failures here reach the caller.
            case 66:
                newFormatType = 6;
                ByteStream bmpData = new ByteStream();
                try {
                    Bitmap2 bitmap = (Bitmap2)Bitmap2.fromStream(dataStream);
                    try {
                        if (iminfo[4] == 0)
                            bitmap.setResolution(96.0f, 96.0f);
                        bitmap.save(bmpData, ImageFileType.getPng());
                    }
                    finally { if (bitmap != null) bitmap.dispose(); }
                    if (iminfo[4] == 0) {
                        bmpData.setPosition(0L);
                        ScaledRectangle metrics2 = ImageMetricsReader.read(bmpData);
                        newWidth = (int)(metrics2.getScaledWidth() * width / 72.0 + 0.5);
                        newHeight = (int)(metrics2.getScaledHeight() * height / 72.0 + 0.5);
                    }
                    // Rewinds the PNG stream so ImageWriter2 reads it from the start.
                    bmpData.setPosition(0L);
                    ByteStream wmfData = new ByteStream();
                    new ImageWriter2(data, wmfData).write(bmpData);
                    binaryData2 = wmfData.toArray();
                    wmfData.close();
                } finally {
                    if (bmpData != null) bmpData.close();
                }
                break;
            // Format 68 is not imported; the record is reset.
            case 68:
                reset();
                return;
        }

        // header.imageData is derived from the stored bytes by DataCodec, the same derivation
        // parse applies to the payload.
        byte[] imageData = DataCodec.decode(binaryData2);
        header = new PictureHeader();
        header.imageData = imageData;
        formatType = newFormatType;
        header.kindA = formatType;
        header.kindB = formatType;
        // dpi comes from the reader even when the size above was recomputed at 96 dpi.
        props = new PictureProps(this, binaryData2, compressedLength);
        dpi = iminfo[3];
        heightPx = newHeight;
        widthPx = newWidth;
    }

    /**
     * Takes another record's format, header, props and pixel size into a new header and props
     * owned by this record; dpi keeps its current value.
     */
    void copyFrom(PictureRecord other) {
        header = new PictureHeader();
        header.copyFrom(other.getHeader());
        formatType = other.formatType;
        props = new PictureProps(this);
        props.copyFrom(other.props);
        heightPx = other.heightPx;
        widthPx = other.widthPx;
    }

    /**
     * Same length write stores at byte 4: 36 fixed bytes, plus the 8-byte nested header and props
     * size when that size's low 32 bits are non-zero; e.g. props size 100 gives 8+100+36 = 144,
     * and no props gives 36.
     */
    long getRecordSize() {
        long length = props == null ? 0 : props.getSize();
        if ((length & 0xFFFFFFFFL) != 0)
            return 8 + (length & 0xFFFFFFFFL) + 16 * 2 + 4;
        return 16 * 2 + 4;
    }

    /**
     * Counts the 36 fixed bytes plus, when a payload exists, the 8-byte nested header and the
     * length of props' extra bytes.
     */
    int getHeaderSize() {
        if (getProps() != null && getProps().getPayload() != null) {
            return 8 + props.getExtraLength() + 16 * 2 + 4;
        }

        return 16 * 2 + 4;
    }

    /**
     * data must be sized by the caller; bytes 0 to 7 are the record header, 8 to 43 the fixed
     * fields, and from 44 the nested props header and properties, but not the payload, which only
     * toBytes appends.
     */
    void write(byte[] data) {
        // The first word holds 2 in its low four bits with formatType shifted above them; e.g.
        // format 6 gives 2 | 96 = 98, of which the first two encoded bytes are kept.
        System.arraycopy(ByteConverter2.getBytes(2 | (formatType & 0xFF) << 4), 0, data, 0, 2);
        data[2] = 7;
        data[3] = -16;
        long length = getProps() == null ? 0 : getProps().getSize();
        // The stored length equals getRecordSize(): 36 with no props content, otherwise props size
        // plus 8 plus 36.
        if ((length & 0xFFFFFFFFL) == 0)
            System.arraycopy(ByteConverter2.getBytes((length & 0xFFFFFFFFL) + 16 * 2 + 4), 0, data, 4, 4);
        else
            System.arraycopy(ByteConverter2.getBytes((length & 0xFFFFFFFFL) + 8 + 16 * 2 + 4), 0, data, 4, 4);
        int i = 8;
        data[i] = header.kindA;
        data[i + 1] = header.kindB;
        i += 2;
        System.arraycopy(header.imageData, 0, data, i, 16);
        i += 16;
        System.arraycopy(ByteConverter2.getBytes(header.flags), 0, data, i, 2);
        // Byte 28 holds the nested block length including its 8-byte header, or 0; the stride at
        // byte 32 is written only in the non-empty case, so otherwise bytes 32 to 35 keep what the
        // array held.
        System.arraycopy(ByteConverter2.getBytes((length & 0xFFFFFFFFL) == 0 ? 0 : (length & 0xFFFFFFFFL) + 8), 0, data, i + 2, 4);
        if ((length & 0xFFFFFFFFL) != 0)
            System.arraycopy(ByteConverter2.getBytes(header.stride), 0, data, i + 6, 4);
        // Bytes 40 and 41 take reserved and a zero; i then jumps from 26 to 44, leaving bytes 36
        // to 39, 42 and 43 unwritten.
        data[i + 14] = header.reserved;
        data[i + 15] = 0;
        i += 2 * 8 + 2;
        // The nested header holds the type code shifted left by four, the second word and the
        // props size, in the same layout toBytes uses.
        if (getProps() != null && getProps().getPayload() != null) {
            System.arraycopy(ByteConverter2.getBytes(getProps().getTypeCode() << 4), 0, data, i + 0, 2);
            System.arraycopy(ByteConverter2.getBytes(getProps().getSecondWord()), 0, data, i + 2, 2);
            System.arraycopy(ByteConverter2.getBytes(length), 0, data, i + 4, 4);
            i += 8;
            if (props.getExtra() != null) {
                System.arraycopy(props.getExtra(), 0, data, i, props.getExtra().length);
                i += props.getExtra().length;
            }
            // The same 16 image-data bytes appear again after the optional 16 extra bytes; parse
            // skips them when reading.
            System.arraycopy(header.imageData, 0, data, i, 16);
            i += 16;
            // The extended block takes 34 bytes: extraSize, two zero words, the stored width and
            // height, the EMU sizes, the payload length and two flags; otherwise one propsType
            // byte follows.
            if (getProps().isExtended()) //extended props
            {
                System.arraycopy(ByteConverter2.getBytes(getProps().extraSize), 0, data, i, 4);
                i += 4;
                System.arraycopy(ByteConverter2.getBytes(0), 0, data, i, 4);
                System.arraycopy(ByteConverter2.getBytes(0), 0, data, i + 4, 4);
                int propWidth = widthPx;
                // Only format 3 scales the stored size by dpi; e.g. 100 px at 192 dpi is written
                // as 100*192/96+0.5 = 200.5, truncated to 200, which parse turns back into a dpi.
                if (formatType == 3 && dpi != 96)
                    propWidth = (int)(propWidth * dpi / 96.0f + 0.5);
                System.arraycopy(ByteConverter2.getBytes(propWidth), 0, data, i + 8, 4);
                int propHeight = heightPx;
                if (formatType == 3 && dpi != 96)
                    propHeight = (int)(propHeight * dpi / 96.0f + 0.5);
                System.arraycopy(ByteConverter2.getBytes(propHeight), 0, data, i + 12, 4);
                i += 16;
                // EMUs at 914400 per 96 pixels: 96 px becomes 914400 and 150 px becomes 1428750.
                System.arraycopy(ByteConverter2.getBytes((int)(widthPx / 96.0f * 914400.0f + 0.5)), 0, data, i, 4);
                System.arraycopy(ByteConverter2.getBytes((int)(heightPx / 96.0f * 914400.0f + 0.5)), 0, data, i + 4, 4);
                i += 8;
                System.arraycopy(ByteConverter2.getBytes(getProps().getPayload().length), 0, data, i, 4);
                i += 4;
                data[i] = getProps().flagA;
                data[i + 1] = getProps().flagB;
                i += 2;
            } else {
                data[i] = getProps().propsType;
                i += 1;
            }
        }
    }

    @Override
    byte[] toBytes() {
        // Builds the nested props block alone, with the layout write uses from byte 44, then
        // appends the payload; props must be set, since it is read without a null check.
        long length = getProps().getSize();
        // The buffer holds the props size plus the 8-byte nested header, so props.getSize() has to
        // cover the extra bytes, the 16 image-data bytes, the property fields and the payload for
        // every copy below to fit.
        byte[] eom = new byte[(int)((length & 0xFFFFFFFFL) + 2 * 4)];
        int i = 0;
        System.arraycopy(ByteConverter2.getBytes(getProps().getTypeCode() << 4), 0, eom, i + 0, 2);
        System.arraycopy(ByteConverter2.getBytes(getProps().getSecondWord()), 0, eom, i + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(length), 0, eom, i + 4, 4);
        i += 8;
        if (props.getExtra() != null) {
            System.arraycopy(props.getExtra(), 0, eom, i, props.getExtra().length);
            i += props.getExtra().length;
        }
        System.arraycopy(header.imageData, 0, eom, i, 16);
        i += 16;
        if (getProps().isExtended()) //extended props
        {
            System.arraycopy(ByteConverter2.getBytes(getProps().extraSize), 0, eom, i, 4);
            i += 4;
            System.arraycopy(ByteConverter2.getBytes(0), 0, eom, i, 4);
            System.arraycopy(ByteConverter2.getBytes(0), 0, eom, i + 4, 4);
            int propWidth = widthPx;
            if (formatType == 3 && dpi != 96)
                propWidth = (int)(propWidth * dpi / 96.0f + 0.5);
            System.arraycopy(ByteConverter2.getBytes(propWidth), 0, eom, i + 8, 4);
            int propHeight = heightPx;
            if (formatType == 3 && dpi != 96)
                propHeight = (int)(propHeight * dpi / 96.0f + 0.5);
            System.arraycopy(ByteConverter2.getBytes(propHeight), 0, eom, i + 12, 4);
            i += 16;
            System.arraycopy(ByteConverter2.getBytes((int)(widthPx / 96.0f * 914400.0f + 0.5)), 0, eom, i, 4);
            System.arraycopy(ByteConverter2.getBytes((int)(heightPx / 96.0f * 914400.0f + 0.5)), 0, eom, i + 4, 4);
            i += 8;
            System.arraycopy(ByteConverter2.getBytes(getProps().getPayload().length), 0, eom, i, 4);
            i += 4;
            eom[i] = getProps().flagA;
            eom[i + 1] = getProps().flagB;
            i += 2;
        } else {
            eom[i] = getProps().propsType;
            i += 1;
        }
        if (getProps().getPayload() != null) {
            System.arraycopy(getProps().getPayload(), 0, eom, i, getProps().getPayload().length);
        }
        return eom;
    }

    /**
     * Reads a block laid out as toBytes writes it; propWidth becomes the starting dpi and the
     * pixels-per-inch factor for the EMU sizes.
     */
    void parse(byte[] data, int propWidth) {
        dpi = propWidth;
        header = new PictureHeader();
        props = new PictureProps(this);
        int i = 0;
        // Undoes the shift toBytes applies, reading the first word unsigned; e.g. a word of 28176
        // gives 1761.
        props.setTypeCode((short)((ByteConverter2.toInt16(data, i) & 0xFFFF) >> 4));
        props.setSecondWord(ByteConverter2.toInt16(data, i + 2));
        // Each format has an even and an odd code; a code outside these six pairs leaves
        // formatType at its previous value.
        switch (props.getTypeCode()) {
            case 980:
            case 981:
                formatType = 2;
                break;
            case 1346:
            case 1347:
                formatType = 4;
                break;
            case 1760:
            case 1761:
                formatType = 6;
                break;
            case 1130:
            case 1131:
                formatType = 5;
                break;
            case 1960:
            case 1961:
                formatType = 7;
                break;
            case 534:
            case 535:
                formatType = 3;
                break;
        }
        header.kindB = formatType;
        header.kindA = formatType;
        // record length, not needed here
        ByteConverter2.toInt32(data, i + 4);
        i += 8;
        boolean hasCA = false;
        // The 16 extra bytes exist only when the type code is the odd partner of this format's
        // base code, e.g. 1761 with formatType 6.
        switch (formatType) {
            case 4:
                hasCA = (((props.getTypeCode() ^ (1346&0xFFFF))&0xFFFF) == 1);
                break;
            case 6:
                hasCA = (((props.getTypeCode() ^ (1760&0xFFFF))&0xFFFF) == 1);
                break;
            case 7:
                hasCA = (((props.getTypeCode() ^ (1960&0xFFFF))&0xFFFF) == 1);
                break;
        }
        if (props.isExtended()) //extended properties
        {
            if (hasCA) {
                props.setExtra(new byte[16]);
                System.arraycopy(data, i, props.getExtra(), 0, 16);
                i += 16;
            }
            // Skips the 16 image-data bytes; header.imageData is recomputed from the payload
            // further down.
            i += 16;
            props.extraSize = ByteConverter2.toInt32(data, i);
            i += 4;
            // The local dpi is the stored width minus the zero word written before it, so it
            // equals the width as write scaled it; it shadows the field, hence this.dpi below.
            int dpi = ByteConverter2.toInt32(data, i + 8);
            dpi = dpi - ByteConverter2.toInt32(data, i);
            i += 16;
            // The arithmetic is integer, so the division truncates before the +0.5; e.g. 1000000
            // EMUs at 96 gives 104, not 105.
            widthPx = (int)(ByteConverter2.toInt32(data, i) * (int)propWidth / 914400 + 0.5);
            heightPx = (int)(ByteConverter2.toInt32(data, i + 4) * (int)propWidth / 914400 + 0.5);
            // Recovers dpi from the scaled width: stored 200 over 100 px gives 200*96/100 = 192; a
            // zero width skips this, avoiding a division by zero.
            if (formatType == 3 && widthPx != 0)
                this.dpi = dpi * 96 / widthPx;
            i += 8;
            i += 4;
            props.flagA = data[i];
            props.flagB = data[i + 1];
            i += 2;
        } else {
            if (hasCA) {
                props.setExtra(new byte[16]);
                System.arraycopy(data, i, props.getExtra(), 0, 16);
                i += 16;
            }
            // propsType follows the 16 image-data bytes, so 17 bytes are consumed.
            props.propsType = data[i + 16];
            i += 17;
        }
        // Everything after the properties is the payload, and header.imageData is derived from it
        // the same way load derives it.
        props.setPayload(new byte[data.length - i]);
        System.arraycopy(data, i, props.getPayload(), 0, props.getPayload().length);
        byte[] imageData = DataCodec.decode(props.getPayload());
        header.imageData = imageData;
        if (!getProps().isExtended()) //extended props
        {
            // Without the extended block the pixel size comes from the payload itself; format 7
            // keeps it as ints at offsets 4 and 8.
            switch (formatType) {
                case 7:
                    widthPx = ByteConverter2.toInt32(props.getPayload(), 4);
                    heightPx = ByteConverter2.toInt32(props.getPayload(), 8);
                    break;
                default:
                    try {
                        int imageType = ImageFormatHelper.detectImageType(props.getPayload());
                        ScaledRectangle metrics = ImageFormatHelper.loadImageByType(props.getPayload(), imageType);
                        if (imageType == 0) {
                            // Type 0 is measured by BitmapDecoder at the converter's dpi; other
                            // types convert absolute point sizes to pixels at that dpi.
                            int[] bmpInfo = BitmapDecoder.readDimensions(formatType == 64, props.getPayload(), UnitConverter.getDpi());
                            this.widthPx = bmpInfo[0];
                            this.heightPx = bmpInfo[1];
                        } else {
                            double hOffset = 0.5;
                            // Type 2 rounds the height with 0.9, so a fraction of 0.1 or more
                            // rounds up: 72.2 points at 96 dpi is 96.27, giving width 96 but
                            // height 97.
                            if (imageType == 2)
                                hOffset = 0.9;
                            this.widthPx = (int)(Math.abs(metrics.getScaledWidth()) * UnitConverter.getDpi() / 72.0 + 0.5);
                            this.heightPx = (int)(Math.abs(metrics.getScaledHeight()) * UnitConverter.getDpi() / 72.0 + hOffset);
                        }
                    } catch (Exception e) {
                        // dimensions stay unchanged
                    }
                    break;
            }
        }
    }

    PictureProps getProps() {
        return props;
    }

    PictureHeader getHeader() {
        return header;
    }

    /**
     * Returns the derived image data that write and toBytes copy 16 bytes from.
     */
    @Override
    byte[] getData() {
        return header.imageData;
    }
}
