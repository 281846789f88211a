/*
 * Holds one drawing node: a stream tag, a transform, bounds as a list of doubles, and a list of
 * child nodes of the same class, so instances nest into a tree of any depth. The constructor
 * registers one getter/setter descriptor per field in the inherited items collection, each with
 * its runtime type, a name and a string argument. Every field is null until set, and a null
 * children list is distinct from an empty one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class DrawingObject extends ItemBase {
	private Node2 streamTag;

	public final Node2 getStreamTag() {
		return this.streamTag;
	}

	public final void setStreamTag(Node2 value) {
		this.streamTag = value;
	}

	private TransformModel transform;

	public final TransformModel getTransform() {
		return this.transform;
	}

	public final void setTransform(TransformModel value) {
		this.transform = value;
	}

	private DoubleList bounds;

	public final DoubleList getBounds() {
		return this.bounds;
	}

	public final void setBounds(DoubleList value) {
		this.bounds = value;
	}

	/**
	 * Elements are DrawingObject again, so a node's children can carry their own transforms,
	 * bounds and children in turn.
	 */
	private ObjectList<DrawingObject> children;

	public final ObjectList<DrawingObject> getChildren() {
		return this.children;
	}

	public final void setChildren(ObjectList<DrawingObject> value) {
		this.children = value;
	}

	public DrawingObject() {
		// StreamTag is registered first, ahead of Transform, so it is the first entry in items for
		// every node.
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getStreamTag();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setStreamTag((Node2) value);
			}
		}, TypeHelper.typeOf(Node2.class), "StreamTag", "99"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getTransform();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setTransform((TransformModel) value);
			}
		}, TypeHelper.typeOf(TransformModel.class), "Transform", "0"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getBounds();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setBounds((DoubleList) value);
			}
		}, TypeHelper.typeOf(DoubleList.class), "Bounds", "1"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getChildren();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// As with any generic cast, only the ObjectList class is checked at run time, not
				// that its elements are DrawingObject instances.
				setChildren((ObjectList<DrawingObject>) value);
			}
		}, TypeHelper.typeOf(ObjectList.class), TypeHelper.typeOf(DrawingObject.class), "Children", "6"));
	}
}
