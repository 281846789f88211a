/*
 * Writes a FillColorRecord as the inherited common fields followed by its color, which a
 * RectLongWriter serializes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class RegionHandler
public class RegionHandler extends RecordCodec
{
    public RegionHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // writeFields runs before this cast, so passing another record type leaves the common
        // fields written when ClassCastException is thrown.
        com.belvovio.viewer.internal.metafile.records8.FillColorRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.FillColorRecord) obj;
        new RectLongWriter().write(writer, r8ItemData.getColor());
        return true;
    }
}
