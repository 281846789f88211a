/*
 * A record pairing two ContainerRecords with an int tag, whose size is the sum of its parts.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class ContainerPairRecord extends BaseRecord {
	private ContainerRecord first;
	private ContainerRecord second;
	private int tag;

	public final void setTag(int value) {
		this.tag = value;
	}

	public final ContainerRecord getFirst() {
		return this.first;
	}

	public final void setFirst(ContainerRecord value) {
		this.first = value;
	}

	public final ContainerRecord getSecond() {
		return this.second;
	}

	public final void setSecond(ContainerRecord value) {
		this.second = value;
	}

	/**
	 * Adds the size of each container that is set, so a record with neither set reports 0.
	 */
	public int computeSize() {
		int result = 0;
		if (this.first != null) {
			result += this.first.size();
		}
		if (this.second != null) {
			result += this.second.size();
		}
		return result;
	}
}
