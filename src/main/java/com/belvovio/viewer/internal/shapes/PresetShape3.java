/*
 * Draws a preset shape from a one-path geometry model. buildGeometry turns the element's first
 * adjust value and fixed guide, path and connection data into outlines sized to a rectangle. draw
 * strokes those outlines and then draws the element's text. The geometry depends only on the
 * element's data links and the rectangle, so the static method needs no renderer instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class PresetShape3 extends ElementRenderer {
    PresetShape3(DrawingCanvas drawingCanvas, float x, float y, ShapeElement presetShape) throws Exception {
        super(drawingCanvas, x, y, presetShape);
    }

    /**
     * Returns the outlines that ChartDataModel computes for bounds. An absent or empty data-link
     * list means an adjust value of 50000. Otherwise only the first entry is used, converted to a
     * long.
     */
    static PathBuilder[] buildGeometry(ShapeElement s, RectangleF2 bounds) {
        // prepare defaults for any missing parameters:
        long pa = 0;

        if (s.getDataLinks() != null) {
            if (s.getDataLinks().els.size() > 0) {
                pa = com.belvovio.viewer.internal.system.UnitConverter.toLong(s.getDataLinks().els.get(0));
            } else {
                pa = 50000;
            }
        } else {
            pa = 50000;
        }

        {
            // Declarations.
            CacheEntry[] important = new CacheEntry[1];
            // The data-link value reaches the model only through this one entry.
            important[0] = new CacheEntry("adj1", pa);

            GuideFormula[] guides = new GuideFormula[5];

            guides[0] = new GuideFormula("x2", (byte) 0, -27273042329602L, 27273042316901L, 100000,
                    false);
            guides[1] = new GuideFormula("x1", (byte) 2, -27273042329608L, -27273042329612L, 2, false);
            guides[2] = new GuideFormula("x3", (byte) 2, -27273042329610L, -27273042329612L, 2, false);
            guides[3] = new GuideFormula("y3", (byte) 0, -27273042329603L, 3, 4, false);

            guides[4] = new GuideFormula("hd4", (byte) 0, -27273042329603L, 1, 4, true);

            LongPair cxn;

            PathCommand2[] paths = new PathCommand2[1];
            paths[0] = new PathCommand2(false, 27273042316901L, -2147483647L, 2147483647L,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329607L);

            ScaledPath[] scaledPath = new ScaledPath[1];

            scaledPath[0] = new ScaledPath(

                    new byte[]{1, 5, 5},

                    new long[]{

                            -27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329612L,
                            -27273042329616L, -27273042329612L,

                            -27273042329607L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329611L,
                            -27273042329610L, -27273042329611L

                    },

                    0, 0, (byte) 0, true, true);

            cxn = new LongPair(-27273042329608L, -27273042329609L);

            LongPair arcConnector = new LongPair(-27273042329610L, -27273042329611L);

            // Establish the model
            ChartDataModel psm = new ChartDataModel(important, guides, null, paths, scaledPath, cxn,
                    arcConnector);

            // Use the model:
            psm.select(0);

            Object pt = null;

            return psm.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        }
    }

    @Override
    void draw() throws Exception {
        // The origin is the renderer's current position, not the element bounds' own x and y.
        // Width and height come from the element bounds.
        float x1 = this.currentX;
        float y1 = this.currentY;
        float x2 = this.element.getBounds().getWidth();
        float y2 = this.element.getBounds().getHeight();

        RectangleF2 bounds = new RectangleF2(x1, y1, x2, y2);
        PathBuilder[] paths = PresetShape3.buildGeometry(this.element, bounds);

        int n = paths.length;
        // With no outlines nothing is drawn, not even the text, and the canvas state is neither
        // saved nor restored.
        if (n > 0) {
            GraphicsState gState = this.canvas.save();
            this.canvas.setSmoothing(4, true);
            {
                PathBuilder rectangle = new PathBuilder();
                rectangle.addRectangle(bounds);

                ShapeGeometry4.createFillFor(this.element.getShapeTransform(), rectangle);
                GraphicsState2 aPen = ShapeGeometry4.createStroke(this.element.getSizing());

                // Each outline is stroked only when the element has a stroke set.
                for (int i = 0; i < n; ++i) {
                    if (!this.element.getSizing().isEmpty()) {
                        this.canvas.draw(aPen, paths[i]);
                    }
                }
            }

            // Text is drawn before the restore, so it shares the smoothing setting used for the
            // outlines.
            super.drawContent();

            this.canvas.restore(gState);
        }
    }
}
