/*
 * Base for binary operators that take both operands from a result stack and return one result. The
 * right operand is popped before the left, so the left operand must have been pushed first. An
 * error operand is returned as it is, and a keyword operand is turned into an error. Non-numeric
 * operands give 0.0 without calling combine, so subclasses implement only combine.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class BinaryOperandEvaluator extends FeatureFlags implements ValueResolver {
    @Override
    public final LayoutResult resolve(ResultStack stack) {
        LayoutResult right;
        if ((right = stack.pop()).isError())
            return right;
        Keyword rightKeyword;
        if ((rightKeyword = ArchiveUtil.<Keyword>asInstance(right, Keyword.class)) != null)
            return toKeyword(rightKeyword);
        LayoutResult left;
        // The left operand is popped only after the right one passed its checks, so an early
        // return leaves the left operand on the stack.
        if ((left = stack.pop()).isError())
            return left;
        Keyword leftKeyword;
        if ((leftKeyword = ArchiveUtil.<Keyword>asInstance(left, Keyword.class)) != null)
            return toKeyword(leftKeyword);
        NumericValue3 rightValue;
        if ((rightValue = ArchiveUtil.<NumericValue3>asInstance(right, NumericValue3.class)) == null)
            return new NumericValue3(0.0D);
        NumericValue3 leftValue;
        if ((leftValue = ArchiveUtil.<NumericValue3>asInstance(left, NumericValue3.class)) == null)
            return new NumericValue3(0.0D);
        return combine(leftValue, rightValue);
    }

    /**
     * Keyword text that starts with a digit, such as "1abc", is a syntax error; any other text is
     * reported as an undefined bookmark with that name.
     */
    private static ErrorValue toKeyword(Keyword keyword) {
        if (StringUtils.isNotEmpty(keyword.toText()) && Character.isDigit(keyword.toText().charAt(0)))
            return ErrorValue.syntaxError();
        return ErrorValue.undefinedBookmark(keyword.toText());
    }

    protected abstract LayoutResult combine(NumericValue3 left, NumericValue3 right);
}
