package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagewrite;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian.EndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.boxes.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.boxes.HeaderWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.boxes.IndexWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.boxes.TrailerWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.boxes.WriteStage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Chunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Descriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Header;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Tile2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio.ColorProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Writes the container boxes in front of a codestream: the signature, file type and header boxes,
 * then an 8-byte codestream box header that is filled in after the codestream is done. Call
 * create, setup, write and finish in that order.
 */
public class ImageWriter2 {
    /**
     * File type box ("ftyp").
     */
    public static final int FTYP_BOX = 0x66747970;

    /**
     * Image header box ("ihdr").
     */
    public static final int IHDR_BOX = 0x69686472;

    /**
     * Bits per component box ("bpcc").
     */
    public static final int BPCC_BOX = 0x62706363;

    /**
     * Colour specification box ("colr").
     */
    public static final int COLR_BOX = 0x636f6c72;

    /**
     * JP2 header box ("jp2h").
     */
    public static final int JP2H_BOX = 0x6a703268;

    /**
     * Contiguous codestream box ("jp2c").
     */
    public static final int JP2C_BOX = 0x6a703263;

    /**
     * State buffer of the writer.
     */
    private final ImageTables.Section stateBuffer = new ImageTables.Section();

    /**
     * Descriptor of the image being written.
     */
    private Descriptor descriptor;

    /**
     * Settings of the codestream writer.
     */
    private ColorProfile imageSettings;

    /**
     * Stream position of the reserved codestream box header.
     */
    private long headerPosition;

    /**
     * Get the settings of the codestream writer.
     */
    public ColorProfile getImageSettings() {
        return imageSettings;
    }

    /**
     * The image width.
     */
    private long width;

    /**
     * Get the image width.
     */
    public long getWidth() {
        return this.width;
    }

    /**
     * Set the image width.
     *
     * @param value
     *            The value to set.
     */
    public void setWidth(long value) {
        this.width = value;
    }

    /**
     * The image height.
     */
    private long height;

    /**
     * Get the image height.
     */
    public long getHeight() {
        return this.height;
    }

    /**
     * Set the image height.
     *
     * @param value
     *            The value to set.
     */
    public void setHeight(long value) {
        this.height = value;
    }

    /**
     * The number of image components.
     */
    private long tileCount;

    /**
     * Get the number of image components.
     */
    public long getTileCount() {
        return this.tileCount;
    }

    /**
     * Set the number of image components.
     *
     * @param value
     *            The value to set.
     */
    public void setTileCount(long value) {
        this.tileCount = value;
    }

    /**
     * The flags value.
     */
    private long flags;

    /**
     * Get the flags value.
     */
    public long getFlags() {
        return this.flags;
    }

    /**
     * Set the flags value.
     *
     * @param value
     *            The value to set.
     */
    public void setFlags(long value) {
        this.flags = value;
    }

    /**
     * Per-component entries.
     */
    private Tile2[] tiles;

    /**
     * Get the per-component entries.
     */
    public Tile2[] getTiles() {
        return this.tiles;
    }

    /**
     * Set the per-component entries.
     *
     * @param value
     *            The value to set.
     */
    public void setTiles(Tile2[] value) {
        this.tiles = value;
    }

    /**
     * Get the descriptor of the image being written.
     */
    public Descriptor getDescriptor() {
        return this.descriptor;
    }

    /**
     * Set the descriptor of the image being written.
     *
     * @param value
     *            The value to set.
     */
    public void setDescriptor(Descriptor value) {
        this.descriptor = value;
    }

    private long entryCount;

    private long boxType;

    private long boxSize;

    private long[] entryOffsets;

    /**
     * Returns the state buffer of the writer.
     */
    public final ImageTables.Section getStateBuffer() {
        return this.stateBuffer;
    }

    private long kindCode;

    private long reserved1;

    private long reserved2;

    /**
     * Returns the kind code.
     */
    public final long getKindCode() {
        return this.kindCode;
    }

    /**
     * Returns reserved1.
     */
    public final long getReserved1() {
        return this.reserved1;
    }

