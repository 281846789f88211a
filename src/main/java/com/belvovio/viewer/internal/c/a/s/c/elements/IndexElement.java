/*
 * Holds an index or table-of-contents configuration element read from an XmlReader and writes it
 * back. Attributes are matched by their full text:-qualified names and stored as an unsigned
 * outline level, a boolean, three tri-state flags and a reference scope code. Child elements are
 * matched by local name into an optional title template and two ordered lists. Each field starts
 * at a default in initFields, and writeTo skips every attribute still at its default, so only
 * values that were read or set appear in the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class IndexElement extends XmlElementBase {

    private long outlineLevel;
    private boolean useOutlineLevel;
    private byte useIndexMarks;
    private byte useIndexSourceStyles;
    private int indexScope;
    private byte relativeTabStopPosition;
    private TextStyleElement2 indexTitleTemplate;
    private ItemList<IndexEntry2> tocEntryTemplates;
    private ItemList<IndexSourceElement> indexSourceStyleList;

    private static final StringIndexMap indexKeys = new StringIndexMap("text:outline-level", "text:use-outline-level", "text:use-index-marks", "text:use-index-source-styles", "text:index-scope", "text:relative-tab-stop-position", "index-title-template", "table-of-content-entry-template", "index-source-styles");

    public IndexElement(final XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Indices 0 to 5 of the shared key map are attributes; the child names at 6 to 8
                // fall to default here, so they are never taken as attributes.
                switch (indexKeys.indexOf(name)) {
                    case 0:
                        IndexElement.this.outlineLevel = parseUnsignedLong(value);
                        return true;

                    case 1:
                        IndexElement.this.useOutlineLevel = ValueConverter.parseBoolean(value);
                        return true;

                    case 2:
                        // The tri-state bytes keep -1 from initFields when the attribute is
                        // absent, which lets writeTo tell an absent flag from an explicit false.
                        IndexElement.this.useIndexMarks = parseBooleanByte(value);
                        return true;

                    case 3:
                        IndexElement.this.useIndexSourceStyles = parseBooleanByte(value);
                        return true;

                    case 4:
                        // Scope text becomes an int code through ReferenceScopeMap, and
                        // formatReferenceScope turns it back into text on output.
                        IndexElement.this.indexScope = ReferenceScopeMap.parseReferenceScope(value);
                        return true;

                    case 5:
                        IndexElement.this.relativeTabStopPosition = parseBooleanByte(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                switch (indexKeys.indexOf(reader.getLocalName())) {
                    case 6:
                        // Only one title template is kept; a second index-title-template child
                        // replaces the first.
                        IndexElement.this.indexTitleTemplate = new TextStyleElement2(reader);
                        return true;

                    case 7:
                        // Entry templates and source styles are lists and keep every occurrence in
                        // document order.
                        IndexEntry2 entry = new IndexEntry2(reader);
                        IndexElement.this.tocEntryTemplates.addItem(entry);
                        return true;

                    case 8:
                        IndexSourceElement source = new IndexSourceElement(reader);
                        IndexElement.this.indexSourceStyleList.addItem(source);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public IndexElement() {
        this.initFields();
    }

    private void initFields() {
        // 4294967295 marks the outline level as not set; -1 marks an unset flag
        this.outlineLevel = 4294967295L;
        this.useOutlineLevel = true;
        this.useIndexMarks = (byte) (-1);
        this.useIndexSourceStyles = (byte) (-1);
        this.indexScope = 0;
        this.relativeTabStopPosition = (byte) (-1);
        this.tocEntryTemplates = new ItemList<IndexEntry2>();
        this.indexSourceStyleList = new ItemList<IndexSourceElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if ((this.outlineLevel & 0xffffffffL) != (long) 0xffffffffL) {
            writer.setAttribute("text:outline-level", ValueConverter.formatUnsignedLong(this.outlineLevel));
        }
        // Because initFields sets true as the default, the attribute appears only when the value
        // is false, so the written value is always false.
        if (!this.useOutlineLevel) {
            writer.setAttribute("text:use-outline-level", this.useOutlineLevel ? "true" : "false");
        }
        if (this.useIndexMarks != -1) {
            // A stored 1 writes true and any other set value writes false; only -1 means absent.
            writer.setAttribute("text:use-index-marks", this.useIndexMarks == 1 ? "true" : "false");
        }
        if (this.useIndexSourceStyles != -1) {
            writer.setAttribute("text:use-index-source-styles", this.useIndexSourceStyles == 1 ? "true" : "false");
        }
        // Scope 0 is the initial value and is treated as absent.
        if (this.indexScope != 0) {
            writer.setAttribute("text:index-scope", ReferenceScopeMap.formatReferenceScope(this.indexScope));
        }
        if (this.relativeTabStopPosition != -1) {
            writer.setAttribute("text:relative-tab-stop-position", this.relativeTabStopPosition == 1 ? "true" : "false");
        }
        // Children go out in a fixed order: title first, then entry templates, then source styles,
        // whatever order they were read in. Each is written under the text prefix.
        if (this.indexTitleTemplate != null) {
            this.indexTitleTemplate.writeTo("text", writer, "index-title-template");
        }
        Iterator entryIterator = this.tocEntryTemplates.iterator();
        try {
            while (entryIterator.hasNext()) {
                IndexEntry2 entry = (IndexEntry2) entryIterator.next();
                entry.writeTo("text", writer, "table-of-content-entry-template");
            }
        } finally {
            // A Disposable iterator is released in finally even if writing an entry throws; the
            // source list below follows the same pattern.
            if (TypeUtil.isAssignable(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }
        Iterator sourceIterator = this.indexSourceStyleList.iterator();
        try {
            while (sourceIterator.hasNext()) {
                IndexSourceElement source = (IndexSourceElement) sourceIterator.next();
                source.writeTo("text", writer, "index-source-styles");
            }
        } finally {
            if (TypeUtil.isAssignable(sourceIterator, Disposable.class)) {
                ((Disposable) sourceIterator).dispose();
            }
        }
        writer.endElement();
    }
}
