package com.belvovio.viewer.internal.c.a.s.c.font3;

class StateMachine {
	private HuffmanTree table;
	private BitReader reader;

	public StateMachine(BitReader reader, int size) {
		this.table = new HuffmanTree(size);
		this.reader = reader;
	}

	/**
	 * Starts at node 1. A bit is read before any value is checked, so node 1's own value is never
	 * returned.
	 */
	public final short decode() {
		short node = 1;

		short value;
		// Follows one branch per bit until a node with a non-negative value is reached.
		do {
			node = this.reader.readBit() ? this.table.nodes[node].nextOnOne : this.table.nodes[node].nextOnZero;
			value = this.table.nodes[node].value;
		} while (value < 0);

		// Every decode updates the table, so symbols must be decoded in stream order.
		this.table.incrementFrequency(node);
		return value;
	}
}
