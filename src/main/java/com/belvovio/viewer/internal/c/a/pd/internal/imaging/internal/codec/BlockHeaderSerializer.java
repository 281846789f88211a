package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtendedPayloadRecord;

/**
 * Helpers to read and write block headers.
 */
public final class BlockHeaderSerializer {

    /**
     * Read a block header.
     *
     * @param reader The reader.
     * @return The block header.
     */
    public static ExtendedPayloadRecord readBlockHeader(BinaryReader reader) {
        ExtendedPayloadRecord text = new ExtendedPayloadRecord();
        text.setIntegerPart(reader.readInt32());
        text.setDataOffset(reader.readInt32());
        text.setMatrix(RectangleCodec.readRectangle(reader));
        // The two IntCodec values follow the rectangle. The first goes through decodeRaw and the
        // second becomes the fraction part.
        text.decodeRaw(IntCodec.readInt(reader));
        text.setFractionPart(IntCodec.readInt(reader));
        // Two Int32 values are read and dropped. The writer emits zeros in their place, so eight
        // bytes lie before the payload.
        reader.readInt32(); // skipped
        reader.readInt32(); // skipped
        // The payload reader takes the record's first-row value as a parameter, and
        // writeBlockHeader passes the same getter.
        text.setPayload(BrushSetCodec.readBrushSet(text.getFirstRow(), reader));
        return text;
    }

    /**
     * Write a block header.
     *
     * @param text   The block header.
     * @param writer The writer.
     */
    public static void writeBlockHeader(ExtendedPayloadRecord text, BinaryWriter writer) {
        // The order must match readBlockHeader: two Int32 values, the rectangle, two IntCodec
        // values, two zero Int32 values, then the payload.
        writer.writeInt32(text.getFirstRow());
        writer.writeInt32(text.getRows());
        RectangleCodec.writeRectangle(text.getFourthRow(), writer);
        IntCodec.writeInt(text.getFifthRow(), writer);
        IntCodec.writeInt(text.getSecondRow(), writer);
        writer.writeInt32(0); // always zero
        writer.writeInt32(0); // always zero
        BrushSetCodec.writeBrushSet(text.getThirdRow(), text.getFirstRow(), writer);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private BlockHeaderSerializer() {
        // Do nothing.
    }
}
