/*
 * Converts a path record's points and opcodes into a GraphicsPath, which createShape returns. The
 * exit method is empty.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.PathRecord;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathBuilder;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PairOperands extends ClippedShapeRenderer
{
    @Override
    public void exit(CdrRenderState cdrRenderState, Record record)
    {

    }
    
    @Override
    protected GraphicsPath createShape(Record record, CdrRenderState state)
    {
        // Records that are not path records give null. Unlike Countable, there is no null or empty
        // point check and no radial repeat step, so the builder is converted directly.
        PathRecord pathRecord = TypeHelper.tryCast(record, PathRecord.class);
        if (pathRecord == null)
            return null;
        
        PathBuilder pathBuilder = PathBuilder.fromOpcodes(pathRecord.getPoints(), pathRecord.getOpcodes());
        
        GraphicsPath path = ShapeConverter.toPath(pathBuilder);
        
        return path;
    }
}
