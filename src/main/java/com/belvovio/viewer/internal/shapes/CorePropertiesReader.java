/*
 * Fills the document's built-in properties from a coreProperties XML block by walking its child
 * nodes with an XmlReader. readCoreProperties first calls atCoreProperties to confirm the reader
 * sits on coreProperties and returns early for an empty tag. It then reads each child by local
 * name into the matching setter on the properties object, reached through the KeyProvider given to
 * the constructor. Unknown children are skipped. Exceptions thrown inside the child loop are
 * caught and discarded, so properties already set before a failure remain.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DateFormatter;

class CorePropertiesReader {

    private KeyProvider document = null;

    CorePropertiesReader(KeyProvider doc) {
        document = doc;
    }

    /**
     * Failures in the steps before the try block, such as the position check, the empty-tag check,
     * fetching the properties or readStartElement, propagate to the caller; only failures inside
     * the loop are swallowed.
     */
    void readCoreProperties(XmlReader reader) throws Exception {
        if (!atCoreProperties(reader)) {
            return;
        }

        if (reader.isEmptyElement()) // Process the empty coreProperties tag
        {
            return;
        }

        // The properties object is fetched only after both early returns, so nothing is touched
        // when the reader is elsewhere or the tag is empty; the document passed to the constructor
        // must be non-null with its data set by this point.
        PointValues props = document.data.getProperties().getBuiltInProperties();

        reader.readStartElement();
        try {
            while (true) {
                // The loop has no other exit: it ends when the node type is 4 or when an exception
                // reaches the catch below.
                if (reader.getNodeType() == 4) {
                    return;
                }

                reader.moveToContent();

                // Nodes of any type other than 1, the type atCoreProperties also requires, are
                // skipped without assigning anything.
                if (reader.getNodeType() != 1) {
                    reader.skip();
                    continue;
                }
                // Each recognized name consumes its whole element through readElementString, which
                // advances the reader so the next pass sees the following sibling.
                if ("title".equals(reader.getLocalName())) {
                    props.setTitle(reader.readElementString());
                } else if ("creator".equals(reader.getLocalName())) {
                    props.setAuthor(reader.readElementString());
                } else if ("subject".equals(reader.getLocalName())) {
                    props.setSubject(reader.readElementString());
                } else if ("description".equals(reader.getLocalName())) {
                    // The description is read with whitespace preservation forced on so that its
                    // text keeps its spacing, and the previous setting is restored afterwards so
                    // later elements are read as before.
                    boolean md = reader.isPreservingWhitespace();
                    reader.setPreservingWhitespace(true);
                    props.setComments(reader.readElementString());
                    reader.setPreservingWhitespace(md);
                } else if ("lastModifiedBy".equals(reader.getLocalName())) {
                    props.setLastModifiedBy(reader.readElementString());
                } else if ("keywords".equals(reader.getLocalName())) {
                    props.setKeywords(reader.readElementString());
                } else if ("category".equals(reader.getLocalName())) {
                    props.setCategory(reader.readElementString());
                } else if ("version".equals(reader.getLocalName())) {
                    props.setVersion(reader.readElementString());
                } else if ("contentType".equals(reader.getLocalName())) {
                    props.setContentType(reader.readElementString());
                } else if ("contentStatus".equals(reader.getLocalName())) {
                    props.setContentStatus(reader.readElementString());
                } else if ("revision".equals(reader.getLocalName())) {
                    // The revision is assigned only when the text is non-null and non-empty, so an
                    // empty element leaves any existing revision unchanged.
                    String revisionString = reader.readElementString();
                    if (!com.belvovio.viewer.internal.shapes.system.common.StringUtils.isNullOrEmpty(revisionString)) {
                        props.setRevision(revisionString);
                    }
                } else if ("lastPrinted".equals(reader.getLocalName())) {
                    // An empty date string is skipped rather than passed to DateFormatter.parse;
                    // the created and modified branches below use the same rule.
                    String value = reader.readElementString();
                    if (value.length() > 0) {
                        props.setLastPrinted(DateFormatter.parse(value));
                    }
                } else if ("created".equals(reader.getLocalName())) {
                    String value = reader.readElementString();
                    if (value.length() > 0) {
                        props.setCreatedTime(DateFormatter.parse(value));
                    }
                } else if ("modified".equals(reader.getLocalName())) {
                    String value = reader.readElementString();
                    if (value.length() > 0) {
                        props.setLastSavedTime(DateFormatter.parse(value));
                    }
                } else if ("language".equals(reader.getLocalName())) {
                    props.setLanguage(reader.readElementString());
                } else {
                    reader.skip();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * moveToContent runs first and can advance the reader past leading nodes. The result is true
     * only for a node of type 1 whose local name is coreProperties, so the namespace prefix is not
     * checked.
     */
    private boolean atCoreProperties(XmlReader reader) throws Exception {
        reader.moveToContent();
        if (reader.getNodeType() == 1) {
            if ("coreProperties".equals(reader.getLocalName())) {
                return true;
            }
        }
        return false;
    }
}
