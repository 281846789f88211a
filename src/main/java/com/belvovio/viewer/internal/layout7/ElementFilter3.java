/*
 * Filter that accepts only non-element nodes that its NodeFilter3 matches at the stored depth;
 * reset has no state to clear.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementFilter3 extends FilterBase {
    ElementFilter3(NodeFilter3 filter, int depth) {
        super(filter, depth);
    }

    @Override
    final boolean accepts(XmlNode2 node) {
        return (!node.isElement() && ((NodeFilter3) getFilter()).matches(node, getDepth())) ? true : false;
    }

    @Override
    final void reset() {
    }
}
