/*
 * Interprets CFF charstring operators that arrive one name at a time through setName. Operands
 * live on the inherited pen stack, and the code emits move, line and cubic segments through a
 * ShapeWriter bound to the target glyph. Path operators copy the pen into the scratch array stack,
 * read it bottom to top, build segments with PathOps, and then clear the pen; arithmetic, logic
 * and stack operators work on the pen in place. Stem and mask operators only count hints, and a
 * single operand left over after a move, stem, mask or endchar operator is added to the nominal
 * width and applied as a horizontal offset. Subroutine calls copy the referenced bytes into
 * tempPath and hand them to the inherited setTransform, and endchar with four extra operands
 * merges a base glyph and an accent glyph found through the standard encoding.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.c.a.cd.g.annotation.ShapeWriter;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.c.a.cd.g.checks.SegmentChecker;
import com.belvovio.viewer.internal.imaging.rendering.postscript.engine.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderStateWrapper;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.StandardEncoding;
import com.belvovio.viewer.internal.c.a.cd.g.geometry4.DoublePoint;
import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.c.a.cd.g.math.Arithmetic;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.LaggedFibonacciRandom;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.CubicSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.MoveSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PointSegment;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * getPen, getBrush, getCanvas and setTransform come from RenderStateWrapper; every handler below
 * reads and writes that shared pen stack.
 */
public class CharStringInterpreter2 extends RenderStateWrapper {
    /**
     * Collects every segment produced for the glyph; it is recreated by init, so segments from an
     * earlier init are not carried over.
     */
    private ShapeWriter pathBuilder;

    /**
     * Holds subroutine bytes while a call runs; callSubroutine and callGlobalSubroutine append a
     * range and pop it again in a finally block.
     */
    private ByteBufferReader tempPath = new ByteBufferReader();
    private CffGlyphSource font;
    /**
     * A second RenderState type, separate from the one given to super; it supplies the nominal
     * width for horizontalMove and the local subroutine index and bias.
     */
    private com.belvovio.viewer.internal.imaging.rendering.postscript.engine.raster.RenderState fontState;
    /**
     * Scratch copy of the pen filled by drainOperands, index 0 being the bottom operand; it starts
     * at 48 slots and is replaced by a larger array when more operands are present.
     */
    private double stack[];
    /**
     * Thirty-two transient slots for put and get; indices outside 0..31 are ignored on write and
     * read as 0.
     */
    private double trans[];
    /**
     * Created lazily on the first random operator and kept for later calls on this instance.
     */
    private LaggedFibonacciRandom random;
    /**
     * Number of hint pairs seen since the last init, summed over all stem, hintmask and cntrmask
     * operators; hintMask and counterMask turn it into a byte count.
     */
    private int hintCount;
    /**
     * Bound to the pen in init and used by most handlers to check the operand count before
     * popping.
     */
    private SegmentChecker operandChecker;
    /**
     * Shared by all instances; addAccentedChar uses it to map the base and accent codes to glyph
     * names.
     */
    private static StandardEncoding encoding;

    static {
        encoding = new StandardEncoding();
        encoding.fillStandard();
    }

    private FontBoundsCalculator glyph;

    /**
     * Returns the glyph passed to the constructor, which is also the target the ShapeWriter writes
     * into.
     */
    public final FontBoundsCalculator getGlyph() {
        return glyph;
    }

    /**
     * Stores the collaborators and calls init, so a new instance starts at the origin with empty
     * scratch state.
     */
    public CharStringInterpreter2(RenderState renderState, CffGlyphSource font, com.belvovio.viewer.internal.imaging.rendering.postscript.engine.raster.RenderState fontState, FontBoundsCalculator glyph) {
        super(renderState);
        this.font = font;
        this.fontState = fontState;
        this.glyph = glyph;
        this.init();
    }

    /**
     * Resets per-glyph state: the pen position goes back to (0, 0), a new ShapeWriter targets the
     * glyph, scratch and transient arrays are reallocated, and the hint count is zeroed.
     * operandChecker is rebuilt against the current pen.
     */
    public final void init() {
        this.getCanvas().getPosition().set(new DoublePoint(0, 0));
        this.pathBuilder = new ShapeWriter(this.glyph);
        this.stack = new double[48];
        this.trans = new double[32];
        this.hintCount = 0;
        this.operandChecker = new SegmentChecker(this.getPen());
    }

    /**
     * The position of each name is the case number in setName, so inserting or reordering a name
     * shifts every later operator to the wrong handler.
     */
    private static final StringIndexMap operatorNames = new StringIndexMap("hstem", "vstem", "vmoveto", "rlineto", "hlineto", "vlineto", "rrcurveto", "callsubr", "return", "endchar", "hstemhm", "hintmask", "cntrmask", "rmoveto", "hmoveto", "vstemhm", "rcurveline", "rlinecurve", "vvcurveto", "hhcurveto", "callgsubr", "vhcurveto", "hvcurveto", "and", "or", "not", "abs", "add", "sub", "div", "neg", "eq", "drop", "put", "get", "ifelse", "random", "mul", "sqrt", "dup", "exch", "index", "roll", "hflex", "flex", "hflex1", "flex1", "pickupyourfreakingmask");

