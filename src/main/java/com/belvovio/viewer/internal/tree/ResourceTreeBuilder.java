/*
 * Turns parse callbacks into calls on an ElementSink. Each element start adds a node with its
 * attributes and each end closes it, while values and resources go straight to the sink. The
 * finished node is taken from the sink when the Aps block closes.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.c.a.cd.g.brush2.ElementSerializer;
import com.belvovio.viewer.internal.core.common.drawing.support.brush2.ElementSink;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.core.common.drawing.support.serialization.NodeReader;

class ResourceTreeBuilder implements ResourceHandler {

    public ResourceTreeBuilder(final ElementSink sink) {
        this.sink = sink;
    }

    private ElementSink sink;
    private Element2 node;

    public Element2 getNode() {
        return node;
    }

    @Override
    public void enterApsBlock() {
        // Cleared on entry so that getNode gives null until this block closes.
        this.node = null;
    }

    @Override
    public void exitApsBlock() {
        this.node = sink.getCurrentNode();
    }

    @Override
    public void startElement(final NodeReader reader) {

        final String name = reader.getName();

        // If a serializer is registered for the name, it is passed along with the node; otherwise
        // the node is added without one.
        final ElementSerializer m = sink.findSerializer(name);
        final AttributeMap am = readAttributes(reader);

        if (m != null) {
            sink.addNode(name, am, m);
        } else {
            sink.addNode(name, am);
        }
    }

    @Override
    public void endElement(final NodeReader reader) {
        sink.endNode();
    }

    @Override
    public void addValue(final String value) {
        sink.addValue(value);
    }

    @Override
    public void addResource(final int id, final byte[] bytes) {
        sink.getResources().addResource(id, bytes);
    }

    private AttributeMap readAttributes(final NodeReader reader) {
        // Collects attributes while the reader reports one, then calls endAttributes.
        final AttributeMap am = new AttributeMap();
        while (reader.hasAttribute()) {
            final Attribute attribute = new Attribute(reader.getAttributeName(), reader.getValue());
            am.add(attribute);
        }
        reader.endAttributes();
        return am;
    }
}
