/*
 * Sets only rank 4 and kind 39; all parsing and comparison come from Buffer2.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

class SourceRange extends Buffer2 {
	@Override
	public int getRank() {
		return 4;
	}

	@Override
	public int getKind() {
		return 39;
	}
}
