/*
 * Strokes a shape outline with a pen through drawShape. The record's value keys a PenObject, and
 * its unsigned flags byte keys a ShapeRecord. PenConverter2 and PathConverter turn these into a
 * Pen and a VectorPath.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PathConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.LimitedIntRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.Pen;

public class SetFontHandler implements RecordHandler {
    
    public SetFontHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        LimitedIntRecord thisRecord = (LimitedIntRecord) record;
        PenObject pen = (PenObject) context.getObject(thisRecord.getValue());
        // Both lookups happen before either conversion, so a wrong object type under either key
        // throws before anything is converted.
        ShapeRecord shape = (ShapeRecord) context.getObject(thisRecord.getFlagsByte() & 0xFF);
        Pen strokePen = PenConverter2.toPen(pen);
        // The path keeps whatever winding rule PathConverter gives it, whereas SetColorHandler
        // sets rule 1 on its path.
        VectorPath path = PathConverter.convertPath(shape);
        context.getDevice().drawShape(strokePen, path);
    }
}
