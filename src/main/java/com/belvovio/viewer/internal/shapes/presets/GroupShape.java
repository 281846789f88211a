package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/** \brief Represents group shape. */
abstract class GroupShape extends ShapeOrigin {
	private final ItemList<ShapeOrigin> children = new ItemList<ShapeOrigin>();

	/** \brief Initializes group shape. */
	protected GroupShape() {
	}

	/** \brief Group shapes children. */
	public ShapeOrigin[] getChildren() {
		return this.children.toArray(new ShapeOrigin[0]);
	}

	/** \brief Shapes children count. */
	protected int getChildCount() {
		return this.children.size();
	}

	/** \brief Adds shapes children. */
	protected void addChild(ShapeOrigin child) {
		// The child is stored as given, not copied, so the group and the caller share the same
		// instance.
		this.children.addItem(child);
	}
}
