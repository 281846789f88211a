/*
 * Collects path construction as text in PDF content-stream syntax, one operator per call: m, l, c,
 * v, y, h and cm. Each call appends its operands and operator to one buffer, and getContent
 * returns everything written so far. Numbers are formatted with the invariant culture, so the
 * decimal separator does not depend on the default locale. Methods that would query or copy the
 * path throw NotSupportedException4, and isEmpty only reports whether anything has been written.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.ContentSink;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PathBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PathMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.PathWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class PdfContentWriter implements PathWriter, ContentSink
{
    private TextBuilder buffer;
    
    PdfContentWriter() {
        this.buffer = new TextBuilder();
    }
    
    public String getContent() {
        return this.buffer.toString();
    }
    
    /**
     * Float arguments are widened to double before they are formatted.
     */
    private String formatNumber(final double n) {
        return ValueConverter.format(Double.valueOf(n), CultureInfo2.getInvariantCulture().getNumberFormat());
    }
    
    /**
     * No line break is added. Each fragment ends in a space, which keeps one operator apart from
     * the next fragment's operands.
     */
    private void appendLine(final String value) {
        this.buffer.append(value);
    }
    
    @Override
    public void curveTo(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
        this.appendLine(StringHelper.concat(new String[] { this.formatNumber(n), " ", this.formatNumber(n2), " ", this.formatNumber(n3), " ", this.formatNumber(n4), " ", this.formatNumber(n5), " ", this.formatNumber(n6), " c " }));
    }
    
    /**
     * The mode is ignored, and the output does not change with it.
     */
    @Override
    public void setMode(final int n) {
    }
    
    @Override
    public void curveToV(final float n, final float n2, final float n3, final float n4) {
        // In the v form the current point serves as the first control point, so only four operands
        // are written.
        this.appendLine(StringHelper.concat(new String[] { this.formatNumber(n), " ", this.formatNumber(n2), " ", this.formatNumber(n3), " ", this.formatNumber(n4), " v " }));
    }
    
    @Override
    public void curveToY(final float n, final float n2, final float n3, final float n4) {
        // In the y form the end point also serves as the second control point, so only four
        // operands are written.
        this.appendLine(StringHelper.concat(new String[] { this.formatNumber(n), " ", this.formatNumber(n2), " ", this.formatNumber(n3), " ", this.formatNumber(n4), " y " }));
    }
    
    @Override
    public void addPath(final ContentSink sink) {
        throw new NotSupportedException4();
    }
    
    @Override
    public void moveTo(final float n, final float n2) {
        this.appendLine(StringHelper.concat(new String[] { this.formatNumber(n), " ", this.formatNumber(n2), " m " }));
    }
    
    @Override
    public void lineTo(final float n, final float n2) {
        this.appendLine(StringHelper.concat(new String[] { this.formatNumber(n), " ", this.formatNumber(n2), " l " }));
    }
    
    @Override
    public void transform(final PathMatrix matrix) {
        // Writes the six matrix entries a through f followed by cm, which concatenates the matrix
        // with the current transform when the content is interpreted.
        this.appendLine(StringHelper.concat(new String[] { this.formatNumber(matrix.getA()), " ", this.formatNumber(matrix.getB()), " ", this.formatNumber(matrix.getC()), " ", this.formatNumber(matrix.getD()), " ", this.formatNumber(matrix.getE()), " ", this.formatNumber(matrix.getF()), " cm " }));
    }
    
    @Override
    public void closePath() {
        // The leading and trailing spaces keep h apart from the operands before and after it.
        this.appendLine(" h ");
    }
    
    @Override
    public ContentSink clonePath() {
        throw new NotSupportedException4();
    }
    
    @Override
    public float getCurrentX() {
        throw new NotSupportedException4();
    }
    
    @Override
    public float getCurrentY() {
        throw new NotSupportedException4();
    }
    
    @Override
    public int getFillRule() {
        throw new NotSupportedException4();
    }
    
    @Override
    public void setFillRule(final int n) {
        throw new NotSupportedException4();
    }
    
    @Override
    public PathBounds getBounds() {
        throw new NotSupportedException4();
    }
    
    @Override
    public boolean contains(final float n, final float n2) {
        throw new NotSupportedException4();
    }
    
    @Override
    public boolean isFilled() {
        // Reports false no matter what has been written.
        return false;
    }
    
    @Override
    public boolean isEmpty() {
        // True only before the first append; even a lone closePath makes it non-empty.
        return this.buffer.getLength() == 0;
    }
    
    @Override
    public Object getNative() {
        throw new NotSupportedException4();
    }
}
