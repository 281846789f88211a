/*
 * A leaf layout box built from a ShapeNode5. Adding a child throws, and the box reports itself as
 * not renderable. Its layout loads the source's elements into its transform, sizes the box from
 * the source's size key at origin zero, and clears needsLayout.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

/**
 * Text element that cannot have children.
 */
final class TextElement3 extends LayoutBox3 {
	private ShapeNode5 source;

	TextElement3(ContextHolder context, AttributeMap attributes, ShapeNode5 source) {
		super(context, attributes);
		this.source = source;
	}

	@Override
	final void addChild(LayoutBox3 child) {
		throw new UnsupportedOperationException("Text element cannot have children.");
	}

	@Override
	final boolean isRenderable() {
		return false;
	}

	@Override
	protected final void layoutChildren() throws Exception {
		ShapeContentLoader helper = source.createHelper();
		getTransform().add(helper.getElements());

		BoundsRect bounds = new BoundsRect(GeometryMath.point(0.0F, 0.0F), source.getSizeKey());
		setBounds(bounds);
		// Anchor X is the source height minus getHalfTextWidth(); for example, 40 and 12 give 28.
		setAnchorX((float) source.getHeight() - getHalfTextWidth());
		needsLayout = false;
	}
}
