/*
 * Reads an APS XML stream in two passes and reports it to an ApsReaderHandler. read saves the
 * stream position and lets readResources collect Resource entries from the leading Resources
 * block. It then rewinds to that position so that readTree can replay the whole document as start,
 * text and end events. The stream must support setting its position, and setHandler must be called
 * before read. Errors in either pass go to settings.reportError when settings is set and are then
 * rethrown.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlTextReader;

/**
 * Class for reading APS files, build from components of primitive types of XML
 */

class ApsReader {
    private ApsReaderHandler handler;
    private ApsSettings settings;

    private final static String APS_TAG = "Aps";
    private final static String RESOURCES_TAG = "Resources";
    private final static String RESOURCE_TAG = "Resource";

    public void setSettings(ApsSettings value) {
        settings = value;
    }

    public void setHandler(ApsReaderHandler value) {
        handler = value;
    }

    /**
     * Read APS tree from input stream
     */
    public void read(Stream stream) {
        // The position is taken before the first pass so the second pass reads the same bytes from
        // the same starting point, not from the start of the stream.
        long fileOffset = stream.getPosition();
        readResources((XmlReader) new XmlTextReader(stream));
        stream.setPosition(fileOffset);
        readTree(new XmlTextReader(stream));
    }

    /**
     * Read APS resource table from input stream
     */
    private void readResources(XmlReader reader) {
        // Check that resource deserialization is available
        ApsResourceHandler resourceService = Operators.as(handler, ApsResourceHandler.class);
        // The resource pass is skipped when the handler cannot store resources; readTree still
        // passes over the Resources block.
        if (resourceService == null) {
            return;
        }

        try {
            byte[] resourceData = null;
            int resourceKey = -1;

            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: { // element start
                        String elementName = reader.getLocalName();

                        // If <Resources> block is not present - simply terminate reading
                        if (APS_TAG.equals(elementName)) {
                            // Resources must be the node right after Aps; if that node is anything
                            // else, the pass ends without storing any resource.
                            if (reader.read() && !reader.isStartElement(RESOURCES_TAG)) {
                                return;
                            }
                        } else if (RESOURCE_TAG.equals(elementName)) {
                            int[] keyHolder = {resourceKey};
                            // Int32.tryParse returns the parsed Id through the one-element array.
                            // A new resource clears data left over from the previous one. A
                            // missing or non-numeric Id sets the key to -1 so that resource is
                            // dropped. Example: Id="7" followed by text stores the decoded bytes
                            // under 7.
                            boolean isKeyPresent = reader.moveToAttribute("Id") && Int32.tryParse(reader.getValue(), keyHolder);
                            resourceKey = keyHolder[0];
                            if (isKeyPresent) {
                                resourceData = null;
                            } else {
                                resourceKey = -1;
                            }
                        }
                        break;
                    }
                    case 3: { // text
                        // Text is decoded from base64, and a later text node in the same resource
                        // replaces the earlier data.
                        resourceData = Convert.fromBase64String(reader.getValue());
                        break;
                    }
                    case 15: { // element end
                        String elementName = reader.getLocalName();
                        if (RESOURCES_TAG.equals(elementName)) {
                            return;
                        } else if (RESOURCE_TAG.equals(elementName)) {
                            // A resource is stored only when it has both a valid key and data, so
                            // an Id with no text adds nothing.
                            if (resourceKey != -1 && resourceData != null) {
                                resourceService.addResource(resourceKey, resourceData);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (RuntimeException ex) {
            if (settings != null) {
                settings.reportError(ex.getMessage());
            }
            throw ex;
        }
    }

    /**
     * Read APS tree from input stream
     */
    public void readTree(XmlTextReader reader) {
        try {
            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: { // element start
                        readStartElement(reader);
                        break;
                    }
                    case 3: { // text
                        final String content = reader.getValue();
                        handler.onText(content);

                        if (reader.getNodeType() == 1) {
                            readStartElement(reader);
                        }

                        if (reader.getNodeType() == 15) {
                            readEndElement(reader);
                        }
                        break;
                    }
                    case 13: { // whitespace
                        final String content = reader.getValue();
                        handler.onText(content);
                        break;
                    }
                    case 15: { // element end
                        readEndElement(reader);
                        break;
                    }
                }
            } // while (reader.read())
        } catch (RuntimeException ex) {
            if (settings != null) {
                settings.reportError(ex.getMessage());
            }
            throw ex;
        }
    }

    /**
     * Processes starting tag of XML node
     */
    private String readStartElement(final XmlTextReader reader) {
        final String tagName = reader.getLocalName();
        if (APS_TAG.equals(tagName)) {
            // The root Aps tag gets its own events; every other tag is passed to the handler with
            // the reader positioned on it.
            handler.onApsStart();
        } else {
            handler.onElementStart(reader);
        }

        // An empty element has no end tag in the stream, so its end event is raised here to keep
        // starts and ends paired.
        if (reader.isEmptyElement()) {
            return readEndElement(reader);
        }

        // Skip Resources tag
        if (RESOURCES_TAG.equals(tagName)) {
            // Resources were consumed in the first pass; their content is passed over up to the
            // end tag.
            while (reader.read() && !(reader.getNodeType() == 15
                    && RESOURCES_TAG.equals(reader.getLocalName()))) {
                // content is not reported
            }
            // The end event for Resources is still raised, so the handler sees the block as an
            // element with no content.
            return readEndElement(reader);
        }

        return tagName;
    }

    /**
     * Processes ending tag of XML node
     */
    private String readEndElement(final XmlTextReader reader) {
        String tagName = reader.getLocalName();
        if (APS_TAG.equals(tagName)) {
            handler.onApsEnd();
        } else {
            handler.onElementEnd(reader);
        }
        return tagName;
    }

} // class ApsReader
