/*
 * A typed view over the child nodes of type 4 under a parent, returned as GlyphCharMap. The base
 * toArray and nodeAt overrides go through the typed methods.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

public class ShapeCollection extends NodeCollection<GlyphCharMap> {
	ShapeCollection(CompositeNode parent) {
		super(parent, 4, false);
	}

	public GlyphCharMap getShapeAt(int i) {
		return (GlyphCharMap) super.nodeAt(i);
	}

	public GlyphCharMap findShapeByType(int shapeType) {
		for (GlyphCharMap shape : this) {
			if (shape.getShapeType() == shapeType) {
				return shape;
			}
		}

		// Gives the first shape in collection order that has the type, or null.
		return null;
	}

	public GlyphCharMap[] toShapeArray() {
		ArrayList list = toList();
		return (GlyphCharMap[]) list.toArray(new GlyphCharMap[0]);
	}

	@Override
	public Node2[] toArray() {
		return toShapeArray();
	}

	@Override
	public Node2 nodeAt(int index) {
		return getShapeAt(index);
	}
}
