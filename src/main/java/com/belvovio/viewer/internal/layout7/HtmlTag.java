/*
 * Root html element that writes a doctype from its tag name, then its attributes and children in
 * order, and finally finishes the writer.
 */
package com.belvovio.viewer.internal.layout7;

final class HtmlTag extends XmlElementNode {
    HtmlTag() {
        super("html");
    }

    @Override
    final void writeTo(HtmlWriter writer) throws Exception {
        writer.writeDoctype(getTagName());
        getAttributes().writeTo(writer);
        for (ContentNode child : getChildren()) {
            child.writeTo(writer);
        }

        writer.finish();
    }
}
