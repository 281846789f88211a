/*
 * Reads a brush record: the shared header, then an int mode that picks which reader decodes the
 * rest, storing that result as the record's path. Mode 2 is the only branch that uses the size
 * passed to the constructor.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.BrushType2;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;

public class BrushReader {

    private final int recordSize;

    public BrushReader(final int recordSize) {
        this.recordSize = recordSize;
    }

    public final ClipRecord read(StreamReader2 reader) {
        ClipRecord result = new ClipRecord();
        result.setHeader(HeaderReader.readHeader(reader));
        result.setMode(reader.readInt());
        // This is the size left after eight is taken off; a record size of 40 gives 32, and
        // SubRecordReader subtracts another 8 from that, giving 24.
        int headerSize = this.recordSize - 8;
        switch (result.getMode()) {
            case 0:
                result.setPath(SimpleBrushReader.read(reader));
                break;
            case 1:
                result.setPath(ColorTableReader.readColorTable(reader));
                break;
            case 2:
                result.setPath(new SubRecordReader(headerSize).read(reader));
                break;
            case 3:
                result.setPath(SurfaceReader.readSurface(reader));
                break;
            case 4:
                result.setPath(StyleBlockReader.read(reader));
                break;
            default:
                // Modes outside 0 to 4 stop parsing with a ProcessingException whose message names
                // the mode through the brush type enum.
                throw new ProcessingException(StringUtils.concat(
                        new String[]{"Unknown brush type: ", EnumBase.getName(BrushType2.class, result.getMode())}));
        }
        return result;
    }
}
