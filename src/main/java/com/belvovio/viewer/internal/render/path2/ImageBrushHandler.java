/*
 * Fills a region record's path with the brush its handle resolves to, not the current brush,
 * between a save and restore of the surface state.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.SimpleShapeOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.FillRegionRecord;

public class ImageBrushHandler extends SimpleShapeOperation {
    public ImageBrushHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applySimpleShape(FillRegionRecord item, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        // Restore runs even when the handle resolves to null and nothing is filled, so each save
        // is paired with a restore.
        GraphicsStateSnapshot inputState = graphics.saveState();
        TransformablePaint brush = state.resolveBrush(item.getBrushHandle());
        if (brush != null) {
            graphics.fillPath(brush, item.getRegionData().getPath());
        }
        graphics.restoreState(inputState);
    }
}
