package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Contains font rendering functions.
 */
public abstract class AbstractRenderer implements Renderer {
    private RenderContext owner;

    AbstractRenderer(RenderContext owner) {
        this.owner = owner;
    }

    /**
     * Draw glyph with given index.
     *
     * @param font       Font
     * @param glyphIndex Index of glyph
     */
    @Override
    public void draw(Font2 font, long glyphIndex) {
        // Every overload ends in draw(font, name, matrix). A glyph index is wrapped as a
        // LongObject, so indices and names share one lookup.
        draw(font, glyphIndex, new AffineMatrix2());
    }

    /**
     * Draw glyph with given index.
     *
     * @param font         Font
     * @param glyphIndex   Index of glyph
     * @param fontSizeInfo Matrix
     */
    @Override
    public void draw(Font2 font, long glyphIndex, AffineMatrix2 fontSizeInfo) {
        draw(font, new LongObject(glyphIndex), fontSizeInfo);
    }

    /**
     * Draw glyph with given name.
     *
     * @param font Font
     * @param name Name of glyph
     */
    @Override
    public void draw(Font2 font, Paint2 name) {
        draw(font, name, new AffineMatrix2());
    }

    /**
     * Draw glyph with given name.
     *
     * @param font         Font
     * @param name         Name of glyph
     * @param fontSizeInfo Matrix
     */
    @Override
    public void draw(Font2 font, Paint2 name, AffineMatrix2 fontSizeInfo) {
        // If no object exists for the name, nothing is drawn.
        AffineMatrix2 matrix = computeMatrix(font, name, fontSizeInfo);
        DrawingObject glyph = lookupObject(font, name, matrix);
        if (glyph == null) {
            return;
        }
        draw(matrix, glyph, owner);
    }

    /**
     * Draw glyph with given name.
     *
     * @param font         Font
     * @param name         Name of glyph
     * @param component    Component of glyph
     * @param fontSizeInfo Matrix
     */
    @Override
    public void draw(Font2 font, Paint2 name, DrawingObject component, AffineMatrix2 fontSizeInfo) {
        // The matrix is built before the null check, so a null font or matrix still fails when
        // component is null.
        AffineMatrix2 matrix = computeMatrix(font, name, fontSizeInfo);
        if (component == null) {
            return;
        }
        draw(matrix, component, owner);
    }


    /**
     * Fill glyph with given name.
     *
     * @param font         Font
     * @param name         Name of glyph
     * @param component    Component of glyph
     * @param fontSizeInfo Matrix
     */
    @Override
    public void fill(Font2 font, Paint2 name, DrawingObject component, AffineMatrix2 fontSizeInfo) {
        AffineMatrix2 matrix = computeMatrix(font, name, fontSizeInfo);
        if (component == null) {
            return;
        }

        fill(matrix, component, owner);
    }

    /**
     * Copies the six coefficients so that the multiply works on a fresh object rather than the
     * caller's matrix.
     */
    private AffineMatrix2 computeMatrix(Font2 font, Paint2 name, AffineMatrix2 matrix) {
        AffineMatrix2 m = new AffineMatrix2();
        m.setA(matrix.getA());
        m.setB(matrix.getB());
        m.setC(matrix.getC());
        m.setD(matrix.getD());
        m.setE(matrix.getE());
        m.setF(matrix.getF());


        AffineMatrix2 fontSizeInfoMatrix;
        // CFF scales by the glyph's own advance matrix and requires getMetrics to return
        // FontMetrics3. Other formats use the font-wide scale matrix.
        if (font.getFormat() == FontFormat.CFF) {
            FontMetrics3 cffMetrics = (FontMetrics3) font.getMetrics();
            fontSizeInfoMatrix = cffMetrics.getAdvance(name).multiply(m);
        } else {
            fontSizeInfoMatrix = font.getMetrics().getScaleMatrix().multiply(m);
        }
        return fontSizeInfoMatrix;
    }

    /**
     * The matrix is ignored; the object is found by name alone.
     */
    private DrawingObject lookupObject(Font2 font, Paint2 name, AffineMatrix2 matrix) {
        return font.getObjectSource().getObjectFor(name);
    }

    /**
     * Draw glyph.
     */
    abstract void draw(AffineMatrix2 matrix, DrawingObject element, RenderContext g);

    /**
     * Fill glyph.
     */
    abstract void fill(AffineMatrix2 matrix, DrawingObject element, RenderContext g);
}
