/*
 * Parses a page element in two passes. First it reads five optional name attributes. Then it reads
 * its children: an optional forms block and an ordered list of drawing shapes. Each shape is
 * wrapped in an ElementHolder together with its element name. writeTo uses that name to cast the
 * shape back to its concrete class and emit it, so one index table drives both reading and
 * writing. Attributes are written first, then forms, then the shapes in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PageStyle3 extends XmlElementBase {
    /**
     * The five name fields are null unless the matching attribute is present, and only non-null
     * ones are written.
     */
    private String headerName;
    private String footerName;
    private String dateTimeName;
    private String pageLayoutName;
    private String styleName;
    /**
     * Null unless a "forms" child was parsed.
     */
    private FormControls forms;
    /**
     * Keeps the shapes in the order they were read. The name stored in each holder decides how the
     * shape is cast when written.
     */
    private ItemList<ElementHolder> shapes;

    /**
     * Indexes 0–4 are attributes, 5 is the forms child, and 6–22 are shape elements. Both switches
     * in this class and the one in writeTo rely on these positions, so the cases must be updated
     * together whenever an entry is inserted or moved.
     */
    private static final StringIndexMap shapeNames = new StringIndexMap(
        "presentation:use-header-name",
        "presentation:use-footer-name",
        "presentation:use-date-time-name",
        "style:page-layout-name",
        "draw:style-name",
        "forms",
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

    public PageStyle3(final XmlReader reader) {
        initShapes();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // Only indexes 0–4 are handled here; a child-element name that appears as an
                // attribute, such as "forms" at 5, falls through to false.
                switch (shapeNames.indexOf(attrName)) {
                case 0:
                    headerName = attrValue;
                    return true;
                case 1:
                    footerName = attrValue;
                    return true;
                case 2:
                    dateTimeName = attrValue;
                    return true;
                case 3:
                    pageLayoutName = attrValue;
                    return true;
                case 4:
                    styleName = attrValue;
                    return true;
                default:
                    return false;
                }
            }
        });
        // Children are read after all attributes, using the same name table.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (shapeNames.indexOf(reader.getLocalName())) {
                case 5:
                    // A repeated "forms" child replaces the earlier one, so the last one wins.
                    forms = new FormControls(reader);
                    break;
                case 6: {
                    DrawShapeElement rectShape = new DrawShapeElement(reader);
                    // The literal name stored here must equal the table entry for the same index,
                    // or writeTo will not find the shape again.
                    shapes.addItem(new ElementHolder("rect", rectShape));
                    break;
                }
                case 7: {
                    DrawShapeElement2 lineShape = new DrawShapeElement2(reader);
                    shapes.addItem(new ElementHolder("line", lineShape));
                    break;
                }
                case 8: {
                    DrawShape2 polylineShape = new DrawShape2(reader);
                    shapes.addItem(new ElementHolder("polyline", polylineShape));
                    break;
                }
                case 9: {
                    DrawPolygon polygonShape = new DrawPolygon(reader);
                    shapes.addItem(new ElementHolder("polygon", polygonShape));
                    break;
                }
                case 10: {
                    DrawShape4 regularPolygonShape = new DrawShape4(reader);
                    shapes.addItem(new ElementHolder("regular-polygon", regularPolygonShape));
                    break;
                }
                case 11: {
                    Shape2 pathShape = new Shape2(reader);
                    shapes.addItem(new ElementHolder("path", pathShape));
                    break;
                }
                case 12: {
                    DrawingShape3 circleShape = new DrawingShape3(reader);
                    shapes.addItem(new ElementHolder("circle", circleShape));
                    break;
                }
                case 13: {
                    EllipseElement ellipseShape = new EllipseElement(reader);
                    shapes.addItem(new ElementHolder("ellipse", ellipseShape));
                    break;
                }
                case 14: {
                    GroupShape4 groupShape = new GroupShape4(reader);
                    shapes.addItem(new ElementHolder("g", groupShape));
                    break;
                }
                case 15: {
                    DrawingShape2 thumbnailShape = new DrawingShape2(reader);
                    shapes.addItem(new ElementHolder("page-thumbnail", thumbnailShape));
                    break;
                }
                case 16: {
                    DrawShapeProperties frameShape = new DrawShapeProperties(reader);
                    shapes.addItem(new ElementHolder("frame", frameShape));
                    break;
                }
                case 17: {
                    MeasureShape measureShape = new MeasureShape(reader);
                    shapes.addItem(new ElementHolder("measure", measureShape));
                    break;
                }
                case 18: {
                    DrawShape captionShape = new DrawShape(reader);
                    shapes.addItem(new ElementHolder("caption", captionShape));
                    break;
                }
                case 19: {
                    ConnectorShape2 connectorShape = new ConnectorShape2(reader);
                    shapes.addItem(new ElementHolder("connector", connectorShape));
                    break;
                }
                case 20: {
                    Control controlShape = new Control(reader);
                    shapes.addItem(new ElementHolder("control", controlShape));
                    break;
                }
                case 21: {
                    Scene3D sceneShape = new Scene3D(reader);
                    shapes.addItem(new ElementHolder("scene", sceneShape));
                    break;
                }
                case 22: {
                    DrawingShapeElement customShape = new DrawingShapeElement(reader);
                    shapes.addItem(new ElementHolder("custom-shape", customShape));
                    break;
                }
                default:
                    // An unrecognised child returns false without being stored; every matched case
                    // breaks to the shared return true below.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with an empty shape list and every attribute and forms field null.
     */
    public PageStyle3() {
        initShapes();
    }

    private void initShapes() {
        shapes = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (headerName != null) {
            writer.setAttribute("presentation:use-header-name", headerName);
        }
        if (footerName != null) {
            writer.setAttribute("presentation:use-footer-name", footerName);
        }
        if (dateTimeName != null) {
            writer.setAttribute("presentation:use-date-time-name", dateTimeName);
        }
        if (pageLayoutName != null) {
            writer.setAttribute("style:page-layout-name", pageLayoutName);
        }
        if (styleName != null) {
            writer.setAttribute("draw:style-name", styleName);
        }
        // Forms are always written before the shapes, whatever their position in the parsed input.
        if (forms != null) {
            forms.writeTo("office", writer, "forms");
        }
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // Looks the holder's name up again to choose the cast. For example, a holder named
                // "circle" gives index 12, so its target is cast to DrawingShape3.
                switch (shapeNames.indexOf(holder.getName())) {
                case 6:
                    ((DrawShapeElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 7:
                    ((DrawShapeElement2)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 8:
                    ((DrawShape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 9:
                    ((DrawPolygon)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 10:
                    ((DrawShape4)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 11:
                    ((Shape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 12:
                    ((DrawingShape3)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 13:
                    ((EllipseElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 14:
                    ((GroupShape4)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 15:
                    ((DrawingShape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 16:
                    ((DrawShapeProperties)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 17:
                    ((MeasureShape)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 18:
                    ((DrawShape)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 19:
                    ((ConnectorShape2)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                case 20:
                    ((Control)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                // Scene shapes use the "dr3d" prefix; every other shape is written under "draw".
                case 21:
                    ((Scene3D)holder.getTarget()).writeTo("dr3d", writer, holder.getName());
                    break;
                case 22:
                    ((DrawingShapeElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
                    break;
                // A holder whose name is not in the table, for instance one added through
                // getShapes with another name, is skipped without output.
                default:
                    break;
                }
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final String getPageLayoutName() {
        return pageLayoutName;
    }

    /**
     * Returns the live list rather than a copy, so items added through it are written by writeTo.
     */
    public final ItemList<ElementHolder> getShapes() {
        return shapes;
    }
}
