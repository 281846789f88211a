/*
 * Type-529 point record whose playback moves the renderer's auxiliary point to the stored location
 * and then runs the inherited point-record playback.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.PointRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public final class LineToOp extends PointRecord {
    /**
     * Leaves the location to whatever the base class sets by default.
     */
    public LineToOp() {
    }

    /**
     * Hands the coordinates to the PointRecord constructor, which holds them in location.
     */
    public LineToOp(int x, int y) {
        super(x, y);
    }

    @Override
    public int getType() {
        return 529;
    }

    @Override
    public void play(GraphicsRenderer renderer, Metafile2 metafile2, int i) throws ViewerException {
        // Runs before the inherited playback, so the point has already moved when the base class
        // runs.
        renderer.moveAuxPoint(this.location.x, this.location.y);
        super.play(renderer, metafile2, i);
    }
}
