/*
 * A composite node for one line of text that holds a Pen, a Brush2, a fill Matrix2, a glyph count
 * and a link to the preceding line. Its accept wraps the superclass traversal between visitForm
 * and leaveForm, so a visitor can set up state for the line before anything inside it is visited
 * and drop that state afterward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.Visitable;

public class TextLine extends CompositeShape implements Visitable {
    private Pen glyphs;
    private Brush2 lineMetrics;

    public Brush2 getLineMetrics() {
        return lineMetrics;
    }

    public void setLineMetrics(Brush2 value) {
        lineMetrics = value;
    }

    public Pen getGlyphs() {
        return glyphs;
    }

    public void setGlyphs(Pen value) {
        glyphs = value;
    }

    private int glyphCount = 0;

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(int value) {
        glyphCount = value;
    }


    private TextLine previousLine;

    public TextLine getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(TextLine value) {
        previousLine = value;
    }

    private Matrix2 fill;

    public Matrix2 getFill() {
        return fill;
    }

    public void setFill(Matrix2 value) {
        fill = value;
    }

    @Override
    public void accept(AnnotationVisitor visitor) {
        visitor.visitForm(this);
        // Must stay between the enter and leave calls; otherwise the visitor would meet the line's
        // contents outside the state that visitForm sets up.
        super.accept(visitor);
        visitor.leaveForm(this);
    }
}
