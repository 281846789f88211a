/*
 * Lays out one combining accent character as a standalone glyph. The glyph comes from the font and
 * is transformed, then stretched or shifted according to its accent kind and the width given by
 * setScale. Finally it is moved so that its bounds start at the origin, and those bounds become
 * the element's bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.FillBrush;
import com.belvovio.viewer.internal.layout7.internal.GlyphLayout;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

final class CombiningAccent extends TextElement2 {
    /**
     * Target width for stretching. Until setScale is called it is 0, which makes kinds 1 and 2
     * scale the glyph to zero width.
     */
    private float scale;
    private char accentChar;
    private int accentKind;

    CombiningAccent(ContextHolder contextHolder, char c, AttributeMap attributeMap) {
        super(contextHolder, Character.toString(c), attributeMap);
        this.accentChar = c;
        this.accentKind = CombiningAccent.accentKindOf(this.accentChar);
    }

    @Override
    protected final void layoutChildren() throws Exception {
        DecorationRenderer glyphPath = this.createGlyphBox();
        this.getTransform().applyTo(glyphPath);
        // Kind 0 is left as drawn, and kind 2 gets half the width. Kind 3 is the last case, so it
        // needs no break.
        switch (this.accentKind) {
            case 1: {
                this.scaleToWidth(this.scale, glyphPath);
                break;
            }
            case 2: {
                this.scaleToWidth(this.scale / 2.0f, glyphPath);
                break;
            }
            case 3: {
                LeftEdgeAdjuster.applyOffset(glyphPath, this.scale);
            }
        }
        BoundsRect bounds = this.getRenderContext().getCache().getBounds((RenderContext2)glyphPath);
        // move the glyph so that its bounds start at the origin
        Matrix3 matrix = new Matrix3();
        // Example: bounds at x 3 and y -7 are translated by (-3, 7), which puts their corner at
        // 0,0.
        matrix.translate(-bounds.getX(), -bounds.getY(), 1);
        glyphPath.transform(matrix);
        // Width and height come from the bounds measured before the translation, which does not
        // change them.
        this.setBounds(new BoundsRect(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight()));
    }

    private void scaleToWidth(float f, DecorationRenderer glyphPath) throws Exception {
        BoundsRect bounds = this.getRenderContext().getCache().getBounds((RenderContext2)glyphPath);
        if (DoubleComparer.areEqual(bounds.getWidth(), f)) {
            return;
        }
        // Only x is scaled: a width of 4 and a target of 10 give a factor of 2.5, and the height
        // is unchanged.
        float f2 = f / bounds.getWidth();
        Matrix3 matrix = new Matrix3();
        matrix.scale(f2, 1.0f, 1);
        glyphPath.transform(matrix);
    }

    private DecorationRenderer createGlyphBox() throws Exception {
        GlyphLayout layout = new GlyphLayout(this.getDefaultMetrics(), this.getFontMetrics().getFontSource(), new String(new char[]{this.accentChar}), false, false);
        DecorationRenderer glyphPath = new DecorationRenderer(layout.getGlyph(this.accentChar));
        glyphPath.setFill(new FillBrush(this.getFillBrush()));
        return glyphPath;
    }

    final void setScale(float f) {
        this.scale = f;
    }

    /**
     * Grave, acute, dot, diaeresis and three or four dots above keep their width (kind 0).
     * Circumflex, tilde, breve and caron get half width (kind 2). Harpoons and arrows above are
     * shifted (kind 3). Any other character is kind 1 and is stretched to the full width.
     */
    private static int accentKindOf(char c) {
        switch (c) {
            case '\u0300': 
            case '\u0301': 
            case '\u0307': 
            case '\u0308': 
            case '\u20db': 
            case '\u20dc': {
                return 0;
            }
            case '\u0302': 
            case '\u0303': 
            case '\u0306': 
            case '\u030c': {
                return 2;
            }
            case '\u20d0': 
            case '\u20d1': 
            case '\u20d6': 
            case '\u20d7': 
            case '\u20e1': {
                return 3;
            }
        }
        return 1;
    }
}
