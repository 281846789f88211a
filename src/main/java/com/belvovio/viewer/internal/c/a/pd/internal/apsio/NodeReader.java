/*
 * Receives NodeHandler callbacks from a DocumentLoader and forwards them to an AttributeReader,
 * which builds the node tree. readEntry reads an element name, collects its key/value pairs, then
 * opens the element on the source. The element is opened with the serializer registered for that
 * name, or as a simple element when none exists. loadNode later takes the finished root from the
 * source. dispose disposes the source, so this reader owns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization2.AttributeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization2.NodeSerializer2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

class NodeReader implements NodeHandler, Disposable {
    private AttributeReader source;
    private ApsNode node;

    public NodeReader(AttributeReader source) {
        this.source = source;
    }

    public ApsNode getNode() {
        return node;
    }

    public void clearNode() {
        node = null;
    }

    public void loadNode() {
        node = source.getRoot();
    }

    public void readEntry(DocumentLoader reader) {
        String type = reader.readName();

        NodeSerializer2 serializer = source.findSerializerByName(type);
        // Properties are read before the element is opened so that beginElement receives the
        // complete attribute set.
        PropertyMap properties = readProperties(reader);

        if (serializer != null)
            source.beginElement(type, properties, serializer);
        else
            source.beginSimpleElement(type, properties);
    }

    public void endEntry(DocumentLoader reader) {
        source.getSerializers();
    }

    public void deleteEntry(String text) {
        // The text is passed on to the source as element text.
        source.addText(text);
    }

    public void writeChunk(int id, byte[] buffer) {
        source.getObjectCache().writeChunk(id, buffer);
    }

    private PropertyMap readProperties(DocumentLoader reader) {
        PropertyMap map = new PropertyMap();

        while (reader.hasMore()) {
            String key = reader.readKey();
            String value = reader.readValue();

            // PropertyMap keys entries by name, so a repeated key replaces the earlier pair and
            // the last value wins.
            map.put(new PropertyEntry(key, value));
        }

        // Closes the element on the loader once every pair has been consumed.
        reader.endElement();
        return map;
    }

    public void dispose() {
        source.dispose();
    }
}
