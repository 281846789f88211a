package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

/// <summary>
/// Represents value-list style parameter object.
/// Registers group codes 90, 91 and 300.
/// </summary>
public class ValueListObject extends DwgCompositeObject {
    private LeaderContext style;

    /// <summary>
    /// Initializes a new instance of the <see cref="ValueListObject" /> class.
    /// </summary>
    public ValueListObject() {
        String subclassName = "";
        DxfParameterFactory.createFromObject(90, this, subclassName);
        DxfParameterFactory.createFromObject(91, this, subclassName);
        DxfParameterFactory.createFromObject(300, this, subclassName);
    }

    public final LeaderContext getStyle() {
        return style;
    }

    public final void setStyle(LeaderContext value) {
        style = value;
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
