package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.CollectionUtils;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.postscript.interpreter.ArraySegment;

import java.util.Iterator;

/**
 * Array operand.
 */
public class ArrayOperand extends OperandBase implements Iterable<Object> {
    private ArraySegment<Object> items;
    private boolean executable;

    /**
     * Initializes an instance of the ArrayOperand class.
     *
     * @param items Array items.
     */
    public ArrayOperand(Object... items) {
        // The segment covers the whole array, from 0 to items.length.
        this(new ArraySegment<Object>(Object.class, items, 0, items.length));
    }

    /**
     * Initializes an instance of the ArrayOperand class.
     *
     * @param array      Source array.
     * @param startIndex Start index.
     * @param length     Length.
     */
    public ArrayOperand(ArrayOperand array, int startIndex, int length) {
        // Built from the source operand's segment, using the given start and length.
        this(new ArraySegment<Object>(Object.class, array.items, startIndex, length));
    }

    /**
     * Initializes an instance of the ArrayOperand class.
     *
     * @param items Array items.
     */
    public ArrayOperand(BufferIterable<Object> items) {
        // The buffer is turned into an Object[] first, then passed to the varargs constructor.
        this(CollectionUtils.toObjectArray(items));
    }

    /**
     * Initializes an instance of the ArrayOperand class.
     *
     * @param length Length.
     */
    public ArrayOperand(int length) {
        // Every slot starts as null. A negative length throws NegativeArraySizeException.
        this(new Object[length]);
    }

    /**
     * All public constructors end here. Both executable and literal start as false.
     */
    private ArrayOperand(ArraySegment<Object> items) {
        this.items = items;
    }

    /**
     * Gets array items.
     *
     * @return Returns array items.
     */
    public final ArraySegment<Object> getItems() {
        return items;
    }

    /**
     * Sets array items.
     *
     * @param value Array items.
     */
    public final void setItems(ArraySegment<Object> value) {
        items = value;
    }

    /**
     * Gets a value indicating whether operand is executable.
     *
     * @return The value indicating whether operand is executable.
     */
    public final boolean isExecutable() {
        return executable;
    }

    /**
     * Sets value indicating whether operand is executable.
     *
     * @param value The value indicating whether operand is executable.
     */
    public final void setExecutable(boolean value) {
        executable = value;
    }

    /**
     * Gets size of the array.
     *
     * @return The size of the array.
     */
    public final int size() {
        // This is the segment length, which can be smaller than the backing array.
        return items.getLength();
    }

    /**
     * Gets element.
     *
     * @param index Element index.
     * @return Returns element.
     */
    public final Object getItem(int index) {
        return items.getElement(index);
    }

    /**
     * Sets element.
     *
     * @param index Element index.
     * @param value Element value.
     */
    public final void setItem(int index, Object value) {
        items.setElement(index, value);
    }

    /**
     * Converts elements into array.
     *
     * @param <T>  Array items type.
     * @param type Items type.
     * @return Returns array.
     */
    public final <T> T[] toArray(Class<T> type) {
        return items.toArray(type);
    }

    /**
     * Copies items from the PostScript array to current instance.
     *
     * @param array The source array.
     * @param index The start index.
     * @param count The count.
     */
    public final void copyFrom(ArrayOperand array, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // Only the source is null-checked here. The index and count go to the segment unchanged.
        items.copyToSegment(array.items, index, count);
    }

    /**
     * Copies items from the Object[] array to PostScript array.
     *
     * @param array  The source array.
     * @param index The start index.
     * @param count The count.
     */
    public final void copyFromArray(Object[] array, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        items.copyFrom(array, index, count);
    }

    @Override
    public final Iterator<Object> iterator() {
        // Iteration follows the segment's enumerator, so it covers only the segment's range.
        return items.createEnumerator();
    }
}
