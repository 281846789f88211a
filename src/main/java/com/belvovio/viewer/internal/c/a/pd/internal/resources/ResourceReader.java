/*
 * Parses a resource document in two passes over one stream and reports what it finds to a
 * ContentHandler. The first pass runs only when the handler is also a ResourceSink; it passes each
 * Resource id, with its decoded data, to the sink. The stream is then rewound. The second pass
 * sends element starts, ends and text to the handler, skipping the Resources subtree and mapping
 * the root to reset and begin. Runtime failures in either pass go to the error handler, when one
 * is set, and are rethrown.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElementReader;

public class ResourceReader {

    private ErrorHandler errorHandler;

    private static final String APS = "Aps";
    private static final String RESOURCES = "Resources";
    private static final String RESOURCE = "Resource";

    private ContentHandler contentHandler;

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setContentHandler(ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    // First pass collects the binary resources, second pass reads the content.
    public void read(Stream stream) {
        // The stream must support positioning, because the second pass starts again from the
        // offset recorded here.
        long position = stream.getPosition();
        readElements((XmlElementReader)new DocumentLoader(stream));
        stream.setPosition(position);
        readContent(new DocumentLoader(stream));
    }

    private void readElements(XmlElementReader reader) {
        // Without a ResourceSink there is nowhere to put binary data, so the whole first pass is
        // skipped.
        ResourceSink sink = TypeHelper.asType(contentHandler, ResourceSink.class);
        if (sink == null) {
            return;
        }
        try {
            // These carry state across nodes: text decoded inside a Resource is held until that
            // element's end.
            byte[] data = null;
            int id = -1;

            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: // element
                        String name = reader.getName();
                        if (APS.equals(name)) {
                            // The node right after the root must be the Resources start element,
                            // or the pass stops; after that the reader is narrowed to that
                            // subtree.
                            if (reader.read()) {
                                if (!reader.isStartElement(RESOURCES)) {
                                    return;
                                }
                                reader = reader.readSubtree();
                            }
                        } else if (RESOURCE.equals(name)) {
                            // tryParse writes the parsed id into slot 0 of this array.
                            int[] refId = {id};
                            boolean ok = reader.moveToAttribute("Id") && IntParser.tryParse(reader.getValue(), refId);
                            id = refId[0];

                            // A valid Id clears data left from an earlier resource; a missing or
                            // unparsable Id sets id to -1, so that resource is not written.
                            if (ok) {
                                data = null;
                            } else {
                                id = -1;
                            }
                        }
                        break;
                    case 3: // text
                        data = ValueConverter.decode(reader.getValue());
                        break;
                    case 15: // end element
                        if (RESOURCE.equals(reader.getName())) {
                            // For example, a Resource with Id 7 and text content reaches the sink
                            // as writeResource(7, decoded bytes); one without a valid Id or
                            // without text is dropped.
                            if (id != -1 && data != null) {
                                sink.writeResource(id, data);
                            }
                        }
                        break;
                }
            }
        } catch (RuntimeException e) {
            if (errorHandler != null) {
                errorHandler.handle(e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Closes an element: the root's end triggers begin, and any other end goes to writeEndElement.
     * Empty elements also get their closing call here.
     */
    private void readStartElement(String name, DocumentLoader reader) {
        if (APS.equals(reader.getName())) {
            contentHandler.begin();
        } else {
            contentHandler.writeEndElement(reader);
        }
    }

    private void readElement(String name, DocumentLoader reader) {
        // The name argument is replaced by the reader's current name, so callers may pass an empty
        // string.
        name = reader.getName();

        if (APS.equals(name)) {
            contentHandler.reset();
        } else {
            contentHandler.writeStartElement(reader);
        }

        if (reader.isEmptyElement()) {
            readStartElement(name, reader);
        } else if (RESOURCES.equals(name)) {
            reader.skipElement();
        }
    }

    /**
     * Reads to the end of the document and passes over node types that the switch does not list.
     */
    public void readContent(DocumentLoader reader) {
        try {

            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: { // element
                        String name = reader.getName();

                        // The root's start clears the handler's current element instead of being
                        // written as a start element.
                        if (APS.equals(name)) {
                            contentHandler.reset();
                        } else {
                            contentHandler.writeStartElement(reader);
                        }

                        // An empty element gets its closing call at once; a non-empty Resources
                        // element is skipped because the first pass already read its data.
                        if (reader.isEmptyElement()) {
                            readStartElement(name, reader);
                        } else if (RESOURCES.equals(name)) {
                            reader.skipElement();
                        }
                        break;
                    }

                    case 3: { // text
                        // The node type is checked again after writeText, and an element or end
                        // element is sent to the same handling as cases 1 and 15.
                        contentHandler.writeText(reader.getValue());
                        if (reader.getNodeType() == 1) {
                            readElement("", reader);
                        } else if (reader.getNodeType() == 15) {
                            readStartElement("", reader);
                        }
                        break;
                    }
                    case 13: // whitespace
                        contentHandler.writeText(reader.getValue());
                        break;

                    case 15: // end element
                        if (APS.equals(reader.getName())) {
                            contentHandler.begin();
                        } else {
                            contentHandler.writeEndElement(reader);
                        }
                        break;
                }
            }
        } catch (RuntimeException e) {
            if (errorHandler != null) {
                errorHandler.handle(e.getMessage());
            }
            throw e;
        }
    }
}
