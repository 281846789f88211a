/*
 * Carries the parameters in force while a content stream is processed: matrices, font name and
 * size, spacing, rise, scale, opacity, paints, clip list, dash phase and a user data slot. A new
 * state starts from fixed defaults. copy builds a new state that shares most referenced objects
 * with the original. getCombinedMatrix and getEffectiveFontSize derive values from the text matrix
 * and ctm.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;

public class GraphicsState {
    private float charSpacing = 0.0f;
    private int renderMode = 0;
    private float leading;
    private float opacity;
    private FontFaceInfo colorSpace;
    private String fontName;
    private float fontSize = 0.0f;
    private Color2 matrix;
    private Color2 origin;
    private boolean knockout;
    private ContentStreamProcessor.OperationRef fillPaint;
    private ContentStreamProcessor.OperationRef strokePaint;
    private ColorConverter2 pattern;
    private float horizontalScale;
    private AffineMatrix2 ctm;
    private AffineMatrix2 textMatrix;
    private float textRise;
    private float wordSpacing;
    private double textLineX;
    private double textLineY;
    private AffineMatrix2 baseMatrix;
    private AffineMatrix2 clipMatrix;
    private ItemList<PathGroup> clipList;
    private DoubleRect softMask;
    private Object userData;
    /**
     * A one-element array whose slot starts as null. setDashPhase writes into this array and never
     * replaces it.
     */
    private Double[] dashPhase;

    /**
     * Both matrices start from the same six values 1, 0, 0, 1, 0, 0. Horizontal scale starts at
     * 100 and opacity at 1, while pattern, base matrix, clip matrix and user data start null.
     */
    public GraphicsState() {
        this.textRise = 0F;
        this.ctm = new AffineMatrix2(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d});
        this.horizontalScale = 100.0F;
        this.pattern = null;
        this.origin = new GrayColor(0.0);
        this.matrix = new GrayColor(0.0);
        this.textMatrix = new AffineMatrix2(new double[]{1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d});
        this.wordSpacing = 0.0F;
        this.leading = 0.0F;
        this.textLineX = 0.0d;
        this.textLineY = 0.0d;
        this.baseMatrix = null;
        this.opacity = 1.0F;
        this.clipMatrix = null;
        this.clipList = new ItemList<PathGroup>();
        this.userData = null;
        this.dashPhase = new Double[1];
    }

    public void applyMatrix(Color2 matrix) {

    }

    public float getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(float value) {
        charSpacing = value;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int value) {
        renderMode = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public ContentStreamProcessor.OperationRef getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(ContentStreamProcessor.OperationRef value) {
        fillPaint = value;
    }

    public ContentStreamProcessor.OperationRef getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(ContentStreamProcessor.OperationRef value) {
        strokePaint = value;
    }

    public FontFaceInfo getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(FontFaceInfo value) {
        colorSpace = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float value) {
        opacity = value;
    }

    public Color2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Color2 value) {
        matrix = value;
    }


    public Color2 getOrigin() {
        return origin;
    }

    public void setOrigin(Color2 value) {
        origin = value;
    }

    public ColorConverter2 getPattern() {
        return pattern;
    }

    public void setPattern(ColorConverter2 value) {
        pattern = value;
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    public void setHorizontalScale(float value) {
        horizontalScale = value;
    }

    public AffineMatrix2 getTextMatrix() {
        return textMatrix;
    }

    public void setTextMatrix(AffineMatrix2 value) {
        textMatrix = value;
    }

    public AffineMatrix2 getCtm() {
        return ctm;
    }

    public void setCtm(AffineMatrix2 value) {
        ctm = value;
    }

    public AffineMatrix2 getClipMatrix() {
        return clipMatrix;
    }

    public void setClipMatrix(AffineMatrix2 value) {
        clipMatrix = value;
    }

    public float getTextRise() {
        return textRise;
    }

    public void setTextRise(float value) {
        textRise = value;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(float value) {
        wordSpacing = value;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float value) {
        leading = value;
    }

    public AffineMatrix2 getBaseMatrix() {
        return baseMatrix;
    }


    public void setBaseMatrix(AffineMatrix2 value) {
        baseMatrix = value;
    }

    public final boolean isKnockout() {
        return knockout;
    }

    public final void setKnockout(boolean value) {
        knockout = value;
    }

    double getTextLineX() {
        return textLineX;
    }

    void setTextLineX(double value) {
        textLineX = value;
    }

    double getTextLineY() {
        return textLineY;
    }

    void setTextLineY(double value) {
        textLineY = value;
    }

    public Object getUserData() {
        return userData;
    }

    void setUserData(Object value) {
        userData = value;
    }

    final DoubleRect getSoftMask() {
        return softMask;
    }

    final void setSoftMask(DoubleRect value) {
        softMask = value;
    }

    /// <summary>
    /// Gets combined text transformation matrix
    /// </summary>
    public final AffineMatrix2 getCombinedMatrix() {
        // Uses a new AffineMatrix2 when no text matrix is set, and skips the product when ctm is
        // null, so neither field has to be set. Otherwise the text matrix is the receiver of
        // multiply and ctm is its argument.
        AffineMatrix2 c = textMatrix;
        if (c == null) c = new AffineMatrix2();
        if (ctm != null)
            c = c.multiply(ctm);

        return c;
    }

    public final ItemList<PathGroup> getClipList() {
        return clipList;
    }

    public final void setClipList(ItemList<PathGroup> value) {
        clipList = value;
    }

    public final Double[] getDashPhase() {
        return dashPhase;
    }


    /**
     * Copies only value[0] into the existing array, so the stored array is never swapped for the
     * caller's. An empty argument array throws ArrayIndexOutOfBoundsException.
     */
    final void setDashPhase(Double[] value) {
        dashPhase[0] = value[0];
    }

    /**
     * Matrix, color, font and user data references are shared. A setter on either state leaves the
     * other alone, but an in-place change to a shared object shows in both. knockout, fillPaint,
     * strokePaint, pattern, wordSpacing and softMask are not carried over and keep the
     * constructor's values. The clip list is a new ItemList built from the current one, and the
     * dash phase value goes into the copy's own array.
     */
    GraphicsState copy() {
        GraphicsState g = new GraphicsState();
        g.charSpacing = charSpacing;
        g.renderMode = renderMode;
        g.leading = leading;
        g.opacity = opacity;
        g.colorSpace = colorSpace;
        g.fontName = fontName;
        g.fontSize = fontSize;
        g.matrix = matrix;
        g.origin = origin;
        g.horizontalScale = horizontalScale;
        g.ctm = ctm;
        g.textMatrix = textMatrix;
        g.textRise = textRise;
        g.textLineX = textLineX;
        g.textLineY = textLineY;
        g.baseMatrix = baseMatrix;
        g.clipMatrix = clipMatrix;
        g.setUserData(userData);
        g.setClipList(new ItemList<PathGroup>((ItemCollection) clipList));
        g.setDashPhase(getDashPhase());
        return g;
    }

    /**
     * Multiplies fontSize by text matrix getC times ctm getB, plus text matrix getD times ctm
     * getD. For example, with fontSize 12, text matrix getC 0 and getD 2, and ctm getB 0 and getD
     * 1, the result is 12 × (0 + 2) = 24. Unlike getCombinedMatrix, this needs both matrices to be
     * non-null.
     */
    final double getEffectiveFontSize() {
        return fontSize * (textMatrix.getC() * ctm.getB() + textMatrix.getD() * ctm.getD());
    }
}
