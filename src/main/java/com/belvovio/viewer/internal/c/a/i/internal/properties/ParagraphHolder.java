/*
 * Wraps one ParagraphSheet so it can serve as the element type of TextModel's paragraph run array,
 * exposing it through a single descriptor registered in the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class ParagraphHolder extends ItemBase {
	private ParagraphSheet paragraphSheet;

	public final ParagraphSheet getParagraphSheet() {
		return this.paragraphSheet;
	}

	public final void setParagraphSheet(ParagraphSheet value) {
		this.paragraphSheet = value;
	}

	public ParagraphHolder() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getParagraphSheet();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// A plain cast: a value of another type throws ClassCastException, while null
				// passes and clears the field.
				setParagraphSheet((ParagraphSheet) value);
			}
		}, TypeHelper.typeOf(ParagraphSheet.class), "ParagraphSheet", ""));
	}
}
