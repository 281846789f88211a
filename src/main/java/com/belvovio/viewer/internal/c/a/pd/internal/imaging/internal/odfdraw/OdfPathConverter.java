/*
 * Converts an svg:d path element into a shape's item list. The path is scaled so its view box
 * fills the bounds spanned by the min and max points that ShapeParser.parseLine reads from the
 * element's attributes. It runs at the end of the shared shape converter's start step, after
 * styles and transforms.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectList;

public class OdfPathConverter extends OdfShapeConverter {
    @Override
    protected void convertContent(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfObjectList pathShape = TypeHelper.as(shape, PdfObjectList.class);
        if (pathShape == null) return;
        if (element == null) return;

        String points = ShapeParser.getAttributeValue(element.getAttributes(), "svg:d");

        PointF2 minPoint = new PointF2();
        PointF2 maxPoint = new PointF2();

        // parseLine hands its points back through one-element arrays and may replace the array
        // slot, so the results are copied back out of the slots afterwards.
        PointF2[] minPointRef = new PointF2[]{minPoint};
        PointF2[] maxPointRef = new PointF2[]{maxPoint};

        ShapeParser.parseLine(element.getAttributes(), minPointRef, maxPointRef);

        minPointRef[0].CloneTo(minPoint);
        maxPointRef[0].CloneTo(maxPoint);

        pathShape.setMinimum(minPoint.Clone());
        pathShape.setMaximum(maxPoint.Clone());

        // The bounds span from the minimum to the maximum point: min (10, 20) and max (110, 70)
        // give x 10, y 20, width 100 and height 50.
        RectangleF2 rectangle = new RectangleF2(
                pathShape.getMinimum().getX(),
                pathShape.getMinimum().getY(),
                pathShape.getMaximum().getX() - pathShape.getMinimum().getX(),
                pathShape.getMaximum().getY() - pathShape.getMinimum().getY());
        pathShape.setBounds(rectangle);

        Rectangle2 viewBox = ShapeParser.parseViewBox(element.getAttributes());
        double scaleX = 1d;
        double scaleY = 1d;

        // The scale is bounds size over view-box size. A width of 100 over a view box of
        // 50 gives 2. A view-box side of zero or less keeps that scale at 1.
        if (viewBox.getWidth() > 0)
            scaleX = pathShape.getBounds().getWidth() / viewBox.getWidth();
        if (viewBox.getHeight() > 0)
            scaleY = pathShape.getBounds().getHeight() / viewBox.getHeight();

        // Uses an empty origin and true as the last flag, while the custom shape converter offsets
        // by its owner's bounds and passes false.
        pathShape.setItems(PathDataParser.parse(points, pathShape, scaleX, scaleY, PointF2.getEmpty(), true));

        // Only the first parsed item is marked closed; an empty result leaves nothing to mark.
        if (pathShape.getItems().length > 0) {
            pathShape.getItems()[0].setClosed(true);
        }
    }
}
