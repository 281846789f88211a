/*
 * Reads an application-properties XML part into the application properties of the document held by
 * the KeyProvider given at construction. readProperties first checks that the root element is
 * named Properties, then walks its children and matches each child's local name to a position in
 * the appPropNames list. The switch uses that position to choose a setter on the shared
 * PointValues object. Integer fields go through readIntValue and boolean fields through
 * readBooleanValue, and any unknown or non-element node is skipped.
 */
package com.belvovio.viewer.internal.shapes;

class AppPropsReader {

    /**
     * Gives access to the document whose application properties are filled. It is set once by the
     * constructor.
     */
    private KeyProvider context = null;

    AppPropsReader(KeyProvider c) {
        context = c;
    }

    void readProperties(XmlReader reader) throws Exception {
        // Throws FormatException2 before any property is touched if the root is missing or has
        // another name.
        checkRootElement(reader);
        // An empty root has no children to read, so the properties keep their earlier values.
        if (reader.isEmptyElement())
            return;
        PointValues props = context.document.getProperties().getAppProperties();
        // Cleared up front so the flag ends up true only when a HeadingPairs child is actually
        // found.
        props.hasHeadingPairs = false;
        // Steps past the root's start tag so the loop begins at its first child.
        reader.read();

        // Each branch either reads the element or skips it, so the reader moves forward every pass
        // until node type 4 ends the loop.
        while (reader.getNodeType() != 4) {
            reader.moveToContent();
            if (reader.getNodeType() == 1) {
                // The case numbers are positions in appPropNames, so reordering that list changes
                // which setter each element reaches.
                switch (appPropNames.indexOf(reader.getLocalName())) {
                    case 0:
                        props.setApplication(reader.readElementString());
                        break;
                    case 1:
                        props.setManager(reader.readElementString());
                        break;
                    case 2:
                        props.setCompany(reader.readElementString());
                        break;
                    case 3:
                        props.setHyperlinkBase(reader.readElementString());
                        break;
                    case 4:
                        props.setVersion(reader.readElementString());
                        break;
                    case 5:
                        int value = readIntValue(reader);
                        // A -1 from readIntValue means the text did not parse, so the property is
                        // left unchanged.
                        if (value != -1)
                            props.setDocSecurity(value);
                        break;
                    case 6:
                        props.setTemplate(reader.readElementString());
                        break;


                    case 7:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setPages(value);
                        break;
                    case 8:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setWords(value);
                        break;
                    case 9:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setCharacters(value);
                        break;
                    case 10:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setLines(value);
                        break;
                    case 11:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setParagraphs(value);
                        break;
                    case 12:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setTotalTime(value / 60.0);
                        break;
                    case 13:
                        value = readIntValue(reader);
                        if (value != -1)
                            props.setCharactersWithSpaces(value);
                        break;

                    case 14:
                        props.setScaleCrop(readBooleanValue(reader));
                        break;
                    case 15:
                        props.setLinksUpToDate(readBooleanValue(reader));
                        break;
                    case 16:
                        // Only the presence of HeadingPairs is recorded; its content is skipped
                        // without being read.
                        props.hasHeadingPairs = true;
                        reader.skip();
                        break;
                    case 17:
                        props.setSharedDoc(readBooleanValue(reader));
                        break;
                    case 18:
                        props.setHyperlinksChanged(readBooleanValue(reader));
                        break;

                    default:
                        // Element names not in appPropNames are skipped, so unknown properties are
                        // ignored.
                        reader.skip();
                        break;
                }
            } else {
                reader.skip();
            }
        }
    }

    /**
     * Reads the element text and returns -1 when NumberParser rejects it, so a bad value does not
     * stop the read.
     */
    private int readIntValue(XmlReader reader) throws Exception {
        int value = -1;
        String str = reader.readElementString();

        try {
            value = NumberParser.parseInt(str);
        } catch (Exception e) {
            // unparsable values are reported as -1
        }

        return value;
    }

    private boolean readBooleanValue(XmlReader reader) throws Exception {
        return NumberParser.parseBoolean(reader.readElementString(), true);
    }

    private void checkRootElement(XmlReader reader) throws Exception {
        reader.moveToContent();
        if (reader.getNodeType() != 1 || !"Properties".equals(reader.getLocalName()))
            throw new FormatException2(6, "DocPropsApp root element eror");
    }

    /**
     * Lookup list for the switch; position 0 is Application and position 18 is HyperlinksChanged.
     */
    private static final com.belvovio.viewer.internal.shapes.engine.text.lookup.KeywordIndex appPropNames = new com.belvovio.viewer.internal.shapes.engine.text.lookup.KeywordIndex(
            "Application", "Manager", "Company", "HyperlinkBase", "AppVersion", "DocSecurity", "Template", "Pages",
            "Words", "Characters", "Lines", "Paragraphs", "TotalTime", "CharactersWithSpaces", "ScaleCrop",
            "LinksUpToDate", "HeadingPairs", "SharedDoc", "HyperlinksChanged");
}
