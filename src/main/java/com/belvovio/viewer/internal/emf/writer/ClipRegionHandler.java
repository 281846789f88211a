/*
 * Writes a SetTextColor record as the inherited common fields followed by its color value, which a
 * RectLongWriter serializes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class ClipRegionHandler
public class ClipRegionHandler extends RecordCodec
{
    public ClipRegionHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // The cast runs after writeFields has already written, so an object of another type throws
        // ClassCastException with those fields already in the stream.
        com.belvovio.viewer.internal.metafile.records8.SetTextColor r8ItemData = (com.belvovio.viewer.internal.metafile.records8.SetTextColor) obj;
        new RectLongWriter().write(writer, r8ItemData.getColor());
        return true;
    }
}
