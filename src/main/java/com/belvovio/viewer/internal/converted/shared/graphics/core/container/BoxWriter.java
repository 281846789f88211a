/*
 * Builds the container header of an image file and later fills in its length. initialize copies
 * size, component and color details from the tile info into fields. write emits a signature, a
 * file-type box and an index box, reserves eight bytes, then hands off to ModelB.write. finish
 * lets ModelB close its data and then goes back to fill the reserved bytes. Calls must run create,
 * initialize, write, finish in that order: finish needs the offset recorded during write, and
 * writeIndex reads the markerInfo set by initialize.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.container;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.converted.shared.graphics.core.binary.BitConverter2;
import com.belvovio.viewer.internal.converted.shared.graphics.core.binary.EndianBinaryWriter;
import com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.ANSI_ENCODING;
import com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.BasicAllocator;
import com.belvovio.viewer.internal.converted.shared.graphics.core.codec.CellType;
import com.belvovio.viewer.internal.converted.shared.graphics.core.codec.Countable;
import com.belvovio.viewer.internal.codec.entropy.Cursor;
import com.belvovio.viewer.internal.codec.entropy.EncoderState;
import com.belvovio.viewer.internal.converted.shared.graphics.core.codestream.ModelB;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class BoxWriter {
    /**
     * Stream position of the eight reserved bytes; reserveSpace sets it and writeLength uses it to
     * seek back and to measure the length.
     */
    private long startOffset;
    private long boxType;
    private long boxSize;
    private long entryCount;
    private long[] entries;
    private Structs.DataRecord codingInfo = new Structs.DataRecord();
    private boolean hasTrailer;
    private EncoderState markerInfo;
    private ModelB tileHeader;
    private long width;
    private long height;
    private long componentCount;
    private long depth;
    private Cursor[] tiles;
    private long codingMode;
    private long qualityLayers;
    private long resolutionLevels;
    private long colorSpace;
    /**
     * Packed precision minus one plus sign times 128, shared by all components, or 255 when the
     * components differ; writeIndex uses it to choose its generators.
     */
    private long flags;
    private long reserved1;
    private long reserved2;

    public ModelB getTileHeader() {
        return tileHeader;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getComponentCount() {
        return componentCount;
    }

    public long getDepth() {
        return depth;
    }

    public Cursor[] getTiles() {
        return tiles;
    }

    public EncoderState getMarkerInfo() {
        return markerInfo;
    }

    public final Structs.DataRecord getCodingInfo() {
        return codingInfo;
    }

    public final long getCodingMode() {
        return codingMode;
    }

    public final long getQualityLayers() {
        return qualityLayers;
    }

    public final long getResolutionLevels() {
        return resolutionLevels;
    }

    public final long getColorSpace() {
        return colorSpace;
    }

    public final long getFlags() {
        return flags;
    }

    public final long getReserved1() {
        return reserved1;
    }

    public final long getReserved2() {
        return reserved2;
    }

    public static BoxWriter create(boolean unused) {
        BoxWriter box = new BoxWriter();
        box.tileHeader = ModelB.create();
        box.codingInfo.bytes = null;
        box.codingInfo.id = 0L;
        box.codingInfo.tables = null;
        box.codingInfo.componentData = null;
        box.codingInfo.enabled = false;
        return box;
    }

    /**
     * Leaves the box untouched if any argument is null or if the component count, read as
     * unsigned, is outside 1 to 16384. markerInfo then stays null, and a later write fails with
     * NullPointerException in writeIndex.
     */
    public static void initialize(BoxWriter box, EncoderState markerInfo, Countable tileInfo) {
        if (box == null || markerInfo == null || tileInfo == null) {
            return;
        }
        long count = tileInfo.getComponentCount() & 0xffffffffL;
        if (count < 1 || count > 0x4000) {
            return;
        }
        ModelB.initialize(box.tileHeader, markerInfo, tileInfo);
        // The box type and the lone entry share one code; with entryCount 1, writeFileType sizes
        // its box as 16 + 4 = 20 bytes.
        box.boxType = 1785737760L;
        box.boxSize = 0;
        box.entryCount = 1L;
        box.entries = new long[(int) box.entryCount];
        box.entries[0] = 1785737760L;
        box.componentCount = tileInfo.getComponentCount();
        box.tiles = new Cursor[(int) box.componentCount];
        // Extents are unsigned 32-bit differences: y0 10 and y1 110 give height 100, and an end
        // below its start wraps modulo 2^32.
        box.height = ((tileInfo.getY1() & 0xffffffffL) - (tileInfo.getY0() & 0xffffffffL)) & 0xffffffffL;
        box.width = ((tileInfo.getX1() & 0xffffffffL) - (tileInfo.getX0() & 0xffffffffL)) & 0xffffffffL;
        CellType[] cellInfo = tileInfo.getComponents();
        // Packs component 0: 8-bit unsigned gives 7, and 12-bit signed gives 11 + 128 = 139.
        long marker = (((cellInfo[0].getPrecision() & 0xffffffffL) - 1) & 0xffffffffL);
        box.flags = (marker & 0xffffffffL) + ((((cellInfo[0].getSign() & 0xffffffffL) << 7) & 0xffffffffL)) & 0xffffffffL;
        // Component 0 is compared with itself first; one mismatch anywhere sets 255, and no later
        // match resets it.
        for (int i = 0; i < count; i++) {
            long current = (((cellInfo[i].getPrecision() & 0xffffffffL) - 1) & 0xffffffffL);
            current = (current + (((cellInfo[i].getSign() & 0xffffffffL) << 7) & 0xffffffffL)) & 0xffffffffL;
            // components with differing precision or sign need a value per component
            if (((marker + (((cellInfo[0].getSign() & 0xffffffffL) << 7) & 0xffffffffL)) & 0xffffffffL) != (current & 0xffffffffL)) {
                // 255 marks mixed precisions or signs, and writeIndex then adds one more generator.
                box.flags = 255;
            }
        }
        box.depth = 7L;
        box.reserved1 = 0L;
        box.reserved2 = 0L;
        Cursor[] cursors = box.getTiles();
        for (int i = 0; i < count; i++) {
            cursors[i] = new Cursor();
            cursors[i].setPosition((((cellInfo[i].getPrecision() & 0xffffffffL) - 1) & 0xffffffffL) + ((((cellInfo[i].getSign() & 0xffffffffL) << 7) & 0xffffffffL)) & 0xffffffffL);
        }
        // Any ICC profile gives codingMode 2 and colorSpace 0. Otherwise codingMode is 1 and color
        // spaces 1, 2 and 3 map to 16, 17 and 18; any other value leaves colorSpace as it was,
        // which is 0 on a new box.
        if ((tileInfo.getIccProfileLength() & 0xffffffffL) > 0) {
            box.codingMode = 2L;
            box.colorSpace = 0L;
        } else {
            box.codingMode = 1L;
            if (tileInfo.getColorSpace() == 1) {
                box.colorSpace = 16L;
            } else if (tileInfo.getColorSpace() == 2) {
                box.colorSpace = 17L;
            } else if (tileInfo.getColorSpace() == 3) {
                box.colorSpace = 18L;
            }

        }
        box.qualityLayers = 0L;
        box.resolutionLevels = 0L;
        box.hasTrailer = markerInfo.isCompact();
        box.markerInfo = markerInfo;
    }

    /**
     * Returns false without writing when box or tileInfo is null; a null or unwritable stream is
     * rejected by the EndianBinaryWriter constructor instead.
     */
    public static boolean write(BoxWriter box, Countable tileInfo, OutputSink stream, MemoryManager pool) {
        if (box == null || tileInfo == null) {
            return false;
        }
        writeHeaders(box, stream);
        ModelB.write(box.tileHeader, tileInfo, stream, pool);
        return true;
    }

    /**
     * Must come after write, whose reserveSpace set startOffset; the reserved bytes are filled
     * only after ModelB has finished its output.
     */
    public static void finish(BoxWriter box, OutputSink stream) {
        ModelB.finish(box.tileHeader, stream);
        writeLength(box, stream);
    }

    private static void writeHeaders(BoxWriter box, OutputSink stream) {
        if (box == null) {
            return;
        }
        writeSignature(box, stream);
        writeFileType(box, stream);
        writeIndex(box, stream);
        reserveSpace(box, stream);
    }

    private static void writeFileType(BoxWriter box, OutputSink stream) {
        long boxSize = ((0x10 + (4 * (box.entryCount & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
        // Passing false makes dispose do nothing, because EndianBinaryWriter.dispose flushes and
        // closes the stream only when that flag is true; the shared stream so stays open for the
        // next section.
        EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, false);
        try {
            writer.writeUInt32(boxSize);
            writer.writeInt32(1718909296);
            writer.writeUInt32(box.boxType);
            writer.writeUInt32(box.boxSize);
            for (int i = 0; i < (box.entryCount & 0xffffffffL); i++) {
                writer.writeUInt32(box.entries[i]);
            }
        } finally {
            writer.dispose();
        }
    }

    private static void writeIndex(BoxWriter box, OutputSink stream) {
        // Two generators, or three when flags is 255 so that an AdaptiveResampler is added; a
        // ready markerInfo adds ANSI_ENCODING in the last slot, so flags 255 plus ready gives
        // four.
        int numGenerators = (box.flags & 0xffffffffL) == 255 ? 3 : 2;
        if (box.markerInfo.isReady()) {
            numGenerators++;
        }
        BasicAllocator[] generators = new BasicAllocator[numGenerators];
        if ((box.flags & 0xffffffffL) == 255) {
            generators[0] = new com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.ImageHeaderBox(box);
            generators[1] = new com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.AdaptiveResampler(box);
            generators[2] = new com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.AntiDiagonalPaintContext(box);
        } else {
            generators[0] = new com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.ImageHeaderBox(box);
            generators[1] = new com.belvovio.viewer.internal.converted.shared.graphics.core.boxes.AntiDiagonalPaintContext(box);
        }
        if (box.markerInfo.isReady()) {
            generators[numGenerators - 1] = new ANSI_ENCODING(box);
        }
        // The length prefix is written first, so it is summed before anything is written: 8 header
        // bytes plus each getLength, wrapped to 32 bits. Lengths 22 and 15 give 45.
        long size = 8;
        EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, false);
        try {
            for (int i = 0; i < numGenerators; i++) {
                size = ((size & 0xffffffffL) + ((generators[i].getLength()) & 0xffffffffL)) & 0xffffffffL;
            }
            writer.writeUInt32(size);
            writer.writeInt32(1785737832);
            for (int i = 0; i < numGenerators; i++) {
                generators[i].write(writer);
            }
        } finally {
            writer.dispose();
        }
    }

    // goes back to the reserved space and writes the length of everything written after it
    private static void writeLength(BoxWriter box, OutputSink stream) {
        // The length counts the 8 reserved bytes and all output after them: startOffset 1000 and
        // end 5000 give 4000.
        long end = stream.getPosition();
        stream.seek(box.startOffset, 0);
        EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, false);
        try {
            // The 4-byte length and the 4-byte type exactly fill the reserved slot, so nothing
            // after it is overwritten.
            writer.writeUInt32((end - (box.startOffset)) & 0xffffffffL);
            writer.writeInt32(1785737827);
        } finally {
            writer.dispose();
        }
        // Returning to end lets later writes continue after the finished data.
        stream.seek(end, 0);
    }

    /**
     * Records the offset, then writes eight zero bytes as the placeholder that writeLength fills.
     */
    private static void reserveSpace(BoxWriter box, OutputSink stream) {
        byte[] data = new byte[8];
        box.startOffset = stream.getPosition();
        stream.write(data, 0, data.length);
    }

    private static void writeSignature(BoxWriter box, OutputSink stream) {
        EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, false);
        try {
            writer.writeInt32(0x0000000C);
            writer.writeInt32(0x6A502020);
            writer.writeInt32(0x0D0A870A);
        } finally {
            writer.dispose();
        }
    }
}
