/*
 * Record carrying one short resource index; playing it asks the graphics context to clear the
 * resource at that index, then runs the base record's play. It has the same layout as
 * ApplyResourceRecord and differs only in its type, 496, and in the context call it makes.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.ShortValueRecord;

public final class ClearResourceRecord extends ShortValueRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    public ClearResourceRecord() {
    }

    public ClearResourceRecord(int resourceIndex) {
        super(resourceIndex);
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public int getType() {
        return 496;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        context.clearResource(value);
        super.play(context, file, index);
    }
}
