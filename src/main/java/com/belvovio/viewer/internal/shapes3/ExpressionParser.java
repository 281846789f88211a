/*
 * Turns a formula string into a tree of Measurer nodes by recursive descent. parse handles empty
 * text, lookup keys, the pi keyword, numbers and wrapped groups. It hands operator text to
 * parseBinary and name(arg) text to parseCall, and both of those call parse again on their pieces.
 * skipParentheses lets the operator scan step over bracketed groups. Any piece that is not
 * recognised makes the whole result null, so callers must handle null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ExpressionParser {
    private static final StringIndexMap piKeyword = new StringIndexMap(new String[]{"pi"});

    public static Measurer parse(String str) {
        // Empty text yields constant 0. This also gives a leading operator an empty left side that
        // reads as 0.
        if (StringUtil.isEmpty(str))
            return new ConstantFloatSource(0.0f);
        if (PptValueReader.isPptKey(str))
            return new PptValueReader(str);
        switch (piKeyword.indexOf(str)) {
            case 0:
                return new ConstantFloatSource(3.1415927f);
            default:
                // Splits at the first operator outside parentheses, so there is no precedence and
                // chains group to the right: x op y op z becomes x op (y op z).
                for (int i = 0; i < str.length(); i++) {
                    if (BinaryExpression.isOperator(str.charAt(i)))
                        return parseBinary(str, i);
                    if (str.charAt(i) == '(') {
                        int[] index = new int[] {i};
                        skipParentheses(str, index);
                        i = index[0];
                    }
                }
                // Reached only when there is no top-level operator, so (a)+(b) was already split
                // above. substring takes a start and a length: (abc), of length 5, becomes
                // substring(1, 3), which is abc.
                if (str.charAt(0) == '(' && str.charAt(str.length() - 1) == ')')
                    return parse(StringUtil.substring(str, 1, str.length() - 2));
                float value = 0.0f;
                float[] out = new float[] {value};
                // tryParse writes the number into out[0]. On failure the text is tried as a
                // function call instead.
                boolean success = FloatUtil.tryParse(str, 511, CultureInfo2.getInvariantCulture(), out);
                value = out[0];
                if (success)
                    return new ConstantFloatSource(value);
                return parseCall(str);
        }
    }

    /**
     * Accepts only name(arg), with a non-empty name before the first '(' and a closing ')' at the
     * end. The argument between them is parsed recursively, and any mismatch returns null.
     */
    private static Measurer parseCall(String str) {
        if (str.charAt(str.length() - 1) != ')')
            return null;
        int paren = StringUtil.indexOf(str, '(');
        if (paren <= 0)
            return null;
        String name = StringUtil.substring(str, 0, paren);
        if (!TrigFunctionNode.isKnownFunction(name))
            return null;
        Measurer child = parse(StringUtil.substring(str, paren + 1, str.length() - paren - 2));
        if (child == null)
            return null;
        return new TrigFunctionNode(name, child);
    }

    /**
     * Moves startRef[0] to the ')' that closes the '(' at the start position by counting depth.
     * The caller's loop increment then steps past it. With unbalanced text the index stops at the
     * string length and the scan ends.
     */
    private static void skipParentheses(String str, int[] startRef) {
        int depth = 0;
        while (startRef[0] < str.length()) {
            switch (str.charAt(startRef[0])) {
                case '(':
                    depth++;
                    break;
                case ')':
                    depth--;
                    if (depth == 0)
                        return;
                    break;
            }
            startRef[0]++;
        }
    }

    /**
     * Both sides must parse. A null from either side makes the whole expression null.
     */
    private static Measurer parseBinary(String str, int opIndex) {
        Measurer left = parse(StringUtil.substring(str, 0, opIndex));
        if (left == null)
            return null;
        Measurer right = parse(StringUtil.substringFrom(str, opIndex + 1));
        if (right == null)
            return null;
        char op = str.charAt(opIndex);
        return new BinaryExpression(op, left, right);
    }
}
