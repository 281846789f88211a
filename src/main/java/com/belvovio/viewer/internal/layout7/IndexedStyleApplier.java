/*
 * Applies entry idx by taking that shape from the loader's heading element and adding it, as a
 * FieldEnd, to the layout info.
 */
package com.belvovio.viewer.internal.layout7;

final class IndexedStyleApplier extends AbstractStyleApplier {
    IndexedStyleApplier() {
    }

    @Override
    protected final void applyEntry(DocumentLoader2 loader, int idx) {
        HeadingElement head = loader.getHeadingElement();
        FieldEnd run = (FieldEnd)head.getShapes().get(idx);
        loader.getLayoutInfo().add(run);
    }
}
