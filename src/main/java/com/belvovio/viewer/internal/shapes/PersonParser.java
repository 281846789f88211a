/*
 * Reads person elements into comment authors on the render context. parse steps into the root and,
 * while NodeUtils.readBoolean returns true, passes each person element to parsePerson and skips
 * any other element. parsePerson creates one author per element, fills it from the known attribute
 * names and moves past the element.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.support.text.KeywordIndex;

class PersonParser {
    PersonParser(RenderContext2 documentContext) {
        this.owner = documentContext;
    }

    void parse(XmlReader xmlReader) throws Exception {
        xmlReader.moveToContent();
        xmlReader.read();
        while (NodeUtils.readBoolean(xmlReader)) {
            if ("person".equals(xmlReader.getLocalName()))
                parsePerson(xmlReader);
            else
                xmlReader.skip();
        }
    }

    private void parsePerson(XmlReader xmlReader) throws Exception {
        CommentAuthor author = new CommentAuthor();
        // The author is added before its attributes are read, so a person with no attributes still
        // appears as an empty author.
        owner.getPersons().add(author);
        if (xmlReader.hasAttributes()) {
            while (xmlReader.moveToNextAttribute()) {
                // Attribute names not in personFields give -1 and are ignored.
                switch (personFields.indexOf(xmlReader.getLocalName())) {
                    case 0: // "displayName"
                        author.displayName = xmlReader.getValue();
                        continue;
                    case 1: // "id"
                        author.id = xmlReader.getValue();
                        continue;
                    case 2: // "userId"
                        author.providerId = xmlReader.getValue();
                        continue;
                    case 3: // "providerId"
                        author.providerName = xmlReader.getValue();
                }
            }
            // Returns from the attributes to the element, so skip() moves past the whole element.
            xmlReader.moveToElement();
        }
        xmlReader.skip();
    }

    private static final KeywordIndex personFields = new KeywordIndex("displayName", "id", "userId", "providerId");

    private RenderContext2 owner;
}
