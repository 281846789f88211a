/*
 * Strokes a path with a pen, with both objects looked up from a Spacing record. The pen payload
 * sits at the index given by the record's value, and the path Table sits at the record's low-byte
 * index. PenConverter and PathConverter convert them, and drawPath strokes the result.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.convert.PathConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.convert.PenConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.model.Table;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.a.t.b.records4.Spacing;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Draws a path with a pen
 */
public class SetTextStyle implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Spacing textRecord = (Spacing) style;
        // The value is boxed as a Long and narrowed by intValue, which keeps only the low 32 bits,
        // so 0x1_0000_0005 becomes index 5.
        RecordPayload pen = (RecordPayload) renderer.getObject(new Long(textRecord.getValue()).intValue());
        // The unsigned low byte selects table slot 0–255 for the path.
        Table table = (Table) renderer.getObject(textRecord.getLowByteValue() & 0xFF);
        Pen convertedPen = PenConverter.convertPen(pen);
        GraphicsPath path = PathConverter.convertPath(table);
        renderer.getRenderContext().drawPath(convertedPen, path);
    }
}
