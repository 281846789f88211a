/*
 * Reads one formula definition. On element start it copies the draw:name and draw:formula
 * attributes onto a formula object, and skips shapes of other types and null elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfTextObject;

public class OdfFormulaConverter extends OdfElementConverter {
    @Override
    protected void startElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfTextObject formula = TypeHelper.as(shape, PdfTextObject.class);
        if (formula == null) return;
        if (element == null) return;

        // Both values are set exactly as getAttributeValue returns them, so a missing attribute
        // still calls the setter with whatever that helper gives for an absent name.
        formula.setName(ShapeParser.getAttributeValue(element.getAttributes(), "draw:name"));
        formula.setFormula(ShapeParser.getAttributeValue(element.getAttributes(), "draw:formula"));
    }
}
