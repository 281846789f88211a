/*
 * Unary and grouping operators in parsed formulas, each wrapping one operand cursor.
 * isCompatibleWith stores the operand, and each parse pass rewrites it through the operand's own
 * pass, giving null if that fails. resolve turns the resolved operand into an OperatorToken from
 * createNode. The four subclasses differ in kind code, created token and text: minus and plus come
 * before the operand, percent follows it, and parentheses wrap it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.StringBuilderUtils;

abstract class OperatorNode implements RangeCursor {
    protected RangeCursor operand;

    protected abstract OperatorToken createNode();

    @Override
    public abstract byte getKind();

    @Override
    public abstract void appendTo(StringBuilder sb);

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Reports true once an operand has been attached.
     */
    @Override
    public boolean isDirty() {
        return operand != null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getPrecedence() {
        return 64;
    }

    /**
     * Accepts any operand and stores it as a side effect.
     */
    @Override
    public boolean isCompatibleWith(RangeCursor operand, ParseContext2 context) {
        this.operand = operand;
        return true;
    }

    @Override
    public Expression resolve(char[] formula, ParseContext2 context) {
        // A failed operand resolution returns null without creating a token.
        Expression operand = this.operand.resolve(formula, context);
        if (operand == null) return null;

        OperatorToken node = createNode();
        node.setOperand(operand);
        return node;
    }

    /**
     * Each factory returns a new node with no operand; one must be attached before parsing or
     * resolving.
     */
    public static OperatorNode newParenthesis() {
        return new OperatorNode.ParenthesisNode();
    }

    public static OperatorNode newPercent() {
        return new OperatorNode.PercentNode();
    }

    public static OperatorNode newMinus() {
        return new OperatorNode.MinusNode();
    }

    public static OperatorNode newPlus() {
        return new OperatorNode.PlusNode();
    }

    public RangeCursor getOperand() {
        return operand;
    }

    public void setOperand(RangeCursor value) {
        operand = value;
    }

    @Override
    public void bind(FeTransform context) {
        // The operand is replaced by whatever the transform returns.
        operand = context.apply(operand);
    }

    @Override
    public RangeCursor parseAt(char[] expr, ParseContext2 context) {
        operand = operand.parseAt(expr, context);
        if (operand == null) return null;

        return this;
    }

    @Override
    public RangeCursor parseWith(char[] formula, ParseContext2 context, RecordBuffer writer) {
        // Advances the writer's header count by one for this node before the operand is parsed.
        writer.headerSize++;
        operand = operand.parseWith(formula, context, writer);
        if (operand == null) return null;

        return this;
    }

    @Override
    public RangeCursor parseWithOptions(char[] expr, ParseContext2 context, RecordBuffer writer) {
        // The operand parses with the mode forced to 64 unless it is 96, and the saved mode is
        // restored afterwards.
        int flags = context.mode;
        if (flags != 96) context.mode = 64;

        operand = operand.parseWithOptions(expr, context, writer);
        if (operand == null) return null;

        context.mode = flags;
        // The kind byte goes after the operand's bytes, giving postfix order: for -X, the bytes of
        // X come first, then 19.
        writer.buffer[writer.headerSize++] = getKind();
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return StringBuilderUtils.toText(sb);
    }

    private static class MinusNode extends OperatorNode {
        @Override
        public byte getKind() {
            return 19;
        }

        @Override
        protected OperatorToken createNode() {
            return OperatorToken.newParentheses();
        }

        @Override
        public void appendFormatted(char[] formula, ParseContext2 context, StringBuilder sb) {
            sb.append("-");
            if (this.operand != null) {
                this.operand.appendFormatted(formula, context, sb);
            }
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append('-');
            if (this.operand != null) {
                this.operand.appendTo(sb);
            }
        }
    }

    private static class PlusNode extends OperatorNode {
        @Override
        public byte getKind() {
            return 18;
        }

        @Override
        protected OperatorToken createNode() {
            return OperatorToken.newUnaryPlus();
        }

        @Override
        public void appendFormatted(char[] formula, ParseContext2 context, StringBuilder sb) {
            sb.append("+");
            if (this.operand != null) {
                this.operand.appendFormatted(formula, context, sb);
            }
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append('+');
            if (this.operand != null) {
                this.operand.appendTo(sb);
            }
        }
    }

    private static class PercentNode extends OperatorNode {
        @Override
        public byte getKind() {
            return 20;
        }

        @Override
        protected OperatorToken createNode() {
            return OperatorToken.newNegate();
        }

        @Override
        public void appendFormatted(char[] formula, ParseContext2 context, StringBuilder sb) {
            if (this.operand != null) {
                this.operand.appendFormatted(formula, context, sb);
            }
            sb.append('%');
        }

        @Override
        public void appendTo(StringBuilder sb) {
            if (this.operand != null) {
                this.operand.appendTo(sb);
            }
            sb.append('%');
        }
    }

    private static class ParenthesisNode extends OperatorNode {
        @Override
        public byte getKind() {
            return 21;
        }

        /**
         * Parentheses take their operand's precedence instead of the fixed 64.
         */
        @Override
        public int getPrecedence() {
            return this.operand.getPrecedence();
        }

        @Override
        public RangeCursor parseWithOptions(char[] expr, ParseContext2 context, RecordBuffer writer) {
            // Unlike the base version, this leaves context.mode untouched and writes 21 after the
            // operand.
            this.operand = this.operand.parseWithOptions(expr, context, writer);
            if (this.operand == null) return null;

            writer.buffer[writer.headerSize++] = 21;
            return this;
        }

        @Override
        protected OperatorToken createNode() {
            return OperatorToken.newPercent();
        }

        @Override
        public void appendFormatted(char[] formula, ParseContext2 context, StringBuilder sb) {
            sb.append("(");
            if (this.operand != null) {
                this.operand.appendFormatted(formula, context, sb);
            }
            sb.append(")");
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append("(");
            if (this.operand != null) {
                this.operand.appendTo(sb);
            }
            sb.append(")");
        }
    }
}
