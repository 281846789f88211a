/*
 * Models a smaller frame entity with only flags, a data size, a binary preview and a label, all
 * registered as parameters under the subclass name AcDbOleFrame. The getters return stored values
 * or defaults through those parameters. writeSubclassData emits, in this order: the common entity
 * data, the subclass marker, groups 70 and 90, the preview when it is non-empty, the label and the
 * visual style.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.engine.core.LicenseType;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class OleFrameEntity extends DwgEntity {

    private final ShortParameter flags;

    private final ByteArrayParameter preview;

    private final IntegerParameter dataSize;

    private final StringParameter label;

    public OleFrameEntity() {
        // Each factory call registers its parameter with this entity under AcDbOleFrame, so the
        // writer can find it in entriesByName.
        flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbOleFrame");
        dataSize = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbOleFrame");
        // Starts as an empty array, so no preview is written until setPreview supplies at least
        // one byte.
        preview = new ByteArrayParameter(310, 1);
        preview.setBytes(new byte[0]);
        label = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbOleFrame");
        setDxfType(27);
    }

    public final String getLabel() {
        return label.getValueOrDefault();
    }

    public final void setLabel(String value) {
        label.setValue(value);
    }

    public final byte[] getPreview() {
        return preview.getBytes();
    }

    public final void setPreview(byte[] value) {
        preview.setBytes(value);
    }

    public final int getDataSize() {
        return dataSize.getValueOrDefault();
    }

    public final void setDataSize(int value) {
        dataSize.setValue(value);
    }

    public final short getFlags() {
        return flags.getValueOrDefault();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter w, LicenseType license) {
        writeEntity(w, license);
        w.write(license, "100", "AcDbOleFrame");
        w.write(entriesByName, license, 70, this.getFlags(), "AcDbOleFrame");
        w.write(entriesByName, license, 90, this.getDataSize(), "AcDbOleFrame");
        // Unlike Ole2FrameEntity, this class passes only the bytes and the license to the writer,
        // with no group code or size argument.
        if (getPreview().length > 0) {
            w.write(getPreview(), license);
        }
        w.write(entriesByName, license, 1, getLabel(), "AcDbOleFrame");
        w.write(license, getVisualStyle());
    }
}
