/*
 * Supplies multiplication as the first operation and division as the second, over doubles, through
 * the shared INSTANCE.
 */
package com.belvovio.viewer.internal.shapes;

class ArithmeticOps implements BinaryDoubleOperator {
    @Override
    public double applyFirst(double a, double b) {
        return a * b;
    }

    @Override
    public double applySecond(double a, double b) {
        return a / b;
    }

    static final ArithmeticOps INSTANCE = new ArithmeticOps();
}
