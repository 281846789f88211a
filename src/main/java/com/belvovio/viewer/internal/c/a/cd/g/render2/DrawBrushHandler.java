/*
 * Draws one record by choosing a paint and a stored geometry object, converting that object with
 * PathConverter2, and passing both to the device's drawTextImage call. The record's offset value
 * serves two roles. When flag 15 is set it is a packed ARGB color; otherwise it is a key into the
 * context's object table. The flags byte, read unsigned, is the key of the geometry object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PathConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryTableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.OffsetRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class DrawBrushHandler implements RecordHandler {
    
    public DrawBrushHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        OffsetRecord thisRecord = (OffsetRecord) record;
        TransformedPaint brush;
        // With flag 15 set, the solid brush is built directly and no lookup in the context is made
        // for the paint.
        if (thisRecord.hasFlag15()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getOffset()));
        } else {
            // If the object stored under this key is not a BodyRecord, the cast throws a
            // ClassCastException before anything is drawn.
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getOffset()));
        }
        // Masking with 0xFF reads the flags byte as 0 to 255, so a byte of -1 becomes key 255
        // rather than -1.
        DefaultGraphics image = PathConverter2.toPath((EntryTableRecord) context.getObject(thisRecord.getFlagsByte() & 0xFF));
        context.getDevice().drawTextImage(brush, image);
    }
}
