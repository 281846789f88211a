/*
 * Uses the inherited IntRecord parsing and, when rendered, passes the parsed int value unchanged
 * to the context as the text colour.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.IntRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

public final class SetTextColorRecord extends IntRecord {

    public SetTextColorRecord() {
    }

    @Override
    public int getType() {
        return 0x43;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
        // No conversion happens here; how the int maps to a colour is left to the context.
        context.setTextColor(value);
    }
}
