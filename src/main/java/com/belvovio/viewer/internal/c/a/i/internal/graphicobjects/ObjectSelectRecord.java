package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.ShortRecord;

/**
 * The <b>META_SELECTOBJECT</b> record selects the graphics object with the
 * given object-table index.
 */
public final class ObjectSelectRecord extends ShortRecord {

    /**
     * Constructs <see cref="ObjectSelectRecord"/> Instance of the record class
     * with default parameters.
     */
    public ObjectSelectRecord() {
    }

    /**
     * Constructs <see cref="ObjectSelectRecord"/> Instance of the record class
     * with specified parameters.
     */
    public ObjectSelectRecord(int index) {
        super(index);
    }

    /* Gets the type of the record. */
    @Override
    public int getType() {
        return 300;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.addObject(context.getFontObject(this.value));
        super.render(context, metafile, options);
    }
}
