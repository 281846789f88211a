/*
 * Holds a single integer line count and exposes it to the property tree through one descriptor
 * registered in the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class LineInfo extends ItemBase {
	/**
	 * A primitive int, so it reads 0 until set and cannot represent an absent value.
	 */
	private int lineCount;

	public final int getLineCount() {
		return this.lineCount;
	}

	public final void setLineCount(int value) {
		this.lineCount = value;
	}

	public LineInfo() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				// Func0 returns Object, so the int is autoboxed to an Integer here.
				return getLineCount();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// Primitive fields are written through TypeHelper.cast followed by unboxing,
				// rather than the plain casts used for reference-typed fields.
				setLineCount(TypeHelper.cast(value, int.class).intValue());
			}
		}, TypeHelper.typeOf(int.class), "LineCount", ""));
	}
}
