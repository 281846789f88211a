/*
 * Holds a publish-object element, which has only attributes: an id, a div id, a source, a
 * destination file, a title and an auto-republish flag. Reading fills the fields from attributes
 * and then calls parseEmpty instead of registering a child handler; writing emits them back in a
 * fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PublishObject extends XmlElementBase {
    private long id;
    private String divId;
    private String sourceObject;
    private String destinationFile;
    private String title;
    private boolean autoRepublish;

    private static final StringIndexMap ATTRIBUTE_NAMES =
            new StringIndexMap("id", "divId", "sourceObject", "destinationFile", "title", "autoRepublish");

    public PublishObject(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        id = parseUnsignedLong(value);
                        return true;
                    case 1:
                        divId = value;
                        return true;
                    case 2:
                        sourceObject = value;
                        return true;
                    case 3:
                        destinationFile = value;
                        return true;
                    case 4:
                        title = value;
                        return true;
                    case 5:
                        autoRepublish = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public PublishObject() {
        initDefaults();
    }

    /**
     * autoRepublish starts false, which is also the value writeTo leaves out.
     */
    private void initDefaults() {
        autoRepublish = false;
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        // id, divId and destinationFile are written whether or not they were set; sourceObject and
        // title only when non-null.
        writer.addRelationship(curIndent, rawName, null);
        writer.setAttribute("id", ValueConverter.formatLong(id));
        writer.setAttribute("divId", divId);
        if (sourceObject != null) {
            writer.setAttribute("sourceObject", sourceObject);
        }
        writer.setAttribute("destinationFile", destinationFile);
        if (title != null) {
            writer.setAttribute("title", title);
        }
        // autoRepublish is written only when true, so inside this branch the value is always "1";
        // false, the default, never appears in output.
        if (autoRepublish) {
            writer.setAttribute("autoRepublish", autoRepublish ? "1" : "0");
        }
        writer.writeEndElement();
    }
}
