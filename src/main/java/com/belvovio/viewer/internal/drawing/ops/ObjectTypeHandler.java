/*
 * Clips to a stored path: the record's low byte picks an object through getObject2, the object is
 * cast to Table and turned into a GraphicsPath by PathConverter, and clipWithMode applies that
 * path using the low byte of the scaled value as the mode.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.bundled.imaging.formats.metafiles.converters.PathConverter;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.Table;
import com.belvovio.viewer.internal.c.a.t.b.records4.Level2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;

public class ObjectTypeHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        Level2 shapeClipRecord = (Level2) record;
        // Both the object index and the mode are masked to 0 through 255; a wrong object type at
        // the slot fails the Table cast.
        GraphicsPath shapePath =
                PathConverter.convertPath((Table) renderer.getObject2(shapeClipRecord.getLowByteValue() & 255));
        int clipMode = shapeClipRecord.getScaledValue() & 255;
        renderer.getRenderContext().clipWithMode(shapePath, clipMode);
    }
}
