/*
 * Contract for testing an int value and reporting whether it is enabled.
 */
package com.belvovio.viewer.internal.shapes;

interface Selector2 {
	boolean accepts(int value);

	boolean isEnabled();
}
