/*
 * Stores two floats for a ResamplerFactory: readHeader reads them into the first and second values
 * and process writes them back in the same order, giving a fixed payload of two floating-point
 * numbers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.ResamplerFactory;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class PairCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        ResamplerFactory factory = new ResamplerFactory(elements[0]);
        factory.setFirstValue(reader.readFloat());
        factory.setSecondValue(reader.readFloat());
        elements[0] = factory;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        ResamplerFactory factory = TypeHelper.castTo(element, ResamplerFactory.class);
        // The write overload is chosen by the type of each getter, matching the readFloat calls in
        // readHeader; writing them in reverse order would swap the values on the next read.
        writer.write(factory.getFirstValue());
        writer.write(factory.getSecondValue());
    }
}
