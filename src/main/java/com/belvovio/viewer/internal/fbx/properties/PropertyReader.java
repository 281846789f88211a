/*
 * Index-based view of a node's values; subclasses supply the typed getters and array iterators.
 * readVectors and readColors turn the float array into Vector3 or Color2 items and dispose the
 * iterator in a finally block, even when next throws.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public abstract class PropertyReader {
    public abstract int size();

    public abstract Writable getProperty(int index);

    public abstract float getFloat(int index);

    public abstract int getInt(int index);

    public abstract long getLong(int index);

    public abstract String getString(int index);

    public abstract ValueIterator<Float> getFloatValues();

    public abstract ValueIterator<Integer> getIntValues();

    public final Vector3[] readVectors() {
        ValueIterator<Float> iterator = getFloatValues();
        try {
            // Groups floats in threes and drops any remainder: a 10-float array gives 3 vectors
            // with the last float unread, and fewer than 3 floats give an empty array.
            Vector3[] items = (Vector3[]) ArrayUtils2.toJavaArray(
                    ArrayUtils2.createInstance(TypeHelper.typeOf(Vector3.class), iterator.getLength() / 3));
            for (int i = 0; i < items.length; i++) {
                // Java evaluates arguments left to right, so the three next calls fill the first,
                // second and third components in order.
                items[i] = new Vector3(iterator.next(), iterator.next(), iterator.next());
            }

            return items;
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    public final Color2[] readColors() {
        ValueIterator<Float> iterator = getFloatValues();
        try {
            Color2[] items = (Color2[]) ArrayUtils2.toJavaArray(
                    ArrayUtils2.createInstance(TypeHelper.typeOf(Color2.class), iterator.getLength() / 4));
            for (int i = 0; i < items.length; i++) {
                items[i] = new Color2(iterator.next(), iterator.next(), iterator.next(), iterator.next());
            }

            return items;
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }
}
