/*
 * Fixed-code object container that exposes the guide entry of its first child shape record.
 */
package com.belvovio.viewer.internal.layout7;

class HeaderAccessor extends ObjectContainer {

    HeaderAccessor() {
        super(61443);
    }

    final ShapeGuideEntry getRootSection() {
        return ((ShapeContainerRecord) getChildren().getItem(0)).getChildRecord();
    }
}
