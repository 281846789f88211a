/*
 * Holds a fill's colour, name and title, along with a modified flag and an attribute map. setColor
 * resets the flag to false, and copyFrom copies the name, title, colour and flag but not the
 * attributes.
 */
package com.belvovio.viewer.internal.shapes;

class FillInfo2 {
	private boolean modified = false;
	ArgbColor color = ArgbColor.empty();
	String name = null;
	String title = null;

	ArgbColor getColor() {
		return this.color;
	}

	void setColor(ArgbColor value) {
		this.color = value;
		this.modified = false;
	}

	boolean isModified() {
		return this.modified;
	}

	void setModified(boolean value) {
		this.modified = value;
	}

	ObjectMap attributes = new ObjectMap();

	void copyFrom(FillInfo2 fi) {
		this.name = fi.name;
		this.modified = fi.modified;
		this.color = fi.color;
		this.title = fi.title;
	}
}
