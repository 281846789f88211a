package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

/**
 * The META_CREATEREGION record defines a region as an earlier specified combination of rectangles. The region is defined in logical units and is limited to an area of 64K x 64K.
 */
public final class RegionRecord extends BaseRecord {
    RegionShape region;

    /**
     * Initializes a new empty instance of RegionRecord
     */
    public RegionRecord() {
    }

    /**
     * Initializes a new instance of RegionRecord
     */
    public RegionRecord(RegionShape region) {
        this.region = region;
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        // The rectangles are read in their WMF layout into a fresh shape, replacing any region
        // given to the constructor.
        region = new RegionShape();
        offsetPos += region.readRectsWmf(buffer, offsetPos);
    }

    @Override
    public int getRecordType() {
        return 1791;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // The region enters the context's object table as a plain object, so later records can
        // look it up.
        context.addObject((Object) region);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
