/*
 * Linked node holding a long value and a mutable reference to the next node.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class LongNode {
// --- Type declarations ---

	long value;

	LongNode next;

// --- Constructors ---

	LongNode(long value, LongNode next) {
		this.value = value;
		this.next = next;
	}
}
