/*
 * Reads and writes a DrawingML diagram layout definition. It holds three optional attributes,
 * repeated title and description entries, optional category, sample, style and color data, a
 * layout node and an extension list. One StringIndexMap serves both passes, with attribute names
 * at indexes 0 to 2 and child names at 3 to 10. Attributes start at default values and are written
 * back only when they differ, so a round trip omits values equal to the defaults. writeTo emits
 * children in a fixed order, whatever order they were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class Diagram extends XmlElementBase {
    private String uniqueId;
    private String minVer;
    private String defStyle;
    private ItemList<LanguageTag> titles;
    private ItemList<LanguageSetting2> descriptions;
    private DiagramCategoryList catList;
    private DiagramDataReference sampData;
    private DiagramDataReference styleData;
    private DiagramDataReference clrData;
    private LayoutNode2 layoutNode;
    private ExtensionList6 extList;
    /**
     * The index order must match the case labels in both handlers; inserting a name shifts every
     * later index.
     */
    private final static StringIndexMap ATTRIBUTES;

    public Diagram(final XmlReader reader) {
        super();
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            public boolean handleAttribute(final String name, final String value) {
                // Attribute values are stored as strings without checking, so minVer keeps its
                // default only when the attribute is absent.
                switch (Diagram.ATTRIBUTES.indexOf(name)) {
                    case 0:
                        uniqueId = value;
                        return true;
                    case 1:
                        minVer = value;
                        return true;
                    case 2:
                        defStyle = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            public boolean handleChild(final XmlReader child) {
                // Title and desc children accumulate in their lists. Each single-valued child
                // replaces any earlier one of the same name, so with two catLst children only the
                // last is kept. Recognized children break out to return true, and unknown ones
                // return false.
                switch (Diagram.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 3:
                        final LanguageTag title = new LanguageTag(reader);
                        titles.addItem(title);
                        break;
                    case 4:
                        final LanguageSetting2 description = new LanguageSetting2(reader);
                        descriptions.addItem(description);
                        break;
                    case 5:
                        catList = new DiagramCategoryList(reader);
                        break;
                    case 6:
                        sampData = new DiagramDataReference(reader);
                        break;
                    case 7:
                        styleData = new DiagramDataReference(reader);
                        break;
                    case 8:
                        clrData = new DiagramDataReference(reader);
                        break;
                    case 9:
                        layoutNode = new LayoutNode2(reader);
                        break;
                    case 10:
                        extList = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * writeTo calls layoutNode.writeTo without a null check, so a hand-built diagram is given one
     * here.
     */
    public Diagram() {
        super();
        this.initFields();
        this.layoutNode = new LayoutNode2();
    }

    /**
     * These are the defaults writeTo compares against: empty uniqueId and defStyle, and minVer
     * equal to the diagram namespace URI. For example, a document with no minVer keeps the URI and
     * writes no minVer attribute, while any other value is written back unchanged.
     */
    private void initFields() {
        this.uniqueId = "";
        this.minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        this.defStyle = "";
        this.titles = new ItemList<LanguageTag>();
        this.descriptions = new ItemList<LanguageSetting2>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship("dgm", elementName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        // Each supporting namespace (a, r, m, w, wp, a14) is declared only when the writer cannot
        // yet resolve its URI, so an enclosing declaration is reused rather than repeated. All of
        // them are made on the start tag before any child is written.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (!"".equals(this.uniqueId)) {
            writer.setAttribute("uniqueId", this.uniqueId);
        }
        if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(this.minVer)) {
            writer.setAttribute("minVer", this.minVer);
        }
        if (!"".equals(this.defStyle)) {
            writer.setAttribute("defStyle", this.defStyle);
        }
        // Titles are written before descriptions, each list in insertion order. Both iterators are
        // disposed in finally blocks when they are Disposable.
        final Iterator<LanguageTag> iterator = this.titles.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("dgm", writer, "title");
            }
        }
        finally {
            // Release the iterator when it holds resources.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        final Iterator<LanguageSetting2> iterator2 = this.descriptions.getEnumerator();
        try {
            while (iterator2.hasNext()) {
                iterator2.next().writeTo("dgm", writer, "desc");
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
        // Optional parts are skipped when null. layoutNode is written without a check, and extLst
        // comes last.
        if (this.catList != null) {
            this.catList.writeTo("dgm", writer, "catLst");
        }
        if (this.sampData != null) {
            this.sampData.writeTo("dgm", writer, "sampData");
        }
        if (this.styleData != null) {
            this.styleData.writeTo("dgm", writer, "styleData");
        }
        if (this.clrData != null) {
            this.clrData.writeTo("dgm", writer, "clrData");
        }
        this.layoutNode.writeTo("dgm", writer, "layoutNode");
        if (this.extList != null) {
            this.extList.writeTo("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Returns the stored node itself, so changes the caller makes to it appear in the next
     * writeTo.
     */
    public final LayoutNode2 getLayoutNode() {
        return this.layoutNode;
    }

    static {
        ATTRIBUTES = new StringIndexMap("uniqueId", "minVer", "defStyle", "title", "desc", "catLst", "sampData", "styleData", "clrData", "layoutNode", "extLst");
    }
}
