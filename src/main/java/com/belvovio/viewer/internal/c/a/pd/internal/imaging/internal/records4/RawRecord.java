package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recordbase.RecordBase;

import java.io.IOException;

/**
 * Record whose data is kept as raw bytes.
 */
public final class RawRecord extends RecordBase {
    /**
     * Type of the record
     */
    private short type;
    private byte[] data;

    /**
     * Initializes a new instance of the RawRecord class.
     *
     * @param type
     *            Type of the record
     */
    public RawRecord(short type) {
        this.type = type;
        this.data = null;
    }

    /**
     * Copies the record data from the specified buffer
     * 
     * @param reader
     *            The source buffer.
     * @param i
     *            Start offset in the buffer.
     * @param dataSize
     *            Size of the data.
     */
    @Override
    public void readData(byte[] reader, int i, int dataSize) throws ImageException2, IOException {
        data = new byte[dataSize];
        for (int j = 0; j < dataSize; j++) {
            data[j] = reader[i + j];
        }
    }

    /**
     * Returns the type of the record.
     * 
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public int writeData(byte[] writer, int i) {
        for (int j = 0; j < data.length; j++) {
            writer[i + j] = data[j];
        }

        return i + data.length;
    }

    /**
     * Renders the specified graphics.
     *
     * @param graphics
     *            The graphics.
     * @param state
     *            The graphics state.
     * @param flags
     *            The flags.
     * @throws ImageException2
     */
    @Override
    public void render(GraphicsRenderer graphics, GraphicsState state, int flags) throws ImageException2 {
        super.render(graphics, state, flags);
    }
}
