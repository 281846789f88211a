/*
 * Keeps a list-backed stack whose top is the list's last item, with every operation guarded by one
 * private lock. pop and peek return null when the stack is empty. popRange returns several items
 * top first and pads with nulls when the stack holds fewer than requested.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.stack;

import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

public class ObjectStack<T> implements Stack2<T> {
    private Object lock = new Object();
    private Class<T> elementType;

    private EntryIterable<T> items;

    public ObjectStack(Class<T> elementType) {
        items = new EntryIterable<T>();
        this.elementType = elementType;
    }

    @Override
    public void push(T operand) {
        synchronized (lock) {
            items.addItem(operand);
        }
    }

    public final void reverse() {
        synchronized (lock) {
            if (items.size() > 0) {
                items.reverse();
            }
        }
    }

    @Override
    public final T pop() {
        synchronized (lock) {
            if (items.size() > 0) {
                T returnItem = items.get_Item(items.size() - 1);
                items.removeAt(items.size() - 1);
                return returnItem;
            }
        }
        return null;
    }

    @Override
    public final T peek() {
        synchronized (lock) {
            if (items.size() > 0) {
                return items.get_Item(items.size() - 1);
            }
        }
        return null;
    }

    @Override
    public final T[] popRange(int count) {
        synchronized (lock) {
            // Example: with items [a, b, c, d], a count of 2 returns [d, c] and leaves [a, b].
            if (items.size() >= count) {
                EntryIterable<T> range = items.getRange(items.size() - count, count);
                range.reverse();
                // elementType lets TypeHelper create a typed array for toArray, which a generic
                // T[] cannot supply at runtime because of erasure.
                T[] result = range.toArray((T[]) TypeHelper.createArray(this.elementType, new int[]{0}));
                for (int i = 0; i < count; i++) {
                    items.removeAt(items.size() - 1);
                }
                return result;
            } else {
                // Pad the missing bottom entries with nulls
                int missing = count - items.size();
                // Example: with items [a, b], a count of 4 builds [null, null, a, b], returns [b,
                // a, null, null] and leaves the stack empty.
                EntryIterable<T> list = new EntryIterable<T>(count);
                for (int i = 0; i < missing; i++) {
                    list.addItem(null);
                }
                list.addRange(items.getRange(0, items.size()));
                list.reverse();
                T[] result = list.toArray((T[]) TypeHelper.createArray(this.elementType, new int[]{0}));
                while (items.size() > 0) {
                    items.removeAt(items.size() - 1);
                }
                return result;
            }
        }
    }
}
