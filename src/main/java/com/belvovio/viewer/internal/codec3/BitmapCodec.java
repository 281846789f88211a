/*
 * Decodes and encodes a bitmap image source whose pixel bytes may arrive over several records. The
 * first call reads a five-int header and starts a FixedBuffer. Later calls find that buffer in the
 * read context's partials, stored under the context key. Once the buffer reports itself complete,
 * its bytes are decoded by type, either through BitmapReader or as raw bytes. write emits the same
 * five-int header but leaves type 0 pixel data to other code through the write context state.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.gdiplus.enums.BitmapDataType;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.BitmapData2;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.BitmapDataBase;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.ImageSource;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.engine.rendering.internal.bytebuffer.FixedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public final class BitmapCodec {

    private BitmapCodec() {
    }

    /**
     * size is the number of bytes this record holds and deltaSize is the size used for the whole
     * buffer; both count the 20-byte header on the first call. For example, size 100 and deltaSize
     * 5000 leave 80 bytes to read now and a buffer of 4980.
     */
    public static ImageSource read(ImageSource objectFrameBase, int size, int deltaSize, BinaryReader binaryReader, ReadContext readContext) {
        boolean useCompleteData = false;
        // Partials are only available with a context, so a continuation call must pass a non-null
        // context that holds the earlier buffer under the same key.
        IndexedCollection partialsObjects = readContext != null
                ? readContext.getPartials()
                : null;

        //
        // Initialize (read parameters and initialize data readers) or read the rest of the data.
        //
        ImageSource imageSource;
        FixedBuffer fixedBuffer;
        // A null frame marks the first record. The header is five 4-byte ints, which is why 20 is
        // taken from both sizes before the buffer is sized.
        if (objectFrameBase == null) {
            imageSource = new ImageSource();
            imageSource.setWidth(binaryReader.readInt());
            imageSource.setHeight(binaryReader.readInt());
            imageSource.setStride(binaryReader.readInt());
            imageSource.setPixelFormat(binaryReader.readInt());
            imageSource.setType(binaryReader.readInt());
            size -= 20;
            deltaSize -= 20;
            fixedBuffer = new FixedBuffer(deltaSize);
        } else {
            imageSource = objectFrameBase;
            if (readContext == null) {
                throw new ArgumentNullException("context");
            }
            if (partialsObjects == null) {
                throw new ArgumentNullException("partialsObjects");
            }
            fixedBuffer = (FixedBuffer) partialsObjects.get(readContext.getKey());
            // Records that the buffer came from partials, so its entry is removed once the data is
            // decoded.
            useCompleteData = true;
        }

        //
        // Remember current position.
        //
        long originalPosition = binaryReader.getBaseStream().getPosition();

        //
        // Read requested data size.
        //
        if (fixedBuffer.writeTo(size, binaryReader)) {
            BitmapDataBase bitmapDataBase;
            switch (imageSource.getType()) {
                // Type 0 is parsed as rows of pixels with an optional palette by BitmapReader,
                // using the header read above.
                case 0: {
                    BitmapReader bitmapReader = new BitmapReader(imageSource);
                    bitmapDataBase = bitmapReader.read(new MemoryStream2(fixedBuffer.getData()));
                    break;
                }
                case 1: {
                    bitmapDataBase = RawBytesCodec.readRawBytes(fixedBuffer.getData());
                    break;
                }
                default:
                    throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown bitmap data type: ",
                            BitmapDataType.getName(BitmapDataType.class, imageSource.getType())}));
            }
            imageSource.setData(bitmapDataBase);
            if (useCompleteData) {
                // Drops the finished buffer so that a later image using the same key starts fresh.
                partialsObjects.remove(readContext.getKey());
            }
        } else {
            if (partialsObjects != null) {
                // An incomplete buffer is parked under the context key until the next record
                // continues it; without partials, the bytes read so far are kept only by this
                // call.
                partialsObjects.add(readContext.getKey(), fixedBuffer);
            }
        }

        //
        // Check position.
        //
        if (originalPosition + size != binaryReader.getBaseStream().getPosition()) {
            throw new InvalidStateException("Read bytes count is greater than the record size.");
        }
        return imageSource;
    }

    /**
     * Emits the same five ints in the same order that read consumes, 20 bytes in total.
     */
    public static void write(ImageSource imageSource, BinaryWriter binaryWriter, WriteContext writeContext) {

        //
        // Write base values.
        //
        binaryWriter.writeInt(imageSource.getWidth());
        binaryWriter.writeInt(imageSource.getHeight());
        binaryWriter.writeInt(imageSource.getStride());
        binaryWriter.writeInt(imageSource.getPixelFormat());
        binaryWriter.writeInt(imageSource.getType());

        //
        // Write the bitmap data according to its type.
        //
        switch (imageSource.getType()) {
            case 0: {
                // Pixel data is not written here; only the context state is set.
                writeContext.state = 2;
                break;
            }
            case 1: {
                // Type 1 data must be a BitmapData2, or the cast fails.
                RawBytesCodec.writeRawBytes((BitmapData2) imageSource.getData(), binaryWriter);
                break;
            }
            default:
                throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown bitmap data type: ",
                        BitmapDataType.getName(BitmapDataType.class, imageSource.getType())}));
        }
    }

}
