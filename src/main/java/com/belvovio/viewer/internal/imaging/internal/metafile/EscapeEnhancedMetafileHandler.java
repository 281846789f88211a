/*
 * Reads and writes one escape record as an ImageHeader, carrying a fixed-layout header followed by
 * an optional data block. readRecord fills the fields in stream order and uses validateHeader to
 * mark the record valid or not. It reads the data block only for valid records. writeRecord emits
 * the same layout, deriving the size and data-length fields from the data actually held.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imageheader.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imageheader.Record;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public class EscapeEnhancedMetafileHandler extends PaintFactory {
    // Expected values that validateHeader compares against the width, height, bitsPerPixel and
    // compression fields.
    public static final int COMMENT_IDENTIFIER = 1128680791;
    public static final int COMMENT_TYPE = 1;
    public static final int VERSION = 65536;
    public static final int expectedFlags = 0;
    // The fields after the leading size field take 34 bytes: three int32, one uint16 and five
    // int32.
    public static final int headerSize = 34;
    public static final int MAX_DATA_SIZE = 8192;

    @Override
    public Record readRecord(ImageStreamReader reader, BrushRecord source) {
        ImageHeader escape = new ImageHeader();
        escape.setSize(reader.readUInt16());
        escape.setWidth(reader.readInt32());
        escape.setHeight(reader.readInt32());
        escape.setBitsPerPixel(reader.readInt32());
        escape.setColorType(reader.readUInt16());
        escape.setCompression(reader.readInt32());
        escape.setFilter(reader.readInt32());
        escape.setInterlace(reader.readInt32());
        escape.setPaletteSize(reader.readInt32());
        escape.setChecksum(reader.readInt32());
        escape.setValid(this.validateHeader(escape));
        // The interlace field holds the data length, and a record is valid only when that length
        // lies between 0 and 8192 inclusive.
        escape.setValid(escape.isValid() && escape.getInterlace() >= 0 && escape.getInterlace() <= MAX_DATA_SIZE);

        if (escape.isValid()) {
            // Invalid records get no data bytes read, so their data stays unset.
            escape.setData(reader.readBytes(escape.getInterlace()));
        }

        return escape;
    }

    @Override
    public void writeRecord(Record rec, PsdWriter writer) {
        ImageHeader record = TypeHelper.castTo(rec, ImageHeader.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(rec).getName()));
        }

        int dataSize = record.getData() != null ? record.getData().length : 0;
        // A 100-byte data block gives a size field of 100 + 34 = 134; with no data, the size is
        // 34.
        writer.writeUInt16(dataSize + headerSize);
        writer.writeInt32(record.getWidth());
        writer.writeInt32(record.getHeight());
        writer.writeInt32(record.getBitsPerPixel());
        writer.writeUInt16(record.getColorType());
        writer.writeInt32(record.getCompression());
        writer.writeInt32(record.getFilter());
        // The data length goes into the slot readRecord treats as interlace, so reading the output
        // back consumes exactly these bytes.
        writer.writeInt32(dataSize);
        writer.writeInt32(record.getPaletteSize());
        writer.writeInt32(record.getChecksum());
        if (dataSize > 0)
            writer.writeBytes(record.getData());
    }

    // Checks the four fixed fields in order and stops at the first mismatch, logging a warning
    // with both values. Filter, paletteSize and checksum are never checked.
    private boolean validateHeader(ImageHeader record) {

        if (record.getWidth() != COMMENT_IDENTIFIER) {
            Logger2.warn(StringUtils.concat("WmfEscapeEnhancedMetafile.CommentIdentifier = 0x", Int32Helper.toString(record.getWidth(), "X4"), ", must be 0x", Int32Helper.toString(COMMENT_IDENTIFIER, "X4")));
            return false;
        }


        if (record.getHeight() != COMMENT_TYPE) {
            Logger2.warn(StringUtils.concat("WmfEscapeEnhancedMetafile.CommentType = 0x", Int32Helper.toString(record.getHeight(), "X4"), ", must be 0x", Int32Helper.toString(COMMENT_TYPE, "X4")));
            return false;
        }

        if (record.getBitsPerPixel() != VERSION) {
            Logger2.warn(StringUtils.concat("WmfEscapeEnhancedMetafile.Version = 0x", Int32Helper.toString(record.getBitsPerPixel(), "X4"), ",  must be 0x", Int32Helper.toString(VERSION, "X4")));
            return false;
        }

        if (record.getCompression() != expectedFlags) {
            Logger2.warn(StringUtils.concat("WmfEscapeEnhancedMetafile.Flags = 0x", Int32Helper.toString(record.getCompression(), "X4"), ",  must be 0x", Int32Helper.toString(expectedFlags, "X4")));
            return false;
        }

        return true;
    }
}
