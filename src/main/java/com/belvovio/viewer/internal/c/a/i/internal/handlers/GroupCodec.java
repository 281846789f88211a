/*
 * Carries only a transform matrix: readHeader wraps slot 0 in an AlphaSpec and fills its transform
 * from MatrixCodec, and process writes that transform back through MatrixCodec, so both sides
 * share one matrix layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.AlphaSpec;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.codec3.MatrixCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class GroupCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        AlphaSpec alpha = new AlphaSpec(elements[0]);
        alpha.setTransform(MatrixCodec.read(reader));
        elements[0] = alpha;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        // The cast expects the AlphaSpec that readHeader produces for this record kind.
        MatrixCodec.write(TypeHelper.castTo(element, AlphaSpec.class).getTransform(), writer);
    }
}
