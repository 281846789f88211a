/*
 * Pairs a TileComponent2 with the ImageFrame it belongs to, as two separate settable fields with
 * no checks on either one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2;

/**
 * Holds a tile component and its image frame.
 */
public class DecodeTarget {

    private TileComponent2 stream;

    public TileComponent2 getStream() {
        return stream;
    }

    public void setStream(TileComponent2 value) {
        stream = value;
    }
    /**
     * This can be set alone, so it may be null while the stream is set.
     */
    private ImageFrame buffer;

    public ImageFrame getBuffer() {
        return buffer;
    }

    public void setBuffer(ImageFrame value) {
        buffer = value;
    }
}
