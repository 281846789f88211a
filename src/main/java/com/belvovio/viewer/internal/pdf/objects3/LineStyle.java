/*
 * Pairs a line color with a width; the constructor always replaces the transparent default color,
 * and only the width can change afterwards.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class LineStyle
{
    /**
     * Line color.
     */
    private PdfColor style = PdfColor.transparent;
    
    /**
     * Line width.
     */
    private float width;

    public LineStyle(PdfColor style, float width) {
        this.style = style;
        this.width = width;
    }

    public PdfColor getStyle() {
        return style;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
