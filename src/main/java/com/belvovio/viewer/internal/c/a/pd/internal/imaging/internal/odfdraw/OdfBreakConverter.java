/*
 * Takes the text of an element's content node as the text of a break shape. This runs during
 * content conversion, after the shared shape converter has already applied styles, markers and
 * transforms.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BreakShape;

public class OdfBreakConverter extends OdfShapeConverter {
    @Override
    protected void convertContent(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        BreakShape breakShape = TypeHelper.as(shape, BreakShape.class);
        if (breakShape == null) return;
        // Only the element's single content node is checked; a null content or a node of any other
        // kind leaves the break text unset.
        if (element == null) return;

        // 3 is the text node kind
        if (element.getContent() != null && element.getContent().getKind() == 3)
            breakShape.setText(element.getContent().getText());
    }
}
