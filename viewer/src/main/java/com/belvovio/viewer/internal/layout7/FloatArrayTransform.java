/*
 * Transforms point arrays using a line width and a closed-path flag.
 */
package com.belvovio.viewer.internal.layout7;

interface FloatArrayTransform
{
	long[] transform(long[] points, float lineWidth, boolean isClosed);
}
