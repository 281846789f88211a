/*
 * Builds copies of element trees. copyElement checks the runtime type in a fixed order and hands
 * the node to the helper for the first match. Container types create a new node, copy their own
 * settings and recurse through copyElement for each child, in order. Leaf types are rebuilt from
 * constructor arguments, and unlisted types are returned as the same instance. Every node built
 * here is made visible whatever the original's visibility, and markCopied sets the same visibility
 * on an existing tree without copying it.
 */
package com.belvovio.viewer.internal.render.copy;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.LayerProperty;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolylineElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.imaging.engine.drawing.render.reflection2.Disposable;

import java.util.Iterator;

/**
 * Used to create deep copies of document elements.
 */
public final class NodeCloner {
    public static Element2 copyElement(Element2 node) {
        // If one listed type extends another, the earlier check takes it.
        if (TypeHelper.isInstanceOf(node, CanvasGroup.class)) return copyContainer((CanvasGroup) node);
        else if (TypeHelper.isInstanceOf(node,GraphicsPath.class)) return copyElementList((GraphicsPath) node);
        else if (TypeHelper.isInstanceOf(node,Subpath.class)) return copyCollection((Subpath) node);
        else if (TypeHelper.isInstanceOf(node,BezierSegment.class)) return copyTextElement((BezierSegment) node);
        else if (TypeHelper.isInstanceOf(node,PolylineElement.class)) return copyPattern((PolylineElement) node);
        else if (TypeHelper.isInstanceOf(node,PolyLineSegment2.class)) return copyPath((PolyLineSegment2) node);
        else if (TypeHelper.isInstanceOf(node,TextElement3.class)) return copyImage((TextElement3) node);
        else return node;
    }


    /**
     * Walks the tree depth first and sets every node visible; only CompositeElement nodes have
     * their children visited.
     */
    static void markCopied(Element2 node) {
        if (node == null)
            return;

        node.setVisible(true);

        CompositeElement composite = TypeHelper.safeCast(node, CompositeElement.class);
        if (composite == null)
            return;

        for (int i = 0; i < composite.getChildCount(); i++)
            markCopied(composite.getChild(i));
    }


    /**
     * Copies the flattened state and render transform, every property by name, then effect, name
     * and matrix, and finally a copy of each child in its original order.
     */
    private static CanvasGroup copyContainer(CanvasGroup node) {
        CanvasGroup copy = new CanvasGroup();

        copy.setFlattened(node.isFlattened());
        copy.setRenderTransform(node.getRenderTransform());

        // Copy properties
        Iterator iterator = node.getProperties().iterator();
        // The iterator is disposed in finally when it implements Disposable, so it is released
        // even if reading a property throws.
        try {
            while (iterator.hasNext()) {
                LayerProperty property = (LayerProperty) iterator.next();
                copy.getProperties().set(property.getName(), property.getValue());
            }
        } finally {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Copy properties
        copy.setEffect(node.getEffect());
        copy.setName(node.getName());
        copy.setMatrix(node.getMatrix());
        copy.setVisible(true);

        // Copy children
        for (int i = 0; i < node.getChildCount(); i++)
            copy.addChild(copyElement(node.getChild(i)));

        return copy;
    }


    /**
     * Carries over pen, brush, fill mode and the other drawing settings, then appends copies of
     * the children in order.
     */
    private static GraphicsPath copyElementList(GraphicsPath node) {
        GraphicsPath copy = new GraphicsPath();
        copy.setFlattened(node.isFlattened());
        copy.setPen(node.getPen());
        copy.setInitialized(node.isInitialized());
        copy.setBrush(node.getBrush());
        copy.setEffect(node.getEffect());
        copy.setMatrix(node.getMatrix());
        copy.setFillMode(node.getFillMode());
        copy.setVisible(true);

        for (int i = 0; i < node.getChildCount(); i++)
            copy.addChild(copyElement(node.getChild(i)));

        return copy;
    }


    /**
     * A subpath keeps only its closed and flattened flags plus its copied children.
     */
    private static Subpath copyCollection(Subpath node) {
        Subpath copy = new Subpath();
        copy.setClosed(node.isClosed());
        copy.setVisible(true);
        copy.setFlattened(node.isFlattened());

        for (int i = 0; i < node.getChildCount(); i++)
            copy.addChild(copyElement(node.getChild(i)));

        return copy;
    }


    private static BezierSegment copyTextElement(BezierSegment node) {
        // The curve is deep-copied explicitly; the color is passed on as returned by getColor.
        BezierSegment copy = new BezierSegment(node.getCurve().deepCopy(), node.getColor());
        copy.setVisible(true);
        return copy;
    }


    private static PolyLineSegment2 copyPath(PolyLineSegment2 node) {
        // The point list is turned into a Vector3 array for the constructor, and the line style is
        // passed through.
        PolyLineSegment2 result = new PolyLineSegment2(node.getPoints().toArray(new Vector3[0]), node.getLineStyle());
        result.setVisible(true);

        return result;
    }


    private static PolylineElement copyPattern(PolylineElement node) {
        // Built the same way as copyPath, from vertices and style.
        PolylineElement result = new PolylineElement(node.getVertices().toArray(new Vector3[0]), node.getStyle());
        result.setVisible(true);

        return result;
    }


    private static TextElement3 copyImage(TextElement3 node) {
        // The size is converted to float for the constructor. Transform, effect, geometry, lock
        // state, matrix, flags and outline width are set afterwards from the matching getters.
        TextElement3 result = new TextElement3(node.getFont(), node.getFillPath(),
                node.getStrokePath(), node.getPosition(), node.getText(), node.getSize().floatValue(), node.getSpacing());
        result.setVisible(true);

        result.setRenderTransform(node.getRenderTransform());
        result.setEffect(node.getEffect());
        result.setGeometry(node.getGeometry());
        result.setLocked(node.isLocked());
        result.setTextMatrix(node.getMatrix());
        result.setFlags(node.getFlags());
        result.setOutlineWidth(node.getStrokeWidth());

        return result;
    }
}
