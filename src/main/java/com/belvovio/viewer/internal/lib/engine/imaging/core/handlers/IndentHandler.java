/*
 * Reads one int through PrimitiveReader as the indent level and stores the resulting IndentFormat
 * back into descriptor[0]. No range check is applied, so any int value, including a negative one,
 * is kept as read.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records.PrimitiveReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.IndentFormat;

public class IndentHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        IndentFormat format = new IndentFormat(descriptor[0]);
        format.setLevel(PrimitiveReader.readInt(new StreamReader2(stream)));
        descriptor[0] = format;
        return true;
    }
}
