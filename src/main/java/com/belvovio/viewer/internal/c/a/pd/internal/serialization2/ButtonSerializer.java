/*
 * Adds the button-specific Caption, Size and DefaultFont values to the common control format of
 * ControlSerializer, and supplies the FormFieldButton that the shared read path fills.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class ButtonSerializer extends ControlSerializer {
	@Override
	protected String getElementName() {
		return "Button";
	}

	@Override
	public boolean canSerialize(ApsNode node) {
		return node instanceof FormFieldButton;
	}

	@Override
	protected void writeExtraProperties(BaseTextNode node, NodeSerializer writer) {
		FormFieldButton button = (FormFieldButton) node;
		writer.getWriter().writeAttribute("Caption", button.getText6());
	}

	@Override
	protected void writeExtraData(BaseTextNode node, NodeSerializer writer) {
		FormFieldButton button = (FormFieldButton) node;
		writer.getWriter().writeAttribute("Size", button.getSize().copy());
		writer.getWriter().writeAttribute("DefaultFont", button.getFont());
	}

	@Override
	protected void readExtraProperties(BaseTextNode node, AttributeReader reader) {
		FormFieldButton button = TypeHelper.as(node, FormFieldButton.class);
		final String[] caption = new String[] { null };
		if (reader.readString("Caption", caption)) {
			button.setText6(caption[0]);
		}

		final SizeF2 size = new SizeF2();
		final SizeF2[] sizes = new SizeF2[] { size };
		boolean hasSize = reader.readSize("Size", sizes);
		// the reader may replace the array element, so copy its value back into the local size
		sizes[0].copyTo(size);
		if (hasSize) {
			button.setSize(size.copy());
		}

		final DrRectangle[] defaultFont = new DrRectangle[] { null };
		if (reader.readFont("DefaultFont", defaultFont)) {
			button.setFont(defaultFont[0]);
		}
	}

	@Override
	protected BaseTextNode createControl() {
		return new FormFieldButton();
	}
}
