/*
 * Serializes a TextElement2 as a Button through the ActionBase hooks. Caption goes out in the
 * details, and Size and DefaultFont go in the trailer. readDetails applies each of the three to
 * the model only when the reader finds it, so a missing value leaves the model's own default.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.Shape2;
import com.belvovio.viewer.internal.drawing.paths.TextElement2;

class ButtonSerializer extends ActionBase {

    @Override
    protected String getElementName() {
        return "Button";
    }

    @Override
    public boolean isInstance(Node2 node) {
        return TypeHelper.isInstanceOf(node, TextElement2.class);
    }

    @Override
    protected void writeDetails(Shape2 element, ExportContext context) {
        context.getWriter().writeStringAttribute("Caption", ((TextElement2) element).getText());
    }

    @Override
    protected void writeTrailer(Shape2 shape, ExportContext context) {
        TextElement2 element = (TextElement2) shape;

        context.getWriter().writeSize("Size", element.getSize());
        context.getWriter().writeFont("DefaultFont", element.getFont());
    }

    @Override
    protected void readDetails(Shape2 shape, PropertyReader reader) {
        TextElement2 element = TypeHelper.castTo(shape, TextElement2.class);

        String captionResult = null;
        String[] result0 = new String[1];
        boolean lResult0 = reader.readString("Caption", result0);
        captionResult = result0[0];

        if (lResult0) {
            element.setText(captionResult);
        }

        // The size slot is pre-filled with a new RenderState, and whatever object the reader
        // leaves there is the one used.
        RenderState size = new RenderState();
        RenderState[] result1 = {size};
        boolean lResult1 = reader.readSize("Size", result1);
        size = result1[0];

        if (lResult1) {
            element.copySizeTo(size);
        }

        TextFont fontResult = null;
        TextFont[] result2 = new TextFont[1];
        boolean lResult2 = reader.readFont("DefaultFont", result2);
        fontResult = result2[0];

        if (lResult2) {
            element.setFont(fontResult);
        }

    }

    /**
     * Returns a new TextElement2; values from the data are applied in readDetails, not here.
     */
    @Override
    protected Shape2 createModel() {
        return new TextElement2();
    }
}
