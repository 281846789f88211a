/*
 * Keeps an ordered list of two kinds of drawing anchor: relSizeAnchor backed by TwoCellAnchor and
 * absSizeAnchor backed by DrawingAnchor. Each is wrapped in an ElementHolder that records its
 * element name. Anchors come from child elements of an XmlReader or from addAnchor. writeTo emits
 * them in list order after opening the element and declaring namespace prefixes. The name stored
 * in each holder decides the cast in writeTo, so it must be one of the two names in ANCHOR_NAMES.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.office.shared.xml.util.TypeUtils;

import java.util.Iterator;

public class UserShapesList extends XmlElementBase {
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ElementHolder> anchors;

    /**
     * Position 0 maps to TwoCellAnchor and position 1 to DrawingAnchor in the reader, in writeTo
     * and in addAnchor, so all three switches must stay in step.
     */
    private static final StringIndexMap ANCHOR_NAMES
            = new StringIndexMap("relSizeAnchor", "absSizeAnchor");

    public UserShapesList(XmlReader reader) {
        resetDefaults();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ANCHOR_NAMES.indexOf(reader.getElementName())) {
                    case 0: {
                        TwoCellAnchor anchor = new TwoCellAnchor(reader);
                        // The holder is tagged with the literal element name so that writeTo can
                        // pick the same type for the cast later.
                        anchors.addItem(new ElementHolder("relSizeAnchor", anchor));
                        break;
                    }
                    case 1: {
                        DrawingAnchor anchor = new DrawingAnchor(reader);
                        anchors.addItem(new ElementHolder("absSizeAnchor", anchor));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public UserShapesList() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Creates the empty list. Both constructors call this before anything can be added.
        anchors = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The passed prefix is ignored: this method opens the element with prefix c and the chart
        // namespace URI given here.
        writer.addRelationship("c", name, "http://schemas.openxmlformats.org/drawingml/2006/chart");

        // Each prefix is declared only when resolveUri returns null for its namespace, so a
        // namespace the writer can already resolve is not declared twice. Ten namespaces are
        // checked this way.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/chartDrawing") == null) {
            writer.writeRelationship("xmlns", "cdr", null, "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
        }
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
        if (writer.resolveUri("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeRelationship("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            writer.writeRelationship("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeRelationship("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }

        // Anchors are written in list order under the cdr prefix. The iterator is disposed in
        // finally if it implements Disposable.
        Iterator iterator = anchors.createIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder anchor = (ElementHolder) iterator.next();
                // The switch has no default, so a holder whose name matches neither entry is
                // skipped and produces no output.
                switch (ANCHOR_NAMES.indexOf(anchor.getName())) {
                    case 0:
                        ((TwoCellAnchor)anchor.getTarget()).writeTo("cdr", writer, anchor.getName());
                        break;
                    case 1:
                        ((DrawingAnchor)anchor.getTarget()).writeTo("cdr", writer, anchor.getName());
                        break;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Creates an empty anchor of the named kind, appends it and returns its holder. For example,
     * addAnchor("absSizeAnchor") adds a DrawingAnchor, while any unknown name throws
     * InvalidStateException before the list changes.
     */
    public final ElementHolder addAnchor(String name) {
        ElementHolder anchor;
        switch (ANCHOR_NAMES.indexOf(name)) {
            case 0:
                anchor = new ElementHolder("relSizeAnchor", new TwoCellAnchor());
                break;
            case 1:
                anchor = new ElementHolder("absSizeAnchor", new DrawingAnchor());
                break;
            default:
                throw new com.belvovio.viewer.internal.core.office.shared.exceptions.InvalidStateException(com.belvovio.viewer.internal.arrays2.StringUtil.concat("Wrong element: ", name));
        }
        anchors.addItem(anchor);
        return anchor;
    }

    /**
     * Returns the list field itself, so items added or removed through it change what writeTo
     * writes.
     */
    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ElementHolder> getAnchors() {
        return anchors;
    }
}
