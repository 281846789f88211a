/*
 * Draws a preset autoshape at the renderer's current position. buildGeometry takes up to three
 * adjust values from the element's data links, falls back to presets for any that are missing, and
 * feeds them with fixed guides and path data to a ChartDataModel that yields the paths for the
 * given bounds. draw strokes each path with the element's sizing and draws the element content
 * after them. It saves the canvas state first and restores it afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Draws a preset autoshape.
 */
class ShapeRenderer2 extends ElementRenderer {
    /**
     * Every argument is passed unchanged to ElementRenderer.
     */
    ShapeRenderer2(DrawingCanvas canvas, float width, float height, ShapeElement element)
            throws Exception {
        super(canvas, width, height, element);
    }

    //get drawing paths
    static PathBuilder[] buildGeometry(ShapeElement element, RectangleF2 bounds) {
        // rx, ry and roundness feed the model as adj1, adj2 and adj3.
        long rx = 0, ry = 0, roundness = 0;

        //get adjust values from the element
        if (element.getDataLinks() != null) {
            // The first value always comes from the list, while the second and third fall back to
            // -670584 and 75000. A list holding only 5000 gives rx 5000, ry -670584 and roundness
            // 75000.
            if (element.getDataLinks().elements.size() > 0) {
                rx = UnitConverter.toLong(element.getDataLinks().elements.get(0));
                ry = element.getDataLinks().elements.size() > 1 ? UnitConverter.toLong(element.getDataLinks().elements.get(1)) : -670584;
                roundness = element.getDataLinks().elements.size() > 2 ? UnitConverter.toLong(element.getDataLinks().elements.get(2)) : 75000;
            } else //preset values
            {
                // An empty list gets the same presets as a missing one.
                rx = -25532;
                ry = -670584;
                roundness = 75000;
            }
        } else //preset values
        {
            rx = -25532;
            ry = -670584;
            roundness = 75000;
        }

        //zero height gets a minimal height
        if (bounds.getHeight() == 0) {
            // This changes the caller's rectangle, so draw later uses the height of 1 as well.
            bounds.setHeight(1);

            // With a zero height, ry is raised to at least -6530, so the preset -670584 becomes
            // -6530 while -100 stays -100.
            if (ry < -6530) ry = -6530;
        }

        // The model takes three adjust values, six guides, no third argument, three path commands
        // and one path. That path has six vertex kinds and twelve coordinates, which make six
        // pairs, and two coordinate pairs follow it.
        ChartDataModel model = new ChartDataModel
                (
                        new CacheEntry[]
                                {
                                        new CacheEntry("adj1", rx),
                                        new CacheEntry("adj2", ry),
                                        new CacheEntry("adj3", roundness)
                                },

                        //guides
                        new GuideFormula[]
                                {
                                        new GuideFormula("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                                        new GuideFormula("x3", (byte) 0, -27273042329602L, 27273042316903L, 100000L, false),
                                        new GuideFormula("x2", (byte) 2, -27273042329612L, -27273042329613L, 2L, false),
                                        new GuideFormula("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
                                        new GuideFormula("y1", (byte) 2, -27273042329609L, -27273042329615L, 2L, false),
                                        new GuideFormula("y3", (byte) 2, -27273042329611L, -27273042329615L, 2L, false)
                                },

                        null,

                        new PathCommand2[]
                                {
                                        new PathCommand2(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE,
                                                Long.MAX_VALUE, -27273042329612L, -27273042329616L),

                                        new PathCommand2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, -2147483647L,
                                                2147483647L, -27273042329614L, -27273042329615L),

                                        new PathCommand2(false, 27273042316903L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE,
                                                Long.MAX_VALUE, -27273042329613L, -27273042329617L)
                                },

                        //final path with vertices
                        new ScaledPath[]
                                {
                                        new ScaledPath(new byte[]{1, 2, 2, 2, 2, 2},
                                                new long[]
                                                        {
                                                                -27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L,
                                                                -27273042329612L, -27273042329615L, -27273042329613L, -27273042329615L,
                                                                -27273042329613L, -27273042329611L, -27273042329610L, -27273042329611L
                                                        },

                                                0L, 0L, (byte) 0, true, true)
                                },

                        new LongPair(-27273042329608L, -27273042329609L),
                        new LongPair(-27273042329610L, -27273042329611L)
                );

        //compute shapes
        model.select(0);
        Object ref = null;
        // computeShapes runs after select(0) and places the paths at the bounds' origin and size.
        return model.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Draws the autoshape.
     */
    @Override
    void draw() throws Exception {
        // The current position becomes the shape's origin, and the size comes from the element's
        // bounds.
        float sequence = this.currentX;
        float indentLeft = this.currentY;
        float chartSpaceX = element.getBounds().getWidth();
        float targY = element.getBounds().getHeight();

        //create drawing path
        RectangleF2 bounds = new RectangleF2(sequence, indentLeft, chartSpaceX, targY);
        PathBuilder[] shapes = ShapeRenderer2.buildGeometry(element, bounds);
        // With no paths, nothing is drawn and the canvas state is not touched.
        if (shapes.length > 0) {
            //save canvas state
            GraphicsState origState = canvas.saveState();

            // Changes from here on are undone by restoring the state saved just above, after
            // drawContent.
            canvas.setAttribute(4, true);
            PathBuilder geomBuilder = new PathBuilder();
            // A rectangle path of the bounds is handed, with the shape transform, to
            // createFillFor.
            geomBuilder.addRectangle(bounds);
            ShapeGeometry4.createFillFor(element.getShapeTransform(), geomBuilder);
            // One stroke is built and reused for every path.
            GraphicsState2 solidStroke = ShapeGeometry4.createStroke(element.getSizing());
            for (int a = 0; a < shapes.length; a++) {
                // Paths are stroked only when the element's sizing is not none.
                if (!element.getSizing().isNone()) canvas.drawPath(solidStroke, shapes[a]);
            }

            // The element's content is drawn after all paths and before the state is restored.
            super.drawContent();

            //restore state after shape
            canvas.restoreState(origState);
        }
    }
}
