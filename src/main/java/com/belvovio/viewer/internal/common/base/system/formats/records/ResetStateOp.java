/*
 * Type-30 record that carries no data; its playback asks the renderer to save its state and then
 * runs the no-data record's playback.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.NoDataRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public final class ResetStateOp extends NoDataRecord {
    @Override
    public int getType() {
        return 30;
    }

    @Override
    public void play(GraphicsRenderer renderer, Metafile2 metafile2, int i) throws ViewerException {
        // The save comes first, so any work in the inherited playback happens after the renderer
        // state is saved.
        renderer.saveState();
        super.play(renderer, metafile2, i);
    }
}
