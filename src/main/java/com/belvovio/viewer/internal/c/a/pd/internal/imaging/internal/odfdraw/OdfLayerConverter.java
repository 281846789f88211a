/*
 * Copies two attributes onto a link object during content conversion, after the shared shape
 * converter has applied styles: draw:layer becomes the target and draw:text-style-name becomes the
 * URI.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLinkObject;

public class OdfLayerConverter extends OdfShapeConverter {
    @Override
    protected void convertContent(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfLinkObject customShape = TypeHelper.as(shape, PdfLinkObject.class);
        if (customShape == null) return;
        if (element == null) return;

        customShape.setTarget(ShapeParser.getAttributeValue(element.getAttributes(), "draw:layer"));
        // The base converter also reads draw:text-style-name to collect text styles; here the same
        // raw name is stored unchanged.
        customShape.setUri(ShapeParser.getAttributeValue(element.getAttributes(), "draw:text-style-name"));
    }
}
