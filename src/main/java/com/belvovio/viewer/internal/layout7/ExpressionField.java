/*
 * Evaluates a condition made of a left value, an operator and a right value taken from the field's
 * arguments, and shows one of two argument ranges as the field result depending on the outcome.
 * ConditionReader splits the arguments into those parts and rewrites some short argument lists
 * into an implied equality. ConditionParser turns the parts into a LayoutResult, which is cached
 * in parsed. createOwnerNode and runAction fill that cache on demand through ensureParsed, and
 * createOwnerNode discards it after building. onUpdate drops the cache when the left or right
 * operand range changes, so the next read parses again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;

public class ExpressionField extends Field2 implements ContentSource2 {

    /**
     * Cached parse result; null means not parsed yet or invalidated. getResultRange dereferences
     * it, so callers must run ensureParsed first.
     */
    private LayoutResult parsed;

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        ensureParsed();
        // If the condition did not resolve, the block keeps the chosen branch range as the result;
        // otherwise it writes the parser's message text.
        ChildHandler block = !this.parsed.isResolved() ? new DefaultField(this, getResultRange()) : new TextWriterStep(this, this.parsed.getMessage());
        // The cache is cleared after each build so a later build parses the current arguments
        // instead of reusing an old outcome.
        this.parsed = null;
        return block;
    }

    @Override
    final int runAction(ThrowingAction action) throws Exception {
        // The answer depends on the document kind; any kind other than 0 or 1 throws
        // IllegalArgumentException.
        switch (getDocumentRef().getKind()) {
            case 0:
                // For kind 0 only the two branch ranges answer 1; every other action answers 0.
                if (action == getTrailingRange() || action == getExtraRange())
                    return 1;
                return 0;
            case 1:
                // For kind 1 anything that is not a branch range answers 1. If the condition
                // resolved, both branches answer 3. If it did not resolve, the branch picked by
                // getResultRange answers 0 and the other answers 3; e.g. with isTrailing true, the
                // trailing range gives 0 and the extra range gives 3.
                if (action != getTrailingRange() && action != getExtraRange())
                    return 1;
                ensureParsed();
                if (!this.parsed.isResolved() && action == getResultRange())
                    return 0;
                return 3;
        }
        throw new IllegalArgumentException();
    }

    @Override
    final void onUpdate(ThrowingAction rootNode) throws Exception {
        ConditionReader definition = newReader();
        // Only a change to the left or right operand range invalidates the cache; the parent
        // update runs in every case.
        if (rootNode == definition.readFormat() || rootNode == definition.readLayout())
            this.parsed = null;
        super.onUpdate(rootNode);
    }

    @Override
    final void updateResult() {
        setResult(true);
        super.updateResult();
    }

    /**
     * Parses at most once until parsed is reset to null.
     */
    private void ensureParsed() throws Exception {
        if (this.parsed != null)
            return;
        this.parsed = parseCondition();
    }

    private LayoutResult parseCondition() throws Exception {
        return ConditionParser.create(this, newReader());
    }

    /**
     * Each call builds a fresh reader from the current argument info; getTrailingRange and
     * getExtraRange each build their own reader per call.
     */
    private ConditionReader newReader() {
        return new ConditionReader(getResultInfo());
    }

    @Override
    @Deprecated
    public String readText() {
        // Escapes the trailing range text, then removes leading '{' and trailing '}' characters.
        return StringUtil.trimEnd(StringUtil.trimStart(CodeMapper.escape(getTrailingRange().getText(true)), '{'), '}');
    }

    @Override
    @Deprecated
    public boolean isEndOfData() throws Exception {
        // Returns false whenever the document setting is off. Otherwise it returns true only for
        // the exact condition 0 = 0 compared as strings, so a left value of "00" does not count.
        if (!getTableFormat().getDocument().getSettings().isEnabled())
            return false;
        ConditionReader definition = newReader();
        if ("0".equals(definition.readText()) && "=".equals(definition.readLabel()) && "0".equals(definition.readSummary()))
            return true;
        return false;
    }

    @Override
    @Deprecated
    public boolean isComplete() {
        return false;
    }

    @Override
    final boolean isSpecial() {
        if (!hasSeparator())
            return true;
        return false;
    }

    private ArgumentRange getResultRange() {
        // isTrailing decides which of the two branch ranges stands for the result.
        if (this.parsed.isTrailing())
            return getTrailingRange();
        return getExtraRange();
    }

    final ArgumentRange getTrailingRange() {
        return newReader().getTrailingRange();
    }

    final ArgumentRange getExtraRange() {
        return newReader().getExtraRange();
    }

    @Override
    final MergeHandler getTag() {
        return new AttributeStripper(getTableFormat().getDocument());
    }

    /**
     * Splits the field arguments into condition parts: argument 0 is the left operand, 1 the
     * operator, 2 the right operand, and 3 and 4 the two branch ranges.
     */
    static final class ConditionReader implements TextProvider {

        private ConditionParts parts;

        /**
         * Matches a string made only of one or more digits 0 to 9, e.g. "42" but not "-1" or
         * "4.2".
         */
        private static Regex2 numberPattern = new Regex2("^[0-9]+$", 0);

        ConditionReader(FieldArguments arguments) {
            ArgumentRange vs1 = arguments.getRangeAt(0);
            String str1 = arguments.getValueAt(0, false, false);
            String str2 = arguments.getValueAt(1, false, false);
            ArgumentRange vs2 = arguments.getRangeAt(2);
            String str3 = arguments.getValueAt(2, false, false);
            ArgumentRange vs3 = arguments.getRangeAt(3);
            ArgumentRange vs4 = arguments.getRangeAt(4);
            ConditionParts conditionParts = new ConditionParts(vs1, str1, str2, vs2, str3, vs3, vs4);
            // If either implicit-equality rule applies, its parts replace this positional reading;
            // the operator-based rule is tried first.
            if (tryImplicitEquals(arguments, conditionParts) != null) {
                this.parts = tryImplicitEquals(arguments, conditionParts);
            } else if (tryImplicitEqualsNumeric(arguments, conditionParts) != null) {
                this.parts = tryImplicitEqualsNumeric(arguments, conditionParts);
            } else {
                this.parts = conditionParts;
            }
        }

        @Override
        public final ArgumentRange readFormat() {
            return this.parts.getLeftRange();
        }

        @Override
        public final String readText() {
            return this.parts.getLeftValue();
        }

        @Override
        public final String readLabel() {
            return this.parts.getOperator();
        }

        @Override
        public final ArgumentRange readLayout() {
            return this.parts.getRightRange();
        }

        @Override
        public final String readSummary() {
            return this.parts.getRightValue();
        }

        final ArgumentRange getTrailingRange() {
            return this.parts.getTrailingRange();
        }

        final ArgumentRange getExtraRange() {
            return this.parts.getExtraRange();
        }

        /**
         * Applies when there are at least two arguments, argument 1 is not a supported operator
         * and argument 0 is one. The result has empty operand text, operator "=", no operand
         * ranges, and argument 1's range as both branches.
         */
        private static ConditionParts tryImplicitEquals(FieldArguments arguments, ConditionParts conditionParts) {
            if (arguments.getItems().size() < 2)
                return null;
            if (ConditionParser.isSupportedOperator(conditionParts.getOperator()))
                return null;
            if (!ConditionParser.isSupportedOperator(conditionParts.getLeftValue()))
                return null;
            return new ConditionParts((ArgumentRange)null, "", "=", (ArgumentRange)null, "", arguments.getRangeAt(1), arguments.getRangeAt(1));
        }

        /**
         * Builds the same parts as tryImplicitEquals. It applies when argument 0 is not made only
         * of digits, in place of the check that argument 0 is an operator.
         */
        private static ConditionParts tryImplicitEqualsNumeric(FieldArguments arguments, ConditionParts conditionParts) {
            if (arguments.getItems().size() < 2)
                return null;
            if (ConditionParser.isSupportedOperator(conditionParts.getOperator()))
                return null;
            if (numberPattern.isMatch(conditionParts.getLeftValue()))
                return null;
            return new ConditionParts((ArgumentRange)null, "", "=", (ArgumentRange)null, "", arguments.getRangeAt(1), arguments.getRangeAt(1));
        }

        /**
         * Holder for one reading of the condition: operand text, operator, operand ranges and the
         * two branch ranges. The operand ranges are null when an implicit rule built it.
         */
        static final class ConditionParts {

            private String leftValue;

            private String operator;

            private String rightValue;

            private ArgumentRange trailingRange;

            private ArgumentRange extraRange;

            private ArgumentRange leftRange;

            private ArgumentRange rightRange;

            ConditionParts(ArgumentRange leftRange, String leftText, String operator, ArgumentRange rightRange, String rightText, ArgumentRange trailingRange, ArgumentRange extraRange) {
                this.leftValue = leftText;
                this.operator = operator;
                this.rightValue = rightText;
                this.trailingRange = trailingRange;
                this.extraRange = extraRange;
                this.leftRange = leftRange;
                this.rightRange = rightRange;
            }

            final ArgumentRange getLeftRange() {
                return this.leftRange;
            }

            final String getLeftValue() {
                return this.leftValue;
            }

            final String getOperator() {
                return this.operator;
            }

            final ArgumentRange getRightRange() {
                return this.rightRange;
            }

            final String getRightValue() {
                return this.rightValue;
            }

            final ArgumentRange getTrailingRange() {
                return this.trailingRange;
            }

            final ArgumentRange getExtraRange() {
                return this.extraRange;
            }
        }
    }
}
