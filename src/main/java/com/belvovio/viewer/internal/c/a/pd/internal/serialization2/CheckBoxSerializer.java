/*
 * Maps checkbox form fields to a "CheckBox" element. Besides what ControlSerializer handles, it
 * writes the checked state as Value and the box Size, and reads them back onto a control made by
 * createControl.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class CheckBoxSerializer extends ControlSerializer {
    @Override
    protected String getElementName() {
        return "CheckBox";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        // Radio buttons are rejected before the checkbox test, so a RadioButtonField that is also
        // a FormFieldCheckbox is left to another serializer.
        if (node instanceof RadioButtonField)
            return false;

        return node instanceof FormFieldCheckbox;
    }

    @Override
    protected void writeExtraProperties(BaseTextNode node, NodeSerializer writer) {
        FormFieldCheckbox checkbox = TypeHelper.cast(node, FormFieldCheckbox.class);
        writer.getWriter().writeAttribute("Value", checkbox.isChecked());
        writer.getWriter().writeAttribute("Size", checkbox.getSize());
    }

    /**
     * A checkbox writes no child data.
     */
    @Override
    protected void writeExtraData(BaseTextNode node, NodeSerializer writer) {
    }

    @Override
    protected void readExtraProperties(BaseTextNode node, AttributeReader reader) {
        FormFieldCheckbox checkbox = TypeHelper.cast(node, FormFieldCheckbox.class);
		boolean value = false;
		boolean[] out_value = new boolean[] {false};
		boolean result = reader.readBoolean("Value", out_value); value = out_value[0];
        // Each attribute is applied only when present, so a missing Value or Size keeps the new
        // control's own default.
        if (result) {
			checkbox.setChecked(value);
        }

		float size = 0.0f;
		float[] out_size = new float[] {0.0f};
		result = reader.readFloat("Size", out_size); size = out_size[0];
        if (result) {
			checkbox.setSize(size);
        }
    }

    @Override
    protected BaseTextNode createControl() {
        return new FormFieldCheckbox();
    }
}
