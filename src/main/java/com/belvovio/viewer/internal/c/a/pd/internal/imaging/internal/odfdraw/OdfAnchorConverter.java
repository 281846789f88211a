/*
 * Copies the text of an XML node onto an anchor shape when its element starts, but only when the
 * node's kind is 3; another shape type, a null element or any other node kind leaves the shape as
 * it was.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.AnchorShape;

public class OdfAnchorConverter extends OdfElementConverter {
    @Override
    protected void startElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        // The null check that follows also filters out every shape that is not an AnchorShape.
        AnchorShape anchorShape = TypeHelper.as(shape, AnchorShape.class);
        if (anchorShape == null) return;
        if (element == null) return;
        if (element.getKind() != 3) return;

        anchorShape.setText(element.getText());
    }
}
