/*
 * Writes a FillRecord as the inherited common fields followed by its single point, which a
 * PairWriter serializes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class FillPathHandler
public class FillPathHandler extends RecordCodec
{
    public FillPathHandler()
    {
    }
    
    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // The cast follows writeFields, so an argument that is not a FillRecord fails with
        // ClassCastException after the common fields are already written.
        com.belvovio.viewer.internal.metafile.records8.FillRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.FillRecord) obj;
        new PairWriter().write(writer, r8ItemData.getPoint());
        return true;
    }
}
