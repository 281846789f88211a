/*
 * Draws an image from source points into a destination rectangle. It resolves an image resource by
 * the masked flags byte and an optional property object by the record's X field; when that object
 * exists, it becomes image settings. It then fills through the device, adding the settings only
 * when they are present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.convert.ImageConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ResourceRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing.records.PathRecordX;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class DrawImageOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PathRecordX drawImage = (PathRecordX) record;

        // The mask limits the resource index to 0 to 255, so a flags byte of -1 selects object
        // 255.
        ResourceRecord resource = (ResourceRecord) context.getObject(drawImage.getFlagsByte() & 0xFF);
        BaseImage image = ImageConverter.convertImage(resource);

        if (drawImage.isClosed()) {
        }

        // The X field is used as an unmasked object index; a null result means the image is drawn
        // without settings.
        PropertyRecord rendererProperty = (PropertyRecord) context.getObject(drawImage.getX());
        ImageSettings rendererAttr = rendererProperty != null ? PenConverter.toImageAttributes(rendererProperty) : null;

        // The Y field is used as the mode for both device calls.
        int mode = drawImage.getY();
        FloatRectangle rcDst = RectangleConverter.toRectangleF(drawImage.getMatrix());
        // The source points take the stroked flag from the record, and the closed flag is fixed to
        // false.
        FloatPoint[] ptSrc = PointConverter.toPointArray(drawImage.getPicture(), drawImage.isStroked(), false);

        // Both branches use the same image, points, rectangle and mode; they differ only in
        // whether the image settings are passed.
        if (rendererAttr == null) {
            context.getDevice().fillPolygon(image, ptSrc, rcDst, mode);
        } else {
            context.getDevice().fillPolygonWithPaint(image, ptSrc, rcDst, mode, rendererAttr);
        }
    }
}
