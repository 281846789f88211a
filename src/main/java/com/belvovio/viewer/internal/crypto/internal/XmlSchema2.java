/*
 * Builds a schema element from an XMLStreamReader and attaches its children to itself. read takes
 * id and schemaLocation from the attributes. It then appends each annotation, simpleType,
 * complexType, group and attributeGroup child to the items in document order, until it meets any
 * other start tag or an end tag. Errors are logged, and the partly built schema is still returned.
 * attach links every item back to this schema and marks it redefined.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamReader;

public final class XmlSchema2 extends XmlSchemaBase {

    public XmlSchema2() {
        super();

        SchemaContext2 schemaContext2 = new SchemaContext2();
        SchemaContext2 forms2 = new SchemaContext2();
        SchemaContext2 elements2 = new SchemaContext2();
    }

    static XmlSchema2 read(XMLStreamReader reader) {
        XmlSchema2 schema2 = new XmlSchema2();
        String value = null;
        try {
            // Attributes other than id and schemaLocation are kept as unhandled attributes.
            for(int i = 0; i < reader.getAttributeCount(); i++) {
                 String local = reader.getAttributeLocalName(i);
                 value = reader.getAttributeValue(i);
                if ("id".equals(local)) {
                    schema2.setId(value);
                }
                else if ("schemaLocation".equals(local)) {
                    schema2.setSchemaLocation(value);
                }
                else {
                    schema2.addUnhandledAttribute(local, value);
                }
            }
            while(reader.hasNext()) {
                reader.next();
                int iframe = 0;
                switch(reader.getEventType()) {
                    // 0x1 and 0x2 are the StAX START_ELEMENT and END_ELEMENT event codes; all
                    // other events are skipped.
                    case 0x1:
                        if ("annotation".equals(reader.getLocalName())) {
                            Annotation annotation = Annotation.read(reader);

                            schema2.getItems().add(annotation);
                        }
                        else if ("simpleType".equals(reader.getLocalName())) {
                            WrapperNode simpleType = WrapperNode.read(reader);

                            schema2.getItems().add(simpleType);
                        }
                        else if ("complexType".equals(reader.getLocalName())) {
                            ComplexType complexType = ComplexType.read(reader);

                            schema2.getItems().add(complexType);
                        }
                        else if ("group".equals(reader.getLocalName())) {
                            ModelGroup modelGroup = ModelGroup.read(reader);

                            schema2.getItems().add(modelGroup);
                        }
                        else if ("attributeGroup".equals(reader.getLocalName())) {
                            AttributeGroup attributeGroup = AttributeGroup.read(reader);

                            schema2.getItems().add(attributeGroup);
                        }
                        else {
                            // Any other child element ends reading.
                            iframe = 1;
                        }
                        break;
                    case 0x2:
                        iframe = 1;
                        break;
                }
                if (iframe != 0) {
                    break;
                }
            }
        }
        catch(Exception e) {
            // Failures are logged, and the schema read so far is returned.
            ErrorLogger.log(e);
        }
       
        return schema2;
    }

    @Override
    public final void attach(SchemaItem parent) {
        super.attach(parent);
         for (Object o : getItems()) {
            // Every item must be a SchemaItem, or the cast throws ClassCastException.
            SchemaItem item = (SchemaItem)o;
            SchemaItem schemaItem;
            (schemaItem = item).attach(this);
            schemaItem.redefined = true;
        }

    }
}
