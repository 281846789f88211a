package com.belvovio.viewer.internal.shapes3;

/**
 * Represents the subscript expression.
 */
public final class MathSubscript extends BaseHost implements ShapeBranchM {

    /**
     * The sub-script.
     */
    private final com.belvovio.viewer.internal.shapes3.ArgumentDescriptor subScript;

    public final ShapeNode5 getSubScript() {
        return subScript.getType();
    }


    /**
     * Initializes a new instance of the MathSubscript class.
     *
     * @param context   The base expression.
     * @param subScript The sub-script expression.
     */
    public MathSubscript(ShapeNode5 context, ShapeNode5 subScript) {
        super(context);
        // Stored wrapped in an ArgumentDescriptor. getSubScript unwraps it, so callers see the
        // node they passed.
        this.subScript = com.belvovio.viewer.internal.shapes3.ArgumentDescriptor.createSized(subScript, (byte) -1);
    }

    /**
     * Gets operands of math element
     *
     * @return array contains operands of math element.
     */
    @Override
    public final ShapeNode5[] getOperands() {
        // Base first, then sub-script, in the same order MathSubSuperscript uses.
        return super.toOperandArray(getContext(), getSubScript());
    }
}
