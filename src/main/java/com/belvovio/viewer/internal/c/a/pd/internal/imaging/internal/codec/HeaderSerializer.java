package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ScaleRecord;

/**
 * Helpers to read and write header informations.
 */
public final class HeaderSerializer {

    /**
     * Read HeaderInfo.
     *
     * @param reader The reader.
     * @return HeaderInfo information.
     */
    public static ScaleRecord readHeaderInfo(BinaryReader reader) {
        ScaleRecord headerInfo = new ScaleRecord();
        // The layout is one Int32 mode followed by two floats, 12 bytes in all. writeHeaderInfo
        // must keep the same order.
        headerInfo.setMode(reader.readInt32());
        headerInfo.setScaleX(reader.readFloat());
        headerInfo.setScaleY(reader.readFloat());
        return headerInfo;
    }

    /**
     * Write HeaderInfo
     *
     * @param headerInfo The HeaderInfo information.
     * @param writer     The writer.
     */
    public static void writeHeaderInfo(ScaleRecord headerInfo, BinaryWriter writer) {
        // This mirrors readHeaderInfo: mode, then X scale, then Y scale.
        writer.writeInt32(headerInfo.getMode());
        writer.writeSingle(headerInfo.getScaleX());
        writer.writeSingle(headerInfo.getScaleY());
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private HeaderSerializer() {
        // Do nothing.
    }
}
