package com.belvovio.viewer.internal.visio;

/**
 * Writes one Connect element. Attributes must go out between startElement and endElement, and
 * writeConnectAttributes fixes their order in the output.
 */
class SectionElement {
    private Connect connect;
    private XmlWriter writer;

    /**
     * Initializes a new instance of the SectionElement class.
     */
    SectionElement(Connect connect, XmlWriter writer) {
        this.connect = connect;
        this.writer = writer;
    }

    /**
     * Writes out a Connect item.
     */
    void writeConnect() throws Exception {
        // write out the connect element
        writer.startElement("Connect");

        // write out the connect attributes
        writeConnectAttributes();

        // write out the closing Connect element
        writer.endElement();
    }

    private void writeConnectAttributes() throws Exception {
        // write out the FromSheet attribute
        writer.writeAttribute("FromSheet", connect.getFromSheet());

        // write out the FromCell attribute
        writer.writeAttributeValue("FromCell", connect.getFromCell());

        // write out the FromPart attribute
        writer.writeAttributeValue("FromPart", connect.getFromPart());

        // write out the ToSheet attribute
        writer.writeAttribute("ToSheet", connect.getToSheet());

        // write out the ToCell attribute
        writer.writeAttributeValue("ToCell", connect.getToCell());

        // write out the ToPart attribute
        writer.writeAttributeValue("ToPart", connect.getToPart());
    }
}
