/*
 * Turns a record into an AcElement with no payload bytes: readHeader consumes nothing from the
 * reader and process emits nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.AcElement;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class AcCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        // Slot 0 is replaced in place by a wrapper built from its old content, and true is
        // returned because nothing here can fail.
        elements[0] = new AcElement(elements[0]);
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
    }
}
