package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Serializer for {@link TextElement2}.
 */
class ButtonSerializer extends ControlSerializer {
    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean matches(Element2 element) {
        return TypeHelper.isOfType(element, TextElement2.class);
    }

    /**
     * Writes the caption of {@link TextElement2} to the given {@link WriteContext}.
     *
     * @param node   {@link TextElement2} to write
     * @param writer Output {@link WriteContext}
     */
    @Override
    protected void writeAttributes(BaseElement node, WriteContext writer) {
        // A plain cast, so any node that is not a TextElement2 throws ClassCastException here.
        TextElement2 element = (TextElement2) node;
        writer.getWriter().writeStringValue("Caption", element.getText());
    }

    /**
     * Writes style attributes of {@link TextElement2} to the given {@link WriteContext}.
     *
     * @param node   {@link TextElement2} to write
     * @param writer Output {@link WriteContext}
     */
    @Override
    protected void writeStyle(BaseElement node, WriteContext writer) {
        TextElement2 element = (TextElement2) node;

        // Size and DefaultFont go out through writeStyle, while Caption goes out through
        // writeAttributes.
        writer.getWriter().writeSizeElement("Size", element.getSize());
        writer.getWriter().writeFontElement("DefaultFont", element.getFont());
    }

    /**
     * Reads attributes of {@link TextElement2} from the given {@link ElementReader}.
     *
     * @param baseElement {@link TextElement2} to read into
     * @param reader      Input {@link ElementReader}
     */
    @Override
    protected void readAttributes(BaseElement baseElement, ElementReader reader) {
        // Reads Caption together with the Size and DefaultFont entries that writeStyle produced,
        // because all of them belong to the same element.
        TextElement2 element = TypeHelper.castTo(baseElement, TextElement2.class);

        // Each entry is optional. The element is changed only when the reader reports the entry
        // present, so missing entries keep the defaults from createNode.
        String caption = null;
        String[] captionObject = {caption};
        boolean hasCaption = reader.read("Caption", captionObject);
        caption = captionObject[0];
        if (hasCaption) element.setText(caption);

        FloatDimension size = new FloatDimension();
        FloatDimension[] sizeObject = {size};
        boolean hasSize = reader.read("Size", sizeObject);
        size = sizeObject[0];
        if (hasSize) element.setSize(size);

        TextMeasure font = null;
        TextMeasure[] fontObject = {font};
        boolean hasFont = reader.read("DefaultFont", fontObject);
        font = fontObject[0];

        if (hasFont) element.setFont(font);
    }

    @Override
    protected BaseElement createNode() {
        return new TextElement2();
    }
}
