package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import java.util.LinkedList;
import java.util.List;

/**
 * Set of offsets used for box with latex content.
 */
class FloatStack
{
    /**
     * The end of the list is the top of the stack.
     */
    private List<Float> stack = new LinkedList<>();

    /**
     * Appends offset to the stack.
     *
     * @param offset The offsets for a new latex box.
     */
    void push(float offset)
    {
        stack.add(offset);
    }

    /**
     * Removes the last item from the stack.
     */
    void pop()
    {
        // Popping an empty stack does nothing.
        if (stack.size() == 0)
            return;

        stack.remove(stack.size() - 1);
    }

    /**
     * @return Retrieves value from the top of stack.
     */
    float peek()
    {
        // Float.MIN_VALUE is the smallest positive float, not a negative value, and it marks an
        // empty stack.
        return stack.size() > 0 ? stack.get(stack.size() - 1) : Float.MIN_VALUE;
    }

    /**
     * @return Summarize of stack values.
     */
    float sum()
    {
        // An empty stack sums to 0.
        float offset = 0;
        for (float currentOffset : stack)
            offset += currentOffset;

        return offset;
    }

    /**
     * Clears collection of offsets.
     */
    void clear()
    {
        stack.clear();
    }
}
