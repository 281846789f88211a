package com.belvovio.viewer.internal.imaging.engine.common.core.transforms;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Sets the world transform for the playback device.
 */
public final class SetTransform extends RecordParser {
    /**
     * 2-D transform matrix.
     */
    AffineTransform matrix;

    /**
     * Parse record data.
     *
     * @param recordData Record data.
     * @param dataLength Record data length.
     * @throws StreamException If there is Stream related problems.
     * @throws IOException     If there is I/O related problems.
     */
    @Override
    public void readData(byte[] recordData, int dataIndex, int dataLength)
        throws StreamException, IOException {
        // Only the matrix is read, starting at dataIndex. This record has no flags, and dataLength
        // is not used.
        matrix = ByteReader.readAffineTransform(recordData, dataIndex);
    }

    /**
     * Gets record type.
     *
     * @return Returns type of current record.
     */
    public int getType() {
        // Fixed type id for this record. ConcatTransform uses 36.
        return 35;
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
        // While the recorder is skipping, the record is ignored.
        if (!graphics.isSkipped()) {
            // Replaces the world transform with the matrix; it is not combined with the current
            // one.
            graphics.setTransform(matrix);
        }
    }
}
