/*
 * Static pass-throughs: drawWith hands layout and rendering to the given GroupShape, and the two
 * style getters return the toRgb conversion of an ElementStyle or an ElementPosition.
 */
package com.belvovio.viewer.internal.c.a.pd.shapes;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class AnnotationHelper {
    /**
     * The boolean comes straight from layoutAndRender; nothing is checked here.
     */
    public static boolean drawWith(GroupShape position, double[] style, double[] currentValue, boolean needSetColor, GenericList<AppearanceElement> elementCode, Page2 page) {
        return position.layoutAndRender(style, currentValue, needSetColor, elementCode, page);
    }

    public static PdfColor getStyleOfA(ElementStyle elemStyle) {
        return elemStyle.toRgb();
    }

    public static PdfColor getStyleOfB(ElementPosition elemStyle) {
        return elemStyle.toRgb();
    }
}
