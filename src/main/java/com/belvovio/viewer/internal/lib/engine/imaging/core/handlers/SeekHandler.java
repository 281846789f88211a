/*
 * Moves the stream by the descriptor's extra value through seek with origin argument 1, reading no
 * fields. descriptor[0] is left unchanged, and the method always returns true.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

final public class SeekHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream)
    {
        stream.seek(descriptor[0].getExtra(), 1);
        return true;
    }
}
