/*
 * Models a block table record whose properties are DXF parameter objects keyed by group code. Most
 * of them are built by the factory with this record and the "AcDbBlockTableRecord" subclass
 * marker. Typed getters unwrap a parameter's value or default, and setters write into that same
 * parameter object. The layout and the two 1070 parameters are handed out as objects instead, and
 * acceptPrimary routes a visitor to its BlockRecord overload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class BlockRecord extends DwgOwnedObject {
    /**
     * The group code 310 parameter is built by type rather than by owner, so it is not given this
     * record or the subclass marker.
     */
    private final ByteArrayParameter previewData;

    public final byte[] getPreviewData() {
        return this.previewData.getBytes();
    }

    public final void setPreviewData(byte[] value) {
        this.previewData.setBytes(value);
    }

    private final ShortParameter flags281;

    public final short getFlags281() {
        // getValueOrDefault yields a boxed number that is narrowed to short here, the same pattern
        // used by getFlags280 and getFlags.
        return flags281.getValueOrDefault().shortValue();
    }

    public final void setFlags281(short value) {
        flags281.setValue(value);
    }

    private final ShortParameter flags280;

    public final short getFlags280() {
        return flags280.getValueOrDefault().shortValue();
    }

    public final void setFlags280(short value) {
        flags280.setValue(value);
    }

    private final ShortParameter flags;

    public final short getFlags() {
        return flags.getValueOrDefault().shortValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    private final StringParameter name;

    public final String getName() {
        return this.name.getValueOrDefault();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    private StringParameter layout;

    public final StringParameter getLayout() {
        return layout;
    }

    /**
     * Replaces the parameter object itself, unlike the value setters above that write into a fixed
     * parameter.
     */
    public final void setLayout(StringParameter value) {
        layout = value;
    }

    private final DxfParameter extendedName;

    private final DxfParameter extendedValue;

    private final ShortParameter code1070a;

    public final ShortParameter getCode1070a() {
        return this.code1070a;
    }

    private final ShortParameter code1070b;

    public final ShortParameter getCode1070b() {
        return this.code1070b;
    }

    public BlockRecord() {
        final String subclass = "AcDbBlockTableRecord";
        // Each cast relies on the factory returning the subtype matching that group code; a
        // mismatch throws ClassCastException during construction.
        this.name = (StringParameter) DxfParameterFactory.createFromObject(2, this, subclass);
        this.layout = (StringParameter) DxfParameterFactory.createFromObject(340, this, subclass);
        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, subclass);
        this.flags280 = (ShortParameter) DxfParameterFactory.createFromObject(280, this, subclass);
        this.flags281 = (ShortParameter) DxfParameterFactory.createFromObject(281, this, subclass);
        this.previewData = (ByteArrayParameter) DxfParameterFactory.createByType(310, 1);
        // The preview starts as a zero-length array, so getPreviewData has an array to return
        // before any preview is set.
        this.previewData.setBytes(new byte[0]);
        this.extendedName = DxfParameterFactory.createFromObject(1001, this, subclass);
        this.extendedValue = DxfParameterFactory.createFromObject(1000, this, subclass);
        // Both parameters carry group code 1070 and are built directly rather than through the
        // factory, so they get no owner or subclass marker here.
        this.code1070a = new ShortParameter(1070);
        this.code1070b = new ShortParameter(1070);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Double dispatch: the visitor overload taking a BlockRecord is chosen at compile time
        // from this type.
        visitor.acceptPrimary(this);
    }
}
