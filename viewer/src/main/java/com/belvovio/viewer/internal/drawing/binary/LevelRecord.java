/*
 * Holds a record level that starts at 1, not 0. It is built from a fixed constant or an existing
 * record.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class LevelRecord extends Element2 {
	private int level = 1;

	public LevelRecord() {
		super(17);
	}

	public LevelRecord(Element2 rec) {
		super(rec);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = value;
	}
}
