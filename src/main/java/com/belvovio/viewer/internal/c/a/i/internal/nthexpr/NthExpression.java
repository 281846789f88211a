/*
 * Parses an nth-style expression into a coefficient, a flag for n and a constant, writes it back
 * out as text, and tests whether a given position fits it. parse drives NthLexer one token at a
 * time and rewrites "odd" and "even" as "2n+1" and "2n". format and matches only read the fields
 * that parse fills in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.nthexpr;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.lexers.NthLexer;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class NthExpression {

    /**
     * The has flags record which parts appeared in the text. This separates an omitted
     * coefficient, as in "n+1", from an explicit one; matches skips the division when it is
     * omitted, which acts like a coefficient of 1.
     */
    private boolean hasA;
    private boolean hasN;
    private boolean hasConstant;
    private int coefficient;
    private int constant;

    public static NthExpression parse(String text) {
        NthExpression expr = new NthExpression();
        NthLexer lexer = new NthLexer(text);

        try {
            // The local hasA records whether a sign or number came before n. sign accumulates the
            // signed coefficient: for "-3n" it is -1 after the sign and -3 after the number.
            boolean hasA = false;
            int sign = 1;

            int token = lexer.nextToken();
            switch (token) {
                case NthLexer.PLUS:
                    hasA = true;
                    sign = +1;
                    token = lexer.nextToken();
                    break;
                case NthLexer.MINUS:
                    hasA = true;
                    sign = -1;
                    token = lexer.nextToken();
                    break;
                case NthLexer.ODD:
                    // The recursive call builds and returns its own expression; the finally block
                    // still disposes this lexer.
                    return parse("2n+1");
                case NthLexer.EVEN:
                    return parse("2n");
                default:
                    break;
            }

            if (token == NthLexer.NUMBER) {
                hasA = true;
                sign *= IntFormatter.parseInt(lexer.getText());
                token = lexer.nextToken();
            }

            // A sign or number with nothing after it is a plain constant: "5" gives constant 5 and
            // "-3" gives -3.
            if (token == NthLexer.END) {
                expr.constant = sign;
                expr.hasConstant = true;
                return expr;
            }

            if (token == NthLexer.N) {
                // With no leading sign or number, the coefficient stays unset, so "n+2" formats as
                // "N+2"; "-n" sets the coefficient to -1.
                if (hasA) {
                    expr.coefficient = sign;
                    expr.hasA = true;
                }
                expr.hasN = true;
                token = lexer.nextToken();
            }

            if (token == NthLexer.END) {
                return expr;
            }

            // The token after the sign is read only for its text, which is parsed as a number:
            // "2n+1" ends with constant 1 and "2n-1" with -1.
            if (token == NthLexer.PLUS) {
                expr.hasConstant = true;
                lexer.nextToken();
                expr.constant = IntFormatter.parseInt(lexer.getText());
            } else if (token == NthLexer.MINUS) {
                expr.hasConstant = true;
                lexer.nextToken();
                expr.constant = -IntFormatter.parseInt(lexer.getText());
            }

            return expr;
        } finally {
            lexer.dispose();
        }
    }

    /**
     * Writes only the parts that were present: "2n+1" gives "2N+1", "-n" gives "-1N", and a lone
     * constant 5 gives "+5", because a plus is written before any non-negative constant.
     */
    public String format() {
        TextBuilder builder = new TextBuilder();
        if (this.hasA) {
            builder.appendInt(coefficient);
        }
        if (this.hasN) {
            builder.append('N');
        }
        if (this.hasConstant) {
            if (constant >= 0) {
                builder.append("+");
            }
            builder.appendInt(constant);
        }
        return builder.toString();
    }

    /**
     * Solves n = coefficient * k + constant for k, and rejects n when k comes out negative.
     */
    public boolean matches(int n) {
        if (!this.hasN) {
            // constant only
            return n == this.constant;
        }

        if (this.hasA && coefficient == 0) {
            if (this.hasConstant) {
                // 0n+c
                return n == this.constant;
            } else {
                // 0n+0
                return false;
            }
        }

        // Computes (n - constant) / coefficient in float, skipping each step whose part is absent.
        // For "2n+1", n = 7 gives 3 and n = 0 gives -0.5, which the check below rejects. For
        // "-n+3", n = 4 gives -1, so a negative coefficient limits matches to the first few
        // positions.
        float value = (float) n;
        if (this.hasConstant) {
            value -= this.constant;
        }
        if (this.hasA) {
            value /= this.coefficient;
        }
        if (value < 0) {
            return false;
        }
        return value - TypeHelper.floor(value) == 0f;
    }
}
