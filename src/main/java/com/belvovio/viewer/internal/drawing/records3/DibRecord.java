package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.core.api.imaging.drawing.bitmaps.FileHeaderBuilder;
import com.belvovio.viewer.internal.core.api.imaging.drawing.codecs.CodecException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.MarkerRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.drawing.validation.BitmapValidator;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * WMF Device Independent Bitmap Record reading and writing. Caches offsets
 * within the object so the bitmap can be re-read from the metafile stream.
 */
public class DibRecord
{
    private long objectStart;
    private int objectSize;
    private int dibOffset;
    private int dibSize;
    private int maskOffset;
    private int maskSize;
    private int colorCount;

    public DibRecord(long objectStart, int objectSize, int dibOffset, int dibSize, int maskOffset, int maskSize, int colorCount)
    {
        this.objectStart = objectStart;
        this.objectSize = objectSize;
        this.dibOffset = dibOffset;
        this.dibSize = dibSize;
        this.maskOffset = maskOffset;
        this.maskSize = maskSize;
        this.colorCount = colorCount;
    }

    /**
     * Reads the cached bitmap data from the metafile stream, or skips to the
     * end of the object when there is no DIB data.
     *
     * @param reader reader positioned inside the object.
     * @return the bitmap, or {@code null} when there is no DIB data.
     */
    public ByteBuffers readBitmap(InputStreamReader2 reader)
    {
        ByteBuffers image = null;
        int remaining = (int) ((this.objectStart + this.objectSize) - reader.getBaseStream().getPosition());
        if (remaining > 0)
        {
            if (this.dibSize > 0)
            {
                image = this.readBitmapPayload(reader);
            }
            else
            {
                reader.getBaseStream().seek(remaining, 1);
            }
        }
        else if (remaining < 0)
        {
            throw new CodecException("Readed more bytes than the object size.");
        }
        return image;

    }

    /**
     * Computes the WMF DIB object sub-section offsets and lengths for a
     * bitmap record without performing any IO.
     *
     * @param objectOffset   stream offset at which the bitmap sub-object begins.
     * @param image          bitmap, or {@code null}.
     * @param dibOffset      out: absolute offset of the DIB header.
     * @param dibLength      out: combined DIB header + palette length.
     * @param ddbOffset      out: absolute offset of the bitmap bits.
     * @param ddbLength      out: length of raw bitmap bytes.
     */
    public static void computeBitmapSizes(int objectOffset, ByteBuffers image, int[] dibOffset, int[] dibLength, int[] ddbOffset, int[] ddbLength)
    {
        if (image == null)
        {
            dibOffset[0] = 0;
            dibLength[0] = 0;
            ddbOffset[0] = 0;
            ddbLength[0] = 0;
            return;
        }

        if (image.getEncoder() == null)
        {
            throw new NotImplementedException2();
        }

        BitmapValidator.validate(image);

        dibOffset[0] = objectOffset + ArrayIo.paddingFor(objectOffset, 4);
        dibLength[0] = image.getPalette().getSize();
        if (image.getColorTable() != null)
        {
            dibLength[0] += image.getColorTable().length;
        }

        int ddbHeaderOffset = dibOffset[0] + dibLength[0];
        ddbOffset[0] = ddbHeaderOffset + ArrayIo.paddingFor(ddbHeaderOffset, 4);
        ddbLength[0] = image.getBits().length;
    }

    /**
     * Writes the device-independent bitmap record and its pixel data.
     *
     * @param dibOffset absolute stream offset of the DIB header.
     * @param ddbOffset absolute stream offset of the bitmap bits.
     */
    public static void writeBitmap(BinaryWriter writer, ByteBuffers image, int dibOffset, int ddbOffset)
    {
        // Determine if bitmap is assigned
        if (image == null)
        {
            return;
        }

        // Pad up to the header offset
        int headerOffset = dibOffset - (8 + (int) writer.getBaseStream().getPosition());
        ArrayIo.writeZeros(writer, headerOffset);

        // WmfDeviceIndependentBitmap

        // BitmapHeader
        ExtendedRecord s = TypeHelper.as(image.getPalette(), ExtendedRecord.class);
        if (s != null)
        {
            ExtendedRecord header = s;
            writer.writeInt(header.getSize());
            writer.writeInt(header.getValueG());
            writer.writeInt(header.getValueE());
            writer.writeShort(header.getPlanes());
            writer.writeShort(header.getBitCount());
            writer.writeInt(header.getValueD());

            // Size (dwImageSize)
            writer.writeInt(image.getBits().length);

            writer.writeInt(header.getValueH());
            writer.writeInt(header.getValueI());
            writer.writeInt(header.getValueC());
            writer.writeInt(header.getValueB());
        }
        else
        {
            MarkerRecord mapEntry = TypeHelper.as(image.getPalette(), MarkerRecord.class);

            if (mapEntry != null)
            {
                writer.writeInt(mapEntry.getSize());
                writer.writeShort(mapEntry.getChecksum());
                writer.writeShort(mapEntry.getTrailer());
                writer.writeShort(mapEntry.getPlanes());
                writer.writeShort(mapEntry.getBitCount());
            }
            else
            {
                throw new ArgumentException2("wmfDeviceIndependentBitmap header error!");
            }
        }

        // Write palette
        if (image.getColorTable() != null)
        {
            writer.writeBytes(image.getColorTable(), 0, image.getColorTable().length);
        }

        // Pad up to the bits offset
        int bitsOffset = ddbOffset - (8 + (int) writer.getBaseStream().getPosition());
        ArrayIo.writeZeros(writer, bitsOffset);

        // Write bits
        if (image.getBits() != null)
        {
            writer.writeBytes(image.getBits(), 0, image.getBits().length);
        }
    }

    private ByteBuffers readBitmapPayload(InputStreamReader2 reader)
    {
        checkObjectRange(this.dibOffset, this.dibSize);
        checkObjectRange(this.maskOffset, this.maskSize);
        if (14L + this.dibSize + this.maskSize > Integer.MAX_VALUE)
        {
            throw new CodecException("Bitmap data exceeds the object size.");
        }
        OutputSink stream = reader.getBaseStream();
        stream.seek(this.objectStart + this.dibOffset, 0);
        // 14-byte file header, then the DIB and the bits
        byte[] buffer = new byte[14 + this.dibSize + this.maskSize];
        FileHeaderBuilder header = new FileHeaderBuilder();
        header.setFileSize(buffer.length);
        header.setBitsOffset(14 + this.dibSize);
        BinaryWriter binaryWriter = new BinaryWriter(new ByteStream(buffer));
        try
        {
            header.write(binaryWriter);
        }
        finally
        {
            binaryWriter.dispose();
        }

        stream.read(buffer, 14, this.dibSize);
        stream.seek(this.objectStart + this.maskOffset, 0);
        stream.read(buffer, 14 + this.dibSize, this.maskSize);

        ByteBuffers image = new ByteBuffers();
        image.load(new ByteStream(buffer, 0, buffer.length, false, true));
        return image;
    }

    private void checkObjectRange(int offset, int size)
    {
        if (offset < 0 || size < 0 || this.objectSize < 0 || (long) offset + size > this.objectSize)
        {
            throw new CodecException("Bitmap data exceeds the object size.");
        }
    }
}
