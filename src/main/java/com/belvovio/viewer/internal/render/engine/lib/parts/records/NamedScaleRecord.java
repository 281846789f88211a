/*
 * A structure holding a float scale, four ints and a name, each set without checks.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class NamedScaleRecord extends BaseStructure {
	private float scale;
	private int first;
	private int second;
	private int third;
	private int fourth;
	/**
	 * Null until setName is called, since no default is given.
	 */
	private String name;

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	public final int getFourth() {
		return this.fourth;
	}

	public final void setFourth(int value) {
		this.fourth = value;
	}

	/**
	 * The third value has only a setter, so unlike the others it cannot be read back through this
	 * class.
	 */
	public final void setThird(int value) {
		this.third = value;
	}

	public final int getSecond() {
		return this.second;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final int getFirst() {
		return this.first;
	}

	public final void setFirst(int value) {
		this.first = value;
	}

	public final float getScale() {
		return this.scale;
	}

	public final void setScale(float value) {
		this.scale = value;
	}
}
