package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.ShortValueRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * The META_SELECTOBJECT record selects an object into the device context. The new object replaces the previous object of the same type.
 */
public final class SelectPaletteRecord extends ShortValueRecord {
    /**
     * Initializes a new empty instance of SelectPaletteRecord
     */
    public SelectPaletteRecord() {
    }

    /**
     * Initializes a new instance of SelectPaletteRecord
     */
    public SelectPaletteRecord(int paletteIndex) {
        // paletteIndex is the context object index passed to selectObject when the record is
        // played.
        super(paletteIndex);
    }

    @Override
    public int getRecordType() {
        return 301;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // Selection uses the generic selectObject with the stored index, not a palette-specific
        // call.
        context.selectObject(value);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
