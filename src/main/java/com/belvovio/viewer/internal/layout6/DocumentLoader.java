/*
 * Keeps a ConvertOptions source and an XML tree parsed from that source's bytes. reload decodes
 * the bytes to text with the input encoding, re-encodes the text with the output encoding and
 * loads the tree through a formatter from ValueHelpers. getMainSettings and getSubSettings each
 * return the first element with their tag name. They therefore see only what the latest reload
 * loaded; before any reload they query the empty tree built in the constructor.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.DelegatingXmlNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlResolver;

/**
 Base class that parses the data of its {@link #getSource() source} into an XML tree
 and gives access to the settings elements of that tree.
 */
class DocumentLoader {
    private ConvertOptions source;
    private NodeEvents dataTree;

    protected DocumentLoader(ConvertOptions source) {
        setSource(source);
        dataTree = new NodeEvents();
        // The resolver is set to null here and again in reload, so every tree this class creates
        // gets the same setting.
        dataTree.setXmlResolver((XmlResolver) null);
    }

    protected final PropertyContext getMainSettings() {
        return (PropertyContext) dataTree.getElementsByTagName(StringDecoder.decode(new byte[]{}))
                .item(0);
    }

    protected final PropertyContext getSubSettings() {
        return (PropertyContext) dataTree.getElementsByTagName(StringDecoder.decode(new byte[]{}))
                .item(0);
    }

    protected final ConvertOptions getSource() {
        return source;
    }
    private void setSource(ConvertOptions value) {
        source = value;
    }

    private String toText(byte[] data) {
        String result;
        // Turns the raw bytes into text using CryptoProvider's input encoding; reload then
        // re-encodes this text with the output encoding.
        result = CryptoProvider.getInputEncoding().getString(data);

        return result;
    }

    protected final void reload() {
        // A fresh tree replaces the old one, so nodes from an earlier load are never mixed with
        // the new data.
        dataTree = new NodeEvents();
        dataTree.setXmlResolver((XmlResolver) null);

        String text = toText(getSource().getData());
        byte[] data = CryptoProvider.getOutputEncoding().getBytes(text);
        MemoryStream2 dataStream = new MemoryStream2(data);
        // The nested finally blocks close the formatter before the stream it reads, and they close
        // both even when loading throws.
        try {
            DelegatingXmlNode outputFormat = ValueHelpers.createFormatter(dataStream);
            try {
                dataTree.load(outputFormat);
            } finally {
                if (outputFormat != null)
                    outputFormat.close();
            }
        } finally {
            if (dataStream != null)
                dataStream.close();
        }
    }
}
