package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.connector.views.ChildrenView;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

import java.util.Iterator;

/**
 * Base node for laid-out shape content used during slide rendering.
 */
abstract class ShapeNode implements DataProvider {
	public final ChildrenView<ShapeNode> childrenView;
	ShapeNode previousSibling;
	private ShapeAdjust bounds;
	private PointF2 location;
	private boolean visible;
	public final ShapeNode5 shapeNode;
	private final ShapeBuilder factory;
	ItemList<ShapeNode> children;
	final ShapeNode parent;

	public final ShapeAdjust getBounds() {
		return this.bounds.copy();
	}

	private void assignBounds(ShapeAdjust value) {
		this.bounds = value.copy();
	}

	public final PointF2 getLocation() {
		return this.location.copy();
	}

	public final void setLocation(PointF2 value) {
		this.location = value.copy();
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void setVisible(boolean value) {
		this.visible = value;
	}

	/**
	 * Initializes a new instance of the class.
	 *
	 * @param shapeNode Shape node.
	 * @param parent    Parent data provider.
	 */
	protected ShapeNode(ShapeNode5 shapeNode, DataProvider parent) {
		// The node is not added to its parent here. previousSibling is the parent's last attached
		// child, so each node must be attached before its next sibling is built.
		this.bounds = new ShapeAdjust();
		this.location = new PointF2();
		this.children = new ItemList<ShapeNode>();
		this.childrenView = new ChildrenView<ShapeNode>(this.children);
		this.factory = parent.getData();
		this.parent = TypeUtil.cast(parent, ShapeNode.class);
		this.shapeNode = shapeNode;

		if (TypeUtil.isInstance(parent, ShapeNode.class) && ((ShapeNode) parent).childrenView.size() > 0) {
			this.previousSibling = ((ShapeNode) parent).childrenView.get_Item(((ShapeNode) parent).childrenView.size() - 1);
		}
	}

	/**
	 * Attaches to the parent node if there is one.
	 */
	final void attachToParent() {
		// Does nothing for a root node, whose parent is null.
		if (this.parent != null) {
			this.parent.children.addItem(this);
		}
	}

	/**
	 * Paints the children of this node.
	 *
	 * @param data Drawing data.
	 */
	public void paint(StyleBinding data) {
		paintChildren(data.copy(), this.children);
	}

	/**
	 * Paints the given child nodes, each translated to its location.
	 *
	 * @param data      Data.
	 * @param childrens The childrens.
	 */
	public static void paintChildren(StyleBinding data, IList2<ShapeNode> childrens) {
		// Each child is drawn translated by its location inside its own state restorer, which is
		// disposed even when painting throws.
		Graphics2 gr = data.primary;

		for (int idx = 0; idx < childrens.size(); idx++) {
			ShapeNode childNode = childrens.get_Item(idx);

			StateRestorer state = new StateRestorer(gr);

			try {
				final PointF2 nodeLocation = childNode.getLocation().copy();

				gr.translate(nodeLocation.X, nodeLocation.Y);

				childNode.paint(data.copy());
			} finally {
				if (state != null) {
					state.dispose();
				}
			}
		}
	}

	/**
	 * Resets the child locations, transforms the children recursively and recomputes the bounds.
	 *
	 * @param contentOffset The location.
	 */
	public final void transformChildren(PointF2 contentOffset) {
		// Children are reset to the origin and transformed depth-first before this node's bounds
		// are computed, so computeBounds sees the updated children.
		Iterator iterator = this.children.getEnumerator();
		try {
			while (iterator.hasNext()) {
				ShapeNode childNode = (ShapeNode) iterator.next();
				childNode.setLocation(PointF2.ZERO.copy());
				childNode.transformChildren(contentOffset.copy());
			}
		} finally {
			if (TypeUtil.isOfType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		assignBounds(computeBounds(contentOffset.copy()).copy());
	}

	/**
	 * Computes the bounds of this node for the given location.
	 *
	 * @param location The location.
	 * @return Node bounds.
	 */
	protected abstract ShapeAdjust computeBounds(PointF2 location);

	/**
	 * Sets location point to specific x and y.
	 *
	 * @param x  The x location.
	 * @param y  The y location.
	 */
	final void setLocationXY(float x, float y) {
		setLocation(new PointF2(x, y));
	}

	/**
	 * Creates a child node for the given shape.
	 *
	 * @param shape The shape.
	 * @param currentBounds The current bounds.
	 * @return Child node.
	 */
	protected final ShapeNode createChild(ShapeNode5 shape, BorderBox currentBounds) {
		return getData().buildNode(shape, this, currentBounds.duplicate());
	}

	protected final TransformablePaint resolveClipGeometry(TransformablePaint fallback) {
		// Walks from this node up to the root. The first shape whose style has a text style with
		// fill kind 1 yields a solid brush of its colour; otherwise the fallback is returned.
		for (ShapeNode node = this; node != null; node = node.parent) {
			ShapeNode5 current = node.shapeNode;

			if (TypeUtil.isInstance(current, ShapeHolder2.class)) {
				NullableValue<ShapeTextOwner> source = TypeUtil.<ShapeHolder2>cast(current, ShapeHolder2.class).getPartStyle();
				ShapeTextOwner style = null;

				if (source.getValue() != null) {
					style = source.getValue();
				}

				if (style != null) {
					StrokeStyleRef holder = style.getTextStyle();

					if (holder != null && holder.getFillKind() == 1) {
						return new SolidBrush2(((ColorFormat) holder.getColorHolder()).getColorValue().duplicate());
					}
				}
			}
		}

		return fallback;
	}

	@Override
	public final ShapeBuilder getData() {
		return this.factory;
	}
}
