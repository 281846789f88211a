/*
 * Replaces descriptor[0] with a ColorRecord built from it. It reads nothing from the stream, so
 * the stream position is unchanged, and it always returns true.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.records2.ColorRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class ColorHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        descriptor[0] = new ColorRecord(descriptor[0]);
        return true;
    }
}
