/*
 * Builds a text-spaces shape's text from the text:c attribute. The text is that many space
 * characters, followed by the element's own text when its spaces mode is 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextSpacesShape;

public class OdfSpacesConverter extends OdfShapeConverter {
    @Override
    protected void convertContent(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        TextSpacesShape stringShape = TypeHelper.as(shape, TextSpacesShape.class);
        if (stringShape == null) return;
        if (element == null) return;

        // A missing text:c is passed to parseInt as an empty string; a count of zero or less makes
        // the loop add nothing.
        int counter = TypeHelper.parseInt(ShapeParser.getAttributeOrDefault(element.getAttributes(), "text:c", StringUtils.EMPTY));
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < counter; i++) {
            builder.append(' ');
        }
        String spaces = builder.toString();

        // For example, text:c of 3 with mode 0 and element text "ab" gives "   ab"; any other mode
        // gives only the three spaces.
        if (element.getSpaces().getMode() == 0) {
            spaces = StringUtils.concat(spaces, element.getText());
        }

        stringShape.setText(spaces);
    }
}
