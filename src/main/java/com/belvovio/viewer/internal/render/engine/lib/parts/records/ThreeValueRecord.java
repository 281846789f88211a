/*
 * A record of three ints with plain getters and setters; no range is enforced, and each starts at
 * 0 until set.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public final class ThreeValueRecord extends AbstractRecord {
	private int first;
	private int second;
	private int third;

	public final int getFirst() {
		return this.first;
	}

	public final void setFirst(int value) {
		this.first = value;
	}

	public final int getSecond() {
		return this.second;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final int getThird() {
		return third;
	}

	public final void setThird(int value) {
		this.third = value;
	}
}
