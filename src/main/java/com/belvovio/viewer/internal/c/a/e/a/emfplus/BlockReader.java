package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.graphics.drawing.metafile.core.structures.StyleData;

/**
 Reads a block of specified byte count.
 */
public class BlockReader {
    private final int byteCount;

    /**
     Initializes a new instance of the {@link BlockReader} class.
     *
     @param byteCount Number of bytes to read.
     */
    public BlockReader(int byteCount) {
        this.byteCount = byteCount;
    }

    /**
     Reads a block.
     *
     @param reader The reader to read from.
     @return The read block.
     */
    public final StyleData read(BinaryReader reader) {
        StyleData result = new StyleData();

        long initialPositionInBytes = reader.getStream().getPosition();
        result.setBrush(IdReader.readId(reader));
        result.setFlags(reader.readInt32());
        result.setPen(DrawingRecordReader.readDrawingRecord(reader));

        int bytesRead = (int) (reader.getStream().getPosition() - initialPositionInBytes);
        int descriptionLengthInBytes = this.byteCount - bytesRead;
        result.setDescription(new Comment2(descriptionLengthInBytes).read(reader));

        return result;
    }
}
