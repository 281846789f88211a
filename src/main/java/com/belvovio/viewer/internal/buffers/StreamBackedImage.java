/*
 * Base for disposable images tied to a PixelStream source, which they close on release. writeTo
 * guards the case where the output stream is the source stream, then hands the stream to
 * readStream.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

public abstract class StreamBackedImage extends Disposable {
    private PixelStream source;

    public PixelStream getSource() {
        return this.source;
    }

    public void setSource(PixelStream source) {
        if (source == null) {
            throw new ArgumentNullException2("value");
        } else {
            try {
                // The hook runs before the field changes, and the finally stores the new source
                // even when the hook throws.
                this.onSourceChanged(source);
            } finally {
                this.source = source;
            }
        }
    }

    public abstract boolean isCached();

    public abstract void loadImage();

    protected void onSourceChanged(PixelStream source) {
    }

    public void writeTo(Stream2 stream) {
        this.checkNotDisposed();
        // Writing into the stream the image is read from: load everything first, then restore the position
        if (this.source != null && stream == this.source.getStream() && !this.isCached()) {
            long position = stream.getPosition();
            // loadImage runs only when the pixels are not already cached.
            this.loadImage();
            stream.setPosition(position);
        }

        this.readStream(stream);
    }

    protected abstract void readStream(Stream2 stream);

    @Override
    protected void releaseManagedResources() {
        if (this.source != null) {
            // The source is closed and cleared, so getSource returns null afterwards.
            this.source.close();
            this.source = null;
        }

        super.releaseManagedResources();
    }
}
