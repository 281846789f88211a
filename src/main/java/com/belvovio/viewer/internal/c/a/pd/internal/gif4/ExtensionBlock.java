/*
 * Base for blocks that can be switched on or off and written to an output stream. It exposes a
 * shared marker byte as a public constant. save always ends in the subclass's writeTo, either
 * directly on a wrapped stream or through an adapter callback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.StreamWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.StreamCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.StreamRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.OutputStream;

public abstract class ExtensionBlock implements ConstructorLoader {
    public static final byte EXTENSION_INTRODUCER = 0x21;

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public void save(final OutputStream stream) {
        // A StreamWrapper already holds a Stream2, so its inner stream goes straight to writeTo
        // without another adapter.
        if (stream instanceof StreamWrapper) {
            writeTo(((StreamWrapper) stream).getStream());
        } else {
            // Any other OutputStream is handed to StreamRunner inside a StreamCallback, which
            // supplies a Stream2 to process; writeTo runs within that callback.
            StreamRunner.run(new StreamCallback(stream) {
                @Override
                public void process(Stream2 stream) {
                    ExtensionBlock.this.writeTo(stream);
                }
            });
        }
    }
}
