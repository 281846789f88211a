/*
 * Models one legend entry: an idx child, an optional choice between a delete child and a txPr
 * child, and an optional extension list. The choice is kept in an ElementHolder whose name records
 * which of the two it wraps, and writeTo looks that name up in childNames to pick the cast. The
 * no-argument constructor creates an empty index because writeTo writes idx without a null check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LegendEntry extends XmlElementBase {
    private NumericValue3 index;
    /**
     * Holds either a LineFormat named delete or a TextProperties named txPr, never both; while
     * parsing, a later delete or txPr child replaces an earlier one.
     */
    private ElementHolder deleteOrContent;
    private ConstructorLoader extensionList;

    private static final StringIndexMap childNames = new StringIndexMap(
            "idx",
            "delete",
            "txPr",
            "extLst");

    public LegendEntry(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        index = new NumericValue3(reader);
                        break;
                    case 1:
                        deleteOrContent = new ElementHolder("delete", new LineFormat(reader));
                        break;
                    case 2:
                        deleteOrContent = new ElementHolder("txPr", new TextProperties(reader));
                        break;
                    case 3:
                        extensionList = new ConstructorLoader(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public LegendEntry() {
        this.index = new NumericValue3();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // idx must be set here, which holds for entries from the no-argument constructor and for
        // parsed entries that had an idx child.
        this.index.writeTo("c", writer, "idx");
        if (this.deleteOrContent != null) {
            // the holder's name tells which element type it wraps
            switch (childNames.indexOf(this.deleteOrContent.getName())) {
                case 1:
                    ((LineFormat) this.deleteOrContent.getTarget()).writeTo("c", writer, this.deleteOrContent.getName());
                    break;
                case 2:
                    ((TextProperties) this.deleteOrContent.getTarget()).writeTo("c", writer, this.deleteOrContent.getName());
                    break;
            }
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("c", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * The argument must be a ConstructorLoader, or the cast throws ClassCastException.
     */
    public final void setExtensionList(DrawingContainer extensionList) {
        this.extensionList = (ConstructorLoader) extensionList;
    }

    /**
     * Accepts only delete or txPr; any other name, or a second call once a choice exists, throws
     * InvalidStateException. For example addDeleteOrContent("txPr") maps to index 2 and stores an
     * empty TextProperties.
     */
    public final ElementHolder addDeleteOrContent(String name) {
        if (this.deleteOrContent != null) {
            throw new InvalidStateException("DeleteOrContent already is initialized.");
        }

        switch (childNames.indexOf(name)) {
            case 1:
                this.deleteOrContent = new ElementHolder("delete", new LineFormat());
                break;
            case 2:
                this.deleteOrContent = new ElementHolder("txPr", new TextProperties());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        return this.deleteOrContent;
    }

    public final NumericValue3 getIndex() {
        return this.index;
    }

    public final ElementHolder getDeleteOrContent() {
        return this.deleteOrContent;
    }

    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
