package com.belvovio.viewer.internal.c.a.pd.internal.fontproviders;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/// Class to represent a stack for a value
public class ValueStack {
    /// Get current value
    /// {@return} Current value
    public int getValue() {
        return this.value;
    }

    /// Set current value
    /// {@param} value Value to set
    public void setValue(int value) {
        this.value = value;
    }

    /// Save current value in the stack

    public void push() {
        // Saves a copy of the current value; the current value itself is unchanged.
        this.stack.push(this.value);
    }

    /// Get value from stack and set it as current

    public void pop() {
        // Restores the most recently saved value, discarding whatever was current.
        this.value = this.stack.pop();
    }

    /// Create new stack value
    public ValueStack()
    {
        // Starts at 0 with nothing saved.
        this(0);
    }
    /// Create new stack value
    /// {@param} value Initial current value
    public ValueStack(int value)
    {
        this.value = value;
        this.stack = new ObjectList<Integer>();
    }

    @Override
    public String toString() {
        // Only the current value is formatted, not the saved ones.
        return IntParser.format(this.value);
    }

    public int[] toArray() {
        // Returns only the saved values; the current value is not included.
        int[] result = new int[this.stack.size()];
        this.stack.copyTo(ArrayUtil.wrap(result), 0);
        return result;
    }

    // Current value
    private int value;
    // Stack with the saved values
    private ObjectList<Integer> stack;
}
