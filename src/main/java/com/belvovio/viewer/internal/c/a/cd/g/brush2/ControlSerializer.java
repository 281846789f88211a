package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Implements {@link BaseElement} attributes serialization.
 */
abstract class ControlSerializer extends ElementSerializer {

    /**
     * Writes {@link BaseElement} specific attributes to the given {@link WriteContext}.
     *
     * @param node   {@link BaseElement} to write to the {@link WriteContext}.
     * @param writer Output {@link WriteContext}.
     */
    protected abstract void writeAttributes(BaseElement node, WriteContext writer);

    /**
     * Writes style attributes of {@link BaseElement} to the given {@link WriteContext}.
     *
     * @param node   {@link BaseElement} to write.
     * @param writer Output {@link WriteContext}.
     */
    protected abstract void writeStyle(BaseElement node, WriteContext writer);

    /**
     * Reads specific attributes of {@link BaseElement} from the given {@link ElementReader}.
     *
     * @param baseElement Output {@link BaseElement}.
     * @param reader      Input {@link ElementReader}.
     */
    protected abstract void readAttributes(BaseElement baseElement, ElementReader reader);

    /**
     * Creates {@link BaseElement} instance.
     *
     * @return {@link BaseElement} instance.
     */
    protected abstract BaseElement createNode();

    /**
     * Write order is fixed: the common entries, then the subclass attributes, then the optional
     * CustomDraw, then Origin, then the subclass style.
     */
    @Override
    protected void writeContent(Element2 element, WriteContext writer) {
        BaseElement node = TypeHelper.castTo(element, BaseElement.class);
        writer.getWriter().writeStringValue("Name", node.getName23());
        // IsEnabled holds isVisible2, Action holds getLabel, and RotateAngle holds getOpacity.
        // readElement maps them back the same way.
        writer.getWriter().writeBooleanElement("IsEnabled", node.isVisible2());
        writer.getWriter().writeStringValue("Action", node.getLabel());
        writer.getWriter().writeBooleanElement("UseCustomDraw", node.hasCanvasFlag());
        writer.getWriter().writeFloatElement("RotateAngle", node.getOpacity());

        writeAttributes(node, writer);

        // CustomDraw is written only when the flag is set and a canvas exists. UseCustomDraw is
        // written regardless, and readCustomDraw looks only at whether CustomDraw is present.
        if (node.hasCanvasFlag() && node.getCanvas() != null) {
            writer.getWriter().startElement("CustomDraw");
            writeNode(TypeHelper.castTo(node.getCanvas(), Element2.class), writer);
            writer.getWriter().endElement();
        }
        writer.getWriter().writeCoordinateElement("Origin", node.getBounds());

        writeStyle(node, writer);
    }

    /**
     * Uses the same nesting scheme as ApsWriter.writeElement, but takes the context as a parameter
     * because this serializer keeps no writer field.
     */
    private void writeNode(Element2 element, WriteContext writer) {
        writer.findHandlerByType(element).write(element, writer);

        CompositeElement group = TypeHelper.castTo(element, CompositeElement.class);
        if (group != null) {
            writeChildNodes(group, writer);
        }

        writer.getWriter().endElement();
    }

    /**
     * Writes {@link CompositeElement} child elements to APS format.
     *
     * @param group Parent {@link CompositeElement} to write.
     */
    private void writeChildNodes(CompositeElement group, WriteContext writer) {
        for (int index = 0; index < group.getChildCount(); ++index) {
            Element2 element = group.getChild(index);
            writeNode(element, writer);
        }
    }

    /**
     * Only the first value node of CustomDraw becomes the canvas, and any further nodes are
     * ignored. The && keeps hasValueNodes from being called when the entry is absent and the
     * holder is still null.
     */
    void readCustomDraw(BaseElement parentElement, ElementReader reader) {
        TreeNode[] node = {null};
        boolean hasCustomDraw = reader.read("CustomDraw", node);
        TreeNode customDraw = node[0];
        if (hasCustomDraw && customDraw.hasValueNodes()) {
            parentElement.setCanvas(TypeHelper.castTo(customDraw.getFirstValueNode(), CanvasGroup.class));
        }
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        // createNode supplies the subclass's instance. Each common entry is applied only when
        // present, so absent entries keep that instance's defaults.
        BaseElement element = createNode();

        String value = null;
        String[] stringRef = {value};

        boolean hasName = reader.read("Name", stringRef);
        value = stringRef[0];
        if (hasName) {
            element.setName5(value);
        }

        boolean[] boolRef = {false};
        boolean hasIsVisible = reader.read("IsEnabled", boolRef);
        boolean booleanValue = boolRef[0];
        if (hasIsVisible) {
            element.setVisible4(booleanValue);
        }

        value = null;
        // A fresh holder keeps the Name value from being carried into the Action read.
        stringRef = new String[]{value};
        boolean hasLabel = reader.read("Action", stringRef);
        value = stringRef[0];
        if (hasLabel) {
            element.setLabel(value);
        }

        float[] floatRef = {0.0F};
        boolean hasRotateAngle = reader.read("RotateAngle", floatRef);
        float floatValue = floatRef[0];
        if (hasRotateAngle) {
            element.setOpacity(floatValue);
        }

        FloatPoint point = new FloatPoint();
        FloatPoint[] pointRef = {point};
        boolean hasOrigin = reader.read("Origin", pointRef);
        pointRef[0].copyTo(point);
        if (hasOrigin) {
            // Origin is merged into the bounds with unionBounds rather than assigned.
            element.unionBounds(Vector3.fromPoint(point));
        }

        // CustomDraw is read before the subclass attributes, although on write it comes after
        // them.
        readCustomDraw(element, reader);

        readAttributes(element, reader);

        return element;
    }
}
