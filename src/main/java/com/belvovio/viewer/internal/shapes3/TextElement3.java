/*
 * An XmlElement2 subclass whose only behaviour is construction. createFactory returns a new
 * TextElementFactory on each call, and each create call on it builds a TextElement3 from the given
 * prefix, local name, namespace and owning document, returned as a Node2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.xml3.AdaptiveResampler;
import com.belvovio.viewer.internal.xml3.Node2;

class TextElement3 extends XmlElement2 {

    public TextElement3(String prefix, String localName, String ns, AdaptiveResampler document) {
        super(prefix, localName, ns, document);
    }

    static ElementFactory createFactory() {
        return new TextElementFactory();
    }

    static class TextElementFactory implements ElementFactory {
        @Override
        public final Node2 create(String prefix, String localName, String ns, AdaptiveResampler document) {
            return new TextElement3(prefix, localName, ns, document);
        }
    }
}
