/*
 * Keeps drawing state for a rendering pass that writes into a PDF page. It extends the generic
 * graphic context so that each state change is applied twice: once to the inherited fields and
 * once to the graphic state of the page's content stream. Line cap, join, width and miter limit
 * are passed straight through. The brush setters rebuild the fill or stroke through BrushConverter
 * against the shared clip path, and transforms are written as six matrix elements. The page and
 * the clip path must both be set before these setters run, since each one dereferences them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfrender;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;

public class GraphicState extends GraphicContext {

    private Page2 page;
    /**
     * When true, setTransformationMatrix stores the new matrix as given and writes nothing to the
     * content stream.
     */
    private boolean transformFixed;

    public boolean isTransformFixed() {
        return transformFixed;
    }

    public void setTransformFixed(boolean value) {
        transformFixed = value;
    }

    /**
     * Shared with BrushConverter: both brush setters reset it and pass it in, so any brush change
     * discards whatever path it held.
     */
    private ElementRenderer clipPath;

    public ElementRenderer getClipPath() {
        return clipPath;
    }

    public void setClipPath(ElementRenderer value) {
        clipPath = value;
    }

    private int lineCapStyle;

    public int getLineCapStyle() {
        return lineCapStyle;
    }

    public void setLineCapStyle(int value) {
        lineCapStyle = value;
    }

    public Page2 getPage() {
        return page;
    }

    public void setPage(Page2 value) {
        page = value;
    }

    @Override
    public IBrush getFillBrush() {
        return super.getFillBrush();
    }

    @Override
    public void setFillBrush(IBrush value) {
        // The reset comes first so the converter starts from an empty path. setStrokeBrush runs
        // the same sequence with the stroke flag set to true.
        getClipPath().reset();
        BrushConverter.applyFill(value, false, page.getPageObject().getContentStream(), getTransformationMatrix(), getClipPath());
        super.setFillBrush(value);
    }

    @Override
    public int getLineCap() {
        return super.getLineCap();
    }

    @Override
    public void setLineCap(int value) {
        super.setLineCap(value);
        // Codes are swapped on the way to the page: 1 is written as 2, 2 as 1, and any other
        // value, including 0 or a negative number, is written as 0. The inherited field keeps the
        // original value.
        int lineCap = 0;

        switch (value) {
            case 1:
                lineCap = 2;
                break;
            case 2:
                lineCap = 1;
                break;

        }
        page.getPageObject().getContentStream().getGraphicState().setLineCap(lineCap);
    }

    @Override
    public int getLineJoin() {
        return super.getLineJoin();
    }

    @Override
    public void setLineJoin(int value) {
        super.setLineJoin(value);
        // Uses the same remapping as setLineCap: 1 and 2 swap, and every other value becomes 0 on
        // the page.
        int lineJoin = 0;

        switch (value) {
            case 1:
                lineJoin = 2;
                break;
            case 2:
                lineJoin = 1;
                break;

        }
        page.getPageObject().getContentStream().getGraphicState().setLineJoin(lineJoin);
    }

    @Override
    public float getLineWidth() {
        return super.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        super.setLineWidth(value);
        page.getPageObject().getContentStream().getGraphicState().setLineWidth(value);
    }

    @Override
    public float getMiterLimit() {
        return super.getMiterLimit();
    }

    @Override
    public void setMiterLimit(float value) {
        super.setMiterLimit(value);
        page.getPageObject().getContentStream().getGraphicState().setMiterLimit(value);
    }

    @Override
    public IBrush getStrokeBrush() {
        return super.getStrokeBrush();
    }

    @Override
    public void setStrokeBrush(IBrush value) {
        getClipPath().reset();
        BrushConverter.applyFill(value, true, page.getPageObject().getContentStream(), getTransformationMatrix(), getClipPath());
        super.setStrokeBrush(value);
    }

    @Override
    public void transform(Matrix2 matrix) {
        float[] elements = matrix.getElements();
        // Elements are written to the page in order 0 to 5. The inherited matrix then has the same
        // transform appended to it, or starts from matrix.copy() when it is still null.
        page.getPageObject().getContentStream().getGraphicState().setTransformValues(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
        if (super.getTransformationMatrix() != null) {
            super.getTransformationMatrix().append(matrix);
        } else {
            super.setTransformationMatrix(matrix.copy());
        }
    }

    @Override
    public Matrix2 getTransformationMatrix() {
        return super.getTransformationMatrix();
    }

    @Override
    public void setTransformationMatrix(Matrix2 value) {
        // When the flag is clear, the call only has an effect if a current matrix exists, reports
        // not valid, and can be inverted. In every other case both the inherited state and the
        // page are left unchanged.
        if (isTransformFixed()) {
            super.setTransformationMatrix(value);
        } else {
            if ((super.getTransformationMatrix() != null) && !super.getTransformationMatrix().isValid() && super.getTransformationMatrix().isInvertible()) {
                // The current matrix is inverted in place and written out first. The flipped
                // matrix built below is then written after it and replaces the inherited one.
                super.getTransformationMatrix().invert();
                float[] elements = super.getTransformationMatrix().getElements();
                page.getPageObject().getContentStream().getGraphicState().setTransformValues(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);

                // revert the y-axis so that the coordinates are as predicted
                Matrix2 matrix = new Matrix2(1f, 0f, 0f, -1f, 0f, (float) page.resolveMediaBox().getHeight());
                // Example with a media box 792 units high: the flip sends y = 100 to 792 - 100 =
                // 692 and y = 0 to 792. The value is then appended to this flip.
                matrix.append(value);

                float[] elements1 = matrix.getElements();
                page.getPageObject().getContentStream().getGraphicState().setTransformValues(elements1[0], elements1[1], elements1[2], elements1[3], elements1[4], elements1[5]);

                // Stored after both writes, so the inherited matrix matches the last transform
                // sent to the content stream.
                super.setTransformationMatrix(matrix);
            }
        }
    }
}
