/*
 * Single-method interface turning one double into another, usable as a lambda.
 */
package com.belvovio.viewer.internal.layout7;

interface DoubleMapper {
	double map(double value);
}
