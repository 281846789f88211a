/*
 * A plain holder whose indexes start at -1 and whose label starts null.
 */
package com.belvovio.viewer.internal.shapes;

class CellRange
{
	String label = null;
	int firstIndex = -1;
	int lastIndex = -1;
	int kind;
	boolean enabled;
}
