/*
 * Object of type 53 whose file name and loaded flag live in two value objects, created with codes
 * 330 and 90 under the AcDbRasterImageDefReactor name. The accessors read and write through those
 * objects rather than through fields of their own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

public class RasterImageDef extends DwgObject2 {
    /**
     * Both fields are final, so the setters change the values held, never the value objects
     * themselves.
     */
    private final StringValue fileNameReactor;
    private final IntegerValue imageLoadedFlag;

    public RasterImageDef() {
        setObjectType(53);
        fileNameReactor = (StringValue) DataValueFactory.create(330, this, "AcDbRasterImageDefReactor");
        imageLoadedFlag = (IntegerValue) DataValueFactory.create(90, this, "AcDbRasterImageDefReactor");
    }

    public final String getFileName() {
        return fileNameReactor.getValue();
    }

    public final void setFileName(String sourceFileName) {
        fileNameReactor.setValue(sourceFileName);
    }

    public final int getImageLoaded() {
        return imageLoadedFlag.getValue();
    }

    public final void setImageLoaded(int value) {
        imageLoadedFlag.setValue(value);
    }
}
