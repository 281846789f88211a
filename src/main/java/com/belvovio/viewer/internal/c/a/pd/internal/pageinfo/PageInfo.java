/*
 * Reports a page's size, bounds and orientation from a RenderContext2 built for one page index of
 * a document source. Width is the lower bound and height is the upper bound, each evaluated
 * against the context's source. The bounds rectangle places that size at the origin.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.render5.RenderContext2;

public class PageInfo extends PageInfoBase {
    private final RenderContext2 layout;

    public PageInfo(ConverterPolicy policy, DocumentSource source, int index) {
        this.layout = new RenderContext2(policy, source, index);
    }

    @Override
    public Rectangle2 getBounds() {
        // Both bounds are re-evaluated on every call rather than cached, so the result follows the
        // context's current state.
        return Rectangle2.fromRectangle(new Rectangle3(0, 0,
                layout.getLowerBound().getValue(layout.getSource()), layout.getUpperBound().getValue(layout.getSource())));
    }

    @Override
    public int getWidth() {
        return layout.getLowerBound().getValue(layout.getSource());
    }

    @Override
    public int getHeight() {
        return layout.getUpperBound().getValue(layout.getSource());
    }

    @Override
    public boolean isRotated() {
        // Counts as rotated when either the main or the alternate orientation setting equals 57.
        return layout.getSettings().getOrientation() == 57 || layout.getSettings().getAlternateOrientation() == 57;
    }
}
