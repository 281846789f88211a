/*
 * Writes a DibImage to a binary stream in two ways. writeDataBlock uses the constructor's offsets
 * to seek within a record that starts at baseOffset. It writes the header at the bitmap offset,
 * the palette when there is room for it, and the pixels at the palette offset. writeRecord writes
 * the header, palette and pixels back to back from the current position. The no-argument
 * constructor leaves every offset at zero, and writeRecord reads none of them.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.SizeRecord;

public class RecordSerializer {

    /**
     * Stream position where the record begins. bitmapOffset and paletteOffset are measured from
     * it.
     */
    private long baseOffset;
    /**
     * Record length in bytes from baseOffset. writeDataBlock writes only while the stream position
     * is still inside this length.
     */
    private int recordLength;
    private long bitmapOffset;
    /**
     * Size of the bitmap block, with only its low 32 bits used. Zero means nothing is written and
     * the stream skips to the record end.
     */
    private long bitmapLength;
    private long paletteOffset;
    private long stride;
    private int flags;

    public RecordSerializer(long baseOffset, int recordLength, long bitmapOffset, long bitmapLength, long paletteOffset, long stride, int flags) {
        this.baseOffset = baseOffset;
        this.recordLength = recordLength;
        this.bitmapOffset = bitmapOffset;
        this.bitmapLength = bitmapLength;
        this.paletteOffset = paletteOffset;
        this.stride = stride;
        this.flags = flags;
    }

    public RecordSerializer() {

    }

    public final void writeDataBlock(BinaryWriter writer, DeepCopyable item) {
        // Bytes left to the record end, computed before anything is written. With baseOffset 100,
        // length 50 and position 120, the result is 30.
        int skip = (int) (this.baseOffset + this.recordLength - writer.getStream().getPosition());

        // When the stream is at or past the record end, nothing is written. For example, position
        // 150 with base 100 and length 50 tests 50 > 50, which is false.
        if (this.recordLength > writer.getStream().getPosition() - this.baseOffset) {
            DibImage dibImage = (DibImage) item;

            if ((this.bitmapLength & 0xffffffffL) > 0L) {
                // Origin 0 places the stream absolutely at baseOffset plus the low 32 bits of the
                // bitmap offset.
                writer.getStream().seek(this.baseOffset + (this.bitmapOffset & 0xffffffffL), 0);
                // A SizeRecord header is written in the 12-byte layout. Any other header has to
                // cast to BitmapInfoHeader.
                if (TypeUtil.isInstance(dibImage.getHeader(), SizeRecord.class)) {
                    SizeRecord sizeRecord = TypeUtil.cast(dibImage.getHeader(), SizeRecord.class);

                    writer.writeUInt32(sizeRecord.getSize() & 0xffffffffL);
                    writer.writeUInt16(sizeRecord.getWidth() & 0xffff);
                    writer.writeUInt16(sizeRecord.getHeight() & 0xffff);
                    writer.writeUInt16(sizeRecord.getPlanes() & 0xffff);
                    writer.writeUInt16(sizeRecord.getBitCount() & 0xffff);
                } else {
                    BitmapInfoHeader bitmapRecord = TypeUtil.cast(dibImage.getHeader(), BitmapInfoHeader.class);
                    // A null from the cast ends the call with ImageFormatException, after the seek
                    // but before any header byte is written.
                    if (bitmapRecord == null)
                        throw new ImageFormatException("Unexpected DeviceIndependentBitmap Header");

                    writer.writeUInt32(bitmapRecord.getSize() & 0xffffffffL);
                    writer.writeInt32(bitmapRecord.getWidth());
                    writer.writeInt32(bitmapRecord.getHeight());
                    writer.writeUInt16(bitmapRecord.getPlanes() & 0xffff);
                    writer.writeUInt16(bitmapRecord.getBitCount() & 0xffff);
                    writer.writeUInt32(bitmapRecord.getCompression() & 0xffffffffL);
                    writer.writeUInt32(bitmapRecord.getImageSize() & 0xffffffffL);
                    writer.writeInt32(bitmapRecord.getXPelsPerMeter());
                    writer.writeInt32(bitmapRecord.getYPelsPerMeter());
                    writer.writeUInt32(bitmapRecord.getColorUsed() & 0xffffffffL);
                    writer.writeUInt32(bitmapRecord.getColorImportant() & 0xffffffffL);
                }

                // the palette is written only if the bitmap block has room left after the header
                if ((int) ((this.bitmapLength & 0xffffffffL) -
                        ((writer.getStream().getPosition() - (this.baseOffset + (this.bitmapOffset & 0xffffffffL))) & 0xffffffffL)) > 3) {
                    // Room is the bitmap length minus the bytes already written from the bitmap
                    // start. A 40-byte header in a 44-byte block leaves 4, which is above 3, so
                    // the palette is written.
                    writer.writeBytes(dibImage.getPalette());
                }

                // Pixels go at the palette offset, measured from baseOffset, rather than straight
                // after the palette. The seek writes nothing into any gap between them.
                writer.getStream().seek(this.baseOffset + (this.paletteOffset & 0xffffffffL), 0);
                writer.writeBytes(dibImage.getPixels());
            } else
                // no bitmap data: skip to the end of the record
                writer.getStream().seek(skip, 1);
        }
    }

    public final void writeRecord(BinaryWriter writer, DibImage dibImage) {
        // A header size field of 12 selects the BitmapHeaderWriter layout. Every other size goes
        // to DibHeaderWriter, which casts the header to BitmapInfoHeader.
        if ((dibImage.getHeader().getSize() & 0xffffffffL) == 12L)
            new BitmapHeaderWriter().write(writer, dibImage.getHeader());
        else
            new DibHeaderWriter().write(writer, dibImage.getHeader());

        // A null palette is skipped, so the pixels then follow the header directly.
        if (dibImage.getPalette() != null)
            writer.writeBytes(dibImage.getPalette());
           
        writer.writeBytes(dibImage.getPixels());
    }
}
