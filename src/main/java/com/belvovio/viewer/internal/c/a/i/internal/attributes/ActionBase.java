/*
 * Serializes action-style shapes (Shape2) to and from the element format, with subclasses filling
 * in the type-specific parts. writeContent emits the shared attributes, then the subclass details,
 * an optional CustomDraw subtree, the Origin point and a subclass trailer. createElement works the
 * other way: it builds a model from createModel and applies each attribute only when the reader
 * reports it present. The CustomDraw subtree is written by recursing through writeNode and
 * writeChildren, with each node handled by whichever handler the context finds for it. On reading,
 * the custom drawing is restored before readDetails runs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.drawing.paths.Shape2;
import com.belvovio.viewer.internal.core.pages.rendering.internal.nodes.PropertyNode;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

abstract class ActionBase extends ElementHandler {

    @Override
    protected void writeContent(Node2 element, ExportContext context) {
        Shape2 action = TypeHelper.cast(element, Shape2.class);
        context.getWriter().writeStringAttribute("Name", action.getControlName());
        context.getWriter().writeBooleanAttribute("IsEnabled", action.getVisible());
        context.getWriter().writeStringAttribute("Action", action.getLabel());
        context.getWriter().writeBooleanAttribute("UseCustomDraw", action.getHasFill());
        context.getWriter().writeFloatAttribute("RotateAngle", action.getThickness());
        // Subclass details are written after the five shared attributes and before CustomDraw and
        // Origin, so they take that position in the element.
        writeDetails(action, context);
        // Both conditions are needed: a shape flagged for custom drawing but with no fill writes
        // no CustomDraw element, even though UseCustomDraw above still reports true.
        if (action.getHasFill() && action.getFill() != null) {
            context.getWriter().beginElement("CustomDraw");
            // The fill is wrapped in its own CustomDraw element and written as a node tree, so a
            // group fill writes all its descendants nested inside it.
            writeNode(TypeHelper.<Node2>cast(action.getFill(), Node2.class), context);
            context.getWriter().endElement();
        }
        context.getWriter().writePoint("Origin", action.getTransform());
        writeTrailer(action, context);
    }

    protected abstract void writeDetails(Shape2 action, ExportContext context);

    protected abstract void writeTrailer(Shape2 action, ExportContext context);

    /**
     * Each call closes the element that the handler's writeElement opened, and does so after any
     * children, which keeps begin and end calls balanced; a group nested three deep produces three
     * nested elements, closed innermost first.
     */
    private void writeNode(Node2 element, ExportContext context) {
        // writeElement leaves the element open so that children nest inside it
        context.findHandler(element).writeElement(element, context);
        // A node that is not a group casts to null here and is written as a leaf with no children.
        GroupNode group = TypeHelper.cast(element, GroupNode.class);
        if (group != null) {
            writeChildren(group, context);
        }
        context.getWriter().endElement();
    }

    private void writeChildren(GroupNode group, ExportContext context) {
        for (int i = 0; i < group.getCount(); i++) {
            writeNode(group.getItem(i), context);
        }
    }

    protected abstract void readDetails(Shape2 action, PropertyReader reader);

    /**
     * The reader fills slot 0 of the one-element array and returns whether CustomDraw exists, and
     * the && short-circuits so the slot is dereferenced only when the child was found. Only the
     * first value of the child becomes the fill, and setFill is not called when the child is
     * absent or has no properties.
     */
    static void readCustomDraw(Shape2 action, PropertyReader reader) {
        PropertyNode customDraw[] = new PropertyNode[]{null};
        boolean hasCustomDraw = reader.readChildNode("CustomDraw", customDraw);
        PropertyNode customDraw2 = customDraw[0];
        if ((hasCustomDraw) && customDraw2.hasProperties()) {
            action.setFill(TypeHelper.<CanvasElement>cast(customDraw2.getFirstValue(), CanvasElement.class));
        }
    }

    protected abstract Shape2 createModel();

    @Override
    protected Node2 createElement(PropertyReader reader) {
        Shape2 action = this.createModel();
        String name[] = new String[]{null};
        boolean hasName = reader.readString("Name", name);
        String name2 = name[0];
        if (hasName) {
            action.setControlName(name2);
        }
        boolean enabled[] = new boolean[]{false};
        boolean hasEnabled = reader.readBoolean("IsEnabled", enabled);
        boolean enabled2 = enabled[0];
        if (hasEnabled) {
            action.setVisible(enabled2);
        }
        String strAction[] = new String[]{null};
        boolean hasAction = reader.readString("Action", strAction);
        String strAction2 = strAction[0];
        if (hasAction) {
            action.setLabel(strAction2);
        }
        float angle[] = new float[]{0.0f};
        boolean hasAngle = reader.readFloat("RotateAngle", angle);
        float angle2 = angle[0];
        if (hasAngle) {
            action.setThickness(angle2);
        }
        FloatPoint origin = new FloatPoint();
        FloatPoint origin2[] = new FloatPoint[]{origin};
        boolean hasOrigin = reader.readPoint("Origin", origin2);
        // Whatever point the reader left in slot 0 is copied back into the local origin, and
        // applyTransform receives origin.copy() rather than the local point itself.
        origin2[0].copyTo(origin);
        if (hasOrigin) {
            action.applyTransform(origin.copy());
        }
        // Custom drawing is read before readDetails, so subclass code already sees the fill set.
        readCustomDraw(action, reader);
        readDetails(action, reader);
        return action;
    }
}
