/*
 * Carries one integer value from ShortRecord and on playback asks the renderer to clear the stored
 * object at that value before the base playback runs. The int constructor builds such a record
 * directly with a chosen value.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.ShortRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

public final class ShortAttributeRecord extends ShortRecord {
    @Override
    public int getType() {
        return 0x1F0;
    }

    public ShortAttributeRecord() {
    }

    public ShortAttributeRecord(int value) {
        super(value);
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.clearStoredObject(this.value);
        super.play(g, file, handleCount);
    }
}
