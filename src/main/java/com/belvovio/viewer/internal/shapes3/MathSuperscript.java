package com.belvovio.viewer.internal.shapes3;

/**
 * Represents the superscript expression.
 */
public final class MathSuperscript extends BaseHost implements ShapeBranchL {

    /**
     * The superscript.
     */
    private final com.belvovio.viewer.internal.shapes3.ArgumentDescriptor superScript;

    public final ShapeNode5 getSuperScript() {
        return superScript.getType();
    }


    /**
     * Initializes a new instance of the MathSuperscript class.
     *
     * @param context   The base expression.
     * @param superScript The superscript expression.
     */
    public MathSuperscript(ShapeNode5 context, ShapeNode5 superScript) {
        super(context);
        // Stored wrapped in an ArgumentDescriptor, with the same size argument MathSubscript uses.
        // getSuperScript returns the unwrapped node.
        this.superScript = com.belvovio.viewer.internal.shapes3.ArgumentDescriptor.createSized(superScript, (byte) -1);
    }

    /**
     * Gets operands of math element
     *
     * @return array contains operands of math element
     */
    @Override
    public final ShapeNode5[] getOperands() {
        // Base first, then superscript.
        return super.toOperandArray(getContext(), getSuperScript());
    }
}
