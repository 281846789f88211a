/*
 * Record carrying one short resource index in the inherited value field. Playing it tells the
 * graphics context to apply the resource at that index. The base record's play runs afterwards.
 * getType reports 301.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.ShortValueRecord;

public final class ApplyResourceRecord extends ShortValueRecord {

    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    public ApplyResourceRecord() {
    }

    public ApplyResourceRecord(int resourceIndex) {
        super(resourceIndex);
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public int getType() {
        return 301;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        // Runs before super.play, so the context has already applied the resource when the base
        // behaviour executes.
        context.applyResource(value);
        super.play(context, file, index);
    }
}
