/*
 * Reads a Custom XML datastore properties part into an EmbeddedResource2. The itemID entry becomes
 * the part id, and each uri inside a schemaRef under schemaRefs is added to the part's styles
 * list. Empty input returns at once. Any exception thrown while parsing is caught and reported as
 * a single warning through NodeHelper.logWarning. A malformed part therefore leaves the resource
 * partly filled instead of propagating the error.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class CustomXmlReader {
    /**
     * Positions used by the switches: 0 itemID, 1 schemaRefs, 2 schemaRef, 3 uri.
     */
    private static final NameIndex ELEMENT_NAMES = new NameIndex("itemID", "schemaRefs", "schemaRef", "uri");

    static void parseDatastore(Document3 input, EmbeddedResource2 part, ShapeVisitor warnings) throws Exception {
        if (input.length() == 0L) {
            return;
        }
        try {
            OoxmlAttributeReader reader = new OoxmlAttributeReader(input);
            // Only entries named itemID are kept from this first pass; all others are passed over.
            while (reader.hasNextElement()) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        part.setId(reader.getValue());
                        continue;
                    default:
                        continue;
                }
            }
            // advance must come before seekElement so the walk covers the children of
            // datastoreItem; unrecognised children are skipped whole.
            reader.advance();
            while (reader.seekElement("datastoreItem")) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        parseSchemaRefs(reader, part);
                        continue;
                    default:
                        reader.skipElement();
                }
            }
        } catch (Exception logWarning) {
            NodeHelper.logWarning(warnings, 0, "Error is occurred while parsing Custom XML data.", new Object[0]);
        }
    }

    private static void parseSchemaRefs(OoxmlAttributeReader reader, EmbeddedResource2 part) {
        // Only schemaRef children are read; anything else inside schemaRefs is skipped.
        while (reader.seekElement("schemaRefs")) {
            switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 2:
                    parseSchemaRef(reader, part);
                    continue;
                default:
                    reader.skipElement();
            }
        }
    }

    private static void parseSchemaRef(OoxmlAttributeReader reader, EmbeddedResource2 part) {
        // Each uri entry is appended, so duplicates are kept in order.
        while (reader.hasNextElement()) {
            switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 3:
                    part.getStyles().add(reader.getValue());
                    continue;
                default:
                    continue;
            }
        }
    }
}
