package com.belvovio.viewer.internal.shapes;

/**
 * Declares indexed access to values, indices, weights and derivatives, per entry and per position,
 * and filling an int array.
 */
interface ParagraphLayoutTask {

    double getValue(int index);

    int getIndex(int index);

    double getWeight(int index);

    double getValueAt(int index, int position);

    int getIndexAt(int index, int position);

    double getDerivative(int index, int position);

    void fill(int[] arr);
}
