/*
 * Holds three per-frame settings as plain get/set properties with no checks: a bit depth, a color
 * table and a JPEG 2000 options object. The two object values are stored and returned as
 * references, so callers share the same instances.
 */
package com.belvovio.viewer.internal.dicom.pages;

import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.core.api.imaging.options.Jpeg2000Options;

public class DicomFrameSettings {

    private int bitDepth;
    private CloneableBase colorTable;
    private Jpeg2000Options transform;

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public final CloneableBase getColorTable() {
        return this.colorTable;
    }

    public final void setColorTable(CloneableBase colorTable) {
        this.colorTable = colorTable;
    }

    public final Jpeg2000Options getTransform() {
        return this.transform;
    }

    public final void setTransform(Jpeg2000Options value) {
        this.transform = value;
    }
}
