/*
 * Represents a 3D scene element with many attributes, optional title and description text, a list
 * of lights and a list of nested children named scene, extrude, sphere, rotate and cube. The
 * reading constructor maps every name through one shared table and converts enumerated, boolean
 * and unsigned values to ints, bytes and longs, keeping the rest as strings. writeTo reverses
 * this, skipping fields that are null or still hold their unset marker, with lighting mode the one
 * exception, then writes title, description, lights and the other children. Nested scenes are
 * parsed and written by this same class, so the structure is recursive.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Scene3D extends XmlElementBase {
    private String viewReferencePoint;
    private String viewPlaneNormal;
    private String viewUp;
    private int projection;
    private String distance;
    private String focalLength;
    /**
     * Unsigned values sit in a long so the full 32-bit range fits; 0xffffffff, set in
     * initDefaults, marks the value as absent here and in zIndex and anchorPageNumber.
     */
    private long shadowSlant;
    private int shadeMode;
    private String ambientColor;
    /**
     * Has no unset state: it defaults to false and writeTo emits it every time, so a scene read
     * without the attribute is written with lighting-mode false.
     */
    private boolean lightingMode;
    private String x;
    private String y;
    private String width;
    private String height;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private long zIndex;
    private String id;
    private String layer;
    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * Three-state flag: -1 means absent, 1 is written as true and any other value as false.
     */
    private byte tableBackground;
    private int anchorType;
    private long anchorPageNumber;
    private String transform;
    private String captionId;
    private String title;
    private String desc;
    private ItemList<Light3DElement> lights;
    private ItemList<ElementHolder> children;
    /**
     * Indices 0 to 28 are attribute names, 29 and 30 the title and desc text children, 31 the
     * light child and 32 to 36 the nested element names; the switches here and in writeTo depend
     * on these positions.
     */
    private static final StringIndexMap attributeNames =
        new StringIndexMap("dr3d:vrp", "dr3d:vpn", "dr3d:vup", "dr3d:projection", "dr3d:distance", "dr3d:focal-length", "dr3d:shadow-slant", "dr3d:shade-mode", "dr3d:ambient-color", "dr3d:lighting-mode", "svg:x", "svg:y", "svg:width", "svg:height", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:z-index", "draw:id", "draw:layer", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "dr3d:transform", 
        "draw:caption-id", "title", "desc", "light", "scene", "extrude", "sphere", "rotate", "cube");

    public Scene3D(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String tagName, String value) {
                // Enumerated and numeric attributes are converted while reading, e.g. draw:z-index
                // "3" becomes the long 3; unrecognised names return false and are not stored.
                switch (Scene3D.attributeNames.indexOf(tagName)) {
                case 0:
                    Scene3D.this.viewReferencePoint = value;
                    return true;

                case 1:
                    Scene3D.this.viewPlaneNormal = value;
                    return true;

                case 2:
                    Scene3D.this.viewUp = value;
                    return true;

                case 3:
                    Scene3D.this.projection = ProjectionType.parse(value);
                    return true;

                case 4:
                    Scene3D.this.distance = value;
                    return true;

                case 5:
                    Scene3D.this.focalLength = value;
                    return true;

                case 6:
                    Scene3D.this.shadowSlant = parseUnsignedLong(value);
                    return true;

                case 7:
                    Scene3D.this.shadeMode = ShadeModel.parseShadeModel(value);
                    return true;

                case 8:
                    Scene3D.this.ambientColor = value;
                    return true;

                case 9:
                    Scene3D.this.lightingMode = ValueConverter.parseBoolean(value);
                    return true;

                case 10:
                    Scene3D.this.x = value;
                    return true;

                case 11:
                    Scene3D.this.y = value;
                    return true;

                case 12:
                    Scene3D.this.width = value;
                    return true;

                case 13:
                    Scene3D.this.height = value;
                    return true;

                case 14:
                    Scene3D.this.styleName = value;
                    return true;

                case 15:
                    Scene3D.this.classNames = value;
                    return true;

                case 16:
                    Scene3D.this.presentationStyleName = value;
                    return true;

                case 17:
                    Scene3D.this.presentationClassNames = value;
                    return true;

                case 18:
                    Scene3D.this.zIndex = parseUnsignedLong(value);
                    return true;

                case 19:
                    Scene3D.this.id = value;
                    return true;

                case 20:
                    Scene3D.this.layer = value;
                    return true;

                case 21:
                    Scene3D.this.endCellAddress = value;
                    return true;

                case 22:
                    Scene3D.this.endX = value;
                    return true;

                case 23:
                    Scene3D.this.endY = value;
                    return true;

                case 24:
                    Scene3D.this.tableBackground = parseBooleanByte(value);
                    return true;

                case 25:
                    Scene3D.this.anchorType = WrapTypeEnum.indexOf(value);
                    return true;

                case 26:
                    Scene3D.this.anchorPageNumber = parseUnsignedLong(value);
                    return true;

                case 27:
                    Scene3D.this.transform = value;
                    return true;

                case 28:
                    Scene3D.this.captionId = value;
                    return true;
                }
                return false;
            }


        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {

            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Attribute names above carry prefixes but children are matched by local name, so
                // only the unprefixed entries can match here.
                switch (Scene3D.attributeNames.indexOf(reader.getLocalName())) {
                case 29:
                    // Starts from the reader's current string and, unless the element is empty,
                    // keeps reading and appending readString results until the reader reports node
                    // type 15; desc below is gathered the same way.
                    title = reader.readString();
                    if (!reader.isEmptyElement()) {
                        for (; reader.getNodeType() != 15; title = StringUtil.concat(title, reader.readString()))
                            reader.read();

                    }
                    return true;

                case 30:
                    desc = reader.readString();
                    if (!reader.isEmptyElement()) {
                        for (; reader.getNodeType() != 15; desc = StringUtil.concat(desc, reader.readString()))
                            reader.read();

                    }
                    return true;

                case 31:
                    // Lights go to their own list, apart from the other children, which sets their
                    // place in the output of writeTo.
                    Light3DElement light = new Light3DElement(reader);
                    Scene3D.this.lights.addItem(light);
                    return true;

                case 32:
                    // A nested scene is parsed by this constructor recursively and tagged "scene"
                    // so writeTo can cast it back.
                    Scene3D scene = new Scene3D(reader);
                    Scene3D.this.children.addItem(new ElementHolder("scene", scene));
                    return true;

                case 33:
                    DrawShape5 extrude = new DrawShape5(reader);
                    Scene3D.this.children.addItem(new ElementHolder("extrude", extrude));
                    return true;

                case 34:
                    DrawFrameStyle sphere = new DrawFrameStyle(reader);
                    Scene3D.this.children.addItem(new ElementHolder("sphere", sphere));
                    return true;

                case 35:
                    DrawingElement rotate = new DrawingElement(reader);
                    Scene3D.this.children.addItem(new ElementHolder("rotate", rotate));
                    return true;

                case 36:
                    Cube cube = new Cube(reader);
                    Scene3D.this.children.addItem(new ElementHolder("cube", cube));
                    return true;
                }
                return false;
            }

        });
    }

    public Scene3D() {
        initDefaults();
    }

    /**
     * Sets the markers writeTo tests: 0 for the enumerated fields, 0xffffffff for the unsigned
     * fields and -1 for the table-background flag, and creates the two lists both constructors
     * need.
     */
    private void initDefaults() {
        projection = 0;
        shadowSlant = 0xffffffffL;
        shadeMode = 0;
        zIndex = 0xffffffffL;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 0xffffffffL;
        lights = new ItemList();
        children = new ItemList();
    }

    @Override
    public void writeTo(String baseUri, TransitionalUriWriter writer, String tagName) {
        // Paired with the endElement at the end; all attributes and children below are written
        // between the two.
        writer.addRelationship(baseUri, tagName, null);
        if (viewReferencePoint != null)
            writer.setAttribute("dr3d:vrp", viewReferencePoint);
        if (viewPlaneNormal != null)
            writer.setAttribute("dr3d:vpn", viewPlaneNormal);
        if (viewUp != null)
            writer.setAttribute("dr3d:vup", viewUp);
        if (projection != 0)
            writer.setAttribute("dr3d:projection", ProjectionType.format(projection));
        if (distance != null)
            writer.setAttribute("dr3d:distance", distance);
        if (focalLength != null)
            writer.setAttribute("dr3d:focal-length", focalLength);
        // Only the low 32 bits are compared with the marker, so a value of 0xffffffff counts as
        // absent, while a parsed value such as 45 differs and is formatted as unsigned.
        if ((shadowSlant & 0xffffffffL) != 0xffffffffL)
            writer.setAttribute("dr3d:shadow-slant", ValueConverter.formatUnsigned(shadowSlant));
        if (shadeMode != 0)
            writer.setAttribute("dr3d:shade-mode", ShadeModel.formatShadeModel(shadeMode));
        if (ambientColor != null)
            writer.setAttribute("dr3d:ambient-color", ambientColor);
        writer.setAttribute("dr3d:lighting-mode", lightingMode ? "true" : "false");
        if (x != null)
            writer.setAttribute("svg:x", x);
        if (y != null)
            writer.setAttribute("svg:y", y);
        if (width != null)
            writer.setAttribute("svg:width", width);
        if (height != null)
            writer.setAttribute("svg:height", height);
        if (styleName != null)
            writer.setAttribute("draw:style-name", styleName);
        if (classNames != null)
            writer.setAttribute("draw:class-names", classNames);
        if (presentationStyleName != null)
            writer.setAttribute("presentation:style-name", presentationStyleName);
        if (presentationClassNames != null)
            writer.setAttribute("presentation:class-names", presentationClassNames);
        if ((zIndex & 0xffffffffL) != 0xffffffffL)
            writer.setAttribute("draw:z-index", ValueConverter.formatUnsigned(zIndex));
        if (id != null)
            writer.setAttribute("draw:id", id);
        if (layer != null)
            writer.setAttribute("draw:layer", layer);
        if (endCellAddress != null)
            writer.setAttribute("table:end-cell-address", endCellAddress);
        if (endX != null)
            writer.setAttribute("table:end-x", endX);
        if (endY != null)
            writer.setAttribute("table:end-y", endY);
        if (tableBackground != -1)
            writer.setAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        if (anchorType != 0)
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
        if ((anchorPageNumber & 0xffffffffL) != 0xffffffffL)
            writer.setAttribute("text:anchor-page-number", ValueConverter.formatUnsigned(anchorPageNumber));
        if (transform != null)
            writer.setAttribute("dr3d:transform", transform);
        if (captionId != null)
            writer.setAttribute("draw:caption-id", captionId);
        // Title and desc are written as svg-prefixed text elements ahead of any child objects.
        if (title != null)
            writeText("svg", writer, "title", title, false);
        if (desc != null)
            writeText("svg", writer, "desc", desc, false);
        Iterator iterator = lights.getItemIterator();
        try {
            Light3DElement lig;
            // All lights are written before the other children, so input that mixed lights with
            // shapes comes back with the lights grouped first.
            for (; iterator.hasNext(); lig.writeTo("dr3d", writer, "light"))
                lig = (Light3DElement) iterator.next();
        } finally {
            // Releases a Disposable iterator even if a light write throws; the second loop does
            // the same.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Iterator iterator1 = children.getItemIterator();
        try {
            ElementHolder child;
            for (; iterator1.hasNext(); ) {
                child = (ElementHolder) iterator1.next();
                // Holders are only created by the child handler with names at indices 32 to 36, so
                // every one matches a case.
                switch (attributeNames.indexOf(child.getName())) {
                case 32:
                    ((Scene3D) child.getTarget()).writeTo("dr3d", writer, child.getName());
                    break;

                case 33:
                    ((DrawShape5) child.getTarget()).writeTo("dr3d", writer, child.getName());
                    break;

                case 34:
                    ((DrawFrameStyle) child.getTarget()).writeTo("dr3d", writer, child.getName());
                    break;

                case 35:
                    ((DrawingElement) child.getTarget()).writeTo("dr3d", writer, child.getName());
                    break;

                case 36:
                    ((Cube) child.getTarget()).writeTo("dr3d", writer, child.getName());
                    break;
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        writer.endElement();
    }


}
