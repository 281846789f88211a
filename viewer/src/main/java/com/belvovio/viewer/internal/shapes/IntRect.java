/*
 * Four package-visible integer edges of a rectangle, stored without validation.
 */
package com.belvovio.viewer.internal.shapes;

class IntRect
{
	int left;
	int top;
	int right;
	int bottom;
}
