package com.belvovio.viewer.internal.crypto.internal;

/// <summary>
/// Generic node in a linked list.
/// </summary>
final class LinkedNode
{
	final int level;
	final NodeValue value;
	/**
	 * Only next can change, so nodes can be relinked after creation.
	 */
	LinkedNode next;

	LinkedNode(int level, NodeValue value, LinkedNode next)
	{
		this.level = level;
		this.value = value;
		this.next = next;
	}
}
