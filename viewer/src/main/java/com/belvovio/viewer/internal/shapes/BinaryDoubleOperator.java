/*
 * Declares two binary operations on doubles that an implementation supplies for the same pair of
 * operands.
 */
package com.belvovio.viewer.internal.shapes;

interface BinaryDoubleOperator
{
	double applyFirst(double x, double y);

	double applySecond(double x, double y);
}
