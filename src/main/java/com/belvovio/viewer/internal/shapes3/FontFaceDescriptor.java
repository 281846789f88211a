/*
 * An XML element node type with a nested factory, so code that holds only an ElementFactory can
 * create these nodes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

class FontFaceDescriptor extends XmlElement2 {
    public FontFaceDescriptor(String ns, String name, String value, NodeBase parent) {
        super(ns, name, value, parent);
    }

    static ElementFactory createFactory() {
        return new FontFaceDescriptor.Factory();
    }

    static class Factory implements ElementFactory {
        @Override
        public final Node2 create(String namespaceUri, String localName, String name, NodeBase parent) {
            // The third argument, name, is passed on as the constructor's value.
            return new FontFaceDescriptor(namespaceUri, localName, name, parent);
        }
    }
}
