/*
 * Abstract font file: subclasses supply its data stream and report whether it is available.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Font file.
 */
public abstract class FontSource2 {
    public abstract OutputSink getStream();

    public abstract boolean isAvailable();
}
