/*
 * Holds operand values and offers typed pops, peeks and position-based tests on top of a generic
 * stack. Typed access goes through convertObject, which returns a value that already has the
 * target type unchanged, parses string operands for numeric targets and hands anything else to
 * TypeConverter. Position tests use tryGetAt, which counts items in the stack's iteration order
 * and reports a miss instead of throwing. getAt turns such a miss into an ApplicationException.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.collections.Stack2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions.Func1;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.CollectionUtils;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TypeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.MarkerValue;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class OperandStack extends Stack2<Object> {

    public final int popInt() {
        return popAs(Integer.class);
    }

    public final byte popByte() {
        return popAs(Byte.class);
    }

    public final double popDouble() {
        return popAs(Double.class);
    }

    public final float popFloat() {
        return popAs(Float.class);
    }

    public final String popString() {
        // This uses toString, so a StringOperand or NameOperand gives whatever its toString
        // returns, not the decoded text that popValue yields.
        return pop().toString();
    }

    public final Object popValue() {
        Object value = pop();

        // String operands come back decoded and name operands come back as their name; any other
        // value is returned unchanged.
        if (TypeHelper.isInstance(value, StringOperand.class)) {
            return ((StringOperand) value).decode();
        } else if (TypeHelper.isInstance(value, NameOperand.class)) {
            return ((NameOperand) value).getName();
        }

        return value;
    }

    public final <T> T peekAs(Class<T> clazz) {
        return convertObject(clazz, peek());
    }

    public final <T> T popAs(Class<T> clazz) {
        return convertObject(clazz, pop());
    }

    public final Object[] popObjects(int count) {
        return popArrayOf(Object.class, count);
    }

    public final <T> T[] popArrayOf(Class<T> clazz, int count) {
        T[] results = (T[]) TypeHelper.newArray(clazz, new int[]{count});

        // items come off the stack in reverse order
        for (int index = 0; index < count; index++) {
            // Filling from the end keeps the push order; for example, with count 3 and a, b, c
            // pushed in that order, c lands in slot 2 and a in slot 0.
            results[count - 1 - index] = popAs(clazz);
        }
        return results;
    }

    public final Object[] popUntilMark() {
        Stack2<Object> items = new Stack2<Object>();
        Object item;

        // The loop stops at the first MarkerValue, which is popped and dropped; with no marker,
        // the whole stack is emptied into the result.
        while (this.size() > 0) {
            item = pop();
            if (TypeHelper.isInstance(item, MarkerValue.class)) {
                break;
            }
            items.push(item);
        }
        return items.toArray(new Object[0]);
    }

    public final <T> void pushAll(Iterable<T> values) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }

        Iterator it = values.iterator();
        try {
            while (it.hasNext()) {
                push(it.next());
            }
        } finally {
            // Because this runs in finally, the iterator is disposed even if a push throws, but
            // only when it implements Disposable.
            if (TypeHelper.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    public final void pushDictionary(int objectCount) {
        // The top objectCount values are popped as one array, and then pushAll pushes that array's
        // items twice in a row.
        ArrayOperand dictItems = new ArrayOperand(popObjects(objectCount));
        pushAll(dictItems);
        pushAll(dictItems);
    }

    public final void pushElementAt(int index) {
        push(getAt(index));
    }

    public final <T> boolean topIsInstanceOf(Class<T> clazz) {
        Object[] value = new Object[]{null};
        // This checks the runtime class of the value at position 0 with isAssignableFrom, so a
        // subclass of clazz also matches, unlike matchesAt, which compares types for identity.
        return tryGetAt(0, value) && clazz.isAssignableFrom(value[0].getClass());
    }

    public final <T> boolean isInstanceAt(Class<T> clazz, int index) {
        Object[] value = new Object[]{null};
        return tryGetAt(index, value) && TypeHelper.isInstance(value[0], clazz);
    }

    public final <T1, T2> boolean matchesTypesAt(
            Class<T1> first, Class<T2> second, int index) {
        return matchesAt(index, TypeHelper.toRuntimeType(first), TypeHelper.toRuntimeType(second));
    }

    public final boolean matchesAt(int index, RuntimeType... types) {
        if (types == null) {
            throw new ArgumentNullException("types");
        }

        Object[] value = new Object[]{null};
        Object actual;
        if (!this.tryGetAt(index, value)) {
            return false;
        }
        actual = value[0];
        // The variable is final so the anonymous predicate below can read it; a value matches only
        // when its RuntimeType is identical to one of the given types.
        final RuntimeType actualType = TypeNames.getType(actual);

        return CollectionUtils.any(
                Array2.asIterable(types),
                new Func1<RuntimeType, Boolean>() {
            @Override
            public Boolean invoke(RuntimeType type) {
                return type == actualType;
            }
        });
    }

    public final boolean verifyAt(int index, Func1<Object, Boolean> func) {
        if (func == null) {
            throw new ArgumentNullException("verify");
        }

        Object[] value = new Object[]{null};
        return (this.tryGetAt(index, value) ? func.invoke(value[0]) : false);
    }

    private static <T> T convertOperand(Class<T> clazz, StringOperand operand) {
        return TypeConverter.convertValue(clazz,
                Double.parseDouble(operand.decode()));
    }

    private static <T> T convertObject(Class<T> clazz, Object value) {
        if (value == null) {
            // A null value yields TypeHelper's default for clazz instead of an exception.
            return (T) TypeHelper.defaultValue(clazz);
        } else if (TypeHelper.isInstance(value, clazz)) {
            return (T) value;
        } else if (TypeHelper.isInstance(value, StringOperand.class)
                && TypeConverter.isNumericType(clazz)) {
            return convertOperand(clazz, (StringOperand) value);
        } else {
            return TypeConverter.convertValue(clazz, value);
        }
    }

    private boolean tryGetAt(int index, Object[] value) {
        int level = 0;
        // The holder is cleared up front so that a miss leaves null in it; index 0 is the first
        // item the stack's iterator yields.
        value[0] = null;

        for (Object item : this) {
            if (level == index) {
                value[0] = item;
                return true;
            }
            level++;
        }
        return false;
    }

    private Object getAt(int index) {
        Object[] value = new Object[]{null};
        if (this.tryGetAt(index, value)) {
            return value[0];
        }
        // An index that is out of range or negative ends up here, and the message includes the
        // index.
        throw new ApplicationException(
                StringHelper.format("Index {0} is invalid", new Object[]{Integer.valueOf(index)}));
    }
}
