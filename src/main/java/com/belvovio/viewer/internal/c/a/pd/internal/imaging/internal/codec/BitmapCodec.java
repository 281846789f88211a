/*
 * Decodes and encodes a bitmap record whose data bytes may be spread over several calls. A first
 * call (no frame) reads five int32 header fields into a new ClipRegion and starts a SizedReader.
 * If that data is not yet complete, the reader is parked in the context's partial-object map under
 * the current object id, and a later call with that frame picks it up and continues. Once
 * complete, the bytes are decoded by PixelReader (type 0) or as raw image data (type 1), chosen by
 * the region's bottom field. Writing emits the header fields and, for type 1 only, the raw data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.enums2.BitmapDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.PixelFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SizedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Bitmap codec: reads/writes bitmap records, including bitmaps whose data
 * is split across several records.
 */
public final class BitmapCodec {

    /**
     * Reads a bitmap.
     */
    public static ClipRegion readBitmap(ClipRegion frame, int offsetSize, int dataSize, BinaryReader reader, ReadContext context) {
        // set when the data continues a bitmap kept in the partial objects
        boolean isContinuation = false;
        // Bytes of this call's object handed to the SizedReader: the whole size on a continuation,
        // or the size minus the 20 header bytes on a first call.
        int offset = 0;
        SizedReader data;
        ClipRegion record;
        LayerRecordMap partialsObjects = context == null ? null : context.getPartialObjects();
        // No frame means a new bitmap starts here; the five readInt32 calls consume 20 bytes,
        // which is why both sizes below are reduced by 20.
        if (frame == null)
        {
            record = new ClipRegion();
            record.setDepth(reader.readInt32());
            record.setLeft(reader.readInt32());
            record.setRight(reader.readInt32());
            record.setTop(reader.readInt32());
            record.setBottom(reader.readInt32());
            offset = offsetSize - 20;
            // For example, offsetSize 120 and dataSize 500 read 100 bytes now into a buffer sized
            // for 480.
            data = new SizedReader(dataSize - 20);
        }
        else {
            record = frame;
            offset = offsetSize;
            // A continuation needs the context and its partial-object map to find the buffer
            // started by an earlier call, so both are required here.
            if (context == null)
            {
                throw new ArgumentNullException("context");
            }

            if (partialsObjects == null)
            {
                throw new ArgumentNullException("partialsObjects");
            }

            // Buffer stored under the current object id by an earlier call; the cast requires that
            // entry to be a SizedReader.
            data = (SizedReader) partialsObjects.getObject(context.getObjectId());
            isContinuation = true;
        }

        // Position before the data is read, used by the size check below.
        long position = reader.getBaseStream().getPosition();
        // Adds offset bytes to the buffer; true leads to decoding, while false keeps the buffer
        // for later records.
        boolean isBitmapPartialy = data.read(offset, reader);

        if (isBitmapPartialy)
        {
            BitmapData bitmapData;
            // Bottom selects the decoding: 0 is pixel rows read by PixelReader, 1 is raw image
            // data, and any other value fails.
            switch (record.getBottom())
            {
                case 0:
                	byte[] pixelData = data.getData();
                	// Checks that the header's row size and row count fit in the gathered bytes
                	// before any pixel array is allocated; a null buffer counts as zero bytes.
                	checkPixelDataSize(record, pixelData == null ? 0 : pixelData.length);
                	Stream2 memoryStream = new MemoryStream2(pixelData);
                	PixelReader pixelReader = new PixelReader(record);
                	bitmapData = pixelReader.readPixels(memoryStream);
                    break;
                case 1:
                    bitmapData = RawImageDataCodec.readRawImageData(data.getData());
                    break;
                default:
                    throw new ImagingException(StringUtils.concat(new String[]{"Unknown bitmap data type: ",
                            BitmapDataType.getName(BitmapDataType.class, record.getBottom())}));
            }

            record.setMode(bitmapData);

            if (isContinuation)
            {
                // Once decoded, the stored buffer is removed so the object id no longer maps to
                // finished data.
                partialsObjects.removeObject(context.getObjectId());
            }
        }
        else if (partialsObjects != null)
        {
            // Incomplete data is kept for the next record with the same object id; when there is
            // no map, as with a null context, it is not kept.
            partialsObjects.putObject(context.getObjectId(), data);
        }

        // Sanity check for read operation
        if (position + offset != reader.getBaseStream().getPosition())
        {
            // Each call must consume exactly offset bytes; a stream position that differs in
            // either direction fails.
            throw new ImagingException("Read more bytes than the object size.");
        }

        return record;
    }

    /**
     * Writes a bitmap.
     */
    public static void writeBitmap(ClipRegion bitmap, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(bitmap.getDepth());
        writer.writeInt32(bitmap.getLeft());
        writer.writeInt32(bitmap.getRight());
        writer.writeInt32(bitmap.getTop());
        writer.writeInt32(bitmap.getBottom());

        switch (bitmap.getBottom())
        {
            case 0:
                // Type 0 writes no pixel bytes here; it only sets context.state to 2.
                context.state = 2;
                break;
            case 1:
                RawImageDataCodec.writeRawImageData((RawImageData) bitmap.getMode(), writer);
                break;
            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown bitmap data type: ",
                        BitmapDataType.getName(BitmapDataType.class, bitmap.getBottom())}));
        }
    }

    /**
     * Bytes per row are bits per pixel (from top) times depth, rounded up to whole bytes, and the
     * row count comes from left. For example, 24 bits and depth 10 give (240 + 7) / 8 = 30 bytes,
     * so 4 rows need 120 available bytes. Long arithmetic keeps the products from overflowing int.
     */
    private static void checkPixelDataSize(ClipRegion record, int available) {
        long rowBytes = ((long) PixelFormatUtils.getBitsPerPixel(record.getTop())
                * record.getDepth() + 7) / 8;
        int rowsCount = record.getLeft();
        if (rowBytes < 0 || rowsCount < 0 || rowBytes > available
                || rowBytes * rowsCount > available) {
            throw new ImagingException("Bitmap dimensions exceed the object data size.");
        }
    }

    private BitmapCodec() {

    }
}
