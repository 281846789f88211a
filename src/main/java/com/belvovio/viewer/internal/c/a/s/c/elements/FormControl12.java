/*
 * Reads and writes a form control element made of five string attributes and two optional child
 * elements, properties and event-listeners. One NAMES table serves both parsing passes: indexes 0
 * to 4 are matched against attribute names and 5 and 6 against child names. Both switches must
 * therefore stay in step with its order. writeTo writes the attributes first, then the properties
 * and event-listeners children in that order, each under its own prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl12 extends XmlElementBase
    {
        private String name;
        private String controlImplementation;
        private String id;
        private String bind;
        private String value;
        private DocumentFormProperties properties;
        private EventListeners eventListeners;

        /**
         * The attribute switch never matches 5 or 6, and the child switch never matches 0 to 4. An
         * attribute spelled like a child name, or the reverse, falls to default and is not stored.
         */
        private static final StringIndexMap NAMES = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:value", "properties", "event-listeners");

        public FormControl12(final XmlReader reader)
        {
            parseAttributes(reader, new AttributeHandler()
            {
                @Override
                public boolean handleAttribute(String localName, String value)
                {
                    switch (NAMES.indexOf(localName))
                    {
                        case 0:
                            name = value;
                            return true;
                        case 1:
                            controlImplementation = value;
                            return true;
                        case 2:
                            id = value;
                            return true;
                        case 3:
                            bind = value;
                            return true;
                        case 4:
                            // The qualified this is needed because the handler's value parameter
                            // shadows the field of the same name.
                            FormControl12.this.value = value;
                            return true;
                        default:
                            return false;
                    }
                }
            });
            // Attributes are parsed before children, so both passes read from the same reader in
            // that order.
            parseChildren(reader, new ChildHandler()
            {
                @Override
                public boolean handleChild(XmlReader childReader)
                {
                    switch (NAMES.indexOf(reader.getLocalName()))
                    {
                        case 5:
                            properties = new DocumentFormProperties(reader);
                            return true;
                        case 6:
                            eventListeners = new EventListeners(reader);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }

        /**
         * Leaves every field null; this class has no setters, so such a control writes only what
         * writeTo emits for null fields.
         */
        public FormControl12()
        {
        }

        @Override
        public void writeTo(String currentNs, TransitionalUriWriter writer, String qName)
        {
            writer.addRelationship(currentNs, qName, null);
            if (name != null)
                writer.setAttribute("form:name", name);
            if (controlImplementation != null)
                writer.setAttribute("form:control-implementation", controlImplementation);
            // form:id and form:value are set without a null check, unlike the other three
            // attributes. When they were never read, setAttribute receives null.
            writer.setAttribute("form:id", id);
            if (bind != null)
                writer.setAttribute("xforms:bind", bind);
            writer.setAttribute("form:value", value);

            // properties is written under the form prefix and event-listeners under office,
            // whatever prefix the parent element used.
            if (properties != null)
                properties.writeTo("form", writer, "properties");
            if (eventListeners != null)
                eventListeners.writeTo("office", writer, "event-listeners");

            writer.writeEndElement();
        }
    }
