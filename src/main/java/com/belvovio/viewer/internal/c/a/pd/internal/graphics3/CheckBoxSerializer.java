/*
 * Serializes check box form fields by storing their value and size, then restoring them onto a
 * fresh model. It overrides FieldConverter's hooks for filtering, content, style and model
 * creation. On reading, a property is changed only when its key is present, so otherwise the
 * defaults from createModel remain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.ColorOperatorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormField;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class CheckBoxSerializer extends FieldConverter {
    @Override
    protected String getTypeName() {
        return "CheckBox";
    }

    @Override
    public boolean accepts(Element2 element) {
        // FormTextElement is ruled out before the ColorOperatorShape test, so an element that is
        // both is not handled here.
        if (TypeHelper.isInstanceOf(element, FormTextElement.class)) {
            return false;
        }
        return TypeHelper.isInstanceOf(element, ColorOperatorShape.class);
    }

    @Override
    protected void writeContent(FormField content, ObjectWriter2 writer) {
        ColorOperatorShape shape = TypeHelper.cast(content, ColorOperatorShape.class);

        writer.getWriter().writeValue("Value", shape.getValue());
        writer.getWriter().writeValue("Size", shape.getSize());
    }

    /**
     * Check boxes write no style data.
     */
    @Override
    protected void writeStyle(FormField content, ObjectWriter2 writer) {
    }

    @Override
    protected void readContent(FormField content, GraphicsStateReader reader) {
        ColorOperatorShape shape = TypeHelper.cast(content, ColorOperatorShape.class);

        boolean value;
        // One-element array used as an out parameter; it holds false until the reader fills it.
        boolean[] res = { value = false };
        boolean hasValue = reader.readBoolean("Value", res);
        value = res[0];
        // The value is read through getValue when writing but applied through setSelected when
        // reading.
        if (hasValue) {
            shape.setSelected(value);
        }

        float sizeF;
        float[] sizeRes = { sizeF = 0 };
        boolean hasSize = reader.readFloat("Size", sizeRes);
        sizeF = sizeRes[0];
        // If Size is missing, the model keeps the size it was created with.
        if (hasSize) {
            shape.setSize(sizeF);
        }
    }

    @Override
    protected FormField createModel() {
        return new ColorOperatorShape();
    }
}
