/*
 * Evaluates a conditional field of the form "left operator right" into a LayoutResult that is
 * either a BoolValue or an ErrorValue with a message. create first offers the field to a converter
 * factory from the document options, and only when there is none, or it returns null, builds a
 * ConditionParser around operands read once from the TextProvider. evaluate turns each side into a
 * value by bookmark lookup, expression evaluation or plain text, then compares numerically when
 * neither side stays text and otherwise as strings, with "*" and "?" wildcards for = and <>.
 * OPERATORS fixes the index order that compareNumbers and isSupportedOperator both switch on.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ConditionParser {
    private ConditionOperands operands;
    private ElementLookup resolver;
    /**
     * Order matters: compareNumbers maps indexes 0 to 5 to =, <>, >, <, >=, <=, so reordering or
     * inserting entries changes which comparison runs.
     */
    private static final NameIndex OPERATORS = new NameIndex("=", "<>", ">", "<", ">=", "<=");

    private ConditionParser(final Field2 field2, final ConditionOperands operands) {
        this.operands = operands;
        this.resolver = new ElementLookup(field2);
    }

    static LayoutResult create(final Field2 field2, final TextProvider textProvider) throws Exception {
        final ConverterFactory converterFactory;
        final ValidationResult converter;
        // A non-null converter result replaces the built-in logic: a null or empty message makes
        // its pass flag the answer, and any other message becomes an error value.
        if ((converterFactory = field2.getTableFormat().getDocument().getOptions().getConverterFactory()) != null && (converter = converterFactory.createConverter(field2, new TextTriple(textProvider.readText(), textProvider.readLabel(), textProvider.readSummary()))) != null) {
            if (StringUtil.isNullOrEmpty(converter.getMessage())) {
                return new BoolValue(converter.isPassed());
            }
            return new ErrorValue(converter.getMessage());
        } else {
            final ConditionParser conditionParser = new ConditionParser(field2, new ConditionOperands(textProvider));
            return conditionParser.evaluate();
        }
    }

    private LayoutResult evaluate() throws Exception {
        if (this.operands.getLeft() == null) {
            return new ErrorValue("Error! Missing test condition.");
        }
        // With no operator the condition is only a presence test and counts as true; the checks
        // run left, operator, operator validity, right, so a bad operator is reported before a
        // missing right side.
        if (this.operands.getOperator() == null) {
            return new BoolValue(true);
        }
        if (!isSupportedOperator(this.operands.getOperator())) {
            return new ErrorValue("Error! Unknown op code for conditional.");
        }
        if (this.operands.getRight() == null) {
            return new ErrorValue("Error! Missing second part of test condition.");
        }
        LayoutResult layoutResult;
        LayoutResult layoutResult2;
        // When both sides are references, the texts already read from their ranges are compared as
        // strings.
        if (this.operands.isLeftRef() && this.operands.isRightRef()) {
            layoutResult = new StringValue(this.operands.getLeft());
            layoutResult2 = new StringValue(this.operands.getRight());
        } else if (this.operands.isLeftRef()) {
            layoutResult = new StringValue(this.operands.getLeft());
            // A null result when the right text names no bookmark is replaced by the literal right
            // text in wrapOperand.
            layoutResult2 = this.resolveReference(this.operands.getRight());
        } else if (this.operands.isRightRef()) {
            layoutResult = this.resolveReference(this.operands.getLeft());
            // If the left text names no bookmark, both sides are resolved through
            // NodeHelper.resolveValue instead.
            if (layoutResult == null) {
                layoutResult = NodeHelper.resolveValue(this.resolver, this.operands.getLeft());
                layoutResult2 = NodeHelper.resolveValue(this.resolver, this.operands.getRight());
            } else {
                layoutResult2 = new StringValue(this.operands.getRight());
            }
        } else {
            layoutResult = this.evaluateOperand(this.operands.getLeft());
            layoutResult2 = this.evaluateOperand(this.operands.getRight());
        }
        // Any null, error or boolean result is turned back into the raw operand text, so an
        // unresolvable side is still compared, as a string.
        layoutResult = wrapOperand(layoutResult, this.operands.getLeft());
        layoutResult2 = wrapOperand(layoutResult2, this.operands.getRight());
        final boolean b = layoutResult instanceof StringValue;
        final boolean b2 = layoutResult2 instanceof StringValue;
        // Only when both sides resolved to non-string values is the comparison numeric; e.g.
        // operands 3 and 10 with ">" give 3 > 10, false.
        if (!b && !b2) {
            return new BoolValue(this.compareNumbers(layoutResult.asDouble(), layoutResult2.asDouble()));
        }
        final String s = b ? layoutResult.asString() : this.operands.getLeft();
        final String s2 = b2 ? layoutResult2.asString() : this.operands.getRight();
        // The right side counts as text, which allows wildcards, when it is a reference, empty, or
        // does not start with a digit; so "ab*" can use wildcards while "5*" cannot.
        final boolean isText = this.operands.isRightRef() || StringUtil.isNullOrEmpty(s2) || !Character.isDigit(s2.charAt(0));
        return new BoolValue(this.evaluateComparison(s, s2, isText));
    }

    private LayoutResult evaluateOperand(final String s) throws Exception {
        LayoutResult layoutResult;
        // Expression evaluation is tried first; a null, error or boolean outcome falls through to
        // plain value resolution.
        if (isResolved(layoutResult = NodeHelper.resolveExpression(this.resolver, s))) {
            return layoutResult;
        }
        return NodeHelper.resolveValue(this.resolver, s);
    }

    private static LayoutResult wrapOperand(final LayoutResult layoutResult, final String s) {
        if (isResolved(layoutResult)) {
            return layoutResult;
        }
        return new StringValue(s);
    }

    private static boolean isResolved(final LayoutResult layoutResult) {
        // A BoolValue counts as unresolved, so a side that evaluates to a boolean is compared by
        // its text.
        return layoutResult != null && !layoutResult.isError() && !(layoutResult instanceof BoolValue);
    }

    private LayoutResult resolveReference(final String s) throws Exception {
        final Bookmark bookmark;
        // Null rather than an empty value is returned when no bookmark has this name, letting
        // callers tell a missing bookmark from empty bookmark text.
        if ((bookmark = NodePredicate.findBookmark(this.resolver.getContainer(), s)) != null) {
            return new StringValue(bookmark.getText(true));
        }
        return null;
    }

    private boolean evaluateComparison(final String s, final String s2, final boolean b) {
        final boolean b2 = b && (this.isEqualsOp() || this.isNotEqualsOp());
        // Looks for "?" (63) and "*" (42) in the right-hand text only; the left text is always the
        // subject being matched.
        final boolean b3 = s2.indexOf(63) != -1 || s2.indexOf(42) != -1;
        if (b2 && b3) {
            final Regex2 regex2 = new Regex2(toWildcardRegex(s2, s));
            // Comparing the match with isEqualsOp() inverts it for <>, so a match yields false
            // there.
            return regex2.isMatch(s) == this.isEqualsOp();
        }
        // Otherwise the sign of StringUtils.compare is tested against zero with the operator; e.g.
        // a negative result with "<" gives true.
        return this.compareNumbers(StringUtils.compare(s, s2), 0.0);
    }

    // Converts a wildcard pattern ('*', '?') into an anchored regular expression.
    private static String toWildcardRegex(final String s, final String s2) {
        // The \A and \z anchors make the pattern cover the whole text, not a substring of it.
        final StringBuilder sb = new StringBuilder("\\A");
        String pattern = s;
        boolean stop = false;
        int position = 0;
        boolean firstStar = true;
        final int length = s.length();
        final int starIndex;
        // Only a first "*" that is neither the first nor the last pattern character triggers this
        // rewrite; s2 is the text being matched.
        if ((starIndex = pattern.indexOf(42)) > 0 && starIndex < length - 1) {
            if (s2.length() == starIndex) {
                pattern = StringUtil.replace(pattern, '*', '?');
            } else if (starIndex == length - 2) {
                pattern = StringUtil.remove(pattern, length - 1);
            } else if (starIndex == s2.length() - 1) {
                pattern = StringUtil.remove(pattern, starIndex + 1);
            } else if (starIndex > 1) {
                // E.g. pattern "abc*defgh" (star at 3, length 9) has 5 characters after the star,
                // capped to 3 before removeRange.
                int count = pattern.length() - 1 - starIndex;
                if (count > starIndex) {
                    count = starIndex;
                }
                pattern = StringUtil.removeRange(pattern, starIndex + 1, count);
            } else {
                // E.g. pattern "a*bcd" against text "axd": text tail 3-1-1=1, pattern tail
                // 5-1-1=3, so removeRange(pattern, 2, 2); a non-positive count is raised to 1.
                final int textTail = s2.length() - starIndex - 1;
                final int patternTail = pattern.length() - starIndex - 1;
                int count = patternTail - textTail;
                if (count <= 0) {
                    count = 1;
                }
                pattern = StringUtil.removeRange(pattern, starIndex + 1, count);
            }
        }
        // Only the first "*" becomes ".*" and later ones are escaped as literals; "?" matches any
        // single character, and every other character is written as a backslash-u escape of its
        // hex code so regex metacharacters in the pattern stay literal.
        for (int i = 0; i < pattern.length(); ++i) {
            final char char1;
            switch (char1 = pattern.charAt(i)) {
                case '*': {
                    if (firstStar) {
                        ArchiveUtil.append(sb, ".*");
                        firstStar = false;
                    } else {
                        ArchiveUtil.append(sb, "\\u");
                        ArchiveUtil.append(sb, IntFormatter.toHex(char1));
                    }
                    // stop ends the loop after a star found at the final index of the original
                    // pattern length.
                    stop = position == length - 1;
                    break;
                }
                case '?': {
                    sb.append('.');
                    break;
                }
                default: {
                    ArchiveUtil.append(sb, "\\u");
                    ArchiveUtil.append(sb, IntFormatter.toHex(char1));
                    break;
                }
            }
            ++position;
            if (stop) {
                break;
            }
        }
        ArchiveUtil.append(sb, "\\z");
        return sb.toString();
    }

    private boolean compareNumbers(final double n, final double n2) {
        // NaN on either side makes every case false except <>; an operator outside OPERATORS
        // throws, but evaluate rejects those first.
        switch (ConditionParser.OPERATORS.indexOf(this.operands.getOperator())) {
            case 0: {
                return n == n2;
            }
            case 1: {
                return n != n2;
            }
            case 2: {
                return n > n2;
            }
            case 3: {
                return n < n2;
            }
            case 4: {
                return n >= n2;
            }
            case 5: {
                return n <= n2;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    static boolean isSupportedOperator(final String s) {
        // True only when the operator's OPERATORS index is 0 to 5.
        switch (ConditionParser.OPERATORS.indexOf(s)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private boolean isEqualsOp() {
        return "=".equals(this.operands.getOperator());
    }

    private boolean isNotEqualsOp() {
        return "<>".equals(this.operands.getOperator());
    }

    /**
     * Holds the three parts of the condition; a side is a reference only when it came with a
     * range, its raw text is an identifier and that range holds nodes.
     */
    static final class ConditionOperands {
        private String leftValue;
        private boolean leftIsRef;
        private String operator;
        private String rightValue;
        private boolean rightIsRef;

        ConditionOperands(final TextProvider textProvider) throws Exception {
            final ContentRange range;
            // With a range present the side's value is the range text rather than the raw text;
            // without one the raw text is used and the ref flag stays false.
            if ((range = textProvider.readFormat()) != null) {
                this.leftValue = range.getText(true);
                this.leftIsRef = isValidRef(textProvider.readText(), textProvider.readFormat());
            } else {
                this.leftValue = textProvider.readText();
            }
            this.operator = textProvider.readLabel();
            final ContentRange range2;
            if ((range2 = textProvider.readLayout()) != null) {
                this.rightValue = range2.getText(true);
                this.rightIsRef = isValidRef(textProvider.readSummary(), textProvider.readLayout());
                return;
            }
            this.rightValue = textProvider.readSummary();
        }

        private static boolean isValidRef(final String s, final ContentRange range) {
            return StringEscaper.isIdentifier(s) && !NodePredicate.isEmpty(range.getNodesValue());
        }

        final String getLeft() {
            return this.leftValue;
        }

        final boolean isLeftRef() {
            return this.leftIsRef;
        }

        final String getOperator() {
            return this.operator;
        }

        final String getRight() {
            return this.rightValue;
        }

        final boolean isRightRef() {
            return this.rightIsRef;
        }
    }
}
