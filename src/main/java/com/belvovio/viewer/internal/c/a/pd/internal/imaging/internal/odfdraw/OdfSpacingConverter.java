/*
 * Maps an element's text:kind attribute to a numeric kind on a name object and stores the
 * element's inner text as that object's index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNameObject;

public class OdfSpacingConverter extends OdfShapeConverter {
    /**
     * The keyword order matters: mapKind turns a keyword's position in this table into the stored
     * kind by adding 1.
     */
    private final static KeywordTable kindValues = new KeywordTable("gap", "value", "unit");

    @Override
    protected void convertContent(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfNameObject nameShape = TypeHelper.as(shape, PdfNameObject.class);
        if (nameShape == null) return;
        if (element == null) return;

        String kind = ShapeParser.getAttributeValue(element.getAttributes(), "text:kind");

        nameShape.setKind(this.mapKind(kind));
        nameShape.setIndex(element.getInnerText());
    }

    /**
     * Returns the keyword's index plus one: "gap" gives 1, "value" gives 2 and "unit" gives 3. Any
     * index result other than 0, 1 or 2 falls through to 0.
     */
    private int mapKind(String kind) {
        switch (kindValues.indexOf(kind)) {
            case 0:
                return 1;

            case 1:
                return 2;

            case 2:
                return 3;

            default:
                return 0;
        }
    }
}
