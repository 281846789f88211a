/*
 * Executes Type 1 charstring operators for one glyph, writing the outline into the ShapeState
 * given to the constructor. reportUnsupportedOperator maps each mnemonic to its position in
 * operatorNames and calls the matching handler. Each handler pops its operands from the inherited
 * stack and drives pathBuilder, flexHandler or hintStack. callSubroutine feeds a subroutine's
 * bytes back into run through callStack, so handlers are re-entered with the same operand stack.
 * The owning font's operand value list is shared with every interpreter for that font, and seac
 * uses it to stop an accent/base pair from rebuilding itself.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

class Type1CharStringInterpreter extends FontProgramWrapper {

    /**
     * Wraps the same stack that getStack() returns; it is used only for arity checks, while
     * handlers pop through getStack() directly.
     */
    private OperandStack operandStack;
    private Type1Font font;
    private ShapeState glyph;
    /**
     * Byte chunks of the subroutines being run; callSubroutine pushes a chunk before run and steps
     * back in a finally block, so the list stays balanced even when run throws.
     */
    private ChunkList callStack = new ChunkList();
    /**
     * Number of callsubr levels active right now, checked against MAX_SUBROUTINE_DEPTH before each
     * nested run.
     */
    private int subroutineDepth;
    // Type 1 charstring subroutines may be nested at most 10 levels deep
    private static final int MAX_SUBROUTINE_DEPTH = 10;
    /**
     * While isOpen() is true, the three moveto handlers feed their deltas here instead of into the
     * path; callothersubr 1 opens it and 0 ends it.
     */
    private GlyphOutlineBuilder flexHandler;
    private GlyphPathBuilder pathBuilder;
    /**
     * Collects the arguments that callothersubr 12 and 13 pop; 13 also turns them into contours
     * for the path builder.
     */
    private ContourBuilder hintStack;
    /**
     * Static map from character codes to standard glyph names, filled once in the static block and
     * read by seac to resolve its base and accent codes.
     */
    private static StandardGlyphNameMap standardEncoding;
    private static final StringIndex operatorNames;

    static {
        standardEncoding = new StandardGlyphNameMap();
        standardEncoding.resize();

        // The position of each name is its case number in reportUnsupportedOperator, so reordering
        // this list changes dispatch; for example "callsubr" is index 8 and reaches
        // callSubroutine, and "hsbw" is index 10 and reaches setCurrentPoint.
        operatorNames = new StringIndex(new String[] {
                "hstem", "vstem", "vmoveto", "rlineto", "hlineto", "vlineto", "rrcurveto", "closepath", "callsubr",
                "return", "hsbw", "endchar", "rmoveto", "hmoveto", "vhcurveto", "hvcurveto", "dotsection", "vstem3",
                "hstem3", "seac", "sbw", "div", "callothersubr", "pop", "setcurrentpoint"
        });
    }

    public Type1CharStringInterpreter(FontProgramContext programContext, Type1Font font, ShapeState glyph) {
        super(programContext);
        this.font = font;
        this.glyph = glyph;
        // The operand stack comes from the superclass, so it must be wrapped after
        // super(programContext) has run.
        this.operandStack = new OperandStack(getStack());
        // Running initState here adds the metrics table to the font the first time any interpreter
        // is built for it.
        initState();
    }

    @Override
    public void reportUnsupportedOperator(String mnemonic) {
        // A mnemonic whose index matches none of the cases 0 to 24 falls through the switch, and
        // no handler runs.
        switch (operatorNames.indexOf(mnemonic)) {
            case 0:
                horizontalStem();
                break;
            case 1:
                verticalStem();
                break;
            case 2:
                verticalMoveTo();
                break;
            case 3:
                relativeLineTo();
                break;
            case 4:
                horizontalLineTo();
                break;
            case 5:
                verticalLineTo();
                break;
            case 6:
                relativeCurveTo();
                break;
            case 7:
                closePath();
                break;
            case 8:
                callSubroutine();
                break;
            case 9:
                returnFromSubroutine();
                break;
            case 10:
                setCurrentPoint();
                break;
            case 11:
                endChar();
                break;
            case 12:
                relativeMoveTo();
                break;
            case 13:
                horizontalMoveTo();
                break;
            case 14:
                verticalHorizontalCurveTo();
                break;
            case 15:
                horizontalVerticalCurveTo();
                break;
            case 16:
                dotSection();
                break;
            case 17:
                verticalStem3();
                break;
            case 18:
                horizontalStem3();
                break;
            case 19:
                standardEncodingAccentedChar();
                break;
            case 20:
                setSidebearingAndWidth();
                break;
            case 21:
                divide();
                break;
            case 22:
                callOtherSubroutine();
                break;
            case 23:
                popOperand();
                break;
            case 24:
                setCurrentPointOperands();
                break;
        }
    }

    /**
     * Replaces the path, flex and hint builders with fresh ones, so a call from hsbw or sbw drops
     * any flex points or hint values gathered before it. The metrics table is added only when the
     * font has none of that type, so repeated calls add it at most once.
     */
    private void initState() {
        pathBuilder = new GlyphPathBuilder(glyph);
        flexHandler = new GlyphOutlineBuilder(this);
        hintStack = new ContourBuilder();

        if (!font.getTables().getItems().containsType(Type1MetricsTable.class)) {

            Type1MetricsTable metricsTable = new Type1MetricsTable(
                    font.getFontData().getEncodingVector().getWidths(),
                    font.getFontData().getEncodingVector().getHeights(),
                    font.getFontData().getEncodingVector().getItalicAngle(),
                    font.getFontData().getEncodingVector().getAscent());

            font.getTables().getItems().add(metricsTable);
        }
    }

    /**
     * Returns the glyph under construction; seac reads its cached bounds to place the accent.
     */
    public ShapeState hasStackItems() {
        return glyph;
    }

    public void endChar() {
        pathBuilder.closeFigure();
    }

    /**
     * Handles hsbw. The top operand is the width and the one below it is the left side bearing;
     * operands 50 500 give the point (50,0), moveTo(50,0) and setPosition(500,0). With fewer than
     * two operands, the error is logged and the stack is left untouched.
     */
    public void setCurrentPoint() {
        if (operandStack.hasTwoOperands()) {
            double rightSideBearing = getStack().popDouble();
            double leftSideBearing = getStack().popDouble();
            double x = leftSideBearing, y = 0;
            // Reset before the first point is recorded, so the new builders start from this
            // sidebearing point.
            initState();
            getPathState().getPoints().add(new Point2D2(x, y));
            pathBuilder.moveTo(leftSideBearing, 0);
            pathBuilder.setPosition(rightSideBearing, 0);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Handles seac with no arity check, popping five values. The top is the accent code, followed
     * by the base code, accent y, accent x and side bearing. The codes are cast to char and named
     * through standardEncoding.
     */
    public void standardEncodingAccentedChar() {
        double accentCode = getStack().popDouble();
        double baseCode = getStack().popDouble();
        double accentY = getStack().popDouble();
        double accentX = getStack().popDouble();
        double sideBearing = getStack().popDouble();

        // Each nested getGlyph runs a new interpreter that shares this list, so a pair already
        // being built returns here instead of recursing.
        if (font.getOperandValues().contains(accentCode) || font.getOperandValues().contains(baseCode))
            return;

        font.getOperandValues().addItem(accentCode);
        font.getOperandValues().addItem(baseCode);
        // The finally block takes both codes back out of the list even when a glyph lookup throws,
        // so a failed composite does not block later ones.
        try {
            PdfName accentChar = new PdfName(standardEncoding.getGlyphName((char)accentCode));
            ShapeState accentGlyph = font.getGlyph(accentChar);

            PdfName baseChar = new PdfName(standardEncoding.getGlyphName((char)baseCode));
            ShapeState baseGlyph = font.getGlyph(baseChar);

            double shiftX = 0, shiftY = 0;
            if (baseGlyph != null) {
                // The offset is taken from the glyph being built, not from baseGlyph; minX 20,
                // accent x 100 and side bearing 30 give shiftX 90. When no base glyph is found,
                // the accent is appended with no shift.
                shiftX = hasStackItems().getCachedMinX() + accentX - sideBearing;
                shiftY = hasStackItems().getCachedMaxY() + accentY;
            }

            if (accentGlyph != null) {
                pathBuilder.appendOffsetGlyphs(accentGlyph.getItems(), shiftX, shiftY);
            }

            if (baseGlyph != null) {
                pathBuilder.appendGlyphs(baseGlyph.getItems());
            }
        } finally {
            font.getOperandValues().removeItem(accentCode);
            font.getOperandValues().removeItem(baseCode);
        }
    }

    /**
     * Handles sbw. The operands are pushed as sbx sby wx wy and popped in reverse; 10 20 600 0
     * gives the start point (10,20) and the position (600,0). With fewer than four operands, the
     * error is logged and nothing is popped.
     */
    public void setSidebearingAndWidth() {
        if (operandStack.hasOperands(4)) {
            double widthY = getStack().popDouble();
            double widthX = getStack().popDouble();
            double y = getStack().popDouble();
            double x = getStack().popDouble();
            initState();
            getPathState().getPoints().add(new Point2D2(x, y));
            pathBuilder.moveTo(x, y);
            pathBuilder.setPosition(widthX, widthY);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public void closePath() {
        // PathOperations may return null, and then no segment is added.
        ClosePathSegment closePathSegment = PathOperations.closePath(this);
        if (closePathSegment != null)
            pathBuilder.addQuadSegment(closePathSegment);
    }

    /**
     * Pops one value as dx, with dy fixed at 0, and appends it through relativeMoveTo and
     * addRelativeMove.
     */
    public void horizontalLineTo() {
        if (operandStack.hasOperands()) {
            MoveSegment moveSegment = PathOperations.relativeMoveTo(this, getStack().popDouble(), 0);
            pathBuilder.addRelativeMove(moveSegment);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops dx. Outside a flex section it becomes a relative line segment; inside one, the point
     * goes only to flexHandler and is drawn later when callothersubr 0 ends the section.
     */
    public void horizontalMoveTo() {
        if (operandStack.hasOperands()) {
            double x = getStack().popDouble();
            if (!flexHandler.isOpen()) {
                LineSegment lineSegment = PathOperations.relativeLineTo(this, x, 0);
                pathBuilder.addRelativeLine(lineSegment);
            } else
                flexHandler.addPoint(x, 0);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Operands pushed as a b c d reach curveTo as (a, 0, b, c, 0, d).
     */
    public void horizontalVerticalCurveTo() {
        if (operandStack.hasOperands(4)) {
            double startTangentX = getStack().popDouble();
            double endTangentX = getStack().popDouble();
            double endY = getStack().popDouble();
            double endX = getStack().popDouble();
            CurveSegment curveSegment = PathOperations.curveTo(this, endX, 0, endY, endTangentX, 0, startTangentX);
            pathBuilder.addBezierSegment(curveSegment);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops dy and then dx, and appends them as a relative move segment.
     */
    public void relativeLineTo() {
        if (operandStack.hasTwoOperands()) {
            double y = getStack().popDouble();
            double x = getStack().popDouble();
            MoveSegment moveSegment = PathOperations.relativeMoveTo(this, x, y);
            pathBuilder.addRelativeMove(moveSegment);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops dy and then dx. Like horizontalMoveTo, the point goes to flexHandler instead of the
     * path while a flex section is open.
     */
    public void relativeMoveTo() {
        if (operandStack.hasTwoOperands()) {
            double y = getStack().popDouble();
            double x = getStack().popDouble();
            if (!flexHandler.isOpen()) {
                LineSegment lineSegment = PathOperations.relativeLineTo(this, x, y);
                pathBuilder.addRelativeLine(lineSegment);
            } else
                flexHandler.addPoint(x, y);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * The six operands reach curveTo in the order they were pushed: pushing 1 2 3 4 5 6 calls
     * curveTo(1, 2, 3, 4, 5, 6).
     */
    public void relativeCurveTo() {
        if (operandStack.hasOperands(6)) {
            double startTangentY = getStack().popDouble();
            double startTangentX = getStack().popDouble();
            double endTangentY = getStack().popDouble();
            double endTangentX = getStack().popDouble();
            double endY = getStack().popDouble();
            double endX = getStack().popDouble();
            CurveSegment curveSegment = PathOperations.curveTo(this, endX, endY, endTangentX, endTangentY, startTangentX, startTangentY);
            pathBuilder.addBezierSegment(curveSegment);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Operands pushed as a b c d reach curveTo as (0, a, b, c, d, 0).
     */
    public void verticalHorizontalCurveTo() {
        if (operandStack.hasOperands(4)) {
            double startTangentY = getStack().popDouble();
            double endTangentY = getStack().popDouble();
            double endY = getStack().popDouble();
            double endX = getStack().popDouble();
            CurveSegment curveSegment = PathOperations.curveTo(this, 0, endX, endY, endTangentY, startTangentY, 0);
            pathBuilder.addBezierSegment(curveSegment);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops one value as dy, with dx fixed at 0, and appends it as a relative move segment.
     */
    public void verticalLineTo() {
        if (operandStack.hasOperands()) {
            MoveSegment moveSegment = PathOperations.relativeMoveTo(this, 0, getStack().popDouble());
            pathBuilder.addRelativeMove(moveSegment);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops dy, with dx fixed at 0. Outside a flex section it becomes a relative line segment;
     * inside one, it is added to flexHandler.
     */
    public void verticalMoveTo() {
        if (operandStack.hasOperands()) {
            double y = getStack().popDouble();
            if (!flexHandler.isOpen()) {
                LineSegment lineSegment = PathOperations.relativeLineTo(this, 0, y);
                pathBuilder.addRelativeLine(lineSegment);
            } else
                flexHandler.addPoint(0, y);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Takes no operands and leaves both the stack and the path unchanged.
     */
    public void dotSection() {
    }

    /**
     * Pops the height and then the y edge, and hands them to addLineTo as (y, deltaY).
     */
    public void horizontalStem() {
        if (operandStack.hasTwoOperands()) {
            double deltaY = getStack().popDouble();
            double y = getStack().popDouble();
            pathBuilder.addLineTo(y, deltaY);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops six values with no arity check and discards them; the only effect is on the stack.
     */
    public void horizontalStem3() {
        double deltaY2 = getStack().popDouble();
        double deltaY1 = getStack().popDouble();
        double y2 = getStack().popDouble();
        double y1 = getStack().popDouble();
        double deltaY0 = getStack().popDouble();
        double y0 = getStack().popDouble();
    }

    /**
     * Pops the width and then the x edge, and hands them to addCurveTo as (x, deltaX).
     */
    public void verticalStem() {
        if (operandStack.hasTwoOperands()) {
            double deltaX = getStack().popDouble();
            double x = getStack().popDouble();
            pathBuilder.addCurveTo(x, deltaX);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops six values with no arity check and discards them.
     */
    public void verticalStem3() {
        double deltaX2 = getStack().popDouble();
        double x2 = getStack().popDouble();
        double deltaX1 = getStack().popDouble();
        double x1 = getStack().popDouble();
        double deltaX0 = getStack().popDouble();
        double x0 = getStack().popDouble();
    }

    /**
     * The top operand is the divisor: 10 4 div pushes MathOperations.divide(10, 4). Any behaviour
     * on a zero divisor is left to MathOperations.
     */
    public void divide() {
        if (operandStack.hasTwoOperands()) {
            double arg1 = getStack().popDouble();
            double arg2 = getStack().popDouble();
            double result = MathOperations.divide(arg2, arg1);
            getStack().push(result);
        } else
            getLogger().error("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Pops the othersubr index from the top and then the argument count. Index 3 starts a new
     * path, 1 opens flex, 2 does nothing, and 0 closes flex and appends its curves. Index 12 or 13
     * pops the arguments into hintStack. With any other index, only the two values are consumed.
     * With fewer than two operands, nothing happens and nothing is logged.
     */
    public void callOtherSubroutine() {

        if (operandStack.hasTwoOperands()) {
            int subroutineIndex = (int) getStack().popDouble();   // subroutine index
            double args = getStack().popDouble();           // argument count for the subroutine

            if (subroutineIndex == 3) {
                pathBuilder.startNewPath();
            } else if (subroutineIndex == 1) {
                flexHandler.begin();
            } else if (subroutineIndex == 2) {
                // nothing to do for index 2
            } else if (subroutineIndex == 0) {
                flexHandler.end();
                // The curves collected by flexHandler.end() are appended only here, after all the
                // flex points have been gathered.
                for (CurveSegment curveSegment : flexHandler.getPaths())
                    pathBuilder.addBezierSegment(curveSegment);
            } else if (subroutineIndex == 12 || subroutineIndex == 13) {
                // The count is truncated to int, so a count of zero or less pops nothing.
                for (int i = 0; i < (int) args; i++) {
                    double stemArg = getStack().popDouble();
                    hintStack.addValue(stemArg);
                }
                if (subroutineIndex == 13) {
                    hintStack.reopen();
                    pathBuilder.addCubicPath(hintStack.getPrimaryContours(), hintStack.getSecondaryContours());
                }

            }
        }
    }

    /**
     * Pops the subroutine index with no arity check. The call runs only when the index is in range
     * and fewer than MAX_SUBROUTINE_DEPTH levels are active; otherwise the index is consumed
     * silently. For example, an eleventh nested call is ignored.
     */
    public void callSubroutine() {
        int callId = (int) getStack().popDouble();
        if (callId >= 0 && callId < getEnvironment().subroutines.length && subroutineDepth < MAX_SUBROUTINE_DEPTH) {

            subroutineDepth++;
            try {
                callStack.addSegment(getEnvironment().subroutines[callId].getData());
                // The nested bytes run through this same handler, so their operators come back
                // through reportUnsupportedOperator and share the operand stack.
                run(callStack);
            } finally {
                // Unwinding happens in finally, so depth and callStack are restored even when the
                // subroutine throws.
                callStack.stepBack();
                subroutineDepth--;
            }
        }
    }

    /**
     * Pops one value and pushes it straight back, so the stack ends as it started.
     */
    public void popOperand() {
        double value = getStack().popDouble();
        getStack().push(value);
    }

    /**
     * Does nothing; the nested run returns on its own, and callSubroutine's finally block then
     * unwinds callStack.
     */
    public void returnFromSubroutine() {
    }

    /**
     * Pops two values, y from the top and then x, and discards them.
     */
    public void setCurrentPointOperands() {
        double y = getStack().popDouble();
        double x = getStack().popDouble();
    }
}