    /**
     * Returns reserved2.
     */
    public final long getReserved2() {
        return this.reserved2;
    }

    /**
     * Creates a new instance with new settings and an empty state buffer.
     * 
     * @return The created ImageWriter2
     */
    public static ImageWriter2 create() {
        // Starts with fresh settings and clears the state buffer fields directly; Section's fields
        // are package-private, so this class can reach them.
        ImageWriter2 imageWriter2 = new ImageWriter2();
        imageWriter2.imageSettings = ColorProfile.create();
        imageWriter2.getStateBuffer().data = null;
        imageWriter2.getStateBuffer().offset = 0L;
        imageWriter2.getStateBuffer().lists = null;
        imageWriter2.getStateBuffer().tables = null;
        imageWriter2.getStateBuffer().closed = false;
        return imageWriter2;
    }

    /**
     * Initializes the writer from the given descriptor and header. Does nothing if an
     * argument is null or the component count is outside 1..16384.
     * 
     * @param imageWriter2
     *            ImageWriter2 to set up.
     * @param descriptor
     *            Descriptor of the image.
     * @param header
     *            Header of the image.
     */
    public static void setup(ImageWriter2 imageWriter2, Descriptor descriptor, Header header) {
        if (imageWriter2 == null || descriptor == null || header == null) {
            return;
        }

        // Read as unsigned 32-bit, so a negative int count becomes a large value and fails the
        // range check.
        long numComps = header.getComponentCount() & 0xffffffffL;
        // Returning here leaves the writer as create made it, with tiles, descriptor and box
        // fields unset.
        if ((numComps < 1) || numComps > 16384)
            return;

        ColorProfile.setup(imageWriter2.imageSettings, descriptor, header);

        imageWriter2.boxType = 0x6a703220L; // "jp2 " brand
        imageWriter2.boxSize = 0L;
        imageWriter2.entryCount = 1L;
        // One compatibility entry. writeIndexHeader writes entryCount entries, so this array's
        // length must match entryCount.
        imageWriter2.entryOffsets = new long[(int) imageWriter2.entryCount];
        imageWriter2.entryOffsets[0] = 0x6a703220L; // "jp2 " brand
        imageWriter2.setTileCount(header.getComponentCount());
        // The cast cannot overflow, because the check above caps the count at 16384.
        imageWriter2.setTiles(new Tile2[(int) imageWriter2.getTileCount()]);
        // Unsigned 32-bit difference: y0 = 0 and y1 = 480 give 480, while y1 < y0 wraps to a value
        // near 2^32.
        imageWriter2.setHeight((header.getY1() & 0xffffffffL) - (header.getY0() & 0xffffffffL) & 0xffffffffL);
        imageWriter2.setWidth((header.getX1() & 0xffffffffL) - (header.getX0() & 0xffffffffL) & 0xffffffffL);

        Chunk[] components = header.getComponents();
        // Needs components to hold at least numComps entries. The value is stored as precision
        // minus one, so 8-bit samples give 7.
        long sampleSize = (components[0].getPrecision() & 0xffffffffL) - 1L & 0xffffffffL;
        // The signed flag goes into bit 7: signed 16-bit samples with flag 1 give 15 + 128 = 143
        // (0x8F).
        imageWriter2.sampleFormat = (sampleSize & 0xffffffffL)
                + ((components[0].getSigned() & 0xffffffffL) << 7 & 0xffffffffL) & 0xffffffffL;
        // Components with differing precision or sign are marked with 0xff
        for (int i = 0; i < numComps; i++) {
            // Compares each component with the first. One mismatch sets 0xff, which makes
            // writeChunks add a DataWriter box.
            if ((sampleSize & 0xffffffffL) != ((components[i].getPrecision() & 0xffffffffL) - 1L & 0xffffffffL)
                    || (components[i].getSigned() & 0xffffffffL) != (components[0].getSigned() & 0xffffffffL)) {
                imageWriter2.sampleFormat = 0xff;
                break;
            }
        }

        imageWriter2.setFlags(0x07);
        imageWriter2.padding1 = 0;
        imageWriter2.padding2 = 0;

        for (int i = 0; i < numComps; i++) {
            Tile2 tile = new Tile2();
            imageWriter2.getTiles()[i] = tile;
            tile.setBitDepth(((components[i].getPrecision() & 0xffffffffL) - 1L & 0xffffffffL)
                    + ((components[i].getSigned() & 0xffffffffL) << 7 & 0xffffffffL) & 0xffffffffL);
        }

        // A non-empty ICC profile selects kind code 2 with compression 0; otherwise the kind code
        // is 1 and the colour space picks the value.
        if ((header.getIccProfileLength() & 0xffffffffL) > 0) {
            imageWriter2.kindCode = 0x02;
            imageWriter2.compression = 0x00;
        } else {
            imageWriter2.kindCode = 0x01;
            // A colour space other than 1, 2 or 3 leaves compression unchanged, which is 0 on a
            // writer from create.
            if (header.getColorSpace() == 1) {
                imageWriter2.compression = 0x10;
            } else if (header.getColorSpace() == 2) {
                imageWriter2.compression = 0x11;
            } else if (header.getColorSpace() == 3) {
                imageWriter2.compression = 0x12;
            }
        }

        imageWriter2.reserved1 = 0x00;
        imageWriter2.reserved2 = 0x00;
        imageWriter2.descriptor = descriptor;
    }

