/*
 * Registers graphics objects carried by object records with the playback context. write casts the
 * record to ObjectRecord, drops continued records that have no data yet, and keeps the low byte of
 * the object id. Then, by object type, it casts the record's data to the matching class, converts
 * it to a drawable object and stores both under that id with context.addObject. Type 0 and any
 * type outside 1..9 throw.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.recordhandlers;

import com.belvovio.viewer.internal.brush.FontData;
import com.belvovio.viewer.internal.core.imaging.system.drawing.objects.GradientBrush;
import com.belvovio.viewer.internal.brush.ImageAttributes2;
import com.belvovio.viewer.internal.brush.ImageBrush;
import com.belvovio.viewer.internal.brush.LineCap;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.PenObject2;
import com.belvovio.viewer.internal.brush.StringFormatData;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.core.imaging.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.imaging.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public class ObjectTypeWriter extends ProcessorBase
{
    @Override
    protected void write(RecordHeader record, CopyContext context)
    {
        ObjectRecord objectRecord = (ObjectRecord)record;

        // Skip continued records that carry no object data
        if (objectRecord.isContinuable() && objectRecord.getObjectData() == null)
            return;

        // Only the low 8 bits are kept, so ids 5 and 261 (0x105) both land on slot 5.
        int objectId = objectRecord.getObjectId() & 0xFF;
        switch (objectRecord.getObjectType())
        {
            // Type 0 throws FontFormatException2 before anything is registered.
            case 0:
                throw new FontFormatException2("Invalid objects are not supported");
            case 1:
            {
                // Each case casts the data to one class; data of another class for that type
                // throws ClassCastException. addObject gets the converted object first and the
                // source data second.
                TypedBrush brush = (TypedBrush) objectRecord.getObjectData();
                context.addObject(objectId, brush.createBrush(), brush);
                break;
            }
            case 2:
            {
                PenObject2 pen = (PenObject2) objectRecord.getObjectData();
                context.addObject(objectId, pen.toGraphicsPen(), pen);
                break;
            }
            case 3:
            {
                PathData path = (PathData) objectRecord.getObjectData();
                context.addObject(objectId, path.toPath(), path);
                break;
            }
            case 4:
            {
                GradientBrush brush = (GradientBrush) objectRecord.getObjectData();
                context.addObject(objectId, brush.createBrush(), brush);
                break;
            }
            case 5:
            {
                ImageBrush brush = (ImageBrush) objectRecord.getObjectData();
                // Image brushes register the image built from their image data, not a brush
                // object.
                context.addObject(objectId, brush.getImageData().toImage(), brush);
                break;
            }
            case 6:
            {
                FontData font = (FontData) objectRecord.getObjectData();
                context.addObject(objectId, font.createFontInstance(), font);
                break;
            }
            case 7:
            {
                StringFormatData format = (StringFormatData) objectRecord.getObjectData();
                context.addObject(objectId, format.toStringFormat(), format);
                break;
            }
            case 8:
            {
                ImageAttributes2 attributes = (ImageAttributes2) objectRecord.getObjectData();
                // The attributes are registered through createPoint, which supplies the converted
                // form for this type.
                context.addObject(objectId, attributes.createPoint(), attributes);
                break;
            }
            case 9:
            {
                LineCap lineCap = (LineCap) objectRecord.getObjectData();
                context.addObject(objectId, lineCap.toNativeCap(), lineCap);
                break;
            }
            // Types above 9, and negative ones, throw ArgumentOutOfRangeException2.
            default:
                throw new ArgumentOutOfRangeException2();
        }

    }
}
