/*
 * A block linking a GeometryRecord with five plain int values, each with a getter and a setter and
 * no range checks.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public final class GeometryBlock extends AbstractBlock {
	/**
	 * Held by reference; GeometryRecord is abstract, so this points at an instance of a subclass
	 * or is null.
	 */
	private GeometryRecord geometry;
	private int first;
	private int second;
	private int third;
	private int fourth;
	private int fifth;

	public final GeometryRecord getGeometry() {
		return this.geometry;
	}

	public final void setGeometry(GeometryRecord value) {
		this.geometry = value;
	}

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
		return this.third;
	}

	public final void setThird(int value) {
		this.third = value;
	}

	public final int getFourth() {
		return this.fourth;
	}

	public final void setFourth(int value) {
		this.fourth = value;
	}

	public final int getFifth() {
		return this.fifth;
	}

	public final void setFifth(int value) {
		this.fifth = value;
	}
}