    /**
     * Writes the signature, file type and header boxes, reserves the codestream box
     * header and then writes the codestream.
     * 
     * @param imageWriter2
     *            ImageWriter2 to be written in the stream.
     * @param header
     *            Header of the image.
     * @return false if imageWriter2 or header is null, otherwise true.
     */
    public static boolean write(ImageWriter2 imageWriter2, Header header, Stream2 stream,
            MemoryManager internalBuffer) {
        if (imageWriter2 == null || header == null) {
            return false;
        }

        // The header boxes must come before the codestream, so they are written before
        // ColorProfile.write begins it.
        writeContent(imageWriter2, stream);
        ColorProfile.write(imageWriter2.imageSettings, header, stream, internalBuffer);

        return true;
    }

    /**
     * Must run after the codestream is fully written; until then the reserved box header holds
     * eight zero bytes. The stream must allow seeking back.
     */
    public static void finish(ImageWriter2 imageWriter2, Stream2 stream) {
        ColorProfile.finish(imageWriter2.imageSettings, stream);

        // Runs last so that the box length covers everything ColorProfile.finish wrote.
        writeBoxLength(imageWriter2, stream);
    }

    private static void writeContent(ImageWriter2 jpegContainer, Stream2 stream) {
        // Never true when reached through write, which checks for null first.
        if (jpegContainer == null) {
            return;
        }

        writeSignature(stream);
        writeIndexHeader(jpegContainer, stream);
        writeChunks(jpegContainer, stream);

        // Reserve space for the codestream box header; it is written in finish.
        reserveLength(jpegContainer, stream);
    }

