/*
 * Parses a short an+b expression into optional coefficient, variable and constant parts, and
 * formats those parts back into text. parse reads token types from ExpressionTokenizer in one
 * forward pass and fills the flags and values of a fresh instance. It disposes the tokenizer in a
 * finally block, so that happens on every return. format reads only the flags, so a part is
 * printed only when its flag was set during parsing.
 */
package com.belvovio.viewer.internal.core.engine.shared.common.nth;

import com.belvovio.viewer.internal.core.engine.shared.common.parsing.ExpressionTokenizer;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.IntUtils;

public class NthExpression {
    /**
     * Each flag records whether its part appeared in the parsed text; a part whose flag is false
     * is not printed, even if its value is zero.
     */
    private boolean hasCoefficient;
    private boolean hasVariable;
    private boolean hasConstant;
    private int coefficient;
    private int constant;

    /**
     * Parses an expression of the form an+b; the two keyword tokens stand for 2n+1 and 2n.
     */
    public static NthExpression parse(String str) {
        NthExpression nth = new NthExpression();
        ExpressionTokenizer st = new ExpressionTokenizer(str);

        try {
            int tt = st.nextTokenType();
            // prefixSeen counts the sign and number tokens before n, and value builds the signed
            // coefficient; value starts at 1 so that a bare sign or no number gives plus or minus
            // one.
            int prefixSeen = 0;
            int value = 1;

            switch (tt) {
                case 5:
                    // 2n+1
                    return parse("2n+1");
                case 6:
                    // 2n
                    return parse("2n");
                default:
                    // ['+' | '-'] [number] ['n'] [('+' | '-') number]
                    switch (tt) {
                        case 1: // +
                            prefixSeen = 1;
                            value = 1;
                            tt = st.nextTokenType();
                            break;
                        case 2: // -
                            prefixSeen = 1;
                            value = -1;
                            tt = st.nextTokenType();
                            break;
                    }

                    if (tt == 3) // number
                    {
                        ++prefixSeen;

                        // The sign was already folded into value, so "-3n" gives -3; with no sign,
                        // value is 1 and the number is taken as written.
                        value *= IntUtils.parseDefault(st.tokenText());

                        tt = st.nextTokenType();
                    }

                    if (tt == -1) // end after a number only
                    {
                        nth.constant = value;
                        nth.hasConstant = true;
                        return nth;
                    }

                    if (tt == 4) // n
                    {
                        // Only an explicit sign or number sets a coefficient, so "n" leaves
                        // hasCoefficient false, while "-n" stores -1 and "3n-2" stores 3.
                        if (prefixSeen != 0) {
                            nth.coefficient = value;
                            nth.hasCoefficient = true;
                        }
                        nth.hasVariable = true;

                        tt = st.nextTokenType();
                    }

                    if (tt == -1) // end after n
                    {
                        return nth;
                    }

                    switch (tt) {
                        case 1: // +number

                            nth.hasConstant = true;

                            // Steps past the sign to the number token, whose text becomes the
                            // constant; for "3n-2" the minus case below negates it to -2.
                            tt = st.nextTokenType();

                            nth.constant = IntUtils.parseDefault(st.tokenText());

                            break;
                        case 2: // -number

                            nth.hasConstant = true;

                            tt = st.nextTokenType();

                            nth.constant = -IntUtils.parseDefault(st.tokenText());

                            break;
                    }
                    break;
            }
        } finally {
            if (st != null)
                st.dispose();
        }

        return nth;
    }

    public final String format() {
        MutableString str = new MutableString();
        if (hasCoefficient)
            str.appendInt(coefficient);

        if (hasVariable)
            str.appendChar('N');

        if (hasConstant) {
            // A negative constant already gets its minus sign from appendInt, so only a constant
            // of zero or more needs an explicit plus, giving "2N+1" or "2N-1".
            if (constant >= 0) {
                str.appendString("+");
            }
            str.appendInt(constant);
        }

        return str.toString();
    }
}
