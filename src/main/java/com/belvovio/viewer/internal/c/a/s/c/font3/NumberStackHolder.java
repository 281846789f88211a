package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;

/**
 * Interface for an object that holds a number stack.
 */
public interface NumberStackHolder {

    /**
     * Gets the stack of numbers parsed during processing.
     */
    NodeStack<Double> getNumberStack();
}
