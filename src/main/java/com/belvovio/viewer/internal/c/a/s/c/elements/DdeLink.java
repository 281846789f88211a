package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//DDE link with its name, application, topic and item.
public class DdeLink extends XmlElementBase {
    private String name;
    private String ddeApplication;
    private String ddeTopic;
    private String ddeItem;
    private boolean automaticUpdate;

    public DdeLink(XmlReader reader) {
        // Defaults are set before parsing so that an attribute present in the input overrides
        // them. A missing automatic-update stays true.
        this.initDefaults();
        //parse attributes
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: //name
                        name = value;
                        return true;
                    case 1: //dde-application
                        ddeApplication = value;
                        return true;
                    case 2: //dde-topic
                        ddeTopic = value;
                        return true;
                    case 3: //dde-item
                        ddeItem = value;
                        return true;
                    case 4: //automatic-update
                        automaticUpdate = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        //parse the rest of the element
        parseEmpty(reader);
    }

    //Creates new <code>ddeLink</code> instance.
    public DdeLink() {
        this.initDefaults();
    }

    /**
     * Names carry the "office:" prefix, and localName is matched against these strings exactly.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("office:name", "office:dde-application", "office:dde-topic", "office:dde-item", "office:automatic-update");

    //Initializes default attribute values.
    private void initDefaults() {
        // True is the value assumed when the attribute is absent, which is why writeTo omits it
        // when true.
        this.automaticUpdate = true;
    }

    //Saves element to specified XML writer.
    //Specifies the writer to which to write element to.
    //Specifies namespace language for the element name
    //Specifies name of the element to write.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        // Opens the element. Name, application, topic and item are then set with no null check,
        // unlike automatic-update.
        writer.addRelationship(language, currentElement, null);
        //write attributes at first
        writer.setAttribute("office:name", name);
        writer.setAttribute("office:dde-application", ddeApplication);
        writer.setAttribute("office:dde-topic", ddeTopic);
        writer.setAttribute("office:dde-item", ddeItem);
        // Only a false value is written, because true is the default restored on read.
        if (!(automaticUpdate)) {
            writer.setAttribute("office:automatic-update", automaticUpdate ? "true" : "false");
        }
        writer.writeEndElement();
    }
}
