/*
 * Walks RIFF-style chunk trees, records one ImageData entry per image description, then fills
 * those entries with bitmap geometry, palettes and pixel bytes from later chunks. readBlocks loops
 * over readNext, which descends into RIFF, RIFX and LIST containers and passes other chunks to
 * readChunk. Each chunk ends with a seek to its declared end, clamped to the stream length, so a
 * handler that reads too little or too much does not shift the next chunk. The "cont" chunk sets
 * byte order, precision, units and scale on the shared reader, may swap in an inflated stream, and
 * replays records through headerReader, whose callback only follows LIST chunks of type "imag".
 * Frames live in the list from context.getInfo().getFrames(), and "mask" and "data" chunks update
 * its last entry, so they take effect only once an entry exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.riff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reader.DicomCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.Compressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.ReadOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ChunkHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.UnitAwareReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Reads the frame descriptions of RIFF/RIFX based CMX images.
 */
public class RiffImageReader extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ChunkReaderBase implements ChunkHandler<ItemList<ImageData>> {

    /**
     * Replays the records found at the offset named in a "cont" chunk; its callback is
     * processBlock, so only LIST chunks of type "imag" in that region are expanded.
     */
    private final BlockParser headerReader;

    public RiffImageReader() {
        this.headerReader = new BlockParser(new PathSegment4<ReadContext>() {
            @Override
            public void process(ReadContext context) {
                processBlock(context);
            }
        });
    }
    
    /**
     * Peeks at the head of a stream and does not restore its position. It needs 12 bytes, then
     * accepts a leading "CMX3" tag, or a RIFF/RIFX header whose form type is "CDRX" or whose first
     * three form-type bytes spell CMX in any letter case.
     */
    public static boolean isRecognized(final BinaryReader binaryReader) {
        final Stream2 baseStream = binaryReader.getBaseStream();
        if (baseStream.getLength() - baseStream.getPosition() < 12L) {
            return false;
        }
        final long n = binaryReader.readUInt32();
        // "CMX3"
        if ((n & 0xFFFFFFFFL) == 861424963L) {
            return true;
        }
        // "RIFF" / "RIFX"
        if ((n & 0xFFFFFFFFL) != 1179011410L && (n & 0xFFFFFFFFL) != 1481001298L) {
            return false;
        }
        // Skips the 4-byte chunk size so the next read is the form type.
        baseStream.seek(4L, 1);
        // "CDRX"
        if (binaryReader.readInt32() == 1481786435) {
            return true;
        }
        // Steps back over the form type so its bytes can be tested one at a time.
        baseStream.seek(-4L, 1);
        final char value = Base64Codec.toChar(binaryReader.readByte());
        if (value != 'C' && value != 'c') {
            return false;
        }
        final char value2 = Base64Codec.toChar(binaryReader.readByte());
        if (value2 != 'M' && value2 != 'm') {
            return false;
        }
        final char value3 = Base64Codec.toChar(binaryReader.readByte());
        return value3 == 'X' || value3 == 'x';
    }
    
    /**
     * Reads chunks until the stream ends, with no length limit.
     */
    public final boolean readBlocks(final ReadContext context) {
        return this.readBlocks(context, -1L);
    }

    /**
     * Each frame entry is 12 bytes: colour depth and width as 16-bit values, then offset and
     * length as 32-bit values. It starts uncompressed, and a later "mask" chunk may flip that.
     */
    private static void addImage(final ReadContext context, final ItemList<ImageData> collection) {
        final ImageData ElementAtImage = new ImageData();
        ElementAtImage.setCompressed(false);
        final UnitAwareReader reader = context.getReader();
        ElementAtImage.setColorDepth(reader.readUInt16());
        ElementAtImage.setWidth(reader.readUInt16());
        ElementAtImage.setOffset(reader.readUInt32());
        ElementAtImage.setLength(reader.readUInt32());
        collection.addItem(ElementAtImage);
    }

    /**
     * Handles a "mask" chunk. With no frame recorded yet it reads nothing, and readChunk still
     * skips to the chunk end; otherwise it marks the newest frame compressed, skips 3 bytes and
     * parses the bitmap that follows.
     */
    private void readCompressed(final ReadContext context) {
        final ItemList<ImageData> collection = context.getInfo().getFrames();
        if (collection == null || collection.isEmpty()) {
            return;
        }
        ((ImageData)collection.get_Item(collection.size() - 1)).setCompressed(true);
        context.getReader().getBaseStream().seek(3L, 1);
        this.readBitmap(context);
    }
    
