package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.LinkPair;

public final class FlaggedDataCodec {

    /**
     * Reads the FlaggedData object from stream.
     *
     * @param flags  The flags that enabled optional properties.
     * @param reader The stream reader.
     * @return An instance of FlaggedData.
     */
    public static LinkPair readFlaggedData(int flags, InputStreamReader2 reader) {
        LinkPair data = new LinkPair();

        // Each set bit adds one optional part, in fixed order: bit 1 first, then bit 2. Other bits
        // are ignored. With neither bit set, nothing is read and both links stay unset.
        if ((flags & 1) > 0) {
            data.setStartLink(StreamRecordCodec.readStreamRecord(reader));
        }

        if ((flags & 2) > 0) {
            data.setEndLink(PathRecordCodec.readPathRecord(reader));
        }

        return data;
    }

    /**
     * Writes the FlaggedData object into specified stream.
     *
     * @param data   The FlaggedData object.
     * @param flags  The shape flags.
     * @param writer The binary writer.
     */
    public static void writeFlaggedData(LinkPair data, int flags, BinaryWriter writer) {
        // The flags must equal the value the reader will see, or the stream falls out of step.
        if ((flags & 1) > 0) {
            StreamRecordCodec.writeStreamRecord(data.getStartLink(), writer);
        }

        if ((flags & 2) > 0) {
            PathRecordCodec.writePathRecord(data.getEndLink(), writer);
        }
    }
}
