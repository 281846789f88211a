/*
 * Mutable holder that groups an int kind with a JPEG option object and a metadata option object;
 * the setters store the given references unchecked, so callers sharing an option object see each
 * other's changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.MetadataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;

public class EncodingInfo {
    /**
     * No default is set, so an unset kind reads as 0.
     */
    private int kind;
    private JpegOptions2 colorSpace;
    private MetadataOptions filter;

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final JpegOptions2 getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(JpegOptions2 colorSpace) {
        this.colorSpace = colorSpace;
    }

    public final MetadataOptions getFilter() {
        return this.filter;
    }

    public final void setFilter(MetadataOptions filter) {
        this.filter = filter;
    }
}