    /**
     * Writes the file type box.
     */
    private static void writeIndexHeader(ImageWriter2 jpegContainer, Stream2 stream) {
        // 4 bytes each for length, type, boxType and boxSize, plus 4 per entry. With the single
        // entry from setup this is 20.
        long length = 16L + (4L * (jpegContainer.entryCount & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;

        EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, false);
        try {
            writer.writeUInt(length);
            writer.writeInt(FTYP_BOX);
            writer.writeUInt(jpegContainer.boxType);
            writer.writeUInt(jpegContainer.boxSize);
            for (int i = 0; i < (jpegContainer.entryCount & 0xffffffffL); i++) {
                writer.writeUInt(jpegContainer.entryOffsets[i]);
            }
        } finally {
            writer.dispose();
        }

    }

    /**
     * Writes the JP2 header box with its child boxes.
     */
    private static void writeChunks(ImageWriter2 jpegContainer, Stream2 stream) {
        // HeaderWriter and IndexWriter are always present. Differing precisions or signs add a
        // DataWriter, and a resolution adds a TrailerWriter as the last child.
        int chunkCount = 2;
        if ((jpegContainer.sampleFormat & 0xffffffffL) == 0xff) {
            chunkCount++;
        }

        // Requires descriptor to be set, either by setup or by setDescriptor.
        if (jpegContainer.descriptor.hasResolution()) {
            chunkCount++;
        }

        int index = 0;
        WriteStage[] chunks = new WriteStage[chunkCount];
        if ((jpegContainer.sampleFormat & 0xffffffffL) == 0xff) {
            chunks[index++] = new HeaderWriter(jpegContainer);
            chunks[index++] = new DataWriter(jpegContainer);
            chunks[index++] = new IndexWriter(jpegContainer);

        } else {
            chunks[index++] = new HeaderWriter(jpegContainer);
            // No increment here: without a DataWriter, the resolution box goes at chunkCount - 1,
            // which is index 2.
            chunks[index] = new IndexWriter(jpegContainer);
        }

        if (jpegContainer.descriptor.hasResolution()) {
            chunks[chunkCount - 1] = new TrailerWriter(jpegContainer);
        }

        // The box length precedes its children, so it is summed from their lengths first. The 8
        // covers this box's own length and type fields; children of 22 and 15 bytes give 45.
        long boxLength = 8;
        EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, false);
        try {
            for (int i = 0; i < chunkCount; i++) {
                boxLength = (boxLength & 0xffffffffL) + (chunks[i].getLength() & 0xffffffffL) & 0xffffffffL;
            }

            writer.writeUInt(boxLength);
            writer.writeInt(JP2H_BOX);

            for (int i = 0; i < chunkCount; i++) {
                // Written in array order, so HeaderWriter always comes first inside the box.
                chunks[i].write(writer);
            }
        } finally {
            // Disposed even if a write throws, as in every writer method here.
            writer.dispose();
        }
    }

    /**
     * Writes the length and type of the codestream box at the reserved position and
     * restores the stream position.
     */
    private static void writeBoxLength(ImageWriter2 jpegContainer, Stream2 stream) {
        // Saved so the stream can return to the end after the earlier header is patched.
        long position = stream.getPosition();
        stream.seek(jpegContainer.headerPosition, 0);

        EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, false);
        try {
            // The length counts the 8-byte header itself: a header at 100 and an end at 1100 give
            // 1000. Only the low 32 bits are written.
            writer.writeUInt(position - jpegContainer.headerPosition & 0xffffffffL);
            writer.writeInt(JP2C_BOX);
        } finally {
            writer.dispose();
        }

        // Later writes then continue at the end instead of over the codestream.
        stream.seek(position, 0);
    }

    /**
     * Reserves some space for the box length, to be written later.
     */
    private static void reserveLength(ImageWriter2 jpegContainer, Stream2 stream) {
        int boxLength = 8;
        byte[] boxData = new byte[boxLength];

        // Remember the position and write placeholder bytes
        jpegContainer.headerPosition = stream.getPosition();
        // The position was taken before this write, so it points at the first placeholder byte.
        stream.write(boxData, 0, boxData.length);
    }

    /**
     * Writes the JP2 signature box.
     */
    private static void writeSignature(Stream2 stream) {
        EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, false);
        try {
            // 12 bytes in all: length, tag and data, 4 each.
            writer.writeInt(12); // Length box.
            writer.writeInt(0x6a502020); // tag.
            writer.writeInt(0x0d0a870a); // data.

        } finally {
            writer.dispose();
        }
    }

    /**
     * The enumerated colour space.
     */
    private long compression;

    /**
     * Gets the enumerated colour space.
     */
    public final long getCompression() {
        return compression;
    }

    /**
     * The common bit depth of the components, or 0xff if they differ.
     */
    private long sampleFormat;

    /**
     * Gets the common bit depth of the components, or 0xff if they differ.
     */
    public final long getSampleFormat() {
        return sampleFormat;
    }

    private long padding1;

    public final long getPadding1() {
        return padding1;
    }

    private long padding2;

    public final long getPadding2() {
        return padding2;
    }
}
