/*
 * An image resource with id 1039 whose payload is the whole content of a ByteArrayStream, with its
 * length captured when the stream is set.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.core.render.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class StreamRecord extends ImageResource {
    private ByteArrayStream stream;
    private int length;

    public StreamRecord() {
        setId((short) 1039);
    }

    public final ByteArrayStream getStream() {
        return this.stream;
    }

    public final void setStream(ByteArrayStream value) {
        this.stream = value;

        // The length is reset first, so setting the stream to null reports a size of 0 and
        // saveData writes nothing.
        this.length = 0;

        if (this.stream != null) {
            length = (int) this.stream.getLength();
        }
    }

    @Override
    public int getDataSize() {
        return this.length;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        if (this.stream != null) {
            byte[] bytes = new byte[this.length];

            // Rewinds to the start before reading, so each save moves the stream position.
            this.stream.setPosition(0L);
            this.stream.read(bytes, 0, this.length);
            streamContainer.write(bytes);
        }
    }
}
