/*
 * Holds the source settings of an index: a scope code, several boolean switches, an index name, an
 * optional title template, and two ordered child lists of entry templates and source styles. The
 * reading constructor fills the attributes first and then the children, both through NAMES, where
 * indexes 0 to 8 are attribute names and 9 to 11 are child names. writeTo emits only the
 * attributes that differ from the defaults set in initDefaults, except text:index-name, which is
 * always written. It then writes the title template, the entry templates and the source styles, in
 * that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableOfContentsProperties extends XmlElementBase {
    /**
     * Stored as a SectionType2 code; DEFAULT_SCOPE is the code for "document".
     */
    private int scope;
    /**
     * The only switch that defaults to true, so it is written only when false.
     */
    private boolean relativeTabStopPosition;
    private String indexName;
    private boolean useIndexMarks;
    private boolean useGraphics;
    private boolean useTables;
    private boolean useFloatingFrames;
    private boolean useObjects;
    private boolean copyOutlineLevels;
    private TextStyleElement2 indexTitleTemplate;
    private ItemList<IndexEntryTemplate> userIndexEntryTemplates;
    private ItemList<IndexSourceElement> indexSourceStyles;
    /**
     * Computed once in the static block, so initDefaults and writeTo compare against the same
     * code.
     */
    public static final int DEFAULT_SCOPE;
    /**
     * The case numbers in both handlers are positions in this map, so reordering the names shifts
     * every case.
     */
    private static final StringIndexMap NAMES;

    public TableOfContentsProperties(final XmlReader xmlReader) {
        super();
        // Defaults must be in place before parsing, so that missing attributes keep them and both
        // lists exist for the child handler.
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                switch (TableOfContentsProperties.NAMES.indexOf(attributeName)) {
                    case 0: {
                        // The scope string is coded by SectionType2.parseValue and written back
                        // with SectionType2.nameOf.
                        TableOfContentsProperties.this.scope = SectionType2.parseValue(value);
                        return true;
                    }
                    case 1: {
                        TableOfContentsProperties.this.relativeTabStopPosition = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        TableOfContentsProperties.this.indexName = value;
                        return true;
                    }
                    case 3: {
                        TableOfContentsProperties.this.useIndexMarks = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        TableOfContentsProperties.this.useGraphics = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        TableOfContentsProperties.this.useTables = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        TableOfContentsProperties.this.useFloatingFrames = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        TableOfContentsProperties.this.useObjects = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        TableOfContentsProperties.this.copyOutlineLevels = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // A second index-title-template replaces the first, while entry templates and
                // source styles are appended in document order.
                switch (TableOfContentsProperties.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 9: {
                        TableOfContentsProperties.this.indexTitleTemplate = new TextStyleElement2(xmlReader);
                        break;
                    }
                    case 10: {
                        final IndexEntryTemplate indexEntryTemplate = new IndexEntryTemplate(xmlReader);
                        TableOfContentsProperties.this.userIndexEntryTemplates.addItem(indexEntryTemplate);
                        break;
                    }
                    case 11: {
                        final IndexSourceElement indexSourceElement = new IndexSourceElement(xmlReader);
                        TableOfContentsProperties.this.indexSourceStyles.addItem(indexSourceElement);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only by the three handled cases, which break rather than return.
                return true;
            }
        });
    }

    public TableOfContentsProperties() {
        super();
        this.initDefaults();
    }

    /**
     * Every boolean except relativeTabStopPosition starts false, matching the checks in writeTo
     * that write them only when true.
     */
    private void initDefaults() {
        this.scope = TableOfContentsProperties.DEFAULT_SCOPE;
        this.relativeTabStopPosition = true;
        this.useIndexMarks = false;
        this.useGraphics = false;
        this.useTables = false;
        this.useFloatingFrames = false;
        this.useObjects = false;
        this.copyOutlineLevels = false;
        this.userIndexEntryTemplates = new ItemList<IndexEntryTemplate>();
        this.indexSourceStyles = new ItemList<IndexSourceElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        // Omitted when the scope equals the default, so output without text:index-scope stands for
        // the "document" scope.
        if (this.scope != TableOfContentsProperties.DEFAULT_SCOPE) {
            writer.setAttribute("text:index-scope", SectionType2.nameOf(this.scope));
        }
        if (!this.relativeTabStopPosition) {
            writer.setAttribute("text:relative-tab-stop-position", this.relativeTabStopPosition ? "true" : "false");
        }
        // Written even when null, since indexName has no default and no guard.
        writer.setAttribute("text:index-name", this.indexName);
        // Each of these switches is written only when true, so each emitted value is "true".
        if (this.useIndexMarks) {
            writer.setAttribute("text:use-index-marks", this.useIndexMarks ? "true" : "false");
        }
        if (this.useGraphics) {
            writer.setAttribute("text:use-graphics", this.useGraphics ? "true" : "false");
        }
        if (this.useTables) {
            writer.setAttribute("text:use-tables", this.useTables ? "true" : "false");
        }
        if (this.useFloatingFrames) {
            writer.setAttribute("text:use-floating-frames", this.useFloatingFrames ? "true" : "false");
        }
        if (this.useObjects) {
            writer.setAttribute("text:use-objects", this.useObjects ? "true" : "false");
        }
        if (this.copyOutlineLevels) {
            writer.setAttribute("text:copy-outline-levels", this.copyOutlineLevels ? "true" : "false");
        }
        // The title template is optional and comes before both lists in the output.
        if (this.indexTitleTemplate != null) {
            this.indexTitleTemplate.writeTo("text", writer, "index-title-template");
        }
        // Both list loops dispose their iterator in a finally block when it implements Disposable,
        // so the iterator is released even if a child's writeTo throws.
        final Iterator<IndexEntryTemplate> templateIterator = this.userIndexEntryTemplates.createIterator();
        try {
            while (templateIterator.hasNext()) {
                final IndexEntryTemplate indexEntryTemplate = templateIterator.next();
                indexEntryTemplate.writeTo("text", writer, "user-index-entry-template");
            }
        } finally {
            if (TypeUtil.isAssignable(templateIterator, Disposable.class)) {
                ((Disposable) templateIterator).dispose();
            }
        }
        final Iterator<IndexSourceElement> styleIterator = this.indexSourceStyles.createIterator();
        try {
            while (styleIterator.hasNext()) {
                final IndexSourceElement indexSourceElement = styleIterator.next();
                // Each source-style element is written under the same name, index-source-styles,
                // that it was read from.
                indexSourceElement.writeTo("text", writer, "index-source-styles");
            }
        } finally {
            if (TypeUtil.isAssignable(styleIterator, Disposable.class)) {
                ((Disposable) styleIterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    static {
        DEFAULT_SCOPE = SectionType2.parseValue("document");
        NAMES = new StringIndexMap("text:index-scope", "text:relative-tab-stop-position", "text:index-name", "text:use-index-marks", "text:use-graphics", "text:use-tables", "text:use-floating-frames", "text:use-objects", "text:copy-outline-levels", "index-title-template", "user-index-entry-template", "index-source-styles");
    }
}
