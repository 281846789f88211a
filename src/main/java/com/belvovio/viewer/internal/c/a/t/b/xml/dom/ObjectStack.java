package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.system.Arrays;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.system.CloneableObject;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.system.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.markup.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.shaded.vendor.markup.exceptions.StackOverflowException2;

/**
 * Growable stack whose slots keep their objects after a pop, so push can return the old object for
 * reuse. Capacity grows linearly by the initial size, not by doubling.
 */
public class ObjectStack implements CloneableObject {
    private Object[] elements;
    private int growth;
    private int top;
    private int capacity;
    private int maxSize;

    /**
     * @param initialSize Initial stack capacity.
     */
    public ObjectStack(int initialSize) {
        this(initialSize, Integer.MAX_VALUE);
    }

    /**
     * Initializes a new instance of the {@link ObjectStack} class.
     *
     * @param initialSize Initial stack capacity.
     * @param maxSize     The maximum stack capacity. When this size is reached,
     *                    adding a new element throws an exception.
     */
    public ObjectStack(int initialSize, int maxSize) {
        // The initial size is also the growth step, so it must be positive. With 0, push can never
        // gain a slot. Example: 16 gives capacities 16, 32, 48.
        this.growth = initialSize;
        this.top = 0;
        this.elements = new Object[this.growth];
        this.capacity = this.growth;
        this.maxSize = maxSize;
    }

    /**
     * Pushes a new element onto the stack.
     *
     * @return The object previously stored in the new top slot, so it can be
     * re-used; may be null if the slot was empty.
     */
    public final Object push() {
        // Grows only when every slot is used, and only if maxSize has not been reached.
        if (this.top == this.capacity) {
            if (this.maxSize <= this.top) {
                throw new StackOverflowException2("Stack overflow.", StringHelper.empty);
            }

            Object[] newBuf = new Object[this.capacity + this.growth];
            if (this.top > 0) {
                Arrays.copyArrayRange(
                        Arrays.wrap(this.elements),
                        0,
                        Arrays.wrap(newBuf),
                        0,
                        this.top);
            }

            this.elements = newBuf;
            this.capacity += this.growth;
        }

        // The new top keeps its previous content. To store a different object there, call setTop
        // after pushing.
        return this.elements[this.top++];
    }

    /**
     * Pops an element from the stack.
     *
     * @return The top element, or {@code null} if the stack is currently
     * empty.
     */
    public final Object pop() {
        if (0 < this.top) {
            // The slot is not cleared, so the popped object stays referenced and the next push
            // returns it again.
            this.top--;
            return this.elements[this.top];
        } else {
            return null;
        }
    }

    /**
     * Gets the top element of the stack without popping it.
     *
     * @return The top element, or {@code null} if the stack is currently
     * empty.
     */
    public final Object peek() {
        return (this.top > 0) ? this.elements[this.top - 1] : null;
    }

    /**
     * Sets the top element of the stack without popping it.
     */
    public final void setTop(Object value) {
        // On an empty stack this does nothing; it never throws.
        if (this.top > 0) {
            this.elements[this.top - 1] = value;
        }
    }

    /**
     * Gets the element at an index.
     *
     * @param index The zero-based index of the element, counted from the bottom of the stack.
     * @return The element at the index.
     * @throws IndexOutOfRangeException2 if the stack doesn't have enough
     *                                   elements.
     */
    public final Object get(int index) {
        if (index < 0 || index >= this.top) {
            throw new IndexOutOfRangeException2();
        }

        return this.elements[index];
    }

    /**
     * Sets the element at an index.
     *
     * @param index   The zero-based index of the element, counted from the bottom of the stack.
     * @param value   Value to set.
     * @throws IndexOutOfRangeException2 if the stack doesn't have enough
     *                                   elements.
     */
    public final void set(int index, Object value) {
        if (index < 0 || index >= this.top) {
            throw new IndexOutOfRangeException2();
        }

        this.elements[index] = value;
    }

    /**
     * Gets the number of elements in the stack.
     */
    public final int size() {
        return this.top;
    }

    /**
     * Only cloneObject uses this constructor; maxSize is not among its parameters.
     */
    private ObjectStack(Object[] elements, int growth, int top, int capacity) {
        this.elements = elements;
        this.growth = growth;
        this.top = top;
        this.capacity = capacity;
    }

    /**
     * Copies the stack. <p>Note: The elements of the stack are
     * not duplicated.</p>
     *
     * @return Copy of the object stack
     */
    @Override
    public final Object cloneObject() {
        // growth, top, capacity and maxSize carry over, so the copy grows in the same steps as
        // the original.
        ObjectStack copy = new ObjectStack(
                TypeHelper.convertToClass(Arrays.wrap(this.elements).copy(), Object[].class),
                this.growth,
                this.top,
                this.capacity);
        copy.maxSize = this.maxSize;
        return copy;
    }
}
