/*
 * Writes an ArcRecord2 as the inherited common fields, a bounds quad, then the start and end
 * points, each through its own PairWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.ArcRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class PolyBezierHandler
public class PolyBezierHandler extends RecordCodec
{
    public PolyBezierHandler()
    {
    }
    
    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        ArcRecord2 r8ItemData = (ArcRecord2) obj;
        new QuadWriter().write(writer, r8ItemData.getBounds());
        // Start is written before end; swapping these calls would swap the two points for any
        // reader of the stream.
        new PairWriter().write(writer, r8ItemData.getStart());
        new PairWriter().write(writer, r8ItemData.getEnd());        
        return true;
    }
}
