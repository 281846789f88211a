/*
 * TypeBase variant whose getType always reports the constant 1.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class FixedTypeOne extends TypeBase {
// --- Type implementation ---

	@Override
	public final int getType() {
		return 1;
	}
}
