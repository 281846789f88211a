/*
 * Looks up a RectangleRegion through renderer.getFontDescriptor, using the index kept by
 * IndexedRecordBase, and fills it. Reading and writing of the index are inherited. When the lookup
 * returns null, play throws ImageException2 instead of drawing, so the base play does not run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.RectangleRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.IndexedRecordBase;

public final class SelectObjectRecord extends IndexedRecordBase {
    public SelectObjectRecord() {
    }

    public SelectObjectRecord(int index) {
        super(index);
    }

    @Override
    public int getRecordType() {
        return 0x012b;
    }

    @Override
    public void play(GraphicsRenderer graphicsRenderer, GraphicsState state, int flags)
            throws ImageException2 {
        // Only null is rejected; any non-null region is filled as returned.
        RectangleRegion fontDescriptor = graphicsRenderer.getFontDescriptor(index);
        if (fontDescriptor == null)
            throw new ImageException2("MetafileImage broken.");
        graphicsRenderer.fillShape(fontDescriptor);
        super.play(graphicsRenderer, state, flags);
    }
}
