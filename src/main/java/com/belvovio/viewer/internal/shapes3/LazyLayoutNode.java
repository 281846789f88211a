/*
 * Group builder whose content is loaded on the first getContent call and then returned cast to
 * GroupShape3.
 */
package com.belvovio.viewer.internal.shapes3;

class LazyLayoutNode extends GroupShapeBuilder {
    LazyLayoutNode(ShapeLoader loader) {
        super(loader);
    }

    final GroupShape3 getContent() {
        if (content == null) {
            loadContent();
        }
        return (GroupShape3) content;
    }
}
