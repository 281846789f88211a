/*
 * On playback, tells the renderer to apply the stored style at the inherited value, then runs the
 * base playback. The int constructor builds such a record with a chosen value.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.ShortRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

public final class ShortIndexRecordB extends ShortRecord {
    public ShortIndexRecordB() {
    }

    public ShortIndexRecordB(int value) {
        super(value);
    }

    @Override
    public int getType() {
        return 0x12D;
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.applyStoredStyle(value);
        super.play(g, file, handleCount);
    }
}
