/*
 * Abstract GifBlock2 base that keeps a changed flag and implements save on top of writeTo,
 * adapting whatever OutputStream it receives to the Stream2 that writeTo takes.
 */
package com.belvovio.viewer.internal.common.api.imaging.formats.gif;

import com.belvovio.viewer.internal.common.api.imaging.internal.iohelpers.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamUtils;
import com.belvovio.viewer.internal.streams.StreamOutputStream;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.OutputStream;

public abstract class PostScriptDocument implements GifBlock2 {
    /**
     * Set and read only through the accessors; save neither reads nor clears it.
     */
    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean value) {
        changed = value;
    }

    @Override
    public void save(OutputStream stream) {
        // A StreamOutputStream already wraps a Stream2, so writeTo gets it directly; any other
        // stream goes through StreamUtils.invoke with an adapter whose write callback forwards to
        // writeTo.
        if (stream instanceof StreamOutputStream) {
            writeTo(((StreamOutputStream) stream).getStream());
        } else {
            StreamUtils.invoke(new  ArchiveException(stream) {
                @Override
                public void write(Stream2 s) {
                    PostScriptDocument.this.writeTo(s);
                }
            });
        }
    }

    /**
     * The data header marker.
     */
    public static final byte HEADER_MARKER

    = 0x21;
}
