/*
 * Reads one layout node's properties from a PropertyContext into the container passed in, which is
 * filled and returned rather than replaced. Scalar values (label, numeric id, text, a size and a
 * length) are read directly, and three optional child elements are each handed to a separate
 * loader writing into the same node. The owner's name token text is set before each step, and the
 * owner's tokens are cleared only once every step has completed.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.runtime.xml.NumberConverter;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

final class PathLoader extends AbstractValueReader<LayoutNode2> {
    public PathLoader(Context gdConnector, PathExpression converter) {
        super(gdConnector, converter);
    }

    @Override
    public LayoutNode2 readItem(PropertyContext origin, LayoutNode2 container) {
        LayoutNode2 node = container;
        NameToken token = owner.createNameToken();
        token.setText(StringDecoder.decode(new byte[]{}));
        node.setLabel(ValueHelpers.readString(origin, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        node.setId(NumberConverter.toInt32(ValueHelpers.readString(origin, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        node.setText(ValueHelpers.readString(origin, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        int size = readInt(origin, StringDecoder.decode(new byte[]{}));
        // A size of zero or less leaves the parent untouched here.
        if (size > 0) {
            token.setText(StringDecoder.decode(new byte[]{}));
            node.setParent(new LayoutNode2(size));
        }
        // Each child element is optional; when findChild returns null, its loader is not run.
        PropertyContext subNode = ValueHelpers.findChild(origin, StringDecoder.decode(new byte[]{}));
        if (subNode != null) {
            token.setText(StringDecoder.decode(new byte[]{}));
            new StyleLoader(getContext(), owner).process(subNode, node, StringDecoder.decode(new byte[]{}));
        }
        subNode = ValueHelpers.findChild(origin, StringDecoder.decode(new byte[]{}));
        if (subNode != null) {
            token.setText(StringDecoder.decode(new byte[]{}));
            new TextStyleBuilder(getContext(), owner).process(subNode, node, StringDecoder.decode(new byte[]{}));
        }
        subNode = ValueHelpers.findChild(origin, StringDecoder.decode(new byte[]{}));
        if (subNode != null) {
            token.setText(StringDecoder.decode(new byte[]{}));
            new PageLoader(getContext(), owner).process(subNode, node, StringDecoder.decode(new byte[]{}));
        }
        token.setText(StringDecoder.decode(new byte[]{}));
        node.setParent(readLength(origin, StringDecoder.decode(new byte[]{})).getValue());
        owner.clearTokens();
        return node;
    }
}
