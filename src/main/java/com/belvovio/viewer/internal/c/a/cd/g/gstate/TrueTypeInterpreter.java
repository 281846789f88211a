/*
 * Executes TrueType hinting bytecode from a byte range. run decodes one opcode at a time and
 * dispatches it to a private handler. Handlers pop operands from and push results to
 * context.clipPath, which serves as the operand stack, and read or move points in the zones that
 * stackRefA, stackRefB and stackRefC refer to. All handlers share the GraphicsState in context:
 * reference points, the loop count kept in fillRule, the round mode kept in lineCap, the vectors
 * vectorA/B/C, and the operators that updateProjectionTransforms derives from those vectors. CALL
 * and LOOPCALL run a nested interpreter over a function-table range with the same context, so
 * every state change persists across calls. Stack values are 26.6 fixed point, while point
 * coordinates and CVT entries (font.getLengths) are doubles in pixels.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gstate;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.RenderFailure;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.c.a.cd.g.paint.OffsetPaintOperator;
import com.belvovio.viewer.internal.c.a.cd.g.paint.ProjectedPaintOperator;
import com.belvovio.viewer.internal.c.a.cd.g.paint.ScalarPaintOperator;
import com.belvovio.viewer.internal.paths.BezierPath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * One instance interprets one byte range. The program counter is an instance field, so a function
 * call gets a fresh instance with its own pc while sharing the caller's context.
 */
public class TrueTypeInterpreter {
    /**
     * Wraps the whole byte array as the program and starts from a new, default GraphicsState.
     */
    public TrueTypeInterpreter(byte[] bytes, PathNode font, FontSize settings)
    {
        this(new ByteRange(bytes), font, settings);
    }

    /**
     * Because a new GraphicsState is created here, nothing this program changes is visible to
     * other interpreters unless the caller reads the public context field afterwards.
     */
    public TrueTypeInterpreter(ByteRange program, PathNode font, FontSize settings)
    {
        this(program, font, settings, new GraphicsState());
    }

    /**
     * Stores the arguments by reference. Each instance starts with an empty callStack, so
     * functions recorded by FDEF live only in this instance's map.
     */
    public TrueTypeInterpreter(ByteRange program, PathNode font, FontSize settings, GraphicsState context)
    {
        this.program = program;
        this.font = font;
        this.settings = settings;
        this.context = context;
        setCallStack(new ByteRangeMap());
    }

    /**
     * The program bytes come from the kinds array of the BezierPath that source.getSource returns.
     * The cast fails with ClassCastException if the source is another type.
     */
    public TrueTypeInterpreter(FontBoundsCalculator source, PathNode font, FontSize settings, GraphicsState context)
    {
        this(new ByteRange(((BezierPath) source.getSource()).kinds), font, settings, context);
        this.source = source;
    }

    /**
     * Returns the live map that defineFunction fills, so callers see every range recorded during
     * run.
     */
    public final ByteRangeMap getCallStack()
    {
        return callStack;
    }

    private void setCallStack(ByteRangeMap value)
    {
        callStack = value;
    }

    /**
     * Absolute offset into the program's data. run resets it to program.getStart(). Handlers that
     * read inline data, skip blocks or jump move it directly.
     */
    private int pc = 0;
    /**
     * Supplies the metrics (ppem and scale), the CVT array via getLengths, the storage count and
     * the function table used by CALL.
     */
    private PathNode font;
    /**
     * Its key() selects which metrics entry of font.getSettings() applies to this run.
     */
    private FontSize settings;
    private FontBoundsCalculator source;
    /**
     * The range being executed. Inline push data and skipped blocks are read from it through pc.
     */
    private ByteRange program;
    /**
     * Maps function numbers to the body ranges that FDEF finds in this program.
     */
    private ByteRangeMap callStack;

    /**
     * Public, and passed unchanged to nested interpreters, so a function's effects on stack, zones
     * and round state are seen by the caller.
     */
    public GraphicsState context;

    /**
     * Snaps a pixel value to the 1/64 grid by converting to 26.6 and back. For example, 0.3
     * becomes 19.2 after scaling by 64, rounds to 19, and returns 0.296875.
     */
    public static double snapToF26Dot6(double value)
    {
        return fromF26Dot6(toF26Dot6(value));
    }

    /**
     * Runs opcodes until pc passes the end of the range or ENDF returns. Unknown opcodes throw
     * NotSupportedException2. A RenderFailure ends the run silently and leaves every state change
     * made so far in context.
     */
    public final void run()
    {
        try {
            // Restarting at the range start lets the same instance run again. The stack and other
            // state in context are not reset.
            pc = program.getStart();
            // getEnd() is treated as the inclusive offset of the last byte.
            while (pc <= program.getEnd()) {
                // Java bytes are signed, so opcodes 0x80 and above appear as negative case labels.
                // For example, 0xB0 reads as -80.
                byte opcode = program.getByte(pc++);
                switch (opcode) {
                    case -127: // FLIPRGON
                        flipRangeOn();
                        break;
                    case -123: // SCANCTRL
                        setScanControl();
                        break;
                    case -122: // SDPVTL_0
                    case -121: // SDPVTL_1
                        // Passes 0x86 or 0x87. Only the low bit matters later: it selects the
                        // perpendicular of the measured line.
                        setDualProjectionVector(opcode & 0xFF, true);
                        break;
                    case -120: // GETINFO
                        getInfo();
                        break;
                    case -118: // ROLL
                        rollTop3();
                        break;
                    case -117: // MAX
                        maxOf();
                        break;
                    case -116: // MIN
                        minOf();
                        break;
                    case -115: // SCANTYPE
                        setScanType();
                        break;
                    case -114: // INSTCTRL
                        setInstructionControl();
                        break;
                    case -80: // PUSHB_0 .. PUSHB_7
                    case -79:
                    case -78:
                    case -77:
                    case -76:
                    case -75:
                    case -74:
                    case -73:
                        // Maps -80..-73 to 0..7. pushBytes then pushes count+1 bytes, so -78
                        // pushes three bytes.
                        pushBytes(opcode + 80);
                        break;
                    case -72: // PUSHW_0 .. PUSHW_7
                    case -71:
                    case -70:
                    case -69:
                    case -68:
                    case -67:
                    case -66:
                    case -65:
                        // Maps -72..-65 to 0..7. pushWords pushes count+1 big-endian words.
                        pushWords(opcode + 72);
                        break;
                    case -64: // MDRP_0 .. MDRP_31
                    case -63:
                    case -62:
                    case -61:
                    case -60:
                    case -59:
                    case -58:
                    case -57:
                    case -56:
                    case -55:
                    case -54:
                    case -53:
                    case -52:
                    case -51:
                    case -50:
                    case -49:
                    case -48:
                    case -47:
                    case -46:
                    case -45:
                    case -44:
                    case -43:
                    case -42:
                    case -41:
                    case -40:
                    case -39:
                    case -38:
                    case -37:
                    case -36:
                    case -35:
                    case -34:
                    case -33:
                        // Maps -64..-33 to flag bits 0..31. For example, -43 gives 21 (binary
                        // 10101): bit 0x10 set makes the point the new rp0, bit 0x04 set requests
                        // rounding, and the low two bits (01) pick matrixValues[1] as the rounding
                        // unit.
                        moveDirectRelativePoint(opcode + 64);
                        break;
                    case -32: // MIRP_0 .. MIRP_31
                    case -31:
                    case -30:
                    case -29:
                    case -28:
                    case -27:
                    case -26:
                    case -25:
                    case -24:
                    case -23:
                    case -22:
                    case -21:
                    case -20:
                    case -19:
                    case -18:
                    case -17:
                    case -16:
                    case -15:
                    case -14:
                    case -13:
                    case -12:
                    case -11:
                    case -10:
                    case -9:
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        // Maps -32..-1 to the same 0..31 flag layout that
                        // moveIndirectRelativePoint tests.
                        moveIndirectRelativePoint(opcode + 32);
                        break;
                    case 0: // SVTCA0
                        setVectorToAxis(0);
                        break;
                    case 1: // SVTCA1
                        setVectorToAxis(1);
                        break;
                    case 2: // SPVTCA0
                    case 3: // SPVTCA1
                        // Opcode 2 or 3 is passed as is. The handler uses its low bit to choose
                        // between the two axes.
                        setFreedomAndDualAxis(opcode);
                        break;
                    case 4: // SFVTCA0
                    case 5: // SFVTCA1
                        // Opcode 4 or 5 is passed. Only its low bit picks the axis written into
                        // vectorA.
                        setProjectionAxis(opcode);
                        break;
                    case 6: // SPVTL_0
                        setVectorFromLine(0);
                        break;
                    case 7: // SPVTL_1
                        setVectorFromLine(1);
                        break;
                    case 8: // SFVTL_0
                    case 9: // SFVTL_1
                        // Passes 8 or 9 with dual false, so the line from two points sets vectorA.
                        // An odd opcode rotates that line by 90 degrees.
                        setLineVector(opcode & 0xFF);
                        break;
                    case 10: // SPVFS
                        setProjectionVectorFromStack();
                        break;
                    case 11: // SFVFS
                        setFreedomVectorFromStack();
                        break;
                    case 12: // GPV
                        getProjectionVector();
                        break;
                    case 13: // GFV
                        getFreedomVector();
                        break;
                    case 14: // SFVTPV
                        setFreedomToProjection();
                        break;
                    case 15: // ISECT
                        intersect();
                        break;
                    case 16: // SRP0
                        setReferencePoint0();
                        break;
                    case 17: // SRP1
                        setReferencePoint1();
                        break;
                    case 18: // SRP2
                        setReferencePoint2();
                        break;
                    case 19: // SZP0
                        setZonePointer0();
                        break;
                    case 20: // SZP1
                        setZonePointer1();
                        break;
                    case 21: // SZP2
                        setZonePointer2();
                        break;
                    case 22: // SZPS
                        setZonePointers();
                        break;
                    case 23: // SLOOP
                        setLoopCount();
                        break;
                    case 24: // RTG
                        setRoundToGrid();
                        break;
                    case 25: // RTHG
                        setRoundToHalfGrid();
                        break;
                    case 26: // SMD
                        setMinimumDistance();
                        break;
                    case 27: // ELSE
                        // Reaching ELSE in normal flow means the true branch has just run, so the
                        // code skips everything up to the matching EIF.
                        skipToEndIf();
                        break;
                    case 28: // JMPR
                        jumpRelative();
                        break;
                    case 29: // SCVTCI
                        setControlValueCutIn();
                        break;
                    case 30: // SSWCI
                        setSingleWidthCutIn();
                        break;
                    case 31: // SSW
                        setSingleWidth();
                        break;
                    case 32: // DUP
                        duplicateTop();
                        break;
                    case 33: // POP
                        popValue();
                        break;
                    case 34: // CLEAR
                        clearStack();
                        break;
                    case 35: // SWAP
                        swapValues();
                        break;
                    case 36: // DEPTH
                        pushDepth();
                        break;
                    case 37: // CINDEX
                        copyIndexed();
                        break;
                    case 38: // MINDEX
                        moveIndexed();
                        break;
                    case 42: // LOOPCALL
                        loopCall();
                        break;
                    case 43: // CALL
                        call();
                        break;
                    case 44: // FDEF
                        defineFunction();
                        break;
                    case 45: // ENDF
                        endFunction();
                        // Returns instead of breaking, so nothing after ENDF in this range runs.
                        // The function ranges recorded by defineFunction end at their ENDF byte,
                        // which is how a nested run finishes.
                        return;
                    case 46: // MDAP0
                        moveDirectAbsolutePoint(0);
                        break;
                    case 47: // MDAP1
                        moveDirectAbsolutePoint(1);
                        break;
                    case 48: // IUP_0
                        interpolateUntouched(0);
                        break;
                    case 49: // IUP_1
                        interpolateUntouched(1);
                        break;
                    case 50: // SHP_0
                    case 51: // SHP_1
                        // The low bit of 50 or 51 selects the reference: 0 uses rp2 in stackRefB,
                        // 1 uses rp1 in stackRefA.
                        shiftPointUsingReference(opcode & 0xFF & 1);
                        break;
                    case 56: // SHPIX
                        shiftPointByPixel();
                        break;
                    case 57: // IP
                        interpolatePoint();
                        break;
                    case 58: // MSIRP_0
                        moveStackPointRelative(0);
                        break;
                    case 59: // MSIRP_1
                        moveStackPointRelative(1);
                        break;
                    case 60: // ALIGNRP
                        alignRelativePoint();
                        break;
                    case 61: // RTDG
                        roundToDoubleGrid();
                        break;
                    case 62: // MIAP0
                        moveIndirectAbsolutePoint(0);
                        break;
                    case 63: // MIAP1
                        moveIndirectAbsolutePoint(1);
                        break;
                    case 64: // NPUSHB
                        pushBytesFromStream();
                        break;
                    case 65: // NPUSHW
                        pushWordsFromStream();
                        break;
                    case 66: // WS
                        writeStorage();
                        break;
                    case 67: // RS
                        readStorage();
                        break;
                    case 68: // WCVTP
                        writeCvt();
                        break;
                    case 69: // RCVT
                        readCvt();
                        break;
                    case 70: // GC_0
                    case 71: // GC_1
                        // The low bit of 70 or 71 selects current coordinates (0) or original
                        // coordinates (1).
                        getCoordinate(opcode & 0xFF & 1);
                        break;
                    case 72: // SCFS
                        setCoordinateFromStack();
                        break;
                    case 73: // MD_0
                        measureDistance(0);
                        break;
                    case 74: // MD_1
                        measureDistance(1);
                        break;
                    case 75: // MPPEM
                        measurePpem();
                        break;
                    case 77: // FLIPON
                        flipOn();
                        break;
                    case 78: // FLIPOFF
                        flipOff();
                        break;
                    case 80: // LT
                        lessThan();
                        break;
                    case 81: // LTEQ
                        lessThanOrEqual();
                        break;
                    case 82: // GT
                        greaterThan();
                        break;
                    case 83: // GTEQ
                        greaterThanOrEqual();
                        break;
                    case 84: // EQ
                        equal();
                        break;
                    case 85: // NEQ
                        notEqual();
                        break;
                    case 86: // ODD
                        isOdd();
                        break;
                    case 87: // EVEN
                        isEven();
                        break;
                    case 88: // IF
                        ifStatement();
                        break;
                    case 89: // EIF
                        endIf();
                        break;
                    case 90: // AND
                        logicalAnd();
                        break;
                    case 91: // OR
                        logicalOr();
                        break;
                    case 92: // NOT
                        logicalNot();
                        break;
                    case 93: // DELTAP1
                        // Passes 93, which deltaPoint's switch leaves in its default case, so no
                        // ppem offset is added.
                        deltaPoint(opcode & 0xFF);
                        break;
                    case 94: // SDB
                        setDeltaBase();
                        break;
                    case 95: // SDS
                        setDeltaShift();
                        break;
                    case 96: // ADD
                        add();
                        break;
                    case 97: // SUB
                        subtract();
                        break;
                    case 98: // DIV
                        divide();
                        break;
                    case 99: // MUL
                        multiply();
                        break;
                    case 100: // ABS
                        absolute();
                        break;
                    case 101: // NEG
                        negate();
                        break;
                    case 102: // FLOOR
                        floor();
                        break;
                    case 104: // ROUND1
                        roundStack(0);
                        break;
                    case 105: // ROUND2
                        roundStack(1);
                        break;
                    case 106: // ROUND3
                        roundStack(2);
                        break;
                    case 107: // ROUND4
                        roundStack(3);
                        break;
                    case 112: // WCVTF
                        writeCvtFixed();
                        break;
                    case 113: // DELTAP2
                    case 114: // DELTAP3
                        // Passes 113 or 114, which add 16 or 32 to the ppem each delta targets.
                        deltaPoint(opcode & 0xFF);
                        break;
                    case 115: // DELTAC0
                    case 116: // DELTAC1
                    case 117: // DELTAC2
                        // 116 and 117 add 16 or 32 to the target ppem. 115 adds nothing.
                        deltaCvt(opcode & 0xFF);
                        break;
                    case 118: // SROUND
                        setRound();
                        break;
                    case 120: // JROT
                        jumpIfNonZero();
                        break;
                    case 121: // JROF
                        jumpIfZero();
                        break;
                    case 122: // ROFF
                        setRoundOff();
                        break;
                    case 124: // RUTG
                        setRoundUpToGrid();
                        break;
                    case 125: // RDTG
                        setRoundDownToGrid();
                        break;
                    // Every byte without a case lands here, including IDEF and values absent from
                    // OpCodeTable. The message looks the opcode up in OpCodeTable.
                    default: {
                        String message = Strings.format("oper\u0430tion 0x{0:x} is not supported",
                                new Object[]{EnumUtil.toString(OpCodeTable.class, opcode)});
                        throw new NotSupportedException2(message);
                    }
                }
            }
        } catch (RenderFailure ignored) {
            return;
        }
    }