    @Override
    public void setName(String value) {
        // Maps the operator name to its table index; an index with no matching case falls through
        // to default and is ignored.
        switch (operatorNames.indexOf(value))
        {
            case 0:
                this.hStem();
                break;
            case 1:
                this.vStem();
                break;
            case 2:
                this.vMoveTo();
                break;
            case 3:
                this.rLineTo();
                break;
            case 4:
                this.hLineTo();
                break;
            case 5:
                this.vLineTo();
                break;
            case 6:
                this.rrCurveTo();
                break;
            case 7:
                this.callSubroutine();
                break;
            case 8:
                this.returnFromSubroutine();
                break;
            case 9:
                this.endChar();
                break;
            case 10:
                this.hStemHm();
                break;
            case 11:
                this.hintMask();
                break;
            case 12:
                this.counterMask();
                break;
            case 13:
                this.rMoveTo();
                break;
            case 14:
                this.hMoveTo();
                break;
            case 15:
                this.vStemHm();
                break;
            case 16:
                this.rCurveLine();
                break;
            case 17:
                this.rLineCurve();
                break;
            case 18:
                this.vvCurveTo();
                break;
            case 19:
                this.hhCurveTo();
                break;
            case 20:
                this.callGlobalSubroutine();
                break;
            case 21:
                this.vhCurveTo();
                break;
            case 22:
                this.hvCurveTo();
                break;
            case 23:
                this.logicalAnd();
                break;
            case 24:
                this.logicalOr();
                break;
            case 25:
                this.logicalNot();
                break;
            case 26:
                this.absolute();
                break;
            case 27:
                this.add();
                break;
            case 28:
                this.subtract();
                break;
            case 29:
                this.divide();
                break;
            case 30:
                this.negate();
                break;
            case 31:
                this.isEqual();
                break;
            case 32:
                this.pop();
                break;
            case 33:
                this.putTransient();
                break;
            case 34:
                this.getTransient();
                break;
            case 35:
                this.ifElse();
                break;
            case 36:
                this.nextRandom();
                break;
            case 37:
                this.multiply();
                break;
            case 38:
                this.squareRoot();
                break;
            case 39:
                this.duplicate();
                break;
            case 40:
                this.exchange();
                break;
            case 41:
                this.copyIndexed();
                break;
            case 42:
                this.roll();
                break;
            case 43:
                this.hFlex();
                break;
            case 44:
                this.flex();
                break;
            case 45:
                this.hFlex1();
                break;
            case 46:
                this.flex1();
                break;
            // Index 47 only clears the pen stack, discarding all of its operands.
            case 47:
                this.skipOperator();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the open subpath first. Four or more operands select the accent merge, which consumes
     * the top four; if exactly one then remains (five in total, or one alone), it is taken as the
     * width before the builder detaches the pen.
     */
    public final void endChar() {
        this.startPath();
        if (this.getPen().getCount() >= 4) {
            this.addAccentedChar();
        }
        if (this.getPen().getCount() == 1) {
            this.horizontalMove(this.getPen().pop());
        }

        this.pathBuilder.detachPen();
    }

    /**
     * Pops the four accent operands top first: base code, accent code, and then the two offsets.
     * Both codes are added to the font's cache while the glyphs are fetched, so a lookup that
     * leads back here with the same codes returns at once instead of recursing.
     */
    public final void addAccentedChar() {
        int bcharIndex = TypeHelper.toInt(this.getPen().pop());
        int accentIndex = TypeHelper.toInt(this.getPen().pop());
        double baseOffsetX = this.getPen().pop();
        double baseOffsetY = this.getPen().pop();

        // guard for recursive calls
        if (font.getCache().contains(bcharIndex) || font.getCache().contains(accentIndex))
        {
            return;
        }

        // Added before any glyph lookup and removed in the finally block, so an exception from
        // getGlyph still leaves the cache as it was.
        font.getCache().addItem(bcharIndex);
        font.getCache().addItem(accentIndex);

        try {
            // The popped double is truncated to an int and then cast to char to look up the glyph
            // name in the standard encoding.
            NamedGlyphCode baseCode = new NamedGlyphCode(encoding.getGlyphName((char) bcharIndex));
            FontBoundsCalculator baseChar = font.getGlyph(baseCode, null);

            NamedGlyphCode accentCode = new NamedGlyphCode(encoding.getGlyphName((char) accentIndex));
            FontBoundsCalculator accentChar = font.getGlyph(accentCode, null);

            // try to place next to base shape
            double initOffsetX = 0;
            double initOffsetY = 0;
            // The offsets are computed only when the accent exists; otherwise the base shape is
            // appended at offset (0, 0). They use the current glyph's maximum extents plus the two
            // popped offsets.
            if (null != accentChar) {
                initOffsetX = this.getGlyph().getMaxX() + baseOffsetY;
                initOffsetY = this.getGlyph().getMaxY() + baseOffsetX;
            }

            if (null != baseChar) {
                // The base shape is appended with the computed offsets, while the accent shape is
                // appended with none.
                pathBuilder.appendShape(baseChar.getBounds(), initOffsetX, initOffsetY);
            }

            if (null != accentChar) {
                pathBuilder.appendShape(accentChar.getBounds());
            }
        } finally {
            font.getCache().removeItem(bcharIndex);
            font.getCache().removeItem(accentIndex);
        }

    }

    /**
     * Starts a new subpath by closing the previous one, then reads dy from the top and dx below
     * it. A third remaining operand is taken as the width.
     */
    public final void rMoveTo() {
        this.startPath();

        // With fewer than two operands an error is reported and no segment is added, but the pen
        // is still cleared below.
        if (operandChecker.hasTwoOperands()) {
            double dy = this.getPen().pop();
            double dx = this.getPen().pop();

            if (this.getPen().getCount() == 1) {
                horizontalMove(this.getPen().pop());
            }

            MoveSegment curve = PathOps.moveTo(this, dx, dy);
            this.pathBuilder.addSegment(curve);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        // Clearing here drops any operands beyond the expected ones, so the next operator always
        // starts from an empty stack.
        this.getPen().clear();
    }

    /**
     * Same flow as rMoveTo with one operand, the vertical delta being fixed at 0.
     */
    public final void hMoveTo() {
        this.startPath();

        if (operandChecker.hasOneOperand()) {
            double dx = this.getPen().pop();

            if (this.getPen().getCount() == 1) {
                horizontalMove(this.getPen().pop());
            }

            MoveSegment curve = PathOps.moveTo(this, dx, 0);
            this.pathBuilder.addSegment(curve);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getPen().clear();
    }

    /**
     * Adds the charstring operand to the nominal width from fontState and applies the sum as a
     * horizontal builder offset. For example, a nominal width of 500 and an operand of -20 give an
     * offset of (480, 0).
     */
    private void horizontalMove(double argument)
    {
        double shiftX = this.fontState.getOffset().nominalWidth + argument;

        this.pathBuilder.setOffset(shiftX, 0);
    }

    /**
     * One-operand vertical move; the horizontal delta is fixed at 0.
     */
    public final void vMoveTo() {
        this.startPath();

        if (operandChecker.hasOneOperand()) {
            double dy = this.getPen().pop();

            // if parsing width then the char is modified by width
            if (this.getPen().getCount() == 1) {
                horizontalMove(this.getPen().pop());
            }

            MoveSegment curve = PathOps.moveTo(this, 0, dy);
            this.pathBuilder.addSegment(curve);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getPen().clear();
    }

    /**
     * Passing 0 as the count to keep makes every operand pair a line.
     */
    public final void rLineTo() {
        this.lineToPairs(0);
        this.getPen().clear();
    }

    /**
     * The parameter is the number of trailing operands to keep for the next operator. Pairs are
     * drawn from the bottom up until that many remain, and then the kept operands are pushed back
     * onto the emptied pen in their original order.
     */
    public final void lineToPairs(int unused) {

        // drainOperands empties the pen, so every later read comes from the stack array.
        int total = this.drainOperands();
        int i = 0;
        // Each pass consumes two operands, dx then dy, because Java evaluates the arguments left
        // to right.
        while (i < total - unused) {
            LineSegment line = PathOps.lineTo(this, this.stack[i++], this.stack[i++]);
            this.pathBuilder.addSegment(line);
        }

        // The loop from j = keep down to 1 pushes stack[total - keep] first, which restores the
        // bottom-to-top order. With 10 operands and keep 6, indices 4 through 9 go back on the
        // pen.
        if (unused > 0) {
            for (int j = unused; j > 0; j--) {
                if (total - j >= 0) {
                    this.getPen().push(this.stack[total - j]);
                }
            }
        }
    }

    /**
     * hlineto starts with a horizontal segment and alternates; vlineto, below, starts vertical.
     */
    public final void hLineTo() {
        this.alternatingLines(true);
        this.getPen().clear();
    }

    public final void vLineTo() {
        this.alternatingLines(false);
        this.getPen().clear();
    }

    /**
     * Each operand becomes one axis-aligned line, and the axis flips after every line. For a
     * horizontal start with operands 10 20 30, the lines are (10, 0), (0, 20), (30, 0).
     */
    private void alternatingLines(boolean horiz) {
            /*
               h, v, h, v, ...
               v, h, v, h...
            */
        int total = this.drainOperands();

        int i = 0;
        while (i < total) {
            LineSegment line = null;
            double dx;
            double dy;
            if (horiz) {
                dx = this.stack[i++];
                dy = 0;
                line = PathOps.lineTo(this, dx, dy);
            } else {
                dx = 0;
                dy = this.stack[i++];
                line = PathOps.lineTo(this, dx, dy);
            }

            this.pathBuilder.addSegment(line);

            horiz = !horiz;
        }
    }

    /**
     * Every six operands form one relative cubic: dx1 dy1 dx2 dy2 dx3 dy3.
     */
    public final void rrCurveTo() {
        this.curveSextuples(0);
        this.getPen().clear();
    }

    /**
     * Curves are drawn six operands at a time until the given number of trailing operands remains;
     * those are pushed back in original order for the next operator, as in lineToPairs.
     */
    public final void curveSextuples(int unused) {
        int total = this.drainOperands();
        int i = 0;
        while (i < total - unused) {
            CubicSegment curve = PathOps.curveTo(this, this.stack[i++], this.stack[i++], this.stack[i++], this.stack[i++], this.stack[i++], this.stack[i++]);
            this.pathBuilder.addSegment(curve);
        }

        // rCurveLine passes 2 here so the final pair survives for its line.
        if (unused > 0) {
            for (int j = unused; j > 0; j--) {
                if (total - j >= 0) {
                    this.getPen().push(this.stack[total - j]);
                }
            }
        }
    }

    /**
     * Every curve starts and ends horizontally: four operands per curve, dx1 dx2 dy2 dx3, with an
     * end dy of 0.
     */
    public final void hhCurveTo() {
        CubicSegment curve = null;

        int total = this.drainOperands();
        int i = 0;
        while (i < total) {
            double dx1 = 0;
            double dx2 = 0;
            double dx3 = 0;
            double dy1 = 0;
            double dy2 = 0;

            // An operand count that is not a multiple of four carries one extra leading dy1 for
            // the first curve only. With 9 operands, the first curve uses indices 0 to 4 and the
            // second uses 5 to 8 with dy1 = 0.
            if (i == 0 && total % 4 > 0) {
                dy1 = this.stack[i++];
            }

            dx1 = this.stack[i++];
            dx2 = this.stack[i++];
            dy2 = this.stack[i++];
            dx3 = this.stack[i++];

            curve = PathOps.curveTo(this, dx1, dy1, dx2, dy2, dx3, 0);

            this.pathBuilder.addSegment(curve);
        }
        this.getPen().clear();
    }

    public final void hvCurveTo() {
        this.alternatingCurves(true);
        this.getPen().clear();
    }

    /**
     * Each curve uses four operands, and the starting tangent alternates between horizontal and
     * vertical from curve to curve. An operand left over at the end becomes the free end
     * coordinate of the last curve.
     */
    public final void alternatingCurves(boolean horiz) {
        // When exactly six operands are on the pen, the lowest one is removed and the other five
        // are pushed back from tmp before the curves are read.
        if (this.getPen().getCount() == 6) {
            double[] tmp = new double[5];
            for (int k = 0; k < tmp.length; k++) {
                tmp[k] = this.getPen().pop();
            }

            this.getPen().pop();

            for (int k = 0; k < tmp.length; k++) {
                this.getPen().push(tmp[k]);
            }
        }

            /*
              h, v, h, v, ...
              v, h, v, h...
           */
        CubicSegment curve = null;

        int total = this.drainOperands();
        int i = 0;
        while (i < total) {
            double dx1 = 0;
            double dy1 = 0;
            double dx2 = 0;
            double dy2 = 0;
            double dx3 = 0;
            double dy3 = 0;

            // Because i advances by four per curve, i / 4 is the curve number. With horiz true,
            // even curves start horizontally and odd curves start vertically; with horiz false it
            // is the reverse.
            if (horiz ? i / 4 % 2 != 0 : i / 4 % 2 == 0) {
                /*
                  v, h, v, h...
                 /.
                ._______.
                      ./
                     ._______.
                           ...
                */
                dy1 = this.stack[i++];
                dx2 = this.stack[i++];
                dy2 = this.stack[i++];
                dx3 = this.stack[i++];
                // The extra operand is taken only when exactly one remains after this curve's
                // four, which happens only on the last curve when the count is 4n+1. For example,
                // 9 operands give a last curve that reads indices 4 to 8.
                if (i == total - 1 && total % 4 > 0) {
                    // absorb last point
                    dy3 = this.stack[i++];
                }
            } else {
                /*
                 h, v, h, v, ...
                ._______ .
                /.
               ._______. 
                      ./ 
                */
                dx1 = this.stack[i++];
                dx2 = this.stack[i++];
                dy2 = this.stack[i++];
                dy3 = this.stack[i++];
                if (i == total - 1 && total % 4 > 0) {
                    // absorb last point
                    dx3 = this.stack[i++];
                }
            }

            // The axis left at zero by the branch makes each curve start and end on the
            // alternating axes.
            curve = PathOps.curveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);

            this.pathBuilder.addSegment(curve);
        }
    }

    /**
     * Curves take all but the last two operands; the last pair is pushed back and then drawn as
     * one line. With 8 operands, indices 0 to 5 make the curve and 6 and 7 make the line.
     */
    public final void rCurveLine() {
        this.curveSextuples(2);
        this.lineToPairs(0);

        this.getPen().clear();
    }

    /**
     * Lines take all but the last six operands, and those six are pushed back and drawn as one
     * curve. With 10 operands, two lines are drawn from indices 0 to 3 and the curve from 4 to 9.
     */
    public final void rLineCurve() {
        this.lineToPairs(6);
        this.curveSextuples(0);

        this.getPen().clear();
    }

    public final void vhCurveTo() {
        this.alternatingCurves(false);
        this.getPen().clear();
    }

    /**
     * Mirror of hhCurveTo: each curve starts and ends vertically, with an optional leading dx1 for
     * the first curve when the count is 4n+1.
     */
    public final void vvCurveTo() {
        CubicSegment curve = null;

        int total = this.drainOperands();
        int i = 0;
        while (i < total) {
            double dx1 = 0;
            double dx2 = 0;
            double dy1 = 0;
            double dy2 = 0;
            double dy3 = 0;

            if (i == 0 && total % 4 > 0) {
                dx1 = this.stack[i++];
            }

            dy1 = this.stack[i++];
            dx2 = this.stack[i++];
            dy2 = this.stack[i++];
            dy3 = this.stack[i++];

            curve = PathOps.curveTo(this, dx1, dy1, dx2, dy2, 0, dy3);

            this.pathBuilder.addSegment(curve);
        }
        this.getPen().clear();
    }

    /**
     * Needs 13 operands. The lowest six form the first curve and the next six the second, which is
     * why the later-popped values dx4 to dy6 are drawn first.
     */
    public final void flex() {
        if (operandChecker.hasOperands(13)) {
            // The topmost operand is popped here and not used in either curve.
            this.getPen().pop();
            double dy3 = this.getPen().pop();
            double dx3 = this.getPen().pop();
            double dy2 = this.getPen().pop();
            double dx2 = this.getPen().pop();
            double dy1 = this.getPen().pop();
            double dx1 = this.getPen().pop();
            double dy6 = this.getPen().pop();
            double dx6 = this.getPen().pop();
            double dy5 = this.getPen().pop();
            double dx5 = this.getPen().pop();
            double dy4 = this.getPen().pop();
            double dx4 = this.getPen().pop();

            CubicSegment segment = PathOps.curveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
            this.pathBuilder.addSegment(segment);

            segment = PathOps.curveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            this.pathBuilder.addSegment(segment);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        this.getPen().clear();
    }

    /**
     * Seven operands, bottom up: dx1 dx2 dy2 dx3 dx4 dx5 dx6. Only dy2 is free, and the other
     * vertical deltas are zero or derived from it.
     */
    public final void hFlex() {
        if (operandChecker.hasOperands(7)) {
            double dy6 = 0;
            double dy5 = 0;
            double dy1 = 0;

            double dx6 = this.getPen().pop();
            double dy4 = 0;
            double dx5 = this.getPen().pop();
            double dy3 = 0;
            double dx4 = this.getPen().pop();
            double dx3 = this.getPen().pop();
            double dy2 = this.getPen().pop();
            double dx2 = this.getPen().pop();
            double dx1 = this.getPen().pop();
            // Setting dy5 to -dy2 makes the second curve undo the first curve's rise, so the pair
            // ends at the starting height.
            dy5 = -dy2;

            CubicSegment segment = PathOps.curveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            this.pathBuilder.addSegment(segment);

            segment = PathOps.curveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
            this.pathBuilder.addSegment(segment);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        this.getPen().clear();
    }

    /**
     * Nine operands, bottom up: dx1 dy1 dx2 dy2 dx3 dx4 dx5 dy5 dx6. dy3 and dy4 stay 0 and dy6
     * closes the vertical change.
     */
    public final void hFlex1() {
        if (operandChecker.hasOperands(9)) {
            double dy6 = 0;

            double dx6 = this.getPen().pop();
            double dy5 = this.getPen().pop();
            double dx5 = this.getPen().pop();
            double dy4 = 0;
            double dx4 = this.getPen().pop();
            double dy3 = 0;
            double dx3 = this.getPen().pop();
            double dy2 = this.getPen().pop();
            double dx2 = this.getPen().pop();
            double dy1 = this.getPen().pop();
            double dx1 = this.getPen().pop();
            // Makes the sum of all vertical deltas zero. For example, dy1 = 2, dy2 = 3 and dy5 =
            // -1 give dy6 = -4.
            dy6 = -(dy1 + dy2 + dy5);

            CubicSegment segment = PathOps.curveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            this.pathBuilder.addSegment(segment);

            segment = PathOps.curveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
            this.pathBuilder.addSegment(segment);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }

        this.getPen().clear();
    }

    /**
     * The last operand gives the final delta on one axis. The other final delta is 0, and the axis
     * is chosen by which total displacement of the first five points is larger.
     */
    public final void flex1() {
        // This pop happens before the count check, so the check covers the ten operands that
        // remain.
        double dk = this.getPen().pop();  // x or y offset
        if (operandChecker.hasOperands(10)) {
            double dy6 = 0;
            double dx6 = 0;

            double dy5 = this.getPen().pop();
            double dx5 = this.getPen().pop();
            double dy4 = this.getPen().pop();
            double dx4 = this.getPen().pop();
            double dy3 = this.getPen().pop();
            double dx3 = this.getPen().pop();
            double dy2 = this.getPen().pop();
            double dx2 = this.getPen().pop();
            double dy1 = this.getPen().pop();
            double dx1 = this.getPen().pop();

            double dx1over2 = dx1 + dx2 + dx3 + dx4 + dx5;
            double dy1over2 = dy1 + dy2 + dy3 + dy4 + dy5;

            // For example, dx sums of 30 against dy sums of -5 put dk in dx6; on a tie, dk goes to
            // dy6.
            if (MathOps.abs(dx1over2) > MathOps.abs(dy1over2)) {
                dx6 = dk;
            } else {
                dy6 = dk;
            }

            CubicSegment segment = PathOps.curveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            this.pathBuilder.addSegment(segment);

            segment = PathOps.curveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
            this.pathBuilder.addSegment(segment);
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
        this.getPen().clear();
    }

    /**
     * Counts one hint per operand pair, popping pairs from the top while at least two remain. With
     * 5 operands, two hints are counted and the bottom operand becomes the width.
     */
    public final void hStem() {

        if (operandChecker.hasTwoOperands()) {
            double y1 = 0;
            double y2 = 0;

            y2 = this.getPen().pop();
            y1 = this.getPen().pop();
            this.hintCount++;
            // The pair popped before the loop is guaranteed by the check; the loop takes any
            // further pairs.
            while (this.getPen().getCount() >= 2) {
                y2 = this.getPen().pop();
                y1 = this.getPen().pop();
                this.hintCount++;
            }
        }

        // This check also runs when hasTwoOperands failed, so a lone operand is still taken as the
        // width.
        if (this.getPen().getCount() == 1) {
            horizontalMove(this.getPen().pop());
        }

        this.getPen().clear();
    }

    public final void vStem() {

        if (operandChecker.hasTwoOperands()) {
            double x1 = 0;
            double x2 = 0;

            x2 = this.getPen().pop();
            x1 = this.getPen().pop();
            this.hintCount++;
            while (this.getPen().getCount() >= 2) {
                x2 = this.getPen().pop();
                x1 = this.getPen().pop();
                this.hintCount++;
            }
        }

        if (this.getPen().getCount() == 1) {
            horizontalMove(this.getPen().pop());
        }

        this.getPen().clear();
    }

    /**
     * Same counting as hStem; the hm form adds to the same hintCount that the masks read.
     */
    public final void hStemHm() {
        if (operandChecker.hasTwoOperands()) {
            double y = 0;
            double dy = 0;

            dy = this.getPen().pop();
            y = this.getPen().pop();
            this.hintCount++;
            while (this.getPen().getCount() >= 2) {
                dy = this.getPen().pop();
                y = this.getPen().pop();
                this.hintCount++;
            }
        }

        if (this.getPen().getCount() == 1) {
            horizontalMove(this.getPen().pop());
        }

        this.getPen().clear();
    }

    public final void vStemHm() {
        if (operandChecker.hasTwoOperands()) {
            double y = 0;
            double dy = 0;

            dy = this.getPen().pop();
            y = this.getPen().pop();
            this.hintCount++;
            while (this.getPen().getCount() >= 2) {
                dy = this.getPen().pop();
                y = this.getPen().pop();
                this.hintCount++;
            }
        }

        if (this.getPen().getCount() == 1) {
            horizontalMove(this.getPen().pop());
        }

        this.getPen().clear();
    }

    /**
     * Any pairs still on the pen count as implicit stems before the mask. The handler then leaves
     * one value, the hint count rounded up to whole bytes.
     */
    public final void hintMask() {
        double y = 0;
        double dy = 0;

        // Pairs are taken while more than one operand remains, so an odd count leaves exactly one
        // for the width check.
        while (this.getPen().getCount() > 1) {
            dy = this.getPen().pop();
            y = this.getPen().pop();
            this.hintCount++;
        }

        if (this.getPen().getCount() == 1) {
            horizontalMove(this.getPen().pop());
        }

        this.getPen().clear();
        // The addition binds tighter than the shift, so this is (hintCount + 7) >> 3. For example,
        // 10 hints give 17 >> 3 = 2.
        this.getPen().push(this.hintCount + 7 >> 3);
    }

    /**
     * Same flow as hintMask, pushing the same byte count computed from the shared hintCount.
     */
    public final void counterMask() {
        double x = 0;
        double dx = 0;

        while (this.getPen().getCount() > 1) {
            dx = this.getPen().pop();
            x = this.getPen().pop();
            this.hintCount++;
        }

        if (this.getPen().getCount() == 1) {
            horizontalMove(this.getPen().pop());
        }

        this.getPen().clear();
        this.getPen().push(this.hintCount + 7 >> 3);
    }

    /**
     * Clears the pen without drawing or reporting anything.
     */
    public final void skipOperator() {
        this.getPen().clear();
    }

    /**
     * The arithmetic handlers below replace their operands with one result on error-free input. On
     * too few operands they report an error and leave the pen unchanged.
     */
    public final void absolute() {
        if (operandChecker.hasOneOperand()) {
            double a2 = this.getPen().pop();
            this.getPen().push(Arithmetic.abs(a2));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void add() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();
            this.getPen().push(Arithmetic.add(a1, a2));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * a2 is the top operand, so the result is a1 - a2; a stack of 7 3 becomes 4.
     */
    public final void subtract() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();
            this.getPen().push(Arithmetic.subtract(a1, a2));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Computes a1 / a2 with the top operand as the divisor.
     */
    public final void divide() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();
            this.getPen().push(Arithmetic.divide(a1, a2));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void negate() {
        if (operandChecker.hasOneOperand()) {
            double a1 = this.getPen().pop();
            this.getPen().push(Arithmetic.negate(a1));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Pushes one value from the lazily created generator and pops nothing.
     */
    public final void nextRandom() {
        if (this.random == null) {
            this.random = new LaggedFibonacciRandom();
        }

        double nextRand = 0;

        // Draws again until the value is nonzero, so 0 is never pushed.
        while (nextRand == 0) {
            nextRand = random.nextDouble();
        }

        this.getPen().push(nextRand);
    }

    public final void multiply() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();
            this.getPen().push(Arithmetic.multiply(a1, a2));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void squareRoot() {
        if (operandChecker.hasOneOperand()) {
            double a1 = this.getPen().pop();
            this.getPen().push(Arithmetic.sqrt(a1));
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Drops the top operand with no count check.
     */
    public final void pop() {
        this.getPen().pop();
    }

    /**
     * Swaps the top two operands, so 1 2 becomes 2 1; there is no count check.
     */
    public final void exchange() {
        double exch1 = this.getPen().pop();
        double exch2 = this.getPen().pop();

        this.getPen().push(exch1);
        this.getPen().push(exch2);
    }

    /**
     * Pops n and pushes a copy of the operand n places below the top, with 0 meaning the top. An n
     * that is negative or not below the remaining count pushes 0 instead.
     */
    public final void copyIndexed() {
        long n = TypeHelper.toLong(this.getPen().pop());
        if (n >= 0 && n < this.getPen().getCount()) {
            int total = this.drainOperands();

            // The stack array is ordered bottom first, so the top is at total - 1. With 5 6 7 and
            // n = 1, stack[1] is 6 and the pen becomes 5 6 7 6.
            double eq = this.stack[(int) (total - 1 - n)];

            // restore only the operands that were drained
            for (int k = 0; k < total; k++) {
                this.getPen().push(this.stack[k]);
            }

            this.getPen().push(eq);
        } else {
            this.getPen().push(0);
        }
    }

    /**
     * Pops the shift j and then the count n. Operands are rearranged only when n is positive;
     * otherwise both are simply consumed.
     */
    public final void roll() {
        long j = TypeHelper.toLong(this.getPen().pop());
        long n = TypeHelper.toLong(this.getPen().pop());

        if (n > 0) {
            int total = this.drainOperands();
            long s = total - 1 - n;

            for (long k = 0; k < s; k++) {
                this.getPen().push(this.stack[(int) k]);
            }

            if (j < 0) {
                for (long k = s + (int) MathOps.abs(j) + 1; k < total; k++) {
                    this.getPen().push(this.stack[(int) k]);
                }

                for (long k = s + 1; k < s + (int) MathOps.abs(j) + 1; k++) {
                    this.getPen().push(this.stack[(int) k]);
                }
            } else {
                for (long k = total - 1 - j; k < total; k++) {
                    this.getPen().push(this.stack[(int) k]);
                }

                for (long k = s + 1; k < total - 1 - j; k++) {
                    this.getPen().push(this.stack[(int) k]);
                }
            }
        }
    }

    /**
     * Pushes a second copy of the top operand.
     */
    public final void duplicate() {
        double a1 = this.getPen().pop();
        this.getPen().push(a1);
        this.getPen().push(a1);
    }

    /**
     * Pops the slot index from the top and the value beneath it; with an index outside 0..31 both
     * are dropped and nothing is stored.
     */
    public final void putTransient() {
        if (operandChecker.hasOneOperand()) {
            int i1 = TypeHelper.toInt(this.getPen().pop());
            double a2 = this.getPen().pop();
            if (i1 >= 0 && i1 < this.trans.length) {
                this.trans[i1] = a2;
            }
        }
    }

    /**
     * Replaces the index with the stored slot value, or with 0 when the index is outside 0..31.
     */
    public final void getTransient() {
        if (operandChecker.hasOneOperand()) {
            int i1 = TypeHelper.toInt(this.getPen().pop());
            if (i1 >= 0 && i1 < this.trans.length) {
                this.getPen().push(this.trans[i1]);
            } else {
                this.getPen().push(0);
            }
        }
    }

    /**
     * The logic handlers treat any nonzero value as true and push 1 or 0.
     */
    public final void logicalAnd() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();

            if (a1 != 0 && a2 != 0) {
                this.getPen().push(1);
            } else {
                this.getPen().push(0);
            }
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void logicalOr() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();
            if (a1 == 0 && a2 == 0) {
                this.getPen().push(0);
            } else {
                this.getPen().push(1);
            }
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void logicalNot() {
        if (operandChecker.hasOneOperand()) {
            double a1 = this.getPen().pop();

            if (a1 != 0) {
                this.getPen().push(0);
            } else {
                this.getPen().push(1);
            }
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Compares the two doubles exactly, so values that differ only in rounding push 0.
     */
    public final void isEqual() {
        if (operandChecker.hasTwoOperands()) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();

            if (a1 == a2) {
                this.getPen().push(1);
            } else {
                this.getPen().push(0);
            }
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Pops four values top first, a2, a1, s2, s1, and keeps s1 when a1 <= a2, else s2. For
     * example, 10 20 3 5 leaves 10.
     */
    public final void ifElse() {
        if (operandChecker.hasOperands(4)) {
            double a2 = this.getPen().pop();
            double a1 = this.getPen().pop();
            double s2 = this.getPen().pop();
            double s1 = this.getPen().pop();

            if (a1 <= a2) {
                this.getPen().push(s1);
            } else {
                this.getPen().push(s2);
            }
        } else {
            this.getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Runs a local subroutine whose index is the popped operand plus the bias from fontState. An
     * index outside the local index's range is ignored after the operand has been consumed.
     */
    public final void callSubroutine() {
        if (operandChecker.hasOneOperand()) {
            int i1 = TypeHelper.toInt(this.getPen().pop());
            int subrOffset = 0;
            int subrLength = 0;

            // For example, a bias of 107 and an operand of -107 select subroutine 0.
            int sI = i1 + this.fontState.getCounter().getSubrBias();

            if (sI >= 0 && sI < this.fontState.getColIndex().getCount()) {
                try {
                    // One-element arrays serve as output parameters, receiving the subroutine's
                    // byte offset and length.
                    int[] offsetRef = new int[] { subrOffset };
                    int[] lengthRef = new int[] { subrLength };
                    this.fontState.getColIndex().getRange(sI, offsetRef, lengthRef);
                    subrOffset = offsetRef[0];
                    subrLength = lengthRef[0];

                    // The subroutine's bytes are appended to tempPath and executed through the
                    // inherited setTransform.
                    this.tempPath.appendRange(this.fontState.getColIndex().getData(), subrOffset, subrLength);
                    this.setTransform(tempPath);
                } finally {
                    // Runs whether setTransform returns or throws, so each appended range is
                    // popped again.
                    this.tempPath.pop();
                }
            }
        }
    }

    /**
     * Same flow as callSubroutine, but both the bias and the index come from the font file's
     * global subroutines.
     */
    public final void callGlobalSubroutine() {
        if (operandChecker.hasOneOperand()) {
            int i1 = TypeHelper.toInt(this.getPen().pop());
            int subrOffset = 0;
            int subrLength = 0;

            int sI = i1 + font.getFontFile().getGlobalSubrs().getBias();

            if (sI >= 0 && sI < font.getFontFile().getGlobalSubrIndex().getCount()) {
                try {
                    int[] offsetRef = new int[] { subrOffset };
                    int[] lengthRef = new int[] { subrLength };
                    font.getFontFile().getGlobalSubrIndex().getRange(sI, offsetRef, lengthRef);
                    subrOffset = offsetRef[0];
                    subrLength = lengthRef[0];

                    tempPath.appendRange(font.getFontFile().getGlobalSubrIndex().getData(), subrOffset, subrLength);
                    this.setTransform(tempPath);
                } finally {
                    this.tempPath.pop();
                }
            }
        }
    }

    /**
     * The return operator is dispatched here and changes no state.
     */
    public final void returnFromSubroutine() {
    }

    /**
     * Moves every pen operand into the stack array, keeping bottom-to-top order, and returns how
     * many there were. The pen is left empty.
     */
    private int drainOperands() {
        int total = this.getPen().getCount();

        // The array grows to fit and never shrinks, so index access below stays in bounds for any
        // count.
        if (total > this.stack.length) {
            this.stack = new double[total];
        }

        while (this.getPen().getCount() > 0) {
            // Each pop takes the current top, whose slot is count - 1, so the array fills from the
            // top index down to 0.
            this.stack[this.getPen().getCount() - 1] = this.getPen().pop();
        }

        return total;
    }

    /**
     * PathOps.closePath may return null; only a non-null result is added to the builder.
     */
    public final void startPath() {
        PointSegment closed = PathOps.closePath(this);

        if (closed != null) {
            this.pathBuilder.addRect(closed);
        }
    }
}
