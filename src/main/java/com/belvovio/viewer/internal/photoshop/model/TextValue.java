/*
 * Holds a single text string and passes it through ByteOrderMarkUtil.ensureBom on both setText and
 * getText, while also exposing the raw field through a PropertyEntry keyed Text.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class TextValue extends PropertyContainer {
	private String text;

	// The stored value is normalized on read as well, since the property entry assigns it unchanged.
	public final String getText() {
		this.text = ByteOrderMarkUtil.ensureBom(this.text);
		return this.text;
	}

	public final void setText(String value) {
		this.text = ByteOrderMarkUtil.ensureBom(value);
	}

	public TextValue() {
		this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
			@Override
			public Object execute() {
				// The reader returns the field as stored, so text written through the entry comes
				// back unprocessed here until getText has been called once and has rewritten the
				// field.
				return TextValue.this.text;
			}
		}, new ValueCallback<Object>() {
			@Override
			public void accept(Object o) {
				TextValue.this.text = (String) o;
			}
		}, TypeHelper.of(String.class), "Text"));
	}
}
