/*
 * Holds one layer table record as typed values tied to group codes, covering its name, flags,
 * colors, linetype, plotting state, lineweight and several handles. Every value is created through
 * DataValueFactory under the subclass name "AcDbLayerTableRecord". The short and string accessors
 * read and write through the value objects, while the object-typed accessors return the objects or
 * replace them outright.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

public class LayerRecord extends HandledObject {
    /**
     * Field initializers run before the constructor body, so the name value is created before
     * every other value.
     */
    private final StringValue name = (StringValue) DataValueFactory.create(2, this, "AcDbLayerTableRecord");
    private final ShortValue flags;
    private final ShortValue colorIndex;
    /**
     * Not final: setTrueColor replaces this object after construction, as do the setters of the
     * other non-final values.
     */
    private IntegerValue trueColor;
    private final StringValue linetypeName;
    /**
     * Public as well as reachable through getPlotting and setPlotting, so outside code can also
     * swap it directly.
     */
    public BooleanValue plotting;
    private ShortValue lineweight;
    private StringValue plotStyleHandle;
    private StringValue materialHandle;
    private StringValue visualStyleHandle;

    public LayerRecord() {
        // the value for code 5 is created but not kept
        DataValueFactory.create(5, this, "AcDbLayerTableRecord");
        // Each cast must match the type the factory makes for that code, or construction fails
        // with ClassCastException.
        this.flags = (ShortValue) DataValueFactory.create(70, this, "AcDbLayerTableRecord");
        this.colorIndex = (ShortValue) DataValueFactory.create(62, this, "AcDbLayerTableRecord");
        this.trueColor = (IntegerValue) DataValueFactory.create(420, this, "AcDbLayerTableRecord");
        this.linetypeName = (StringValue) DataValueFactory.create(6, this, "AcDbLayerTableRecord");
        this.plotting = (BooleanValue) DataValueFactory.create(290, this, "AcDbLayerTableRecord");
        this.lineweight = (ShortValue) DataValueFactory.create(370, this, "AcDbLayerTableRecord");
        this.plotStyleHandle = (StringValue) DataValueFactory.create(390, this, "AcDbLayerTableRecord");
        this.materialHandle = (StringValue) DataValueFactory.create(347, this, "AcDbLayerTableRecord");
        this.visualStyleHandle = (StringValue) DataValueFactory.create(348, this, "AcDbLayerTableRecord");
    }

    public final IntegerValue getTrueColor() {
        return this.trueColor;
    }

    public final void setTrueColor(IntegerValue value) {
        this.trueColor = value;
    }

    /**
     * Unboxes getShort(), so if the value holds no Short this throws NullPointerException;
     * getFlags works the same way.
     */
    public final short getColorIndex() {
        return this.colorIndex.getShort().shortValue();
    }

    public final void setColorIndex(short value) {
        this.colorIndex.setShort(Short.valueOf(value));
    }

    public final short getFlags() {
        return this.flags.getShort().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setShort(Short.valueOf(value));
    }

    /**
     * Reads the string held by the linetype value; setLinetypeName writes into that same object
     * rather than replacing it.
     */
    public final String getLinetypeName() {
        return this.linetypeName.getString();
    }

    public final void setLinetypeName(String value) {
        this.linetypeName.setString(value);
    }

    public final ShortValue getLineweight() {
        return this.lineweight;
    }

    /**
     * Swaps in the caller's object, which has not gone through the factory here and so keeps
     * whatever code and owner it was built with; the other object setters work the same way.
     */
    public final void setLineweight(ShortValue value) {
        this.lineweight = value;
    }

    public final StringValue getVisualStyleHandle() {
        return this.visualStyleHandle;
    }

    public final void setVisualStyleHandle(StringValue value) {
        this.visualStyleHandle = value;
    }

    public final StringValue getMaterialHandle() {
        return this.materialHandle;
    }

    public final void setMaterialHandle(StringValue value) {
        this.materialHandle = value;
    }

    public final String getName() {
        return this.name.getString();
    }

    public final void setName(String value) {
        this.name.setString(value);
    }

    public final BooleanValue getPlotting() {
        return this.plotting;
    }

    public final void setPlotting(BooleanValue value) {
        this.plotting = value;
    }

    public final StringValue getPlotStyleHandle() {
        return this.plotStyleHandle;
    }

    public final void setPlotStyleHandle(StringValue value) {
        this.plotStyleHandle = value;
    }
}
