/*
 * Writes a single LayerMember element whose text is the held layer's name, and write does nothing
 * but delegate to writeLayerMember.
 */
package com.belvovio.viewer.internal.visio;

class LayerMemberWriter {
    private LayerMem layer;
    private XmlWriter writer;

    LayerMemberWriter(LayerMem layer, XmlWriter writer) {
        this.layer = layer;
        this.writer = writer;
    }

    void write() throws Exception {
        writeLayerMember();
    }

    void writeLayerMember() throws Exception {
        writer.writeElement("LayerMember", layer.getName());
    }
}
