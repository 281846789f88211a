/*
 * Replays a record that holds an object index by fetching the object stored at that index in the
 * render context and making it the clipping area.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.ShortValueRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * The META_SELECTCLIPREGION record specifies a region as the current clipping region for a device context.
 */
public final class SelectObjectRecord extends ShortValueRecord {
    @Override
    public int getRecordType() {
        return 300;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // Whatever object the context holds under that index goes straight to setClip, with no
        // type check here.
        context.setClip(context.getObject(this.value));
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
