package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;

/// <summary>
/// Defines Color Matrix transform effect.
/// </summary>
public class ColorMatrixEffect extends TransformEffect {
    private PointF2 rowA;
    private PointF2 rowB;
    private PointF2 rowC;
    private PointF2 rowD;

    /**
     * Each row starts as its own PointF2 so the setters can copy into it; passing null to a setter
     * throws NullPointerException.
     */
    public ColorMatrixEffect() {
        this.rowA = new PointF2();
        this.rowB = new PointF2();
        this.rowC = new PointF2();
        this.rowD = new PointF2();
    }

    /// <summary>
    /// Gets the first entrance of the color matrix.
    /// </summary>
    public PointF2 getRowA() {
        // Returns the held instance, so editing it changes the matrix used on the next render.
        return this.rowA;
    }

    /// <summary>
    /// Sets the first entrance of the color matrix.
    /// </summary>
    public void setRowA(PointF2 value) {
        value.CloneTo(this.rowA);
    }

    /// <summary>
    /// Gets the second entrance of the color matrix.
    /// </summary>
    public PointF2 getRowB() {
        return this.rowB;
    }

    /// <summary>
    /// Sets the second entrance of the color matrix.
    /// </summary>
    public void setRowB(PointF2 value) {
        value.CloneTo(this.rowB);
    }

    /// <summary>
    /// Gets the third entrance of the color matrix.
    /// </summary>
    public PointF2 getRowC() {
        return this.rowC;
    }

    /// <summary>
    /// Sets the third entrance of the color matrix.
    /// </summary>
    public void setRowC(PointF2 value) {
        value.CloneTo(this.rowC);
    }

    /// <summary>
    /// Gets the fourth entrance of the color matrix.
    /// </summary>
    public PointF2 getRowD() {
        return this.rowD;
    }

    /// <summary>
    /// Sets the fourth entrance of the color matrix.
    /// </summary>
    public void setRowD(PointF2 value) {
        value.CloneTo(this.rowD);
    }

    /**
     * The rows are handed to the renderer in the order A, C, D, B; reordering these arguments
     * changes which row fills which slot.
     */
    @Override
    protected void renderTo(ImageStream image, Bitmap2 imageData, Renderer renderer, Pen pen) {
        renderer.renderTo(pen, PointConverter.toPoint(this.rowA), PointConverter.toPoint(this.rowC), PointConverter.toPoint(this.rowD), PointConverter.toPoint(this.rowB));
    }
}
