package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.ShortRecord;

/**
 * Record that applies the object with the given object-table index when
 * rendered.
 */
public final class ObjectRestoreRecord extends ShortRecord {
    public ObjectRestoreRecord() {
    }

    public ObjectRestoreRecord(int index) {
        super(index);
    }

    @Override
    public int getType() {
        return 301;
    }

    /** Performs a rendering operation using this record. */
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.selectObject(this.value);
        super.render(context, metafile, options);
    }

}
