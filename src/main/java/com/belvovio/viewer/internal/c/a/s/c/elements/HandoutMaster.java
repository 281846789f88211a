/*
 * Models a handout master page: six name attributes plus an ordered list of drawing-shape
 * children, each kept in an ElementHolder with its tag name. ELEMENT_NAMES holds both kinds in one
 * table, attributes at indexes 0–5 and child tags at 6–22, and the attribute handler, the child
 * handler, writeTo and addElement all switch on positions in that one array. Children come either
 * from parsing or from addElement, and getItems hands out the same list that writeTo walks.
 * writeTo sets the attributes first, then writes each child in list order, then calls
 * writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.platform.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class HandoutMaster extends XmlElementBase {
    /**
     * These six fields mirror the attributes at indexes 0–5 of ELEMENT_NAMES; each is null until
     * parsed or set.
     */
    private String headerName;
    private String footerName;
    private String dateTimeName;
    private String presentationPageLayoutName;
    private String pageLayoutName;
    private String drawStyleName;
    /**
     * Each holder pairs a child's tag name with its object; writeTo relies on that name to choose
     * the cast and the output tag.
     */
    private ItemList<ElementHolder> items;

    public HandoutMaster(XmlReader reader) {
        // The list is created before parsing because the child handler appends to it.
        this.initChildren();
        final XmlReader xmlReader = reader;
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                // Only indexes 0–5 are handled here; an attribute whose name matches a child tag,
                // such as "rect" at index 6, falls to default and returns false.
                switch (ELEMENT_NAMES.indexOf(attributeName)) {
                    case 0:
                        HandoutMaster.this.headerName = value;
                        return true;
                    case 1:
                        HandoutMaster.this.footerName = value;
                        return true;
                    case 2:
                        HandoutMaster.this.dateTimeName = value;
                        return true;
                    case 3:
                        HandoutMaster.this.presentationPageLayoutName = value;
                        return true;
                    case 4:
                        HandoutMaster.this.pageLayoutName = value;
                        return true;
                    case 5:
                        HandoutMaster.this.drawStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Indexes 0–5 fall to default here, so an element named like an attribute is not
                // taken; the name comes from the captured constructor reader.
                switch (ELEMENT_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 6:
                        DrawShapeElement drawShapeElement = new DrawShapeElement(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("rect", drawShapeElement));
                        return true;
                    case 7:
                        DrawShapeElement2 drawShapeElement2 = new DrawShapeElement2(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("line", drawShapeElement2));
                        return true;
                    case 8:
                        DrawShape2 drawShape2 = new DrawShape2(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("polyline", drawShape2));
                        return true;
                    case 9:
                        DrawPolygon drawPolygon = new DrawPolygon(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("polygon", drawPolygon));
                        return true;
                    case 10:
                        DrawShape4 drawShape4 = new DrawShape4(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("regular-polygon", drawShape4));
                        return true;
                    case 11:
                        Shape2 shape2 = new Shape2(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("path", shape2));
                        return true;
                    case 12:
                        DrawingShape3 drawingShape3 = new DrawingShape3(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("circle", drawingShape3));
                        return true;
                    case 13:
                        EllipseElement ellipseElement = new EllipseElement(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("ellipse", ellipseElement));
                        return true;
                    case 14:
                        GroupShape4 groupShape4 = new GroupShape4(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("g", groupShape4));
                        return true;
                    case 15:
                        DrawingShape2 drawingShape2 = new DrawingShape2(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("page-thumbnail", drawingShape2));
                        return true;
                    case 16:
                        DrawShapeProperties drawShapeProperties = new DrawShapeProperties(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("frame", drawShapeProperties));
                        return true;
                    case 17:
                        MeasureShape measureShape = new MeasureShape(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("measure", measureShape));
                        return true;
                    case 18:
                        DrawShape drawShape = new DrawShape(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("caption", drawShape));
                        return true;
                    case 19:
                        ConnectorShape2 connectorShape2 = new ConnectorShape2(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("connector", connectorShape2));
                        return true;
                    case 20:
                        Control control = new Control(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("control", control));
                        return true;
                    case 21:
                        Scene3D scene3D = new Scene3D(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("scene", scene3D));
                        return true;
                    case 22:
                        DrawingShapeElement drawingShapeElement = new DrawingShapeElement(xmlReader);
                        HandoutMaster.this.items.addItem(new ElementHolder("custom-shape", drawingShapeElement));
                        return true;
                    // Returning false means this class does not take the child.
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Starts with no attributes and an empty list; children can then be added through addElement.
     */
    public HandoutMaster() {
        this.initChildren();
    }

    private void initChildren() {
        this.items = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Each optional attribute is written only when non-null; style:page-layout-name below has
        // no such check.
        if (this.headerName != null) {
            writer.setAttribute("presentation:use-header-name", this.headerName);
        }

        if (this.footerName != null) {
            writer.setAttribute("presentation:use-footer-name", this.footerName);
        }

        if (this.dateTimeName != null) {
            writer.setAttribute("presentation:use-date-time-name", this.dateTimeName);
        }

        if (this.presentationPageLayoutName != null) {
            writer.setAttribute("presentation:presentation-page-layout-name", this.presentationPageLayoutName);
        }

        // Unlike its neighbours, this attribute is passed to the writer without a null check.
        writer.setAttribute("style:page-layout-name", this.pageLayoutName);
        if (this.drawStyleName != null) {
            writer.setAttribute("draw:style-name", this.drawStyleName);
        }

        // All attributes are set before any child is written.
        Iterator iterator = this.items.getIterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder item = (ElementHolder)iterator.next();
                // Example: a holder named "frame" gives index 16 and is written as
                // DrawShapeProperties; a name outside 6–22 matches no case and produces no output.
                switch (ELEMENT_NAMES.indexOf(item.getName())) {
                    case 6:
                        ((DrawShapeElement)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 7:
                        ((DrawShapeElement2)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 8:
                        ((DrawShape2)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 9:
                        ((DrawPolygon)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 10:
                        ((DrawShape4)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 11:
                        ((Shape2)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 12:
                        ((DrawingShape3)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 13:
                        ((EllipseElement)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 14:
                        ((GroupShape4)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 15:
                        ((DrawingShape2)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 16:
                        ((DrawShapeProperties)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 17:
                        ((MeasureShape)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 18:
                        ((DrawShape)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 19:
                        ((ConnectorShape2)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    case 20:
                        ((Control)item.getTarget()).writeTo("draw", writer, item.getName());
                        break;
                    // Scene3D is the only child written under the dr3d prefix; every other case
                    // uses draw.
                    case 21:
                        ((Scene3D)item.getTarget()).writeTo("dr3d", writer, item.getName());
                        break;
                    case 22:
                        ((DrawingShapeElement)item.getTarget()).writeTo("draw", writer, item.getName());
                }
            }
        } finally {
            // Disposes the iterator in finally when it implements Disposable, also when a child's
            // writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty child of the named type, appends it to items and returns its holder so the
     * caller can fill the target. Example: "circle" gives index 12 and a new DrawingShape3.
     */
    public final ElementHolder addElement(String name) {
        ElementHolder elementHolder;
        switch (ELEMENT_NAMES.indexOf(name)) {
            case 6:
                elementHolder = new ElementHolder("rect", new DrawShapeElement());
                break;
            case 7:
                elementHolder = new ElementHolder("line", new DrawShapeElement2());
                break;
            case 8:
                elementHolder = new ElementHolder("polyline", new DrawShape2());
                break;
            case 9:
                elementHolder = new ElementHolder("polygon", new DrawPolygon());
                break;
            case 10:
                elementHolder = new ElementHolder("regular-polygon", new DrawShape4());
                break;
            case 11:
                elementHolder = new ElementHolder("path", new Shape2());
                break;
            case 12:
                elementHolder = new ElementHolder("circle", new DrawingShape3());
                break;
            case 13:
                elementHolder = new ElementHolder("ellipse", new EllipseElement());
                break;
            case 14:
                elementHolder = new ElementHolder("g", new GroupShape4());
                break;
            case 15:
                elementHolder = new ElementHolder("page-thumbnail", new DrawingShape2());
                break;
            case 16:
                elementHolder = new ElementHolder("frame", new DrawShapeProperties());
                break;
            case 17:
                elementHolder = new ElementHolder("measure", new MeasureShape());
                break;
            case 18:
                elementHolder = new ElementHolder("caption", new DrawShape());
                break;
            case 19:
                elementHolder = new ElementHolder("connector", new ConnectorShape2());
                break;
            case 20:
                elementHolder = new ElementHolder("control", new Control());
                break;
            case 21:
                elementHolder = new ElementHolder("scene", new Scene3D());
                break;
            case 22:
                elementHolder = new ElementHolder("custom-shape", new DrawingShapeElement());
                break;
            // Attribute names land here as well: "draw:style-name" gives index 5 and throws, as
            // does any name not in the table.
            default:
                throw new InvalidStateException(StringUtil.append("Wrong element: ", name));
        }

        // Reached only for a child name at indexes 6–22, so every holder added here matches a case
        // in writeTo.
        this.items.addItem(elementHolder);
        return elementHolder;
    }

    /**
     * No null check; writeTo writes style:page-layout-name whether or not it was set.
     */
    public final void setPageLayoutName(String value) {
        this.pageLayoutName = value;
    }

    public final String getDrawStyleName() {
        return this.drawStyleName;
    }

    public final void setDrawStyleName(String value) {
        this.drawStyleName = value;
    }

    /**
     * Attributes occupy indexes 0–5 and child tags 6–22; every switch in this class uses these
     * positions, so the order must not change.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(new String[]{"presentation:use-header-name", "presentation:use-footer-name", "presentation:use-date-time-name", "presentation:presentation-page-layout-name", "style:page-layout-name", "draw:style-name", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape"});
    /**
     * Returns the list field itself, not a copy, so holders added or removed through it are what
     * writeTo later writes.
     */
    public final ItemList<ElementHolder> getItems() {
        return this.items;
    }
}
