/*
 * Combines two double values into a single double result.
 */
package com.belvovio.viewer.internal.layout7;

interface BinaryOperation {
    double apply(double first, double second);
}
