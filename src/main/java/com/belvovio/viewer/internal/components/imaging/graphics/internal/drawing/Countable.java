/*
 * Turns a polyline record's points and opcodes into a GraphicsPath, which createShape returns.
 * When the record sits inside a ParentRecord, the outline is repeated radially. The exit method is
 * empty.
 */
package com.belvovio.viewer.internal.components.imaging.graphics.internal.drawing;

import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.data.PointValue;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.ParentRecord;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.PolylineRecord;
import com.belvovio.viewer.internal.components.imaging.graphics.formats.vector.records.Record;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathBuilder;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Countable extends ClippedShapeRenderer
{
    @Override
    public void exit(CdrRenderState cdrRenderState, Record record)
    {

    }

    @Override
    protected GraphicsPath createShape(Record record, CdrRenderState state)
    {
        // A record that is not a polyline, a null point array or an empty one yields null rather
        // than a path, so no shape is produced for it.
        PolylineRecord polyline = TypeHelper.tryCast(record, PolylineRecord.class);
        if (polyline == null)
            return null;
        
        PointValue[] p = polyline.getPoints();
        if (p == null)
            return null;
        
        if (p.length == 0)
            return null;
        
        PathBuilder pathBuilder = PathBuilder.fromOpcodes(p, polyline.getOpcodes());
        
        // The parent check and the cast read the same object, since polyline is record.
        // ShapeConverter may replace the builder with a radially repeated one derived from the
        // parent record.
        if (TypeHelper.isInstanceOf(polyline.getParent(), ParentRecord.class))
        {
            ParentRecord parentRecord = (ParentRecord) record.getParent();
            
            pathBuilder = ShapeConverter.applyRadialRepeat(parentRecord, pathBuilder);
        }
        
        // If either step leaves the builder null, null is returned instead of converting it.
        return pathBuilder != null ? ShapeConverter.toPath(pathBuilder) : null;
    }
}
