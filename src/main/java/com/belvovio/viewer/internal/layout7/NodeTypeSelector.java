/*
 * A CloneableValue2 whose getType always returns the fixed type 13.
 */
package com.belvovio.viewer.internal.layout7;

final class NodeTypeSelector extends CloneableValue2 {
	@Override
	final int getType() {
		return 13;
	}
}