    /**
     * Pops the function number (top) and then the repeat count. A count of zero or less makes no
     * call, and a number missing from the table is skipped silently on each iteration.
     */
    private void loopCall()
    {
        int func = TypeHelper.toInt(context.clipPath.pop());
        int count = TypeHelper.toInt(context.clipPath.pop());

        for (int i = 0; i < count; ++i) {
            // The range comes from the font's function table, not from this instance's callStack.
            // Each pass builds a new interpreter that shares context, so stack effects accumulate
            // across iterations.
            ByteRange range = font.getContext().getTables().getFunctionTable().getByteRange(func);
            if (range != null) {
                TrueTypeInterpreter tti = new TrueTypeInterpreter(range, font, settings, context);
                tti.run();
            }
        }
    }

    /**
     * Pops one function number and runs that range with the shared context. A number with no range
     * does nothing, and the number is still consumed.
     */
    private void call()
    {
        int func = TypeHelper.toInt(context.clipPath.pop());

        ByteRange range = font.getContext().getTables().getFunctionTable().getByteRange(func);
        if (range != null) {
            TrueTypeInterpreter tti = new TrueTypeInterpreter(range, font, settings, context);
            tti.run();
        }
    }

    /**
     * Pops the value (top) and then the index. An index at or past the header's storage count,
     * read as an unsigned 16-bit value, is dropped without error.
     */
    private void writeStorage()
    {
        double value = context.clipPath.pop();
        int index = TypeHelper.toInt(context.clipPath.pop());

        if (index < (font.getContext().getHeader().getStorageCount() & 0xFFFF)) {
            context.properties.put(Integer.valueOf(index), Double.valueOf(value));
        }
    }

