/*
 * Reads one int as the line spacing of a SpacingFormat and places the new record in descriptor[0].
 * Only that single int is consumed, and the value is stored without any range check.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.SpacingFormat;

public class SpacingHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        SpacingFormat format = new SpacingFormat(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        format.setLineSpacing(reader.readInt());
        descriptor[0] = format;
        return true;
    }
}
