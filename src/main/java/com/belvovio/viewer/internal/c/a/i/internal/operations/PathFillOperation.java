/*
 * Draws an image resolved from the renderer's object table onto the canvas. The record's object
 * id, masked to its low byte, selects an ObjectReference that ImageConverter turns into an
 * ImageBase, and the pen index selects an optional Header that becomes ImageSettings. The shadow
 * style becomes the bounds rectangle, the brush list becomes the point array, and drawImage
 * receives the settings only when a Header was found.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.ImageConverter;
import com.belvovio.viewer.internal.c.a.i.internal.converters.ObjectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ShapeElement;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Header;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectReference;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class PathFillOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        ShapeElement shapeElement = (ShapeElement) record;
        int brushIndex = shapeElement.getObjectId() & 0xFF;
        ObjectReference brushRef = (ObjectReference) grafx.getObject(brushIndex);
        ImageBase brush = ImageConverter.convertImage(brushRef);

        if (shapeElement.isLocked()) {
        }

        // Unlike the object id, the pen index is used without masking.
        int penIndex = shapeElement.getPenIndex();
        Header penRecord = (Header) grafx.getObject(penIndex);
        // A missing table entry gives null settings, which selects the shorter drawImage overload
        // below.
        ImageSettings pen = penRecord != null ? ObjectConverter.convertLineStyle(penRecord) : null;

        // The offset-Y value is what reaches drawImage as its angle argument.
        int angle = shapeElement.getOffsetY();
        RectF bounds = com.belvovio.viewer.internal.shaded.graphics.rendering.internal.geometry.PathConverter.toRectF(shapeElement.getShadowStyle());

        // The record's hidden flag is the first boolean option of the point conversion; the second
        // is always false.
        FloatPoint[] rules = com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter.toPointFArrayFromList(shapeElement.getBrush(), shapeElement.isHidden(), false);



        if (pen == null)
            grafx.getCanvas().drawImage(brush, rules, bounds, angle);
        else
            grafx.getCanvas().drawImage(brush, rules, bounds, angle, pen);

    }

}
