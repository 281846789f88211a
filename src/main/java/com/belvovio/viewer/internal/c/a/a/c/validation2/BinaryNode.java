/*
 * Stores a left and a right operand and serializes them in that order, skipping the right operand
 * when it is null. Each operand receives the node that holds it as its base node. For long chains
 * where the left operand is itself a ChainedConstraint or ChainedNode, walkChain uses an explicit
 * stack instead of recursion. Each node's right operand is then emitted only after everything
 * nested to its left.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.Stack2;

public abstract class BinaryNode
        extends ValueHandler
        implements Cloneable {
    private ValueHandler leftOperand;
    private ValueHandler rightOperand;

    public final ValueHandler getLeftOperand() {
        return leftOperand;
    }

    public final void setLeftOperand(ValueHandler value) {
        leftOperand = value;
    }

    public final ValueHandler getRightOperand() {
        return rightOperand;
    }

    public final void setRightOperand(ValueHandler value) {
        rightOperand = value;
    }

    // Walks the left-nested chain iteratively instead of recursing into each left operand.
    protected final void walkChain(BinaryNode baseNode, IndexTable handler, ValueFormatter parent) {
        Stack2 subHandlers = new Stack2();

        BinaryNode unary;
        BinaryNode current;
        // The loop stops at the first node whose left operand is neither kind, so the innermost
        // left operand is serialized once, with the deepest node as its base.
        for (current = this;
             CharFactory.isOfType(current.leftOperand, ChainedConstraint.class) || CharFactory.isOfType(current.leftOperand, ChainedNode.class);
             current = unary) {
            subHandlers.push(current);
            unary = ((BinaryNode) current.leftOperand);
        }
        current.leftOperand.serialize(current, handler, parent);

        // Pops in reverse push order: for a(b(c(x, r1), r2), r3), x is serialized, then r1 from c,
        // r2 from b, and r3 from a, before the empty stack ends the loop.
        while (true) {
            if (current.rightOperand != null)
                current.rightOperand.serialize(current, handler, parent);
            if (subHandlers.size() == 0)
                break;
            current = (BinaryNode) subHandlers.pop();
        }
    }

    @Override
    public void serialize(BinaryNode baseNode, IndexTable handler, ValueFormatter parent) {
        leftOperand.serialize(this, handler, parent);
        if (rightOperand != null)
            rightOperand.serialize(this, handler, parent);
    }
}
