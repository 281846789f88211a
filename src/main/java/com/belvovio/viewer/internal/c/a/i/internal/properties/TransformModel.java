/*
 * Holds a transform's origin as a DoubleList and exposes it through one descriptor registered in
 * the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class TransformModel extends ItemBase {
	/**
	 * Null until set; DrawingObject holds one of these as its Transform.
	 */
	private DoubleList origin;

	public final DoubleList getOrigin() {
		return this.origin;
	}

	public final void setOrigin(DoubleList value) {
		this.origin = value;
	}

	public TransformModel() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getOrigin();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// A plain cast: a value of another type throws ClassCastException, while null
				// clears the origin.
				setOrigin((DoubleList) value);
			}
		}, TypeHelper.typeOf(DoubleList.class), "Origin", ""));
	}
}
