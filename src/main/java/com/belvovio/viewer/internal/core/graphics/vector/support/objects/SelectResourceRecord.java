/*
 * Record whose short value indexes a pattern resource. Playing it looks that resource up in the
 * graphics context and adds the result back as a new resource before the base play runs. It
 * declares no constructor, so value is set only through ShortValueRecord.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.ShortValueRecord;

public final class SelectResourceRecord extends ShortValueRecord {
    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public int getType() {
        return 300;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        context.addResource(context.getPatternResource(value));
        super.play(context, file, index);
    }
}
