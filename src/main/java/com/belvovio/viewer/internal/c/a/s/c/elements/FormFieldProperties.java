/*
 * Holds four optional children of a form field (type, default, maxLength and format), each read by
 * its own element class and written back with the "w" prefix. The reading constructor fills the
 * fields through a child handler. writeTo emits the fields that are set in a fixed order, whatever
 * order they were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormFieldProperties extends XmlElementBase {
    private WordValueElement5 type;
    private ValueElement14 defaultValue;
    private WValueElement maxLength;
    private ValueElement14 format;

    /**
     * Indices here are the case numbers in the child handler. The "default" child is stored in
     * defaultValue.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "type",
            "default",
            "maxLength",
            "format");


    public FormFieldProperties(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only these four local names are claimed; others return false to parseChildren. A
                // repeated child replaces the earlier one.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        type = new WordValueElement5(reader);
                        break;
                    }
                    case 1: {
                        defaultValue = new ValueElement14(reader);
                        break;
                    }
                    case 2: {
                        maxLength = new WValueElement(reader);
                        break;
                    }
                    case 3: {
                        format = new ValueElement14(reader);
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

    /**
     * Leaves all four children null, so writeTo emits only the opening and closing of the element.
     */
    public FormFieldProperties() {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        if (type != null)
            type.writeTo("w", writer, "type");
        if (defaultValue != null)
            defaultValue.writeTo("w", writer, "default");
        if (maxLength != null)
            maxLength.writeTo("w", writer, "maxLength");
        if (format != null)
            format.writeTo("w", writer, "format");

        writer.endElement();
    }
}
