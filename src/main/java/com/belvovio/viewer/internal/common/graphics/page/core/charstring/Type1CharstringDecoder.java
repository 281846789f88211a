/*
 * Turns Type 1 charstring operators into glyph outline segments. setName looks each operator name
 * up in operatorNames and calls the matching apply method. Operands are popped from getPen(),
 * after operandStack checks that enough are present. Drawing operators pass segments built by
 * PathOps to pathBuilder, stem and counter operators record hints on it, and callothersubr drives
 * flexState and hintMaskState. hsbw and sbw call initialize() again, so fresh builder, flex and
 * counter state replace anything recorded before them.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.charstring;

import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderStateWrapper;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.common.shared.rendering.core.type1.Type1Font;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.StandardEncoding;
import com.belvovio.viewer.internal.c.a.cd.g.stroke.DashStyle;
import com.belvovio.viewer.internal.c.a.cd.g.checks.SegmentChecker;
import com.belvovio.viewer.internal.c.a.cd.g.geometry4.DoublePoint;
import com.belvovio.viewer.internal.common.graphics.page.core.hints.CounterControl;
import com.belvovio.viewer.internal.common.graphics.page.core.hints.FlexState;
import com.belvovio.viewer.internal.c.a.cd.g.math.Arithmetic;
import com.belvovio.viewer.internal.common.graphics.page.core.outline.GlyphPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.CubicSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.MoveSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PointSegment;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;

public class Type1CharstringDecoder extends RenderStateWrapper {
    /**
     * Receives every segment, stem, side bearing and width; initialize() replaces it.
     */
    private GlyphPathBuilder pathBuilder;
    /**
     * While flex is active, the move operators hand their offsets here instead of adding a move
     * segment.
     */
    private FlexState flexState;
    /**
     * Accumulates the values passed to othersubrs 12 and 13.
     */
    private CounterControl hintMaskState;
    /**
     * Holds the bytes being run; callsubr appends a subroutine's bytes and pops them afterwards.
     */
    private ByteBufferReader charStringBuffer;
    private Type1Font font;
    /**
     * Wraps the same pen as getPen(); it is only asked how many operands exist, and values are
     * always popped from getPen().
     */
    private SegmentChecker operandStack;
    /**
     * Shared by all instances; seac uses it to turn character codes into glyph names.
     */
    private static StandardEncoding charStringDecoder;
    private FontBoundsCalculator currentGlyph;
    /**
     * The order of names must match the case numbers in setName; inserting a name shifts every
     * later operator onto the wrong method.
     */
    private static final StringIndexMap operatorNames;

    public Type1CharstringDecoder(RenderState canvas, Type1Font font, FontBoundsCalculator currentGlyph) {
        super(canvas);
        this.charStringBuffer = new ByteBufferReader();
        this.font = font;
        this.currentGlyph = currentGlyph;
        this.operandStack = new SegmentChecker(getPen());
        initialize();
    }

    @Override
    public void setName(String value) {
        // An index outside 0 to 24 matches no case, so that name is ignored and no error is
        // reported.
        switch (operatorNames.indexOf(value)) {
            case 0:
                applyHstem();
                break;

            case 1:
                applyVstem();
                break;

            case 2:
                applyVmoveto();
                break;

            case 3:
                applyRlineto();
                break;

            case 4:
                applyHlineto();
                break;

            case 5:
                applyVlineto();
                break;

            case 6:
                applyRrcurveto();
                break;

            case 7:
                applyClosepath();
                break;

            case 8:
                applyCallsubr();
                break;

            case 9:
                applyReturn();
                break;

            case 10:
                applyHsbw();
                break;

            case 11:
                applyEndchar();
                break;

            case 12:
                applyRmoveto();
                break;

            case 13:
                applyHmoveto();
                break;

            case 14:
                applyVhcurveto();
                break;

            case 15:
                applyHvcurveto();
                break;

            case 16:
                applyDotsection();
                break;

            case 17:
                applyVstem3();
                break;

            case 18:
                applyHstem3();
                break;

            case 19:
                applySeac();
                break;

            case 20:
                applySbw();
                break;

            case 21:
                applyDiv();
                break;

            case 22:
                applyCallothersubr();
                break;

            case 23:
                applyPop();
                break;

            case 24:
                applySetcurrentpoint();
                break;
        }
    }

    /**
     * Creates a fresh path builder, flex state and counter state. It then adds a DashStyle built
     * from the font box to the font's metrics cache, but only when no item of that type is there
     * yet, so repeated calls reuse the first entry.
     */
    private void initialize() {
        pathBuilder = new GlyphPathBuilder(currentGlyph);
        flexState = new FlexState(this);
        hintMaskState = new CounterControl();

        if (!font.getMetricsCache().getItems().containsType(TypeHelper.typeOf(DashStyle.class))) {
            DashStyle adobeFontMetrics = new DashStyle(font.getFontData().getFontBox().getLowerLeftX(),
                font.getFontData().getFontBox().getLowerLeftY(), font.getFontData().getFontBox().getUpperRightX(),
                font.getFontData().getFontBox().getUpperRightY());
            font.getMetricsCache().getItems().add(adobeFontMetrics);
        }
    }


    public final FontBoundsCalculator getCurrentGlyph() {
        return currentGlyph;
    }


    /**
     * No operands are read, so anything left on the stack stays there.
     */
    public final void applyEndchar() {
        pathBuilder.finish();
    }

    /**
     * Operands are pushed as sbx then wx, so wx comes off first: "30 500 hsbw" puts the cursor and
     * side bearing at (30, 0) and sets the width to (500, 0). Because initialize() runs here, any
     * segments or hints recorded before hsbw are dropped.
     */
    public final void applyHsbw() {
        if (operandStack.hasTwoOperands()) {
            double wx = getPen().popNumber();
            double sbx = getPen().popNumber();
            initialize();

            getCanvas().getCursor().setLocation(new DoublePoint(sbx, 0.0));
            pathBuilder.setSideBearing(sbx, 0.0);
            pathBuilder.setWidth(wx, 0.0);
        } else {
            // With too few operands nothing is popped; only an error is reported and decoding goes
            // on with the stack unchanged.
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Builds a glyph from two glyphs found by name through the standard encoding. Five values are
     * popped with no count check. asb and bchar serve both as character codes and as keys in
     * font.getProperties().
     */
    public final void applySeac() {
        double asb = getPen().popNumber();
        double bchar = getPen().popNumber();
        double achar = getPen().popNumber();
        double sx = getPen().popNumber();
        double sy = getPen().popNumber();

        if (font.getProperties().contains(asb) || font.getProperties().contains(bchar)) {
            return;
        }

        // guards against glyphs that refer to each other
        font.getProperties().addItem(asb);
        font.getProperties().addItem(bchar);
        // The finally block removes both codes even if a lookup throws, so later glyphs can use
        // them again.
        try {
            String glyphName = charStringDecoder.getGlyphName(TypeHelper.convertTo(asb, 14));
            FontBoundsCalculator sourceBodyChar = font.glyphById(new NamedGlyphCode(glyphName), null);

            double dx = 0;
            double dy = 0;

            glyphName = charStringDecoder.getGlyphName(TypeHelper.convertTo(bchar, 14));
            FontBoundsCalculator glyph = font.glyphById(new NamedGlyphCode(glyphName), null);

            if (glyph != null) {
                // dx and dy stay 0 unless the bchar glyph is found. Example: side bearing (50, 0),
                // sx 20, sy 5 and achar 100 give dx = 50 + 20 - 5 = 65 and dy = 100, so the asb
                // glyph is shifted by (65, 100).
                dx = getCurrentGlyph().getSideBearingX() + sx - sy;
                dy = getCurrentGlyph().getSideBearingY() + achar;
            }

            if (sourceBodyChar != null) {
                // The asb glyph is added with the offset and the bchar glyph without it; a glyph
                // that is not found is left out.
                pathBuilder.appendPath(sourceBodyChar.getPath(), dx, dy);
            }

            if (glyph != null) {
                pathBuilder.appendPath(glyph.getPath());
            }

        } finally {

            font.getProperties().removeItem(asb);
            font.getProperties().removeItem(bchar);

        }
    }

    /**
     * Pops wy, wx, sby, sbx, the reverse of push order: "10 20 600 0 sbw" puts the cursor and side
     * bearing at (10, 20) and sets the width to (600, 0). Like hsbw, it reinitializes and drops
     * earlier path data.
     */
    public final void applySbw() {
        if (operandStack.hasOperands(4)) {
            double wy = getPen().popNumber();
            double wx = getPen().popNumber();
            double sby = getPen().popNumber();
            double sbx = getPen().popNumber();

            initialize();

            getCanvas().getCursor().setLocation(new DoublePoint(sbx, sby));
            pathBuilder.setSideBearing(sbx, sby);
            pathBuilder.setWidth(wx, wy);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyClosepath() {
        // closepath takes no operands, so no stack check is made.
        PointSegment closeSegment = PathOps.closePath(this);
        pathBuilder.addSegment(closeSegment);
    }


    public final void applyHlineto() {
        if (operandStack.hasOneOperand()) {
            // The single operand is the x offset; the y offset is fixed at 0.
            LineSegment lineToSegment = PathOps.lineTo(this, getPen().popNumber(), 0);
            pathBuilder.addSegment(lineToSegment);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void applyHmoveto() {
        if (operandStack.hasOneOperand()) {
            double dx = getPen().popNumber();

            // Inside flex, the offset is stored as a flex point and no move segment reaches the
            // path.
            if (!flexState.isActive()) {
                MoveSegment moveSegment = PathOps.moveTo(this, dx, 0);
                pathBuilder.addSegment(moveSegment);
            } else {
                flexState.addPoint(dx, 0);
            }
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    public final void applyHvcurveto() {
        if (operandStack.hasOperands(4)) {
            double dy3 = getPen().popNumber();
            double dy2 = getPen().popNumber();
            double dx2 = getPen().popNumber();
            double dx1 = getPen().popNumber();
            // dy1 and dx3 are fixed at 0. "10 5 5 10 hvcurveto" pops dy3=10, dy2=5, dx2=5, dx1=10
            // and passes the offsets (10, 0), (5, 5), (0, 10).
            double dy1 = 0;
            double dx3 = 0;

            CubicSegment bezierSegment = PathOps.cubicTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            pathBuilder.addSegment(bezierSegment);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyRlineto() {
        if (operandStack.hasTwoOperands()) {
            // dy comes off before dx, so "40 -10 rlineto" draws by (40, -10).
            double dy = getPen().popNumber();
            double dx = getPen().popNumber();

            LineSegment lineToSegment = PathOps.lineTo(this, dx, dy);
            pathBuilder.addSegment(lineToSegment);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyRmoveto() {
        if (operandStack.hasTwoOperands()) {
            double dy = getPen().popNumber();
            double dx = getPen().popNumber();

            // As with hmoveto, inside flex the pair becomes a flex point instead of a move.
            if (!flexState.isActive()) {
                MoveSegment moveSegment = PathOps.moveTo(this, dx, dy);
                pathBuilder.addSegment(moveSegment);
            } else {
                flexState.addPoint(dx, dy);
            }
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyRrcurveto() {
        if (operandStack.hasOperands(6)) {
            // Popping from dy3 down to dx1 restores the six relative offsets in push order.
            double dy3 = getPen().popNumber();
            double dx3 = getPen().popNumber();
            double dy2 = getPen().popNumber();
            double dx2 = getPen().popNumber();
            double dy1 = getPen().popNumber();
            double dx1 = getPen().popNumber();

            CubicSegment bezierSegment = PathOps.cubicTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            pathBuilder.addSegment(bezierSegment);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyVhcurveto() {
        if (operandStack.hasOperands(4)) {
            double dx3 = getPen().popNumber();
            double dy2 = getPen().popNumber();
            double dx2 = getPen().popNumber();
            // dx1 and dy3 are fixed at 0. "10 5 5 10 vhcurveto" pops dx3=10, dy2=5, dx2=5, dy1=10
            // and passes (0, 10), (5, 5), (10, 0).
            double dy3 = 0;
            double dy1 = getPen().popNumber();
            double dx1 = 0;

            CubicSegment bezierSegment = PathOps.cubicTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
            pathBuilder.addSegment(bezierSegment);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyVlineto() {
        if (operandStack.hasOneOperand()) {
            // The single operand is the y offset; the x offset is 0.
            LineSegment lineToSegment = PathOps.lineTo(this, 0, getPen().popNumber());
            pathBuilder.addSegment(lineToSegment);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyVmoveto() {
        if (operandStack.hasOneOperand()) {
            double dy = getPen().popNumber();

            // Inside flex, (0, dy) is stored as a flex point.
            if (!flexState.isActive()) {
                MoveSegment moveSegment = PathOps.moveTo(this, 0, dy);
                pathBuilder.addSegment(moveSegment);
            } else {
                flexState.addPoint(0, dy);
            }
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyDotsection() {}


    public final void applyHstem() {
        if (operandStack.hasTwoOperands()) {
            // The second pushed value comes off first; addHorizontalStem gets the two values in
            // push order.
            double dy2 = getPen().popNumber();
            double dy1 = getPen().popNumber();
            this.pathBuilder.addHorizontalStem(dy1, dy2);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyHstem3() {
        // The six operands are discarded with no count check, and no stems are recorded.
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
    }


    public final void applyVstem() {
        if (operandStack.hasTwoOperands()) {
            // As in hstem, the values reach addVerticalStem in push order.
            double dx2 = getPen().popNumber();
            double dx1 = getPen().popNumber();
            this.pathBuilder.addVerticalStem(dx1, dx2);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyVstem3() {
        // vstem3 likewise only discards six operands.
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
        getPen().popNumber();
    }


    public final void applyDiv() {
        if (operandStack.hasTwoOperands()) {
            // For "10 4 div", num2 is 4 and num1 is 10. The result of Arithmetic.divide replaces
            // both values on the stack for the next operator.
            double num2 = getPen().popNumber();
            double num1 = getPen().popNumber();
            double result = Arithmetic.divide(num1, num2);
            getPen().pushNumber(result);
        } else {
            getBrush().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }


    public final void applyCallothersubr() {
        if (operandStack.hasTwoOperands()) {
            // The top operand is the othersubr index and the next is the argument count. Index 2,
            // and any index not listed, leaves the stack with only these two removed. With fewer
            // than two operands nothing is popped and no error is reported.
            int index = TypeHelper.toInt32(getPen().popNumber());
            double argc = getPen().popNumber();

            // 0, 1: end and start of flex; 3: hint replacement; 12, 13: counter control
            if (index == 3) {
                pathBuilder.replaceHints();
            } else if (index == 1) {
                flexState.start();
            } else if (index == 2) {

            } else if (index == 0) {
                flexState.end();

                // Flex curves are added only when flex ends, after all flex points have been
                // collected.
                for (CubicSegment bezierSegment : flexState.getCurves()) {
                    pathBuilder.addSegment(bezierSegment);
                }
            } else if (index == 12 || index == 13) {
                // With argc 4, four more values move from the stack into hintMaskState. Index 12
                // only accumulates; 13 also builds the counters and hands both sets to
                // pathBuilder.
                int hhrc = TypeHelper.toInt32(argc);

                for (int i = 0; i < hhrc; ++i) {
                    hintMaskState.addValue(getPen().popNumber());
                }

                if (index == 13) {
                    hintMaskState.build();
                    pathBuilder.setCounters(hintMaskState.getHorizontalCounters(), hintMaskState.getVerticalCounters());
                }
            }
        }
    }


    public final void applyCallsubr() {
        // The number is consumed even when it is out of range; a number below 0 or at or above the
        // subroutine count runs nothing.
        int subrNumber = TypeHelper.toInt32(getPen().popNumber());

        if (subrNumber >= 0 && subrNumber < getFont().subroutines.length) {
            try {
                charStringBuffer.append(getFont().subroutines[subrNumber].getBytes());
                execute(charStringBuffer);
            } finally {
                // Pops the subroutine bytes even if execute throws, so only the caller's bytes
                // remain afterwards.
                charStringBuffer.pop();
            }
        }
    }


    public final void applyPop() {
        // The value goes straight back on the stack, so the stack ends as it began.
        double val = getPen().popNumber();
        getPen().pushNumber(val);
    }


    /**
     * No action; applyCallsubr's finally removes the subroutine bytes after execute returns.
     */
    public final void applyReturn() {}


    public final void applySetcurrentpoint() {
        // Both coordinates are discarded; the current point is not changed.
        getPen().popNumber();
        getPen().popNumber();
    }


    static {
        // Built once when the class loads and shared by all decoders for seac name lookups.
        charStringDecoder = new StandardEncoding();
        charStringDecoder.initialize();


        operatorNames = new StringIndexMap("hstem", "vstem", "vmoveto", "rlineto", "hlineto", "vlineto", "rrcurveto", "closepath", "callsubr", "return", "hsbw", "endchar", "rmoveto", "hmoveto", "vhcurveto", "hvcurveto", "dotsection", "vstem3", "hstem3", "seac", "sbw", "div", "callothersubr", "pop", "setcurrentpoint");

    }
}
