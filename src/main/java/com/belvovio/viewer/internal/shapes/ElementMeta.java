/*
 * Holds an element's name, scale (default 1.0), label, description and style. setOwner marks the
 * record dirty.
 */
package com.belvovio.viewer.internal.shapes;

class ElementMeta {
	private ArgbColor owner;
	boolean dirty;
	String name;
	double scale = 1.0;
	String label;
	String description;
	AngleValue style;

	ArgbColor getOwner() {
		return owner;
	}

	void setOwner(ArgbColor value) {
		owner = value;
		dirty = true;
	}
}
