/*
 * Builds a custom shape's path from its draw:enhanced-path attribute. On element start the view
 * box parsed from the attributes is stored as the shape's transform. On element end that transform
 * and the shape's fixed size feed the draw:modifiers formula evaluation, each result is
 * substituted into the path text, and the path is parsed scaled to the owning link object's
 * bounds. endElement reads the transform set by startElement, so start must run first for the same
 * shape.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.FormulaEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.FloatParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLinkObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfResourceObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfTextObject;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class OdfCustomShapeConverter extends OdfElementConverter {
    @Override
    protected void startElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfResourceObject customShape = TypeHelper.as(shape, PdfResourceObject.class);
        if (customShape == null) return;
        if (element == null) return;

        customShape.setTransform(ShapeParser.parseViewBox(element.getAttributes()));
    }

    @Override
    protected void endElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfResourceObject customShape = TypeHelper.as(shape, PdfResourceObject.class);
        if (customShape == null) return;
        if (element == null) return;

        // When the owner is a link object, its bounds supply the scale and origin; without one the
        // path is parsed at scale 1 from an empty origin.
        PdfLinkObject linkObject = TypeHelper.as(customShape.getOwner(), PdfLinkObject.class);
        float scaleX = 1f;
        float scaleY = 1f;
        PointF2 origin = PointF2.getEmpty();
        Rectangle2 fixedSize = customShape.getSize();

        if (linkObject != null) {
            RectangleF2 bounds = linkObject.getBounds();

            // The scale is bounds size over fixed size: bounds 200 wide over a fixed width of 100
            // gives 2. A bounds side of zero or less keeps that axis at 1.
            if (bounds.getWidth() > 0) {
                scaleX = (bounds.getWidth() / fixedSize.getWidth());
            }

            if (bounds.getHeight() > 0) {
                scaleY = (bounds.getHeight() / fixedSize.getHeight());
            }

            // The top-left corner of the bounds is copied into origin, which is handed to the path
            // parser below.
            bounds.getLocation().CloneTo(origin);
        }

        String points = ShapeParser.getAttributeValue(element.getAttributes(), "draw:enhanced-path");
        String types = ShapeParser.getAttributeValue(element.getAttributes(), "draw:modifiers");

        // Substitute each evaluated value for its "?name " reference in the path
        Iterator en = FormulaEvaluator.evaluateFormulas(customShape.getTransform(), types, RectangleF2.to_RectangleF(fixedSize)).iterator();
        try {
            while (en.hasNext()) {
                PdfTextObject obj = (PdfTextObject) en.next();
                // For example, a result whose getScale gives "f0" turns matches of "?f0 " into its
                // value formatted with FloatParser.FORMAT plus a space. The trailing space in the
                // search text stops "?f0 " from matching inside "?f01 ".
                points = StringUtils.replace(points, StringUtils.concat(new String[]{"?", obj.getScale(), " "}), StringUtils.concat(new String[]{FloatOps.format(obj.getValue(), FloatParser.FORMAT), " "}));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even when a cast or a replacement throws.
            if (TypeHelper.isAssignable(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }

        // Passes false as the last flag, while the path converter passes true; scaleX, scaleY and
        // origin come from the owner bounds computed above.
        customShape.setEntries(PathDataParser.parse(points, customShape, scaleX, scaleY, origin, false));
        customShape.setKey(ShapeParser.getAttributeValue(element.getAttributes(), "draw:type"));
    }
}
