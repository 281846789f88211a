/*
 * Draws a block-arc shape by feeding three adjust values into a ChartDataModel, which turns the
 * element's position and size into PathBuilder outlines. Each adjust value comes from the
 * element's data links or from a default. The model is built from fixed tables of guides, lines,
 * ChartShape2 entries and paths. draw fills and strokes the outlines inside a saved canvas state,
 * then calls the inherited drawContent, then restores the state. All geometry is local to draw, so
 * each call rebuilds the model from the element's current values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.office.shapes.drawing.engine.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Extends ElementRenderer and overrides only draw; canvas, element, currentX and currentY are the
 * inherited fields it reads.
 */
class BlockArcShape extends ElementRenderer
{
    /**
     * Hands every argument to ElementRenderer unchanged; no geometry is built until draw runs.
     */
    BlockArcShape(DrawingCanvas canvas, float currentX, float currentY, ShapeElement element) throws Exception
    {
        super(canvas, currentX, currentY, element);
    }

    /**
     * Adjust values are resolved first, then the outlines are computed from the inherited position
     * and the element's size, then they are filled and stroked from the second-to-last entry down
     * to the first.
     */
    @Override
    void draw() throws Exception
    {
        // AR_EMBOSSED is the default for adj1 and adj3, and AR_HALF_EMBOSSED is the default for
        // adj2.
        long AR_HALF_EMBOSSED = 50000;
        long AR_EMBOSSED = 25000;

        // These zeros are never used: every branch below assigns all three values.
        long initial_adj1 = 0L, initial_adj2 = 0L, initial_adj3 = 0L;

        // A null data-link object and an empty list both end with the same defaults: 25000, 50000
        // and 25000.
        if (element.getDataLinks() != null)
        {
            // A non-empty list is read at indices 0, 1 and 2; an entry that is absent keeps its
            // default.
            if (element.getDataLinks().els.size() > 0)
            {
                initial_adj1 = UnitConverter.toLong(element.getDataLinks().els.get(0));
                initial_adj2 = element.getDataLinks().els.size() > 1 ? UnitConverter.toLong(element.getDataLinks().els.get(1)) : AR_HALF_EMBOSSED;
                // Example: a list of two entries sets adj1 and adj2 from those entries, and adj3
                // falls back to 25000.
                initial_adj3 = element.getDataLinks().els.size() > 2 ? UnitConverter.toLong(element.getDataLinks().els.get(2)) : AR_EMBOSSED;
            }
            else
            {
                initial_adj1 = AR_EMBOSSED;
                initial_adj2 = AR_HALF_EMBOSSED;
                initial_adj3 = AR_EMBOSSED;
            }
        }
        else
        {
            initial_adj1 = AR_EMBOSSED;
            initial_adj2 = AR_HALF_EMBOSSED;
            initial_adj3 = AR_EMBOSSED;
        }

        // The adjust values chosen above enter the model as the named points adj1, adj2 and adj3.
        // The guide formulas, lines, ChartShape2 entries, paths and pairs after them are literal
        // tables, so of the inputs given here only those three values and the bounds passed to
        // computeShapes differ between drawings. Each guide names its result and passes an
        // operation byte and three operands. The operands are either small literals such as
        // 100000, 2 or 4, or large negative codes, and editing any of them changes the computed
        // outline.
        ChartDataModel blockArcModel = new ChartDataModel(
                new ChartPoint[]{new ChartPoint("adj1", initial_adj1), new ChartPoint("adj2", initial_adj2), new ChartPoint("adj3", initial_adj3)},
                new GuideFormula[]{
                        new GuideFormula("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                        new GuideFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new GuideFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                        new GuideFormula("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new GuideFormula("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new GuideFormula("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false),
                        new GuideFormula("hR", (byte) 1, -27273042329653L, 0L, -27273042329617L, false),
                        new GuideFormula("q7", (byte) 0, -27273042329618L, 2L, 1L, false),
                        new GuideFormula("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false),
                        new GuideFormula("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false),
                        new GuideFormula("q10", (byte) 1, -27273042329620L, 0L, -27273042329621L, false),
                        new GuideFormula("q11", (byte) 14, -27273042329622L, 0L, 0L, false),
                        new GuideFormula("idx", (byte) 0, -27273042329623L, -27273042329602L, -27273042329619L, false),
                        new GuideFormula("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false),
                        new GuideFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false),
                        new GuideFormula("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000L, false),
                        new GuideFormula("y3", (byte) 1, -27273042329618L, -27273042329615L, 0L, false),
                        new GuideFormula("q2", (byte) 0, -27273042329602L, -27273042329602L, 1L, false),
                        new GuideFormula("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false),
                        new GuideFormula("q4", (byte) 1, -27273042329629L, 0L, -27273042329630L, false),
                        new GuideFormula("q5", (byte) 14, -27273042329631L, 0L, 0L, false),
                        new GuideFormula("dy", (byte) 0, -27273042329632L, -27273042329618L, -27273042329602L, false),
                        new GuideFormula("y5", (byte) 1, -27273042329618L, -27273042329633L, 0L, false),
                        new GuideFormula("y7", (byte) 1, -27273042329628L, -27273042329633L, 0L, false),
                        new GuideFormula("q6", (byte) 1, -27273042329616L, 0L, -27273042329615L, false),
                        new GuideFormula("dh", (byte) 0, -27273042329636L, 1L, 2L, false),
                        new GuideFormula("y4", (byte) 1, -27273042329634L, 0L, -27273042329637L, false),
                        new GuideFormula("y8", (byte) 1, -27273042329635L, -27273042329637L, 0L, false),
                        new GuideFormula("aw2", (byte) 0, -27273042329616L, 1L, 2L, false),
                        new GuideFormula("y6", (byte) 1, -27273042329611L, 0L, -27273042329640L, false),
                        new GuideFormula("x1", (byte) 1, -27273042329610L, 0L, -27273042329627L, false),
                        new GuideFormula("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0L, false),
                        new GuideFormula("stAng", (byte) 1, -27273042329654L, 0L, -27273042329643L, false),
                        new GuideFormula("mswAng", (byte) 1, 0L, 0L, -27273042329643L, false),
                        new GuideFormula("ix", (byte) 1, -27273042329610L, 0L, -27273042329624L, false),
                        new GuideFormula("iy", (byte) 2, -27273042329618L, -27273042329628L, 2L, false),
                        new GuideFormula("q12", (byte) 0, -27273042329615L, 1L, 2L, false),
                        new GuideFormula("dang2", (byte) 5, -27273042329624L, -27273042329648L, 0L, false),
                        new GuideFormula("swAng2", (byte) 1, -27273042329649L, 0L, -27273042329655L, false),
                        new GuideFormula("swAng3", (byte) 1, -27273042329655L, -27273042329649L, 0L, false),
                        new GuideFormula("stAng3", (byte) 1, -27273042329654L, 0L, -27273042329649L, false),
                        new GuideFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                },
                new ChartLine[]{
                        new ChartLine(-27273042329608L, -27273042329647L, -27273042329654L),
                        new ChartLine(-27273042329642L, -27273042329639L, -27273042329655L),
                        new ChartLine(-27273042329610L, -27273042329641L, 0),
                        new ChartLine(-27273042329642L, -27273042329638L, 0),
                        new ChartLine(-27273042329610L, -27273042329648L, 0)
                },
                new ChartShape2[]{
                        new ChartShape2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, -27273042329613L, -27273042329642L, -27273042329634L),
                        new ChartShape2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0, -27273042329612L, -27273042329610L, -27273042329638L),
                        new ChartShape2(false, 27273042316903L, 0, -27273042329625L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329642L, -27273042329611L)
                },
                new ScaledPath[]{
                        new ScaledPath(
                                new byte[]{1, 3, 2, 2, 2, 2, 3, 0},
                                new long[]{-27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329645L,
                                        -27273042329642L, -27273042329638L, -27273042329610L, -27273042329641L, -27273042329642L, -27273042329639L,
                                        -27273042329642L, -27273042329635L, -27273042329602L, -27273042329618L, -27273042329644L, -27273042329643L,
                                },
                                0L, 0L, (byte) 1, false, false
                        ),
                        new ScaledPath(
                                new byte[]{1, 3, 3, 0},
                                new long[]{-27273042329610L, -27273042329615L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329650L,
                                        -27273042329602L, -27273042329618L, -27273042329652L, -27273042329651L
                                },
                                0L, 0L, (byte) 5, false, false
                        ),
                        new ScaledPath(
                                new byte[]{1, 3, 2, 2, 2, 2, 3,
                                        2, 3, 2, 3,
                                },
                                new long[]{-27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329645L,
                                        -27273042329642L, -27273042329638L, -27273042329610L, -27273042329641L, -27273042329642L, -27273042329639L,
                                        -27273042329642L, -27273042329635L, -27273042329602L, -27273042329618L, -27273042329644L, -27273042329643L,
                                        -27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329655L,
                                        -27273042329610L, -27273042329615L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329650L,
                                },
                                0L, 0L, (byte) 0, true, false
                        )
                },
                new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L)
        );

        blockArcModel.select(0);


        // The position comes from the renderer's current coordinates and the size from the
        // element's own bounds, so the bounds' origin plays no part in where the paths are laid
        // out.
        float x = currentX;
        float y = currentY;

        float width = element.getBounds().getWidth();
        float height = element.getBounds().getHeight();


        // Get rendering areas
        RectangleF2 bounds = new RectangleF2(x, y, width, height);

        // Save graphics state.
        GraphicsState state = canvas.saveState();

        canvas.setOption(4, true);

        PathBuilder[] shapePathList;
        // One stroke is built from the element's sizing and reused for every outline, while the
        // fill starts as null and is rebuilt per outline inside the loop.
        GraphicsState2 stroke = BrushFactory.createStroke(element.getSizing());
        Brush2 fill = null;

        // computeShapes gets the rectangle's x, y, width and height and returns the outlines as an
        // array that the loop below indexes from the end.
        shapePathList = blockArcModel.computeShapes(bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight());

        int shapeCount = shapePathList.length;

        // With no outlines, the state saved above is restored and the method returns before
        // drawContent, so an empty result also leaves the element's content undrawn.
        if (shapeCount == 0) {
            canvas.restoreState(state);
            return;
        }

        // The loop runs from index shapeCount - 2 down to 0, so higher indices are painted first
        // and index 0 ends on top. The final array entry is not drawn by this loop, and with a
        // single outline the body never runs.
        for (int i = shapeCount - 2; i >= 0; i--)
        {
            // Filling depends only on a shape transform being set; the stroke below is decided
            // separately.
            if (!element.getShapeTransform().isEmpty())
            {
                // The fill is built for the specific path, so each iteration gets its own brush.
                fill = BrushFactory.createFillFor(element.getShapeTransform(), shapePathList[i]);
                // Every outline except index 0 gets a BrushFilter on its fill, so the topmost
                // outline keeps the unfiltered fill.
                if (i != 0)
                {
                    BrushFactory.applyFilter(fill, new BrushFilter());
                }

                // Fill the path.
                canvas.fillPath(fill, shapePathList[i]);
            }
            // Stroking after filling keeps each outline above its own fill; hidden sizing
            // suppresses the outlines but not the fills.
            if (!element.getSizing().isHidden())
                canvas.drawPath(stroke, shapePathList[i]);
        }

        // Content is drawn after all outlines and before the restore, so it lies above them and
        // runs under the same saved state.
        super.drawContent();

        // Restore state.
        canvas.restoreState(state);
    }
}
