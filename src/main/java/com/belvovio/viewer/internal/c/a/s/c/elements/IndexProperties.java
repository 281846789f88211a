/*
 * Reads and writes the properties of an index element: five attributes (scope, two flags, caption
 * sequence name and caption sequence format) and up to two template children, a title template and
 * a table entry template. The reading constructor sets defaults first, then fills fields from
 * attributes through parseAttributes and from children through parseChildren. writeTo emits only
 * the values that differ from those defaults, then any templates, then ends the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IndexProperties extends ElementBase {
    private int indexScope;
    private boolean relativeTabStopPosition;
    private boolean useCaption;
    private String captionSequenceName;
    private int captionSequenceFormat;
    private TextStyleElement2 indexTitleTemplate;
    private IndexEntryContainer tableIndexEntryTemplate;
    /**
     * Code of "document" from SectionType2; it is both the default scope and the value writeTo
     * compares against to decide whether text:index-scope is emitted.
     */
    public static final int DEFAULT_SCOPE = SectionType2.parseValue("document");
    /**
     * Positions 0 to 4 are attribute names and positions 5 and 6 are child local names; the switch
     * cases below depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:index-scope", "text:relative-tab-stop-position", "text:use-caption", "text:caption-sequence-name", "text:caption-sequence-format", "index-title-template", "table-index-entry-template");

    public IndexProperties(final XmlReader reader) {
        // Defaults go in before parsing so that attributes missing from the input keep them.
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Only names at positions 0 to 4 are stored; any other name returns false.
                switch (IndexProperties.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        IndexProperties.this.indexScope = SectionType2.parseValue(value);
                        return true;
                    }
                    case 1: {
                        IndexProperties.this.relativeTabStopPosition = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        IndexProperties.this.useCaption = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        IndexProperties.this.captionSequenceName = value;
                        return true;
                    }
                    case 4: {
                        IndexProperties.this.captionSequenceFormat = LabelKind.parse(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // Matches the current node's local name, so only index-title-template and
                // table-index-entry-template children are taken; a repeated child replaces the one
                // read before it.
                switch (IndexProperties.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5: {
                        IndexProperties.this.indexTitleTemplate = new TextStyleElement2(reader);
                        return true;
                    }
                    case 6: {
                        IndexProperties.this.tableIndexEntryTemplate = new IndexEntryContainer(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public IndexProperties() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.indexScope = IndexProperties.DEFAULT_SCOPE;
        this.relativeTabStopPosition = true;
        this.useCaption = true;
        // 0 is the unset caption format, which writeTo never emits; captionSequenceName is left
        // null until an attribute sets it.
        this.captionSequenceFormat = 0;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Example: a scope equal to the "document" code is omitted, and any other scope is written
        // by its name from SectionType2.
        if (this.indexScope != IndexProperties.DEFAULT_SCOPE) {
            writer.setAttribute("text:index-scope", SectionType2.nameOf(this.indexScope));
        }
        // The default is true, so this attribute appears only when the flag is false and then
        // always reads "false"; use-caption below works the same way.
        if (!this.relativeTabStopPosition) {
            writer.setAttribute("text:relative-tab-stop-position", this.relativeTabStopPosition ? "true" : "false");
        }
        if (!this.useCaption) {
            writer.setAttribute("text:use-caption", this.useCaption ? "true" : "false");
        }
        if (this.captionSequenceName != null) {
            writer.setAttribute("text:caption-sequence-name", this.captionSequenceName);
        }
        if (this.captionSequenceFormat != 0) {
            writer.setAttribute("text:caption-sequence-format", LabelKind.format(this.captionSequenceFormat));
        }
        // Templates are written after every attribute, both with the text prefix.
        if (this.indexTitleTemplate != null) {
            this.indexTitleTemplate.writeTo("text", writer, "index-title-template");
        }
        if (this.tableIndexEntryTemplate != null) {
            this.tableIndexEntryTemplate.writeTo("text", writer, "table-index-entry-template");
        }
        writer.writeEndElement();
    }
}
