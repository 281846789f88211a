/*
 * Fixed-size buffer of doubles that add and addAll fill in order, next to separate number, count
 * and text fields that callers set and read freely.
 */
package com.belvovio.viewer.internal.pdf;

class NumericBuffer
{
    final double[] values;
    /**
     * Points at the next free slot and only ever moves forward.
     */
    private int index;
    private double number;
    private int count;
    private String text;
    
    /**
     * Returns the backing array itself, including slots not yet filled, which hold 0.0.
     */
    final double[] getValues() {
        return this.values;
    }
    
    final double getNumber() {
        return this.number;
    }
    
    final void setNumber(final double number) {
        this.number = number;
    }
    
    final int getCount() {
        return this.count;
    }
    
    final void setCount(final int count) {
        this.count = count;
    }
    
    final String getText() {
        return this.text;
    }
    
    final void setText(final String text) {
        this.text = text;
    }
    
    NumericBuffer(final int n) {
        // The capacity is fixed here, so adding more than n values throws
        // ArrayIndexOutOfBoundsException.
        this.values = new double[n];
        this.index = 0;
    }
    
    final void addAll(final double[] array) {
        for (final double n : array) {
            this.add(n);
        }
    }
    
    final void add(final double n) {
        this.getValues()[this.index++] = n;
    }
}
