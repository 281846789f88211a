/*
 * Functional interface that takes three doubles and returns a double.
 */
package com.belvovio.viewer.internal.layout7;

interface TripleDoubleFunction {
    double apply(double a, double b, double c);
}
