/*
 * Pulls the raster images out of a RIFF-style drawing container and records their properties and
 * pixel bytes in the context cache. readAll and readUntil walk chunks in sequence: RIFF, RIFX and
 * LIST chunks recurse into their bodies, and other chunks go to dispatchChunk, which routes
 * header, info, mask and data chunks to their readers. The header reader sets the shared reader's
 * byte order, precision, unit mode and scale factor, which later reads depend on. It also jumps to
 * a packed section and to a preview section; the preview is parsed by a BinaryIndexParser that
 * calls back into readPreview. Info chunks append image descriptors, and mask and data chunks fill
 * in the last descriptor, doing nothing until one exists.
 */
package com.belvovio.viewer.internal.core.common.imaging.internal.cmx;

import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.core.common.imaging.internal.annotations.CrossPaintContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.loading.ImageLoader;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.color2.StreamUtils;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class RasterImageReader extends RecordReaderBase implements RecordHandler<ObjectList<ImageData>> {

    /**
     * Built once per reader; readHeader uses it to parse the preview section, and its callback
     * runs readPreview on each entry.
     */
    private final BinaryIndexParser chunkHandler;

    public RasterImageReader() {
        chunkHandler = new BinaryIndexParser(new ForEachAction<StreamContext>() {
            @Override
            public void invoke(StreamContext streamContext) {
                readPreview(streamContext);
            }
        });
    }

    /**
     * Needs at least 12 unread bytes. It accepts a CMX3 tag, or a RIFF/RIFX tag whose form type at
     * offset 8 is CDRX or starts with the letters C, M, X in any case. The stream is not rewound,
     * so the caller's position moves past the bytes examined.
     */
    public static boolean isSupportedHeader(BinaryReader reader) {
        Stream2 stream = reader.getBaseStream();
        if (stream.getLength() - stream.getPosition() < 12) {
            return false;
        }
        long header = reader.readUInt32();
        if ((header & 0xffffffffL) == 861424963) { // CMX3
            return true;
        } else if ((header & 0xffffffffL) == 1179011410 || (header & 0xffffffffL) == 1481001298) { // RIFF or RIFX
            // Skips the 4-byte chunk size so the next read gets the form type.
            stream.seek(4, 1);
            if (reader.readInt32() == 1481786435) { // CDRX
                return true;
            } else {
                // Steps back so the form type can be checked one letter at a time.
                stream.seek(-4, 1);
            }
            char ch3 = Convert2.toChar(Byte.valueOf(reader.readByte()));
            if (ch3 == 'C' || ch3 == 'c') {
                char cmap = Convert2.toChar(Byte.valueOf(reader.readByte()));
                if (cmap == 'M' || cmap == 'm') {
                    char ch4 = Convert2.toChar(Byte.valueOf(reader.readByte()));
                    if (ch4 == 'X' || ch4 == 'x') {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean readAll(StreamContext context) {
        // A length of -1 means no limit, so chunks are read until the stream ends or one fails.
        return readUntil(context, -1);
    }

    public final boolean readUntil(StreamContext context, long length) {

        // Converts the relative length into an absolute stop offset; a non-positive length gives
        // -1, meaning no limit. Example: position 100 and length 50 stop the loop once the
        // position reaches 150.
        long position = length > 0 ? context.getStream().getPosition() + length : -1;
        while (!StreamUtils.isAtEnd(context.getStream())
                && (position < 0 || context.getStream().getPosition() < position)) {
            if (!readChunk(context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @CrossPaintContext
    public final void readFrame(StreamContext context, ObjectList<ImageData> imageDataList) {
        addFrame(context, imageDataList);
    }

    @Override
    @CrossPaintContext
    public final void readFrameWhen(StreamContext context, ObjectList<ImageData> streams, byte frameType, int frameCount) {
        // Only frame type 1 produces a descriptor; other types are ignored.
        if (frameType == 1) {
            addFrame(context, streams);
        }
    }

    @Override
    @CrossPaintContext
    public final void skipFrame(StreamContext context, ObjectList<ImageData> state, int frameCount) {
    }

    /**
     * Reads one chunk and returns false only when a container is too short to hold its form type
     * or a nested read fails.
     */
    private boolean readChunk(StreamContext context) {

        if (!hasChunkHeader(context)) {
            return true;
        }
        long token = context.getReader().readUInt32();
        // A CMX3 token carries no length field; the rest is handed to ImageLoader.
        if ((token & 0xffffffffL) == 861424963) { // CMX3
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.load(context);
            return true;
        }

        long length = context.getReader().readUInt32() & 0xffffffffL;
        // Clamps the declared length to the bytes left, so the end offset never passes the stream
        // end. Example: a declared 1000 with 600 remaining gives 600.
        long maxLength = StreamUtils.getRemaining(context.getStream());
        if (length > maxLength) {
            length = maxLength;
        }
        long end = context.getStream().getPosition() + length;

        if (token == 1179011410 || token == 1481001298 || token == 1414744396) { // RIFF, RIFX or LIST
            // A container needs 4 bytes for its form type; anything shorter aborts the whole read.
            if (length < 4) {
                return false;
            }
            long type = context.getReader().readUInt32();
            // The form type switches the shared reader's compressed mode, which affects every
            // later read through it.
            context.getReader().setCompressedFormat((type & 0xffffffffL) == 1481786435); // CDRX

            // Recurses over the body after the form type; a container holding only the form type
            // has nothing to read.
            if (length > 4 && !readUntil(context, length - 4)) {
                return false;
            }
        } else {

            dispatchChunk(context, token, length);
        }
        // Repositions at the declared end, so the next chunk starts at its boundary however much
        // the handler consumed.
        StreamUtils.seekTo(context.getStream(), end);
        return true;
    }

    /**
     * Accepts only LIST chunks of form type imag; for any other chunk it returns with the stream
     * just past the bytes it has read.
     */
    private void readPreview(StreamContext context) {

        if (!hasChunkHeader(context)) {
            return;
        }

        long token = context.getReader().readUInt32();
        long length = context.getReader().readUInt32();
        long maxLength = StreamUtils.getRemaining(context.getStream());
        if ((length & 0xffffffffL) > maxLength) {
            length = maxLength & 0xffffffffL;
        }

        long end = context.getStream().getPosition() + (length & 0xffffffffL);
        if ((token & 0xffffffffL) != 1414744396) { // LIST
            return;
        }

        token = context.getReader().readUInt32();
        if ((token & 0xffffffffL) != 1734438249) { // imag
            return;
        }

        // Subtracts the 4-byte form type from the body length. Example: a length of 100 leaves 96
        // bytes of inner chunks.
        if (!readUntil(context, (length & 0xffffffffL) - 4 & 0xffffffffL)) {
            return;
        }

        // Moves only forward, so the stream is not pulled back if the inner reads went past the
        // end.
        if (context.getStream().getPosition() < end) {
            context.getStream().seek(end, 0);
        }
    }

    /**
     * Unknown tokens are simply skipped. The final seek corrects any handler that reads too little
     * or too much.
     */
    private void dispatchChunk(StreamContext context, long token, long length) {
        long end = context.getStream().getPosition() + length;
        switch ((int) token) {

            case 1953394531: // cont
                readHeader(context);
                break;
            case 1802723693: // mask
                readFrameControl(context);
                break;
            case 1868983913: // info
                // Passes this reader as the record handler for the cached image list, so its frame
                // callbacks append descriptors there.
                readRecords(context, context.getCache().getImages(), this, 0);
                break;
            case 1635017060: // data
                readFrameData(context);
                break;
        }
        StreamUtils.seekTo(context.getStream(), end);
    }

    /**
     * Reads a fixed layout: 32-char id, 16-char system name, 4-char byte order, 2-char coordinate
     * size, two 4-char version fields, a 16-bit unit, a double scale, 12 skipped bytes, three
     * 32-bit offsets, then bounds.
     */
    private void readHeader(StreamContext context) {

        context.getCache().setFileId(context.getReader().readString(32));
        context.getCache().setOperatingSystem(context.getReader().readString(16));
        // The value 4 turns on reversed byte order; any other value leaves the current setting.
        if (IntFormatter.parse(context.getReader().readString(4)) == 4) {
            context.getReader().setReverseBytes(true);
        }

        // A coordinate size of 2 gives precision 1 and 4 gives precision 2; anything else gives 0.
        // readFrameData branches on this precision.
        switch (IntFormatter.parse(context.getReader().readString(2))) {
            case 2:
                context.getReader().setPrecision(1);
                break;
            case 4:
                context.getReader().setPrecision(2);
                break;
            default:
                context.getReader().setPrecision(0);
                break;
        }

        context.getCache().setMajorVersion(IntFormatter.parse(context.getReader().readString(4)));
        context.getCache().setMinorVersion(IntFormatter.parse(context.getReader().readString(4)));
        // A unit value of 0x23 selects unit mode 1, otherwise 0.
        boolean mformat = ((int) (context.getReader().readUInt16() & 0xffff)) == 0x23;

        float factor = (float) context.getReader().readDouble();
        context.getReader().setUnitMode((mformat) ? 1 : 0);
        context.getReader().setScaleFactor(factor);
        context.getStream().seek(12, 1);
        long preview = context.getReader().readUInt32();
        // The middle offset is read only to keep the following reads aligned.
        context.getReader().readUInt32();
        long reference = context.getReader().readUInt32();

        context.getCache().setBounds(context.getReader().readBounds());
        // an offset of 0xffffffff means the section is absent
        if ((reference & 0xffffffffL) != 0xffffffffL) {
            // Saves the position so header parsing resumes where it left off after the referenced
            // section.
            long current = context.getStream().getPosition();
            context.getStream().seek((reference & 0xffffffffL), 0);

            if (context.getReader().hasRemaining()) {
                readChunks(context);
            }
            context.getStream().seek(current, 0);
        }

        if ((preview & 0xffffffffL) != 0xffffffffL) {
            // With a current stream open, the preview is parsed with the active flag set and the
            // context is closed afterwards, without restoring the position; otherwise the position
            // is saved and restored.
            if (context.hasCurrent()) {
                context.setActive(true);
                context.getStream().seek((preview & 0xffffffffL), 0);
                chunkHandler.parse(context);
                context.setActive(false);
                context.close();
            } else {
                long current = context.getStream().getPosition();
                context.getStream().seek((preview & 0xffffffffL), 0);
                chunkHandler.parse(context);
                context.getStream().seek(current, 0);
            }
        }
    }

    /**
     * Each section starts with a 4-byte tag. Pack sections are inflated and opened on the context
     * at the tag's offset; other sections are skipped by their length. It recurses while more than
     * 4 bytes remain in the original stream.
     */
    private void readChunks(StreamContext context) {

        int magick = context.getReader().readInt32();
        Stream2 stream = context.getStream();
        if (magick == 1801675120) { // pack
            // Backs up over the tag just read, so the opened stream is tied to the section start.
            long position = stream.getPosition() - 4;
            Stream2 inputStream = extractStream(context);
            context.open(inputStream, position);

        } else {

            skipData(context);
        }
        if (stream.getLength() - stream.getPosition() > 4) {
            readChunks(context);
        }
    }

    /**
     * Reads a signed 32-bit length; zero or negative skips nothing. Example: a limit of 500 with
     * 200 bytes remaining seeks only 200.
     */
    private static void skipData(StreamContext context) {
        PrecisionReader reader = context.getReader();
        long limit = reader.readInt32();
        if (limit > 0) {
            Stream2 stream = reader.getBaseStream();
            long remaining = stream.getLength() - stream.getPosition();
            if (limit > remaining) {
                limit = remaining;
            }
            stream.seek((limit), 1);
        }
    }

    /**
     * Expects a size, an ignored int, a fixed marker, flags 1 and mode 4, and returns null on any
     * mismatch. It inflates from the current position into memory in 8 KB reads. It then places
     * the source stream at the size field's offset plus the size, whatever the decompressor
     * consumed. Example: offset 1000 and size 5000 end at 6000.
     */
    private static Stream2 extractStream(StreamContext context) {

        long position = context.getStream().getPosition();

        int chunkSize = context.getReader().readInt32();
        context.getReader().readInt32();
        if (context.getReader().readInt32() != 1735282755) {
            return null;
        }
        int flags = context.getReader().readInt16();
        if (flags != 1) {
            return null;
        }
        int modeId = context.getReader().readInt16();
        if (modeId != 4) {
            return null;
        }
        long end = position + chunkSize;

        MemoryStream2 zip = new MemoryStream2();
        byte[] data = new byte[8192];
        DeflateStream deflater = new DeflateStream(context.getStream(), 1);
        try {
            int count;
            while ((count = deflater.read(data, 0, data.length)) > 0) {
                zip.write(data, 0, count);
            }

        } finally {
            // Runs in finally, so the decompressor is released even when a read throws.
            deflater.dispose();
        }
        // Rewinds the buffer so the caller reads the inflated data from its start.
        zip.setPosition(0);
        context.getStream().setPosition(end);
        return zip;
    }

    /**
     * Consumes 12 bytes: 16-bit format and compression, then 32-bit horizontal and vertical
     * resolution. Interlaced stays false until a mask chunk marks the descriptor.
     */
    private static void addFrame(StreamContext context, ObjectList<ImageData> imageDataObjectList) {

        ImageData imageData = new ImageData();
        imageData.setInterlaced(false);

        PrecisionReader reader = context.getReader();
        imageData.setFormat(reader.readUInt16());
        imageData.setCompression(reader.readUInt16());
        imageData.setHorizontalResolution(reader.readUInt32());
        imageData.setVerticalResolution(reader.readUInt32());
        imageDataObjectList.addItem(imageData);
    }

    private void readFrameControl(StreamContext context) {

        ObjectList<ImageData> imageData = context.getCache().getImages();
        if (imageData == null || imageData.isEmpty()) {
            return;
        }

        // Mask data belongs to the most recently added descriptor.
        ImageData image = imageData.get_Item(imageData.size() - 1);
        image.setInterlaced(true);

        context.getReader().getBaseStream().seek(3, 1);
        readImageBlock(context);
    }

    private void readFrameData(StreamContext context) {

        ObjectList<ImageData> imageData = context.getCache().getImages();
        if (imageData == null || imageData.isEmpty()) {
            return;
        }

        ImageData image = imageData.get_Item(imageData.size() - 1);
        PrecisionReader reader = context.getReader();
        // With precision 2 and image type 16, the data is a series of records, each a one-byte
        // marker and a 32-bit size counted from the marker. Only marker 2 holds an image block.
        // Precision 0 with type 16 falls through both branches and reads nothing.
        if (reader.getPrecision() == 2 && (image.getImageType() & 0xffff) == 16) {
            Stream2 stream = context.getStream();
            while (true) {

                long position = stream.getPosition();
                // The byte is signed, so -1 is the 0xFF terminator.
                int marker = reader.readByte();
                if (marker == -1) {
                    break;
                }
                long size = reader.readUInt32();
                if ((size & 0xffffffffL) == 0) {
                    break;
                }
                if (marker == 2) {
                    readImageBlock(context);
                }

                // Jumps to the next record regardless of what the block read. Example: a record at
                // 200 with size 50 leads to 250.
                stream.seek(position + (size & 0xffffffffL), 0);
                if (marker == -1) {
                    break;
                }
            }
        } else if (reader.getPrecision() == 1 || (image.getImageType() & 0xffff) != 16) {

            readImageBlock(context);
        }
    }

    /**
     * The first two bytes select the layout; any other signature reads nothing more. Both paths
     * fill the last cached descriptor, which its callers have checked is present.
     */
    private void readImageBlock(StreamContext context) {

        byte ch1 = context.getReader().readByte();
        byte ch2 = context.getReader().readByte();
        if ((ch1 & 0xff) == 66 && (ch2 & 0xff) == 77) { // BM
            long size = context.getReader().readUInt32();
            // Skips the 8 bytes after the file size, so the next read is the info header size.
            context.getStream().seek(8, 1);
            // Removes the 14-byte file header from the file size. Example: 1078 gives 1064.
            readBitmapHeader(context, (size & 0xffffffffL) - 14 & 0xffffffffL);
        } else if ((ch1 & 0xff) == 82 && (ch2 & 0xff) == 73) { // RI
            context.getStream().seek(12, 1);
            readRasterImage(context);
        }
    }

    /**
     * Handles only a 40-byte info header with one plane. Width and height are stored before the
     * plane check, so a rejected image keeps its dimensions but gets no pixel bytes.
     */
    private static void readBitmapHeader(StreamContext context, long size) {
        PrecisionReader reader = context.getReader();
        long headerSize = reader.readUInt32();
        if ((headerSize & 0xffffffffL) != 40) {
            return;
        }

        ObjectList<ImageData> imageDataList = context.getCache().getImages();
        ImageData imageData = imageDataList.get_Item(imageDataList.size() - 1);

        imageData.setWidth(reader.readUInt32());
        imageData.setHeight(reader.readUInt32());

        Stream2 stream = context.getStream();
        int planes = (int) (reader.readUInt16() & 0xffff);
        if ((planes & 0xffff) != 1) {
            return;
        }
        // Skips the 16-bit bit count and the 32-bit compression field.
        stream.seek(6, 1);
        long imgSize = reader.readUInt32();

        // A zero image size leaves the raw data unset.
        if ((imgSize & 0xffffffffL) == 0) {
            return;
        }

        // Point to start of bitmap data
        stream.seek((size & 0xffffffffL) - (imgSize & 0xffffffffL) - 24 & 0xffffffffL, 1);
        // At this point 24 bytes of the block are read, so skipping size minus the image size
        // minus 24 lands on the last image-size bytes. Example: size 1064 and image size 1000 skip
        // 40.
        imageData.setRawData(reader.readBytes(boundedLength(stream, imgSize)));
    }

    /**
     * Treats the length as unsigned 32-bit and clamps it to the remaining bytes, with a negative
     * remainder taken as 0. It also caps the value at Integer.MAX_VALUE so the int cast cannot
     * wrap. Example: 4000 requested with 1500 left gives 1500.
     */
    private static int boundedLength(Stream2 stream, long length) {
        long remaining = Math.max(StreamUtils.getRemaining(stream), 0);
        long bounded = Math.min(length & 0xffffffffL, remaining);
        return (int) Math.min(bounded, Integer.MAX_VALUE);
    }


    /**
     * After the 12 skipped bytes it reads stride, width, height, bit depth and data size, with
     * gaps. The value stored in planes is the byte count of the pixel data read at the end.
     */
    private void readRasterImage(StreamContext context) {

        ObjectList<ImageData> imageDataList = context.getCache().getImages();
        ImageData imageData = imageDataList.get_Item(imageDataList.size() - 1);
        PrecisionReader reader = context.getReader();

        imageData.setStride(reader.readUInt32());
        Stream2 stream = context.getStream();
        stream.seek(4, 1);
        imageData.setWidth(reader.readUInt32());
        imageData.setHeight(reader.readUInt32());
        stream.seek(4, 1);
        imageData.setBitDepth(reader.readUInt32());
        imageData.setDataSize(reader.readUInt32());
        long planes = reader.readUInt32();

        stream.seek(32, 1);

        // A palette is present only below 24 bits per pixel and when the stride value is neither 5
        // nor 6.
        if ((imageData.getBitDepth() & 0xffffffffL) < 24
                && (imageData.getStride() & 0xffffffffL) != 5
                && (imageData.getStride() & 0xffffffffL) != 6) {
            stream.seek(2, 1);
            int[] numYuvEntries = new int[1];
            // The count is passed in a one-element array to readEntries, and the value it holds
            // afterwards sizes the palette.
            numYuvEntries[0] = (int) reader.readUInt16();

            readEntries(context, numYuvEntries, 3);

            int[] rgb = new int[numYuvEntries[0] & 0xffff];
            imageData.setPalette(rgb);

            // palette entries are stored as three bytes, lowest byte first; alpha is opaque
            for (int i = 0; (i & 0xffff) < (numYuvEntries[0] & 0xffff); i++) {
                byte ch3 = reader.readByte();
                byte ch4 = reader.readByte();
                byte ch5 = reader.readByte();
                // Example: bytes 0x10, 0x20, 0x30 give 0xFF302010.
                rgb[i] = (0xff & 0xff) << 24 | (ch5 & 0xff) << 16 | (ch4 & 0xff) << 8 | ch3 & 0xff;
            }
        }

        // A zero byte count leaves the raw data unset.
        if ((planes & 0xffffffffL) == 0) {

            return;
        }

        imageData.setRawData(reader.readBytes(boundedLength(stream, planes)));
    }
}