    /**
     * Of the handler overloads, the count-only form ignores its input, the plain form adds a
     * frame, and the flagged form adds one only when the flag byte is 1.
     */
    @ReadOnly
    @Override
    public final void handle(final ReadContext context, final ItemList<ImageData> items, final int n) {
    }
    
    @ReadOnly
    @Override
    public final void handle(final ReadContext context, final ItemList<ImageData> array) {
        addImage(context, array);
    }
    
    @ReadOnly
    @Override
    public final void handle(final ReadContext context, final ItemList<ImageData> items, final byte b, final int n) {
        if (b == 1) {
            addImage(context, items);
        }
    }
    
    /**
     * A positive n bounds the loop to n bytes from the current position; zero or negative reads to
     * the end of the stream. The limit is checked only between chunks. For example, with n = 20
     * and a 30-byte chunk at offset 0, the chunk is read whole and the loop stops at 38. A false
     * from readNext stops the walk and is passed up.
     */
    public final boolean readBlocks(final ReadContext context, final long n) {
        long n2;
        if (n > 0L) {
            n2 = context.getStream().getPosition() + n;
        }
        else {
            n2 = -1L;
        }
        while (!StreamUtils.isAtEnd(context.getStream())) {
            if (n2 >= 0L && context.getStream().getPosition() >= n2) {
                break;
            }
            if (!this.readNext(context)) {
                return false;
            }
        }
        return true;
    }
    
    private boolean readNext(final ReadContext context) {
        // When the base class finds no record header, the chunk counts as skipped and reading
        // continues rather than failing.
        if (!this.readRecordHeader(context)) {
            return true;
        }
        final long chunkId = context.getReader().readUInt32();
        // "CMX3"
        if ((chunkId & 0xFFFFFFFFL) == 861424963L) {
            new DicomCodec().encode(context);
            return true;
        }
        // The size is taken unsigned and clamped to the bytes left, e.g. a declared 0x1000 with
        // 0x200 remaining becomes 0x200, so the end seek stays inside the stream.
        long n = context.getReader().readUInt32() & 0xFFFFFFFFL;
        final long remaining = StreamUtils.getRemaining(context.getStream());
        if (n > remaining) {
            n = remaining;
        }
        final long n2 = context.getStream().getPosition() + n;
        // "RIFF", "RIFX" and "LIST" contain nested chunks
        if (chunkId == 1179011410L || chunkId == 1481001298L || chunkId == 1414744396L) {
            // A container must hold at least its 4-byte form type; a shorter one aborts the whole
            // walk.
            if (n < 4L) {
                return false;
            }
            final long formType = context.getReader().readUInt32();
            // The form flag on the shared reader records whether this container's form type is
            // "CDRX", the value isRecognized also checks; nested containers overwrite it.
            context.getReader().setFormFlag((formType & 0xFFFFFFFFL) == 1481786435L);
            if (n > 4L && !this.readBlocks(context, n - 4L)) {
                return false;
            }
        }
        else {
            this.readChunk(context, chunkId, n);
        }
        // Seeking to the declared end realigns the stream after nested reads that stopped early or
        // overran.
        StreamUtils.seekTo(context.getStream(), n2);
        return true;
    }
    
    /**
     * Callback for headerReader. A chunk other than LIST, or a LIST whose type is not "imag",
     * returns right after its header (and, for LIST, the type) is read, without skipping its body.
     * For "imag" lists the children are read with readBlocks, limited to the size minus the form
     * type, and the stream only ever moves forward to the list end.
     */
    private void processBlock(final ReadContext context) {
        if (!this.readRecordHeader(context)) {
            return;
        }
        final long chunkId = context.getReader().readUInt32();
        long n = context.getReader().readUInt32();
        final long remaining = StreamUtils.getRemaining(context.getStream());
        if ((n & 0xFFFFFFFFL) > remaining) {
            n = remaining & 0xFFFFFFFFL;
        }
        final long n2 = context.getStream().getPosition() + (n & 0xFFFFFFFFL);
        // "LIST"
        if ((chunkId & 0xFFFFFFFFL) != 1414744396L) {
            return;
        }
        // "imag"
        if ((context.getReader().readUInt32() & 0xFFFFFFFFL) != 1734438249L) {
            return;
        }
        if (!this.readBlocks(context, (n & 0xFFFFFFFFL) - 4L & 0xFFFFFFFFL)) {
            return;
        }
        if (context.getStream().getPosition() < n2) {
            context.getStream().seek(n2, 0);
        }
    }
    
