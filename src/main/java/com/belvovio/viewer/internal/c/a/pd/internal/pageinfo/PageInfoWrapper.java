/*
 * Reports page bounds, size and orientation from an ElementPositioner built over a source, a
 * policy and an available size. Bounds come from the positioner's placement and size from its
 * final size, so the two can differ.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.ElementPositioner;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;

public class PageInfoWrapper extends PageInfoBase {
    private final ElementPositioner layout;

    public PageInfoWrapper(DocumentSource source, ConverterPolicy policy, Size2 availableSize) {
        // The available size goes through copy() before it reaches the positioner.
        layout = new ElementPositioner(policy, source, availableSize.copy());
    }

    @Override
    public Rectangle2 getBounds() {
        return layout.getPlacement();
    }

    @Override
    public int getWidth() {
        return layout.getFinalSize().getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getFinalSize().getHeight();
    }

    @Override
    public boolean isRotated() {
        // Orientation here is whatever isClipped() on the positioner returns.
        return layout.isClipped();
    }
}
