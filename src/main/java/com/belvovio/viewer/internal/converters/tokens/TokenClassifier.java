/*
 * Sorts a raw token into one of the TokenType kinds by testing, in a fixed order, whether it is a
 * string, a number, a radix number or a procedure, with NAME as the fallback. The checks run in
 * priority order, so the first test that succeeds wins. The empty check in getTokenType lets every
 * helper read charAt(0) without a bounds check.
 */
package com.belvovio.viewer.internal.converters.tokens;

import com.belvovio.viewer.internal.shared.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class TokenClassifier {

    private TokenClassifier() {
    }

    /**
     * Order matters here: "<<" fails isString, fails the number, radix and procedure tests, and so
     * falls through to NAME.
     */
    public static byte getTokenType(String token) {
        if (StringHelper.isNullOrEmpty(token)) {
            throw new ArgumentException("token");
        }
        if (isString(token)) {
            return TokenType.STRING;
        }
        if (isNumber(token)) {
            return TokenType.NUMBER;
        }
        if (isRadixNumber(token)) {
            return TokenType.RADIX_NUMBER;
        }
        if (isProcedure(token)) {
            return TokenType.PROCEDURE;
        }
        return TokenType.NAME;
    }

    private static boolean isString(String token) {
        /*A << token is not a string.*/
        if ("<<".equals(token)) {
            return false;
        }
        /*A delimited string must open with a bracket.*/
        char firstChar = token.charAt(0);
        return firstChar == '(' || firstChar == '<';
    }

    private static boolean isNumber(String token) {
        double[] result = new double[]{0};
        // The parsed value in result is thrown away; only whether the parse succeeds matters here.
        return DoubleUtil.tryParse(token, 511, InvokeContext.getInvariantCulture(), result);
    }

    private static boolean isRadixNumber(String token) {
        // The whole token must be word characters, one '#', then word characters. For example,
        // "16#FF" matches, while "#FF" and "16#" do not.
        return TextSearch.matches(token, "^\\w+#\\w+$");
    }

    private static boolean isProcedure(String token) {
        return token.charAt(0) == '{';
    }

}
