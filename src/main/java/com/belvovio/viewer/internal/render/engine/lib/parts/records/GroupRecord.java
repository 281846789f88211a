/*
 * A structure pairing one AbstractBlock with an int count; the count is stored as given and not
 * derived from the block.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public final class GroupRecord extends BaseStructure {
	private AbstractBlock block;
	private int count;

	public final AbstractBlock getBlock() {
		return this.block;
	}

	public final void setBlock(AbstractBlock value) {
		this.block = value;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}
}
