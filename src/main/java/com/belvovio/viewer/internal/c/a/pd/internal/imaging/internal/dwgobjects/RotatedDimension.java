/*
 * Extends the aligned dimension with a rotation angle under code 50 and a second angle under code
 * 52, each kept in a DoubleValue holder tied to AcDbRotatedDimension. Accessors read and write
 * through these holders, so the holder objects themselves stay fixed. copyFrom copies the base
 * state, then copies the two angles only when the source is a RotatedDimension. writeTo writes the
 * inherited records, followed by these two values and the subclass marker.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class RotatedDimension extends AlignedDimension {
    private DoubleValue draftAngleCode;
    private DoubleValue rotationAngle;

    public RotatedDimension() {
        this.setTypeCode(9);
        this.setDimensionType(0);
        // The three inherited holders are set up again with this subclass name and owner once the
        // base constructor has run.
        this.handleValue.init("AcDbRotatedDimension", this);
        this.textValue.init("AcDbRotatedDimension", this);
        this.styleName.init("AcDbRotatedDimension", this);
        this.rotationAngle = (DoubleValue) DataValueFactory.create(50, this, "AcDbRotatedDimension");
        this.draftAngleCode = (DoubleValue) DataValueFactory.create(52, this, "AcDbRotatedDimension");
    }

    public final double getRotationAngle() {
        return this.rotationAngle.getValue();
    }

    public final void setRotationAngle(double value) {
        this.rotationAngle.setValue(value);
    }

    public final double getDraftAngleCode() {
        return this.draftAngleCode.getValue();
    }

    public final void setDraftAngleCode(double value) {
        this.draftAngleCode.setValue(value);
    }

    @Override
    public void copyFrom(DwgObject value) {
        super.copyFrom(value);
        // The null check covers a source that is not a RotatedDimension; in that case only what
        // super.copyFrom copied is taken.
        RotatedDimension obj = (RotatedDimension) TypeHelper.cast(value, RotatedDimension.class);
        if (obj != null) {
            // The source's values are copied into this object's own value holders. A later
            // setter call on either object changes only that object.
            this.draftAngleCode.setValue(obj.draftAngleCode.getEffectiveValue());
            this.rotationAngle.setValue(obj.rotationAngle.getEffectiveValue());
        }

    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        this.writeDimensionCommon(writer, stream);
        // Output order is: common dimension data, the AcDbAlignedDimension marker and the aligned
        // fields, codes 50 and 52, then the AcDbRotatedDimension marker and the extension data.
        writer.writeNamedString(stream, "100", "AcDbAlignedDimension");
        this.writeAlignedDimension(writer, stream);
        writer.writeGroupValue(this.objectType, stream, 50, this.getRotationAngle(), "AcDbRotatedDimension");
        writer.writeGroupValue(this.objectType, stream, 52, this.getDraftAngleCode(), "AcDbRotatedDimension");
        writer.writeNamedString(stream, "100", "AcDbRotatedDimension");
        writer.writeObjectValue(stream, this.getExtensionData());
    }
}
