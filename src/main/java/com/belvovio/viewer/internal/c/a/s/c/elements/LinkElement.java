/*
 * Models a link element with "xlink:href", "xlink:type" and "xlink:show", where type and show are
 * stored as ints, plus the strings "text:section-name" and "text:filter-name". Both constructors
 * set the defaults first, so attributes that are absent from the XML keep those defaults. writeTo
 * then leaves out every attribute that is null or still equal to its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LinkElement extends XmlElementBase {
    private String href;
    private int type;
    /**
     * This is the type used when no "xlink:type" is given: the index that SimpleKindCodec gives to
     * "simple". writeTo compares against it to decide whether to write the attribute.
     */
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");
    private int show;
    private String sectionName;
    private String filterName;

    public LinkElement(XmlReader reader) {
        // Defaults are set before parsing so that parsed attributes overwrite them, not the other
        // way round.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (LinkElement.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        LinkElement.this.href = value;
                        return true;
                    }
                    case 1: {
                        LinkElement.this.type = SimpleKindCodec.indexOfName(value);
                        return true;
                    }
                    case 2: {
                        // show holds the int that EmbedMode gives for the string; 0 is the value
                        // treated as unset.
                        LinkElement.this.show = EmbedMode.parse(value);
                        return true;
                    }
                    case 3: {
                        LinkElement.this.sectionName = value;
                        return true;
                    }
                    case 4: {
                        LinkElement.this.filterName = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public LinkElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.type = DEFAULT_TYPE;
        // 0 is both the default for show and the value that writeTo skips.
        this.show = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        if (this.href != null) {
            writer.setAttribute("xlink:href", this.href);
        }
        // A type equal to the default is not written, so a document that spells out "simple" is
        // written back without the attribute.
        if (this.type != DEFAULT_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.type));
        }
        if (this.show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(this.show));
        }
        if (this.sectionName != null) {
            writer.setAttribute("text:section-name", this.sectionName);
        }
        if (this.filterName != null) {
            writer.setAttribute("text:filter-name", this.filterName);
        }
        writer.writeEndElement();
    }

    /**
     * The order of these names sets the case numbers in the attribute handler, from 0 for
     * "xlink:href" to 4 for "text:filter-name".
     */
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("xlink:href", "xlink:type", "xlink:show", "text:section-name", "text:filter-name");
}
