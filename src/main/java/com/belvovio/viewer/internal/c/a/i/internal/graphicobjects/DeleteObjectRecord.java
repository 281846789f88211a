package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.ShortRecord;

/**
 * The <b> META_DELETEOBJECT </b> record deletes a graphics object from the
 * metafile's object table.
 */
public final class DeleteObjectRecord extends ShortRecord {

    /*
     * Constructs <b> META_DELETEOBJECT </b> record deletes a graphics object
     * from the metafile's object table.
     */
    public DeleteObjectRecord() {
    }

    public DeleteObjectRecord(int index) {
        super(index);
    }

    /*<summary> Gets the type of the record. </summary>*/
    @Override
    public int getType() {
        return 496;

    }

    /*<summary> Performs a rendering operation using this record. </summary>*/
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.clearObject(this.value);
        super.render(context, metafile, options);
    }
}
