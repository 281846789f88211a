package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Contains a command.
 */
public class PresentationCommand extends XmlElementBase {

    /**
     * Initializes a new instance of the {@link PresentationCommand} class from XML.
     *
     * @param reader The XML reader.
     */
    public PresentationCommand(final XmlReader reader) {
        // No attributes or children are read; the reader is only moved past the element.
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@link PresentationCommand} class.
     */
    public PresentationCommand() {
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        // The given prefix is ignored. The element always uses "pc" bound to the command
        // namespace.
        uriWriter.addRelationship("pc", elemName, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");

        // Closes the element
        uriWriter.endElement();
    }
}
