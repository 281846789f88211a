/*
 * Holds a TIFF undefined-type tag created with tag number 37500, plus the array of TIFF values
 * handed to setComponents, which is kept by reference without copying.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.exif;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUndefinedType;

public class MakerNoteTag extends TiffUndefinedType {
    private  TiffDataType[] components;

    public MakerNoteTag() {
        super(37500);
    }

    public final void setComponents(TiffDataType[] components) {
        this.components = components;
    }
}
