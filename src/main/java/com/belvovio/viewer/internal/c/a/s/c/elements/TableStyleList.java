/*
 * Holds a default table-style GUID and a list of table styles. The reader constructor resets the
 * GUID to StyleGuid.EMPTY, then takes the def attribute and appends each tblStyle child; code can
 * also add styles with addTableStyle. writeTo always writes under the "a" prefix with the
 * DrawingML main namespace. It declares the relationships namespace when the writer cannot yet
 * resolve it, and writes the GUID in braces before the styles.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class TableStyleList extends XmlElementBase {
    /**
     * The field is created here and then filled in place by initCollections and setDefaultStyle,
     * which both copy into it. Only parsing a def attribute replaces it with a new object.
     */
    private com.belvovio.viewer.internal.arrays2.StyleGuid defaultStyle = new com.belvovio.viewer.internal.arrays2.StyleGuid();
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TableStyle2> tableStyles;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap CHILD_NAMES = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "def",
            "tblStyle"
    );

    public TableStyleList(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        initCollections();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // One map serves both passes: index 0 is the def attribute, and index 1 is the
                // tblStyle child.
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0:
                        TableStyleList.this.defaultStyle = new com.belvovio.viewer.internal.arrays2.StyleGuid(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader element) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        TableStyle2 tableStyle = new TableStyle2(reader);
                        TableStyleList.this.tableStyles.addItem(tableStyle);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableStyleList() {
        initCollections();
    }

    private void initCollections() {
        com.belvovio.viewer.internal.arrays2.StyleGuid.EMPTY.copyTo(this.defaultStyle);
        // Must run before parseChildren, since the child handler appends each parsed style to this
        // list.
        this.tableStyles = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TableStyle2>();
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        // Ignores the ns argument and always uses the "a" prefix, bound to the DrawingML main
        // namespace.
        writer.addRelationship("a", localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        // Adds an xmlns:r declaration only when the writer returns null for the relationships URI,
        // so the namespace is declared here only if it is not already in scope.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        // Formats a copy of the GUID, upper-cases it and wraps it in braces. For example, a GUID
        // formatted as "ab12…" is written as "{AB12…}".
        writer.setAttribute("def", com.belvovio.viewer.internal.arrays2.StringUtil.concat("{", com.belvovio.viewer.internal.arrays2.StringUtil.toUpper(com.belvovio.viewer.internal.xml3.ValueConverter.formatGuid(this.defaultStyle.copy())), "}"));

        Iterator iterator = this.tableStyles.itemIterator();
        try {
            while (iterator.hasNext()) {
                ((TableStyle2) iterator.next()).writeTo("a", writer, "tblStyle");
            }

        } finally {
            // Disposes an iterator that implements Disposable even if a style's writeTo throws.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final TableStyle2 addTableStyle() {
        TableStyle2 tableStyle = new TableStyle2();
        this.tableStyles.addItem(tableStyle);
        return tableStyle;
    }

    public final com.belvovio.viewer.internal.arrays2.StyleGuid getDefaultStyle() {
        return this.defaultStyle;
    }
    public final void setDefaultStyle(com.belvovio.viewer.internal.arrays2.StyleGuid value) {
        // Copies into the existing field object rather than keeping the caller's instance.
        value.copyTo(this.defaultStyle);
    }

    public final TableStyle2[] getTableStyles() {
        return this.tableStyles.toArray(new TableStyle2[0]);
    }
}
