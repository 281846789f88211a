package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;

/**
 * Chain of handlers linked through left operands; each right operand holds one step.
 */
public final class ChainedConstraint extends BinaryNode {
    private static void applyStep(ValueHandler target, FillSource left, FillSource right, FillSource[] errors) {
        // Work on snapshots of both sources
        FillSource leftBackup = new FillSource(left.snapshot());
        FillSource rightBackup = new FillSource(right.snapshot());

        // Apply current chain part
        target.resolve(leftBackup, rightBackup, errors);

        // Apply the snapshots back to the sources
        left.restore(leftBackup);
        right.restore(rightBackup);
    }

    @Override
    public void resolve(FillSource left, FillSource right, FillSource[] errors) {
        // Save current snapshots of both sources
        FillSource leftBackup = new FillSource(left.snapshot());
        FillSource rightBackup = new FillSource(right.snapshot());

        // Go through the chain along the left operands
        ChainedConstraint current = this;
        // Right operands run first, from the outermost node inward, then the leftmost handler;
        // e.g. ((a, b), c) runs c, b, a.
        do {
            // Each step works on the saved snapshots, not on the live sources.
            applyStep(current.getRightOperand(), leftBackup, rightBackup, errors);

            ValueHandler next = current.getLeftOperand();
            // A left operand that is not a chain ends the loop.
            current = TypeUtils.as(next, ChainedConstraint.class);
            if (current == null) {
                // Apply the last chain part
                next.resolve(leftBackup, rightBackup, errors);

                // Apply the snapshots to both sources
                left.restore(leftBackup);
                right.restore(rightBackup);
                return;
            }
        } while (true);
    }

    @Override
    public boolean isEmpty() {
        // Go through the chain along the left operands
        ChainedConstraint current = this;
        do {
            // The chain is empty as soon as any single step is empty, checked in the same order as
            // resolve.
            if (current.getRightOperand().isEmpty()) {
                return true;
            }

            ValueHandler next = current.getLeftOperand();
            current = TypeUtils.as(next, ChainedConstraint.class);
            if (current == null) {
                return next.isEmpty();
            }
        } while (true);
    }

    /**
     * Internally serializes the constraint.
     *
     * @param hyperlink the parent node of the constraint.
     * @param table     the source {@link IndexTable}.
     * @param formatter the source {@link ValueFormatter}.
     */
    @Override
    public void serialize(BinaryNode hyperlink, IndexTable table, ValueFormatter formatter) {
        serializeChildren(hyperlink, table, formatter);
    }
}
