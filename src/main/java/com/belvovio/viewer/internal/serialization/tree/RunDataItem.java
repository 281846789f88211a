/*
 * Pairs a value of type T with an int length and registers both as descriptors, the value under
 * "RunData"/"0" and the length under "Length"/"1", in that order. The two constructors differ only
 * in the type recorded for the value: the one taking valueType records it, and the no-argument one
 * records Object. In both, the length descriptor declares int, and its getter hands back the
 * length boxed as an Integer.
 */
package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class RunDataItem<T> extends ItemBase {
    private T value;
    private int length;

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public RunDataItem(RuntimeType valueType) {
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getValue();
            }
        }, new ForEachAction<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void accept(Object s) {
                // Unchecked cast to T: no type check happens here, so a wrong value fails only
                // where it is later used as T.
                setValue((T) s);
            }
        }, valueType, "RunData", "0"));
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getLength();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object s) {
                // The incoming object is unboxed to a primitive int, so a boxed 5 sets a length of
                // 5.
                setLength(TypeHelper.unbox(s, int.class).intValue());
            }
        }, TypeHelper.typeOf(int.class), "Length", "1"));
    }

    /**
     * Use this form when the value type is not known; descriptor consumers then see Object as the
     * value type.
     */
    public RunDataItem() {
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getValue();
            }
        }, new ForEachAction<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void accept(Object s) {
                setValue((T) s);
            }
        }, TypeHelper.typeOf(Object.class), "RunData", "0"));
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getLength();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object s) {
                setLength(TypeHelper.unbox(s, int.class).intValue());
            }
        }, TypeHelper.typeOf(int.class), "Length", "1"));
    }
}
