package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.ShortValueRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * The META_DELETEOBJECT record identifies a graphics object (pen, brush, font, palette, or region) to be deleted.
 */
public final class DeleteObjectRecord extends ShortValueRecord {

    @Override
    public int getRecordType() {
        return 496;
    }

    /**
     * Initializes a new empty instance of DeleteObjectRecord
     */
    public DeleteObjectRecord() {
        super();
    }

    /**
     * Initializes a new instance of DeleteObjectRecord
     */
    public DeleteObjectRecord(int objectIndex) {
        // objectIndex is the context object slot that play removes.
        super(objectIndex);
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // Deletes the context object at the stored index. The value comes from the base record,
        // set by the constructor or by the base parser.
        context.deleteObject(this.value);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
