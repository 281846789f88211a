package com.belvovio.viewer.internal.c.a.pd.internal.layout10;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Представляет текущее значение, которое можно добавлять и извлекать из стека.
 */
public class ValueStack {
    /**
     * Получает текущее значение.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Устанавливает текущее значение.
     */
    public void setValue(int value) {
        this.value = value;
    }

    private int value;

    private LayoutPosition stack;

    /**
     * Создает новый экземпляр {@link ValueStack}.
     */
    public ValueStack() {
        // Starts at zero with an empty stack.
        this(0);
    }

    /**
     * Создает новый экземпляр {@link ValueStack}.
     *
     * @param value Начальное значение.
     */
    public ValueStack(int value) {
        this.value = value;
        this.stack = new LayoutPosition();
    }

    /**
     * Помещает текущее значение в стек.
     */
    public void push() {
        // Stores the current value without changing it, so the caller can keep modifying it and
        // later restore it with pop.
        this.stack.add(TypeHelper.wrap(this.value));
    }

    /**
     * Восстанавливает значение из верхней части стека.
     */
    public void pop() {
        // Overwrites the current value with the most recently pushed one. Each pop must match an
        // earlier push.
        value = TypeHelper.cast(stack.removeLast(), int.class);
    }

    /**
     * Возвращает строку, представляющую текущее значение.
     *
     * @return System.String
     */
    @Override
    public String toString() {
        return IntParser.format(this.value);
    }

    /**
     * Копирует элементы стека в новый массив.
     */
    public int[] toArray() {
        // Copies only the saved values, not the current one. Index 0 holds the oldest push,
        // because push appends and pop removes from the end.
        int[] outInt = new int[this.stack.size()];
        this.stack.copyTo(ArrayUtil.wrap(outInt), 0);
        return outInt;
    }
}
