/*
 * Keeps ShapeTriple entries in insertion order. getShapes returns the backing list itself, so
 * changes made through it alter this collection.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.shapes;

import java.util.ArrayList;
import java.util.List;

public class ShapeCollection {
	private final List<ShapeTriple> shapes;

	public ShapeCollection() {
		shapes = new ArrayList<>();
	}

	public void addShape(ShapeTriple shape) {
		shapes.add(shape);
	}

	public List<ShapeTriple> getShapes() {
		return shapes;
	}
}
