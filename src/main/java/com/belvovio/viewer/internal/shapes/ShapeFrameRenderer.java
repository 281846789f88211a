package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.drawing.FontFace;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pens.Pen;

/**
 * Draws a text string as a filled outline with stacked strokes around it. Either
 * configureFromSource (solid colour) or configureFromImage (brush) has to be called before
 * applyFill. Each sets the fill source, the stroke colour, the number of strokes and a fixed
 * transform whose frame size depends on which one was called. applyFill fills the glyph path once
 * under that transform, strokes it several times with widening pens, then fills it again.
 * applyFillStroke draws nothing; it measures the path through UnitScaler and adjusts the caller's
 * two one-element arrays.
 */
class ShapeFrameRenderer implements PathHandler {
    protected ArgbColor source;
    protected ArgbColor target;
    /**
     * Set from the third configure argument; applyFill uses it as the number of strokes and
     * applyFillStroke passes it to UnitScaler.scaleByUnit.
     */
    protected int copyCount;
    protected Brush2 imageSource;
    /**
     * Chooses between the solid colour in source and the brush in imageSource for both fills.
     */
    protected boolean useSourceStream;
    private float offsetX;
    private float offsetY;
    private float scaleX;
    private float scaleY;
    private float frameWidth;
    private float frameHeight;

    /**
     * Uses a 130 by 88 frame; configureFromImage uses the same offset and scale but a 50 by 40
     * frame.
     */
    public void configureFromSource(ArgbColor source, ArgbColor target, int hueOffset) {
        this.source = source;
        useSourceStream = true;
        this.target = target;
        copyCount = hueOffset;
        offsetX = (-1.5F);
        offsetY = 0.0F;
        scaleX = 1.0F;
        scaleY = 0.5F;
        frameWidth = 130.0F;
        frameHeight = 88.0F;
    }

    public void configureFromImage(Brush2 image, ArgbColor target, int hueOffset) {
        imageSource = image;
        useSourceStream = false;
        this.target = target;
        copyCount = hueOffset;
        offsetX = (-1.5F);
        offsetY = 0.0F;
        scaleX = 1.0F;
        scaleY = 0.5F;
        frameWidth = 50.0F;
        frameHeight = 40.0F;
    }

    @Override
    public boolean applyFill(
            DrawingCanvas canvas, FontFace fontFace, int fontSize, int effect,
            String destUri, Point2 location, TextStyle align) {
        PathBuilder path = new PathBuilder();
        path.addString(destUri, fontFace, fontSize, effect, location, align);
        Matrix2 matrix1 = new Matrix2();
        matrix1.translate(offsetX, offsetY);
        matrix1.scale(scaleX, scaleY);
        matrix1.setSize(frameWidth, frameHeight);

        // The state is restored right after the first fill, so the transform affects only that
        // fill and not the strokes or the second fill.
        GraphicsState state = canvas.saveState();
        canvas.setTransform(matrix1);
        if (useSourceStream) {
            canvas.fill(new SolidBrush2(source), path);
        } else {
            canvas.fill(imageSource, path);
        }

        canvas.restoreState(state);
        // Pen widths run from 1 up to copyCount, each painted over the last. For example,
        // copyCount 3 paints widths 1, 2 and 3, and a count of 0 or less skips stroking entirely.
        for (int i = 1; i <= copyCount; i++) {
            Pen pen = new Pen(target, i);
            pen.setMiterLimit(2);
            canvas.paint(pen, path);
        }

        // Filling again after the strokes puts the glyph interior back on top of them.
        if (useSourceStream) {
            canvas.fill(new SolidBrush2(source), path);
        } else {
            canvas.fill(imageSource, path);
        }

        return true;
    }

    @Override
    public boolean applyFillStroke(
            DrawingCanvas canvas, FontFace fontFace, int fontSize, int effect,
            String destUri, Point2 location, TextStyle align,
            float[] strokeAngle, float[] fillAngle) {
        PathBuilder path = new PathBuilder();
        path.addString(destUri, fontFace, fontSize, effect, location, align);
        // The arrays act as in/out values: they are seeded with the text location, and whatever
        // computeScaleToFit writes into them is kept. A false result ends the method without
        // changing them further.
        strokeAngle[0] = location.getX();
        fillAngle[0] = location.getY();
        if (!UnitScaler.computeScaleToFit(canvas, path, strokeAngle, fillAngle)) {
            return false;
        }

        float[] numArray3 = new float[] {0f};
        float[] numArray4 = new float[] {0f};
        float num = 0f;
        // Only the first output array, angle, is used afterwards; it is added to both of the
        // caller's values. For example, location (20, 30) left unchanged by the fit check and an
        // angle of 2 yield 22 and 32.
        boolean scaled = UnitScaler.scaleByUnit(canvas, this.copyCount, num, numArray3, numArray4);
        float angle = numArray3[0];
        float distance = numArray4[0];
        if (!scaled) {
            return false;
        }

        strokeAngle[0] += angle;
        fillAngle[0] += angle;
        return true;
    }
}
