/*
 * Holds a count and a ratio as public fields, with no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class Metrics
{
	public int count;
	public double ratio;
}
