/*
 * Represents a text index section with a style name, a name, a three-state protected flag, a
 * protection key and two children. The children are a user-index-source block parsed as
 * TableOfContentsProperties and an index-body parsed as BodyContent. The reading constructor fills
 * these from attributes and child elements. The no-argument constructor creates empty children so
 * that writeTo can run on a newly built section.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextIndexSection extends XmlElementBase {
    private String styleName;
    private String name;
    /**
     * Three states: -1 means the attribute was absent and is not written, 1 is written as "true",
     * and any other value is written as "false".
     */
    private byte changeTracking;
    private String protectionKey;
    private TableOfContentsProperties indexSource;
    private BodyContent indexBody;
    /**
     * Indexes 0 to 3 are attribute names and 4 and 5 are child names, matching the case numbers in
     * the two handlers.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("text:style-name", "text:name", "text:protected", "text:protection-key", "user-index-source", "index-body");

    public TextIndexSection(final XmlReader xmlReader) {
        super();
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                switch (TextIndexSection.NAMES.indexOf(attributeName)) {
                    case 0: {
                        TextIndexSection.this.styleName = value;
                        return true;
                    }
                    case 1: {
                        TextIndexSection.this.name = value;
                        return true;
                    }
                    case 2: {
                        // parseBooleanByte stores the parsed flag as a byte, replacing the -1
                        // default.
                        TextIndexSection.this.changeTracking = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 3: {
                        TextIndexSection.this.protectionKey = value;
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
                // A repeated user-index-source or index-body child replaces the earlier one.
                switch (TextIndexSection.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 4: {
                        TextIndexSection.this.indexSource = new TableOfContentsProperties(xmlReader);
                        break;
                    }
                    case 5: {
                        TextIndexSection.this.indexBody = new BodyContent(xmlReader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public TextIndexSection() {
        super();
        this.initDefaults();
        // Only this constructor creates the two children; writeTo calls them without a null check.
        this.indexSource = new TableOfContentsProperties();
        this.indexBody = new BodyContent();
    }

    private void initDefaults() {
        this.changeTracking = -1;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        if (this.styleName != null) {
            transitionalUriWriter.setAttribute("text:style-name", this.styleName);
        }
        // text:name is written even when null, while the style name and the protection key are
        // skipped when null.
        transitionalUriWriter.setAttribute("text:name", this.name);
        if (this.changeTracking != -1) {
            // Example: a stored value of 1 writes "true", 0 writes "false", and the default -1
            // writes nothing.
            transitionalUriWriter.setAttribute("text:protected", (this.changeTracking == 1) ? "true" : "false");
        }
        if (this.protectionKey != null) {
            transitionalUriWriter.setAttribute("text:protection-key", this.protectionKey);
        }
        // The source block is written before the body, both under the text prefix.
        this.indexSource.writeTo("text", transitionalUriWriter, "user-index-source");
        this.indexBody.writeTo("text", transitionalUriWriter, "index-body");
        transitionalUriWriter.writeEndElement();
    }
}
