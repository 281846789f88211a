/*
 * Type-521 record whose playback sets the renderer's color to the color held by ColorRecordBase
 * and then runs the inherited playback.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Color;

public final class SetColorOp extends ColorRecordBase {
    /**
     * Leaves the color to whatever the base class sets by default.
     */
    public SetColorOp() {
    }

    /**
     * Hands the color to ColorRecordBase, which holds it in color.
     */
    public SetColorOp(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 521;
    }

    @Override
    public void play(GraphicsRenderer renderer, Metafile2 metafile2, int i) throws ViewerException {
        // The color is set before the inherited playback runs.
        renderer.setColor(this.color);
        super.play(renderer, metafile2, i);
    }
}
