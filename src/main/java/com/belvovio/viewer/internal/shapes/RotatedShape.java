/*
 * Draws one element as a fixed preset geometry and then its text on a drawing canvas. The
 * constructor may replace the canvas transform with a mirror chosen by the element's zOrder value.
 * draw then reads up to two adjust values from the element's data links, builds a ChartDataModel
 * from them plus constant tables, and computes paths sized to the element's bounds at the current
 * position. Every path except the last is filled when the shape transform is non-empty, and every
 * path is stroked when the sizing is non-empty. drawContent then places the text in an inset
 * frame, and the canvas state saved at the start of draw is restored afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.formats.model.shapes.platform.core.UnitConverter;

/**
 * Renders a preset geometry with its text, applying the element's flip mode.
 */
class RotatedShape extends ElementRenderer {
    /**
     * The mirror is applied here, once per renderer, so it is already in effect when draw saves
     * the canvas state. It therefore covers both the geometry and the text, and the state restored
     * at the end of draw still carries it.
     */
    RotatedShape( DrawingCanvas drawer, float x, float y, ShapeElement element) throws Exception
    {
        super( drawer, x, y, element);
        switch ( this.element.zOrder)
        {
            case 2: // flipv
            {
                // flip vertically.
                Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, this.element.getLayoutBounds().getHeight());
                // Resetting first makes the flip replace any earlier transform instead of
                // composing with it. The matrix maps y to height minus y, so with a layout height
                // of 100 a point at y 10 lands at y 90 while x is unchanged.
                this.canvas.resetTransform();
                this.canvas.applyTransform( matrix);
                break;
            }
            case 3: // flip both
            {
                // Negating both axes and translating by the layout width and height turns the box
                // half a turn: with width 200 and height 100, the corner (0,0) maps to (200,100).
                Matrix2 matrix = new Matrix2( -1, 0, 0, -1, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds().getHeight());
                this.canvas.resetTransform();
                this.canvas.applyTransform( matrix);
                break;
            }
            case 4: // fliph
            {
                // Only x is mirrored, becoming width minus x, so with width 200 a point at x 30
                // lands at x 170 and y is untouched.
                Matrix2 matrix = new Matrix2( -1, 0, 0, 1, this.element.getLayoutBounds().getWidth(), 0);
                this.canvas.resetTransform();
                this.canvas.applyTransform( matrix);
                break;
            }
            // Any other zOrder, including 0 and 1, neither resets nor replaces the canvas
            // transform.
            default:
                break;
        }
    }
    @Override
    void draw() throws Exception
    {
        // adj1 and adj2 fall back to -20833 and 62500 whenever the data links are missing or hold
        // no values. They are the only inputs to the model that vary from one element to the next.
        long adj1 = 0;
        long adj2 = 0;
        if ( element.getDataLinks()!= null )
        {
            if ( element.getDataLinks().values.size() > 0 )
            {
                // A non-empty value list holds adj1 at index 0 and, when present, adj2 at index 1;
                // a missing adj2 keeps its default.
                adj1 = UnitConverter.toLong(element.getDataLinks().values.get(0));
                // For a value list of [10000], adj1 becomes 10000 and adj2 keeps 62500. For
                // [10000, 40000], both come from the list, each converted with
                // UnitConverter.toLong.
                adj2 = element.getDataLinks().values.size() > 1 ? UnitConverter.toLong(element.getDataLinks().values.get(1)) : 62500;
            }
            else
            {
                // An empty value list gets exactly the same defaults as missing data links.
                adj1 = -20833;
                adj2 = 62500;
            }
        }
        else
        {
            adj1 = -20833;
            adj2 = 62500;
        }

            // The adjust values enter the model only as the named points adj1 and adj2. The guide
            // formula, line, shape, path and axis tables that follow are literal constants,
            // identical for every element this class draws.
            ChartDataModel model = new ChartDataModel(
                new ChartPoint[]
                {
                    new ChartPoint("adj1", adj1),
                    new ChartPoint("adj2", adj2)
                },
                new GuideFormula[]
                {
                    new GuideFormula("dxPos", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                    new GuideFormula("dyPos", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
                    new GuideFormula("xPos", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                    new GuideFormula("yPos", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                    new GuideFormula("ht", (byte) 6, -27273042329655L, -27273042329612L, -27273042329613L, false),
                    new GuideFormula("wt", (byte) 12, -27273042329656L, -27273042329612L, -27273042329613L, false),
                    new GuideFormula("g2", (byte) 6, -27273042329656L, -27273042329616L, -27273042329617L, false),
                    new GuideFormula("g3", (byte) 12, -27273042329655L, -27273042329616L, -27273042329617L, false),
                    new GuideFormula("g4", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
                    new GuideFormula("g5", (byte) 1, -27273042329607L, -27273042329619L, 0L, false),
                    new GuideFormula("g6", (byte) 1, -27273042329620L, 0L, -27273042329614L, false),
                    new GuideFormula("g7", (byte) 1, -27273042329621L, 0L, -27273042329615L, false),
                    new GuideFormula("g8", (byte) 10, -27273042329622L, -27273042329623L, 0L, false),
                    new GuideFormula("g9", (byte) 0, -27273042329604L, 6600L, 21600L, false),
                    new GuideFormula("g10", (byte) 1, -27273042329624L, 0L, -27273042329625L, false),
                    new GuideFormula("g11", (byte) 0, -27273042329626L, 1L, 3L, false),
                    new GuideFormula("g12", (byte) 0, -27273042329604L, 1800L, 21600L, false),
                    new GuideFormula("g13", (byte) 1, -27273042329627L, -27273042329628L, 0L, false),
                    new GuideFormula("g14", (byte) 0, -27273042329629L, -27273042329622L, -27273042329624L, false),
                    new GuideFormula("g15", (byte) 0, -27273042329629L, -27273042329623L, -27273042329624L, false),
                    new GuideFormula("g16", (byte) 1, -27273042329630L, -27273042329614L, 0L, false),
                    new GuideFormula("g17", (byte) 1, -27273042329631L, -27273042329615L, 0L, false),
                    new GuideFormula("g18", (byte) 0, -27273042329604L, 4800L, 21600L, false),
                    new GuideFormula("g19", (byte) 0, -27273042329627L, 2L, 1L, false),
                    new GuideFormula("g20", (byte) 1, -27273042329634L, -27273042329635L, 0L, false),
                    new GuideFormula("g21", (byte) 0, -27273042329636L, -27273042329622L, -27273042329624L, false),
                    new GuideFormula("g22", (byte) 0, -27273042329636L, -27273042329623L, -27273042329624L, false),
                    new GuideFormula("g23", (byte) 1, -27273042329637L, -27273042329614L, 0L, false),
                    new GuideFormula("g24", (byte) 1, -27273042329638L, -27273042329615L, 0L, false),
                    new GuideFormula("g25", (byte) 0, -27273042329604L, 1200L, 21600L, false),
                    new GuideFormula("g26", (byte) 0, -27273042329604L, 600L, 21600L, false),
                    new GuideFormula("x23", (byte) 1, -27273042329614L, -27273042329642L, 0L, false),
                    new GuideFormula("x24", (byte) 1, -27273042329632L, -27273042329641L, 0L, false),
                    new GuideFormula("x25", (byte) 1, -27273042329639L, -27273042329628L, 0L, false),
                    new GuideFormula("il", (byte) 0, -27273042329602L, 2977L, 21600L, false),
                    new GuideFormula("it", (byte) 0, -27273042329603L, 3262L, 21600L, false),
                    new GuideFormula("ir", (byte) 0, -27273042329602L, 17087L, 21600L, false),
                    new GuideFormula("ib", (byte) 0, -27273042329603L, 17337L, 21600L, false),
                    new GuideFormula("g27", (byte) 0, -27273042329602L, 67L, 21600L, false),
                    new GuideFormula("g28", (byte) 0, -27273042329603L, 21577L, 21600L, false),
                    new GuideFormula("g29", (byte) 0, -27273042329602L, 21582L, 21600L, false),
                    new GuideFormula("g30", (byte) 0, -27273042329603L, 1235L, 21600L, false),
                    new GuideFormula("pang", (byte) 5, -27273042329612L, -27273042329613L, 0L, false),
                    new GuideFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                    new GuideFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                    new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                    new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                    new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ChartLine[]
                {
                    new ChartLine(-27273042329650L, -27273042329607L, -27273042329657L),
                    new ChartLine(-27273042329606L, -27273042329651L, -27273042329658L),
                    new ChartLine(-27273042329652L, -27273042329607L, 0L),
                    new ChartLine(-27273042329606L, -27273042329653L, -27273042329659L),
                    new ChartLine(-27273042329614L, -27273042329615L, -27273042329654L)
                },
                new ChartShape2[]
                {
                    new ChartShape2(false, 27273042316901L, -2147483647L, 2147483647L, 27273042316902L, -2147483647L, 2147483647L,
                        -27273042329614L, -27273042329615L)
                },
                new ScaledPath[]
                {
                    new ScaledPath(
                        new byte[]
                        {
                            1,
                            3,
                            3,
                            3,
                            3,
                            3,
                            3,
                            3,
                            3,
                            3,
                            3,
                            3,
                            0
                        },
                        new long[]
                        {
                            3900L,
                            14370L,
                            6753L,
                            9190L,
                            -11429249L,
                            7426832L,
                            5333L,
                            7267L,
                            -8646143L,
                            5396714L,
                            4365L,
                            5945L,
                            -8748475L,
                            5983381L,
                            4857L,
                            6595L,
                            -7859164L,
                            7034504L,
                            5333L,
                            7273L,
                            -4722533L,
                            6541615L,
                            6775L,
                            9220L,
                            -2776035L,
                            7816140L,
                            5785L,
                            7867L,
                            37501L,
                            6842000L,
                            6752L,
                            9215L,
                            1347096L,
                            6910353L,
                            7720L,
                            10543L,
                            3974558L,
                            4542661L,
                            4360L,
                            5918L,
                            -16496525L,
                            8804134L,
                            4345L,
                            5945L,
                            -14809710L,
                            9151131L
                        },
                        43200L,
                        43200L,
                        (byte) 1,
                        true,
                        true),
                    new ScaledPath(
                        new byte[]
                        {
                            1,
                            3,
                            0
                        },
                        new long[]
                        {
                            -27273042329643L,
                            -27273042329615L,
                            -27273042329642L,
                            -27273042329642L,
                            0L,
                            21600000L
                        },
                        0L,
                        0L,
                        (byte) 1,
                        true,
                        true),
                    new ScaledPath(
                        new byte[]
                        {
                            1,
                            3,
                            0
                        },
                        new long[]
                        {
                            -27273042329644L,
                            -27273042329633L,
                            -27273042329641L,
                            -27273042329641L,
                            0L,
                            21600000L
                        },
                        0L,
                        0L,
                        (byte) 1,
                        true,
                        true),
                    new ScaledPath(
                        new byte[]
                        {
                            1,
                            3,
                            0
                        },
                        new long[]
                        {
                            -27273042329645L,
                            -27273042329640L,
                            -27273042329628L,
                            -27273042329628L,
                            0L,
                            21600000L
                        },
                        0L,
                        0L,
                        (byte) 1,
                        true,
                        true),
                    new ScaledPath(
                        new byte[]
                        {
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3,
                            1,
                            3
                        },
                        new long[]
                        {
                            4693L,
                            26177L,
                            4345L,
                            5945L,
                            5204520L,
                            1585770L,
                            6928L,
                            34899L,
                            4360L,
                            5918L,
                            4416628L,
                            686848L,
                            16478L,
                            39090L,
                            6752L,
                            9215L,
                            8257449L,
                            844866L,
                            28827L,
                            34751L,
                            6752L,
                            9215L,
                            387196L,
                            959901L,
                            34129L,
                            22954L,
                            5785L,
                            7867L,
                            -4217541L,
                            4255042L,
                            41798L,
                            15354L,
                            5333L,
                            7273L,
                            1819082L,
                            1665090L,
                            38324L,
                            5426L,
                            4857L,
                            6595L,
                            -824660L,
                            891534L,
                            29078L,
                            3952L,
                            4857L,
                            6595L,
                            -8950887L,
                            1091722L,
                            22141L,
                            4720L,
                            4365L,
                            5945L,
                            -9809656L,
                            1061181L,
                            14000L,
                            5192L,
                            6753L,
                            9190L,
                            -4002417L,
                            739161L,
                            4127L,
                            15789L,
                            6753L,
                            9190L,
                            9459261L,
                            711490L},
                        43200L,
                        43200L,
                        (byte) 0,
                        true,
                        false)
                },
                new ChartAxis(-27273042329646L, -27273042329647L),
                new ChartAxis(-27273042329648L, -27273042329649L)
            );

                model.select(0);

                // The geometry box starts at the renderer's current position but takes its size
                // from the element's bounds, whereas drawContent positions the text from the
                // bounds' own x and y.
                float left = this.currentX;
                float top = this.currentY;
                float shapeWidth = this.element.getBounds().getWidth();
                float shapeHeight = this.element.getBounds().getHeight();

                RectangleF2 bounds = new RectangleF2( left, top, shapeWidth, shapeHeight);
                // The state is saved after the constructor's mirror. Restoring it on either exit
                // path therefore keeps the mirror but undoes the mode set on the next line.
                final GraphicsState originalState = this.canvas.saveState();
                this.canvas.setMode( 4,  true);

                // One stroke is built from the sizing before the loops and shared by every path.
                // It is built even when the sizing is empty, but in that case it is never used.
                GraphicsState2 sizing = ShapeGeometry4.createStroke(( this.element.getSizing()));
                // fill is reassigned for each path, so no brush carries over from one path to the
                // next.
                Brush2 fill = null;

                // Paths are computed directly in the canvas coordinates of the box, so no further
                // translation is applied to them.
                PathBuilder[] paths = model.computeShapes( bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

                final int pathCount = paths.length;
                // With no paths the method returns before drawContent, so the element's text is
                // not drawn either. The state is restored first so that the mode change does not
                // outlive this call.
                if ( pathCount == 0)
                {
                    this.canvas.restoreState( originalState);
                    return; // no geometry to draw.
                }
                // The bound pathCount - 1 leaves the last path unfilled: if five paths come back,
                // indices 0 to 3 get a fill and index 4 gets only a stroke.
                for ( int i = 0; i < pathCount - 1; i++)
                {
                    if ( !this.element.getShapeTransform().isEmpty())
                    {
                        // Each brush is created from the shape transform together with the path it
                        // fills, and is then used on that same path.
                        fill = ShapeGeometry4.createFill(( this.element.getShapeTransform()), paths[ i]);
                        this.canvas.fillPath( (Brush2)fill, paths[ i]);
                    }
                }

                // Stroking runs as a separate pass after all fills, so outlines are painted over
                // every filled area, including the last path, which was never filled.
                for ( int i = 0; i < pathCount; i++)
                {

                    // The sizing check repeats for each path; when the sizing is empty, nothing is
                    // stroked at all.
                    if (!this.element.getSizing().isEmpty())
                        this.canvas.drawPath(sizing, paths[i]);
                }

            // draw aligned text.
            this.drawContent();
            // Restoring only after drawContent means the text is drawn with the same canvas mode
            // and transform as the geometry.
            this.canvas.restoreState( originalState);
    }

    /**
     * The text frame is fixed relative to the element's bounds rather than the current position
     * used by draw. It starts 16% of the width in and 23% of the height down, and spans 60% of
     * each dimension. For bounds at (0,0) sized 100 by 50, that gives x 16, y 11.5, width 60 and
     * height 30.
     */
    @Override
    void drawContent() throws Exception
    {
        // text rectangle is associated with the bounds.
        RectangleF2 textFrame = new RectangleF2(
            this.element.getBounds().getX() + 0.16f*this.element.getBounds().getWidth(),
            this.element.getBounds().getY() + 0.23f*this.element.getBounds().getHeight(),
            0.6f*this.element.getBounds().getWidth(),
            0.6f*this.element.getBounds().getHeight());

        // offset the text rectangle by the border size.
        if(!this.element.getSizing().isEmpty())
            textFrame.inflate(-(this.element.getSizing().getWidth()/2),-(this.element.getSizing().getWidth()/2));
        // The font-metrics indent is applied according to styleA. Values 7 and 9 move the left
        // edge right while keeping the width; values 0 and 8 keep the left edge and narrow the
        // width; any other value leaves the frame alone. With an indent of 5 and a frame at x 16
        // with width 60, styleA 7 gives x 21 with width 60, while styleA 0 gives x 16 with width
        // 55.
        float left = ShapeGeometry4.getTextIndent( this.element.getFontMetrics());
        if (( this.element.getStyleA() == 7) || ( this.element.getStyleA() == 9))
            textFrame.setX( textFrame.getX() + left);
        else if (( this.element.getStyleA() == 0) || ( this.element.getStyleA() == 8))
            textFrame.setWidth( textFrame.getWidth() - left);

        // move text by the element's offset.
        textFrame.setX( textFrame.getX() + ( float) this.element.getEffects().getOffsetX());
        // Both effect offsets are added after the indent step, so they move the whole frame
        // without changing its size.
        textFrame.setY( textFrame.getY() + ( float) this.element.getEffects().getOffsetY());
        // Text that is exactly a single newline is not drawn, and the frame computed above is then
        // discarded. Any other text goes on to drawText together with the element's style values.
        if ( this.element.getTextName().equals( "\n"))
            return;

        // draw shape string
        ShapeGeometry4.drawText( this.canvas, this.element, textFrame, this.element.getTextName(),
            this.element.getStyleD(), this.element.getFontMetrics(), this.element.getStyleSet(), this.element.getStyleA(),
            this.element.getStyleB(), this.element.getStyleC());
    }
}
