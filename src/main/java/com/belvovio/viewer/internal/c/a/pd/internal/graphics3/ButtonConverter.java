/*
 * Handles text shapes as "Button" fields, adding a caption, a size and a default font to what the
 * shared field base writes and reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class ButtonConverter extends FieldConverter {

    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstanceOf(element, TextShape.class);
    }

    @Override
    protected void writeContent(TextElement2 element, ObjectWriter2 writer) {
        writer.getWriter().writeAttribute("Caption", ((TextShape) element).getText());
    }

    @Override
    protected void writeStyle(TextElement2 element, ObjectWriter2 writer) {
        TextShape shape = (TextShape) element;
        // Size and DefaultFont are written in the style step, which the base runs after Origin;
        // readContent reads them back together with Caption.
        writer.getWriter().writeProperty("Size", shape.getSize16().copy());
        writer.getWriter().writeProperty("DefaultFont", shape.getFont());
    }

    @Override
    protected void readContent(TextElement2 element, GraphicsStateReader reader) {
        TextShape shape = TypeHelper.cast(element, TextShape.class);
        String[] texts = {null};
        // Each property is optional, and a missing one leaves the shape's current value in place.
        if (reader.tryReadString("Caption", texts))
            shape.setText(texts[0]);
        SizeF2 size = new SizeF2();
        SizeF2[] sizes = {size};
        boolean hasSize = reader.readSize("Size", sizes);
        // The size is copied into the local before hasSize is checked, so the copy runs even when
        // Size is missing, but it is applied only when Size was found.
        sizes[0].copyTo(size);
        if (hasSize)
            shape.copySizeTo(size.copy());
        TextFontMetrics[] fonts = {null};
        if (reader.readFont("DefaultFont", fonts))
            shape.setFont(fonts[0]);
    }

    @Override
    protected TextElement2 createModel() {
        // The base reads the common properties into this fresh shape before readContent fills in
        // the button parts.
        return new TextShape();
    }
}
