/*
 * On playback, looks up the renderer's stored object at the inherited value and selects it as the
 * clip region before the base playback runs.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.ShortRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

public final class ShortIndexRecordA extends ShortRecord {
    @Override
    public int getType() {
        return 0x12C;
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        // The raw value is passed unchanged to getObject as the lookup key.
        g.selectClipRegion(g.getObject(value));
        super.play(g, file, handleCount);
    }
}
