/*
 * Serializes a TextListElement as a ComboBox through the ActionBase hooks. The int Value carries
 * the line count, and the trailer holds the font, the item strings and the size. readDetails
 * applies each value independently and only when present. It looks values up by name, so it does
 * not have to follow the order they were written in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.Shape2;
import com.belvovio.viewer.internal.drawing.paths.TextListElement;
import com.belvovio.viewer.internal.core.graphics.imaging.system.collections.generic.GenericList;

class ComboBoxSerializer extends ActionBase {

    @Override
    protected String getElementName() {
        return "ComboBox";
    }

    @Override
    public boolean isInstance(Node2 node) {
        return TypeHelper.isInstanceOf(node, TextListElement.class);
    }

    @Override
    protected void writeDetails(Shape2 shape, ExportContext context) {
        context.getWriter().writeIntAttribute("Value", ((TextListElement) shape).getLineCount());
    }

    @Override
    protected void writeTrailer(Shape2 shape, ExportContext context) {
        TextListElement element = TypeHelper.castTo(shape, TextListElement.class);
        XmlElementWriter writer = context.getWriter();

        writer.writeFont("DefaultFont", element.getFont());

        // The lines are copied into a String array sized to the list, because writeStringArray
        // takes an array; an empty list writes an empty Items array.
        GenericList lineList = element.getLines();
        String[] lineArray = new String[lineList.size()];
        lineList.copyTo(lineArray);
        writer.writeStringArray("Items", lineArray);
        writer.writeSize("Size", element.getSize());
    }

    @Override
    protected void readDetails(Shape2 shape, PropertyReader reader) {
        TextListElement element = TypeHelper.castTo(shape, TextListElement.class);

        int lineCountResult = 0;
        int[] result0 = new int[1];
        boolean lResult0 = reader.readInt("Value", result0);
        lineCountResult = result0[0];

        // The line count from Value and the lines from Items are set separately and are not
        // compared with each other here.
        if (lResult0) {
            element.setLineCount(lineCountResult);
        }

        GenericList lineList = null;
        GenericList[] result1 = new GenericList[1];
        // Items comes back as a GenericList and is handed to setLines as a whole when present.
        boolean lResult1 = reader.readStringList("Items", result1);
        lineList = result1[0];

        if (lResult1) {
            element.setLines(lineList);
        }

        // As with the button, the reader may swap out the pre-filled RenderState, and the object
        // it leaves is the one passed to setSize.
        RenderState size = new RenderState();
        RenderState[] result2 = {size};
        boolean lResult2 = reader.readSize("Size", result2);
        size = result2[0];

        if (lResult2) {
            element.setSize(size);
        }

        TextFont fontResult = null;
        TextFont[] result3 = new TextFont[1];
        boolean lResult3 = reader.readFont("DefaultFont", result3);
        fontResult = result3[0];

        if (lResult3) {
            element.setFont(fontResult);
        }
    }

    @Override
    protected Shape2 createModel() {
        return new TextListElement();
    }
}
