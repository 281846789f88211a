/*
 * Holds two text render settings, an int anti-alias value and a flag for fractional glyph widths,
 * registering one descriptor for each in the constructor. Both are primitives, so they read as 0
 * and false until set, and their descriptors convert incoming objects with TypeHelper.cast before
 * unboxing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class TextRenderSettings extends ItemBase {
	private int antiAlias;

	public final int getAntiAlias() {
		return this.antiAlias;
	}

	public final void setAntiAlias(int value) {
		this.antiAlias = value;
	}

	/**
	 * A primitive boolean, so false until set, with no separate unset state, unlike the boxed flag
	 * in TextObject.
	 */
	private boolean useFractionalGlyphWidths;

	public final boolean getUseFractionalGlyphWidths() {
		return this.useFractionalGlyphWidths;
	}

	public final void setUseFractionalGlyphWidths(boolean value) {
		this.useFractionalGlyphWidths = value;
	}

	public TextRenderSettings() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getAntiAlias();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setAntiAlias(TypeHelper.cast(value, int.class).intValue());
			}
		}, TypeHelper.typeOf(int.class), "AntiAlias", "0"));

		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				// The boolean is autoboxed to a Boolean because Func0 returns Object.
				return getUseFractionalGlyphWidths();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// The value goes through TypeHelper.cast to boolean and is then unboxed, in the
				// same way as the int field above.
				setUseFractionalGlyphWidths(TypeHelper.cast(value, boolean.class).booleanValue());
			}
		}, TypeHelper.typeOf(boolean.class), "UseFractionalGlyphWidths", "2"));
	}
}
