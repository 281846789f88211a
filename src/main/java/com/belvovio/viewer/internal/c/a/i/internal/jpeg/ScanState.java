/*
 * Mutable holder for the state of one JPEG scan pass. It keeps the frame header and a list of scan
 * headers, with an index that picks the current one. It also keeps Huffman and quantization tables
 * keyed by byte id, a bit writer, and bit, block, restart and sequence counters. It does no work
 * of its own; callers move state through the accessors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.tiffstate.TiffDirectoryState;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ScanState {
    private int bitCount;
    private BitWriter2 context;
    private int restartCount;
    /**
     * Public, and used by getCurrentItem as the index into stream; starting at 0 selects the first
     * scan header.
     */
    public int flags = 0;
    private TiffDirectoryState codec;
    private ByteKeyDictionary<HuffmanTable> dataBuffer;
    private FrameHeader frame;
    private int bitPosition;
    private int sequence;
    private int blockCount;
    private ByteKeyDictionary<QuantizationTable> tables;



    public int getBitPosition() {
        return bitPosition;
    }

    public void setBitPosition(int bitPosition) {
        this.bitPosition = bitPosition;
    }

    /**
     * Reads the scan header at index flags, so flags must stay within the list's current size. The
     * list starts empty.
     */
    public ScanHeader getCurrentItem() {
        return stream.get_Item(flags);
    }

    public ByteKeyDictionary<HuffmanTable> getDataBuffer() {
        return dataBuffer;
    }

    public void setDataBuffer(ByteKeyDictionary<HuffmanTable> dataBuffer) {
        this.dataBuffer = dataBuffer;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public FrameHeader getFrame() {
        return frame;
    }

    public void setFrame(FrameHeader frame) {
        this.frame = frame;
    }

    public TiffDirectoryState getCodec() {
        return codec;
    }

    public void setCodec(TiffDirectoryState codec) {
        this.codec = codec;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }



    public ByteKeyDictionary<QuantizationTable> getTables() {
        return tables;
    }

    public void setTables(ByteKeyDictionary<QuantizationTable> tables) {
        this.tables = tables;
    }

    public BitWriter2 getContext() {
        return context;
    }

    public void setContext(BitWriter2 context) {
        this.context = context;
    }

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int restartCount) {
        this.restartCount = restartCount;
    }

    public ObjectList<ScanHeader> getStream() {
        return stream;
    }

    public void setStream(ObjectList<ScanHeader> stream) {
        this.stream = stream;
    }

    /**
     * Ready only when a frame is set and the restart count is nonzero; a zero count means not
     * ready even with a frame present.
     */
    public boolean isReady() {
        return frame != null && restartCount != 0;
    }


    /**
     * Declared after the accessors but initialized with the object, so the list exists before any
     * method runs. setStream replaces it outright.
     */
    private ObjectList<ScanHeader> stream = new ObjectList<ScanHeader>();

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


}
