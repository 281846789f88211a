/*
 * Mutable pair of public ints holding a start and a position.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class Cursor
{
	public int start;

	public int position;
}
