package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class ManagedPixelSource extends DisposableBase {
    private SubStream source;

    public SubStream getSource() {
        return source;
    }

    /**
     * The field is assigned even when onSourceAssigned throws; the exception still propagates.
     */
    public void setSource(SubStream value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        try {
            onSourceAssigned(value);
        } finally {
            source = value;
        }
    }

    /**
     * Indicates whether the image can be re-read from the underlying stream, i.e. whether
     * a {@link #reset()} then {@link #loadFrom(OutputSink)} sequence is possible.
     *
     * @return {@code true}, if the stream can be reset.
     */
    abstract public boolean isRewindable();

    abstract public void reset();

    /**
     * Loads image data from the provided stream.
     * Note that if you reuse the instance of this inherited class for different streams
     * you must call {@link #reset()} method each time before load operation.
     *
     * @param stream The stream to load the data from.
     */
    public void loadFrom(OutputSink stream) {
        // Throws once disposed.
        ensureNotDisposed();
        // A reset is needed only when reloading from the current source's own stream. The position
        // is saved and restored around reset, so reading resumes where the caller left the stream.
        if (source != null && stream == source.getBaseStream()) {
            if (isRewindable()) {
                // Save position in the stream.
                long pos = stream.getPosition();
                // Reset the image part.
                reset();
                // Move stream to the saved position.
                stream.setPosition(pos);
            }
        }
        readFrom(stream);
    }

    abstract protected void readFrom(OutputSink stream);

    @Override
    protected void releaseResources() {
        if (source != null) {
            source.dispose();
            source = null;
        }

        super.releaseResources();
    }

    /**
     * Runs before the field changes, so getSource still returns the previous source here.
     */
    protected void onSourceAssigned(SubStream newSource) {
    }
}
