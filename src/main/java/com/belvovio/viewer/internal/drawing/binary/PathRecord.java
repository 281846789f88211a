/*
 * Pairs a command count with a PathData object. Either a header or the fixed constant chosen by
 * the no-argument constructor supplies the superclass state.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.libs.formats.drawing.core.geometry.PathData;

public final class PathRecord extends AbstractHeaderRecord {
	/**
	 * Set independently of path, so nothing here keeps it equal to the number of commands in that
	 * object.
	 */
	private int commandCount;

	private PathData path;

	public PathRecord() {
		super(38);

	}

	public PathRecord(Element2 header) {
		super(header);

	}

	public int getCommandCount() {
		return commandCount;
	}

	public void setCommandCount(int value) {
		commandCount = value;
	}

	public PathData getPath() {
		return path;
	}

	public void setPath(PathData value) {
		path = value;
	}
}
