/*
 * Base for form-field converters. writeData writes the shared field properties, then the subclass
 * content, an optional CustomDraw subtree, the origin and, last, the subclass style. readData
 * builds a model through createModel, applies whichever shared properties are present, attaches
 * the custom draw and then hands over to readContent. Subclasses supply the type-specific parts
 * through the four abstract hooks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceNode;

public abstract class FieldConverter extends BaseBrushSerializer {

    protected abstract void writeContent(TextElement2 element, ObjectWriter2 writer);

    protected abstract void writeStyle(TextElement2 element, ObjectWriter2 writer);

    protected abstract void readContent(TextElement2 element, GraphicsStateReader reader);

    protected abstract TextElement2 createModel();

    @Override
    protected void writeData(Element2 element, ObjectWriter2 writer) {
        TextElement2 textElement = TypeHelper.cast(element, TextElement2.class);
        writer.getWriter().writeAttribute("Name", textElement.getName75());
        // IsEnabled carries the visibility flag, UseCustomDraw the linked flag and RotateAngle the
        // size value; readData maps IsEnabled and RotateAngle back to the same setters.
        writer.getWriter().writeProperty("IsEnabled", textElement.isVisible());
        writer.getWriter().writeAttribute("Action", textElement.getLabel());
        writer.getWriter().writeProperty("UseCustomDraw", textElement.isLinked());
        writer.getWriter().writeProperty("RotateAngle", textElement.getSize());
        writeContent(textElement, writer);
        // The CustomDraw element is written only when the field is linked and has a parent, and
        // that parent's tree is serialized inside it.
        if (textElement.isLinked() && textElement.getParent6() != null) {
            writer.getWriter().startElement("CustomDraw");
            writeElement(TypeHelper.cast(textElement.getParent6(), Element2.class), writer);
            writer.getWriter().endElement();
        }
        writer.getWriter().writeProperty("Origin", textElement.getMatrix().toTransformState());

        writeStyle(textElement, writer);
    }

    /**
     * Serializes a node, recurses into the children of a composite node in index order, and then
     * closes the node's element, so children are nested inside their parent.
     */
    protected void writeElement(Element2 element, ObjectWriter2 writer) {
        writer.getSerializer(element).serialize(element, writer);

        CompositeElement children = TypeHelper.cast(element, CompositeElement.class);
        if (children != null) {
            writeChildren(children, writer);
        }
        writer.getWriter().endElement();
    }

    private void writeChildren(CompositeElement children, ObjectWriter2 writer) {
        for (int i = 0; i < children.getChildCount(); ++i)
            writeElement(children.getChild(i), writer);
    }

    /**
     * Only the first attribute node of a found CustomDraw element becomes the parent, cast to
     * DiagramItem; without one the element is left unchanged.
     */
    public void readCustomDraw(TextElement2 element, GraphicsStateReader reader) {
        ResourceNode[] customDraws = {null};
        boolean found = reader.findElement("CustomDraw", customDraws);
        ResourceNode customDraw = customDraws[0];
        // The && keeps customDraw from being used when the lookup failed.
        if (found && customDraw.hasAttributeNodes()) {
            element.setParent(TypeHelper.cast(customDraw.getFirstAttribute(), DiagramItem.class));
        }
    }

    @Override
    protected Element2 readData(GraphicsStateReader reader) {
        TextElement2 element = createModel();
        String[] names = {null};
        if (reader.tryReadString("Name", names))
            element.setName20(names[0]);

        boolean[] isEnabled = {false};
        if (reader.readBoolean("IsEnabled", isEnabled))
            element.setVisible(isEnabled[0]);

        String[] actions = {null};
        if (reader.tryReadString("Action", actions))
            element.setLabel(actions[0]);

        float[] rotate = {0f};
        if (reader.readFloat("RotateAngle", rotate))
            element.setSize(rotate[0]);

        PointF2 origin = new PointF2();
        PointF2[] origins = {origin};
        boolean hasOrigin = reader.readPoint("Origin", origins);
        // the point is a value type, so the one read is copied back into the local
        origins[0].copyTo(origin);
        // A missing Origin leaves the matrix untouched.
        if (hasOrigin)
            element.concatMatrix(origin.toTransformState());

        // The custom draw and then the subclass content are read after the shared properties, onto
        // the model from createModel.
        readCustomDraw(element, reader);
        readContent(element, reader);

        return element;
    }
}
