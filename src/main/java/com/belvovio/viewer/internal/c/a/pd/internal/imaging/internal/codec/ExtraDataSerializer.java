package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtraData;

/**
 * Helpers to read and write extra data information.
 */
public final class ExtraDataSerializer {

    /**
     * Read extra data.
     *
     * @param flags  The flags.
     * @param reader The reader.
     * @return Extra data.
     */
    public static ExtraData readExtraData(int flags, BinaryReader reader) {
        ExtraData extraData = new ExtraData();
        // Bit 0 selects the stream holder and bit 1 the stream data. With both bits clear nothing
        // is read and an empty object is returned. The holder always precedes the data.
        if ((flags & 1) > 0) {
            extraData.setStreamHolder(StreamHolderSerializer.readStreamHolder(reader));
        }

        if ((flags & 2) > 0) {
            extraData.setStreamData(StreamDataSerializer.readStreamData(reader));
        }

        return extraData;
    }

    /**
     * Write extra data.
     *
     * @param data   The extra data.
     * @param flags  The flags.
     * @param writer The writer.
     */
    public static void writeExtraData(ExtraData data, int flags, BinaryWriter writer) {
        // This must test the same bits, in the same order, as readExtraData given the same flags
        // value.
        if ((flags & 1) > 0) {
            StreamHolderSerializer.writeStreamHolder(data.getStreamHolder(), writer);
        }

        if ((flags & 2) > 0) {
            StreamDataSerializer.writeStreamData(data.getStreamData(), writer);
        }
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private ExtraDataSerializer() {
        // Do nothing.
    }
}
