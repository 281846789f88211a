/*
 * Describes a table style object, type code 75, made of scalar parameters plus an ordered list of
 * CellStyle entries. The scalars cover version, description, flow direction, flags, margins and
 * title and header suppression. All of them except the version are obtained from
 * DxfParameterFactory with this object and the "AcDbTableStyle" marker. Getters hand out the live
 * objects and setters swap them. acceptPrimary lets a ContentVisitor handle the style through its
 * own visit method.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tables;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TableStyle extends DwgCompositeObject {
    private ShortParameter version;
    private StringParameter description;
    private ShortParameter flowDirection;
    private ShortParameter flags;
    private DoubleParameter horizontalMargin;
    private DoubleParameter verticalMargin;
    private ShortParameter titleSuppressed;
    private ShortParameter headerSuppressed;
    private ObjectList<CellStyle> cellStyles;

    public TableStyle() {
        setTypeCode(75);
        // The version is built directly with code 280 rather than through the factory, and
        // titleSuppressed below also uses 280; they are two distinct objects holding their own
        // values even though their codes are equal.
        this.version = new ShortParameter(280);
        // Each factory result is cast to the expected parameter class, so the factory must return
        // that class for the given code or construction fails with a ClassCastException.
        this.description = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbTableStyle");
        this.flowDirection = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbTableStyle");
        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbTableStyle");
        this.horizontalMargin = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbTableStyle");
        this.verticalMargin = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbTableStyle");
        this.titleSuppressed = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbTableStyle");
        this.headerSuppressed = (ShortParameter) DxfParameterFactory.createFromObject(281, this, "AcDbTableStyle");
        // Starts as an empty list; setCellStyles can replace it, and getCellStyles returns
        // whatever list was last set.
        this.cellStyles = new ObjectList<>();
    }

    public final ObjectList<CellStyle> getCellStyles() {
        return this.cellStyles;
    }

    public final void setCellStyles(ObjectList<CellStyle> cellStyles) {
        this.cellStyles = cellStyles;
    }

    public final ShortParameter getVersion() {
        return this.version;
    }

    public final void setVersion(ShortParameter version) {
        this.version = version;
    }

    public final StringParameter getDescription() {
        return this.description;
    }

    public final void setDescription(StringParameter value) {
        this.description = value;
    }

    public final ShortParameter getFlowDirection() {
        return this.flowDirection;
    }

    public final void setFlowDirection(ShortParameter value) {
        this.flowDirection = value;
    }

    public final ShortParameter getFlags() {
        return this.flags;
    }

    public final void setFlags(ShortParameter value) {
        this.flags = value;
    }

    public final DoubleParameter getHorizontalMargin() {
        return this.horizontalMargin;
    }

    public final void setHorizontalMargin(DoubleParameter value) {
        this.horizontalMargin = value;
    }

    public final DoubleParameter getVerticalMargin() {
        return this.verticalMargin;
    }

    public final void setVerticalMargin(DoubleParameter value) {
        this.verticalMargin = value;
    }

    public final ShortParameter getTitleSuppressed() {
        return this.titleSuppressed;
    }

    public final void setTitleSuppressed(ShortParameter value) {
        this.titleSuppressed = value;
    }

    public final ShortParameter getHeaderSuppressed() {
        return this.headerSuppressed;
    }

    public final void setHeaderSuppressed(ShortParameter value) {
        this.headerSuppressed = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Passing this lets Java choose the visit overload by the static type TableStyle, so the
        // visitor receives the table style rather than the base object type.
        visitor.visit(this);
    }
}
