/*
 * Fills a path from the renderer's object table with a paint built from a Layer2 record. The
 * locked flag decides whether the index field is an ARGB colour for a solid brush or the index of
 * a stored BrushHolder. The path source is a Table at the record's low-byte index, converted by
 * PathConverter. The path gets fill mode 1 before the render context fills it. The brush is
 * resolved first, so a brush-lookup failure surfaces even when the table is absent.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.convert.PathConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.model.Table;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.a.t.b.records4.Layer2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/***
 * Fills a path with a brush
 */
public class DrawImageMask implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Layer2 paintedShapeRecord = (Layer2) style;
        TransformablePaint brush =null;
        Object imageBrush=null;
        // When locked, the index field is read as an ARGB colour rather than as a table slot.
        if (paintedShapeRecord.isLocked()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(paintedShapeRecord.getIndex()));
        } else {
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(paintedShapeRecord.getIndex());
            brush = BrushConverter.toBrush(brushHolder);
        }

        // The unsigned low byte selects slot 0–255; a value of -1 becomes 255.
        Table table = (Table) renderer.getObject(paintedShapeRecord.getLowByteValue() & 0xFF);
        // If the slot yields null, this record draws nothing and the handler returns normally.
        if (table == null) {
            return;
        }
        GraphicsPath path = PathConverter.convertPath(table);
        // The fill mode is set on the converted path just before filling, so the fill uses mode 1
        // instead of whatever mode the converter left.
        path.setFillMode(1);
        renderer.getRenderContext().fillPaintPath(brush, path);
    }
}