    /**
     * Pops an index. An index past the storage count reads as 0. An in-range slot that was never
     * written throws ArgumentException2 instead of yielding a default.
     */
    private void readStorage()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        if (index >= (font.getContext().getHeader().getStorageCount() & 0xFFFF)) {
            context.clipPath.push(0.0);
        } else if (context.properties.containsKey(index)) {
            context.clipPath.push(TypeHelper.castTo(context.properties.get(Integer.valueOf(index)), double.class).doubleValue());
        } else {
            // Reached only for an index below the storage count that has no entry in
            // context.properties.
            throw new ArgumentException2("Invalid storage location.");
        }
    }

    /**
     * Pushes the integer ppem of the metrics selected by settings.key(). The value is not
     * converted to 26.6.
     */
    private void measurePpem()
    {
        context.clipPath.push(font.getSettings().getMetrics(settings.key()).getPpem());
    }

    /**
     * strokeAdjust is read by moveIndirectRelativePoint, which then gives the CVT distance the
     * sign of the original distance.
     */
    private void flipOn()
    {
        context.strokeAdjust = true;
    }

    private void flipOff()
    {
        context.strokeAdjust = false;
    }

    /**
     * The top of stack is the right operand: pushing 3 then 5 and running LT compares 3 < 5 and
     * pushes 1. The other comparisons below use the same order.
     */
    private void lessThan()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();

        context.clipPath.push(operand1 < operand ? 1.0 : 0.0);
    }

    private void lessThanOrEqual()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();

        context.clipPath.push(operand1 <= operand ? 1.0 : 0.0);
    }

    private void greaterThan()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();

        context.clipPath.push(operand1 > operand ? 1.0 : 0.0);
    }

    private void greaterThanOrEqual()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();

        context.clipPath.push(operand1 >= operand ? 1.0 : 0.0);
    }

    /**
     * Compares the doubles exactly, so values that differ only in a fraction are unequal.
     */
    private void equal()
    {
        double value1 = context.clipPath.pop();
        double value2 = context.clipPath.pop();

        context.clipPath.push(value2 == value1 ? 1.0 : 0.0);
    }

    private void notEqual()
    {
        double value1 = context.clipPath.pop();
        double value2 = context.clipPath.pop();

        context.clipPath.push(value2 != value1 ? 1.0 : 0.0);
    }

    /**
     * On a nonzero condition nothing is skipped: execution continues into the then part, and a
     * later ELSE jumps to EIF. On zero it scans forward without executing.
     */
    private void ifStatement()
    {
        int nesting = 0;
        byte op = 0;

        // The condition goes through TypeHelper.toInt before the test, so only its integer
        // conversion matters.
        if (TypeHelper.toInt(context.clipPath.pop()) == 0) {
            ++nesting;
            int end = 0;

            // The scan stops at the first ELSE on nesting level 1, where execution resumes just
            // after it, or at the EIF that brings the level to 0. For example, IF(false) IF EIF
            // ELSE takes the level 1, 2, 1 and stops at the ELSE.
            while (pc <= program.getEnd() && end == 0) {
                byte[] opcode = {op};
                // readOpcode steps over inline push data, so data bytes equal to IF, ELSE or EIF
                // are not mistaken for opcodes.
                readOpcode(program, opcode);
                op = opcode[0];

                switch (op) {
                    case 27: // ELSE
                        if (nesting == 1) {
                            end = 1;
                        }
                        break;
                    case 88: // IF
                        ++nesting;
                        break;
                    case 89: // EIF
                        if (--nesting == 0) {
                            end = 1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The 26.6 value becomes pixels in lineWidth; 64 gives 1.0. MDRP and MIRP use it as the
     * minimum distance when their bit 0x08 is set.
     */
    private void setMinimumDistance()
    {
        context.lineWidth = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));
    }

    /**
     * Skips from an ELSE to its matching EIF. Nested IF blocks are counted, and ELSE at any level
     * is ignored.
     */
    private void skipToEndIf()
    {
        int nesting = 0;
        int end = 0;

        byte op = 0;

        ++nesting;

        while (pc <= program.getEnd() && end == 0) {
            byte[] opcode = {op};
            readOpcode(program, opcode);
            op = opcode[0];

            switch (op) {
                case 88: // IF
                    ++nesting;
                    break;
                case 89: // EIF
                    if (--nesting == 0) {
                        end = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The offset counts from the jump opcode itself. pc is already one past it, hence the minus
     * one. For JMPR at offset 10 with jmp 5, pc goes from 11 to 15. JROT and JROF reuse this
     * method with the same meaning.
     */
    private void jumpRelative()
    {
        int jmp = TypeHelper.toInt(context.clipPath.pop());

        pc += jmp - 1;
    }

    /**
     * EIF reached in normal flow needs no action, because only the skipping scans consume EIF.
     */
    private void endIf()
    {
    }

    /**
     * Any nonzero value counts as true, and the result is pushed as 1 or 0.
     */
    private void logicalAnd()
    {
        boolean f2 = context.clipPath.pop() != 0.0;
        boolean f1 = context.clipPath.pop() != 0.0;
        boolean result = f1 && f2;

        context.clipPath.push(result ? 1.0 : 0.0);
    }

    /**
     * Unlike AND, an operand counts as true only when it is at least 1.0, so -1 OR 0 pushes 0.
     */
    private void logicalOr()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();
        boolean b1 = operand1 >= 1.0;
        boolean b2 = operand >= 1.0;

        context.clipPath.push(b1 || b2 ? 1.0 : 0.0);
    }

    /**
     * Pushes 1 for 0 and 0 for any nonzero value.
     */
    private void logicalNot()
    {
        boolean result = context.clipPath.pop() != 0.0;

        context.clipPath.push(result ? 0.0 : 1.0);
    }

    /**
     * Pops a pair count, then each pair's point index (top) and argument byte. It moves a point
     * along the freedom vector only when the pair targets the current ppem.
     */
    private void deltaPoint(int opcode)
    {
        int ppem = font.getSettings().getMetrics(settings.key()).getPpem();
        int count = TypeHelper.toInt(context.clipPath.pop());

        for (int i = 0; i < count; ++i) {
            // Stops early, leaving the rest of the count unused, once fewer than two values
            // remain.
            if (context.clipPath.depth() < 2) {
                return;
            }

            int index = TypeHelper.toInt(context.clipPath.pop());
            int branch = TypeHelper.toInt(context.clipPath.pop());

            // An index at or past stackRefA's current point count is skipped, but its pair has
            // still been consumed.
            if (index < context.stackRefA.getMatrix().count) {
                // The high nibble of the argument is the ppem offset from deltaBase, and DELTAP2
                // and DELTAP3 add 16 or 32 to it.
                int ppu = (branch & 0xF0) >> 4;

                switch (opcode) {
                    case 113: // DELTAP2
                        ppu += 16;
                        break;
                    case 114: // DELTAP3
                        ppu += 32;
                        break;
                    default:
                        break;
                }

                // Example: deltaBase 9 at ppem 12 with argument 0x3A gives an offset of 3, and 3 +
                // 9 = 12 matches.
                if (ppem == ppu + (context.deltaBase & 0xFFFF)) {
                    // The low nibble maps 0..7 to -8..-1 and 8..15 to +1..+8, so no value produces
                    // a zero step. 0x3A gives 10 - 8 = 2, then 3.
                    int steps = (branch & 0x0F) - 8;

                    if (steps >= 0) {
                        ++steps;
                    }

                    // Each step is 2^(6 - deltaShift) in 1/64 units. With deltaShift 3, 3 steps
                    // give 24, which is 0.375 pixel after fromF26Dot6.
                    int distance = steps * (int) (1L << 6 - (context.deltaShift & 0xFFFF));
                    // operatorB both moves the point and marks it touched, so a later IUP treats
                    // it as fixed.
                    context.operatorB.applyAndMark(context.stackRefA.getMatrix(), index, fromF26Dot6(distance));
                }
            }
        }
    }

    /**
     * Stored as an unsigned 16-bit value and masked with 0xFFFF where deltaPoint and deltaCvt read
     * it.
     */
    private void setDeltaBase()
    {
        context.deltaBase = TypeHelper.toUInt16(context.clipPath.pop());
    }

    private void setDeltaShift()
    {
        context.deltaShift = TypeHelper.toUInt16(context.clipPath.pop());
    }

    /**
     * Pops the function number and scans forward without executing. It records the body from the
     * byte after FDEF up to the ENDF byte and leaves pc just past ENDF, so run continues after the
     * definition.
     */
    private void defineFunction()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());
        int start = pc;
        int end = start;
        int ended = 0;

        // If the range ends before an ENDF, nothing is stored and run's loop ends as well.
        while (pc <= program.getEnd() && ended == 0) {
            byte[] opcode = {0};
            // readOpcode steps over push data, so a data byte equal to ENDF does not end the body
            // early.
            readOpcode(program, opcode);

            switch (opcode[0]) {
                // A nested FDEF or IDEF throws RenderFailure, which run catches, ending this run
                // without storing the function.
                case -119: // IDEF
                case 44: // FDEF
                    throw new RenderFailure();
                case 45: // ENDF
                    // end still holds the offset where this ENDF byte was read, so the stored
                    // range ends on ENDF. An empty body gives start == end.
                    getCallStack().putByteRange(index, new ByteRange(program.getData(), start, end));
                    ended = 1;
                    break;
                default:
                    break;
            }

            // end trails pc by one instruction, which is what places the ENDF offset in end on the
            // iteration that finds it.
            end = pc;
        }
    }

    // Reads one opcode and steps the program counter over its inline push data.
    private void readOpcode(ByteRange range, byte[] opcode)
    {
        // Callers pass program as range. The count bytes of NPUSHB and NPUSHW are read from
        // program directly.
        opcode[0] = range.getByte(pc++);

        // PUSHB_n skips n+1 data bytes and PUSHW_n skips 2(n+1), which is why the skip sizes run
        // 1..8 and 2..16.
        switch (opcode[0]) {
            case -80: // PUSHB_0
                pc += 1;
                break;
            case -79:
                pc += 2;
                break;
            case -78:
                pc += 3;
                break;
            case -77:
                pc += 4;
                break;
            case -76:
                pc += 5;
                break;
            case -75:
                pc += 6;
                break;
            case -74:
                pc += 7;
                break;
            case -73:
                pc += 8;
                break;
            case -72: // PUSHW_0
                pc += 2;
                break;
            case -71:
                pc += 2 * 2;
                break;
            case -70:
                pc += 3 * 2;
                break;
            case -69:
                pc += 4 * 2;
                break;
            case -68:
                pc += 5 * 2;
                break;
            case -67:
                pc += 6 * 2;
                break;
            case -66:
                pc += 7 * 2;
                break;
            case -65:
                pc += 8 * 2;
                break;
            // Skips the count byte plus that many data bytes. For 0x40 0x03 a b c, pc lands just
            // after c.
            case 64: { // NPUSHB
                byte count = program.getByte(pc++);
                pc += count & 0xFF;
                break;
            }
            // The count is unsigned (0..255), and each word takes two bytes.
            case 65: { // NPUSHW
                byte count = program.getByte(pc++);
                pc += (count & 0xFF) * 2;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Kept empty on purpose: run returns right after calling it, and that return is what ends a
     * function body.
     */
    private void endFunction()
    {
    }

    /**
     * Reads an unsigned count byte, then pushes that many bytes zero-extended to 0..255. A count
     * of 0 pushes nothing, and a range that runs out stops the pushes early.
     */
    private void pushBytesFromStream()
    {
        byte count = program.getByte(pc++);

        while ((count & 0xFF) > 0 && pc <= program.getEnd()) {
            // Masking with 0xFF stops Java's sign extension, so 0xC8 pushes 200, not -56.
            context.clipPath.push(program.getByte(pc++) & 0xFF);
            --count;
        }
    }

    /**
     * Reads an unsigned word count, then decodes each word as signed big-endian 16 bits. The loop
     * also stops as pc nears the end of the range.
     */
    private void pushWordsFromStream()
    {
        byte count = program.getByte(pc++);

        while ((count & 0xFF) > 0 && pc <= program.getEnd() - 2) {
            // The short cast sign-extends the high byte before the low byte is added. Bytes 0xFF
            // 0x38 give -256 + 56 = -200.
            double val = (short) ((program.getByte(pc++) & 0xFF) << 8) + (program.getByte(pc++) & 0xFF);
            context.clipPath.push(val);
            --count;
        }
    }

    /**
     * Pushes count+1 unsigned bytes from the instruction stream, stopping early if the range ends.
     */
    private void pushBytes(int count)
    {
        int n = count + 1;

        while (n > 0 && pc <= program.getEnd()) {
            context.clipPath.push(program.getByte(pc++) & 0xFF);
            --n;
        }
    }

    /**
     * n counts bytes, not words: PUSHW_1 gives (1+1)*2 = 4 bytes, which is two words. Each word is
     * sign-extended as in pushWordsFromStream.
     */
    private void pushWords(int count)
    {
        // Each iteration reads two bytes but checks only that the first lies within the range.
        int n = (count + 1) * 2;

        while (n > 0 && pc <= program.getEnd()) {
            double val = (short) ((program.getByte(pc++) & 0xFF) << 8) + (program.getByte(pc++) & 0xFF);
            context.clipPath.push(val);
            n -= 2;
        }
    }

    /**
     * Pops the selector (top) and then the value. Selectors 1 and 2 map to bits 0x1 and 0x2 of
     * instructControl; any other selector changes nothing.
     */
    private void setInstructionControl()
    {
        int selector = TypeHelper.toInt(context.clipPath.pop());
        int value = TypeHelper.toInt(context.clipPath.pop());

        // Example: selector 2 with value 1 gives mask 1 << 1 = 2 and sets that bit; value 0 would
        // clear it.
        if (selector >= 1 && selector <= 2) {
            int mask = 1 << selector - 1;

            if (value == 0) {
                context.instructControl &= ~mask;
            } else {
                context.instructControl |= mask;
            }
        }
    }

    private void setScanType()
    {
        context.scanType = TypeHelper.toInt(context.clipPath.pop());
    }

    /**
     * Only the low byte counts: 0xFF sets dirty, 0 clears it, and any other value leaves it
     * unchanged.
     */
    private void setScanControl()
    {
        int flag = TypeHelper.toInt(context.clipPath.pop()) & 0xFF;

        if (flag == 0xFF) {
            context.dirty = true;
            return;
        } else if (flag == 0x0000) {
            context.dirty = false;
            return;
        }
    }

    /**
     * Builds a direction from the line between two points, popping index1 (top) and then index2,
     * with stackRefC holding index1 and stackRefB holding index2. In dual mode the line measured
     * in original coordinates goes to vectorC and the one in current coordinates to vectorB.
     * Otherwise the current-coordinate line goes to vectorA.
     */
    private void setDualProjectionVector(int flags, boolean dual)
    {
        int index1 = TypeHelper.toInt(context.clipPath.pop());
        int index2 = TypeHelper.toInt(context.clipPath.pop());

        // Either index at or past the saved point count of its zone leaves every vector unchanged.
        // Both indices have already been popped.
        if (index2 >= context.stackRefB.getSavedMatrix().count) {
            return;
        }

        if (index1 >= context.stackRefC.getSavedMatrix().count) {
            return;
        }

        double projX;
        double projY;
        double dualX;
        double dualY;

        if (dual) {
            dualX = context.stackRefB.getSavedMatrix().xs[index2] - context.stackRefC.getSavedMatrix().xs[index1];
            dualY = context.stackRefB.getSavedMatrix().ys[index2] - context.stackRefC.getSavedMatrix().ys[index1];

            // A zero-length line falls back to the x axis, and clearing flags keeps that fallback
            // from being rotated.
            if (dualX == 0.0 && dualY == 0.0) {
                dualX = 1.0;
                flags = 0;
            }

            // The odd bit turns (x, y) into (-y, x), a 90-degree counterclockwise rotation. The
            // line (3, 4) becomes (-4, 3).
            if ((flags & 0x0001) != 0) {
                double swap = dualY;
                dualY = dualX;
                dualX = -swap;
            }

            context.vectorC.setDirection(dualX, dualY);
        }

        // Current coordinates are used here, so this vector can differ from the one set from
        // original coordinates above.
        projX = context.stackRefB.getMatrix().xs[index2] - context.stackRefC.getMatrix().xs[index1];
        projY = context.stackRefB.getMatrix().ys[index2] - context.stackRefC.getMatrix().ys[index1];

        if (projX == 0.0 && projY == 0.0) {
            projX = 1.0;
            flags = 0;
        }

        if ((flags & 0x1) != 0) {
            double swap = projY;
            projY = projX;
            projX = -swap;
        }

        if (!dual) {
            context.vectorA.setDirection(projX, projY);
        } else {
            context.vectorB.setDirection(projX, projY);
        }

        // Refreshes scale and the three operators so that later measurements use the new
        // directions.
        updateProjectionTransforms();
    }

    /**
     * Builds the reply from selector bits only: bit 0 sets the value to 35, and bit 0x20 ORs in
     * 0x1000. Selector 0x21 pushes 35 | 0x1000 = 4131, and other bits add nothing.
     */
    private void getInfo()
    {
        int result = 0;
        int selector = TypeHelper.toInt(context.clipPath.pop());

        if ((selector & 1) != 0) {
            result = 35;
        }

        if ((selector & 0x20) != 0) {
            result |= 0x1000;
        }

        context.clipPath.push(result);
    }

    /**
     * 26.6 division: the dividend is divided by the top value and scaled by 64. 128 (2.0) DIV 64
     * (1.0) gives 128/64*64 = 128 (2.0).
     */
    private void divide()
    {
        double operand1 = context.clipPath.pop();
        // TypeHelper.toInt turns the quotient into an integer 26.6 value before it is pushed.
        double operand = TypeHelper.toInt(context.clipPath.pop() / operand1 * 64.0);

        context.clipPath.push(operand);
    }

    /**
     * 26.6 multiplication: the raw product has 12 fractional bits, and shifting right by 6
     * restores 6. 192 (3.0) * 128 (2.0) = 24576, and 24576 >> 6 = 384 (6.0).
     */
    private void multiply()
    {
        double operand = context.clipPath.pop();
        double result = TypeHelper.toInt(context.clipPath.pop() * operand) >> 6;

        context.clipPath.push(result);
    }

    private void negate()
    {
        double input = context.clipPath.pop();

        context.clipPath.push(-input);
    }

    /**
     * Clearing the six fractional bits floors in two's complement: 100 (1.5625) becomes 64, and
     * -32 (-0.5) becomes -64 (-1.0).
     */
    private void floor()
    {
        int input = TypeHelper.toInt(context.clipPath.pop());

        context.clipPath.push(input & ~0x3F);
    }

    /**
     * The cut-in is kept in pixels; 32 becomes 0.5. MIRP and MIAP compare distance differences
     * against it.
     */
    private void setControlValueCutIn()
    {
        context.controlValueCutIn = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));
    }

    private void setSingleWidthCutIn()
    {
        context.singleWidthCutIn = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));
    }

    /**
     * The value is not treated as 26.6. It is multiplied by the metrics scale, and clampToLimit
     * later uses the result as the snap target.
     */
    private void setSingleWidth()
    {
        context.flatness = context.clipPath.pop() * font.getSettings().getMetrics(settings.key()).getScale();
    }

    /**
     * Pushes a CVT entry as 26.6. Entries are stored in pixels, so 1.5 pushes 96.
     */
    private void readCvt()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        // A null CVT array counts as length 0, so every index then reads 0.
        if (index >= (font.getLengths() != null ? font.getLengths().length : 0)) {
            context.clipPath.push(0.0);
        } else {
            context.clipPath.push(toF26Dot6(font.getLengths()[index]));
        }
    }

    /**
     * Pops a point index in stackRefC and pushes its projected coordinate as 26.6. Axis 0 reads
     * current coordinates through operatorA; axis 1 reads original coordinates through operatorC.
     */
    private void getCoordinate(int axis)
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        double result = 0.0;

        // An index greater than the current point count pushes 0 instead of reading the arrays.
        if (axis == 0) {
            if (index > context.stackRefC.getMatrix().count) {
                result = 0.0;
            } else {
                result = context.operatorA.evaluate(context.stackRefC.getMatrix().xs[index], context.stackRefC.getMatrix().ys[index]);
            }
        } else if (axis == 1) {
            result = context.operatorC.evaluate(context.stackRefC.getSavedMatrix().xs[index], context.stackRefC.getSavedMatrix().ys[index]);
        }

        int coordinate = toF26Dot6(result);
        context.clipPath.push(coordinate);
    }

    private void duplicateTop()
    {
        double value = context.clipPath.pop();

        context.clipPath.push(value);
        context.clipPath.push(value);
    }

    /**
     * Parity is tested after rounding with the current round state, so it can depend on that
     * state. Under half-grid rounding (lineCap 0), 192 (3.0) becomes 3.5, which is neither even
     * nor a whole odd number; ODD pushes 1 and EVEN pushes 0.
     */
    private void isOdd()
    {
        double input = roundValue(fromF26Dot6(TypeHelper.toInt(context.clipPath.pop())), 0.0);

        context.clipPath.push(input % 2.0 != 0.0 ? 1.0 : 0.0);
    }

    private void isEven()
    {
        double input = roundValue(fromF26Dot6(TypeHelper.toInt(context.clipPath.pop())), 0.0);

        context.clipPath.push(input % 2.0 == 0.0 ? 1.0 : 0.0);
    }

    private void popValue()
    {
        context.clipPath.pop();
    }

    /**
     * Pops the value (top) and then the index. The value is in font units and is scaled to pixels
     * by the metrics scale. An index past the CVT array, or a null array, is ignored.
     */
    private void writeCvtFixed()
    {
        double value = context.clipPath.pop();
        int index = TypeHelper.toInt(context.clipPath.pop());

        if (index < (font.getLengths() != null ? font.getLengths().length : 0)) {
            font.getLengths()[index] = value * font.getSettings().getMetrics(settings.key()).getScale();
        }
    }

    /**
     * Like deltaPoint, but the matching entries adjust CVT values by a pixel distance. It does not
     * check the stack depth or the index against the CVT length.
     */
    private void deltaCvt(int opcode)
    {
        int ppem = font.getSettings().getMetrics(settings.key()).getPpem();
        int count = TypeHelper.toInt(context.clipPath.pop());

        // Each pass pops the CVT index (top) and then the argument byte, count times.
        for (int i = 1; i <= count; ++i) {
            int index = TypeHelper.toInt(context.clipPath.pop());
            int branch = TypeHelper.toInt(context.clipPath.pop());

            int ppuOffset = (branch & 0xF0) >> 4;

            switch (opcode) {
                case 116: // DELTAC1
                    ppuOffset += 16;
                    break;
                case 117: // DELTAC2
                    ppuOffset += 32;
                    break;
                default:
                    break;
            }

            // The pair applies only when the high nibble, plus 16 or 32 for DELTAC1 or DELTAC2,
            // plus deltaBase equals the current ppem.
            if (ppem == ppuOffset + (context.deltaBase & 0xFFFF)) {
                int steps = (branch & 0x0F) - 8;

                if (steps >= 0) {
                    ++steps;
                }

                int distance = steps * (1 << 6 - (context.deltaShift & 0xFFFF));
                // Example: steps 3 with deltaShift 6 gives 3 * 1 = 3 units, which adds 3/64 pixel
                // to the entry.
                font.getLengths()[index] += fromF26Dot6(distance);
            }
        }
    }

    /**
     * Decodes the popped state byte with a one-pixel unit into skewX, skewY and skewZ.
     */
    private void setRound()
    {
        setRoundState(1.0, TypeHelper.toLong(context.clipPath.pop()));
        // Round mode 6 makes roundValue use roundWithPeriod with those fields.
        context.lineCap = 6;
    }

    /**
     * Bits 7-6 set the step skewX (half, one or two units; 0xC0 gives one unit here). Bits 5-4 set
     * the offset skewY as 0, 1/4, 1/2 or 3/4 of the step. The low nibble sets skewZ.
     */
    private void setRoundState(double unit, long state)
    {
        switch ((int) (state & 0xC0)) {
            case 0x40:
                context.skewX = unit;
                break;
            case 0x80:
                context.skewX = unit * 2;
                break;
            case 0xC0:
                context.skewX = unit;
                break;
            default:
                context.skewX = unit / 2;
                break;
        }

        switch ((int) (state & 0x30)) {
            case 0x10:
                context.skewY = context.skewX / 4;
                break;
            case 0x20:
                context.skewY = context.skewX / 2;
                break;
            case 0x30:
                context.skewY = context.skewX * 3.0 / 4.0;
                break;
            default:
                context.skewY = 0;
                break;
        }

        // A low nibble of 0 gives skewZ = step - 1. Otherwise skewZ is (n - 4)/8 of the step, so
        // state 0x48 gives step 1, offset 0 and skewZ (8 - 4)/8 = 0.5.
        if ((state & 0x0F) == 0) {
            context.skewZ = context.skewX - 1.0;
        } else {
            context.skewZ = ((int) (state & 0x0F) - 4) * context.skewX / 8;
        }
    }

    /**
     * Pops the condition (top) first. When it is nonzero, jumpRelative pops the offset and jumps
     * from this opcode; when it is zero, the offset is popped and discarded.
     */
    private void jumpIfNonZero()
    {
        if (context.clipPath.pop() != 0.0) {
            jumpRelative();
        } else {
            context.clipPath.pop();
        }
    }

    /**
     * Mirrors jumpIfNonZero: the jump is taken only when the condition equals 0.
     */
    private void jumpIfZero()
    {
        if (context.clipPath.pop() == 0.0) {
            jumpRelative();
        } else {
            context.clipPath.pop();
        }
    }

    /**
     * Mode 5 has no case in roundValue, so its default returns values unrounded.
     */
    private void setRoundOff()
    {
        context.lineCap = 5;
    }

    private void setRoundUpToGrid()
    {
        context.lineCap = 4;
    }

    private void setRoundDownToGrid()
    {
        context.lineCap = 3;
    }

    /**
     * Pops upper (top) and then lower, and sets bit 0 of flags for every point from lower to upper
     * inclusive. The points are in matrixStack's current matrix, whatever the zone pointers are.
     * lower > upper changes nothing.
     */
    private void flipRangeOn()
    {
        int upper = TypeHelper.toInt(context.clipPath.pop());
        int lower = TypeHelper.toInt(context.clipPath.pop());

        for (int i = lower; i <= upper; ++i) {
            context.matrixStack.getMatrix().flags[i] |= 1;
        }
    }

    /**
     * Converts from 26.6, rounds with the current mode using matrixValues[selector] as the unit,
     * and converts back. The ROUND opcodes pass selectors 0..3.
     */
    private void roundStack(int selector)
    {
        double value = roundValue(fromF26Dot6(TypeHelper.toInt(context.clipPath.pop())), context.matrixValues[selector]);

        context.clipPath.push(toF26Dot6(value));
    }

    /**
     * Pops a 26.6 value (top) and then the index, and stores the value in pixels: 80 is stored as
     * 1.25. Out-of-range indices and a null array are ignored.
     */
    private void writeCvt()
    {
        double value = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));
        int index = TypeHelper.toInt(context.clipPath.pop());

        if (index < (font.getLengths() != null ? font.getLengths().length : 0)) {
            font.getLengths()[index] = value;
        }
    }

    private void clearStack()
    {
        context.clipPath.clear();
    }

    /**
     * Pops both and pushes them back in reverse order, so the former top ends up second.
     */
    private void swapValues()
    {
        double value1 = context.clipPath.pop();
        double value2 = context.clipPath.pop();
        context.clipPath.push(value1);
        context.clipPath.push(value2);
    }

    private void pushDepth()
    {
        context.clipPath.push(context.clipPath.depth());
    }

    /**
     * Axis 0 points all three vectors along y and axis 1 along x.
     */
    private void setVectorToAxis(int axis)
    {
        switch (axis) {
            case 0:
                context.vectorA.setDirection(0.0, 1.0);
                context.vectorB.setDirection(0.0, 1.0);
                context.vectorC.setDirection(0.0, 1.0);
                break;
            case 1:
                context.vectorA.setDirection(1.0, 0.0);
                context.vectorB.setDirection(1.0, 0.0);
                context.vectorC.setDirection(1.0, 0.0);
                break;
            default:
                break;
        }

        updateProjectionTransforms();
    }

    /**
     * Sets vectorB and vectorC, the pair that GPV reads and SPVFS writes. It then recomputes the
     * operators.
     */
    private void setFreedomAndDualAxis(byte flag)
    {
        // The low bit of the opcode selects the axis: 3 gives (0x4000, 0) and 2 gives (0, 0x4000).
        // These 2.14-scaled magnitudes are passed to setDirection unchanged.
        int axisX = (flag & 0xFF & 1) << 14;
        int axisY = axisX ^ 0x4000;

        context.vectorB.setDirection(axisX, axisY);
        context.vectorC.setDirection(axisX, axisY);

        updateProjectionTransforms();
    }

    /**
     * The same axis choice as setFreedomAndDualAxis, applied to vectorA, the vector that GFV
     * reports.
     */
    private void setProjectionAxis(byte flag)
    {
        int axisX = (flag & 0xFF & 1) << 14;
        context.vectorA.setDirection(axisX, axisX ^ 0x4000);

        updateProjectionTransforms();
    }

    /**
     * Pops index1 (top) and then index2, and takes the current-coordinate line from
     * stackRefC[index1] to stackRefB[index2] into vectorB and vectorC.
     */
    private void setVectorFromLine(int selector)
    {
        int index1 = TypeHelper.toInt(context.clipPath.pop());
        int index2 = TypeHelper.toInt(context.clipPath.pop());

        double dx = context.stackRefB.getMatrix().xs[index2] - context.stackRefC.getMatrix().xs[index1];
        double dy = context.stackRefB.getMatrix().ys[index2] - context.stackRefC.getMatrix().ys[index1];

        switch (selector) {
            case 0:
                context.vectorB.setDirection(dx, dy);
                context.vectorC.setDirection(dx, dy);
                break;
            case 1:
                // Selector 1 uses the perpendicular (-dy, dx). The line (3, 4) gives (-4, 3).
                double tx = dy;
                double ty = dx;
                double negX = -tx;

                context.vectorB.setDirection(negX, ty);
                context.vectorC.setDirection(negX, ty);
                break;
            default:
                break;
        }

        updateProjectionTransforms();
    }

    /**
     * Reuses the dual-vector logic with dual false, so only vectorA is set, from current
     * coordinates.
     */
    private void setLineVector(int opcode)
    {
        setDualProjectionVector(opcode, false);
    }

    /**
     * Copies vectorB's direction into vectorA, then refreshes scale, which becomes the dot product
     * of the two.
     */
    private void setFreedomToProjection()
    {
        context.vectorA.setDirection(context.vectorB.getX(), context.vectorB.getY());

        updateProjectionTransforms();
    }

    /**
     * Pops five indices: i1 and i2 form line A in stackRefA, i3 and i4 form line B in stackRefB,
     * and i5 is the point in stackRefC that is placed at their intersection.
     */
    private void intersect()
    {
        int i1 = TypeHelper.toInt(context.clipPath.pop());
        int i2 = TypeHelper.toInt(context.clipPath.pop());
        int i3 = TypeHelper.toInt(context.clipPath.pop());
        int i4 = TypeHelper.toInt(context.clipPath.pop());
        int i5 = TypeHelper.toInt(context.clipPath.pop());

        // Any index at or past its zone's point count leaves the point untouched. All five
        // operands have already been popped.
        if (i2 >= context.stackRefA.getMatrix().count) {
            return;
        } else if (i1 >= context.stackRefA.getMatrix().count) {
            return;
        } else if (i4 >= context.stackRefB.getMatrix().count) {
            return;
        } else if (i3 >= context.stackRefB.getMatrix().count) {
            return;
        } else if (i5 >= context.stackRefC.getMatrix().count) {
            return;
        }

        double dx1 = context.stackRefA.getMatrix().xs[i2] - context.stackRefA.getMatrix().xs[i1];
        double dy1 = context.stackRefA.getMatrix().ys[i2] - context.stackRefA.getMatrix().ys[i1];
        double dx2 = context.stackRefB.getMatrix().xs[i4] - context.stackRefB.getMatrix().xs[i3];
        double dy2 = context.stackRefB.getMatrix().ys[i4] - context.stackRefB.getMatrix().ys[i3];
        // total is the cross product of the two direction vectors and is zero when the lines are
        // parallel.
        double total = dx2 * dy1 - dy2 * dx1;

        // Near-parallel lines place the point at the average of the four endpoints: (0,0), (2,0),
        // (0,2) and (2,2) give (1,1).
        if (MathOps.abs(total) <= 9.999999974752427e-07) {
            context.stackRefC.getMatrix().xs[i5] = (context.stackRefB.getMatrix().xs[i4] + context.stackRefB.getMatrix().xs[i3] + context.stackRefA.getMatrix().xs[i2] + context.stackRefA.getMatrix().xs[i1]) / 4.0;
            context.stackRefC.getMatrix().ys[i5] = (context.stackRefB.getMatrix().ys[i4] + context.stackRefB.getMatrix().ys[i3] + context.stackRefA.getMatrix().ys[i2] + context.stackRefA.getMatrix().ys[i1]) / 4.0;
        } else {
            // d1x and d1y are endpoint cross products. For A from (0,0) to (2,2) and B from (0,2)
            // to (2,0): total = 8, d1x = 4 and d1y = 0, which gives ((4*2 - 2*0)/8, (4*2 + 2*0)/8)
            // = (1,1).
            double d1x = context.stackRefB.getMatrix().xs[i4] * context.stackRefB.getMatrix().ys[i3] - context.stackRefB.getMatrix().ys[i4] * context.stackRefB.getMatrix().xs[i3];
            double d1y = context.stackRefA.getMatrix().xs[i2] * context.stackRefA.getMatrix().ys[i1] - context.stackRefA.getMatrix().ys[i2] * context.stackRefA.getMatrix().xs[i1];
            context.stackRefC.getMatrix().xs[i5] = (d1x * dx1 - dx2 * d1y) / total;
            context.stackRefC.getMatrix().ys[i5] = (d1x * dy1 - dy2 * d1y) / total;
        }

        // Sets both flags that the shifts and IUP treat as touched on x and on y, so interpolation
        // leaves the point where it is.
        context.stackRefC.getMatrix().closed[i5] = true;
        context.stackRefC.getMatrix().onCurve[i5] = true;
    }

    /**
     * With c, b, a on the stack and a on top, the result is b, a, c: the third value moves to the
     * top.
     */
    private void rollTop3()
    {
        double value1 = context.clipPath.pop();
        double value2 = context.clipPath.pop();
        double value3 = context.clipPath.pop();

        context.clipPath.push(value2);
        context.clipPath.push(value1);
        context.clipPath.push(value3);
    }

    /**
     * The popped values go to MathOps.max and min unchanged, so fractional values are kept.
     */
    private void maxOf()
    {
        double value2 = context.clipPath.pop();
        double value1 = context.clipPath.pop();

        context.clipPath.push(MathOps.max(value2, value1));
    }

    private void minOf()
    {
        double value2 = context.clipPath.pop();
        double value1 = context.clipPath.pop();

        context.clipPath.push(MathOps.min(value2, value1));
    }

    /**
     * For each of fillRule points popped from the stack, moves the point in stackRefB along the
     * freedom vector until its projected distance from rp0 in stackRefA is zero.
     */
    private void alignRelativePoint()
    {
        double distance;

        while (context.fillRule > 0) {
            int index = TypeHelper.toInt(context.clipPath.pop());
            double p2 = context.stackRefB.getMatrix().xs[index];
            double p1 = context.stackRefA.getMatrix().xs[context.referencePoint0];
            double q2 = context.stackRefB.getMatrix().ys[index];
            double q1 = context.stackRefA.getMatrix().ys[context.referencePoint0];

            // Measured on current coordinates through operatorA, and undone by moving by
            // -distance.
            distance = context.operatorA.evaluate(p2 - p1, q2 - q1);

            context.operatorB.applyAndMark(context.stackRefB.getMatrix(), index, -distance);

            context.fillRule--;
        }
        // The loop count returns to 1 after use, including when it was zero or negative and no
        // points were popped.
        context.fillRule = 1;
    }

    private void roundToDoubleGrid()
    {
        context.lineCap = 2;
    }

    /**
     * Reference points are plain indices. They are not checked against any zone until a handler
     * uses them.
     */
    private void setReferencePoint0()
    {
        context.referencePoint0 = TypeHelper.toInt(context.clipPath.pop());
    }

    private void setReferencePoint1()
    {
        context.referencePoint1 = TypeHelper.toInt(context.clipPath.pop());
    }

    private void setReferencePoint2()
    {
        context.referencePoint2 = TypeHelper.toInt(context.clipPath.pop());
    }

    /**
     * getZone runs before scaleA is written, so an invalid zone throws and leaves both pointer and
     * number unchanged.
     */
    private void setZonePointer0()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        context.stackRefA = getZone(index);
        // The zone number is kept because MIAP tests scaleA for zone 0, and MIRP and MSIRP test
        // scaleB.
        context.scaleA = index & 0xFFFF;
    }

    private void setZonePointer1()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        context.stackRefB = getZone(index);
        context.scaleB = index & 0xFFFF;
    }

    private void setZonePointer2()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        context.stackRefC = getZone(index);
        context.scaleC = index & 0xFFFF;
    }

    /**
     * Zone 0 is primaryMatrix and zone 1 is matrixStack. Any other value throws
     * ArgumentOutOfRangeException2.
     */
    private MatrixState getZone(int index)
    {
        switch (index) {
            case 0:
                return context.primaryMatrix;
            case 1:
                return context.matrixStack;
            default:
                throw new ArgumentOutOfRangeException2("Invalid zone pointer.");
        }
    }

    /**
     * Sets all three zone pointers and their numbers to the same zone.
     */
    private void setZonePointers()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        switch (index) {
            case 0:
                context.stackRefA = context.primaryMatrix;
                break;
            case 1:
                context.stackRefA = context.matrixStack;
                break;
            // Unlike SZP0, SZP1 and SZP2, an invalid zone here returns quietly with nothing
            // changed.
            default:
                return;
        }

        context.stackRefB = context.stackRefA;
        context.stackRefC = context.stackRefA;

        context.scaleA = index & 0xFFFF;
        context.scaleB = index & 0xFFFF;
        context.scaleC = index & 0xFFFF;
    }

    /**
     * fillRule holds the loop count that ALIGNRP, IP, SHP and SHPIX consume, each resetting it to
     * 1 afterwards.
     */
    private void setLoopCount()
    {
        context.fillRule = TypeHelper.toInt(context.clipPath.pop());
    }

    /**
     * Pops a 26.6 target (top) and then a point index in stackRefC, and moves the point along the
     * freedom vector until its projection equals the target.
     */
    private void setCoordinateFromStack()
    {
        double distance = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));
        int index = TypeHelper.toInt(context.clipPath.pop());

        // An index past the coordinate array is ignored. The two operands are still consumed.
        if (index >= context.stackRefC.getMatrix().xs.length) {
            return;
        }

        // If the projection is 2.0 and the target is 160 (2.5), the point moves by 0.5.
        double current = context.operatorA.evaluate(context.stackRefC.getMatrix().xs[index], context.stackRefC.getMatrix().ys[index]);
        context.operatorB.applyAndMark(context.stackRefC.getMatrix(), index, distance - current);
    }

    /**
     * The pixel distance is split along the freedom vector, and shiftZonePoints applies it to the
     * loop-count points.
     */
    private void shiftPointByPixel()
    {
        double distance = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));

        shiftZonePoints(distance * context.vectorA.getX(), distance * context.vectorA.getY());
    }

    /**
     * For each of fillRule points in stackRefC, keeps its relative position between rp1 (in
     * stackRefA) and rp2 (in stackRefB) as measured in original coordinates.
     */
    private void interpolatePoint()
    {
        while (context.fillRule > 0) {
            int index = TypeHelper.toInt(context.clipPath.pop());
            // Original positions come from the saved matrices through operatorC, and current ones
            // from the current matrices through operatorA.
            double originalPoint = context.operatorC.evaluate(context.stackRefC.getSavedMatrix().xs[index], context.stackRefC.getSavedMatrix().ys[index]);
            double originalRef1 = context.operatorC.evaluate(context.stackRefA.getSavedMatrix().xs[context.referencePoint1], context.stackRefA.getSavedMatrix().ys[context.referencePoint1]);
            double originalRef2 = context.operatorC.evaluate(context.stackRefB.getSavedMatrix().xs[context.referencePoint2], context.stackRefB.getSavedMatrix().ys[context.referencePoint2]);
            double currentPoint = context.operatorA.evaluate(context.stackRefC.getMatrix().xs[index], context.stackRefC.getMatrix().ys[index]);
            double currentRef1 = context.operatorA.evaluate(context.stackRefA.getMatrix().xs[context.referencePoint1], context.stackRefA.getMatrix().ys[context.referencePoint1]);
            double currentRef2 = context.operatorA.evaluate(context.stackRefB.getMatrix().xs[context.referencePoint2], context.stackRefB.getMatrix().ys[context.referencePoint2]);

            // When the two references project to the same original value the ratio is undefined,
            // so the point is left where it is.
            if (originalRef1 != originalRef2) {
                // Example: original references 0 and 10 with the point at 4 give a ratio of 0.4.
                // With current references 0 and 12, the target is 4.8, so a point now at 4 moves
                // 0.8.
                double ratio = (originalPoint - originalRef1) / (originalRef2 - originalRef1);
                context.operatorB.applyAndMark(context.stackRefC.getMatrix(), index, currentRef1 + (currentRef2 - currentRef1) * ratio - currentPoint);
            }

            context.fillRule--;
        }
        // The loop count is reset to 1 once all points are done.
        context.fillRule = 1;
    }

    /**
     * Moves the points of each contour in stackRefC that were not touched on the chosen axis,
     * using the touched points around them.
     */
    private void interpolateUntouched(int axis)
    {
        BezierPath current = context.stackRefC.getMatrix();
        BezierPath original = context.stackRefC.getSavedMatrix();
        // Axis 1 works on x and reads closed, which shiftZonePoints sets for x moves. Axis 0 works
        // on y and reads onCurve, which is set for y moves.
        boolean[] touched = axis == 1 ? current.closed : current.onCurve;
        int contourStart = 0;

        for (int contour = 0; contour < context.stackRefC.getMatrix().contourCount; ++contour) {
            int contourEnd = current.contourEnds[contour] & 0xFFFF;
            int found = 0;
            int previous = -1;
            int searchFrom = contourStart;
            int firstTouched = -1;
            int lastTouched = -1;
            boolean hasTouched;

            // Walks the touched points in order. Each gap between two consecutive touched points
            // is interpolated between them.
            do {
                int[] result = {found};
                hasTouched = findTouchedPoint(searchFrom, contourEnd, touched, result);
                found = result[0];

                if (hasTouched) {
                    if (firstTouched == -1) {
                        firstTouched = found;
                    }

                    lastTouched = found;

                    // Skips adjacent touched points, since no points lie between them.
                    if (previous != -1 && found - previous - 1 > 0) {
                        interpolateRange(axis, original, current, previous, found, previous + 1, found - 1);
                    }

                    previous = found;
                    searchFrom = previous + 1;
                }
            } while (hasTouched);

            // A contour with no touched point is left unchanged.
            if (firstTouched != -1 && lastTouched != -1) {
                if (firstTouched != lastTouched) {
                    // The points before the first touched point and after the last one are
                    // interpolated between the last and first touched points, treating the contour
                    // as a loop.
                    if (contourStart != firstTouched) {
                        interpolateRange(axis, original, current, firstTouched, lastTouched, contourStart, firstTouched - 1);
                    }

                    if (contourEnd != lastTouched) {
                        interpolateRange(axis, original, current, firstTouched, lastTouched, lastTouched + 1, contourEnd);
                    }
                } else {
                    // A single touched point shifts the whole contour by its own movement.
                    double originalValue = axis == 1 ? original.xs[previous] : original.ys[previous];
                    // previous equals the one touched index here, since the search found only that
                    // point.
                    double shift = (axis == 1 ? current.xs[previous] : current.ys[previous]) - originalValue;

                    for (int i = contourStart; i <= contourEnd; ++i) {
                        if (i != previous) {
                            switch (axis) {
                                case 0:
                                    current.ys[i] += shift;
                                    break;
                                case 1:
                                    current.xs[i] += shift;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            contourStart = contourEnd + 1;
        }
    }

    /**
     * The arrays act as out parameters for computeMoveDelta. Only the two deltas are used to shift
     * the loop-count points.
     */
    private void shiftPointUsingReference(int axis)
    {
        double[] deltaX = {0.0}, deltaY = {0.0};
        MatrixState[] states = {null};
        int[] indices = {0};

        computeMoveDelta(axis, deltaX, deltaY, states, indices);

        shiftZonePoints(deltaX[0], deltaY[0]);
    }

    /**
     * Pops fillRule point indices and shifts each point in stackRefC. An axis moves, and is marked
     * touched, only when the freedom vector has a nonzero component on it.
     */
    private void shiftZonePoints(double deltaX, double deltaY)
    {
        int index;

        for (int i = 0; i < context.fillRule; ++i) {
            index = TypeHelper.toInt(context.clipPath.pop());

            if (context.vectorA.getX() != 0.0) {
                context.stackRefC.getMatrix().xs[index] += deltaX;
                context.stackRefC.getMatrix().closed[index] = true;
            }

            if (context.vectorA.getY() != 0.0) {
                context.stackRefC.getMatrix().ys[index] += deltaY;
                context.stackRefC.getMatrix().onCurve[index] = true;
            }
        }

        // Resets the loop count to 1 after use, as ALIGNRP and IP do.
        context.fillRule = 1;
    }

    /**
     * Axis 0 uses rp2 in stackRefB and axis 1 uses rp1 in stackRefA. The result is how far that
     * reference moved along the projection, expressed as x and y deltas along the freedom vector.
     */
    private void computeMoveDelta(int axis, double[] deltaX, double[] deltaY, MatrixState[] zone, int[] point)
    {
        double distance;

        if (axis == 0) {
            zone[0] = context.stackRefB;
            point[0] = context.referencePoint2;
        } else {
            zone[0] = context.stackRefA;
            point[0] = context.referencePoint1;
        }

        if (point[0] >= zone[0].getMatrix().count) {
        }

        // Projects the reference point's current position minus its original position through
        // operatorA.
        distance = context.operatorA.evaluate(zone[0].getMatrix().xs[point[0]] - zone[0].getSavedMatrix().xs[point[0]], zone[0].getMatrix().ys[point[0]] - zone[0].getSavedMatrix().ys[point[0]]);

        // Dividing by scale, the dot product of vectorB and vectorA, lets a move along the freedom
        // vector change the projection by exactly distance. With both vectors on x, scale is 1 and
        // a 0.5 move gives deltaX 0.5.
        deltaX[0] = distance * context.vectorA.getX() / context.scale;
        deltaY[0] = distance * context.vectorA.getY() / context.scale;
    }

    /**
     * Pops a point in stackRefA. With p 1 it moves the point to the rounded projection; with p 0
     * it moves it by zero, which only marks it touched. Both set rp0 and rp1 to the point.
     */
    private void moveDirectAbsolutePoint(int p)
    {
        int point = TypeHelper.toInt(context.clipPath.pop());
        double distance = 0.0;

        switch (p) {
            // Rounds with the current mode and matrixValues[0] as unit, then moves by the
            // difference.
            case 1: {
                double current = context.operatorA.evaluate(context.stackRefA.getMatrix().xs[point], context.stackRefA.getMatrix().ys[point]);
                distance = roundValue(current, context.matrixValues[0]) - current;
                break;
            }
            default:
                break;
        }

        context.operatorB.applyAndMark(context.stackRefA.getMatrix(), point, distance);

        context.referencePoint0 = point;
        context.referencePoint1 = point;
    }

    /**
     * Pops a CVT index (top) and then a point in stackRefB, and places the point at the CVT
     * distance from rp0 in stackRefA, applying the cut-in, rounding and minimum-distance rules in
     * the flag bits of p.
     */
    private void moveIndirectRelativePoint(int p)
    {
        double distance;

        final int ALIGNMENT_MASK = 4;
        final int SNAP_MASK = 8;
        final int CLEAR_MASK = 0x10;

        int index = TypeHelper.toInt(context.clipPath.pop());
        int p2 = TypeHelper.toInt(context.clipPath.pop());

        // clampToLimit replaces CVT values close to flatness with ±flatness before any other rule
        // applies.
        double[] distance1 = {font.getLengths()[index]};

        clampToLimit(distance1);
        distance = distance1[0];

        // In zone 0, which has no outline of its own, the point is first created at rp0's original
        // position plus the CVT distance along the freedom vector, both original and current.
        if ((context.scaleB & 0xFFFF) == 0) {
            context.stackRefB.getSavedMatrix().xs[p2] = context.stackRefA.getSavedMatrix().xs[context.referencePoint0] + distance * context.vectorA.getX();
            context.stackRefB.getSavedMatrix().ys[p2] = context.stackRefA.getSavedMatrix().ys[context.referencePoint0] + distance * context.vectorA.getY();
            context.stackRefB.getMatrix().xs[p2] = context.stackRefB.getSavedMatrix().xs[p2];
            context.stackRefB.getMatrix().ys[p2] = context.stackRefB.getSavedMatrix().ys[p2];
        }

        double currentDistance = context.operatorA.evaluate(context.stackRefB.getMatrix().xs[p2] - context.stackRefA.getMatrix().xs[context.referencePoint0],
                context.stackRefB.getMatrix().ys[p2] - context.stackRefA.getMatrix().ys[context.referencePoint0]);
        double originalDistance = context.operatorC.evaluate(context.stackRefB.getSavedMatrix().xs[p2] - context.stackRefA.getSavedMatrix().xs[context.referencePoint0],
                context.stackRefB.getSavedMatrix().ys[p2] - context.stackRefA.getSavedMatrix().ys[context.referencePoint0]);

        // Under FLIPON the CVT distance takes the sign of the original distance, so a 1.0 CVT
        // against an original of -0.8 becomes -1.0.
        if (context.strokeAdjust && originalDistance != 0.0) {
            if (originalDistance < 0.0 && distance > 0.0 || originalDistance > 0.0 && distance < 0.0) {
                distance = -distance;
            }
        }

        // With bit 0x04 the CVT value is kept only within controlValueCutIn of the original
        // distance, and the result is rounded. Without it no rounding is done.
        if ((p & ALIGNMENT_MASK) != 0) {
            double delta = distance - originalDistance;

            if (delta < 0.0) {
                delta = -delta;
            }

            if (delta > context.controlValueCutIn) {
                distance = originalDistance;
            }

            distance = roundValue(distance, context.matrixValues[p & 3]);
        } else {
            distance = identityRound(distance, context.matrixValues[p & 3]);
        }

        // Bit 0x08 enforces lineWidth as the minimum magnitude, with the sign taken from the
        // original distance.
        if ((p & SNAP_MASK) != 0) {
            if (originalDistance >= 0.0) {
                if (distance < context.lineWidth) {
                    distance = context.lineWidth;
                }
            } else {
                if (distance > -context.lineWidth) {
                    distance = -context.lineWidth;
                }
            }
        }

        // Moves by the difference from the current projected distance, so the final distance
        // equals the computed one.
        context.operatorB.applyAndMark(context.stackRefB.getMatrix(), p2, distance - currentDistance);

        // rp1 receives the old rp0 before bit 0x10 may replace rp0 with this point.
        context.referencePoint1 = context.referencePoint0;
        context.referencePoint2 = p2;

        if ((p & CLEAR_MASK) != 0) {
            context.referencePoint0 = p2;
        }
    }

    /**
     * Pops a point in stackRefB and keeps its original distance from rp0 in stackRefA, optionally
     * rounded and held to a minimum distance.
     */
    private void moveDirectRelativePoint(int p)
    {
        int point = TypeHelper.toInt(context.clipPath.pop());

        // The distance comes from the saved matrices through operatorC, and then goes through the
        // same clamp to flatness as MIRP.
        double[] distance = new double[]{context.operatorC.evaluate(context.stackRefB.getSavedMatrix().xs[point] - context.stackRefA.getSavedMatrix().xs[context.referencePoint0],
                context.stackRefB.getSavedMatrix().ys[point] - context.stackRefA.getSavedMatrix().ys[context.referencePoint0])};

        clampToLimit(distance);

        double distance1;
        if ((p & 0x04) != 0) {
            distance1 = roundValue(distance[0], context.matrixValues[p & 3]);
        } else {
            distance1 = identityRound(distance[0], context.matrixValues[p & 3]);
        }

        // The sign test uses the unrounded distance. With an original of -0.3, round-down mode and
        // lineWidth 1.0, rounding gives -0.0, which is then forced to -1.0.
        if ((p & 0x08) != 0) {
            if (distance[0] >= 0.0) {
                if (distance1 < context.lineWidth) {
                    distance1 = context.lineWidth;
                }
            } else {
                if (distance1 > -context.lineWidth) {
                    distance1 = -context.lineWidth;
                }
            }
        }

        double currentDistance = context.operatorA.evaluate(context.stackRefB.getMatrix().xs[point] - context.stackRefA.getMatrix().xs[context.referencePoint0],
                context.stackRefB.getMatrix().ys[point] - context.stackRefA.getMatrix().ys[context.referencePoint0]);

        // Moves the point along the freedom vector by the gap between the target and the current
        // projected distance.
        context.operatorB.applyAndMark(context.stackRefB.getMatrix(), point, distance1 - currentDistance);

        context.referencePoint1 = context.referencePoint0;
        context.referencePoint2 = point;

        if ((p & 0x10) != 0) {
            context.referencePoint0 = point;
        }
    }

    /**
     * Pops a CVT index (top) and then a point in stackRefA, and moves the point so that its
     * projection equals the CVT value. With bit 1, a CVT value more than controlValueCutIn from
     * the current position is ignored, and the result is rounded.
     */
    private void moveIndirectAbsolutePoint(int p)
    {
        double minimumDistance = context.controlValueCutIn;

        int index = TypeHelper.toInt(context.clipPath.pop());
        int p2 = TypeHelper.toInt(context.clipPath.pop());

        // The CVT index is used directly to index the CVT array.
        double distance = font.getLengths()[index];

        // In zone 0 the point is first set to the CVT distance along the freedom vector, in both
        // original and current coordinates.
        if ((context.scaleA & 0xFFFF) == 0) {
            context.stackRefA.getSavedMatrix().xs[p2] = distance * context.vectorA.getX();
            context.stackRefA.getSavedMatrix().ys[p2] = distance * context.vectorA.getY();
            context.stackRefA.getMatrix().xs[p2] = context.stackRefA.getSavedMatrix().xs[p2];
            context.stackRefA.getMatrix().ys[p2] = context.stackRefA.getSavedMatrix().ys[p2];
        }

        double currentDistance = context.operatorA.evaluate(context.stackRefA.getMatrix().xs[p2],
                context.stackRefA.getMatrix().ys[p2]);

        if ((p & 0x01) != 0) {
            double delta = distance - currentDistance;

            if (delta < 0.0) {
                delta *= -1.0;
            }

            if (delta > minimumDistance) {
                distance = currentDistance;
            }

            // Rounds with the current mode and a unit of 0.
            distance = roundValue(distance, 0.0);
        }

        // Sets rp0 and rp1 to the moved point.
        context.operatorB.applyAndMark(context.stackRefA.getMatrix(), p2, distance - currentDistance);
        context.referencePoint0 = p2;
        context.referencePoint1 = p2;
    }

    /**
     * Pops a 26.6 distance (top) and then a point in stackRefB, and moves the point so its
     * projected distance from rp0 equals the value, without CVT lookup or rounding.
     */
    private void moveStackPointRelative(int p)
    {
        double distance = fromF26Dot6(TypeHelper.toInt(context.clipPath.pop()));

        int index = TypeHelper.toInt(context.clipPath.pop());

        // In zone 0 the point's original position is set to rp0's original, offset by the distance
        // through operatorB.applyValue, and then copied to its current position.
        if ((context.scaleB & 0xFFFF) == 0) {
            context.stackRefB.getSavedMatrix().xs[index] = context.stackRefA.getSavedMatrix().xs[context.referencePoint0];
            context.stackRefB.getSavedMatrix().ys[index] = context.stackRefA.getSavedMatrix().ys[context.referencePoint0];
            context.operatorB.applyValue(context.stackRefB.getSavedMatrix(), index, distance);
            context.stackRefB.getMatrix().xs[index] = context.stackRefB.getSavedMatrix().xs[index];
            context.stackRefB.getMatrix().ys[index] = context.stackRefB.getSavedMatrix().ys[index];
        }

        double currentDistance = context.operatorA.evaluate(context.stackRefB.getMatrix().xs[index] - context.stackRefA.getMatrix().xs[context.referencePoint0],
                context.stackRefB.getMatrix().ys[index] - context.stackRefA.getMatrix().ys[context.referencePoint0]);

        // rp1 becomes the old rp0 and rp2 the point. Bit 1 also makes the point rp0.
        context.operatorB.applyAndMark(context.stackRefB.getMatrix(), index, distance - currentDistance);

        context.referencePoint1 = context.referencePoint0;
        context.referencePoint2 = index;

        if ((p & 1) != 0) {
            context.referencePoint0 = index;
        }
    }

    /**
     * Copies a stack element to the top without removing it.
     */
    private void copyIndexed()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        // peek receives index - 1, so CINDEX 1 corresponds to peek(0). The popped index is no
        // longer on the stack when peek runs.
        context.clipPath.push(context.clipPath.peek(index - 1));
    }

    /**
     * Moves the element at the popped depth to the top. An index of zero or less does nothing,
     * though the index is still consumed.
     */
    private void moveIndexed()
    {
        int index = TypeHelper.toInt(context.clipPath.pop());

        if (index > 0) {
            int value = TypeHelper.toInt(context.clipPath.peek(index - 1));

            // The elements above the chosen one are moved first, and then slot 0 receives the
            // saved value.
            context.clipPath.moveElement(index - 1, index - 2, index - 1);
            context.clipPath.setElement(0, value);
        }
    }

    private void setRoundToGrid()
    {
        context.lineCap = 1;
    }

    private void setRoundToHalfGrid()
    {
        context.lineCap = 0;
    }

    private void add()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();

        context.clipPath.push(operand1 + operand);
    }

    private void subtract()
    {
        double operand = context.clipPath.pop();
        double operand1 = context.clipPath.pop();

        context.clipPath.push(operand1 - operand);
    }

    private void absolute()
    {
        double input = context.clipPath.pop();

        context.clipPath.push(MathOps.abs(input));
    }

    /**
     * Pops index1 (top) and then index2, and pushes the projected distance from stackRefB[index1]
     * to stackRefA[index2] as 26.6. A distance of 1.5 pushes 96.
     */
    private void measureDistance(int selector)
    {
        int index1 = TypeHelper.toInt(context.clipPath.pop());
        int index2 = TypeHelper.toInt(context.clipPath.pop());

        double distance;

        // Selector 0 measures current positions through operatorA. Any other selector measures
        // original positions from the saved matrices through operatorC.
        switch (selector) {
            case 0:
                distance = context.operatorA.evaluate(context.stackRefA.getMatrix().xs[index2] - context.stackRefB.getMatrix().xs[index1], context.stackRefA.getMatrix().ys[index2] - context.stackRefB.getMatrix().ys[index1]);
                break;
            default:
                distance = context.operatorC.evaluate(context.stackRefA.getSavedMatrix().xs[index2] - context.stackRefB.getSavedMatrix().xs[index1], context.stackRefA.getSavedMatrix().ys[index2] - context.stackRefB.getSavedMatrix().ys[index1]);
                break;
        }

        context.clipPath.push(toF26Dot6(distance));
    }

    /**
     * Pushes vectorB's x and then y as 2.14 values: 1.0 becomes 16384 and 0.5 becomes 8192.
     */
    private void getProjectionVector()
    {
        context.clipPath.push(toF2Dot14(context.vectorB.getX()));
        context.clipPath.push(toF2Dot14(context.vectorB.getY()));
    }

    private void getFreedomVector()
    {
        context.clipPath.push(toF2Dot14(context.vectorA.getX()));
        context.clipPath.push(toF2Dot14(context.vectorA.getY()));
    }

    /**
     * Pops y (top) and then x. The raw stack values go to setDirection for both vectorB and
     * vectorC.
     */
    private void setProjectionVectorFromStack()
    {
        double y = context.clipPath.pop();
        double x = context.clipPath.pop();

        context.vectorB.setDirection(x, y);
        context.vectorC.setDirection(x, y);

        updateProjectionTransforms();
    }

    /**
     * Pops y then x into vectorA only, then refreshes the operators.
     */
    private void setFreedomVectorFromStack()
    {
        double y = context.clipPath.pop();
        double x = context.clipPath.pop();

        context.vectorA.setDirection(x, y);

        updateProjectionTransforms();
    }

    // Interpolates the untouched points first..last between the touched points ref1 and ref2.
    private static void interpolateRange(int axis, BezierPath original, BezierPath current, int ref1, int ref2, int first, int last)
    {
        // Picks x values for axis 1 and y values for axis 0, matching the coordinate that
        // interpolateUntouched adjusts.
        double original1 = axis == 1 ? original.xs[ref1] : original.ys[ref1];
        double original2 = axis == 1 ? original.xs[ref2] : original.ys[ref2];
        double current1 = axis == 1 ? current.xs[ref1] : current.ys[ref1];
        double current2 = axis == 1 ? current.xs[ref2] : current.ys[ref2];

        for (int i = first; i <= last; ++i) {
            double value = axis == 1 ? original.xs[i] : original.ys[i];
            double result;

            // A point strictly between the two original references is mapped linearly. With
            // originals 0 and 10 moved to 0 and 12, a point at 5 goes to 6.
            if (original2 > original1 && value > original1 && value < original2 || original2 < original1 && value > original2 && value < original1) {
                double range = original2 - original1;
                double ratio = (value - original1) / range;
                result = current1 + (current2 - current1) * ratio;
            } else {
                // A point outside the references, or on one of them, moves with the nearer
                // reference. With the same numbers, 14 is nearer 10, so it moves by 12 - 10 = 2 to
                // 16. Equal distances choose ref2.
                result = value + (MathOps.abs(value - original1) < MathOps.abs(original2 - value) ? current1 - original1 : current2 - original2);
            }

            switch (axis) {
                case 0:
                    current.ys[i] = result;
                    break;
                case 1:
                    current.xs[i] = result;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the first index in start..end whose touched flag is set and stores it in found[0].
     */
    private static boolean findTouchedPoint(int start, int end, boolean[] touched, int[] found)
    {
        for (int i = start; i <= end; ++i) {
            if (touched[i]) {
                found[0] = i;
                return true;
            }
        }

        // found[0] is set to -1 whenever nothing is found.
        found[0] = -1;
        return false;
    }

    /**
     * Snaps a distance within singleWidthCutIn of flatness to flatness, keeping the sign of the
     * input. With flatness 1.0 and a cut-in of 0.25, 1.1 becomes 1.0.
     */
    private void clampToLimit(double[] distance)
    {
        if (isNearLimit(distance[0])) {
            if (distance[0] >= 0.0) {
                distance[0] = context.flatness;
            } else {
                distance[0] = -context.flatness;
            }
        }
    }

    /**
     * The comparison is strict, so a distance exactly singleWidthCutIn away is not snapped.
     */
    private boolean isNearLimit(double a)
    {
        return MathOps.abs(a - context.flatness) < context.singleWidthCutIn;
    }

    /**
     * Recomputes scale and the three operators from the vectors. Each handler here that sets a
     * vector calls it afterwards, so measurements never use stale directions.
     */
    private void updateProjectionTransforms()
    {
        // scale is the dot product of vectorB and vectorA. computeMoveDelta divides by it, and
        // every operator receives it.
        context.scale = context.vectorB.getX() * context.vectorA.getX() + context.vectorB.getY() * context.vectorA.getY();

        // Near-perpendicular vectors give a dot product close to zero. Replacing it with 1.0 keeps
        // later divisions finite.
        if (MathOps.abs(context.scale) < 0.01f) {
            context.scale = 1.0;
        }

        // The specialised operators are chosen only when a component equals 1 exactly. A direction
        // such as (0.6, 0.8) gets a ProjectedPaintOperator built from the vector itself. operatorA
        // projects current positions, operatorC original ones, and operatorB applies moves.
        if (context.vectorB.getX() == 1) {
            context.operatorA = new ScalarPaintOperator(context.scale);
        } else if (context.vectorB.getY() == 1) {
            context.operatorA = new OffsetPaintOperator(context.scale);
        } else {
            context.operatorA = new ProjectedPaintOperator(context.vectorB, context.scale);
        }

        if (context.vectorC.getX() == 1) {
            context.operatorC = new ScalarPaintOperator(context.scale);
        } else if (context.vectorC.getY() == 1) {
            context.operatorC = new OffsetPaintOperator(context.scale);
        } else {
            context.operatorC = new ProjectedPaintOperator(context.vectorC, context.scale);
        }

        if (context.vectorA.getX() == 1) {
            context.operatorB = new ScalarPaintOperator(context.scale);
        } else if (context.vectorA.getY() == 1) {
            context.operatorB = new OffsetPaintOperator(context.scale);
        } else {
            context.operatorB = new ProjectedPaintOperator(context.vectorA, context.scale);
        }
    }

    /**
     * lineCap selects the mode: 0 half grid, 1 grid, 2 double grid, 3 down, 4 up, and 6 or 7 the
     * SROUND settings. Any other value, including 5 from ROFF, returns the input unchanged. unit
     * is used only by the periodic and identity cases.
     */
    private double roundValue(double value, double unit)
    {
        switch (context.lineCap) {
            // Rounds to the nearest half, symmetric about zero: 1.2 becomes 1.5 and -1.2 becomes
            // -1.5.
            case 0:
                return value >= 0.0 ? MathOps.floor(value) + 0.5 : -(MathOps.floor(-value) + 0.5);
            case 1:
                return roundTruncated(value, unit);
            case 2:
                // Rounds twice the magnitude and halves it again, giving multiples of 0.5 with the
                // sign kept.
                return value >= 0.0 ? MathOps.round(value * 2.0, (short) 1) / 2.0 : -(MathOps.round(-value * 2.0, (short) 1) / 2.0);
            case 3:
                // Truncates toward zero: 1.7 becomes 1 and -1.7 becomes -1.
                return value >= 0.0 ? MathOps.floor(value) : -MathOps.floor(-value);
            case 4:
                // Rounds away from zero: 1.2 becomes 2 and -1.2 becomes -2.
                return value >= 0.0 ? MathOps.ceiling(value) : -MathOps.ceiling(-value);
            case 6:
            case 7:
                return roundWithPeriod(value, unit);
            // The default covers ROFF's mode 5 and every value that SROUND or the grid setters do
            // not produce.
            default:
                return identityRound(value, unit);
        }
    }

    /**
     * Rounds using the step skewX, the offset skewY and the amount skewZ added before truncation.
     * With state 0x48 (step 1, offset 0, skewZ 0.5) and unit 0, 1.3 gives trunc(1.8) = 1 and 1.6
     * gives trunc(2.1) = 2.
     */
    private double roundWithPeriod(double value, double unit)
    {
        double result;

        if (value >= 0.0) {
            // A result below zero for a non-negative input is replaced by the offset, so positive
            // input never rounds to a negative value.
            result = MathOps.truncate((value + context.skewZ - context.skewY + unit) / context.skewX) * context.skewX + context.skewY;

            if (result < 0.0) {
                result = context.skewY;
            }

        } else {
            // Negative input is rounded by magnitude and negated. A result above zero is replaced
            // by -skewY.
            result = -((float) MathOps.truncate((-value - context.skewY + context.skewZ) / context.skewX)) * context.skewX - context.skewY;

            if (result > 0.0) {
                result = -context.skewY;
            }
        }
        return result;
    }

    /**
     * Rounds the magnitude through MathOps.round and restores the sign. The result never crosses
     * zero. unit is not used.
     */
    private double roundTruncated(double value, double unit)
    {
        double result;

        if (value >= 0.0) {
            result = MathOps.round(value, (short) 1);

            if (result < 0.0) {
                result = 0.0;
            }
        } else {
            result = -MathOps.round(-value, (short) 1);

            if (result > 0.0) {
                result = 0.0;
            }
        }
        return result;
    }

    /**
     * Used wherever no rounding is wanted: MDRP and MIRP without bit 0x04, and the default of
     * roundValue.
     */
    private static double identityRound(double value, double unit)
    {
        return value;
    }

    /**
     * Scales pixels by 64 and rounds to an integer 26.6 value: 1.5 becomes 96.
     */
    private static int toF26Dot6(double value)
    {
        return TypeHelper.toInt(MathOps.round(value * 64.0, (short) 1));
    }

    /**
     * Divides by 64 to turn 26.6 into pixels: 96 becomes 1.5 and -32 becomes -0.5.
     */
    private static double fromF26Dot6(int value)
    {
        return value / 64.0;
    }

    /**
     * Scales by 16384 to give 2.14 fixed point: 1.0 becomes 16384.
     */
    private static int toF2Dot14(double value)
    {
        return (int) (TypeHelper.toUInt32(MathOps.round(value * 16384.0, (short) 1)) & 0xffffffffL);
    }

    /**
     * Maps opcode names to signed byte values so that run's error message can name an unsupported
     * opcode through EnumUtil. The private constructor means the class is used only for this
     * registration.
     */
    static final class OpCodeTable extends EnumBase {
        private OpCodeTable()
        {
            super();
        }

        /**
         * Registers every name with its byte value. Opcodes 0x80 and above are given as negative
         * numbers to match Java's signed byte, and IDEF is listed even though run has no case for
         * it.
         */
        private static final class OpCodeRegistrar extends SimpleEnumInfo {
            OpCodeRegistrar()
            {
                super(OpCodeTable.class, Byte.class);
                addConstant("SVTCA0", 0x00L);
                addConstant("SVTCA1", 0x01L);
                addConstant("SPVTCA0", 0x02L);
                addConstant("SPVTCA1", 0x03L);
                addConstant("SFVTCA0", 0x04L);
                addConstant("SFVTCA1", 0x05L);
                addConstant("SPVTL_0", 0x06L);
                addConstant("SPVTL_1", 0x07L);
                addConstant("SFVTL_0", 0x08L);
                addConstant("SFVTL_1", 0x09L);
                addConstant("SPVFS", 0x0AL);
                addConstant("SFVFS", 0x0BL);
                addConstant("GPV", 0x0CL);
                addConstant("GFV", 0x0DL);
                addConstant("SFVTPV", 0x0EL);
                addConstant("ISECT", 0x0FL);
                addConstant("SRP0", 0x10L);
                addConstant("SRP1", 0x11L);
                addConstant("SRP2", 0x12L);
                addConstant("SZP0", 0x13L);
                addConstant("SZP1", 0x14L);
                addConstant("SZP2", 0x15L);
                addConstant("SZPS", 0x16L);
                addConstant("SLOOP", 0x17L);
                addConstant("RTG", 0x18L);
                addConstant("RTHG", 0x19L);
                addConstant("SMD", 0x1AL);
                addConstant("ELSE", 0x1BL);
                addConstant("JMPR", 0x1CL);
                addConstant("SCVTCI", 0x1DL);
                addConstant("SSWCI", 0x1EL);
                addConstant("SSW", 0x1FL);
                addConstant("DUP", 0x20L);
                addConstant("POP", 0x21L);
                addConstant("CLEAR", 0x22L);
                addConstant("SWAP", 0x23L);
                addConstant("DEPTH", 0x24L);
                addConstant("CINDEX", 0x25L);
                addConstant("MINDEX", 0x26L);
                addConstant("LOOPCALL", 0x2AL);
                addConstant("CALL", 0x2BL);
                addConstant("FDEF", 0x2CL);
                addConstant("ENDF", 0x2DL);
                addConstant("MDAP0", 0x2EL);
                addConstant("MDAP1", 0x2FL);
                addConstant("IUP_0", 0x30L);
                addConstant("IUP_1", 0x31L);
                addConstant("SHP_0", 0x32L);
                addConstant("SHP_1", 0x33L);
                addConstant("SHPIX", 0x38L);
                addConstant("IP", 0x39L);
                addConstant("MSIRP_0", 0x3AL);
                addConstant("MSIRP_1", 0x3BL);
                addConstant("ALIGNRP", 0x3CL);
                addConstant("RTDG", 0x3DL);
                addConstant("MIAP0", 0x3EL);
                addConstant("MIAP1", 0x3FL);
                addConstant("NPUSHB", 0x40L);
                addConstant("NPUSHW", 0x41L);
                addConstant("WS", 0x42L);
                addConstant("RS", 0x43L);
                addConstant("WCVTP", 0x44L);
                addConstant("RCVT", 0x45L);
                addConstant("GC_0", 0x46L);
                addConstant("GC_1", 0x47L);
                addConstant("SCFS", 0x48L);
                addConstant("MD_0", 0x49L);
                addConstant("MD_1", 0x4AL);
                addConstant("MPPEM", 0x4BL);
                addConstant("FLIPON", 0x4DL);
                addConstant("FLIPOFF", 0x4EL);
                addConstant("LT", 0x50L);
                addConstant("LTEQ", 0x51L);
                addConstant("GT", 0x52L);
                addConstant("GTEQ", 0x53L);
                addConstant("EQ", 0x54L);
                addConstant("NEQ", 0x55L);
                addConstant("ODD", 0x56L);
                addConstant("EVEN", 0x57L);
                addConstant("IF", 0x58L);
                addConstant("EIF", 0x59L);
                addConstant("AND", 0x5AL);
                addConstant("OR", 0x5BL);
                addConstant("NOT", 0x5CL);
                addConstant("DELTAP1", 0x5DL);
                addConstant("SDB", 0x5EL);
                addConstant("SDS", 0x5FL);
                addConstant("ADD", 0x60L);
                addConstant("SUB", 0x61L);
                addConstant("DIV", 0x62L);
                addConstant("MUL", 0x63L);
                addConstant("ABS", 0x64L);
                addConstant("NEG", 0x65L);
                addConstant("FLOOR", 0x66L);
                addConstant("ROUND1", 0x68L);
                addConstant("ROUND2", 0x69L);
                addConstant("ROUND3", 0x6AL);
                addConstant("ROUND4", 0x6BL);
                addConstant("WCVTF", 0x70L);
                addConstant("DELTAP2", 0x71L);
                addConstant("DELTAP3", 0x72L);
                addConstant("DELTAC0", 0x73L);
                addConstant("DELTAC1", 0x74L);
                addConstant("DELTAC2", 0x75L);
                addConstant("SROUND", 0x76L);
                addConstant("JROT", 0x78L);
                addConstant("JROF", 0x79L);
                addConstant("ROFF", 0x7AL);
                addConstant("RUTG", 0x7CL);
                addConstant("RDTG", 0x7DL);
                // Values from here on are the signed-byte forms of opcodes 0x81 and above; for
                // example, -127 is 0x81.
                addConstant("FLIPRGON", -127L);
                addConstant("SCANCTRL", -123L);
                addConstant("SDPVTL_0", -122L);
                addConstant("SDPVTL_1", -121L);
                addConstant("GETINFO", -120L);
                addConstant("IDEF", -119L);
                addConstant("ROLL", -118L);
                addConstant("MAX", -117L);
                addConstant("MIN", -116L);
                addConstant("SCANTYPE", -115L);
                addConstant("INSTCTRL", -114L);
                addConstant("PUSHB_0", -80L);
                addConstant("PUSHB_1", -79L);
                addConstant("PUSHB_2", -78L);
                addConstant("PUSHB_3", -77L);
                addConstant("PUSHB_4", -76L);
                addConstant("PUSHB_5", -75L);
                addConstant("PUSHB_6", -74L);
                addConstant("PUSHB_7", -73L);
                addConstant("PUSHW_0", -72L);
                addConstant("PUSHW_1", -71L);
                addConstant("PUSHW_2", -70L);
                addConstant("PUSHW_3", -69L);
                addConstant("PUSHW_4", -68L);
                addConstant("PUSHW_5", -67L);
                addConstant("PUSHW_6", -66L);
                addConstant("PUSHW_7", -65L);
                addConstant("MDRP_0", -64L);
                addConstant("MDRP_1", -63L);
                addConstant("MDRP_2", -62L);
                addConstant("MDRP_3", -61L);
                addConstant("MDRP_4", -60L);
                addConstant("MDRP_5", -59L);
                addConstant("MDRP_6", -58L);
                addConstant("MDRP_7", -57L);
                addConstant("MDRP_8", -56L);
                addConstant("MDRP_9", -55L);
                addConstant("MDRP_10", -54L);
                addConstant("MDRP_11", -53L);
                addConstant("MDRP_12", -52L);
                addConstant("MDRP_13", -51L);
                addConstant("MDRP_14", -50L);
                addConstant("MDRP_15", -49L);
                addConstant("MDRP_16", -48L);
                addConstant("MDRP_17", -47L);
                addConstant("MDRP_18", -46L);
                addConstant("MDRP_19", -45L);
                addConstant("MDRP_20", -44L);
                addConstant("MDRP_21", -43L);
                addConstant("MDRP_22", -42L);
                addConstant("MDRP_23", -41L);
                addConstant("MDRP_24", -40L);
                addConstant("MDRP_25", -39L);
                addConstant("MDRP_26", -38L);
                addConstant("MDRP_27", -37L);
                addConstant("MDRP_28", -36L);
                addConstant("MDRP_29", -35L);
                addConstant("MDRP_30", -34L);
                addConstant("MDRP_31", -33L);
                addConstant("MIRP_0", -32L);
                addConstant("MIRP_1", -31L);
                addConstant("MIRP_2", -30L);
                addConstant("MIRP_3", -29L);
                addConstant("MIRP_4", -28L);
                addConstant("MIRP_5", -27L);
                addConstant("MIRP_6", -26L);
                addConstant("MIRP_7", -25L);
                addConstant("MIRP_8", -24L);
                addConstant("MIRP_9", -23L);
                addConstant("MIRP_10", -22L);
                addConstant("MIRP_11", -21L);
                addConstant("MIRP_12", -20L);
                addConstant("MIRP_13", -19L);
                addConstant("MIRP_14", -18L);
                addConstant("MIRP_15", -17L);
                addConstant("MIRP_16", -16L);
                addConstant("MIRP_17", -15L);
                addConstant("MIRP_18", -14L);
                addConstant("MIRP_19", -13L);
                addConstant("MIRP_20", -12L);
                addConstant("MIRP_21", -11L);
                addConstant("MIRP_22", -10L);
                addConstant("MIRP_23", -9L);
                addConstant("MIRP_24", -8L);
                addConstant("MIRP_25", -7L);
                addConstant("MIRP_26", -6L);
                addConstant("MIRP_27", -5L);
                addConstant("MIRP_28", -4L);
                addConstant("MIRP_29", -3L);
                addConstant("MIRP_30", -2L);
                addConstant("MIRP_31", -1L);
            }

        }

        static {
            // Registration runs once, when OpCodeTable is first initialised, which happens before
            // run's default branch can look up a name.
            register(new OpCodeRegistrar());
        }

    }

}
