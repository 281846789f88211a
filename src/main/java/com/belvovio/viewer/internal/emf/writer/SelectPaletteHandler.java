/*
 * Writes a SelectPaletteRecord as the inherited common fields followed by its color table, which a
 * ColorTableWriter serializes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.ColorTableWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/// \class SelectPaletteHandler
public class SelectPaletteHandler extends RecordCodec
{
    public SelectPaletteHandler()
    {
    }

    @Override
    public boolean write(DocumentObject obj, RecordWriter writer)
    {
        writeFields(obj, writer);
        // This method writes no count or size of its own before the color table; only writeFields
        // and ColorTableWriter add bytes.
        com.belvovio.viewer.internal.metafile.records8.SelectPaletteRecord r8ItemData = (com.belvovio.viewer.internal.metafile.records8.SelectPaletteRecord) obj;
        new ColorTableWriter().write(writer, r8ItemData.getColorTable());
        return true;
    }
}
