/*
 * Declares five int operations; implementations supply all behaviour.
 */
package com.belvovio.viewer.internal.shapes;

interface IntMath {
	int transform(int v);

	int reduce(int b1, int b2);

	int clamp(int a, int b, int r);

	int pairOp(int h, int s);

	int select(int r, boolean s);
}
