/*
 * Parses an expression of the form an+b, or the keywords odd and even, into an optional
 * coefficient, a variable flag and an optional constant using NthLexer tokens, and formats it back
 * to text. parse reads, in order and at most once each, a sign, a number, the variable, then a
 * signed constant. The flags record which parts appeared, so format can leave out the rest.
 */
package com.belvovio.viewer.internal.codepages.support.core.system.nth;

import com.belvovio.viewer.internal.codepages.support.core.system.lang.Int32Utils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.css.units.NthLexer;

public class LinearTerm {

    /**
     * The has flags separate an absent part from a value of zero.
     */
    private int coefficient;
    private int constant;
    private boolean hasVariable;
    private boolean hasConstant;
    private boolean hasCoefficient;

    public static LinearTerm parse(String expression) {

        LinearTerm result = new LinearTerm();
        NthLexer lexer = new NthLexer(expression);
        try {
            int tokenType;
            // Multiplies into any number that follows; if no number follows, it stays at plus or
            // minus one and becomes the coefficient, so -n parses as coefficient -1.
            int sign = +1;

            boolean hasTerm = false;

            switch (tokenType = lexer.nextToken()) {
                case 5: // odd
                    // Keywords reparse their expanded form, and the finally block still disposes
                    // this lexer.
                    return parse("2n+1");

                case 6: // even
                    return parse("2n");

                case 1: // plus sign
                    sign = +1;
                    hasTerm = true;
                    tokenType = lexer.nextToken();
                    break;

                case 2: // minus sign
                    sign = -1;
                    hasTerm = true;
                    tokenType = lexer.nextToken();
                    break;
            }

            // number
            if (tokenType == 3) {
                hasTerm = true;
                sign *= Int32Utils.parse(lexer.getTokenText());
                tokenType = lexer.nextToken();
            }

            // end of input
            if (tokenType == -1) {
                // A lone number is the constant: 5 gives constant 5, which formats as +5.
                result.constant = sign;
                result.hasConstant = true;
                return result;
            }

            // the variable 'n'
            if (tokenType == 4) {
                // A bare n has no sign or number, so no coefficient is stored and format writes
                // just N.
                if (hasTerm) {
                    result.coefficient = sign;
                    result.hasCoefficient = true;
                }
                result.hasVariable = true;
                tokenType = lexer.nextToken();
            }

            if (tokenType == -1) {
                return result;
            }

            // Trace for -3n+2: the minus gives sign -1, the number makes it -3, n stores
            // coefficient -3, then plus reads 2 as the constant, and format gives -3N+2. Any other
            // token here leaves the constant unset.
            switch (tokenType) {
                case 2: // minus sign
                    result.hasConstant = true;
                    // The token after the sign is parsed as a number without checking its type.
                    tokenType = lexer.nextToken();
                    result.constant = -Int32Utils.parse(lexer.getTokenText());
                    break;

                case 1: // plus sign
                    result.hasConstant = true;
                    tokenType = lexer.nextToken();
                    result.constant = Int32Utils.parse(lexer.getTokenText());
                    break;
            }

            return result;

        } finally {
            lexer.dispose();
        }
    }

    public String format() {
        StringBuilderWrapper result = new StringBuilderWrapper();

        if (this.hasCoefficient) {
            result.appendInt(this.coefficient);
        }

        if (this.hasVariable) {
            result.appendChar('N');
        }

        if (this.hasConstant) {
            // A plus sign is written only for zero or positive constants.
            if (this.constant >= 0) {
                result.append("+");
            }
            result.appendInt(this.constant);
        }

        return result.toString();
    }
}
