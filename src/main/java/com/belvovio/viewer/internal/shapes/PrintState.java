/*
 * Holds a bit-flag set created with false, and an index.
 */
package com.belvovio.viewer.internal.shapes;

class PrintState {

	BitFlags data = new BitFlags(false);
	int index;
}
