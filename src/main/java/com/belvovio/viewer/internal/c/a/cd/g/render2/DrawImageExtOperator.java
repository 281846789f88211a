/*
 * Draws an image from a source rectangle into a destination rectangle. It resolves an image
 * resource by the masked flags byte and converts it. It resolves an optional property object by
 * the record's mode field and turns it into image settings. Without settings it calls the device's
 * rectangle-based fillLine. With settings it turns the source rectangle into three corner points
 * and calls fillPolygonWithPaint, because the settings path takes points.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.convert.ImageConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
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
import com.belvovio.viewer.internal.drawing.records.PathRecordW;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class DrawImageExtOperator implements RecordHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PathRecordW drawImage = (PathRecordW) record;

        // The & 0xFF mask gives an unsigned index from 0 to 255 for the image resource.
        ResourceRecord resource = (ResourceRecord) context.getObject(drawImage.getFlagsByte() & 0xFF);
        BaseImage image = ImageConverter.convertImage(resource);

        // This index is used without masking; when the lookup yields null, the image is drawn with
        // no attribute settings.
        PropertyRecord rendererProperty = (PropertyRecord) context.getObject(drawImage.getMode());
        ImageSettings rendererAttr = rendererProperty != null ? PenConverter.toImageAttributes(rendererProperty) : null;

        // The count field is passed to the device as the drawing mode in both branches.
        int mode = drawImage.getCount();
        // The destination comes from the end matrix and the source from the start matrix, and both
        // are converted by the same RectangleConverter call.
        FloatRectangle rcDst = RectangleConverter.toRectangleF(drawImage.getEndMatrix());
        FloatRectangle rcSrc = RectangleConverter.toRectangleF(drawImage.getStartMatrix());

        if (rendererAttr == null) {
            // With no settings the source stays a rectangle, so no corner points are built.
            context.getDevice().fillLine(image, rcSrc, rcDst, mode);
        } else {
            // The attribute path takes points, so three corners of the source rectangle are used.
            // For example, source 10,20 to 110,70 gives (10,20), (110,20) and (10,70).
            FloatPoint[] ptSrc = new FloatPoint[]{
                    new FloatPoint(rcSrc.getLeft(), rcSrc.getTop()),
                    new FloatPoint(rcSrc.getRight(), rcSrc.getTop()),
                    new FloatPoint(rcSrc.getLeft(), rcSrc.getBottom()),
            };
            // The destination stays a rectangle, and the settings are passed with the three source
            // corners.
            context.getDevice().fillPolygonWithPaint(image, ptSrc, rcDst, mode, rendererAttr);
        }
    }
}
