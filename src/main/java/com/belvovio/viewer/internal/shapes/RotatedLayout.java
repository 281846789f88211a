/*
 * Element renderer that mirrors the canvas according to the element's zOrder, then draws the
 * element's filled and stroked curves and its text. The constructor replaces the canvas transform
 * before any drawing, and draw brackets all its work between saveState and restoreState.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.drawing.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedLayout extends ElementRenderer {
    RotatedLayout(DrawingCanvas canvas, float scaleX, float scaleY, ShapeElement element)
            throws Exception {
        super(canvas, scaleX, scaleY, element);
        Matrix2 m;
        // 2 maps y to height minus y, 3 mirrors both axes across the layout width and height, and
        // 4 maps x to width minus x; other values leave the current transform in place.
        // resetTransform runs first, so no earlier transform is combined with the mirror.
        switch (this.element.zOrder) {
            case 2:
                m = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.getLayoutBounds().getHeight());
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(m);
                break;
            case 3:
                m = new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds().getHeight());
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(m);
                break;
            case 4:
                m = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getLayoutBounds().getWidth(), 0.0f);
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(m);
                break;
        }
    }

    @Override
    void draw() throws Exception {
        PathBuilder p = new PathBuilder();
        p.addRectangle(this.element.getBounds());
        Brush2 fillWith = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), p);
        Brush2 defaultFill = ShapeGeometry4.createDefaultFill(this.element.getShapeTransform(), p);
        GraphicsState saveGS = this.canvas.saveState();
        this.canvas.setRenderingMode(4, true);
        GraphicsState2 pen = ShapeGeometry4.createStroke(this.element.getSizing());
        PathBuilder[] paths;
        RectangleF2 r = null;
        r = this.element.getBounds();
        // Filling expects buildCurves to return at least six paths: paths 1 to 3 take the shape
        // fill, 4 and 5 take the default fill, and path 0 only supplies the text bounds.
        if (!this.element.getShapeTransform().isEmpty()) {
            paths = ShapeGeometry4.buildCurves(this.element, true);
            int countPaths = paths.length;
            for (int j = 1; j < 4; ++j) {
                this.canvas.fillPath(fillWith, paths[j]);
            }

            this.canvas.fillPath(defaultFill, paths[4]);
            this.canvas.fillPath(defaultFill, paths[5]);
            r = paths[0].getBounds(new Matrix2());
        }

        // Stroking runs after filling, so outlines are painted over the fills, and its path 0
        // bounds replace the fill ones for the text.
        if (!this.element.getSizing().isEmpty()) {
            paths = ShapeGeometry4.buildCurves(this.element, false);
            int countPaths = paths.length;

            for (int j = 1; j < countPaths; ++j) {
                this.canvas.drawPath(pen, paths[j]);
            }

            r = paths[0].getBounds(new Matrix2());
        }

        // Text is drawn before the state is restored, so it uses the same rendering mode.
        super.drawText(r);
        this.canvas.restoreState(saveGS);
    }

}
