package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

/**
 * PostScript operand base class.
 */
public abstract class OperandBase extends PsOperand {
    private boolean literal;
    private int precedence;

    /**
     * Initializes a new instance of the OperandBase class.
     */
    protected OperandBase() {
        // Operands built without arguments are not literal.
        this(false);
    }

    /**
     * Initializes a new instance of the OperandBase class.
     *
     * @param literal Literal indicator.
     */
    protected OperandBase(boolean literal) {
        this.literal = literal;
        // Every operand starts with precedence 3, whichever constructor is used. Subclass copies
        // built through a constructor also reset to 3.
        precedence = 3;
    }

    /**
     * Gets value indicating if operand is literal.
     *
     * @return If set to <c>true</c> operand is literal.
     */
    public final boolean isLiteral() {
        return this.literal;
    }

    /**
     * Sets value indicating if operand is literal.
     *
     * @param value If set to <c>true</c> operand is literal.
     */
    public final void setLiteral(boolean value) {
        this.literal = value;
    }

    /**
     * Gets the operand precedence.
     *
     * @return Returns the operand precedence.
     */
    public final int getPrecedence() {
        return precedence;
    }

    /**
     * Sets the operand precedence.
     *
     * @param value The operand precedence.
     */
    public final void setPrecedence(int value) {
        precedence = value;
    }

    /**
     * Creates copy of the operand.
     *
     * @return Returns copy of operand.
     */
    @Override
    public PsOperand copy() {
        // The base copy returns the same instance. NameOperand, StringOperand and
        // DictionaryOperand override it. ArrayOperand does not, so copying an array yields the
        // same object.
        return this;
    }
}