    /**
     * Dispatches on the chunk id. n2 is the already clamped body size, and the final seek lands on
     * the body end whatever the handler consumed; unknown ids are skipped whole.
     */
    private void readChunk(final ReadContext context, final long n, final long n2) {
        final long n3 = context.getStream().getPosition() + n2;
        switch ((int)n) {
            case 1802723693: // "mask"
                this.readCompressed(context);
                break;
            case 1868983913: // "info"
                this.invokeHandler(context, context.getInfo().getFrames(), this, 0);
                break;
            case 1635017060: // "data"
                this.readPixelData(context);
                break;
            case 1953394531: // "cont"
                this.readHeader(context);
                break;
            default:
                break;
        }
        StreamUtils.seekTo(context.getStream(), n3);
    }
    
    /**
     * Parses a "cont" chunk field by field and configures the shared reader. A byte-order value of
     * 4 turns on byte swapping, a coordinate size of 2 or 4 selects precision 1 or 2 (anything
     * else gives 0), and a unit code of 35 selects unit type 1.
     */
    private void readHeader(final ReadContext context) {
        context.getInfo().setSignature(context.getReader().readBits(32));
        context.getInfo().setPlatform(context.getReader().readBits(16));
        final int byteOrder = Int32Helper.fromInt(context.getReader().readBits(4));
        if (byteOrder == 4) {
            context.getReader().setSwapBytes(true);
        }
        final int coordinateSize = Int32Helper.fromInt(context.getReader().readBits(2));
        switch (coordinateSize) {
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
        context.getInfo().setMajorVersion(Int32Helper.fromInt(context.getReader().readBits(4)));
        context.getInfo().setMinorVersion(Int32Helper.fromInt(context.getReader().readBits(4)));
        final int unitType = (context.getReader().readUInt16() & 0xFFFF) == 35 ? 1 : 0;
        final float n = (float)context.getReader().readDouble();
        context.getReader().setUnitType(unitType);
        context.getReader().setScale(n);
        // Skips 12 header bytes that are not used here.
        context.getStream().seek(12L, 1);
        final long recordsOffset = context.getReader().readUInt32();
        // This offset is read only to advance past it.
        context.getReader().readUInt32();
        final long blocksOffset = context.getReader().readUInt32();
        context.getInfo().setBounds(context.getReader().readRectangle());
        // An offset of 0xFFFFFFFF means absent; otherwise the sub-blocks are read out of line and
        // the position is put back afterwards.
        if ((blocksOffset & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            final long position = context.getStream().getPosition();
            context.getStream().seek(blocksOffset & 0xFFFFFFFFL, 0);
            if (context.getReader().hasBlocks()) {
                this.readSubBlocks(context);
            }
            context.getStream().seek(position, 0);
        }
        if ((recordsOffset & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            // If the sub-block pass swapped in an inflated stream, the records are read from it in
            // header mode and restoreStream brings back the original. Otherwise the position is
            // saved and restored on the same stream.
            if (context.isStreamReplaced()) {
                context.setHeaderMode(true);
                context.getStream().seek(recordsOffset & 0xFFFFFFFFL, 0);
                this.headerReader.readRecords(context);
                context.setHeaderMode(false);
                context.restoreStream();
            }
            else {
                final long position2 = context.getStream().getPosition();
                context.getStream().seek(recordsOffset & 0xFFFFFFFFL, 0);
                this.headerReader.readRecords(context);
                context.getStream().seek(position2, 0);
            }
        }
    }
    
    /**
     * Reads a chain of tagged blocks. A "pack" block is inflated and installed as the context
     * stream, together with the offset of its tag; any other block is skipped by its size. The
     * remaining-bytes test uses the stream captured on entry, so the chain continues, one
     * recursion per block, while more than 4 bytes are left in it.
     */
    private void readSubBlocks(final ReadContext context) {
        final int blockId = context.getReader().readInt32();
        final Stream2 baseStream = context.getStream();
        // "pack"
        if (blockId == 1801675120) {
            final long n = baseStream.getPosition() - 4L;
            final Stream2 inflateStream = inflateStream(context);
            context.replaceStream(inflateStream, n);
        }
        else {
            skipBlock(context);
        }
        if (baseStream.getLength() - baseStream.getPosition() > 4L) {
            this.readSubBlocks(context);
        }
    }
    
    /**
     * Reads a signed 32-bit size and skips that many bytes, clamped to the end, e.g. size 100 with
     * 40 bytes left moves to the end. A zero or negative size skips only the size field itself.
     */
    private static void skipBlock(final ReadContext context) {
        final UnitAwareReader reader = context.getReader();
        long blockSize = reader.readInt32();
        if (blockSize > 0L) {
            final Stream2 baseStream = reader.getBaseStream();
            final long n = baseStream.getLength() - baseStream.getPosition();
            if (blockSize > n) {
                blockSize = n;
            }
            baseStream.seek(blockSize, 1);
        }
    }
    
    /**
     * Expects a size, an ignored 32-bit value, the "CPng" tag and the 16-bit values 1 and 4; on
     * any mismatch it returns null, with the stream left after the field that failed. On success
     * it decompresses everything Compressor yields into memory in 8 KiB steps and releases the
     * compressor even on error. It then rewinds the copy and sets the source to the declared block
     * end, measured from the size field, whatever the decompressor consumed.
     */
    private static Stream2 inflateStream(final ReadContext context) {
        final long position = context.getStream().getPosition();
        final int blockSize = context.getReader().readInt32();
        context.getReader().readInt32();
        // "CPng"
        if (context.getReader().readInt32() != 1735282755) {
            return null;
        }
        if (context.getReader().readInt16() != 1) {
            return null;
        }
        if (context.getReader().readInt16() != 4) {
            return null;
        }
        final long n = position + blockSize;
        final MemoryStream2 memoryStream = new MemoryStream2();
        final byte[] array = new byte[8192];
        final Compressor compressor = new Compressor(context.getStream(), 1);
        try {
            int read;
            while ((read = compressor.read(array, 0, array.length)) > 0) {
                memoryStream.write(array, 0, read);
            }
        }
        finally {
            compressor.dispose();
        }
        memoryStream.setPosition(0L);
        context.getStream().setPosition(n);
        return memoryStream;
    }
    
    /**
     * Handles a "data" chunk for the newest frame. With precision 2 and 16-bit depth, the body is
     * a run of records, each a marker byte and a 32-bit length counted from the marker. Marker 2
     * holds a bitmap, and marker 0xFF or a zero length ends the run. Each record is left by
     * seeking to its start plus its length, e.g. a record at 100 with length 50 puts the next one
     * at 150. Otherwise a single bitmap is read, except for 16-bit depth at a precision other than
     * 1 or 2, which reads nothing.
     */
    private void readPixelData(final ReadContext context) {
        final ItemList<ImageData> collection = context.getInfo().getFrames();
        if (collection == null || collection.isEmpty()) {
            return;
        }
        final ImageData imageData = (ImageData)collection.get_Item(collection.size() - 1);
        final UnitAwareReader reader = context.getReader();
        if (reader.getPrecision() == 2 && (imageData.getColorDepth() & 0xFFFF) == 0x10) {
            final Stream2 baseStream = context.getStream();
            byte marker;
            do {
                final long position = baseStream.getPosition();
                marker = reader.readByte();
                if (marker == -1) {
                    break;
                }
                final long length = reader.readUInt32();
                if ((length & 0xFFFFFFFFL) == 0L) {
                    break;
                }
                if (marker == 2) {
                    this.readBitmap(context);
                }
                baseStream.seek(position + (length & 0xFFFFFFFFL), 0);
            } while (marker != -1);
        }
        else {
            if (reader.getPrecision() == 1 || (imageData.getColorDepth() & 0xFFFF) != 0x10) {
                this.readBitmap(context);
            }
        }
    }
    
    /**
     * Callers ensure a frame exists. A "BM" pair is a Windows bitmap: its file size is read, the
     * remaining 8 bytes of the 14-byte file header are skipped, and the file size minus 14 is
     * passed on as the length of info header, palette and pixels. An "RI" pair skips 12 bytes to a
     * RIFF bitmap header; any other pair consumes only the two bytes.
     */
    private void readBitmap(final ReadContext context) {
        final byte first = context.getReader().readByte();
        final byte second = context.getReader().readByte();
        // "BM"
        if ((first & 0xFF) == 0x42 && (second & 0xFF) == 0x4D) {
            final long fileSize = context.getReader().readUInt32();
            context.getStream().seek(8L, 1);
            this.readBitmapInfo(context, (fileSize & 0xFFFFFFFFL) - 14L & 0xFFFFFFFFL);
        }
        // "RI"
        else {
            if ((first & 0xFF) == 0x52 && (second & 0xFF) == 0x49) {
                context.getStream().seek(12L, 1);
                this.readRiffBitmap(context);
            }
        }
    }
    
    /**
     * Requires a 40-byte BITMAPINFOHEADER and a plane count of 1. The two 32-bit fields after the
     * size go to end and start, and the six skipped bytes precede the image size. Pixels are taken
     * to sit at the end of the n bytes, so after the 24 header bytes already read it skips n minus
     * pixelSize minus 24. For example, n = 5160 with pixelSize 4096 gives 1064, a skip of 1040: 16
     * header bytes and a 1024-byte palette.
     */
    private static void readBitmapInfo(final ReadContext context, final long n) {
        final UnitAwareReader reader = context.getReader();
        if ((reader.readUInt32() & 0xFFFFFFFFL) != 40L) {
            return;
        }
        final ItemList<ImageData> collection = context.getInfo().getFrames();
        final ImageData imageData = (ImageData)collection.get_Item(collection.size() - 1);
        imageData.setEnd(reader.readUInt32());
        imageData.setStart(reader.readUInt32());
        final Stream2 baseStream = context.getStream();
        if ((reader.readUInt16() & 0xFFFF) != 0x1) {
            return;
        }
        baseStream.seek(6L, 1);
        final long pixelSize = reader.readUInt32();
        if ((pixelSize & 0xFFFFFFFFL) == 0x0L) {
            return;
        }
        final long n2 = (n & 0xFFFFFFFFL) - (pixelSize & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        baseStream.seek(n2 - 24L & 0xFFFFFFFFL, 1);
        imageData.setPixels(reader.readBytes(boundedLength(baseStream, pixelSize)));
    }
    
    /**
     * Reads a fixed header into the newest frame: stride, end, start, block size, checksum and
     * pixel size, with 4, 4 and 32 unused bytes skipped between them. A palette follows only when
     * the block size is below 24 and the stride is neither 5 nor 6. readChildBlocks receives the
     * colour count in a one-element array, and the value left there sizes the palette.
     */
    private void readRiffBitmap(final ReadContext context) {
        final ItemList<ImageData> collection = context.getInfo().getFrames();
        final ImageData imageData = (ImageData)collection.get_Item(collection.size() - 1);
        final UnitAwareReader reader = context.getReader();
        imageData.setStride(reader.readUInt32());
        final Stream2 baseStream = context.getStream();
        baseStream.seek(4L, 1);
        imageData.setEnd(reader.readUInt32());
        imageData.setStart(reader.readUInt32());
        baseStream.seek(4L, 1);
        imageData.setBlockSize(reader.readUInt32());
        imageData.setChecksum(reader.readUInt32());
        final long pixelSize = reader.readUInt32();
        baseStream.seek(32L, 1);
        if ((imageData.getBlockSize() & 0xFFFFFFFFL) < 24L && (imageData.getStride() & 0xFFFFFFFFL) != 5L && (imageData.getStride() & 0xFFFFFFFFL) != 6L) {
            baseStream.seek(2L, 1);
            final int nColorCount = reader.readUInt16();
            final int[] counts = new int[] { nColorCount };
            this.readChildBlocks(context, counts, 3);
            final int[] colormap = new int[counts[0] & 0xFFFF];
            imageData.setPalette(colormap);
            for (int i = 0; i < colormap.length; ++i) {
                // Each palette entry is three bytes, the first becoming the low byte, with alpha
                // forced opaque; e.g. 0x10, 0x20, 0x30 becomes 0xFF302010.
                final long n2 = reader.readByte();
                final long n3 = reader.readByte();
                final long n4 = reader.readByte();
                colormap[i] = (int)((0xFF000000L | (n4 & 255L) << 16 | (n3 & 255L) << 8) & 0xFFFFFFFFL | (n2 & 255L));
            }
        }
        if ((pixelSize & 0xFFFFFFFFL) == 0x0L) {
            return;
        }
        imageData.setPixels(reader.readBytes(boundedLength(baseStream, pixelSize)));
    }

    /**
     * Turns an unsigned 32-bit size into an int read length no larger than the bytes left or
     * Integer.MAX_VALUE, e.g. 0xFFFFFFF0 with 500 bytes left gives 500. A negative remaining count
     * is treated as 0.
     */
    private static int boundedLength(final Stream2 stream, final long size) {
        final long remaining = Math.max(0L, StreamUtils.getRemaining(stream));
        return (int)Math.min(Math.min(size & 0xFFFFFFFFL, remaining), (long)Integer.MAX_VALUE);
    }
}
