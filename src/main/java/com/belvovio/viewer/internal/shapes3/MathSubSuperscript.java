package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a sub- and superscript.
 */
public final class MathSubSuperscript extends BaseHost implements ShapeBranchK {

    /**
     * The sub-script.
     */
    private final ShapeNode5 subScript;

    public final ShapeNode5 getSubScript() {
        return subScript;
    }

    /**
     * The superscript.
     */
    private final ShapeNode5 superScript;

    public final ShapeNode5 getSuperScript() {
        return superScript;
    }

    private boolean flagged;

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean value) {
        flagged = value;
    }


    /**
     * Initializes a new instance of the MathSubSuperscript class.
     *
     * @param context   The base expression.
     * @param subScript The sub-script expression.
     * @param superScript The superscript expression.
     */
    public MathSubSuperscript(ShapeNode5 context, ShapeNode5 subScript, ShapeNode5 superScript) {
        // Operands are stored as given, without null checks. The base goes to BaseHost and is read
        // back through getContext.
        super(context);
        this.subScript = subScript;
        this.superScript = superScript;
    }

    /**
     * Gets operands of math element
     *
     * @return array contains operands of math element
     */
    @Override
    public final ShapeNode5[] getOperands() {
        // The order is fixed: base, sub-script, superscript. Code that reads operands by position
        // depends on it.
        return super.toOperandArray(getContext(), getSubScript(), getSuperScript());
    }
}
