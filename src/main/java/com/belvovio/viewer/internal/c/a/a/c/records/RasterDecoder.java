/*
 * Decodes raster rows for a bitmap whose format, columns, stride and rows come from an AutoShape
 * header. Payload bytes are fed into a MaskSpec buffer that can be carried over between calls.
 * Only when its matches check returns true are the accumulated bytes parsed row by row, without
 * stride padding, into a new ImageRecord.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.AutoShape;
import com.belvovio.viewer.internal.c.a.a.c.ba.ImageRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.MaskSpec;
import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.ColorBits;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;

/**
 * Decoder for raster images.
 */
class RasterDecoder {
    public RasterDecoder(AutoShape info, ImageRecord buffer, int sizeBytes, int rowLength) {
        this.info = info;
        this.buffer = buffer;
        this.sizeBytes = sizeBytes;
        this.rowLength = rowLength;
    }

    /**
     * Bitmap information.
     */
    private final AutoShape info;
    /**
     * Temporary buffer.
     */
    private final ImageRecord buffer;
    /**
     * Size in bytes.
     */
    private final int sizeBytes;
    /**
     * Row length.
     */
    private final int rowLength;

    /**
     * Gets the bitmap.
     *
     * @param reader Image reader.
     * @return Bitmap.
     */
    public final ImageRecord decode(StreamReader2 reader) {
        ImageRecord image = this.buffer;
        if (image == null) {
            image = new ImageRecord();
            image.setPalette(new MaskSpec(this.rowLength));
        }
        // Exactly sizeBytes are read on every call, matching BitmapDecoder's end-position check.
        // When matches is false, the buffer record comes back as it is, so a later call can
        // continue it.
        if (image.getPalette().matches(reader.readBytes(this.sizeBytes))) {
            ByteArrayStream tmp = new ByteArrayStream(image.getPalette().getData());
            try {
                image = decodeRows(new StreamReader2(tmp));
            } finally {
                if (tmp != null) {
                    tmp.dispose();
                }
            }
        }
        return image;
    }

    /**
     * Reads rows from a palette.
     *
     * @param reader Image reader.
     * @return Bitmap.
     */
    private ImageRecord decodeRows(StreamReader2 reader) {
        ImageRecord image = new ImageRecord();
        // An optional color is read before the rows when the format's extended bit is set.
        if (ColorBits.hasExtendedBit(this.info.getFormat())) {
            image.setOwner(ColorReader.read(reader));
        }
        long bits = ColorBits.getGreen(this.info.getFormat());
        long columns = this.info.getColumns();
        long rows = this.info.getRows();
        if (bits < 0 || columns < 0 || rows < 0) {
            throw new ProcessingException("Invalid bitmap dimensions.");
        }
        // The row size rounds bits up to whole bytes: 24 bits by 10 columns gives (240 + 7) / 8 =
        // 30, and 1 bit by 10 columns gives 2.
        long rowBytesLong = (bits * columns + 7) / 8;
        if (rowBytesLong > Integer.MAX_VALUE || rowBytesLong * rows > Integer.MAX_VALUE) {
            throw new ProcessingException("Invalid bitmap dimensions.");
        }
        int rowBytes = (int) rowBytesLong;
        // Stride is the padded source row length; with stride 32 and 30 row bytes, 2 bytes per row
        // are skipped, and the output holds the rows packed.
        int skip = this.info.getStride() - rowBytes;
        byte[] data = new byte[(int) (rowBytesLong * rows)];
        int offset = 0;
        for (int i = 0; i < this.info.getRows(); i++) {
            reader.read(data, offset, rowBytes);
            offset += rowBytes;
            // skip the padding at the end of the row
            reader.getStream().seek(skip, 1);
        }
        image.setData(data);
        return image;
    }
}
