/*
 * Parses the argument of a CSS nth-* pseudo-class from a token stream into a pair of integers a
 * and b, then tests child indexes against a*n+b. parse reads the tokens once and accepts a bare
 * integer, the keywords odd and even, or an n-term built from a sign, a dimension or an
 * identifier, optionally followed by an integer that is signed itself or preceded by a separate
 * sign; any other shape yields null. The resulting instance is read-only: getCssText renders the
 * pair back and matches decides membership for a given index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.nth;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Pair;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.TokenStream;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Represents CSS nth-*({an + b}) expression.
 *
 */
public class NthExpression {
    /**
     * First is the step a (the coefficient of n) and second is the offset b; both are fixed after
     * construction.
     */
    private KeyValuePair2<Integer, Integer> coefficients;

    private NthExpression(KeyValuePair2<Integer, Integer> keyValuePair2) {
        coefficients = keyValuePair2;
    }

    /**
     * Returns null for any token sequence it does not accept, so callers must check the result
     * before use.
     */
    public static NthExpression parse(TokenStream tokenStream) {
        ScanToken token = tokenStream.getScanToken();

        // token type 10 - numeric, numeric type 3 - integer
        if (token.getType() == 10 && ((CssToken.NumericToken)token).getNumericType() == 3) {
            //Integer - b
            if (tokenStream.getToken() != Token.EOF) {
                return null;
            }

            // A lone integer such as 5 becomes a=0, b=5, which matches only index 5.
            return new NthExpression(PathRecord.of(0, TypeHelper.toInt(((CssToken.NumericToken)token).getValue(), 15)));
        }

        // token type 14 - identifier; comparison 5 - ordinal ignoring case
        if (token.getType() == 14) {
            if (StringHelper.equalsIgnoreCase("odd", token.getText(), (short) 5)) {
                // odd is 2n+1 and even is 2n+0.
                return new NthExpression(PathRecord.of(2, 1));
            } else if (StringHelper.equalsIgnoreCase("even", token.getText(), (short) 5)) {
                return new NthExpression(PathRecord.of(2, 0));
            }
        }

        // Collects a and b while the n-term is decoded; n receives the text starting at the letter
        // n, which may still hold a trailing hyphen or offset.
        Pair<Integer, Integer> coefs = new Pair<Integer, Integer>(0, 0);
        String n = StringHelper.EMPTY;

        // token type 5 - delimiter, 11 - dimension
        if (token.getType() == 5 && "+".equals(token.getText()) && tokenStream.getToken().getType() == 14) {
            // '+n' arrives as a delimiter followed by an identifier, so a is 1 and the identifier
            // text is the n-term.
            coefs.setFirst(1);
            n = tokenStream.getScanToken().getText();
        } else if (token.getType() == 11 && ((CssToken.NumericToken)token).getNumericType() == 3) {
            // For a dimension such as 3n or 3n-2, the number is a and the unit holds the rest.
            coefs.setFirst(TypeHelper.toInt(((CssToken.NumericToken)token).getValue(), 15));
            n = ((CssToken.DimensionToken)token).getUnit();
        } else if (token.getType() == 14) {
            // An identifier like -n-1 gives a=-1 and leaves n-1 to decode, while n or n-1 gives
            // a=1.
            if (token.getText().charAt(0) == '-') {
                coefs.setFirst(-1);
                n = StringHelper.substring(token.getText(), 1);
            } else {
                coefs.setFirst(1);
                n = token.getText();
            }
        }

        tokenStream.advance();

        // Rejects when no n-term was found, for example a number whose unit does not start with n.
        if (StringHelper.isNullOrEmpty(n) || (n.charAt(0) != 'n' && n.charAt(0) != 'N')) {
            return null;
        }

        // Only a hyphen may follow 'n'
        if (n.length() > 1 && n.charAt(1) != '-') {
            return null;
        } else if (n.length() > 2) {
            //"-n-integer" || "n-integer"
            int[] cfNum = {0};
            // With text n-4, parsing from index 1 reads -4, so b is -4 and the hyphen serves as
            // the sign of b.
            boolean success = IntParser.tryParse(StringHelper.substring(n, 1), cfNum);
            int cf = cfNum[0];
            if (success) {
                coefs.setSecond(cf);
                return new NthExpression(coefs.toPair());
            }
            return null;
        }

        // sign of b: 0 - the number carries its own sign, 1 - plus, -1 - minus
        int sign = n.length() == 1 ? 0 : -1;
        // After a bare n, the sign of b may come as a separate + or - delimiter, as in 2n + 3; any
        // other delimiter is rejected.
        if (sign == 0 && tokenStream.getToken().getType() == 5) {
            String nStr = tokenStream.peekScanToken().getText();

            if (nStr.charAt(0) == '+') {
                sign = 1;
            } else if (nStr.charAt(0) == '-') {
                sign = -1;
            } else {
                return null;
            }
        }

        // No sign and no number after n means b is 0, as in 2n alone.
        if (sign == 0 && tokenStream.getToken().getType() != 10) {
            coefs.setSecond(0);
            return new NthExpression(coefs.toPair());
        }

        token = tokenStream.getScanToken();

        if (token.getType() != 10 || (((CssToken.NumericToken)token).getNumericType() & 0xff) != 3) {
            return null;
        }

        boolean signed = (token.getText().charAt(0) == '-' || token.getText().charAt(0) == '+');

        // The number must carry its own sign exactly when no separate sign was seen: 2n +3 passes
        // with b=3 and 2n- 3 passes with b=-3, while 2n- -3 is rejected.
        if (signed != (sign == 0)) {
            return null;
        }

        coefs.setSecond(TypeHelper.toInt(((CssToken.NumericToken)token).getValue(), 15));

        if (sign == -1) {
            coefs.setSecond(-coefs.getSecond());
        }

        // Tokens left over after b make the whole expression invalid.
        if (tokenStream.getToken() != Token.EOF) {
            return null;
        }

        return new NthExpression(coefs.toPair());
    }

    /**
     * Gets the expression in {@code an+b} form.
     *
     * @return CSS text
     */
    public String getCssText() {
        TextBuilder sb = new TextBuilder();

        // Zero parts are omitted, so (2, -1) renders as 2n-1, (0, 5) as +5 and (0, 0) as an empty
        // string.
        if (coefficients.getFirst() != 0) {
            sb.appendFormat("{0}n", coefficients.getFirst());
        }

        if (coefficients.getSecond() != 0) {
            if (coefficients.getSecond() > 0) {
                sb.appendFormat("+{0}", coefficients.getSecond());
            } else {
                sb.appendFormat("{0}", coefficients.getSecond());
            }
        }

        return sb.toString();
    }

    /**
     * Return true if {@code index} satisfies the expression
     *
     * @param index index of element
     * @return true if index satisfies the expression
     */
    public boolean matches(int index) {
        // With a=0, only the single index b matches.
        if (coefficients.getFirst() == 0) {
            return index == coefficients.getSecond();
        } else {
            // Solves index = a*n + b for n: for 2n+1, index 5 gives n=2 and matches, while index 4
            // gives 1.5 and fails; for -n+3, index 4 gives n=-1, which the next check rejects.
            float n = (index - coefficients.getSecond()) / (float) coefficients.getFirst();

            if (n < 0) {
                return false;
            }

            // n must be a whole number
            return n - TypeHelper.toInt(n, 13) == 0;
        }
    }
}
