/*
 * Fragment root node named #fragment-root whose writeChildren writes each child node to the
 * HtmlWriter in list order.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * HTML root element for fragment export.
 */
final class FragmentRootNode extends TagWriter {

    FragmentRootNode() {
        super("#fragment-root");
    }

    @Override
    final void writeChildren(HtmlWriter w) throws Exception {
        for (ChildNode n : this.getChildren()) {
            n.write(w);
        }
    }
}
