/*
 * Interprets charstring operators by name for one glyph element and turns them into path segments.
 * applyName maps each name through operatorIndex to a handler. Handlers pop operands from the
 * charstring context, last pushed first, and feed three builders: an OffsetPathBuilder, a
 * CurveBuilder that gathers points between callothersubr steps 1 and 0, and a MatrixBuilder for
 * polygon values. Most handlers first check the operand count with an ItemCounter and send a fixed
 * message to the error handler when too few are present. initState runs at construction and in
 * both origin-setting handlers; it replaces all three builders and drops any path built so far.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CharStringInterpreter extends DelegatingSink {

    private OffsetPathBuilder pathBuilder;
    private CurveBuilder curveBuilder;
    private MatrixBuilder matrixBuilder;
    /**
     * Holds subroutine data while it runs: doCallSubr pushes before executing and pops afterwards.
     */
    private ByteStack byteStack = new ByteStack();
    private OpenTypeFont font;
    private ItemCounter counter;
    /**
     * Shared by all instances and filled once with the standard encoding in the static block. Only
     * doGlyphCall reads it, to turn codes into glyph names.
     */
    private static final StandardEncodingTable encodingTable;
    private final Element3 element;

    static {
        encodingTable = new StandardEncodingTable();
        encodingTable.initStandardEncoding();
        // Each name's position in this list is its case number in applyName. Inserting, removing
        // or reordering a name changes which handler every later name reaches.
        operatorIndex = new StringIndexMap
                ("hstem"
                        , "vstem"
                        , "vmoveto"
                        , "rlineto"
                        , "hlineto"
                        , "vlineto"
                        , "rrcurveto"
                        , "closepath" //8
                        , "callsubr"
                        , "return"
                        , "hsbw"
                        , "endchar"
                        , "rmoveto"
                        , "hmoveto"
                        , "vhcurveto"
                        , "hvcurveto" //16
                        , "dotsection"
                        , "vstem3"
                        , "hstem3"
                        , "seac"
                        , "sbw"
                        , "div"
                        , "callothersubr"
                        , "pop"
                        , "setcurrentpoint"
                );

    }

    public CharStringInterpreter(FontContext context, OpenTypeFont font, Element3 element) {
        super(context);
        this.font = font;
        this.element = element;
        // The counter is built over the same charstring context that the handlers pop from.
        this.counter = new ItemCounter(this.getCharStringContext());
        initState();
    }

    private static final StringIndexMap operatorIndex;

    @Override
    public void applyName(String name) {
        // A name that maps to no case from 0 to 24 does nothing. Handlers follow list positions,
        // not operator meanings; for example "hstem" (0) reaches doLineTo.
        switch (operatorIndex.indexOf(name)) {
            case 0:
                doLineTo();
                break;
            case 1:
                doMoveTo();
                break;
            case 2:
                doVerticalLine();
                break;
            case 3:
                doHorizontalCurve();
                break;
            case 4:
                doHorizontalLine();
                break;
            case 5:
                doVerticalPoint();
                break;
            case 6:
                doCurve6();
                break;
            case 7:
                doClose();
                break;
            case 8:
                doCallSubr();
                break;
            case 9:
                doNoOp2();
                break;
            case 10:
                doSetOrigin();
                break;
            case 11:
                doClearPath();
                break;
            case 12:
                doLineOrPointPair();
                break;
            case 13:
                doLineOrPoint();
                break;
            case 14:
                doCurveHV();
                break;
            case 15:
                doCurve4();
                break;
            case 16:
                doNoOp();
                break;
            case 17:
                doDiscardSix();
                break;
            case 18:
                doDiscardSixAgain();
                break;
            case 19:
                doGlyphCall();
                break;
            case 20:
                doSetPosition();
                break;
            case 21:
                doDivide();
                break;
            case 22:
                doCallOther();
                break;
            case 23:
                doPop();
                break;
            case 24:
                doDiscardTwo();
                break;
        }
    }

    private void initState() {
        this.pathBuilder = new OffsetPathBuilder(element);
        this.curveBuilder = new CurveBuilder(this);
        this.matrixBuilder = new MatrixBuilder();
        // The font's bounding box from the head table is cached once per font as a PathSegment.
        // The type check stops later interpreters and later initState calls from adding a second
        // one.
        if (!font.getCache().getStore().contains(TypeUtil.typeOf(PathSegment.class))) {
            PathSegment segment = new PathSegment(font.getTables().getHead().getXMin(), font.getTables().getHead().getYMin(), font.getTables().getHead().getXMax(), font.getTables().getHead().getYMax());
            font.getCache().getStore().add(segment);
        }
    }

    public final Element3 getElement() {
        return element;
    }

    public final void doClearPath() {
        pathBuilder.clearPath();
    }

    public final void doSetOrigin() {
        // Pops y (top), then x. After the reset, x goes into the private dict's font-matrix values
        // and becomes the origin (x, 0), and the first-popped value sets the position (y, 0).
        // Operands 40 600 give origin (40, 0) and position (600, 0).
        if (counter.hasAtLeastTwo()) {
            double y = getCharStringContext().popDouble();
            double x = getCharStringContext().popDouble();
            initState();
            this.getPrivateDict().getFontMatrixValues().add(new DoubleRange(x, 0));
            pathBuilder.setOrigin(x, 0);
            pathBuilder.setPosition(y, 0);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doGlyphCall() {
        // Pops five operands with no count check, top first: index2, index1, result, x, y.
        // Operands 10 50 0 65 97 give index2 = 97, index1 = 65, result = 0, x = 50 and y = 10.
        double index2 = getCharStringContext().popDouble();
        double index1 = getCharStringContext().popDouble();
        double result = getCharStringContext().popDouble();
        double x = getCharStringContext().popDouble();
        double y = getCharStringContext().popDouble();
        // font.getWidths holds the codes being composed right now. If either code is already
        // present the call returns, so a glyph cannot include itself through the same codes. The
        // finally block removes both codes even when a lookup throws.
        if (font.getWidths().containsItem(index2) || font.getWidths().containsItem(index1))
            return;
        font.getWidths().addItem(index2);
        font.getWidths().addItem(index1);
        try {
            char s1 = encodingTable.findGlyphName(TypeUtil.toScaledInt(index2, 14));
            FontInfo3 i = new FontInfo3(s1);
            Element3 pd1 = font.getGlyph(i);
            char s2 = encodingTable.findGlyphName(TypeUtil.toScaledInt(index1, 14));
            FontInfo3 i2 = new FontInfo3(s2);
            Element3 pd2 = font.getGlyph(i2);
            double x1 = 0, y1 = 0;
            // The offset is set only when the index1 glyph exists. With the element at (0, 0) and
            // the operands above, x1 = 0 + 50 - 10 = 40 and y1 = 0. The index2 glyph is drawn at
            // that offset; the index1 glyph is drawn without it.
            if (pd2 != null) {
                x1 = getElement().getX() + x - y;
                y1 = getElement().getY() + result;
            }
            if (pd1 != null)
                pathBuilder.addSegmentsOffset(pd1.getPath(), x1, y1);
            if (pd2 != null)
                pathBuilder.addSegments(pd2.getPath());
        } finally {
            font.getWidths().removeItem(index2);
            font.getWidths().removeItem(index1);
        }
    }

    public final void doSetPosition() {
        // The two deepest operands become the origin (v2, v1) and are added to the font-matrix
        // values; the top two set the position (x, y). Operands 0 0 100 700 give origin (0, 0) and
        // position (100, 700).
        if (counter.hasAtLeast(4)) {
            double y = getCharStringContext().popDouble();
            double x = getCharStringContext().popDouble();
            double v1 = getCharStringContext().popDouble();
            double v2 = getCharStringContext().popDouble();
            initState();
            this.getPrivateDict().getFontMatrixValues().add(new DoubleRange(v2, v1));
            pathBuilder.setOrigin(v2, v1);
            pathBuilder.setPosition(x, y);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doClose() {
        DoublePoint closePoint = ShapeFactory.createClose(this);
        pathBuilder.addClose(closePoint);
    }

    public final void doHorizontalLine() {
        if (counter.hasItems()) {
            PointD2 start = ShapeFactory.createStart(this, getCharStringContext().popDouble(), 0);
            pathBuilder.addStart(start);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doVerticalPoint() {
        if (counter.hasItems()) {
            PointD2 start = ShapeFactory.createStart(this, 0, getCharStringContext().popDouble());
            pathBuilder.addStart(start);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doLineOrPoint() {
        if (counter.hasItems()) {
            double dy = getCharStringContext().popDouble();
            // While curve collection is active, the value is stored as a point instead of drawing
            // a line. doLineOrPointPair does the same with two values.
            if (!curveBuilder.isActive()) {
                DoublePoint2 line = ShapeFactory.createLine(this, dy, 0);
                pathBuilder.addLineTo(line);
            } else curveBuilder.addPoint(dy, 0);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doCurve4() {
        if (counter.hasAtLeast(4)) {

            // Operands a b c d reach createCurve as (a, 0, b, c, 0, d).
            double dy3 = getCharStringContext().popDouble();
            double dy2 = getCharStringContext().popDouble();
            double dx2 = getCharStringContext().popDouble();
            Matrix2D matrix2D = ShapeFactory.createCurve(this, getCharStringContext().popDouble(), 0, dx2, dy2, 0, dy3);
            pathBuilder.addCurveTo(matrix2D);

        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doHorizontalCurve() {
        if (counter.hasAtLeastTwo()) {
            // Adds a start point from two operands: the deeper one is x, the top one is y.
            double y3 = getCharStringContext().popDouble();
            PointD2 start = ShapeFactory.createStart(this, getCharStringContext().popDouble(), y3);
            pathBuilder.addStart(start);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doCurveHV() {
        if (counter.hasAtLeast(4)) {

            // Operands a b c d reach createCurve as (0, a, b, c, d, 0).
            double dx3 = getCharStringContext().popDouble();
            double dy2 = getCharStringContext().popDouble();
            double dx2 = getCharStringContext().popDouble();
            Matrix2D matrix2D = ShapeFactory.createCurve(this, 0, getCharStringContext().popDouble(), dx2, dy2, dx3, 0);
            pathBuilder.addCurveTo(matrix2D);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doLineOrPointPair() {
        if (counter.hasAtLeastTwo()) {
            double y = getCharStringContext().popDouble();
            double x = getCharStringContext().popDouble();
            if (!curveBuilder.isActive()) {
                DoublePoint2 line = ShapeFactory.createLine(this, x, y);
                pathBuilder.addLineTo(line);
            } else curveBuilder.addPoint(x, y);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doCurve6() {
        if (counter.hasAtLeast(6)) {
            // Operands are popped in reverse, so the six pushed values reach createCurve in the
            // order they were pushed.
            double dy3 = getCharStringContext().popDouble();
            double dx3 = getCharStringContext().popDouble();
            double dy2 = getCharStringContext().popDouble();
            double dx2 = getCharStringContext().popDouble();
            double dy1 = getCharStringContext().popDouble();
            Matrix2D matrix2D = ShapeFactory.createCurve(this, getCharStringContext().popDouble(), dy1, dx2, dy2, dx3, dy3);
            pathBuilder.addCurveTo(matrix2D);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doVerticalLine() {
        if (counter.hasItems()) {
            DoublePoint2 line = ShapeFactory.createLine(this, 0, getCharStringContext().popDouble());
            pathBuilder.addLineTo(line);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doNoOp() {
        // No operations.
    }

    public final void doLineTo() {
        if (counter.hasAtLeastTwo()) {
            // Pops dy, then dx, so operands 10 20 draw a line by dx = 10 and dy = 20.
            double dy = getCharStringContext().popDouble();
            double dx = getCharStringContext().popDouble();
            pathBuilder.lineTo(dx, dy);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doDiscardSix() {
        //discard six
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
    }

    public final void doMoveTo() {
        if (counter.hasAtLeastTwo()) {
            double y = getCharStringContext().popDouble();
            double x = getCharStringContext().popDouble();
            pathBuilder.moveTo(x, y);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doDiscardSixAgain() {
        //discard six
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
    }

    public final void doDivide() {
        if (counter.hasAtLeastTwo()) {
            double v2 = getCharStringContext().popDouble();
            double v1 = getCharStringContext().popDouble();
            // v1 is the deeper operand and v2 the top one: operands 6 3 call divide(6, 3) and push
            // the result back.
            double result = ArithmeticOps.divide(v1, v2);
            getCharStringContext().pushValue(result);
        } else
            getErrorHandler().applyName("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void doCallOther() {
        if (counter.hasAtLeastTwo()) {
            // Pops the step number (top) and a count below it. With fewer than two operands
            // nothing happens and no error is reported. Steps 0 to 3 drive the curve and path
            // builders. Steps 12 and 13 pop count more values into the matrix builder, and step 13
            // then adds a polygon built from its two value sets. Any other number only uses up the
            // two operands.
            int index = TypeUtil.toInt(getCharStringContext().popDouble(), 14);
            double pop = getCharStringContext().popDouble();
            // Flush.
            if (index == 3) {
                pathBuilder.flushPath();
            } else if (index == 1) {
                curveBuilder.begin();
            } else if (index == 2) {
                // Nothing to do for this index.
            } else if (index == 0) {
                curveBuilder.end();
                // Step 0 ends collection and adds every gathered curve to the path, in order.
                for (Matrix2D curve : curveBuilder.getCurves()) {
                    pathBuilder.addCurveTo(curve);
                }

            } else if (index == 12 || index == 13) {
                int count = TypeUtil.toInt(pop, 14);
                for (int i = 0; i < count; i++) {
                    matrixBuilder.addValue(getCharStringContext().popDouble());
                }
                if (index == 13) {
                    matrixBuilder.clearDirty();
                    pathBuilder.addPolygon(matrixBuilder.getFirstValues(), matrixBuilder.getSecondValues());
                }
            }

        }
    }

    public final void doCallSubr() {
        // An index outside the entries array is dropped once popped. A valid index runs that
        // entry's data through execute, nested by way of byteStack.
        int index = TypeUtil.toInt(getCharStringContext().popDouble(), 14);
        if (index >= 0 && index < getOptions().entries.length) {
            try {
                byteStack.push(getOptions().entries[index].getData());
                execute(byteStack);
            } finally {
                byteStack.pop();
            }
        }
    }

    public final void doPop() {
        // Pops a value and pushes it back, so the stack ends as it started.
        double v1 = getCharStringContext().popDouble();
        getCharStringContext().pushValue(v1);
    }

    public final void doNoOp2() {
        // No operations.
    }

    public final void doDiscardTwo() {
        //discard two elements.
        getCharStringContext().popDouble();
        getCharStringContext().popDouble();
    }
}
