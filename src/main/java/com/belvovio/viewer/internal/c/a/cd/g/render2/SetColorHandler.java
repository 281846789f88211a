/*
 * Fills a region outline. The paint comes from the record's total value, and the region is the
 * ShapeRecord keyed by the unsigned flags byte. PathConverter turns that shape into a VectorPath,
 * which is drawn with drawTextOutline.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PathConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.CounterRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class SetColorHandler implements RecordHandler {
    
    public SetColorHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        CounterRecord thisRecord = (CounterRecord) record;
        TransformedPaint brush;
        VectorPath path;
        Object pen = null;
        // The total value is either a packed ARGB color, when flag 15 is set, or the key of a
        // BodyRecord stored in the context.
        if (thisRecord.hasFlag15()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getTotal()));
        } else {
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getTotal()));
        }
        
        ShapeRecord region = (ShapeRecord) context.getObject(thisRecord.getFlagsByte() & 0xFF);
        // A missing region ends the call with nothing drawn. This check comes after the paint has
        // been built, so a bad paint key can still throw first.
        if (region == null) {
            return;
        }
        path = PathConverter.convertPath(region);
        // The winding rule is set to 1 on every converted path before drawing, replacing whatever
        // rule the conversion produced.
        path.setWindingRule(1);
        context.getDevice().drawTextOutline(brush, path);
    }
}
