/*
 * Plain holder of start, end, length and text, with no behavior.
 */
package com.belvovio.viewer.internal.shapes;

class CellRange4 {
	int start;
	
	String text;
	
	int end;
	
	int length;
}
