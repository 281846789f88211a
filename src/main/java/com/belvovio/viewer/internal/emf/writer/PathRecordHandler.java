/*
 * Writes a LinkRecord as the inherited common fields, then its element reference through a
 * QuadWriter and its link reference through a PairLongWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairLongWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class PathRecordHandler
public class PathRecordHandler extends RecordCodec
{
    public PathRecordHandler()
    {
    }
    
    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        com.belvovio.viewer.internal.metafile.records8.LinkRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.LinkRecord) obj;
        // Order matters: the element reference goes first and the link reference second, and
        // anything reading the record sees the bytes in that order.
        new QuadWriter().write(writer, r8ItemData.getElementRef());
        new PairLongWriter().write(writer, r8ItemData.getLinkRef());
        return true;
    }
}
