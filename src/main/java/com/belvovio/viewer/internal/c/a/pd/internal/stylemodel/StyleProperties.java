/*
 * Declares a getter and a setter for each of eleven numeric style properties, all typed as
 * PdfNumber. Because it extends Array2, every implementation must also be an Array2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stylemodel;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;

interface StyleProperties extends Array2 {
    /**
     * AnnotationStyle returns null from every getter but this one when its key is absent.
     */
    PdfNumber getShape();

    void setShape(PdfNumber value);

    PdfNumber getText();

    void setText(PdfNumber value);

    PdfNumber getOutline();

    void setOutline(PdfNumber value);

    PdfNumber getAlpha();

    void setAlpha(PdfNumber value);

    PdfNumber getEffect();

    void setEffect(PdfNumber value);

    PdfNumber getValue();

    void setValue(PdfNumber value);

    PdfNumber getImage();

    void setImage(PdfNumber value);

    PdfNumber getColor();

    void setColor(PdfNumber value);

    PdfNumber getLine();

    void setLine(PdfNumber value);

    PdfNumber getRadius();

    void setRadius(PdfNumber value);

    PdfNumber getBorder();

    void setBorder(PdfNumber value);
}
