/*
 * Keeps an ordered list of drawing shapes read from XML and writes them back in the same order.
 * The constructor maps each child's local name through shapeKinds to one of seventeen element
 * classes, builds that class from the reader, and stores it in an ElementHolder tagged with the
 * same name. writeTo walks the list and looks the stored name up in shapeKinds again to pick the
 * class to cast to. It writes each target with the draw prefix, except scene, which uses dr3d. The
 * name in each holder is therefore both the cast key and the output element name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Reads and writes no attributes of its own, only the child list.
 */
public class ShapeTree extends XmlElementBase
{
    /**
     * Insertion order of this list is the output order. A holder whose name matches no shapeKinds
     * entry is skipped by writeTo without output.
     */
    private ItemList<ElementHolder> shapes;
    /**
     * Indices here are the case numbers in both switches, so adding a kind means adding a case
     * with the same index in the constructor and in writeTo.
     */
    private static final StringIndexMap shapeKinds = new StringIndexMap(
            "rect",
            "line",
            "polyline",
            "polygon",
            "regular-polygon",
            "path",
            "circle",
            "ellipse",
            "g",
            "page-thumbnail",
            "frame",
            "measure",
            "caption",
            "connector",
            "control",
            "scene",
            "custom-shape"
    );

    /**
     * Child elements not in shapeKinds make the handler return false and are not added to the
     * list.
     */
    public ShapeTree(final XmlReader reader)
    {
        this.initShapes();
        // Only child elements are read; attributes on the tree element itself are neither parsed
        // nor written back.
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final XmlReader child)
            {
                // The holder names used below are literal copies of these map entries; they must
                // stay spelled the same or writeTo's lookup will miss them.
                switch (ShapeTree.shapeKinds.indexOf(reader.getLocalName()))
                {
                    case 0:
                    {

                        // Each case constructs the element class from the reader positioned on the
                        // child, then appends it. The class chosen for a name must match the cast
                        // used for the same index in writeTo.
                        final DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("rect", drawShapeElement));
                        return true;
                    }
                    case 1:
                    {

                        final DrawShapeElement2 drawShapeElement2 = new DrawShapeElement2(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("line", drawShapeElement2));
                        return true;
                    }
                    case 2:
                    {

                        final DrawShape2 drawShape2 = new DrawShape2(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("polyline", drawShape2));
                        return true;
                    }
                    case 3:
                    {

                        final DrawPolygon drawPolygon = new DrawPolygon(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("polygon", drawPolygon));
                        return true;
                    }
                    case 4:
                    {

                        final DrawShape4 drawShape4 = new DrawShape4(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("regular-polygon", drawShape4));
                        return true;
                    }
                    case 5:
                    {

                        final Shape2 shape2 = new Shape2(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("path", shape2));
                        return true;
                    }
                    case 6:
                    {

                        final DrawingShape3 drawingShape3 = new DrawingShape3(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("circle", drawingShape3));
                        return true;
                    }
                    case 7:
                    {

                        final EllipseElement ellipseElement = new EllipseElement(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("ellipse", ellipseElement));
                        return true;
                    }
                    case 8:
                    {

                        final GroupShape4 groupShape4 = new GroupShape4(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("g", groupShape4));
                        return true;
                    }
                    case 9:
                    {

                        final DrawingShape2 drawingShape2 = new DrawingShape2(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("page-thumbnail", drawingShape2));
                        return true;
                    }
                    case 10:
                    {

                        // frame maps to DrawShapeProperties, so the class name does not follow the
                        // XML name; only the matching case numbers keep the pairing.
                        final DrawShapeProperties drawShapeProperties = new DrawShapeProperties(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("frame", drawShapeProperties));
                        return true;
                    }
                    case 11:
                    {

                        final MeasureShape measureShape = new MeasureShape(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("measure", measureShape));
                        return true;
                    }
                    case 12:
                    {

                        // caption maps to DrawShape, while rect uses DrawShapeElement; similar
                        // class names across cases do not mean the same class.
                        final DrawShape drawShape = new DrawShape(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("caption", drawShape));
                        return true;
                    }
                    case 13:
                    {

                        final ConnectorShape2 connectorShape2 = new ConnectorShape2(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("connector", connectorShape2));
                        return true;
                    }
                    case 14:
                    {

                        final Control control = new Control(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("control", control));
                        return true;
                    }
                    case 15:
                    {

                        // scene is the only kind whose object is later written with a prefix other
                        // than draw.
                        final Scene3D scene3D = new Scene3D(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("scene", scene3D));
                        return true;
                    }
                    case 16:
                    {

                        final DrawingShapeElement drawingShapeElement = new DrawingShapeElement(reader);
                        ShapeTree.this.shapes.addItem(new ElementHolder("custom-shape", drawingShapeElement));
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Creates an empty list for building from code; writeTo then writes no shape children.
     */
    public ShapeTree()
    {
        this.initShapes();
    }

    /**
     * Called by both constructors, so shapes is never null when the reader constructor starts
     * adding items.
     */
    private void initShapes()
    {
        this.shapes = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        // The prefix and localName come from the caller, while every child prefix below is fixed.
        writer.addRelationship(prefix, localName, null);
        // The iterator is created before the try block, so the finally block has it to dispose of
        // even when a child's writeTo throws.
        final Iterator<ElementHolder> iterator = this.shapes.itemIterator();
        try
        {
            while (iterator.hasNext())
            {
                final ElementHolder elementHolder = (ElementHolder)iterator.next();
                // Worked case: a holder named circle gives index 6, so its target is cast to
                // DrawingShape3 and written with prefix draw and name circle.
                switch (ShapeTree.shapeKinds.indexOf(elementHolder.getName()))
                {
                    // Each case ends in continue and moves to the next holder; a name that matches
                    // no case falls out of the switch and is skipped.
                    case 0:
                    {
                        ((DrawShapeElement)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 1:
                    {
                        ((DrawShapeElement2)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 2:
                    {
                        ((DrawShape2)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 3:
                    {
                        ((DrawPolygon)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 4:
                    {
                        ((DrawShape4)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 5:
                    {
                        ((Shape2)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 6:
                    {
                        ((DrawingShape3)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 7:
                    {
                        ((EllipseElement)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 8:
                    {
                        ((GroupShape4)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 9:
                    {
                        ((DrawingShape2)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 10:
                    {
                        ((DrawShapeProperties)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 11:
                    {
                        ((MeasureShape)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 12:
                    {
                        ((DrawShape)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 13:
                    {
                        ((ConnectorShape2)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    case 14:
                    {
                        ((Control)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                    // Scene3D alone is written under dr3d.
                    case 15:
                    {
                        ((Scene3D)elementHolder.getTarget()).writeTo("dr3d", writer, elementHolder.getName());
                        continue;
                    }
                    case 16:
                    {
                        ((DrawingShapeElement)elementHolder.getTarget()).writeTo("draw", writer, elementHolder.getName());
                        continue;
                    }
                }
            }
        }
        finally
        {
            // Only iterators that implement Disposable are disposed, whether the loop finished or
            // threw.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        // The end element follows all shapes, after the iterator has been released.
        writer.writeEndElement();
    }
}
