/*
 * Pairs a TextModel, holding the text and its runs, with a FrameModel, holding the layout, plus an
 * optional optical-alignment flag. The constructor exposes all three through descriptors in the
 * inherited items collection.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class TextObject extends ItemBase {
	private TextModel model;

	public final TextModel getModel() {
		return this.model;
	}

	public final void setModel(TextModel value) {
		this.model = value;
	}

	/**
	 * The frame side of the object: frames, per-line data and strike drawings for the text in
	 * Model.
	 */
	private FrameModel view;

	public final FrameModel getView() {
		return this.view;
	}

	public final void setView(FrameModel value) {
		this.view = value;
	}

	/**
	 * A boxed Boolean that starts at null, so it has three states: unset, true and false. Its
	 * descriptor accordingly uses Boolean.class rather than boolean.class.
	 */
	private Boolean opticalAlignment = null;

	public final Boolean getOpticalAlignment() {
		return this.opticalAlignment;
	}

	public final void setOpticalAlignment(Boolean value) {
		this.opticalAlignment = value;
	}

	public TextObject() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getModel();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setModel((TextModel) value);
			}
		}, TypeHelper.typeOf(TextModel.class), "Model", "0"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getView();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setView((FrameModel) value);
			}
		}, TypeHelper.typeOf(FrameModel.class), "View", "1"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getOpticalAlignment();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// A plain cast lets null through, so writing null through the descriptor returns
				// the flag to unset instead of failing.
				setOpticalAlignment((Boolean) value);
			}
		}, TypeHelper.typeOf(Boolean.class), "OpticalAlignment", ""));
	}
}
