package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element made only of attributes: name and pages. It has no child content.
 */
public class PresentationInfo extends XmlElementBase {
    private String name;
    private String pages;

    /**
     * Despite the field name, these are attribute names. They are matched with their
     * "presentation:" prefix included.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "presentation:name",
            "presentation:pages"
    );

    /**
     * Initializes a new instance of the {@link PresentationInfo} class
     *
     * @param reader {@link XmlReader}
     */
    public PresentationInfo(XmlReader reader) {

        //Reading attributes

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String value, String data) {
                switch (childNames.indexOf(value)) {
                    case 0:
                        name = data;
                        return true;

                    case 1:
                        pages = data;
                        return true;

                    default:
                        return false;
                }
            }

        });

        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@link PresentationInfo} class
     */
    public PresentationInfo() {
    }

    /**
     * Writes {@link PresentationInfo} element
     *
     * @param ns        Namespace prefix
     * @param uriWriter Uri writer <see cref="TransitionalUriWriter" />
     * @param name      Element name
     */
    @Override
    public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name) {
        uriWriter.addRelationship(ns, name, null);

        // Both attributes are passed on every time, including null when they were never read or
        // set.
        uriWriter.setAttribute("presentation:name", this.name);
        uriWriter.setAttribute("presentation:pages", this.pages);

        uriWriter.writeEndElement();
    }
}
