/*
 * A graphics target that drops everything it receives. Each drawing, clipping, transform and state
 * call has an empty body. It reports zero elements and a null name, yet says it is supported.
 * copy() returns a new instance that carries only the GraphicsBase state copied by super(source).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.rendering.Page2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

class NullGraphics extends GraphicsBase {
    public NullGraphics() {
        super();
    }

    private NullGraphics(NullGraphics source) {
        super(source);
    }

    @Override
    public int getElementCount() {
        // Always zero, since nothing is ever stored.
        return 0;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public GraphicsBase copy() {
        return new NullGraphics(this);
    }

    @Override
    public void clearElements() {

    }

    @Override
    public void finish() {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void addPoint(float x, float y) {

    }

    @Override
    public void clearStacks() {

    }

    @Override
    public void addTextBox(Rectangle2D bounds, StrokeStyle style, String text) {

    }

    @Override
    public void transform(AffineTransform transformMatrix) {

    }

    @Override
    public void clip(Shape shape) {

    }

    @Override
    public void drawTextRun(String text, float left, float top, java.util.List<Matrix2> matrices) {

    }

    @Override
    public void fill(Shape shape) {

    }

    @Override
    public void stroke(Shape shape) {

    }

    @Override
    public void drawImage(Point2D location, Dimension2D size, byte[] raster) {

    }

    void drawImageClipped(Point2D location, Dimension2D size, byte[] raster, Rectangle2D clip) {

    }

    @Override
    void drawTextLine(Point2D location, Dimension2D size, String line, List<Page2> pages, int fontID) {

    }
}
