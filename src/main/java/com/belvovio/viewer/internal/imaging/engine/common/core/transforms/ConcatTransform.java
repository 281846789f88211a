package com.belvovio.viewer.internal.imaging.engine.common.core.transforms;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Changes the world transform using the specified 2-D transform matrix.
 */
public final class ConcatTransform extends RecordParser {
    /**
     * Transform matrix read from the record data.
     */
    AffineTransform matrix;

    /**
     * Flags passed along with the matrix when the transform is concatenated.
     */
    int flags;

    /**
     * Parse record data.
     *
     * @param recordData Record data.
     * @param dataLength Record data length.
     * @throws StreamException If there is Stream related problems.
     * @throws IOException     If there is I/O related problems.
     */
    @Override
    public void readData(byte[] recordData, int position, int dataLength)
        throws StreamException, IOException {
        // The matrix occupies 24 bytes, so the flags start 24 bytes after it.
        matrix = ByteReader.readAffineTransform(recordData, position);
        position += 24;

        flags = ByteReader.readInt(recordData, position);
        position += 4;
    }

    /**
     * Gets record type.
     *
     * @return Returns type of current record.
     */
    public int getType() {
        // Fixed type id for this record. SetTransform uses 35, so the two records stay distinct.
        return 36;
    }

    /**
     * Performs playing the record using the specified graphics recorder.
     *
     * @param graphics Graphics recorder object to play.
     * @param metafile Metafile to plays on.
     * @see EmfGraphicsRecorder
     * @see Metafile2
     * @throws StreamException Particular operation cannot be performed on stream or stream related problems.
     */
    @Override
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int dataSize)
        throws StreamException {
        // While the recorder is skipping, the record has no effect on the world transform.
        if (!graphics.isSkipped()) {
            // The flags read with the matrix go along with it, so the recorder decides how the
            // matrix combines with the current transform.
            graphics.concatTransform(matrix, flags);
        }
    }
}
