/*
 * Turns a Cell5 into its display string.
 */
package com.belvovio.viewer.internal.layout6;

public interface Formatter3 {
	String format(Cell5 cell);
}
