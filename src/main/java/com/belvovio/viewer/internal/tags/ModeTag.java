/*
 * Record type 104 that decodes a fixed 9-byte block into one reused ModeStats object and, when
 * handled, sets one of two flag values on the metafile depending on the mode byte.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.structs.ModeStats;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.io.IOException;

public class ModeTag extends RecordParser {
    private ModeStats stats = new ModeStats();

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        // dataSize serves as a moving read position over two shorts, one int and one unsigned
        // byte; starting at 10, for example, the reads fall at 10, 12, 14 and 18 and end at 19.
        this.stats.firstValue = ByteReader.readShort(dataBuffer, dataSize);
        dataSize += 2;
        this.stats.secondValue = ByteReader.readShort(dataBuffer, dataSize);
        dataSize += 2;
        this.stats.thirdValue = ByteReader.readInt(dataBuffer, dataSize);
        dataSize += 4;
        this.stats.mode = ByteReader.readUnsignedByte(dataBuffer, dataSize);
        dataSize++;
    }

    public int getType() {
        return 104;
    }

    @Override
    public void parseRecord(EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile, int contentSize) throws StreamException {
        // Any mode other than PEN_MODE or BRUSH_MODE leaves the metafile flags untouched, and the
        // recorder is never used.
        if (this.stats.mode == ModeStats.PEN_MODE) {
            metafile.setFlags(198659);
        } else if (this.stats.mode == ModeStats.BRUSH_MODE) {
            metafile.setFlags(2498570);
        }
    }
}
