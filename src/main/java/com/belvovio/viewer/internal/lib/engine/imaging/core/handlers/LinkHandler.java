/*
 * Reads a single rectangle via RectReader into the record's segment field and stores the
 * LinkRecord back in descriptor[0]. The body consists only of what RectReader consumes, and the
 * method returns true.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records.RectReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.LinkRecord;

public class LinkHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        LinkRecord format = new LinkRecord(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        format.setSegment(RectReader.read(reader));

        descriptor[0] = format;
        return true;
    }
}
