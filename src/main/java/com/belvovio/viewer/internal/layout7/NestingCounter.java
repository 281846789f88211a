/*
 * Integer stack stored run by run: values holds one entry per run of equal consecutive pushes and
 * counts holds how many pushes that run has, both kept the same length.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.IntList;

final class NestingCounter
{
    private IntList values;
    private IntList counts;

    NestingCounter() {
        this.values = new IntList();
        this.counts = new IntList();
    }

    final void push(int value) {
        // Example: pushing 3, 3, 5 gives values [3, 5] and counts [2, 1]; one pop leaves [3] with
        // count 2.
        if (this.isEmpty() || value != this.peek()) {
            this.addNewLevel(value);
        }
        else {
            final int index = this.counts.getCount() - 1;
            this.counts.set(index, this.counts.get(index) + 1);
        }
    }

    final void pop() {
        // Popping or peeking an empty counter throws IllegalStateException.
        if (this.isEmpty()) {
            throw new IllegalStateException();
        }
        final int index = this.counts.getCount() - 1;
        this.counts.set(index, this.counts.get(index) - 1);
        if (this.counts.get(index) <= 0) {
            this.values.removeAt(index);
            this.counts.removeAt(index);
        }
    }

    final int peek() {
        if (this.isEmpty()) {
            throw new IllegalStateException();
        }
        return this.values.get(this.values.getCount() - 1);
    }

    final boolean isEmpty() {
        return this.values.getCount() == 0;
    }

    private void addNewLevel(int value) {
        this.values.add(value);
        this.counts.add(1);
    }
}
