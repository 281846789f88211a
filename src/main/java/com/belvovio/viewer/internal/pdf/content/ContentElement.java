/*
 * Data holder for one content element, handed to a PathVisitor through visit. The int kind is
 * fixed by the constructor. The rectangle, graphics state, font file, text run and opacity are set
 * afterwards, with opacity starting at 1 and the object fields at null.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.RectangleF2;

public class ContentElement extends FontVisitable {
    private int kind;
    private RectangleF2 pattern;
    private GraphicsState clipPath;
    private FontFile shading;
    private TextRun strokeStyle;
    private float opacity = 1;

    public ContentElement(int kind) {
        this.kind = kind;
    }

    @Override
    public void visit(PathVisitor visitor) throws Exception {
        visitor.visitContentElement(this);
    }

    public RectangleF2 getPattern() {
        return pattern;
    }

    public void setPattern(RectangleF2 pattern) {
        this.pattern = pattern;
    }

    public GraphicsState getClipPath() {
        return clipPath;
    }

    public void setClipPath(GraphicsState clipPath) {
        this.clipPath = clipPath;
    }

    public TextRun getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(TextRun strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public FontFile getShading() {
        return shading;
    }

    public void setShading(FontFile shading) {
        this.shading = shading;
    }

    public int getKind() {
        return kind;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
