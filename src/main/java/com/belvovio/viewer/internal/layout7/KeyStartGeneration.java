/*
 * Holds the two attributes of a manifest start-key-generation element: a key size and an algorithm
 * name. The two values come either from readAttributes over an XML node or from setDefaults, and
 * writeTo emits them again as one element. One of those two calls should run before writeTo, since
 * the name field otherwise stays null. ATTRIBUTE_NAMES is shared by all instances and maps local
 * attribute names to the switch indexes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class KeyStartGeneration
{
    private int keySize;
    private String startKeyGenerationName;
    private static final NameIndex ATTRIBUTE_NAMES;
    
    final void readAttributes(final XmlNodeReader reader) {
        // Loops over every remaining attribute, and the NameIndex position picks the field to
        // fill; attributes with any other name fall to the default branch and are skipped.
        while (reader.hasNextAttribute()) {
            switch (KeyStartGeneration.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    this.keySize = reader.getValueAsInt();
                    break;
                }
                case 1: {
                    this.startKeyGenerationName = reader.getValue();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    final void writeTo(final XmlAttributeWriter writer) {
        writer.writeStartElement("manifest:start-key-generation");
        // The name attribute is written before key-size, whatever order the attributes were read
        // in.
        writer.writeAttribute("manifest:start-key-generation-name", this.startKeyGenerationName);
        writer.writeIntAttribute("manifest:key-size", this.keySize);
        writer.writeEndElement();
    }
    
    final void setDefaults() {
        // Default algorithm URI with a 32 key size, used when no attributes are read.
        this.startKeyGenerationName = "http://www.w3.org/2000/09/xmldsig#sha256";
        this.keySize = 32;
    }
    
    final String getStartKeyGenerationName() {
        return this.startKeyGenerationName;
    }
    
    static {
        ATTRIBUTE_NAMES = new NameIndex("key-size", "start-key-generation-name");
    }
}
