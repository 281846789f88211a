package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

/// <summary>
/// Represents break data.  This type has DXF subclass markers.
/// Class AcDbBreakData.
/// </summary>
public class BreakData extends DwgCompositeObject {
    /// <summary>
    /// Lists of break point parameters.
    /// </summary>
    private ObjectList<ObjectList<DxfParameter>> breakPoints;

    /// <summary>
    /// Initializes a new instance of the <see cref="BreakData" /> class.
    /// </summary>
    public BreakData() {
        this.setTypeCode(30);
        DxfParameterFactory.createFromObject(70, this, "AcDbBreakData");
        DxfParameterFactory.createFromObject(330, this, "AcDbBreakData");
        DxfParameterFactory.createFromObject(90, this, "AcDbBreakData");
        this.breakPoints = new ObjectList<ObjectList<DxfParameter>>();
    }

    public final ObjectList<ObjectList<DxfParameter>> getBreakPoints() {
        return breakPoints;
    }

    public final void setBreakPoints(ObjectList<ObjectList<DxfParameter>> value) {
        breakPoints = value;
    }

    /// <summary>
    /// Accepts the specified Visitor.
    /// </summary>
    /// <param name="visitor">The Visitor.</param>
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
