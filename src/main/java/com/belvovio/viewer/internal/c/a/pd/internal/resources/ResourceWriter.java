/*
 * Receives reader events as a ResourceSink and turns them into calls on a GraphicsStateReader that
 * it owns. A start element pushes the element's name, its attributes and any brush serializer
 * registered for that name. Text goes to select, and binary resources go to the state's resource
 * table. reset sets the current element to null and begin sets it to the state's deferred element,
 * which callers read through getCurrent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.BaseBrushSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.GraphicsStateReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;

public class ResourceWriter implements ResourceSink, Disposable {
    private final GraphicsStateReader source;
    private Element2 current;

    public ResourceWriter(GraphicsStateReader source) {
        this.source = source;
    }

    public Element2 getCurrent() {
        return current;
    }

    @Override
    public void reset() {
        current = null;
    }

    @Override
    public void begin() {
        current = source.getDeferred();
    }

    @Override
    public void writeStartElement(DocumentLoader reader) {
        String name = reader.getName();
        BaseBrushSerializer serializer = source.findBrushSerializer(name);
        ResourceDictionary attributes = readAttributes(reader);
        // Elements with no registered serializer are still pushed, just without one.
        if (serializer != null) {
            source.push(name, attributes, serializer);
        } else {
            source.pushWithoutStyle(name, attributes);
        }
    }

    @Override
    public void writeEndElement(DocumentLoader reader) {
        source.getSerializers();
    }

    @Override
    public void writeText(String text) {
        source.select(text);
    }

    @Override
    public void writeResource(int id, byte[] data) {
        source.getResources().writeResource(id, data);
    }

    private ResourceDictionary readAttributes(DocumentLoader reader) {
        ResourceDictionary attributes = new ResourceDictionary();
        while (reader.moveToNextAttribute()) {
            attributes.add(new NamedValue(reader.getAttributeName(), reader.getValue()));
        }
        // Moves the reader from its last attribute back to the element, so the caller's next
        // isEmptyElement check reads the element itself.
        reader.moveToElement();
        return attributes;
    }

    /**
     * Disposing the writer also disposes the graphics state given to its constructor.
     */
    @Override
    public void dispose() {
        source.dispose();
    }
}
