/*
 * Supplies empty onRemoved and onMoved handlers, so Notifier subclasses override only what they
 * need.
 */
package com.belvovio.viewer.internal.layout6;

public abstract class NoOpListener<T> implements Notifier<T> {
    @Override
    public void onRemoved(T item, int index) {
    }

    @Override
    public void onMoved(T item, int index) {
    }
}
