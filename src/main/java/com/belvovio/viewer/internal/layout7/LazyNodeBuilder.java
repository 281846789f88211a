/*
 * Creates a single ElementFilter child on first use and returns it as the layout for every part
 * except type 1024, which gets null.
 */
package com.belvovio.viewer.internal.layout7;

class LazyNodeBuilder extends StoryNode {

    @Override
    final LayoutNode2 getLayoutFor(DocumentPart2 target) throws Exception {
        if (target.getPartType() == 1024) {
            return null;
        }

        // The child node is created on first request.
        if (null == this.getFirstChild()) {
            this.setFirstChild(new ElementFilter());
            this.getFirstChild().setParent(this);
            // First and last child are the same node because it is the only child.
            this.setLastChild(this.getFirstChild());
        }

        return (LayoutNode2) this.getFirstChild();
    }
}
