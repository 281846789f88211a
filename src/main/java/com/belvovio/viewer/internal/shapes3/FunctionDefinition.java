/*
 * Holds one named formula step: an operator code from a fixed table of seventeen names plus up to
 * three operands stored as long values. A step is built directly from an opcode and operands, or
 * parsed from text made of an operator name followed by space-separated operand tokens. During
 * parsing, DefaultTable.resolveOperand turns each token into a long against the given scope and
 * functions list. Operands can be replaced later through the setters. toFormulaText turns the step
 * back into readable text by formatting each operand with DefaultTable.formatOperand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.encoding6.MutableString;

final class FunctionDefinition {
    /**
     * An operator's position in this table is both the opcode stored in a step and the index into
     * operandCounts. Both arrays must therefore keep the same order and the same length of
     * seventeen.
     */
    final static StringIndex operatorTable =
            new StringIndex(new String[]{"*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"});
    // number of operands taken by each operator, in the order of operatorTable
    final static int[] operandCounts = new int[]{3, 3, 3, 3, 1, 2, 3, 2, 2, 2, 3, 3, 3, 2, 1, 2, 1};
    /**
     * Holds the operator's position in operatorTable as a byte. toFormulaText masks it with 255,
     * so it is read back as a value from 0 to 255 and never as a negative number.
     */
    private byte opcode;
    private long firstOperand;
    private long secondOperand;
    private long thirdOperand;
    String name;
    /**
     * Only the six-argument constructor sets this. Parsed steps and steps from the five-argument
     * constructor keep false.
     */
    private boolean reversed;
    /**
     * Spells the same names in the same order as operatorTable. toFormulaText goes from opcode to
     * name through operatorTable and from name to case number through this map.
     */
    private static final StringIndexMap operatorNames =
            new StringIndexMap("*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val");

    /**
     * Parses constraint into this step. Single-element arrays act as out parameters for
     * parseFormula, and the fields are copied back from them once it returns. The arrays are
     * seeded from fields that still hold their default zeros at that point.
     */
    public FunctionDefinition(String varName, String constraint, Dictionary2<String, Integer> topScope, ItemList<FunctionDefinition> functions) {
        this.name = varName;
        int pos = 0;
        byte[] op = {this.opcode};
        int[] operand = {0};
        long[] operand1 = {this.firstOperand};
        long[] operand2 = {this.secondOperand};
        long[] operand3 = {this.thirdOperand};
        parseFormula(constraint, topScope, functions, op, operand, operand1, operand2, operand3);
        this.opcode = op[0];
        pos = operand[0];
        this.firstOperand = operand1[0];
        this.secondOperand = operand2[0];
        this.thirdOperand = operand3[0];
    }

    public FunctionDefinition(String name, byte op, long operand1, long operand2, long operand3) {
        this.name = name;
        this.opcode = op;
        this.firstOperand = operand1;
        this.secondOperand = operand2;
        this.thirdOperand = operand3;
    }

    public FunctionDefinition(String name, byte op, long operand1, long operand2, long operand3, boolean reversed) {
        this(name, op, operand1, operand2, operand3);
        this.reversed = reversed;
    }

    /**
     * The operator name runs from index 0 to the first space, or to the end of the text if there
     * is no space. For "+- w h 0" the name is "+-" and the opcode is 1, and three operands are
     * read from w, h and 0. For "abs x" only one operand is read, and operand2 and operand3 are
     * set to 0L. Tokens beyond the operator's count are never read.
     */
    static void parseFormula(String constraint, Dictionary2<String, Integer> topScope, ItemList<FunctionDefinition> functions, byte[] op, int[] operand, long[] operand1, long[] operand2, long[] operand3) {
        int pos = 0;
        int len = constraint.length();
        for (; pos < len; pos++) {
            if (constraint.charAt(pos) == ' ') {
                break;
            }
        }
        int opCode = operatorTable.indexOf(StringUtil.substring(constraint, 0, pos));
        op[0] = (byte) opCode;
        // operand[0] receives the operator's operand count, not a text position; the branches
        // below use it to decide how many tokens to consume.
        operand[0] = operandCounts[opCode];
        // operand11 carries the scan position between parseOperand calls. Each call leaves it just
        // past the token it read, so the next call starts there.
        int[] operand11 = {pos};
        operand1[0] = parseOperand(constraint, topScope, functions, operand11);
        int pos1 = operand11[0];
        if (operand[0] > 1) {
            operand11[0] = pos1;
            operand2[0] = parseOperand(constraint, topScope, functions, operand11);
            int pos2 = operand11[0];
            if (operand[0] > 2) {
                operand11[0] = pos2;
                operand3[0] = parseOperand(constraint, topScope, functions, operand11);
                int pos3 = operand11[0];
            } else {
                operand3[0] = 0L;
            }
        } else {
            operand3[0] = 0L;
            operand2[0] = 0L;
        }
    }

    /**
     * Skips spaces from operand[0], then reads up to the next space or the end of the text,
     * advancing operand[0] in place. If the text is already used up, start equals the end and an
     * empty token is resolved. The third argument to substring is the token's length.
     */
    private static long parseOperand(String constraint, Dictionary2<String, Integer> topScope, ItemList<FunctionDefinition> functions, int[] operand) {
        int len = constraint.length();
        while (operand[0] < len && constraint.charAt(operand[0]) == ' ') {
            operand[0]++;
        }
        int start = operand[0];
        while (operand[0] < len && constraint.charAt(operand[0]) != ' ') {
            operand[0]++;
        }
        return DefaultTable.resolveOperand(StringUtil.substring(constraint, start, operand[0] - start), topScope, functions);
    }

    public final String getName() {
        return name;
    }

    public final boolean isReversed() {
        return reversed;
    }

    public final long getFirstOperand() {
        return firstOperand;
    }

    public final void setFirstOperand(long value) {
        firstOperand = value;
    }

    public final long getSecondOperand() {
        return secondOperand;
    }

    public final void setSecondOperand(long value) {
        secondOperand = value;
    }

    public final long getThirdOperand() {
        return thirdOperand;
    }

    public final void setThirdOperand(long value) {
        thirdOperand = value;
    }

    public final byte getOpcode() {
        return opcode;
    }

    /**
     * Picks a text template by opcode and fills {0}, {1} and {2} with the first, second and third
     * operands as formatted by DefaultTable.formatOperand. Single-operand cases format only the
     * first operand. Any case number the switch does not list yields "0".
     */
    public final String toFormulaText(FunctionDefinition[] functions, AdjustValue2[] adjustValues, String[] names) {
        MutableString str = new MutableString(32);
        switch (operatorNames.indexOf(operatorTable.nameAt(opcode & 255))) {
            case 0:
                str.appendFormat("{0}*{1}/{2}", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 1:
                str.appendFormat("{0}+{1}-{2}", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 2:
                str.appendFormat("({0}+{1})/{2}", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 3:
                // The ?: operator renders as a call to if, with the operands in order as
                // condition, then-value and else-value.
                str.appendFormat("if({0},{1},{2})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 4:
                str.appendFormat("abs({0})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names));
                break;
            case 5:
                str.appendFormat("atan2({0},{1})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names));
                break;
            case 6:
                // The template puts {2} before {1}, so the third operand becomes the numerator
                // inside atan. For operands r, x and y the text is r*(cos(atan(y / x))). The sat2
                // case below does the same with sin.
                str.appendFormat("{0}*(cos(atan({2} / {1})))", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 7:
                str.appendFormat("{0}*cos({1})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names));
                break;
            case 8:
                str.appendFormat("max({0},{1})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names));
                break;
            case 9:
                str.appendFormat("min({0},{1})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names));
                break;
            case 10:
                // mod renders as the length of the vector formed by its three operands, with each
                // placeholder used twice.
                str.appendFormat("sqrt({0}*{0} + {1}*{1} + {2}*{2})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 11:
                // pin clamps the second operand between the first and the third. For example,
                // operands 0, 15 and 10 give max(0,min(15,10)), which evaluates to 10.
                str.appendFormat("max({0},min({1},{2}))", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 12:
                str.appendFormat("{0}*(sin(atan({2} / {1})))", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.thirdOperand, functions, adjustValues, names));
                break;
            case 13:
                str.appendFormat("{0}*sin({1})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names));
                break;
            case 14:
                str.appendFormat("sqrt({0})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names));
                break;
            case 15:
                str.appendFormat("{0}*tan({1})", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names), DefaultTable.formatOperand(this.secondOperand, functions, adjustValues, names));
                break;
            case 16:
                // val takes a single operand, which is formatted on its own with nothing around
                // it.
                str.appendFormat("{0}", DefaultTable.formatOperand(this.firstOperand, functions, adjustValues, names));
                break;
            default:
                str.appendString("0");
                break;
        }
        return str.toString();
    }
}
