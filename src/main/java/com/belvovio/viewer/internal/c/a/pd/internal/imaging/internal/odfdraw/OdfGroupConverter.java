/*
 * Sets a group shape's bounds on element start from the attributes of the group's content, when
 * that content is a PdfBaseObject; otherwise the bounds become empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GroupShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfBaseObject;

public class OdfGroupConverter extends OdfElementConverter {
    @Override
    protected void startElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        GroupShape groupShape = TypeHelper.as(shape, GroupShape.class);
        if (groupShape == null) return;
        if (element == null) return;

        // If getContent holds another type or nothing, the bounds fall back to
        // RectangleF2.getEmpty(), so once the checks above pass, setBounds is always called.
        PdfBaseObject baseShape = TypeHelper.as(groupShape.getContent(), PdfBaseObject.class);
        groupShape.setBounds(baseShape != null ? baseShape.getAttributes() : RectangleF2.getEmpty());
    }
}
