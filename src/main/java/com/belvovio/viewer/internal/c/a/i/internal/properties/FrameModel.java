/*
 * Holds a text frame's layout data: a list of ResourceNode<Integer> frame entries, rendered
 * per-line data as a run array of LineInfo items, and a list of DrawingObject entries named
 * Strikes. The constructor registers one descriptor per field in the inherited items collection,
 * each with the field's runtime type information, a name and a string argument. The three
 * descriptors differ in how they describe generic types, depending on how deeply each field's type
 * is nested. All fields are null until set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ResourceNode;
import com.belvovio.viewer.internal.serialization.tree.RunArrayItem;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class FrameModel extends ItemBase {
	/**
	 * Two levels of type arguments: a list whose elements are themselves generic ResourceNode
	 * values over Integer.
	 */
	private ObjectList<ResourceNode<Integer>> frames;

	public final ObjectList<ResourceNode<Integer>> getFrames() {
		return this.frames;
	}

	public final void setFrames(ObjectList<ResourceNode<Integer>> value) {
		this.frames = value;
	}

	private RunArrayItem<LineInfo> renderedData;

	public final RunArrayItem<LineInfo> getRenderedData() {
		return this.renderedData;
	}

	public final void setRenderedData(RunArrayItem<LineInfo> value) {
		this.renderedData = value;
	}

	private ObjectList<DrawingObject> strikes;

	public final ObjectList<DrawingObject> getStrikes() {
		return this.strikes;
	}

	public final void setStrikes(ObjectList<DrawingObject> value) {
		this.strikes = value;
	}

	public FrameModel() {
		// Because the element type is itself generic, the descriptor takes the container class
		// plus a RuntimeType array listing ResourceNode and then Integer in nesting order; the
		// single element-type form used for Strikes could not express the Integer level.
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getFrames();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setFrames((ObjectList<ResourceNode<Integer>>) value);
			}
		}, TypeHelper.typeOf(ObjectList.class), new RuntimeType[] { TypeHelper.typeOf(ResourceNode.class),
				TypeHelper.typeOf(Integer.class) }, "Frames", "0"));
		// The run array is described as RunArrayItem with LineInfo as its element type, so each
		// run item read through this descriptor is a LineInfo holding a line count.
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getRenderedData();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setRenderedData((RunArrayItem<LineInfo>) value);
			}
		}, TypeHelper.typeOf(RunArrayItem.class), TypeHelper.typeOf(LineInfo.class), "RenderedData", ""));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getStrikes();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// The cast checks only the ObjectList class; element types are erased at run time.
				setStrikes((ObjectList<DrawingObject>) value);
			}
		}, TypeHelper.typeOf(ObjectList.class), TypeHelper.typeOf(DrawingObject.class), "Strikes", "2"));
	}
}
