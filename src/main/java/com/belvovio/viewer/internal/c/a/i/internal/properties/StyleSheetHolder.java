/*
 * Wraps one StyleProperties object so it can serve as the element type of TextModel's style run
 * array, exposing it through a single descriptor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class StyleSheetHolder extends ItemBase {
	/**
	 * Null until set, either directly or through the descriptor registered below.
	 */
	private StyleProperties styleSheet;

	public final StyleProperties getStyleSheet() {
		return this.styleSheet;
	}

	public final void setStyleSheet(StyleProperties value) {
		this.styleSheet = value;
	}

	public StyleSheetHolder() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getStyleSheet();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// A plain cast: a value of another type throws ClassCastException, while null
				// clears the field.
				setStyleSheet((StyleProperties) value);
			}
		}, TypeHelper.typeOf(StyleProperties.class), "StyleSheet", "0"));
	}
}
