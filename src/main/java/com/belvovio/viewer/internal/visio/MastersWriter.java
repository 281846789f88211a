/*
 * Writes a Masters element with namespace attributes and turns indentation off first. It delegates
 * each master record to a new MasterWriter as one child, then closes the element.
 */
package com.belvovio.viewer.internal.visio;

class MastersWriter {
    private Masters masters;
    private XmlWriter writer;

    MastersWriter(Masters masters, XmlWriter writer) {
        this.masters = masters;
        this.writer = writer;
    }

    void writeMasters() throws Exception {
        writer.setIndent(false);
        writer.writeStartElement("Masters");
        ElementWriter.writeNamespaceAttributes(writer);

        for (MasterRecord master : (Iterable<MasterRecord>) masters) {
            MasterWriter masterWriter = new MasterWriter(master, writer);
            masterWriter.write();
        }

        writer.writeEndElement();
    }
}
